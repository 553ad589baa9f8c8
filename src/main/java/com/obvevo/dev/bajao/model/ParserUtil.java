/*
 * Turns server responses into profile objects. parse and signIn decode the raw string, build a
 * JSONObject and hand it to a private helper that reads resultdesc, resultcode and the
 * dollar-separated tokenvalue. parse also records a successful sign-in in Pref and reports the
 * outcome to a Handler, with message 0 for success and 1 for failure. parseProfileResponse maps a
 * flat JSON object onto UserProfile. Every method is static, and the private constructor stops
 * instances from being made.
 */
package com.obvevo.dev.bajao.model;

import android.os.Handler;

import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

import java.net.URLDecoder;

import org.json.JSONObject;

public class ParserUtil {

	private ParserUtil() {

	}

	public static final Profile parse(final String xml, String signedby,
			Handler handler) {
		Profile mProfile = null;
		try {

			// URLDecoder turns %XX escapes and '+' into characters. A malformed escape or invalid
			// JSON throws, the catch below swallows it, and the method returns null without
			// sending any message to the handler.
			String response = URLDecoder.decode(xml, "UTF-8");

			JSONObject object = new JSONObject(response);

			mProfile = parseResponse(object, signedby, handler);
		} catch (Exception e) {
		}
		return mProfile;
	}

	private static Profile parseResponse(JSONObject response, String signby,
			Handler mHandler) {
		if (response == null) {
			return null;
		}
		Profile mProfile = new Profile();
		try {
			mProfile.status = response.getString("resultdesc");
			mProfile.resultCode = response.getString("resultcode");

			// Both success and an existing email count as a sign-in, compared without case, so
			// "SUCCESS" passes as well.
			if (mProfile.status.equalsIgnoreCase("success")
					|| mProfile.status
							.equalsIgnoreCase("EmailId already exists.")) {

				String res = response.getString("tokenvalue");

				// The token value is a "$"-separated record of the user's profile fields
				String arr[] = Util.split(res, "$");
				// The token must split into at least ten parts. Otherwise the exception is caught,
				// the profile keeps only status and resultCode, and the handler gets message 1.
				String EMAIL = arr[0];
				String FIRST_NAME = arr[1];
				String LAST_NAME = arr[2];
				String GENDER = arr[3];
				String COUNTRY = arr[4];
				String USERID = arr[6];
				String DOB = arr[7];
				String PROFILE_IMG = arr[8];
				String TKN_DATE = arr[9];

				mProfile.email = EMAIL;
				mProfile.firstName = FIRST_NAME;
				mProfile.lastName = LAST_NAME;
				mProfile.country = COUNTRY;
				mProfile.gender = GENDER;
				mProfile.dateofBirth = DOB;
				mProfile.tokenDate = TKN_DATE;
				mProfile.thumb = PROFILE_IMG;

			}
			// Read outside the branch, so a failure response without tokenvalue throws here and
			// reaches the catch, which still sends message 1 exactly once; the whole unsplit token
			// is what gets stored.
			mProfile.token = response.getString("tokenvalue");
			if (!mProfile.status.equalsIgnoreCase("Success")
					&& !mProfile.status
							.equalsIgnoreCase("EmailId already exists.")) {
				mHandler.sendEmptyMessage(1);
			} else {
				String EMAIL = mProfile.email;
				String USER_FULLNAME = mProfile.firstName;
				String LASTNAME = mProfile.lastName;
				String PROFILE_IMAGE = mProfile.thumb;
				String FB_GENDER = mProfile.gender;
				String FB_DOB = mProfile.dateofBirth;
				String FULL_NAME = mProfile.getFullName();
				// Every Pref.set call runs before message 0 is sent, and failure statuses write no
				// preferences.
				Pref.set(PrefType.SignInResult, true);
				Pref.set(PrefType.EMAIL, EMAIL);
				Pref.set(PrefType.PROFILE_IMAGE, PROFILE_IMAGE);
				Pref.set(PrefType.BIRTHDATE, FB_DOB);
				Pref.set(PrefType.FB_GENDER, FB_GENDER);
				Pref.set(PrefType.SIGNED_BY, signby);
				Pref.set(PrefType.FULL_NAME, FULL_NAME);
				mHandler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			// a missing key or a short token is a failure the caller must hear of
			mHandler.sendEmptyMessage(1);
		}
		return mProfile;
	}

	public static final UserProfile parseProfileResponse(final String xml) {

		UserProfile profile = null;
		try {
			String response = URLDecoder.decode(xml, "UTF-8");

			JSONObject jsonObject = new JSONObject(response);

			// Each key is read with getString, which throws JSONException when the key is absent,
			// so one absent key makes the whole result null rather than a partly filled
			// UserProfile.
			profile = new UserProfile();
			profile.userid = jsonObject.getString("userid");
			profile.balance = jsonObject.getString("balance");
			profile.firstname = jsonObject.getString("firstname");
			profile.lastname = jsonObject.getString("lastname");
			profile.gender = jsonObject.getString("gender");
			profile.dob = jsonObject.getString("dob");
			profile.interests = jsonObject.getString("interests");
			profile.maritialstatus = jsonObject.getString("maritialstatus");
			profile.msisdn = jsonObject.getString("msisdn");
			profile.address = jsonObject.getString("address");
			profile.city = jsonObject.getString("city");
			profile.zipcode = jsonObject.getString("zipcode");
			profile.website = jsonObject.getString("website");
			profile.country = jsonObject.getString("country");
			profile.userlanguage = jsonObject.getString("userlanguage");
			profile.profilepicturepath = jsonObject
					.getString("profilepicturepath");

		} catch (Exception e) {
			profile = null;
		}

		return profile;
	}

	public static void parseFacebookLogin(JSONObject object) {

	}

	public static final Profile signIn(String xml) {
		Profile mProfile = null;
		try {
			// Uses Util.decode instead of URLDecoder; its failures, like JSON errors, end in a
			// printed stack trace and a null result.
			String res = Util.decode(xml);

			JSONObject object = new JSONObject(res);

			mProfile = parseJsonObject(object);
		} catch (Exception e) {
			e.printStackTrace();
			mProfile = null;
		}
		return mProfile;
	}

	/**
	 * Reads the same fields as parseResponse but writes no preferences and sends no handler
	 * messages. Any exception is swallowed, so a short token or an absent key returns a Profile
	 * holding only the fields read before the failure.
	 */
	private static Profile parseJsonObject(JSONObject response) {
		if (response == null) {
			return null;
		}
		Profile mProfile = new Profile();
		try {
			mProfile.status = response.getString("resultdesc");
			mProfile.resultCode = response.getString("resultcode");
			if (mProfile.status.equalsIgnoreCase("success")
					|| mProfile.status
							.equalsIgnoreCase("EmailId already exists.")) {
				String res = response.getString("tokenvalue");
				String arr[] = Util.split(res, "$");

				String EMAIL = arr[0];
				String FIRST_NAME = arr[1];
				String LAST_NAME = arr[2];
				String GENDER = arr[3];
				String COUNTRY = arr[4];
				String USERID = arr[6];
				String DOB = arr[7];
				String PROFILE_IMG = arr[8];
				String TKN_DATE = arr[9];

				mProfile.email = EMAIL;
				mProfile.firstName = FIRST_NAME;
				mProfile.lastName = LAST_NAME;
				mProfile.country = COUNTRY;
				mProfile.gender = GENDER;
				mProfile.dateofBirth = DOB;
				mProfile.tokenDate = TKN_DATE;
				mProfile.thumb = PROFILE_IMG;
			}
			mProfile.token = response.getString("tokenvalue");
		} catch (Exception e) {
		}
		return mProfile;
	}

}
