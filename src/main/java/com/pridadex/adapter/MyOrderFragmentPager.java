/*
 * Supplies five order-list tabs to a view pager. It creates a MyOrderFragment_ whenever the pager
 * asks for a position and stores it in an array, so the host can reach that tab's fragment later.
 */
package com.pridadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridadex.view.fragment.MyOrderFragment;
import com.pridadex.view.fragment.MyOrderFragment_;

public class MyOrderFragmentPager extends FragmentPagerAdapter {
	/**
	 * The size matches getCount's 5. A slot stays null until getItem has run for that position,
	 * and any position outside 0–4 throws.
	 */
	private MyOrderFragment_[] orderFragments = new MyOrderFragment_[5];
	
	public MyOrderFragmentPager(FragmentManager fm){
		super(fm);
	}
	
	/**
	 * Returns the same object as getFragment, typed as the base fragment class.
	 */
	public MyOrderFragment getOrderFragment(int position){
		return orderFragments[position];
	}
	
	public MyOrderFragment_ getFragment(int position){
		return orderFragments[position];
	}
	
	@Override
	public Fragment getItem(int position) {
		MyOrderFragment_ orderFragment = new MyOrderFragment_();
		// FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
		// the position. After state is restored, the manager's fragments are reused and their
		// slots here stay null.
		orderFragments[position] = orderFragment;
		return orderFragment;
	}

	@Override
	public int getCount() {
		return 5;
	}

}
