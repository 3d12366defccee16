/*
 * Holds public static references to a pager, a bitmap and a pager adapter, reachable from any
 * class without an instance.
 */
package com.solsalin.tabslider;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;

import black.videoto.mp3.BlackHome;

public class Universal {
	 public static ViewPager viewPager;
	 public static Bitmap Ringtone_Bitmap;
	 public static BlackHome.TabPagerAdapter tabPagerAdapter;
}
