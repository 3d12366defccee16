/*
 * Tab strip for a ViewPager. setViewPager builds one TextView tab per adapter page; a tap sets the
 * pager's page, and the pager's page change calls select, which marks that tab, records its index
 * in TabStrip and scrolls it into view. TabStrip then paints dividers and the underline with the
 * colours from the TabColorizer, which has to be set before the strip draws. setDistributeEvenly
 * only affects tabs added by a later setViewPager call.
 */
package com.solsalin.tabslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page, titled with the adapter's page title.
 * Tapping a tab selects its page; the selected tab is underlined in the indicator
 * colour and follows the pager, and the tabs are parted by dividers.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Colours by tab index: the indicator colour is asked only for the selected tab, and the
	 * divider colour for every tab except the first, drawn at its left edge.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	boolean distributeEvenly;
	ViewPager viewPager;
	TabStrip tabStrip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to the full width when the tabs are narrower, which
		// the weighted tabs need to share that width.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Clearing first keeps a repeated call from stacking a second set of tabs.
		tabStrip.removeAllViews();
		// This replaces any page change listener already set on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(16, 24, 16, 24);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			if (distributeEvenly) {
				// Width 0 with weight 1 gives each tab an equal share, e.g. four tabs each get a
				// quarter of the strip.
				tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			} else {
				tabStrip.addView(tab);
			}
		}
		select(pager.getCurrentItem());
	}

	void select(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
		tabStrip.selected = position;
		tabStrip.invalidate();
		// position must name an existing tab; before layout, getLeft is still 0, so the scroll
		// goes to the start.
		smoothScrollTo(tabStrip.getChildAt(position).getLeft(), 0);
	}

	static class TabStrip extends LinearLayout {
		TabColorizer colorizer;
		int selected;
		Paint paint = new Paint();

		TabStrip(Context context) {
			super(context);
			// A LinearLayout skips onDraw by default, so without this neither the dividers nor the
			// underline would be painted.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			for (int i = 0; i < getChildCount(); i++) {
				View tab = getChildAt(i);
				if (i > 0) {
					paint.setColor(colorizer.getDividerColor(i));
					// Each divider is 2 px wide and spans the middle half of the height, e.g. y
					// from 20 to 60 at height 80.
					canvas.drawRect(tab.getLeft(), height / 4, tab.getLeft() + 2, height * 3 / 4, paint);
				}
				if (i == selected) {
					paint.setColor(colorizer.getIndicatorColor(i));
					// The underline covers the selected tab's full width along the bottom 6 px.
					canvas.drawRect(tab.getLeft(), height - 6, tab.getRight(), height, paint);
				}
			}
		}
	}
}
