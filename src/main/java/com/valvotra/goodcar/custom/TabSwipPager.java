/*
 * Builds, inside the given LinearLayout, a row of equal-width text tabs above a ViewPager of
 * fragments. setFragmentList clears the container and rebuilds both parts. A tab click moves the
 * pager to that tab's index, and a page change recolors the tabs, so either input keeps the
 * highlight on the shown page. tabViews holds the current tabs for selectTab. viewPager is
 * assigned only once setFragmentList passes its checks.
 */
package com.valvotra.goodcar.custom;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.goodcar.R;

import java.util.ArrayList;

/**
 * A row of tabs over a swipeable pager of fragments, built inside the given container.
 */
public class TabSwipPager {
	private final Context context;
	private final FragmentManager fragmentManager;
	private final LinearLayout container;
	private final ArrayList<TextView> tabViews = new ArrayList<TextView>();
	private ViewPager viewPager;

	public TabSwipPager(Context context, FragmentManager fragmentManager, LinearLayout container) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.container = container;
	}

	/** Shows one tab per fragment; false (and nothing shown) when the sizes differ or the list is empty. */
	public boolean setFragmentList(final ArrayList<Fragment> fragments, String[] tags) {
		if (fragments == null || tags == null || fragments.isEmpty() || fragments.size() != tags.length) {
			return false;
		}
		container.removeAllViews();
		container.setOrientation(LinearLayout.VERTICAL);
		tabViews.clear();

		LinearLayout tabRow = new LinearLayout(context);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);
		// This converts 44 dp to pixels. At density 2.0 the result is 88 px, and the cast
		// truncates any fraction.
		int tabHeight = (int) (44 * context.getResources().getDisplayMetrics().density);
		container.addView(tabRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));
		for (int i = 0; i < tags.length; i++) {
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(tags[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read at click time, by which point viewPager has been assigned
					// below.
					viewPager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 splits the row evenly, so three tabs each get a third.
			tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			tabViews.add(tab);
		}

		viewPager = new ViewPager(context);
		// A generated id is needed because FragmentPagerAdapter places and names its fragments
		// using the pager's view id.
		viewPager.setId(View.generateViewId());
		viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Height 0 with weight 1 lets the pager fill all the space below the tab row.
		container.addView(viewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// The first tab is colored to match the pager's starting page, 0.
		selectTab(0);
		return true;
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			// The tab at position turns blue and all others turn gray.
			tabViews.get(i).setTextColor(context.getResources().getColor(i == position ? R.color.blue : R.color.gray));
		}
	}
}
