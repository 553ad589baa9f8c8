/*
 * SAX handler that collects ShowTymHomeContent entries from either of two response layouts. Items
 * may be wrapped in Content or ContentDetails, and the thumbnail may come as MobileThumbnail or
 * MobThumbNail. Each entry is added to the list when its wrapper element closes. The list is
 * created again at the start of each document.
 */
package com.obvevo.dev.bajao.showtym;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PicsParser extends XmlSaxParser<List<ShowTymHomeContent>> {
	private List<ShowTymHomeContent> mPicsItems = new ArrayList<ShowTymHomeContent>();
	private ShowTymHomeContent mContent;
	
	private StringBuilder sb = new StringBuilder();
	
	@Override
	public void startDocument() {
		mPicsItems = new ArrayList<ShowTymHomeContent>(); // a request parses again for each page
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		// Both wrapper names open a new entry, so the two layouts share one code path.
		if (qName.equals("Content") || qName.equals("ContentDetails"))
			mContent = new ShowTymHomeContent();
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Fields are set on the entry opened by the latest wrapper start tag.
		if (qName.equals("Content") || qName.equals("ContentDetails"))
			mPicsItems.add(mContent);
		else if (qName.equals("MobileThumbnail") || qName.equals("MobThumbNail"))
			mContent.setMobileUrl(sb.toString());
		else if (qName.equals("ContentTitle"))
			mContent.setContentTitle(sb.toString());
		else if	(qName.equals("Rating"))
			mContent.setRating(sb.toString());
		else if (qName.equals("Views"))
			mContent.setViews(sb.toString());
		else if (qName.equals("ContentShortDesc"))
			mContent.setShortdesc(sb.toString());
		else if (qName.equals("ContentLongDesc"))
			mContent.setLongdesc(sb.toString());
		else if (qName.equals("ContentId"))
			mContent.setContentId(sb.toString());
		else if (qName.equals("ContentType"))
			mContent.setContentType(sb.toString());

		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text may arrive in several chunks, so it is appended until the end tag reads it.
		sb.append(ch, start, length);
	}

	@Override
	public List<ShowTymHomeContent> getParseObject() {
		// Returns the list itself; a later parse with this handler replaces it instead of adding
		// to it.
		return mPicsItems;
	}

}
