/*
 * Wraps the app's default SharedPreferences with typed getters and setters, keyed either by raw
 * strings or by PrefType, whose getKey() gives the stored name. Every setter writes through
 * commit(), which blocks the calling thread until the write is saved, and the overloads without a
 * Context use App.getContext(). Other classes rely on these keys; HttpTask, for example, reads
 * PREF_NETWORK as a string.
 */
package com.obvevo.dev.bajao.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.enums.PrefType;

public class Pref {
    public final static String getCountryCode(Context mContext) {
        // Falls back to "IN" and "INDIA" when nothing is stored, so a missing value reads as the
        // default; isCountrySet and isCountryNameSet tell a default apart from a saved value.
        return Pref.getString(mContext, PrefType.PREF_COUNTRY_CODE, "IN");
    }

    public final static String getCountryName(Context mContext) {
        return Pref.getString(mContext, PrefType.PREF_COUNTRY_NAME, "INDIA");
    }

    public final static boolean isCountrySet(Context context) {
        // Passes null as the default so an absent key can be detected; any stored string, even an
        // empty one, counts as set.
        return Pref.getString(context, PrefType.PREF_COUNTRY_CODE, null) != null;
    }

    public final static boolean isCountryNameSet(Context context) {
        return Pref.getString(context, PrefType.PREF_COUNTRY_NAME, null) != null;
    }

    public static SharedPreferences getPreferences(Context mContext) {
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public final static int getInteger(Context mContext, String key) {
        return getInteger(mContext, key, 0);
    }

    public final static int getInteger(Context mContext, String key, int value) {
        // A key that holds a different type, such as a string read through getInt, throws
        // ClassCastException instead of returning the default.
        return getPreferences(mContext).getInt(key, value);
    }

    public final static void setInteger(Context mContext, String key, int value) {
        // The success flag returned by commit is dropped.
        getPreferences(mContext).edit().putInt(key, value).commit();
    }

    public final static int getInteger(Context mContext, PrefType key) {
        return getInteger(mContext, key, 0);
    }

    public final static int getInteger(Context mContext, PrefType key, int value) {
        // The PrefType overloads store under key.getKey(), so a PrefType and its raw key string
        // name the same entry.
        return getPreferences(mContext).getInt(key.getKey(), value);
    }

    public final static void setInteger(Context mContext, PrefType key, int value) {
        getPreferences(mContext).edit().putInt(key.getKey(), value).commit();
    }


    public final static boolean getBoolean(Context mContext, String key) {
        return getBoolean(mContext, key, false);
    }

    public final static boolean getBoolean(Context mContext, String key, boolean value) {
        return getPreferences(mContext).getBoolean(key, value);
    }

    public final static void setBooelan(Context mContext, String key, boolean value) {
        getPreferences(mContext).edit().putBoolean(key, value).commit();
    }

    public final static boolean getBoolean(Context mContext, PrefType key) {
        return getBoolean(mContext, key, false);
    }

    public final static boolean getBoolean(Context mContext, PrefType key, boolean value) {
        return getPreferences(mContext).getBoolean(key.getKey(), value);
    }

    public final static void setBoolean(Context mContext, PrefType key, boolean value) {
        getPreferences(mContext).edit().putBoolean(key.getKey(), value).commit();
    }

    public final static String getString(Context mContext, String key) {
        return getString(mContext, key, null);
    }

    public final static String getString(Context mContext, String key, String defValue) {
        return getPreferences(mContext).getString(key, defValue);
    }

    public final static void setString(Context mContext, String key, String value) {
        getPreferences(mContext).edit().putString(key, value).commit();
    }

    public final static String getString(Context mContext, PrefType key) {
        return getString(mContext, key, null);
    }

    public final static String getString(PrefType key) {
        // Returns null when the key is absent, unlike the country getters.
        return getString(App.getContext(), key, null);
    }

    public final static String getString(Context mContext, PrefType key, String defValue) {
        return getPreferences(mContext).getString(key.getKey(), defValue);
    }

    public final static void setString(Context mContext, PrefType key, String value) {
        getPreferences(mContext).edit().putString(key.getKey(), value).commit();
    }

    public final static void remove(PrefType type) {
        // Removes the entry, so later reads return their defaults.
        getPreferences().edit().remove(type.getKey()).commit();
    }

    public final static boolean isUserSignIn(Context mContext) {
        // False until a true SignInResult is stored.
        return getBoolean(mContext, PrefType.SignInResult);
    }

    public static void set(PrefType prefType, String value) {
        // These set overloads match the typed setters but always use App.getContext().
        getPreferences().edit().putString(prefType.getKey(), value).commit();
    }

    public static void set(PrefType prefType, boolean value) {
        getPreferences().edit().putBoolean(prefType.getKey(), value).commit();
    }

    public static void set(PrefType prefType, int value) {
        getPreferences().edit().putInt(prefType.getKey(), value).commit();
    }

    public static String  getString(PrefType type, String def_value) {
        return getString(App.getContext(),type,def_value);
    }
}
