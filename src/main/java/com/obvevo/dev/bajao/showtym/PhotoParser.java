/*
 * SAX handler that builds a list of PhotoAlbum objects from a content response, one for each
 * ContentDetails element. Album fields come from that element's children. Gallery elements inside
 * GalleryData are collected into a photo list, which is attached to the album when GalleryData
 * closes.
 */
package com.obvevo.dev.bajao.showtym;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PhotoParser extends XmlSaxParser<List<PhotoAlbum>>{
	private List<PhotoAlbum> mPicsItems = new ArrayList<PhotoAlbum>();
	private List<Photo> mPhotos = new ArrayList<Photo>();
	private PhotoAlbum mAlbum;
	private Photo mPhoto;
	
	private StringBuilder sb = new StringBuilder();
	
	public PhotoParser() {
		System.out.print("");
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (qName.equals("ContentDetails")) {
			mAlbum = new PhotoAlbum();
			mPhotos = new ArrayList<Photo>(); // each album gets only its own gallery entries
		} else if (qName.equals("Gallery"))
			mPhoto = new Photo();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// An album is added when its ContentDetails closes, after its fields and its GalleryData
		// have been set.
		if (qName.equals("ContentDetails"))
			mPicsItems.add(mAlbum);
		else if (qName.equals("GalleryData"))
			mAlbum.setList(mPhotos);
		else if (qName.equals("Gallery")) {
			mPhotos.add(mPhoto);
			// A new Photo is ready even before the next Gallery start tag arrives.
			mPhoto = new Photo();
		}
		else if (qName.equals("ContentId"))
			mAlbum.setContentId(sb.toString());	
		else if (qName.equals("ContentType"))
			mAlbum.setContentType(sb.toString());
		else if (qName.equals("LangCode"))
			mAlbum.setLangCode(sb.toString());
		else if (qName.equals("ContentTitle"))
			mAlbum.setContentTitle(sb.toString());
		else if (qName.equals("ContentShortDesc"))
			mAlbum.setContentShortDesc(sb.toString());
		else if (qName.equals("ContentLongDesc"))
			mAlbum.setContentLongDesc(sb.toString());
		else if (qName.equals("MobThumbNail"))
			mAlbum.setWebThumbNailUrl(sb.toString());
	    else if (qName.equals("Rating"))
			mAlbum.setRate(sb.toString());
		else if (qName.equals("CommentCount"))
			mAlbum.setCommentCount(sb.toString());
		else if (qName.equals("Views"))
			mAlbum.setViews(sb.toString());

		// Cleared after every end tag so the text of one element never leaks into the next field.
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public List<PhotoAlbum> getParseObject() {
		return mPicsItems;
	}

}
