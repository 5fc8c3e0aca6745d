/*
 * Hosts two pages, dynamics and trajectories, in a view pager that cannot be swiped, so a radio
 * group is the only way to switch between them. The selected tab is remembered so that the search
 * button opens the matching search screen. Search and write both send logged-out users to login
 * instead. While the fragment exists it subscribes to EventBus, and an event from the
 * dynamic-submit screen switches it back to the dynamics tab.
 */
package com.talviren.pashanqu.fragments;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.event.SubmitDynamicEvent;
import com.talviren.pashanqu.home.activity.PathSearchActivity;
import com.talviren.pashanqu.home.activity.SearchTourDynamicActivity;
import com.talviren.pashanqu.home.activity.SubmitDynamicActivity;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.HomeFragmentPagerAdapter;
import com.talviren.pashanqu.trends.fragment.HomePathFragment;
import com.talviren.pashanqu.trends.fragment.HomeTrendsFragment;
import com.talviren.pashanqu.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_trends)
public class TrendsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Page order matters: index 0 is the dynamics page and index 1 the path page, matching the
     * indices used in onCheckedChanged.
     */
    private List<Fragment> pageFragments = new ArrayList<>();
    /**
     * True while the second tab is selected; decides which search screen the search button opens.
     */
    private boolean showTrajectoryTab = false;

    @ViewInject(R.id.trends_title)
    LinearLayout titleBar;
    @ViewInject(R.id.homepage_container)
    RadioGroup tabGroup;
    @ViewInject(R.id.homepage_viewpager)
    CustomViewPager viewPager;

    /**
     * Builds both pages once and attaches them with their tab titles. Swiping is turned off, so
     * pages change only through the radio group.
     */
    private void setupPages() {
        pageFragments.add(new HomeTrendsFragment());
        pageFragments.add(new HomePathFragment());
        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getChildFragmentManager(), pageFragments, new String[]{"动态", "轨迹"});
        viewPager.setEnableScroll(false);
        viewPager.setAdapter(adapter);
    }

    @Event(value = {R.id.homepage_search, R.id.homepage_write})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.homepage_search:
                // Search targets follow the current tab: the path search on the trajectory tab,
                // the dynamic search otherwise.
                if (isLoggedIn()) {
                    if (showTrajectoryTab) {
                        startActivity(PathSearchActivity.class);
                    } else {
                        startActivity(SearchTourDynamicActivity.class);
                    }
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.homepage_write:
                if (isLoggedIn()) {
                    startActivity(SubmitDynamicActivity.class);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        StatusBarHelper.applyInsetsMargin(getActivity(), titleBar);
        setupPages();
        // The listener is attached before the first button is checked, so that check runs
        // onCheckedChanged and selects page 0.
        tabGroup.setOnCheckedChangeListener(this);
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Only the dynamics button maps to page 0; any other checked id, including -1 when the
        // group is cleared, selects page 1.
        if (checkedId == R.id.homepage_activity) {
            viewPager.setCurrentItem(0);
            showTrajectoryTab = false;
        } else {
            viewPager.setCurrentItem(1);
            showTrajectoryTab = true;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread at priority 2 and reacts only to events raised by the dynamic-submit
     * screen. The button is checked only if it is not already, and through the listener that
     * returns the pager to page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2)
    public void onSubmitDynamicEvent(SubmitDynamicEvent event) {
        if (event.getEventClass() == SubmitDynamicActivity.class) {
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(0);
            if (!radioButton.isChecked()) {
                radioButton.setChecked(true);
            }
        }
    }
}
