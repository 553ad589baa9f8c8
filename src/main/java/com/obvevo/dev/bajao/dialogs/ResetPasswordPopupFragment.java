/*
 * Shows a title-less dialog with a transparent background that changes the password of the account
 * whose email is stored in preferences. Pressing OK runs doChangePassword, which reads the three
 * password fields and checks them in a fixed order, stopping at the first failure with a crouton
 * message. Only when every check passes and the network check succeeds does it show a progress
 * dialog and queue a Volley POST. The email goes in the URL query, while the old and new passwords
 * go URL-encoded in the body. A reply is URL-decoded, parsed as JSON and its result description
 * shown before the dialog closes; on an error the dialog stays open.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPopupFragment extends DialogFragment implements View.OnClickListener {
	private final static String LOG_TAG = ResetPasswordPopupFragment.class.getSimpleName();
	/**
	 * Set just before the request is queued; both callbacks dismiss it only if it is still
	 * showing.
	 */
	ProgressDialog pd;
	private FontTextView title;
	private FontTextView txtEmail;
	String EnterPassword = "Enter password to continue.";
	String EnterPasswordnew = "Enter new password.";
	String EnterPasswordMismatch = "Entered password is mismatched.";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		return inflater.inflate(R.layout.reset_password_popup, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title = (FontTextView) view.findViewById(R.id.title);
		txtEmail = (FontTextView) view.findViewById(R.id.txtEmail);
		view.findViewById(R.id.okBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		// If the stored email is empty, txtEmail keeps the layout's own text, and doChangePassword
		// sends that text as the userid.
		String email = Pref.getString(PrefType.EMAIL);
		if(!TextUtils.isEmpty(email)) {
			txtEmail.setText(email);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	/**
	 * These getters look the field up again on every call, so they only work while getView() is
	 * non-null, i.e. after onViewCreated.
	 */
	private EditText getOldPassword() {
		return (EditText) getView().findViewById(R.id.oldPassword);
	}
	
	private EditText getNewPassword() {
		return (EditText) getView().findViewById(R.id.newPassword);
	}
	
	private EditText getRetypePassword() {
		return (EditText) getView().findViewById(R.id.retypePassword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dismiss();
			break;

		case R.id.okBtn:
			doChangePassword();
			break;

		default:
			break;
		}
	}

	private void doChangePassword() {
		String emailIdStr = txtEmail.getText().toString();
		// Passwords are trimmed but the email is not, so " abc " and "abc" count as the same
		// password.
		String oldPassStr = getOldPassword().getText().toString().trim();
		String newPassStr = getNewPassword().getText().toString().trim();
		String reTypeStr = getRetypePassword().getText().toString().trim();
	
		// The first failing check wins: with old "x", new "Ab1" and retype "Ab2" only the mismatch
		// message shows, and the password rules are never tested.
		if(TextUtils.isEmpty(oldPassStr)) {
			Util.showCrouton(getActivity(),EnterPassword);
		} else if(TextUtils.isEmpty(newPassStr)) {
			Util.showCrouton(getActivity(),EnterPasswordnew);
		} else if(!newPassStr.equals(reTypeStr)) {
			Util.showCrouton(getActivity(),EnterPasswordMismatch);
		} else if(!Util.isValidPassword(newPassStr)) {
			String msg = Util.getPasswordValidationMessage(newPassStr);
			Util.showCrouton(getActivity(), msg);
		} else if (Util.CheckInternet(getActivity())) {

			pd = ProgressDialog.show(getActivity(), null, "Connecting...");
			String urlParams = "&userid=" + Uri.encode(emailIdStr);
			// The passwords go in the request body, not in the URL.
			final String passwords = "opwd=" + Uri.encode(oldPassStr)
					+ "&npwd=" + Uri.encode(newPassStr);

			String url = "http://account.portal.example/myact/ActionListener?portalid=2&servicename=changepass&respmode=2&reqchannel=3"
					+ urlParams;
			// Uses the same tag that the request is queued under below.
			RequestManager.clearCache(LOG_TAG);

			StringRequest strReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							JSONObject jsonObject;
							try {
			
								// URLDecoder also turns '+' into a space. A decode or JSON failure
								// is only printed, and the dialog is still dismissed below.
								String decodedResponse = URLDecoder.decode(response, "UTF-8");
								jsonObject = new JSONObject(decodedResponse);
								parseJsonObject(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// parseJsonObject may already have dismissed the dialog; this also
							// closes it when parsing failed.
							dismiss();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (pd != null && pd.isShowing()) {
								pd.dismiss();
							}
							// No dismiss here, so the user can correct the fields and retry.
							Util.displayMessage(error);
						}
					}) {
				@Override
				public byte[] getBody() {
					// Replaces the body Volley would build, so only the two password fields are
					// sent; String.getBytes uses the platform default charset.
					return passwords.getBytes();
				}
			};
			RequestManager.addToRequestQueue(strReq, LOG_TAG);

		} else {
			Util.showCrouton(getActivity(), getString(
					R.string.no_network_connection_toast));
		}
	}

	private void parseJsonObject(JSONObject response) throws JSONException {
		if (response != null) {
			// A missing "resultdesc" or "resultcode" throws JSONException before any message
			// shows, and the onResponse catch handles it.
			String resultStatus = response.getString("resultdesc");
			response.getString("resultcode");
			UiUtil.showCrouton(getActivity(),resultStatus);
			dismiss();
		}
	}
}
