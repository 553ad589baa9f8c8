/*
 * Tracks one gesture at a time in fields set on ACTION_DOWN and cleared by reset on UP or CANCEL.
 * A row turns into a swipe only after its horizontal travel passes the touch slop and beats the
 * vertical travel; from then on the list's parents are kept from intercepting and move events are
 * consumed.
 */
package com.obvevo.custom.widget.superlistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Lets a row of a ListView be swiped sideways: a row that the callbacks allow follows the finger
 * and, let go past half the list's width, is reported dismissed. Set as the list's touch listener.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener
{
    public interface DismissCallbacks
    {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;

    private float mDownX;
    private float mDownY;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private boolean mSwiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks)
    {
        mListView = listView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                // Travel is measured in raw screen coordinates, while pointToPosition takes the
                // view-local ones.
                mDownPosition = mListView.pointToPosition((int) event.getX(), (int) event.getY());
                if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
                    // The child index is the position minus the first visible one; a refused row
                    // leaves mDownView null, so later moves are ignored.
                    mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
                }
                // Down is never consumed, so taps and scrolling still reach the list.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (mDownView == null) {
                    return false;
                }
                float deltaX = event.getRawX() - mDownX;
                if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaX) > Math.abs(event.getRawY() - mDownY)) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    return true;
                }
                return false;

            case MotionEvent.ACTION_UP:
                // Only the final travel counts: on a 1080 px list the limit is 540, so 600 px
                // dismisses and 500 px springs back.
                boolean dismissed = mSwiping && Math.abs(event.getRawX() - mDownX) > mListView.getWidth() / 2;
                // Saved because reset clears mDownPosition; reset runs first, so the row is back
                // at 0 when onDismiss is called.
                int position = mDownPosition;
                boolean swiped = reset();
                if (dismissed) {
                    mCallbacks.onDismiss(mListView, new int[]{position});
                }
                return swiped;

            case MotionEvent.ACTION_CANCEL:
                reset();
                return false;

            default:
                return false;
        }
    }

    /** Puts the row back and forgets the gesture; returns whether it was a swipe. */
    private boolean reset()
    {
        boolean swiped = mSwiping;
        if (mDownView != null) {
            mDownView.setTranslationX(0);
        }
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
        return swiped;
    }
}
