/*
 * Parses one user's follow data from XML into a single Follow object. The text of the user's child
 * elements fills the name, email and the two counts. The attributes of each Follower element fill
 * a Follow.Follower, which is added to a list at its end tag. The user end tag hands that list to
 * the Follow object, which getParseObject returns.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FollowItemParser extends XmlSaxParser<Follow> {
	/**
	 * Created once with the parser rather than per user element, and passed to the Follow at the
	 * user end tag.
	 */
	private List<Follow.Follower> mList = new ArrayList<Follow.Follower>();
	private Follow mItem;
	private Follow.Follower mFollower;
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Placeholder, so child tags that appear before a user start tag still have an object to
		// write into.
		mItem = new Follow();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Text before a start tag is only what stands between elements, such as indentation.
		sb.setLength(0);
		if (localName.equals("user")) {
			mItem = new Follow();
		} else if (localName.equals("Follower")) {
			mFollower = new Follow.Follower();
			// Follower data comes from attributes, which SAX supplies only with startElement.
			parseFollowerAttributes(attributes);
		}
	}

	private void parseFollowerAttributes(Attributes attributes) {
		for (int i = 0; i < attributes.getLength(); i++) {
			final String mlocal = attributes.getLocalName(i);

			// Attributes not listed here are ignored, and a missing one leaves its field unset.
			if (mlocal.equals("Uid")) {
				mFollower.setUid(attributes.getValue(i));
			} else if (mlocal.equals("Name")) {
				mFollower.setName( (attributes.getValue(i)));
			} else if (mlocal.equals("EmailID")) {
				mFollower.setEmailID( (attributes.getValue(i)));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("Follower")) {
			mList.add(mFollower);
		} else if (localName.equals("user")) {
			mItem.setFollowerList(mList);
		} else if (localName.equals("Name")) {
			mItem.setName((sb.toString()));
		} else if (localName.equals("EmailID")) {
			mItem.setEmailID((sb.toString()));
		} else if (localName.equals("FollowersCount")) {
			mItem.setFollowersCount((sb.toString()));
		} else if (localName.equals("FollowingCount")) {
			mItem.setFollowingCount((sb.toString()));
		}
		sb.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text may arrive in several chunks, so it is appended.
		sb.append(ch, start, length);
	}

	@Override
	public Follow getParseObject() {
		return mItem;
	}
}
