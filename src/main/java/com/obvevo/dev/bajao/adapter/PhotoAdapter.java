/*
 * Shows ShowTym content cards with a thumbnail, a title, a view count and a short description.
 * Tapping a card whose type is "Photo", in any letter case, opens a PhotoStoryFragment through the
 * main activity. Any other type goes to the related-video listener when one was given, or else
 * opens a ShowtymVideoDetailFragment. The row's position is kept as a tag under R.string.tag_index
 * for the click handler.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.util.RoundedTransformation;

import java.util.ArrayList;

public class PhotoAdapter extends BajaoBaseAdapter<ShowTymHomeContent> {

    private String trackingLabel;
    private ShowtymVideoDetailFragment.RelatedVideoClickListener mVideoClickListener;

    /**
     * With this constructor, taps on non-photo items are passed to the listener instead of opening
     * a detail fragment.
     */
    public PhotoAdapter(Context mContext, ArrayList<ShowTymHomeContent> items, ShowtymVideoDetailFragment.RelatedVideoClickListener relatedVideoClickListener, String trackingLabel) {
        super(mContext, items);
        this.mVideoClickListener = relatedVideoClickListener;
        this.trackingLabel = trackingLabel;
    }

    /**
     * No listener is set here, so mVideoClickListener stays null and non-photo taps open
     * ShowtymVideoDetailFragment.
     */
    public PhotoAdapter(Context mContext, ArrayList<ShowTymHomeContent> items, String trackingLabel) {
        super(mContext, items);
        this.trackingLabel = trackingLabel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent.
            convertView = layoutInflater.inflate(R.layout.photo, parent, false);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgPhoto = (ImageView) convertView.findViewById(R.id.img_photo);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtView = (TextView) convertView.findViewById(R.id.txt_view);
            viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.description);

            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }

        this.initializeViews(position, (ViewHolder) convertView.getTag());
        // Set on every bind, because a recycled row may carry the tag of the position it showed
        // before.
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        ShowTymHomeContent item = getItem(position);
        // Asks the base adapter's loadThumb for the image at size "720x306" with
        // RoundedTransformation(0,0), passing the landscape logo drawable.
        loadThumb(item.getUrl(), "720x306", holder.imgPhoto , new RoundedTransformation(0,0), R.drawable.bajao_logo_landscape);
        holder.txtName.setText(item.getTitle());
        // A count of 12 shows as "12 views".
        holder.txtView.setText(item.getViews() + " views");
        holder.txtDesc.setText(item.getShortdesc());
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.string.tag_index);
        ShowTymHomeContent item = getItem(position);
        // The comparison ignores case, so "photo" and "PHOTO" both open a story; every other type
        // takes the video branch.
        if (item.getType().equalsIgnoreCase("Photo")) {
            PhotoStoryFragment mStoryFragment = PhotoStoryFragment.create(item);
            getMainActivity().applyFragment(mStoryFragment);

        } else {
            if (mVideoClickListener != null) {
                mVideoClickListener.onClickRelated(item);
            } else {
                ShowtymVideoDetailFragment videoDetailFragment = ShowtymVideoDetailFragment.create(item);
                getMainActivity().applyFragment(videoDetailFragment);
            }
        }
    }

    protected class ViewHolder {
        private ImageView imgPhoto;
        private TextView txtName;
        private TextView txtView;
        private TextView txtDesc;
    }
}
