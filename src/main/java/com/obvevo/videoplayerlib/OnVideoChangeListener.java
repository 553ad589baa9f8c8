package com.obvevo.videoplayerlib;

/**
 * Callback for clicks on an item of the video list.
 */
public interface OnVideoChangeListener {
    /**
     * Receives the position of the clicked list item.
     */
    void onVideoListItemClicked(int position);
}
