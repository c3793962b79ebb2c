package com.lordarel.memo.getters;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is responsible for handling meeting Attendees
 * It initiates the Attendee items wit params
 */
public class MeetingAttendiesItem implements Parcelable {
    private String mMeetingId;
    private String mUserId;
    private String mAttendeeStatus;
    private String mAttendeeName;
    private String mAttendeeEmail;
    private String mRole;

    /**
     * Android looks up this public static field by the name CREATOR to rebuild items from a
     * parcel, so it must keep that name.
     */
    public static final Creator<MeetingAttendiesItem> CREATOR = new Creator<MeetingAttendiesItem>() {
        @Override
        public MeetingAttendiesItem createFromParcel(Parcel in) {
            return new MeetingAttendiesItem(in);
        }

        @Override
        public MeetingAttendiesItem[] newArray(int size) {
            return new MeetingAttendiesItem[size];
        }
    };

    public String getmMeetingId() {
        return mMeetingId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmAttendeeStatus() {
        return mAttendeeStatus;
    }

    public String getmAttendeeName() {
        return mAttendeeName;
    }

    public String getmAttendeeEmail() {
        return mAttendeeEmail;
    }

    public String getmRole() {
        return mRole;
    }


    /**
     * This is a builder class for initializing the Attendee items
     */
    public static class MeetingAttendiesBuilder {

        private String mMeetingId;
        private String mUserId;
        private String mAttendeeStatus;
        private String mAttendeeName;
        private String mAttendeeEmail;
        private String mRole;

        /**
         * This method initiates the userId and attendee status
         * @param userId is the String for user id
         * @param attendeeStatus is the String for Attendee status
         */
        public MeetingAttendiesBuilder(String userId, String attendeeStatus) {
            // User id and status are required. Meeting id, name, email and role stay null unless
            // the chained methods set them.
            this.mUserId = userId;
            this.mAttendeeStatus = attendeeStatus;
        }

        /**
         *  This method initiates the meeting id
         * @param meetingId is the String for meeting id
         * @return this builder
         */
        public MeetingAttendiesBuilder mMeetingId(String meetingId) {
            this.mMeetingId = meetingId;
            return this;
        }

        /**
         * This method initiates the Attendee details
         * @param name is the String for Attendee name
         * @param email is the String for Attendee email
         * @return this builder
         */
        public MeetingAttendiesBuilder attendeeDetail(String name, String email) {
            this.mAttendeeName = name;
            this.mAttendeeEmail = email;
            return this;
        }

        /**
         * This method initiates the Attendee role
         * @param role is the String for Attendee role
         * @return this builder
         */
        public MeetingAttendiesBuilder mRole(String role) {
            this.mRole = role;
            return this;
        }

        /**
         * This method is responsible for building the Attendee item
         * @return MeetingAttendiesItem
         */
        public MeetingAttendiesItem build() {
            return new MeetingAttendiesItem(this);
        }

    }

    /**
     * This is the constructor of this calss to initiates the values
     *
     * @param meetingAttendiesBuilder
     */
    public MeetingAttendiesItem(MeetingAttendiesBuilder meetingAttendiesBuilder) {
        // Copies the builder's current values. Later builder changes do not affect this item.
        this.mUserId = meetingAttendiesBuilder.mUserId;
        this.mAttendeeStatus = meetingAttendiesBuilder.mAttendeeStatus;
        this.mAttendeeName = meetingAttendiesBuilder.mAttendeeName;
        this.mAttendeeEmail = meetingAttendiesBuilder.mAttendeeEmail;
        this.mRole = meetingAttendiesBuilder.mRole;
        this.mMeetingId = meetingAttendiesBuilder.mMeetingId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. Changing one order without the
     * other shifts every value into the wrong field.
     */
    protected MeetingAttendiesItem(Parcel in) {
        mMeetingId = in.readString();
        mUserId = in.readString();
        mAttendeeStatus = in.readString();
        mAttendeeName = in.readString();
        mAttendeeEmail = in.readString();
        mRole = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must stay exactly as the Parcel constructor reads it.
        parcel.writeString(mMeetingId);
        parcel.writeString(mUserId);
        parcel.writeString(mAttendeeStatus);
        parcel.writeString(mAttendeeName);
        parcel.writeString(mAttendeeEmail);
        parcel.writeString(mRole);
    }
}
