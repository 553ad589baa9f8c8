/*
 * Reads a server status reply from element attributes only. The result element supplies code,
 * desc, userid and msg, and an otp element supplies val; both are matched by qualified name
 * regardless of case. The getters return the last values seen.
 */
package com.obvevo.dev.bajao.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ServerCodeDescriptionParser extends DefaultHandler {

	private StringBuffer sb = new StringBuffer();

	private String result = "", code = "", userid = "", msg = "";
	private String value="";

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if ("result".equalsIgnoreCase(qName)) {
			// getValue returns null for an absent attribute, which replaces the empty-string
			// default.
			code = attributes.getValue("code");
			result = attributes.getValue("desc");
			userid = attributes.getValue("userid");
			msg = attributes.getValue("msg");
		}
		
		if("otp".equalsIgnoreCase(qName)) {
			
			value=attributes.getValue("val");
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		sb.append(ch, start, length);
	}

	public String getResponse() {
		return result;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Returns the same desc value as getResponse.
	 */
	public String getResult() {
		return result;
	}

	public String getUserID() {
		return userid;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getOTP_value() {
		return value;
	}

}
