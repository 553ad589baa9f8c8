/*
 * Shows UserProfile search results by reusing the song row layout with its play, share and delete
 * icons hidden, and reports the profile of a tapped row to the listener given at construction.
 * getView stores a ViewHolder as the row's tag and the position under tag_index; onClick reads
 * that position back to fetch the profile.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.fragments.CompilationSearchFragment;
import com.obvevo.dev.bajao.model.UserProfile;

import java.util.List;

public class UserProfileItemAdapter extends BajaoBaseAdapter<UserProfile> {

    /**
     * May be null, in which case taps are ignored.
     */
    private CompilationSearchFragment.OnUserClickListener mUserClickListener;

    public UserProfileItemAdapter(Context mContext, List<UserProfile> objects,
                                  CompilationSearchFragment.OnUserClickListener userClickListener) {
        super(mContext, objects);

        mUserClickListener = userClickListener;
    }

    @Override
    public void onClick(final View v) {
        final int position = (Integer) v.getTag(R.string.tag_index);
        final UserProfile mProfile = getItem(position);
        if (mUserClickListener != null) {
            mUserClickListener.onUserSelected(mProfile);
        }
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
            // Only the whole row listens for clicks; the hidden buttons get no listener.
            convertView.setOnClickListener(this);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        // Set on every bind, after the views are filled, so a recycled row reports its current
        // position.
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initializeViews(UserProfile object, ViewHolder holder, int position) {
        UserProfile mUserProfile = object;
        // All three icons are hidden on every bind rather than once at inflation, which gives the
        // same result for fresh and recycled rows.
        holder.songplayimage.setVisibility(View.GONE);
        holder.adapterAutoBtn.setVisibility(View.GONE);
        holder.adapterDeleteBtn.setVisibility(View.GONE);

        // A null first or last name shows as the text "null", because Java string concatenation
        // converts null that way.
        holder.songName.setText(mUserProfile.getFirstname() + " " + mUserProfile.getLastname());
        holder.albumName.setText(mUserProfile.getUserid());

    }

    protected class ViewHolder {
        private ImageView songplayimage;
        private FontTextView songName;
        private FontTextView albumName;
        private ImageView adapterAutoBtn;
        private ImageView adapterDeleteBtn;
    }
}
