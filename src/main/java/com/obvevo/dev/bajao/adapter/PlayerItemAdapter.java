/*
 * Lists a mix of songs and user profiles in one row layout. Each row type chooses its own contents
 * and the views that stay visible. Song rows show title and album, a play icon highlighted for the
 * selected item, and share and delete buttons. Profile rows hide the icon and buttons and show the
 * full name and user id. onClick picks the action by view id: share and album go to the inherited
 * mListener, delete removes the song from the player service, and a row tap plays a song or
 * reports a profile. The base adapter is used raw, so items are cast to T unchecked.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.fragments.CompilationSearchFragment;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.UserProfile;
import com.obvevo.dev.bajao.util.IntentHelper;

import java.util.List;

public class PlayerItemAdapter<T> extends BajaoBaseAdapter {
    /**
     * The selected item, compared with equals in initializeViews to choose the highlighted play
     * icon.
     */
    private T item;

    private CompilationSearchFragment.OnUserClickListener mUserClickListener;

    /**
     * Delegates to the two-argument constructor, which leaves the user listener null, then sets
     * it.
     */
    public PlayerItemAdapter(Context mContext, List<T> objects, CompilationSearchFragment.OnUserClickListener mUserClickListener) {
        this(mContext, objects);

        this.mUserClickListener = mUserClickListener;
    }

    public PlayerItemAdapter(Context context, List object) {
        super(context, object);

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.string.tag_index);

        switch (v.getId()) {
            case R.id.adapter_auto_Btn:
                // mListener is inherited and is dereferenced here without a null check.
                mListener.onShare(v, (T) getItem(position));
                break;
            case R.id.adapter_delete_Btn:
                // The delete button is GONE on profile rows, so only song rows can reach this
                // Content cast.
                getMainActivity().getService().removeSong(((Content) getItem(position)));
                break;
            case R.id.albumName:
                mListener.onAlbum(v, (T) getItem(position), null);
                break;
            default:
                T mObject = (T) getItem(position);

                if (mObject instanceof Content) {
                    // Only the position is sent; this adapter does not set the service's song
                    // list, so the index applies to whatever list the service already holds.
                    Intent mIntent = IntentHelper.getMusicIntent("com.obvevo.dev.bajao.playWithPosition");
                    mIntent.putExtra("EXTRA_POSITION", position);
                    getContext().startService(mIntent);
                } else if (mObject instanceof UserProfile) {
                    UserProfile mProfile = (UserProfile) mObject;

                    // Without a user listener, tapping a profile row does nothing.
                    if (mUserClickListener != null) {
                        mUserClickListener.onUserSelected(mProfile);
                    }
                }
                break;
        }
    }

    /**
     * Stores the item and redraws so the highlight moves; null clears it, because no item equals
     * null.
     */
    public void setSelectedItem(T item) {
        this.item = item;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.player_item, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.songplayimage = (ImageView) convertView.findViewById(R.id.songplayimage);
            viewHolder.songName = (FontTextView) convertView.findViewById(R.id.song_name);
            viewHolder.albumName = (FontTextView) convertView.findViewById(R.id.albumName);
            viewHolder.adapterAutoBtn = (ImageView) convertView.findViewById(R.id.adapter_auto_Btn);
            viewHolder.adapterDeleteBtn = (ImageView) convertView.findViewById(R.id.adapter_delete_Btn);

            convertView.setTag(viewHolder);

            viewHolder.adapterAutoBtn.setOnClickListener(this);
            viewHolder.adapterDeleteBtn.setOnClickListener(this);
            viewHolder.albumName.setOnClickListener(this);
            convertView.setOnClickListener(this);
        }


        // The row's position tag is set after binding; the children get their own position tags
        // inside initializeViews.
        this.initializeViews((T) this.getItem(position), (ViewHolder) convertView.getTag(), position);
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }


    /**
     * This method will DO operations on the Views.
     *
     * @param object     to be SET on Views.
     * @param holder     contains the reference to the Views to be DONE operation upon.
     * @param position  is the index of the view.
     */
    private void initializeViews
    (T object, final ViewHolder holder, int position) {

        // Each clickable child gets the current position on every bind, since its click reaches
        // onClick with the child rather than the row.
        holder.adapterAutoBtn.setTag(R.string.tag_index, position);
        holder.adapterDeleteBtn.setTag(R.string.tag_index, position);
        holder.albumName.setTag(R.string.tag_index, position);

        if (object instanceof Content) {
            Content mContent = (Content) object;
            holder.songName.setText(mContent.getContentTitle());
            holder.albumName.setText(mContent.getAlbumName());
            // The hover icon marks the row equal to the selected item; every other song row gets
            // the plain icon.
            holder.songplayimage.setImageResource(object.equals(item) ? R.drawable.play_icon_hover : R.drawable.play_icon);
            // a row that showed a profile before has them hidden
            holder.songplayimage.setVisibility(View.VISIBLE);
            holder.adapterAutoBtn.setVisibility(View.VISIBLE);
            holder.adapterDeleteBtn.setVisibility(View.VISIBLE);
        } else if (object instanceof UserProfile) {
            UserProfile userProfile = (UserProfile) object;

            // Profile rows hide the play icon and both buttons; the song branch makes them visible
            // again when a recycled row shows a song.
            holder.songplayimage.setVisibility(View.GONE);
            holder.adapterAutoBtn.setVisibility(View.GONE);
            holder.adapterDeleteBtn.setVisibility(View.GONE);

            // The name is shown as first and last name joined by one space, with the user id in
            // the album field.
            holder.songName.setText(userProfile.getFirstname() + " " + userProfile.getLastname());
            holder.albumName.setText(userProfile.getUserid());
        }
    }

    /**
     * Holds the views of a list item.
     */

    protected class ViewHolder {
        private ImageView songplayimage;
        private FontTextView songName;
        private FontTextView albumName;
        private ImageView adapterAutoBtn;
        private ImageView adapterDeleteBtn;
    }
}
