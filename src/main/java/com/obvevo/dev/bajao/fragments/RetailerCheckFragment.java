/*
 * Shows a dialog that cannot be dismissed by cancelling, where a retailer enters a retailer ID
 * twice and a customer mobile number. Submit validates the fields, stores them in Pref, and sends
 * them URL-encoded through HttpTask.makeDirectRequest. The reply is parsed by
 * ServerCodeDescriptionParser, and a code of "1" marks the device as a retailer and closes the
 * dialog. Cancel finishes the whole hosting activity. While a request is in flight the submit
 * button stays disabled, and both callbacks enable it again.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.C;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

public class RetailerCheckFragment extends DialogFragment implements View.OnClickListener, C {

    /**
     * These constants are Pref keys. RetailerID first holds the typed ID, and the server's user ID
     * replaces it on success.
     */
    public static final String RetailerID = "RetailerID";
    public static final String confirmID = "confirmID";
    public static final String custmerMobile = "custmerMobile";
    /**
     * Pref boolean key that is set to true only when the server answers with code "1".
     */
    public static final String isRetailer = "isRetailer";

    Button btnSubmit,btnCancel;

EditText edtconfirmId,edtretailerId,edtcuMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With this, back presses and outside touches do not close the dialog, so the two buttons
        // are the only way out.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        return inflater.inflate(R.layout.retailer_prompt, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        edtconfirmId = (EditText)view.findViewById(R.id.edtconfirmid);
        edtretailerId = (EditText)view.findViewById(R.id.edtid);
        edtcuMobile = (EditText)view.findViewById(R.id.edtcustomerMobile);
        btnSubmit = (Button)view.findViewById(R.id.okBtn);
        btnCancel = (Button)view.findViewById(R.id.cancelBtn);


        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The keyboard is hidden before either action runs.
        Util.hideKeyBoard(getActivity());

        switch (v.getId())
        {
            case R.id.cancelBtn:
                // Cancel ends the hosting activity, not just this dialog.
                getActivity().finish();
              break;
            case R.id.okBtn:
                postSubmit();
              break;
        }

    }

    public void postSubmit()
    {
        // Old errors are cleared so only the field that currently fails shows a message.
        edtretailerId.setError(null);
        edtconfirmId.setError(null);
        edtcuMobile.setError(null);


        // Checks stop at the first failure: an empty retailer ID first, then a confirm ID that is
        // empty or differs after trimming and ignoring case. For example, "ab12" and " AB12 "
        // pass.
        if (TextUtils.isEmpty(edtretailerId.getText().toString().trim())) {
            edtretailerId.requestFocus();
            edtretailerId.setError("Enter retailer id.");

        }  else if (TextUtils.isEmpty(edtconfirmId.getText().toString().trim())||!edtconfirmId.getText().toString().trim().equalsIgnoreCase(edtretailerId.getText().toString().trim())) {
            edtconfirmId.requestFocus();
            edtconfirmId.setError("Both retailer id should match");
        } else  {
            // The values are stored as typed, untrimmed, and before the request, so they stay
            // saved even if the request fails.
            savePrefrence();
            {

                // Disabling blocks a second submit while a request is pending; onComplete and
                // onError both enable the button again.
                btnSubmit.setEnabled(false);
                btnSubmit.setText("Connecting...");

                StringBuilder retailerID = new StringBuilder(edtretailerId.getText().toString().trim());
                // The retailer ID and mobile go through Util.encode. The app name and the
                // Util.getPhoneDataForRetailer suffix are appended without it.
                final String mURL = "http://account.musicservice.example/wallet/TransactionListener?servicename=biscootapptracker&userid=" + Util.encode(retailerID.toString()) + "&respmode=1&reqchannel=3&init=1&appname=" + getActivity().getString(com.android.volley.R.string.app_name) + Util.getPhoneDataForRetailer(getActivity()) + "&msisdn=" + Util.encode(edtcuMobile.getText().toString().trim());

                HttpTask.makeDirectRequest(mURL, new HttpTaskListener() {

                    @Override
                    public void onComplete(NetworkResponse mNetworkResponse) {
                        if (getActivity() == null) // the dialog was closed before the answer came
                            return;
                       btnSubmit.setEnabled(true);
                        btnSubmit.setText("Submit");
                        // The response bytes are decoded with the platform default charset.
                        String mStr = new String(mNetworkResponse.data);
                        ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
                        Util.parse(mStr,mParser );
                        // Only the exact code "1" counts as success, and calling equals on the
                        // literal means a null code simply fails.
                        if("1".equals(mParser.getCode())){

                            Pref.setBooelan(getActivity(), isRetailer, true);
                            dismiss();
                            // When the server returns a non-empty user ID, it replaces the typed
                            // retailer ID stored earlier.
                            if(!TextUtils.isEmpty(mParser.getUserID())){
                                Pref.setString(getActivity(), RetailerID, mParser.getUserID());

                                Pref.setString(getActivity(), RetailerID, mParser.getUserID());
                            }
                        }

                        // The server's result text is shown for both success and failure codes.
                        Util.displayMessage(mParser.getResult());
                    }

                    @Override
                    public void onError(VolleyError mVolleyError) {
                        if (getActivity() == null) // the dialog was closed before the answer came
                            return;
                        btnSubmit.setEnabled(true);
                        btnSubmit.setText("Submit");
                        // Transport failures are shown through Util.showCrouton, and no preference
                        // is changed.
                        Util.showCrouton(getActivity(), mVolleyError);
                    }
                });

            }

        }
    }

    public void savePrefrence()
    {
        Pref.setString(getActivity(), RetailerID, edtretailerId.getText().toString());
        Pref.setString(getActivity(), confirmID, edtconfirmId.getText().toString());
        Pref.setString(getActivity(),custmerMobile, edtcuMobile.getText().toString());
    }
}
