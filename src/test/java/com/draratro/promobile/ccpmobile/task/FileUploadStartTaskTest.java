package com.draratro.promobile.ccpmobile.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.service.FileTransferManagerService;
import com.draratro.promobile.ccpmobile.service.ServiceStarts;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Uploading clips to the cloud (job 40): the clip list's upload runs FileUploadStartTask with the
 * destinations the cloud gave (high-res FTP), the transfer manager queues the job and its
 * FtpTransferTask stores the movie and its XML on the destination server, here a local Apache
 * FtpServer.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUploadStartTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FtpServer cloud;
    private ServiceController<FileTransferManagerService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void uploadStoresClipOnDestinationFtpServer() throws Exception {
        File home = folder.newFolder("cloud");
        int port = startCloud(home);

        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        // The control websocket is not part of this job: its host is a closed local port.
        AppPreferences.setAuthDomain("127.0.0.1:" + freePort());
        service = ServiceStarts.start(FileTransferManagerService.class,
                () -> TaskManager.getInstance().startFileTransferManagerService(app));

        File clips = folder.newFolder("clips");
        byte[] movieBytes = new byte[256 * 1024];
        movieBytes[7] = 42;
        File movie = new File(clips, "C0001.MP4");
        Files.write(movie.toPath(), movieBytes);
        File meta = new File(clips, "C0001M01.XML");
        Files.write(meta.toPath(), "<NonRealTimeMeta/>".getBytes(StandardCharsets.UTF_8));
        ClipFileData clip = new ClipFileData("job-40", ClipDataType.STORE_MAIN_CLIP, movie.getPath(), meta.getPath(),
                "uuid-m", "uuid-x", new ArrayList<>(), null);
        ClipFileManager.updateClipFileData("job-40", clip);

        Info highRes = new Info();
        highRes.setType("high-res");
        highRes.setName("Cloud FTP");
        highRes.setHostname("127.0.0.1");
        highRes.setPort(port);
        highRes.setUserName(KeyStoreCipher.encryptCommon("cloud"));
        highRes.setPassword(KeyStoreCipher.encryptCommon("secret"));
        highRes.setUseFtpes(false);
        highRes.setUsePasv(true);
        highRes.setDirectory("news");
        highRes.setCheckCertificate(false);

        List<ClipFileData> selected = Collections.singletonList(clip);
        // The clip list queues uploads off the main thread.
        Object[] result = new Object[1];
        Thread upload = new Thread(() -> result[0] = TaskManager.getInstance().createTask(FileUploadStartTask.class)
                .executeSync(new Pair<>(false, new Pair<>(selected, Collections.singletonList(highRes)))).getResult());
        upload.start();
        upload.join(5000);
        assertEquals(Boolean.TRUE, result[0]);

        File stored = new File(home, "news/C0001M01.XML");
        for (long end = System.currentTimeMillis() + 10000; !stored.exists() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(stored.exists());
        assertArrayEquals(movieBytes, Files.readAllBytes(new File(home, "news/C0001.MP4").toPath()));
    }

    private int startCloud(File home) throws Exception {
        int port = freePort();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("cloud");
        user.setPassword("secret");
        user.setHomeDirectory(home.getPath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        user.setAuthorities(authorities);
        factory.getUserManager().save(user);
        cloud = factory.createServer();
        cloud.start();
        return port;
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
