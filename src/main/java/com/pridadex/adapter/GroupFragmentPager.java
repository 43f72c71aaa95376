/*
 * Supplies exactly four pager pages, each a new GroupFragment_, and records the most recent
 * instance created for each position so callers can reach a page's fragment by index.
 */
package com.pridadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridadex.view.fragment.GroupFragment;
import com.pridadex.view.fragment.GroupFragment_;

public class GroupFragmentPager extends FragmentPagerAdapter {

	private GroupFragment_[] fragments = new GroupFragment_[4];

	public GroupFragmentPager(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Returns null until getItem has run for that position, and any position outside 0 to 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public GroupFragment getFragment(int position) {
		return fragments[position];
	}

	@Override
	public Fragment getItem(int position) {
		GroupFragment_ fragment = new GroupFragment_();
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
