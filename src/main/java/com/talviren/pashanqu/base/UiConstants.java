package com.talviren.pashanqu.base;

/**
 * These are mutable statics rather than constants; a runtime change is seen by every reader.
 */
public final class UiConstants {
    public static int retryCount = 3;

    public static int pageSize = 20;
    public static int maxPageSize = 50;
    public static int minPageSize = 1;

    public static int requestTimeout = 300;
    public static int itemSpacing = 30;
    public static int itemHeight = 20;
    public static int defaultIndex = 0;
    public static int initialOffset = 0;

    public static double scaleFactorSmall = 1.2;
    public static double scaleFactorLarge = 1.5;

    // 同一起点重复记录的替换时限（秒），与登顶的“3小时内”一致
    public static int REPEAT_RECORD_TIMEOUT = 3 * 60 * 60;
}
