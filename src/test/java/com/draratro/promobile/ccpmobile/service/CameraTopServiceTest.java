package com.draratro.promobile.ccpmobile.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.camera.ConnectionMethod;
import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.CameraFtpClient;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The phone's FTP server (job 34): a camera (CameraFtpClient, the camera stand-in) logs in with the
 * account the app set up, uploads clips (movie + M01 XML), and the app files them in the clip list
 * and its database; a wrong password is refused, and so is a clip larger than the free space; a
 * Z280's XML goes through its own folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTopServiceTest {

    private ServiceController<CameraTopService> ftpService;

    /**
     * Each test is a start of the app: no clip is listed yet and none is in reception (the tests
     * share this process, and a chunk the test before filed may still be taken in), and no notice
     * that the test before left undelivered holds the app's notices back.
     */
    @Before
    public void setUp() {
        FreshProcess.reset();
        FileDumper.getInstance().stopReceiveChunkClip();
        ClipFileManager.releaseInstance();
    }

    @After
    public void tearDown() {
        if (ftpService != null) {
            ftpService.destroy();
        }
    }

    @Test
    public void cameraUploadsClipsAndAppFilesThem() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        // The transfer manager the guest Home starts takes in what the FTP server receives.
        CloudServiceManager.selectGuest(app);
        GlobalData.resetToGuest(app);
        ServiceStarts.start(GuestFileTransferManagerService.class, () -> TaskManager.getInstance().startGuestTransferManagerService(app));

        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        FTPClient camera = new FTPClient();
        camera.connect("127.0.0.1", port);
        assertTrue(!camera.login("c3papp", "wrong"));
        camera.disconnect();

        // Two clips as the camera names them: the movie and its M01 meta XML.
        CameraFtpClient.send(port, "c3papp", "pass1234", List.of("C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML"));
        for (long end = System.currentTimeMillis() + 60000; ClipFileManager.getAllClips().size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        List<String> names = new ArrayList<>();
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            names.add(clip.getClipName());
            File movie = new File(clip.getMovieFilePath());
            // Each clip is filed in a folder of its own, out of the FTP server's folder (which is
            // emptied at each start of the server), with its movie and meta.
            assertEquals(clip.getJobId(), movie.getParentFile().getName());
            assertArrayEquals(CameraFtpClient.content(movie.getName()), Files.readAllBytes(movie.toPath()));
            assertEquals(movie.getParent(), new File(clip.getMetaFilePath()).getParent());
            assertEquals(FileTransferTaskStatus.NONE, ClipFileManager.getTransferStatus(clip.getJobId()));
        }
        names.sort(null);
        assertEquals(List.of("C0001", "C0002"), names);
        assertEquals(0, new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest)).list().length);

        // The next start of the app lists them again from its database.
        ClipFileManager.releaseInstance();
        ClipFileManager.getInstance().load();
        for (long end = System.currentTimeMillis() + 60000; ClipFileManager.getAllClips().size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(2, ClipFileManager.getAllClips().size());
        assertEquals("C0001", ClipFileManager.getAllClips().get(0).getClipName());
    }

    /**
     * Job 38: the chunks of a chunked recording (their XML says DivideIndex and DivideTrigger
     * chunkingRec) are gathered into one clip, named without the chunk number, that stays in
     * reception until the reception is stopped.
     */
    @Test
    public void chunksOfARecordingMakeOneClipInReception() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectGuest(app);
        GlobalData.resetToGuest(app);
        ServiceStarts.start(GuestFileTransferManagerService.class, () -> TaskManager.getInstance().startGuestTransferManagerService(app));
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));
        List<Object> ingested = new CopyOnWriteArrayList<>();
        NotificationManager2.getInstance().register(FileDumper.NOTIFICATION_NAME_FILE_DUMPER, new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                if (message.containsKey(FileDumper.NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE)) {
                    ingested.add(message.getObject(FileDumper.NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE));
                }
            }
        });

        CameraFtpClient.send(port, "c3papp", "pass1234", List.of("C0003_00001.MP4", "C0003_00001M01.XML"));
        for (long end = System.currentTimeMillis() + 60000; ClipFileManager.getAllClips().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        ClipFileData clip = ClipFileManager.getAllClips().get(0);
        CameraFtpClient.send(port, "c3papp", "pass1234", List.of("C0003_00002.MP4", "C0003_00002M01.XML"));
        // until the second chunk is filed whole (it joins the clip's chunk list before its
        // reception is recorded)
        for (long end = System.currentTimeMillis() + 60000; ingested.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }

        assertEquals(1, ClipFileManager.getAllClips().size());
        assertEquals("C0003", clip.getClipName());
        assertTrue(clip.isNLFTClip());
        assertTrue(clip.isNLFTReceiveStatus());
        assertTrue(FileDumper.getInstance().isNLFTReceived());
        List<String> chunks = new ArrayList<>();
        for (NlftClipFileData chunk : clip.getNLFTClipData().getNLFTClipFileDataList()) {
            chunks.add(chunk.getChunkNum() + " " + new File(chunk.getMovieFilePath()).getName());
        }
        assertEquals(List.of("1 C0003_00001.MP4", "2 C0003_00002.MP4"), chunks);

        FileDumper.getInstance().stopReceiveChunkClip(true);
        assertTrue(!clip.isNLFTReceiveStatus());
        assertTrue(!FileDumper.getInstance().isNLFTReceived());
    }

    /**
     * A chunk that reaches the media service (CI), which does not take chunk transfers, is not
     * taken in; the screens are told why.
     */
    @Test
    public void chunkIsRefusedForTheMediaService() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectCi(app);
        AppPreferences.setFileRequestCode("code-38");
        ServiceStarts.start(CiTransferManagerService.class, () -> TaskManager.getInstance().startCiTransferManagerService(app));
        List<Object> refused = new CopyOnWriteArrayList<>();
        NotificationManager2.getInstance().register(FileDumper.NOTIFICATION_NAME_FILE_DUMPER, new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                if (message.containsKey(FileDumper.NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP)) {
                    refused.add(message.getObject(FileDumper.NOTIFICATION_MSGKEY_FILE_DUMPER_ILLEGAL_CLIP));
                }
            }
        });
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        CameraFtpClient.send(port, "c3papp", "pass1234", List.of("C0003_00001.MP4", "C0003_00001M01.XML"));
        for (long end = System.currentTimeMillis() + 60000; refused.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(List.of(FileDumper.illegalStatus.ILLEGAL_STATUS_CI.ordinal()), refused);
        assertTrue(ClipFileManager.getAllClips().isEmpty());
        assertTrue(!FileDumper.getInstance().isNLFTReceived());
    }

    /**
     * A file that is not a clip ends the reception the screens were told of (Home's "Receiving
     * clips…" bar) with the notice for a file the app does not take, and is not filed.
     */
    @Test
    public void fileThatIsNotAClipEndsItsReception() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectGuest(app);
        ServiceStarts.start(GuestFileTransferManagerService.class, () -> TaskManager.getInstance().startGuestTransferManagerService(app));
        List<String> notices = new CopyOnWriteArrayList<>();
        NotificationManager2.getInstance().register(FileDumper.NOTIFICATION_NAME_FILE_DUMPER, new NotificationManager2.NotificationReceiver() {
            @Override
            public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                for (Object key : message.keys()) {
                    notices.add(((String) key).replace("NOTIFICATION_MSGKEY_FILE_DUMPER_", "") + " " + message.getObject((String) key));
                }
            }
        });
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        File notes = new File(app.getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));
        CameraFtpClient.send(port, "c3papp", "pass1234", List.of(notes.getPath()));
        for (long end = System.currentTimeMillis() + 60000; notices.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(List.of("FTP_SERVER_RECEIVE /notes.txt",
                "ILLEGAL_CLIP " + FileDumper.illegalStatus.ILLEGAL_STATUS_NOT_ELIGIBLE.ordinal()), notices);
        assertTrue(ClipFileManager.getAllClips().isEmpty());
    }

    /**
     * From a Z280 the XML is moved out of the receive folder into its own xml_NNNN folder, and the
     * clip is filed with the moved XML.
     */
    @Test
    public void z280XmlIsMovedToItsOwnFolder() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectGuest(app);
        ServiceStarts.start(GuestFileTransferManagerService.class, () -> TaskManager.getInstance().startGuestTransferManagerService(app));
        // The camera that connected over Wi-Fi (QR), as the connection screen records it.
        CameraInfo camera = new CameraInfo();
        camera.modelName = "PXW-Z280";
        camera.cameraConnType = ConnectionMethod.Qr;
        BaseApplication.getInstance().getCameraModel().setCameraInfo(camera);
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        FTPClient z280 = new FTPClient();
        z280.connect("127.0.0.1", port);
        assertTrue(z280.login("c3papp", "pass1234"));
        z280.enterLocalPassiveMode();
        z280.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(z280.storeFile("C0005.MP4", new ByteArrayInputStream(new byte[2048])));
        assertTrue(z280.storeFile("C0005.XML", new ByteArrayInputStream(CameraFtpClient.content("C0005.XML"))));
        z280.disconnect();

        File guest = new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest));
        List<ClipFileData> filed = filed("C0005.MP4");
        for (long end = System.currentTimeMillis() + 60000; filed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            filed = filed("C0005.MP4");
        }
        assertEquals(1, filed.size());
        File meta = new File(filed.get(0).getMetaFilePath());
        assertTrue(meta.exists());
        assertEquals(new File(filed.get(0).getMovieFilePath()).getParentFile(), meta.getParentFile());
        assertTrue(!new File(guest, "C0005.XML").exists());
        String[] xmlFolders = guest.list((folder, name) -> name.matches("xml_\\d{4}"));
        assertEquals(1, xmlFolders.length);
    }

    /**
     * A clip the camera's job list says is larger than the phone's free space is refused before
     * anything is written (452), and is not filed.
     */
    @Test
    public void clipLargerThanFreeSpaceIsRefused() throws Exception {
        // 32 GiB free
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectGuest(app);
        ArrayList<JobInfoData.Job> cameraJobs = new ArrayList<>();
        cameraJobs.add(new JobInfoData.Job("cam-1", "phone", "C0009", 1, 0, 0, 40L << 30, 0,
                Collections.singletonList("C0009.MP4"), "camera", "CAM", "1", 0));
        GlobalData.putData(Key.TRANSFER_JOB_LIST, cameraJobs);
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        FTPClient camera = new FTPClient();
        camera.connect("127.0.0.1", port);
        assertTrue(camera.login("c3papp", "pass1234"));
        camera.enterLocalPassiveMode();
        assertTrue(!camera.storeFile("C0009.MP4", new ByteArrayInputStream(new byte[1024])));
        assertEquals(452, camera.getReplyCode());
        camera.disconnect();
        assertTrue(!new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest), "C0009.MP4").exists());
    }

    /** The clips in the clip list whose movie has this name. */
    private static List<ClipFileData> filed(String movieName) {
        List<ClipFileData> found = new ArrayList<>();
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            if (new File(clip.getMovieFilePath()).getName().equals(movieName)) {
                found.add(clip);
            }
        }
        return found;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
