/*
 * Checks the GPS signal screen. satelliteFix feeds a GPS fix at the EAST coordinates with 8 m
 * accuracy, carrying a satellite count, through Robolectric's location manager shadow. One test
 * opens the screen from the climb screen's GPS button and reads the shown values. The other starts
 * it with GPS off, follows the dialog to the location settings, turns GPS back on and returns a
 * result before feeding a fix.
 */
package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;

import com.talviren.pashanqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class GpsSignalTest extends ClimbTestBase {

    private static void satelliteFix(int satellites) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(EAST_LAT);
        fix.setLongitude(EAST_LNG);
        fix.setAltitude(120);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        // The satellite count travels in the fix's extras under "satellites". The screen then
        // shows it as 9 or 7 below.
        extras.putInt("satellites", satellites);
        fix.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(fix);
        // idle runs what the fix posted to the main looper before the test reads the views.
        idle();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void gpsButtonOpensTheSignalScreenWithSatellitesAndPosition() throws Exception {
        openClimb();
        tap(R.id.climb_gps);
        Intent next = shadowOf(climb).getNextStartedActivity();
        assertEquals(GpsSignalActivity.class.getName(), next.getComponent().getClassName());
        GpsSignalActivity gps = Robolectric.buildActivity(GpsSignalActivity.class, next).setup().get();

        satelliteFix(9);
        // The count appears in two views.
        assertEquals("9", text(gps, R.id.tv_satellites));
        assertEquals("9", text(gps, R.id.satellite_num));
        // Latitude and longitude show six decimals, while altitude and accuracy show one decimal
        // followed by m.
        assertEquals("39.992500", text(gps, R.id.gps_latitude));
        assertEquals("116.191800", text(gps, R.id.gps_longitude));
        assertEquals("120.0m", text(gps, R.id.gps_altitude));
        assertEquals("8.0m", text(gps, R.id.gps_accuracy));
    }

    @Test
    public void withGpsOffItSendsToTheSettingsAndLocatesOnReturn() throws Exception {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GpsSignalActivity gps = Robolectric.buildActivity(GpsSignalActivity.class).setup().get();
        // With GPS off, the screen opens a dialog at once, and its positive button leads to the
        // location settings.
        click(dialogAfter(null), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity shadow = shadowOf(gps);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The result is RESULT_CANCELED with no data, yet the fix that follows is still shown, so
        // the result code does not decide whether locating resumes.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        satelliteFix(7);
        assertEquals("7", text(gps, R.id.tv_satellites));
        assertEquals("39.992500", text(gps, R.id.gps_latitude));
    }
}
