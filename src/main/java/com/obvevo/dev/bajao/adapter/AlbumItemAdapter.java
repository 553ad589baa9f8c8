/*
 * Lists the songs of an album or playlist, showing title and album name, with share, optional
 * delete and tap-to-play handling. getView binds a row and stamps the position onto the row and
 * its buttons. onClick reads that position back, forwards share and play to the base listener, or
 * starts a delete. Delete is offered only when the AlbumInfo's section is the offline one.
 * Confirming it posts a removal request for that song to the service and drops the row from the
 * list once a response arrives.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.request.XmlSaxParser;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

/**
 * The class extends the raw BajaoBaseAdapter, so getItem returns Object and the binding code casts
 * it to T.
 */
public class AlbumItemAdapter<T> extends BajaoBaseAdapter {
    private boolean shouldDelete;
    private AlbumInfo mAlbumInfo;

    /**
     * This constructor leaves mAlbumInfo null and shouldDelete false, so delete buttons stay
     * hidden.
     */
    public AlbumItemAdapter(Context context, List objects) {
        super(context, objects);
    }

    public AlbumItemAdapter(Context activity, List<T> objects, AlbumInfo mAlbumInfo) {
        this(activity, objects);
        this.mAlbumInfo = mAlbumInfo;
        // The AlbumInfo and its section must be non-null here; only the offline section name turns
        // delete on.
        shouldDelete = mAlbumInfo.getSection().getSectionName().equals(SectionType.OFFLINE.getName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.album_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.songName = (FontTextView) convertView.findViewById(R.id.song_name);
            viewHolder.albumName = (FontTextView) convertView.findViewById(R.id.albumName);
            viewHolder.adapterAutoBtn = (ImageView) convertView.findViewById(R.id.adapter_auto_Btn);
            viewHolder.deleteBtn = (ImageView) convertView.findViewById(R.id.adapter_delete);
            convertView.setTag(viewHolder);
            viewHolder.adapterAutoBtn.setOnClickListener(this);
            viewHolder.deleteBtn.setOnClickListener(this);
            convertView.setOnClickListener(this);

        }

        // This is an unchecked cast to T; no type check happens until initializeViews tests for
        // Content.
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag(), position);
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initializeViews(final T object, ViewHolder holder, int i) {
        holder.adapterAutoBtn.setTag(R.string.tag_index, i);
        holder.deleteBtn.setTag(R.string.tag_index, i);
        // Visibility is reset on every bind so that a recycled row follows the adapter's mode.
        holder.deleteBtn.setVisibility(shouldDelete ? View.VISIBLE : View.GONE);
        // Only Content items fill the two text views; items of other types leave them untouched.
        if (object instanceof Content) {
            Content mContent = (Content) object;
            holder.songName.setText(mContent.getContentTitle());
            holder.albumName.setText(mContent.getAlbumName());
        }
    }

    @Override
    public void onClick(View v) {
        // The root, the share button and the delete button all carry the row position under
        // tag_index.
        int position = (Integer) v.getTag(R.string.tag_index);
        if (v.getId() == R.id.adapter_auto_Btn) {
            mListener.onShare(v, getItem(position));
        } else if (v.getId() == R.id.adapter_delete) {
            doDelete(position);
        } else {
            // A row tap plays the item with "Album" as the source label.
            mListener.onPlay(v, getItem(position), "Album");
        }
    }

    /**
     * Asks for confirmation first. Both buttons share one listener and only BUTTON_POSITIVE acts,
     * so "No" just closes the dialog.
     */
    private void doDelete(final int position) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The row is kept, not its position: an earlier removal may move it.
                        final Object item = getItem(position);
                        // The request names the playlist id from mAlbumInfo and the song's content
                        // id, and records the stored email as the modifier; the item must be a
                        // Content or the cast below throws.
                        String id = mAlbumInfo.getId();
                        String LoggedMailID = Pref.getString(AlbumItemAdapter.this.context, PrefType.EMAIL);
                        String url = "http://service.example/mjmobsvc/myjamservice.svc/xmlservice/removeSongs?PId=7&PLID="+id+"&SIDS="+((Content) item).getContentId()+"&MODBY=" + LoggedMailID+ Util.getPhoneData(getMainActivity());
                        RequestManager.clearCache(url);
                        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                XmlSaxParser parser = new ResultHTTPPostResponceParser();
                                Util.parse(response, parser);
                                // The parsed service message is shown as it is, and the row is
                                // removed locally whenever a response arrives, whatever that
                                // message says; an error response leaves the row in place.
                                UiUtil.showCrouton(getMainActivity(), parser.getParseObject().toString());
                                remove(item);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                UiUtil.showCrouton(getMainActivity(), error);
                            }
                        });

                        RequestManager.addToRequestQueue(request);
                        break;

                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getMainActivity());
        builder.setMessage("Do you really want to delete ?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    protected class ViewHolder {
        private FontTextView songName;
        private FontTextView albumName;
        private ImageView adapterAutoBtn;
        private ImageView deleteBtn;
    }
}
