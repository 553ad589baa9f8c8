/*
 * Plays the video whose address comes in the "path" intent extra, in a VideoView with a standard
 * MediaController. Playback starts only in onPrepared, which hides the spinner and requests audio
 * focus. Focus changes then pause or restart the video. onDestroy stops playback and gives focus
 * back.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.util.Log;

public class VideoplayerControllerActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {
	private ProgressBar progressBar;
	String path;
	public static String LOG_TAG = VideoplayerControllerActivity.class
			.getName();
	private VideoView videoView;
	AudioManager audioManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer_controller);
		videoView = (VideoView) findViewById(R.id.videoView);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		MediaController mediaController = new MediaController(this);
		// Obtained before the URI is set, so it is ready when onPrepared requests focus.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		videoView.setMediaController(mediaController);

		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		// The launching intent must carry the video location under the "path" key.
		path = getIntent().getStringExtra("path");
		Uri uri = Uri.parse(path);
		videoView.setVideoURI(uri);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(LOG_TAG + " completed");

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (videoView != null) {
			progressBar.setVisibility(View.INVISIBLE);
			// The video starts whether or not focus was granted; the return value is ignored.
			requestFocus();
			videoView.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d(LOG_TAG + " error");
		// Returning false marks the error as unhandled, so MediaPlayer then calls the completion
		// listener.
		return false;
	}

	@Override
	protected void onDestroy() {
		if (videoView != null)
			videoView.stopPlayback();
		// Focus is released after playback stops, so no focus callback can restart a video that
		// has already stopped.
		abandonFocus();
		super.onDestroy();
	}

	@Override
	public void onAudioFocusChange(int focusState) {
		switch (focusState) {
		// focus has been gained
		case AudioManager.AUDIOFOCUS_GAIN:
			onGAinAudioFocus();
			break;
		// focus has been lost, permanently or temporarily
		case AudioManager.AUDIOFOCUS_LOSS:
		// Permanent and transient losses are handled the same way, and ducking also pauses instead
		// of lowering the volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			onLostAudioFocus(false);
			break;
		// focus has been lost for a short moment; another application may
		// keep playing at a lowered volume
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			onLostAudioFocus(true);
			break;

		}
	}

	public boolean requestFocus() {
		// Asks for lasting focus on the music stream and returns true only when the request is
		// granted.
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
	}

	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager
				.abandonAudioFocus(this);
	}

	private void onGAinAudioFocus() {
		videoView.start();

	}

	private void onLostAudioFocus(boolean transientLoss) {
		// paused, not stopped, so that a later focus gain resumes the video
		videoView.pause();

	}

}
