/*
 * Feeds a pager with one BestOfBiscootHeadFragment per page. Each fragment gets its page index and
 * the whole section list, and the fourth section's contents decide how many pages there are.
 */
package com.obvevo.dev.bajao.adapter;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obvevo.dev.bajao.fragments.BestOfBiscootHeadFragment;
import com.obvevo.dev.bajao.model.Section;

import java.util.ArrayList;
import java.util.List;

public class BestOfBiscootHeadAdapter extends FragmentStatePagerAdapter {

    public static final String ARG_PAGE = "page";
    public static final String ARG_DATA = "data";
    private final FragmentManager fm;
    private final List<Section> mSections;

    public BestOfBiscootHeadAdapter(FragmentManager fm, List<Section> mSections) {
        super(fm);
        this.fm = fm;
        this.mSections = mSections;
    }

    @Override
    public Fragment getItem(int position) {
        BestOfBiscootHeadFragment fragment = new BestOfBiscootHeadFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, position);
        // The cast requires the list to be an ArrayList, or it throws ClassCastException. Every
        // page receives the full list, not one section.
        args.putParcelableArrayList(ARG_DATA, (ArrayList<? extends Parcelable>) mSections);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the number of contents in the fourth section (index 3); a list with
        // fewer than four sections throws IndexOutOfBoundsException.
        return mSections.get(3).getmContents().size();
    }
}
