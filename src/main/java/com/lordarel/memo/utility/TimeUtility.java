package com.lordarel.memo.utility;

import android.util.Log;

import com.lordarel.memo.constants.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/*
* TimeUtility utility is used in getting the time from the system and generating the time according to the requirements
* */
public class TimeUtility {

    static String TAG = TimeUtility.class.getName();

    /*
    * Static method to used get current date
    * */
    public static String getCurrentDate() {
        // Month is spelled out in the device locale's language, so this string is for display and
        // differs between devices.
        String currentDateFormat = "MMMM dd yyyy";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(currentDateFormat, Locale.getDefault());
        return df.format(calendar.getTime());
    }

    /*
    * Static method to used get current time
    * */
    public static String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // hh is the 12-hour clock (01 to 12), and the a marker tells morning from evening; the
        // marker's text follows the device locale.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        return df.format(calendar.getTime());
    }

    /*
    * Static method to used get current time in hh:mm format
    * */
    public static String getFileUploadTime() {
        Calendar calendar = Calendar.getInstance();
        // 12-hour clock with no AM/PM marker, so a morning time and the matching evening time give
        // the same string.
        SimpleDateFormat df = new SimpleDateFormat("hh:mm", Locale.getDefault());
        return df.format(calendar.getTime());
    }


    /*
    * Static function to get the current date from system ion YYYY-MM-DD fromate
    * */
    public static String getCurrentDateServerFormat() {
        String currentDateServerFormat = "yyyy-MM-dd";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat serverdf = new SimpleDateFormat(currentDateServerFormat);
        return serverdf.format(calendar.getTime());
    }

    /*
    * Static function to get the start of the current day as a UTC date time string
    * */
    public static String getCurrentDateTimeServerFormat() {
        // The milliseconds and the Z are quoted literals, so every result ends in .000Z whatever
        // the real milliseconds are.
        String currentDateServerFormat = "yyyy-MM-dd'T'HH:mm:ss.'000Z'";
        Calendar calendar = Calendar.getInstance();
        // These set local midnight of today. Milliseconds are not cleared, but the pattern prints
        // 000 anyway.
        calendar.set(Calendar.HOUR,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.HOUR_OF_DAY,0);
        SimpleDateFormat serverdf = new SimpleDateFormat(currentDateServerFormat);
        // Local midnight is printed in UTC, so in a UTC+05:30 zone the result reads 18:30:00 on
        // the previous day.
        serverdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return serverdf.format(calendar.getTime());
    }

    /*
    * Static function used for getting the yesterday Date
    * */
    public static String getYesterdayDateString() {
        String dateFormatString = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year ends, so the first of a month gives the last
        // day of the month before.
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    /*
* Static function used for getting the tomorrow Date
* */
    public static String getTommorowsDateString() {
        String dateFormatString = "yyyy-MM-dd";
        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, +1);
        return dateFormat.format(cal.getTime());
    }

    /*
    * Static function used for getting the date from the time and date
    * */
    public static String getDateFromTimeDate(String mTimeDate) {
        // Expects a yyyy-MM-dd prefix. Input shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        return mTimeDate.substring(0, 10);
    }

    /*
    * Static function used for getting the time from the time and date
    * */
    public static String getTimeFromTimeDate(String mTimeDate) {
        // Characters 11 to 18 follow the T separator, so ...T14:30:00Z gives 14:30:00. Input needs
        // at least 19 characters.
        return mTimeDate.substring(11, 19);
    }

    /*
    * Static function to reformat a date time string in GMT
    * */
    public static String getGMTTime(String date_time) {
        // The Z is a quoted literal, so parsing happens in the device zone, not in UTC.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        Date curDate = null;
        try {
            curDate = format1.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("HH:mm:ss dd-MMM-yyyy", Locale.getDefault());
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        // This must come after the parse. The same pattern then prints in GMT, so on a UTC+2
        // device T10:00:00Z comes back as T08:00:00Z.
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateTime = format1.format(curDate);
        if (Constants.debugStatus) {}
        return dateTime;
    }


    /*method to get the particular time of today*/
    public static String getParticularTime(int timeInterval) {
        Calendar calendar = Calendar.getInstance();
        // A negative interval goes back in time. Crossing midnight is not visible, because only
        // the time of day is printed.
        calendar.add(Calendar.MINUTE, timeInterval);
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return df.format(calendar.getTime());
    }

    /*method to get the meeting end time by adding the interval in hours*/
    public static String getMeetingEndTime(String date_time,int interval) {
        // Parsing and formatting use the same zone, so the result is the input plus interval hours
        // in the same pattern.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        Date meetingDate = null;
        try {
            meetingDate = format1.parse(date_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(meetingDate);
        cal.add(Calendar.HOUR,interval);
        return format1.format(cal.getTime());
    }


    /*method to check the between of the two times*/
    public static boolean checkTimeBetweenTwoTime(String previousTime,String futureTime,String meetingTime) {
        boolean valid = false;
        try
            {
                // All three times get the same one-day shift, so only the time of day is compared.
                Date time1 = new SimpleDateFormat("HH:mm:ss").parse(previousTime);
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1);
                calendar1.add(Calendar.DATE, 1);

                Date time2 = new SimpleDateFormat("HH:mm:ss").parse(futureTime);
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(time2);
                calendar2.add(Calendar.DATE, 1);


                Date d = new SimpleDateFormat("HH:mm:ss").parse(meetingTime);
                Calendar calendar3 = Calendar.getInstance();
                calendar3.setTime(d);
                calendar3.add(Calendar.DATE, 1);

                Date x = calendar3.getTime();

            Log.e(TAG,x+" pre "+calendar1.getTime()+" aftr "+calendar2.getTime());
                // Both bounds are exclusive, so a time equal to either bound is false. A window
                // where previousTime is later than futureTime is never true.
                if (x.after(calendar1.getTime()) && x.before(calendar2.getTime())) {
                    valid = true;
                }
            } catch (ParseException e) {
            // Any unparseable input ends here and the method returns false.
            e.printStackTrace();
        }
        return valid;
    }

    /*method to check whether the meeting date is after yesterday*/
    public static boolean checkDateBetweenTwoDates(String meetingTime) {
        String dateFormat = "yyyy-MM-dd";
        boolean valid = false;
        try
            {
                Date time1 = new SimpleDateFormat(dateFormat).parse(getYesterdayDateString());
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(time1);
            Date d = new SimpleDateFormat(dateFormat).parse(meetingTime);
            Calendar calendar3 = Calendar.getInstance();
            calendar3.setTime(d);
            Date meetingDate = calendar3.getTime();
            Date yesterdayDate = calendar1.getTime();
                // after() is strict against yesterday's local midnight, so only today or a later
                // date passes. An unparseable date gives false.
                if (meetingDate.after(yesterdayDate)) {
                    valid = true;
                }
            } catch (ParseException e) {
            e.printStackTrace();
        }
        return valid;
    }


    /*method to get a display label for the date compared with the current date*/
    public static String checkDateWithCurrent(String date_time) {
        String dateString = null;
        String date = getDateFromTimeDate(date_time);
        // Only the first 10 characters of date_time are compared, against local today, yesterday
        // and tomorrow.
        if (date.equalsIgnoreCase(getCurrentDateServerFormat())) {
            dateString = "TODAY";
        } else if (date.equalsIgnoreCase(getYesterdayDateString())) {
            dateString = "YDAY";
        } else if (date.equals(getTommorowsDateString())) {
            dateString = "TMRW";
        } else {
            dateString = TimeConversion.getListDisplayTime(date_time).substring(4,11);
        }
        return dateString;
    }

}
