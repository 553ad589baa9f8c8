/*
 * Shows downloaded songs as rows with a title, an album and a delete button, and turns taps into
 * either a confirmed delete or playback. getView stores the row's position as a tag under
 * R.string.tag_index on both the row and its delete button, and onClick reads that tag back to
 * find the item. A confirmed delete removes the item from the database first and then from the
 * adapter. Tapping a row hands the whole current list to the player service and starts playback at
 * that index. set() applies a local path to a listed item when a download finishes.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.android.player.Player;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class OfflineSongAdapter extends BajaoBaseAdapter<Content> {

    public OfflineSongAdapter(Context mContext, List items) {
        super(mContext, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation, holder lookup and listener wiring happen only for a new row; a recycled row
        // keeps its holder and listeners, so only position-dependent data is rebound below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_offline_song, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = (FontTextView) convertView.findViewById(R.id.title);
            viewHolder.album = (FontTextView) convertView.findViewById(R.id.album);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);


            viewHolder.delete.setOnClickListener(this);
            convertView.setOnClickListener(this);

            convertView.setTag(viewHolder);
        }
        // The position tag must be refreshed on every call because a recycled row may last have
        // shown another index, and onClick reads this tag to pick the item.
        convertView.setTag(R.string.tag_index, position);

        this.initializeViews(this.getItem(position), (ViewHolder) convertView.getTag(), position);

        return convertView;
    }

    /**
     * This method will DO operations on the Views.
     *
     * @param object     to be SET on Views.
     * @param holder     contains the reference to the Views to be DONE operation upon.
     * @param <T>        is the type of Object
     * @param position   is the index of the item
     */
    private <T> void initializeViews
            (T object, final ViewHolder holder, final int position) {

        // The delete button needs its own copy of the position, because its click reaches onClick
        // with the button, not the row, as the view.
        holder.delete.setTag(R.string.tag_index, position);

        if (object instanceof Content) {
            final Content content = (Content) object;
            holder.album.setText(content.getAlbumName());
            // The suffix from getDownloadStatus marks songs whose file is not ready, e.g. "Song (
            // Waiting ... ) ".
            holder.title.setText(content.getContentTitle() + getDownloadStatus(content));
        }
    }

    @NonNull
    private String getDownloadStatus(Content object) {
        return object.getDownloadStatus().equals("Waiting") ? " ( Waiting ... ) "
                : (Util.isExist(object.getFileLocalUrl()) ? " " : " ( Waiting ... ) ");
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag(R.string.tag_index);
        Intent mIntent;
        DialogInterface.OnClickListener mOnClickListener;
        switch (v.getId()) {
            case R.id.delete:
                // One listener serves both dialog buttons; only BUTTON_POSITIVE deletes, so "No"
                // just closes the dialog.
                mOnClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The item is looked up by position when "Yes" is pressed, not when
                            // the dialog opened; its database row is deleted before it leaves the
                            // adapter's list.
                            App.getDb().delete(getItem(position));
                            OfflineSongAdapter.this.remove(getItem(position));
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

                    // The player type and the whole current list are set on the service before the
                    // intent is sent, so EXTRA_POSITION indexes into this same list.
                    getMainActivity().getService().setPlayerType(Player.AUDIO);
                    getMainActivity().getService().setSongs(getItems());
                    mIntent = IntentHelper.getMusicIntent("com.obvevo.dev.bajao.playWithPosition");
                    mIntent.putExtra("EXTRA_POSITION", position);
                    getMainActivity().startService(mIntent);
                }
                break;
        }
    }

    /**
     * Finds the matching item with contains/indexOf, so it relies on Content equality, and ignores
     * content that is not listed. A URL ending in "jpg" becomes the thumbnail path with no
     * refresh. Any other URL becomes the file path and triggers notifyDataSetChanged, so the title
     * loses its waiting marker once Util.isExist finds the file.
     */
    public void set(Content content, String url) {
        if (getItems().contains(content)) {
            if (url.endsWith("jpg")) {
                Content item = getItem(getItems().indexOf(content));
                item.setThumbLocalUrl(url);
                return;
            } else {
                Content item = getItem(getItems().indexOf(content));
                item.setFileLocalUrl(url);
                notifyDataSetChanged();
            }


        }
    }

    /**
     * Caches the row's child views; it is stored as the row's plain tag, separate from the keyed
     * position tag.
     */
    protected class ViewHolder {
        private FontTextView title;
        private FontTextView album;
        private ImageView delete;
    }
}
