/*
 * Shows a signed-in user's summit records in two pager tabs, unuploaded and uploaded, above totals
 * for summits climbed, height gained and energy used. initViews sends signed-out users to
 * LoginActivity and closes. Otherwise it builds the pager, then tabs from the titles the pager
 * step sets, and registers on EventBus. addTopRecord adds caller-supplied figures to the three
 * totals and rewrites their views, and sharing reads those views back. onStart toggles the login
 * prompt each time the screen starts, and a DeleteTopRecordEvent zeroes the totals and reloads
 * both fragments.
 */
package com.talviren.pashanqu.mine.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.DeleteTopRecordEvent;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.fragment.MyUnuploadedTopRecordFragment;
import com.talviren.pashanqu.mine.fragment.MyUploadedTopRecordFragment;
import com.talviren.pashanqu.trends.dynamic.adapter.HomeFragmentPagerAdapter;
import com.talviren.pashanqu.view.ImageFilterView;
import com.talviren.pashanqu.view.MyViewPager;
import com.talviren.pashanqu.wxapi.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_summit_record)
public class MySummitRecordActivity extends BaseActivity {

    @ViewInject(R.id.relative_title)
    RelativeLayout relativeTitle;
    @ViewInject(R.id.climb_top_num)
    TextView climbTopCountText;
    @ViewInject(R.id.tv_distance)
    TextView altitudeText;
    @ViewInject(R.id.tv_energy_cost)
    TextView energyCostText;
    @ViewInject(R.id.login_container)
    LinearLayout loginContainer;
    @ViewInject(R.id.btn_login)
    TextView loginButton;
    @ViewInject(R.id.sticklayout_nav_view)
    TabLayout tabLayout;
    @ViewInject(R.id.sticklayout_main_view)
    MyViewPager viewPager;
    @ViewInject(R.id.activity_share)
    ImageFilterView shareButton;

    private MyUnuploadedTopRecordFragment unuploadedFragment;
    private MyUploadedTopRecordFragment uploadedFragment;

    private String[] tabTitles;

    /**
     * Running totals, changed only by addTopRecord and zeroed by onMyTopRecordDelete.
     */
    private int climbTops = 0;
    private int totalAltitude = 0;
    private int totalEnergy = 0;
    private byte recordState = 0;

    /**
     * 初始化 viewPager
     */
    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        // tabTitles is filled here because setupTabs indexes it straight after.
        tabTitles = new String[]{"未上传(0)", "已上传"};

        // Creation order does not matter; the add order below sets tab order, with the unuploaded
        // fragment at index 0 and the uploaded one at index 1.
        uploadedFragment = new MyUploadedTopRecordFragment();
        unuploadedFragment = new MyUnuploadedTopRecordFragment();
        fragments.add(unuploadedFragment);
        fragments.add(uploadedFragment);

        HomeFragmentPagerAdapter pagerAdapter;
        pagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 初始化 TabLayout
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]), true);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]), false);
        // Linking the pager keeps page swipes and tab selection in step.
        tabLayout.setupWithViewPager(viewPager);
        // Hidden at first; the listener shows it only on the uploaded tab at position 1.
        shareButton.setVisibility(View.GONE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 0) {
                    shareButton.setVisibility(View.GONE);
                } else {
                    shareButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The listener is attached first, so if moving to page 1 selects that tab, the listener
        // also reveals the share button.
        viewPager.setCurrentItem(1);
    }

    @Event({R.id.activity_back, R.id.activity_share})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_share:
                // Reads the displayed summit count, so sharing is refused until addTopRecord has
                // written a non-zero value.
                if ("0".equals(climbTopCountText.getText().toString())) {
                    ToastUtil.showToast(this, "记录为空,不能分享");
                } else {
                    UserInfoDto userInfo = UserSession.getInstance(this).getUserInfo();
                    // Without stored user info the tap does nothing.
                    if (userInfo != null) {
                        // Uses the app's own avatar URL unless it is null or empty, then falls
                        // back to the other one.
                        String thumbImageUrl = TextUtils.isEmpty(userInfo.getHeadImgUrlPashanqu()) ? userInfo.getHeadImgUrl()
                                : userInfo.getHeadImgUrlPashanqu();
                        // The link carries the user's openId. The title reuses the displayed
                        // summit count and the text in altitudeText, so the shared message matches
                        // the screen.
                        new ShareDialog.Builder()
                                .setContext(this)
                                .setUrl(String.format(Locale.CHINA, "http://share.example/html/summit_share.html?openId=%s", userInfo.getOpenId()))
                                .setImageUrl(thumbImageUrl)
                                .setTitle(String.format("我用徒猫累计记录登顶%s次，总登高%s米，来挑战~", climbTopCountText.getText().toString(), altitudeText.getText().toString()))
                                .setSummary(getString(R.string.sharing_text))
                                .show();
                    }
                }
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // The setup below runs only when signed in, so a signed-out launch leaves the pager, the
        // tabs and the EventBus registration unset.
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(LoginActivity.class);
            finish();
        } else {
            setupScrollableLayout(relativeTitle, LinearLayout.LayoutParams.class);
            setupViewPager();
            setupTabs();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Each call adds to the totals. Example: addTopRecord(1, 850, 300) made twice shows 2, 1700
     * and 600 in the three views.
     */
    public void addTopRecord(int climbCount, int altitude, int energy) {
        totalEnergy += energy;
        totalAltitude += altitude;
        climbTops += climbCount;
        climbTopCountText.setText(String.valueOf(climbTops));
        // Both totals are whole numbers formatted with Locale.CHINA, so no separators or decimals
        // appear.
        altitudeText.setText(String.format(Locale.CHINA, "%d", totalAltitude));
        energyCostText.setText(String.format(Locale.CHINA, "%d", totalEnergy));
    }

    /**
     * Retitles only tab 0, the unuploaded one; for example, count 3 puts 3 in the brackets.
     */
    public void updateUnuploadedTitle(int count) {
        final TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.setText(String.format(Locale.CHINA, "未上传(%d)", count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTopRecordDelete(DeleteTopRecordEvent event) {
        // Zeroed before the fragments reload, so figures later passed to addTopRecord build fresh
        // totals. The views keep their old text until the next addTopRecord call.
        climbTops = 0;
        totalAltitude = 0;
        totalEnergy = 0;
        recordState = 0;
        uploadedFragment.refresh();
        unuploadedFragment.loadData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!UserSession.getInstance(this).isLoggedIn()) {
            loginContainer.setVisibility(View.VISIBLE);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(LoginActivity.class);
                }
            });
        } else {
            loginContainer.setVisibility(View.GONE);
        }
    }
}
