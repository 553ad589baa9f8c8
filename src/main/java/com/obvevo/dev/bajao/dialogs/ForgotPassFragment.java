/*
 * Lets a user recover a password by email or by a 10-digit phone number, shown as a
 * DialogFragment. The two fields exclude each other: text typed in one clears the other. doSubmit
 * checks the input and the connection, then takes one of two paths. An email goes through a Volley
 * StringRequest queued in RequestManager under LOG_TAG, whose response is URL-decoded and read as
 * JSON. A phone number goes through HttpTask, whose XML reply is read by
 * ServerCodeDescriptionParser. onDestroy cancels requests tagged LOG_TAG, which covers the email
 * path.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.net.URLDecoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Also used as the RequestManager tag, so pending email requests can be cancelled.
     */
    public static final String LOG_TAG = ForgotPassFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window lets the layout's own background show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a null root, the layout_ attributes on the layout's top view are ignored.
        return inflater.inflate(R.layout.forgot_pass, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.submitBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelBtn).setOnClickListener(this);
        // A non-empty email clears the phone field. That clear fires the phone watcher with length
        // 0, which changes nothing, so the two watchers do not loop.
        getEmailId().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    getPhoneNumber().setText("");
            }
        });
        getPhoneNumber().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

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
        // Cancels pending tagged requests before the fragment goes, so their listeners do not run
        // against a destroyed fragment.
        RequestManager.cancelPendingRequests(LOG_TAG);
        super.onDestroy();
    }

    /**
     * Looks the field up through getView each time, so it works only while the fragment's view
     * exists.
     */
    private EditText getEmailId() {
        return (EditText) getView().findViewById(R.id.emailId);
    }


    private EditText getPhoneNumber() {
        return (EditText) getView().findViewById(R.id.phoneNumber);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // onCreateDialog runs before onCreateView, so the title feature is removed before any
        // content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
            case R.id.submitBtn:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        final String email = getEmailId().getText().toString().trim();
        String strPhoneNumber = getPhoneNumber().getText().toString().trim();

        String phoneEmail = new String();

        // Both fields empty stops here with a prompt, and nothing is sent.
        if (email.length() == 0 && strPhoneNumber.length() == 0) {
            UiUtil.showCrouton(getActivity(), R.string.EnterEmailAddressORPhone);
        }
        else {
            // If both fields are non-empty, neither check runs and the email branch below is used.
            if (email.length() > 0 && strPhoneNumber.length() == 0) {
                if (!validEmail(email)) {
                    UiUtil.showCrouton(getActivity(), R.string.EnterCorrectEmail);
                    return;
                }
            } else if (email.length() == 0 && strPhoneNumber.length() > 0) {

                // The digit check runs before the length check. For example, "98765abcde" fails as
                // not a number, while "12345" passes it and fails on length.
                if (!strPhoneNumber.matches("[0-9]+")) {
                    Toast.makeText(getActivity(), R.string.EnterCorrectPhoneNumber,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                if (strPhoneNumber.length() != 10) {
                    Toast.makeText(getActivity(), R.string.Enter10DigitsPhoneNumber,
                            Toast.LENGTH_LONG).show();
                    return;
                } else {
                    phoneEmail = strPhoneNumber + "@musicservice.example";
                }

            }
            // With no connection, only the offline message is shown.
            if (Util.CheckInternet(getActivity())) {
                String strUrl = null;
                // The email branch takes priority whenever the email field has text.
                if (email.length() > 0) {
                    strUrl = "http://account.musicservice.example/myact/ActionListener?portalid=7&servicename=" +
                            "forgotpass&respmode=2&reqchannel=3&userid=" + email;

                    // The progress dialog is closed in both the success and error listeners.
                    final ProgressDialog pd = ProgressDialog.show(getActivity(), null, "Please wait while loading...");
                    if (email.length() > 0) {
                        RequestManager.addToRequestQueue(new StringRequest(Request.Method.POST, strUrl,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            if (pd != null && pd.isShowing())
                                                pd.dismiss();
                                            // The body is URL-decoded as UTF-8 before JSON
                                            // parsing. Any failure, including a missing key, is
                                            // only printed.
                                            String s = URLDecoder.decode(response
                                                    .toString(), "UTF-8");
                                            JSONObject mJsonObject = new JSONObject(s);
                                            parseJsonObject(mJsonObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        if (pd != null && pd.isShowing())
                                            pd.dismiss();
                                        UiUtil.showCrouton(getActivity(), error);
                                    }
                                }
                        ), LOG_TAG);
                    }
                } else if(strPhoneNumber.length()>0) {
                    // Same service and parameter layout as the OTP requests, using the
                    // forgetmobilepwd service name.
                    strUrl = "http://account.musicservice.example/myact/ActionListener" + "?" +
                            "portalid=" + 7 + "&" +
                            "servicename=forgetmobilepwd&" +
                            "userid=" + strPhoneNumber + "@musicservice.example&" +
                            "respmode=1&" +
                            "reqchannel=3&" +
                            "msisdn=" + strPhoneNumber;

                    HttpTask mHttpTask = new HttpTask().setHttpTaskListener(new HttpTaskListener() {
                        @Override
                        public void onComplete(NetworkResponse mNetworkResponse) {
                            String result = new String(mNetworkResponse.data);
                            ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
                            try {
                                Xml.parse(result, mParser);

                                // Code "1" shows the server text and closes the fragment; other
                                // codes show the text and keep it open for a retry.
                                if ("1".equals(mParser.getCode())) {
                                    UiUtil.showCrouton(getActivity(), mParser.getResult());
                                    dismiss();
                                } else {
                                    UiUtil.showCrouton(getActivity(), mParser.getResult());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError mVolleyError) {

                        }
                    });
                    mHttpTask.execute("POST", strUrl);

                }
            } else
                Util.showMsgBoxOffline(getActivity());

        }
    }

    /**
     * Uses the platform's EMAIL_ADDRESS pattern, which must match the whole trimmed string.
     */
    private boolean validEmail(String email) {
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(email).matches();
    }

    /**
     * getString throws JSONException when resultdesc or resultcode is missing; the exception
     * reaches the caller's catch.
     */
    private void parseJsonObject(JSONObject jsonObj) throws JSONException {
        if (jsonObj != null) {
            String resultDesc = jsonObj.getString("resultdesc");


            String resultcode = jsonObj.getString("resultcode");

            // On success a fixed message replaces the server's resultdesc; any other code shows
            // resultdesc and leaves the dialog open.
            if (resultcode.equals("1")) {
                dismiss();
                UiUtil.showCrouton(getActivity(), "Your password has been sent to your registered Email address.");
            } else {
                UiUtil.showCrouton(getActivity(), resultDesc);
            }
        }
    }
}
