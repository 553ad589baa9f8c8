/*
 * Fills a list of dedications, one row per Dedication, showing title, album name, sender and a
 * rounded thumbnail. Rows are recycled: getView inflates a row and its ViewHolder only when no old
 * view is given, and on every call it rebinds the data and stores the row's current position under
 * the R.string.tag_index key. onClick reads that key back to find the item, then sends it, turned
 * into a Content by Util.tranform, to the inherited mListener: the share button goes to onShare
 * and any other click to onPlay.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.Dedication;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class MyZoneDedicationAdapter extends BajaoBaseAdapter<Dedication> {

	private static final String LOG_TAG = MyZoneDedicationAdapter.class
			.getName();

	private List<Dedication> object;

	private AlbumInfo mAlbumInfo;

	private static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";

	public static final String EXTRA_ITEM = "extra_item";

	public MyZoneDedicationAdapter(final Context context,
			List<Dedication> object) {
		super(context, object);

		this.object = object;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag that getView sets on every bind, so a recycled row or
		// button always reports the item it shows now and not the one it was first made for.
		int position = (Integer) v.getTag(R.string.tag_index);
		Object mObject = v.getTag();
		Dedication playIem = getItem(position);
		// The row view and the share button share this listener, so the view id tells them apart;
		// any id other than the share button counts as a click on the row.
		switch (v.getId()) {
		case R.id.adapterAutoBtn:
			Content content = new Content();
			content.setContentId(playIem.getContentId());
			mListener.onShare(v, Util.tranform(playIem));
			break;
		default:
			Content contentTwo = new Content();
			contentTwo.setContentId(playIem.getContentId());
			// The labels passed here tag the play for tracking as coming from the My Zone
			// dedication list.
			mListener.onPlay(v, Util.tranform(playIem),
					Tracker.getLabels("My Zone", "Dedicate"));
			break;
		}
	}

	/**
	 * The context must be a MainActivity or the cast throws; the new fragment replaces whatever is
	 * in R.id.container and goes on the back stack, so Back returns to the list.
	 */
	private void attatchFragment(Fragment fragment) {
		MainActivity mainActivity = (MainActivity) context;
		FragmentManager fragmentManager = mainActivity
				.getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, fragment, LOG_TAG)
				.addToBackStack(null).commit();
	}

	private Dedication item;

	/**
	 * Invalidating the data set makes the list drop its current views and rebuild them after the
	 * selection changes.
	 */
	public void setSelectedItem(Dedication selectedItem) {
		this.item = selectedItem;
		notifyDataSetInvalidated();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// The ViewHolder and the listeners are set up only once per inflated row; later binds
			// reuse them through the view's untagged slot.
			convertView = layoutInflater.inflate(
					R.layout.myzone_dedication_item, null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.name = (FontTextView) convertView
					.findViewById(R.id.name);
			viewHolder.count = (FontTextView) convertView
					.findViewById(R.id.count);
			viewHolder.dedicateBy = (FontTextView) convertView
					.findViewById(R.id.dedicateBy);
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);

			viewHolder.adapterAutoBtn = (ImageView) convertView
					.findViewById(R.id.adapterAutoBtn);

			convertView.setTag(viewHolder);

			// The click listener is registered once here, but the position it reads is refreshed
			// below on every getView call.
			convertView.setOnClickListener(this);
			viewHolder.adapterAutoBtn.setOnClickListener(this);

		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag(), position);
		// Both the row and its share button get the position, because either one can be the view
		// that onClick receives.
		convertView.setTag(R.string.tag_index, position);
		((ViewHolder) convertView.getTag()).adapterAutoBtn.setTag(R.string.tag_index, position);
		return convertView;
	}

	private void initializeViews(Dedication mDedication,
			ViewHolder holder, int position) {
		holder.name.setText(mDedication.getContentTitle());
		holder.count.setText(mDedication.getAlbumName());
		holder.dedicateBy.setText("By: " + mDedication.getByName());
		// The thumbnail address is built from the dedication's URL plus a size string before it is
		// handed to the inherited loader.
		loadThumb(
				Util.getThumbnailUrl(mDedication.getThumbnailURL(),
						"210x210"), holder.thumb,
				new RoundedTransformation(20, 0));

	}

	protected class ViewHolder {
		private FontTextView name;
		private FontTextView count;
		private FontTextView dedicateBy;
		private ImageView thumb;
		private ImageView adapterAutoBtn;
	}

}
