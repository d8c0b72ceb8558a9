/*
 * Holds the feed URL for car model parsers and opens it as a stream. Both a malformed URL and a
 * failed connection are rethrown as an unchecked RuntimeException. It also defines the XML element
 * names that DomFeedCarModelParser matches. The first group names the channel-level elements, the
 * second the elements inside each item.
 */
package dalverix.android.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BaseCarModelParser {
	
	private final URL feedUrl;
	
	protected BaseCarModelParser(String feedUrl) {
		try {
			// The URL is built once in the constructor, so a bad address fails when the parser is
			// created rather than during parse.
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	
	protected InputStream getInputStream() {
		try {
			// Each call opens a new connection, so every parse downloads the feed again.
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
    static final String MARK = "marka";
    static final String DATA1 = "podaci1";
    static final String DATA2 = "podaci2";
    static final String DATA3 = "podaci3";
    static final String NAPOMENA = "napomena";
    static final String CHANNEL = "channel";
    static final String ITEM = "item";
    
    
    static final String MODEL = "model";
    static final String VRATA = "vrata";
    static final String SNAGA = "snaga";
    static final String ZAPREMINA = "zapremina";
    static final String DUZINA = "duzina";
    static final String SIRINA = "sirina";
    static final String VISINA = "visina";    
    static final String PRTLJAZNIK = "prtljaznik";
    static final String UBRZANJE = "ubrzanje";
    static final String BRZINA = "brzina";
    static final String CENA = "cena";
    static final String RATA = "rata";

}
