/*
 * A generic ViewPager adapter base that keeps its pages' items in the list handed to the
 * constructor and has subclasses build each page view through getView, while it adds and removes
 * those views in the container itself. Each mutator changes that list and then calls
 * notifyDataSetChanged so the pager refreshes. swap replaces the contents with a de-duplicated
 * copy and reapplies any tag last given to setTag on Tagable items. The loadThumb overloads fetch
 * images with Picasso into an ImageView, using the app logo as placeholder and error image and a
 * CircleTransform unless another transformation is given.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.model.Tagable;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BajaoBasePagerAdapter<T> extends PagerAdapter {
    private Context mContext;
    /**
     * The caller's list is kept as is, so every mutator here also changes that list and getItems
     * hands back the same object.
     */
    private List<T> mContents;
    /**
     * Last value passed to setTag, remembered so swap can apply it again to the items it brings
     * in.
     */
    private Object tag;

    public BajaoBasePagerAdapter(Context mContext, List<T> mContents) {
        this(mContext, mContents, null);
    }

    public BajaoBasePagerAdapter(Context mContext, List<T> mContents,
                                 View.OnClickListener mClickListener) {

        this.mContext = mContext;
        this.mContents = mContents;
    }

    /**
     * Subclasses build and fill the page for this position; instantiateItem adds the result to the
     * container and uses the view itself as the page key.
     */
    protected abstract View getView(ViewGroup container, final int position);

    public T getItem(int position) {
        return mContents.get(position);
    }

    @Override
    public int getCount() {
        return mContents.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The view returned here is the key object the pager later hands to isViewFromObject and
        // destroyItem, which is why those compare and remove it directly.
        View convertView = getView(container, position);
        container.addView(convertView);
        return convertView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((ViewGroup) view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public final void swap(List<T> items) {
        items = new ArrayList<T>(items); // the caller's list may be the one cleared here
        mContents.clear();
        for (T item : items) {
            // contains uses equals, so only the first of equal items is kept and order is
            // preserved, e.g. [a, b, a] becomes [a, b].
            if (mContents.contains(item)) {
                // Already Added
            } else {
                mContents.add(item);
            }
        }
        // New items are not tagged by the copy itself, so the stored tag is pushed onto them again
        // here.
        if (tag != null) {
            setTag(tag);
        }
        notifyDataSetChanged();
    }

    /**
     * Only items already in the list are tagged; items added later through add or addAll are not
     * tagged until the next swap or setTag.
     */
    protected final void setTag(Object tag) {
        this.tag = tag;
        for (T object : mContents) {
            if (object instanceof Tagable) {
                Tagable tagable = ((Tagable) object);
                tagable.setTag(tag);
            }
        }
    }

    public final void clear() {
        mContents.clear();
        notifyDataSetChanged();
    }

    public final int indexOf(T item) {
        return mContents.indexOf(item);
    }

    public final void add(T item) {
        mContents.add(item);
        notifyDataSetChanged();
    }

    public final void remove(T item) {
        mContents.remove(item);
        notifyDataSetChanged();
    }

    public final void addAll(List<T> items) {
        mContents.addAll(items);
        notifyDataSetChanged();
    }

    public final void loadThumb(String url, ImageView mImageView) {
        // With no transformation given, thumbnails are cropped to a circle.
        loadThumb(url, mImageView, new CircleTransform());
    }

    public final void loadThumb(String url, ImageView mImageView, Transformation transformation) {
        // A null or empty url loads nothing, so the ImageView keeps whatever it was already
        // showing.
        if (!TextUtils.isEmpty(url)) {
            RequestCreator requestCreator;
            Picasso picasso = Picasso.with(mContext);
            if (url.startsWith("/")) {
                requestCreator = picasso.load(new File(url));
            } else {
                requestCreator = picasso.load(url);
            }
            requestCreator
                    .placeholder(R.drawable.bajao_logo)
                    .error(R.drawable.bajao_logo)
                    .transform(transformation)
                    .into(mImageView);
        }
    }

    /**
     * The url is first rewritten by Util.getThumbnailUrl for the given thumbType, and fit() scales
     * the image to the ImageView's size.
     */
    protected final void loadThumb(String url, String thumbType, ImageView mImageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext)
                    .load(Util.getThumbnailUrl(url, thumbType))
                    .placeholder(R.drawable.bajao_logo)
                    .error(R.drawable.bajao_logo)
                    .transform(new CircleTransform())
                    .fit()
                    .into(mImageView);
        }
    }

    protected final void loadThumb(String url, String thumbType, ImageView mImageView, Transformation transformation) {
        loadThumb(url, thumbType, mImageView, transformation, R.drawable.bajao_logo);
    }

    /**
     * The given placeholder is used for both loading and error states; a null transformation falls
     * back to a CircleTransform.
     */
    protected final void loadThumb(String url, String thumbType, ImageView mImageView, Transformation transformation, int placeholder) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext)
                    .load(Util.getThumbnailUrl(url, thumbType))
                    .placeholder(placeholder)
                    .error(placeholder)
                    .transform(transformation == null ? new CircleTransform() : transformation)
                    .into(mImageView);
        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public final List<T> getItems() {
        return mContents;
    }

    public final Context getContext() {
        return mContext;
    }

    /**
     * Null whenever the context is not a MainActivity.
     */
    public final MainActivity getMainActivity() {
        return mContext instanceof MainActivity ? (MainActivity) mContext : null;
    }
}
