/*
 * Adds nothing to DomFeedParser; banner items use the same tag mapping.
 */
package dalverix.android.parser;

/**
 * Reads a banner feed: the title holds the link the banner opens, an empty image means no banner.
 */
public class DomFeedParserBaner extends DomFeedParser {

	public DomFeedParserBaner(String feedUrl) {
		super(feedUrl);
	}
}
