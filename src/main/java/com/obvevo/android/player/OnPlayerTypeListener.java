/*
 * Callback told which kind of player (radio, audio or none) is now active.
 */
package com.obvevo.android.player;

public interface OnPlayerTypeListener {
	void onPlayerChange(Player player);
}
