/*
 * Shows the signed-in user's profile, fetched as text from a profile service keyed by the stored
 * email. onViewCreated binds the text views and calls retryNetworkRequest, which queues a Volley
 * StringRequest tagged with LOG_TAG so cancelAllNetworkRequest can drop it. The fragment passes
 * itself as both the response listener and the error listener. onResponse parses the text into a
 * UserProfile, fills the fields, turns coded interest and marital values into labels, and starts a
 * picture download. A profile that is missing or empty sends the user back. The edit button passes
 * the parsed profile to EditProfileFragment through MainActivity.
 */
package com.obvevo.dev.bajao.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.request.StringRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.ImageDownloader;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ParserUtil;
import com.obvevo.dev.bajao.model.UserProfile;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

public class MyProfileFragment extends BaseFragment implements
		View.OnClickListener, Response.Listener<String> {
	public static final String LOG_TAG = MyProfileFragment.class
			.getSimpleName();

	private ImageView imageLogo;

	private FontTextView textView2, textView3, gender, birthday, integestedIn,
			relationshipStatus, mobilePhone, address, zip, email, website,
			country, languages;

	private ImageDownloader mImageDownloader;
	private UserProfile userProfile;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Sent once per fragment creation, so recreating the view (for example, when returning
		// from the back stack) does not log it again.
		Tracker.trackEvent("Screen", "NA", "My Profile");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLogo = (ImageView) view.findViewById(R.id.imageLogo);
		view.findViewById(R.id.edit_Profile_btn).setOnClickListener(this);
		textView2 = (FontTextView) view.findViewById(R.id.textView2);
		textView3 = (FontTextView) view.findViewById(R.id.textView3);
		gender = (FontTextView) view.findViewById(R.id.gender);
		birthday = (FontTextView) view.findViewById(R.id.birthday);
		integestedIn = (FontTextView) view.findViewById(R.id.integestedIn);

		relationshipStatus = (FontTextView) view
				.findViewById(R.id.relationshipStatus);
		mobilePhone = (FontTextView) view.findViewById(R.id.mobilePhone);

		address = (FontTextView) view.findViewById(R.id.address);

		zip = (FontTextView) view.findViewById(R.id.zip);

		email = (FontTextView) view.findViewById(R.id.email);
		website = (FontTextView) view.findViewById(R.id.website);

		country = (FontTextView) view.findViewById(R.id.country);
		languages = (FontTextView) view.findViewById(R.id.languages);

		UiUtil.setSubtitle(getActivity(), "My Profile");

		// Runs on every view creation, so the profile is fetched again each time the view is
		// rebuilt.
		retryNetworkRequest();
	}

	@Override
	public void onDestroyView() {
		// Stops a picture download that onResponse may have started. The field is null if no
		// response with a picture path has arrived yet.
		if (mImageDownloader != null) {
			mImageDownloader.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	protected void cancelAllNetworkRequest() {
		// Cancels everything queued under LOG_TAG, which matches the tag used in
		// retryNetworkRequest.
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		// The email is URI-encoded so characters such as "@" and "+" survive as a query value. The
		// time parameter makes each URL different, and caching is switched off below, so each load
		// asks the server again.
		String url = "http://account.musicservice.example/myact/ActionListener?"
				+ "portalid=2&servicename=actgetuserprofile&respmode=2&reqchannel=3&"
				+ "userid="
				+ Uri.encode(Pref.getString(PrefType.EMAIL))
				+ "&apikey=YOUR_API_KEY&"
				+ "time=" + System.currentTimeMillis();

		StringRequest req = new StringRequest(url, this, this);
		req.setShouldCache(false);
		RequestManager.addToRequestQueue(req, LOG_TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_profile, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.cancelBtn:
			getActivity().onBackPressed();
			break;

		// userProfile stays null until a usable response arrives, so tapping edit before then
		// passes null to createFragment.
		case R.id.edit_Profile_btn:
			((MainActivity) getActivity())
					.applyFragment(EditProfileFragment.createFragment(userProfile));
			break;
		}
	}

	@Override
	public void onResponse(String response) {
		// A null response changes nothing, leaving the screen in its loading state.
		if (response != null) {
			userProfile = ParserUtil.parseProfileResponse(response);
			// A null or empty parsed profile makes onBackPressed leave this screen instead of
			// showing blank fields.
			if (userProfile != null && !userProfile.isEmpty()) {
				showResponseRecieved();
				integestedIn.setText(getIntrestedIn(userProfile.getInterests()));
				relationshipStatus.setText(getMariedStatus(userProfile
						.getMaritialstatus()));
				mobilePhone.setText(userProfile.getMobileNumber());
				zip.setText(userProfile.getZipcode());
				email.setText(userProfile.getUserid());
				website.setText(userProfile.getWebsite());
				languages.setText(userProfile.getUserlanguage());
				address.setText(userProfile.getAddress());
				textView2.setText(userProfile.getFirstname() + " "
						+ userProfile.getLastname());
				textView3.setText(userProfile.getCity() + " "
						+ userProfile.getCountry());
				gender.setText(Util.toCamelCase(userProfile.getGender()));
				birthday.setText(Util.formatDate(userProfile.getDob()));
				country.setText(userProfile.getCountry());

				if (!TextUtils.isEmpty(userProfile.getProfilepicturepath())) {
					String url = userProfile.getProfilepicturepath();
					// The image is fetched at the requested 500 by 500 size. Its URL is also saved
					// under PROFILE_IMAGE for other screens.
					mImageDownloader = new ImageDownloader(imageLogo, null,
							getActivity(), 500, 500, true);
					mImageDownloader.execute(url);
					Pref.setString(getActivity(), PrefType.PROFILE_IMAGE, url);
				}
				// Asks the activity to rebuild its options menu now that profile data and the
				// picture URL are set.
				getActivity().supportInvalidateOptionsMenu();
			} else {
				getActivity().onBackPressed();
			}
		}

	}

	/**
	 * Compares whole strings, so only "0", "1" and the exact text "0,1" get a label. Any other
	 * value, such as "1,0", shows "None".
	 */
	private String getIntrestedIn(String intrest) {
		String displayText;
		switch (intrest) {
		case "0":
			displayText = "Women";
			break;
		case "1":
			displayText = "Men";
			break;
		case "0,1":
			displayText = "Men & Women";
			break;
		default:
			displayText = "None";
			break;
		}
		return displayText;
	}

	/**
	 * Maps the numeric code to a label. For example, "4" gives "Married", while "0" or any code
	 * outside 1–9 stays "Not Available".
	 */
	private String getMariedStatus(String maritialstatus) {
		String displayValue = "Not Available";
		/*
		 * 1:Single 2:In a Relationship 3:Engaged 4:Married 5:It's complicated
		 * 6:In an Open Relationship 7:Widowed 8:Separated 9:Divorced
		 */
		switch (maritialstatus) {
		case "0":
			displayValue = "Not Available";
			break;
		case "1":
			displayValue = "Single";
			break;
		case "2":
			displayValue = "In a Relationship";
			break;
		case "3":
			displayValue = "Engaged";
			break;
		case "4":
			displayValue = "Married";
			break;
		case "5":
			displayValue = "It's Complicated";
			break;
		case "6":
			displayValue = "In an Open Relationship";
			break;
		case "7":
			displayValue = "Widowed";
			break;
		case "8":
			displayValue = "Separated";
			break;
		case "9":
			displayValue = "Divorced";
			break;

		}
		return displayValue;

	}
}
