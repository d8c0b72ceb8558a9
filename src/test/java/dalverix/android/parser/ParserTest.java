/*
 * Unit tests of the DOM feed parsers, run without Android. Each test writes an RSS document to a
 * temporary file and hands its file: URI to a parser, which reads it as it would read a feed
 * address. The tests cover item fields, whitespace trimming, entity decoding, and the difference
 * between an empty tag and a missing one. They also check that broken or unreachable input throws,
 * and how the car-model parser splits channel-level mark data from per-item model data.
 */
package dalverix.android.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dalverix.android.data.Car;
import dalverix.android.data.CarData;
import dalverix.android.data.Message;

public class ParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String feed(String xml) throws Exception {
		File file = folder.newFile();
		// The UTF-8 prolog is prepended here, so callers pass only the rss element and non-ASCII
		// names such as "Škoda" survive the round trip.
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		return file.toURI().toString();
	}

	@Test
	public void itemsAreReadTrimmedWithEmptyTagAsEmptyAndMissingTagAsNull() throws Exception {
		String url = feed("<rss><channel><item><naslov> Nova Octavia </naslov><markaimodel>Škoda Octavia</markaimodel>"
				+ "<opis>Test &amp; utisci</opis><uvodnaslika>http://img.example/a.png</uvodnaslika><kategorija>Testovi</kategorija>"
				+ "<link>http://www.news.example/vesti/1/</link><datum>2024-03-01 10:00</datum><brojkomentara>3</brojkomentara>"
				+ "<autor>Ana</autor></item><item><naslov>Druga</naslov><uvodnaslika/></item></channel></rss>");

		// DomFeedParserVideo is expected to read the article tags as well, including markaimodel,
		// datum and brojkomentara.
		List<Message> messages = new DomFeedParserVideo(url).parse();

		assertEquals(2, messages.size());
		Message first = messages.get(0);
		// The surrounding spaces in the naslov tag are expected to be trimmed.
		assertEquals("Nova Octavia", first.getTitle());
		assertEquals("Škoda Octavia", first.getModel());
		// "&amp;" must come back decoded as "&".
		assertEquals("Test & utisci", first.getDescription());
		assertEquals("http://img.example/a.png", first.getImage());
		assertEquals("Testovi", first.getCategory());
		assertEquals("http://www.news.example/vesti/1/", first.getLink());
		assertEquals("2024-03-01 10:00", first.getDate());
		assertEquals("3", first.getBrojKomentara());
		assertEquals("Ana", first.getAutor());
		// An empty uvodnaslika tag gives "", while a missing opis tag gives null.
		assertEquals("", messages.get(1).getImage());
		assertNull(messages.get(1).getDescription());
	}

	@Test
	public void brokenOrUnreachableFeedThrows() throws Exception {
		// There are two failure cases: an unclosed document, and a URI of a file that was never
		// created.
		for (String url : new String[] {feed("<rss><channel><item>"), new File(folder.getRoot(), "none.xml").toURI().toString()}) {
			try {
				new DomFeedParser(url).parse();
				// AssertionError is an Error, not a RuntimeException, so it is not caught below
				// and the test fails if parse returns normally.
				throw new AssertionError("no exception for " + url);
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void carModelFeedGivesMarkDataAndOneCarDataPerItem() throws Exception {
		// The second item has only a model tag, which tests missing fields. The empty
		// channel-level podaci2 and item-level rata tags test empty values.
		String url = feed("<rss><channel><marka>Škoda</marka><podaci1>Cene u evrima</podaci1><podaci2/>"
				+ "<item><model>Fabia</model><vrata>5</vrata><snaga>70 kW</snaga><zapremina>999</zapremina><duzina>4108</duzina>"
				+ "<sirina>1780</sirina><visina>1459</visina><prtljaznik>380 l</prtljaznik><ubrzanje>10,6 s</ubrzanje>"
				+ "<brzina>195 km/h</brzina><cena>17.490</cena><rata/></item><item><model>Octavia</model></item></channel></rss>");

		Car car = new DomFeedCarModelParser(url).parse();

		assertEquals("Škoda", car.getMarka());
		assertEquals("Cene u evrima", car.getPodaci1());
		assertEquals("", car.getPodaci2());
		assertEquals(2, car.getListaModela().size());
		CarData fabia = car.getListaModela().get(0);
		// All twelve fields are joined with "|". The empty rata field comes last, which leaves the
		// trailing "|".
		assertEquals("Fabia|5|70 kW|999|4108|1780|1459|380 l|10,6 s|195 km/h|17.490|",
				String.join("|", fabia.getModel(), fabia.getVrata(), fabia.getSnaga(), fabia.getZapremina(), fabia.getDuzina(),
						fabia.getSirina(), fabia.getVisina(), fabia.getPrtljaznik(), fabia.getUbrzanje(), fabia.getBrzina(),
						fabia.getCena(), fabia.getRata()));
		// A field whose tag is missing from the item is expected to be null, not "".
		assertTrue(car.getListaModela().get(1).getVrata() == null);
	}
}
