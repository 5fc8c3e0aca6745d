/*
 * Checks whether the GPS provider is on and, when it is off, offers a dialog whose OK button opens
 * the system location settings for a result.
 */
package com.talviren.pashanqu.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.talviren.pashanqu.R;

/**
 * GPS 开关检查
 */
public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GPS 已开启返回 true；否则提示前往设置界面开启 GPS（结果以 requestCode 回到 fragment）并返回 false
     */
    public static boolean checkGpsEnabled(final Fragment fragment, final int requestCode) {
        // If GPS is on, no dialog is shown.
        if (isGpsEnabled(fragment.getActivity())) return true;
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(R.string.please_open_gps)
                .setMessage(R.string.goto_turn_on_gps)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 跳转GPS设置界面
                        fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
        // Returns false right after showing the dialog, before the user has chosen; Cancel only
        // closes it.
        return false;
    }
}
