package com.lannero.music.helper;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class PlayerHelper {

    /**
     * One shared formatter; SimpleDateFormat is not thread-safe, so concurrent calls can garble
     * output.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
    // 8 hours in ms, offsets the formatter's UTC+8 time zone, whatever the device's zone is
    private static final long baseSecond=28800000;

    static {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
    }

    /**
     * Example: 65000 ms minus the offset formats as "01:05"; lengths of an hour or more wrap,
     * since only minutes and seconds are shown.
     */
    public static String getTimeFromMillionSecond(long time) {
        return simpleDateFormat.format(time-baseSecond);
    }

    /**
     * Inverse of the method above; "01:05" parses to 65000.
     */
    public static long getMillionSecondFromTime(String time) throws ParseException {
        return simpleDateFormat.parse(time).getTime()+baseSecond;
    }
}
