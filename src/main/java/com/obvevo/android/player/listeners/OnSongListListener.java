/*
 * Callback given the playlist's Content items after the list changes.
 */
package com.obvevo.android.player.listeners;

import com.obvevo.dev.bajao.model.Content;

import java.util.List;

public interface OnSongListListener{
    void onListUpdate(List<Content> mItems);
}
