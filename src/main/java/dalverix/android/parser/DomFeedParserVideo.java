/*
 * Adds nothing to DomFeedParser; these items use the same tag mapping.
 */
package dalverix.android.parser;

/**
 * Reads the video and autovizija feeds: title, description, link and image of each item.
 */
public class DomFeedParserVideo extends DomFeedParser {

	public DomFeedParserVideo(String feedUrl) {
		super(feedUrl);
	}
}
