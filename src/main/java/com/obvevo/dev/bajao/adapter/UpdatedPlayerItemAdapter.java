/*
 * Shows the play queue as rows of song title and album, marks the current song in red, and sends
 * row and button taps either to the inherited listener or to the music service. setSelectedItem
 * stores the current song and redraws the list, and initializeViews compares each row's Content
 * against it with equals. Every bind writes the position under tag_index on the row and its
 * clickable children, and onClick reads it to find the song.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class UpdatedPlayerItemAdapter extends BajaoBaseAdapter<Content> {
    /**
     * The song shown as current. It is null until setSelectedItem is called, so no row is red
     * before that.
     */
    private Content item;

    public UpdatedPlayerItemAdapter(Context mContext, List<Content> items) {
        super(mContext, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching the row lets it take its layout
            // params from the list.
            convertView = layoutInflater.inflate(
                    R.layout.layout_player_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (FontTextView) convertView.findViewById(R.id.title);
            viewHolder.album = (FontTextView) convertView.findViewById(R.id.album);
            viewHolder.options = (ImageView) convertView.findViewById(R.id.options);
            viewHolder.close = (ImageView) convertView.findViewById(R.id.close);
            viewHolder.close.setOnClickListener(this);
            viewHolder.options.setOnClickListener(this);
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        convertView.setTag(R.string.tag_index, position);
        initializeViews(getItem(position),
                (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(Content mContent, ViewHolder mHolder,
                                 int position) {
        mHolder.title.setText(Util.trimSongTitle(mContent.getContentTitle()));
        mHolder.album.setText(mContent.getAlbumName());
        mHolder.album.setTag(R.string.tag_index, position);
        mHolder.close.setTag(R.string.tag_index, position);
        mHolder.options.setTag(R.string.tag_index, position);
        // Both colours are set on every bind, so a recycled row that was red turns black again.
        mHolder.title.setTextColor(mContent.equals(item) ? Color.RED : Color.BLACK);
    }

    @Override
    public void onClick(final View v) {
        final int position = (Integer) v.getTag(R.string.tag_index);
        switch (v.getId()) {
            case R.id.close:
                // Removal goes through the service held by the main activity, not through this
                // adapter's list.
                getMainActivity().getService().removeSong(getItem(position));
                break;

            case R.id.album:
                // No extras are passed when opening the album screen from the queue.
                mListener.onAlbum(v, getItem(position), null);
                break;

            case R.id.options:
                mListener.onShare(v, getItem(position));
                break;
            default:
                // A plain tap on a row asks the music service to play the queue entry at this
                // position.
                Intent mIntent = IntentHelper.getMusicIntent("com.obvevo.dev.bajao.playWithPosition");
                mIntent.putExtra("EXTRA_POSITION", position);
                getContext().startService(mIntent);
                break;
        }
    }

    public void setSelectedItem(Content song) {
        item = song;
        // The whole list rebinds so that the old and the new current rows both change colour.
        notifyDataSetChanged();
    }

    protected class ViewHolder {
        private FontTextView title;
        private FontTextView album;
        private ImageView close;
        private ImageView options;
    }
}
