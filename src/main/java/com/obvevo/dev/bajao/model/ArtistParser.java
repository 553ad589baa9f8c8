/*
 * Turns an XML response into a list of Artist objects through SAX callbacks. An ArtistInfo start
 * tag creates a fresh Artist, and each known child end tag copies the buffered text into the
 * matching field. The ArtistInfo end tag then appends the finished Artist to the list. One shared
 * buffer is filled by characters and cleared at every start and end tag, so each field gets only
 * its own text.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ArtistParser extends XmlSaxParser<List<Artist>> {
	/**
	 * Replaced in startDocument, so getParseObject returns only the artists of the most recent
	 * parse.
	 */
	private List<Artist> mList = new ArrayList<Artist>();
	private Artist mContent;
	private StringBuilder sb =  new StringBuilder();
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholder, so a child tag that appears before any ArtistInfo still has an object to
		// write into; it is listed only if an ArtistInfo end tag follows.
		mContent = new Artist();
		mList = new ArrayList<Artist>(); // a request parses again for each page
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		
		if (localName.equals("ArtistInfo")) {
			mContent = new Artist();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("ArtistInfo")) {
			// Added at the end tag, after all its child fields have been set; an ArtistInfo that
			// never closes is not added.
			mList.add(mContent);
		} else if (localName.equals("ArtistId")) {
			mContent.ArtistId = sb.toString();
		} else if (localName.equals("Name")) {
			mContent.Name = sb.toString();
		} else if (localName.equals("ThumbnailURL")) {
			mContent.ThumbnailURL = sb.toString();
		} else if (localName.equals("Biography")) {
			mContent.Biography = sb.toString();
		} else if(localName.equals("TotalNumberOfAlbum")){
			mContent.TotalNumberOfAlbum = sb.toString();
		} else if(localName.equals("TotalNumberOfSongs")) {
			mContent.TotalNumberOfSongs  = sb.toString();
		} else if(localName.equals("ShareUrl")) {
			mContent.ShareUrl  = sb.toString();
		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node into several chunks, so the chunks are appended rather than
		// assigned.
		sb.append(ch, start, length);
	}

	@Override
	public List<Artist> getParseObject() {
		return mList;
	}

	
}
