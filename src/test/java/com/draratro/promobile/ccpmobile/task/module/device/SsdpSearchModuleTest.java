package com.draratro.promobile.ccpmobile.task.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.common.data.classes.DeviceData;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * LAN discovery: the SSDP M-SEARCH goes to a camera on a local UDP socket (the "ssdp.address" /
 * "ssdp.port" settings), which answers with its LOCATION; the module fetches the device
 * description and the DigitalImaging SCPD over HTTP. A ScalarWebAPI camera is kept only when its
 * JSON-RPC service (a local WebSocket) passes the MEXI version check (getVersions holds "1.0",
 * getApplicationInfo major version 2).
 */
@RunWith(RobolectricTestRunner.class)
public class SsdpSearchModuleTest {

    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final List<String> searches = new CopyOnWriteArrayList<>();
    private final List<String> rpcCalls = new CopyOnWriteArrayList<>();
    private volatile String[] versions = {"1.0"};
    private HttpServer http;
    private DatagramSocket ssdp;
    private MexiServer mexi;

    @Before
    public void setUp() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = (page == null ? "" : page).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread camera = new Thread(this::answerSearches, "ssdp-camera");
        camera.setDaemon(true);
        camera.start();
        System.setProperty("ssdp.address", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(ssdp.getLocalPort()));
        mexi = new MexiServer();
        mexi.start();
        for (int i = 0; i < 500 && mexi.getPort() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ssdp.address");
        System.clearProperty("ssdp.port");
        ssdp.close();
        http.stop(0);
        mexi.stop(1000);
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ssdp.receive(p);
                String request = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                searches.add(request);
                if (request.startsWith("M-SEARCH * HTTP/1.1\r\n")
                        && request.contains("ST: urn:schemas-sony-com:service:DigitalImaging:1\r\n")) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://127.0.0.1:"
                            + http.getAddress().getPort() + "/dd.xml\r\nST: urn:schemas-sony-com:service:DigitalImaging:1\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    private List<SearchResultData> search() throws Exception {
        List<SearchResultData> results = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        String loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName();
        new SsdpSearchModule(RuntimeEnvironment.getApplication(), loopback, results, latch).search(1, 500);
        assertTrue(latch.await(20, TimeUnit.SECONDS));
        return results;
    }

    private void describe(String service, String extra, String serverType) {
        pages.put("/dd.xml", "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>Z200 studio</friendlyName><UDN>uuid:0000-0012345</UDN>"
                + "<serviceList><service><serviceType>" + service + "</serviceType><SCPDURL>/did.xml</SCPDURL></service>"
                + "<service><serviceType>urn:schemas-sony-com:service:DigitalImaging:1</serviceType>"
                + "<SCPDURL>/did.xml</SCPDURL></service></serviceList>" + extra + "</device></root>");
        pages.put("/did.xml", "<?xml version=\"1.0\"?>\n<scpd><X_DigitalImagingDeviceInfo><X_DeviceInfo>"
                + "<X_ModelName>PXW-Z200</X_ModelName><X_SerialVersion>0012345</X_SerialVersion>"
                + "<X_FirmwareVersion>1.10</X_FirmwareVersion><X_ServerType>" + serverType + "</X_ServerType></X_DeviceInfo>"
                + "<X_PTP_Information><X_PTP_Port>15740</X_PTP_Port></X_PTP_Information>"
                + "<X_ConnectionInfo><X_SSH_QRSetupSupport>Enable</X_SSH_QRSetupSupport></X_ConnectionInfo>"
                + "</X_DigitalImagingDeviceInfo></scpd>");
    }

    @Test
    public void ptpIpCameraIsFoundFromItsSsdpAnswer() throws Exception {
        describe("urn:schemas-upnp-org:service:ConnectionManager:1", "", "Pro Camera Remote Control");

        List<SearchResultData> results = search();

        assertEquals(searches.toString(), 1, searches.size());
        assertEquals(1, results.size());
        SearchResultData found = results.get(0);
        assertEquals("127.0.0.1", found.getIpAddress());
        DeviceData camera = found.getCameraDeviceData();
        assertEquals("PXW-Z200", camera.getModelName());
        assertEquals("0012345", camera.getSerialNumber());
        assertEquals(CameraProtocol.PTP_IP, camera.getProtocol());
        assertTrue(found.isQrSetupSupported());
        assertEquals("http://127.0.0.1:" + http.getAddress().getPort() + "/dd.xml",
                found.getWirelessModuleData().getUniqueInfo().get(CameraSearchModule.KEY_DD_XML_URL));
    }

    @Test
    public void scalarWebApiCameraIsKeptOnlyWhenTheVersionCheckPasses() throws Exception {
        describe("urn:schemas-sony-com:service:ScalarWebAPI:1",
                "<X_ScalarWebAPI_DeviceInfo><X_ScalarWebAPI_ServiceList><X_ScalarWebAPI_Service>"
                        + "<X_ScalarWebAPI_ServiceType>camera</X_ScalarWebAPI_ServiceType>"
                        + "<X_ScalarWebAPI_ActionList_URL>ws://127.0.0.1:" + mexi.getPort() + "/sony</X_ScalarWebAPI_ActionList_URL>"
                        + "</X_ScalarWebAPI_Service></X_ScalarWebAPI_ServiceList></X_ScalarWebAPI_DeviceInfo>",
                "Other");

        List<SearchResultData> results = search();
        assertEquals(rpcCalls.toString(), 1, results.size());
        assertEquals(CameraProtocol.MEXI, results.get(0).getWirelessModuleData().getProtocol());
        assertEquals("[/sony/camera getVersions, /sony/camera getApplicationInfo]", rpcCalls.toString());

        rpcCalls.clear();
        versions = new String[]{"1.1"};
        assertTrue(search().isEmpty());
        assertEquals("[/sony/camera getVersions]", rpcCalls.toString());
    }

    /** The camera's JSON-RPC service: {"method","params","id","version"} in, {"result"|"error","id"} out. */
    private final class MexiServer extends WebSocketServer {
        MexiServer() {
            super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            try {
                answer(conn, message);
            } catch (Exception e) {
                rpcCalls.add("bad " + e);
            }
        }

        private void answer(WebSocket conn, String message) throws Exception {
            JSONObject request = new JSONObject(message);
            String method = request.getString("method");
            rpcCalls.add(conn.getResourceDescriptor() + " " + method);
            JSONObject response = new JSONObject().put("id", request.getInt("id"));
            if (method.equals("getVersions")) {
                response.put("result", new JSONArray().put(new JSONArray(versions)));
            } else if (method.equals("getApplicationInfo")) {
                response.put("result", new JSONArray().put("2.1.0").put("camera"));
            } else {
                response.put("error", new JSONArray().put(12).put("No Such Method"));
            }
            conn.send(response.toString());
        }

        @Override
        public void onMessage(WebSocket conn, ByteBuffer message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
