/*
 * Runs SmaFtpClient against LocalFtpServer instances on loopback, each rooted in a temporary
 * folder. One server acts as the distributor, whose files are downloaded into StoragePaths'
 * download directory; the other is the destination that receives the upload. Every login, download
 * and upload reports through a callback that puts its result on a shared queue. next() takes those
 * results in order, so each call's outcome is checked before the following call is made. The
 * cellular path needs a network callback answered by hand, and shadowed Network lookups so it can
 * reach loopback.
 */
package com.draratro.promobile.ccpmobile.smafit.ftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.draratro.promobile.ccpmobile.LocalFtpServer;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The MMLT forwarder's transfers (job 61): SmaFtpClient logs in to the distributor phone's FTP
 * server over Wi-Fi and downloads the file it was given, and uploads it to the destination FTP
 * server; both servers are local Apache FtpServers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SmaFtpClientTest.CellularNetwork.class)
public class SmaFtpClientTest {

    /**
     * The cellular network as the system hands it over: its name lookup and socket factory reach
     * this machine's own stack (Robolectric's network lacks both).
     */
    @Implements(Network.class)
    public static class CellularNetwork extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws UnknownHostException {
            return InetAddress.getAllByName(host);
        }

        /**
         * The default factory makes plain sockets, letting a client bound to this network connect
         * to the local servers.
         */
        @Implementation
        protected SocketFactory getSocketFactory() {
            return SocketFactory.getDefault();
        }
    }

    @Rule
    public TemporaryFolder folders = new TemporaryFolder();

    /**
     * Every started server is kept here so stopServers closes it after the test, whether it passed
     * or failed.
     */
    private final List<LocalFtpServer> servers = new ArrayList<>();
    /**
     * Callbacks may add to this from other threads; the blocking queue hands each result over to
     * the test thread.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    private int startFtp(File home, String user, String password) throws Exception {
        // The server is built with its home folder and one account; the port it reports is what
        // the client must connect to.
        LocalFtpServer server = new LocalFtpServer(home, user, password, false);
        servers.add(server);
        return server.port;
    }

    @After
    public void stopServers() {
        for (LocalFtpServer server : servers) {
            server.close();
        }
    }

    private Object next() throws InterruptedException {
        // Waits up to 15 seconds; a null result means no callback fired, and the assertion fails
        // with a message instead of a later null cast.
        Object result = results.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer from the FTP client", result);
        return result;
    }

    private SmaFtpClient.LoginCallback login() {
        return new SmaFtpClient.LoginCallback() {
            @Override
            public void onResult(SmaFtpClient.LoginStatus status, SmaFtpClient.FtpClientInfo info) {
                // A successful login is queued as its FtpClientInfo and a failed one as its
                // status, so a failed login surfaces as a ClassCastException at the test's cast.
                results.add(info != null ? info : status);
            }
        };
    }

    private SmaFtpClient.DownloadCallback download() {
        return new SmaFtpClient.DownloadCallback() {
            @Override
            public void onDownloadResult(SmaFtpClient.DownloadStatus status) {
                results.add(status);
            }
        };
    }

    @Test
    public void downloadsFromTheDistributorAndUploadsToTheDestination() throws Exception {
        File distributorHome = folders.newFolder("distributor");
        File clipDir = new File(distributorHome, "C0001");
        assertTrue(clipDir.mkdirs());
        byte[] clip = "clip part 1 of 3".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(clipDir, "C0001_001.MXF").toPath(), clip);
        int distributorPort = startFtp(distributorHome, "c3papp", "pw123456");
        File destinationHome = folders.newFolder("destination");
        int destinationPort = startFtp(destinationHome, "uploader", "secret");

        new SmaFtpClient().login(SmaFtpClient.ComPathType.COM_PATH_TYPE_WIFI, "127.0.0.1", distributorPort,
                "c3papp", "pw123456", true, false, false, "", login());
        SmaFtpClient.FtpClientInfo wifi = (SmaFtpClient.FtpClientInfo) next();
        // The remote path is relative to the distributor's home, so C0001/C0001_001.MXF names the
        // file written above.
        new SmaFtpClient().startDownload(wifi, "C0001/C0001_001.MXF", download());
        assertEquals(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_COMPLETE, next());
        // The download keeps the remote relative path under the download directory.
        File downloaded = new File(StoragePaths.getDownloadDir(), "C0001/C0001_001.MXF");
        assertArrayEquals(clip, Files.readAllBytes(downloaded.toPath()));

        // a file the distributor does not have
        new SmaFtpClient().startDownload(wifi, "C0001/C0001_009.MXF", download());
        // A path the server lacks must end as DOWNLOAD_STATUS_FAILED rather than go unanswered, or
        // next() would time out.
        assertEquals(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_FAILED, next());

        // the upload leg goes over the cellular network, once the system offers it
        SmaFtpClient cellular = new SmaFtpClient();
        // This login's answer is read only after the loop below offers a cellular network to the
        // client's CellularNetworkCallback.
        cellular.login(SmaFtpClient.ComPathType.COM_PATH_TYPE_CELLULAR, "127.0.0.1", destinationPort,
                "uploader", "secret", true, false, false, "", login());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof SmaFtpClient.CellularNetworkCallback) {
                // Only the client's own callback is fed the shadow network; other registered
                // callbacks are left untouched.
                callback.onAvailable(ShadowNetwork.newInstance(42));
            }
        }
        SmaFtpClient.FtpClientInfo destination = (SmaFtpClient.FtpClientInfo) next();
        new SmaFtpClient().startUpload(destination, downloaded.getPath(), new SmaFtpClient.UploadCallback() {
            @Override
            public void onUploadResult(SmaFtpClient.UploadStatus status, Object params) {
                // Progress reports are dropped so that next() sees only the final upload status.
                if (status != SmaFtpClient.UploadStatus.UPLOAD_STATUS_UPLOADING) {
                    results.add(status);
                }
            }
        });
        assertEquals(SmaFtpClient.UploadStatus.UPLOAD_STATUS_COMPLETE, next());
        // The upload lands at the destination's root under the file name alone, without the C0001
        // folder.
        assertArrayEquals(clip, Files.readAllBytes(new File(destinationHome, "C0001_001.MXF").toPath()));
        // teardownNetworkCallback is called on the client that logged in over cellular, after its
        // upload completed.
        cellular.teardownNetworkCallback();
    }

    @Test
    public void downloadsAFileFromTheDistributorsTopDirectory() throws Exception {
        File distributorHome = folders.newFolder("distributor");
        byte[] clip = "clip at the top".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(distributorHome, "C0002.MXF").toPath(), clip);
        int distributorPort = startFtp(distributorHome, "c3papp", "pw123456");

        new SmaFtpClient().login(SmaFtpClient.ComPathType.COM_PATH_TYPE_WIFI, "127.0.0.1", distributorPort,
                "c3papp", "pw123456", true, false, false, "", login());
        SmaFtpClient.FtpClientInfo wifi = (SmaFtpClient.FtpClientInfo) next();
        // A file at the distributor's root is named without a folder and lands directly in the
        // download directory.
        new SmaFtpClient().startDownload(wifi, "C0002.MXF", download());
        assertEquals(SmaFtpClient.DownloadStatus.DOWNLOAD_STATUS_COMPLETE, next());
        assertArrayEquals(clip, Files.readAllBytes(new File(StoragePaths.getDownloadDir(), "C0002.MXF").toPath()));
    }
}
