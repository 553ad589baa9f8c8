/*
 * Callback that receives an exception for the listener to handle.
 */
package com.obvevo.android.player.listeners;

public interface OnExceptionListener {
    public void onException(Exception e);
}
