package com.talviren.pashanqu;

import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric refuses GpsStatus listeners on every SDK above 30; Android refuses them only to apps that
 * target above 30. This app targets 28, so, as on a device, its listeners are kept (robolectric.properties).
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> listeners = new LinkedHashSet<>();

    private static boolean refused() {
        return RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.R;
    }

    @Override
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        if (refused()) return super.addGpsStatusListener(listener);
        listeners.add(listener);
        return true;
    }

    @Override
    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        if (refused()) super.removeGpsStatusListener(listener);
        listeners.remove(listener);
    }
}
