/*
 * Lists stories related to the one being shown, each row with a short description and a 210x210
 * thumbnail loaded by Picasso. Tapping a row closes the current story and opens a new
 * PhotoStoryFragment for the tapped item, then asks AdManager for a full-screen gallery ad.
 * Navigation goes through getMainActivity, which is null unless the context is a MainActivity. The
 * click handler and the fragment helpers dereference it directly, so they need that context.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.fragments.PhotoStoryFragment;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.AdManager;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoRelatedStoriesAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ShowTymHomeContent> mContents;
    private ShowTymHomeContent mHomeContent;
    /**
     * Bundle key under which the tapped item is put in the new PhotoStoryFragment's arguments.
     */
    private String mRelatedStory = "ContentItem";

    public PhotoRelatedStoriesAdapter(Context mContext,List<ShowTymHomeContent> mContents,ShowTymHomeContent homeContent) {
        this.mContext = mContext;
        this.mContents = mContents;
        this.mHomeContent = homeContent;
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public ShowTymHomeContent getItem(int position) {
        return mContents.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only inflation is reused; the child views are looked up again with findViewById on every
        // bind.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_photo_related_item, null);
        }
        view.setTag(position);
        TextView relatedStoriesDesc = (TextView)view.findViewById(R.id.related_tv);
        relatedStoriesDesc.setText(getItem(position).getShortdesc());

        ImageView relatedStoryImage = (ImageView)view.findViewById(R.id.related_iv);
        // Util.getThumbnailUrl derives the URL for size "210x210"; the logo shows while loading
        // and stays if loading fails.
        Picasso.with(mContext)
                .load(Util.getThumbnailUrl(getItem(position).getUrl(), "210x210"))
                .placeholder(R.drawable.bajao_logo)
                .error(R.drawable.bajao_logo)
                .into(relatedStoryImage);

        // A new listener is attached on each bind and captures the final position, so a recycled
        // row always opens the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's back handling runs and the back stack is popped before the new
                // story is applied under PhotoStoryFragment.LOG_TAG; the ad request comes last.
                getMainActivity().onBackPressed();
                ShowTymHomeContent item = getItem(position);
                Bundle arguments = new Bundle();
                arguments.putParcelable(mRelatedStory, item);
                PhotoStoryFragment mPhotoStoryFragment = new PhotoStoryFragment();
                mPhotoStoryFragment.setArguments(arguments);
                getMainActivity().getSupportFragmentManager().popBackStack();
                getMainActivity().applyFragment(mPhotoStoryFragment, PhotoStoryFragment.LOG_TAG);
                AdManager.getInstance().showFullScreenAd(getMainActivity(), AdManager.AdScreenType.GALLERY);
            }
        });
        return view;
    }

    /**
     * Keeps the given list reference rather than a copy, then refreshes the rows.
     */
    public void swap(List<ShowTymHomeContent> mContents) {
        this.mContents = mContents;
        notifyDataSetChanged();
    }

    public final MainActivity getMainActivity() {
        // Returns null for any context that is not a MainActivity.
        return (mContext instanceof MainActivity) ? (MainActivity) mContext : null;
    }

    protected int getFragmentCount() {
        return getMainActivity().getSupportFragmentManager().getBackStackEntryCount();
    }

    private Fragment getFragmentAt(int index) {
        // Fragments are looked up by a tag equal to their decimal index, e.g. index 2 gives tag
        // "2".
        return getMainActivity().getSupportFragmentManager().findFragmentByTag(Integer.toString(index));
    }

    protected Fragment getCurrentFragment() {
        // The top entry's index is the count minus one: with 3 back-stack entries this looks up
        // tag "2", and with none it looks up "-1".
        return getFragmentAt(getFragmentCount() - 1);
    }
}
