/*
 * Gives a ViewPager a fixed list of picture fragments, one page per fragment, in the list's order.
 */
package com.talviren.pashanqu.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talviren.pashanqu.home.activity.PicShowFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示
 */
public class PicShowPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public PicShowPagerAdapter(FragmentManager fm, List<PicShowFragment> list) {
        super(fm);
        // The caller's fragments are copied into this adapter's own list, so later changes to the
        // caller's list do not change the page count.
        fragments.clear();
        fragments.addAll(list);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prepared instance for that page instead of creating a new fragment.
        return fragments.get(position);
    }
}
