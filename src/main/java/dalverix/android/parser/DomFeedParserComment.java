/*
 * Adds nothing; comments parse with DomFeedParser's tag mapping.
 */
package dalverix.android.parser;

/**
 * Reads an article's comments: author, comment text and date of each.
 */
public class DomFeedParserComment extends DomFeedParser {

	public DomFeedParserComment(String feedUrl) {
		super(feedUrl);
	}
}
