package com.draratro.promobile.ccpmobile.task.module.device;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a camera's discovery side on the LAN: its SSDP answer and its UPnP device
 * description. A UDP socket on 127.0.0.1 (an ephemeral port, which the settings "ssdp.address" and
 * "ssdp.port" point the app's M-SEARCH at) answers each M-SEARCH for the DigitalImaging service with
 * the LOCATION of the description; a JDK HttpServer serves the description (dd.xml: friendly name,
 * UDN, the DigitalImaging service and, for a camera with a JSON-RPC API, the ScalarWebAPI service
 * with its action list URL) and the DigitalImaging SCPD (did.xml: model, serial, firmware, server
 * type, PTP/IP port, SSH QR set-up). Each M-SEARCH received is kept in {@link #searches}.
 */
public final class LocalSsdpCamera implements Closeable {

    public final List<String> searches = new CopyOnWriteArrayList<>();
    private final DatagramSocket ssdp;
    private final HttpServer http;
    private volatile String description = "";
    private volatile String scpd = "";

    public LocalSsdpCamera() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String page = path.equals("/dd.xml") ? description : path.equals("/did.xml") ? scpd : "";
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        ssdp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(this::answerSearches, "camera-ssdp");
        answer.setDaemon(true);
        answer.start();
    }

    /** The UDP port that takes the M-SEARCH (the setting "ssdp.port"). */
    public int port() {
        return ssdp.getLocalPort();
    }

    /** Where the description is served, as the SSDP answer's LOCATION gives it. */
    public String location() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/dd.xml";
    }

    /**
     * What the camera describes itself as. serverType "Pro Camera Remote Control" marks a PTP/IP
     * remote-control camera; apiUrl, when not null, is the action list URL of its JSON-RPC API.
     */
    public void describe(String model, String serial, String firmware, String serverType, String apiUrl) {
        String api = apiUrl == null ? "" : "<X_ScalarWebAPI_DeviceInfo><X_ScalarWebAPI_ServiceList><X_ScalarWebAPI_Service>"
                + "<X_ScalarWebAPI_ServiceType>camera</X_ScalarWebAPI_ServiceType>"
                + "<X_ScalarWebAPI_ActionList_URL>" + apiUrl + "</X_ScalarWebAPI_ActionList_URL>"
                + "</X_ScalarWebAPI_Service></X_ScalarWebAPI_ServiceList></X_ScalarWebAPI_DeviceInfo>";
        String apiService = apiUrl == null ? "" : "<service><serviceType>urn:schemas-sony-com:service:ScalarWebAPI:1</serviceType>"
                + "<SCPDURL>/sw.xml</SCPDURL></service>";
        description = "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>" + model + "</friendlyName><UDN>uuid:00000000-0000-0000-0000-" + serial + "</UDN>"
                + "<serviceList>" + apiService
                + "<service><serviceType>urn:schemas-sony-com:service:DigitalImaging:1</serviceType>"
                + "<SCPDURL>/did.xml</SCPDURL></service></serviceList>" + api + "</device></root>";
        scpd = "<?xml version=\"1.0\"?>\n<scpd><X_DigitalImagingDeviceInfo><X_DeviceInfo>"
                + "<X_ModelName>" + model + "</X_ModelName><X_SerialVersion>" + serial + "</X_SerialVersion>"
                + "<X_FirmwareVersion>" + firmware + "</X_FirmwareVersion><X_ServerType>" + serverType + "</X_ServerType>"
                + "</X_DeviceInfo><X_PTP_Information><X_PTP_Port>15740</X_PTP_Port></X_PTP_Information>"
                + "<X_ConnectionInfo><X_SSH_QRSetupSupport>Enable</X_SSH_QRSetupSupport></X_ConnectionInfo>"
                + "</X_DigitalImagingDeviceInfo></scpd>";
    }

    private void answerSearches() {
        byte[] buf = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ssdp.receive(p);
                String request = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                searches.add(request);
                if (!description.isEmpty() && request.startsWith("M-SEARCH * HTTP/1.1\r\n")
                        && request.contains("ST: urn:schemas-sony-com:service:DigitalImaging:1\r\n")) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + location()
                            + "\r\nST: urn:schemas-sony-com:service:DigitalImaging:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    ssdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        ssdp.close();
        http.stop(0);
    }
}
