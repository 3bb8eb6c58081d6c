package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.CameraFtpClient;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.service.CameraTopService;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener.WebSocketNotifyStatus;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Uploads from the clip list's buttons (jobs 40, 41) and automatic uploads (jobs 40, 43), for clips
 * the camera sent to the phone's FTP server (CameraFtpClient), to the cloud's FTP destination (a
 * local Apache FtpServer) for a signed-in C3P user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ClipUploadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalFtpServer cloud;
    private ServiceController<FileTransferManagerService> service;
    private ServiceController<CameraTopService> ftpServer;
    /** The phone's FTP server's port, to which the camera sends. */
    private int ftpPort;

    @Before
    public void newProcess() {
        // each test is a new start of the app, on its own storage, with no notice of the test before
        // held back (one sent after that test's drain, to a receiver on the main looper that
        // Robolectric then emptied, would hold every later notice: no clip filed)
        FreshProcess.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // The next test's app runs in this process too: no upload of this one goes on.
            GuestRun.idleUntil(() -> service.get().getNotifyDataList().stream()
                    .allMatch(data -> data.getStatus() == FileTransferTaskStatus.COMPLETED));
            service.destroy();
        }
        if (ftpServer != null) {
            ftpServer.destroy();
        }
        if (cloud != null) {
            cloud.close();
        }
        // The next test's app runs in this process too, and Robolectric empties the loopers between
        // tests: the app's notices still queued reach their receivers first, else the notification
        // loop would wait for ever on a dropped one and the next test's FileDumper get no file.
        AtomicBoolean drained = new AtomicBoolean();
        NotificationManager2.NotificationReceiver last = new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                drained.set(true);
            }
        };
        NotificationManager2.getInstance().register("ClipUploadTest.drained", last);
        NotificationManager2.getInstance().send(new NotificationManager2.NotificationMessage("ClipUploadTest.drained"));
        GuestRun.idleUntil(drained::get);
        NotificationManager2.getInstance().unregister("ClipUploadTest.drained", last);
    }

    /**
     * Job 40 from the clip list: select all and the upload button send the clip's movie, meta XML
     * and ingest JSON to the cloud's FTP destination, the job completes, and the row says so; a
     * second upload of the clip is taken again.
     */
    @Test
    public void clipListUploadCompletesAndRowSaysSo() throws Exception {
        File home = folder.newFolder("cloud");
        startCloudAndApp(home, "C0001.MP4", "C0001M01.XML");
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();

        ActivityController<ClipListActivity> controller = openClipList();
        ClipListActivity clipList = controller.get();
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();

        File stored = new File(home, "news/C0001M01.XML");
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.COMPLETED && stored.exists());
        assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(jobId));
        assertTrue(stored.exists());
        assertArrayEquals(CameraFtpClient.content("C0001.MP4"), Files.readAllBytes(new File(home, "news/C0001.MP4").toPath()));
        RecyclerView list = clipList.findViewById(R.id.item_list);
        GuestRun.idleUntil(() -> GuestRun.texts(list).contains("Completed"));
        assertTrue(GuestRun.texts(list), GuestRun.texts(list).contains("Completed"));

        // Uploaded again: the finished job is queued anew, not refused.
        assertTrue(stored.delete());
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();
        GuestRun.idleUntil(stored::exists);
        assertTrue(stored.exists());
        controller.pause().stop().destroy();
    }

    /**
     * The clip list of a clip whose XML has no CreationDate: the list's background load of the
     * creation dates gives it none, without an exception that would end the app, and the list shows
     * the clip.
     */
    @Test
    public void clipWithoutCreationDateIsListed() throws Exception {
        File xml = new File(folder.newFolder("camera"), "C0001M01.XML");
        Files.write(xml.toPath(), new String(CameraFtpClient.content(xml.getName()), StandardCharsets.UTF_8)
                .replaceAll("<CreationDate [^>]*/>\n", "").getBytes(StandardCharsets.UTF_8));
        startCloudAndApp(folder.newFolder("cloud"), "C0001.MP4", xml.getPath());
        ClipFileData clip = ClipFileManager.getAllClips().get(0);

        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            ActivityController<ClipListActivity> controller = openClipList();
            GuestRun.idleUntil(() -> !uncaught.isEmpty() || clip.getCachedCreationDateFromXml() != null);
            assertTrue(uncaught.toString(), uncaught.isEmpty());
            assertEquals("", clip.getCachedCreationDateFromXml());
            RecyclerView list = controller.get().findViewById(R.id.item_list);
            GuestRun.idleUntil(() -> GuestRun.texts(list).contains("C0001"));
            assertTrue(GuestRun.texts(list), GuestRun.texts(list).contains("C0001"));
            controller.pause().stop().destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Job 41 from the clip list: while the destination's host does not answer, the stop button
     * stops the upload under way (suspended) and takes the waiting one out of the queue; the clip
     * that was waiting is deleted and never sent; once the host answers again, the upload button
     * resumes the suspended clip, which completes.
     */
    @Test
    public void clipListStopDeleteAndResumeUpload() throws Exception {
        File home = folder.newFolder("cloud");
        Info highRes = startCloudAndApp(home, "C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML");
        // The destination's host is out of reach: connections to it wait with no answer.
        ServerSocket host = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        highRes.setPort(host.getLocalPort());
        GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, new Gson().toJson(Collections.singletonList(highRes)));
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<ClipListActivity> controller = openClipList();
        ClipListActivity clipList = controller.get();
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();
        // the upload is under way and the screen has let go of the selection, as the user sees it
        // before the next tap (else select all would take the old selection away)
        GuestRun.idleUntil(() -> ClipFileManager.getUploadingClips().size() == 1
                && !((CompoundButton) clipList.findViewById(R.id.listScreen_selectAllCheckBox)).isChecked());
        ClipFileData uploading = ClipFileManager.getUploadingClips().get(0).first;
        ClipFileData waiting = ClipFileManager.getAllClips().get(ClipFileManager.getAllClips().get(0) == uploading ? 1 : 0);
        assertEquals(FileTransferTaskStatus.WAITING, ClipFileManager.getTransferStatus(waiting.getJobId()));

        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_stopUploadButton).performClick();
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(uploading.getJobId()) == FileTransferTaskStatus.SUSPENDED);
        assertEquals(FileTransferTaskStatus.SUSPENDED, ClipFileManager.getTransferStatus(uploading.getJobId()));
        assertEquals(FileTransferTaskStatus.NONE, ClipFileManager.getTransferStatus(waiting.getJobId()));

        // The clip that was waiting is deleted from the list, and its upload job with it.
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        RecyclerView list = clipList.findViewById(R.id.item_list);
        GuestRun.rowWith(list, uploading.getClipName()).findViewById(R.id.itemCheckBox).performClick();
        clipList.findViewById(R.id.menu_button).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(GuestRun.clickText(popup.getContentView(), "Delete"));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        UnifyDatabase db = UnifyDatabase.getDatabase(app);
        GuestRun.idleUntil(() -> ClipFileManager.getClipFileData(waiting.getJobId()) == null);
        assertNull(ClipFileManager.getClipFileData(waiting.getJobId()));
        assertNull(call(() -> db.transferTaskInfoDao().getTaskInfo(waiting.getJobId())));

        // The host answers again (it passes the connections on to the FTP server); the upload
        // button resumes the stopped clip.
        reachable(host, cloud.port);
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(uploading.getJobId()) == FileTransferTaskStatus.COMPLETED
                && new File(home, "news/" + uploading.getClipName() + "M01.XML").exists());
        assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(uploading.getJobId()));
        assertTrue(new File(home, "news/" + uploading.getClipName() + "M01.XML").exists());
        assertTrue(!new File(home, "news/" + waiting.getClipName() + ".MP4").exists());
        controller.pause().stop().destroy();
        host.close();
    }

    /**
     * Jobs 40, 43: with automatic upload on, the two clips the camera sends reach the cloud's FTP
     * destination by themselves and their jobs complete.
     */
    @Test
    public void receivedClipsUploadByThemselves() throws Exception {
        File home = folder.newFolder("cloud");
        AppPreferences.setAutoUpload(true);
        startCloudAndApp(home, "C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML");

        File first = new File(home, "news/C0001M01.XML");
        File second = new File(home, "news/C0002M01.XML");
        GuestRun.idleUntil(() -> first.exists() && second.exists() && ClipFileManager.getAllClips().stream()
                .allMatch(clip -> ClipFileManager.getTransferStatus(clip.getJobId()) == FileTransferTaskStatus.COMPLETED));
        assertTrue(first.exists() && second.exists());
        assertArrayEquals(CameraFtpClient.content("C0002.MP4"), Files.readAllBytes(new File(home, "news/C0002.MP4").toPath()));
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(clip.getJobId()));
        }
    }

    /**
     * Job 40 with "Delete clips after upload": the clips uploaded by themselves leave the phone, their
     * files, the clip list and the rows that the next start lists.
     */
    @Test
    public void uploadedClipsLeaveThePhone() throws Exception {
        File home = folder.newFolder("cloud");
        AppPreferences.setAutoUpload(true);
        AppPreferences.setAutoDelete(true);
        startCloudAndApp(home, "C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML");

        File stored = new File(home, "news/C0002M01.XML");
        GuestRun.idleUntil(() -> stored.exists() && ClipFileManager.getAllClips().isEmpty());
        assertTrue(stored.exists() && new File(home, "news/C0001M01.XML").exists());
        assertTrue(ClipFileManager.getAllClips().isEmpty());
        UnifyDatabase db = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication());
        assertTrue(call(() -> db.clipInfoRepository().getClipInfoList("user-40", "user-40")).isEmpty());
        File clips = new File(StoragePaths.getOfflineDir(AppPreferences.getLoginId()));
        assertTrue(!clips.exists() || Files.walk(clips.toPath()).noneMatch(path -> path.toString().endsWith(".MP4")));
    }

    /**
     * Jobs 38, 40: the chunks of a chunked recording, the last marked by the camera, make one clip,
     * whose upload from the clip list sends every chunk with its XML and completes.
     */
    @Test
    public void chunkedClipUploadsWhole() throws Exception {
        File home = folder.newFolder("cloud");
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML", "last", "C0003_00002.MP4", "C0003_00002M01.XML");
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();

        uploadChunkedClip(home, jobId);
    }

    /**
     * Jobs 38, 40: the clip list's transfer of a chunked clip uploaded whole tells the size of all
     * its chunks, sent and total, not that of the chunk sent last.
     */
    @Test
    public void chunkedClipTransferTellsAllItsChunks() throws Exception {
        File home = folder.newFolder("cloud");
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML", "last", "C0003_00002.MP4", "C0003_00002M01.XML");
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();

        uploadChunkedClip(home, jobId);
        FileTransferNotifyData shown = ClipFileManager.getNotifyData(jobId);
        long whole = chunkedSize(ClipFileManager.getClipFileData(jobId));
        assertEquals(whole, shown.getTotalSize());
        assertEquals(whole, shown.getSentSize());
    }

    /**
     * Jobs 38, 40 after a new start of the app: the chunked clip received before it uploads from the
     * clip list as before, every chunk with its XML and ingest JSON, and completes.
     */
    @Test
    public void chunkedClipUploadsWholeAfterRestart() throws Exception {
        File home = folder.newFolder("cloud");
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML", "last", "C0003_00002.MP4", "C0003_00002M01.XML");
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();
        // the camera's files are filed to the end before the app's process ends
        finishWork(ThreadManager.getInstance().getOrCreateHandler("file_dumper"), 10);
        // and the transfer service's start has restored its tasks from the database (else its work
        // would go on beside the new process's, on the same database)
        finishWork(TokenTimer.getInstance().getOrCreateHandler("file_transfer_manager_service_init_thread"), 60);

        // The app's process ends; the new one, with C3P selected, reads its clips from the database.
        service.destroy();
        ftpServer.destroy();
        ftpServer = null;
        FreshProcess.resetProcess();
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));
        ClipFileManager.getInstance().load();
        GuestRun.idleUntil(() -> ClipFileManager.getClipFileData(jobId) != null);

        uploadChunkedClip(home, jobId);
        assertEquals(2, new File(home, "news").list((dir, name) -> name.endsWith("_ingest.json")).length);
    }

    /**
     * Jobs 38, 40 with automatic upload: the chunks go up as the camera sends them, the clip's job
     * ends Completed, and the cloud is told its size with each file once: the first chunk's movie,
     * XML and ingest JSON when the job is added, the chunks received so far when it changes.
     */
    @Test
    public void autoUploadedChunkedClipCompletes() throws Exception {
        List<JobInfoData.Job> added = new CopyOnWriteArrayList<>();
        List<JobInfoData.JobStatusChange> changed = new CopyOnWriteArrayList<>();
        NotificationManager2.NotificationReceiver notices = jobNotices(added, changed);
        File home = folder.newFolder("cloud");
        AppPreferences.setAutoUpload(true);
        // a plain clip follows, as the camera sends it while the chunks go up
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML", "C0003_00002.MP4", "C0003_00002M01.XML",
                "last", "C0003_00003.MP4", "C0003_00003M01.XML", "C0004.MP4", "C0004M01.XML");
        ClipFileData clip = ClipFileManager.getAllClips().get(0);

        GuestRun.idleUntil(() -> changed.stream().anyMatch(job -> job.getJobId().equals(clip.getJobId())
                && job.getStatus() == FileTransferTaskStatus.COMPLETED.getInt()));
        assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(clip.getJobId()));
        JobInfoData.JobStatusChange last = changed.stream().filter(job -> job.getJobId().equals(clip.getJobId())).reduce((a, b) -> b).get();
        assertEquals(FileTransferTaskStatus.COMPLETED.getInt(), last.getStatus());
        // the job's size: when added the first chunk's movie, XML and ingest JSON, once each; then its chunks
        long firstChunk = Stream.concat(Stream.of(clip.getMovieFilePath(), clip.getMetaFilePath()), clip.getOtherFilePathList().stream())
                .distinct().mapToLong(path -> new File(path).length()).sum();
        assertEquals(firstChunk, added.stream().filter(job -> job.getJobId().equals(clip.getJobId())).findFirst().get().getTotal());
        assertEquals(chunkedSize(clip), last.getTotal());
        NotificationManager2.getInstance().unregister(CreateNotifyData.NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA, notices);
    }

    /**
     * Jobs 38, 40, automatic upload off: the chunked clip uploaded from the clip list while it is
     * being received takes in the chunks that arrive afterwards, ends Completed with all of them at
     * the destination, and the cloud is told its whole size, each file once, as a plain clip's.
     */
    @Test
    public void chunkedClipUploadedDuringReceptionCompletes() throws Exception {
        File home = folder.newFolder("cloud");
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML");
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();
        // as a user comes to Upload: past the transfer service's check, a second after its start,
        // that puts back the clips whose upload it did not restore
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        uploadChunkedClip(home, jobId, () -> {
            // the upload is under way when the camera sends the clip's other chunk
            GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) != FileTransferTaskStatus.NONE);
            CameraFtpClient.send(ftpPort, "c3papp", "pass1234", List.of("last", "C0003_00002.MP4", "C0003_00002M01.XML"));
            return null;
        });
    }

    /**
     * Jobs 38, 41: Stop on the upload of a chunked clip that is being received asks to stop its
     * reception and suspends the upload as a plain clip's (the cloud told 500, then 300); a chunk
     * the camera sends afterwards is refused as received already, not filed as a clip of its own;
     * Upload again resumes the clip, which completes with the chunk it has.
     */
    @Test
    public void chunkedClipUploadStoppedIsSuspendedAndResumes() throws Exception {
        List<JobInfoData.JobStatusChange> changed = new CopyOnWriteArrayList<>();
        NotificationManager2.NotificationReceiver notices = jobNotices(new CopyOnWriteArrayList<>(), changed);
        File home = folder.newFolder("cloud");
        // a slow destination (about 11 s for the chunk), so that its upload is stopped while under way
        LocalFtpServer.uploadRate = 500;
        startCloudAndApp(home, "C0003_00001.MP4", "C0003_00001M01.XML");
        LocalFtpServer.uploadRate = 0;
        String jobId = ClipFileManager.getAllClips().get(0).getJobId();
        // as a user comes to Upload: past the transfer service's check, a second after it has
        // restored its tasks, that puts back the clips whose upload it did not restore
        finishWork(TokenTimer.getInstance().getOrCreateHandler("file_transfer_manager_service_init_thread"), 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ActivityController<ClipListActivity> controller = openClipList();
        ClipListActivity clipList = controller.get();
        clipList.findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();
        // the upload is under way and the screen has let go of the selection: the user ticks the clip
        RecyclerView list = clipList.findViewById(R.id.item_list);
        View screen = clipList.getWindow().getDecorView();
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.UPLOADING
                && GuestRun.texts(screen).contains("0 selected")
                && !((CompoundButton) GuestRun.rowWith(list, "C0003").findViewById(R.id.itemCheckBox)).isChecked());
        tickClip(screen, list);
        clipList.findViewById(R.id.listScreen_stopUploadButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GuestRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Stop receiving chunks?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.SUSPENDED
                && changed.stream().anyMatch(job -> job.getJobId().equals(jobId) && job.getStatus() == FileTransferTaskStatus.SUSPENDED.getInt()));
        assertEquals(FileTransferTaskStatus.SUSPENDED, ClipFileManager.getTransferStatus(jobId));
        List<Long> statuses = changed.stream().filter(job -> job.getJobId().equals(jobId)).map(JobInfoData.JobStatusChange::getStatus)
                .collect(Collectors.toList());
        int canceling = statuses.indexOf((long) FileTransferTaskStatus.CANCELING.getInt());
        assertTrue(statuses.toString(), canceling >= 0 && statuses.lastIndexOf((long) FileTransferTaskStatus.SUSPENDED.getInt()) > canceling);

        CameraFtpClient.send(ftpPort, "c3papp", "pass1234", List.of("last", "C0003_00002.MP4", "C0003_00002M01.XML"));
        GuestRun.idleUntil(() -> GuestRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("This clip has already been received."));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        assertEquals(1, ClipFileManager.getAllClips().size());

        // Upload again: the stopped clip resumes
        GuestRun.idleUntil(() -> GuestRun.texts(screen).contains("0 selected")
                && !((CompoundButton) GuestRun.rowWith(list, "C0003").findViewById(R.id.itemCheckBox)).isChecked());
        tickClip(screen, list);
        clipList.findViewById(R.id.listScreen_uploadButton).performClick();
        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.COMPLETED);
        assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(jobId));
        assertArrayEquals(CameraFtpClient.content("C0003_00001.MP4"), Files.readAllBytes(new File(home, "news/C0003_00001.MP4").toPath()));
        assertTrue(new File(home, "news/C0003_00001M01.XML").exists());
        assertTrue(!new File(home, "news/C0003_00002.MP4").exists());
        NotificationManager2.getInstance().unregister(CreateNotifyData.NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA, notices);
        controller.pause().stop().destroy();
    }

    /**
     * The user ticks the clip C0003 until the screen says that it is selected: a row redrawn while
     * the list reloads may show the tick it had before, which a tap then takes away.
     */
    private static void tickClip(View screen, RecyclerView list) throws Exception {
        GuestRun.idleUntil(() -> {
            if (!GuestRun.texts(screen).contains("1 selected")) {
                GuestRun.rowWith(list, "C0003").findViewById(R.id.itemCheckBox).performClick();
            }
            return GuestRun.texts(screen).contains("1 selected");
        });
        assertTrue(GuestRun.texts(screen), GuestRun.texts(screen).contains("1 selected"));
    }

    /** The size of a chunked clip's files, each once: every chunk's movie, XML and ingest JSON. */
    private static long chunkedSize(ClipFileData clip) {
        return clip.getNLFTClipData().getNLFTClipFileDataList().stream()
                .flatMap(chunk -> Stream.concat(Stream.of(chunk.getMovieFilePath(), chunk.getMetaFilePath()), chunk.getOtherFilePathList().stream()))
                .distinct().mapToLong(path -> new File(path).length()).sum();
    }

    /** Keeps the upload jobs that the app adds and changes on the cloud, as it sends them. */
    private static NotificationManager2.NotificationReceiver jobNotices(List<JobInfoData.Job> added, List<JobInfoData.JobStatusChange> changed) {
        NotificationManager2.NotificationReceiver notices = new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                int request = message.getIntOr("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", -1);
                List jobs = (List) message.getObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA");
                if (request == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_ADD_UPLOAD_JOBS.ordinal()) {
                    added.addAll(jobs);
                } else if (request == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CHANGED_UPLOAD_JOBS.ordinal()) {
                    changed.addAll(jobs);
                }
            }
        };
        NotificationManager2.getInstance().register(CreateNotifyData.NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA, notices);
        return notices;
    }

    private static void uploadChunkedClip(File home, String jobId) throws Exception {
        uploadChunkedClip(home, jobId, () -> null);
    }

    /**
     * The clip list's upload of the chunked clip C0003, then what the test does while it goes on:
     * it completes with every chunk and its XML at the destination, and the cloud is told the
     * clip's whole size as it completes.
     */
    private static void uploadChunkedClip(File home, String jobId, Callable<Void> meanwhile) throws Exception {
        List<JobInfoData.JobStatusChange> changed = new CopyOnWriteArrayList<>();
        NotificationManager2.NotificationReceiver notices = jobNotices(new CopyOnWriteArrayList<>(), changed);
        ActivityController<ClipListActivity> controller = openClipList();
        controller.get().findViewById(R.id.listScreen_selectAllCheckBox).performClick();
        controller.get().findViewById(R.id.listScreen_uploadButton).performClick();
        meanwhile.call();

        GuestRun.idleUntil(() -> ClipFileManager.getTransferStatus(jobId) == FileTransferTaskStatus.COMPLETED);
        assertEquals(FileTransferTaskStatus.COMPLETED, ClipFileManager.getTransferStatus(jobId));
        for (String name : List.of("C0003_00001.MP4", "C0003_00001M01.XML", "C0003_00002.MP4", "C0003_00002M01.XML")) {
            assertTrue(name, new File(home, "news/" + name).exists());
        }
        GuestRun.idleUntil(() -> changed.stream().anyMatch(job -> job.getJobId().equals(jobId)
                && job.getStatus() == FileTransferTaskStatus.COMPLETED.getInt()));
        JobInfoData.JobStatusChange last = changed.stream().filter(job -> job.getJobId().equals(jobId)).reduce((a, b) -> b).get();
        assertEquals(FileTransferTaskStatus.COMPLETED.getInt(), last.getStatus());
        assertEquals(chunkedSize(ClipFileManager.getClipFileData(jobId)), last.getTotal());
        NotificationManager2.getInstance().unregister(CreateNotifyData.NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA, notices);
        controller.pause().stop().destroy();
    }

    /** From now on the host passes each connection on to the port, both ways. */
    private static void reachable(ServerSocket host, int port) {
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket in = host.accept();
                    Socket out = new Socket(InetAddress.getLoopbackAddress(), port);
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException e) {
                // the host is closed
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    private static void pipe(Socket from, Socket to) {
        Thread thread = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
                // either side closed
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The cloud's FTP destination, which the cloud's FTP settings name, the C3P app with its
     * transfer manager running, and the phone's FTP server, to which the camera sends the clips
     * (filed, unless they leave the phone after their upload).
     */
    private Info startCloudAndApp(File home, String... cameraFiles) throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        cloud = new LocalFtpServer(home, "cloud", "secret", false);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        GlobalData.putData(Key.CCP_USER_ID, "user-40");
        // The control websocket is not part of these jobs: its host is a closed local port.
        AppPreferences.setAuthDomain("127.0.0.1:" + freePort());
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));
        int port = freePort();
        ftpPort = port;
        ftpServer = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        // A high-res destination as the cloud's FTP settings list it (credentials encrypted).
        Info highRes = new Info();
        highRes.setType("high-res");
        highRes.setName("Cloud FTP");
        highRes.setHostname("127.0.0.1");
        highRes.setPort(cloud.port);
        highRes.setUserName(KeyStoreCipher.encryptCommon("cloud"));
        highRes.setPassword(KeyStoreCipher.encryptCommon("secret"));
        highRes.setUseFtpes(false);
        highRes.setUsePasv(true);
        highRes.setDirectory("news");
        highRes.setCheckCertificate(false);
        GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, new Gson().toJson(Collections.singletonList(highRes)));
        CameraFtpClient.send(port, "c3papp", "pass1234", List.of(cameraFiles));
        GuestRun.idleUntil(() -> AppPreferences.isAutoDelete() || ClipFileManager.getAllClips().stream()
                .mapToInt(clip -> clip.isNLFTClip() ? clip.getNLFTClipData().getNLFTClipFileDataList().size() : 1).sum()
                == Arrays.stream(cameraFiles).filter(file -> file.endsWith(".MP4")).count());
        return highRes;
    }

    /** The clip list, as the bottom navigation opens it. */
    private static ActivityController<ClipListActivity> openClipList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<ClipListActivity> controller = Robolectric.buildActivity(ClipListActivity.class,
                new Intent(app, ClipListActivity.class).putExtra("fragment params", new HashMap<String, Object>())).setup();
        GuestRun.idleUntil(() -> controller.get().getCurrentFragment() instanceof ClipListFragment2);
        return controller;
    }

    /** Waits, at most SECONDS, until the app's worker thread has done all that was posted to it so far. */
    private static void finishWork(Handler thread, int seconds) throws Exception {
        FutureTask<Void> done = new FutureTask<>(() -> null);
        thread.post(done);
        done.get(seconds, TimeUnit.SECONDS);
    }

    /** Runs on a worker thread, as the screens do for database work. */
    private static <T> T call(Callable<T> work) throws Exception {
        FutureTask<T> future = new FutureTask<>(work);
        new Thread(future).start();
        return future.get(10, TimeUnit.SECONDS);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
