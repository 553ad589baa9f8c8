/*
 * The kinds of player the app can switch between: radio, audio or none.
 */
package com.obvevo.android.player;

public enum Player {
	RADIO,AUDIO,NONE
}
