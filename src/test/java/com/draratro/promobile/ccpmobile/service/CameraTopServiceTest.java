package com.draratro.promobile.ccpmobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.camera.ConnectionMethod;
import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The phone's FTP server (job 34): a camera, here commons-net's FTPClient on 127.0.0.1, logs in
 * with the account the app set up, uploads a clip (movie + XML), and the app files it in the clip
 * list; a wrong password is refused, and so is a clip larger than the free space; a Z280's XML
 * goes to its own folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTopServiceTest {

    private ServiceController<CameraTopService> ftpService;

    @After
    public void tearDown() {
        if (ftpService != null) {
            ftpService.destroy();
        }
    }

    @Test
    public void cameraUploadsClipAndAppFilesIt() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        // The transfer manager the guest Home starts takes in what the FTP server receives.
        CloudServiceManager.selectGuest(app);
        ServiceStarts.start(GuestFileTransferManagerService.class, () -> TaskManager.getInstance().startGuestTransferManagerService(app));

        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        FTPClient camera = new FTPClient();
        camera.connect("127.0.0.1", port);
        assertTrue(!camera.login("c3papp", "wrong"));
        camera.disconnect();

        camera.connect("127.0.0.1", port);
        assertTrue(camera.login("c3papp", "pass1234"));
        camera.enterLocalPassiveMode();
        camera.setFileType(FTP.BINARY_FILE_TYPE);
        assertTrue(camera.storeFile("C0001.MP4", new ByteArrayInputStream(new byte[4096])));
        assertTrue(camera.storeFile("C0001.XML", new ByteArrayInputStream("<NonRealTimeMeta/>".getBytes(StandardCharsets.UTF_8))));
        camera.logout();
        camera.disconnect();

        File expected = new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest), "C0001.MP4").getCanonicalFile();
        List<ClipFileData> filed = filed(expected);
        for (long end = System.currentTimeMillis() + 10000; filed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            filed = filed(expected);
        }
        assertEquals(1, filed.size());
        assertTrue(filed.get(0).getMetaFilePath().endsWith("C0001.XML"));
        assertEquals(4096, expected.length());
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
        assertTrue(z280.storeFile("C0005.XML", new ByteArrayInputStream("<NonRealTimeMeta/>".getBytes(StandardCharsets.UTF_8))));
        z280.disconnect();

        File guest = new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest));
        File movie = new File(guest, "C0005.MP4").getCanonicalFile();
        List<ClipFileData> filed = filed(movie);
        for (long end = System.currentTimeMillis() + 10000; filed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            filed = filed(movie);
        }
        assertEquals(1, filed.size());
        File meta = new File(filed.get(0).getMetaFilePath());
        assertTrue(meta.exists());
        assertTrue(meta.getParentFile().getName().matches("xml_\\d{4}"));
        assertEquals(guest.getCanonicalFile(), meta.getParentFile().getParentFile().getCanonicalFile());
        assertTrue(!new File(guest, "C0005.XML").exists());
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
        cameraJobs.add(new JobInfoData.Job("cam-1", "phone", "C0002", 1, 0, 0, 40L << 30, 0,
                Collections.singletonList("C0002.MP4"), "camera", "CAM", "1", 0));
        GlobalData.putData(Key.TRANSFER_JOB_LIST, cameraJobs);
        int port = freePort();
        ftpService = ServiceStarts.start(CameraTopService.class,
                () -> TaskManager.getInstance().startCameraFtpServerService(app, port, "c3papp", "pass1234"));

        FTPClient camera = new FTPClient();
        camera.connect("127.0.0.1", port);
        assertTrue(camera.login("c3papp", "pass1234"));
        camera.enterLocalPassiveMode();
        assertTrue(!camera.storeFile("C0002.MP4", new ByteArrayInputStream(new byte[1024])));
        assertEquals(452, camera.getReplyCode());
        camera.disconnect();
        assertTrue(!new File(StoragePaths.getDirForType(StoragePaths.ServiceType.Guest), "C0002.MP4").exists());
    }

    /** The clips in the clip list whose movie is the file. */
    private static List<ClipFileData> filed(File movie) throws Exception {
        List<ClipFileData> found = new ArrayList<>();
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            if (new File(clip.getMovieFilePath()).getCanonicalFile().equals(movie)) {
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
