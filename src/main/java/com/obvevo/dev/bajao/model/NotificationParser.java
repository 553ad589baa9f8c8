/*
 * Builds a list of Notification objects from SAX events. characters fills a StringBuilder, a
 * closing field tag passes that text to the matching setter on the current Notification, and a
 * closing Notification tag adds that object to the list that getParseObject returns. Start and end
 * tags both clear the buffer, so each value is only the text inside its own element.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NotificationParser extends XmlSaxParser<List<Notification>> {
	private List<Notification> mList;
	private Notification mContent;
	private StringBuilder sb;

	public NotificationParser() {
		sb = new StringBuilder();
		mList = new ArrayList<Notification>();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Gives field tags outside any Notification element an object to write to instead of a
		// null reference; this placeholder is added only if a Notification end tag arrives before
		// the next Notification start.
		mContent = new Notification();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (localName.equals("Notification")) {
			mContent = new Notification();
		}

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Names are compared whole, so NotifyTo and NotifyToUID, or NotifyBy and NotifyByUID,
		// never match each other's branch, and the order of the tests does not matter.
		if (localName.equals("Notification")) {
			mList.add(mContent);
		} else if (localName.equals("NotifyToUID")) {
			mContent.setNotifyToUID(sb.toString());
		} else if (localName.equals("NotifyToName")) {
			mContent.setNotifyToName(sb.toString());
		} else if (localName.equals("isread")) {
			mContent.setIsread(sb.toString());
		} else if (localName.equals("NotifyOn")) {
			mContent.setNotifyOn(sb.toString());
		} else if (localName.equals("ACTID")) {
			mContent.setACTID(sb.toString());
		} else if (localName.equals("NotifyTo")) {
			mContent.setNotifyTo(sb.toString());
		} else if (localName.equals("NotifyByName")) {
			mContent.setNotifyByName(sb.toString());
		} else if (localName.equals("NotifyText")) {
			mContent.setNotifyText(sb.toString());
		} else if (localName.equals("NotifyBy")) {
			mContent.setNotifyBy(sb.toString());
		} else if (localName.equals("NotifyByUID")) {
			mContent.setNotifyByUID(sb.toString());
		}
		sb.setLength(0);
	}

	@Override
	public List<Notification> getParseObject() {
		return mList;
	}

}
