/*
 * Application subclass that keeps static references to itself and to the app database, so other
 * code can get a context and the database without passing them around. It starts the SDKs and the
 * request manager at launch and closes the database on terminate.
 */
package com.obvevo.dev.bajao;

import android.app.Application;
import android.content.Context;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.obvevo.dev.bajao.db.Db;

public class App extends Application {

	private static App instance;

	private static Db db;

	public static Db getDb() {
		return db;
	}

	public static final Context getContext() {
		return getInstance().getApplicationContext();
	}

	public static App getInstance() {
		return instance;
	}

	private static final String MY_FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, since getContext(), used below for the database, reads this instance.
		App.instance = this;

		FacebookSdk.sdkInitialize(getApplicationContext());

		RequestManager.getInstance();
		db = new Db(getContext());

		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, MY_FLURRY_APIKEY);
	}

	@Override
	public void onTerminate() {
		db.close();
		super.onTerminate();
	}
}
