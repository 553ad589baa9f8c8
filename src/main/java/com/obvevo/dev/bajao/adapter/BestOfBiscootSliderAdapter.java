/*
 * Supplies pager pages that each show one Content thumbnail as a banner at full screen width. The
 * image variant is picked once from the screen width. Every page is tagged with its position under
 * tag_index so a click handler can find its item.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BestOfBiscootSliderAdapter extends BajaoBasePagerAdapter<Content> {

	private final String type;

	private final int widthPixels;

	public BestOfBiscootSliderAdapter(Context mContext,
			List<Content> mContents, View.OnClickListener mClickListener) {
		super(mContext, mContents);
		final DisplayMetrics displayMetrics = mContext.getResources()
				.getDisplayMetrics();
		widthPixels = displayMetrics.widthPixels;
		// The width and image type are computed once here and reused for every page this adapter
		// builds.
		type = Util.getImageType(widthPixels);
	}

	@Override
	protected View getView(ViewGroup container, int position) {
		final ViewGroup convertView = (ViewGroup) LayoutInflater.from(
				container.getContext()).inflate(
				R.layout.layout_best_of_biscoot_slider, container, false);

		final ImageView galleryBanner = (ImageView) convertView
				.findViewById(R.id.galleryBanner);

		// The resize fixes a 2:1 banner: on a 1080-pixel-wide screen the image is scaled to 1080
		// by 540, and the landscape logo stands in while loading or on failure.
		Picasso.with(container.getContext())
				.load(Util.getThumbnailUrl(getItem(position).getThumbnailURL(), type))
				.placeholder(R.drawable.bajao_logo_landscape)
				.error(R.drawable.bajao_logo_landscape)
				.resize(widthPixels, (int) (widthPixels * .5))
				.into(galleryBanner);

		convertView.setTag(R.string.tag_index, position);
		return convertView;
	}
}
