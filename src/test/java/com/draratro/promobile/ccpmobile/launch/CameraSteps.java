package com.draratro.promobile.ccpmobile.launch;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.network.LocalPtpCamera;
import app.network.LocalSshCamera;

import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.module.device.LocalMdnsCamera;
import com.draratro.promobile.ccpmobile.task.module.device.LocalSsdpCamera;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mexi.LocalMexiCamera;

import org.json.JSONObject;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/**
 * Launcher steps for cameras on the network (stubs/hosts) and the phone's tethering interface:
 *   tethering ADDRESS    the phone's tethering interface has this address (the setting
 *                        "tethering.address"; Robolectric's device has no such interface);
 *                        "tethering off": the user turned tethering off, the interface is gone
 *   camera MODEL SERIAL USER PASSWORD [CARD]
 *                        a camera with a control server (SavonaCameraServer) and its DNS-SD answer
 *                        (LocalMdnsCamera); its card in slot A holds the
 *                        clips of the folder CARD, or two sample clips. Points the settings
 *                        "mdns.address", "mdns.port", "ssdp.address", "ssdp.port" and "camera.port"
 *                        at it and prints the text of its QR code (also ${camera.qr} in a step).
 *   api-camera MODEL SERIAL
 *                        a camera with the JSON-RPC Remote API (LocalMexiCamera) that answers SSDP
 *                        with its device description (LocalSsdpCamera)
 *   ptp-camera MODEL SERIAL USER PASSWORD
 *                        a PTP/IP remote-control camera (LocalPtpCamera) with its SSH server
 *                        (LocalSshCamera: keyboard-interactive login, forwards to its PTP/IP port
 *                        15740 and its web server's port 8080), its SSDP answer and device
 *                        description; points the setting "ssh.port" at its SSH server and prints
 *                        the text of its QR code (with its SSH host key fingerprint; also
 *                        ${camera.qr} in a step)
 *   qr TEXT              the QR screen's camera reads a QR code holding TEXT
 *   camera-notify PROPERTY JSON
 *                        the camera tells the phone that PROPERTY changed to JSON (what it does when
 *                        its user asks for a LUT or settings file list, e.g.
 *                        Video.MLUT.User3DLUT.List.Selected {"share":"1"})
 *   camera-request TYPE AREA [FILE NAME]
 *                        the PTP/IP camera's user asks for a file operation (SDIE_ControlReqEvent;
 *                        SDIO_GetControlReqInfo gives one request of TYPE for AREA, 0 the shared
 *                        area: 1 the camera settings file list, 2 load and 3 save settings file
 *                        FILE (its slot) named NAME, 4 the LUT (cube file) list, 5 load LUT FILE
 *                        (its place in the list) named NAME)
 *   camera-event CODE [PARAM...]
 *                        the PTP/IP camera sends the event CODE (hex, e.g. 0xC204 SDIE_Caution) with
 *                        its parameters
 *   camera-off           the camera ends its control session (switched off, left the network)
 *   camera-received      print what the camera got from the phone since the last such step
 *                        (requests, notifications, file downloads, SSH logins and forwards, PTP/IP
 *                        operations) and the control sessions that closed
 */
public final class CameraSteps implements AppDriver.StepSet {

    private static SavonaCameraServer camera;
    private static LocalMexiCamera api;
    private static LocalSsdpCamera ssdp;
    private static LocalMdnsCamera mdns;
    private static LocalPtpCamera ptpCamera;
    private static LocalSshCamera sshCamera;
    /** How many searches, queries, API calls and SSH requests camera-received has printed. */
    private static final int[] shown = new int[4];

    @Override
    public Set<String> verbs() {
        return Set.of("tethering", "camera", "api-camera", "ptp-camera", "qr", "camera-notify", "camera-request", "camera-event", "camera-off", "camera-received");
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (verb) {
            case "tethering":
                if (rest.equals("off")) {
                    // the interface goes away; the app finds it by its address, no broadcast
                    System.clearProperty("tethering.address");
                    driver.out().println("tethering interface: none (tethering off)");
                    break;
                }
                System.setProperty("tethering.address", rest);
                driver.out().println("tethering interface: " + rest);
                break;
            case "camera":
                startCamera(driver, words);
                break;
            case "ptp-camera":
                startPtpCamera(driver, words);
                break;
            case "api-camera":
                if (api != null) {
                    api.stop(1000);
                }
                api = new LocalMexiCamera("2.1.0");
                ssdpSide().describe(words[0], words[1], "1.10", "Control with Remote API", api.actionListUrl());
                driver.out().println("camera " + words[0] + " " + words[1] + ": JSON-RPC API " + api.actionListUrl()
                        + ", SSDP answer from 127.0.0.1:" + ssdp.port() + " with " + ssdp.location());
                break;
            case "qr":
                scan(driver.top(), rest);
                break;
            case "camera-notify": {
                String[] nameAndValue = rest.split("\\s+", 2);
                camera.notify("Notify.Property.Value.Changed", ValueFactory.newArray(ValueFactory.newMap(
                        ValueFactory.newString(nameAndValue[0]), toValue(new JSONObject(nameAndValue[1])))));
                break;
            }
            case "camera-request":
                ptpCamera.request(Integer.parseInt(words[0]), Integer.parseInt(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 0,
                        words.length > 3 ? words[3] : "");
                break;
            case "camera-event": {
                int[] params = new int[words.length - 1];
                for (int i = 1; i < words.length; i++) {
                    params[i - 1] = Integer.decode(words[i]);
                }
                ptpCamera.event(Integer.decode(words[0]), params);
                break;
            }
            case "camera-off":
                camera.drop();
                break;
            case "camera-received":
                if (mdns != null) {
                    for (String query : mdns.queries.subList(shown[0], mdns.queries.size())) {
                        driver.out().println("camera got: DNS-SD query " + query);
                    }
                    shown[0] = mdns.queries.size();
                }
                if (ssdp != null) {
                    for (String search : ssdp.searches.subList(shown[1], ssdp.searches.size())) {
                        driver.out().println("camera got: " + search.split("\r\n")[0] + " " + search.substring(search.indexOf("\r\nST:")).trim());
                    }
                    shown[1] = ssdp.searches.size();
                }
                if (api != null) {
                    for (String call : api.calls.subList(shown[2], api.calls.size())) {
                        driver.out().println("camera got: JSON-RPC " + call);
                    }
                    shown[2] = api.calls.size();
                }
                if (sshCamera != null) {
                    for (String request : sshCamera.received.subList(shown[3], sshCamera.received.size())) {
                        driver.out().println("camera got: SSH " + request);
                    }
                    shown[3] = sshCamera.received.size();
                }
                for (LocalPtpCamera.Operation op = ptpCamera == null ? null : ptpCamera.received.poll(); op != null; op = ptpCamera.received.poll()) {
                    driver.out().println("camera got: PTP/IP operation " + String.format("0x%04X", op.code) + " " + java.util.Arrays.toString(op.params)
                            + (op.data == null ? "" : " with " + op.data.length + " bytes") + (op.note == null ? "" : ": " + op.note));
                }
                for (String got = camera == null ? null : camera.received.poll(); got != null; got = camera.received.poll()) {
                    driver.out().println("camera got: " + got);
                }
                for (String closed = camera == null ? null : camera.closed.poll(); closed != null; closed = camera.closed.poll()) {
                    driver.out().println("camera: control session " + closed);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    /** The camera of the last camera step (its control server), or null. */
    public static SavonaCameraServer camera() {
        return camera;
    }

    /** The camera's JSON-RPC API of the last camera step, or null. */
    public static LocalMexiCamera api() {
        return api;
    }

    /** The SSDP side of the camera on the network, or null. */
    public static LocalSsdpCamera ssdp() {
        return ssdp;
    }

    /** The DNS-SD side of the camera on the network, or null. */
    public static LocalMdnsCamera mdns() {
        return mdns;
    }

    /** The PTP/IP camera of the last ptp-camera step, or null. */
    public static LocalPtpCamera ptpCamera() {
        return ptpCamera;
    }

    /** Takes the cameras off the network and clears the settings the steps made. */
    public static void closeAll() throws Exception {
        if (camera != null) {
            camera.close();
        }
        if (api != null) {
            api.stop(1000);
        }
        if (ssdp != null) {
            ssdp.close();
        }
        if (mdns != null) {
            mdns.close();
        }
        if (ptpCamera != null) {
            ptpCamera.close();
        }
        if (sshCamera != null) {
            sshCamera.close();
        }
        camera = null;
        api = null;
        ssdp = null;
        mdns = null;
        java.util.Arrays.fill(shown, 0);
        ptpCamera = null;
        sshCamera = null;
        for (String setting : new String[]{"ssdp.address", "ssdp.port", "mdns.address", "mdns.port", "camera.port", "tethering.address", "ssh.port", "camera.qr"}) {
            System.clearProperty(setting);
        }
    }

    /** One SSDP side for the run: the app keeps one answer per address, and all cameras here are 127.0.0.1. */
    private static LocalSsdpCamera ssdpSide() throws Exception {
        if (ssdp == null) {
            ssdp = new LocalSsdpCamera();
            System.setProperty("ssdp.address", "127.0.0.1");
            System.setProperty("ssdp.port", String.valueOf(ssdp.port()));
        }
        return ssdp;
    }

    /** One DNS-SD side for the run (a PTP/IP camera's is silent), so that the app's query stays on this machine. */
    private static LocalMdnsCamera mdnsSide() throws Exception {
        if (mdns == null) {
            mdns = new LocalMdnsCamera("_mdc._tcp.local");
            System.setProperty("mdns.address", "127.0.0.1");
            System.setProperty("mdns.port", String.valueOf(mdns.port()));
        }
        return mdns;
    }

    private static void startCamera(AppDriver driver, String[] words) throws Exception {
        if (words.length < 4) {
            throw new IllegalArgumentException("camera MODEL SERIAL USER PASSWORD [CARD]");
        }
        if (camera != null) {
            camera.close();
        }
        File card = words.length > 4 ? new File(words[4]) : sampleCard();
        camera = new SavonaCameraServer(words[2], words[3]);
        camera.property("System.Software.Version", "firmware", "1.10");
        // it sends clips to FTP servers and takes its network settings as a file from the phone
        Value enabled = ValueFactory.newMap(ValueFactory.newString("enabled"), ValueFactory.newBoolean(true));
        camera.property("System.Config", ValueFactory.newMap(ValueFactory.newString("FileTransfer"), enabled,
                ValueFactory.newString("NetworkFile"), enabled));
        camera.property("System.Network.Execute.CheckNetworkFile.Enabled", "cam", true);
        camera.property("System.Network.Execute.SetNetworkFile.Enabled", "cam", true);
        camera.card("media.1", card);
        camera.property("System.Settings.AllFile.Current", "cam", "camera settings of " + words[0] + " " + words[1] + "\n");
        // a camera answers one discovery: its control server is found by DNS-SD (api-camera answers SSDP)
        ssdpSide();
        mdnsSide().announce(words[0], words[1], camera.port());
        System.setProperty("camera.port", String.valueOf(camera.port()));
        driver.out().println("camera " + words[0] + " " + words[1] + ": control server 127.0.0.1:" + camera.port()
                + " (user " + words[2] + "), mDNS answer from 127.0.0.1:" + mdns.port() + ", card A: " + card);
        System.setProperty("camera.qr", qrText(words[0], words[1], words[2], words[3], null));
        driver.out().println("its QR code reads: " + System.getProperty("camera.qr"));
    }

    private static void startPtpCamera(AppDriver driver, String[] words) throws Exception {
        if (words.length < 4) {
            throw new IllegalArgumentException("ptp-camera MODEL SERIAL USER PASSWORD");
        }
        if (ptpCamera != null) {
            ptpCamera.close();
            sshCamera.close();
        }
        ptpCamera = new LocalPtpCamera(words[0], words[1]);
        ssdpSide().describe(words[0], words[1], "1.00", "Pro Camera Remote Control", null);
        mdnsSide();
        // the camera's own ports behind its SSH server: PTP/IP and its web server (the description's)
        sshCamera = new LocalSshCamera(words[2], words[3], Map.of(15740, ptpCamera.port(), 8080, URI.create(ssdp.location()).getPort()));
        System.setProperty("ssh.port", String.valueOf(sshCamera.port()));
        driver.out().println("PTP/IP camera " + words[0] + " " + words[1] + ": SSH on 127.0.0.1:" + sshCamera.port() + " (user "
                + words[2] + "), PTP/IP on 127.0.0.1:" + ptpCamera.port() + ", SSDP answer from 127.0.0.1:" + ssdp.port() + " with " + ssdp.location());
        System.setProperty("camera.qr", qrText(words[0], words[1], words[2], words[3], sshCamera.fingerprint()));
        driver.out().println("its QR code reads: " + System.getProperty("camera.qr"));
    }

    /** The text of a camera's QR code: version, model, serial, user, password and, for SSH, the host key fingerprint. */
    static String qrText(String model, String serial, String user, String password, String fingerprint) {
        return "C:V:\"1\";M:\"" + model + "\";S:\"" + serial + "\";U:\"" + user + "\";P:\"" + password + "\";"
                + (fingerprint == null ? "" : "F:" + fingerprint + ";") + ";";
    }

    /** A card with a clip (MXF) and a proxy clip (MP4 in Sub), each with its non-real-time metadata. */
    private static File sampleCard() throws Exception {
        File card = Files.createTempDirectory("camera-card").toFile();
        card.deleteOnExit();
        String meta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<NonRealTimeMeta><Duration value=\"300\"/>"
                + "<CreationDate value=\"2026-12-16T10:00:00+09:00\"/><VideoFormat><VideoFrame captureFps=\"59.94p\" formatFps=\"59.94p\"/>"
                + "</VideoFormat></NonRealTimeMeta>";
        write(new File(card, "Clip/C0001.MXF"), "clip C0001 essence");
        write(new File(card, "Clip/C0001M01.XML"), meta);
        write(new File(card, "Sub/C0002S03.MP4"), "clip C0002 proxy essence");
        write(new File(card, "Sub/C0002M01.XML"), meta);
        return card;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        file.deleteOnExit();
    }

    /**
     * The QR screen's camera reads a QR code holding TEXT: the code is drawn and read back with the
     * screen's own decoder, and the result reaches the screen's barcode view as its decoder thread
     * hands it over (a preview frame can't be had from Robolectric's camera).
     */
    private static void scan(Activity activity, String text) throws Exception {
        BarcodeView view = find(activity.getWindow().getDecorView());
        if (view == null) {
            throw new IllegalStateException("no barcode view is showing");
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400, hints);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[y * code.getWidth() + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Result result = view.getDecoderFactory().createDecoder(new HashMap<>())
                .decode(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels));
        if (result == null) {
            throw new IllegalStateException("the barcode view's decoder does not read the code");
        }
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(result, null)).sendToTarget();
    }

    private static BarcodeView find(View view) {
        if (view instanceof BarcodeView && view.isShown()) {
            return (BarcodeView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BarcodeView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A JSON value as the camera's MessagePack value. */
    private static Value toValue(Object json) {
        if (json instanceof JSONObject) {
            ValueFactory.MapBuilder map = ValueFactory.newMapBuilder();
            for (java.util.Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(ValueFactory.newString(key), toValue(((JSONObject) json).opt(key)));
            }
            return map.build();
        }
        if (json instanceof org.json.JSONArray) {
            Value[] items = new Value[((org.json.JSONArray) json).length()];
            for (int i = 0; i < items.length; i++) {
                items[i] = toValue(((org.json.JSONArray) json).opt(i));
            }
            return ValueFactory.newArray(items);
        }
        if (json instanceof Boolean) {
            return ValueFactory.newBoolean((Boolean) json);
        }
        if (json instanceof Integer || json instanceof Long) {
            return ValueFactory.newInteger(((Number) json).longValue());
        }
        return json == null || json == JSONObject.NULL ? ValueFactory.newNil() : ValueFactory.newString(json.toString());
    }
}
