/*
 * Lets the user confirm a one-time password (OTP) held in Pref, or ask for a new one, and shows
 * itself on construction. Submit first compares the typed code with the OTP currently stored in
 * Pref, and only on a match calls the otpauth service. On server code "1" the dialog clears the
 * stored OTP, records a signed-in state and the login type, clears the activity's back stack and
 * closes. Resend calls the resendotp service and overwrites the stored OTP with the value from the
 * response. Because checkOTP reads Pref on every submit, a resent code takes effect without
 * reopening the dialog.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.LoginType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;

public class EnterOTPDialog extends Dialog implements View.OnClickListener {
    private final MainActivity mActivity;
    private LoadingDialog loadingDialog;
    private EditText editTextName;
    private TextView resendButton;
    private Handler mHandler;
    private String recievedCodeOTP;
    /**
     * Read once at construction and used only by the resend request.
     */
    private String phoneNumber;

    public EnterOTPDialog(MainActivity activity) {
        super(activity);
        mActivity = activity;
        recievedCodeOTP = Pref.getString(PrefType.OTP);
        phoneNumber = Pref.getString(PrefType.PHONE_NUMBER);
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
    }


    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.enter_otp);
        mHandler = new Handler();
        editTextName = (EditText) findViewById(R.id.playListName);
        resendButton = (TextView) findViewById(R.id.resendButton);
        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        resendButton.setOnClickListener(this);
        show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                // Cancel leaves the stored OTP in place, so it can still be checked later.
                UiUtil.showCrouton(mActivity, "You can enter OTP anytime on SignIn screen.");
                dismiss();
                break;

            case R.id.submitBtn:
                checkOTP();
                break;

            case R.id.resendButton:
                // The userid is the phone number with a fixed domain suffix, and values are
                // concatenated without URL encoding.
                String resendOTP =
                        "http://account.musicservice.example/myact/ActionListener" + "?" +
                                "portalid=" + 7 + "&" +
                                "servicename=resendotp&" +
                                "userid=" + phoneNumber + "@musicservice.example&" +
                                "respmode=1&" +
                                "reqchannel=3&" +
                                "msisdn=" + phoneNumber;

                HttpTask mHttpTask = new HttpTask().setHttpTaskListener(new HttpTaskListener() {
                    @Override
                    public void onComplete(NetworkResponse mNetworkResponse) {
                        String result = new String(mNetworkResponse.data);
                        ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
                        try {
                            Xml.parse(result, mParser);
                            // The new OTP is stored before the result is shown. If parsing fails,
                            // the earlier OTP stays in Pref.
                            Pref.set(PrefType.OTP, mParser.getOTP_value());
                            UiUtil.showCrouton(mActivity, mParser.getResult());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError mVolleyError) {
                        UiUtil.showCrouton(mActivity, mVolleyError);
                    }
                });
                mHttpTask.execute("POST", resendOTP);
                break;
        }
    }

    private void checkOTP() {
        // The typed text is not trimmed, so surrounding spaces make the comparison fail.
        String otp = editTextName.getText().toString();

        String pref = Pref.getString(PrefType.OTP);
        // This local check gates the network call: a mismatch only shows a message and sends
        // nothing.
        if (otp.equals(Pref.getString(PrefType.OTP))) {
            String otpAuthURL = "http://account.musicservice.example/myact/ActionListener" + "?" +
                    "portalid=" + 7 + "&" +
                    "servicename=otpauth&" +
                    "userid=" + Pref.getString(PrefType.PHONE_NUMBER) + "@musicservice.example&" +
                    "respmode=1&" +
                    "reqchannel=3&" +
                    "msisdn=" + Pref.getString(PrefType.PHONE_NUMBER) + "&" +
                    "otp=" + otp;
            HttpTask mHttpTask = new HttpTask().setHttpTaskListener(new HttpTaskListener() {
                @Override
                public void onComplete(NetworkResponse mNetworkResponse) {
                    String result = new String(mNetworkResponse.data);
                    ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
                    try {
                        Xml.parse(result, mParser);
                        // Only code "1" counts as success. Any other code shows the server text
                        // and keeps the dialog open for another try.
                        if ("1".equals(mParser.getCode())) {
                            // Clearing the stored OTP means the same code cannot pass the local
                            // check again.
                            Pref.set(PrefType.OTP, "");
                            Pref.set(PrefType.SignInResult, true);
                            Pref.set(PrefType.SIGNED_BY, LoginType.BISCOOT_MOBILE.getType());
                            UiUtil.showCrouton(mActivity, mParser.getResult());
                            // The back stack is cleared before dismiss, so the user does not
                            // return to screens from before sign-in.
                            mActivity.clearBackStack();
                            dismiss();
                        } else {
                            UiUtil.showCrouton(mActivity, mParser.getResult());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError mVolleyError) {

                }
            });
            mHttpTask.execute("POST", otpAuthURL);
        } else {
            UiUtil.showCrouton(mActivity, "You have entered wrong OTP");
        }
    }
}
