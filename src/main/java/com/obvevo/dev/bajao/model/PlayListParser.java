/*
 * Collects one PlayListItem per Plist element from a SAX stream. startElement starts a new item at
 * each Plist tag, characters buffers element text, and endElement copies the buffer into the item
 * field picked by the closing tag's local name. When Plist closes, the item is added to mList,
 * which getParseObject returns after parsing.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PlayListParser extends XmlSaxParser<List<PlayListItem>> {

	private PlayListItem mItem;
	/**
	 * Not cleared between documents, so reusing the parser keeps earlier items.
	 */
	private List<PlayListItem> mList = new ArrayList<PlayListItem>();
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholder so that fields closed before any Plist start tag have an item to write into;
		// it reaches mList only through a Plist end tag.
		mItem = new PlayListItem();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (localName.equals("Plist")) {
			mItem = new PlayListItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Plist")) {
			mList.add(mItem);
		} else if (localName.equals("ID")) {
			mItem.id = sb.toString();
		} else if (localName.equals("Name")) {
			mItem.name = sb.toString();
		} else if (localName.equals("NumberOfSongs")) {
			mItem.numberOfSongs = sb.toString();
		} else if (localName.equals("Desc")) {
			mItem.desc = sb.toString();
		} else if (localName.equals("Thumbnail")) {
			mItem.thumbnail = sb.toString();
		} else if (localName.equals("SongLength")) {
			mItem.songLength = sb.toString();
		} else if (localName.equals("SongFileSize")) {
			mItem.songFileSize = sb.toString();
		} else if (localName.equals("SongCount")) {
			mItem.songCount = sb.toString();
		} else if (localName.equals("ShareUrl")) {
			mItem.shareUrl = sb.toString();
		}
		// Reset after every end tag and at every start tag so each field gets only its own text.
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public List<PlayListItem> getParseObject() {
		return mList;
	}
}
