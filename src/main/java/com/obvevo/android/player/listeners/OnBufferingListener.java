/*
 * Buffering callbacks: one form takes an int, the other a boolean flag.
 */
package com.obvevo.android.player.listeners;

public interface OnBufferingListener{
    void onBuffering(int per);
    void onBuffering(boolean off);
}
