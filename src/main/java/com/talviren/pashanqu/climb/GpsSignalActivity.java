/*
 * Displays a live position, altitude, accuracy, fix time and satellite count. initViews configures
 * the AMap client and then calls startLocating. When the system GPS provider is on, startLocating
 * starts the AMap client and also registers this activity for system GPS fixes and
 * satellite-status events. When it is off, startLocating offers a dialog that leads to the
 * location settings, and onActivityResult retries. Both sources then run side by side, and
 * onDestroy stops the AMap client and removes both system listeners.
 */
package com.talviren.pashanqu.climb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.NetworkUtils;
import com.talviren.pashanqu.util.ToastUtil;

import java.util.Iterator;
import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Gps信号
 */
@ContentView(R.layout.activity_gps_signal)
public class GpsSignalActivity extends BaseActivity implements LocationListener, AMapLocationListener {

    /**
     * satellitesView and satelliteNumView always receive the same count, whichever source supplies
     * it.
     */
    @ViewInject(R.id.tv_satellites)
    TextView satellitesView;
    @ViewInject(R.id.gps_altitude)
    TextView altitudeView;
    @ViewInject(R.id.gps_latitude)
    TextView latitudeView;
    @ViewInject(R.id.gps_longitude)
    TextView longitudeView;
    @ViewInject(R.id.gps_accuracy)
    TextView accuracyView;
    @ViewInject(R.id.gps_time)
    TextView timeView;
    @ViewInject(R.id.satellite_num)
    TextView satelliteNumView;

    /**
     * Shows position and satellite count from one of two sources, the AMap client or the system
     * GPS provider. NetworkUtils.isAmapLocationEnabled picks the source, and each callback checks it,
     * so only one source writes the views.
     */
    private AMapLocationClient locationClient;
    /**
     * Set in startLocating and read by the status listener and onDestroy; it is null until
     * startLocating first runs.
     */
    private LocationManager locationManager;
    /**
     * Stays null if GPS was never found enabled, which is why onDestroy checks it before removing
     * it.
     */
    private GpsStatus.Listener gpsStatusListener;

    /**
     * Must run before startLocating, which calls startLocation on the client built here; with a
     * 1000 ms interval the client reports to onLocationChanged(AMapLocation) about once a second.
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        locationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); //可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        locationClientOption.setInterval(1000);
        locationClientOption.setSensorEnable(true);
        locationClientOption.setLocationCacheEnable(true);
        locationClient.setLocationOption(locationClientOption);
        locationClient.setLocationListener(this);
    }

    private void startLocating() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Both sources start only on this branch; with GPS off nothing is registered until the
        // user comes back from settings with GPS on.
        if (gpsEnabled) {
            locationClient.startLocation();
            registerGpsStatusListener();
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.please_open_gps).setMessage(R.string.goto_turn_on_gps)// 设置内容
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {// 设置确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 跳转GPS设置界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 0 is the value onActivityResult checks before retrying;
                            // the cancel button only closes the dialog and starts nothing.
                            startActivityForResult(intent, 0);
                        }
                    }).setNegativeButton(R.string.cancel, null).create();
            dialog.show();
        }
    }

    private void registerGpsStatusListener() {
        // Asks for a system GPS fix every 1000 ms with a minimum distance of 0 m, so updates are
        // driven by time, not by movement.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        gpsStatusListener = new GpsStatus.Listener() {

            GpsStatus gpsStatus;
            Iterator<GpsSatellite> satelliteIterator;
            int satelliteCount;

            @Override
            public void onGpsStatusChanged(int event) {
                // Satellite counts from this listener are shown only while the AMap switch is off;
                // with it on, onLocationChanged(AMapLocation) supplies them instead.
                if (!NetworkUtils.isAmapLocationEnabled(GpsSignalActivity.this)) {
                    if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
                        gpsStatus = locationManager.getGpsStatus(null);
                        int maxSatellites = gpsStatus.getMaxSatellites();
                        satelliteIterator = gpsStatus.getSatellites().iterator();
                        satelliteCount = 0;
                        // Counts every satellite the status lists, capped at getMaxSatellites; for
                        // example, 40 listed with a maximum of 32 shows 32.
                        while (satelliteIterator.hasNext() && satelliteCount < maxSatellites) {
                            satelliteIterator.next();
                            satelliteCount++;
                        }
                        satellitesView.setText(String.valueOf(satelliteCount));
                        satelliteNumView.setText(String.valueOf(satelliteCount));
                    }
                }
            }
        };
        locationManager.addGpsStatusListener(gpsStatusListener);
    }

    @Event(value = {R.id.activity_back})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_back:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        initLocationClient();
        startLocating();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-checks the provider after the settings screen; if GPS is still off, the dialog is
        // shown again.
        if (requestCode == 0) {
            startLocating();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the AMap client first, then removes this activity and the status listener from
        // the system manager.
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationManager.removeUpdates(this);
        if (gpsStatusListener != null) {
            locationManager.removeGpsStatusListener(gpsStatusListener);
        }
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Writes the system fix only while the AMap switch is off, so it does not overwrite values
        // from the AMap callback.
        if (!NetworkUtils.isAmapLocationEnabled(this)) {
            if (location != null) {
                // Locale.CHINA keeps '.' as the decimal separator, and six decimals give, for
                // example, 30.123456.
                latitudeView.setText(String.format(Locale.CHINA, "%.6f", location.getLatitude()));
                longitudeView.setText(String.format(Locale.CHINA, "%.6f", location.getLongitude()));
                // %s uses the value's default text, so an altitude of 1203.5 becomes "1203.5m".
                altitudeView.setText(String.format("%sm", location.getAltitude()));
                accuracyView.setText(String.format("%sm", location.getAccuracy()));
                timeView.setText(DateFormatUtil.formatMillis(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        ToastUtil.showToast(this, getString(R.string.gps_disabled));
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only TEMPORARILY_UNAVAILABLE raises a toast; every other status change is ignored.
        if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {// 查看当前GPS信号是否可用
            ToastUtil.showToast(this, getString(R.string.gps_signal_unavailable));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (NetworkUtils.isAmapLocationEnabled(this)) {
                // Only a zero error code updates the views; any other code leaves the previous
                // values showing.
                if (aMapLocation.getErrorCode() == 0) {
                    latitudeView.setText(String.format(Locale.CHINA, "%.6f", aMapLocation.getLatitude()));
                    longitudeView.setText(String.format(Locale.CHINA, "%.6f", aMapLocation.getLongitude()));
                    altitudeView.setText(String.format("%sm", aMapLocation.getAltitude()));
                    accuracyView.setText(String.format("%sm", aMapLocation.getAccuracy()));
                    timeView.setText(DateFormatUtil.formatMillis(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    // The AMap fix carries its own satellite count, which is written to both
                    // satellite views.
                    satellitesView.setText(String.valueOf(aMapLocation.getSatellites()));
                    satelliteNumView.setText(String.valueOf(aMapLocation.getSatellites()));
                }
            }
        }
    }
}
