/*
 * Shows the user's collected paths in two pager tabs: index 0 holds LocalCollectionFragment under
 * the "not uploaded" title, and index 1 holds ServerCollectionFragment under the "uploaded" title.
 * initViews sends a logged-out user to LoginActivity and closes this screen. Otherwise it runs
 * initAdapter and then initTabs. initTabs depends on that order, because it reads the titles that
 * initAdapter assigns and links the TabLayout to the pager after the pager has its adapter.
 */
package com.talviren.pashanqu.mine.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.fragment.LocalCollectionFragment;
import com.talviren.pashanqu.mine.fragment.ServerCollectionFragment;
import com.talviren.pashanqu.trends.dynamic.adapter.HomeFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect_path)
public class CollectedPathActivity extends BaseActivity {

    @ViewInject(R.id.vp_collection)
    ViewPager viewPager;

    @ViewInject(R.id.tab)
    TabLayout tabLayout;

    @ViewInject(R.id.relative_title)
    RelativeLayout titleLayout;

    /**
     * Assigned in initAdapter; the same array goes to the pager adapter and to initTabs, and its
     * indexes 0 and 1 match the order of the fragments.
     */
    private String[] titles;

    @Override
    public void initViews() {
        super.initViews();

        // The title bar is laid out with LinearLayout params, so it must sit in a LinearLayout
        // parent.
        setupScrollableLayout(titleLayout, LinearLayout.LayoutParams.class);

        // On the logged-out path the adapter and tabs are never built, so titles stays null while
        // the activity finishes.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(LoginActivity.class);
            finish();
        } else {
            initAdapter();
            initTabs();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private void initAdapter() {

        List<Fragment> fragmentList = new ArrayList<>();
        titles = new String[]{"未上传", "已上传"};


        LocalCollectionFragment localCollectionFragment = new LocalCollectionFragment();
        ServerCollectionFragment serverCollectionFragment = new ServerCollectionFragment();

        fragmentList.add(localCollectionFragment);
        fragmentList.add(serverCollectionFragment);

        HomeFragmentPagerAdapter adapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragmentList,titles);
        viewPager.setAdapter(adapter);
    }


    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), true);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]), false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager to the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Opens on index 1, the uploaded list, rather than the first tab.
        viewPager.setCurrentItem(1);
    }

    @Event({R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }
}
