/*
 * Lists downloaded songs (Content) and offline playlists (OfflinePlayList) in one mixed list,
 * binding each row by the item's runtime type. The adapter is the click listener for the row, its
 * play icon and its delete icon. Every view carries its position under tag_index, which onClick
 * reads to find the item. Deleting goes through a yes/no dialog that removes the entry from the
 * database and then from the list. Other clicks either start playback through the music service or
 * open the playlist's album fragment. set() takes download results and updates the matching item's
 * thumbnail or file path.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.android.player.Player;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.db.OfflinePlayList;
import com.obvevo.dev.bajao.fragments.OfflineAlbumFragment;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class DownloadSongListItemAdapter extends BajaoBaseAdapter {

	public DownloadSongListItemAdapter(Context mContext,
			List items) {
		super(mContext, items);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = layoutInflater
					.inflate(R.layout.download_song_list_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.album = (FontTextView) convertView
					.findViewById(R.id.album);
			viewHolder.title = (FontTextView) convertView.findViewById(R.id.title);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.play);
			viewHolder.delete = (ImageView) convertView.findViewById(R.id.close);

			viewHolder.play.setOnClickListener(this);
			viewHolder.delete.setOnClickListener(this);
			convertView.setOnClickListener(this);
			convertView.setTag(viewHolder);
		}

		// This is set on every bind, not only on inflation, because recycled rows move to new
		// positions.
		convertView.setTag(R.string.tag_index, position);
		initializeViews(getItem(position), (ViewHolder)convertView.getTag(), position);

		return convertView;
	}

	/**
	 * The play and delete icons get the position too, since their clicks arrive at onClick with
	 * the icon itself as the view.
	 */
	private <T> void initializeViews(T object, ViewHolder holder, int position) {
		holder.delete.setTag(R.string.tag_index, position);
		holder.play.setTag(R.string.tag_index, position);
		if (object instanceof Content) {
			Content content = (Content) object;
			holder.album.setText(content.getAlbumName());
			holder.title.setText(content.getContentTitle() + getDownloadStatus(content));

			loadThumb(content.getThumbLocalUrl(), holder.icon);
		} else if (object instanceof OfflinePlayList) {
			final OfflinePlayList offlinePlayList = (OfflinePlayList) object;
			holder.title.setText(offlinePlayList.getName());
			List<Content> contents = App.getDb().getList(offlinePlayList.getPlaylistId());

            // Counts tracks whose status is Complete, ignoring case: 3 of 5 shows "3 of 5 made
            // offline.", 5 of 5 shows "5 Songs", and an empty playlist shows "0 Songs".
            int  downloaded=0;
            for (Content content:contents) {
               if(content.getDownloadStatus().equalsIgnoreCase("Complete")) {
                   downloaded++;
               }
            }

            if (downloaded==contents.size()) {
                holder.album.setText("" + contents.size() + " Songs");
            } else {
                holder.album.setText("" + downloaded + " of " + contents.size() + " made offline.");
            }
			loadThumb(offlinePlayList.getThumb(), holder.icon, new RoundedTransformation(0, 0));
		}
	}

	/**
	 * A status of Waiting, or any status whose local file is not found, adds the waiting suffix;
	 * otherwise a single space is appended to the title.
	 */
	private String getDownloadStatus(Content object) {
		return object.getDownloadStatus().equals("Waiting") ? " ( Waiting ... ) " :
				Util.isExist(object.getFileLocalUrl()) ? " " : " ( Waiting ... ) ";
	}

	protected class ViewHolder {
		private ImageView icon, play, delete, share;
		private FontTextView album, title;
	}

	@Override
	public void onClick(View v) {
		final int position = (int) v.getTag(R.string.tag_index);
		switch (v.getId()) {
			case R.id.close:
				DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == dialog.BUTTON_POSITIVE) {
							//you press yes then delete the database  entry regarding to that song thumb and that song
							App.getDb().delete(getItem(position));
							remove(getItem(position));
						}
					}
				};
				AlertDialog.Builder alert = new AlertDialog.Builder(context);
				alert.setTitle("Delete");
				alert.setMessage("Do you realy want to delete?");
				alert.setPositiveButton("Yes", mOnClickListener);
				alert.setNegativeButton("No", mOnClickListener);
				alert.show();
				break;
			default:
				if (getItem(position) instanceof Content) {

					// The whole item list becomes the play queue and the clicked position is sent
					// as the start index, so the queue index and the list position match.
					getMainActivity().getService().setPlayerType(Player.AUDIO);
					getMainActivity().getService().setSongs(getItems());
					final Intent mIntent = IntentHelper
							.getMusicIntent("com.obvevo.dev.bajao.playWithPosition");
					mIntent.putExtra("EXTRA_POSITION", position);
					getMainActivity().startService(mIntent);
				} else if (getItem(position) instanceof OfflinePlayList) {
					final OfflinePlayList mPlayList = (OfflinePlayList) getItem(position);
					final Fragment albumFragment = OfflineAlbumFragment.create(mPlayList);
					getMainActivity().applyFragment(albumFragment);
				}
				break;
		}
	}

	/**
	 * Looks the item up by equals(). A URL ending in jpg is taken as the downloaded thumbnail and
	 * stored without a redraw. Any other URL marks the song Complete with that file path and
	 * redraws the list.
	 */
	public void set(Content content, String url) {
		if (getItems().contains(content)) {
			if (url.endsWith("jpg")) {
				final Content item = (Content) getItem(getItems().indexOf(content));
				item.setThumbLocalUrl(url);
			} else {
				final Content item = (Content) getItem(getItems().indexOf(content));
				item.setDownloadStatus("Complete");
				item.setFileLocalUrl(url);
				notifyDataSetChanged();
			}
		}
	}

}
