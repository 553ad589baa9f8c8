/*
 * Binds DrawerItem objects to drawer menu rows, each showing an icon and a title. When built with
 * a ListView, the row at that list's checked position gets the primary colour and all others the
 * menu text colour. The array constructor leaves the ListView null, so every row then uses the
 * menu text colour.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.model.DrawerItem;

import java.util.List;

public class MenuDrawerItemAdaptors extends ArrayAdapter<DrawerItem> {


    private LayoutInflater mInflater;
    /**
     * Null when the array constructor is used; getView checks for this before reading the checked
     * position.
     */
    private ListView mListView = null;

    public MenuDrawerItemAdaptors(Context context, List<DrawerItem> mData, ListView listView) {
        super(context, 0,mData);
        mListView = listView;
        mInflater = LayoutInflater.from(context);
    }

    public MenuDrawerItemAdaptors(Context context,DrawerItem[] array) {
        super(context, 0,array);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_menu_drawer, parent, false);
            // The icon and title lookups run once per inflated row and are reused on recycling.
            vh = ViewHolder.create((LinearLayout)convertView);
            convertView.setTag(vh);

        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        DrawerItem item = getItem(position);
        bindData(item, vh);

        // The colour is set on every bind, because a recycled row would otherwise keep the
        // highlight of the row it last showed.
        if(mListView!= null){
            if(mListView.getCheckedItemPosition() == position ){
                vh.title.setTextColor(mListView.getContext().getResources().getColor(R.color.colorPrimary));
            } else  {
                vh.title.setTextColor(mListView.getContext().getResources().getColor(R.color.menu_txt_color));
            }

        } else  {
            vh.title.setTextColor(getContext().getResources().getColor(R.color.menu_txt_color));
        }


        return convertView;
    }

    private void bindData(DrawerItem item, ViewHolder vh) {
        vh.icon.setImageResource(item.getIcon());
        vh.title.setText(item.getTitle());

    }

    private static class ViewHolder {
        public final ImageView icon;
        public final TextView title;

        private ViewHolder(LinearLayout parent, ImageView icon, TextView title) {
            this.icon = icon;
            this.title = title;
        }

        /**
         * Requires the layout to contain views with the ids icon and title.
         */
        public static ViewHolder create(LinearLayout parent) {
            ImageView icon = (ImageView) parent.findViewById(R.id.icon);
            TextView title = (TextView) parent.findViewById(R.id.title);
            return new ViewHolder(parent, icon, title);
        }
    }
}
