package com.talviren.httplib.http.config;

/**
 * With debug on, every request and its reply are logged.
 */
public final class HttpConfig {
    private static boolean debug;

    public static void setDebug(boolean debug) {
        HttpConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
