/*
 * Callback told whether shuffle play is now on or off.
 */
package com.obvevo.android.player.listeners;

public interface OnRandomListener {
	void onRandam(boolean isRandom);
}
