/*
 * Static tuning values for intervals, averages, path factors and screen size, read across the app.
 * None of the fields is final, so any code may change them at runtime; the screen size starts at
 * 0.
 */
package com.talviren.pashanqu.base;

public final class UiConstants {
    public static int intervalPoint = 3;

    public static int intervalAltitude = 20;
    public static int intervalLengthBig = 50;
    public static int intervalLengthMin = 1;

    public static int intervalTrajectory = 300;
    public static int averageVelocity = 30;
    public static int averageAltitude = 20;
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static double pathParam = 1.2;
    public static double breakPointParam = 1.5;

    // 同一起点重复记录的替换时限（秒），与登顶的“3小时内”一致
    public static int REPEAT_RECORD_TIMEOUT = 3 * 60 * 60;
}
