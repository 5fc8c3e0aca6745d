/*
 * Checks runtime permissions and requests only those not yet granted. When the result reports a
 * denial, it shows a dialog whose OK button opens this app's settings page. The activity has to
 * pass its onRequestPermissionsResult on to this helper. Results with another request code are
 * ignored, and the dialog shows whatever message was last set through setDeniedMessage.
 */
package com.talviren.pashanqu.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.talviren.pashanqu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限：检查并申请缺少的权限，被拒绝时提示前往设置开启
 */
public class PermissionHelper {

    /**
     * Every request from lacksPermissions uses this code, which is how onRequestPermissionsResult
     * recognises its own results.
     */
    private static final int REQUEST_CODE = 0x100;

    private final Activity activity;
    private String deniedMessage;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 有缺少的权限时申请这些权限并返回 true
     */
    public boolean lacksPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Example: if camera is granted and location is not, only location is requested and true
        // is returned; if both are granted, nothing is requested and the result is false.
        if (missing.isEmpty()) return false;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return true;
    }

    public PermissionHelper setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        // One denied entry is enough, so the dialog appears once and the loop stops; an empty
        // grantResults shows nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showDeniedDialog();
                return;
            }
        }
    }

    private void showDeniedDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(deniedMessage)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI names this app, so settings opens straight on its
                        // details page, where permissions can be switched on.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
