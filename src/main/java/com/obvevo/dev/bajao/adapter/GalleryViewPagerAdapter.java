/*
 * Creates ViewPager pages that each show a Content banner at screen width and 0.6 times that
 * height, with an optional title and a progress bar hidden once the image loads or fails. Pages
 * are built fresh in instantiateItem and removed in destroyItem, with the page view itself as the
 * key. swap() replaces the list, and because every page reports POSITION_NONE, the pager then
 * rebuilds all pages.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryViewPagerAdapter extends PagerAdapter {

    private final String type;

    private final int widthPixels;
    /**
     * This listener is read only when a page is instantiated, so it must be set before pages are
     * created for them to respond to clicks.
     */
    private View.OnClickListener mOnClickListener;
    private final Context mContext;
    private List<Content> mContents;
    private final int height;
    private boolean showTitle;

	public GalleryViewPagerAdapter(Context mContext,
                                   List<Content> mContents, boolean showTitle) {
        super();
        this.mContext = mContext;
        this.mContents = mContents;
		final DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        widthPixels = displayMetrics.widthPixels;
        type = Util.getImageType(widthPixels);
        // For example, a 1080-pixel width gives banners of 1080 by 648.
        height = (int) (widthPixels * .6);
        this.showTitle = showTitle;
    }

    public void setOnClickListener(View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without attaching, so it is added to the container explicitly
        // below.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, container, false);
        final ImageView galleryBanner = (ImageView) mView.findViewById(R.id.galleryBanner);
        final ProgressBar mProgressBar = (ProgressBar) mView.findViewById(R.id.loading_bar);
        final TextView title = (FontTextView) mView.findViewById(R.id.title);
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        title.setText(mContents.get(position).getContentTitle());
        // Both callbacks hide the bar, so a failed load shows the error image without a spinner.
        Picasso.with(mContext)
                .load(Util.getThumbnailUrl(mContents.get(position).getThumbnailURL(), type))
                .error(R.drawable.bajao_logo).placeholder(R.drawable.bajao_logo)
                .resize(widthPixels, height).into(galleryBanner,new Callback() {
                    @Override
                    public void onSuccess() {
                        mProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                });

        container.addView(mView);
        mView.setOnClickListener(mOnClickListener);
        // The click listener reads the item's position from this tag, and getItem() maps it back
        // to a Content.
        mView.setTag(R.string.tag_index, position);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged() destroy and recreate all
        // pages, so swapped content always shows.
        return POSITION_NONE;
    }

    public void swap(List<Content> mContents) {
        this.mContents = mContents;
        notifyDataSetChanged();
    }

    public Content getItem(int position) {
        return mContents.get(position);
    }
}
