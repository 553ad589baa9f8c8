/*
 * Builds a list of HeaderItem objects, one per Section element, using only that element's
 * attributes; getParseObject returns that list, and a reused instance keeps appending to it.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class HeaderParser extends XmlSaxParser<List<HeaderItem>> {
	private List<HeaderItem> mHeaderItems;

	public HeaderParser() {
		mHeaderItems = new ArrayList<HeaderItem>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Matches on qName, so a prefixed tag such as x:Section is not taken; an absent
		// SectionName or ImageURL attribute leaves that field null.
		if (qName.equals("Section")) {
			HeaderItem mItem = new HeaderItem();
			mItem.name = attributes.getValue("SectionName");
			mItem.thumb = attributes.getValue("ImageURL");
			mHeaderItems.add(mItem);
		}
	}

	@Override
	public List<HeaderItem> getParseObject() {
		return mHeaderItems;
	}

}
