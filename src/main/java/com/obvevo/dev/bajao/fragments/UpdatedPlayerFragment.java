/*
 * Provides a now-playing screen that mirrors the music service's state and sends user commands
 * back to it. Taps on transport and option buttons become action intents started as service
 * commands, while player callbacks push progress, queue, repeat, shuffle and play state back into
 * the views. The queue is held twice, in a song list adapter and a cover-art pager adapter, both
 * swapped together on each list update so their indices match. The song last reported by
 * onSongChange is the target of the share, favourite and playlist actions, and listener and
 * receiver registration is tied to onResume and onPause.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ViewSwitcher;

import com.obvevo.android.player.Player;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.android.player.listeners.OnUiEventListener2;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.adapter.GalleryViewPagerAdapter;
import com.obvevo.dev.bajao.adapter.UpdatedPlayerItemAdapter;
import com.obvevo.dev.bajao.dialogs.ChoosePlayListDialog;
import com.obvevo.dev.bajao.dialogs.CreatePlayListDialog;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as listener for seek bar drags, view clicks, player UI events and pager page
 * changes.
 */
public class UpdatedPlayerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
		OnUiEventListener2, ViewPager.OnPageChangeListener {

	public final static String LOG_TAG = UpdatedPlayerFragment.class.getSimpleName();

	private UpdatedPlayerItemAdapter playerItemAdapter;

	private FontTextView currentDuration;
	private FontTextView totalDuration;

	private SeekBar seekBar;
	private ImageView prev;
	private ImageView play;
	private ImageView next;
	private ImageView options;
	private ImageButton suffle;
	private ImageButton repeat;

	private ViewPager viewPager;

	private ViewSwitcher mViewSwitcher;

	private ListView songList;

	private GalleryViewPagerAdapter mGalleryViewPagerAdapter;

	private ImageView playSongNow;

	/**
	 * Index of the current song in the list adapter, set in onSongChange and used to move the
	 * pager to the matching cover.
	 */
	private int currentPosition;

	/**
	 * Song from the latest onSongChange; it stays null until the first callback and is what the
	 * favourite, share and playlist buttons act on.
	 */
	private Content song;

	public UpdatedPlayerFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the container's layout params are not applied to the
		// layout's root view.
		return inflater.inflate(R.layout.layout_updated_player, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the next lines, because initialize is what assigns songList.
		initialize(view);
		// Starts empty; onListUpdate fills it with the queue.
		playerItemAdapter = new UpdatedPlayerItemAdapter(getActivity(), new ArrayList<Content>());
		songList.setAdapter(playerItemAdapter);

	}

	private MainActivity getMainActivity() {
		// Returns null while the fragment is not attached to an activity.
		return getActivity() == null ? null : (MainActivity) getActivity();
	}

	private void initialize(View view) {

		songList = (ListView) view.findViewById(R.id.songList);

		mViewSwitcher = (ViewSwitcher) view.findViewById(R.id.optionSwitcher);

		viewPager = (ViewPager) view.findViewById(R.id.pager);

		// Also starts empty and receives the same list as the song list in onListUpdate.
		mGalleryViewPagerAdapter = new GalleryViewPagerAdapter(getActivity(), new ArrayList<Content>(), false);

		viewPager.setAdapter(mGalleryViewPagerAdapter);

		mGalleryViewPagerAdapter.setOnClickListener(mOpenAlbumOnClickListener);

		CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

		// Binding after setAdapter lets the indicator draw one dot per page of the gallery
		// adapter.
		mIndicator.setViewPager(viewPager);

		viewPager.setOnPageChangeListener(this);

		playSongNow = (ImageView) view.findViewById(R.id.playSongNow);

		playSongNow.setOnClickListener(this);

		currentDuration = (FontTextView) view.findViewById(R.id.currentDuration);
		seekBar = (SeekBar) view.findViewById(R.id.seekBar);
		totalDuration = (FontTextView) view.findViewById(R.id.totalDuration);
		prev = (ImageView) view.findViewById(R.id.prev);
		play = (ImageView) view.findViewById(R.id.play);
		next = (ImageView) view.findViewById(R.id.next);
		options = (ImageView) view.findViewById(R.id.options);

		seekBar.setOnSeekBarChangeListener(this);
		prev.setOnClickListener(this);
		play.setOnClickListener(this);
		next.setOnClickListener(this);
		options.setOnClickListener(this);

		// These buttons, like the transport ones, all go through the single onClick switch keyed
		// by view id.
		view.findViewById(R.id.saveToPlaylist).setOnClickListener(this);
		view.findViewById(R.id.saveAsPlaylist).setOnClickListener(this);
		view.findViewById(R.id.clearQueue).setOnClickListener(this);

		view.findViewById(R.id.favorite).setOnClickListener(this);
		view.findViewById(R.id.dedicate).setOnClickListener(this);
		view.findViewById(R.id.facebook).setOnClickListener(this);
		view.findViewById(R.id.twitter).setOnClickListener(this);
		view.findViewById(R.id.addToPlaylist).setOnClickListener(this);
		view.findViewById(R.id.recommendBtn).setOnClickListener(this);
		view.findViewById(R.id.offlineBtn).setOnClickListener(this);

		suffle = (ImageButton) view.findViewById(R.id.suffle);
		repeat = (ImageButton) view.findViewById(R.id.repeat);

		suffle.setOnClickListener(this);
		repeat.setOnClickListener(this);

		// Loaded once here; mNetworkBroadcastReceiver reloads the same ad view on network
		// broadcasts.
		Util.loadAd(view.findViewById(R.id.adView));
	}

	/**
	 * Tracks which child of mViewSwitcher is showing: true means the first child is visible, so
	 * the next options tap moves forward.
	 */
	boolean first = true;

    private View.OnClickListener mOpenAlbumOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The page index is read from the view tag stored under R.string.tag_index and unboxed
            // from Integer.
            int position = (Integer) v.getTag(R.string.tag_index);
            Content mContent = mGalleryViewPagerAdapter.getItem(position);
            getMainActivity().collapsePanel();
            // Popping inclusively removes any existing AlbumFragment entry and everything above
            // it, so the new album screen replaces an earlier one instead of stacking on it.
            getMainActivity().getSupportFragmentManager().popBackStackImmediate("AlbumFragment",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getMainActivity().applyFragment("AlbumFragment", Util.getAlbumInfo(mContent));
        }
    };

	@Override
	public void onClick(View view) {
		// Playback controls only start the service with an action string; the icons change later,
		// when the service reports back through the listener callbacks.
		switch (view.getId()) {
			case R.id.play:
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.togglePlayPause"));
				break;
			case R.id.prev:
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.previous"));
				break;
			case R.id.next:
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.next"));
				break;
			case R.id.options:
				new AnimationUtils();

				// Both branches use the same in-animation; only the switch direction differs.
				if (first) {
					mViewSwitcher.setAnimation(AnimationUtils.makeInAnimation(mViewSwitcher.getContext(), true));
					mViewSwitcher.showNext();
				} else {
					mViewSwitcher.setAnimation(AnimationUtils.makeInAnimation(mViewSwitcher.getContext(), true));
					mViewSwitcher.showPrevious();
				}

				// Icon and background are chosen from the state before the toggle below, so a true
				// value, which switches to the second panel, gives the red icon on white.
				options.setImageResource(first ? R.drawable.ic_h_overflow_red : R.drawable.ic_h_overflow);
				options.setBackgroundColor(first ? Color.WHITE : 0xf5f5f5);

				first = !first;

				break;

			case R.id.saveToPlaylist:
				// Both playlist dialogs receive the whole current queue from the list adapter, and
				// open only when Util.isLogin allows.
				if (Util.isLogin(getActivity())) {
					ChoosePlayListDialog mChoosePlayListDialog = new ChoosePlayListDialog(getActivity(), playerItemAdapter.getItems());
					mChoosePlayListDialog.show();
				}
				break;
			case R.id.saveAsPlaylist:
				if (Util.isLogin(getActivity())) {
					CreatePlayListDialog createPlayListDialog = new CreatePlayListDialog(getActivity(), "PR", playerItemAdapter.getItems());
					createPlayListDialog.show();
				}
				break;
			case R.id.clearQueue:
				// The event is tracked before the clear command is sent to the service.
				Tracker.trackEvent("Click", "Clear Queue", "Queue");
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.clearQueue"));
				break;
			case R.id.suffle:
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.playRandom"));
				break;
			case R.id.repeat:
				getActivity().startService(IntentHelper.getMusicIntent("com.obvevo.dev.bajao.playRepeat"));
				break;

			case R.id.favorite:
				if (Util.isLogin(getActivity())) {
					ShareUtil.favourite(getMainActivity(), song);
				}
				break;

			case R.id.dedicate:
				if (Util.isLogin(getActivity())) {
					ShareUtil.dedicate(getMainActivity(), song);
				}
				break;

			case R.id.facebook:

				// Unlike favourite, dedicate and the playlist actions, the Facebook and Twitter
				// shares are not gated by the login check.
				ShareUtil.shareFacebook(getMainActivity(), song);

				break;

			case R.id.twitter:

				ShareUtil.shareTwitter(getMainActivity(), song);

				break;
			case R.id.addToPlaylist:

				if (Util.isLogin(getActivity())) {
					ShareUtil.addtoplaylist(getMainActivity(), song);
					Tracker.trackEvent("Click", "Add to Playlist", "Queue", Util.getId(song));
				}
				break;
			case R.id.recommendBtn:
				if (Util.isLogin(getActivity())) {
					ShareUtil.recommend(getMainActivity(), song);
				}

				break;
			case R.id.offlineBtn:
				if (Util.isLogin(getActivity())) {
					ShareUtil.offline(getMainActivity(), song);
				}

				break;
		}
	}

	@Override
	public void onBuffering(boolean isBuffering) {

	}

	@Override
	public void onBuffering(int position) {
		// Secondary progress shows how much is buffered, on the same scale as the main progress.
		seekBar.setSecondaryProgress(position);
	}

	@Override
	public void onException(Exception e) {

	}

	@Override
	public void onPreparing(boolean isPreparing) {

	}

	@Override
	public void onRepeat(Mode mode) {
		// Each repeat mode maps to its own icon; tapping the repeat button only sends a command,
		// and the icon follows this callback.
		switch (mode) {
			case ALL:
				repeat.setImageResource(R.drawable.ic_rep_all);
				break;
			case NONE:
				repeat.setImageResource(R.drawable.ic_rep);
				break;
			case ONE:
				repeat.setImageResource(R.drawable.ic_rep_one);
				break;
		}
	}

	@Override
	public void onRepeat(boolean isRepeat) {

	}

	@Override
	public void onRandam(boolean shuffle) {
		// The shuffle icon likewise changes only when the service reports the new state.
		suffle.setImageResource(shuffle ? R.drawable.ic_suff_selected : R.drawable.ic_suff);
	}

	@Override
	public void onUpdate(String currentPosition, String duration, int progress) {
		// Times arrive as ready-made strings from the player, while progress is in seek bar units.
		currentDuration.setText(currentPosition);
		totalDuration.setText(duration);
		seekBar.setProgress(progress);
	}

	@Override
	public void onSongChange(Content song) {
		// Both bars are cleared so the previous song's played and buffered amounts are not shown
		// for the new one.
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		this.song = song;
		// playerItemAdapter is null until onViewCreated, so an early callback only stores the
		// song.
		if (song != null && playerItemAdapter != null) {
			playerItemAdapter.setSelectedItem(song);

			currentPosition = playerItemAdapter.indexOf(song);

			Log.d("Player: position " + currentPosition);

			// Works because both adapters hold the same list after onListUpdate; with smooth
			// scrolling, a song at index 3 animates the pager to page 3.
			viewPager.setCurrentItem(currentPosition, true);
		}
	}

	@Override
	public void onSongComplete() {
		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
	}

	@Override
	public void onToggle(boolean isPlaying) {
		// Shows pause while playing and play while stopped.
		this.play.setImageResource(isPlaying ? R.drawable.pause : R.drawable.play);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Seeking happens only when the drag ends, so one seek is sent per drag using the bar's
		// final progress.
		getMainActivity().getService().seekTo(seekBar.getProgress());
	}

	@Override
	public void onListUpdate(List<Content> contents) {
		// Both adapters get the same list so that a list index is also a pager page index.
		playerItemAdapter.swap(contents);
		mGalleryViewPagerAdapter.swap(contents);
	}

	@Override
	public void onPlayerChange(Player player) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Only logs the selected page beside currentPosition; selecting a page does not change the
		// song.
		Log.d("onPageSelected : " + position + " , " + currentPosition);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Callbacks are registered only when the service already exists; otherwise this resume
		// gets no player updates.
		if (getMainActivity().getService() != null) {
			getMainActivity().addOnUiEventListener(this);
			// Each resume with a service present sets the player type to audio.
			getMainActivity().getService().setPlayerType(Player.AUDIO);
		}

		Util.registerNetworkReciever(getActivity(), mNetworkBroadcastReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removal runs on every pause, whether or not onResume managed to register.
		getMainActivity().removeOnUiEventListener(this);
		Util.unRegisterReciever(getActivity(), mNetworkBroadcastReceiver);
	}

	private BroadcastReceiver mNetworkBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A network broadcast reloads the ad in the view that initialize first loaded.
			Util.loadAgainAd(getView().findViewById(R.id.adView));
		}
	};
}
