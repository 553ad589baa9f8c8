/*
 * Callback given a boolean flag while media is being prepared.
 */
package com.obvevo.android.player.listeners;

public interface OnPrepareListener {
	void onPreparing(boolean off);
	
}
