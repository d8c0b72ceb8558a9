/*
 * Base for the news feed parsers: it checks the feed URL once when constructed and opens a fresh
 * connection each time getInputStream is called. IO and URL errors are wrapped in
 * RuntimeException, and subclasses match the shared element-name constants.
 */
package dalverix.android.parser;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseFeedParser {
	
	
	
	private final URL feedUrl;
	
	protected BaseFeedParser(String feedUrl) {
		try {
			this.feedUrl = new URL(feedUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
		
	protected InputStream getInputStream() {
		try {
			return feedUrl.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
    /**
     * Subclasses compare node names against these, so a renamed element in the feed must be
     * changed here too; MODEL here names a different element than BaseCarModelParser's MODEL.
     */
    static final String BROJ_KOMENTARA = "brojkomentara";
    static final String TITLE = "naslov";
    static final String MODEL = "markaimodel";
    static final String DESCRIPTION = "opis";
    static final String IMAGE = "uvodnaslika";
    static final String CATEGORY = "kategorija";
    static final String LINK = "link";
    static final String PUB_DATE = "datum";
    static final String CHANNEL = "channel";
    static final String ITEM = "item";
    static final String AUTOR = "autor";
}
