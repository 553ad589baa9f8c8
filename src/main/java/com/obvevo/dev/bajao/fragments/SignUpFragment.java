/*
 * Collects sign-up details, checks them on the device and registers the account with the account
 * service, by email address or by phone number. onViewCreated wires the buttons and two text
 * watchers. A submit click runs signUp, which checks the fields in a fixed order and sends a POST
 * through HttpTask only when every check passes; its listener parses the XML reply, stores the
 * email, phone number and OTP in Pref and opens EnterOTPDialog. facebookCallback is a separate
 * path that stores a Facebook profile and queues a registration request through RequestManager
 * under LOG_TAG, which onDestroy cancels.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.androidquery.callback.AjaxStatus;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.EnterOTPDialog;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ParserUtil;
import com.obvevo.dev.bajao.model.Profile;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends Fragment implements View.OnClickListener {


    /**
     * Tag for requests queued through RequestManager; onDestroy cancels every pending request
     * carrying it.
     */
    public static final String LOG_TAG = SignUpFragment.class.getSimpleName();
    /**
     * Shown while the registration POST is in flight; both HttpTask callbacks dismiss it if it is
     * still showing.
     */
    ProgressDialog pd;

    String EnterCorrectEmail = "Please enter correct email address to continue.";

    private ImageView facebook;


    String EnterCorrectPhoneNumber = "Please enter correct phone number to continue.";

    String EnterPassword = "Please enter password to continue.";

    String EnterPasswordMismatch = "Entered password is mismatched.";

    String EnterEmailAddress = "Please enter email address to continue.";

    String EnterPhoneNumber = "Please enter phone number to continue.";

    String EnterDisplayName = "Please enter Display name to continue.";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_up, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UiUtil.setSubtitle(getActivity(), "Sign Up");
        facebook = (ImageView) view.findViewById(R.id.facebook);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        view.findViewById(R.id.submitBtn).setOnClickListener(this);
        facebook.setOnClickListener(this);
        view.findViewById(R.id.infoTerms).setOnClickListener(this);

        // Email and phone number are mutually exclusive: typing in one clears the other
        getEmailId().addTextChangedListener(new TextWatcher() {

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
                // Only a non-empty edit clears the other field. So when the phone watcher sets the
                // email to "", the email watcher sees length 0 and does not clear the phone number
                // in turn, which keeps the two watchers from undoing each other.
                if (s.length() > 0)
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
                if (s.length() > 0)
                    getEmailId().setText("");
            }
        });


    }

    @Override
    public void onDestroy() {
        // Cancels the requests queued under LOG_TAG before the fragment goes away.
        RequestManager.cancelPendingRequests(LOG_TAG);
        super.onDestroy();
    }

    private EditText getEmailId() {
        // These lookups go through getView(), so they may only be called while the fragment's view
        // exists, that is, after onCreateView and before the view is destroyed.
        return (EditText) getView().findViewById(R.id.emailId);
    }

    private EditText getPhoneNumber() {
        return (EditText) getView().findViewById(R.id.phoneNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cancelBtn:
                finish();
                break;
            
            case R.id.submitBtn:
                signUp();
                break;
            case R.id.infoTerms:
            	// The terms label toggles the checkbox. If the box was unchecked, the terms dialog
            	// is shown and the box is then checked. If it was checked, it is simply unchecked
            	// and no dialog opens.
            	boolean istermsRead = getTemrsChk().isChecked();
                if (!istermsRead) {
                    TermsAndConditionFragment fragment = TermsAndConditionFragment.create("http://www.musicapp.example/d2c/app_tnc.html",
                            "MusicApp Terms & Conditions");
                    fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    fragment.show(getChildFragmentManager(), "terms");
                }
               getTemrsChk().setChecked(istermsRead ? false : true);
            	break;

        }

    }

    /**
     * These are fields, not locals, because the HttpTask listener reads them after signUp has
     * returned; each call to signUp overwrites them.
     */
    String strPhoneNumber;
    String email;

    /**
     * Contact errors are shown as a Toast and end the method at once. Every later check sets msg
     * instead; the first failure wins, and msg is shown as a crouton at the end. The request is
     * built only when no check fails.
     */
    private void signUp() {
        String strUserID = getEmailId().getText().toString().trim();
        strPhoneNumber = getPhoneNumber().getText().toString().trim();
        String strUserPass = getPassword().getText().toString().trim();
        String strUserRePass = getRePass().getText().toString().trim();
        String strUserfirstName = getFirstName().getText().toString().trim();

        String strUserlastName = getLastName().getText().toString().trim();


        String msg = null;

        // When both contact fields are empty, the else branch is skipped, so no other check runs
        // and nothing is sent.
        if (strUserID.length() == 0 && strPhoneNumber.length() == 0) {
            Toast.makeText(getActivity(), R.string.EnterEmailAddressORPhone, Toast.LENGTH_LONG).show();
        } else {
            if (strUserID.length() > 0 && strPhoneNumber.length() == 0) {
                if (!Patterns.EMAIL_ADDRESS.matcher(strUserID).matches()) {
                    Toast.makeText(getActivity(), EnterCorrectEmail, Toast.LENGTH_LONG).show();
                    return;
                }
            } else if (strUserID.length() == 0 && strPhoneNumber.length() > 0) {
                // A phone number must be all digits and then exactly 10 of them. For example,
                // "98765 43210" fails the digit pattern because of the inner space (trim only
                // strips the ends). "123456789" passes the pattern but has 9 digits, so it gets
                // the 10-digit message.
                if (!strPhoneNumber.matches("[0-9]+")) {
                    Toast.makeText(getActivity(), R.string.EnterCorrectPhoneNumber, Toast.LENGTH_LONG).show();
                    return;
                } else if (strPhoneNumber.length() != 10) {
                    Toast.makeText(getActivity(), R.string.Enter10DigitsPhoneNumber, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // The checks run in this order: first name, last name, password present, password
            // strength (Util.isValidPassword, with its message from
            // Util.getPasswordValidationMessage), confirmation equal, first name different from
            // password, terms checked.
            if (strUserfirstName.equals("")) {
                msg = EnterDisplayName;
            } else if (strUserlastName.equals("")) {
                msg = EnterDisplayName;
            } else if (strUserPass.equals(""))
                msg = EnterPassword;
            else if (!Util.isValidPassword(strUserPass)) {
                msg = Util.getPasswordValidationMessage(strUserPass);
            } else if (!strUserRePass.equals(strUserPass)) {
                msg = EnterPasswordMismatch;
            } else if (strUserfirstName.equals("")) {
                msg = EnterDisplayName;
            } else if (strUserlastName.equals("")) {
                msg = EnterDisplayName;
            } else if (strUserfirstName.equals(strUserPass)) {
                msg = getString(R.string.msg_password_different_from_username);
            } else if (!getTemrsChk().isChecked()) {
                msg = "Please select terms and conditions.";
            } else {
                pd = ProgressDialog.show(getActivity(), null, "Connecting...");
                String url = new String();
                email = new String();
                if (strPhoneNumber.length() > 0) {
                    email = strPhoneNumber + "@musicapp.example";
                    url = "http://account.musicapp.example/myact/ActionListener?portalid=7&servicename=registration_mobile&respmode=1&reqchannel=3&uregfrom=4&" +
                            "email="+email + "&fname=" + Util.encode(strUserfirstName) + "&lname=" + Util.encode(strUserlastName) + "&msisdn=" + strPhoneNumber + "&sex=&dob=&country=&apikey=YOUR_API_KEY&registerVia=MusicApp-Android";
                } else if (strUserID.length() > 0) {
                    email = strUserID;
                    url = "http://account.musicapp.example/myact/ActionListener?portalid=7&servicename=userregis&respmode=1&reqchannel=3&uregfrom=1&" +
                            "email="+ strUserID + "&fname=" + Util.encode(strUserfirstName) + "&lname=" + Util.encode(strUserlastName) + "&sex=&dob=&country=&apikey=YOUR_API_KEY&registerVia=MusicApp-Android";
                }
                new HttpTask().setHttpTaskListener(new HttpTaskListener() {

                    public void onComplete(NetworkResponse mNetworkResponse) {
                        if (pd != null) {
                            if (pd.isShowing())
                                pd.dismiss();
                        }
                        // The response bytes are turned into a string with the platform default
                        // charset before XML parsing.
                        String data = new String(mNetworkResponse.data);


                        ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
                        try {
                            // The parser fills mParser with the code, result text and OTP. A parse
                            // failure lands in the catch below, after the progress dialog has
                            // already been dismissed, so nothing is stored.
                            Xml.parse(data, mParser);
                            UiUtil.showCrouton(getActivity(), mParser.getResult());
                            if (mParser.getOTP_value() != null && !mParser.getOTP_value().equals("")) {
                            }
                            // With code "1", the contact details and OTP are saved for
                            // EnterOTPDialog, which needs the host to be MainActivity. A failed
                            // cast is caught below. The screen is then popped with a back press.
                            if ("1".equals(mParser.getCode())) {
                                Pref.set(PrefType.EMAIL, email);
                                Pref.set(PrefType.PHONE_NUMBER, strPhoneNumber.toString());
                                Pref.set(PrefType.OTP, mParser.getOTP_value());
                                EnterOTPDialog enterOTPDialog = new EnterOTPDialog((MainActivity) getActivity());
                                enterOTPDialog.show();
                                Tracker.trackEvent("Screen", "NA", new String[]{"Registration", strUserID});

                                // Logs the identifier used for this registration, phone number
                                // first.
                                if (strPhoneNumber.length() > 0) {
                                    Tracker.trackEvent("Screen", "NA", new String[]{"Registration", strPhoneNumber});
                                } else if (strUserID.length() > 0) {
                                    Tracker.trackEvent("Screen", "NA", new String[]{"Registration", strUserID});
                                }
                                getActivity().onBackPressed();
                            } else if ("-1".equals(mParser.getCode())) {
                                Pref.set(PrefType.PHONE_NUMBER, strPhoneNumber.toString());
                                getActivity().onBackPressed();
                            }
                            UiUtil.showCrouton(getActivity(), mParser.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError mVolleyError) {
                        if (pd != null) {
                            if (pd.isShowing())
                                pd.dismiss();
                        }
                        UiUtil.showCrouton(getActivity(), mVolleyError);

                    }


                }).execute("POST", url, "pwd=" + Util.encode(strUserPass)); // the password goes in the body, not in the URL
            }

            // When the request was sent, msg is still null, so no crouton appears here.
            if (!TextUtils.isEmpty(msg)) {
                UiUtil.showCrouton(getActivity(), msg);
            }
        }
    }

    private EditText getFirstName() {
        return (EditText) getView().findViewById(R.id.firstName);
    }

    private EditText getLastName() {
        return (EditText) getView().findViewById(R.id.lastName);
    }

    private EditText getPassword() {
        return (EditText) getView().findViewById(R.id.password);
    }

    private EditText getRePass() {
        return (EditText) getView().findViewById(R.id.rePass);
    }

    ;

    private CheckBox getTemrsChk() {
        return (CheckBox) getView().findViewById(R.id.temrsChk);
    }

    ;


    /**
     * Leaves this screen by sending a back press to the host activity, not by finishing the
     * activity.
     */
    private void finish() {
        getActivity().onBackPressed();
    }


    /**
     * Does nothing when json is null. The status argument is not read.
     */
    public void facebookCallback(String url, JSONObject json, AjaxStatus status) {
        if (json != null) {
            String fname = null, lname = null, email = null, gender = null, fbid = null;

            try {
                fname = json.getString("first_name");
                lname = json.getString("last_name");
                email = json.optString("email");
                gender = json.optString("gender");
                fbid = json.getString("id");
            } catch (JSONException e) {
                // a missing name or id stays null; a missing email or gender, often absent, is
                // empty and does not stop the fields after it being read
            }
            String userType = "FB";
            // Values are stored even when they are null. If first_name is missing, getString
            // throws before lname is read, so FULL_NAME becomes "null null".
            Pref.set(PrefType.FACEBOOK_ID, fbid);
            Pref.set(PrefType.FB_EMAIL, email);
            Pref.set(PrefType.EMAIL, email);
            Pref.set(PrefType.FULL_NAME, fname + " " + lname);
            Pref.set(PrefType.FB_FNAME, fname);
            Pref.set(PrefType.FB_GENDER, gender);
            Pref.set(PrefType.FB_LNAME, lname);
            // "FB" records that this registration came from Facebook.
            Pref.set(PrefType.UREGFORM, userType);
            // The names, email and gender are URL-encoded, the password is sent empty, and
            // Util.getPhoneData is appended as extra query text.
            String userData = "&email=" + Util.encode(email) + "&fname=" + Util.encode(fname)
                    + "&lname=" + Util.encode(lname) + "&sex=" + Util.encode(gender) + "&country=&pwd=";
            String finalurl = "http://account.musicapp.example/myact/ActionListener?portalid=2&servicename=userregis&respmode=2&reqchannel=3&uregfrom=2" + userData + Util.getPhoneData(getActivity());
            // The error listener is null, so a failed request shows nothing and the screen stays
            // open.
            StringRequest jsonRequest = new StringRequest(finalurl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {


                    // When ParserUtil.signIn returns null, nothing happens. Otherwise only the
                    // exact status "Success" stores the sign-in state, and any other status still
                    // closes the screen.
                    Profile mProfile = ParserUtil.signIn(response);
                    if (mProfile != null) {
                        if (mProfile.getStatus().equals("Success")) {
                            UiUtil.showCrouton(getActivity(), getString(R.string.REGISTARTIONSUCCESSMSG));
                            Pref.set(PrefType.SignInResult, true);
                            Pref.set(PrefType.EMAIL, mProfile.getEmail());
                            Pref.set(PrefType.SIGNED_BY, "FACEBOOK");
                        } else if (mProfile.getStatus().equals("EmailId already exists.")) {

                            UiUtil.showCrouton(getActivity(), getString(R.string.msg_email_already_exist));

                        }
                        getActivity().onBackPressed();


                    }
                }

            }, null);
            RequestManager.addToRequestQueue(jsonRequest, LOG_TAG);
        }

    }


}
