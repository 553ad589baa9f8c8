/*
 * Extends the platform dialog builder so the title is shown through an inflated custom title view
 * and the shown dialog's window can be sized. Both setTitle overloads remember the title, create()
 * swaps in the custom view, and show() creates and shows the dialog, then resizes its window when
 * any size setter was called.
 */
package com.obvevo.custom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvevo.biscootapp.R;

public class AlertWrapper extends AlertDialog.Builder {
	private int height;

	private int width;

	private double heightInPercent;

	private boolean changeInLayout;

	private double widthInPercent;

	private CharSequence title;

	public AlertWrapper(Context context) {
		super(context);
	}

	public AlertWrapper(Context context, int theme) {
		super(context, theme);
	}

	@NonNull
	@Override
	public AlertWrapper setTitle(int titleId) {
		// Resolves the resource, then routes through the CharSequence overload so the text is also
		// kept for create().
		title = getContext().getResources()
		        .getString(
		                titleId);
		setTitle(title);
		return this;
	}

	@NonNull
	@Override
	public AlertWrapper setTitle(CharSequence title) {
		this.title = title;
		super.setTitle(title);
		return this;
	}

	@SuppressWarnings("deprecation")
	@NonNull
	@Override
	public AlertDialog create() {
		AlertDialog mAlertDialog = super.create();
		// With no stored title, the builder's own title handling is left as it is.
		if (!TextUtils.isEmpty(title)) {
			TextView mTextView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_alert_title,
			        null);
			mTextView.setText(title);
			mAlertDialog.setCustomTitle(mTextView);
		}
		return mAlertDialog;
	}

	public AlertWrapper setHeight(int height) {
		this.height = height;
		changeInLayout = true;
		return this;
	}

	public AlertWrapper setWidth(int width) {
		this.width = width;
		changeInLayout = true;
		return this;
	}

	public AlertWrapper setHeightInPercent(double heightInPercent) {
		this.heightInPercent = heightInPercent;
		changeInLayout = true;
		return this;
	}

	public AlertWrapper setWidthInPercent(double widthInPercent) {
		this.widthInPercent = widthInPercent;
		changeInLayout = true;
		return this;
	}

	@NonNull
	@Override
	public AlertDialog show() {
		AlertDialog mDialog = create();
		mDialog.show();

		if (changeInLayout) {
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// Starts from the window's current attributes so only width and height change.
			lp.copyFrom(mDialog.getWindow()
			        .getAttributes());

			DisplayMetrics metrics = getContext().getResources()
			        .getDisplayMetrics();

			// Pixel sizes are applied after percentages, so they win: widthInPercent 0.8 on a
			// 1080-pixel-wide screen gives 864, then setWidth(600) makes it 600. Values of zero or
			// below leave that dimension as it was.
			if (widthInPercent > 0) {
				lp.width = (int) (metrics.widthPixels * widthInPercent);
			}
			if (heightInPercent > 0) {
				lp.height = (int) (metrics.heightPixels * heightInPercent);
			}
			if (width > 0) {
				lp.width = width;
			}
			if (height > 0) {
				lp.height = height;
			}

			mDialog.getWindow()
			        .setAttributes(lp);
		}
		return mDialog;
	}
}
