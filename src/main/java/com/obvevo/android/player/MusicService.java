/*
 * Turns queue edits and start commands into MediaPlayer sessions: each song gets a fresh player,
 * prepared asynchronously and started in onPrepared, while mPrepared guards the calls that need a
 * ready player. Every outcome goes to the single mListener and is skipped while it is null. Focus
 * is requested before each start and abandoned on stop, and a main-thread Handler runs a
 * once-a-second progress loop while the player plays.
 */
package com.obvevo.android.player;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvevo.android.player.exception.MediaPathNotAvailableException;
import com.obvevo.android.player.listeners.Mode;
import com.obvevo.android.player.listeners.OnUiEventListener2;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the queue kept in MusicRetriever with a MediaPlayer. Started with the
 * com.obvevo.dev.bajao.* actions and bound by MainActivity, which relays its events to the screens.
 */
public class MusicService extends Service implements MusicFocusable, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	public static final String LOG_TAG = MusicService.class.getSimpleName();
	private static final String ACTION = "com.obvevo.dev.bajao.";
	public static final String EXTRA_POSITION = "EXTRA_POSITION";

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private final MusicRetriever mRetriever = new MusicRetriever();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer mPlayer;
	private AudioFocusHelper mAudioFocusHelper;
	private OnUiEventListener2 mListener;
	private Player mPlayerType = Player.NONE;
	private Parcelable mRadioItem;
	/**
	 * True only from onPrepared until the next releasePlayer; start, seekTo, getDuration and
	 * isPlaying are called only while it holds.
	 */
	private boolean mPrepared;
	/**
	 * Marks a pause caused by focus loss, so a later focus gain resumes only that pause and never
	 * one the user made.
	 */
	private boolean mPausedByFocusLoss;

	private final Runnable mProgressUpdater = new Runnable() {
		@Override
		public void run() {
			// The loop ends by not reposting once playback pauses or ends; onStarted starts it
			// again.
			if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
				int position = mPlayer.getCurrentPosition();
				int duration = mPlayer.getDuration();
				// Long math keeps position*100 from overflowing int: 90000 ms of 180000 ms gives
				// 9000000 / 180000 = 50 percent, and a duration of 0 or less reports 0.
				if (mListener != null)
					mListener.onUpdate(formatTime(position), formatTime(duration),
							duration > 0 ? (int) (position * 100L / duration) : 0);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerMediaButtonEventReceiver(
				new ComponentName(this, MusicIntentReceiver.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or action becomes the empty string, which matches no branch, so the
		// command only returns.
		String action = intent == null || intent.getAction() == null ? "" : intent.getAction();
		Log.d(LOG_TAG, "onStartCommand " + action);
		if (action.equals(ACTION + "togglePlayPause")) {
			togglePlayPause();
		} else if (action.equals(ACTION + "play")) {
			play();
		} else if (action.equals(ACTION + "pause")) {
			pause();
		} else if (action.equals(ACTION + "stop")) {
			stop();
		} else if (action.equals(ACTION + "next")) {
			next();
		} else if (action.equals(ACTION + "previous")) {
			previous();
		} else if (action.equals(ACTION + "playWithPosition")) {
			// A missing extra defaults to index 0; the song then at the cursor is played.
			mRetriever.setCurrentSongPosition(intent.getIntExtra(EXTRA_POSITION, 0));
			playSong();
		} else if (action.equals(ACTION + "clearQueue")) {
			// Playback stops before the queue empties, then listeners get an empty list and a null
			// song.
			stop();
			mRetriever.clear();
			notifyListUpdate();
			if (mListener != null)
				mListener.onSongChange(null);
		} else if (action.equals(ACTION + "playRandom")) {
			mRetriever.setRandom(!mRetriever.isRandom());
			if (mListener != null)
				mListener.onRandam(mRetriever.isRandom());
		} else if (action.equals(ACTION + "playRepeat")) {
			// Cycles through Mode in declaration order and wraps: with n constants the last,
			// ordinal n-1, goes to n % n = 0, the first.
			Mode mode = Mode.values()[(mRetriever.getRepeatMode().ordinal() + 1) % Mode.values().length];
			mRetriever.setMode(mode);
			if (mListener != null)
				mListener.onRepeat(mode);
		}
		return START_NOT_STICKY;
	}

	/** The one listener that gets every player event (MainActivity, which relays them). */
	public void setOnUiEventListener(OnUiEventListener2 listener) {
		mListener = listener;
	}

	/** Sends the current state to a listener that has just come in. */
	public void sendState(OnUiEventListener2 listener) {
		listener.onListUpdate(new ArrayList<Content>(mRetriever.getSongs()));
		listener.onSongChange(getCurrentSong());
		listener.onToggle(isPlaying());
		listener.onRandam(mRetriever.isRandom());
		listener.onRepeat(mRetriever.getRepeatMode());
		listener.onPlayerChange(mPlayerType);
	}

	public Player getPlayerType() {
		return mPlayerType;
	}

	public void setPlayerType(Player player) {
		if (mPlayerType != player) {
			mPlayerType = player;
			if (mListener != null)
				mListener.onPlayerChange(player);
		}
	}

	public void setRadioItem(Parcelable item) {
		mRadioItem = item;
	}

	public boolean isPlayListEmpty() {
		return mRetriever.isEmpty();
	}

	public boolean isPlaying() {
		return mPlayer != null && mPrepared && mPlayer.isPlaying();
	}

	public Content getCurrentSong() {
		return mRetriever.getCurrent();
	}

	public List<Content> getSongs() {
		return mRetriever.getSongs();
	}

	public Mode getRepeatMode() {
		return mRetriever.getRepeatMode();
	}

	public boolean isRandom() {
		return mRetriever.isRandom();
	}

	/** Play now: the song goes in at the cursor and starts. */
	public void addCurrentSong(Content song) {
		addCurrentSong(Arrays.asList(song));
	}

	public void addCurrentSong(List<Content> songs) {
		mRetriever.addAbove(new ArrayList<Content>(songs), 0);
		notifyListUpdate();
		playSong();
	}

	/** Play next: the song goes in below the current one. */
	public void addBelowSong(Content song) {
		mRetriever.addBelow(new ArrayList<Content>(Arrays.asList(song)), 0);
		notifyListUpdate();
	}

	/** Play last: the songs go to the end of the queue. */
	public void addBottomSong(Content song) {
		addBottomSong(Arrays.asList(song));
	}

	public void addBottomSong(List<Content> songs) {
		mRetriever.addBottom(new ArrayList<Content>(songs));
		notifyListUpdate();
	}

	public void removeSong(Content song) {
		boolean current = song != null && song.equals(mRetriever.getCurrent());
		mRetriever.remove(song);
		notifyListUpdate();
		if (current) {
			// Removing the playing song stops playback and reports whatever getCurrent now
			// returns, which may be null.
			stop();
			if (mListener != null)
				mListener.onSongChange(mRetriever.getCurrent());
		}
	}

	public void setSongs(List<Content> songs) {
		mRetriever.setSongs(songs);
		notifyListUpdate();
	}

	/** Starts the song at the cursor from its local file when downloaded, else from the network. */
	public void playSong() {
		Content song = mRetriever.getCurrent();
		if (song == null)
			return;
		// Only one player exists at a time: the old one is released first, which also clears
		// mPrepared and stops the progress loop.
		releasePlayer();
		if (mListener != null)
			mListener.onSongChange(song);
		String path = getPath(song);
		// With neither a usable local file nor an http url the song ends here: no player is made
		// and focus is not asked for.
		if (TextUtils.isEmpty(path)) {
			if (mListener != null)
				mListener.onException(new MediaPathNotAvailableException(song));
			return;
		}
		mAudioFocusHelper.requestFocus();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnBufferingUpdateListener(this);
		try {
			mPlayer.setDataSource(path);
			if (mListener != null)
				mListener.onPreparing(true);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e(LOG_TAG, "cannot play " + path, e);
			releasePlayer();
			if (mListener != null)
				mListener.onException(e);
		}
	}

	private String getPath(Content song) {
		String local = song.getFileLocalUrl();
		// The local file is used only when the status is "Complete" in any case, the path is set
		// and the file exists; otherwise the http url, which may itself be empty.
		if ("Complete".equalsIgnoreCase(song.getDownloadStatus()) && !TextUtils.isEmpty(local)
				&& new File(local).exists())
			return local;
		return song.getHttpUrl();
	}

	public void seekTo(int progress) {
		// progress is a percent: for a 200000 ms song, 25 seeks to 200000 * 25 / 100 = 50000 ms,
		// the product taken in long to avoid overflow.
		if (mPlayer != null && mPrepared)
			mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 100));
	}

	private void togglePlayPause() {
		if (isPlaying())
			pause();
		else
			play();
	}

	private void play() {
		// A player that is still preparing, not null but not prepared, is left alone because
		// onPrepared will start it.
		if (mPlayer != null && mPrepared) {
			mAudioFocusHelper.requestFocus();
			mPlayer.start();
			onStarted();
		} else if (mPlayer == null) {
			playSong();
		}
	}

	private void pause() {
		if (isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacks(mProgressUpdater);
			if (mListener != null)
				mListener.onToggle(false);
		}
	}

	private void stop() {
		// Unlike pause, stop drops the player, so a later play restarts the current song through
		// playSong.
		releasePlayer();
		mAudioFocusHelper.abandonFocus();
		if (mListener != null)
			mListener.onToggle(false);
	}

	private void next() {
		// playSong starts whatever getCurrent returns, so a new song plays only if getNextItem
		// moved the cursor; a null result leaves playback as it is.
		if (mRetriever.getNextItem() != null)
			playSong();
	}

	private void previous() {
		if (mRetriever.getPrevItem() != null)
			playSong();
	}

	private void releasePlayer() {
		mHandler.removeCallbacks(mProgressUpdater);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	private void onStarted() {
		if (mListener != null)
			mListener.onToggle(true);
		mHandler.removeCallbacks(mProgressUpdater);
		mHandler.post(mProgressUpdater);
	}

	private void notifyListUpdate() {
		if (mListener != null)
			mListener.onListUpdate(new ArrayList<Content>(mRetriever.getSongs()));
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		if (mListener != null)
			mListener.onPreparing(false);
		mp.start();
		onStarted();
		// the song-played activity goes to the signed-in user's feed
		Content song = mRetriever.getCurrent();
		if (song != null && Pref.isUserSignIn(this))
			RequestManager.makePostSongPlayMisCall(this, song.getContentId());
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mListener != null)
			mListener.onSongComplete();
		// Repeat-one replays the current song; otherwise the queue advances while hasNext and
		// getNextItem allow it, and playback stops at the end.
		if (mRetriever.getRepeatMode() == Mode.ONE) {
			playSong();
		} else if (mRetriever.hasNext() && mRetriever.getNextItem() != null) {
			playSong();
		} else {
			stop();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(LOG_TAG, "MediaPlayer error " + what + " " + extra);
		releasePlayer();
		if (mListener != null) {
			mListener.onToggle(false);
			mListener.onException(new Exception("MediaPlayer error " + what));
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mListener != null)
			mListener.onBuffering(percent);
	}

	@Override
	public void onGainedAudioFocus() {
		if (mPausedByFocusLoss) {
			mPausedByFocusLoss = false;
			play();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		// When ducking is allowed playback carries on unchanged; only a loss that cannot duck
		// pauses.
		if (isPlaying() && !canDuck) {
			mPausedByFocusLoss = true;
			pause();
		}
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		mAudioFocusHelper.abandonFocus();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterMediaButtonEventReceiver(
				new ComponentName(this, MusicIntentReceiver.class));
		super.onDestroy();
	}

	private static String formatTime(int millis) {
		// Negative values count as 0 and minutes do not wrap into hours: 125000 ms shows "02:05",
		// 3700000 ms shows "61:40".
		int seconds = Math.max(0, millis) / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
