/*
 * Serves fragments by index from one list, and page titles by the same index from a parallel list.
 * The page count comes from the fragment list alone.
 */
package com.calvono.publicframework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with their titles.
 */
public class CommonPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public CommonPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // The lists are stored as given, not copied, so later changes to them are seen here.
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
        // titles must have at least as many entries as fragments, or a page past its end throws.
        return titles.get(position);
    }
}
