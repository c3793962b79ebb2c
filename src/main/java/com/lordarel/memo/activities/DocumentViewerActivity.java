/*
 * Reads a file path from the launching intent and branches on whether FileUtility classifies it as
 * an image: non-images are opened into a MuPDFCore whose pages feed a MuPDFReaderView added to the
 * pdf layout, images are loaded into an ImageView. In both cases the path is then stored in the
 * history database unless already present, and a SearchTask bound to the core serves search(),
 * moving the reader to each match. The core is shared by openFile, openBuffer, the reader view and
 * the search task; onPause stops searching and onDestroy releases the core.
 */
package com.lordarel.memo.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.SearchTask;
import com.artifex.mupdfdemo.SearchTaskResult;
import com.lordarel.memo.R;
import com.lordarel.memo.application.AppController;
import com.lordarel.memo.constants.Constants;
import com.lordarel.memo.databases.PresentationDbItems;
import com.lordarel.memo.databases.Presentationhistory;
import com.lordarel.memo.utility.FileUtility;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows a document with MuPDF, or an image with Picasso, and records it in the
 * presentation history.
 */
public class DocumentViewerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DocumentViewerActivity";
    private static final String PUTEXTRA_KEY = "documentpath";
    /**
     * Stays null for images and for documents that fail to open.
     */
    private MuPDFReaderView mDocView;
    private MuPDFCore core;
    private Context mContext;
    /**
     * Keeps the full path from the intent and is the key used for history duplicates.
     */
    private String mPresentationFilePath;
    private Presentationhistory mDocumentHistory;
    private SearchTask mSearchTask;
    /**
     * Starts as the full path, but openFile replaces it with the last segment, so /sdcard/a/b.pdf
     * becomes b.pdf before saveHistory runs.
     */
    private String mFilePath;
    private final Context context = this;
    private final String twoHyphens = "--", lineEnd = "\r\n", boundary = "apiclient-" + System.currentTimeMillis(),
            mimeType = "multipart/form-data;boundary=" + boundary;
    private byte[] multipartBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_viewer);
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.pdflayout);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        // Screen views are tracked only when the debug flag is off.
        if (!Constants.debugStatus) {
            AppController.getInstance().trackScreenView(getString(R.string.google_analytics_documents_viewer));
        }

        View mActionBarView = getLayoutInflater().inflate(R.layout.action_bar_custom, null);
        actionBar.setCustomView(mActionBarView);
        // DISPLAY_SHOW_CUSTOM shows the inflated bar layout with the play button instead of the
        // standard title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ImageView mStartButton = (ImageView) mActionBarView.findViewById(R.id.play_button);

        ImageView mImageFileView = (ImageView) findViewById(R.id.imageView3);

        mStartButton.setVisibility(View.VISIBLE);
        mStartButton.setOnClickListener(this);
        mContext = this;
        Intent intent = getIntent();
        mFilePath = intent.getStringExtra(PUTEXTRA_KEY);
        mPresentationFilePath = intent.getStringExtra(PUTEXTRA_KEY);
        Log.e(TAG, "" + mPresentationFilePath);
        FileUtility fileUtility = new FileUtility();
        if (!fileUtility.checkFileIsImage(mPresentationFilePath)) {
            // Presentation is not an image
            Log.e(TAG, "" + mFilePath);
            // Uri.decode turns escapes like %20 into spaces before MuPDF opens the path.
            core = openFile(Uri.decode(mFilePath));
            // A document with zero pages counts as a failed open, so no reader view is built for
            // it.
            if (core != null && core.countPages() == 0) {
                core = null;
            }
            // This check only logs; the null test below decides whether a view is added.
            if (core == null || core.countPages() == 0 || core.countPages() == -1) {
                Log.e(TAG, "Document Not Opening");
            }
            if (core != null) {
                mDocView = new MuPDFReaderView(this) {
                    @Override
                    protected void onMoveToChild(int i) {
                        // After onDestroy clears core, page moves are ignored rather than reaching
                        // the base view.
                        if (core == null)
                            return;
                        super.onMoveToChild(i);
                    }
                };
                mDocView.setAdapter(new MuPDFPageAdapter(mContext, core));
                mainLayout.addView(mDocView);
            }
        } else // presentation is an image
        {
            // Loads the local file through a file URI.
            Picasso.with(mContext).load("file:///" + mFilePath).into(mImageFileView);
        }
        mDocumentHistory = new Presentationhistory(this);
        // For documents this passes the bare name set by openFile, for images the full path;
        // saveHistory derives the same display name either way.
        saveHistory(mFilePath);
        // Created for both branches with the current core, which is null for images.
        mSearchTask = new SearchTask(mContext, core) {
            @Override
            protected void onTextFound(SearchTaskResult inResult) {
                // Storing the result lets the next search() start from this match's page.
                SearchTaskResult.set(inResult);
                // Ask the ReaderView to move to the resulting page
                mDocView.setDisplayedViewIndex(inResult.pageNumber);
                // Make the ReaderView act on the change to SearchTaskResult
                mDocView.resetupChildren();
            }

        };
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    // Searches for text starting from the displayed page
    public void search(int direction, String mSearchString) {
        int displayPage = mDocView.getDisplayedViewIndex();
        SearchTaskResult r = SearchTaskResult.get();
        // -1 signals that no earlier match exists, so the search starts from the displayed page.
        int searchPage = r != null ? r.pageNumber : -1;
        mSearchTask.go(mSearchString, direction, displayPage, searchPage);
    }

    private MuPDFCore openBuffer(byte buffer[]) {
        System.out.println("Trying to open byte buffer");
        try {
            // On failure core keeps its previous value and the caller gets null.
            core = new MuPDFCore(mContext, buffer);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return core;
    }

    private MuPDFCore openFile(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        // Only the file name is kept in the field; the full path still goes to MuPDFCore below.
        mFilePath = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));
        try {
            core = new MuPDFCore(mContext, path);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        return core;
    }

    /*
     * Save the document in the history database The user will be able to view
     * the document in the history
     */
    public void saveHistory(String documentFilePath) {
        // The thumbnail lookup only logs its result and does not affect what is saved.
        getImageThumbNail(mPresentationFilePath);
        // For a bare name like b.pdf, lastIndexOf returns -1, so substring(0) keeps the whole
        // name.
        String documentName = documentFilePath.substring(documentFilePath.lastIndexOf("/") + 1);
        // The thumbnail column gets the literal text thumbnail, not an image path.
        PresentationDbItems presentationDbItems = new PresentationDbItems(documentName, "thumbnail",
                mPresentationFilePath);
        // Duplicates are checked on the full path, so reopening a file adds no second row.
        if (!mDocumentHistory.checkDuplicates(mPresentationFilePath)) {
            mDocumentHistory.addPPT(presentationDbItems);
        }
    }

    // Looks up the mini thumbnail of the document and logs its path
    public void getImageThumbNail(String selectedImageUri) {
        Uri extUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = Uri.fromFile(new File(selectedImageUri));
        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};

        getContentResolver().query(extUri, projection, MediaStore.Images.Media.DATA + "=?",
                new String[]{selectedImageUri}, null);
        Cursor thumbnail = MediaStore.Images.Thumbnails.queryMiniThumbnails(getContentResolver(), uri,
                MediaStore.Images.Thumbnails.MICRO_KIND, null);
        // Only the first matching thumbnail row is read, and only when the cursor has rows.
        if ((thumbnail != null) && (thumbnail.getCount() > 0)) {
            thumbnail.moveToFirst();
            String image_id = thumbnail.getString(thumbnail.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
            Log.e(TAG, "thum " + image_id);
        }
    }

    @Override
    public void onDestroy() {
        // Releasing and clearing core before the superclass teardown makes the reader view's
        // onMoveToChild ignore later moves.
        if (core != null) {
            core.onDestroy();
        }
        core = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here ends any running search when the screen leaves the foreground; the null
        // check covers a pause before onCreate finished.
        if (mSearchTask != null)
            mSearchTask.stop();
    }
}
