/*
 * Collects one or more comma-separated email addresses and sends an invitation by one of two
 * server calls, chosen by the type string given to the constructor. The constructor builds the
 * window from the shared dedicate_dialog layout, wires the buttons to onClick and hides the
 * personal-message field for the known types. onClick validates every address. It then either
 * posts an escaped XML body for the join-playlist type or queues a GET request carrying the
 * addresses for every other type. Results arrive asynchronously and are shown on the owning
 * activity, because the dialog is dismissed by then.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.C;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.Hashtable;

public class InviteFriendToJointPlaylistDialog extends Dialog implements
		android.view.View.OnClickListener, C {

	/**
	 * Chooses both the title text and which request onClick sends; it is compared with equals, so
	 * only an exact TYPE_INVITE_TO_JOIN_PLAYLIST selects the XML post.
	 */
	private final String type;

	Activity activity;

	Button sendMail_button, cancel_button;

	public static final String TYPE_INVITE_FRIEND = "Send Invitation to friends";

	public static final String LOG_TAG = InviteFriendToJointPlaylistDialog.class.getName();

	private String toEmailAddress;

	public static final String TYPE_INVITE_SOCIALISE= "NETWORK & SOCIALISE WITH MUSIC";
	
	public static final String TYPE_INVITE_TO_JOIN_PLAYLIST= "inviteToJoint";

	EditText input;

	Button getFacebookFriends;

	View v = null;
	FontTextView dialogTitle;

	String finalurl = null;

	/**
	 * Playlist identifier placed, escaped, in the PLID element of the join-playlist XML; the other
	 * request does not use it.
	 */
	String id;

	public InviteFriendToJointPlaylistDialog(Activity context,String id, String type) {
		super(context);

		this.activity = context;
		this.id=id;
		this.type = type;

		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dedicate_dialog);
		v = getWindow().getDecorView();
		v.setBackgroundResource(android.R.color.transparent);

		sendMail_button = (Button) findViewById(R.id.sendMail_button);

		cancel_button = (Button) findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(this);

		sendMail_button.setOnClickListener(this);

		input = (EditText) findViewById(R.id.input);
     	dialogTitle=(FontTextView) findViewById(R.id.dialogTitle);
     	// Only the friend-invite type gets its own title; every other type, including the
     	// socialise one, shows the TYPE_INVITE_TO_JOIN_PLAYLIST text.
     	dialogTitle.setText(type.equals(TYPE_INVITE_FRIEND)? TYPE_INVITE_FRIEND:TYPE_INVITE_TO_JOIN_PLAYLIST);
		getFacebookFriends = (Button) findViewById(R.id.getFacebookFriends);
		getFacebookFriends.setOnClickListener(this);

		// The socialise type matches ignoring case, the other two only exactly; a type matching
		// none of them keeps the message field visible, though onClick never reads it.
		if (type
				.equalsIgnoreCase(TYPE_INVITE_SOCIALISE)||type.equals(TYPE_INVITE_TO_JOIN_PLAYLIST)||type.equals(TYPE_INVITE_FRIEND))
			findViewById(R.id.personalMessageInput).setVisibility(View.GONE);

	}

	@Override
	public void onClick(View view) {

		if (view == sendMail_button) {

			String email = input.getText().toString();

			boolean shouldContinue = true;

			String[] s = email.split(",");

			// email id validation
			for (int i = 0; i < s.length; i++) {
				if (!Patterns.EMAIL_ADDRESS.matcher(s[i].trim()).matches()) {
					Toast.makeText(activity,
							"Please enter correct email address to continue.",
							Toast.LENGTH_LONG).show();
					shouldContinue = false;
					break;
				}
			}

			if (type.equals(TYPE_INVITE_TO_JOIN_PLAYLIST)) {

				
				if (shouldContinue) {
					
					String fullName = Util.encode((Pref.getString(activity,
							PrefType.FULL_NAME)));

					// The name is encoded and decoded again before escaping, and xmlText escapes
					// markup characters so a name or address containing < or & keeps the XML well
					// formed; the whole input, commas included, goes into JoinUser.
					String XMl = "<JoinPlaylist><PLID>" + xmlText(id) + "</PLID><invitedbyname>"
							+ xmlText(Util.decode(fullName)) + "</invitedbyname>"
							+ "<invitedbyemail>"
							+ xmlText(Pref.getString(activity, PrefType.EMAIL))
							+ "</invitedbyemail>" + "<JoinUser>" + xmlText(email)
							+ "</JoinUser><Grant>1</Grant></JoinPlaylist>";

					String generatedUrl = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/"
						        	+"xmlservice/inviteToJoinPlaylist?"
							        	+"JoinPlayListData"
								        	+"=" + Util.getPhoneData(activity);
					
					Hashtable<String, String> headers=new Hashtable<String, String>();
					
					headers.put("User-Agent", "Mozilla/5.0");
					headers.put("Accept-Language","en-US,en;q=0.5");
					headers.put("Content-Type","application/x-www-form-urlencoded");
					// The length is the byte count of the XML in the platform default charset, the
					// same encoding getBytes uses for the body.
					headers.put("Content-length", String.valueOf(XMl.getBytes().length));
					HttpTask.makeRequest("POST",
							generatedUrl,
							XMl,headers,new HttpTaskListener() {
								
								@Override
								public void onError(VolleyError mVolleyError) {
									Util.displayMessage(mVolleyError);						
								}
								
								@Override
								public void onComplete(NetworkResponse mNetworkResponse) {
								// The response bytes are parsed into a result object whose content
								// is shown as the message.
								ResultHTTPPostResponceParser mParser=new ResultHTTPPostResponceParser();
								Util.parse(mNetworkResponse.data, mParser);
									Util.displayMessage(mParser.getParseObject());
									
								}
							});
					
				}

				// This dismissal sits outside the validity check, so in this branch the dialog
				// also closes after an invalid-address toast.
				InviteFriendToJointPlaylistDialog.this.dismiss();

			} else {
	       // Here both the request and the dismissal depend on validity, so bad input leaves the
	       // dialog open for correction.
	       if (shouldContinue){
	   	   String inviteFrndUrl="http://account.musicportal.example/myact/ActionListener?" +
	   			"action=1&portalid=7&servicename=invitefriends" +
	   			"&reqchannel=3&respmode=2&purposeid=1" +
	   			"&userid=" +
	   			   Pref.getString(activity, PrefType.EMAIL) +
	   			"&username=" +
	   			    Util.encode(Pref.getString(activity, PrefType.FULL_NAME)) +
	   			"&playlistname=" +
	   			"&emailid=" +
	   			     email;
	     
	    	    inviteFrndUrl.trim();
				// The request is queued under LOG_TAG through RequestManager; the callbacks use
				// the activity, not the dialog, because the dialog is dismissed right after
				// queueing.
				RequestManager.addToRequestQueue(new StringRequest(inviteFrndUrl,new Response.Listener<String>() {
									@Override
										public void onResponse(String response) {
												// Only the exact body "1" counts as success;
												// anything else, including "1" with surrounding
												// whitespace, shows Failure.
												if (response.equals("1")) {
													UiUtil.showCrouton(activity,
															"Success");
												} else {
													UiUtil.showCrouton(activity,
															"Failure");

												}
									}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									UiUtil.showCrouton(activity, error);
								}
							}), LOG_TAG);


	    InviteFriendToJointPlaylistDialog.this.dismiss();
				}

			}

		} else if (view == cancel_button) {
			InviteFriendToJointPlaylistDialog.this.dismiss();
		} else if (view == getFacebookFriends) {

		}
	}

	/**
	 * Passes null through unchanged; otherwise TextUtils.htmlEncode escapes <, >, & and quote
	 * characters.
	 */
	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}
}
