/*
 * Finds the activities that accept an ACTION_SEND of text/plain and shows them in a popup list.
 * launchPopup queries the package manager, wraps the results in this adapter and builds a
 * SharePopupWindow around it. It sets the click listener before showing the popup. The adapter
 * renders each ResolveInfo as an icon and label row, recycling rows through a ViewHolder stored in
 * the view tag.
 */
package com.obvevo.dev.bajao.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;

import java.util.List;

/**
 * Lists the installed apps that take a plain-text share (ACTION_SEND, text/plain), each with its
 * icon and label. Items are ResolveInfo.
 */
public class ShareAdapter extends BaseAdapter {

	private final List<ResolveInfo> mApps;
	private final PackageManager mPackageManager;
	private final LayoutInflater layoutInflater;

	public ShareAdapter(Context context, List<ResolveInfo> apps) {
		this.mApps = apps;
		this.mPackageManager = context.getPackageManager();
		this.layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Opens the list of share targets at the anchor. Without a listener, a pick sends the text to
	 * the picked app; setItemClickListener replaces that.
	 */
	public static SharePopupWindow launchPopup(final MainActivity activity, View anchor, final String text,
			AdapterView.OnItemClickListener mItemClickListener) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(sendIntent, 0);

		// The popup is created before the default listener so that the listener can dismiss this
		// same popup.
		final SharePopupWindow mPopup = new SharePopupWindow(activity, new ShareAdapter(activity, apps));
		if (mItemClickListener == null) {
			mItemClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					// The item comes from the clicked list's adapter, which is this ShareAdapter,
					// so the cast holds.
					ResolveInfo info = (ResolveInfo) adapter.getAdapter().getItem(position);
					mPopup.dismiss();
					Intent intent = new Intent(Intent.ACTION_SEND);
					// setClassName makes the intent explicit, so the picked app opens directly and
					// no system chooser appears.
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, text);
					activity.startActivity(intent);
				}
			};
		}
		mPopup.setItemClickListener(mItemClickListener);

		// With no anchor, the popup is centred over the whole activity window.
		if (anchor != null) {
			mPopup.showAsDropDown(anchor);
		} else {
			mPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		return mPopup;
	}

	@Override
	public int getCount() {
		return mApps.size();
	}

	@Override
	public ResolveInfo getItem(int position) {
		return mApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, since the list of apps never changes once the adapter is built.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row has its views looked up once and kept in the tag; recycled rows reuse them.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.share_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.label = (FontTextView) convertView.findViewById(R.id.label);
			convertView.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ResolveInfo info = getItem(position);
		// The icon and label are loaded from the package manager on every bind.
		holder.icon.setImageDrawable(info.loadIcon(mPackageManager));
		holder.label.setText(info.loadLabel(mPackageManager));
		return convertView;
	}

	protected class ViewHolder {
		private ImageView icon;
		private FontTextView label;
	}

	/**
	 * The popup holding the list of share targets.
	 */
	public static class SharePopupWindow extends PopupWindow {

		private final ListView mListView;

		public SharePopupWindow(Context context, ShareAdapter mAdapter) {
			super(context);
			View mRootView = LayoutInflater.from(context).inflate(R.layout.share_popup, null);
			mListView = (ListView) mRootView.findViewById(R.id.shareList);
			mListView.setAdapter(mAdapter);
			setContentView(mRootView);
			setWidth(context.getResources().getDimensionPixelSize(R.dimen.share_popup_width));
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focusable so the popup takes touches and key events; outside touch lets it be told
			// of touches beyond its bounds.
			setFocusable(true);
			setOutsideTouchable(true);
		}

		public void setItemClickListener(AdapterView.OnItemClickListener mItemClickListener) {
			mListView.setOnItemClickListener(mItemClickListener);
		}
	}
}
