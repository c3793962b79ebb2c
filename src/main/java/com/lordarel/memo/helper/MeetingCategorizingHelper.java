/*
 * Sorts meetings into current, upcoming and previous lists by comparing each meeting's local time,
 * meeting status and attendee status against the device's present date and time.
 * categorizeMeetingList maps a type code to one of three filters. Each filter walks the input in
 * order and only reads it, collecting matches into a new list. A separate lookup finds one meeting
 * by id. The instance holds no state beyond its constant codes.
 */
package com.lordarel.memo.helper;

import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

public class MeetingCategorizingHelper {

    private String TAG = MeetingCategorizingHelper.class.getName();
    /**
     * These are the listType codes accepted by categorizeMeetingList; they work as case labels
     * because a final int field initialised with a constant is itself a compile-time constant.
     */
    public final int TYPE_CURRENT=0;
    public final int TYPE_UPCOMING=1;
    public final int TYPE_PREVIOUS=2;

    public ArrayList categorizeMeetingList(ArrayList<MeetingItems> meetingItemsArrayList, int listType)
    {

            // A listType other than 0, 1 or 2 matches no case, so null is returned rather than an
            // empty list.
            ArrayList<MeetingItems> meetingItemses=null;
            switch (listType)
            {
                case TYPE_CURRENT:
                    meetingItemses = getcurrentMeetings(meetingItemsArrayList);

                    break;

                case TYPE_UPCOMING:
                    meetingItemses = getUpcomingMeetings(meetingItemsArrayList);
                    break;

                case TYPE_PREVIOUS:
                    meetingItemses = getPreviousMeetings(meetingItemsArrayList);

                    break;
            }

        return meetingItemses;

    }

    /**
     * This function will return the List of current meetings presently in the device
     */


    public ArrayList getcurrentMeetings(ArrayList<MeetingItems> meetingItemsArrayList) {

        ArrayList<MeetingItems> currentMeetingList=new ArrayList<>();
        for(int i = 0; i<meetingItemsArrayList.size(); i++){

            MeetingItems meetingItems = meetingItemsArrayList.get(i);
            // The server time is converted to local time before it is split, so the date and time
            // parts compare against the device's own clock.
            String meetingTimeDate = TimeConversion.getlocalTime(meetingItems.getmTime());
            String meetingDate=TimeUtility.getDateFromTimeDate(meetingTimeDate);
            String meetingTime=TimeUtility.getTimeFromTimeDate(meetingTimeDate);
            // Only meetings dated today qualify; the date strings are compared ignoring case and
            // must share the format of getCurrentDateServerFormat.
            if(meetingDate.equalsIgnoreCase(TimeUtility.getCurrentDateServerFormat())) {
                 // A meeting counts as current when it is not MEETING_OVER and its time falls
                 // between the times returned for offsets -15 and 30; the status must be non-null,
                 // or equalsIgnoreCase throws.
                 if(!meetingItems.getmMeetingStatus().equalsIgnoreCase("MEETING_OVER") &&
                         TimeUtility.checkTimeBetweenTwoTime(TimeUtility.getParticularTime(-15),TimeUtility.getParticularTime(30),meetingTime)) {
                             currentMeetingList.add(meetingItems);
                 }
            }
        }

    return currentMeetingList;

    }


    /**
     * This function will return the List of upcoming meetings presently in the device: meetings whose
     * status is meetingActive or meetingStarted, not rejected by the attendee and within the date range
     */

    public ArrayList getUpcomingMeetings(ArrayList<MeetingItems> meetingItemsArrayList){

        ArrayList<MeetingItems> upcomingMeetings = new ArrayList<>();

        for (int i=0;i<meetingItemsArrayList.size();i++){

            MeetingItems meetingItems = meetingItemsArrayList.get(i);
            String meetingTimeDate = TimeConversion.getlocalTime(meetingItems.getmTime());
            String meetingStatus = meetingItems.getmMeetingStatus();

            // Both branches add the meeting in the same way: status MEETING_ACTIVE or
            // MEETING_STARTED, attendee status not RSVP_REJECTED, and the date inside
            // checkDateBetweenTwoDates. Any other status, such as MEETING_OVER, is left out.
            if ((meetingStatus.equalsIgnoreCase("MEETING_ACTIVE")) &&
                    !(meetingItems.getmAttendeeStatus().equalsIgnoreCase("RSVP_REJECTED"))
                    && (TimeUtility.checkDateBetweenTwoDates(meetingTimeDate))){

                            upcomingMeetings.add(meetingItems);
                        }
            else if ((meetingStatus.equalsIgnoreCase("MEETING_STARTED")) && !(meetingItems.getmAttendeeStatus().equalsIgnoreCase("RSVP_REJECTED"))
                    && (TimeUtility.checkDateBetweenTwoDates(meetingTimeDate)))
                    {

                        upcomingMeetings.add(meetingItems);

                     }

            }

        return upcomingMeetings;

    }

/**
 * A meeting is previous if any one test holds, so an active meeting in range whose attendee status
 * is RSVP_EXIT appears in both this list and the upcoming list.
 */
public ArrayList getPreviousMeetings(ArrayList<MeetingItems> meetingItemsArrayList) {

        ArrayList<MeetingItems> previousMeetings = new ArrayList<>();

        for(int i =0;i<meetingItemsArrayList.size();i++){

            MeetingItems meetingItems = meetingItemsArrayList.get(i);
            String meetingTimeDate = TimeConversion.getlocalTime(meetingItems.getmTime());
            String meetingStatus = meetingItems.getmMeetingStatus();
            String meetingAttendeeStatus = meetingItems.getmAttendeeStatus();

            // The RSVP_EXIT test uses equals, so it is case-sensitive, unlike the other status
            // checks.
            if (!TimeUtility.checkDateBetweenTwoDates(meetingTimeDate) || (meetingStatus.equalsIgnoreCase("MEETING_OVER"))
                    || (meetingAttendeeStatus.equals("RSVP_EXIT"))){

                    previousMeetings.add(meetingItems);

            }

        }


    return previousMeetings;
}


/**
 * Returns the first meeting whose id matches ignoring case, or null when the list is null or
 * nothing matches.
 */
public MeetingItems getCurrentMeetingDetails(ArrayList<MeetingItems> meetingItemsArrayList, String meetingId){

        MeetingItems returnmeetingItems=null;

        if (meetingItemsArrayList!=null) {

            for (int i = 0; i < meetingItemsArrayList.size(); i++) {

                MeetingItems meetingItems = meetingItemsArrayList.get(i);

                if (meetingItems.getmMeetingId().equalsIgnoreCase(meetingId)) {

                    returnmeetingItems = meetingItems;
                    break;
                }

            }
        }

    return returnmeetingItems;

}



}
