/*
 * Checks a '#'-separated ticket against an expected content id and an arithmetic checksum, and
 * records the response code and content id it read so the getters can return them.
 */
package com.obvevo.activation;

import java.util.Vector;

public class Validator {

	private String resCode;
	private String contentID;

	
	/**
	 * Returns true only when the ticket has at least three fields, the first is OK, the third
	 * equals epid and the second passes validateChecksum. Any exception, such as a null ticket or
	 * epid, yields false, and the fields keep whatever the last call managed to read.
	 */
	public boolean valdate(String ticket,String epid) {
		boolean isValid = false;
		try {
			String tickets[] = split(ticket, '#');
			if (tickets.length >= 3) {
				resCode = tickets[0];
				if (resCode != null && resCode.equals("OK")) {
					contentID = tickets[2];
					if (epid.equals(contentID)) {
						isValid = validateChecksum(tickets[1]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isValid;
	}

	private boolean validateChecksum(String chksum) {
		boolean isValid = false;
		try {
			// The first 25 characters are five 5-digit numbers p1 to p5, and the rest must equal
			// |p2+p4+p5-p1-p3|. For example, 00001000020000300004000057 gives |2+4+5-1-3| = 7 and
			// passes. Non-digits make parseInt throw, which gives false.
			if (chksum.length() >= 26) {
				int portion1 = Integer.parseInt(chksum.substring(0, 5));
				int portion2 = Integer.parseInt(chksum.substring(5, 10));
				int portion3 = Integer.parseInt(chksum.substring(10, 15));
				int portion4 = Integer.parseInt(chksum.substring(15, 20));
				int portion5 = Integer.parseInt(chksum.substring(20, 25));
				int checksum = Integer.parseInt(chksum.substring(25, chksum.length()));
				int sumvalidator = Math.abs(portion2 + portion4 + portion5 - portion1 - portion3);
				if (sumvalidator == checksum) {
					isValid = true;
				}
			}
		} catch (Exception e) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Keeps empty fields between adjacent separators (a##b gives a, empty, b) but drops a trailing
	 * empty one. Empty input returns null, which makes valdate fail through its catch.
	 */
	private static String[] split(String stringToSplit, char splitBy) {
		Vector<String> vector = new Vector<String>();
		StringBuffer stringBuffer = new StringBuffer();
		boolean found = false;
		for (int i = 0; i < stringToSplit.length(); i++) {
			if (stringToSplit.charAt(i) == splitBy) {
				vector.addElement(stringBuffer.toString());
				stringBuffer.setLength(0);
				found = false;
			} else {
				stringBuffer.append(stringToSplit.charAt(i));
				found = true;
			}
		}
		if (found) {
			vector.addElement(stringBuffer.toString());
		}
		String[] stringSplitArray = new String[vector.size()];
		if (vector.size() == 0) {
			stringSplitArray = null;
		} else {
			vector.copyInto(stringSplitArray);
		}
		return stringSplitArray;
	}

	public String getResCode() {
		return resCode;
	}

	public String getContentID() {
		return contentID;
	}



}
