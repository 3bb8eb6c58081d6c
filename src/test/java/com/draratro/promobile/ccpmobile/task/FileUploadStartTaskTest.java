package com.draratro.promobile.ccpmobile.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import app.camera.GlobalData;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Uploading clips to the cloud (jobs 40, 41), the rules under the clip list's buttons (which
 * ClipUploadTest presses): FileUploadStartTask with the destinations the cloud gave (high-res FTP),
 * the transfer manager queues the job and its FtpTransferTask stores the movie and its XML on the
 * destination server, here a local Apache FtpServer, over FTPES; the upload controls pause, stop,
 * restart and delete jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadStartTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalFtpServer cloud;
    /** Whether the cloud's FTP server offers explicit TLS (AUTH TLS), with the tests' certificate for 127.0.0.1. */
    private boolean tls;
    private ServiceController<FileTransferManagerService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (cloud != null) {
            cloud.close();
        }
    }

    /** A destination that asks for FTPES (explicit TLS) without a certificate check. */
    @Test
    public void uploadOverExplicitTls() throws Exception {
        File home = folder.newFolder("cloud");
        tls = true;
        Info highRes = startCloudAndApp(home);
        highRes.setUseFtpes(true);
        byte[] movieBytes = new byte[64 * 1024];
        movieBytes[9] = 7;
        ClipFileData clip = clip("job-40s", "C0003", movieBytes);

        assertEquals(Boolean.TRUE, upload(clip, highRes));

        File stored = new File(home, "news/C0003M01.XML");
        GuestRun.idleUntil(stored::exists);
        assertTrue(stored.exists());
        assertArrayEquals(movieBytes, Files.readAllBytes(new File(home, "news/C0003.MP4").toPath()));
    }

    /** A clip kept encrypted on the phone, with no other files: its decrypted movie is sent. */
    @Test
    public void uploadEncryptedClip() throws Exception {
        File home = folder.newFolder("cloud");
        Info highRes = startCloudAndApp(home);
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        byte[] movieBytes = new byte[8 * 1024];
        movieBytes[3] = 5;
        File movie = new File(folder.newFolder("job-40e"), "enc-C0005");
        EncryptedFile encrypted = new EncryptedFile.Builder(app, movie,
                new MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
        try (OutputStream out = encrypted.openFileOutput()) {
            out.write(movieBytes);
        }
        GlobalData.putData(Key.CCP_CRYPT_MANAGER, "[{\"before\":\"C0005.MP4\",\"crypt\":\"enc-C0005\"}]");
        ClipFileData clip = new ClipFileData("job-40e", ClipDataType.STORE_MAIN_CLIP, movie.getPath(), null,
                "job-40e-m", "job-40e-x", new ArrayList<>(), null);
        ClipFileManager.updateClipFileData("job-40e", clip);

        assertEquals(Boolean.TRUE, run(FileUploadStartTask.class,
                new Pair<>(true, new Pair<>(Collections.singletonList(clip), Collections.singletonList(highRes)))));
        File stored = new File(home, "news/C0005.MP4");
        GuestRun.idleUntil(() -> stored.length() == movieBytes.length);
        assertArrayEquals(movieBytes, Files.readAllBytes(stored.toPath()));
    }

    /**
     * Job 41: while dispatching is paused a queued upload waits; a deleted job loses its task row
     * and is never sent; a stopped job stays stopped when dispatching resumes; resuming the clip
     * sends it.
     */
    @Test
    public void pauseStopRestartAndDeleteUpload() throws Exception {
        File home = folder.newFolder("cloud");
        Info highRes = startCloudAndApp(home);
        ClipFileData clip = clip("job-41", "C0002", new byte[1024]);
        ClipFileData deleted = clip("job-41d", "C0004", new byte[1024]);
        List<String> jobs = Collections.singletonList("job-41");
        File stored = new File(home, "news/C0002M01.XML");

        run(FileUploadPlayPauseTask.class, true);
        assertEquals(Boolean.TRUE, upload(clip, highRes));
        assertEquals(Boolean.TRUE, upload(deleted, highRes));
        Thread.sleep(500);
        assertTrue(!new File(home, "news/C0002.MP4").exists());

        // A finished job's row goes away by itself, so the delete is checked on a waiting one.
        UnifyDatabase db = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication());
        assertNotNull(call(() -> db.transferTaskInfoDao().getTaskInfo("job-41d")));
        run(FileUploadDeleteTask.class, Collections.singletonList("job-41d"));
        assertNull(call(() -> db.transferTaskInfoDao().getTaskInfo("job-41d")));

        run(FileUploadAbortTask.class, jobs);
        run(FileUploadPlayPauseTask.class, false);
        Thread.sleep(500);
        assertTrue(!new File(home, "news/C0002.MP4").exists());

        // The clip list's resume: restart the job, then hand the destinations on again.
        assertEquals(Boolean.TRUE, run(FileUploadRestartTask.class, jobs));
        assertEquals(Boolean.TRUE, run(FtpUploadResumeTask.class, new Pair<>(clip, Collections.singletonList(highRes))));
        GuestRun.idleUntil(stored::exists);
        assertTrue(stored.exists());
        assertTrue(!new File(home, "news/C0004.MP4").exists());
    }

    /** The cloud's FTP destination and the C3P app with its transfer manager running. */
    private Info startCloudAndApp(File home) throws Exception {
        cloud = new LocalFtpServer(home, "cloud", "secret", tls);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        // The control websocket is not part of these jobs: its host is a closed local port.
        AppPreferences.setAuthDomain("127.0.0.1:" + freePort());
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));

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
        return highRes;
    }

    private ClipFileData clip(String jobId, String name, byte[] movieBytes) throws Exception {
        File clips = folder.newFolder(jobId);
        File movie = new File(clips, name + ".MP4");
        Files.write(movie.toPath(), movieBytes);
        File meta = new File(clips, name + "M01.XML");
        Files.write(meta.toPath(), "<NonRealTimeMeta/>".getBytes(StandardCharsets.UTF_8));
        ClipFileData clip = new ClipFileData(jobId, ClipDataType.STORE_MAIN_CLIP, movie.getPath(), meta.getPath(),
                jobId + "-m", jobId + "-x", new ArrayList<>(), null);
        ClipFileManager.updateClipFileData(jobId, clip);
        return clip;
    }

    /** The clip list's upload: FileUploadStartTask with the destinations, off the main thread. */
    private static Object upload(ClipFileData clip, Info destination) throws Exception {
        return run(FileUploadStartTask.class,
                new Pair<>(false, new Pair<>(Collections.singletonList(clip), Collections.singletonList(destination))));
    }

    @SuppressWarnings("unchecked")
    private static Object run(Class<?> task, Object param) throws Exception {
        return call(() -> TaskManager.getInstance().createTask(task).executeSync(param).getResult());
    }

    /** Runs on a worker thread, as the screens do for tasks and database work. */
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
