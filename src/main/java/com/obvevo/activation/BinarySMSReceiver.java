/*
 * Collects the payload of an incoming data SMS by joining the user data of its PDUs, and
 * rebroadcasts the joined text within this app under UPDATE_UI_ACTION.
 */
package com.obvevo.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

/**
 * Receives the activation data SMS (android.intent.action.DATA_SMS_RECEIVED) and passes its
 * payload, the ticket "OK#&lt;checksum&gt;#&lt;contentId&gt;", to ActivationScreen as the extra
 * "isActivated" of an UPDATE_UI_ACTION broadcast. The ticket is checked there (Validator) before
 * anything is activated; this receiver activates nothing.
 */
public class BinarySMSReceiver extends BroadcastReceiver {

	public static final String UPDATE_UI_ACTION = "com.obvevo.activation.UPDATE_UI";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;

		// "pdus" holds one byte array per part of a multipart message; when it or the extras are
		// missing, nothing is broadcast.
		Object[] pdus = (Object[]) bundle.get("pdus");
		if (pdus == null)
			return;

		StringBuilder data = new StringBuilder();
		for (Object pdu : pdus) {
			SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
			byte[] userData = msg.getUserData();
			// Parts are appended in array order and decoded with the platform's default charset.
			if (userData != null)
				data.append(new String(userData));
		}

		Intent updateIntent = new Intent(UPDATE_UI_ACTION);
		// setPackage limits delivery to receivers in this app's own package.
		updateIntent.setPackage(context.getPackageName());
		// When no part carries user data, an empty string is still broadcast.
		updateIntent.putExtra("isActivated", data.toString());
		context.sendBroadcast(updateIntent);
	}
}
