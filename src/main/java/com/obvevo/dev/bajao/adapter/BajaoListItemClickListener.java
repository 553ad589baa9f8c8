/*
 * Callbacks for actions on list items (share, open album, start radio, play, queue, click), with
 * onContext passing in the Context those actions work through before the other calls.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;

import com.obvevo.dev.bajao.model.Content;

import java.util.List;

public interface BajaoListItemClickListener {

    void onContext(Context mContext);

    <T> void onShare(View mView, T item);

    <T> void onAlbum(View mView, T item, String... extra);

    <T> void onRadio(T item);

    <T> void onPlay(View mView, T item, String section);

    /**
     * Unlike the generic methods, this takes a concrete list of Content to enqueue.
     */
    void onAddToQueue(View mView, List<Content> contentList);

    <T> void onClick(View mView, T item, int position);
}
