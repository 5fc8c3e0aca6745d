/*
 * Hosts the app's four tab fragments in one container and switches between them from a radio
 * group, hiding every other fragment instead of removing it so each keeps its state. initViews
 * wires the tabs, registers with the event bus, starts the data and system-property services on a
 * background thread, records the screen size, registers a connectivity receiver and asks for a
 * one-shot GPS fix. Each connectivity broadcast queues a check on a single-thread executor. That
 * check posts the network state on the bus and starts record upload when online and logged in.
 * onDestroy undoes the bus, receiver and executor setup from initViews.
 */
package com.talviren.pashanqu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talviren.httplib.own.UserSession;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.base.UiConstants;
import com.talviren.pashanqu.util.GpsUtils;
import com.talviren.pashanqu.util.NetworkUtils;
import com.talviren.pashanqu.util.ToastUtil;
import com.talviren.pashanqu.event.ClickSelfInfo;
import com.talviren.pashanqu.event.NetWorkErrorEvent;
import com.talviren.pashanqu.event.WebKeyEvent;
import com.talviren.pashanqu.fragments.ClimbFragment;
import com.talviren.pashanqu.fragments.ListFragment;
import com.talviren.pashanqu.fragments.MineFragment;
import com.talviren.pashanqu.fragments.TrendsFragment;
import com.talviren.pashanqu.update.ObtainSystemPropService;
import com.talviren.pashanqu.update.UpdateDataService;
import com.talviren.pashanqu.update.UploadRecordService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    @ViewInject(R.id.radio_parent)
    RadioGroup tabGroup;

    /**
     * Each tab fragment is created the first time its tab is selected and then kept; showFragment
     * compares against these references to decide which fragment to show.
     */
    private TrendsFragment trendsFragment;//朋友圈
    private ListFragment listFragment;//排行榜
    private ClimbFragment climbFragment;//攀爬
    private MineFragment mineFragment;//个人中心

    /**
     * Fetched lazily on the first showFragment call.
     */
    private FragmentManager fragmentManager = null;
    /**
     * One worker thread, so connectivity checks run off the main thread and one at a time, in the
     * order the broadcasts arrived.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ConnectivityReceiver connectivityReceiver;

    /**
     * Every case follows one pattern in a single transaction: hide each fragment the manager holds
     * except the tab's own, show that one if present, and add a new instance if the manager does
     * not hold it yet. An id that matches no case does nothing. For example, moving from the
     * ranking tab to the climb tab for the first time hides the list fragment and adds a new
     * ClimbFragment.
     */
    private void showFragment(int id){
        if (fragmentManager == null){
            fragmentManager = getSupportFragmentManager();
        }
        // May be null when no fragment has been added yet; both the loop and the add check allow
        // for that.
        List<Fragment> fragments = fragmentManager.getFragments();

        FragmentTransaction transaction;
        switch (id){
            case R.id.dynamic_homepage:
                transaction = fragmentManager.beginTransaction();

                //隐藏fragment
                if (fragments != null){
                    for (Fragment fragment : fragments){
                        // While the tab's field is still null, equals is false for every fragment,
                        // so all are hidden and the add branch below creates the first instance.
                        if (fragment.equals(trendsFragment)){
                            transaction.show(fragment);
                        }else {
                            transaction.hide(fragment);
                        }
                    }
                }
                if (fragments == null || !fragments.contains(trendsFragment)){
                    trendsFragment = new TrendsFragment();

                    transaction.add(R.id.main_container,trendsFragment);
                }
                transaction.commit();
                break;
            case R.id.ranking_list_homepage:
                transaction = fragmentManager.beginTransaction();

                if (fragments != null){
                    for (Fragment fragment : fragments){
                        if (fragment.equals(listFragment)){
                            transaction.show(fragment);
                        }else {
                            transaction.hide(fragment);
                        }
                    }
                }
                if (fragments == null || !fragments.contains(listFragment)){
                    listFragment = new ListFragment();
                    transaction.add(R.id.main_container,listFragment);
                }
                transaction.commit();
                break;
            case R.id.mine_homepage:
                transaction = fragmentManager.beginTransaction();

                if (fragments != null){
                    for (Fragment fragment : fragments){
                        if (fragment.equals(mineFragment)){
                            transaction.show(fragment);
                        }else {
                            transaction.hide(fragment);
                        }
                    }
                }
                if (fragments == null || !fragments.contains(mineFragment)){
                    mineFragment = new MineFragment();
                    transaction.add(R.id.main_container,mineFragment);
                }
                transaction.commit();
                break;
            case R.id.climb_homepage:
                transaction = fragmentManager.beginTransaction();

                if (fragments != null){
                    for (Fragment fragment : fragments){
                        if (fragment.equals(climbFragment)){
                            transaction.show(fragment);
                        }else {
                            transaction.hide(fragment);
                        }
                    }
                }
                if (fragments == null || !fragments.contains(climbFragment)){
                    climbFragment = new ClimbFragment();
                    transaction.add(R.id.main_container,climbFragment);
                }
                transaction.commit();
                break;
        }
    }

    /**
     * Every connectivity change broadcast, whether the network came up or went down, runs
     * uploadRecords.
     */
    private class ConnectivityReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            uploadRecords();
        }
    }

    // [0] = 本次按返回键的时间, [1] = 上次按返回键的时间
    private long[] backPressTimes = new long[2];

    /**
     * Does nothing when GPS is off or a permission is missing; onRequestPermissionsResult starts
     * the fix later once all requested permissions are granted.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation(){
        if (canRequestLocation()){
            startLocationUpdates();
        }
    }

    // 请求一次GPS定位，收到位置后立即取消监听
    @SuppressLint("MissingPermission")
    private void startLocationUpdates(){
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null){
            // Minimum time 1 ms and distance 0 so the first fix arrives as soon as possible; the
            // listener removes itself on that first fix and the location itself is not kept.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 0, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            });
        }
    }

    private boolean lacksPermissions(){
        // Location is started only when the base activity's permission helper reports none of
        // these five missing, so the storage and phone-state permissions gate it along with the
        // two location permissions.
        return this.getPermissionHelper().lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    private boolean canRequestLocation(){
        return GpsUtils.isGpsEnabled(this) && !lacksPermissions();
    }

    /**
     * Stores the screen's pixel width in UiConstants.screenWidth and its height in
     * UiConstants.screenHeight.
     */
    private void updateScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        UiConstants.screenWidth = dm.widthPixels;
        UiConstants.screenHeight = dm.heightPixels;
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    private void registerNetworkReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void uploadRecords(){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The state is posted whether connected or not; in the subscriber index,
                // BaseTrendsFragment receives NetWorkErrorEvent on the main thread.
                boolean connected = NetworkUtils.isNetworkAvailable(MainActivity.this);
                EventBus.getDefault().post(new NetWorkErrorEvent(MainActivity.class, connected));

                // Upload starts only with a network and a logged-in user; otherwise the event
                // above is the only effect.
                if (connected && UserSession.getInstance(getApplicationContext()).isLoggedIn()){
                    UploadRecordService.start(MainActivity.this);
                }
            }
        });

    }

    @Override
    public void initViews() {
        super.initViews();
        // The listener is set before the first button is checked, so checking it goes through
        // onCheckedChanged and shows that tab's fragment at launch.
        this.tabGroup.setOnCheckedChangeListener(this);
        ((RadioButton)tabGroup.getChildAt(0)).setChecked(true);

        // SubscriberIndex is installed only when EventBus.getDefault() returns null. This runs before
        // registering this activity below.
        if (EventBus.getDefault() == null) {
            EventBus.builder().addIndex(new SubscriberIndex()).installDefaultEventBus();
        }
        EventBus.getDefault().register(this);

        // The two service starts run on a separate thread, keeping them off the main thread during
        // setup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateDataService.start(MainActivity.this);
                ObtainSystemPropService.start(MainActivity.this);
            }
        }).start();

        updateScreenSize();
        registerNetworkReceiver();
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The receiver is unregistered before the executor shuts down, so no later broadcast can
        // queue a check on a stopped executor; a check already queued still runs.
        unregisterReceiver(connectivityReceiver);
        executor.shutdown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default back handling never runs; every other key (volume
        // and the rest) goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // On the ranking tab, back is handed to the fragments over the bus instead of counting
            // toward exit; the index registers BaseWebFragment.onKeyDown for WebKeyEvent.
            RadioButton radioButton = (RadioButton) tabGroup.findViewById(R.id.ranking_list_homepage);
            if(radioButton.isChecked()){
                EventBus.getDefault().post(new WebKeyEvent(MainActivity.class, ListFragment.class, 1));
            } else {
                // Two presses within 2000 ms exit. Example: a press at 10000 with the previous
                // stored as 0 shows the toast and stores 10000 as previous. A press at 11500 then
                // gives a gap of 1500 and exits the app.
                backPressTimes[0] = System.currentTimeMillis();
                if (Math.abs(backPressTimes[1] - backPressTimes[0]) <= 2000){
                    MyApp.getInstance().exitApp();
                } else {
                    ToastUtil.showToast(MainActivity.this, getString(R.string.press_again_to_exit));
                }
                // Copies the current press time into slot 1 so the next press is measured against
                // this one.
                System.arraycopy(backPressTimes, 0, backPressTimes, 1, 1);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location starts only if every result is granted, because a denial breaks out before the
        // last index is reached. With [GRANTED, DENIED] the loop stops at i = 1, and with an empty
        // array nothing runs. The request code is not checked, so this applies to any permission
        // result this activity receives.
        for (int i = 0; i < grantResults.length; i++){
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                break;
            }
            if (i == grantResults.length - 1){
                startLocationUpdates();
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        showFragment(checkedId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickSelfUserInfo(ClickSelfInfo ev){
        showFragment(R.id.mine_homepage);
        // The add is carried out now, so the showFragment that checking the tab runs finds the
        // fragment and adds no second one.
        fragmentManager.executePendingTransactions();
        ((RadioButton) tabGroup.getChildAt(tabGroup.getChildCount()-1)).setChecked(true);
    }
}
