/*
 * Collects SearchKey texts in document order. Duplicates are kept, and an empty SearchKey element
 * adds "".
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the GetSearchKey answer: the text of each SearchKey element is one top search.
 */
public class SearchHintParser extends XmlSaxParser<List<String>> {
	/**
	 * Never cleared, so parsing a second document with the same instance appends to the first
	 * list. getParseObject returns this list itself.
	 */
	private List<String> mList = new ArrayList<String>();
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
		// Text may come in several chunks, which are joined here.
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("SearchKey")) {
			mList.add(sb.toString());
		}
		sb.setLength(0);
	}

	@Override
	public List<String> getParseObject() {
		return mList;
	}
}
