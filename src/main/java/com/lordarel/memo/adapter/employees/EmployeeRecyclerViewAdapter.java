/*
 * Lists meeting attendees by name and email and lets the user select them, with selection state
 * kept by SelectableAdapter and shown through an overlay view. While binding, a row is shown as
 * selected and disabled when its email matches a default attendee, when it is the signed-in user's
 * own email (found through SharedPreferenceUtility's user id and UserDb), or when its name is
 * "guest" in any letter case. The item list and default attendees are static, so every instance
 * shares them and the constructor or updateList replaces them for all. ViewHolder forwards clicks
 * and long clicks by position to the ClickListener given to the constructor.
 */
package com.lordarel.memo.adapter.employees;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.MeetingAttendiesItem;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;
import java.util.List;

public class EmployeeRecyclerViewAdapter extends SelectableAdapter<EmployeeRecyclerViewAdapter.ViewHolder> {
    private static String TAG = EmployeeRecyclerViewAdapter.class.getName();
    private ViewHolder.ClickListener clickListener;

    private Context mContext;
    /**
     * Static and shared by all instances, so the static getItem can read it with no adapter at
     * hand.
     */
    public static List<MeetingAttendiesItem> items;
    /**
     * May be null, in which case no row is locked as a default attendee.
     */
    public static ArrayList<MeetingAttendiesItem> defaultAttendies;

    /**
     * Removing first and then notifying at the same position lets the RecyclerView animate just
     * that row instead of reloading everything.
     */
    public void removeItem(int position) {
        items.remove(position);
        // Notify the adapter, that the data has changed so it can
        // update the RecyclerView to display the data.
        notifyItemRemoved(position);
    }

    /**
     * Each removal shifts the later items left, so removing at positionStart repeatedly clears a
     * contiguous run; for example start 2 and count 3 removes the items first at indexes 2, 3 and
     * 4.
     */
    private void removeRange(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; ++i) {
            items.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    public EmployeeRecyclerViewAdapter(Context mContext, ViewHolder.ClickListener clickListener, ArrayList<MeetingAttendiesItem> personArrayList, ArrayList<MeetingAttendiesItem> defaultAttendies) {
        this.clickListener = clickListener;
        this.items = personArrayList;
        this.defaultAttendies = defaultAttendies;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false applies the parent's layout parameters
        // without adding the view, which the RecyclerView does itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_employee, parent, false);
        return new ViewHolder(v, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MeetingAttendiesItem item = items.get(position);
        holder.title.setText(item.getmAttendeeName());
        holder.subtitle.setText(item.getmAttendeeEmail());
        // The overlay first mirrors the selection state; the checks below may force it visible
        // even for an unselected row.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        // A recycled row may have been locked; the checks below lock it again where they apply.
        holder.itemview.setEnabled(true);
        holder.mCardView.setEnabled(true);

        //disable users who are already default attendees
        if (defaultAttendies != null) {
            // Attendees are matched by email, not by name; a match leaves the row showing as
            // selected, and a disabled row does not fire its click listener, so it cannot be
            // toggled.
            for (int i = 0; i < defaultAttendies.size(); i++) {
                MeetingAttendiesItem itemDefault = defaultAttendies.get(i);
                if (itemDefault.getmAttendeeEmail().equals(item.getmAttendeeEmail())) {
                    holder.selectedOverlay.setVisibility(View.VISIBLE);
                    holder.itemview.setEnabled(false);
                    holder.mCardView.setEnabled(false);
                }

            }

        }
        //disable the current user's own entry
        UserDb userDb = new UserDb(mContext);
        SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        String userId = sharedPreferenceUtility.getUserId();
        UserItems userItems = userDb.getUserItems(userId);
        // This throws if no user record is found for the stored id, since the result is used
        // without a null check.
        if (userItems.getmUserEmail().equals(item.getmAttendeeEmail())) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.itemview.setEnabled(false);
            holder.mCardView.setEnabled(false);
        }
        //guest entries cannot be changed
        if (item.getmAttendeeName().equalsIgnoreCase("guest")) {
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.itemview.setEnabled(false);
            holder.mCardView.setEnabled(false);
        }
    }


    public void updateList(ArrayList<MeetingAttendiesItem> updatedList) {
        // This replaces the shared static list and redraws every row, since the adapter cannot
        // tell which entries changed.
        this.items = updatedList;
//       the notifyDatasetChanged() command makes the adapter to update data
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public static MeetingAttendiesItem getItem(int i) {
        return items.get(i);
    }

    public ArrayList<MeetingAttendiesItem> getEmployeeList() {
        // The selection is resolved against the current item list, so it should be called before
        // the list is replaced.
        return getSelectedItems(items);
    }

    /**
     * The holder is static, so it keeps no reference to the adapter and reports only positions to
     * the listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title, subtitle;
        View selectedOverlay;
        CardView mCardView;
        View itemview;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textViewEmployeeName);
            subtitle = (TextView) itemView.findViewById(R.id.textViewEmployeeEmail);
            selectedOverlay = itemView.findViewById(R.id.selected_overlay);
            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            this.itemview = itemView;

            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        //Listener to deliver click and long click events back to the user
        private ClickListener listener;

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The click is forwarded with the holder's current position in the list.
                listener.onItemClicked(getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a listener it returns false, so the long click is not consumed and the
            // view's default handling still runs.
            return listener != null && listener.onItemLongClicked(getPosition());
        }
    }
}
