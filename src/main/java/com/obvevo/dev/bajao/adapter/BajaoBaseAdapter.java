/*
 * Base for the app's list adapters: it owns the item list, counts and returns items by position,
 * and loads thumbnails with Picasso. Subclasses supply getView and onClick. Because the base is a
 * View.OnClickListener, subclasses register themselves on their rows and forward actions to
 * mListener, which receives the context at construction. swap replaces the contents without
 * duplicates and reapplies the last tag to Tagable items, while the other mutators change the list
 * and notify observers directly.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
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

public abstract class BajaoBaseAdapter<T> extends BaseAdapter implements View.OnClickListener {
    private Object tag;
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Every adapter starts with its own BajaoListItemClickListenerImpl, which receives the context
     * in the constructor before anything else happens.
     */
    protected BajaoListItemClickListener mListener = new BajaoListItemClickListenerImpl();
    private List<T> objects = new ArrayList<T>();

    private BajaoBaseAdapter(Context mContext) {
        mListener.onContext(mContext);
        this.context = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @SuppressWarnings("unchecked")
	protected BajaoBaseAdapter(Context mContext, List<T> items) {
        this(mContext);
        // The initial items go through swap, so duplicates are already removed at construction.
        swap(items);
    }

    public void swap(List<T> items) {
        objects.clear();
        // Duplicates by equals are dropped and the first is kept, so [a, b, a] becomes [a, b].
        // Each contains check scans the list, so the loop is quadratic in the list's size.
        for (T item : items) {
            if (!objects.contains(item)) {
                objects.add(item);
            }
        }

        // A tag set earlier is pushed onto the newly loaded items; otherwise they would never
        // receive it.
        if (tag != null) {
            setTag(tag);
        }
        notifyDataSetChanged();
    }

    protected void setTag(Object tag) {
        this.tag = tag;
        // Only items that implement Tagable receive the tag; all others are skipped.
        for (T object : objects) {
            if (object instanceof Tagable) {
                Tagable tagable = (Tagable) object;
                tagable.setTag(tag);
            }
        }
    }

    public final void clear() {
        objects.clear();
        notifyDataSetChanged();
    }

    public final int indexOf(T item) {
        return objects.indexOf(item);
    }

    /**
     * Unlike swap, add and addAll keep duplicates and do not apply the tag.
     */
    public final void add(T item) {
        objects.add(item);
        notifyDataSetChanged();
    }

    public final void remove(T item) {
        objects.remove(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        objects.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return objects.size();
    }

    @Override
    public final T getItem(int position) {
        T t = null;
        // Any failure, such as a position outside 0..size-1, yields null instead of throwing, so
        // callers must handle a null item.
        try {
            t = objects.get(position);
        } catch (Exception e) {
        }
        return t;
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so an item's id changes when items are inserted or removed before it.
        return position;
    }

    public final void loadThumb(String url, ImageView mImageView) {
        loadThumb(url, mImageView, new CircleTransform());
    }

    public final void loadThumb(String url, ImageView mImageView, Transformation transformation) {
        // An empty or null url loads nothing and leaves the ImageView as it is. A leading slash
        // marks a local file path; anything else is loaded as a remote url.
        if (!TextUtils.isEmpty(url)) {
            Picasso picasso = Picasso.with(context);
            RequestCreator requestCreator;
            if (url.startsWith("/"))
                requestCreator = picasso.load(new File(url));
            else
                requestCreator = picasso
                        .load(url);
            requestCreator.placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo)
                    .transform(transformation).into(mImageView);
        }
    }

    protected void loadThumb(String url, String type, ImageView mImageView) {
        if (!TextUtils.isEmpty(url)) {
            // Util.getThumbnailUrl turns the url into a sized thumbnail url using a type such as
            // "100x100"; the image is cropped to a circle and fitted to the view's bounds.
            Picasso.with(context)
                    .load(Util.getThumbnailUrl(url, type))
                    .placeholder(R.drawable.bajao_logo)
                    .error(R.drawable.bajao_logo)
                    .transform(new CircleTransform())
                    .fit()
                    .into(mImageView);
        }
    }

    protected void loadThumb(String url, String type, ImageView mImageView, Transformation transformation) {
        loadThumb(url, type, mImageView, transformation, R.drawable.bajao_logo);
    }

    protected void loadThumb(String url, String type, ImageView mImageView, Transformation transformation, int placeHolder) {
        if (!TextUtils.isEmpty(url)) {
            // A null transformation falls back to the circle crop; unlike the three-argument form,
            // no fit() is applied.
            Picasso.with(context)
                    .load(Util.getThumbnailUrl(url, type))
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .transform(transformation == null ? new CircleTransform() : transformation)
                    .into(mImageView);
        }
    }

    public List<T> getItems() {
        // Returns the live backing list rather than a copy, and changes made through it skip
        // notifyDataSetChanged.
        return objects;
    }

    public final Context getContext() {
        return context;
    }

    public final MainActivity getMainActivity() {
        // Returns null when the context is not a MainActivity, so callers that pass the result to
        // UI helpers depend on being hosted there.
        return context instanceof MainActivity ? (MainActivity) context : null;
    }
}
