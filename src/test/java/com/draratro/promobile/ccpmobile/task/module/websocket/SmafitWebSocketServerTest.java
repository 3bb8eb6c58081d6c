package com.draratro.promobile.ccpmobile.task.module.websocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.service.DistributorOperatingService;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;

import app.camera.GlobalData;

import discovery.DeviceDiscoveryManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The MMLT distributor's hub (job 60) as a forwarder phone reaches it (job 61's link): the
 * distributor's operating service with its SmafitWebSocketServer on its port, and the forwarder's
 * SmafitWebSocketClient, both the app's own. The forwarder imports the destination settings and joins, asks for the next file,
 * reports a failure, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class SmafitWebSocketServerTest {

    /**
     * The distributor tells forwarders apart by the client's source address, so this bind address
     * is also the key asserted in the fail-status map.
     */
    private static final String PHONE_B = "127.0.0.2";
    /**
     * Filled on the notification side and drained by exchange, one reply per call; a reply that no
     * exchange takes would be returned to the next exchange instead.
     */
    private final LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
    /**
     * Notifications without the response-data key are dropped, so only websocket replies reach the
     * queue.
     */
    private final NotificationManager2.NotificationReceiver forwarderSide = new NotificationManager2.NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
            if (message.containsKey(SmafitWebSocketClient.NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA)) {
                replies.add(message.getString(SmafitWebSocketClient.NOTIFICATION_MSGKEY_WEBSOCKET_RESPONSE_DATA));
            }
        }
    };
    private ServiceController<DistributorOperatingService> distributor;
    private SmafitWebSocketClient forwarder;

    @Before
    public void startDistributor() throws Exception {
        // as a new process: the notices that Robolectric dropped between tests hold back no reply
        FreshProcess.reset();
        // the distributor phone's own FTP server and the MMLT destination it got from the cloud
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PORT, 2121);
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_USER, "c3papp");
        GlobalData.putData(Key.CCP_OWN_FTP_SERVER_PASS, "pw123456");
        GlobalData.putData(Key.CCP_FTP_SERVER_SETTINGS, "[{\"type\":\"proxy\",\"name\":\"Proxy\",\"hostname\":\"127.0.0.2\",\"port\":21},"
                + "{\"type\":\"mmlt\",\"name\":\"Bonded\",\"hostname\":\"127.0.0.1\",\"port\":2100,\"usePasv\":true,\"useFtpes\":false}]");
        // Starts with an empty forwarder list, so the size of 1 asserted after the import counts
        // only this client.
        DeviceDiscoveryManager.getInstance().clearForwarderDevices();
        // the distributor side starts as the app starts it, with its operating service
        distributor = Robolectric.buildService(DistributorOperatingService.class).create();
        // Registered before connecting, so no reply sent after the connection opens can arrive
        // before the receiver is in place.
        NotificationManager2.getInstance().register(SmafitWebSocketClient.NOTIFICATION_NAME_WEBSOCKET_CLIENT, forwarderSide);
        boolean open = false;
        // The server may not be listening yet when create returns, so a fresh client is tried up
        // to 50 times; at most 50 × (2 s timeout + 100 ms pause) = 105 s before the assert fails.
        for (int i = 0; i < 50 && !open; i++) {
            forwarder = forwarderPhone();
            open = forwarder.connectBlocking(2, TimeUnit.SECONDS);
            if (!open) {
                Thread.sleep(100);
            }
        }
        assertTrue("the distributor does not answer on its port", open);
    }

    /**
     * The forwarder phone's client; its socket leaves from 127.0.0.2, as another phone on the
     * hotspot has its own address (the distributor's own loopback client uses 127.0.0.1).
     */
    private static SmafitWebSocketClient forwarderPhone() throws Exception {
        SmafitWebSocketClient client = new SmafitWebSocketClient(new URI("ws://127.0.0.1:8081/"));
        // Only the no-argument createSocket is given a body, binding to PHONE_B with an OS-chosen
        // port; every other overload throws, so a connect that goes through them fails instead of
        // leaving from 127.0.0.1.
        client.setSocketFactory(new SocketFactory() {
            @Override
            public Socket createSocket() throws IOException {
                Socket socket = new Socket();
                socket.bind(new InetSocketAddress(PHONE_B, 0));
                return socket;
            }

            @Override
            public Socket createSocket(String host, int port) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress host, int port) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
                throw new UnsupportedOperationException();
            }
        });
        return client;
    }

    @After
    public void stop() throws Exception {
        NotificationManager2.getInstance().unregister(SmafitWebSocketClient.NOTIFICATION_NAME_WEBSOCKET_CLIENT, forwarderSide);
        // The first test closes the client itself, so a second close is skipped here.
        if (forwarder.isOpen()) {
            forwarder.closeBlocking();
        }
        distributor.destroy();
        DeviceDiscoveryManager.getInstance().clearForwarderDevices();
    }

    /**
     * The type is sent as its enum ordinal and the id as "m-" plus that ordinal, so two requests
     * of the same type carry the same id. The value is wrapped in a one-element array, and the
     * reply is parsed as a JSON object.
     */
    private JSONObject exchange(StoragePaths.WebSocketMessageType type, JSONObject value) throws Exception {
        JSONObject message = new JSONObject().put("messagetype", type.ordinal()).put("messageuuid", "m-" + type.ordinal())
                .put("messagevalue", new JSONArray().put(value));
        forwarder.send(message.toString());
        // Waits up to 60 s; a missing reply fails with the request type in the message.
        String reply = replies.poll(60, TimeUnit.SECONDS);
        assertNotNull("no reply to " + type, reply);
        return new JSONObject(reply);
    }

    @Test
    public void forwarderJoinsAsksReportsAndLeaves() throws Exception {
        // Importing the settings under a device name is what registers the forwarder, as the count
        // check below shows.
        JSONObject settings = exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS,
                new JSONObject().put("forwarderdevicename", "Phone B"));
        // In the reply the value is a single object, not an array as in the request.
        JSONObject dst = settings.getJSONObject("messagevalue");
        assertEquals("Bonded", dst.getString("DST_SAVE_STORE_KEY"));
        assertEquals(2121, dst.getInt("DST_FTP_SERVER_PORT_STORE_KEY"));
        assertEquals("c3papp", dst.getString("DST_FTP_SERVER_USER_NAME_STORE_KEY"));
        assertEquals("pw123456", dst.getString("DST_FTP_SERVER_PASSWORD_STORE_KEY"));
        assertEquals("127.0.0.1", dst.getString("RCV_FTP_SERVER_IP_ADDRESS_STORE_KEY"));
        assertEquals(2100, dst.getInt("RCV_FTP_SERVER_PORT_STORE_KEY"));
        assertEquals(1, DeviceDiscoveryManager.getInstance().getForwarderDevices().size());

        // The reply's value is an array whose second element holds nextfile; an empty string means
        // nothing is queued.
        JSONObject next = exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE,
                new JSONObject().put("previousfile", ""));
        assertEquals("m-0", next.getString("messageuuid"));
        // nothing is queued for distribution yet
        assertEquals("", next.getJSONArray("messagevalue").getJSONObject(1).getString("nextfile"));

        // Status and fail reason travel as enum ordinals; the distributor turns them back into the
        // enum stored under the client's source address.
        exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS,
                new JSONObject().put("forwarderstatus", StoragePaths.ForwarderStatus.FORWARDER_STATUS_TRANSFER_FAIL.ordinal())
                        .put("forwarderfailstatus", StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR.ordinal()));
        assertEquals(StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR,
                DeviceDiscoveryManager.getInstance().getForwarderFailStatus().get(PHONE_B));
        // this phone plus the forwarder, less the failed one
        assertEquals(1, DeviceDiscoveryManager.getInstance().getTransferDeviceCount());

        // Closing the socket alone must remove the forwarder; the loop polls in 20 ms steps and
        // the assert below fails if it stays listed.
        forwarder.closeBlocking();
        for (int i = 0; GuestRun.more(i, 500) && !DeviceDiscoveryManager.getInstance().getForwarderDevices().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(DeviceDiscoveryManager.getInstance().getForwarderDevices().isEmpty());
    }

    @Test
    public void clipChosenForUploadIsHandedToTheForwarder() throws Exception {
        // The expected nextfile "C0001/C0001.MXF" is this file's path relative to the received
        // directory.
        File clipDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "received/C0001");
        assertTrue(clipDir.isDirectory() || clipDir.mkdirs());
        byte[] movie = "movie essence".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(clipDir, "C0001.MXF").toPath(), movie);
        // the clip list hands a received clip to the bonded upload
        NotificationManager2.NotificationMessage upload = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        // The upload notice names the clip's directory, not its MXF file.
        upload.putObject("NOTIFICATION_MSGKEY_UPLOAD_FILE", clipDir.getPath());
        NotificationManager2.getInstance().send(upload);
        // The upload notice is handled asynchronously, so the clip may not be queued yet when the
        // forwarder joins.
        exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS,
                new JSONObject().put("forwarderdevicename", "Phone B"));

        String next = "";
        // Asks again every 50 ms until a file is handed out, since the first requests can still
        // find the queue empty.
        for (int i = 0; GuestRun.more(i, 100) && next.isEmpty(); i++) {
            next = exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE, new JSONObject())
                    .getJSONArray("messagevalue").getJSONObject(1).getString("nextfile");
            if (next.isEmpty()) {
                Thread.sleep(50);
            }
        }
        assertEquals("C0001/C0001.MXF", next);
        // the piece the forwarder fetches from this phone's FTP server
        assertArrayEquals(movie, Files.readAllBytes(new File(StoragePaths.getGuestWorkDir(), next).toPath()));
        // while that forwarder has it, there is nothing else to hand out
        assertEquals("", exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE, new JSONObject())
                .getJSONArray("messagevalue").getJSONObject(1).getString("nextfile"));

        // Reporting the previous file as complete with no next file must drop it from the file
        // list map; the assert message prints the map on failure.
        exchange(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE,
                new JSONObject().put("previousfile", next).put("nextfile", ""));
        assertTrue(FileListController.getInstance().getFileListMap().toString(),
                !FileListController.getInstance().getFileListMap().containsKey(next));
    }

    @Test
    public void deletingAClipKeepsAnotherClipWhoseNameEndsTheSame() throws Exception {
        File received = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "received");
        // CAM2_C0001.MXF ends with C0001.MXF, so a delete that matched names by suffix would
        // remove both.
        for (String clip : new String[] {"C0001", "CAM2_C0001"}) {
            File clipDir = new File(received, clip);
            assertTrue(clipDir.isDirectory() || clipDir.mkdirs());
            Files.write(new File(clipDir, clip + ".MXF").toPath(), "movie essence".getBytes(StandardCharsets.UTF_8));
            NotificationManager2.NotificationMessage upload = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
            upload.putObject("NOTIFICATION_MSGKEY_UPLOAD_FILE", clipDir.getPath());
            NotificationManager2.getInstance().send(upload);
        }
        // The raw map is read live while the upload notices are still being handled; it is keyed
        // by bare file name.
        Map originals = FileListController.getInstance().getOriginalFileListMap();
        for (int i = 0; GuestRun.more(i, 100) && !(originals.containsKey("C0001.MXF") && originals.containsKey("CAM2_C0001.MXF")); i++) {
            Thread.sleep(50);
        }
        assertTrue(originals.keySet().toString(), originals.containsKey("C0001.MXF") && originals.containsKey("CAM2_C0001.MXF"));

        // the user deletes C0001 from the clip list
        NotificationManager2.NotificationMessage delete = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        // Deleting takes the MXF file's absolute path, while the upload notice above took the clip
        // directory.
        delete.putObject("NOTIFICATION_MSGKEY_DELETE_CLIP", new File(received, "C0001/C0001.MXF").getAbsolutePath());
        NotificationManager2.getInstance().send(delete);
        // Waits for the deleted key to go before checking that the other clip's entry survived.
        for (int i = 0; GuestRun.more(i, 100) && originals.containsKey("C0001.MXF"); i++) {
            Thread.sleep(50);
        }
        assertFalse(originals.containsKey("C0001.MXF"));
        assertTrue(originals.keySet().toString(), originals.containsKey("CAM2_C0001.MXF"));
    }

    @Test
    public void deletingAChunkedClipKeepsAnotherClipWhoseNameEndsTheSame() throws Exception {
        File received = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "received");
        assertTrue(received.isDirectory() || received.mkdirs());
        // Chunks sit directly in the received directory, and the chunk notices carry a list of
        // paths rather than one path.
        for (String chunk : new String[] {"C0003_00001.MP4", "CAM2_C0003_00001.MP4"}) {
            Files.write(new File(received, chunk).toPath(), "chunk essence".getBytes(StandardCharsets.UTF_8));
            // the clip list hands a received chunk to the bonded upload
            NotificationManager2.NotificationMessage upload = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
            upload.putObject("NOTIFICATION_MSGKEY_NLFT_UPLOAD_FILE", new ArrayList<>(Arrays.asList(new File(received, chunk).getPath())));
            NotificationManager2.getInstance().send(upload);
        }
        Map originals = FileListController.getInstance().getOriginalFileListMap();
        for (int i = 0; GuestRun.more(i, 100) && !(originals.containsKey("C0003_00001.MP4") && originals.containsKey("CAM2_C0003_00001.MP4")); i++) {
            Thread.sleep(50);
        }
        assertTrue(originals.keySet().toString(), originals.containsKey("C0003_00001.MP4") && originals.containsKey("CAM2_C0003_00001.MP4"));

        // the user deletes C0003 from the clip list
        NotificationManager2.NotificationMessage delete = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        // Only the path of C0003_00001.MP4 is in the delete list; CAM2_C0003_00001.MP4 shares its
        // ending and must stay.
        delete.putObject("NOTIFICATION_MSGKEY_NLFT_DELETE_CLIP", new ArrayList<>(Arrays.asList(new File(received, "C0003_00001.MP4").getAbsolutePath())));
        NotificationManager2.getInstance().send(delete);
        for (int i = 0; GuestRun.more(i, 100) && originals.containsKey("C0003_00001.MP4"); i++) {
            Thread.sleep(50);
        }
        assertFalse(originals.containsKey("C0003_00001.MP4"));
        assertTrue(originals.keySet().toString(), originals.containsKey("CAM2_C0003_00001.MP4"));
    }
}
