/*
 * Lists files shared in a meeting, with a name, a sharer, a download icon and an upload progress
 * bar on each row. Binding looks up the uploader in the local UserDb. A tap on a file from another
 * user that has not been downloaded starts a download on a background thread; otherwise the tap
 * opens the local copy through openFile. Upload progress reaches a row in two ways: setProgress
 * stores a value per position for the next bind, and a listener registered on each bind moves the
 * bar live. The shared statusUploaded flag hides every bar once any upload finishes, until
 * updateFileList clears it.
 */
package com.lordarel.memo.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lordarel.memo.R;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.UserDb;
import com.lordarel.memo.getters.FileListItem;
import com.lordarel.memo.getters.UserItems;
import com.lordarel.memo.helper.FileDownloadHelper;
import com.lordarel.memo.interfaces.DocumentPresentationInterface;
import com.lordarel.memo.utility.SharedPreferenceUtility;
import com.lordarel.memo.utility.fileutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileRecyclerViewAdapter  extends RecyclerView.Adapter<FileRecyclerViewAdapter.FileViewHolder> {

    private String TAG = FileRecyclerViewAdapter.class.getName();
    ArrayList<FileListItem> fileArray;
    private Context mContext;
    private SharedPreferenceUtility sharedPreferenceUtility;
    String appUserId;
    /**
     * Shared by all rows: it is set by the first finish callback from any row and reset only in
     * updateFileList.
     */
    boolean statusUploaded = false ;
    /**
     * Last known upload progress, keyed by adapter position; a position with no entry binds as 0.
     */
    private final Map<Integer, Integer> progressMap = new HashMap<>();

    public FileRecyclerViewAdapter(Context mContext, ArrayList<FileListItem> fileArray)
    {
        this.mContext = mContext;
        this.fileArray = fileArray;
        sharedPreferenceUtility = new SharedPreferenceUtility(mContext);
        appUserId = sharedPreferenceUtility.getUserId();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.inflate(R.layout.recycleritem_files, null);
        return new FileViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, final int position) {

        //Tint the indeterminate progress drawable red
        holder.mProgressView.getIndeterminateDrawable().setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);

        final FileListItem fileListItem = fileArray.get(position);
        //Display name is the part of the server file name after the last underscore.
        final String fileNameServer = fileListItem.getFileName();
        // lastIndexOf returns -1 when there is no underscore, so the whole name is shown;
        // "42_minutes.pdf" displays as "minutes.pdf" and "a_b_c.txt" as "c.txt".
        final String fileNameDisplay = fileNameServer.substring(fileNameServer.lastIndexOf("_")+1);

        holder.mTextViewFileName.setText(fileNameDisplay);

        final String userId = fileListItem.getFileUploaderId();

        int currentProgress;
        if (progressMap.containsKey(position)) {
            currentProgress = progressMap.get(position);
        } else {
            currentProgress = 0;
        }
        holder.mProgressView.setProgress(currentProgress);

        UserDb userDb = new UserDb(mContext);
        final UserItems userItems = userDb.getUserItems(userId);

        // When the uploader is not in UserDb, the sharer label, the download icon visibility and
        // the click listener are not set for this row.
        if(userItems != null){

            holder.mTextViewSharedBy.setText(userItems.getmUserName()) ;

            // The icon shows only for a file from another user (ids compared ignoring case) that
            // checkDownloadStatus reports as not downloaded; the user's own files and downloaded
            // files hide it with GONE.
            if(!userItems.getmUserId().equalsIgnoreCase(appUserId) && !fileListItem.checkDownloadStatus())
            {
                holder.mImageViewDownload.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.mImageViewDownload.setVisibility(View.GONE);
            }

            //Open the FileDirectly or Download and open the files
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    //if downloaded onCkick-> Open File directly rather than Downloading
                    if(!userItems.getmUserId().equalsIgnoreCase(appUserId) && !fileListItem.checkDownloadStatus() )
                    {
                        final String url = Constants.MEETING_FILE_DOWNLOAD+fileListItem.getFileUrl();
                        final FileDownloadHelper fileDownloadHelper = new FileDownloadHelper();

                        Thread thread = new Thread(new Runnable(){
                            @Override
                            public void run() {
                                // a potentially  time consuming task
                                fileDownloadHelper.downloadFileFromServer(mContext,url,fileListItem.getFileName(),position);
                            }
                        });
                        thread.start();

                    }
                    else
                    {
                        //OpenFile
                        Log.e(TAG,""+fileListItem.getFileLocalPath());
                        File path  = new File(fileListItem.getFileLocalPath());
                        openFile(path);

                    }
                }
            });
        }

        //Show progressBar only while the upload is still running.
        if(fileListItem.checkUploadStatus() && !statusUploaded)
        {
            holder.mProgressView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.mProgressView.setVisibility(View.GONE);
        }

        // A new listener is registered on each bind and captures this holder, so progress and
        // finish events update the bar of the row as it is bound at that moment.
        DocumentPresentationInterface documentPresentationInterface = new DocumentPresentationInterface();
        documentPresentationInterface.setFileUpload(new DocumentPresentationInterface.FileUploadInterface() {
            @Override
            public void uploadStarted()
            {

            }

            @Override
            public void uploading(int progress)
            {
                holder.mProgressView.setProgress(progress);

            }

            @Override
            public void finish(final boolean status)
            {
                // Setting the shared flag affects all rows on their next bind, not only this one.
                statusUploaded = true;

                // The view change is posted with runOnUiThread, which requires mContext to be an
                // Activity; the cast throws ClassCastException for any other Context.
                Activity activity = (Activity) mContext;
                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        if(status) {
                            //Hide the upload progress bar
                            holder.mProgressView.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    public void updateFileList(ArrayList<FileListItem> fileArrayListUpdated)
    {
        // The rebind that notifyDataSetChanged requests happens in a later layout pass, so it
        // already sees statusUploaded as false.
        this.fileArray = fileArrayListUpdated;
        notifyDataSetChanged();
        statusUploaded = false;
    }

    @Override
    public int getItemCount() {
        return fileArray.size();
    }

    public class FileViewHolder extends RecyclerView.ViewHolder
    {
       public TextView mTextViewFileName;
       public TextView mTextViewSharedBy;
       public View mView;
       public ProgressBar mProgressView;
       public ImageView mImageViewDownload;

        public FileViewHolder(View itemView) {
            super(itemView);
            mView = itemView;

            mTextViewFileName = (TextView)itemView.findViewById(R.id.textViewFileName);
            mTextViewSharedBy = (TextView)itemView.findViewById(R.id.textViewSharedBy);
            mProgressView  = (ProgressBar)itemView.findViewById(R.id.progressView);
            mImageViewDownload = (ImageView)itemView.findViewById(R.id.imageViewDownload);

        }
    }

    /**
     * Opens a file from local storage with a matching viewer.
     * @param path the file to open
     */
    public void openFile(File path){

        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimetype = FileUtils.getMimeType(path);
        Log.e(TAG, mimetype +" pathn "  );
        newIntent.setDataAndType(Uri.fromFile(path),mimetype);
        // The flag is needed because startActivity is called on mContext, which need not be an
        // Activity.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(newIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mContext, "No handler for this type of file.", Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView never reuses a
     * holder from one position at another; this keeps each holder's listener and progress tied to
     * one file.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    /**
     * Only records the value; the bar changes when the row is next bound, so the caller also has
     * to notify the adapter for the change to show.
     */
    public void setProgress(int position, int progress) {
        progressMap.put(position, progress);
    }

}
