/*
 * Wraps a PopupWindow bound to one anchor view. setContentView must be called before
 * showLikeQuickAction, which measures the content, works out an on-screen position from the
 * anchor's screen rectangle and the display size, and shows the window there; dismiss closes it.
 */
package com.obvevo.dev.bajao.dialogs;

import android.graphics.Rect;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup tied to an anchor view. Subclasses give it a content view; showLikeQuickAction() opens it
 * under the anchor, right-aligned with it, or above the anchor when the screen has no room below.
 * A touch outside or the back key closes it.
 */
public class BetterPopupWindow {

	private final View anchor;
	private final PopupWindow window;
	/**
	 * Null until setContentView runs; showLikeQuickAction measures it and throws
	 * NullPointerException without it.
	 */
	private View root;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
	}

	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	private void preShow() {
		// A background is needed for the outside touch and the back key to dismiss the popup.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
	}

	public void showLikeQuickAction() {
		preShow();

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		// UNSPECIFIED specs let the content take its natural size, giving the popup's width and
		// height before it is shown.
		root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootWidth = root.getMeasuredWidth();
		int rootHeight = root.getMeasuredHeight();

		int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;

		// Right edges are aligned and clamped to the screen: an anchor ending at 700 with a popup
		// width of 300 on a 1080-pixel screen gives min(400, 780) = 400; a popup wider than the
		// space left of the anchor's right edge is held at 0 by max.
		int xPos = Math.max(0, Math.min(anchorRect.right - rootWidth, screenWidth - rootWidth));
		int yPos = anchorRect.bottom;
		// Flips above only when it fits there: anchor bottom 1800, popup height 400, screen 1920
		// gives 2200 > 1920, and top 1700 - 400 = 1300 >= 0, so y becomes 1300; if neither side
		// fits, it stays below and may run past the screen.
		if (yPos + rootHeight > screenHeight && anchorRect.top - rootHeight >= 0) {
			yPos = anchorRect.top - rootHeight;
		}

		// With NO_GRAVITY, x and y are offsets from the top-left corner.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	public void dismiss() {
		window.dismiss();
	}
}
