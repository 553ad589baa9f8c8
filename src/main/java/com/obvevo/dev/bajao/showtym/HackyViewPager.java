/*
 * ViewPager that lets several page change listeners work side by side. It registers one internal
 * listener with the base class and forwards each scroll, selection and state event to every
 * listener added through setOnPageChangeListener. Errors thrown while intercepting touches are
 * kept from reaching the caller.
 */
package com.obvevo.dev.bajao.showtym;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class HackyViewPager extends ViewPager {
	
	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	public HackyViewPager(Context context) {
		super(context);
		
		init();
	}
	
	List<OnPageChangeListener> mListeners = new ArrayList<ViewPager.OnPageChangeListener>(); 
	/**
	 * Forwards each event to the listeners in the order they were added.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			for(OnPageChangeListener l : mListeners)
				l.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}

		@Override
		public void onPageSelected(int position) {
			for(OnPageChangeListener l : mListeners)
				l.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			for(OnPageChangeListener l : mListeners)
				l.onPageScrollStateChanged(state);
		}
	};
	
	/**
	 * Runs after super(), by which point the field initializers have run, so listener is not null.
	 */
	private void init() {
		super.setOnPageChangeListener(listener);
	}
	
	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Appends instead of replacing, so earlier listeners keep receiving events; no method
		// removes one.
		mListeners.add(listener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		// Touch handling errors are swallowed and the event is not intercepted
		try {
			return super.onInterceptTouchEvent(motionEvent);
		} catch (Exception ex) {
			return false;
		}
	}
}
