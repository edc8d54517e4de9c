/*
 * Wraps the JDK DOM, XPath and transformer APIs: parsing a stream, selecting nodes by path or tag,
 * and printing a node back to text.
 */
package com.renrilia.util;

import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML utilities
 */
public class XmlTools {

	protected static final Logger LOG = LoggerFactory.getLogger(XmlTools.class);

	private XmlTools() {
	}

	public static Document loadFromInputStream(InputStream in) throws Exception {
		if (in == null) {
			// Rejected up front with the library's unchecked exception rather than handed to the
			// parser.
			throw new BaseException("The input stream is null");
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespaces are ignored, so element names are matched as written, prefix included.
		factory.setNamespaceAware(false);
		return factory.newDocumentBuilder().parse(in);
	}

	public static NodeList getNodeListByPath(Element root, String path) {
		try {
			// A new XPath is made per call, and the path is relative to root, e.g. "generator"
			// selects the direct child elements named generator.
			return (NodeList) XPathFactory.newInstance().newXPath().evaluate(path, root, XPathConstants.NODESET);
		} catch (Exception ex) {
			LOG.error("Can not evaluate path {}", path, ex);
			// Callers must handle null: an invalid path is logged, not thrown.
			return null;
		}
	}

	public static Element getFirstElementByPath(Element root, String path) {
		NodeList nodeList = getNodeListByPath(root, path);
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				// A path can select text or attribute nodes; those are skipped until the first
				// element in document order.
				if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE) {
					return (Element) nodeList.item(i);
				}
			}
		}
		return null;
	}

	public static Element getFirstElementByTagName(Element root, String tag) {
		// Searches descendants at any depth, not only direct children, and returns the first in
		// document order.
		NodeList nodeList = root.getElementsByTagName(tag);
		return nodeList.getLength() > 0 ? (Element) nodeList.item(0) : null;
	}

	public static String node2String(Node node) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Only the node's markup is written, with no leading XML declaration.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(writer));
			return writer.toString();
		} catch (Exception ex) {
			// If printing fails, the node's own toString is returned instead, so this method never
			// throws.
			return String.valueOf(node);
		}
	}
}
