/*
 * Runs one clip list scenario end to end under Robolectric. It seeds two stored clips on disk and
 * in the database, starts the file transfer service against a local FTP server, opens the clip
 * list, follows its job edit button into the job list, moves one clip into the job section and
 * presses back. It then checks which files reached the server. storeClip writes each clip's files
 * and rows and needs the user id and auth domain already set; tearDown releases the service and
 * server the test method creates.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.base.BaseActivity;
import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.activity.JobListActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import com.google.gson.Gson;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 42: the clip list's job edit lists the clips; the user moves one into the job section and
 * goes back; the edited jobs are uploaded (to the cloud FTP destination, a local Apache FtpServer)
 * and the clips left unexecuted are not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobListEditTest {

    /**
     * Each run gets a fresh directory, used below as the FTP server's home, so files from an
     * earlier run cannot satisfy the upload checks.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as fields rather than locals so tearDown can release them even when an assertion fails
     * partway through the test.
     */
    private LocalFtpServer cloud;
    private ServiceController<FileTransferManagerService> service;

    @After
    public void tearDown() {
        // Either field can still be null if the test failed before creating it; the service is
        // destroyed before the server it uploads to is closed.
        if (service != null) {
            service.destroy();
        }
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void jobMovedIntoJobsIsUploadedOnBack() throws Exception {
        // Registers block counts for the root path, with half the blocks free and available, so
        // the app's free-space checks find room.
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        File home = folder.newFolder("cloud");
        cloud = new LocalFtpServer(home, "cloud", "secret", false);
        CloudServiceManager.selectC3pX(app);
        GlobalData.putData(Key.CCP_USER_ID, "user-42");
        // The control websocket is not part of this job: its host is a closed local port.
        AppPreferences.setC3pxAuthDomain("127.0.0.1:" + freePort());
        // The destinations the cloud listed after sign-in.
        Info highRes = new Info();
        highRes.setType("high-res");
        highRes.setName("Cloud FTP");
        highRes.setHostname("127.0.0.1");
        // Points the destination at the local server's port; together with directory "news", this
        // gives the paths checked at the end of the test.
        highRes.setPort(cloud.port);
        // The stored credentials are encrypted, and once decrypted they must match the
        // "cloud"/"secret" login the local server was created with.
        highRes.setUserName(KeyStoreCipher.encryptCommon("cloud"));
        highRes.setPassword(KeyStoreCipher.encryptCommon("secret"));
        highRes.setUseFtpes(false);
        highRes.setUsePasv(true);
        highRes.setDirectory("news");
        highRes.setCheckCertificate(false);
        // Serialized as a one-element JSON list, so this is the only destination on offer.
        GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, new Gson().toJson(Collections.singletonList(highRes)));
        // The job-move caution was answered "don't show again".
        AppPreferences.setMessageFlag(AppPreferences.MessageFlag.MoveJobList, false);
        // Both clips' files go into this one directory; storeClip names them from its name
        // argument, not from the folder.
        File dir = new File(app.getFilesDir(), "clips/C0001");
        dir.mkdirs();
        // Two clips with different job ids, so moving only C0001 can be told apart from uploading
        // everything.
        storeClip(app, dir, "job-1", "C0001");
        storeClip(app, dir, "job-2", "C0002");
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));
        // What the group set-up after sign-in does: the user's clips are loaded.
        ClipFileManager.getInstance().load();
        // Waits until the loaded clip count equals the two storeClip calls above.
        GuestRun.idleUntil(() -> ClipFileManager.getAllClips().size() == 2);

        ActivityController<ClipListActivity> clipListController = Robolectric.buildActivity(ClipListActivity.class,
                new Intent(app, ClipListActivity.class).putExtra("fragment params", new HashMap<String, Object>())).setup();
        BaseActivity clipList = clipListController.get();
        GuestRun.idleUntil(() -> clipList.getCurrentFragment() instanceof ClipListFragment2);
        // The clip list header's job edit button.
        clipList.getWindow().getDecorView().findViewWithTag("job_edit").performClick();
        // A one-element array lets the lambda keep the intent it polled, since the assignment
        // happens inside the wait condition.
        Intent[] next = new Intent[1];
        GuestRun.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(JobListActivity.class.getName(), next[0].getComponent().getClassName());
        // Robolectric only records started activities, so the captured intent is used to build and
        // set up the job list by hand.
        ActivityController<JobListActivity> jobsController = Robolectric.buildActivity(JobListActivity.class, next[0]).setup();
        BaseActivity jobs = jobsController.get();
        RecyclerView list = jobs.findViewById(R.id.secondaryList);
        // Waits for the adapter to report three items before any row is looked up.
        GuestRun.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View row = GuestRun.rowWith(list, "C0001");
        // Clicks the action button on the C0001 row only; C0002 is left where it was and serves as
        // the clip that must not be uploaded.
        row.findViewById(R.id.movieItem2_actionButton).performClick();
        // Drains work the click posted to the main looper, so the move is applied before back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        jobs.getOnBackPressedDispatcher().onBackPressed();

        File uploaded = new File(home, "news/C0001M01.XML");
        // The uploaded XML is the completion signal; the MP4 checks that follow assume the upload
        // finished once it appears.
        GuestRun.idleUntil(uploaded::exists);
        assertTrue(uploaded.exists());
        assertTrue(new File(home, "news/C0001.MP4").exists());
        assertFalse(new File(home, "news/C0002.MP4").exists());
        // Activities are torn down in the reverse order of their creation.
        jobsController.pause().stop().destroy();
        clipListController.pause().stop().destroy();
    }

    /**
     * A clip the phone keeps for the C3PX user of the signed-in endpoint: the files and their
     * clipInfo, movie and nrtMeta rows.
     */
    private static void storeClip(Application app, File dir, String jobId, String name) throws Exception {
        // A 1024-byte file of zeros stands in for the movie data.
        File movie = new File(dir, name + ".MP4");
        Files.write(movie.toPath(), new byte[1024]);
        File meta = new File(dir, name + "M01.XML");
        // The umidRef value ends with the clip name minus its first character, so "C0001" gives a
        // reference ending in "0001".
        Files.write(meta.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"2026-12-01T10:00:00+09:00\">\n"
                + "<TargetMaterial umidRef=\"060A2B340101010501010D43130000000000000000000000000000000000" + name.substring(1) + "\"/>\n"
                + "<Duration value=\"250\"/>\n"
                + "<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "<Device manufacturer=\"Maker\" modelName=\"CAM-1\" serialNo=\"1001\"/>\n"
                + "</NonRealTimeMeta>\n").getBytes(StandardCharsets.UTF_8));
        // The ingest file the phone writes next to a clip it takes in.
        String ingest = IngestJson.createIngestJson(List.of(movie.getPath(), meta.getPath()),
                List.of(jobId + "-movie", jobId + "-meta"), null);
        // Rows are written directly through the open helper, so every column value below comes
        // only from these statements.
        SupportSQLiteDatabase db = UnifyDatabase.getDatabase(app).getOpenHelper().getWritableDatabase();
        // The endpoint column is read from the auth domain preference, so this method only matches
        // the running setup when that preference was set first.
        db.execSQL("INSERT INTO clipInfo (clipName, clipDataType, connectionType, creationDate, nlftClipFlag, nlftTransferingFlag,"
                + " speechRecognitionStatus, partCount, jobId, userId, fileRequestCode, serviceType, fullPath, endpoint, ingestJsonPath)"
                + " VALUES (?, 0, 0, '2026/12/01 10:00:00', 0, 0, 0, 0, ?, 'user-42', 'user-42', 32, ?, ?, ?)",
                new Object[] {name, jobId, movie.getPath(), AppPreferences.getC3pxAuthDomain(), ingest});
        // The movie row shares the jobId, user and endpoint of its clipInfo row.
        db.execSQL("INSERT INTO movie (uuid, path, jobId, userId, fileRequestCode, serviceType, endpoint) VALUES (?, ?, ?, 'user-42', 'user-42', 32, ?)",
                new Object[] {jobId + "-movie", movie.getPath(), jobId, AppPreferences.getC3pxAuthDomain()});
        db.execSQL("INSERT INTO nrtMeta (uuid, path, jobId, userId, fileRequestCode, serviceType, endpoint) VALUES (?, ?, ?, 'user-42', 'user-42', 32, ?)",
                new Object[] {jobId + "-meta", meta.getPath(), jobId, AppPreferences.getC3pxAuthDomain()});
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port; try-with-resources closes the socket
        // on return, so nothing listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
