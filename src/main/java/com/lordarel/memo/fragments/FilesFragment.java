/*
 * Lists the files attached to a meeting, lets the user add one, and shows download progress. The
 * list is always read from FilesDb. If the meeting has no stored files, FileListingHelper fetches
 * them first and the adapter is built in its callback; otherwise stored rows are shown at once. A
 * swipe repeats the fetch and reloads. A picked file is stored locally as "UPLOADING", shown at
 * once, and handed to FileIntentService with its path, name and meeting id. Download start,
 * progress and finish events arrive through DocumentPresentationInterface and either update a
 * row's progress bar or reload the list on the UI thread.
 */
package com.lordarel.memo.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.lordarel.memo.R;
import com.lordarel.memo.adapter.FileRecyclerViewAdapter;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.getters.FileListItem;
import com.lordarel.memo.getters.MeetingItems;
import com.lordarel.memo.helper.FileListingHelper;
import com.lordarel.memo.interfaces.DocumentPresentationInterface;
import com.lordarel.memo.service.FileIntentService;
import com.lordarel.memo.utility.FileUtility;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.TimeUtility;
import com.lordarel.memo.utility.fileutils.FileUtils;

import java.io.File;
import java.util.ArrayList;

public class FilesFragment extends Fragment implements View.OnClickListener, DocumentPresentationInterface.FileDownloadInterface {

    private String TAG = FilesFragment.class.getName();

    private FileRecyclerViewAdapter fileRecyclerViewAdapter;
    private RecyclerView mRecylecrView;
    private AddFloatingActionButton floatingActionButton;
    MeetingItems meetingItems;
    private String meetingId;
    FileListingHelper fileListingHelper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferenceUtility sharedPreferenceUtility;
    private FilesDb filesDb;
    /**
     * The list shown after the first load; updateList reads a fresh list into a local variable
     * instead of this field.
     */
    private ArrayList<FileListItem> filesArray;
    /**
     * Request code matched in onActivityResult to recognise the chooser's result.
     */
    private static final int FILE_SELECT_CODE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_files, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecylecrView = (RecyclerView) view.findViewById(R.id.recyclerviewFiles);
        floatingActionButton = (AddFloatingActionButton) view.findViewById(R.id.fab);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        floatingActionButton.setOnClickListener(this);
        mRecylecrView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sharedPreferenceUtility = new SharedPreferenceUtility(getActivity());
        // Precondition: the arguments hold a meeting under "putextraarray". Its id, read on the
        // next line, keys every database query and server fetch below.
        meetingItems = (MeetingItems) getArguments().getParcelable("putextraarray");
        meetingId = meetingItems.getmMeetingId();
        fileListingHelper = new FileListingHelper();
        filesDb = new FilesDb(getActivity());

        // No stored files for this meeting means a server listing first; the adapter is then built
        // inside the callback.
        if (!filesDb.checkFilesSaved(meetingId)) {

            fileListingHelper.listMeetingFiles(getActivity(), meetingId, new FileListingHelper.FileListingInterface() {
                @Override
                public void fileListed(boolean status) {

                    filesArray = filesDb.getMeetingFiles(meetingId);
                    // The callback can arrive after the fragment is detached, so the adapter is
                    // built only while it is still added; the status flag is not consulted and the
                    // database is read either way.
                    if (filesArray != null && isAdded()) {
                        fileRecyclerViewAdapter = new FileRecyclerViewAdapter(getActivity(), filesArray);
                        mRecylecrView.setAdapter(fileRecyclerViewAdapter);
                    }
                }
            });
        }

        else {

            filesArray = filesDb.getMeetingFiles(meetingId);
            if (filesArray != null) {
                fileRecyclerViewAdapter = new FileRecyclerViewAdapter(getActivity(), filesArray);
                mRecylecrView.setAdapter(fileRecyclerViewAdapter);
            }
        }
        // The swipe listener is set up whichever path loaded the list.
        refreshOnSwipe();

        DocumentPresentationInterface documentPresentationInterface = new DocumentPresentationInterface();
        // Passes this fragment to setFileDownload so it can receive the FileDownloadInterface
        // callbacks handled below.
        documentPresentationInterface.setFileDownload(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fab:

                showFileChooser();
                break;

            default:
                break;
        }
    }

    public void refreshOnSwipe () {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Each swipe fetches the listing again; on completion the list reloads only while
                // the fragment is added, and the spinner is stopped either way.
                fileListingHelper.listMeetingFiles(getActivity(), meetingId, new FileListingHelper.FileListingInterface() {
                    @Override
                    public void fileListed(boolean status) {

                        if (isAdded()) {
                            updateList();
                        }
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        });
    }

    private void showFileChooser() {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, "title");
        // If no activity can handle the chooser, the exception is caught and nothing further
        // happens.
        try {
            startActivityForResult(intent, FILE_SELECT_CODE);
        } catch (ActivityNotFoundException e) {
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FILE_SELECT_CODE:
                // Only a successful pick is handled; a cancelled chooser changes nothing.
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    // Get the File path from the Uri
                    String path = FileUtils.getPath(getActivity(), uri);
                    Log.e(TAG, "patth   " + path);
                    if (path != null) {
                        File file = new File(path);
                        // The row is written and the list reloaded before the service starts, so
                        // the file appears immediately with the "UPLOADING" status.
                        String fileName = addFileToDb(path);
                        updateList();
                        Log.e(TAG, path + " " + fileName);


                        // The service receives the path, the name that addFileToDb derived from
                        // it, and the meeting id as extras.
                        Intent intent = new Intent(getActivity(), FileIntentService.class);
                        intent.putExtra("file_path", path);
                        intent.putExtra("file_name", fileName);
                        intent.putExtra("file_meeting_id", meetingId);
                        getActivity().startService(intent);
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the meeting's current rows, then either creates the adapter when none exists or hands
     * the new list to updateFileList.
     */
    public void updateList() {
        ArrayList<FileListItem> filesArray = filesDb.getMeetingFiles(meetingId);
        // The first server listing may not have created the adapter yet.
        if (fileRecyclerViewAdapter == null) {
            fileRecyclerViewAdapter = new FileRecyclerViewAdapter(getActivity(), filesArray);
            mRecylecrView.setAdapter(fileRecyclerViewAdapter);
        } else {
            fileRecyclerViewAdapter.updateFileList(filesArray);
        }
    }

    /**
     * Builds a row from the file name taken from the path, the stored user id, the current time
     * and status "UPLOADING", with the literal strings "" and "url" in two other fields. It writes
     * the row through its own FilesDb instance and returns the name for the service extras.
     */
    public String addFileToDb (String path) {

        String fileName = FileUtility.getFileName(path);
        String userId = sharedPreferenceUtility.getUserId();
        String time = TimeUtility.getCurrentTime();
        FilesDb filesDb = new FilesDb(getActivity());
        FileListItem fileListItem = new FileListItem(fileName, userId, "", "url", path, meetingId, time, "UPLOADING");
        filesDb.addSingleFile(fileListItem);
        return fileName;
    }


    @Override
    public void downloading(int progress, int position) {

        // Progress values are logged only in debug mode.
        if (Constants.debugStatus) {
            Log.e(TAG, progress + "");
        }

        // findViewHolderForAdapterPosition returns null when that row is not currently laid out,
        // so progress for an off-screen row is dropped.
        FileRecyclerViewAdapter.FileViewHolder holder = (FileRecyclerViewAdapter.FileViewHolder) mRecylecrView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.mProgressView.setProgress(progress);
        }
    }

    @Override
    public void downloadStarted(int position) {

        // Start and finish events may arrive off the UI thread, so the list reload is posted to
        // it. None is posted once the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateList();
            }
        });
    }

    @Override
    public void finish(boolean status, final int position) {

        // As in downloadStarted, the reload is skipped without an activity; status and position
        // are not used, and the whole list is read again.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                updateList();
            }
        });
    }
}
