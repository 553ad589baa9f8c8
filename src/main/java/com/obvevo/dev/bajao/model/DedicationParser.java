/*
 * Reads dedication records from XML into a list of Dedication objects through SAX callbacks. A
 * Dedication start tag creates a new object, and each recognised child end tag passes the buffered
 * text to the matching setter. The Dedication end tag appends the object to the list. Content
 * details such as ContentId and Artist go straight into the dedication's own flat fields.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DedicationParser extends XmlSaxParser<List<Dedication>> {
	/**
	 * Created once with the parser and appended to at every Dedication end tag; getParseObject
	 * returns this same list.
	 */
	private List<Dedication> mList = new ArrayList<Dedication>();
	private Dedication mDedication;
	private StringBuilder sb =  new StringBuilder();
	@Override
	public void startDocument() throws SAXException {
		// Placeholder, so child tags that appear before any Dedication start tag have an object to
		// write into; it is listed only if a Dedication end tag follows.
		mDedication = new Dedication();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		
		if (localName.equals("Dedication")) {
			mDedication = new Dedication();
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node into several chunks, so the chunks are appended.
		sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Dedication")) {
			mList.add(mDedication);
		} else if(localName.equals("ContentId")){
			mDedication.setContentId(sb.toString());
		} else if(localName.equals("ContentTitle")){
			mDedication.setContentTitle(sb.toString());
		} else if(localName.equals("ThumbnailURL")) {
			mDedication.setThumbnailURL(sb.toString());
		} else if(localName.equals("Rating")){
			mDedication.setRating(sb.toString());
		} else if(localName.equals("Genre")){
			mDedication.setGenre(sb.toString());
		} else if(localName.equals("Artist")){
			mDedication.setArtist(sb.toString());
		} else if(localName.equals("MediaId")){
			mDedication.setMediaId(sb.toString());
		} else if(localName.equals("AlbumName")){
			mDedication.setAlbumName(sb.toString());
		} else if(localName.equals("Id")){
			mDedication.setId(sb.toString());
		} else if(localName.equals("By")){
			mDedication.setBy(sb.toString());
		} else if(localName.equals("ByName")){
			mDedication.setByName(sb.toString());
		} else if(localName.equals("To")){
			mDedication.setTo(sb.toString());
		} else if(localName.equals("ToName")){
			mDedication.setToName(sb.toString());
		} else if(localName.equals("PortalId")){
			mDedication.setPortalId(sb.toString());
		} else if(localName.equals("DdType")){
			mDedication.setDdType(sb.toString());
		} else if(localName.equals("DdOn")){
			mDedication.setDdOn(sb.toString());
		} else if(localName.equals("UserMessage")){
			mDedication.setUserMessage(sb.toString());
		} 
		sb.setLength(0);
	}

	@Override
	public List<Dedication> getParseObject() {
		return mList;
	}

	
}
