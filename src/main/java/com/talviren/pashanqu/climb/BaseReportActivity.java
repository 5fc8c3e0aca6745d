/*
 * Shared base for screens that report the user's current position together with a mountain name
 * and an entrance name. Two location sources feed it: the AMap client when a network is available,
 * and the platform GPS provider with its satellite-status listener when none is. Both sources
 * update lastLocation and the readout text views. initViews has the subclass set reportType and
 * load reportAddress, then builds the client and starts locating, offering to open GPS settings
 * when that provider is off. The submit button sends lastLocation and the two names to the
 * climbing API, and onDestroy cancels the request and unregisters the listeners.
 */
package com.talviren.pashanqu.climb;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talviren.httplib.http.ResultCallback;
import com.talviren.httplib.http.config.ErrorStatus;
import com.talviren.httplib.own.DynamicService;
import com.talviren.httplib.own.UserSession;
import com.talviren.httplib.own.response.UploadClimbResponse;
import com.talviren.pashanqu.R;
import com.talviren.pashanqu.base.BaseActivity;
import com.talviren.pashanqu.climb.db.ClimbMountainRecordDao;
import com.talviren.pashanqu.climb.db.ReportAddressDto;
import com.talviren.pashanqu.util.DateFormatUtil;
import com.talviren.pashanqu.util.NetworkUtils;
import com.talviren.pashanqu.util.ToastUtil;

import java.util.Iterator;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 上报页面基类
 */
public abstract class BaseReportActivity extends BaseActivity implements LocationListener,
        AMapLocationListener {

    /** 纬度 */
    @ViewInject(R.id.gps_latitude)
    TextView latitudeText;
    /** 经线 */
    @ViewInject(R.id.gps_longitude)
    TextView longitudeText;
    /** 海拔 */
    @ViewInject(R.id.gps_altitude)
    TextView altitudeText;
    /** 精度 */
    @ViewInject(R.id.gps_accuracy)
    TextView accuracyText;
    /** 时间 */
    @ViewInject(R.id.gps_time)
    TextView timeText;

    /** 卫星数量 */
    @ViewInject(R.id.satellite_num)
    TextView satelliteNumText;

    /** 山名 */
    @ViewInject(R.id.et_mountian_name)
    EditText mountainNameEdit;

    /** 入口名称 */
    @ViewInject(R.id.et_mountain_point)
    EditText mountainPointEdit;

    /**
     * Handle of the pending upload request, kept so a new submit or onDestroy can cancel it.
     */
    private org.xutils.common.Callback.Cancelable uploadCancelable;

    /**
     * Set by the subclass in initReportType. The value 1 is the only type that also stores the
     * address locally before sending.
     */
    protected short reportType;
    /**
     * Loaded by the subclass in readReportAddress. submitReport reads its match fields for every
     * report type, so it must be set before submit.
     */
    protected ReportAddressDto reportAddress;

    /**
     * Obtained in startLocating, which initViews calls before any submit or destroy can use it.
     */
    private LocationManager locationManager;
    /**
     * Kept so onDestroy can remove it. It stays null when GPS was off and the listener was never
     * registered.
     */
    private GpsStatus.Listener gpsStatusListener;
    /**
     * Latest fix from either listener, or from the GPS last-known fix at submit. It is null until
     * one of these arrives.
     */
    private AMapLocation lastLocation;
    private AMapLocationClient locationClient;


    /**
     * 提交上报信息
     */
    @SuppressLint("MissingPermission")
    private void submitReport() {
        // A repeated tap cancels the request still in flight before a new one is sent.
        cancelUpload();

        if (lastLocation == null) {
            // Neither listener has delivered a fix yet, so the provider's cached fix is used. If
            // there is none, the submit stops with a "locating" toast.
            Location lastLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLoc == null) {
                Toast.makeText(this, R.string.in_locationing, Toast.LENGTH_SHORT).show();
                return;
            } else {
                lastLocation = new AMapLocation(lastLoc);
            }

        }
        String pointName = mountainPointEdit.getText().toString().trim();
        String mountainName = mountainNameEdit.getText().toString().trim();
        // Both trimmed names must be non-empty; otherwise only the prompt toast at the end is
        // shown.
        if (!TextUtils.isEmpty(pointName) && !TextUtils.isEmpty(mountainName)) {
            // Only type 1 writes the current fix and names into the local address row before
            // sending.
            if (reportType == 1) {
                reportAddress.setLatitude(lastLocation.getLatitude());
                reportAddress.setAccuracy((int) lastLocation.getAccuracy());
                reportAddress.setAltitude((int) lastLocation.getAltitude());
                reportAddress.setLongitude(lastLocation.getLongitude());
                reportAddress.setMountainName(mountainName);
                reportAddress.setPointName(pointName);
                // The deferred upload sends this stored type, so it must be the one sent here.
                reportAddress.setReportType(reportType);
                ClimbMountainRecordDao.getInstance().saveOrUpdate(reportAddress);
            }

            // Accuracy and altitude are truncated to int by the casts, so 12.8 m of accuracy is
            // sent as 12. The same values go into the stored row above.
            uploadCancelable = DynamicService.getClimbingApi().uploadPlace(
                    UserSession.getInstance(this).getToken(),
                    lastLocation.getLatitude(),
                    lastLocation.getLongitude(),
                    (int) lastLocation.getAccuracy(),
                    (int) lastLocation.getAltitude(),
                    reportType,
                    reportAddress.getMatchId(),
                    reportAddress.getMatchTitle(),
                    reportAddress.getMatchDistance(),
                    mountainName, pointName,
                    new ResultCallback<UploadClimbResponse>(BaseReportActivity.this) {
                        @Override
                        public boolean onResultError(Throwable ex, ErrorStatus errorStatus) {
                            // For type 1 the row saved before the request keeps its upload flag
                            // unset, and the page still shows the success toast and closes. Other
                            // types close and hand the error to the base callback, whose return
                            // value is passed on.
                            boolean isHandled = true;
                            if (reportType == 1) {
                                ToastUtil.showToast(BaseReportActivity.this,"提交成功");
                                finish();
                            } else {
                                finish();
                                isHandled = super.onResultError(ex, errorStatus);
                            }
                            return isHandled;
                        }

                        @Override
                        public void onResultSuccess(UploadClimbResponse result, boolean isFromCache) {
                            if (result != null) {
                                // Only reCode "0" counts as success. A null result or any other
                                // code leaves the page open with no message.
                                if ("0".equals(result.getReCode())) {
                                    if (reportType == 1) {
                                        // Marking the stored row as uploaded happens only after
                                        // the server accepts it.
                                        reportAddress.setIsUpload("1");
                                        ClimbMountainRecordDao.getInstance().saveOrUpdate(reportAddress);
                                    }

                                    ToastUtil.showToast(BaseReportActivity.this,"提交成功");
                                    finish();
                                }
                            }
                        }
                    });

        } else {
            ToastUtil.showToast(this,"请输入山名或入口名称");
        }


    }

    private void cancelUpload() {
        // The reference is cleared only when a live request is cancelled. An already cancelled
        // handle is left in place, which is harmless.
        if (uploadCancelable != null && !uploadCancelable.isCancelled()) {
            uploadCancelable.cancel();
            uploadCancelable = null;
        }
    }

    /**
     * 初始化定位客户端
     */
    private void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High-accuracy mode, with sensors enabled and the cache disabled below, so each result is
        // a fresh fix.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);// 设置定位间隔为2秒
        option.setSensorEnable(true);
        option.setLocationCacheEnable(false);// 不使用缓存定位
        locationClient.setLocationOption(option);
        // Results arrive in onLocationChanged(AMapLocation), which uses them only while a network
        // is available.
        locationClient.setLocationListener(this);

    }

    private void startLocating() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Both sources start only when the GPS provider is on. Otherwise the dialog's OK opens
        // location settings with request code 0, and onActivityResult calls this method again.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationClient.startLocation();
            registerGpsStatusListener();
        } else {
            new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle(R.string.please_open_gps)
                    .setMessage(R.string.goto_turn_on_gps)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    @SuppressLint("MissingPermission")
    private void registerGpsStatusListener() {
        // The platform provider reports every 1000 ms with no minimum distance, delivered to
        // onLocationChanged(Location).
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 1000, 0, BaseReportActivity.this);

        gpsStatusListener = new GpsStatus.Listener() {
            GpsStatus gpsStatus;
            Iterator<GpsSatellite> satelliteIterator;
            int satelliteCount;

            @Override
            public void onGpsStatusChanged(int event) {
                // Satellite counts come from here only while offline. Online, the AMap callback
                // fills the same view.
                if (NetworkUtils.isNetworkAvailable(BaseReportActivity.this)) return;
                switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                    case GpsStatus.GPS_EVENT_STARTED:
                        break;
                    case GpsStatus.GPS_EVENT_STOPPED:
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        gpsStatus = locationManager.getGpsStatus(null);
                        int maxCount = gpsStatus.getMaxSatellites();
                        satelliteIterator = gpsStatus.getSatellites().iterator();
                        satelliteCount = 0;
                        // The count is capped at getMaxSatellites. If 14 satellites are listed and
                        // the maximum is 12, the view shows 12.
                        while (satelliteIterator.hasNext() && satelliteCount < maxCount) {
                            satelliteIterator.next();
                            satelliteCount++;
                        }
                        satelliteNumText.setText(String.valueOf(satelliteCount));
                        break;
                }
            }
        };
        locationManager.addGpsStatusListener(gpsStatusListener);
    }

    /**
     * Must set reportAddress. It runs after initReportType, so it may depend on the type.
     */
    protected abstract void readReportAddress();

    /**
     * Must set reportType. initViews calls it first.
     */
    protected abstract void initReportType();

    @Event({R.id.activity_back, R.id.submite_local_address})
    private void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.submite_local_address:

                submitReport();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // The type is set before the address is read. The location client must be created before
        // startLocating calls startLocation on it.
        initReportType();

        readReportAddress();

        initLocationClient();
        startLocating();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the GPS settings screen, is handled. The result code is ignored, so
        // if GPS is still off the dialog appears again.
        if (requestCode == 0) {
            startLocating();
        }
    }

    @Override
    protected void onDestroy() {
        cancelUpload();
        // Assumes initViews created the client and the location manager.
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
        // The GPS fix is used only without a network; with one, the AMap callback owns the views
        // and lastLocation.
        if (NetworkUtils.isNetworkAvailable(this)) return;
        if (location != null) {
            lastLocation = new AMapLocation(location);
            // Coordinates use six decimals. Altitude and accuracy print the full double plus "m",
            // so an altitude of 1234.5 shows as "1234.5m".
            latitudeText.setText(String.format(Locale.CHINA,"%.6f", location.getLatitude()));
            longitudeText.setText(String.format(Locale.CHINA,"%.6f", location.getLongitude()));
            altitudeText.setText(String.format("%sm", location.getAltitude()));
            accuracyText.setText(String.format("%sm", location.getAccuracy()));
            timeText.setText(DateFormatUtil.formatMillis(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a non-zero error code are ignored, so the views keep the last good reading.
        if (location != null && NetworkUtils.isNetworkAvailable(this)) {

            if (location.getErrorCode() == 0) {
                lastLocation = location;
                latitudeText.setText(String.format(Locale.CHINA,"%.6f", location.getLatitude()));
                longitudeText.setText(String.format(Locale.CHINA,"%.6f", location.getLongitude()));
                altitudeText.setText(String.format("%sm", location.getAltitude()));
                accuracyText.setText(String.format("%sm", location.getAccuracy()));
                timeText.setText(DateFormatUtil.formatMillis(location.getTime(), "yyyy-MM-dd HH:mm:ss"));
                satelliteNumText.setText(String.valueOf(location.getSatellites()));
            }
        }

    }

    @Override
    public void onProviderDisabled(String provider) {
        ToastUtil.showToast(this,R.string.gps_disabled);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        switch (status) {
            case LocationProvider.OUT_OF_SERVICE:
                break;
            case LocationProvider.AVAILABLE:
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                // Only a temporarily unavailable provider produces a message; the other two states
                // are ignored.
                ToastUtil.showToast(this,getString(R.string.gps_signal_unavailable));
                break;
        }
    }
}
