/*
 * Pulls text out of XML, by slicing a raw line or reading an element's first child node, giving an
 * empty string when absent.
 */
package mami.pregnant.tools;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser {
	public static String getNodeContent(String line, String startTag) {
		// Keeps both tags: the end index passes "</tag>", which is the tag length plus 3
		// characters long.
		return line.substring(line.indexOf("<" + startTag + ">"),
				line.indexOf("</" + startTag + ">") + 3 + startTag.length());
	}

	/** ------------------parse Xml--------------------- */
	public static String getNodeValue(Element ele, String tag) {
		NodeList nlField = ele.getElementsByTagName(tag);
		if ((nlField != null) && (nlField.getLength() > 0)
				&& (nlField.item(0).hasChildNodes())) {
			return nlField.item(0).getFirstChild().getNodeValue();
		}
		return "";
	}

	public static String getNodeValue(Element ele) {
		if ((ele != null) && (ele.hasChildNodes())) {
			return ele.getFirstChild().getNodeValue();
		}
		return "";
	}
}
