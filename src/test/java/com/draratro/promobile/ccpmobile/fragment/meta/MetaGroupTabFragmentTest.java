package com.draratro.promobile.ccpmobile.fragment.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import app.resources2.ResourceIds;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The stories of a C3P user (jobs 53-55), against the cloud stand-in's stories (FakeCloud,
 * CloudStories): the Meta screen lists the user's and the group's stories, a story chosen there
 * becomes the current one on the server and on Home with its status, and clips and files attached
 * to a story in its edit screen reach the server on save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class MetaGroupTabFragmentTest {
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    @Before
    public void signedInToC3p() throws Exception {
        process.driver.step("cloud");
        cloud = HostSteps.cloud();
        server = HostSteps.cloudHost();
        cloud.storeSignedInC3p(server);
    }

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    /** The app starts signed in and registers the phone to its group. */
    private void start() throws Exception {
        FakeCloud.startSignedIn(process, server);
    }

    /** The transfer websocket accepts the phone, and Home opens. */
    private void toHome() {
        process.expectTop("HomeFlutterViewActivity", 8000);
    }

    /** From Home (the Dart UI's metadata tile) to the Meta screen, choosing a story. */
    private void toStorySelection() {
        process.driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToMetadataListScreen");
        process.expect(() -> process.shows("MetaGroupTabFragment") && process.log().contains("#second_radio"), 4000);
        process.driver.step("tap second_radio");
    }

    /** The rows of the story list on screen, by title. */
    private List<String> rows() {
        List<String> titles = new ArrayList<>();
        for (View row : rowViews()) {
            titles.add(((TextView) row.findViewById(ResourceIds.status)).getText().toString());
        }
        return titles;
    }

    private View row(String title) {
        for (View row : rowViews()) {
            if (title.equals(((TextView) row.findViewById(ResourceIds.status)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + title + " in " + rows());
    }

    private List<View> rowViews() {
        List<View> rows = new ArrayList<>();
        for (RecyclerView list : lists(process.driver.top().getWindow().getDecorView())) {
            for (int i = 0; list.isShown() && list.getAdapter() instanceof PlanningMetaAdapter && i < list.getChildCount(); i++) {
                View status = list.getChildAt(i).findViewById(ResourceIds.status);
                if (status != null && status.isShown()) {
                    rows.add(list.getChildAt(i));
                }
            }
        }
        return rows;
    }

    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> found = new ArrayList<>();
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void storiesAreListedAndTheChosenOneIsAssignedToTheUser() throws Exception {
        start();
        toHome();
        toStorySelection();
        process.expect(() -> rows().equals(List.of("Harbour fire", "Council vote")), 3000);

        // the group's stories
        TabLayout tabs = process.driver.top().findViewById(ResourceIds.tabs);
        tabs.getTabAt(1).select();
        process.expect(() -> rows().contains("Storm warning"), 3000);
        assertNotNull(server.lines().toString(), server.find("GET", "/rest/meta/gateways/groups/g-news"));
        assertEquals(List.of("Harbour fire", "Council vote", "Marathon finish", "Storm warning", "School opening"), rows());
        row("Storm warning").findViewById(ResourceIds.selector).performClick();

        // leaving for Home through the bottom bar asks once, and moving assigns the story
        process.driver.step("flutter bottom_nav_meta com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"home\"");
        process.expect(() -> process.log().contains("#threeButtonFirst \"Move\""), 2000);
        process.driver.step("tap threeButtonFirst");
        process.expectTop("HomeFlutterViewActivity", 4000);
        process.expect(() -> "s-4".equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().getAssignmentId()), 3000);

        LocalRestServer.Call put = server.find("PUT", "/rest/meta/assignments/s-4");
        assertEquals("assignedGroup=g-news&assignToMe=true", put.query);
        assertEquals("s-4", new JSONObject(put.body).getString("id"));
        assertTrue(cloud.stories.stories.get("s-4").getJSONArray("assignedUsers").toString().contains("u-alice"));
        assertEquals("g-news", AppPreferences.getSelectedGroupId());
        assertEquals(process.log(), 0, process.driver.errors());
    }

    @Test
    public void homeShowsTheCurrentStoryWithItsStatusAndChangesIt() throws Exception {
        start();
        toHome();
        // no story is current yet
        assertTrue(process.log(), process.log().contains("Home: updateStoryStatus([])"));
        toStorySelection();
        process.expect(() -> rows().contains("Council vote"), 3000);
        row("Council vote").findViewById(ResourceIds.selector).performClick();
        process.driver.step("flutter bottom_nav_meta com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"home\"");
        process.expect(() -> process.log().contains("#threeButtonFirst"), 2000);
        process.driver.step("tap threeButtonFirst");
        process.expectTop("HomeFlutterViewActivity", 4000);

        // the current story's gateway, tags and status values, then Home's tile and status list
        process.expect(() -> DefaultMetaManager.getInstance().getDefaultMetaInfo().status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS
                && process.log().contains("Home: updateStoryStatus([["), 4000);
        assertTrue(server.lines().toString(), server.lines().containsAll(List.of("GET /rest/meta/gateways/gw-news", "GET /rest/meta/tags", "GET /rest/meta/tag-schema-values")));
        assertEquals(3, DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValues.size());
        assertEquals("new", DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValue);
        String metadata = process.log().substring(process.log().lastIndexOf("Home: updateMetadata("));
        // assign id "s-2" (field 1), then "News / Council vote " (field 2)
        assertTrue(metadata, metadata.startsWith("Home: updateMetadata([10, 3, 115, 45, 50, 18, 20, 78, 101, 119, 115, 32, 47, 32, 67"));

        // the user sets another status on Home
        process.driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/Home changeCurrentStoryStatus \"done\"");
        process.expect(() -> "done".equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValue), 3000);
        List<LocalRestServer.Call> puts = new ArrayList<>();
        for (LocalRestServer.Call call : server.calls) {
            if (call.line().equals("PUT /rest/meta/assignments/s-2")) {
                puts.add(call);
            }
        }
        assertEquals(server.lines().toString(), 2, puts.size());
        assertTrue(puts.get(1).body, puts.get(1).body.contains("\"storyStatus\":\"done\""));
        assertTrue(cloud.stories.stories.get("s-2").toString(), cloud.stories.stories.get("s-2").toString().contains("\"storyStatus\":\"done\""));
        assertEquals(process.log(), 0, process.driver.errors());
    }

    /** The system's document picker: one picture file the user chose (a content URI and its columns). */
    public static final class PickedFiles extends ContentProvider {
        static final String AUTHORITY = "com.android.providers.media.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String[] columns = projection != null ? projection
                    : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, DocumentsContract.Document.COLUMN_MIME_TYPE};
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = columns[i].equals(OpenableColumns.SIZE) ? (Object) 2048L
                        : columns[i].equals(DocumentsContract.Document.COLUMN_MIME_TYPE) ? "image/jpeg" : uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void clipAndFileAttachedToAStoryReachTheServerOnSave() throws Exception {
        // a clip the user received earlier
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clips");
        GuestRun.storeClip(RuntimeEnvironment.getApplication(), dir, "job-1", "C0001", 1);
        for (String table : new String[] {"clipInfo", "movie", "nrtMeta"}) {
            UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getWritableDatabase()
                    .execSQL("UPDATE " + table + " SET userId = ?, fileRequestCode = ?, serviceType = 1 WHERE jobId = ?", new Object[] {"u-alice", "u-alice", "job-1"});
        }
        start();
        toHome();
        toStorySelection();
        process.expect(() -> rows().contains("Harbour fire"), 3000);
        row("Harbour fire").findViewById(ResourceIds.close_button).performClick();
        process.expect(() -> process.shows("MetaModifyFragment"), 2000);

        // the clip
        process.driver.step("tap metaModifyAttachClipButton");
        process.expect(() -> process.shows("MetaAttachClipFragment") && process.log().contains("#favoriteBox"), 2000);
        process.driver.step("tap favoriteBox");
        process.driver.step("tap actionButton");
        process.expect(() -> process.shows("MetaModifyFragment"), 2000);

        // the file, picked in the system's document picker
        process.driver.step("tap metaModifyAttachmentButton");
        process.expect(() -> process.shows("MetaAttachmentFragment"), 2000);
        Activity meta = process.driver.top();
        meta.getWindow().getDecorView().findViewWithTag("add").performClick();
        Intent picker = shadowOf(meta).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        ProviderInfo info = new ProviderInfo();
        info.authority = PickedFiles.AUTHORITY;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(PickedFiles.class).create(info);
        Uri photo = DocumentsContract.buildDocumentUri(PickedFiles.AUTHORITY, "photo.jpg");
        shadowOf(meta).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        process.driver.step("back");
        process.expect(() -> process.shows("MetaModifyFragment") && process.log().contains("photo.jpg"), 2000);

        // the clip was uploaded meanwhile; save
        ClipFileManager.setTransferStatus("job-1", FileTransferTaskStatus.COMPLETED);
        process.driver.step("tap metaModifySaveButton");
        process.expect(() -> process.shows("MetaGroupTabFragment"), 4000);

        LocalRestServer.Call put = server.find("PUT", "/rest/meta/assignments/s-1");
        assertNotNull(server.lines().toString(), put);
        JSONObject reference = new JSONObject(put.body).getJSONObject("file").getJSONObject("content").getJSONArray("reference").getJSONObject(0);
        assertEquals("photo.jpg", reference.getString("title"));
        assertEquals(photo.toString(), reference.getString("uri"));
        assertEquals("2048", reference.getString("fileSize"));
        LocalRestServer.Call assets = server.find("POST", "/rest/meta/assets");
        assertNotNull(server.lines().toString(), assets);
        assertEquals(List.of("job-1-movie"), cloud.stories.assets.get("s-1"));
        assertEquals("s-1", ClipFileManager.getClipFileData("job-1").getPlanningMetaAssignId());
        // the file is kept for the story (the attachment screen lists it as saved)
        process.expect(() -> {
            try (Cursor saved = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                    .query("SELECT fileName FROM attachmentFile WHERE userId = ? AND assignmentId = ?", new Object[] {"u-alice", "s-1"})) {
                return saved.moveToFirst() && "photo.jpg".equals(saved.getString(0));
            }
        }, 2000);
        assertEquals(process.log(), 0, process.driver.errors());
    }
}
