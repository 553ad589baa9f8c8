package com.obvevo.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A phone's TabHost: Robolectric's own shadow keeps no tab views and finds its TabWidget only in
 * the activity, so the app's tab screens (inside fragments) would crash. This one lets the real
 * TabHost code run.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
