/*
 * Builds a SearchProfile from a reply made of userprofile elements and a result element, reading
 * attributes only. Each userprofile start tag yields a UserProfile that is appended to mList. The
 * result start tag copies code and desc into profile and passes it mList itself, the same list
 * that later userprofile elements also go into. getParseObject returns profile.
 */
package com.obvevo.dev.bajao.model;

import com.android.volley.request.XmlSaxParser;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class UserProfileParser extends XmlSaxParser<SearchProfile> {

	private UserProfile mContent;
	private List<UserProfile> mList = new ArrayList<UserProfile>();
	/**
	 * Without a result element, nothing in this parser sets its code, description or list.
	 */
	private SearchProfile profile = new SearchProfile();

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("userprofile")) {
			mContent = new UserProfile();
			parseUserProfileAttributes(attributes);
			// Added at the start tag because nothing is read after it; end tags are not handled.
			mList.add(mContent);
			
		} else if (localName.equals("result")) {
		
			profile.setCode(attributes.getValue("code"));
			profile.setDesc(attributes.getValue("desc"));
			profile.setmUserProfiles(mList);
		}
		
	}

	private void parseUserProfileAttributes(Attributes attributes) {
	
		
		mContent.setUserid(attributes.getValue("userid"));
		mContent.setBalance(attributes.getValue("balance"));
		mContent.setFirstname(attributes.getValue("firstname"));
		mContent.setLastname(attributes.getValue("lastname"));
		mContent.setGender(attributes.getValue("gender"));
		mContent.setDob(attributes.getValue("dob"));
		mContent.setInterests(attributes.getValue("interests"));
		mContent.setMaritialstatus(attributes.getValue("maritialstatus"));
		mContent.setMsisdn(attributes.getValue("msisdn"));
		mContent.setAddress(attributes.getValue("address"));
		mContent.setCity(attributes.getValue("city"));
		mContent.setZipcode(attributes.getValue("zipcode"));
		mContent.setWebsite(attributes.getValue("website"));
		mContent.setCountry(attributes.getValue("country"));
		mContent.setUserlanguage(attributes.getValue("userlanguage"));
		mContent.setProfilepicturepath(attributes
				.getValue("profilepicturepath"));

	}

	@Override
	public SearchProfile getParseObject() {
		return profile;
	}

}
