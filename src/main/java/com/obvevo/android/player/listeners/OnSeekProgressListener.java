/*
 * Progress callback with elapsed time and duration as text, plus an integer progress value.
 */
package com.obvevo.android.player.listeners;

public interface OnSeekProgressListener {
	void onUpdate(String time, String duration, int progress);
}
