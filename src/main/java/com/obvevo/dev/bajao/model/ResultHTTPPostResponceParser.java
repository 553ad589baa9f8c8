/*
 * Keeps only the text of the last Result element and drops every other element's text when it
 * closes. Resetting the buffer at each start and end tag keeps each element's text separate.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the answer of the music service's changing calls (playlists, favourites,
 * dedications, follows): getParseObject() and getResult() are the text of Result, the message for
 * the user ("1" on success for a dedication).
 */
public class ResultHTTPPostResponceParser extends XmlSaxParser<String> {
	/**
	 * Starts empty, so an answer with no Result element yields "" rather than null.
	 */
	private String result = "";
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
		// Appended because SAX may deliver one text node in several pieces.
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("Result")) {
			result = sb.toString();
		}
		sb.setLength(0);
	}

	public String getResult() {
		return result;
	}

	@Override
	public String getParseObject() {
		return result;
	}
}
