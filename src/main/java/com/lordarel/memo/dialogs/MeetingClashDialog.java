/*
 * Shows a dialog that lists the attendees passed in and reports the user's choice back through
 * ClashDialogInterface. A tap on a list row sends that row's attendee email to listClick. The time
 * button calls timeButtonClick, and the cancel button only closes the dialog. Each of these paths
 * cancels the dialog after its callback. The theme is picked from the stored preference before the
 * content view is set, and the adapter is attached just before the dialog is shown.
 */
package com.lordarel.memo.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lordarel.memo.R;
import com.lordarel.memo.adapter.AttendiesDialogAdapter;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

public class MeetingClashDialog {

    private String TAG = MeetingClashDialog.class.getName();

    /**
     * Callbacks the caller supplies; each one runs on a click before the dialog is cancelled.
     */
    public interface ClashDialogInterface {
        public void listClick(String attendeEmail);
        public void timeButtonClick();
    }

    public void showClashMessageDialog (final Context mContext, final ArrayList<MeetingAttendiesItem> attendiesList, final ClashDialogInterface clashDialogInterface) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent because the Dialog becomes the view's parent in
        // setContentView.
        View promptsView = layoutInflater.inflate(R.layout.dialog_box_meetingclash, null);

        Dialog alertDialogBuilder;
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);

        // A stored theme of 0 selects the light style; any other value selects the dark style.
        if(sharedPreferenceUtility.getTheme() == 0){

            alertDialogBuilder = new Dialog(mContext, R.style.LightAppTheme);
        }

        else {

            alertDialogBuilder = new Dialog(mContext, R.style.DarkAppTheme);
        }

        alertDialogBuilder.setContentView(promptsView);

        ListView recyclerView = (ListView) promptsView.findViewById(R.id.recyclerview_employees);

        // Final alias of the dialog so the anonymous listeners below can cancel it.
        final Dialog dialog = alertDialogBuilder;

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

                // The position indexes attendiesList directly, which matches the rows because the
                // adapter below is built from this same list.
                clashDialogInterface.listClick(attendiesList.get(position).getmAttendeeEmail());
                dialog.cancel();
            }
        });

        Button button_time = (Button) promptsView.findViewById(R.id.button10);
        Button button_cancel =(Button)promptsView.findViewById(R.id.button9);

        button_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clashDialogInterface.timeButtonClick();
                dialog.cancel();
            }
        });

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.cancel();
            }
        });

        // Attached after the listeners are wired, so the first row drawn is already clickable.
        AttendiesDialogAdapter attendiesDialogAdapter = new AttendiesDialogAdapter(mContext, attendiesList);
        recyclerView.setAdapter(attendiesDialogAdapter);

        dialog.show();
    }
}
