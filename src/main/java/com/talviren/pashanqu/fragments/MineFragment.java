/*
 * Shows the "mine" profile screen in one of two layouts: a logged-out one, or a logged-in one
 * filled from the user info in the session. On each resume a logged-in refresh first binds the
 * cached user info and zeroes five shared atomic counters. It then starts two loaders: a server
 * request for fresh user info, and a worker-thread task that reads the locally stored records not
 * yet uploaded. Both loaders add into the same counters. A one-count latch, released when the
 * request finishes, holds the worker back so the totals are posted to the UI only once both
 * sources are in. initData must run first, since binding uses the grid adapter and the screen
 * height it sets up.
 */
package com.talviren.pashanqu.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.DynamicInfoImgDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.UserResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.util.SharedPrefsHelper;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.mine.activity.CollectedPathActivity;
import com.talviren.pashanqu.mine.activity.MyDynamicActivity;
import com.talviren.pashanqu.mine.activity.MyFansActivity;
import com.talviren.pashanqu.mine.activity.MyFocusActivity;
import com.talviren.pashanqu.mine.activity.MySportPathActivity;
import com.talviren.pashanqu.mine.activity.MySummitRecordActivity;
import com.talviren.pashanqu.mine.activity.SavedPathActivity;
import com.talviren.pashanqu.mine.activity.SetActivity;
import com.talviren.pashanqu.mine.activity.message.MessageActivity;
import com.talviren.pashanqu.mine.activity.set.PersonalSetActivity;
import com.talviren.pashanqu.trends.dynamic.adapter.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    private PhotoGridAdapter adapter;
    /**
     * Runs the local record-stats task off the main thread; each logged-in refresh submits one
     * task.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private UserSession userHelper = null;

    @ViewInject(R.id.sl_mine_root)
    ScrollView mineRootScroll;
    @ViewInject(R.id.mine_title)
    LinearLayout titleLayout;
    @ViewInject(R.id.avatar_container)
    FrameLayout avatarContainer;
    @ViewInject(R.id.login_container)
    LinearLayout loginContainer;
    @ViewInject(R.id.login_avatar)
    ImageView loginAvatar;
    @ViewInject(R.id.login_record_title)
    TextView loginRecordTitle;
    @ViewInject(R.id.mine_login)
    TextView mineLogin;

    @ViewInject(R.id.trends_grid)
    GridView trendsGrid;
    @ViewInject(R.id.not_login_record_title)
    TextView notLoginRecordTitle;

    @ViewInject(R.id.message_icon)
    FrameLayout messageIcon;
    @ViewInject(R.id.setting_icon)
    ImageView settingIcon;

    @ViewInject(R.id.nickname_tv)
    TextView nicknameTv;
    @ViewInject(R.id.gender_tv)
    TextView genderTv;
    @ViewInject(R.id.city_tv)
    TextView cityTv;
    @ViewInject(R.id.integral_tv)
    TextView integralTv;
    @ViewInject(R.id.signature_tv)
    TextView signatureTv;

    @ViewInject(R.id.trends_tv)
    TextView trendsTv;
    @ViewInject(R.id.focus_tv)
    TextView focusTv;
    @ViewInject(R.id.fans_tv)
    TextView fansTv;

    @ViewInject(R.id.path_collect_tv)
    TextView pathCollectTv;
    @ViewInject(R.id.record_tv)
    TextView recordTv;
    @ViewInject(R.id.climbing_tv)
    TextView climbingTv;
    @ViewInject(R.id.mileage_tv)
    TextView mileageTv;
    @ViewInject(R.id.climb_tv)
    TextView climbTv;

    @ViewInject(R.id.user_head_circle)
    ImageView userHeadCircle;

    /**
     * Full display height in pixels, read once in initData and used to shift the scroll view after
     * binding.
     */
    private int screenHeight;
    /**
     * Handle of the in-flight user index request, kept so it can be cancelled on hide, destroy or
     * a new fetch.
     */
    private Callback.Cancelable userRequest;
    /**
     * Replaced with a fresh count-1 latch on each logged-in refresh; the worker waits on it and
     * the request's afterAll releases it.
     */
    private CountDownLatch loadLatch;

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so the bounds are taken from the
     * drawable's minimum size. The drawable goes on the left side. A resource id of zero or less
     * changes nothing, so any earlier drawable stays.
     */
    private void setCompoundDrawableFromRes(TextView view, int drawableRes) {
        Drawable drawable = drawableRes > 0
                ? getResources().getDrawable(drawableRes)
                : null;
        if (drawable != null) {
            int width = drawable.getMinimumWidth();
            int height = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, width, height);
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Switches every view to the logged-in layout and fills it from the given user. It is called
     * on the main thread twice per refresh: once with the session's cached info and again from the
     * request callback with fresh info.
     */
    private void bindUserInfo(UserInfoDto user) {
        titleLayout.setBackgroundResource(R.mipmap.me_bg_login);
        avatarContainer.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.VISIBLE);
        mineLogin.setVisibility(View.GONE);

        trendsGrid.setVisibility(View.VISIBLE);
        notLoginRecordTitle.setVisibility(View.GONE);
        loginRecordTitle.setVisibility(View.VISIBLE);

        messageIcon.setVisibility(View.VISIBLE);
        settingIcon.setVisibility(View.VISIBLE);

        // Uses the app-specific avatar when it is non-empty and falls back to the general one
        // otherwise; shape_login is the placeholder while loading.
        String avatarUrl = !TextUtils.isEmpty(user.getHeadImgUrlPashanqu())
                ? user.getHeadImgUrlPashanqu()
                : user.getHeadImgUrl();
        ImageLoader.getInstance().loadCircle(getContext(),
                avatarUrl,
                R.drawable.shape_login,
                loginAvatar);

        // The circle around the avatar is shown only while the stored first-login flag is set.
        if (SharedPrefsHelper.isFirstLogin(getActivity())) {
            userHeadCircle.setVisibility(View.VISIBLE);
        } else {
            userHeadCircle.setVisibility(View.GONE);
        }

        // Unlike the avatar, an empty app-specific nickname still wins here; only null falls
        // through to the general nickname and then to "".
        String nickname = user.getNickNamePashanqu() != null
                ? user.getNickNamePashanqu()
                : (user.getNickname() == null ? "" : user.getNickname());
        nicknameTv.setText(nickname);

        genderTv.setText(user.getSex() == null ? "" : user.getSex());
        // Only sexId 2 gets the female icon; every other value, including 0 or an unset one, gets
        // the male icon.
        setCompoundDrawableFromRes(genderTv, user.getSexId() == 2
                ? R.mipmap.female
                : R.mipmap.male);
        cityTv.setText(user.getCity() == null ? "" : user.getCity());
        integralTv.setText(getResources().getString(R.string.mine_integral, user.getIntegralValueAll()));
        signatureTv.setText(user.getSignature() == null ? "" : user.getSignature());

        trendsTv.setText(String.valueOf(user.getDynamicCount()));
        focusTv.setText(String.valueOf(user.getFollowCount()));
        fansTv.setText(String.valueOf(user.getFansCount()));

        // A null or empty image list leaves the grid's previous thumbnails in place; otherwise the
        // small image of each dynamic becomes one cell.
        if (user.getDynamicInfoImg() != null && !user.getDynamicInfoImg().isEmpty()) {
            ArrayList<String> thumbs = new ArrayList<>();
            for (DynamicInfoImgDto img : user.getDynamicInfoImg()) {
                thumbs.add(img.getSmallImg());
            }
            adapter.replaceItems(thumbs);
            adapter.notifyDataSetChanged();
        }

        // Moves the scroll view vertically by the gap between screen and measured height. For
        // example, a 1920 px screen and a 1800 px view give a shift of 120 px down; a taller view
        // gives a negative shift, moving it up.
        mineRootScroll.offsetTopAndBottom(screenHeight - mineRootScroll.getMeasuredHeight());
    }

    /**
     * Chooses the layout from the session's login state. For a logged-in user it also restarts the
     * stats load so the totals are summed from zero each time.
     */
    private void refreshUserState() {
        userHelper = UserSession.getInstance(getActivity());
        if (userHelper.isLoggedIn()) {
            bindUserInfo(userHelper.getUserInfo());
            // The counters are reset before either loader starts adding, so totals from an earlier
            // resume are not counted twice.
            topCount.set(0);
            trajectCount.set(0);
            totalAltitude.set(0);
            pathLength.set(0.0);
            pathCollectCount.set(0);
            // The new latch must exist before fetchUserInfo captures it and before the worker
            // waits on it.
            loadLatch = new CountDownLatch(1);
            fetchUserInfo();
            loadLocalRecordStats();
        } else {
            // When logged out, neither the request nor the worker runs, and every counter view is
            // shown as zero.
            showLoggedOutState();
        }
    }

    /**
     * Summed from the server and from unuploaded local records; atomic because the worker thread
     * and the request callback add to them concurrently.
     */
    private AtomicInteger topCount = new AtomicInteger(0);
    /**
     * Holds metres, as shown by the divide by 1000 when displayed. AtomicReference has no add, so
     * every increase goes through the synchronized addLength.
     */
    private AtomicReference<Double> pathLength = new AtomicReference<>(0.0);
    private AtomicInteger totalAltitude = new AtomicInteger(0);
    private AtomicInteger trajectCount = new AtomicInteger(0);
    private AtomicInteger pathCollectCount = new AtomicInteger(0);

    /** Adds metres to the length total; the worker and the request callback both add to it. */
    private synchronized void addLength(double metres) {
        pathLength.set(pathLength.get() + metres);
    }

    /**
     * Queries the record DAO for records not yet uploaded, adds the results into the shared
     * counters, then blocks until the server counts are in before posting the totals.
     */
    private void loadLocalRecordStats() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The same unuploaded-record count is added to both the collected-path counter and
                // the track counter.
                pathCollectCount.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordCount());
                topCount.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadTopCount());
                totalAltitude.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadTopUpAltitude());
                addLength(ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordLength());
                // Both this task and the server callback add to the count, in whichever order they run.
                trajectCount.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordCount());

                // Wait until the server counts have been added before showing the totals
                try {
                    // This reads the loadLatch field when the task runs, not when it was
                    // submitted.
                    loadLatch.await();
                } catch (InterruptedException e) {
                    // If the wait is interrupted, the totals are still posted, possibly without
                    // the server part.
                    e.printStackTrace();
                }
                updateStatsView();
            }
        });
    }

    /**
     * Writes the five counters to their views on the UI thread; nothing happens once the fragment
     * has no activity.
     */
    private void updateStatsView() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pathCollectTv.setText(String.valueOf(pathCollectCount.get()));
                    recordTv.setText(String.valueOf(trajectCount.get()));
                    climbingTv.setText(String.valueOf(totalAltitude.get()));
                    // Shows kilometres with two decimals, e.g. 12345.6 m gives "12.35". A fixed
                    // locale keeps the decimal separator the same on every device.
                    mileageTv.setText(String.format(Locale.CHINA, "%.2f", pathLength.get() / 1000));
                    climbTv.setText(String.valueOf(topCount.get()));
                }
            });
        }
    }

    /**
     * Requests the user's index data with the session token. On success it adds the server counts
     * to the shared counters, stores the fresh user in the session and rebinds the views.
     */
    private void fetchUserInfo() {
        cancelUserRequest();
        // the latch of this fetch: a cancelled earlier request must not release a newer one
        final CountDownLatch latch = loadLatch;
        final String token = UserSession.getInstance(getActivity()).getToken();
        // Without a token, no request is sent and this fetch never counts the latch down.
        if (token != null) {
            userRequest = DynamicService.getUserApi().getUserIndex(token, new ResultCallback<UserResponse>(getActivity()) {
                @Override
                public void onResultSuccess(UserResponse result, boolean isCache) {
                    if (result != null) {
                        UserInfoDto user = result.getUserInfo();
                        // The stored user keeps the token the request was made with when the
                        // response carries none.
                        if (user.getToken() == null) {
                            user.setToken(token);
                        }
                        // The server counts are cast to int before being added.
                        pathCollectCount.addAndGet((int) user.getCollectionCount());
                        topCount.addAndGet((int) user.getMountCount());
                        totalAltitude.addAndGet((int) user.getHeightCount());
                        addLength(user.getPathLengthCount());
                        trajectCount.addAndGet((int) user.getTrackCount());
                        UserSession.getInstance(getActivity()).updateUserInfo(user);
                        bindUserInfo(user);
                    }
                }

                @Override
                public void afterAll() {
                    // Releases the worker that is waiting to show the totals.
                    latch.countDown();
                }

                @Override
                public boolean onResultStart() {
                    return true;
                }
            });
        }
    }

    /**
     * Must run before any bindUserInfo call, which fills this adapter with dynamic thumbnails.
     */
    private void initAdapter() {
        adapter = new PhotoGridAdapter(getContext());
        trendsGrid.setAdapter(adapter);
    }

    /**
     * Mirrors bindUserInfo's visibility switches for the logged-out case and zeroes every counter
     * view; mileage gets "0.00" to match its two-decimal format.
     */
    private void showLoggedOutState() {
        titleLayout.setBackgroundResource(R.mipmap.me_bg_unlogin);
        avatarContainer.setVisibility(View.GONE);
        mineLogin.setVisibility(View.VISIBLE);
        loginContainer.setVisibility(View.GONE);
        mineLogin.setVisibility(View.VISIBLE);
        trendsGrid.setVisibility(View.GONE);
        notLoginRecordTitle.setVisibility(View.VISIBLE);
        loginRecordTitle.setVisibility(View.GONE);
        messageIcon.setVisibility(View.GONE);
        settingIcon.setVisibility(View.GONE);
        for (TextView counter : new TextView[]{trendsTv, focusTv, fansTv, pathCollectTv, recordTv, climbingTv, climbTv}) {
            counter.setText("0");
        }
        mileageTv.setText("0.00");
    }

    /**
     * Cancels only a request that is still live. The reference is cleared only in that case, so an
     * already cancelled handle stays stored.
     */
    private void cancelUserRequest() {
        if (userRequest != null && !userRequest.isCancelled()) {
            userRequest.cancel();
            userRequest = null;
        }
    }

    /**
     * Binds clicks on each listed view id to this method.
     */
    @Event(value = {R.id.my_focus_container,
            R.id.my_fans_container,
            R.id.path_collection_container,
            R.id.login_record_title,
            R.id.my_dynamic_container,
            R.id.line_path_length,
            R.id.line_my_dynamic,
            R.id.line_records,
            R.id.line_mountain,
            R.id.line_altitude,
            R.id.not_login_record_title,
            R.id.my_sport_path_container,
            R.id.my_album_container,
            R.id.message_icon,
            R.id.setting_icon,
            R.id.mine_login,
            R.id.avatar_container})
    private void onClick(View view) {
        // Several entries lead to the same screen: records, mountains, altitude and both record
        // titles open the summit records. Only the two dynamic entries and the album entry check
        // login first.
        switch (view.getId()) {
            case R.id.my_focus_container:
                startActivity(MyFocusActivity.class);
                break;
            case R.id.my_fans_container:
                startActivity(MyFansActivity.class);
                break;
            case R.id.path_collection_container:
                startActivity(CollectedPathActivity.class);
                break;
            case R.id.my_dynamic_container:
                // Opens the dynamics screen with empty nickname and openid extras when logged in;
                // otherwise sends the user to login.
                if (UserSession.getInstance(getActivity()).isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                    intent.putExtra("USER_NICK_NAME", "");
                    intent.putExtra("OTHER_USER_OPENID", "");
                    getActivity().startActivity(intent);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.line_my_dynamic:
                if (UserSession.getInstance(getActivity()).isLoggedIn()) {
                    Intent intent = new Intent(getActivity(), MyDynamicActivity.class);
                    intent.putExtra("USER_NICK_NAME", "");
                    intent.putExtra("OTHER_USER_OPENID", "");
                    getActivity().startActivity(intent);
                } else {
                    startActivity(LoginActivity.class);
                }
                break;
            case R.id.line_records:
                startActivity(MySummitRecordActivity.class);
                break;
            case R.id.line_mountain:
                startActivity(MySummitRecordActivity.class);
                break;
            case R.id.line_altitude:
                startActivity(MySummitRecordActivity.class);
                break;
            case R.id.line_path_length:
                startActivity(MySportPathActivity.class);
                break;
            case R.id.not_login_record_title:
                startActivity(MySummitRecordActivity.class);
                break;
            case R.id.my_sport_path_container:
                startActivity(MySportPathActivity.class);
                break;
            // Logged-out users are sent to login; logged-in ones see their saved paths.
            case R.id.my_album_container:
                if (!UserSession.getInstance(getActivity()).isLoggedIn()) {
                    startActivity(LoginActivity.class);
                } else {
                    startActivity(SavedPathActivity.class);
                }
                break;
            case R.id.login_record_title:
                startActivity(MySummitRecordActivity.class);
                break;
            case R.id.message_icon:
                startActivity(MessageActivity.class);
                break;
            case R.id.setting_icon:
                startActivityForResult(0, SetActivity.class);
                break;
            case R.id.avatar_container:
                startActivity(PersonalSetActivity.class);
                break;
            case R.id.mine_login:
                startActivityForResult(0, LoginActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Pads the title bar for the status bar, records the screen height and attaches the grid
     * adapter.
     */
    @Override
    public void initData() {
        super.initData();
        StatusBarHelper.applyInsetsMargin(getActivity(), titleLayout);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;

        initAdapter();
    }

    @Override
    public void onDestroy() {
        // Cancels any running user request before the fragment goes away.
        cancelUserRequest();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            cancelUserRequest();
        } else {
            fetchUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserState();
        loginAvatar.setFocusable(true);
        loginAvatar.setFocusableInTouchMode(true);
        loginAvatar.requestFocus();
    }
}
