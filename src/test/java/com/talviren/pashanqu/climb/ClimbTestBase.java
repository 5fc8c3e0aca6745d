package com.talviren.pashanqu.climb;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.MyApp;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.update.UpdateDataService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Climb tests: a fresh record DB per test (the DAO is a process-wide singleton), the bundled
 * databases copied as UpdateDataService does, location permissions granted, GPS fixes fed through
 * the shadow location manager.
 */
public abstract class ClimbTestBase extends AppTestBase {

    @Before
    public void freshClimbState() throws Exception {
        Field holder = Class.forName(ClimbMountainRecordDao.class.getName() + "$Holder").getDeclaredField("instance");
        holder.setAccessible(true);
        holder.set(null, newDao());
        MyApp.started = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildIntentService(UpdateDataService.class, new Intent("ACTION_UPDATE")).create().handleIntent();
    }

    private static ClimbMountainRecordDao newDao() throws Exception {
        java.lang.reflect.Constructor<ClimbMountainRecordDao> c = ClimbMountainRecordDao.class.getDeclaredConstructor(Context.class);
        c.setAccessible(true);
        return c.newInstance(RuntimeEnvironment.getApplication());
    }

    protected static ClimbMountainRecordDao dao() {
        return ClimbMountainRecordDao.getInstance();
    }

    private static long fixClock = 0;

    /** One GPS fix (WGS84 = GCJ-02 with the stand-in converter), 5 s after the previous one. */
    protected static void fix(double lat, double lng, double altitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAltitude(altitude);
        location.setAccuracy(10);
        fixClock += 5000;
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos((SystemClock.elapsedRealtime() + fixClock) * 1000000L);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(location);
        idle();
    }

    protected static Intent nextService(Activity activity) {
        return shadowOf(activity).getNextStartedService();
    }
}
