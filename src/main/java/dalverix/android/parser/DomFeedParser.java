/*
 * Reads the whole stream into a DOM first, then turns every ITEM element into a Message. Each
 * child's node name is matched against BaseFeedParser's tag constants, and the messages come back
 * in document order.
 */
package dalverix.android.parser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import dalverix.android.data.Message;

/**
 * Reads a feed's items into messages. An empty tag gives "", a missing tag leaves its field null.
 */
public class DomFeedParser extends BaseFeedParser {

	public DomFeedParser(String feedUrl) {
		super(feedUrl);
	}

	public List<Message> parse() {
		List<Message> messages = new ArrayList<Message>();
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(this.getInputStream());
			// getElementsByTagName finds ITEM elements at any depth.
			NodeList items = document.getElementsByTagName(ITEM);
			for (int i = 0; i < items.getLength(); i++) {
				Message message = new Message();
				// Child nodes include whitespace text nodes; their names match no constant, so
				// they are skipped.
				NodeList properties = items.item(i).getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();
					// Trimmed text of the child's whole subtree; a repeated tag overwrites the
					// earlier one, so the last one wins.
					String value = property.getTextContent().trim();
					if (name.equalsIgnoreCase(TITLE)) {
						message.setTitle(value);
					} else if (name.equalsIgnoreCase(MODEL)) {
						message.setModel(value);
					} else if (name.equalsIgnoreCase(DESCRIPTION)) {
						message.setDescription(value);
					} else if (name.equalsIgnoreCase(IMAGE)) {
						message.setImage(value);
					} else if (name.equalsIgnoreCase(CATEGORY)) {
						message.setCategory(value);
					} else if (name.equalsIgnoreCase(LINK)) {
						message.setLink(value);
					} else if (name.equalsIgnoreCase(PUB_DATE)) {
						message.setDate(value);
					} else if (name.equalsIgnoreCase(BROJ_KOMENTARA)) {
						message.setBrojKomentara(value);
					} else if (name.equalsIgnoreCase(AUTOR)) {
						message.setAutor(value);
					}
				}
				// An item with no recognized children still adds a Message whose fields are all
				// null.
				messages.add(message);
			}
		} catch (Exception e) {
			// Any read or parse failure becomes an unchecked exception; no partial list is
			// returned.
			throw new RuntimeException(e);
		}
		return messages;
	}
}
