/*
 * Activates the app for a retailer account and plan, then finishes with RESULT_OK. The activate
 * button builds a GET URL from the typed credentials, device and network details and the launching
 * Plan, and sends it through HttpTask; server code "1" marks ActivationStore active. The SMS
 * button only shows a waiting dialog, and the outcome arrives as a broadcast checked by
 * isActivatedReciever. makeRequestFromServer, onComplete and onCompleteJson form a separate JSON
 * path that ends the same way.
 */
package com.obvevo.activation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Plan;
import com.obvevo.dev.bajao.model.ServerCodeDescriptionParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationScreen extends Activity implements View.OnClickListener,
		NetworkListner {

	private EditText edtUserId, edtPwd;
	private Button btnActivate;
	private ImageView btnHelp, btnInfo;
	private ProgressDialog progressDialog;
	/**
	 * Points at the live screen between onCreate and onDestroy, and is null otherwise.
	 */
	public static ActivationScreen activationscreen=null;
	Button btn;
	
	public static final int REQUEST_CODE = 1;

	private Button btnActivationBySMS; 
	/**
	 * Read from the "PLAN" intent extra; getFinalUrl reads its id and name, so the launching
	 * intent must carry one.
	 */
	Plan plan;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		activationscreen=this;
		plan = (Plan) getIntent().getParcelableExtra("PLAN");	
		
		// Paired with the unregister in onDestroy. Android throws IllegalArgumentException when
		// unregistering a receiver that was never registered, so the two calls must stay matched.
		registerReceiver(isActivatedReciever, new IntentFilter(BinarySMSReceiver.UPDATE_UI_ACTION));

		edtUserId = (EditText) findViewById(R.id.editUserName);
		edtPwd = (EditText) findViewById(R.id.editPwd);
		btnActivate = (Button) findViewById(R.id.btn_login);
		btnActivationBySMS = (Button)findViewById(R.id.btn_SMS);
		btnInfo = (ImageView)findViewById(R.id.btnInfo);
		btnHelp = (ImageView)findViewById(R.id.btn_help);

		btnHelp.setOnClickListener(this);
		btnInfo.setOnClickListener(this);
		btnActivate.setOnClickListener(this);
		btnActivationBySMS.setOnClickListener(this);

		
	}
	
	
	@Override
	protected void onDestroy() {
		activationscreen=null;
		unregisterReceiver(isActivatedReciever); 
		super.onDestroy();
	}
	
	

	@Override
	public void onClick(View v) {
		if (v.getId() == btnActivate.getId()) {

			// With no connection, only the network dialog appears and nothing is sent.
			if (!Util.isInternetAvailable(ActivationScreen.this)) {
				Util.showNetworkDialog(ActivationScreen.this);
			}
			
			else {

				String userId = edtUserId.getText().toString();
				String pwd = edtPwd.getText().toString();

				if (userId.equals("") || userId.equals(null) || pwd.equals("")
						|| pwd.equals(null)) {

					Toast.makeText(this,
							"Enter valid UserName & Password", Toast.LENGTH_SHORT)
							.show();

				} else {

					// Every outcome below dismisses this dialog: success, server rejection, an
					// exception or a network error.
					progressDialog = ProgressDialog.show(this, "",
							"please wait...", true);
					HttpTask.makeDirectRequest(getFinalUrl(), new HttpTaskListener(){
						@Override
						public void onComplete(NetworkResponse mNetworkResponse) {
							// Fills code, message and response text from the raw bytes; any
							// exception while reading them is caught, so the dialog still closes.
							ServerCodeDescriptionParser mParser = new ServerCodeDescriptionParser();
							com.obvevo.dev.bajao.util.Util.parse(mNetworkResponse.data, mParser);
							try{
								// Code "1" means activated: the flag is persisted, the server
								// message is shown and the screen returns RESULT_OK. Other codes
								// show getResponse and leave the form open.
								if(mParser.getCode().equalsIgnoreCase("1")){
									ActivationStore.setActive(ActivationScreen.this);
									com.obvevo.dev.bajao.util.Util.displayMessage(mParser.getMsg());
									Intent returnIntent = new Intent();
									setResult(RESULT_OK, returnIntent);
									finish();
								}else{
									com.obvevo.dev.bajao.util.Util.displayMessage(mParser.getResponse());
								}
								progressDialog.dismiss();
							}catch (Exception e) {
								progressDialog.dismiss();
							}
						}
						@Override
						public void onError(VolleyError mVolleyError) {
							// Network failures close the dialog without a message, leaving the
							// form open for another try.
							progressDialog.dismiss();
						}
					});
					
				}

			}

		} else if (v.getId() == btnHelp.getId()) {
			onHelp();

		} else if (v.getId() == btnInfo.getId()) {
			onInfo();
		}
		
		// Checked outside the if-chain. This only shows a cancelable dialog; activation completes
		// when the broadcast arrives.
		if (v == btnActivationBySMS) {
			progressDialogSms = ProgressDialog.show(this, "", "please wait for activation...", true);
			progressDialogSms.setCanceledOnTouchOutside(true);
			progressDialogSms.setCancelable(true);
		}
	}
	
	/**
	 * Null until the SMS button is first pressed, hence the null check in the receiver.
	 */
	private ProgressDialog progressDialogSms;
	
	BroadcastReceiver isActivatedReciever = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(progressDialogSms!=null)
			progressDialogSms.dismiss();
			
			String data = intent.getStringExtra("isActivated");
			Validator v=new Validator(); 
			// Success depends on Validator.valdate over the "isActivated" extra and
			// ActivationStore.contentid, so contentid must be set before the broadcast arrives.
			boolean b = v.valdate(data, ActivationStore.contentid);
			
			if(b)
			{
				ActivationStore.setActive(context);
				Toast toast = Toast.makeText(context, "Activation Sucess", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				Intent returnIntent = new Intent();
				ActivationScreen.this.setResult(RESULT_OK, returnIntent);        
				finish();
			}
			else
			{
				Toast toast = Toast.makeText(context, "Activation Fail..", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	};
	/**
	 * Builds the activation GET URL from the typed credentials, the device make, model, OS release
	 * and device ID, the connection type, the stored phone number and email, and the plan.
	 */
	private String getFinalUrl() {

		String Make = android.os.Build.MANUFACTURER;
		String Model = URLEncoder.encode(android.os.Build.MODEL);
		String s = android.os.Build.VERSION.RELEASE;

		String os = android.os.Build.VERSION.RELEASE;
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// WIFI when Wi-Fi is connected; 3G for HSDPA, HSPA, HSPAP, HSUPA, UMTS or LTE; otherwise
		// 2G. For example, an LTE phone off Wi-Fi reports 3G.
		String operatorsignalString = "2G";
		if (mWifi.isConnected()) {
			operatorsignalString = "WIFI";

		} else {
			int i = tm.getNetworkType();
			if (i == TelephonyManager.NETWORK_TYPE_HSDPA || i == TelephonyManager.NETWORK_TYPE_HSPA  || i == TelephonyManager.NETWORK_TYPE_HSPAP
					|| i == TelephonyManager.NETWORK_TYPE_HSUPA || i == TelephonyManager.NETWORK_TYPE_UMTS ||  i== TelephonyManager.NETWORK_TYPE_LTE) {
				operatorsignalString = "3G";

			}

		}

		String deviceId = tm.getDeviceId();
		// The current time in milliseconds followed by the raw user ID, so 12345 and "abc" give
		// "12345abc".
		String portalchanneltransid = System.currentTimeMillis() + edtUserId.getText().toString();

		// The suffix is appended only when the trimmed ID lacks it, so a typed suffix is not
		// doubled.
		StringBuilder retailerID=new StringBuilder(edtUserId.getText().toString().trim());
		if(retailerID.toString().contains("@vendor.example")==false)
		{
			retailerID.append("@vendor.example");
		}
		
		// User ID and password go through Util.encode, and model and plan name through URLEncoder.
		// Make, device ID, phone number and email are inserted as they are.
		String url = "http://account.vendor.example/wallet/TransactionListener?reqchannel=3&userid="+com.obvevo.dev.bajao.util.Util.encode(retailerID.toString())+"&password="+com.obvevo.dev.bajao.util.Util.encode(edtPwd.getText().toString())+"&servicename=actconsume&make=" + Make
				+ "&model=" + Model + "&deviceid=" + deviceId + "&operatorsignal="+operatorsignalString+"&mobileos="+os+"&msisdn="+Pref.getString(PrefType.PHONE_NUMBER)+"&planid="+plan.getId()+"&planname="+URLEncoder.encode(plan.getName())+"&plantype=1&respmode=1&portalid=7&reqip=NA&portalchanneltransid="+portalchanneltransid+"&activitytype=D&amount=0&reqdesc=Vendor_App_Subscription_Plan&appname=VENDOR_OFFLINE_APP&userbyretailer=1&custid=" + Pref.getString(PrefType.EMAIL);
		
		return url;
	}



	private void onHelp() {
		Intent intent = new Intent(this, Help.class);
		startActivity(intent);
		
	}

	private void onInfo() {
		Intent intent = new Intent(this, About.class);
		startActivity(intent);
	}

	/**
	 * Executes a blocking POST on the calling thread, so it must run off the main thread. The
	 * response stream is then handed to onComplete on the UI thread.
	 */
	public void makeRequestFromServer(String url) {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					url);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			final InputStream is = entity.getContent();
			runOnUiThread(new Runnable() {
				public void run() {
					onComplete(is);
				}
			});

		} catch (Exception e) {
			// Any failure only closes progressDialog, so that dialog must already be showing.
			progressDialog.dismiss();
			System.out.println("Login.makeRequestFromServer()"
					+ e.getMessage());
		}
	}

	@Override
	public void onComplete(InputStream is) {
		JSONObject jArray = null;
		String result = "";
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
			
		} catch (Exception e) {

		}
		try {
			jArray = new JSONObject(result);
		} catch (JSONException e) {

		}
		onCompleteJson(jArray);
	}

	/**
	 * Needs resultcode, resultdesc and msg; a missing key or a null object throws, and only the
	 * dialog is dismissed. Code "1" activates and finishes with RESULT_OK; any other code shows
	 * resultdesc.
	 */
	public void onCompleteJson(JSONObject json) {
		Toast toast = null;
		try {
			String resultCode = json.getString("resultcode");
			String resultDesc = json.getString("resultdesc");
			String msg = json.getString("msg");

			if (resultCode.equalsIgnoreCase("1")) {

				ActivationStore.setActive(this);
				toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				progressDialog.dismiss();
				
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);        
				finish();

			} else {

				toast = Toast.makeText(this, resultDesc, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				progressDialog.dismiss();
			}

		} catch (Exception e) {
			progressDialog.dismiss();
		
		}

	}

}
