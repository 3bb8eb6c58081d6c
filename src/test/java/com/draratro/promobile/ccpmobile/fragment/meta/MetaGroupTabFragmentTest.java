/*
 * Runs the app in a fresh process against FakeCloud and LocalRestServer, signed in as a C3P user,
 * and checks the story flows end to end. It lists stories on the Meta screen's two tabs, chooses
 * one and confirms the move to Home so the server records the assignment, and changes the current
 * story's status from Home. It also sends clips and picked files to the cloud linked to a story.
 * The process tests share one order: the @Before hook prepares the signed-in cloud, start launches
 * the app, toHome waits for Home, and private helpers navigate and read the story list by walking
 * the view tree for RecyclerViews backed by PlanningMetaAdapter. The last two tests exercise
 * AttachFileAdapter alone.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.FakeCloud;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalDocumentsProvider;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.adapter.AttachFileAdapter;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.models.AttachFile;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter;
import com.draratro.promobile.ccpmobile.launch.HostSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import app.resources2.ResourceIds;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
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
 * to a story in its edit screen reach the server on save; clips received under the current story
 * or attached to one before their upload reach the cloud's FTP destination linked to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class MetaGroupTabFragmentTest {
    /**
     * A new FreshProcess for each test instance; tearDown's static reset clears the process state
     * between tests.
     */
    private final FreshProcess process = new FreshProcess();
    private FakeCloud cloud;
    private LocalRestServer server;

    /**
     * HostSteps.cloud and cloudHost are read only after the driver's cloud step, and the signed-in
     * C3P state is stored on that server before any test calls start.
     */
    @Before
    public void signedInToC3p() throws Exception {
        process.driver.step("cloud");
        cloud = HostSteps.cloud();
        server = HostSteps.cloudHost();
        cloud.storeSignedInC3p(server);
    }

    /**
     * Static reset, so the next test begins from a new process whatever this one left behind.
     */
    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    /** The app starts signed in and registers the phone to its group. */
    private void start() throws Exception {
        // Uses the server set in signedInToC3p, so it can only run after the @Before hook.
        FakeCloud.startSignedIn(process, server);
    }

    /** The transfer websocket accepts the phone, and Home opens. */
    private void toHome() {
        // Waits up to 8000 ms, longer than the other waits, for Home to become the top activity.
        process.expectTop("HomeFlutterViewActivity", 8000);
    }

    /** From Home (the Dart UI's metadata tile) to the Meta screen, choosing a story. */
    private void toStorySelection() {
        // Sends navigateToMetadataListScreen on the HomeUI channel of the c3p_app_flutter_engine,
        // which reaches the metadata tile's destination without a Flutter view.
        process.driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToMetadataListScreen");
        // Waits for both the fragment and the second_radio widget in the log, so the tap that
        // follows finds the radio drawn.
        process.expect(() -> process.shows("MetaGroupTabFragment") && process.log().contains("#second_radio"), 4000);
        process.driver.step("tap second_radio");
    }

    /** The user makes a story of the first tab ("All stories") the current one. */
    private void makeCurrent(String title, String id) {
        toStorySelection();
        process.expect(() -> rows().contains(title), 3000);
        // Clicks the selector inside the row, not the row itself; row throws if the title is not
        // shown.
        row(title).findViewById(ResourceIds.selector).performClick();
        // Leaving through the bottom bar brings up a confirmation, whose first button is then
        // tapped.
        process.driver.step("flutter bottom_nav_meta com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"home\"");
        process.expect(() -> process.log().contains("#threeButtonFirst"), 2000);
        process.driver.step("tap threeButtonFirst");
        // Returns only once DefaultMetaManager holds the expected assignment id, so callers may
        // read the current story right after.
        process.expect(() -> id.equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().getAssignmentId()), 4000);
    }

    /** The phone's FTP server for the camera on a port of its own (tests run side by side), as set in its FTP settings. */
    private static void ownFtpPort() throws Exception {
        // Binding port 0 makes the system choose a free port, which is read and saved with the FTP
        // account before the try block closes the socket.
        try (ServerSocket socket = new ServerSocket(0)) {
            // The password is saved encrypted with KeyStoreCipher.
            AppPreferences.setFtpInfo(new AppPreferences.FtpInfo("c3papp", KeyStoreCipher.encryptKeyStoreAes("pass1234"), socket.getLocalPort()));
        }
        AppPreferences.setSaveTo("INTERNAL_STORAGE");
    }

    /** In the clip list, the user uploads every clip. */
    private void uploadAllClips() {
        // Waits for the upload button; selecting all and then uploading puts every listed clip in
        // one upload.
        process.expect(() -> process.log().contains("#listScreen_uploadButton"), 3000);
        process.driver.step("tap listScreen_selectAllCheckBox");
        process.driver.step("tap listScreen_uploadButton");
    }

    /** The rows of the story list on screen, by title. */
    private List<String> rows() {
        // Titles come from each visible row's status view in child order, so only rows laid out on
        // screen appear; items scrolled out are missing until scrolled in.
        List<String> titles = new ArrayList<>();
        for (View row : rowViews()) {
            titles.add(((TextView) row.findViewById(ResourceIds.status)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first visible row whose status text equals title; with no match it throws an
     * AssertionError listing the current rows, which fails the test with that message.
     */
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
        // The search starts at the top activity's decor view, so lists in any fragment shown there
        // are found.
        for (RecyclerView list : lists(process.driver.top().getWindow().getDecorView())) {
            // Visibility and adapter type are part of the loop condition, so a hidden list or one
            // with another adapter adds no rows.
            for (int i = 0; list.isShown() && list.getAdapter() instanceof PlanningMetaAdapter && i < list.getChildCount(); i++) {
                View status = list.getChildAt(i).findViewById(ResourceIds.status);
                // Children without a shown status view are skipped.
                if (status != null && status.isShown()) {
                    rows.add(list.getChildAt(i));
                }
            }
        }
        return rows;
    }

    /**
     * Pre-order depth-first walk: it adds the view itself if it is a RecyclerView, then recurses
     * into every child of a ViewGroup. Because a RecyclerView is also a ViewGroup, lists nested
     * inside it are found as well.
     */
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
        // The first tab lists only the user's two stories, in this order.
        process.expect(() -> rows().equals(List.of("Harbour fire", "Council vote")), 3000);

        // the group's stories
        TabLayout tabs = process.driver.top().findViewById(ResourceIds.tabs);
        tabs.getTabAt(1).select();
        process.expect(() -> rows().contains("Storm warning"), 3000);
        // Switching to the group tab fetches group g-news from the gateways endpoint.
        assertNotNull(server.lines().toString(), server.find("GET", "/rest/meta/gateways/groups/g-news"));
        assertEquals(List.of("Harbour fire", "Council vote", "Marathon finish", "Storm warning"), rows().subList(0, 4));
        // the fifth below them, reached by scrolling the list
        lists(process.driver.top().getWindow().getDecorView()).forEach(list -> list.scrollToPosition(4));
        process.expect(() -> rows().contains("School opening"), 3000);
        row("Storm warning").findViewById(ResourceIds.selector).performClick();

        // leaving for Home through the bottom bar asks once, and moving assigns the story
        process.driver.step("flutter bottom_nav_meta com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"home\"");
        // The confirmation's first button must be labelled "Move".
        process.expect(() -> process.log().contains("#threeButtonFirst \"Move\""), 2000);
        process.driver.step("tap threeButtonFirst");
        process.expectTop("HomeFlutterViewActivity", 4000);
        process.expect(() -> "s-4".equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().getAssignmentId()), 3000);

        LocalRestServer.Call put = server.find("PUT", "/rest/meta/assignments/s-4");
        // The PUT's query names the group and sets assignToMe=true, and its body carries the story
        // id.
        assertEquals("assignedGroup=g-news&assignToMe=true", put.query);
        assertEquals("s-4", new JSONObject(put.body).getString("id"));
        // The cloud side records the signed-in user among the story's assigned users.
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
        makeCurrent("Council vote", "s-2");
        process.expectTop("HomeFlutterViewActivity", 4000);

        // the current story's gateway, tags and status values, then Home's tile and status list
        process.expect(() -> DefaultMetaManager.getInstance().getDefaultMetaInfo().status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS
                && process.log().contains("Home: updateStoryStatus([["), 4000);
        assertTrue(server.lines().toString(), server.lines().containsAll(List.of("GET /rest/meta/gateways/gw-news", "GET /rest/meta/tags", "GET /rest/meta/tag-schema-values")));
        // Three status values, with "new" as the current one before any change.
        assertEquals(3, DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValues.size());
        assertEquals("new", DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValue);
        // lastIndexOf takes the most recent updateMetadata call, so calls made before the story
        // became current are ignored.
        String metadata = process.log().substring(process.log().lastIndexOf("Home: updateMetadata("));
        // assign id "s-2" (field 1), then "News / Council vote " (field 2)
        assertTrue(metadata, metadata.startsWith("Home: updateMetadata([10, 3, 115, 45, 50, 18, 20, 78, 101, 119, 115, 32, 47, 32, 67"));

        // the user sets another status on Home
        process.driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/Home changeCurrentStoryStatus \"done\"");
        process.expect(() -> "done".equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().storyStatusValue), 3000);
        // Collects the PUTs for s-2. The first comes from makeCurrent's assignment and the second
        // from the status change, which must carry storyStatus "done".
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

    /** Job 53: clips the camera sends while a story is current go up with it, and the cloud links them to it. */
    @Test
    public void clipsReceivedUnderTheCurrentStoryAreLinkedToItOnUpload() throws Exception {
        ownFtpPort();
        start();
        toHome();
        makeCurrent("Council vote", "s-2");
        // The driver sends a movie and its XML file to the phone's FTP server, on the port set by
        // ownFtpPort.
        process.driver.step("camera-ftp C0001.MP4 C0001M01.XML");
        process.expect(() -> ClipFileManager.getAllClips().size() == 1, 8000);
        ClipFileData clip = ClipFileManager.getAllClips().get(0);
        // The clip's first other file is read as ingest JSON, whose assignId ties the clip to the
        // current story.
        assertEquals("s-2", IngestJson.getIngestJson(clip.getOtherFilePathList().get(0)).getString("assignId"));

        process.driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        uploadAllClips();
        // Waits until the cloud lists exactly this clip's movie UUID as the assets of s-2.
        process.expect(() -> List.of(clip.getMovieFileUuid()).equals(cloud.stories.assets.get("s-2")), 8000);
        // The log line confirms that the upload carried the assign id, group and user, and that
        // the movie's size and md5 checked out.
        assertTrue(process.log(), process.log().contains("assignId s-2, group g-news, user u-alice; C0001.MP4 (4244 bytes, md5 ok)"));
        assertEquals(process.log(), 0, process.driver.errors());
    }

    /** Job 55: a clip attached to a story in its edit screen before its upload goes up with the story. */
    @Test
    public void clipAttachedBeforeItsUploadIsLinkedToTheStoryOnUpload() throws Exception {
        ownFtpPort();
        start();
        toHome();
        process.driver.step("camera-ftp C0022.MP4 C0022M01.XML");
        process.expect(() -> ClipFileManager.getAllClips().size() == 1, 8000);
        toStorySelection();
        process.expect(() -> rows().contains("Harbour fire"), 3000);
        // This button opens the story's edit screen, MetaModifyFragment, as the next wait
        // requires.
        row("Harbour fire").findViewById(ResourceIds.close_button).performClick();
        process.expect(() -> process.shows("MetaModifyFragment"), 2000);
        process.driver.step("tap metaModifyAttachClipButton");
        process.expect(() -> process.shows("MetaAttachClipFragment") && process.log().contains("#favoriteBox"), 2000);
        // favoriteBox selects the received clip, and actionButton confirms the attachment and
        // returns to the edit screen.
        process.driver.step("tap favoriteBox");
        process.driver.step("tap actionButton");
        process.expect(() -> process.shows("MetaModifyFragment"), 2000);
        process.driver.step("tap metaModifySaveButton");
        // the stories are listed again before the user leaves the page
        process.expect(() -> process.shows("MetaGroupTabFragment") && !rows().isEmpty(), 4000);
        // Saving before the clip's upload posts no asset, so the link waits for the upload.
        assertNull(server.find("POST", "/rest/meta/assets"));

        process.driver.step("flutter bottom_nav_meta com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        // Leaving the Meta screen asks again; this time the second of the three buttons is tapped.
        process.driver.step("tap threeButtonSecond");
        uploadAllClips();
        String movie = ClipFileManager.getAllClips().get(0).getMovieFileUuid();
        // "Harbour fire" is s-1, and the uploaded movie must become s-1's only asset.
        process.expect(() -> List.of(movie).equals(cloud.stories.assets.get("s-1")), 8000);
        assertEquals(process.log(), 0, process.driver.errors());
    }

    @Test
    public void clipAndFileAttachedToAStoryReachTheServerOnSave() throws Exception {
        // a clip the user received earlier
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clips");
        // Stores clip C0001 under job id job-1 in the clips folder of the app's files dir.
        GuestRun.storeClip(RuntimeEnvironment.getApplication(), dir, "job-1", "C0001", 1);
        // Rows for job-1 in all three tables get the signed-in user's id as userId and
        // fileRequestCode, plus service type 1. This is done before start(), so the app sees them
        // when it opens.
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
        File photo = new File(Files.createTempDirectory("picked").toFile(), "photo.jpg");
        // A 2048-byte file, whose size is later checked as the reference's fileSize.
        Files.write(photo.toPath(), new byte[2048]);
        process.driver.step("tap metaModifyAttachmentButton");
        process.expect(() -> process.shows("MetaAttachmentFragment"), 2000);
        process.driver.step("tap add");
        // pick-file hands the path to the document picker; back leaves the attachment screen, and
        // the wait then checks that the file name appears.
        process.driver.step("pick-file " + photo);
        process.driver.step("back");
        process.expect(() -> process.shows("MetaModifyFragment") && process.log().contains("photo.jpg"), 2000);

        // the clip was uploaded meanwhile; save
        ClipFileManager.setTransferStatus("job-1", FileTransferTaskStatus.COMPLETED);
        process.driver.step("tap metaModifySaveButton");
        process.expect(() -> process.shows("MetaGroupTabFragment"), 4000);

        LocalRestServer.Call put = server.find("PUT", "/rest/meta/assignments/s-1");
        assertNotNull(server.lines().toString(), put);
        // The picked file is the first entry of the PUT body's file.content.reference array.
        JSONObject reference = new JSONObject(put.body).getJSONObject("file").getJSONObject("content").getJSONArray("reference").getJSONObject(0);
        assertEquals("photo.jpg", reference.getString("title"));
        // The uri must be the LocalDocumentsProvider document URI built from the file's path.
        assertEquals(DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, photo.getPath()).toString(), reference.getString("uri"));
        assertEquals("2048", reference.getString("fileSize"));
        // its content went up to the cloud's destination, linked to the story by its ingest JSON
        process.expect(() -> List.of("photo.jpg").equals(cloud.stories.attachments.get("s-1")), 4000);
        // The first FTP home holds the uploaded copy, compared byte for byte with the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(HostSteps.ftpHomes().get(0), "photo.jpg").toPath()));
        LocalRestServer.Call assets = server.find("POST", "/rest/meta/assets");
        assertNotNull(server.lines().toString(), assets);
        // s-1's asset is job-1's movie, and the clip's record now holds s-1 as its planning assign
        // id.
        assertEquals(List.of("job-1-movie"), cloud.stories.assets.get("s-1"));
        assertEquals("s-1", ClipFileManager.getClipFileData("job-1").getPlanningMetaAssignId());
        // the file is kept for the story (the attachment screen lists it as saved), its upload done
        process.expect(() -> {
            // Polls until an attachmentFile row for the user and s-1 has a job id and uploading =
            // 0; try-with-resources closes each cursor between polls.
            try (Cursor saved = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                    .query("SELECT fileName FROM attachmentFile WHERE userId = ? AND assignmentId = ? AND jobId IS NOT NULL AND uploading = 0",
                            new Object[] {"u-alice", "s-1"})) {
                return saved.moveToFirst() && "photo.jpg".equals(saved.getString(0));
            }
        }, 2000);
        assertEquals(process.log(), 0, process.driver.errors());
    }

    /** Deleting the first of three attachments tells the attachment list of that one row removed. */
    @Test
    public void deletingAnAttachmentReportsOnlyItsRowRemoved() {
        // A mutable copy, so the adapter can remove from it.
        List<AttachFile> files = new ArrayList<>(List.of(new AttachFile("a.jpg", 1, false), new AttachFile("b.txt", 1, false), new AttachFile("c.png", 1, false)));
        // onFileSelected is empty because this test only observes removal.
        AttachFileAdapter adapter = new AttachFileAdapter(RuntimeEnvironment.getApplication(), files) {
            @Override
            protected void onFileSelected(int position) {
            }
        };
        // A one-element array, so the anonymous observer can add to it.
        int[] removed = {0};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Sums item counts over every range-removal notification. A full data-set change
                // would not call this and would leave the count at 0.
                removed[0] += itemCount;
            }
        });
        adapter.removeFile(0);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, removed[0]);
    }

    /** A tap on the last of three attachments right after the first is deleted selects the file that row shows. */
    @Test
    public void tappingARowRightAfterADeletionSelectsItsFile() {
        // A real activity hosts the list, so Robolectric lays out rows that can be clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AttachFile> files = new ArrayList<>(List.of(new AttachFile("a.jpg", 1, false), new AttachFile("b.txt", 1, false), new AttachFile("c.png", 1, false)));
        List<String> selected = new ArrayList<>();
        AttachFileAdapter adapter = new AttachFileAdapter(activity, files) {
            @Override
            protected void onFileSelected(int position) {
                // Looks up the name in the shared list at the position the adapter passes, so a
                // stale position would report another file.
                selected.add(files.get(position).getFileName());
            }
        };
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper runs layout, so the three children exist.
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the third row's view from before the deletion; once a.jpg is removed, its item
        // c.png sits at position 1.
        View last = list.getChildAt(2);

        adapter.removeFile(0);
        // Clicked before any new layout pass, the view must still map to c.png.
        last.performClick();
        assertEquals(List.of("c.png"), selected);
    }
}
