/*
 * Shows a radio station and starts it playing in the shared MusicService. onViewCreated reads the
 * Parcelable argument, which is either a PlayListItem or a Content. It fills in the title,
 * description and banner, then queues an XML SAX request for the station's track list under
 * LOG_TAG. onResponse hands that list to the service and starts playback. While the fragment is
 * resumed it is registered with MainActivity as a UI event listener, so progress, song-change and
 * play/pause callbacks update the views, and a network receiver reloads the ad. Button taps become
 * music service intents or a favorite POST, and the hosting activity must be MainActivity because
 * every path casts to it.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.android.player.MusicService;
import com.obvevo.android.player.Player;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.android.player.listeners.OnUiEventListener2;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class UpdatedRadioPlayerFragment extends Fragment implements
		View.OnClickListener, Response.Listener<List<Content>>,
		Response.ErrorListener, OnUiEventListener2 {


	/**
	 * Also used as the request tag, so onDestroy can cancel the playlist request queued in
	 * onViewCreated.
	 */
	public static final String LOG_TAG = UpdatedRadioPlayerFragment.class
			.getSimpleName();
	public static final String EXTRA_ITEM = "PlayListItem Extra";

	private FontTextView title, description, currentSong, nextSong,
			currentDuration, totalDuration;
	private SeekBar seekBar;

	private ImageView play, next, prev; // Main Controls

	private ImageView favorite, facebook, twitter; // Social controls

	private LinearLayout optionsLayout;
	private ImageView options;

	private ImageView banner, closeRadio;
	private String id = "";

	/**
	 * Read from MainActivity in onViewCreated and may be null if no service is available yet, so
	 * every use is null-checked.
	 */
	MusicService mService;

	/**
	 * Stores the item in the arguments bundle, where onViewCreated reads it back. Only a
	 * PlayListItem or Content item fills the views and triggers a request; any other type leaves
	 * them blank.
	 */
	public static final Fragment create(Parcelable mPlayListItem) {
		UpdatedRadioPlayerFragment mFragment = new UpdatedRadioPlayerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(UpdatedRadioPlayerFragment.EXTRA_ITEM,
				mPlayListItem);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_radio_player, null);
	}

	/**
	 * Kept after onViewCreated because doFavorite and the share buttons need it.
	 */
	private Parcelable item;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initialize(view);
		mService = ((MainActivity) getActivity()).getService();
		item = getArguments().getParcelable(EXTRA_ITEM);

		// Both branches request the same service call and differ only in the id used for PLID:
		// getId for a PlayListItem, getContentId for a Content. Each fetches page 1 with up to 30
		// records.
		if (item != null && item instanceof PlayListItem) {
			PlayListItem playListItem = (PlayListItem) item;
			title.setText(playListItem.getName());
			description.setText(playListItem.getDesc());
			id = playListItem.getId();
			Picasso.with(getActivity())
					.load(Util.getThumbnailUrl(playListItem.getThumbnail(),
							"300x300"))
					.placeholder(R.drawable.bajao_logo_landscape)
					.error(R.drawable.bajao_logo_landscape).into(banner);
			String finalurl = "http://api.radio.example/mjmobsvc/myjamservice.svc/"
					+ "xmlservice/getPlayListContents?PId=7"
					+ "&PLID=" + playListItem.getId()
					+ "&PLType=RD&CFlag=0&orderflag=0&Pageno=1&Records=30"
					+ Util.getPhoneData(App.getInstance()
							.getApplicationContext());
			// The fragment is both the listener and the error listener, so results arrive in
			// onResponse or onErrorResponse.
			RequestManager.addToRequestQueue(new XmlSaxRequest(finalurl,
					new ContentParser(), this, this), LOG_TAG);
		} else if (item != null && item instanceof Content) {
			Content content = (Content) item;
			id = content.getContentId();
			title.setText(content.getContentTitle());
			description.setText(content.getContentShortDesc());
			Picasso.with(getActivity())
					.load(Util.getThumbnailUrl(content.getThumbnailURL(),
							"300x300"))
					.placeholder(R.drawable.bajao_logo_landscape)
					.error(R.drawable.bajao_logo_landscape).into(banner);
			String finalurl = "http://api.radio.example/mjmobsvc/myjamservice.svc/"
					+ "xmlservice/getPlayListContents?PId=7"
					+ "&PLID="
					+ content.getContentId()
					+ "&PLType=RD&CFlag=0&orderflag=0&Pageno=1&Records=30"
					+ Util.getPhoneData(App.getInstance()
							.getApplicationContext());
			RequestManager.addToRequestQueue(new XmlSaxRequest(finalurl,
					new ContentParser(), this, this), LOG_TAG);
		}

		// The service is given the station item right away, before the track list has arrived.
		if (item != null && mService != null) {
			mService.setRadioItem(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added only when the service exists, but onPause removes it
		// unconditionally.
		if (getMainActivity().getService() != null) {
			getMainActivity().addOnUiEventListener(this);
			getMainActivity().getService().setPlayerType(Player.RADIO);
		}
		// Paired with the unregister in onPause, so the receiver only fires while the view exists.
		Util.registerNetworkReciever(getActivity(), mNetworkBroadcastReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		getMainActivity().removeOnUiEventListener(this);
		Util.unRegisterReciever(getActivity(), mNetworkBroadcastReceiver);
	}

	@Override
	public void onDestroy() {
		// Cancelling by tag stops a late playlist response from reaching a destroyed fragment.
		RequestManager.cancelPendingRequests(LOG_TAG);
		super.onDestroy();
	}

	private MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	private void initialize(View view) {
		title = (FontTextView) view.findViewById(R.id.title);
		description = (FontTextView) view.findViewById(R.id.description);
		banner = (ImageView) view.findViewById(R.id.banner);
		currentSong = (FontTextView) view.findViewById(R.id.currentSong);
		nextSong = (FontTextView) view.findViewById(R.id.nextSong);
		currentDuration = (FontTextView) view.findViewById(R.id.currentDuration);
		totalDuration = (FontTextView) view.findViewById(R.id.totalDuration);

		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		// The bar only displays progress and buffering from onUpdate and onBuffering; the user
		// cannot drag it.
		seekBar.setEnabled(false);

		closeRadio = (ImageView) view.findViewById(R.id.closeRadio);

		play = (ImageView) view.findViewById(R.id.play);
		next = (ImageView) view.findViewById(R.id.next);
		prev = (ImageView) view.findViewById(R.id.prev);

		options = (ImageView) view.findViewById(R.id.options);
		optionsLayout = (LinearLayout) view.findViewById(R.id.optionsLayout);

		favorite = (ImageView) view.findViewById(R.id.favorite);
		facebook = (ImageView) view.findViewById(R.id.facebook);
		twitter = (ImageView) view.findViewById(R.id.twitter);

		closeRadio.setOnClickListener(this);

		play.setOnClickListener(this);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);

		options.setOnClickListener(this);
		favorite.setOnClickListener(this);
		twitter.setOnClickListener(this);
		facebook.setOnClickListener(this);
		Util.loadAd(view.findViewById(R.id.adView));
		// A selected TextView is what lets marquee scrolling run, if the layout asks for it. The
		// same applies to description, currentSong and nextSong.
		title.setSelected(true);
		title.setVisibility(View.GONE);

		description.setVisibility(View.GONE);
		description.setSelected(true);

		currentSong.setSelected(true);
		nextSong.setSelected(true);

	}

	@Override
	public void onClick(View view) {
		// Transport buttons never touch the player directly; they send an action intent to the
		// service through startService.
		switch (view.getId()) {
		case R.id.play:
			getActivity().startService(
					IntentHelper
							.getMusicIntent("com.obvevo.dev.bajao.togglePlayPause"));
			break;
		case R.id.prev:
			getActivity()
					.startService(
							IntentHelper
									.getMusicIntent("com.obvevo.dev.bajao.previous"));
			break;
		case R.id.next:
			getActivity().startService(
					IntentHelper.getMusicIntent("com.obvevo.dev.bajao.next"));
			break;
		case R.id.favorite:
			// The favorite and share buttons do nothing unless Util.isLogin reports a logged-in
			// user.
			if (Util.isLogin(getActivity())) {
				doFavorite();
				Tracker.trackEvent("Click", "NA", new String[] {
						"Favorite Playlist", id });
			}
			break;
		case R.id.facebook:
			if (Util.isLogin(getActivity())) {
				ShareUtil.shareFacebook((MainActivity) getActivity(), item);
			}
			break;
		case R.id.twitter:
			if (Util.isLogin(getActivity())) {
				ShareUtil.shareTwitter((MainActivity) getActivity(), item);
			}
			break;
		// Stops playback, sets the player type to NONE and then hides the panel hosting this
		// fragment.
		case R.id.closeRadio:
			getActivity().startService(
					IntentHelper.getMusicIntent("com.obvevo.dev.bajao.stop"));
			if (((MainActivity) getActivity()).getService() != null) {
				((MainActivity) getActivity()).getService().setPlayerType(Player.NONE);
			}
			((MainActivity) getActivity()).hidePanel();
			break;

		}
	}

	/**
	 * Builds a Fav XML payload from the stored email, full name and item id, each escaped with
	 * encodeXmlValue. If item is neither type, userData stays null and the text "null" is sent.
	 */
	private void doFavorite() {
		String LoggedMailID = Pref.getString(PrefType.EMAIL);
		String fullName = Pref.getString(PrefType.FULL_NAME);
		String userData = null;
		if (item instanceof Content) {
			Content content = (Content) item;
			userData = "<Fav>" + "<PortalID>7</PortalID>"
					+ "<processid>15</processid>"
					+ "<AddedBy>" + Util.encodeXmlValue(LoggedMailID) + "</AddedBy>"
					+ "<UserName>" + Util.encodeXmlValue(fullName) + "</UserName>"
					+ "<content>" + Util.encodeXmlValue(content.getContentId()) + "</content>"
					+ "</Fav>";
		} else if (item instanceof PlayListItem) {
			PlayListItem mListItem = (PlayListItem) item;
			userData = "<Fav>" + "<PortalID>7</PortalID>"
					+ "<processid>15</processid>"
					+ "<AddedBy>" + Util.encodeXmlValue(LoggedMailID) + "</AddedBy>"
					+ "<UserName>" + Util.encodeXmlValue(fullName) + "</UserName>" + "<content>"
					+ Util.encodeXmlValue(mListItem.getId()) + "</content>" + "</Fav>";
		}

		// The XML travels in the FavData query parameter along with the stored Facebook id;
		// HttpTask sends it as a POST.
		String url = "http://api.radio.example/mjsvc/myjamservice.svc/"
				+ "xmlservice/AddFavList"
				+ "?FavData=" + userData + "&fbtoken="
				+ Pref.getString(PrefType.FACEBOOK_ID) + "&apikey="
				+ "YOUR_API_KEY";
		url.trim();
		HttpTask httpTask = new HttpTask();
		httpTask.setHttpTaskListener(new HttpTaskListener() {
			@Override
			public void onComplete(NetworkResponse mNetworkResponse) {
				ResultHTTPPostResponceParser resultHTTPPostResponceParser = new ResultHTTPPostResponceParser();
				try {
					// The body is decoded with the platform default charset and parsed for a
					// result message, which is then shown. A SAX failure is only printed and shows
					// no message.
					Xml.parse(new String(mNetworkResponse.data),
							resultHTTPPostResponceParser);
					Util.displayMessage(resultHTTPPostResponceParser
							.getResult());
				} catch (SAXException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(VolleyError mVolleyError) {
				Util.displayMessage(mVolleyError);
			}
		});
		httpTask.execute(new String[] { "POST", url });
	}

	private void switchToPlayer() {
		((MainActivity) getActivity()).switchToPlayer();
	}

	/**
	 * Also read by onSongChange to find the next title; onListUpdate replaces it too.
	 */
	private List<Content> mContents = new ArrayList<Content>(); // list of the contents; empty until the playlist arrives

	@Override
	public void onResponse(List<Content> mContents) {
		// The field is set first because setContents passes this.mContents, not its parameter, to
		// the service.
		this.mContents = mContents;
		setContents(mContents);
	}

	private void setContents(List<Content> mContents) {
		// Without a service the list is kept but nothing plays.
		if (mService != null) {
			mService.setPlayerType(Player.RADIO);
			mService.setSongs(this.mContents);
			mService.playSong();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}

	/**
	 * getView is non-null here because the receiver is registered only between onResume and
	 * onPause.
	 */
	private BroadcastReceiver mNetworkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Util.loadAgainAd(getView().findViewById(R.id.adView));
		}
	};

	@Override
	public void onRepeat(Mode mode) {
	}

	@Override
	public void onRandam(boolean isRandom) {
	}

	@Override
	public void onUpdate(String currentPos, String totalDuration, int progress) {
		// Guards against callbacks that arrive before initialize has run.
		if (this.currentDuration != null) {
			this.currentDuration.setText(currentPos);
			this.totalDuration.setText(totalDuration);
			seekBar.setProgress(progress);
		}

	}

	@Override
	public void onSongChange(Content currentSong) {
		// A null song clears both the current and next labels.
		if (currentSong == null) {
			this.currentSong.setText("");
			this.nextSong.setText("");
		} else {
			this.currentSong.setText(currentSong.getContentTitle());
			// The next title is the one after the current song. For example, with 3 songs and the
			// current one at index 2, the index becomes 3, which is not below 3, so the label is
			// blanked. A song not in the list gives -1, which becomes 0 and shows the first title.
			int indexOf = mContents.indexOf(currentSong);
			if (++indexOf < mContents.size()) {
				this.nextSong.setText(mContents.get(indexOf).getContentTitle());
			} else {
				this.nextSong.setText("");
			}
		}
	}

	@Override
	public void onSongComplete() {

	}

	@Override
	public void onToggle(boolean toggle) {
		// true means playing, so the pause icon is shown.
		this.play.setImageResource(toggle ? R.drawable.pause : R.drawable.play);
	}

	@Override
	public void onPreparing(boolean preparing) {

	}

	@Override
	public void onException(Exception exception) {

	}

	@Override
	public void onRepeat(boolean repeat) {

	}

	@Override
	public void onBuffering(boolean buffering) {

	}

	@Override
	public void onBuffering(int prec) {
		// The buffered amount is shown as the bar's secondary progress.
		seekBar.setSecondaryProgress(prec);

	}

	@Override
	public void onListUpdate(List<Content> mContents) {
		// Keeps the next-song lookup in step when the service changes its list.
		this.mContents = mContents;
	}

	@Override
	public void onPlayerChange(Player mNew) {
		
	}

}
