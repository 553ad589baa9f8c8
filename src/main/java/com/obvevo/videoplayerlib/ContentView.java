/*
 * Toggles the window's system UI flags from a scroll view: any scroll hides the bars through
 * setNavVisibility, window visibility changes in landscape show them and post mNavHider to hide
 * them two seconds later, and the system clearing low profile in landscape re-applies the visible
 * state. mLastSystemUiVis keeps the flags last reported so changes are found by XOR, and showing
 * the UI removes any pending mNavHider.
 */
package com.obvevo.videoplayerlib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view that hides the system navigation in landscape orientation.
 */
public class ContentView extends ScrollView implements
        View.OnSystemUiVisibilityChangeListener, View.OnClickListener {
    private Activity mActivity;
    /**
     * Layout flags kept in every state so content is laid out full screen and does not shift as
     * the bars come and go; setBaseSystemUiVisibility replaces them, and the new value takes
     * effect only on the next setNavVisibility call.
     */
    int mBaseSystemUiVisibility = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LAYOUT_STABLE;
    boolean mNavVisible;
    int mLastSystemUiVis;
    Runnable mNavHider = new Runnable() {
        @Override
        public void run() {
            setNavVisibility(false);
        }
    };

    public ContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A non-Activity context makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Example: last 0x1 (low profile), now 0x0 gives diff 0x1, so low profile was just
        // cleared.
        int diff = mLastSystemUiVis ^ visibility;
        mLastSystemUiVis = visibility;
        if ((diff & SYSTEM_UI_FLAG_LOW_PROFILE) != 0
                && (visibility & SYSTEM_UI_FLAG_LOW_PROFILE) == 0
                && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNavVisibility(true);
        }
    }

    void setNavVisibility(boolean visible) {
        int newVis = mBaseSystemUiVisibility;
        if (!visible) {
            newVis |= SYSTEM_UI_FLAG_LOW_PROFILE | SYSTEM_UI_FLAG_FULLSCREEN;
        }
        final boolean changed = newVis == getSystemUiVisibility();
        // Unschedule any pending event to hide navigation if the visibility
        // stays the same, or if we are making the UI visible
        if (changed || visible) {
            Handler h = getHandler();
            if (h != null) {
                h.removeCallbacks(mNavHider);
            }
        }

        // Set the new desired visibility.
        setSystemUiVisibility(newVis);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNavVisibility(true);
            getHandler().postDelayed(mNavHider, 2000);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        setNavVisibility(false);
    }

    @Override
    public void onClick(View v) {
        int curVis = getSystemUiVisibility();
        // Low profile set means the UI is hidden, so a click shows it; otherwise the click hides
        // it.
        setNavVisibility((curVis & SYSTEM_UI_FLAG_LOW_PROFILE) != 0);
    }

    void setBaseSystemUiVisibility(int visibility) {
        mBaseSystemUiVisibility = visibility;
    }
}
