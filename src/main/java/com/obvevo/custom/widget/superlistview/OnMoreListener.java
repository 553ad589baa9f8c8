package com.obvevo.custom.widget.superlistview;

/**
 * A listener to tell the user that it should load more Data and data is loading
 */
public interface OnMoreListener
{

    /**
     * Called when asking for more data
     *
     * @param numberOfItems     Number of items before the ask for more
     * @param numberBeforeMore  numberBeforeMore the AbsListView#OnScrollListener
     * @param currentItemPos    currentItemPos the AbsListView#OnScrollListener
     */
    void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos);

}
