/*
 * Builds a list of ShowTymHomeContent from XML with SAX callbacks. A Content or ContentDetails
 * start tag creates a fresh item in mContent. The end tag of each known child element copies the
 * buffered text into the matching setter. The closing Content or ContentDetails tag appends the
 * item to mPicsItems, which getParseObject returns.
 */
package com.obvevo.videoplayerlib;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PicsParser extends XmlSaxParser<List<ShowTymHomeContent>> {
	private List<ShowTymHomeContent> mPicsItems = new ArrayList<ShowTymHomeContent>();
	private ShowTymHomeContent mContent;
	/**
	 * Collects text between tags; it is cleared at every start and end tag, so it holds only the
	 * current leaf element's text.
	 */
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if(qName.equals("Content")){
			mContent = new ShowTymHomeContent();
		}else if(qName.equals("ContentDetails")){
			mContent = new ShowTymHomeContent();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Child tags must sit inside Content or ContentDetails, because mContent is null until the
		// first of these starts.
		if (qName.equals("Content")) {
			mPicsItems.add(mContent);
		}else if (qName.equals("ContentDetails")) {
			mPicsItems.add(mContent);
		}else if (qName.equals("MobileThumbnail")) {
			mContent.setMobileUrl(sb.toString());
		}else if (qName.equals("ContentTitle")) {
			mContent.setContentTitle(sb.toString());
		}else if (qName.equals("ContentShortDesc")) {
			mContent.setShortdesc(sb.toString());
		}else if (qName.equals("ContentLongDesc")) {
			mContent.setLongdesc(sb.toString());
		}else if (qName.equals("ContentType")) {
			mContent.setContentType(sb.toString());
		}else if (qName.equals("ContentId")) {
			mContent.setContentId(sb.toString());
		}else if (qName.equals("Views")) {
			mContent.setViews(sb.toString());
		}else if (qName.equals("Rating")) {
			mContent.setRating(sb.toString());
		}
		
		sb.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text over several calls, so chunks are appended rather than
		// assigned.
		sb.append(ch, start, length);
		
	}
	
	 @Override
    public List<ShowTymHomeContent> getParseObject() {
        return mPicsItems;
    }
	
}
