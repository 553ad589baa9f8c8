/*
 * Shared constants: the preference file and key behind ActivationStore's activation flag, a
 * no-connection message, and the pages loaded by About and Help. Interface fields are implicitly
 * public static final.
 */
package com.obvevo.activation;

public interface Constant {
	
public static final String PACKAGE_NAME = "com.example.activationtest";

	public static final String PREF_NAME = "LoginPrefs";
	String ASK_AGAIN="ASK_AGAIN_KEY_gg";
	String NoInternet="No internet connectivity available. Please connect to a internet network and try again.\nDo you want to exit ?";

	 static final String URL_ABOUT = "http://www.vendor.example/d2c/about.html";
	 static final String URL_HELP = "http://www.vendor.example/d2c/help.html";
	 
	 String LOGIN_URL = "http://account.vendor.example/wallet/TransactionListener?servicename=";
	
}
