/*
 * Shows toasts through one shared Toast instance: each call starts a thread that posts to the main
 * looper, where under a lock the existing toast gets the new text and duration or, on first use,
 * is created from the caller's context.
 */
package com.talviren.pashanqu.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具
 *
 */
public class ToastUtil {
    /**
     * Bound to the main looper, so every show runs on the UI thread whichever thread called.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Toast toast = null;
    private static Toast lastToast = null;
    private static Object lock = new Object();

    /**
     * Only the two-argument overloads drop a null context; the three-argument ones go ahead with
     * it.
     */
    public static void showToast(final Context context, final int resId) {
        if (context != null) {
            showToast(context, resId, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(final Context context, final int resId, final int duration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            // Once a toast exists, later calls reuse it and ignore their own
                            // context; showing it again replaces the text on screen.
                            if (toast != null) {
                                toast.setText(resId);
                                toast.setDuration(duration);
                            } else {
                                toast = Toast.makeText(context, resId, duration);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }

    public static void showToast(final Context context, final String text) {
        if (context != null) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same flow as the resource-id version, with a string in place of the resource.
     */
    public static void showToast(final Context context, final String text, final int duration) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(text);
                                toast.setDuration(duration);
                            } else {
                                toast = Toast.makeText(context, text, duration);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
