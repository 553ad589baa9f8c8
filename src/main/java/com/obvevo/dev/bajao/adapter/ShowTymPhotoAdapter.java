/*
 * Builds one page per GalleryItem for a photo pager, each with a zoomable image, a caption, the
 * shared title, the view count and the rating. The constructor copies those shared values and
 * creates a WebView only to read the device's default user agent, which then decides the image
 * size for every page. getView inflates a fresh page on each call, so every visibility change on a
 * page starts from the layout's defaults and is never carried over by reuse.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ShowTymPhotoAdapter extends BajaoBasePagerAdapter<GalleryItem> implements View.OnClickListener {


    private String totalViews;
    private String rating;
    private String contentTitle;
    private String userAgent;
    List<GalleryItem> dataList;

    public ShowTymPhotoAdapter(Context mContext, List<GalleryItem> mContents, final String views, final String rating, final String title) {
        super(mContext, mContents);
        dataList = mContents;
        totalViews = views;
        this.rating = rating;
        contentTitle = title;
        WebView webView = new WebView(mContext);
        userAgent = webView.getSettings().getUserAgentString();
        // With no user agent, the phone-sized image path is taken.
        if (userAgent == null) userAgent = "Mobile";
    }


    @Override
    protected View getView(ViewGroup container, int position) {

        ViewGroup contentView = (ViewGroup) LayoutInflater
                .from(getContext()).inflate(
                        R.layout.layout_showtym_album_item, container,
                        false);
        PhotoView imgDisplay = (PhotoView) contentView.findViewById(R.id.imgDisplay);
        ImageView arrowNext = (ImageView) contentView.findViewById(R.id.arrow_next);
        ImageView arrowPrev = (ImageView) contentView.findViewById(R.id.arrow_prev);

        TextView contentShortdesc = (TextView) contentView.findViewById(R.id.content_shortdesc);
        TextView views = (TextView) contentView.findViewById(R.id.views);
        TextView titleTextview = (TextView) contentView.findViewById(R.id.title);
        RatingBar ratingsImage = (RatingBar) contentView.findViewById(R.id.ratingsImage);

        // The gallery title is treated as HTML and reduced to plain text for the caption.
        contentShortdesc.setText(Html.fromHtml(dataList.get(position).getGalleryTitle()).toString().replace("<p>", ""));

        // The first page hides the back arrow. A later page that is also the last one hides the
        // forward arrow; with 5 items, that is position 4.
        if (position == 0) {
            arrowPrev.setVisibility(View.INVISIBLE);
            if (dataList.size() == 1) {
                arrowNext.setVisibility(View.VISIBLE);
            }
        } else {

            if (position == dataList.size() - 1) {
                arrowNext.setVisibility(View.INVISIBLE);
            }

        }
        views.setText("Views" + " ( " + totalViews + " )");
        // The rating string must parse as a float, such as "3.5". A non-numeric value throws
        // NumberFormatException and null throws NullPointerException, in either case while the
        // page is being created.
        ratingsImage.setRating(Float.parseFloat(rating));

        String url = "";
        // A user agent containing "Mobile" gets the "fullpage" image size; any other user agent
        // gets "tabletGallery".
        if (userAgent.contains("Mobile")) {
            url = Util.getThumbnailUrl(dataList.get(position).getGalleryFileName(), "fullpage");
        } else {
            url = Util.getThumbnailUrl(dataList.get(position).getGalleryFileName(), "tabletGallery");
        }

        // No placeholder is set, so the PhotoView stays empty until the image arrives, and stays
        // empty if loading fails.
        Picasso.with(getContext()).load(url).into(imgDisplay);


        // An empty or null title clears the text instead of leaving the layout's default.
        if (TextUtils.isEmpty(contentTitle)) {
            titleTextview.setText("");
        } else {
            titleTextview.setText(contentTitle);
        }
        return contentView;
    }

    @Override
    public void onClick(final View v) {
        v.getId();
    }

    private void applySingleLine(boolean apply, boolean applyTransformation, TextView textView) {
        if (apply) {
            textView.setLines(2);
            if (applyTransformation)
                textView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        } else {
            textView.setMaxLines(Integer.MAX_VALUE);
            textView.setHorizontallyScrolling(false);
            if (applyTransformation)
                textView.setTransformationMethod(null);
        }
    }


}
