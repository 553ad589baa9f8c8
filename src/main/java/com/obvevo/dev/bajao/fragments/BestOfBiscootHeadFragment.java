/*
 * Shows one full-width banner image. onViewCreated reads the page index and the section list from
 * its arguments and picks that content. Picasso then loads a thumbnail URL chosen for the screen
 * width and resizes it to a 2:1 width-to-height box, showing the landscape logo while loading and
 * on error.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.adapter.BestOfBiscootHeadAdapter;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One page of BestOfBiscootHeadAdapter: the banner of the content at index "page" of the fourth
 * section (index 3) of "data", the section that gives the adapter its page count.
 */
public class BestOfBiscootHeadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_best_of_biscoot_slider, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both argument keys must be set; a fragment created without arguments throws
		// NullPointerException here.
		int page = getArguments().getInt(BestOfBiscootHeadAdapter.ARG_PAGE);
		List<Section> mSections = getArguments().getParcelableArrayList(BestOfBiscootHeadAdapter.ARG_DATA);
		// Needs at least four sections and a page index inside the fourth section's contents, or
		// get throws IndexOutOfBoundsException.
		Content mContent = mSections.get(3).getmContents().get(page);

		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int widthPixels = displayMetrics.widthPixels;

		ImageView galleryBanner = (ImageView) view.findViewById(R.id.galleryBanner);
		// The height is half the width, so a 1080-pixel-wide screen loads a 1080 x 540 banner.
		Picasso.with(getActivity())
				.load(Util.getThumbnailUrl(mContent.getThumbnailURL(), Util.getImageType(widthPixels)))
				.placeholder(R.drawable.bajao_logo_landscape)
				.error(R.drawable.bajao_logo_landscape)
				.resize(widthPixels, (int) (widthPixels * .5))
				.into(galleryBanner);
	}
}
