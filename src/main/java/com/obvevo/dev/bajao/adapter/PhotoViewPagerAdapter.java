/*
 * Pages through the gallery images of one ShowTym content, plus one trailing page left unbound.
 * Each gallery page shows its image, loaded at 480x600 by Picasso with a spinner hidden when
 * loading ends. It also shows the gallery title as the description and the parent content's title,
 * views and rating. The expand panel and the "load more" view toggle the description and title
 * between one line and expanded, keeping that state in tags on the view itself. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged, from swap or from a finished rating, rebuilds
 * every page.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.dialogs.RatingArticleFragment;
import com.obvevo.dev.bajao.dialogs.ShowTymMoreOptionDialogFragment;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private final Context mContext;
    private List<GalleryItem> mContents;
    private ShowTymHomeContent mHomeContent;

    public PhotoViewPagerAdapter(Context mContext,List<GalleryItem> listPages, ShowTymHomeContent homeContent) {
        this.mContext = mContext;
        mContents = listPages;
        mHomeContent = homeContent;
    }

    @Override
    public int getCount() {
        // One extra page after the gallery items, left empty
        return ((mContents.size() + 1));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A fresh page is inflated on every call with no recycling; it is added to the container
        // and returned as its own key object.
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_showtym_album_item, null);
        TextView contentShortDescription = (TextView)view.findViewById(R.id.content_shortdesc);
        TextView views = (TextView)view.findViewById(R.id.views);
        TextView titleTextView = (TextView)view.findViewById(R.id.title);
        RatingBar ratingsImage = (RatingBar)view.findViewById(R.id.ratingsImage);

        ViewGroup mViewGroup = (ViewGroup)view.findViewById(R.id.expandPanel);
        View moreLess = view.findViewById(R.id.loadMore);

        ImageView moreOptions = (ImageView)view.findViewById(R.id.moreOptions);

        // The position equal to the list size is the extra trailing page; skipping binding leaves
        // it as the bare layout.
        if(position != mContents.size()){
            // Several of these values are set again below: the description becomes the gallery
            // title and the views text gets the "Views ( n )" form.
            contentShortDescription.setText(mHomeContent.getShortdesc());
            views.setText(mHomeContent.getViews());
            titleTextView.setText(mHomeContent.getTitle());
            // Float.parseFloat throws NumberFormatException if the rating string is not numeric,
            // e.g. empty.
            ratingsImage.setRating(Float.parseFloat(mHomeContent.getRating()));
            // onClick reads these tags: the index, the single_line flag, the plain tag holding the
            // description TextView and tag_object holding the title TextView. The flag starts
            // true, so the first tap collapses the text to one line.
            mViewGroup.setTag(R.string.tag_index,position);
            mViewGroup.setTag(R.string.single_line, true);
            mViewGroup.setOnClickListener(this);
            mViewGroup.setTag(contentShortDescription);
            mViewGroup.setTag(R.string.tag_object, titleTextView);

            // "Load more" carries the same set of tags as the panel, with its own single_line
            // flag.
            moreLess.setTag(R.string.tag_index,position);
            moreLess.setTag(R.string.single_line, true);
            moreLess.setOnClickListener(this);
            moreLess.setTag(contentShortDescription);
            moreLess.setTag(R.string.tag_object, titleTextView);

            moreOptions.setTag(R.string.tag_index,position);
            moreOptions.setOnClickListener(this);

            // Html.fromHtml turns the markup into plain text; replaceAll then strips any literal
            // "<p>" left in that text.
            contentShortDescription.setText(Html.fromHtml(getItem(position).getGalleryTitle()).toString().replaceAll("<p>", ""));
            views.setText("Views ( "+mHomeContent.getViews()+" )");
            ratingsImage.setRating(Float.parseFloat(mHomeContent.getRating()));

            final ImageView image = (ImageView)view.findViewById(R.id.imgDisplay);
            final ProgressBar loader = (ProgressBar)view.findViewById(R.id.loading_bar);

            // The spinner is hidden on both success and error, so it never stays visible after
            // loading ends.
            Picasso.with(mContext)
                    .load(Util.getThumbnailUrl(getItem(position).getGalleryFileName(), "480x600"))
                    .placeholder(R.drawable.bajao_logo)
                    .error(R.drawable.bajao_logo)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            loader.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            loader.setVisibility(View.GONE);

                        }
                    });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create each page on
        // notifyDataSetChanged, so new data or a new rating reaches pages already shown.
        return POSITION_NONE;
    }

    public GalleryItem getItem(int position) {
        return mContents.get(position);
    }

    public void swap(List<GalleryItem> list) {
        this.mContents = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // All three clickable views carry this index tag, set in instantiateItem.
        int position = (int) v.getTag(R.string.tag_index);

        switch (v.getId()) {
            case R.id.moreOptions:
                // mContext is cast to MainActivity, and the dialog is anchored to the activity's
                // action_overflow view. mRatingListener is passed so that a finished rating
                // refreshes the pager.
                new ShowTymMoreOptionDialogFragment().displayDialog((MainActivity) mContext, mHomeContent, getItem(position), ((MainActivity) mContext).findViewById(R.id.action_overflow),mRatingListener);
                break;
            case R.id.loadMore:
            case R.id.expandPanel:
                // The flag is read, applied, then inverted, so taps alternate between collapsing
                // and expanding that view's text.
                boolean mSingleLine = (boolean) v.getTag(R.string.single_line);
                applySingleLine(mSingleLine, true, ((TextView) v.getTag()), ((TextView) v.getTag(R.string.tag_object)));
                v.setTag(R.string.single_line, !mSingleLine);
                break;

        }
    }

    RatingArticleFragment.RatingListener mRatingListener = new RatingArticleFragment.RatingListener() {
        @Override
        public void onRateComplete() {
            PhotoViewPagerAdapter.this.notifyDataSetChanged();
        }
    };

    /**
     * True limits both TextViews to one line. False lets the description take any number of lines,
     * caps the title at two and turns off horizontal scrolling. applyTransformation also sets or
     * clears SingleLineTransformationMethod; onClick always passes true.
     */
    private void applySingleLine(boolean mSingleLine, boolean applyTransformation, TextView contentShortdesc, TextView titleTextView) {
        if (mSingleLine) {
            contentShortdesc.setLines(1);
            titleTextView.setLines(1);
            if (applyTransformation) {
                contentShortdesc.setTransformationMethod(SingleLineTransformationMethod.getInstance());
                titleTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            }

        } else {
            contentShortdesc.setMaxLines(Integer.MAX_VALUE);
            contentShortdesc.setHorizontallyScrolling(false);

            titleTextView.setMaxLines(2);
            titleTextView.setHorizontallyScrolling(false);
            if (applyTransformation) {
                contentShortdesc.setTransformationMethod(null);
                titleTextView.setTransformationMethod(null);
            }
        }
    }
}
