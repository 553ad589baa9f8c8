/*
 * Handles incoming push messages on an IntentService worker thread. It reads the server-set
 * "price" extra and relies on PNUtil to get the notification type, text, content id and tap intent
 * from it. Some types get a plain big-text notification. The rest get a custom RemoteViews layout
 * built in generateICS; a content-specific method then fetches XML, derives a 720x306 artwork URL
 * and calls showNotification. The layout, builder, id and pending intent are kept in instance
 * fields, so generateICS must run before any workFor method and before showNotification. Static
 * helpers read the stored push registration id and reject it once the app's version code changes.
 */
package com.obvevo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.AlbumDetailParser;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.showtym.PicsParser;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.PNUtil;
import com.obvevo.dev.bajao.util.Util;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class GcmIntentService extends IntentService {
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	public static final String PROPERTY_REG_ID_SEND_TO_SERVER = "registration_id_send_to_server";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private static final String PROPERTY_APP_VERSION = "appVersion";

	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String TAG = "GCM";

	/**
	 * The name passed to IntentService labels the worker thread that runs onHandleIntent.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		// Because the default is Integer.MIN_VALUE, an id saved without a version never matches a
		// real version code. For example, an id saved under code 3 is rejected once the app runs
		// as code 4.
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Registration values live in the private preferences file named after MainActivity's simple
	 * class name, so they share that file with any other code that opens it.
	 */
	public static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(MainActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * The lookup is for this app's own package, so NameNotFoundException is wrapped and rethrown
	 * unchecked instead of being declared.
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Since it is likely that
			 * GCM will be extended in the future with new message types, just
			 * ignore any message types you're not interested in, or that you
			 * don't recognize.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// The whole notification payload arrives in this one extra. PNUtil parses the
				// type, message and content id out of the same string.
				String price = intent.getStringExtra("price"); // set by the
																// server

				int nType = PNUtil.getNotificationType(price);
				// Types 0, 6 and 7 take the plain big-text path. Every other value, including ones
				// no case below handles, goes to the custom-layout path.
				if(nType == 0 || nType == 6 || nType == 7)
					sendNotification(price);
				else
					generateNotifiaction(price);

				Log.i(TAG, "Received: " + extras.toString());
				for (int i = 0; i < 5; i++) {
					Log.i(TAG, "Working... " + (i + 1) + "/5 @ "
							+ SystemClock.elapsedRealtime());
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Fetched again from getSystemService in each posting method before it is used.
	 */
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	
	/**
	 * Posts a standard big-text notification without fetching any artwork. Tapping it fires the
	 * intent PNUtil builds for this payload.
	 */
	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		String message = PNUtil.getNotificationMessage(msg);
		
		 NotificationCompat.Builder mBuilder =
		            new NotificationCompat.Builder(this)
		            .setSmallIcon(com.obvevo.biscootapp.R.drawable.icon_notify)
		            .setContentTitle(getString(R.string.app_name))
		            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
		            .setContentText(message)
		            .setWhen(System.currentTimeMillis()) 
		            .setOngoing(false)
		            .setAutoCancel(true);
		 
		 
		 // The android.resource URI is built from the package name and the raw resource id, so it
		 // points at the bundled notification_sound.
		 Uri mRingtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + getPackageName() + "/" + com.obvevo.biscootapp.R.raw.notification_sound);
			mBuilder.setSound(mRingtoneUri);
	        
		 mBuilder.setContentIntent(PNUtil.getResultingIntent(GcmIntentService.this, msg, notificationID));
		 
		// From Lollipop on, the small icon is replaced by a status-bar variant and tinted red;
		// older versions keep icon_notify.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setColor(Color.RED);
			mBuilder.setSmallIcon(com.obvevo.biscootapp.R.drawable.icon_notification_status);
        }
		 
		// The posted id comes from PNUtil.getCurrentInt(); in this method the notificationID field
		// is used only for the tap intent.
		mNotificationManager.notify(PNUtil.getCurrentInt(), mBuilder.build());
	}
	
	
	/**
	 * These fields are shared by generateICS, the workFor methods and showNotification, and each
	 * push overwrites them.
	 */
	private int drawId;
	private Bitmap IconBmp;
	private RemoteViews remoteViewsExpand;
	private NotificationCompat.Builder mNotificationICSBuilder;
	/**
	 * Public entry to the custom-layout path; it only delegates to generateICS.
	 */
	public void generateNotifiaction(String msg){
		generateICS(msg);
	}
	
	/**
	 * Builds the custom layout and builder, stores them in fields along with the id and tap
	 * intent, then dispatches on type to a method that fetches artwork and posts. Only types 1 to
	 * 5, 8 and 9 have a case in the final switch, and only those reach showNotification.
	 */
	private void generateICS(String msg){
		drawId = com.obvevo.biscootapp.R.drawable.icon;
		// The icon is converted because RemoteViews.setBitmap takes a Bitmap, not a drawable
		// resource id.
		IconBmp = drawableToBitmap(getResources().getDrawable(drawId));
		remoteViewsExpand = new RemoteViews(getPackageName(),
				com.obvevo.biscootapp.R.layout.layout_notification_push_gcm);
		remoteViewsExpand.setInt(com.obvevo.biscootapp.R.id.imageView_next, "setVisibility", View.VISIBLE);
		if (drawId != 0) {
			remoteViewsExpand.setBitmap(com.obvevo.biscootapp.R.id.imageView_icon,
					"setImageBitmap", IconBmp);
		}
		// The name is resolved at runtime. When it returns null, both the layout's app-name text
		// and the content title are left unset.
		String app_name = getStringResourceByName("app_name");
		if (app_name != null)
			remoteViewsExpand.setCharSequence(com.obvevo.biscootapp.R.id.textView_app_name,
					"setText", app_name);

		int nType = PNUtil.getNotificationType(msg);
		//1 LoadSong	      2 LoadAlbum   	   3 LoadPlaylist     4 LoadTopCom
		//5 LoadTopCJ
		if(nType>1 && nType<8){
			remoteViewsExpand.setCharSequence(com.obvevo.biscootapp.R.id.textViewListenNow,
					"setText", "Open now");
		}
		
		if(nType>7 && nType<10){
			remoteViewsExpand.setCharSequence(com.obvevo.biscootapp.R.id.textViewListenNow,
					"setText", "View now");
		}
		
		mNotificationICSBuilder = new NotificationCompat.Builder(
				getApplicationContext())
				.setAutoCancel(true)
				.setOngoing(false)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(
						(drawId < 0) ? com.obvevo.biscootapp.R.drawable.dummy_album_art : drawId)
				.setContent(remoteViewsExpand)
				.setContentText(msg);
			
			Uri mRingtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
					+ "://" + getPackageName() + "/" + com.obvevo.biscootapp.R.raw.notification_sound);
			mNotificationICSBuilder.setSound(mRingtoneUri);
        			
		if (app_name != null) {
			mNotificationICSBuilder.setContentTitle(app_name);
		}
		
		// The id is fixed here, before any network work, so the tap intent and the later notify
		// call in showNotification use the same value.
		notificationID = PNUtil.getCurrentInt();
		mNotificationIntent = PNUtil.getResultingIntent(this, msg, notificationID);
		// With no intent from PNUtil, the notification is still posted, but neither the views nor
		// the notification respond to taps.
		if (mNotificationIntent != null) {
			remoteViewsExpand.setOnClickPendingIntent(com.obvevo.biscootapp.R.id.imageView_icon,
					mNotificationIntent);
			remoteViewsExpand.setOnClickPendingIntent(
					com.obvevo.biscootapp.R.id.textView_app_name, mNotificationIntent);
			remoteViewsExpand.setOnClickPendingIntent(com.obvevo.biscootapp.R.id.imageView_next,
					mNotificationIntent);
			mNotificationICSBuilder.setContentIntent(mNotificationIntent);
		}
		
		String message = PNUtil.getNotificationMessage(msg);
		remoteViewsExpand.setCharSequence(com.obvevo.biscootapp.R.id.textViewtitle,
				"setText", message);
		
		AlbumInfo mInfo = new AlbumInfo();
		// Type 2 stores the content id as the title, while types 3 to 5 store it as the id, so
		// AlbumInfo builds its request from different fields. Types 8 and 9 share one handler.
		switch (PNUtil.getNotificationType(msg)) {
		//1 LoadSong	      2 LoadAlbum   	   3 LoadPlaylist     4 LoadTopCom
		//5 LoadTopCJ
		case 1:
			workForSong(PNUtil.getNotificationContentId(msg));
			break;
		case 2:
			mInfo.setSection(SectionType.OPEN_ALBUM.getName());
			mInfo.setPltype(PLType.ALBUM.getName());
			mInfo.setTitle(PNUtil.getNotificationContentId(msg));
			workForAlbum(mInfo);
			break;
		case 3:
			mInfo.setSection(SectionType.USER_DEFINED_PLAYLIST.getName());
			mInfo.setPltype(PLType.UD.getName());
			mInfo.setId(PNUtil.getNotificationContentId(msg));
			workForAlbum(mInfo);
			break;
		case 4:
			mInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
			mInfo.setPltype(PLType.CO.getName());
			mInfo.setId(PNUtil.getNotificationContentId(msg));
			workForAlbum(mInfo);
			break;
		case 5:
			mInfo.setSection(SectionType.MOODS_N_MASTERS.getName());
			mInfo.setPltype(PLType.CJ.getName());
			mInfo.setId(PNUtil.getNotificationContentId(msg));
			workForAlbum(mInfo);
			break;
		case 8:
			workForPixVideo(PNUtil.getNotificationContentId(msg));
			break;
		case 9:
			workForPixVideo(PNUtil.getNotificationContentId(msg));
			break;
		}
	}
	
	/**
	 * Fetches content details for CId, takes the first parsed item's image URL and replaces its
	 * last four characters with _720x306.jpg. For example, a URL ending in photo.jpg becomes one
	 * ending in photo_720x306.jpg.
	 */
	private void workForPixVideo(String CId){
		String musicDataURL ="http://content.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId="+CId+Util.getShowTymPhoneData(this);
		
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			PicsParser h = new com.obvevo.dev.bajao.showtym.PicsParser();
			
			URL u = new URL(musicDataURL);
			
			InputStream in = u.openStream();

			// If fetching, parsing or reading the first item fails, the exception is caught and
			// the notification is still posted, only without artwork.
			saxParser.parse(in, h);
			String data = h.getParseObject().get(0).getUrl();
			// A URL shorter than four characters makes substring throw here, which also ends in
			// the catch.
			data = data.substring(0, (data.length() - 4));
			data += "_720x306.jpg";
			
			mBitmap = BitmapFactory.decodeStream(new URL(data).openStream());
			// decodeStream returns null for data it cannot decode. In that case no artwork is
			// attached and the notification posts without it.
			if(mBitmap!=null){
				remoteViewsExpand.setBitmap( com.obvevo.biscootapp.R.id.imageView_next,"setImageBitmap", mBitmap);
				mNotificationICSBuilder.setLargeIcon(mBitmap);
			}
			showNotification();
		}catch (Exception e) {
			// no picture for it: the push is still shown, as a plain notification
			showNotification();
		}
	}
	
	/**
	 * Uses the same artwork steps as workForPixVideo, but the request URL comes from AlbumInfo and
	 * the image from the parsed album thumb.
	 */
	private void workForAlbum(AlbumInfo mInfo){
		String contentDataUrl = mInfo.getDataRequestUrl();
		
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			AlbumDetailParser h = new AlbumDetailParser(mInfo);
			
			URL u = new URL(contentDataUrl);
			
			InputStream in = u.openStream();

			saxParser.parse(in, h);
			String data = h.getParseObject().getThumb();
			data = data.substring(0, (data.length() - 4));
			data += "_720x306.jpg";
			
			mBitmap = BitmapFactory.decodeStream(new URL(data).openStream());
			if(mBitmap!=null){
				remoteViewsExpand.setBitmap( com.obvevo.biscootapp.R.id.imageView_next,"setImageBitmap", mBitmap);
				mNotificationICSBuilder.setLargeIcon(mBitmap);
			}
			showNotification();
		}catch (Exception e) {
			// no picture for it: the push is still shown, as a plain notification
			showNotification();
		}
	}
	/**
	 * Holds the most recently downloaded artwork and is read only right after it is set.
	 */
	private Bitmap mBitmap = null;
	
	private int notificationID;
	private PendingIntent mNotificationIntent;
	
	/**
	 * Posts the prepared builder under notificationID. It depends on generateICS having already
	 * filled the builder, the views and the id.
	 */
	private void showNotification(){
		Uri mRingtoneUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
				+ "://" + getPackageName() + "/" + com.obvevo.biscootapp.R.raw.notification_sound);
		
		mNotificationICSBuilder.setSound(mRingtoneUri);
		
		Notification mNotification = mNotificationICSBuilder.build();
		// The expanded layout is attached only above API 15, because bigContentView applies to
		// expanded notifications from Jelly Bean on.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			mNotification.bigContentView = remoteViewsExpand;
		}

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationID, mNotification);
	}
	
	/**
	 * The content id arrives in the parameter, which is then reused for the full search URL with
	 * the id placed in stext. The first hit's thumbnail goes through the same 720x306 renaming.
	 */
	private void workForSong(String musicDataURL){
			musicDataURL ="http://content.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1&CCode=IN&stext="+musicDataURL+"&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0"+Util.getPhoneDataWithLanguageAll(this);
		
		try{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser = factory.newSAXParser();
			ContentParser h = new ContentParser();
			
			URL u = new URL(musicDataURL);
			
			InputStream in = u.openStream();

			saxParser.parse(in, h);
			String data = h.getParseObject().get(0).getThumbnailURL();
			data = data.substring(0, (data.length() - 4));
			data += "_720x306.jpg";
			
			mBitmap = BitmapFactory.decodeStream(new URL(data).openStream());
			if(mBitmap!=null){
				remoteViewsExpand.setBitmap( com.obvevo.biscootapp.R.id.imageView_next,"setImageBitmap", mBitmap);
				mNotificationICSBuilder.setLargeIcon(mBitmap);
			}
			showNotification();
		}catch (Exception e) {
			// no picture for it: the push is still shown, as a plain notification
			showNotification();
		}
	}
	
	
	/**
	 * A BitmapDrawable returns its own bitmap. Any other drawable is drawn onto a new ARGB_8888
	 * bitmap at its intrinsic size, with bounds set to fill the canvas first.
	 */
	public static final Bitmap drawableToBitmap(Drawable drawable) {
		final Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	/**
	 * getIdentifier returns 0 when no string of that name exists in the package, and this method
	 * turns that into null.
	 */
	private String getStringResourceByName(String aString) {
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(aString, "string", packageName);
		if (resId == 0) {
			return null;
		} else {
			return getString(resId);
		}
	}
}
