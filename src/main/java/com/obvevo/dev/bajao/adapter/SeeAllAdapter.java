/*
 * Lists the items of one Section (playlists, songs or artists) as thumbnail rows and turns taps
 * into share, album and play callbacks on the inherited listener. The constructor logs a screen
 * event for the section, stores it through setTag and fixes one thumbnail size for all rows from
 * the screen density. getView reuses a ViewHolder kept as the row's plain tag, binds the item by
 * its runtime type and records the position under tag_index on the row, the count text and the
 * share button. onClick reads that position back to find the item.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Transformation;

import java.util.List;

public class SeeAllAdapter<T> extends BajaoBaseAdapter {
    private final Section mSection;
    private final int layout;
    private final int density;
    /**
     * Passed through to onAlbum. The Content play path reads the first entry, so a caller that
     * lists songs must pass at least one, or that click throws ArrayIndexOutOfBoundsException.
     */
    private String[] extra;
    private final String type;

    public SeeAllAdapter(Context context, List<T> objects, Section section,
                         int layout, String... extra) {
        super(context, objects);
        mSection = section;
        this.layout = layout;
        this.extra = extra;

        density = Util.getDensity(context);

        // The section must be non-null here because its name is read at once. The search-album
        // section is tracked under the fixed name "Search"; every other section is tracked under
        // its camel-cased name.
        if (section.getSectionName().equals(SectionType.SEARCH_ALBUM.getName())) {
            Tracker.trackEvent("Screen", "NA", "Search");
        } else {
            Tracker.trackEvent("Screen", "NA", Util.toCamelCase(section.getSectionName()));
        }

        setTag(mSection);

        // thumbnail size depends on screen density
        if (density > DisplayMetrics.DENSITY_HIGH) {
            // Above 240 dpi, for example at 320 or 480, the larger 210x210 size is used; at 240
            // dpi and below, 190x190 is used.
            this.type = "210x210";
        } else {
            this.type = "190x190";
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(layout, null);
            mHolder = new ViewHolder();
            initialize(convertView, mHolder);
            convertView.setTag(mHolder);
        }
        // Read back for both new and recycled rows, so one code path binds either kind.
        mHolder = (ViewHolder) convertView.getTag();
        initializeViews((T) getItem(position), (ViewHolder) convertView.getTag());
        // The plain tag holds the holder and the keyed tag holds the position; a View stores the
        // two separately, so neither overwrites the other.
        mHolder.adapterautoBtn.setTag(mHolder);
        // The count text is clickable and opens the album, so it needs the position too.
        mHolder.count.setTag(R.string.tag_index, position);
        mHolder.adapterautoBtn.setTag(R.string.tag_index, position);
        convertView.setTag(R.string.tag_index, position);
        return convertView;
    }

    private void initialize(View mView, ViewHolder mHolder) {
        mHolder.thumb = (ImageView) mView.findViewById(R.id.thumb);
        mHolder.name = (FontTextView) mView.findViewById(R.id.name);
        mHolder.count = (FontTextView) mView.findViewById(R.id.count);
        mHolder.adapterautoBtn = (ImageView) mView.findViewById(R.id.adapter_auto_Btn);
        mHolder.mViewStub = (ViewStub) mView.findViewById(R.id.viewStub);
        mView.setOnClickListener(this);
        mHolder.adapterautoBtn.setOnClickListener(this);
        mHolder.count.setOnClickListener(this);
    }

    private void initializeViews(T model, ViewHolder holder) {
        String imageUrl = null;
        // Each model type supplies its own title, subtitle and image URL; any other type leaves
        // imageUrl null.
        if (model instanceof PlayListItem) {
            PlayListItem playListItem = (PlayListItem) model;
            holder.name.setText(playListItem.getName());
            holder.count.setText(playListItem.getDesc());
            imageUrl = playListItem.getThumbnail();
        } else if (model instanceof Content) {
            Content mContent = (Content) model;
            holder.name.setText(mContent.getContentTitle());
            holder.count.setText(mContent.getAlbumName());
            imageUrl = mContent.getThumbnailURL();
        } else if (model instanceof Artist) {
            Artist mArtist = (Artist) model;
            holder.name.setText(mArtist.getName());
            holder.count.setText(mArtist.getBiography());
            imageUrl = mArtist.getThumbnailURL();
        }
        // Rounded corners are the default. A section whose image type is "R", in any case, keeps
        // them; any other image type gets a circular crop.
        Transformation transformation = new RoundedTransformation(5, 0);
        if (mSection != null) {
            String mImageType = mSection.getImageType();
            transformation = "R".equalsIgnoreCase(mImageType) ? new RoundedTransformation(5, 0) : new CircleTransform();
        }
        loadThumb(imageUrl, type, holder.thumb, transformation);
    }

    @Override
    public void onClick(final View v) {
        // The model is looked up once before the switch, so every branch works on the same item.
        T model = (T) getItem((Integer) v.getTag(R.string.tag_index));
        switch (v.getId()) {
            case R.id.adapter_auto_Btn:
                mListener.onShare(v, model);
                break;

            case R.id.count:
                mListener.onAlbum(v, model, extra);
                break;

            default:
                // Song rows are played: the item is stamped with the first extra as its section,
                // then onPlay receives the camel-cased section name.
                if (model instanceof Content) {
                    Content mContent = (Content) model;
                    mContent.setSection(extra[0]);
                    mListener.onPlay(v, model, Util.toCamelCase(mSection.getSectionName()));
                } else if (model instanceof PlayListItem) {
                    // Playlists and artists are tracked with the section name and the item id
                    // before the album screen opens.
                    Tracker.trackEvent("Screen", "NA",
                            new String[]{Util.toCamelCase(mSection.getSectionName()), ((PlayListItem) model).getId()});
                    PlayListItem mPlayListItem = (PlayListItem) model;
                    mListener.onAlbum(v, mPlayListItem, extra);
                } else if (model instanceof Artist) {
                    Tracker.trackEvent("Screen", "NA",
                            new String[]{Util.toCamelCase(mSection.getSectionName()), ((Artist) model).getArtistId()});
                    final Artist mArtist = (Artist) model;
                    mListener.onAlbum(v, mArtist, extra);
                } else {
                    // Unknown types get the raw position so that the listener can resolve them
                    // itself.
                    mListener.onClick(v, model, (Integer) v.getTag(R.string.tag_index));
                }
                break;
        }
    }

    protected class ViewHolder {
        private ImageView thumb;
        private FontTextView name;
        private FontTextView count;
        private ImageView adapterautoBtn;
        private ViewStub mViewStub;

    }
}
