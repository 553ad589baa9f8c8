/*
 * Lists downloaded songs, showing title and album name, and plays a song when its row is tapped.
 * getView recycles rows through a ViewHolder and stores the row position under R.string.tag_index
 * on the row and on its share button. onClick reads that position back and passes the item to the
 * inherited listener, either to share it or to play it under the Offline Music label.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.model.Content;

import java.util.List;

public class OfflineAlbumItemAdapter extends
		BajaoBaseAdapter<Content> {

	public OfflineAlbumItemAdapter(Context context,
			List<Content> objects) {
		super(context, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.album_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.songName = (FontTextView) convertView
					.findViewById(R.id.song_name);
			viewHolder.albumName = (FontTextView) convertView
					.findViewById(R.id.albumName);
 

			viewHolder.adapterAutoBtn = (ImageView) convertView
					.findViewById(R.id.adapter_auto_Btn);
			convertView.setTag(viewHolder);
			// The share button is hidden with GONE, so it takes no space and cannot be tapped,
			// though its listener and position tag are still set.
			viewHolder.adapterAutoBtn.setVisibility(View.GONE);
			viewHolder.adapterAutoBtn.setOnClickListener(this);
			convertView.setOnClickListener(this);

		}
		initializeViews(getItem(position),  (ViewHolder)convertView.getTag(),position);
		// The position is rewritten on every bind so a recycled row plays its current song.
		convertView.setTag(R.string.tag_index, position);
		return convertView;
	};

	private void initializeViews(Content object, ViewHolder holder, int position) {
		holder.adapterAutoBtn.setTag(R.string.tag_index, position);
		// The check passes only for a non-null item; the parameter is already typed as Content.
		if (object instanceof Content) {
			Content mContent = object;
			holder.songName.setText(mContent.getContentTitle());
			holder.albumName.setText(mContent.getAlbumName());
			 
		}
	}

	@Override
	public void onClick(View v) {
		// A view from this adapter is expected to carry the position tag; the row and the button
		// both get it during binding.
		int position = (Integer) v.getTag(R.string.tag_index);

		if (v.getId() == R.id.adapter_auto_Btn) {
			mListener.onShare(v, getItem(position));
		} else {
			// The Offline Music label identifies where the play came from.
			mListener.onPlay(v, getItem(position), "Offline Music");
		}
	}

	protected class ViewHolder {
		private FontTextView songName;
		private FontTextView albumName;
		private ImageView adapterAutoBtn;
	}
}
