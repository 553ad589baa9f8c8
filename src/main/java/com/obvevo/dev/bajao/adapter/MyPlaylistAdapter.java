/*
 * Shows each PlayListItem as a row containing its name and a 100x100 thumbnail. It relies on the
 * layoutInflater and context held by BajaoBaseAdapter. getView inflates a row and its ViewHolder
 * only when no recycled view is given, then rebinds the name and image on every call.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPlaylistAdapter extends BajaoBaseAdapter<PlayListItem> {

   
    public MyPlaylistAdapter(Context mContext, List<PlayListItem> mPlayListItems, List<Content> myContent) {
        // Only the playlist items are passed to the base class.
        super(mContext, mPlayListItems);
        
    }

  
    protected class ViewHolder {
        private FontTextView songName;
        private ImageView thumb;
        

    }

  
    @Override
    public void onClick(View v) {

    }

   

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {

            // Inflated without a parent, so the row's root layout parameters from XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.choose_playlist_item, null);

            ViewHolder viewHolder = new ViewHolder();
           
            viewHolder.songName = (FontTextView) convertView.findViewById(R.id.song_name);
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);

            convertView.setTag(viewHolder);

        }

        // The holder is always present here, since fresh rows get it just above and recycled rows
        // keep it.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        // The position tag is rewritten on every bind, because a recycled row may now show a
        // different item.
        convertView.setTag(R.string.tag_index, position);
        return convertView;

    }


    private void initializeViews(PlayListItem mListItem, ViewHolder holder, int position) {

        holder.songName.setText(mListItem.getName());

        // picasso image loading
        Picasso.with(context).load(Util.getThumbnailUrl(mListItem.getThumbnail(), "100x100")).placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo).into(holder.thumb);

    }

}
