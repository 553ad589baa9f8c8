/*
 * Turns each recentusers element into a RecentUsers object built only from that element's
 * attributes, and collects the objects in mList, which getParseObject returns. Element text is not
 * read, because characters is not overridden here and sb is only ever cleared.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RecentUserParser extends XmlSaxParser<List<RecentUsers>> {

	private RecentUsers item;
	/**
	 * Kept across documents, so a reused parser appends to it.
	 */
	private List<RecentUsers> mList = new ArrayList<RecentUsers>();
	private StringBuilder sb = new StringBuilder();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		item = new RecentUsers();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("recentusers")) {
			item = new RecentUsers();
			// A missing attribute yields null from getValue. If any setter throws, the stack trace
			// is printed and the remaining attributes are skipped, but the partly filled item is
			// still added when the element closes.
			try {
				item.setUid(attributes.getValue("uid"));
				item.setUserid(attributes.getValue("userid"));
				item.setBalance(attributes.getValue("balance"));
				item.setFirstname(attributes.getValue("firstname"));
				item.setLastname(attributes.getValue("lastname"));
				item.setGender(attributes.getValue("gender"));
				item.setDob(attributes.getValue("dob"));
				item.setInterests(attributes.getValue("interests"));
				item.setMaritialstatus(attributes.getValue("maritialstatus"));
				item.setMsisdn(attributes.getValue("msisdn"));
				item.setAddress(attributes.getValue("address"));
				item.setCity(attributes.getValue("city"));
				item.setZipcode(attributes.getValue("zipcode"));
				item.setWebsite(attributes.getValue("website"));
				item.setCountry(attributes.getValue("country"));
				item.setUserlanguage(attributes.getValue("userlanguage"));
				item.setProfilepicturepath(attributes
						.getValue("profilepicturepath"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("recentusers")) {
			mList.add(item);
			sb.setLength(0);
		}
	}

	@Override
	public List<RecentUsers> getParseObject() {
		return mList;
	}
}
