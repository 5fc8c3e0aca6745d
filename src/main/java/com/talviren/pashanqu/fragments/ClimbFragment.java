/*
 * Shows the user header and the climbing totals, and starts either the recording flow or the
 * peak-point screen. onStart resets the three counters and starts a background task that adds the
 * totals of local records not yet uploaded. When logged in, it also sends a server request that
 * adds the server totals; the task waits on syncLatch, which the request's afterAll releases,
 * before showing the sums on the UI thread. Both start actions first check permissions and GPS.
 * The GPS request code comes back through onActivityResult, which retries the matching action.
 */
package com.talviren.pashanqu.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.image.ImageLoader;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.dto.ShareTotalTrackDto;
import com.talviren.httplib.own.dto.ShareTotalTrajectoryDto;
import com.talviren.httplib.own.dto.UserInfoDto;
import com.talviren.httplib.own.response.TotalTrackResponse;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseFragment;
import com.talviren.pashanqu.climb.ClimbBeginActivity;
import com.talviren.pashanqu.climb.ClimbPeakPointActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.FollowingPathService;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;
import com.talviren.pashanqu.util.GpsUtils;
import com.talviren.pashanqu.util.StatusBarHelper;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.login.LoginActivity;
import com.talviren.pashanqu.view.TextFilterView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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

/**
 * 攀登
 */
@ContentView(R.layout.fragment_climb)
public class ClimbFragment extends BaseFragment {
    @ViewInject(R.id.climb_title)
    RelativeLayout climbTitleLayout;
    @ViewInject(R.id.iv_user_head)
    ImageView avatarView;
    @ViewInject(R.id.tv_user_name)
    TextView userNameView;
    @ViewInject(R.id.tv_go_login)
    TextFilterView loginView;
    @ViewInject(R.id.tv_path_length)
    TextView pathLengthView;
    @ViewInject(R.id.tv_climbed_altitude)
    TextView altitudeView;
    @ViewInject(R.id.tv_climbed_count)
    TextView countView;
    @ViewInject(R.id.start_timing)
    ImageView startButton;

    /**
     * Created anew on each logged-in onStart with a count of one. afterAll of the total-track
     * request counts it down.
     */
    private CountDownLatch syncLatch;
    private UserInfoDto userInfo;
    private Callback.Cancelable trackRequest;
    /**
     * Runs the database reads and the latch wait so that the main thread is never blocked.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * These totals are written from the executor thread and from the request callback, so they are
     * atomic.
     */
    private AtomicInteger topCount = new AtomicInteger(0);
    private AtomicReference<Double> pathLength = new AtomicReference<>(0.0d);
    private AtomicInteger totalAltitude = new AtomicInteger(0);

    /** Adds metres to the length total; the stats task and the request callback both add to it. */
    private synchronized void addLength(double metres) {
        pathLength.set(pathLength.get() + metres);
    }

    /**
     * Adds the local totals first. When syncing, it then waits until the server totals have also
     * been added. An interrupted wait is printed, and the view is still refreshed with whatever
     * has been added so far.
     */
    private void loadLocalStats(final boolean syncWithServer) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                topCount.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadTopCount());
                totalAltitude.addAndGet(ClimbMountainRecordDao.getInstance().getHasNotUploadTopUpAltitude());
                addLength(ClimbMountainRecordDao.getInstance().getHasNotUploadedRecordLength());
                if (syncWithServer) {
                    try {
                        syncLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                refreshStatsView();
            }
        });
    }

    /**
     * When logged out, userInfoDto may be null, so the name is only read in the logged-in branch.
     * The name prefers the app-specific nickname when it is non-null. The avatar prefers the
     * app-specific image unless it is empty, falling back to the general one, or null without a
     * user. default_climb_avatar is passed along with it.
     */
    private void updateUserView(boolean logged, UserInfoDto userInfoDto) {
        if (!logged) {
            loginView.setVisibility(View.VISIBLE);
            userNameView.setVisibility(View.GONE);
        } else {
            loginView.setVisibility(View.GONE);
            userNameView.setVisibility(View.VISIBLE);
            userNameView.setText(userInfoDto.getNickNamePashanqu() != null ? userInfoDto.getNickNamePashanqu() : userInfoDto.getNickname());
        }
        String headImgUrl;
        if (userInfoDto == null) {
            headImgUrl = null;
        } else if (TextUtils.isEmpty(userInfoDto.getHeadImgUrlPashanqu())) {
            headImgUrl = userInfoDto.getHeadImgUrl();
        } else {
            headImgUrl = userInfoDto.getHeadImgUrlPashanqu();
        }
        ImageLoader.getInstance().loadCircle(getActivity(), headImgUrl, R.drawable.default_climb_avatar, avatarView);
        loginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.class);
            }
        });
    }

    @Override
    public void initData(){
        super.initData();
        // Lets StatusBarHelper adjust the title bar's margin for the status bar insets.
        StatusBarHelper.applyInsetsMargin(getActivity(), climbTitleLayout);
    }

    /**
     * Only a request that is still live is cancelled and dropped. A request that was already
     * cancelled keeps its reference.
     */
    private void cancelTrackRequest() {
        if (trackRequest != null && !trackRequest.isCancelled()) {
            trackRequest.cancel();
            trackRequest = null;
        }
    }

    private void requestTotalTrack() {
        cancelTrackRequest();
        // The request sends the session token.
        trackRequest = DynamicService.getClimbingApi().getTotalTrackCount(UserSession.getInstance(getActivity()).getToken(), new ResultCallback<TotalTrackResponse>(getActivity()) {
            @Override
            public boolean onResultStart() {
                return true;
            }

            @Override
            public void onResultSuccess(TotalTrackResponse result, boolean isCache) {
                if (result != null) {
                    // Totals are added only when reCode is "0", and a null count or length counts
                    // as 0.
                    if ("0".equals(result.getReCode())) {
                        ShareTotalTrackDto trackTotal = result.getTrackTotal();
                        if (trackTotal != null) {
                            topCount.addAndGet(trackTotal.getMountCount() == null ? 0 : trackTotal.getMountCount().intValue());
                            totalAltitude.addAndGet(trackTotal.getTotalAltitude() == null ? 0 : trackTotal.getTotalAltitude().intValue());
                        }

                        ShareTotalTrajectoryDto shareTotal = result.getShareTotal();
                        if (shareTotal != null) {
                            addLength(shareTotal.getTotalPathLength() == null ? 0 : shareTotal.getTotalPathLength());
                        }
                    }
                }
            }

            @Override
            public void afterAll() {
                // Runs as the request's final step and releases the stats task waiting in
                // loadLocalStats.
                syncLatch.countDown();
            }
        });
    }

    private void refreshStatsView() {
        // The background task may finish after the fragment has been detached, and then nothing is
        // shown.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countView.setText(String.valueOf(topCount.get()));
                    altitudeView.setText(String.valueOf(totalAltitude.get()));
                    // pathLength is in metres and is shown in kilometres with two decimals, so
                    // 12345.0 shows as "12.35". Locale.CHINA keeps '.' as the decimal point.
                    pathLengthView.setText(String.format(Locale.CHINA, "%.2f", pathLength.get() / 1000));
                }
            });
        }
    }

    private void openPeakPoint() {
        // Request code 1 makes onActivityResult retry this action.
        if (checkRecordingReady(1)) {
            startActivity(ClimbPeakPointActivity.class);
        }
    }

    private void openRecording() {
        // Request code 0 makes onActivityResult retry this action. checkUnfinishedRecord only
        // queues the lookup, so FollowingPathService is stopped before the lookup decides which
        // screen to open.
        if (checkRecordingReady(0)) {
            checkUnfinishedRecord();
            Intent serviceIntent = new Intent(getActivity(), FollowingPathService.class);
            getActivity().stopService(serviceIntent);
        }
    }

    /**
     * Returns false with a toast when any permission is missing, and otherwise returns whatever
     * the GPS check reports.
     */
    private boolean checkRecordingReady(int requestCode) {
        boolean allReady = false;
        if (hasMissingPermissions()) {
            ToastUtil.showToast(getActivity(), getString(R.string.need_location_peermission));
        } else {
            allReady = GpsUtils.checkGpsEnabled(this, requestCode);
        }
        return allReady;
    }

    private boolean hasMissingPermissions() {
        // These five permissions must all be held before either action can start.
        return getPermissionHelper().lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
        );
    }

    private void checkUnfinishedRecord() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final TrajectoryRecordDto lastRecordDto = ClimbMountainRecordDao.getInstance().findLastRecordDto();
                // A record counts as unfinished here when its isComplete equals 1.
                final boolean hasUnfinishedRecord = lastRecordDto != null && lastRecordDto.getIsComplete() == 1;
                // The user may have left the screen during the lookup; then there is nothing to open.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Continuing requires a start time less than 24 * 60 * 60 * 1000 =
                        // 86,400,000 ms ago, which fits in an int. Setting MyApp.started makes
                        // onResume show the pause image.
                        if (hasUnfinishedRecord && System.currentTimeMillis() - lastRecordDto.getStartTime() < 24 * 60 * 60 * 1000) {
                            MyApp.started = true;
                            continueRecord();
                        } else {
                            startNewRecord();
                        }
                    }
                });
            }
        });

    }

    private void startNewRecord() {
        Intent mountainRecordServiceIntent = new Intent(getActivity(), TrajectoryRecordService.class);
        // The record service is stopped first, and ClimbBeginActivity is then opened with
        // CONTINUE_RECORD set to false.
        getActivity().stopService(mountainRecordServiceIntent);
        Intent intent = new Intent(getActivity(), ClimbBeginActivity.class);
        intent.putExtra("CONTINUE_RECORD", false);
        startActivity(intent);
    }

    private void continueRecord() {
        Intent intent = new Intent(getActivity(), ClimbBeginActivity.class);
        // CONTINUE_RECORD set to true tells ClimbBeginActivity to resume the unfinished record.
        intent.putExtra("CONTINUE_RECORD", true);
        startActivity(intent);
    }

    @Event({R.id.start_timing, R.id.climb_top})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_timing:
                openRecording();
                break;
            case R.id.climb_top:
                openPeakPoint();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 and 1 match the request codes passed to GpsUtils.checkGpsEnabled, so the same
        // action runs again.
        switch (requestCode) {
            case 0:
                openRecording();
                break;
            case 1:
                openPeakPoint();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> perList = Arrays.asList(permissions);
        List<String> allList = new ArrayList<>();
        allList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        allList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        allList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        allList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        allList.add(Manifest.permission.READ_PHONE_STATE);
        // Only the requested permission names are compared with the five that are needed, and the
        // toast shows when any of them was not part of the request. grantResults is not read.
        if (!perList.containsAll(allList)) {
            ToastUtil.showToast(getActivity(), "授权失败,请手动授权");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The start button shows a pause image while MyApp.started is set, and the start image
        // otherwise.
        if (MyApp.started) {
            startButton.setImageResource(R.mipmap.pause_button_in_record);
        } else {
            startButton.setImageResource(R.mipmap.climb_button_start);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean logged = UserSession.getInstance(getActivity()).isLoggedIn();
        userInfo = UserSession.getInstance(getActivity()).getUserInfo();
        updateUserView(logged, userInfo);
        // The counters are zeroed before any loading starts, because both sources add to them and
        // each start would otherwise count everything again.
        topCount.set(0);
        totalAltitude.set(0);
        pathLength.set(0.0);
        if (logged) {
            // The latch is created before the task and the request start, so both of them use this
            // start's latch.
            syncLatch = new CountDownLatch(1);
            loadLocalStats(true);
            requestTotalTrack();
        } else {
            loadLocalStats(false);
        }
    }
}
