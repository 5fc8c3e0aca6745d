/*
 * Static helpers that turn a count of seconds into an hours, minutes and seconds string, and
 * format millisecond or Date values with SimpleDateFormat patterns in the default locale.
 */
package com.talviren.pashanqu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
    /**
     * Each unit is padded to two digits and dropped when it is zero. For example, 3725 gives 1
     * hour, 125 s left gives 2 minutes, and 3725 % 60 gives 5, so the result is "01小时02分05秒"; 0
     * gives an empty string.
     */
    public static String formatDuration(long durationSecond) {
        long hour = durationSecond / 60 / 60;
        long minute = durationSecond - hour * 60 * 60 > 0 ? (durationSecond - hour * 60 * 60) / 60 : 0;
        long second = durationSecond >= 60 ? durationSecond % 60 : durationSecond;
        return (hour == 0 ? "" : ((hour < 10 ? ("0" + hour) : (hour)) + "小时"))
                + (minute == 0 ? "" : ((minute < 10 ? ("0" + minute) : (minute)) + "分"))
                + (second == 0 ? "" : ((second < 10 ? ("0" + second) : (second)) + "秒"));
    }

    public static String formatMillis(long time, String format) {
        return new SimpleDateFormat(format).format(time);
    }

    public static String formatDateMinute(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }
}
