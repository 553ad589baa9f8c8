/*
 * Lists albums as compilation rows with a rounded thumbnail, the album name and the artist. The
 * thumbnail size is fixed once, from screen density, in the constructor. getView binds each row
 * and stamps positions that onClick reads back to forward a share or an album open to the listener
 * held by the base class.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Album;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class AlbumIsParentTagItemAdapter extends BajaoBaseAdapter<Album> {
    private final int density;
    private final String type;

    public AlbumIsParentTagItemAdapter(Context mContext, List<Album> items) {
        super(mContext, items);
        // context here is the base class field, already set by super. Screens denser than
        // DENSITY_HIGH, such as xhdpi at 320, get the 190x190 thumbnail, and all others get
        // 100x100.
        density = Util.getDensity(context);
        if (density > DisplayMetrics.DENSITY_HIGH) {
            type = "190x190";
        } else {
            type = "100x100";
        }


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.compilation_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.name = (FontTextView) convertView.findViewById(R.id.name);
            viewHolder.count = (FontTextView) convertView.findViewById(R.id.count);
            viewHolder.adapterAutoBtn = (ImageView) convertView.findViewById(R.id.adapter_auto_Btn);
            viewHolder.adapterAutoBtn.setOnClickListener(this);
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        // The button's position tag is set inside initializeViews and the row's right after; both
        // are refreshed on each bind because views are recycled.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),position);
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initializeViews(final Album mAlbum, ViewHolder holder, int i) {
        holder.adapterAutoBtn.setTag(R.string.tag_index, i);
        holder.name.setText(mAlbum.getAlbumName());
        // The holder's count view shows the album's artist.
        holder.count.setText(mAlbum.getArtist());
        loadThumb(mAlbum.getThumbnail(), type, holder.thumb, new RoundedTransformation(10, 0));
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.string.tag_index);
        if (v.getId() == R.id.adapter_auto_Btn){
        	mListener.onShare(v, getItem(position));	
        }else{
        Album mAlbum = getItem(position);
        // A row tap opens the album under the OPEN_ALBUM section with the CJ playlist type.
        mListener.onAlbum(v, mAlbum, SectionType.OPEN_ALBUM.getName(), PLType.CJ.getName());
        }
    }

    protected class ViewHolder {
        private ImageView thumb;
        private FontTextView name;
        private FontTextView count;
        private ImageView adapterAutoBtn;
    }
}
