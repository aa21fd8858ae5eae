/*
 * Parses an XML string and creates one item in the given folder for each item element, returning
 * the new ids in document order.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.fensalix.db.Transaction;

/**
 * Makes the items of XML, not yet placed: {@code <items><item name="...">text</item>...</items>}.
 */
public class ItemXmlReader {
	public static List read(String xml, Object folder, Transaction trans) throws ParserConfigurationException, SAXException, IOException {
		// item elements are matched at any depth. Malformed XML throws before any item is created,
		// so e.g. "<items" adds nothing.
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("item");
		List items = new ArrayList();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element item = (Element) nodes.item(i);
			// E.g. two item elements give a list of two new ids, in the same order.
			items.add(trans.createItem(folder, item.getAttribute("name"), item.getTextContent()));
		}
		return items;
	}
}
