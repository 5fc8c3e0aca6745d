/*
 * Builds a relative label for a date by comparing its calendar year, month and day with now,
 * falling back to the full timestamp pattern; a null date yields an empty string.
 */
package com.talviren.pashanqu.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 提供关于日期时间方面的便捷方法
 *
 */
public class DateUtil {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * 根据给定的日期创建相对时间戳
     */
    public static String formatRelativeDate(Date date) {
        if (date == null) {
            return "";
        }
        String strDate;
        Calendar nowCalendar = Calendar.getInstance(Locale.CHINA);
        Calendar dateCalendar = Calendar.getInstance(Locale.CHINA);
        // 当前日期
        Date nowDate = new Date();
        // nowCalendar holds the current time and dateCalendar holds the given date.
        nowCalendar.setTime(nowDate);
        dateCalendar.setTime(date);

        // A different year always gives the full timestamp, even one minute across a year
        // boundary.
        if (nowCalendar.get(Calendar.YEAR) != dateCalendar.get(Calendar.YEAR)) {
            strDate = dateFormat.format(date);
        } else if (nowCalendar.get(Calendar.MONTH) != dateCalendar.get(Calendar.MONTH)) {
            // Across a month boundary days come from elapsed milliseconds: 20 minutes before the
            // month turns gives 0 days, so the minute label is used.
            long days = (nowDate.getTime() - date.getTime()) / (1000 * 60 * 60 * 24);
            if (days == 0) {
                long dateDifference = new Date().getTime() - date.getTime();
                if (dateDifference > 3600000) {
                    int hour = (int) (dateDifference / 3600000);
                    strDate = String.format(Locale.CHINA, "%d小时前", hour);
                } else if (dateDifference > 60000) {
                    int minute = (int) (dateDifference / 60000);
                    strDate = String.format(Locale.CHINA, "%d分钟前", minute);
                } else {
                    strDate = "刚刚";
                }
            } else if (days > 0 && days <= 30) {
                strDate = String.format(Locale.CHINA, "%d天前", days);
            } else {
                // Reached for more than 30 days, or for negative days from a future date.
                strDate = dateFormat.format(date);
            }
        } else if (nowCalendar.get(Calendar.DATE) != dateCalendar.get(Calendar.DATE)) {
            // Plain day-of-month difference: the 12th against the 15th gives 3, and 23:59
            // yesterday counts as 1.
            int days = nowCalendar.get(Calendar.DATE) - dateCalendar.get(Calendar.DATE);
            if (days == 1) {
                strDate = "昨天";
            } else {
                strDate = String.format(Locale.CHINA, "%d天前", days);
            }
        } else {
            // Same day: 7,500,000 ms truncates to 2 hours, 90,000 ms to 1 minute, and 60,000 ms or
            // less, or a future time, shows the just-now label.
            long dateDifference = new Date().getTime() - date.getTime();
            if (dateDifference > 3600000) {
                int hour = (int) (dateDifference / 3600000);
                strDate = String.format(Locale.CHINA, "%d小时前", hour);
            } else if (dateDifference > 60000) {
                int minute = (int) (dateDifference / 60000);
                strDate = String.format(Locale.CHINA, "%d分钟前", minute);
            } else {
                strDate = "刚刚";
            }
        }
        return strDate;
    }
}
