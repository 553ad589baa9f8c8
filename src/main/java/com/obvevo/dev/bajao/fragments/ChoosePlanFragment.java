/*
 * Shows subscription plans in a grid and starts a purchase when one is tapped. On view creation it
 * decides whether the app runs in offline mode, saving that flag when the build reports itself as
 * offline. It then fetches all plans over XML and keeps only those whose plan mode matches: "2" in
 * offline mode, "1" otherwise. In offline mode a tapped plan closes this screen and opens the
 * activation activity with the plan attached. Otherwise it sends a wallet transaction request, and
 * renderBuyThePlan turns the JSON result into a message, a top-up page or a return to the previous
 * screen.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.XmlSaxRequest;
import com.androidquery.callback.AjaxStatus;
import com.obvevo.activation.ActivationScreen;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.AlertWrapper;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.PlanItemAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Plan;
import com.obvevo.dev.bajao.model.PlanParser;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoosePlanFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String LOG_TAG = ChoosePlanFragment.class.getSimpleName();
	/**
	 * Set in onViewCreated before the plan request is sent, and read both by the plan filter and
	 * by the tap handler.
	 */
	private boolean isOffline;
	/**
	 * Validity of the last tapped plan, used only to put the day count into the success message;
	 * it stays "0" until a plan is tapped.
	 */
	private String clickedPlanDays="0";
	private GridView gridView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.chooseplan, null);
		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		
		super.onViewCreated(view, savedInstanceState);
		
		gridView=(GridView) view.findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);
		
		isOffline = Pref.getBoolean(getActivity(), PrefType.OFFLINE_BUILD);
		// Once an offline build is detected, the stored flag is set to true, so later runs start
		// in offline mode too.
		if(Util.isOfflineApp() && !isOffline){
			Pref.setBooelan(getActivity(), PrefType.OFFLINE_BUILD.getKey(), true);
			isOffline = true;
		} 
		
		if(isOffline)
			((ImageView)view.findViewById(R.id.header)).setImageResource(R.drawable.offer_header_offline);
		
        // Sent only after isOffline has been settled, so the response filter uses the right mode.
        retryNetworkRequest();
		
		((MainActivity)getActivity()).collapsePanel();
		Util.setSubtitle(getActivity(), "Choose Your Plan");
		Tracker.sendScreen("Choose Plan");
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		work();
	}

	private void work() {

		XmlSaxRequest<List<Plan>> mRequest=new XmlSaxRequest<List<Plan>>(
				"http://app.melodia.example/svc/WebSF.svc/xmlservice/GetPlans?APIKey=YOUR_API_KEY&Pid=7&cnttype=16",
				new PlanParser(), new Response.Listener<List<Plan>>() {

					@Override
					public void onResponse(List<Plan> mPlans) {
						// Plans of the other mode, or with any other mode value, are dropped. For
						// example, modes 1, 2, 1 in online mode keep the first and third plans.
						List<Plan> mPlanList=new ArrayList<Plan>();
						for (Plan mPlan : mPlans) {
							if(isOffline){
								if("2".equals(mPlan.getPlanMode()))
									mPlanList.add(mPlan);
							}
							else {
								if("1".equals(mPlan.getPlanMode()))
									mPlanList.add(mPlan);
							}
						}
						Log.d(mPlans.toString());
						gridView.setAdapter(new PlanItemAdapter(getActivity(), mPlanList));
						showResponseRecieved();
					}
				}, this);

		RequestManager.addToRequestQueue(mRequest,LOG_TAG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid adapter returns a Plan for the tapped position.
		Plan mPlan=(Plan) parent.getItemAtPosition(position);
		clickedPlanDays = mPlan.getPlanValidity();
		showActivationChooserDialog(mPlan);
	}

	private void showActivationChooserDialog(final Plan mPlan){
		
		if(isOffline){
			
			// In offline mode this fragment is removed by its LOG_TAG tag and the back stack is
			// popped before the activation activity is launched.
			FragmentManager manager = getActivity().getSupportFragmentManager(); 
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove(manager.findFragmentByTag(LOG_TAG));
			trans.commit();

			manager.popBackStack();

			setupLoginViaRetailer(mPlan);
		}else buyThePlan(mPlan.getId(),mPlan.getName(),mPlan.getPlanDescription());


	}

	private void setupLoginViaRetailer(Plan mPlan){
		Intent mIntent=new Intent(getActivity(), ActivationScreen.class);
		// The Plan object travels as the PLAN extra, which requires it to be Serializable or
		// Parcelable.
		mIntent.putExtra("PLAN", mPlan);
		startActivity(mIntent);
	}


	private void buyThePlan(String planId,String planName,String desc){

		String userid = Pref.getString(getActivity(), PrefType.EMAIL);
		// The user is identified by the stored email. The plan id, description and name are
		// URL-encoded, and the current time in milliseconds serves as the channel transaction id,
		// so each request is distinct.
		String url = "http://account.melodia.example/wallet/TransactionListener?reqchannel=3&userid="+userid+"&servicename=actconsume&planid="+Util.encode(planId)+"&plantype=1&respmode=2&portalid=7&reqip=NA&"
				+"portalchanneltransid="+System.currentTimeMillis()+"&activitytype=D&amount=0&reqdesc=BajaoSubsReqFromApp"
				+Util.getPhoneData(getActivity())+"&desc="+Util.encode(desc)+"&planname="+Util.encode(planName);

		JsonObjectRequest mObjectRequest=new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				renderBuyThePlan(url, response, null);

			}
		}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtil.showCrouton(getActivity(),error );
			}
		});
		// Caching is turned off so that every purchase attempt reaches the server instead of
		// reusing an earlier reply.
		mObjectRequest.setShouldCache(false);
		RequestManager.addToRequestQueue(mObjectRequest,LOG_TAG);
	}



	public void renderBuyThePlan( String url, JSONObject jsonObject, AjaxStatus status) {

		String resultdesc;
		try {
			// A missing resultdesc or resultcode throws JSONException, which is only printed, so
			// the user sees no message in that case.
			resultdesc = (String) jsonObject.get("resultdesc");
			String resultcode = (String) jsonObject.get("resultcode");
			// A code of "-2" means low balance: a message is shown and the top-up page opens in a
			// browser. A code of "1" means success and leaves this screen, and any other code
			// shows the server's resultdesc.
			if(resultcode.equalsIgnoreCase("-2")) {
				String message = "You don't have Sufficient balance in your account, Please top up your account or buy an offer to add multiple songs in your offline list.";
				UiUtil.showCrouton(getActivity(),message);
				Intent in = new Intent(Intent.ACTION_VIEW, 
						(Uri.parse("http://account.melodia.example/wallet/topup.jsp?refurl=http://account.melodia.example/wallet/topup.jsp")) );
				startActivity(in);
			}
			else if (resultcode.equals("1")) {
				String message = "You have successfully Subscribed for Bajao offline services. Now Add unlimited songs to your offline list for "+ clickedPlanDays+ " days !!";
				UiUtil.showCrouton(getActivity(),message);
				getActivity().onBackPressed();
			}
			else{ 
				UiUtil.showCrouton(getActivity(), resultdesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}



	/**
	 * Asks for confirmation and buys the plan only when OK is pressed; Cancel just closes the
	 * dialog.
	 */
	public void showMyDialog(final String title, final String message, final Plan plan) {

		AlertDialog.Builder alertDialog = new AlertWrapper(getActivity()); 

		// Setting Dialog Title 
		alertDialog.setTitle(title); 

		// Setting Dialog Message 
		alertDialog.setMessage(message); 

		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				buyThePlan(plan.getId(),plan.getName(),plan.getPlanDescription());
			}

		}); 

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
			} 
		}); 
		alertDialog.show(); 
	}

}
