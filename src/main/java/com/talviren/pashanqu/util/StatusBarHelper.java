/*
 * Makes an activity's status and navigation bars translucent on KitKat and later, and pushes
 * chosen views down by the status bar height so they are not drawn under the bar. That height
 * comes from the top of the window's visible frame, or from the internal status_bar_height
 * dimension when the frame top is 0. The navigation bar height is read from framework resources
 * and adjusted by the qemu.hw.mainkeys system property. On older versions the window calls do
 * nothing and getStatusBarHeight returns 0.
 */
package com.talviren.pashanqu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    public static void enableTranslucentStatus(Activity activity) {
        // This also turns on translucent navigation, since setTranslucentStatus sets both flags.
        setTranslucentStatus(activity, true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            if (on) {
                // The status flag is set both on winParams, which setAttributes writes back below,
                // and through addFlags.
                winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            window.setAttributes(winParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void applyInsetsMargin(Activity activity, View... view) {
        // Adds only the status bar height to the top margin and keeps the other margins; calling
        // it twice on one view adds the height twice.
        applyInsetsToViews(activity, true, false, false, view);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void applyInsetsToViews(Activity activity, boolean applyTop, boolean applyBottom,
                                           boolean replaceMargins, View... views) {
        if (views == null || views.length < 1) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            for (View v : views) {
                if (null == v) {
                    continue;
                }
                // Heights are looked up again for each view; a view whose params are not
                // MarginLayoutParams is skipped unchanged.
                int statusBarHeight = applyTop ? getStatusBarHeight(activity) : 0;
                int navBarHeight = applyBottom ? getNavigationBarHeight(activity) : 0;
                if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    // With replaceMargins set, existing margins are replaced by the bar heights
                    // alone.
                    if (replaceMargins) {
                        mlp.setMargins(0, statusBarHeight, 0, navBarHeight);
                    } else {
                        mlp.setMargins(mlp.leftMargin, mlp.topMargin + statusBarHeight,
                                mlp.rightMargin, mlp.bottomMargin + navBarHeight);
                    }
                    // requestLayout makes the new margins take effect on the next layout pass.
                    v.requestLayout();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void enableTranslucentNavigation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void disableTranslucentNavigation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // If the frame top is still 0, the fallback below reads the framework's
            // status_bar_height dimension by reflection; any failure there leaves the result at 0.
            statusBarHeight = frame.top;
            if (statusBarHeight == 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    // The field's value is the resource id, which getDimensionPixelSize converts
                    // to pixels.
                    int x = Integer.parseInt(field.get(o).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return statusBarHeight;
    }

    private static int getNavigationBarHeight(Activity activity) {
        int navigationBarHeight = 0;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean isShowing = false;
        // If the config_showNavigationBar resource is missing, isShowing stays false.
        if (id > 0) {
            isShowing = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The emulator property overrides the resource: "1" means hardware keys and no bar,
            // and "0" forces the bar. Any other value, or a reflection failure, keeps the
            // resource's answer.
            if ("1".equals(navBarOverride)) {
                isShowing = false;
            } else if ("0".equals(navBarOverride)) {
                isShowing = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height is returned only when the bar is judged to be showing; otherwise the result
        // is 0.
        if (id > 0 && isShowing) {
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }
}
