package com.lordarel.memo.interfaces;

/*

    Descrition : This is the meeting interface which, implements interfaces that is
    then implemented by the meeting listing or the fragments containing a list of the specific
    meeting (inbox,old, send)
 */
public class MeetingInterface {

    //interface for updating UI when the meeting list comes from the sever
    public static MeetingListInterface meetingListInterface;
    /**
     * All four listeners here are static and start as null; registering through any instance
     * replaces the one held for every instance.
     */
    public  static MeetingListPreviousInterface meetingListPreviousInterface;
    public static PushRefreshInterface pushRefreshInterface;

    public interface MeetingListInterface{
        void meetingListUpdated();

    }
    public interface MeetingListPreviousInterface{
            void meetingListPreviousUpdated();
    }
    public void setOnMeetingListUpdatedListener(MeetingListInterface listInterface){
        // Writing a static field through "this" still sets the shared field, not a per-instance
        // copy.
        this.meetingListInterface = listInterface;
    }
    public void setOnPreviousListUpdated(MeetingListPreviousInterface previousListUpdated){
        this.meetingListPreviousInterface = previousListUpdated;}

    //interface of the inbox Updated
    public static InboxListInterface inboxListInterface;

    public interface InboxListInterface{
        void inboxListUpdated(boolean update);

        }
    public void setOnInboxListUpdatedListener(InboxListInterface inboxListUpdatedListener){
        this.inboxListInterface = inboxListUpdatedListener;
    }

    //interface after joining refresh list from the server
    public static RefreshListInterface listRefreshInterface;

    /**
     * The int passed to refreshMeetingList is left to the implementer to interpret.
     */
    public interface RefreshListInterface{
        void refreshMeetingList(int type);
    }

    public void setRefreshList(RefreshListInterface refreshList){
        this.listRefreshInterface = refreshList;
    }

    /*
    Description : Interface to refresh the meeting list from offline notification
     */
    public interface PushRefreshInterface{
        void onOfflineRefreshed();
    }
    /**
     * This overwrites the single shared offline-refresh listener.
     */
    public void setOfflineListUpdate(PushRefreshInterface pushRefreshInterface1){
        this.pushRefreshInterface = pushRefreshInterface1;
    }

}
