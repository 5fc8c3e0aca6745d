/*
 * Serves pages from a list of fragments, one page per fragment. The count is 0 when the list is
 * null or empty, so getItem is not called for a missing list.
 */
package com.talviren.pashanqu.trends.dynamic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    protected ViewPagerFragmentAdapter() {
        super(null);
    }

    @Override
    public int getCount() {
        return fragments == null || fragments.isEmpty() ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
