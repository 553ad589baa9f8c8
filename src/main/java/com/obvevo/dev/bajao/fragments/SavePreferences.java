/*
 * Provides static getters and setters over the default SharedPreferences of a given context. Each
 * setting has a key, held as a constant or a literal, and a pair of methods. The getters return a
 * fixed default string when the key is absent. Every value is stored as a String and written with
 * commit, so each setter writes synchronously. The PrefType overloads take the application context
 * from App, so callers without a Context can still read and write.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PrefType;

public class SavePreferences {

    /**
     * These are key names, not values. The matching getters default to "false" and "queuefalse".
     */
    private static String HomePageFirstTimeLoad="HomePageFirstTimeLoad";
    private static String QueuePageFirstTimeLoad="QueuePageFirstTimeLoad";

    public static void setNetworkState(String status,Context activity) {
        // Read back by getNetworkState, which returns "auto" until something has been stored.
        setPref(activity,NETWORKSELECTED, status);
    }// set
    public static void  setPref(Context mContext, String key, String value) {
        // commit writes synchronously and blocks the calling thread; its boolean result is not
        // used.
        getPref(mContext).edit().putString(key, value).commit();
    }

    private static SharedPreferences getPref(Context mContext) {
        // Every method uses this one default preferences file, so all keys here share a single
        // namespace.
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }
    public static String getNetworkState(Context activity) {
        return getPref(activity).getString(NETWORKSELECTED, "auto");
    }

    public static void setHomePageFirstTimeLoad(String status,Context activity) {
        setPref(activity,HomePageFirstTimeLoad, status);
    }// set
    public static String getHomePageFirstTimeLoad(Context activity) {
        // The flag is a String, so callers must compare text, for example "false" against "true",
        // rather than read a boolean.
        return getPref(activity).getString(HomePageFirstTimeLoad, "false");
    }

    public static void setQueuePageFirstTimeLoad(String status, Activity activity) {
        setPref(activity,QueuePageFirstTimeLoad, status);
    }// set
    public static String getQueuePageFirstTimeLoad(Activity activity ) {
        // The default here is "queuefalse", not "false", so the two first-load flags cannot be
        // checked with the same string comparison.
        return getPref(activity).getString(QueuePageFirstTimeLoad, "queuefalse");
    }

    /**
     * Declaring these constants after the methods that use them is fine, because static final
     * String constants are resolved at compile time.
     */
    private static final String  NETWORKSELECTED = "NETWORKSELECTED";

    private static final String LANGUAGE_SET = "LANGUAGE_SET";


    public static void setLanguage(String status,Activity activity){
        setPref(activity,LANGUAGE_SET, status);
    }// set

    public static String getLanguage(Context activity){
        // Defaults to "all" when no language has been stored.
        return getPref(activity).getString(LANGUAGE_SET, "all");
    }// get

    private static final String TWITTER_LOGIN_STATUS="TWITTER_LOGIN_STATUS";

    public static void setTwitterLoginStatus(String status,Activity activity){
        setPref(activity,TWITTER_LOGIN_STATUS, status);
    }// set
    public static String getTwiiterLoginStatus(Activity activity){
        // Defaults to "TW_NO" until a status has been stored.
        return getPref(activity).getString(TWITTER_LOGIN_STATUS, "TW_NO");
    }// get

    public static String getEmail(Activity activity){
        // The Activity and Context overloads read the same key and return the same value; an
        // Activity argument selects this overload.
        return getPref(activity).getString(SIGNNED_EMAIL, "EMAIL");
    }// get
    public static String getEmail(Context activity){
        return getPref(activity).getString(SIGNNED_EMAIL, "EMAIL");
    }// get
    public static void setEmail(String status,Activity activity){
        setPref(activity,SIGNNED_EMAIL, status);
    }// set
    public static String getDate(Activity activity){
        return getPref(activity).getString(REMEMBER_DATE, "DATE");
    }// get
    public static void setDate(String status,Activity activity){
        setPref(activity,REMEMBER_DATE, status);
    }// set
    public static String getSigninResult(Context activity){
        // Defaults to "SIGN IN" until setSigninResult stores a result.
        return getPref(activity).getString(SIGNIN_STATUS, "SIGN IN");
    }
    public static String getSigninResult(Activity activity){
        return getPref(activity).getString(SIGNIN_STATUS, "SIGN IN");
    }// get
    public static void setSigninResult(String status,Activity activity){
        setPref(activity,SIGNIN_STATUS, status);
    }// set
    public static String getFullName(Activity activity){
        return getPref(activity).getString(REMEMBER_FIRST_LAST_NAME, "FIRSTLASTNAME");
    }// get
    public static String getFullName(Context activity){
        return getPref(activity).getString(REMEMBER_FIRST_LAST_NAME, "FIRSTLASTNAME");
    }// get
    public static void setFullName(String status,Activity activity){
        setPref(activity,REMEMBER_FIRST_LAST_NAME, status);
    }// set
    public static String getSignedByFBorBIS(Activity activity){
        return getPref(activity).getString(SIGNNED_BY, "SIGNBY");
    }// get
    public static void setSignedByFBorBIS(String status,Activity activity){
        setPref(activity,SIGNNED_BY, status);
    }// set


    public static String getProfileImage(Activity activity){
        // The profile image, gender and birth-date keys are literals with no constants, and their
        // getters default to an empty string.
        return getPref(activity).getString("profileimage", "");
    }// get
    public static void setProfileImage(String status,Activity activity){
        setPref(activity,"profileimage", status);
    }// set




    public static String getGender(Activity activity){
        return getPref(activity).getString("gender", "");
    }// get
    public static void setGender(String status,Activity activity){
        setPref(activity,"gender", status);
    }// set


    public static String getBirthDate(Activity activity){
        // The stored key is "activitydateofBirth"; other code must use that exact string to share
        // the value.
        return getPref(activity).getString("activitydateofBirth", "");
    }// get
    public static void setBirthDate(String status,Activity activity){
        setPref(activity,"activitydateofBirth", status);
    }// set


    private static final String REMEMBER_EMAIL = "REMEMBER_EMAIL";
    public static void setRememberMyEmail(String status,Activity activity){
        setPref(activity,REMEMBER_EMAIL, status);
    }// set
    public static String getRememberMyEmail(Activity activity){
        // A stored value is indistinguishable from "REMEMAIL", and the password default below is
        // "REMPASS".
        return getPref(activity).getString(REMEMBER_EMAIL, "REMEMAIL");
    }// get

    private static final String REMEMBER_PASS = "REMEMBER_PASS";
    public static void setRememberMyPassword(String status,Activity activity){
        setPref(activity,REMEMBER_PASS, status);
    }// set
    public static String getRememberMyPassword(Activity activity){
        return getPref(activity).getString(REMEMBER_PASS, "REMPASS");
    }// get


    private static final String OFFLINE_MODE = "OFFLINE_MODE";
    public static void setOfflineMode(String status,Context activity){
        setPref(activity,OFFLINE_MODE, status);
    }// set
    public static String getOfflineMode(Context activity){
        // Defaults to "OFF" until offline mode has been stored.
        return getPref(activity).getString(OFFLINE_MODE, "OFF");
    }// get



    private static final String WHENTOPLAY_MODE = "WHENTOPLAY_MODE";
    public static void setWhenToPlayMode(String status,Context activity){
        setPref(activity,WHENTOPLAY_MODE, status);
    }// set
    public static String getWhenToPlayMode(Context activity){
        // With nothing stored, the default returned is the key name itself.
        return getPref(activity).getString(WHENTOPLAY_MODE, "WHENTOPLAY_MODE");
    }// get

    /**
     * A generic read for any key with a default chosen by the caller; the three-argument getPref
     * does the same.
     */
    public static String getString(Context mContext, String key, String defaultValue) {
        return getPref(mContext).getString(key, defaultValue);
    }


    private static final String SIGNIN_STATUS="SIGNIN_STATUS";

    private static final String SIGNNED_EMAIL="SIGNNED_EMAIL";

    private static final String REMEMBER_FIRST_LAST_NAME="REMEMBER_FIRST_LAST_NAME";

    /**
     * The key contains a trailing space, so other code must use this constant rather than retyping
     * the name.
     */
    private static final String SIGNNED_BY ="SIGNNED_BY ";

    private static final String REMEMBER_DATE="REMEMBER_DATE";


    public static void setPref(PrefType type, String val) {
        // The application context is used here, so App.getInstance() must already be initialized
        // before this overload is called.
        Context context = App.getInstance().getApplicationContext();
        setPref(context,type.getKey(), val);
    }
    public static String getPref(PrefType type ) {
        // Returns an empty string when the PrefType key has never been set.
        return getPref(App.getInstance().getApplicationContext(), type.getKey(),"");
    }

    public static String getPref(Context mContext, String key, String defaultvalue) {
        return getPref(mContext).getString(key, defaultvalue);
    }
}
