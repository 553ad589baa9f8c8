package com.obvevo.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** A phone's TabHost.TabSpec: the real code keeps each tab's indicator (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
