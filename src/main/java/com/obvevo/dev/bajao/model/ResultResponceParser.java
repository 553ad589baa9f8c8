/*
 * Unlike the other handlers here, it extends DefaultHandler directly, so the caller runs the SAX
 * parse and then reads getResult and getRating. Each closing Result or Rating element overwrites
 * the stored text.
 */
package com.obvevo.dev.bajao.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the rating answer: getResult() is the text of Result (the message for the user),
 * getRating() the text of Rating (the content's rating after the vote).
 */
public class ResultResponceParser extends DefaultHandler {
	private String result = "";
	/**
	 * Both values start as "", which is what the getters return when an element is absent.
	 */
	private String rating = "";
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Chunks are appended because text can arrive in pieces.
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("Result")) {
			result = sb.toString();
		} else if (qName.equals("Rating")) {
			rating = sb.toString();
		}
		sb.setLength(0);
	}

	public String getResult() {
		return result;
	}

	public String getRating() {
		return rating;
	}
}
