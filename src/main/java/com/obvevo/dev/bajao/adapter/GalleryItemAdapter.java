/*
 * Lists Content items as full-width banner rows with an optional title, for both a list and a
 * drop-down. The image variant and the banner size come from the screen width, read once in the
 * constructor.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GalleryItemAdapter extends BajaoBaseAdapter<Content>{

	/**
	 * When false, every title is set to GONE, so rows collapse to the banner alone.
	 */
	private final boolean enable;
    String type;
	private final int widthPixels;

	public GalleryItemAdapter(Context context, List<Content> objects, boolean enable) {
		super(context, objects);
		final DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		widthPixels = displayMetrics.widthPixels;
		this.enable = enable;
        type=Util.getImageType(widthPixels);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Drop-down rows reuse the normal row layout and binding.
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.gallery_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.galleryBanner = (ImageView) convertView
					.findViewById(R.id.galleryBanner);
			viewHolder.title = (FontTextView) convertView
					.findViewById(R.id.title);
			
			convertView.setTag(viewHolder);
		}

		// The position tag is refreshed on each bind because recycled rows change position.
		convertView.setTag(R.string.tag_index, position);
		initializeViews(getItem(position), (ViewHolder)convertView.getTag());

		return convertView;
	}

	private void initializeViews(Content mContent, ViewHolder holder) {
		
		// Picasso ties the request to the target view, so a recycled row's earlier load is
		// replaced by this one. Banners keep a 5:3 shape; for example, a 720-pixel screen gives
		// 720 by 432.
		Picasso.with(context).load(Util.getThumbnailUrl(mContent.getThumbnailURL(),type))
				.placeholder(R.drawable.bajao_logo_landscape)
				.error(R.drawable.bajao_logo_landscape)
				.resize(widthPixels, (int) (widthPixels * .6))
				.into(holder.galleryBanner);
		holder.title.setText(mContent.getContentTitle());
		holder.title.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	protected class ViewHolder {
		private ImageView galleryBanner;
		private TextView  title;
	}
	@Override
	public void onClick(View v) {
	}
}
