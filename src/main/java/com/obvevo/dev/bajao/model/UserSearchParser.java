/*
 * Collects UserSearchData records and a result code from a search reply, using attributes only.
 * Every start tag goes to the base class and then to parseAtrributes. That method turns a
 * userprofile element into a record appended to mSearchList and reads code and desc from a result
 * element, comparing element names without regard to case. Callers read mResultCode and desc
 * directly, and the list through getParseObject.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserSearchParser extends XmlSaxParser<List<UserSearchData>> {

	public String desc;
	/**
	 * Public and never cleared, so a reused parser keeps earlier records.
	 */
	public List<UserSearchData> mSearchList = new ArrayList<UserSearchData>();
	/**
	 * Stays -4 when no result element is seen, and becomes null if a result element has no code
	 * attribute.
	 */
	public String mResultCode = "-4";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		parseAtrributes(localName, attributes);
	}

	private void parseAtrributes(String localName, Attributes attributes) {

		if (localName.equalsIgnoreCase("userprofile")) {

			UserSearchData mUserSearchData = new UserSearchData();
			mUserSearchData.setAddress(attributes.getValue("address"));
			mUserSearchData.setBalance(attributes.getValue("balance"));
			mUserSearchData.setCity(attributes.getValue("city"));
			mUserSearchData.setCountry(attributes.getValue("country"));
			mUserSearchData.setDob(attributes.getValue("dob"));
			// Some XML attribute names differ from the setter names, such as firstname going to
			// setFname and zipcode to setZip; an absent attribute gives null.
			mUserSearchData.setFname(attributes.getValue("firstname"));
			mUserSearchData.setGender(attributes.getValue("gender"));
			mUserSearchData.setInterests(attributes.getValue("interests"));
			mUserSearchData.setLname(attributes.getValue("lastname"));
			mUserSearchData.setMaritalstatus(attributes
					.getValue("maritialstatus"));
			mUserSearchData.setMsisdn(attributes.getValue("msisdn"));
			mUserSearchData.setProfilePic(attributes
					.getValue("profilepicturepath"));
			mUserSearchData.setUserid(attributes.getValue("userid"));
			mUserSearchData.setUserlangage(attributes.getValue("userlanguage"));
			mUserSearchData.setUuid(attributes.getValue("uid"));
			mUserSearchData.setWebsite(attributes.getValue("website"));
			mUserSearchData.setZip(attributes.getValue("zipcode"));

			mSearchList.add(mUserSearchData);

		} else if (localName.equalsIgnoreCase("result")) {
			mResultCode = attributes.getValue("code");
			desc = attributes.getValue("desc");
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	@Override
	public List<UserSearchData> getParseObject() {
		return mSearchList;
	}
}
