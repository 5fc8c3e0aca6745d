package com.talviren.pashanqu.climb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import com.talviren.pashanqu.AppTestBase;
import com.talviren.pashanqu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GpsSignalTest extends ClimbTestBase {

    @Test
    public void gpsButtonOpensTheSignalScreenWithSatellitesAndPosition() {
        ClimbBeginActivity climb = Robolectric.buildActivity(ClimbBeginActivity.class).setup().get();
        climb.findViewById(R.id.climb_gps).performClick();
        Intent next = shadowOf(climb).getNextStartedActivity();
        assertEquals(GpsSignalActivity.class.getName(), next.getComponent().getClassName());
        GpsSignalActivity gps = Robolectric.buildActivity(GpsSignalActivity.class, next).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9925);
        fix.setLongitude(116.1918);
        fix.setAltitude(120);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        fix.setExtras(extras);
        LocationManager lm = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        idle();

        assertEquals("9", ((TextView) gps.findViewById(R.id.tv_satellites)).getText().toString());
        assertEquals("9", ((TextView) gps.findViewById(R.id.satellite_num)).getText().toString());
        assertEquals("39.992500", ((TextView) gps.findViewById(R.id.gps_latitude)).getText().toString());
        assertEquals("116.191800", ((TextView) gps.findViewById(R.id.gps_longitude)).getText().toString());
        assertEquals("120.0m", ((TextView) gps.findViewById(R.id.gps_altitude)).getText().toString());
        assertEquals("8.0m", ((TextView) gps.findViewById(R.id.gps_accuracy)).getText().toString());
    }
}
