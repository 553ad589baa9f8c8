/*
 * SAX handler that turns a gallery XML response into a list of GalleryItem objects, one for each
 * Gallery element, filled from the text of its child elements. Views and Rating are not stored on
 * the items. They go into the ShowTymHomeContent passed to the constructor and are dropped when
 * none was given.
 */
package com.obvevo.dev.bajao.showtym;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GalleryItemParser extends XmlSaxParser<List<GalleryItem>> {
	private List<GalleryItem> mGalleryItems = new ArrayList<GalleryItem>();
	private GalleryItem mGalleryItem;
	
	private StringBuilder sb = new StringBuilder();
	private ShowTymHomeContent content;
	
	public GalleryItemParser() {
	}
	
	public GalleryItemParser(ShowTymHomeContent content) {
		this.content = content;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (qName.equals("Gallery"))
			mGalleryItem = new GalleryItem();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		
		// Child fields are set on the item opened by the latest Gallery start tag, so they are
		// expected to sit inside a Gallery element.
		if (qName.equals("Gallery"))
			mGalleryItems.add(mGalleryItem);
		else if (qName.equals("GalleryId"))
			mGalleryItem.setGalleryId(sb.toString());
		else if (qName.equals("GalleryFileName"))
			mGalleryItem.setGalleryFileName(sb.toString());
		else if (qName.equals("GalleryTitle"))
			mGalleryItem.setGalleryTitle(sb.toString());
		else if (qName.equals("ImageType"))
			mGalleryItem.setImageType(sb.toString());
		else if (qName.equals("Views")) {
			if (content != null)
				content.setViews(sb.toString());
		} else if (qName.equals("Rating")) {
			if (content != null)
				content.setRating(sb.toString());
		}

		// Cleared after every end tag so the text of one element never carries into the next.
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several chunks, so text is appended rather than
		// assigned.
		sb.append(ch, start, length);
	}

	@Override
	public List<GalleryItem> getParseObject() {
		return mGalleryItems;
	}

}
