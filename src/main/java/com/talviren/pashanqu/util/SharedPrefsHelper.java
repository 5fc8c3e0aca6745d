/*
 * Reads and writes a handful of app flags and numbers in the private "DB_INFO" preferences file:
 * the map multiple, the city and saying flags, the first-login flag, and the stored database and
 * app versions. Each save uses apply(), which updates the in-memory values at once and writes to
 * disk in the background, so a read right after a save sees the new value.
 */
package com.talviren.pashanqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
    public static void saveMapMultiple(Context context, float multiple) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putFloat("map_multiple", multiple);
        edit.apply();
    }

    public static float getMapMultiple(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        // Defaults to 15 when nothing has been saved.
        return preferences.getFloat("map_multiple", 15);
    }

    public static void saveCityOk(Context context, Boolean cityOk) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // The Boolean is unboxed here, so a null argument throws NullPointerException.
        edit.putBoolean("city_ok", cityOk);
        edit.apply();
    }

    public static void saveVersionInfo(Context context, Long dbVersions, int appVersion) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Both versions go into one editor and one apply, so they are stored together; a null
        // dbVersions throws when it is unboxed.
        edit.putLong("db_version", dbVersions);
        edit.putInt("app_version", appVersion);
        edit.apply();
    }

    public static void saveFirstLogin(Context context, boolean isFirst) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("ISFIRSTLOGIN", isFirst);
        edit.apply();
    }

    public static boolean isCityOk(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        return preferences.getBoolean("city_ok", false);
    }

    public static void saveSayingInfo(Context context, Boolean sayingInfo) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("saying_info", sayingInfo);
        edit.apply();
    }

    public static boolean isSayingInfoOk(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        return preferences.getBoolean("saying_info", false);
    }

    public static Long getDbVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored; the primitive is boxed on return, so the result is
        // never null.
        return preferences.getLong("db_version", 0);
    }

    public static boolean isFirstLogin(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install counts as a first login until saveFirstLogin(false)
        // is called.
        return preferences.getBoolean("ISFIRSTLOGIN", true);
    }

    public static int getAppVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("DB_INFO", Context.MODE_PRIVATE);
        return preferences.getInt("app_version", 0);
    }
}
