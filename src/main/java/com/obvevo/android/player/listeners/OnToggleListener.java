/*
 * Callback told whether playback is now playing or paused.
 */
package com.obvevo.android.player.listeners;

public interface OnToggleListener {
	public void onToggle(boolean isPlaying);
}
