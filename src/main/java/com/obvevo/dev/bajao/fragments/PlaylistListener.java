/*
 * Declares three callbacks, each taking a playlist name: private, public and joint.
 */
package com.obvevo.dev.bajao.fragments;

public interface PlaylistListener {
    public abstract void makePrivatePlaylist(String playlistName);
    public abstract void makePublicPlaylist(String playlistName);
    public abstract void makeJointPlaylist(String playlistName);
}
