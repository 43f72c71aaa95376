/*
 * Feeds a ViewPager with pages from a list of fragments, and titles page i with the string at
 * index i of a parallel title list.
 */
package com.pridadex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 以Fragment列表和标题列表为数据的分页适配器，两者按下标对应
 */
public class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * Must have at least as many entries as fragments, because getPageTitle reads it at every
     * position that getCount allows.
     */
    private List<String> titles;

    public FragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
