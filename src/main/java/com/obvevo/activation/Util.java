/*
 * Static helpers for the activation flow: a connectivity check, a dialog that offers to exit when
 * offline, and a builder for the activation request URL. getDeviceInfo gathers the network type,
 * app version, device identifiers and the ActivationStore plan fields into one query string. It
 * keeps the result in static fields and returns that same string on later calls.
 */
package com.obvevo.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util implements Constant{
	private static String totalPhoneData;
	private static String completeUrl;
	/**
	 * Also serves as the cache flag: getDeviceInfo rebuilds the URL only while this is null, so
	 * the URL stays fixed once the telephony manager has returned an id.
	 */
	private static String deviceId;
	private static final String BATCH = "month02";
	public static boolean isInternetAvailable(Context context) {
		ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// A device without one of the two kinds of network has no info for it.
		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
			return true;
		} else {
			return false;
		}
	}

	public static void showNetworkDialog (Context context){
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes ends the whole process through System.exit; No only lets the dialog close.
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					System.exit(0);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("No internet connectivity available. Please connect to a internet network and try again.\nDo you want to exit ?").setPositiveButton("Yes", dialogClickListener)
		.setNegativeButton("No", dialogClickListener).show();
	}
	
	public static String getDeviceInfo(Context context) {
		// The ActivationStore fields and the saved email are read only when the URL is built, so
		// later changes to them do not reach a URL that is already cached.
		if(deviceId == null) {
		String servicename = "actconsume";
		String reqchannel = "3";
		String respmode = "2";
		String eventbilling = "1";
		String portalid = "7";
		String activitytype = "D";
		String reqdesc = "Sample_App_Subscription_Plan";
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		int operatorsignalType;
		String operatorsignalString;
		
		// Wi-Fi takes precedence over the cellular type. Otherwise UMTS, the HSPA family and LTE
		// are all reported as 3G, and every other type, including unknown, as 2G.
		if (mWifi.isConnected()) {
		   operatorsignalString = "WIFI"; 
		} else {
			operatorsignalType = tm.getNetworkType();
			if(operatorsignalType == TelephonyManager.NETWORK_TYPE_UMTS || operatorsignalType ==  TelephonyManager.NETWORK_TYPE_HSDPA || operatorsignalType == TelephonyManager.NETWORK_TYPE_HSUPA || operatorsignalType == TelephonyManager.NETWORK_TYPE_HSPAP || operatorsignalType == TelephonyManager.NETWORK_TYPE_HSPA || operatorsignalType == TelephonyManager.NETWORK_TYPE_LTE){
				operatorsignalString = "3G";
			}else{
				operatorsignalString = "2G";
			} 
		}
		// Stays NA when the package lookup throws.
		String app_ver="NA";
		try {
			app_ver = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
		} catch (Exception e) {}
		String operatorsignal = operatorsignalString;

		deviceId = tm.getDeviceId();//*** use for mobiles

		String Make = Build.MANUFACTURER;  
		String Model = Build.MODEL;

		String vname = Build.VERSION.RELEASE;
		

		String operatorName = tm.getSimOperator();
		String Misisdn;

		// Prefers the line number; when it is null or empty, the subscriber id is sent in the
		// msisdn field instead.
		if(tm.getLine1Number() != null && !"".equals(tm.getLine1Number())) {
			Misisdn = tm.getLine1Number();
			System.out.println("\n lin 1  "+tm.getLine1Number().length());
		}else {
			Misisdn = tm.getSubscriberId();
			System.out.println("\n sub id  "+tm.getSubscriberId());
		}
		System.out.println("\n msisss  "+Misisdn);

		totalPhoneData = "&deviceid=" + deviceId
				+ "&msisdn=" + Misisdn
				+ "&make=" + Make + ":"
				+ Model + "&model=Android:"
				+ vname + "&operator="+operatorName;
		// Spaces become underscores only in the device part, e.g. make "A B" and model "C D" give
		// make=A_B:C_D. The plan fields rely on encode instead.
		totalPhoneData = totalPhoneData.replace(" ", "_");

		// The make key carries both manufacturer and model, while the model key carries Android
		// plus the OS release. custid is appended as stored, without encode.
		completeUrl =  "http://account.wallet.example/wallet/TransactionListener?servicename="
				+ servicename
				+ "&operatorsignal="
				+ operatorsignal
				+ "&activitytype="+activitytype
				+ "&eventbilling="+eventbilling
				+ "&reqchannel="+reqchannel
				+ "&contenttypeid="
				+ ActivationStore.contenttypeid
				+ "&contentcategoryid="
				+ encode(ActivationStore.contentcategoryid)
				+ "&catname="
				+ encode(ActivationStore.catname)
				+ "&portalid="+portalid
				+ "&respmode="+respmode
				+"&planid="
				+ encode(ActivationStore.planid)
				+"&planname="
				+ encode(ActivationStore.planname)
				+ "&contentid="
				+ encode(ActivationStore.contentid)
				+ "&contentname="
				+ encode(ActivationStore.contentname)
				+ "&contenttype="
				+ encode(ActivationStore.contenttype)	 
				+ "&amount=0"
				+ "&userbyretailer=1"
				+ "&appname=SAMPLE_OFFLINE_APP"
				+ "&reqdesc="+reqdesc
				+ "&custid="
				+ Pref.getString(PrefType.EMAIL)
				+ totalPhoneData;
		completeUrl = completeUrl + "&version=" + app_ver + "&batch=" + BATCH;
		}
		// Runs on every call, so a cached URL is logged again each time.
		System.out.println("complete url "+completeUrl);
		Log.i("complete url ", completeUrl);
		return completeUrl;
	}
	/**
	 * Percent-encodes s as UTF-8 and turns spaces into plus signs. The platform always supports
	 * UTF-8, so the fallback that returns s unchanged does not occur in practice.
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
