/*
 * Hosts the signed-in home screen: a navigation drawer that swaps meeting, task and settings
 * fragments into one container, plus routing for how the app was opened. On creation it starts the
 * socket service and opens the meeting database. It then either forwards an externally opened file
 * to the document viewer, forwards a tapped notification to the matching detail screen and
 * finishes, or loads the home fragment and starts the first server sync. fetchMeeting sets the
 * preference and connection helper fields that later fetch callbacks and refreshMeetingList read,
 * so it must run before them. Fetch results reach the screens through the static listeners held by
 * MeetingInterface.
 */
package com.lordarel.memo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.lordarel.memo.R;
import com.lordarel.memo.cloundmessages.MyFirebaseMessagingService;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.constants.PUTEXTRACONSTANTS;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.fragments.MeetingHomeFragment;
import com.lordarel.memo.fragments.SettingsFragment;
import com.lordarel.memo.fragments.TaskHomeFragment;
import com.lordarel.memo.getters.InboxItems;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.getters.TaskItems;
import com.lordarel.memo.helper.EmployeeListHelper;
import com.lordarel.memo.helper.InboxListHelper;
import com.lordarel.memo.helper.InboxReadStatusHelper;
import com.lordarel.memo.helper.MeetingListFragmentHelper;
import com.lordarel.memo.helper.TaskListHelper;
import com.lordarel.memo.interfaces.MeetingInterface;
import com.lordarel.memo.service.SocketService;
import com.lordarel.memo.utility.ConnectionDetector;
import com.lordarel.memo.utility.SharedPreferenceUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements MeetingInterface.RefreshListInterface {

    private String TAG = HomeActivity.class.getName();
    ActionBar actionBar;
    private ProgressDialog mProgressDialog;

    private DrawerLayout mDrawerLayout;
    /**
     * FETCH_FIRST is used by the first sync in fetchMeeting and FETCH_REFRESH by
     * refreshMeetingList.
     */
    final int FETCH_FIRST = 0;
    final int FETCH_REFRESH = 1;

    /**
     * Last meeting list delivered by MeetingListFragmentHelper; only a non-null value marks the
     * first meeting sync as done.
     */
    private ArrayList mArrayList;
    /**
     * Assigned only in fetchMeeting; fetchEmployeeList and the inbox, task and meeting callbacks
     * read it, so they depend on fetchMeeting having run first.
     */
    private SharedPreferenceUtility sharedPreferenceUtility;
    /**
     * Also assigned only in fetchMeeting, and refreshMeetingList dereferences it.
     */
    private ConnectionDetector connectionDetector;
    /**
     * Fragment chosen by the drawer listener; as a field it keeps its previous value when a
     * selected menu id matches no case.
     */
    Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        actionBar = getSupportActionBar();
        actionBar.setTitle("");
        // The up indicator is swapped for the menu icon, and onOptionsItemSelected turns this home
        // button into a drawer toggle.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            setupDrawerContent(navigationView);
        }


        // the user is signed in here, so the live socket events can reach the app
        startService(new Intent(this, SocketService.class));

        //initiate database
        MeetingDatabase meetingDatabase = new MeetingDatabase(this);
        // Requests a writable database here so it is opened before the navigate methods or
        // fragments read from it.
        meetingDatabase.getWritableDatabase();

        //get the intent and fetch the intent data if the app is launched from another app

        Intent i = this.getIntent();
        if (i != null) {
            Uri uri = i.getData();
            // A data URI means another app asked to open a file; its path goes to
            // DocumentViewerActivity and this activity finishes without loading the home screen.
            if (uri != null) {
                //if launched from external file viewer apps
                if (Constants.debugStatus) {
                    Log.d(TAG, "uri.getPath: " + uri.getPath());
                }

                String filepath = uri.getPath();
                Intent intent = new Intent(this, DocumentViewerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("documentpath", filepath);
                startActivity(intent);
                finish();
            } else {

                //if the activity is launched from a notification

                Bundle bundle = i.getBundleExtra("notification_bundle");

                // Stays null when there is no notification bundle, which sends control to the
                // normal home-screen branch below.
                String notificationType = null;
                if (bundle != null) {
                    notificationType = bundle.getString("notification");
                }

                // The static counter in MyFirebaseMessagingService is shared state: either branch
                // below may reset it to 1.
                int no_of_msgs = MyFirebaseMessagingService.numMessages;


                // A notification is routed only when a type is present and the counter is exactly
                // 2; for example, a tapped notification with the counter at 2 resets it to 1 and
                // opens the matching screen.
                if (notificationType != null && no_of_msgs == 2) {
                    MyFirebaseMessagingService.numMessages = 1;

                    String notificationId = bundle.getString("notification_id");

                    //perform the notification read operation to the server
                    InboxReadStatusHelper inboxReadStatusHelper = new InboxReadStatusHelper();
                    ArrayList<String> notificationIdList = new ArrayList<>();
                    notificationIdList.add(notificationId);
                    // Marks the single tapped notification as read on the server before navigating
                    // away.
                    inboxReadStatusHelper.messageRead(this, notificationIdList);

                    Log.e(TAG, notificationType + "");
                    // Meeting events use the notification body as the meeting id; INVITE and EDIT
                    // are matched case-sensitively while START and OVER ignore case.
                    if (notificationType.equals("INVITE") || notificationType.equals("EDIT") || notificationType.equalsIgnoreCase("START") || notificationType.equalsIgnoreCase("OVER")) {

                        navigateToMeetingDetails(bundle.getString("notification_body"), PUTEXTRACONSTANTS.NOTIFICATION_EDIT_CREATE);

                    } else if (notificationType.equals("COMMENT")) {

                        navigateToMeetingDetails(bundle.getString("notification_body"), PUTEXTRACONSTANTS.NOTIFICATION_COMMENT);

                    } else if (notificationType.equalsIgnoreCase("FILE_SHARED")) {

                        // For shared files the putextraarray string is passed as the id to look
                        // up.
                        navigateToFiles(bundle.getString("putextraarray"), PUTEXTRACONSTANTS.NOTIFICATION_FILESHARED);

                    } else if (notificationType.equals("TASK")) {
                        JSONArray jsonArrayTasks;
                        String meetingId = null;
                        try {
                            // The payload is a JSON array and only the first task's
                            // task_meeting_id is read; on a parse error meetingId stays null and
                            // MeetingTasksActivity is still opened.
                            jsonArrayTasks = new JSONArray(bundle.getString("putextraarray"));
                            JSONObject jsonObjectTask = jsonArrayTasks.getJSONObject(0);
                            meetingId = jsonObjectTask.getString("task_meeting_id");

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        Intent intent = new Intent(this, MeetingTasksActivity.class);
                        // The meeting id is sent under the taskid key.
                        intent.putExtra("taskid", meetingId);
                        startActivity(intent);
                        finish();

                    } else if (notificationType.equals("TASK_UPDATE_REQUEST") || notificationType.equals("TASK_ACCEPT_REQUEST")) {

                        // For these two types the body itself is the task id, and the list type is
                        // the user's own tasks.
                        String taskId = bundle.getString("notification_body");
                        Intent intent = new Intent(this, TaskDetailsActivity.class);
                        intent.putExtra("tasklisttype", PUTEXTRACONSTANTS.TASK_LIST_TYPE_MYTASK);
                        intent.putExtra("taskid", taskId);
                        startActivity(intent);
                        finish();

                    } else if (notificationType.equals("TASK_UPDATE") || notificationType.equals("TASK_RESPONSE")) {

                        // Here the list type is assigned tasks and the id comes from the id field
                        // of a JSON object payload; a parse failure leaves taskid null.
                        Intent intent = new Intent(this, TaskDetailsActivity.class);
                        intent.putExtra("tasklisttype", PUTEXTRACONSTANTS.TASK_LIST_TYPE_ASSIGNED);
                        String jsonDataTask = bundle.getString("putextraarray");
                        String taskId = null;
                        try {
                            JSONObject jsonObjectTask = new JSONObject(jsonDataTask);
                            taskId = jsonObjectTask.getString("id");
                        } catch (Exception e) {
                            Log.e(TAG, e + "");
                        }
                        intent.putExtra("taskid", taskId);

                        startActivity(intent);
                        finish();
                    } else if (notificationType.equals("APP_UPDATE")) {

                        // A type matched by no branch takes no action, so the activity stays open
                        // with an empty fragment container.
                        Intent intent = new Intent(this, UpdateActivity.class);
                        intent.putExtra("update", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // The home fragment receives 2 when the counter exceeded 2 (for example 5
                    // gives argument 2 and resets the counter to 1) and 1 otherwise, including a
                    // counter of 2 with no notification type, which is left unchanged.
                    if (no_of_msgs > 2) {
                        no_of_msgs = 2;
                        MyFirebaseMessagingService.numMessages = 1;
                    } else {
                        no_of_msgs = 1;
                    }

                    //fetch data from server
                    fetchMeeting();

                    // This local fragment shadows the field used by the drawer listener.
                    Fragment fragment = new MeetingHomeFragment();
                    Bundle args = new Bundle();
                    args.putInt("notification_noof_msgs", no_of_msgs);
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = getSupportFragmentManager();

                    fragmentManager.beginTransaction().
                            replace(R.id.parentLayouthome, fragment).
                            commit();
                    // setting the default fragment as checked
                    navigationView.getMenu().getItem(0).setChecked(true);
                }
            }
        }

    }

    /**
     * Reads the meeting from MeetingDatabase rather than the server, opens its details with the
     * given notification type and finishes this activity.
     */
    public void navigateToMeetingDetails(String meetingId, int type) {
        if (Constants.debugStatus) {
            Log.e(TAG, meetingId + "");

        }
        MeetingDatabase meetingDatabase = new MeetingDatabase(this);

        MeetingItems meetingItems = meetingDatabase.getMeetingDetails(meetingId);
        Intent intent = new Intent(this, MeetingDetailsActivity.class);
        intent.putExtra("putextraarray", meetingItems);
        intent.putExtra("notification_type", type);
        startActivity(intent);
        finish();

    }

    /**
     * Same flow as navigateToMeetingDetails without the debug log; the caller passes the
     * shared-file notification's putextraarray string as the id.
     */
    public void navigateToFiles(String meetingId, int type) {
        MeetingDatabase meetingDatabase = new MeetingDatabase(this);

        MeetingItems meetingItems = meetingDatabase.getMeetingDetails(meetingId);
        Intent intent = new Intent(this, MeetingDetailsActivity.class);
        intent.putExtra("putextraarray", meetingItems);
        intent.putExtra("notification_type", type);
        startActivity(intent);
        finish();

    }


    /**
     * Each selection checks the item, closes the drawer and replaces the container with a new
     * fragment instance, so no fragment state carries across switches.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                        menuItem.setChecked(true);

                        mDrawerLayout.closeDrawers();
                        // swap the fragment based on the selected item
                        switch (menuItem.getItemId()) {
                            case R.id.menu_home:
                                fragment = new MeetingHomeFragment();
                                Bundle bundle = new Bundle();
                                // The drawer's home entry passes meetinglistdelay, unlike the
                                // first load in onCreate, which passes notification_noof_msgs.
                                bundle.putBoolean("meetinglistdelay", true);
                                fragment.setArguments(bundle);
                                break;
                            case R.id.tasks:
                                fragment = new TaskHomeFragment();
                                break;

                            case R.id.setting:
                                fragment = new SettingsFragment();
                                break;
                            // An unmatched id keeps the fragment field's previous value, which is
                            // null if nothing was selected before.
                            default:
                                break;

                        }
                        FragmentManager fragmentManager = getSupportFragmentManager();

                        fragmentManager.beginTransaction().
                                replace(R.id.parentLayouthome, fragment).
                                commit();

                        // Returning true tells NavigationView to show the item as selected.
                        return true;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only when the stored offline flag is false and the device is online does it fetch employees
     * and meetings; inbox and tasks are fetched only if their own flags are also false. It also
     * registers this activity as the refresh listener and assigns the two helper fields other
     * methods rely on.
     */
    public void fetchMeeting() {

        MeetingInterface meetingInterface = new MeetingInterface();
        // Hands this activity to MeetingInterface as its refresh listener.
        meetingInterface.setRefreshList(this);

        sharedPreferenceUtility = new SharedPreferenceUtility(this);
        connectionDetector = new ConnectionDetector(this);
        //check if the values already fetched from the server
        if (!sharedPreferenceUtility.getOfflineRequestStatus()) {
            //if not fetched check server connection and fetch values from server
            if (connectionDetector.isConnectingToInternet()) {

                //get the employee list of the organisation
                fetchEmployeeList();


                // The second argument is not read by getMeetingList.
                getMeetingList(FETCH_FIRST, 1);

                //fetch inbox and task lists if not fetched yet
                if (!sharedPreferenceUtility.getOfflineRequestStatusInbox()) {
                    fetchInboxList();
                }
                if (!sharedPreferenceUtility.getOfflineRequestStatusTask()) {
                    getTaskList();
                }
            }
        }
    }

    /**
     * FETCH_FIRST shows the spinner and FETCH_REFRESH keeps it hidden; viewPagerPosition is not
     * read here. The static meeting and inbox listeners are called without a null check, so they
     * must be registered before the response arrives.
     */
    public void getMeetingList(final int type, final int viewPagerPosition) {

        // A new dialog is created on each call, replacing the reference to any earlier one.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        switch (type) {
            case FETCH_FIRST:
                mProgressDialog.show();
                break;
            case FETCH_REFRESH:
                mProgressDialog.hide();
                break;
        }

        MeetingListFragmentHelper meetingListHelper = new MeetingListFragmentHelper();
        meetingListHelper.getMeetingList(this, new MeetingListFragmentHelper.MeetingListCallback() {

            @Override
            public void meetingList(ArrayList<MeetingItems> meetingItemsArrayList, JSONObject jsonObjectmeetingList) {
                // A null list leaves the offline flag false, so the next fetchMeeting requests
                // meetings again.
                mArrayList = meetingItemsArrayList;
                if (mArrayList != null) {
                    sharedPreferenceUtility.setOfflineRequestStatus(true);
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // On success both the meeting listener and the inbox listener, with true, are
                // notified.
                MeetingInterface.meetingListInterface.meetingListUpdated();

                MeetingInterface.inboxListInterface.inboxListUpdated(true);
            }

            @Override
            public void serverError() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                MeetingInterface.meetingListInterface.meetingListUpdated();
            }

            @Override
            public void authError() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                SharedPreferenceUtility sharedPreferenceUtility = new SharedPreferenceUtility(HomeActivity.this);
                sharedPreferenceUtility.saveSession(false);
                sharedPreferenceUtility.setOfflineRequestStatus(false);
                Intent intent = new Intent(HomeActivity.this, SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * On success marks the inbox as synced and notifies with true; on failure notifies with false
     * and also dismisses the meeting spinner if it is still showing.
     */
    public void fetchInboxList() {
        InboxListHelper inboxListHelper = new InboxListHelper();
        inboxListHelper.getInboxList(this, new InboxListHelper.InboxFetchedCallback() {
            @Override
            public void onSuccess(ArrayList<InboxItems> inboxItems) {
                sharedPreferenceUtility.setOfflineRequestStatusInbox(true);
                MeetingInterface.inboxListInterface.inboxListUpdated(true);
            }

            @Override
            public void onFailure() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                MeetingInterface.inboxListInterface.inboxListUpdated(false);
            }
        });

    }

    /**
     * The org id comes from sharedPreferenceUtility, so fetchMeeting must have set that field; the
     * success callback does nothing.
     */
    public void fetchEmployeeList() {
        EmployeeListHelper employeeListHelper = new EmployeeListHelper();
        employeeListHelper.getEmployeeList(this, sharedPreferenceUtility.getOrgId(), new EmployeeListHelper.EmployeeListFetched() {
            @Override
            public void success() {

            }
        });
    }

    /**
     * Only success is recorded, by setting the task offline flag; an error leaves it false so the
     * next fetchMeeting requests tasks again.
     */
    public void getTaskList() {
        TaskListHelper taskListHelper = new TaskListHelper();
        taskListHelper.getTaskList(this, new TaskListHelper.TaskFetchedCallback() {
            @Override
            public void onSuccess(ArrayList<TaskItems> taskList) {
                sharedPreferenceUtility.setOfflineRequestStatusTask(true);
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch (id) {
            // The home button toggles the start drawer rather than navigating up.
            case android.R.id.home: {
                actionBar.setDefaultDisplayHomeAsUpEnabled(false);
                // if drawer is opened, close drawerlayout else open the drawerlayout
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    mDrawerLayout.closeDrawer(Gravity.START);
                } else {
                    mDrawerLayout.openDrawer(Gravity.START);

                }
                return true;
            }
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    @Override

    public void refreshMeetingList(int fragmentPosition) {
        // Refresh ignores the offline flags, fetches whenever online and skips tasks; it needs
        // connectionDetector from fetchMeeting.
        if (connectionDetector.isConnectingToInternet()) {
            fetchEmployeeList();
            getMeetingList(FETCH_REFRESH, fragmentPosition);
            fetchInboxList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Adds a RESTORE flag to the saved state; nothing in this class reads it.
        outState.putBoolean("RESTORE", true);
    }
}
