/*
 * Lets the user rate one ShowTymHomeContent with whole stars and sends the rating through
 * RateArticleTask. show stores the item, listener, action and label both in fields and in the
 * arguments. onCreate restores the arguments only when the fields are empty, which happens after
 * recreation. OK tracks the rating, then posts it only when an email is stored; otherwise it shows
 * a login prompt.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.Toast;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.RateArticleTask;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;

public class RatingArticleFragment extends DialogFragment implements
		View.OnClickListener {

	private ShowTymHomeContent mContent;

	private RatingListener mRatingListener;

	private RatingBar ratingBar;

	/**
	 * Tracker label and action; these defaults apply until show or restored arguments replace
	 * them.
	 */
	private String label="";
	
	private String action="NA";

	private static final String EXTRA_CONTENT = "content", EXTRA_ACTION = "action", EXTRA_LABEL = "label";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields set by show are kept; after recreation mContent is null and the arguments refill
		// it, while the listener, not stored there, stays null.
		if (mContent == null && getArguments() != null) {
			mContent = getArguments().getParcelable(EXTRA_CONTENT);
			action = getArguments().getString(EXTRA_ACTION);
			label = getArguments().getString(EXTRA_LABEL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return inflater.inflate(R.layout.layout_rating_article, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

		view.findViewById(R.id.btn_ok).setOnClickListener(this);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);

       ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// ensures a star can only be selected in full
				if (Math.floor(rating) < rating) {
					// Example: a touch at 3.5 becomes 4; setRating fires this listener again with
					// 4.0, where floor equals rating, so it stops.
					ratingBar.setRating((float) Math.ceil(rating));
				}
			}
		});

	
	}


	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog mDialog = super.onCreateDialog(savedInstanceState);
		// Must be requested on the dialog before the fragment's view is set as its content.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		return mDialog;
	}

	public void show(FragmentManager fragmentManager, String TAG,
			ShowTymHomeContent mContent, RatingListener mRatingListener,
			String action, String label) {
		this.mContent = mContent;
		this.mRatingListener = mRatingListener;
		this.action=action;
		this.label=label;
		// Kept in the arguments too, so a dialog recreated after rotation still knows its item.
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_CONTENT, mContent);
		args.putString(EXTRA_ACTION, action);
		args.putString(EXTRA_LABEL, label);
		setArguments(args);
		super.show(fragmentManager, TAG);

	}

	@Override
	public void onClick(View v) {
		// Dismissed first for every button; the rating bar keeps its value afterwards, so reading
		// it below still works.
		dismiss();
		switch (v.getId()) {

		case R.id.btn_ok:
			float rating = ratingBar.getRating();

			// The listener already rounds up, so ceil here turns the float into a whole number
			// such as 4 for the tracker and URL.
			int rate = (int) Math.ceil(rating);
			
			Tracker.trackEvent("Click", action, label, "Rate", mContent.getContentId(), ""+rate);

			// The stored email serves as the login check; an empty or missing value stops the
			// request.
			String email = Pref.getString(PrefType.EMAIL);

			if (!TextUtils.isEmpty(email)) {
				String requestUrl = Util.getRatingUrl(getActivity(),
						mContent.getContentId(), "" + rate, email);
				// The listener and item go to RateArticleTask with the built URL; the dialog is
				// already gone by then.
				new RateArticleTask(mRatingListener, mContent)
						.execute(new String[] { requestUrl });
			} else {
				Toast toast = Toast.makeText(getActivity(),
						"Please Login First For Rate", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			break;
		}

	}

	public interface RatingListener {
		void onRateComplete();
	}

}
