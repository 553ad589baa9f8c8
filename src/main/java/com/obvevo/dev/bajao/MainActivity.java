/*
 * Holds the one screen's state: the container's back stack, a three-state player panel, and
 * bindings to MusicService and BajaoDownloadManager that stay null until their connections arrive.
 * MusicService reports every event here, and each is forwarded to the registered screens. Screens
 * are built by tag in createFragment, with profile screens sent through sign-in first. A push
 * notification in the launch or a new intent carries a type and an id that open an album or
 * playlist, a photo story, or look up a song or video over the network and open it.
 */
package com.obvevo.dev.bajao;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obvevo.android.player.MusicService;
import com.obvevo.android.player.Player;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.android.player.listeners.OnUiEventListener2;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.AlbumFragment;
import com.obvevo.dev.bajao.fragments.BestOfBiscootFragment;
import com.obvevo.dev.bajao.fragments.ChoosePlanFragment;
import com.obvevo.dev.bajao.fragments.FollowFriendsFragment;
import com.obvevo.dev.bajao.fragments.HomeFragment;
import com.obvevo.dev.bajao.fragments.LandingPageFragment;
import com.obvevo.dev.bajao.fragments.MyProfileFragment;
import com.obvevo.dev.bajao.fragments.MyZoneNewFragment;
import com.obvevo.dev.bajao.fragments.OfflineTabFragment;
import com.obvevo.dev.bajao.fragments.RadioFragment;
import com.obvevo.dev.bajao.fragments.SearchFragment;
import com.obvevo.dev.bajao.fragments.SettingsFragment;
import com.obvevo.dev.bajao.fragments.SignInFragment;
import com.obvevo.dev.bajao.fragments.SignUpFragment;
import com.obvevo.dev.bajao.fragments.TopCompilation;
import com.obvevo.dev.bajao.fragments.UpdatedPlayerFragment;
import com.obvevo.dev.bajao.fragments.UpdatedRadioPlayerFragment;
import com.obvevo.dev.bajao.listeners.GoogleSignInListener;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.showtym.PicsParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoTabFragment;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.PNUtil;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;
import com.obvevo.gcm.GcmIntentService;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's one screen: toolbar, navigation drawer, the fragment container and the player panel
 * at the bottom. Binds MusicService and BajaoDownloadManager and relays the player's events to the
 * screens that listen.
 */
public class MainActivity extends ActionBarActivity implements OnUiEventListener2 {

	public static final String LOG_TAG = MainActivity.class.getSimpleName();

	private enum PanelState {
		HIDDEN, COLLAPSED, EXPANDED
	}

	private DrawerLayout mDrawerLayout;
	private Toolbar mToolbar;
	private View mPanel;
	/**
	 * Only changed through setPanelState, which keeps the panel's visibility and height in step
	 * with it.
	 */
	private PanelState mPanelState = PanelState.HIDDEN;
	private MusicService mService;
	private BajaoDownloadManager mDownloadManager;
	private CallbackManager mCallbackManager;
	/**
	 * Screens that want player events; MusicService itself talks only to this activity.
	 */
	private final List<OnUiEventListener2> mUiEventListeners = new ArrayList<OnUiEventListener2>();

	private final ServiceConnection mMusicConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// The binder is the in-process LocalBinder, so the cast yields the service itself; the
			// activity becomes its listener and shows the panel if songs are already queued.
			mService = ((MusicService.LocalBinder) binder).getService();
			mService.setOnUiEventListener(MainActivity.this);
			if (!mService.isPlayListEmpty())
				showPanel();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// getService and getDownloadManager return null before the bind completes and after a
			// disconnect, so callers must check.
			mService = null;
		}
	};

	private final ServiceConnection mDownloadConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mDownloadManager = ((BajaoDownloadManager.DownloaderBinder) binder).getDownloadManager();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadManager = null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mCallbackManager = CallbackManager.Factory.create();

		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
				R.string.app_name, R.string.app_name);
		mDrawerLayout.setDrawerListener(toggle);
		toggle.syncState();
		// The overflow button opens the drawer rather than a menu.
		findViewById(R.id.action_overflow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(GravityCompat.START);
			}
		});

		mPanel = findViewById(R.id.player_panel);
		findViewById(R.id.panel_handle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handle toggles between expanded and collapsed; a hidden panel becomes
				// expanded.
				setPanelState(mPanelState == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
			}
		});
		setPanelState(PanelState.HIDDEN);

		// Only on first creation: after recreation the fragment manager restores these fragments
		// itself. The landing screen is not put on the back stack.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.navigation_drawer, new NavigationDrawerFragment(), "drawer")
					.replace(R.id.container, new LandingPageFragment(), LandingPageFragment.LOG_TAG)
					.commit();
		}

		// Both services are created if needed; mService and mDownloadManager stay null until their
		// connections fire.
		bindService(new Intent(this, MusicService.class), mMusicConnection, Context.BIND_AUTO_CREATE);
		bindService(new Intent(this, BajaoDownloadManager.class), mDownloadConnection, Context.BIND_AUTO_CREATE);
		registerPush();
		// Handles a notification that launched the activity; ones arriving while it runs come
		// through onNewIntent.
		handleNotification(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the newest intent.
		setIntent(intent);
		handleNotification(intent);
	}

	@Override
	protected void onDestroy() {
		// Detached before unbinding so the service no longer calls into this destroyed activity.
		if (mService != null)
			mService.setOnUiEventListener(null);
		unbindService(mMusicConnection);
		unbindService(mDownloadConnection);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the Facebook SDK after super has given the fragments theirs.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then collapses an expanded panel, and only then pops the
		// screen stack.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else if (mPanelState == PanelState.EXPANDED) {
			collapsePanel();
		} else {
			super.onBackPressed();
		}
	}

	public MusicService getService() {
		return mService;
	}

	public BajaoDownloadManager getDownloadManager() {
		return mDownloadManager;
	}

	public CallbackManager getCallbackManager() {
		return mCallbackManager;
	}

	/** Shows the screen that the tag names. */
	public void applyFragment(String tag) {
		Fragment fragment = createFragment(tag);
		if (fragment == null) {
			// An unknown tag is logged and the current screen stays.
			Log.e(LOG_TAG, "no screen for " + tag);
			return;
		}
		applyFragment(fragment, tag);
	}

	private Fragment createFragment(String tag) {
		if (SignInFragment.LOG_TAG.equals(tag))
			return new SignInFragment();
		if (SignUpFragment.LOG_TAG.equals(tag))
			return new SignUpFragment();
		// The profile and MyZoneNew screens are the only ones that need a signed-in user.
		if (MyProfileFragment.LOG_TAG.equals(tag))
			return signedIn(new MyProfileFragment(), tag);
		if (MyZoneNewFragment.LOG_TAG.equals(tag))
			return signedIn(new MyZoneNewFragment(), tag);
		if (FollowFriendsFragment.LOG_TAG.equals(tag))
			return new FollowFriendsFragment();
		if (HomeFragment.LOG_TAG.equals(tag))
			return new HomeFragment();
		if (RadioFragment.LOG_TAG.equals(tag))
			return new RadioFragment();
		if (ShowtymVideoTabFragment.LOG_TAG.equals(tag))
			return new ShowtymVideoTabFragment();
		if (TopCompilation.LOG_TAG.equals(tag))
			return new TopCompilation();
		if (ChoosePlanFragment.LOG_TAG.equals(tag))
			return new ChoosePlanFragment();
		if (OfflineTabFragment.LOG_TAG.equals(tag))
			return new OfflineTabFragment();
		if (SettingsFragment.LOG_TAG.equals(tag))
			return new SettingsFragment();
		if (SearchFragment.LOG_TAG.equals(tag)) {
			Fragment search = new SearchFragment();
			search.setArguments(new Bundle()); // no EXTRA_QUERY: the top searches first
			return search;
		}
		if (BestOfBiscootFragment.LOG_TAG.equals(tag))
			return new BestOfBiscootFragment();
		if (LandingPageFragment.LOG_TAG.equals(tag))
			return new LandingPageFragment();
		return null;
	}

	/** A signed-out user gets the sign-in screen, which goes on to the screen once signed in. */
	private Fragment signedIn(Fragment fragment, String tag) {
		if (Pref.isUserSignIn(this))
			return fragment;
		Fragment signIn = new SignInFragment();
		Bundle args = new Bundle();
		args.putString(SignInFragment.EXTRA_REDIRECTION, tag);
		signIn.setArguments(args);
		return signIn;
	}

	public void applyFragment(Fragment fragment) {
		// The class's simple name serves as both tag and back-stack name.
		applyFragment(fragment, fragment.getClass().getSimpleName());
	}

	public void applyFragment(Fragment fragment, String tag) {
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
			mDrawerLayout.closeDrawer(GravityCompat.START);
		// Each screen goes on the back stack under its tag; commitAllowingStateLoss lets this run
		// after state is saved, as from a network response, though the change can then be lost if
		// the activity is restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, tag)
				.addToBackStack(tag).commitAllowingStateLoss();
	}

	/** The album screen; its back-stack entry is named by the tag ("AlbumFragment"). */
	public void applyFragment(String tag, AlbumInfo info) {
		// The album screen is built from the info by AlbumFragment.create and shown under the
		// given tag.
		applyFragment(AlbumFragment.create(info), tag);
	}

	public void clearBackStack() {
		// Pops every entry, back to the screen committed in onCreate, which never went on the back
		// stack.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	/** Opens the radio player in the panel. */
	public void playRadioList(String tag, Parcelable item) {
		// The panel's player is swapped with no back-stack entry, so back never returns to an
		// earlier player.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.player_container, UpdatedRadioPlayerFragment.create(item), tag)
				.commitAllowingStateLoss();
		// The radio player opens expanded, while switchToPlayer keeps a visible panel at its
		// current size.
		setPanelState(PanelState.EXPANDED);
	}

	/** Shows the audio player in the panel. */
	public void switchToPlayer() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.player_container, new UpdatedPlayerFragment(), UpdatedPlayerFragment.LOG_TAG)
				.commitAllowingStateLoss();
		if (mPanelState == PanelState.HIDDEN)
			setPanelState(PanelState.COLLAPSED);
	}

	private void showPanel() {
		// The first time, with no player fragment yet, the audio player is created; afterwards
		// only a hidden panel is revealed, without replacing the radio player if that is the one
		// loaded.
		if (getSupportFragmentManager().findFragmentById(R.id.player_container) == null)
			switchToPlayer();
		else if (mPanelState == PanelState.HIDDEN)
			setPanelState(PanelState.COLLAPSED);
	}

	public void collapsePanel() {
		// Only an expanded panel collapses; a hidden one stays hidden.
		if (mPanelState == PanelState.EXPANDED)
			setPanelState(PanelState.COLLAPSED);
	}

	public void hidePanel() {
		setPanelState(PanelState.HIDDEN);
	}

	public boolean isPanelExpanded() {
		return mPanelState == PanelState.EXPANDED;
	}

	private void setPanelState(PanelState state) {
		mPanelState = state;
		mPanel.setVisibility(state == PanelState.HIDDEN ? View.GONE : View.VISIBLE);
		ViewGroup.LayoutParams params = mPanel.getLayoutParams();
		// Expanded fills the parent; collapsed and hidden both use player_panel_collapsed_height,
		// the hidden one then not drawn.
		params.height = state == PanelState.EXPANDED ? ViewGroup.LayoutParams.MATCH_PARENT
				: getResources().getDimensionPixelSize(R.dimen.player_panel_collapsed_height);
		mPanel.setLayoutParams(params);
		// The screen container is hidden while the panel is expanded and shown otherwise.
		findViewById(R.id.container).setVisibility(state == PanelState.EXPANDED ? View.GONE : View.VISIBLE);
	}

	public void setHeaderBackgroudImage() {
		mToolbar.setBackgroundResource(R.color.colorPrimary);
	}

	public void addOnUiEventListener(OnUiEventListener2 listener) {
		// A listener added twice is kept once, and a new one gets the full current state at once
		// when the service is bound; otherwise it waits for the next events.
		if (!mUiEventListeners.contains(listener))
			mUiEventListeners.add(listener);
		if (mService != null)
			mService.sendState(listener);
	}

	public void removeOnUiEventListener(OnUiEventListener2 listener) {
		// Removing a listener that is not registered does nothing.
		mUiEventListeners.remove(listener);
	}

	private List<OnUiEventListener2> listeners() {
		// Iterates over a copy, so a listener may add or remove listeners while an event is
		// delivered.
		return new ArrayList<OnUiEventListener2>(mUiEventListeners);
	}

	/** Posts to Facebook through its share dialog (keys "message" and "link"). */
	public void facebookPost(Map<String, Object> params) {
		// A missing link becomes an empty url and a missing message the text "null", through
		// String.valueOf.
		Object link = params.get("link");
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(link == null ? "" : link.toString()))
				.setContentTitle(String.valueOf(params.get("message")))
				.build();
		ShareDialog.show(this, content);
	}

	/** Posts the Twitter status (key "status") through the platform's share. */
	public void auth_twitter_update(Map<String, String> params) {
		// Nothing is posted directly: the user picks an app from the platform chooser with the
		// status as plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, params.get("status"));
		startActivity(Intent.createChooser(intent, "Twitter"));
	}

	/** Google sign-in: the signed-in person and account e-mail go to the listener. */
	public void signInViaGoogle(final GoogleSignInListener listener) {
		// The person and account name go to the listener within this call.
		listener.onSignIn(Plus.getCurrentPerson(this), Plus.getAccountName(this));
	}

	/** Registers with GCM once and keeps the id where GcmIntentService.getRegistrationId reads it. */
	private void registerPush() {
		// A stored id means registration already happened, so nothing runs.
		if (!TextUtils.isEmpty(GcmIntentService.getRegistrationId(this)))
			return;
		// register blocks on the network, so it runs on a plain thread; a failure is only logged,
		// and with no id stored the next onCreate tries again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String id = GoogleCloudMessaging.getInstance(MainActivity.this).register(GcmIntentService.SENDER_ID);
					SharedPreferences.Editor editor = GcmIntentService.getGCMPreferences(MainActivity.this).edit();
					editor.putString(GcmIntentService.PROPERTY_REG_ID, id);
					editor.putInt("appVersion", GcmIntentService.getAppVersion(MainActivity.this));
					editor.apply();
				} catch (Exception e) {
					Log.e(LOG_TAG, "GCM registration failed", e);
				}
			}
		}).start();
	}

	/** Opens the item that a push notification names ("type__contentId__message"). */
	private void handleNotification(Intent intent) {
		// Intents without the "Push notification" extra, such as a normal launch, are ignored.
		String message = intent == null ? null : intent.getStringExtra("Push notification");
		if (message == null)
			return;
		// Removed so the same intent is not acted on twice.
		intent.removeExtra("Push notification");
		String id = PNUtil.getNotificationContentId(message);
		AlbumInfo info = new AlbumInfo();
		// The type picks the action and the id names the item; types 1 to 5, 8 and 9 open
		// something, and any other type does nothing.
		switch (PNUtil.getNotificationType(message)) {
		case 1:
			playSong(id);
			break;
		case 2:
			info.setSection(SectionType.OPEN_ALBUM.getName());
			info.setPltype(PLType.ALBUM.getName());
			// An album is named by its id given as the title; the playlist types below pass it as
			// the id.
			info.setTitle(id);
			applyFragment(AlbumFragment.LOG_TAG, info);
			break;
		case 3:
			info.setSection(SectionType.USER_DEFINED_PLAYLIST.getName());
			info.setPltype(PLType.UD.getName());
			info.setId(id);
			applyFragment(AlbumFragment.LOG_TAG, info);
			break;
		case 4:
			info.setSection(SectionType.TOP_COMPILATIONS.getName());
			info.setPltype(PLType.CO.getName());
			info.setId(id);
			applyFragment(AlbumFragment.LOG_TAG, info);
			break;
		case 5:
			info.setSection(SectionType.MOODS_N_MASTERS.getName());
			info.setPltype(PLType.CJ.getName());
			info.setId(id);
			applyFragment(AlbumFragment.LOG_TAG, info);
			break;
		case 8:
		case 9:
			ShowTymHomeContent item = new ShowTymHomeContent();
			item.setContentId(id);
			// Type 8 opens a photo story built from the id alone; type 9 looks the video up first.
			if (PNUtil.getNotificationType(message) == 8) {
				item.setContentType("Photo");
				applyFragment(PhotoStoryFragment.create(item));
			} else {
				openVideo(id);
			}
			break;
		}
	}

	/** Looks the video up by its id and opens its detail screen, which shows what the server gives. */
	private void openVideo(String id) {
		String url = "http://api.media-service.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0&CId=" + id
				+ Util.getShowTymPhoneData(this);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<ShowTymHomeContent>>(url, new PicsParser(),
				new Response.Listener<List<ShowTymHomeContent>>() {
					@Override
					public void onResponse(List<ShowTymHomeContent> response) {
						// Only the first item of the response is opened; an empty response opens
						// nothing and errors go to Util.displayMessage.
						if (!response.isEmpty())
							applyFragment(ShowtymVideoDetailFragment.create(response.get(0)));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Util.displayMessage(error);
					}
				}), LOG_TAG);
	}

	/** Looks the song up by its id and plays it now. */
	private void playSong(String id) {
		// The id is sent as the search text and the first result is treated as the song.
		String url = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1"
				+ "&CCode=" + Pref.getCountryCode(this) + "&stext=" + id
				+ "&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0" + Util.getPhoneDataWithLanguageAll(this);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<Content>>(url, new ContentParser(),
				new Response.Listener<List<Content>>() {
					@Override
					public void onResponse(List<Content> response) {
						// Nothing plays if the service is unbound when the reply arrives;
						// otherwise the player type becomes audio before the song is queued and
						// started.
						if (!response.isEmpty() && mService != null) {
							mService.setPlayerType(Player.AUDIO);
							mService.addCurrentSong(response.get(0));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Util.displayMessage(error);
					}
				}), LOG_TAG);
	}

	// The player's events, relayed to the screens that listen, and the panel shown once the
	// queue has songs.

	@Override
	public void onListUpdate(List<Content> items) {
		// A non-empty queue reveals the panel unless the service's player type is RADIO.
		if (!items.isEmpty() && mService != null && mService.getPlayerType() != Player.RADIO)
			showPanel();
		for (OnUiEventListener2 l : listeners())
			l.onListUpdate(items);
	}

	@Override
	public void onUpdate(String time, String duration, int progress) {
		for (OnUiEventListener2 l : listeners())
			l.onUpdate(time, duration, progress);
	}

	@Override
	public void onSongChange(Content song) {
		for (OnUiEventListener2 l : listeners())
			l.onSongChange(song);
	}

	@Override
	public void onToggle(boolean isPlaying) {
		for (OnUiEventListener2 l : listeners())
			l.onToggle(isPlaying);
	}

	@Override
	public void onSongComplete() {
		for (OnUiEventListener2 l : listeners())
			l.onSongComplete();
	}

	@Override
	public void onRandam(boolean isRandom) {
		for (OnUiEventListener2 l : listeners())
			l.onRandam(isRandom);
	}

	@Override
	@Deprecated
	public void onRepeat(boolean isRepeat) {
		// Relayed like the others, though MusicService here only sends the Mode overload.
		for (OnUiEventListener2 l : listeners())
			l.onRepeat(isRepeat);
	}

	@Override
	public void onRepeat(Mode mode) {
		for (OnUiEventListener2 l : listeners())
			l.onRepeat(mode);
	}

	@Override
	public void onPlayerChange(Player player) {
		for (OnUiEventListener2 l : listeners())
			l.onPlayerChange(player);
	}

	@Override
	public void onBuffering(int per) {
		for (OnUiEventListener2 l : listeners())
			l.onBuffering(per);
	}

	@Override
	public void onBuffering(boolean off) {
		// Relayed like the others; MusicService here sends only the int overload.
		for (OnUiEventListener2 l : listeners())
			l.onBuffering(off);
	}

	@Override
	public void onException(Exception e) {
		// Screens decide how to show the error; this activity does not show it.
		for (OnUiEventListener2 l : listeners())
			l.onException(e);
	}

	@Override
	public void onPreparing(boolean off) {
		for (OnUiEventListener2 l : listeners())
			l.onPreparing(off);
	}
}
