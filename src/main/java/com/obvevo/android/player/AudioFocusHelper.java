/*
 * Bridges the system AudioManager and one MusicFocusable: requestFocus and abandonFocus register
 * this object as the focus listener for the music stream, and each later focus change from the
 * system is turned into a gain or loss call on the focusable.
 */
package com.obvevo.android.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks the system for audio focus and hands its changes to a MusicFocusable.
 */
class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	private AudioManager mAudioManager;
	private MusicFocusable mFocusable;

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** Requests audio focus. Returns true if the request was granted. */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/** Gives up audio focus. Returns true if the focus was abandoned. */
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Any other code matches no case and is ignored.
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			mFocusable.onGainedAudioFocus();
			break;
		case AudioManager.AUDIOFOCUS_LOSS:
		// A permanent and a temporary loss both pass canDuck false, so the focusable cannot tell
		// them apart.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			mFocusable.onLostAudioFocus(false);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			mFocusable.onLostAudioFocus(true);
			break;
		}
	}
}
