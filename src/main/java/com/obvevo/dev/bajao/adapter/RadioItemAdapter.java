/*
 * Binds a list of PlayListItem radio entries to rows that show a circular thumbnail, a name, a
 * description and two buttons, and sends taps back to the listener inherited from
 * BajaoBaseAdapter. getView inflates a row once, keeps its child views in a ViewHolder stored as
 * the row's plain tag, and on every bind writes the current position under the tag_index key of
 * the row and of both buttons. onClick reads that key to find the item, so a recycled row always
 * reports the position it was last bound to.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.fragments.UpdatedRadioPlayerFragment;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RadioItemAdapter<T> extends BajaoBaseAdapter {

    /**
     * Read once in the constructor; it picks the thumbnail size that initializeViews requests for
     * every row.
     */
    private final int density;

    public RadioItemAdapter(Context context, List objects) {
        super(context, objects);
        density = Util.getDensity(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.radio_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
            viewHolder.name = (FontTextView) convertView.findViewById(R.id.name);
            viewHolder.count = (FontTextView) convertView.findViewById(R.id.count);
            viewHolder.playBtn = (ImageView) convertView.findViewById(R.id.playBtn);
            viewHolder.adapterAutoBtn = (ImageView) convertView.findViewById(R.id.adapter_auto_Btn);
            viewHolder.adapterAutoBtn.setOnClickListener(this);
            viewHolder.playBtn.setOnClickListener(this);
            convertView.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        // Refreshed on every call, not just when the row is inflated, because a recycled row may
        // now stand for a different position.
        convertView.setTag(R.string.tag_index, position);
        initializeViews((T) getItem(position),
                (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder, int position) {
        // The buttons carry their own copy of the position because onClick receives the button,
        // not the row.
        holder.adapterAutoBtn.setTag(R.string.tag_index, position);
        holder.playBtn.setTag(R.string.tag_index, position);
        // Items of any other type leave the recycled row's text and image as they were.
        if (object instanceof PlayListItem) {
            PlayListItem playListItem = (PlayListItem) object;
            holder.name.setText(playListItem.getName());
            holder.count.setText(playListItem.getDesc());
            String imageUrl;
            // Above high density (240 dpi), for example at 480 dpi, the 190x190 thumbnail is
            // requested; at 240 dpi and below, 100x100 is requested.
            if (density > DisplayMetrics.DENSITY_HIGH) {
                imageUrl = Util.getThumbnailUrl(playListItem.getThumbnail(), "190x190");
            } else {
                imageUrl = Util.getThumbnailUrl(playListItem.getThumbnail(), "100x100");
            }
            // The logo shows while the image loads and also when loading fails; fit() scales the
            // image to the ImageView and CircleTransform crops it round.
            Picasso.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.bajao_logo)
                    .error(R.drawable.bajao_logo)
                    .transform(new CircleTransform())
                    .fit()
                    .into(holder.thumb);
        }
    }

    private void doPlay(PlayListItem item) {
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.playRadioList(UpdatedRadioPlayerFragment.LOG_TAG, item);
        }
    }

    @Override
    public void onClick(final View v) {
        // The share button goes to onShare; the play button and the row itself both fall to the
        // default branch and open the radio through onRadio.
        switch (v.getId()) {
            case R.id.adapter_auto_Btn:
                mListener.onShare(v, getItem((Integer) v.getTag(R.string.tag_index)));
                break;

            default:
                mListener.onRadio(getItem((Integer) v.getTag(R.string.tag_index)));
                break;
        }
    }

    protected class ViewHolder {
        private ImageView thumb;
        private FontTextView name;
        private FontTextView count;
        private ImageView adapterAutoBtn;
        private ImageView playBtn;
    }
}
