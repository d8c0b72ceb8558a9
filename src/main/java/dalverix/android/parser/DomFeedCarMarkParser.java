/*
 * Adds nothing to DomFeedParser; mark items use the same tag mapping.
 */
package dalverix.android.parser;

/**
 * Reads the car marks of the price list: name, logo and the link of the mark's model feed.
 */
public class DomFeedCarMarkParser extends DomFeedParser {

	public DomFeedCarMarkParser(String feedUrl) {
		super(feedUrl);
	}
}
