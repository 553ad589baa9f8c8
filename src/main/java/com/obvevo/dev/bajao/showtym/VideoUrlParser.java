/*
 * Gathers element text in a buffer and keeps the trimmed text of a VideoUrl element as the result.
 */
package com.obvevo.dev.bajao.showtym;

import com.android.volley.request.XmlSaxParser;

import org.xml.sax.SAXException;

/**
 * SAX handler for a ContentDetails answer: the playable URL of the video, from its VideoUrl
 * element, or "" when the content has none.
 */
public class VideoUrlParser extends XmlSaxParser<String> {
	private String url = "";
	private StringBuilder sb = new StringBuilder();

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("VideoUrl")) {
			url = sb.toString().trim();
		}
		// Cleared at every end tag, so the buffer only holds text since the previous close; a
		// later VideoUrl replaces an earlier one.
		sb.setLength(0);
	}

	@Override
	public String getParseObject() {
		return url;
	}
}
