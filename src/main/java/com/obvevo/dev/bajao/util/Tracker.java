/*
 * Sends app analytics hits (events, screen views, social, timing, user sign-in) through one lazily
 * created Analytics tracker, with interfaces of shared strings for categories, labels, screens and
 * actions. Every sending method first asks getTracker for APP_TRACKER, which builds and caches the
 * tracker on the first call from any of them. The event overloads without a value replace an empty
 * action with Action.NA. When their category is Category.SCREEN they also send a screen view named
 * by the first label. Several labels are joined with "~" by getLabels, which the logging in other
 * methods reuses.
 */
package com.obvevo.dev.bajao.util;

import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.obvevo.dev.bajao.App;

import java.util.HashMap;

public class Tracker {

	/**
	 * Used as the log tag by onUserSignIn and both trackTiming overloads.
	 */
	private static final String TAG                       = Tracker.class.getSimpleName();
	/**
	 * Passed to each new tracker's setSessionTimeout, which the Analytics API reads in seconds, so
	 * 300 means five minutes.
	 */
	private static final long   SESSION_TIME_OUT          = 300;
	/**
	 * Touched only inside the static synchronized getTracker, so every caller gets the same
	 * instance per TrackerName.
	 */
	private static final HashMap<TrackerName, com.google.android.gms.analytics.Tracker> mTrackers = new HashMap<TrackerName, com.google.android.gms.analytics.Tracker>();
	

	/**
	 * Enum used to identify the tracker needed.
	 */
	public enum TrackerName {
		/**
		 * The only value, and the one every method in this class requests.
		 */
		APP_TRACKER, // Tracker used only in this app.
	}
	
	/**
	 * Changes advertising-ID collection on the shared tracker, creating it first if nothing has
	 * asked for it yet.
	 */
	public static void setAdvertising(boolean flag){
	    final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
	    t.enableAdvertisingIdCollection(flag);
	}

	/**
	 * Builds the tracker for trackerId on first request, with exception reporting on and the
	 * session timeout set, then returns the cached one. The class-level lock keeps two threads
	 * from building two trackers for the same key.
	 */
	synchronized public static com.google.android.gms.analytics.Tracker getTracker(final TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {

			// Every TrackerName gets a tracker for the same ID string.
			com.google.android.gms.analytics.Tracker t = GoogleAnalytics.getInstance(App.getContext()).newTracker("UA-00000000-0");

			t.enableExceptionReporting(true);
			t.setSessionTimeout(SESSION_TIME_OUT);

			mTrackers.put(trackerId, t);
		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Event with a numeric value: unlike the other overloads it logs nothing, sends no screen view
	 * and passes action through unchanged, even when empty.
	 */
	public static void trackEvent(final String category, final String action, final String label, long value) {
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}

	/**
	 * A three-string call resolves here rather than to the varargs overload, because Java prefers
	 * the fixed-arity match. A null category throws at the equals call in trackSceenAlso, while a
	 * null or empty action becomes Action.NA.
	 */
	public static void trackEvent(final String category, final String action, final String label) {
		trackSceenAlso(category, label);
		Log.i("Tracker", category + "," + action + "," + label);
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(TextUtils.isEmpty(action) ? Action.NA : action).setLabel(label).build());
	}

	/**
	 * Only the Screen category triggers a screen view, and the label doubles as the screen name,
	 * e.g. ("Screen", "NA", "Offline Music") also reports the "Offline Music" screen.
	 */
	private static void trackSceenAlso(final String category, final String label) {
		if (category.equals(Category.SCREEN)) {
			Log.i(label);
			sendScreen(label);
		}
	}

	/**
	 * The screen name is stored on the shared tracker, so it stays set for hits sent after this
	 * one until another screen replaces it.
	 */
	public static void sendScreen(String screenName) {
		Log.i("Tracker", "Screen : " + screenName);
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	/**
	 * Runs for zero, two or more labels, or an explicit array. At least one label is required,
	 * because label[0] is read for the screen check.
	 */
	public static void trackEvent(String category, String action, String... label) {
		Log.i("Tracker", category + "," + action + "," + getLabels(label));
		trackSceenAlso(category, label[0]);
		com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		// The event label is all labels joined, e.g. ("Song", "Play") gives "Song~Play".
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(TextUtils.isEmpty(action) ? Action.NA : action).setLabel(getLabels(label)).build());
	}

	/**
	 * Puts "~" between neighbours with no trailing separator: ("A","B","C") gives "A~B~C" and one
	 * label comes back unchanged. A null array or an empty one gives Action.NA, and a null element
	 * appends as "null".
	 */
	public static String getLabels(String... label) {
		String labels = Action.NA;
		if (label != null && label.length != 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < label.length; i++) {
				sb.append(label[i]);
				if (i < label.length - 1) {
					sb.append("~");
				}
			}
			labels = sb.toString();
		}
		return labels;
	}

	/**
	 * Social hit on the shared tracker; nothing is logged and no argument is checked.
	 */
	public static void trackSocialEvent(String socialNetwork, String socialAction, String socialTarget) {
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.SocialBuilder().setNetwork(socialNetwork).setAction(socialAction).setTarget(socialTarget).build());
	}

	/**
	 * Setting &uid on the tracker makes later hits from it carry this user ID, not just the
	 * sign-in event sent here. The raw user string is also logged.
	 */
	public static void onUserSignIn(String user) {
		Log.i(TAG, user);
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.set("&uid", user);
		t.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
	}

	/**
	 * The log line orders category, label, name, value, e.g. "Load~Home~Feed~120", while the hit
	 * maps timingName to the timing variable.
	 */
	public static void trackTiming(String timingCategory, long timingValue, String timingName, String timingLabel) {
		Log.i(TAG, getLabels(timingCategory, timingLabel, timingName, timingValue + ""));
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.TimingBuilder().setCategory(timingCategory).setValue(timingValue).setVariable(timingName).setLabel(timingLabel).build());
	}

	/**
	 * Timing hit with only category and value; no variable or label is set.
	 */
	public static void trackTiming(String timingCategory, long timingValue) {
		Log.i(TAG, getLabels(timingCategory, timingValue + ""));
		final com.google.android.gms.analytics.Tracker t = getTracker(TrackerName.APP_TRACKER);
		t.send(new HitBuilders.TimingBuilder().setCategory(timingCategory).setValue(timingValue).build());
	}

	/**
	 * Changes the Analytics library's own logger, so it affects all its logging, not only this
	 * tracker's.
	 */
	public static void setVerboseLogger() {
		GoogleAnalytics.getInstance(App.getContext()).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	}

	/* ************ EDIT THE STRINGS BELOW for Tracking **************** */
	public interface Category {
		/**
		 * Event categories. trackSceenAlso compares against SCREEN, so changing that value changes
		 * which events also send screen views.
		 */
		String PUSH_NOTIFICATION = "Push Notification";
		String DEEP_LINK         = "Deep Link";
		String SONG              = "Song";
		String CLICK             = "Click";
		String SCREEN            = "Screen";
		String CAMPAIGN          = "Campaign";
		String APP_START         = "App Start";
		String OFFLINE_INSTALL   = "Offline Install";
	}

	/**
	 * Event labels. Several share text with Screen or Action values, e.g. RADIO here and
	 * Action.RADIO are both "Radio".
	 */
	public interface Label {
		String Home                 = "Home";
	    String RADIO                = "Radio";
	    String PIX                  = "Pix";
	    String MUSIC                = "Music";
	    String VIDEO                = "Video";
	    String NOTIFICATIONS        = "Notifications";
	    String BISCOOT              = "Biscoot";
	    String ABOUT                = "About";
	    String HELP                 = "Help";
	    String LOGOUT               = "Logout";
	    String ACTIVITY             = "Activity";
	    String MY_ZONE              = "My Zone";
	    String RECOMMEND            = "Recommend";
	    String PROFILE              = "My Profile";
	    String INVITE_FRIEND        = "Invite friend";
	    String FOLLOW_FRIEND        = "Follow friend";
	    String TOP_SEARCH           = "Top Search";
	    String VID                  = "Vid";
	    String GOSSIP               = "Gossip";
	    String TRAILER              = "Trailer";
	    String TOP_TRAILERS         = "Top Trailers";
	    String BEST_OF_BISCOOT      = "Best of Biscoot";
	    String TOP_COMPILATION      = "Top Compilation";
	    String NETWORK_SOCIALISE_WITH_MUSIC   = "Network & Socialise with music";
	    String SEARCH               = "Search";
	    String GOOGLE_PLUS          = "Google Plus";
	    String FACEBOOK             = "Facebook";
	    String TWITTER              = "Twitter";
	    String FORGET_PASSWORD      = "Forget Password";
	    String REGISTRATION         = "Registration";
	    String LOGIN                = "Login";
	    String PLAYLIST             = "PlayList";
	    String EMAIL                = "Email";
	    String MOODS_MASTERS        = "Moods & Masters";
	    String NEW_RELEASE          = "New release";
	    String MY_PLAYLIST          = "My Playlist";
	    String NETWORK_SETTING      = "Network Setting";
	    String POPULAR_MUSIC        = "Popular Music";
	    String POPULAR_CLASSIC      = "Popular Classic";
	    String VIDEO_PLAY           = "Video Play";
	    String ALBUM                = "Album";
	    String ARTIST               = "Artist";
	    String TOP_MUSIC_COMPILATIONS   = "Top Music Compilations";
	    String ADD_TO_PLAYLIST      = "Add To Playlist";
	    String ADD_TO_QUEUE         = "Add to Queue";
	    String TOP_RADIO            = "Top Radio";
	    String DEDICATION           = "Dedicate";
	    String FAVORITE_PLAYLIST    = "Favorite Playlist";
	    String LANGUAGE             = "Language";
	    String RATE_THIS_APP        = "Rate this app";
	    String SHARE_THIS_APP       = "Share this app";
	    String SOCIAL_NETWORK       = "Social Network";
	    String FAVORITE_ALBUM       = "Favorite Album";
	    String POPULAR_VIDEOS       = "Popular Videos";
	    String FOLLOWERS            = "Followers";
	    String FOLLOWING            = "Following";
	    String BAJAO_RECOMMEND      = "Bajao Recommend";
	    String VIDEO_DETAIL         = "Video Detail";
	    String PHOTO_STORIES        = "Photo Stories";
	    String TEXT_STORIES         = "Text Stories";
	    String JOINT_PLAYLIST       = "Joint playlist";
	    String FAVORITE_SONG        = "Favorite Song";
	    String RESET_PASSWORD       = "Reset Password";
	    String SAVE                 = "Save";
	    String PRIVATE_PLAYLIST     = "Private Playlist";
	    String PUBLIC_PLAYLIST      = "Public  Playlist";
	    String BAJAO_TOP_PLAYED     =  "Bajao Top Played";
	    String SHARE_VIA_FACEBOOK   = "Share Via Facebook";
	    String SHARE_VIA_TWITTER   = "Share Via Twitter";
	    String SEE_ALL              = "See All";
	    String SONG                 = "Song";
	    String TEXT                 = "Text";
	    String FRIEND               = "Friend";
	    String RATE                 = "Rate";
	    String TEXT_DETAIL          = "Text Detail";
	    String PIX_DETAIL           = "Pix Detail";
	    String OFFLINE_MUSIC        = "Offline Music";
	    String FIND_FRIENDS        = "Find Friends";
	    String QUEUE                = "Queue";
	    String SHARE                = "Share";
	}

	/**
	 * Screen names for sendScreen. NETWORK_SETTING reports as "Settings", while
	 * Label.NETWORK_SETTING reads "Network Setting".
	 */
	public interface Screen {
		String  MY_ZONE             = "My Zone";
	    String  PROFILE             = "My Profile";
	    String  BEST_OF_BISCOOT     = "Best of Biscoot";
	    String  SOCIAL_NETWORK      = "Social Network";
	    String  HELP                = "Help";
	    String  ABOUT               = "About";
	    String  LOGOUT              = "Logout";
	    String  LANGUAGE            = "Language";
	    String  EDIT_PROFILE        = "Edit Profile";
	    String  FAVORITE            = "Favorite";
	    String  MUSIC               = "Music";
	    String  VIDEO               = "Video";
	    String  RADIO               = "Radio";
	    String  MY_PLAYLIST         = "My Playlist";
	    String  PIX                 = "Pix";
	    String  VID                 = "Vid";
	    String  NETWORK_SETTING     = "Settings";
	    String  RATE_THIS_APP       = "Rate this app";
	    String  SHARE_THIS_APP      = "Share this app";
	    String  OFFLINE_MUSIC       = "Offline Music";
	    String  DEDICATE            = "Dedicate";
	    String  CHOOSE_PLAN_SCREEN  = "Choose Plan";
	    String  REDEEM_COUPON       = "Redeem Coupon";
	    String  Home                = "Home";
	}

	/**
	 * NA is what the event overloads substitute for an empty action and what getLabels returns
	 * when there are no labels.
	 */
	public interface Action {
	    String  SONG_COMPLETE           = "Song Complete";
	    String  RANDOM_SONG_NOW         = "Random Song Now";
	    String  BEST_OF_BISCCOT         = "Best of Biscoot";
	    String  SAVE_TO_PLAYLIST        = "Save to Playlist";
	    String  NA                      = "NA";
	    String  JOINT_PLAYLIST          = "Joint Playlist ";
	    String  CREATE_JOINT_PLAYLIST   = "Joint PlayList";
	    String  OFFLINE_PLAYLIST        = "Offline Playlist";
	    String  OFFLINE_SONG            = "Offline Song";
	    String  TEXT_STORY              = "Text Story";
	    String  PHOTO_STORY             = "Photo Story";
	    String  VIDEO_VID               = "Video Vid";
	    String  PHOTO_STORY_SHARE       = "Photo Story Share";
	    String  VIDEO_VID_SHARE         = "Video Vid Share";
	    String  TEXT_STORY_SHARE        = "Text Story Share";
	    String  FAVORITE_SONG           = "Favorite Song";
	    String  PIX                     = "Pix";
	    String  PLAY                    = "Play";
	    String  MUSIC                   = "Music";
	    String  VID                     = "Vid";
	    String  RADIO                   = "Radio";
	    /**
	     * These values embed the same "~" that getLabels uses as a separator, so in reports they
	     * read like joined labels.
	     */
	    String  RADIO_FACEBOOK          = "Radio~Facebook";
	    String  RADIO_FAVORITE          = "Radio~Favorite";
	    String  RADIO_FORWARD_SONG      = "Radio~Forward Song";
	    String  RADIO_TWITTER           = "Radio~Twitter";
	    String  VIDEO_SEARCH            = "Search Vid";
	    String  VIDEO_TRAILER           = "Trailer Vid";
	    String  VIDEO_GOSSIP            = "Gossip Vid";
	    String  SEE_ALL                 = "See all";
	    String  CREATE_PLAYLIST         = "Create Playlist";
	    String  REPEAT_ALL              = "Repeat All";
	    String  REPEAT_SONG             = "Repeat Song";
	    String  PLAY_SONG_NOW           = "Play Song Now";
	    String  PLAY_SONG_NEXT          = "Play Song Next";
	    String  PLAY_SONG_LAST          = "Play Song Last";
	    String  PLAY_SONG_PREVIOUS      = "Play Song Previous";
	    String  ADD_TO_PLAYLIST         = "Add to Playlist";
	    String  ADD_TO_JOINT_PLAYLIST   = "Add to Joint Playlist";
	    String  SAVE_AS_PLAYLIST        = "Save as Playlist";
	    String  FOLLOW_FRIEND           = "Follow Friend";
	    String  UN_FOLLOW_FRIEND        = "UnFollow Friend";
	    String  DELETE_FAVORITE_SONG    = "Delete~Favorite Song";
	    String  OFFLINE_MUSIC           = "Offline Music";
	    String  DELETE_PLAYLIST         = "Delete~Playlist";
	    String  START_APP               = "Start of App";
	    String  LOGIN                   = "Login";
	    String  LOGIN_SUBMIT_BISCOOT    = "Login Submit Biscoot";
	    String  LOGIN_SUBMIT_FACEBOOK   = "Login Submit Facebook";
	    String  LOGIN_SUBMIT_GOOGLE_PLUS = "Login Submit Google Plus";
	    String  LOGIN_SUBMIT            = "Login Via ";
	    String  MY_PROFILE              = "My Profile";
	    String  SHUFFLE_OFF             = "Shuffle Off";
	    String  SHUFFLE_ON              = "Shuffle On";
	    String  REPEAT_NONE             = "Repeat None";
	    String  CLEAR_QUEUE             = "Clear Queue";
	    String  DEDICATE                = "Dedicate";
	    String  MY_ZONE                 = "My Zone";
	    String  REDEEM_COUPON           = "Redeem Coupon";
	    String  RECOMMEND               = "Recommend";
	}
}
