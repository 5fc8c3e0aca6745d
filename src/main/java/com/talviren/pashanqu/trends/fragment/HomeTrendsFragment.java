/*
 * Hosts three trend feed pages in a ViewPager under a TabLayout, and jumps back to the first page
 * after a dynamic is submitted. initData builds the pager first, because initTabs reads the titles
 * that initViewPager fills, and then registers with the default EventBus; onDestroy unregisters. A
 * SubmitDynamicEvent raised by SubmitDynamicActivity selects page 0.
 */
package com.talviren.pashanqu.trends.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.event.SubmitDynamicEvent;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.HomeFragmentPagerAdapter;
import com.talviren.pashanqu.trends.dynamic.fragment.BaseTrendsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 动态主界面
 *
 */
@ContentView(R.layout.fragment_trends_trends)
public class HomeTrendsFragment extends BaseFragment {
    @ViewInject(R.id.tab)
    TabLayout tabLayout;
    @ViewInject(R.id.vp_main)
    ViewPager viewPager;

    /**
     * Set by initViewPager. The same array gives the adapter its titles and initTabs its tab
     * texts, so it must stay in step with the order of the fragments list.
     */
    private String[] tabTitles;

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        tabTitles = new String[]{"最新", "关注", "热门"};

        // The arguments pick the page kind: "0" for latest, "1" for followed and "2" for hot. The
        // add order below, not this creation order, puts "1" at position 1 and "2" at position 2
        // to match tabTitles.
        BaseTrendsFragment fragmentNew = BaseTrendsFragment.newInstance("0");
        BaseTrendsFragment fragmentHot = BaseTrendsFragment.newInstance("2");
        BaseTrendsFragment fragmentAttention = BaseTrendsFragment.newInstance("1");

        fragments.add(fragmentNew);
        fragments.add(fragmentAttention);
        fragments.add(fragmentHot);

        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        // With three pages, a limit of 2 keeps every page alive while any one is shown, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]), true);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]), false);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[2]), false);

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
        initTabs();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes the pager. Priority 1 delivers it before
     * default-priority subscribers of the same event on the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    public void onSubmitDynamicEvent(SubmitDynamicEvent event) {
        if (event.getEventClass() == SubmitDynamicActivity.class) {
            viewPager.setCurrentItem(0);
        }
    }
}
