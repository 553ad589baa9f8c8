/*
 * Redeems a coupon code. The user enters a code and a mobile number, and postSubmit checks both
 * and sends the code with the stored email in a GET request. The submit button is disabled while
 * the request runs and re-enabled in either callback. A server code of "1" shows the server
 * message and closes the popup. Any other code shows the result text and keeps the popup open for
 * another try.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;

public class RedeemPopupFragment extends DialogFragment implements View.OnClickListener {

	private EditText editMobile,editCoupon;
    private FontTextView title;
	private Button btnSubmit;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A colour of 0 is fully transparent, so only the layout's own background is visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		return inflater.inflate(R.layout.layout_redeem_popup, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		title = (FontTextView) view.findViewById(R.id.title);
		
		// getView already returns the inflated layout here because onCreateView has returned it;
		// it is the same object as view.
		editMobile = (EditText) getView().findViewById(R.id.edtcustomerMobile);
		editCoupon = (EditText) getView().findViewById(R.id.edtCoupon);
		
		
		 btnSubmit = (Button) view.findViewById(R.id.okBtn);

		view.findViewById(R.id.okBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		
		
	}
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// Must be requested before the fragment's view becomes the dialog content, which happens
		// after onCreateDialog.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return mDialog;
	}
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.cancelBtn:
			dismiss();
			break;
       
		// Validation failures keep the popup open; only the cancel button closes it directly.
		case R.id.okBtn:
		postSubmit();
		}
	}
	
	public void postSubmit(){
	// Clearing both errors first means only the field that fails this time shows a message.
	editCoupon.setError(null);
	editMobile.setError(null);	
	// The coupon is checked before the mobile number, so with both empty only the coupon field
	// gets focus and an error.
	if (TextUtils.isEmpty(editCoupon.getText().toString())) {
			editCoupon.requestFocus();
			editCoupon.setError("Enter Coupon Code.");
		} else if (TextUtils.isEmpty(editMobile.getText().toString())
				|| editMobile.getText().toString().length() != 10) {
			editMobile.requestFocus();
			editMobile.setError("Enter 10 digit mobile no");
		} else {
			          savePrefrence();
			      
			    	// Disabling the button stops repeat submits while the request is in flight.
			    	btnSubmit.setEnabled(false);
					btnSubmit.setText("Connecting...");
				  
					// The coupon is URI-encoded, and the retailer phone data is appended as
					// returned by Util.
					String url = "http://account.musicportal.example/wallet/TransactionListener?servicename=redeemcoupon&reqchannel=3&respmode=1&reqip=NA"
							+ "&userid="+ Pref.getString(PrefType.EMAIL)
							+"&scratchcode="+Uri.encode(editCoupon.getText().toString())+Util.getPhoneDataForRetailer(getActivity());
					
					HttpTask.makeDirectRequest(url, new HttpTaskListener() {
                                  					
						@Override
						public void onError(VolleyError mVolleyError) {
							if (getActivity() == null) // the dialog was closed before the answer came
								return;
							btnSubmit.setEnabled(true);
							btnSubmit.setText("Submit");
							
							Util.showCrouton(getActivity(), mVolleyError);
						}

						@Override
						public void onComplete(NetworkResponse mNetworkResponse) {
							if (getActivity() == null) // the dialog was closed before the answer came
								return;
							btnSubmit.setEnabled(true);
							btnSubmit.setText("Submit");

							// The body is decoded with the platform default charset before
							// parsing.
							String mStr = new String(mNetworkResponse.data);

							ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
							Util.parse(mStr, mParser);
							// Only the exact code "1" is success; a null code also goes to the
							// else branch, since the literal is the receiver of equals.
							if ("1".equals(mParser.getCode())) {
								
								
								  Tracker.trackEvent("Click", "Redeem Coupon", new String[]{Pref.getString(PrefType.EMAIL), editCoupon.getText().toString()});

								// The alert is built on the activity and shown before dismiss, so
								// it stays up after the popup closes.
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(
										getActivity()).setMessage(mParser.getMsg())
										.setPositiveButton("OK", null);
								mBuilder.show();
								dismiss();
							} else {

								// Failure shows getResult rather than getMsg and leaves the popup
								// open with the button re-enabled.
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(
										getActivity()).setMessage(
										mParser.getResult()).setPositiveButton(
										"OK", null);
								mBuilder.show();
							}

						}
					});
			
		}

	}
    public void savePrefrence(){
    	
    }
    
}
