/*
 * Formats Date values in the device's default time zone with US-locale digits. It creates a new
 * SimpleDateFormat on every call, so no formatter is shared between threads.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *  日付用ユーティリティ
 */
public abstract class DateUtils {

    private final static Logger logger   = LoggerFactory.getLogger(DateUtils.class);

    public static String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd, HH:mm:ss", Locale.US);
        return sdf.format(date);
    }

    public static String formatIso8601(Date date){
        SimpleDateFormat dateSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat zoneSdf = new SimpleDateFormat("Z", Locale.US);
        String datePart = dateSdf.format(date);
        String zonePart = zoneSdf.format(date);
        // The "Z" pattern gives an offset such as "+0900". UTC becomes "Z"; any other offset gets
        // a colon after the hour, so the result ends in "+09:00".
        if("+0000".equals(zonePart)){
            zonePart = "Z";
        }else{
            zonePart = zonePart.substring(0,3)+":"+zonePart.substring(3, zonePart.length());
        }
        return datePart + zonePart;
    }

    // 今日の日付を返す
    public static String formatToday() {
        Date date = new Date();
        // Uses the current moment and the default time zone, so the result can differ from the UTC
        // date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sdf.format(date);
    }
}
