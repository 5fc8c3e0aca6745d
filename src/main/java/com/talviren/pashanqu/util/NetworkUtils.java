/*
 * Reports whether the active network is connected; isAmapLocationEnabled returns the same answer.
 */
package com.talviren.pashanqu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 有网络时用高德定位（网络辅助），否则直接用 GPS
     */
    public static boolean isAmapLocationEnabled(Context context) {
        // Connected means the network-assisted location is chosen; offline means plain GPS.
        return isNetworkAvailable(context);
    }
}
