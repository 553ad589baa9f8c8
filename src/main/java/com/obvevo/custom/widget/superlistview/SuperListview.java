/*
 * Builds its children in code: a SwipeRefreshLayout wrapping the ListView, a centered progress bar
 * and a small bottom-centered one, all stacked in this FrameLayout. Scroll callbacks feed
 * askMoreNearEnd, which calls the OnMoreListener once per row count, while the DataSetObserver on
 * the current adapter reacts to every data change and refreshes the sibling empty text.
 * Pull-to-refresh stays disabled until setRefreshListener is called.
 */
package com.obvevo.custom.widget.superlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obvevo.biscootapp.R;

/**
 * A ListView inside a SwipeRefreshLayout, with a progress wheel shown until the first adapter
 * (or hideProgress), a "more" wheel at the bottom while more rows are asked for, and
 * swipe-to-dismiss rows. Any change of the adapter's data stops the refresh and "more" wheels.
 */
public class SuperListview extends FrameLayout
{
    /**
     * Default threshold, kept until setupMoreListener replaces it.
     */
    private static final int ITEMS_LEFT_TO_LOAD_MORE = 10;

    private final SwipeRefreshLayout mPtrLayout;
    private final ListView mList;
    private final ProgressBar mProgress;
    private final ProgressBar mMoreProgress;

    private ListAdapter mAdapter;
    private OnMoreListener mOnMoreListener;
    private int mItemsLeftToLoadMore = ITEMS_LEFT_TO_LOAD_MORE;
    /** The row count when more rows were last asked for: they are asked again once it changed. */
    private int mCountAtMore = -1;

    private final DataSetObserver mObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            mPtrLayout.setRefreshing(false);
            mMoreProgress.setVisibility(GONE);
            mProgress.setVisibility(GONE);
            showEmptyText();
        }

        @Override
        public void onInvalidated()
        {
            // Invalidation is treated as a change, so the wheels also go away when the data is
            // dropped.
            onChanged();
        }
    };

    public SuperListview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mList = new ListView(context);
        mList.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // First visible plus visible count is one past the last visible row: with 100 rows
                // and rows 85 to 94 shown it is 95, leaving 5, within the default 10, so more are
                // asked for.
                askMoreNearEnd(firstVisibleItem + visibleItemCount, totalItemCount);
            }
        });

        mPtrLayout = new SwipeRefreshLayout(context);
        mPtrLayout.setEnabled(false);
        mPtrLayout.addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mProgress = new ProgressBar(context);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMoreProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mMoreProgress.setVisibility(GONE);
        addView(mMoreProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private void askMoreNearEnd(int lastVisibleItem, int totalItemCount)
    {
        if (totalItemCount == 0) {
            // An empty list re-arms the marker so the first rows of a new load can ask again.
            mCountAtMore = -1;
            return;
        }
        // While the count stays at mCountAtMore further scrolls ask nothing; new rows change the
        // count and allow the next request, and if none arrive no second request is made for that
        // count.
        if (mOnMoreListener != null && totalItemCount != mCountAtMore
                && totalItemCount - lastVisibleItem <= mItemsLeftToLoadMore) {
            mCountAtMore = totalItemCount;
            // The bottom wheel stays until a data change or hideMoreProgress hides it.
            mMoreProgress.setVisibility(VISIBLE);
            mOnMoreListener.onMoreAsked(totalItemCount, mItemsLeftToLoadMore, lastVisibleItem);
        }
    }

    public void setAdapter(ListAdapter adapter)
    {
        if (mAdapter != null) {
            // The old adapter is detached so its later changes no longer hide the wheels or touch
            // the empty text.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // A new adapter may have the same row count as the old one, so the marker is reset to
        // allow its first request.
        mCountAtMore = -1;
        mList.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // The centered wheel stays only until the first setAdapter call, even one with null.
        mProgress.setVisibility(GONE);
        showEmptyText();
    }

    /** The screen's empty-list text (the sibling empty_textView) shows while the adapter has no rows. */
    private void showEmptyText()
    {
        // Searched from the parent because the text is a sibling; with no View parent nothing
        // happens.
        View empty = getParent() instanceof View ? ((View) getParent()).findViewById(R.id.empty_textView) : null;
        if (empty != null) {
            // A null adapter hides the text, as does one with rows.
            empty.setVisibility(mAdapter != null && mAdapter.isEmpty() ? VISIBLE : GONE);
        }
    }

    /** Asked for more rows when the list shows its last ten rows. */
    public void setOnMoreListener(OnMoreListener onMoreListener)
    {
        mOnMoreListener = onMoreListener;
    }

    /** Asked for more rows when at most itemsLeftToLoadMore rows are left below the visible ones. */
    public void setupMoreListener(OnMoreListener onMoreListener, int itemsLeftToLoadMore)
    {
        mOnMoreListener = onMoreListener;
        mItemsLeftToLoadMore = itemsLeftToLoadMore;
    }

    /** Turns pull-to-refresh on. */
    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener)
    {
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    /**
     * Rows that the callbacks allow can be swiped away. With autoRemove, a dismissed row is also
     * removed from an ArrayAdapter before the callbacks hear of it.
     */
    public void setupSwipeToDismiss(final SwipeDismissListViewTouchListener.DismissCallbacks callbacks, final boolean autoRemove)
    {
        mList.setOnTouchListener(new SwipeDismissListViewTouchListener(mList, new SwipeDismissListViewTouchListener.DismissCallbacks()
        {
            @Override
            public boolean canDismiss(int position)
            {
                return callbacks.canDismiss(position);
            }

            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onDismiss(ListView listView, int[] reverseSortedPositions)
            {
                // Positions come largest first, so each removal leaves the smaller positions
                // valid; without autoRemove or an ArrayAdapter only the callbacks act.
                if (autoRemove && mAdapter instanceof ArrayAdapter) {
                    ArrayAdapter adapter = (ArrayAdapter) mAdapter;
                    for (int position : reverseSortedPositions) {
                        adapter.remove(adapter.getItem(position));
                    }
                }
                callbacks.onDismiss(listView, reverseSortedPositions);
            }
        }));
    }

    public void hideMoreProgress()
    {
        mMoreProgress.setVisibility(GONE);
    }

    public void hideProgress()
    {
        mProgress.setVisibility(GONE);
    }
}
