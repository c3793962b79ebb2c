package com.lordarel.memo.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
 * Conversions between the server's UTC time strings and the local times the screens show
 * */
public class TimeConversion {

    // the local form keeps the server's shape, so callers can cut yyyy-MM-dd at 0-10 and HH:mm:ss at 11-19
    private static final String LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String PREFIX_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /*
     * UTC server time (with or without milliseconds) to the device's zone; the inverse of TimeUtility.getGMTTime
     * */
    public static String getlocalTime(String utcTime) {
        if (utcTime == null || utcTime.length() < 19) {
            return utcTime;
        }
        SimpleDateFormat utc = new SimpleDateFormat(PREFIX_FORMAT, Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utc.parse(utcTime.substring(0, 19));
            return new SimpleDateFormat(LOCAL_FORMAT, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcTime;
        }
    }

    /*
     * e.g. "Wed, 12 Dec 2018 03:45 PM": a 7-character date label at 4-11 and the time of day from 17
     * */
    public static String getListDisplayTime(String localTime) {
        return format(localTime, "EEE, dd MMM yyyy hh:mm a");
    }

    /*
     * e.g. "03:45 pm", as the time pickers read it back
     * */
    public static String getTimeInAmPm(String localTime) {
        return format(localTime, "hh:mm a").toLowerCase(Locale.ENGLISH);
    }

    /*
     * e.g. "12 Dec 2018, 03:45 PM"
     * */
    public static String getDisplayTimeInAmPm(String localTime) {
        return format(localTime, "dd MMM yyyy, hh:mm a");
    }

    /*
     * "03:45 pm" (either case) to 24-hour "15:45"
     * */
    public static String getTimeInServerFormat(String displayTime) {
        return convert(displayTime, "hh:mm a", "HH:mm");
    }

    /*
     * The picker's unpadded "9:5:00" to "09:05 am"
     * */
    public static String getTimeAmPmFromSelectedTime(String selectedTime) {
        return convert(selectedTime, "H:m:ss", "hh:mm a").toLowerCase(Locale.ENGLISH);
    }

    /*
     * Now in UTC, in the server's format
     * */
    public static String getCurrentGMTTime() {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utc.format(new Date());
    }

    /*
     * The time left until a local date time, e.g. "3 days left", "5 hrs left", "Overdue"
     * */
    public static String timeRemaining(String localTime) {
        Date due = parseLocal(localTime);
        if (due == null) {
            return "";
        }
        long minutes = (due.getTime() - System.currentTimeMillis()) / 60000;
        if (minutes < 0) {
            return "Overdue";
        } else if (minutes >= 24 * 60) {
            return minutes / (24 * 60) + " days left";
        } else if (minutes >= 60) {
            return minutes / 60 + " hrs left";
        }
        return minutes + " mins left";
    }

    private static Date parseLocal(String localTime) {
        if (localTime == null || localTime.length() < 19) {
            return null;
        }
        try {
            return new SimpleDateFormat(PREFIX_FORMAT, Locale.ENGLISH).parse(localTime.substring(0, 19));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String format(String localTime, String pattern) {
        Date date = parseLocal(localTime);
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static String convert(String time, String from, String to) {
        try {
            Date date = new SimpleDateFormat(from, Locale.ENGLISH).parse(time);
            return new SimpleDateFormat(to, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
    }
}
