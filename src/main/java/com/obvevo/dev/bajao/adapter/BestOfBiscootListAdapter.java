/*
 * Shows each Section as a row with its name as the heading and up to three content slots, each
 * with a thumbnail, a name and a description. The inflater and getItem come from BajaoBaseAdapter.
 * getView first clears all three slots, then walks every content, putting the thumbnail URL, name
 * and description into a fresh Holder and copying them to slot i for i from 0 to 2. Contents past
 * the third still pass through the Holder but match no slot.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BestOfBiscootListAdapter<T> extends BajaoBaseAdapter {

    private final Context context;
    private final List<T> objects;
    private int density;
    /**
     * Both fields are reassigned on every getView, so they only ever hold the row that was bound
     * last.
     */
    BestOfBiscootListAdapter<T>.Holder holder;
    Section sectionData;

    /**
     * The raw list goes to the base adapter unchanged; getView later casts each item to Section.
     */
    public BestOfBiscootListAdapter(Context context, List objects) {
        super(context, objects);
        this.context = context;
        this.objects = objects;
        density = Util.getDensity(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            convertView = layoutInflater.inflate(R.layout.best_of_biscoot_listitem, parent, false);
        }

        ImageView thumbImage1 = (ImageView) convertView.findViewById(R.id.thumb1);
        ImageView thumbImage2 = (ImageView) convertView.findViewById(R.id.thumb2);
        ImageView thumbImage3 = (ImageView) convertView.findViewById(R.id.thumb3);

        TextView nameTV1 = (TextView) convertView.findViewById(R.id.name1);
        TextView nameTV2 = (TextView) convertView.findViewById(R.id.name2);
        TextView nameTV3 = (TextView) convertView.findViewById(R.id.name3);

        TextView descTV1 = (TextView) convertView.findViewById(R.id.desc1);
        TextView descTV2 = (TextView) convertView.findViewById(R.id.desc2);
        TextView descTV3 = (TextView) convertView.findViewById(R.id.desc3);

        TextView sectionHeading = (TextView) convertView.findViewById(R.id.sectionHeading);

        try {
            holder = new Holder();
            // Items must be Sections whatever T is, because of this cast.
            sectionData = (Section) getItem(position);
            // A recycled row may have shown a section with more contents: every slot is emptied and
            // the heading set first, so slots this section leaves unused show nothing old.
            sectionHeading.setText(sectionData.getSectionName());
            for (TextView text : new TextView[] {nameTV1, nameTV2, nameTV3, descTV1, descTV2, descTV3}) {
                text.setText(null);
            }
            for (ImageView thumb : new ImageView[] {thumbImage1, thumbImage2, thumbImage3}) {
                // Cancelling the pending load stops a slow image from an earlier row from landing
                // in this reused view after it is rebound.
                Picasso.with(context).cancelRequest(thumb);
                thumb.setImageDrawable(null);
            }

            for (int i = 0; i < sectionData.getmContents().size(); i++) {
                holder.setImageUrl(Util.getThumbnailUrl(sectionData.getmContents().get(i).getThumbnailURL(),
                                        "210x210"));
                holder.setName(sectionData.getmContents().get(i).getContentTitle());
                // Type "A" shows the album name. Type "PL" shows the short description when the
                // name is exactly "TOP RADIO" and otherwise "Total Songs N". Any other type never
                // sets a description, so it stays null and the description slots stay empty.
                if (sectionData.getSectionType().equals("A")) {
                    holder.setDesc(sectionData.getmContents().get(i).getAlbumName());
                } else if (sectionData.getSectionType().equals("PL")) {
                    if (sectionData.getSectionName().equals("TOP RADIO")) {
                        holder.setDesc(sectionData.getmContents().get(i).getContentShortDesc());
                    } else {
                        holder.setDesc("Total Songs " + sectionData.getmContents().get(i).getSongCount());
                    }
                }

                sectionHeading.setText(sectionData.getSectionName());

                // Index 0, 1 and 2 fill slots one, two and three, and each view in a slot is
                // tagged with the row position. Higher indexes match no case.
                switch (i) {
                case 0:
                    thumbImage1.setTag(position);
                    nameTV1.setTag(position);
                    descTV1.setTag(position);
                    Picasso.with(context).load(holder.getImageUrl()).into(thumbImage1);
                    nameTV1.setText(holder.getName());
                    descTV1.setText(holder.getDesc());
                    break;
                case 1:
                    thumbImage2.setTag(position);
                    nameTV2.setTag(position);
                    descTV2.setTag(position);
                    Picasso.with(context).load(holder.getImageUrl()).into(thumbImage2);
                    nameTV2.setText(holder.getName());
                    descTV2.setText(holder.getDesc());
                    break;
                case 2:
                    thumbImage3.setTag(position);
                    nameTV3.setTag(position);
                    descTV3.setTag(position);
                    Picasso.with(context).load(holder.getImageUrl()).into(thumbImage3);
                    nameTV3.setText(holder.getName());
                    descTV3.setText(holder.getDesc());
                    break;
                }
            }
        } catch (Exception e) {
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Per-row scratch holder for one content at a time; each loop pass overwrites its three values
     * before they are copied to a slot.
     */
    class Holder {

        String imageUrl;
        String desc;
        String name;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
