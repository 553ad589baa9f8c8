/*
 * Wraps a DOM Element and walks it by tag name: tags searches every descendant, children and child
 * look only one level down, and attr reads an attribute. Each result is a new XmlDom around a node
 * of the same document, so calls can be chained, as in dom.child("feed").children("entry").
 */
package com.android.volley.request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An XML element, parsed with DOM, walked by tag names.
 */
public class XmlDom {

	private final Element root;

	public XmlDom(Element element) {
		this.root = element;
	}

	/** Parses the document; the XmlDom is its root element. */
	public XmlDom(byte[] data) throws SAXException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// A default DocumentBuilderFactory is not namespace aware, so tag names are matched as
			// written, prefix included.
			root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(data)).getDocumentElement();
		} catch (ParserConfigurationException | IOException e) {
			// Both checked exceptions are folded into SAXException, so callers handle a single
			// type.
			throw new SAXException(e);
		}
	}

	/** Every descendant element with this tag name, in document order. */
	public List<XmlDom> tags(String tag) {
		// Searches the whole subtree, not only direct children; the root element itself is never
		// included.
		NodeList nodes = root.getElementsByTagName(tag);
		List<XmlDom> result = new ArrayList<XmlDom>();
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add(new XmlDom((Element) nodes.item(i)));
		}
		return result;
	}

	/** The direct child elements with this tag name. */
	public List<XmlDom> children(String tag) {
		List<XmlDom> result = new ArrayList<XmlDom>();
		NodeList nodes = root.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			// Text, comment and other non-element nodes are skipped, and the name is compared
			// case-sensitively.
			if (node.getNodeType() == Node.ELEMENT_NODE && tag.equals(node.getNodeName())) {
				result.add(new XmlDom((Element) node));
			}
		}
		return result;
	}

	/** The first direct child element with this tag name, or null. */
	public XmlDom child(String tag) {
		List<XmlDom> result = children(tag);
		return result.isEmpty() ? null : result.get(0);
	}

	/** The attribute's value, "" when it is absent. */
	public String attr(String name) {
		return root.getAttribute(name);
	}
}
