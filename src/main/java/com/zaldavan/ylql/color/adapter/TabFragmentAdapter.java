/*
 * Serves a view pager its pages from a list of fragments, in list order, with the page count equal
 * to the list size; a null list becomes an empty one, giving zero pages.
 */
package com.zaldavan.ylql.color.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaldavan.ylql.color.base.BaseFragment;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public TabFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (this.fragments == null) this.fragments = new ArrayList<>();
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

        // Titles are taken only while the two lists are the same size, so a mismatched list falls
        // back to the superclass title instead of indexing out of range.
        if (titles != null && titles.size() == fragments.size())
            return titles.get(position);

        return super.getPageTitle(position);
    }
}
