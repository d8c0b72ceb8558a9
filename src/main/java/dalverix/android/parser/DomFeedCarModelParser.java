/*
 * Downloads the car XML, builds a DOM and fills one Car with the channel-level fields plus one
 * CarData per item element. XPath finds every channel element. For each one, its direct children
 * are matched by name ignoring case, and each value is the trimmed text of the element's first
 * child, or an empty string when the element has no children. Any failure, network or parse, comes
 * back as a RuntimeException. External entities, external DTD loading and XInclude are switched
 * off where the parser allows it.
 */
package dalverix.android.parser;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import dalverix.android.data.Car;
import dalverix.android.data.CarData;

public class DomFeedCarModelParser extends BaseCarModelParser {

	public DomFeedCarModelParser(String feedUrl) {
		super(feedUrl);
	}

	/**
	 * Each call downloads and parses anew. With several channels, the scalar setters are
	 * overwritten so the last channel wins, while items from all channels collect in the one
	 * shared list.
	 */
	public Car parse() {
		
		//Car list of data
		Car carList = new Car();
		
		//CarData list
		List<CarData> listCarData = new ArrayList<CarData>();
		try {
			DocumentBuilderFactory builderFactory = DocumentBuilderFactory
					.newInstance();
			// getNodeName returns the qualified name, so a prefixed element such as one written
			// with a namespace prefix would not match the plain names below.
			builderFactory.setNamespaceAware(true);
			// The helper tolerates parsers that reject a feature name, so an unsupported feature
			// leaves the default instead of aborting the parse.
			setFeatureIfSupported(builderFactory,
					"http://xml.org/sax/features/external-general-entities", false);
			setFeatureIfSupported(builderFactory,
					"http://xml.org/sax/features/external-parameter-entities", false);
			setFeatureIfSupported(builderFactory,
					"http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			builderFactory.setXIncludeAware(false);
			builderFactory.setExpandEntityReferences(false);
			DocumentBuilder docBuilder = builderFactory.newDocumentBuilder();
			Document document = docBuilder.parse(this.getInputStream());
			XPathFactory factoryX = XPathFactory.newInstance();
			XPath xpath = factoryX.newXPath();
			// The leading // matches channel elements at any depth, not just under the root.
			XPathExpression expr = xpath.compile("//" + CHANNEL);
			NodeList nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < nodes.getLength(); i++) {
				Node item = nodes.item(i);
				NodeList properties = item.getChildNodes();
				for (int j = 0; j < properties.getLength(); j++) {
					Node property = properties.item(j);
					String name = property.getNodeName();
					if (name.equalsIgnoreCase(MARK)) {
						// An empty element such as <marka/> has no first child, so it is stored as
						// an empty string rather than left unset.
						if (property.getFirstChild() != null) {
							carList.setMarka(property.getFirstChild().getNodeValue()
									.trim());
						} else {
							carList.setMarka("");
						}
					} else if (name.equalsIgnoreCase(DATA1)) {
						if (property.getFirstChild() != null) {
							carList.setPodaci1(property.getFirstChild()
									.getNodeValue().trim());
						} else {
							carList.setPodaci1("");
						}
					} else if (name.equalsIgnoreCase(DATA2)) {
						if (property.getFirstChild() != null) {
							carList.setPodaci2(property.getFirstChild()
									.getNodeValue().trim());
						} else {
							carList.setPodaci2("");
						}
					} else if (name.equalsIgnoreCase(DATA3)) {
						if (property.getFirstChild() != null) {
							carList.setPodaci3(property.getFirstChild()
									.getNodeValue().trim());
						} else {
							carList.setPodaci3("");
						}
					} else if (name.equalsIgnoreCase(NAPOMENA)) {
						if (property.getFirstChild() != null) {
							carList.setNapomena(property.getFirstChild().getNodeValue()
									.trim());
						} else {
							carList.setNapomena("");
						}
					} else if (name.equalsIgnoreCase(ITEM)) {
						
						// The children are tested with separate ifs, each against every field
						// name; an item with none of the known elements still adds a CarData with
						// no setter called.
						NodeList listNode = property.getChildNodes();
						CarData carData = new CarData();
						for (int k = 0; k < listNode.getLength(); k++) {
							Node propertyNode = listNode.item(k);
							String nameNode = propertyNode.getNodeName();
							if (nameNode.equalsIgnoreCase(MODEL)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setModel(propertyNode.getFirstChild()
											.getNodeValue().trim());
								} else {
									carData.setModel("");
								}
							}
							if (nameNode.equalsIgnoreCase(VRATA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setVrata(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setVrata("");
								}
							}
							if (nameNode.equalsIgnoreCase(SNAGA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setSnaga(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setSnaga("");
								}
							}
							if (nameNode.equalsIgnoreCase(ZAPREMINA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setZapremina(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setZapremina("");
								}
							}
							if (nameNode.equalsIgnoreCase(DUZINA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setDuzina(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setDuzina("");
								}
							}
							if (nameNode.equalsIgnoreCase(SIRINA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setSirina(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setSirina("");
								}
							}
							if (nameNode.equalsIgnoreCase(VISINA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setVisina(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setVisina("");
								}
							}
							if (nameNode.equalsIgnoreCase(PRTLJAZNIK)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setPrtljaznik(propertyNode.getFirstChild()
											.getNodeValue().trim());
								} else {
									carData.setPrtljaznik("");
								}
							}
							if (nameNode.equalsIgnoreCase(UBRZANJE)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setUbrzanje(propertyNode.getFirstChild()
											.getNodeValue().trim());
								} else {
									carData.setUbrzanje("");
								}
							}
							if (nameNode.equalsIgnoreCase(BRZINA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setBrzina(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setBrzina("");
								}
							}
							if (nameNode.equalsIgnoreCase(CENA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setCena(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setCena("");
								}
							}
							if (nameNode.equalsIgnoreCase(RATA)) {
								if (propertyNode.getFirstChild() != null) {
									carData.setRata(propertyNode.getFirstChild().getNodeValue()
											.trim());
								} else {
									carData.setRata("");
								}
							}
						}
						listCarData.add(carData);
					}
				}
				// The same list object is set after every channel, so the Car always holds the
				// full accumulated list.
				carList.setListaModela(listCarData);
			}
			return carList;
		} catch (Exception e) {
			// Checked parser, XPath and IO errors, and the RuntimeException from getInputStream,
			// all end up wrapped here.
			throw new RuntimeException(e);
		}

	}

	private static void setFeatureIfSupported(DocumentBuilderFactory factory,
			String feature, boolean value) {
		try {
			// A ParserConfigurationException means the feature is unknown to this implementation;
			// it is ignored so parsing can still proceed.
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser implementation
		}
	}
}
