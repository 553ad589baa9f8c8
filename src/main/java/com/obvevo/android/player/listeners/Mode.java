/*
 * Repeat settings: none, one or all; MusicRetriever wraps to the start only on ALL.
 */
package com.obvevo.android.player.listeners;

public enum Mode {
	NONE,ONE,ALL
}
