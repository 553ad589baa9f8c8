/*
 * Runs the sign-in screen. Its buttons lead to four routes: a form login with an email or a
 * ten-digit phone number plus a password, a Facebook login that fetches the profile through the
 * Graph API, a Google sign-in handed off to MainActivity, and dialogs for a forgotten password and
 * OTP entry. Each login route ends in an HTTP call to the account service. The JSON reply goes
 * through parseFacebookeResponse, which posts the result text to LoginHandler for display, stores
 * profile fields in Pref on success and pops this fragment. It then opens the fragment named by
 * the redirection argument, if one was given.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.plus.model.people.Person;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.OnSignInListener;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.EnterOTPDialog;
import com.obvevo.dev.bajao.dialogs.ForgotPassFragment;
import com.obvevo.dev.bajao.enums.LoginType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.listeners.GoogleSignInListener;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.net.URLDecoder;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends Fragment implements View.OnClickListener,
		OnSignInListener {
	/**
	 * Created fresh on each Facebook button press and null until then, which is why
	 * onActivityResult checks it before forwarding results.
	 */
	private CallbackManager callbackManager;
	public static final String LOG_TAG = SignInFragment.class.getSimpleName();

	/**
	 * Argument key holding the name of the fragment to open once sign-in succeeds; onViewCreated
	 * copies it into redirection.
	 */
	public static final String EXTRA_REDIRECTION = "Redirection";
	/**
	 * Created with the fragment instance, so it uses the looper of the constructing thread. The
	 * parse method sends each reply's result description here, so the crouton is shown through the
	 * message queue.
	 */
	Handler mHandler = new LoginHandler();

	private static final int RESET_PASSWORD_DIALOG_ID = 101;
	private static final int FORGET_PASSWORD_DIALOG_ID = 102;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebookBtn : 
			 loginViaFacebook();
			 break;
			 
		case R.id.signup:
			((MainActivity) getActivity()).applyFragment(SignUpFragment.LOG_TAG);
			break;

		// MainActivity performs the Google sign-in and calls back with the Person and email. The
		// profile goes as query parameters to the registration_gmail service, with gender 1 sent
		// as female and any other value as male. The reply is then handled like the other logins,
		// with LoginType.GOOGLE.
		case R.id.gPlusButton:
			((MainActivity) getActivity())
					.signInViaGoogle(new GoogleSignInListener() {
						@Override
						public void onSignIn(Person mPerson, String email) {
							String mUrl = "http://account.portal.example/"
									+ "myact/ActionListener?portalid=7&servicename=registration_gmail"
									+ "&respmode=2&reqchannel=3&uregfrom=3"
									+ "&email="+ email
									+ "&fname="
									+ mPerson.getName().getGivenName()
									+ "&lname="
									+ mPerson.getName().getFamilyName()
									+ "&sex="
									+ (mPerson.getGender() == 1 ? "female"
											: "male") + "&dob="
									+ "&country=&pwd=&fbtokenid=NA\u200b"
									+ Util.getPhoneData(getActivity());

							HttpTask.makeRequest("GET", mUrl, null,
									new HttpTaskListener() {

										@Override
										public void onError(
												VolleyError mVolleyError) {
											Util.showCrouton(mVolleyError);
										}

										@Override
										public void onComplete(
												NetworkResponse mNetworkResponse) {
											// Any decoding or JSON failure is only printed, so a
											// malformed reply leaves the user on this screen with
											// no message.
											try {
												String decode = URLDecoder
														.decode(new String(
																mNetworkResponse.data),
																"UTF-8");
												JSONObject jsonObject = new JSONObject(
														decode);
												parseFacebookeResponse(
														jsonObject,
														LoginType.GOOGLE);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									});

						}

					});

			break;

		case R.id.forgetPass:

			Tracker.trackEvent("Screen", "NA", "Forget Password");

			// Shown through the child fragment manager, so the dialog belongs to this fragment
			// rather than to the activity.
			ForgotPassFragment mForgotPassFragment = new ForgotPassFragment();
			mForgotPassFragment.show(getChildFragmentManager(),
					ForgotPassFragment.LOG_TAG);
			break;
			
		case R.id.enterOTPButton:
			// This button is only visible when a stored OTP exists; see the end of onViewCreated.
			EnterOTPDialog enterOTPDialog = new EnterOTPDialog((MainActivity) getActivity());
				enterOTPDialog.show();
			break;

		case R.id.login:
			login();
			// The keyboard is hidden after login() has run its checks, so any validation toast it
			// raised still appears.
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			break;

		default:
			break;
		}
	}

	/**
	 * Takes the Graph "me" object and reads the name, gender, id and email, caching them in Pref
	 * with UREGFORM set to "FB". It then calls the userregis service and passes the decoded reply
	 * to parseFacebookeResponse with LoginType.FACEBOOK. A null object does nothing.
	 */
	public void facebookCallback(JSONObject jo) {

		if (jo != null) {
			String fname = null;
			String lname = null;
			String email = null;
			String gender = null;
			String fbid = null;

			// Keys are read in order, and the first missing one ends the block. For example, if
			// "gender" is absent, then gender, fbid and email stay null; those nulls are stored,
			// and "null" is concatenated into the URL.
			try {
				fname = jo.getString("first_name");
				lname = jo.getString("last_name");
				gender = jo.getString("gender");
				fbid = jo.getString("id");
				email = jo.getString("email");

			} catch (JSONException e) {
			}
			String userType = "FB";
			Pref.set(PrefType.FACEBOOK_ID, fbid);// FACEBOOK_ID
			Pref.set(PrefType.FB_EMAIL, email);
			Pref.set(PrefType.EMAIL, email);// SignIn Email
			Pref.set(PrefType.FULL_NAME, fname + " " + lname);
			Pref.set(PrefType.FB_FNAME, fname);// FB_FNAME
			Pref.set(PrefType.FB_GENDER, gender);// gender
			Pref.set(PrefType.FB_LNAME, lname);// LastName
			Pref.set(PrefType.UREGFORM, userType);// UREGFORM

			String userData = "&email=" + email + "&fname=" + fname + "&lname="
					+ lname + "&sex=" + gender + "&country=&pwd=";

			String finalurl = "http://account.portal.example/"
					+ "myact/ActionListener?portalid=2&servicename=userregis&respmode=2&reqchannel=3&uregfrom=2"
					+ userData + Util.getPhoneData(getActivity());

			HttpTask.makeRequest("GET", finalurl, null,
					new HttpTaskListener() {

						@Override
						public void onError(
								com.android.volley.error.VolleyError error) {
							// Every Volley error on this path is reported as the no-internet
							// message, whatever its cause.
							UiUtil.showCrouton(getActivity(),
									R.string.no_internet);
						}

						@Override
						public void onComplete(NetworkResponse response) {
							String decode = Util.decode(new String(response.data));
							try {
								JSONObject mJsonObject = new JSONObject(decode);
								parseFacebookeResponse(mJsonObject,
										LoginType.FACEBOOK);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} 
	}

	/**
	 * Registers a new callback on the shared LoginManager, then starts a login that asks for
	 * public_profile and email read permissions. The SDK reports the outcome through
	 * onActivityResult, which forwards it to callbackManager. On success, an asynchronous Graph
	 * request for "me" feeds facebookCallback; cancel and error are only logged.
	 */
	private void loginViaFacebook() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {

						AccessToken accessToken = loginResult.getAccessToken();

						GraphRequest mRequest = new GraphRequest(accessToken,
								"me", null, HttpMethod.GET,
								new GraphRequest.Callback() {
									public void onCompleted(GraphResponse res) {

										Log.e(res.toString());
										if (res != null) {
											facebookCallback(res.getJSONObject());
										}
									}
								});
						mRequest.executeAsync();
					}

					@Override
					public void onCancel() {
						Log.d("onCancel");
					}

					@Override
					public void onError(FacebookException error) {
						Log.d("onError: " + error.toString());
					}
				});

		LoginManager.getInstance().logInWithReadPermissions(this,
				Arrays.asList("public_profile", "email"));
	}

	/**
	 * The user must fill in either the email or the phone field. The email has to match
	 * Patterns.EMAIL_ADDRESS, and the phone must be exactly ten digits. Trimming only removes
	 * outer spaces, so "98765 43210" fails the digits-only check. The password must be non-empty
	 * after trimming.
	 */
	private void login() {
		String strUserID = getEmailAdd().getText().toString().trim();
		String strPhoneNumber = getPhoneNumber().getText().toString().trim();
		String strUserPassword = getPassword().getText().toString().trim();

		if (strUserID.length() == 0 && strPhoneNumber.length() == 0) {
			Toast.makeText(getActivity(), R.string.EnterEmailAddressORPhone,
					Toast.LENGTH_LONG).show();
		} else {
			// If both fields hold text, neither branch runs and no format check applies; the phone
			// number then wins when the user id is built below.
			if (strUserID.length() > 0 && strPhoneNumber.length() == 0) {
				if (!Patterns.EMAIL_ADDRESS.matcher(strUserID).matches()) {
					Toast.makeText(getActivity(),
							R.string.EnterCorrectEmail, Toast.LENGTH_LONG)
							.show();
					return;
				}
			} else if (strUserID.length() == 0 && strPhoneNumber.length() > 0) {
				if (!strPhoneNumber.matches("[0-9]+")) {
					Toast.makeText(getActivity(), R.string.EnterCorrectPhoneNumber,
							Toast.LENGTH_LONG).show();
					return;
				}
				if (strPhoneNumber.length() != 10) {
					Toast.makeText(getActivity(),
							R.string.Enter10DigitsPhoneNumber,
							Toast.LENGTH_LONG).show();
					return;
				}
			}
			if (strUserPassword.equals("")) {
				Toast.makeText(getActivity(), R.string.EnterPassword,
						Toast.LENGTH_LONG).show();
			} else {
				// The remember flag is saved before the connectivity check, so it is stored even
				// when offline. The untrimmed field text is kept so that onViewCreated can prefill
				// it later.
				Pref.set(PrefType.REMEMBER_LOGIN, getRemember().isChecked());
				if (getRemember().isChecked()) {
					Pref.set(PrefType.REMEMBER_EMAIL, getEmailAdd().getText()
							.toString());
					Pref.set(PrefType.REMEMBER_PASSWORD, getPassword()
							.getText().toString());
				}

				if (Util.CheckInternet(getActivity())) {
					// A phone number becomes a user id by appending the service's domain suffix;
					// otherwise the trimmed email is used.
					String userID = new String();
					if (strPhoneNumber.length() > 0)
						userID = strPhoneNumber + "@portal.example";
					else if (strUserID.length() > 0)
						userID = strUserID;

					// The user id is encoded so special characters cannot alter the query; the
					// password goes, encoded, in the body of a POST, not in the URL
					String url = "http://account.portal.example/myact/ActionListener?portalid=2&servicename=login"
							+ "&userid="
							+ Uri.encode(userID)
							+ "&respmode=2&reqchannel=3";
					// Declared final so the anonymous request subclass below can read it in
					// getBody.
					final String password = "pwd=" + Uri.encode(strUserPassword);


					// Tagged with LOG_TAG so that onDestroy can cancel this request if the
					// fragment goes away before the reply arrives.
					RequestManager.addToRequestQueue(new StringRequest(Request.Method.POST, url,
							new Response.Listener<String>() {

								@Override
								public void onResponse(String response) {
									try {
										// The reply is URL-decoded before JSON parsing, the same
										// as on the social login routes.
										String decode = URLDecoder.decode(
												response, "UTF-8");
										JSONObject jsonObject = new JSONObject(
												decode);
										parseFacebookeResponse(jsonObject,
												LoginType.BISCOOT);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// Network errors here are only logged, and the user sees no
									// message.
									Log.e(error.getMessage(),
											error.fillInStackTrace());
								}
							}) {
						// The encoded "pwd=" pair is sent as the raw POST body.
						@Override
						public byte[] getBody() {
							return password.getBytes();
						}
					}, LOG_TAG);

				} else {
					Util.showMsgBoxOffline(getActivity());
				}
			}
		}

	}

	// Parese the response
	private void parseFacebookeResponse(JSONObject response,
			LoginType loginType) {
		// Shared by all three login routes. It always posts resultdesc to mHandler first. On
		// status "success" or resultcode "-1", it splits tokenvalue on "$" and reads fields by
		// position; for example, index 0 is the email and index 8 is the image URL that is later
		// stored as PROFILE_IMAGE. Result code "1" or "-1" counts as signed in.
		SD sd = new SD();
		if (response != null) {
			try {
				sd.status = response.getString("resultdesc");
				sd.resultCode = response.getString("resultcode");
				Message message = new Message();

				message.obj = sd.status;
				mHandler.sendMessage(message);
				if (sd.status.equalsIgnoreCase("success")
						|| sd.resultCode.equalsIgnoreCase("-1")) {
					// If the array from Util.split has fewer than ten entries, an index read
					// throws, and the catch at the end stops all processing: nothing is stored and
					// no navigation happens.
					String[] split = Util.split(
							response.getString("tokenvalue"), "$");

					String mailId = split[0];
					String firstName = split[1];
					String lastName = split[2];
					String gender = split[3];
					String country = split[4];
					String imgUrl = split[6];
					String dateofBirth = split[7];
					String activityImageUrl = split[8];
					String appDate = split[9];

					sd.tokenEmail = mailId;
					sd.tokenFirstName = firstName;
					sd.tokenLastName = lastName;
					sd.country = country;
					sd.gender = gender;
					sd.dateofBirth = dateofBirth;
					sd.tokenDate = appDate;
					sd.activityImageUrl = activityImageUrl;

				}
				sd.LOGIN_TOKEN = response.getString("tokenvalue");

				// With code "1" but a status other than success, the SD token fields stay null;
				// Pref then receives nulls and completeName becomes "null null".
				if (sd.resultCode.equalsIgnoreCase("1")
						|| sd.resultCode.equalsIgnoreCase("-1")) {

					Tracker.trackEvent("Click", "Login Via  "
							+ loginType.getType(), new String[] { "Login",
							sd.tokenEmail });

					String tokenEmail = sd.tokenEmail;
					String firstName = sd.tokenFirstName;
					String lastName = sd.tokenLastName;
					String ImageUrl = sd.activityImageUrl;
					String gender = sd.gender;
					String activitydateofBirth = sd.dateofBirth;

					String completeName = firstName + " " + lastName;
					Pref.set(PrefType.SignInResult, true);
					Pref.set(PrefType.EMAIL, tokenEmail);
					Pref.set(PrefType.PROFILE_IMAGE, ImageUrl);
					Pref.set(PrefType.BIRTHDATE, activitydateofBirth);
					Pref.set(PrefType.FB_GENDER, gender);
					Pref.set(PrefType.SIGNED_BY, loginType.getType());
					Pref.set(PrefType.FULL_NAME, completeName);

					// Hides the keyboard from whichever view has focus before leaving the screen;
					// with no focused view there is nothing to hide.
					View view = getActivity().getCurrentFocus();
					if (view != null) {
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(
								view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					navigateToRedirectPage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows the posted result text as a crouton, except that the server text "EmailId already
	 * exists." is shown as "SUCCESS". msg.obj comes from getString, so it is non-null here.
	 */
	private class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.toString().equalsIgnoreCase("EmailId already exists.")){
				UiUtil.showCrouton(getActivity(), "SUCCESS");
			}
			else{
			UiUtil.showCrouton(getActivity(), (String) msg.obj);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Mutable holder for one parsed reply; any field not present in the reply, or not reached
	 * before an exception, stays null.
	 */
	private class SD {
		public String status;
		public String resultCode;
		public String activityImageUrl;
		public String country;
		public String dateofBirth;
		public String gender;
		public String LOGIN_TOKEN;
		public String tokenDate;
		public String tokenEmail;
		public String tokenFirstName;
		public String tokenLastName;
	}

	private void parseBiscootResponse(JSONObject response) {
		try {
			if (response != null) {
				SD sd = new SD();
				sd.status = response.getString("resultdesc");
				sd.resultCode = response.getString("resultcode");

				Message message = new Message();
				message.obj = sd.status;
				mHandler.sendMessage(message);

				if (sd.status.equalsIgnoreCase("Success")
						|| sd.status.equalsIgnoreCase("EmailId already exists.")) {

					Pref.set(PrefType.SignInResult, true);
					Pref.set(PrefType.EMAIL, getEmailAdd().getText().toString());
					Pref.set(PrefType.SIGNED_BY, LoginType.BISCOOT.getType());

					Tracker.trackEvent("Click", "Login Submit Portal",
							new String[] { "Login",
									getEmailAdd().getText().toString() });

					if (getRemember().isChecked()) {
						Pref.set(PrefType.REMEMBER_EMAIL, getEmailAdd()
								.getText().toString());
						Pref.set(PrefType.REMEMBER_PASSWORD, getPassword()
								.getText().toString());
					} else {
						Pref.remove(PrefType.REMEMBER_EMAIL);
						Pref.remove(PrefType.REMEMBER_PASSWORD);
					}

					navigateToRedirectPage();
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Pops this fragment off the back stack. If a redirection name is set, it asks MainActivity to
	 * apply that fragment 300 ms later through a new Handler. The activity is captured before the
	 * pop so that the delayed runnable does not depend on getActivity().
	 */
	private void navigateToRedirectPage() {
		final MainActivity mainActivity = (MainActivity) getActivity();
		Handler mHandler = new Handler();
		getFragmentManager().popBackStack();
		if (!TextUtils.isEmpty(redirection)) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mainActivity.applyFragment(redirection);
				}
			}, 300);
		}
	}

	/**
	 * Fragment name taken from the EXTRA_REDIRECTION argument; null or empty means only returning
	 * to the previous screen.
	 */
	String redirection;

	/**
	 * These getters look the widget up on every call, so they need getView() to be non-null,
	 * meaning between onCreateView and onDestroyView.
	 */
	private EditText getEmailAdd() {
		return (EditText) getView().findViewById(R.id.emailAddress);
	}

	private EditText getPassword() {
		return (EditText) getView().findViewById(R.id.password);
	}

	private CheckBox getRemember() {
		return (CheckBox) getView().findViewById(R.id.rememberMeCheckbox);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // Forwards activity results to the Facebook SDK, which delivers the login outcome to the
	  // callback registered in loginViaFacebook.
	  if(callbackManager!=null){
	   callbackManager.onActivityResult(requestCode, resultCode, data);
	  }
	}	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout params on the root are not resolved against
		// the container.
		return inflater.inflate(R.layout.sign_in, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without arguments, redirection stays null and a successful login only pops this screen.
		if (getArguments() != null) {
			redirection = getArguments().getString(EXTRA_REDIRECTION);
		}

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		UiUtil.setSubtitle(getActivity(), view.getContext().getString(
				R.string.title_sign_in));

		view.findViewById(R.id.gPlusButton).setOnClickListener(this);
		view.findViewById(R.id.signup).setOnClickListener(this);
		view.findViewById(R.id.facebookBtn).setOnClickListener(this);
		view.findViewById(R.id.forgetPass).setOnClickListener(this);
		view.findViewById(R.id.login).setOnClickListener(this);
		view.findViewById(R.id.enterOTPButton).setOnClickListener(this);
		UiUtil.setActionBarNavigation(getActivity(), true);

		boolean rememberMe = Pref.getBoolean(getActivity(),
				PrefType.REMEMBER_LOGIN);

		// Together with the phone watcher, this keeps the email and phone fields exclusive: a
		// non-empty value in one clears the other. Clearing a field to empty does not trigger the
		// other watcher's clear, so the two don't bounce back and forth.
		getEmailAdd().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if ((getPhoneNumber() != null) && (s.length() > 0))
					getPhoneNumber().setText("");
			}
		});

		getPhoneNumber().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if ((getEmailAdd() != null) && (s.length() > 0))
					getEmailAdd().setText("");
			}

		});

		// Restores the remembered email and password only when the remember flag was saved as true
		// by a previous login() call.
		getRemember().setChecked(rememberMe);
		if (rememberMe) {
			getEmailAdd().setText(Pref.getString(PrefType.REMEMBER_EMAIL, ""));
			getPassword().setText(
					Pref.getString(PrefType.REMEMBER_PASSWORD, ""));
		}
		
		Pref.getString(PrefType.OTP);
		// The OTP button is shown only when Pref holds a non-empty OTP value.
		if (Pref.getString(PrefType.OTP) != null
				&& !Pref.getString(PrefType.OTP).equals("")) {

			view.findViewById(R.id.enterOTPButton).setVisibility(View.VISIBLE);
			

		} else {
			
			view.findViewById(R.id.enterOTPButton).setVisibility(View.GONE);
		}
		Tracker.trackEvent("Screen", "NA", "Login");
	}

	private EditText getPhoneNumber() {
		return (EditText) getView().findViewById(R.id.phoneNumber);
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests tagged with LOG_TAG, as the form login request in login() is.
		RequestManager.cancelPendingRequests(LOG_TAG);
		super.onDestroy();
	}

	/**
	 * Both OnSignInListener callbacks are empty; the Google result reaches this fragment through
	 * the GoogleSignInListener passed in onClick instead.
	 */
	@Override
	public void onSignIn(String by, Person mPerson) {

	}

	@Override
	public void onSignOut() {

	}
}
