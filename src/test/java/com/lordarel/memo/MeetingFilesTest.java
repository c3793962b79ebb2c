/*
 * Drives the meeting details screen under Robolectric against the test backend. Most tests create
 * an owner and an invitee, have the owner create a meeting and act on the server, then sign a user
 * in and wait until the meeting reaches the local MeetingDatabase. MeetingDetailsActivity is then
 * launched with that stored record and a notification_type extra. Each test checks both the views
 * (rows, progress bar, toasts, started intents and services) and the state behind them: FilesDb
 * rows and what the backend returns for the same meeting. The owner, invitee and meetingId fields
 * are shared with the helpers, so they must be set before signInWithMeeting or openDetails run.
 */
package com.lordarel.memo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordarel.memo.activities.DocumentViewerActivity;
import com.lordarel.memo.activities.HomeActivity;
import com.lordarel.memo.activities.MeetingDetailsActivity;
import com.lordarel.memo.databases.FilesDb;
import com.lordarel.memo.databases.MeetingDatabase;
import com.lordarel.memo.databases.Presentationhistory;
import com.lordarel.memo.getters.FileListItem;
import com.lordarel.memo.service.FileIntentService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingFilesTest extends AppTest {

    /**
     * A minimal PDF written as text whose page tree lists two page objects with /Count 2, which
     * the viewer test expects as two pages; it is always encoded as ISO-8859-1, so its char length
     * equals the byte length checked after a download.
     */
    static final String TWO_PAGES = "%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
            + "2 0 obj << /Type /Page /Parent 1 0 R >> endobj\n3 0 obj << /Type/Page /Parent 1 0 R >> endobj\n%%EOF\n";

    /**
     * Set either by open() or by a test itself; openAs reads none of them, but signInWithMeeting
     * and openDetails read meetingId.
     */
    private TestBackend.User owner;
    private TestBackend.User invitee;
    private String meetingId;

    /** The invitee signed in, with the owner's meeting stored; the details opened on the given tab. */
    private MeetingDetailsActivity open(int notificationType) throws Exception {
        // The invitee is passed to createMeeting so the meeting is shared with the user who is
        // signed in afterwards; the start time lies far in the future.
        owner = new TestBackend.User("ian");
        invitee = new TestBackend.User("joy");
        meetingId = owner.createMeeting("Files", "2099-05-05T10:00:00Z", invitee);
        return openAs(invitee, notificationType);
    }

    private MeetingDetailsActivity openAs(TestBackend.User user, int notificationType) throws Exception {
        return openDetails(signInWithMeeting(user), notificationType);
    }

    /**
     * Blocks until the sync after sign-in has stored this meetingId, since openDetails reads the
     * record from MeetingDatabase and would otherwise pass null.
     */
    private HomeActivity signInWithMeeting(TestBackend.User user) throws Exception {
        final HomeActivity home = (HomeActivity) signIn(user);
        TestBackend.waitUntil(() -> new MeetingDatabase(home).getMeetingDetails(meetingId) != null);
        return home;
    }

    private MeetingDetailsActivity openDetails(HomeActivity home, int notificationType) {
        // The activity gets the whole stored record under "putextraarray" rather than just its id,
        // and notification_type picks the tab: these tests pass 1 for the comments list and 2 for
        // the files list.
        Intent intent = new Intent(home, MeetingDetailsActivity.class)
                .putExtra("putextraarray", new MeetingDatabase(home).getMeetingDetails(meetingId))
                .putExtra("notification_type", notificationType);
        return launch(MeetingDetailsActivity.class, intent);
    }

    /**
     * Writes into the app's cache dir in ISO-8859-1, so each char becomes exactly one byte, and
     * replaces any file of the same name.
     */
    static File write(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream output = new FileOutputStream(file);
        output.write(content.getBytes("ISO-8859-1"));
        output.close();
        return file;
    }

    @Test
    public void commentsAreFetchedOnceAndAPostReachesTheServer() throws Exception {
        owner = new TestBackend.User("kay");
        invitee = new TestBackend.User("lou");
        meetingId = owner.createMeeting("Talk", "2099-05-05T10:00:00Z", invitee);
        // The comment is posted on the server before the invitee opens the screen, so the row seen
        // later can only come from the fetch made on open.
        owner.call("meeting/addcomment", new JSONObject().put("meeting_id", meetingId).put("comment", "First!"));
        final MeetingDetailsActivity details = openAs(invitee, 1);
        final ListView comments = details.findViewById(R.id.commentsListView);
        // Waits for exactly one row; a second fetch that appended the same comment would leave the
        // count above 1 and this condition unmet.
        TestBackend.waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("First!", ((TextView) row.findViewById(R.id.commentTextview)).getText().toString());

        // Posting through the UI must both add a local row and reach the server. The server list
        // is read as the owner, with index 1 the newer comment and its author the invitee "lou".
        type(details, R.id.editTextComment, "Agreed");
        details.findViewById(R.id.imageButtonComment).performClick();
        TestBackend.waitUntil(() -> comments.getAdapter().getCount() == 2);
        JSONArray onServer = owner.call("meeting/getcomment", new JSONObject().put("meeting_id", meetingId)).getJSONArray("results");
        assertEquals("Agreed", onServer.getJSONObject(1).getString("comment"));
        assertEquals("lou", onServer.getJSONObject(1).getJSONObject("user").getString("name"));
    }

    @Test
    public void theFilesListShowsNameAndSharerAndADownloadOpensByItsType() throws Exception {
        owner = new TestBackend.User("max");
        invitee = new TestBackend.User("nia");
        meetingId = owner.createMeeting("Files", "2099-05-05T10:00:00Z", invitee);
        // Uploaded by the owner, so the invitee's row names "max" as sharer and shows the download
        // icon because the file is not yet on this device.
        owner.upload(meetingId, "plan.pdf", TWO_PAGES.getBytes("ISO-8859-1"));
        final MeetingDetailsActivity details = openAs(invitee, 2);
        final RecyclerView files = details.findViewById(R.id.recyclerviewFiles);
        TestBackend.waitUntil(() -> files.getAdapter() != null && files.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no child views until it is laid out, hence layOut before every
        // getChildAt.
        View row = layOut(files).getChildAt(0);
        assertEquals("plan.pdf", ((TextView) row.findViewById(R.id.textViewFileName)).getText().toString());
        assertEquals("max", ((TextView) row.findViewById(R.id.textViewSharedBy)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageViewDownload).getVisibility());

        // The first click on a file not yet downloaded starts the download. Completion is read
        // from FilesDb's download status, and the saved file must have the same byte count as
        // TWO_PAGES.
        row.performClick();
        final FilesDb filesDb = new FilesDb(details);
        TestBackend.waitUntil(() -> filesDb.getMeetingFiles(meetingId).get(0).checkDownloadStatus());
        FileListItem downloaded = filesDb.getMeetingFiles(meetingId).get(0);
        assertEquals(TWO_PAGES.length(), new File(downloaded.getFileLocalPath()).length());

        // A second click, now on a downloaded file, starts ACTION_VIEW with the MIME type derived
        // from the file.
        layOut(files).getChildAt(0).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // this app is the one that views PDF files
        assertEquals(HomeActivity.class.getName(),
                details.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }

    @Test
    public void aPullShowsTheFilesSharedSinceTheFirstOpen() throws Exception {
        // The files tab opens while the meeting has no files, and the upload happens only after
        // the adapter exists, so the file can appear only through the refresh.
        MeetingDetailsActivity details = open(2);
        final RecyclerView files = details.findViewById(R.id.recyclerviewFiles);
        TestBackend.waitUntil(() -> files.getAdapter() != null);
        owner.upload(meetingId, "agenda.pdf", TWO_PAGES.getBytes("ISO-8859-1"));
        // The refresh listener is read by reflection from the mListener field of the
        // RecyclerView's parent SwipeRefreshLayout and called directly instead of performing a
        // swipe.
        android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener pull =
                org.robolectric.util.ReflectionHelpers.getField(files.getParent(), "mListener");
        pull.onRefresh();
        TestBackend.waitUntil(() -> files.getAdapter().getItemCount() == 1);
        assertEquals("agenda.pdf", ((TextView) layOut(files).getChildAt(0).findViewById(R.id.textViewFileName)).getText().toString());
    }

    @Test
    public void aFailedDownloadIsMarkedFailed() throws Exception {
        owner = new TestBackend.User("ola");
        invitee = new TestBackend.User("pia");
        meetingId = owner.createMeeting("Files", "2099-05-05T10:00:00Z", invitee);
        // Signed in first so a row can be put into FilesDb before the details open; the row is
        // marked UPLOADED with a server path, so a click on it tries a download.
        HomeActivity home = signInWithMeeting(invitee);
        // a file the server no longer has
        new FilesDb(home).addSingleFile(new FileListItem("9_gone.pdf", owner.id, "pdf",
                "/uploads/9_gone.pdf", "local", meetingId, "2099-01-01T00:00:00.000Z", "UPLOADED"));
        final MeetingDetailsActivity details = openDetails(home, 2);
        RecyclerView files = details.findViewById(R.id.recyclerviewFiles);
        // The test passes once the stored status of that row turns into DOWNLOAD_FAILED.
        layOut(files).getChildAt(0).performClick();
        TestBackend.waitUntil(() -> "DOWNLOAD_FAILED".equals(new FilesDb(details).getMeetingFiles(meetingId).get(0).getUploadStatus()));
    }

    @Test
    public void aSharedFileUploadsWithProgressAndReachesTheOtherUser() throws Exception {
        // The floating button starts a chooser that wraps ACTION_GET_CONTENT; the picked file is
        // then handed back as that chooser's result.
        MeetingDetailsActivity details = open(2);
        details.findViewById(R.id.fab).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());

        File picked = write("notes.txt", "hello");
        // The result carries a file Uri, and the new row appears at once with a visible progress
        // bar, before any upload has run.
        shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        RecyclerView files = details.findViewById(R.id.recyclerviewFiles);
        View row = layOut(files).getChildAt(0);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.textViewFileName)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progressView).getVisibility());

        // If the first started service is not FileIntentService, one more is taken, so one other
        // service started earlier is tolerated. The intent is then run synchronously with
        // handleIntent, so progress (100) and status can be asserted right after.
        Intent upload = shadowOf(details).getNextStartedService();
        if (!FileIntentService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(details).getNextStartedService();
        }
        assertEquals(FileIntentService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(FileIntentService.class, upload).handleIntent();
        assertEquals(100, ((android.widget.ProgressBar) row.findViewById(R.id.progressView)).getProgress());
        assertEquals("UPLOADED", new FilesDb(details).getMeetingFiles(meetingId).get(0).getUploadStatus());
        // The server keeps the name behind a prefix ending in an underscore, hence endsWith, and
        // records the invitee as the one who shared it.
        JSONArray onServer = owner.call("meeting/resources", new JSONObject().put("meeting_id", meetingId)).getJSONArray("data");
        assertTrue(onServer.getJSONObject(0).getString("file_name").endsWith("_notes.txt"));
        assertEquals(invitee.id, onServer.getJSONObject(0).getJSONObject("file_shared_by").getString("id"));

        // an own file opens from where it was picked; no app here views plain text
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric makes startActivity fail when nothing resolves
        // the intent, so the app shows its no-handler toast instead.
        layOut(files).getChildAt(0).performClick();
        assertEquals("No handler for this type of file.", toast());
    }

    @Test
    public void aDocumentSentToTheAppOpensInTheViewerAndIsRemembered() throws Exception {
        // The session flag is saved first, so HomeActivity, launched with ACTION_VIEW on the file,
        // passes the path on to the viewer under "documentpath".
        File pdf = write("deck.pdf", TWO_PAGES);
        new com.lordarel.memo.utility.SharedPreferenceUtility(RuntimeEnvironment.getApplication()).saveSession(true);
        HomeActivity home = launch(HomeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(pdf.getPath(), viewer.getStringExtra("documentpath"));
        // The viewer's first child in pdflayout is an AdapterView with one item per PDF page, so
        // TWO_PAGES yields 2, and the opened path is kept in Presentationhistory.
        DocumentViewerActivity document = launch(DocumentViewerActivity.class, viewer);
        View pages = ((android.view.ViewGroup) document.findViewById(R.id.pdflayout)).getChildAt(0);
        assertEquals(2, ((android.widget.AdapterView<?>) pages).getAdapter().getCount());
        assertTrue(new Presentationhistory(document).checkDuplicates(pdf.getPath()));

        // A path that is not a PDF leaves pdflayout without children even though the content is
        // not a real PNG, and the path is still recorded in the history.
        File image = write("photo.png", "not really a png");
        DocumentViewerActivity picture = launch(DocumentViewerActivity.class, new Intent().putExtra("documentpath", image.getPath()));
        assertEquals(0, ((android.view.ViewGroup) picture.findViewById(R.id.pdflayout)).getChildCount());
        assertNotNull(((ImageView) picture.findViewById(R.id.imageView3)));
        assertTrue(new Presentationhistory(picture).checkDuplicates(image.getPath()));
    }
}
