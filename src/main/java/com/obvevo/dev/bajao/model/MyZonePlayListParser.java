/*
 * Turns a stream of SAX events into a list of PlayListItem objects. characters gathers element
 * text into one shared buffer, each closing field tag copies that text into the current item, and
 * each closing PlayList tag adds the item to the list that getParseObject returns. The buffer is
 * cleared at every start and end tag, so a field gets only the text directly inside it.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MyZonePlayListParser extends XmlSaxParser<List<PlayListItem>> {
	private List<PlayListItem> mList;
	private PlayListItem mItem;
	private StringBuilder sb;

	public MyZonePlayListParser() {
		mList = new ArrayList<PlayListItem>();
		sb = new StringBuilder();
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// A placeholder item lets field tags that come before any PlayList element be stored
		// instead of failing on a null item.
		mItem = new PlayListItem();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (localName.equals("PlayList")) {
			mItem = new PlayListItem();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("PlayList")) {
			// The same object stays referenced as mItem, so field tags after this close and before
			// the next PlayList start still write into the item already in the list. For
			// <PlayList><ID>7</ID></PlayList> the list ends with one item whose id is "7".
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
		} else if (localName.equals("UserName")) {
			mItem.userName = sb.toString();
		} else if (localName.equals("AddedBy")) {
			mItem.addedBy = sb.toString();
		} else if (localName.equals("accessType")) {
			mItem.accessType = sb.toString();
		}

		// Tags that match no branch above lose their text here, and no text carries over into the
		// next element's value.
		sb.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one text node in several calls, so text is appended, not assigned.
		sb.append(ch, start, length);
	}

	@Override
	public List<PlayListItem> getParseObject() {
		return mList;
	}

}
