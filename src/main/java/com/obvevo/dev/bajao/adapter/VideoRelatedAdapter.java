/*
 * Binds a list of related items to list-view rows and routes taps on those rows. getView inflates
 * a row or reuses one, caches its child views in a ViewHolder tag, and stores the row's position
 * under a second tag. initializeViews then fills the row from the item at that position. onClick
 * reads the position back and opens a photo story, passes the item to the supplied listener, or
 * opens a video detail screen. Items are cast to ShowTymHomeContent and the context to
 * MainActivity, so both must be those types at run time.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class VideoRelatedAdapter<T> extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list with its argument, so the adapter works on the
     * caller's own list object.
     */
    private List<T> objects = new ArrayList<T>();
    /**
     * May be null; onClick then opens a video detail fragment itself instead.
     */
    private final ShowtymVideoDetailFragment.RelatedVideoClickListener relatedVideoClickListener;

    public VideoRelatedAdapter(Context context, List<T> objects,
                               ShowtymVideoDetailFragment.RelatedVideoClickListener relatedVideoClickListener) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.relatedVideoClickListener = relatedVideoClickListener;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a newly inflated row gets a holder and the click listener; recycled rows keep both
        // from when they were inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_video_related, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.title = (FontTextView) convertView.findViewById(R.id.title);
            viewHolder.descrption = (FontTextView) convertView.findViewById(R.id.descrption);
            viewHolder.views = (FontTextView) convertView.findViewById(R.id.views);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        // Set on every call, not only on inflate, because a recycled row now shows a different
        // position and onClick reads this tag to find its item.
        convertView.setTag(R.string.tag_index, position);
        initializeViews(position, (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(int position, ViewHolder holder) {
        ShowTymHomeContent item = (ShowTymHomeContent) getItem(position);
        Picasso.with(context).load(Util.getThumbnailUrl(item.getUrl(), "270x180")).placeholder(R.drawable.bajao_logo_landscape).error(R.drawable.bajao_logo_landscape).into(holder.thumb);
        holder.title.setText(item.getTitle());
        holder.views.setText(item.getViews() + " " + "views");
        holder.descrption.setText(item.getShortdesc());
        // A missing or non-numeric rating is ignored, and the bar keeps whatever value it already
        // had.
        try {
            holder.ratingBar.setRating(Float.parseFloat(item.getRating()));
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.string.tag_index);
        ShowTymHomeContent item = (ShowTymHomeContent) getItem(position);
        // Matched case-insensitively, so "photo" or "PHOTO" also open the photo story; every other
        // type is handled as a video.
        if (item.getType().equalsIgnoreCase("Photo")) {
            PhotoStoryFragment fragment = PhotoStoryFragment.create(item);
            ((MainActivity) context).applyFragment(fragment);
        } else {
            // A non-null listener receives the item, and no detail fragment is pushed by the
            // adapter.
            if (relatedVideoClickListener != null) {
                relatedVideoClickListener.onClickRelated(item);
            } else {
                ShowtymVideoDetailFragment videoDetailFragment = ShowtymVideoDetailFragment.create(item);
                ((MainActivity) context).applyFragment(videoDetailFragment);
            }
        }
    }

    protected class ViewHolder {
        private ImageView thumb;
        private FontTextView title, descrption, views;
        private RatingBar ratingBar;
    }

    /**
     * Appends to the same list object the constructor received, so the caller's list grows too,
     * then refreshes the attached view.
     */
    public void addAll(List response) {
        objects.addAll(response);
        notifyDataSetChanged();
    }
}
