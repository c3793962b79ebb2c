/*
 * Orders inbox items so the latest inbox time comes first, parsing each time string with the
 * pattern yyyy-MM-dd'T'HH:mm:ss in the default locale.
 */
package com.lordarel.memo.sorter;

import com.lordarel.memo.getters.InboxItems;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class InboxSorter implements Comparator<InboxItems> {


    @Override
    public int compare(InboxItems lhs, InboxItems rhs) {


        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df.parse(lhs.getInboxTime());
            date2 = df.parse(rhs.getInboxTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Comparing date2 to date1 reverses natural order, so newer items sort first.
        return date2.compareTo(date1);


    }
}
