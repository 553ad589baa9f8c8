/*
 * Builds a list of Section objects from an XML response, each section holding its Content items.
 * Section attributes are read at the start tag. Content child elements fill the current Content
 * from buffered text at their end tags. A Content end tag adds the item to the current section,
 * and a Section end tag adds the section to the list. When the document ends, items whose type
 * code equals the VC name are dropped and sections left empty are removed.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;
import com.obvevo.dev.bajao.enums.PLType;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BestOfBiscootParser extends XmlSaxParser<List<Section>> {
	private List<Section> mList = new ArrayList<Section>();
	private Section mItem;
	private Content mContent;
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholders; a Content that appears outside any Section is added to this placeholder
		// section, which never reaches the list.
		mItem = new Section();
		mContent = new Content();
	}
	
	@Override
	public void endDocument() throws SAXException {
		// Filtered result that replaces mList; the same Section objects are kept, and only their
		// content lists are swapped.
		List<Section> mSections = new ArrayList<Section>();

		// Keep only sections that still have content once VC items are dropped
		for(Section mSection : mList) {
		
			if(!mSection.getmContents().isEmpty()){
				List<Content> mContents = new ArrayList<Content>();
				// Local name that hides the field inside this block; here it is the section's own
				// contents.
				List<Content> mList = mSection.getmContents();
				
				for(Content content: mList){
					// Calling equals on the constant keeps an item with a null plType instead of
					// throwing. Example: items of types A, VC and B leave A and B, while a section
					// holding only VC items is dropped.
					if(!PLType.VC.getName().equals(content.getPlType())){
						mContents.add(content);
					}
				}
				
				if(!mContents.isEmpty()){
					mSection.setContents(mContents);
					mSections.add(mSection);
				}
			}
		}
		mList = mSections;
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (qName.equals("Section")) {
			mItem = new Section();
			// Attributes are read here because SAX supplies them only with startElement.
			parseSectionAttributes(attributes);
		} else if (qName.equals("Content")) {
			mContent = new Content();
		}
	}

	private void parseSectionAttributes(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			String mlocal = attributes.getLocalName(i);

			// Attributes not listed here are ignored, and a missing attribute leaves its field
			// unset.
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
		} else if (localName.equals("Content")) {
			// Adds the item to the section opened most recently, so Content elements are expected
			// inside a Section.
			mItem.mContents.add(mContent);
		} else if (localName.equals("ContentId")) {
			mContent.contentId = sb.toString();
		} else if (localName.equals("ContentType")) {
			mContent.contentType = sb.toString();
		} else if (localName.equals("ContentTitle")) {
			mContent.contentTitle = sb.toString();
		} else if (localName.equals("MobileThumbnail")) {
			mContent.thumbnailURL = sb.toString();
		} else if (localName.equals("Rating")) {
			mContent.rating = sb.toString();
		} else if (localName.equals("Views")) {
			mContent.views = sb.toString();
		} else if (localName.equals("TitleUrl")) {
			// The TitleUrl text is stored in albumName.
			mContent.albumName = sb.toString();
		} else if (localName.equals("ContentTypeCode")) {
			// ContentTypeCode feeds plType, which the VC filter in endDocument checks.
			mContent.plType = sb.toString();
		} else if (localName.equals("ContentShortDesc")) {
			mContent.contentShortDesc = sb.toString();

		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may deliver one text node in several chunks, so they are appended.
		sb.append(ch, start, length);
	}

	@Override
	public List<Section> getParseObject() {
		return mList;
	}

}
