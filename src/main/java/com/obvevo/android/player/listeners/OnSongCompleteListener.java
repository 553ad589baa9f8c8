/*
 * Callback with no arguments, used when a song finishes.
 */
package com.obvevo.android.player.listeners;

public interface OnSongCompleteListener {
    void onSongComplete();
}
