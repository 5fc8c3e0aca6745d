package com.talviren.pashanqu.climb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.bus.RecordEventDispatcher;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.TrajectoryRecordDto;
import com.talviren.pashanqu.climb.service.BaseRecordService;
import com.talviren.pashanqu.climb.service.TrajectoryRecordService;
import com.talviren.pashanqu.update.UpdateDataService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Climb tests: a fresh record DB per test (the DAO and the dispatcher are process-wide
 * singletons), the bundled databases copied by UpdateDataService, permissions granted, GPS fixes
 * fed through the shadow location manager. The service's speed and climb-rate filters use the
 * wall clock, so fixes that must count are taken a second apart ({@link #walk}).
 */
public abstract class ClimbTestBase extends AppTestBase {
    // 香山 in tumao2.sql: 东门 start (precision 100 m), 北门 start, 香炉峰 summit (precision 80 m)
    static final double EAST_LAT = 39.99250, EAST_LNG = 116.19180, PEAK_LAT = 39.99560, PEAK_LNG = 116.17900;

    protected ClimbBeginActivity climb;
    protected ServiceController<TrajectoryRecordService> record;
    private long fixClock;

    @Before
    public void freshClimbState() throws Exception {
        RecordEventDispatcher d = RecordEventDispatcher.getInstance();
        d.setMapPointUpdateListener(null);
        d.setRecordUpdateListener(null);
        d.setTimeUpdateListener(null);
        d.setSharingTrackListener(null);
        d.setOnTipOutOfRangeListener(null);
        d.setDiscardRecordListener(null);
        d.setOnEndRecordListener(null);
        MyApp.started = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
    }

    /**
     * Under Robolectric nothing destroys a service (stopSelf() included), and one left running keeps
     * its timer saving its record into the next test's database and its updates reaching the next
     * test's screen. So every recording service still registered on the EventBus is destroyed here,
     * and its final save awaited.
     */
    @After
    @SuppressWarnings("unchecked")
    public void destroyRecordingServices() throws Exception {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            if (s instanceof BaseRecordService) {
                ((BaseRecordService) s).onDestroy();
                awaitLastSave((BaseRecordService) s);
            }
        }
    }

    protected static void awaitLastSave(BaseRecordService service) throws Exception {
        Field worker = BaseRecordService.class.getDeclaredField("workExecutor");
        worker.setAccessible(true);
        ((ExecutorService) worker.get(service)).awaitTermination(5, TimeUnit.SECONDS);
    }

    protected static ClimbMountainRecordDao dao() {
        return ClimbMountainRecordDao.getInstance();
    }

    /** One GPS fix (the converter stand-in keeps the coordinates), 5 s of device time after the last. */
    protected void fix(double lat, double lng, double altitude) {
        fix(lat, lng, altitude, 10);
    }

    protected void fix(double lat, double lng, double altitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        fixClock += 5000;
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + fixClock) * 1000000L);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    /** A fix one second of wall time after the previous one. */
    protected void walk(double lat, double lng, double altitude) throws InterruptedException {
        Thread.sleep(1000);
        fix(lat, lng, altitude);
    }

    /** Three fixes a metre apart: the third starts the match query. */
    protected void threeFixes(double lat, double lng, double altitude) {
        for (int i = 0; i < 3; i++) {
            fix(lat + i * 0.00001, lng, altitude);
        }
    }

    protected ClimbBeginActivity openClimb() {
        climb = Robolectric.buildActivity(ClimbBeginActivity.class, new Intent().putExtra("CONTINUE_RECORD", false)).setup().get();
        return climb;
    }

    protected static AlertDialog dialogAfter(final Dialog previous) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Runs the service the activity started, as the system would. */
    protected TrajectoryRecordService runStartedService() {
        Intent intent = shadowOf(climb).getNextStartedService();
        record = Robolectric.buildService(TrajectoryRecordService.class, intent).create().startCommand(0, 1);
        return record.get();
    }

    /** Opens the climb, matches 东门 from three fixes, confirms the track and starts its first point. */
    protected TrajectoryRecordService startMatchedRecord() throws Exception {
        openClimb();
        threeFixes(EAST_LAT, EAST_LNG, 120);
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        TrajectoryRecordService service = runStartedService();
        fix(EAST_LAT, EAST_LNG, 120);
        waitUntil(() -> lastRecord() != null && lastRecord().getStartTime() != 0);
        return service;
    }

    protected static TrajectoryRecordDto lastRecord() {
        return dao().findLastRecordDto();
    }

    /** Clicks a view of the climb screen; xUtils drops a click within 300 ms (wall time) of the last. */
    protected void tap(int id) throws InterruptedException {
        tap(climb.findViewById(id));
    }

    protected String text(int id) {
        return ((TextView) climb.findViewById(id)).getText().toString();
    }
}
