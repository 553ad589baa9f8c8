/*
 * Lists followers, each row showing the follower's name and a rounded avatar looked up by the MD5
 * of the follower's email. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Follow;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class FollowersItemAdapter extends BajaoBaseAdapter<Follow.Follower> {

	public FollowersItemAdapter(Context context,
			List<Follow.Follower> follower) {
		super(context, follower);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.followers_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			viewHolder.songName = (FontTextView) convertView
					.findViewById(R.id.song_name);
			convertView.setTag(viewHolder);
		}
		// The row is bound on every call, so recycled rows always show the follower at the current
		// position.
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag());
		return convertView;
	}

	@Override
	public void onClick(View v) {

	}

	private void initializeViews(final Follow.Follower object, ViewHolder holder) {
		// The hash is passed as the thumb with no image type, so the inherited four-argument
		// loadThumb builds the image URL from it.
		loadThumb(Util.getMD5FromString(object.getEmailID()), null,
				holder.thumb, new RoundedTransformation(30, 10));
		holder.songName.setText(object.getName());
	}

	protected class ViewHolder {
		private ImageView thumb;
		private FontTextView  songName;
	}
}
