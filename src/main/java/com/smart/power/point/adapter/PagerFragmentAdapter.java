/*
 * Supplies a ViewPager with pages from a given list of BaseFragment instances, with optional tab
 * titles. Both constructors replace a null fragment list with an empty one, so getCount returns 0
 * instead of failing.
 */
package com.smart.power.point.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.smart.power.point.base.BaseFragment;

import java.util.ArrayList;

public class PagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public PagerFragmentAdapter(FragmentManager manager, ArrayList<BaseFragment> fragments) {
        super(manager);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
    }

    public PagerFragmentAdapter(FragmentManager manager, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(manager);
        this.fragments = fragments;
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        // titles may stay null, and getPageTitle checks for that.
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when their count matches the page count. For example, three pages
        // with two titles fall back to the default title from super for every page.
        if (titles != null && titles.size() == fragments.size()) {
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
