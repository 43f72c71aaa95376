/*
 * Supplies three revenue pages to a view pager: a sum page at index 0, a sale page at 1 and an
 * award page at 2. The sale and award instances are also kept in public fields so the host can
 * reach them.
 */
package com.pridadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pridadex.view.fragment.RevenueAwardFragment_;
import com.pridadex.view.fragment.RevenueSaleFragment_;
import com.pridadex.view.fragment.RevenueSumFragment_;

public class RevenueFragmentPager extends FragmentPagerAdapter {

    /**
     * Set only when getItem creates page 1, and null before then; FragmentPagerAdapter calls
     * getItem only when the manager does not already hold that page.
     */
    public RevenueSaleFragment_ revenueSaleFragment;
    public RevenueAwardFragment_ revenueAwardFragment;

    public RevenueFragmentPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        // Indices outside 0 to 2 return null; getCount keeps the pager within that range.
        switch (i) {
            case 0:
                fragment = new RevenueSumFragment_();
                break;
            case 1:
                revenueSaleFragment = new RevenueSaleFragment_();
                fragment = revenueSaleFragment;
                break;
            case 2:
                revenueAwardFragment = new RevenueAwardFragment_();
                fragment = revenueAwardFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
