/*
 * Holds shared Locale.CHINA date formats and converts the on-screen weekday form, yyyy/MM/dd plus
 * weekday name, into the yyyy-MM-dd form that report requests send.
 */
package com.pelrolio.smart_bed.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static final SimpleDateFormat weekdayFormat =
            new SimpleDateFormat("yyyy/MM/dd EEEE", Locale.CHINA);

    private static final Date date = new Date();
    private static final SimpleDateFormat logFileFormat =
            new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);

    /**
     * 整理成标准时间
     */
    public static String normalizeDate(String time) {
        try {
            // Text must be in weekdayFormat form. A ParseException or a null parse result makes
            // the method return null instead of throwing.
            Date date = weekdayFormat.parse(time);
            if (date == null) {
                return null;
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            return dateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
