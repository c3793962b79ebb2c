/*
 * Carries one meeting's details as strings plus two string lists of invitees and invitee ids, and
 * lets the whole object travel between Android components as a Parcelable. Instances come from the
 * empty constructor, the fourteen-argument constructor or CREATOR, which rebuilds them through the
 * protected Parcel constructor. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. getMissedMeetingStatus combines the stored time and status to produce
 * a display label.
 */
package com.lordarel.memo.getters;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lordarel.memo.R;
import com.lordarel.memo.utility.TimeConversion;
import com.lordarel.memo.utility.TimeUtility;

import java.util.ArrayList;

/**
 * This class is the holder class for the meeting information keys
 * It is responsible for storing and processing the meetings data
 */
public class MeetingItems implements Parcelable {
    /**
     * Fields are public, so callers can read or change them directly without the getters and
     * setters below.
     */
    public String mTitle;
    public String mTime;
    public String mPlace;
    public String mAgendas;
    public String mMeetingId;
    /**
     * Neither constructor that takes values sets the two lists; they stay null until the setters
     * assign them or a parcel supplies them.
     */
    public ArrayList<String> mMeetingInvitees;
    public ArrayList<String> mMeetingInviteesId;
    public String mOwnerId;
    public String mAttendeeStatus;
    public String mMeetingStatus;
    public String mAttendeeRole;
    public String mComment;
    public String mDuration;
    public String mMemo;
    public String mStartedTime;
    public String mEndTime;
    public String mCreatedTime;


    public MeetingItems() {
    }

    /**
     * Sets every field except the two invitee lists and mComment, which remain null.
     */
    public MeetingItems(String meetingId, String title, String agendas, String time, String place, String ownerId,
                        String meetingStatus, String duration, String memo, String startedTime, String endTime,
                        String mCreatedTime, String attendeeStatus, String attendeeRole) {
        mMeetingId = meetingId;
        mTitle = title;
        mAgendas = agendas;
        mTime = time;
        mPlace = place;
        mOwnerId = ownerId;
        mMeetingStatus = meetingStatus;
        mDuration = duration;
        mMemo = memo;
        mStartedTime = startedTime;
        mEndTime = endTime;
        // The parameter shares the field's name, so this. is required; without it the assignment
        // would only overwrite the parameter.
        this.mCreatedTime = mCreatedTime;
        mAttendeeStatus = attendeeStatus;
        mAttendeeRole = attendeeRole;
    }

    /*
    Getter and setter methods for meeting data
     */
    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String time) {
        mTime = time;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String duration) {
        mDuration = duration;
    }


    public String getmPlace() {
        return mPlace;
    }

    public void setmPlace(String place) {
        mPlace = place;
    }

    public String getmAgendas() {
        return mAgendas;
    }

    public void setmAgendas(String agendas) {
        mAgendas = agendas;
    }

    public String getmMeetingId() {
        return mMeetingId;
    }

    public void setmMeetingId(String meetingId) {
        mMeetingId = meetingId;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getmMeetingInvitees() {
        return mMeetingInvitees;
    }

    public void setmMeetingInvitees(ArrayList<String> meetingInvitees) {
        mMeetingInvitees = meetingInvitees;
    }

    public ArrayList<String> getmMeetingInviteesId() {
        return mMeetingInviteesId;
    }

    public void setmMeetingInviteesId(ArrayList<String> meetingInviteesId) {
        mMeetingInviteesId = meetingInviteesId;
    }

    public String getmOwnerId() {
        return mOwnerId;
    }

    public void setmOwnerId(String ownerId) {
        mOwnerId = ownerId;
    }

    public String getmAttendeeStatus() {
        return mAttendeeStatus;
    }

    public void setmAttendeeStatus(String attendeeStatus) {
        mAttendeeStatus = attendeeStatus;
    }

    public String getmMeetingStatus() {
        return mMeetingStatus;
    }

    public void setmMeetingStatus(String meetingStatus) {
        mMeetingStatus = meetingStatus;
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String comment) {
        mComment = comment;
    }

    public String getmMemo() {
        return mMemo;
    }

    public String getmAttendeeRole() {
        return mAttendeeRole;
    }

    public void setmMemo(String memo) {
        mMemo = memo;
    }


    /**
     * This is the parcel meeting items constructor
     * @param in
     */
    protected MeetingItems(Parcel in) {
        // Reads must follow writeToParcel's order field for field; mAttendeeRole comes before
        // mMeetingStatus on both sides, and swapping either side would put each value in the
        // other's field.
        mTitle = in.readString();
        mTime = in.readString();
        mPlace = in.readString();
        mAgendas = in.readString();
        mMeetingId = in.readString();
        // createStringArrayList returns null when the writer recorded a null list, so a null list
        // survives the round trip as null.
        mMeetingInvitees = in.createStringArrayList();
        mMeetingInviteesId = in.createStringArrayList();
        mOwnerId = in.readString();
        mAttendeeStatus = in.readString();
        mAttendeeRole = in.readString();
        mMeetingStatus = in.readString();
        mComment = in.readString();
        mDuration = in.readString();
    }

    /**
     * This is the writeToParcel method
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mTime);
        dest.writeString(mPlace);
        dest.writeString(mAgendas);
        dest.writeString(mMeetingId);
        dest.writeStringList(mMeetingInvitees);
        dest.writeStringList(mMeetingInviteesId);
        dest.writeString(mOwnerId);
        dest.writeString(mAttendeeStatus);
        dest.writeString(mAttendeeRole);
        dest.writeString(mMeetingStatus);
        dest.writeString(mComment);
        // mMemo, mStartedTime, mEndTime and mCreatedTime are not written, so an object rebuilt
        // from this parcel has them null.
        dest.writeString(mDuration);

    }

    /**
     * Creator that rebuilds meeting items from a parcel
     */
    public static final Creator<MeetingItems> CREATOR = new Creator<MeetingItems>() {
        @Override
        public MeetingItems createFromParcel(Parcel in) {
            return new MeetingItems(in);
        }

        @Override
        public MeetingItems[] newArray(int size) {
            // The new array holds only null entries.
            return new MeetingItems[size];
        }
    };

    /**
     * This method is the default content describe
     * @return 0 by default
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This method indicates whether the meeting is missed
     * return a string which indicates to show missed or not
     */
    public String getMissedMeetingStatus(Context mContext) {
        // Defaults to an empty string, which is returned whenever the meeting is not judged
        // missed.
        String missedStatus = "";
        String convertedTime = TimeConversion.getlocalTime(getmTime());

        // The status checks run only when the date check returns false, and there mMeetingStatus
        // must be non-null since equalsIgnoreCase is called on it. For example, status
        // "meeting_started" matches ignoring case, so the result stays empty; any other status
        // with a false date check gives the missed label.
        if (!TimeUtility.checkDateBetweenTwoDates(convertedTime) &&
                !getmMeetingStatus().equalsIgnoreCase("MEETING_OVER") &&
                !getmMeetingStatus().equalsIgnoreCase("MEETING_STARTED")) {
            missedStatus = mContext.getString(R.string.meeting_list_missed);
        }
        return missedStatus;
    }
}
