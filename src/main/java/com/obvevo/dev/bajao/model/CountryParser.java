/*
 * Builds the list in one pass. A Country start tag opens a fresh object, the Name and Code end
 * tags copy the text gathered since their start tag into it, and the Country end tag appends it.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler for the getcountry answer: one Country per Country element, with its Name and Code.
 */
public class CountryParser extends XmlSaxParser<List<Country>> {
	private List<Country> mList = new ArrayList<Country>();
	/**
	 * Starts as a spare object, so a stray Name or Code outside any Country writes somewhere
	 * instead of failing.
	 */
	private Country mCountry = new Country();
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (qName.equals("Country")) {
			mCountry = new Country();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text across several calls, so the chunks are appended.
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (qName.equals("Country")) {
			mList.add(mCountry);
		} else if (qName.equals("Name")) {
			mCountry.name = sb.toString();
		} else if (qName.equals("Code")) {
			mCountry.code = sb.toString();
		}
		sb.setLength(0);
	}

	@Override
	public List<Country> getParseObject() {
		return mList;
	}
}
