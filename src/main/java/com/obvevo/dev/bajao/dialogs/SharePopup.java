/*
 * Shows a popup anchored to a view, holding a row of image buttons that each run one ShareUtil
 * action on the same Parcelable item through MainActivity. The constructor stores the activity and
 * item and then inflates the given layout, so the layout decides which buttons exist. A button
 * whose id is missing from that layout stays null and gets no listener. A single shared listener
 * finds the pressed button by reference and dismisses the popup before running its action.
 */
package com.obvevo.dev.bajao.dialogs;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.util.ShareUtil;

public class SharePopup extends BetterPopupWindow {
	private ImageButton makeOffline;
	private ImageButton recommend;
	private ImageButton dedicate;
	private ImageButton addToFavourite;
	private ImageButton addtoJointPlaylist;
	private ImageButton addToPlaylist;
	private ImageButton addToTwitter;
	private ImageButton addToFacebook;
	private MainActivity mainActivity;
	private Parcelable item;
	private View mRootView;
	private final View anchor;
	/**
	 * Matches the clicked view by identity against the fields; a view matching none of them only
	 * dismisses the popup.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			dismiss();
			if (v == makeOffline) {
				ShareUtil.offline(mainActivity, item);
			} else if (v == recommend) {
				ShareUtil.recommend(mainActivity, item);
			} else if (v == dedicate) {

				ShareUtil.dedicate(mainActivity, item);

			} else if (v == addToFavourite) {

				ShareUtil.favourite(mainActivity,item);

			} else if (v == addtoJointPlaylist) {

				ShareUtil.jointplaylist(mainActivity,item);

			} else if (v == addToPlaylist) {

				ShareUtil.addtoplaylist(mainActivity, item);

			} else if (v == addToTwitter) {

				ShareUtil.shareTwitter(mainActivity,item);

			} else if (v == addToFacebook) {

				ShareUtil.shareFacebook(mainActivity,item);

			}
		}
	};

	public SharePopup(MainActivity mainActivity, final View anchor, Parcelable item, int layout) {
		// The superclass is built before any field is set. mainActivity must be assigned before
		// onCreate, because the inflater is taken from it.
		super(anchor);
		this.mainActivity = mainActivity;
		this.anchor = anchor;
		this.item = item;
		onCreate(layout);
	}
	
	private void onCreate(int layout) {
		mRootView = LayoutInflater.from(mainActivity).inflate(layout, null);
		setContentView(mRootView);
		makeOffline = (ImageButton) findViewById(R.id.makeOffline);
		recommend = (ImageButton) findViewById(R.id.recommend);
		dedicate = (ImageButton) findViewById(R.id.dedicate);
		addToFavourite = (ImageButton) findViewById(R.id.addToFavourite);
		addtoJointPlaylist = (ImageButton) findViewById(R.id.addtoJointPlaylist);
		addToPlaylist = (ImageButton) findViewById(R.id.addToPlaylist);
		addToTwitter = (ImageButton) findViewById(R.id.addToTwitter);
		addToFacebook = (ImageButton) findViewById(R.id.addToFacebook);

		setOnClickListener(makeOffline);
		setOnClickListener(recommend);
		setOnClickListener(dedicate);
		setOnClickListener(addToFavourite);
		setOnClickListener(addToFacebook);
		setOnClickListener(addtoJointPlaylist);
		setOnClickListener(addToPlaylist);
		setOnClickListener(addToTwitter);
	}

	private void setOnClickListener(ImageButton mButton) {
		if (mButton != null) {
			mButton.setOnClickListener(mOnClickListener);
		}
	}
	/**
	 * Searches only the inflated root, so it needs onCreate to have set mRootView first.
	 */
	public View findViewById(int id) {
		return mRootView.findViewById(id);
	}
}
