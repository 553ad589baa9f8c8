package com.obvevo.android.player;

/**
 * Callbacks for audio focus changes.
 */
interface MusicFocusable {
	/** Signals that audio focus was gained. */
	void onGainedAudioFocus();

	/** Signals that audio focus was lost. */
	void onLostAudioFocus(boolean canDuck);
}
