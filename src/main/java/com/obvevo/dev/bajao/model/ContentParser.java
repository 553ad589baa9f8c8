/*
 * Converts an XML list of ContentData elements into Content objects through SAX callbacks. A
 * ContentData start tag creates a new Content, and each recognised child end tag copies the
 * buffered text into the matching field. The ContentData end tag appends the finished object.
 * startDocument resets both the list and the current object, so one parser instance can be reused,
 * and getParseObject returns only the items of the last document.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ContentParser extends XmlSaxParser<List<Content>> {
	private List<Content> mList = new ArrayList<Content>();
	private Content mContent;
	private StringBuilder sb =  new StringBuilder();
	@Override
	public void startDocument() throws SAXException {
		// Placeholder, so child tags that appear before the first ContentData have an object to
		// write into.
		mContent = new Content();
		mList = new ArrayList<Content>(); // a request parses again for each page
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
		
		// Each new Content starts with default fields, so a child tag missing from the XML leaves
		// its field at that default.
		if (localName.equals("ContentData")) {
			mContent = new Content();
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so they are appended rather than
		// assigned.
		sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// mContent is not replaced here, so a recognised child tag that comes after this end tag
		// and before the next ContentData start tag writes into the object just added.
		if (localName.equals("ContentData")) {
			mList.add(mContent);
		} else if (localName.equals("ContentId")) {
			mContent.contentId = sb.toString();
		} else if (localName.equals("ContentType")) {
			mContent.contentType = sb.toString();
		} else if (localName.equals("ContentTitle")) {
			mContent.contentTitle = sb.toString();
		} else if (localName.equals("ThumbnailURL")) {
			mContent.thumbnailURL = sb.toString();
		} else if (localName.equals("DownloadURL")) {
			mContent.downloadURL = sb.toString();
		} else if (localName.equals("Rating")) {
			mContent.rating = sb.toString();
		} else if (localName.equals("CommentCount")) {
			mContent.commentCount = sb.toString();
		} else if (localName.equals("Views")) {
			mContent.views = sb.toString();
		} else if (localName.equals("Genre")) {
			mContent.genre = sb.toString();
		} else if (localName.equals("EmbedURL")) {
			mContent.embedURL = sb.toString();
		} else if (localName.equals("Artist")) {
			mContent.artist = sb.toString();
		} else if (localName.equals("MediaId")) {
			mContent.mediaId = sb.toString();
		} else if (localName.equals("AlbumName")) {
			mContent.albumName = sb.toString();
		} else if (localName.equals("ReleaseDate")) {
			mContent.releaseDate = sb.toString();
		} else if (localName.equals("MusicCompany")) {
			mContent.musicCompany = sb.toString();
		} else if (localName.equals("Duration")) {
			mContent.duration = sb.toString();
		} else if (localName.equals("Size")) {
			mContent.size = sb.toString();
		} else if (localName.equals("RtspUrl")) {
			mContent.rtspUrl = sb.toString();
		} else if (localName.equals("HttpUrl")) {
			mContent.httpUrl = sb.toString();
		} else if (localName.equals("SPID")) {
			mContent.spid = sb.toString();
		} else if (localName.equals("SPName")) {
			mContent.spName = sb.toString();
		} else if (localName.equals("SPPrice")) {
			mContent.spPrice = sb.toString();
		} else if (localName.equals("DPName")) {
			mContent.dpName = sb.toString();
		} else if (localName.equals("DPPrice")) {
			mContent.dpPrice = sb.toString();
		} else if (localName.equals("PLType")) {
			mContent.plType = sb.toString();
		} else if (localName.equals("ContentShortDesc")) {
			mContent.contentShortDesc = sb.toString();
		}
		// Cleared after every end tag and at every start tag, so each field holds only its own
		// text.
		sb.setLength(0);
	}

	@Override
	public List<Content> getParseObject() {
		// Returns the field itself, not a copy.
		return mList;
	}

	
}
