/*
 * Combines the progress, song, toggle, completion, shuffle, repeat and player-type callbacks into
 * a single listener type.
 */
package com.obvevo.android.player.listeners;

import com.obvevo.android.player.OnPlayerTypeListener;

public interface OnUiEventListener extends OnSeekProgressListener,OnSongChangeListener,OnToggleListener,OnSongCompleteListener,OnRandomListener,OnRepeatListener,OnPlayerTypeListener{

}
