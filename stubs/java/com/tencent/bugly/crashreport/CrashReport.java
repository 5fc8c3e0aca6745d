package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Bugly's crash reporting service: it reports nothing. The served AAR runs under
 * Robolectric but replaces the default uncaught-exception handler (ending the JVM on any
 * background exception) and would send reports to its own servers, which can't be reached here.
 */
public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
