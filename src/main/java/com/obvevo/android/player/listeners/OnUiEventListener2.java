/*
 * Extends the full UI listener with buffering, error, preparing and playlist callbacks.
 */
package com.obvevo.android.player.listeners;

public interface OnUiEventListener2 extends OnUiEventListener,OnBufferingListener,OnExceptionListener,OnRepeatListener,OnPrepareListener,OnSongListListener {

}
