/*
 * Orders meeting items by their time strings, parsed with the pattern yyyy-MM-dd'T'HH:mm:ss in the
 * default locale, and the mode set at construction decides the order. Mode 0 puts the latest time
 * first. Any other mode ranks started meetings ahead and then puts the earliest time first.
 */
package com.lordarel.memo.sorter;

import com.lordarel.memo.getters.MeetingItems;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ArraySorter implements Comparator<MeetingItems> {

    /**
     * Sort mode: 0 gives newest first; any other value gives started meetings first, then oldest
     * first.
     */
    int type;

    public ArraySorter(int type){
        this.type = type;
    }

    @Override
    public int compare(MeetingItems lhs, MeetingItems rhs) {


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df.parse(lhs.getmTime());
            date2 = df.parse(rhs.getmTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(type == 0){
            // Comparing date2 to date1 reverses natural order, so a 10:00 item sorts ahead of a
            // 09:00 item.
            return date2.compareTo(date1);
        } else {
            // For a non-zero type, started meetings come before all others, before dates are
            // checked.
            boolean lhsStarted = lhs.getmMeetingStatus().equals("MEETING_STARTED");
            boolean rhsStarted = rhs.getmMeetingStatus().equals("MEETING_STARTED");
            if (lhsStarted != rhsStarted){
                return rhsStarted ? 1 : -1;
            }
            return date1.compareTo(date2);
        }

    }
}
