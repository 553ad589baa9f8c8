/*
 * Parses Section elements, each holding ContentData children, into a list of Section objects with
 * their Content items. startElement opens a new Section and reads its attributes, or opens a new
 * Content, while characters buffers element text. endElement writes the buffer into the Content
 * field named by the closing tag, moves a finished Content into the current Section's list, and
 * adds a finished Section to mList. Fields are assigned directly through package access to Section
 * and Content, and getParseObject returns mList.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Section item parser for section corresponding to the content Ids.
 */
public class SectionItemParser extends XmlSaxParser<List<Section>> {

	private Section mItem;
	private Content mContent;
	/**
	 * Not reset between documents, so a reused parser keeps earlier sections.
	 */
	private List<Section> mList = new ArrayList<Section>();
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholders so that text or ContentData closed before the first start tag of its kind
		// has an object to land in; they reach mList only through the matching end tags.
		mItem = new Section();
		mContent = new Content();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		// Start tags are matched by qualified name and end tags by local name, so both must report
		// the same plain name for an element to open and close an object.
		if (qName.equals("Section")) {
			mItem = new Section();
			parseSectionAttributes(attributes);
		} else if (qName.equals("ContentData")) {
			mContent = new Content();
		}
	}

	private void parseSectionAttributes(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			// Attributes are matched by local name; unknown ones are ignored, and a missing one
			// leaves the field null.
			String mlocal = attributes.getLocalName(i);
			if (mlocal.equals("SectionId")) {
				mItem.sectionId = attributes.getValue(i);
			} else if (mlocal.equals("SectionName")) {
				mItem.sectionName = attributes.getValue(i);
			} else if (mlocal.equals("SectionType")) {
				mItem.sectionType = attributes.getValue(i);
			} else if (mlocal.equals("ImageType")) {
				mItem.imageType = attributes.getValue(i);
			} else if (mlocal.equals("SectionUrl")) {
				mItem.sectionUrl = attributes.getValue(i);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Section")) {
			mList.add(mItem);
		} else if (localName.equals("ContentData")) {
			// Appends to the Section open at this point, so a ContentData must sit inside a
			// Section to be kept with it.
			mItem.mContents.add(mContent);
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
		} else if (localName.equals("SongCount")) {
			mContent.SongCount = sb.toString();
		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// A parser may deliver one text node in several calls, so chunks are appended here and
		// read only at the end tag.
		sb.append(ch, start, length);
	}

	@Override
	public List<Section> getParseObject() {
		return mList;
	}

}
