/*
 * Callback given the Content item that has become the current song.
 */
package com.obvevo.android.player.listeners;

import com.obvevo.dev.bajao.model.Content;

public interface OnSongChangeListener {
	void onSongChange(Content song);
}
