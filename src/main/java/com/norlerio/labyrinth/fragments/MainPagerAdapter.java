/*
 * Feeds a view pager a fixed set of prebuilt fragments and their tab titles, held as parallel
 * arrays.
 */
package com.norlerio.labyrinth.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    private BaseFragment[] fragments;

    public MainPagerAdapter(FragmentManager fm, String[] titles, BaseFragment[] fragments, int behavior) {
        super(fm, behavior);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The page count follows titles only, so fragments needs at least as many entries; null
        // titles mean zero pages.
        return (titles == null) ? 0 : titles.length;
    }
}
