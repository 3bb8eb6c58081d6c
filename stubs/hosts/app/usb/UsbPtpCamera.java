package app.usb;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.ByteArrayOutputStream;

import ptp.protocol.DevicePropCode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * Stand-in for a camera on the USB cable, for Robolectric's USB shadows: it speaks PTP over the
 * bulk endpoints (command, data and response containers, a container longer than a read in several
 * reads) and the extended MTP operations the app sends, with data laid out as the app's parsers read
 * it: DeviceInfo, the description files (DD and DID XML, server version 4.0), the vendor code
 * version, the extended device info, the device properties (card slots, operation mode; set by the
 * app), the captured-date list, the contents list and the contents data of the clips on its card.
 * A clip shot on it goes to the app as a contents-changed event on the interrupt endpoint. Other
 * operations are answered OK. PermissionDialog stands in for the system's USB permission dialog.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPtpCamera extends ShadowUsbDeviceConnection {
    public static String model = "ILCE-1";
    public static String version = "3.00";
    /** Operation codes the camera received, in order. */
    public static final List<Integer> operations = new ArrayList<>();
    private static final LinkedBlockingQueue<byte[]> toPhone = new LinkedBlockingQueue<>();

    /** The camera on the cable now (null when none is plugged in), and the app's pending permission request. */
    private static UsbDevice plugged;
    private static android.app.PendingIntent permissionRequest;
    private static UsbDevice permissionDevice;

    public static void plug(UsbDevice device) {
        plugged = device;
    }

    public static void unplug() {
        plugged = null;
        toPhone.clear();
    }

    public static UsbDevice plugged() {
        return plugged;
    }

    /**
     * The user's answer in the system's dialog to the app's request for the camera: the system
     * grants (or not) and sends the app's pending intent with the device and the answer.
     */
    public static void answerPermission(android.content.Context context, boolean granted) throws android.app.PendingIntent.CanceledException {
        if (permissionRequest == null) {
            throw new IllegalStateException("the app has not asked for permission to use a USB device");
        }
        android.app.PendingIntent request = permissionRequest;
        UsbDevice device = permissionDevice;
        permissionRequest = null;
        if (granted) {
            org.robolectric.Shadows.shadowOf((android.hardware.usb.UsbManager) context.getSystemService(android.content.Context.USB_SERVICE))
                    .addOrUpdateUsbDevice(device, true);
        }
        request.send(context, 0, new android.content.Intent().putExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE, device)
                .putExtra(android.hardware.usb.UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    /** The system's USB service: it keeps the app's permission request for the user's answer (answerPermission). */
    @Implements(android.hardware.usb.UsbManager.class)
    public static class PermissionDialog extends org.robolectric.shadows.ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, android.app.PendingIntent pendingIntent) {
            permissionDevice = device;
            permissionRequest = pendingIntent;
        }
    }

    public static void reset(String model, String version) {
        UsbPtpCamera.model = model;
        UsbPtpCamera.version = version;
        operations.clear();
        toPhone.clear();
        sending = null;
        receiving = null;
        pendingCode = -1;
        resetProperties();
        clips.clear();
        events.clear();
        connection = null;
        addClip(null);
        addClip(null);
    }

    /** A camera with the vendor id the app looks for, one interface with bulk in/out and interrupt. */
    public static UsbDevice device() {
        UsbInterface ptp = new UsbInterface(0, 0, "PTP", 6, 1, 1);
        ptp.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x82, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 8)});
        UsbConfiguration configuration = new UsbConfiguration(1, "PTP", 0x80, 250);
        configuration.setInterfaces(new UsbInterface[]{ptp});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 1356, 0x0ccc, 0, 0, 0, "Camera maker", model, "1.00",
                new UsbConfiguration[]{configuration}, "0001234567", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0001234567";
                    }
                });
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            fromPhone(ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN));
            return length;
        }
        try {
            // a container longer than the phone's read goes in several reads, as over the cable
            ByteBuffer container = sending;
            if (container == null || !container.hasRemaining()) {
                byte[] next = toPhone.poll(timeout, TimeUnit.MILLISECONDS);
                if (next == null) {
                    return -1;
                }
                container = sending = ByteBuffer.wrap(next);
            }
            int count = Math.min(length, container.remaining());
            container.get(buffer, offset, count);
            return count;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /** The connection the phone opened to the camera, for its events. */
    private static UsbPtpCamera connection;
    /** Events waiting for the phone to listen on the interrupt endpoint. */
    private static final List<byte[]> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Implementation
    @Override
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        connection = this;
        return super.claimInterface(intf, force);
    }

    /**
     * The camera's event (container type 4) on the interrupt endpoint, in one packet of its size;
     * it waits until the phone listens.
     */
    private static void event(int code, int... params) {
        ByteBuffer event = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        event.putInt(12 + 4 * params.length).putShort((short) 4).putShort((short) code).putInt(0);
        for (int param : params) {
            event.putInt(param);
        }
        events.add(event.array());
        deliverEvents();
    }

    /** Sends the waiting events to the phone, if it listens on the interrupt endpoint now. */
    public static void deliverEvents() {
        UsbPtpCamera to = connection;
        for (byte[] event : events) {
            try {
                if (to == null) {
                    return;
                }
                to.writeIncomingData(event);
                events.remove(event);
            } catch (IllegalStateException notListening) {
                return;
            }
        }
    }

    /**
     * A container from the phone: a command, or the data of the last command (the phone's data
     * phase), which may come over several transfers.
     */
    private static synchronized void fromPhone(ByteBuffer chunk) {
        if (receiving != null) {
            receiving.put(chunk);
            if (!receiving.hasRemaining()) {
                ByteBuffer data = receiving;
                receiving = null;
                data.flip();
                data.position(12);
                answer(pendingCode, pendingTransaction, pendingParams, data.slice().order(ByteOrder.LITTLE_ENDIAN));
            }
            return;
        }
        int length = chunk.getInt(0);
        short type = chunk.getShort(4);
        int code = chunk.getShort(6) & 0xFFFF;
        int transaction = chunk.getInt(8);
        if (type == 2 && code == pendingCode) {
            receiving = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
            fromPhone(chunk);
            return;
        }
        if (type != 1) {
            return;
        }
        int[] params = new int[(length - 12) / 4];
        for (int i = 0; i < params.length; i++) {
            params[i] = chunk.getInt(12 + 4 * i);
        }
        operations.add(code);
        if (DATA_OUT.contains(code)) {
            // the phone's data comes next
            pendingCode = code;
            pendingTransaction = transaction;
            pendingParams = params;
            return;
        }
        answer(code, transaction, params, null);
    }

    /** Operations whose data the phone sends (SetExtDevicePropValue, SetExternalDataList, UploadData ...). */
    private static final java.util.Set<Integer> DATA_OUT = java.util.Set.of(0x9205, 0x9207, 0x920F, 0x9214, 0x9220, 0x9221, 0x921A, 0x921D, 0x9224, 0x922C, 0x100D);
    private static ByteBuffer sending;
    private static ByteBuffer receiving;
    private static int pendingCode = -1;
    private static int pendingTransaction;
    private static int[] pendingParams;

    /** The camera's answer to an operation: its data (if any), then its response. */
    private static void answer(int code, int transaction, int[] params, ByteBuffer data) {
        byte[] payload = null;
        int response = 0x2001;
        int[] responseParams = new int[0];
        switch (code) {
            case 0x1001:
                payload = deviceInfo();
                break;
            case 0x9227: // SDIO_GetDeviceDescriptionFile: 1 device description, 2 digital imaging description
                payload = (params.length > 0 && params[0] == 2 ? digitalImagingDescription() : deviceDescription()).getBytes(StandardCharsets.UTF_8);
                break;
            case 0x9216: // SDIO_GetVendorCodeVersion
                responseParams = new int[]{VENDOR_CODE_VERSION};
                break;
            case 0x9202: // SDIO_GetExtDeviceInfo
                payload = extDeviceInfo();
                break;
            case 0x9228: // SDIO_GetCapturedDateList(slot): the capture times of the slot's clips
                payload = capturedDates(params[0]);
                break;
            case 0x9229: // SDIO_GetContentsInfoList(time low, time high, count, slot, ...): clips from that time on
                payload = contentsInfo(((long) params[1] << 32) | (params[0] & 0xFFFFFFFFL), params[2], params[3]);
                break;
            case 0x922A: { // SDIO_GetContentsData(unique id low, high, offset low, high, size | last chunk)
                long uniqueId = ((long) params[1] << 32) | (params[0] & 0xFFFFFFFFL);
                long offset = ((long) params[3] << 32) | (params[2] & 0xFFFFFFFFL);
                Clip clip = clipOf(uniqueId);
                if (clip == null) {
                    response = 0x2009; // InvalidObjectHandle
                    break;
                }
                byte[] file = clip.files[fileIndex(uniqueId)];
                int size = (int) Math.max(0, Math.min(params[4] & 0x7FFFFFFF, file.length - offset));
                payload = java.util.Arrays.copyOfRange(file, (int) offset, (int) offset + size);
                if (offset + size == file.length) {
                    copied.add(clip.paths[fileIndex(uniqueId)] + " (" + file.length + " bytes)");
                }
                responseParams = new int[]{(int) clip.modified, (int) (clip.modified >>> 32)};
                break;
            }
            case 0x9209: // SDIO_GetAllExtDevicePropInfo
                payload = propertyDataset();
                break;
            case 0x9205: // SDIO_SetExtDevicePropValue: the property's new value
                long[] property = properties.get(params[0]);
                if (property == null) {
                    response = 0x200A; // DevicePropNotSupported
                } else {
                    property[1] = readValue((int) property[0], data);
                }
                break;
            default:
                break;
        }
        if (payload != null) {
            toPhone.add(container(2, code, transaction, payload));
        }
        ByteBuffer responseData = ByteBuffer.allocate(4 * responseParams.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int value : responseParams) {
            responseData.putInt(value);
        }
        toPhone.add(container(3, response, transaction, responseData.array()));
    }

    private static byte[] container(int type, int code, int transaction, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(12 + payload.length).putShort((short) type).putShort((short) code).putInt(transaction).put(payload);
        return b.array();
    }

    private static byte[] deviceInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        u16(out, 100);
        u32(out, 0x11);
        u16(out, 100);
        string(out, "");
        u16(out, 0);
        u16s(out, 0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1007, 0x1008, 0x1009, 0x101B, 0x9201, 0x9202, 0x9205, 0x9207,
                0x9209, 0x9210, 0x9211, 0x9216, 0x9227, 0x9228, 0x9229, 0x922A, 0x9805);
        u16s(out);
        u16s(out);
        u16s(out);
        u16s(out, 0x3801);
        string(out, "Camera maker");
        string(out, model);
        string(out, version);
        string(out, "00000000001234567");
        return out.toByteArray();
    }

    /** The SDIO vendor code version the camera speaks (310 and later: extended properties and controls). */
    private static final int VENDOR_CODE_VERSION = 310;

    /** The device description file (DD XML): the camera's description, which the app keeps as text. */
    private static String deviceDescription() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><device><modelName>" + model + "</modelName>"
                + "<manufacturer>Camera maker</manufacturer></device></root>\n";
    }

    /**
     * The digital imaging description file (DID XML) as DigitalImagingDeviceInfo reads it: model,
     * firmware, and the PTP server version (4.0 and later: remote control with transfer).
     */
    private static String digitalImagingDescription() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<X_DigitalImagingDeviceInfo><X_DeviceInfo>"
                + "<X_ModelName>" + model + "</X_ModelName><X_FirmwareVersion>" + version + "</X_FirmwareVersion>"
                + "<X_Category>camera</X_Category><X_ServerType>PTP</X_ServerType><X_ServerVersion>4.0</X_ServerVersion>"
                + "</X_DeviceInfo><X_PTP_Information><X_PTP_Versions>1.0</X_PTP_Versions>"
                + "<X_PTP_RemoteControlSupport>true</X_PTP_RemoteControlSupport>"
                + "<X_PTP_ContentsTransferSupport>true</X_PTP_ContentsTransferSupport></X_PTP_Information>"
                + "</X_DigitalImagingDeviceInfo>\n";
    }

    /** SDIO extended device info: the extension version, the device property codes and the control codes. */
    private static byte[] extDeviceInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        u16(out, VENDOR_CODE_VERSION);
        u16s(out, PROPERTIES);
        u16s(out, CONTROLS);
        return out.toByteArray();
    }

    /**
     * A clip on the card: a movie, its proxy and its metadata XML, as the camera writes them
     * (CLIP/C0001.MP4, SUB/C0001S03.MP4 and CLIP/C0001M01.XML under PRIVATE/M4ROOT), with its
     * capture time. Each MP4 carries its clip's NonRealTimeMeta in a 'meta' box, as the camera
     * writes it into the movie; the proxy's names the movie's material as its main stream.
     */
    public static final class Clip {
        final int slot;
        final int contentId;
        final String name;
        final long created;
        final long modified;
        final byte[][] files;
        final String[] paths;

        Clip(int slot, int contentId, String name, long created) {
            this.slot = slot;
            this.contentId = contentId;
            this.name = name;
            this.created = created;
            this.modified = created;
            String date = java.time.LocalDateTime.ofEpochSecond(created, 0, java.time.ZoneOffset.UTC).toString();
            this.paths = new String[]{"/PRIVATE/M4ROOT/CLIP/" + name + ".MP4", "/PRIVATE/M4ROOT/SUB/" + name + "S03.MP4",
                    "/PRIVATE/M4ROOT/CLIP/" + name + "M01.XML"};
            String meta = meta(date, false);
            this.files = new byte[][]{mp4(meta, 8192), mp4(meta(date, true), 2048), meta.getBytes(StandardCharsets.UTF_8)};
        }

        /** The clip's NonRealTimeMeta: its material, length, date, format and camera; a proxy's has a material of its own. */
        private String meta(String date, boolean proxy) {
            String umid = "060A2B340101010501010D4313000000%032X";
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"" + date + "+00:00\">\n"
                    + "<TargetMaterial umidRef=\"" + String.format(umid, proxy ? -contentId : contentId) + "\"/>\n"
                    + "<Duration value=\"250\"/>\n<CreationDate value=\"" + date + "+00:00\"/>\n"
                    + "<VideoFormat><VideoFrame captureFps=\"25p\" formatFps=\"25p\"/><VideoLayout pixel=\"" + (proxy ? "1280\" numOfVerticalLine=\"720" : "3840\" numOfVerticalLine=\"2160")
                    + "\" aspectRatio=\"16:9\"/></VideoFormat>\n"
                    + "<Device manufacturer=\"Camera maker\" modelName=\"" + model + "\" serialNo=\"1234567\"/>\n"
                    + (proxy ? "<RelevantFiles><RelatedTo file=\"" + name + ".MP4\" type=\"MP4\" rel=\"mainStream\" umid=\"" + String.format(umid, contentId) + "\"/></RelevantFiles>\n" : "")
                    + "</NonRealTimeMeta>\n";
        }

        /** An MP4 of SIZE bytes: its file type, a 'meta' box with the XML in an 'xml ' box, and media data. */
        private byte[] mp4(String xml, int size) {
            byte[] text = xml.getBytes(StandardCharsets.UTF_8);
            ByteBuffer mp4 = ByteBuffer.allocate(size);
            mp4.putInt(16).put("ftypmp42".getBytes(StandardCharsets.US_ASCII)).putInt(0);
            mp4.putInt(24 + text.length).put("meta".getBytes(StandardCharsets.US_ASCII)).putInt(0);
            mp4.putInt(12 + text.length).put("xml ".getBytes(StandardCharsets.US_ASCII)).putInt(0).put(text);
            byte[] media = new byte[mp4.remaining() - 8];
            new java.util.Random(contentId).nextBytes(media);
            mp4.putInt(8 + media.length).put("mdat".getBytes(StandardCharsets.US_ASCII)).put(media);
            return mp4.array();
        }
    }

    /** Files the phone has read to their end, for the run's output. */
    private static final List<String> copied = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The files the phone has copied since the last call. */
    public static List<String> takeCopied() {
        List<String> taken = new ArrayList<>(copied);
        copied.removeAll(taken);
        return taken;
    }

    /** The clips on the cards, in the order they were shot. */
    private static final List<Clip> clips = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** When the first clip on the card was shot (seconds), and how far apart the clips are. */
    private static final long FIRST_SHOT = 1_797_000_000L;

    /** A new clip shot on the card in slot 1 (C0001, C0002 ... unless named). */
    private static Clip addClip(String name) {
        int id = clips.size() + 1;
        Clip clip = new Clip(1, id, name != null ? name : String.format("C%04d", id), FIRST_SHOT + 60L * id);
        clips.add(clip);
        return clip;
    }

    /** The user shoots a clip: it is added to the card, and the camera tells the phone its contents changed. */
    public static String shoot(String name) {
        Clip clip = addClip(name);
        event(0xC216, clip.slot, 1); // SDIE_ContentsInfoListChanged: slot, added
        return clip.name;
    }

    private static byte[] capturedDates(int slot) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Clip> inSlot = new ArrayList<>();
        for (Clip clip : clips) {
            if (clip.slot == slot) {
                inSlot.add(clip);
            }
        }
        u32(out, inSlot.size());
        for (Clip clip : inSlot) {
            u64(out, clip.created);
        }
        return out.toByteArray();
    }

    /**
     * The contents info list as ContentInfoList.parse reads it: management information, database
     * info, the count, then each clip (content type, ids, group, times, rating, shot marks) with its
     * files (id, path, format, size, UMID, no image, video or audio parameters).
     */
    private static byte[] contentsInfo(long from, int count, int slot) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Clip> listed = new ArrayList<>();
        for (Clip clip : clips) {
            if (clip.slot == slot && clip.created >= from && listed.size() < count) {
                listed.add(clip);
            }
        }
        u32(out, 1);
        u32(out, 1);
        u32(out, listed.size());
        for (Clip clip : listed) {
            u32(out, 0x4); // M4 style
            u32(out, clip.contentId);
            u32(out, 100);
            u32(out, clip.contentId);
            u32(out, 0);
            u32(out, 0);
            u32(out, 1);
            u64(out, clip.created);
            u64(out, clip.modified);
            u64(out, clip.created);
            u64(out, clip.modified);
            u32(out, 0);
            u32(out, 0);
            u32(out, 0);
            u32(out, 0);
            u32(out, clip.files.length);
            for (int i = 0; i < clip.files.length; i++) {
                u16(out, fileId(clip, i));
                u16(out, 0);
                byte[] path = (clip.paths[i] + "\u0000").getBytes(StandardCharsets.UTF_8);
                u32(out, path.length);
                out.write(path, 0, path.length);
                boolean movie = clip.paths[i].endsWith(".MP4");
                u32(out, movie ? 47490 : 47746); // MP4, XML
                u64(out, clip.files[i].length);
                out.write(new byte[32], 0, 32);
                u32(out, 0); // no image parameters
                u32(out, movie ? 1 : 0);
                if (movie) {
                    // video parameters: time codes, codec, proxy, GOP, size, aspect, chroma, depth,
                    // frames per 1000 s, scan, bit rate, image rate, profile, level, gamma, primaries, matrix
                    boolean isProxy = clip.paths[i].contains("/SUB/");
                    int[] video = {0, 250, 0, isProxy ? 1 : 0, 0, isProxy ? 1280 : 3840, isProxy ? 720 : 2160, 0, 0, 10,
                            25000, 0, isProxy ? 9 : 100, 25000, 0, 0, 0, 0, 0};
                    for (int value : video) {
                        u32(out, value);
                    }
                }
                u32(out, 0); // no audio parameters
            }
        }
        return out.toByteArray();
    }

    /** A file's id on the card: the clip's id and the file's place in it. */
    private static int fileId(Clip clip, int index) {
        return clip.contentId * 16 + index;
    }

    /** The clip of a unique id (object handle: slot and file id, then the content id). */
    private static Clip clipOf(long uniqueId) {
        int contentId = (int) uniqueId;
        for (Clip clip : clips) {
            if (clip.contentId == contentId) {
                return clip;
            }
        }
        return null;
    }

    private static int fileIndex(long uniqueId) {
        return (int) ((uniqueId >>> 32) & 0xFFFF) % 16;
    }

    private static void u64(ByteArrayOutputStream out, long v) {
        u32(out, (int) v);
        u32(out, (int) (v >>> 32));
    }

    /** Property code -> {data type, current value}: the card slots and the modes the app sets. */
    private static final Map<Integer, long[]> properties = new java.util.LinkedHashMap<>();

    private static void resetProperties() {
        properties.clear();
        properties.put(DevicePropCode.MediaSLOT1Status.getCode(), new long[]{UINT8, 1}); // OK: a card with clips
        properties.put(DevicePropCode.MediaSLOT2Status.getCode(), new long[]{UINT8, 0}); // no card
        properties.put(DevicePropCode.ControlRequestOperationMode.getCode(), new long[]{UINT8, 0}); // off
    }

    private static final int UINT8 = 2;
    private static final int UINT16 = 4;
    private static final int UINT32 = 6;

    private static long readValue(int type, ByteBuffer data) {
        return type == UINT8 ? data.get() & 0xFF : type == UINT16 ? data.getShort() & 0xFFFF : data.getInt() & 0xFFFFFFFFL;
    }

    private static void writeValue(ByteArrayOutputStream out, int type, long value) {
        out.write((int) value);
        if (type != UINT8) {
            out.write((int) (value >> 8));
        }
        if (type == UINT32) {
            u16(out, (int) (value >> 16));
        }
    }

    /**
     * The device property dataset as DevicePropInfo.parseDataset reads it: a 64-bit count, then each
     * property's code, data type, get/set flag, display flag, default and current value and form
     * (none).
     */
    private static byte[] propertyDataset() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        u32(out, properties.size());
        u32(out, 0);
        for (Map.Entry<Integer, long[]> property : properties.entrySet()) {
            int type = (int) property.getValue()[0];
            u16(out, property.getKey());
            u16(out, type);
            out.write(1);
            out.write(1);
            writeValue(out, type, property.getValue()[1]);
            writeValue(out, type, property.getValue()[1]);
            out.write(0);
        }
        return out.toByteArray();
    }

    private static final int[] PROPERTIES = {DevicePropCode.MediaSLOT1Status.getCode(), DevicePropCode.MediaSLOT2Status.getCode(),
            DevicePropCode.ControlRequestOperationMode.getCode()};
    private static final int[] CONTROLS = {};

    private static void u16(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
    }

    private static void u32(ByteArrayOutputStream out, int v) {
        u16(out, v);
        u16(out, v >> 16);
    }

    private static void u16s(ByteArrayOutputStream out, int... values) {
        u32(out, values.length);
        for (int v : values) {
            u16(out, v);
        }
    }

    /** PTP string: character count with the terminating NUL, then UTF-16LE. */
    private static void string(ByteArrayOutputStream out, String s) {
        if (s.isEmpty()) {
            out.write(0);
            return;
        }
        byte[] chars = (s + "\u0000").getBytes(StandardCharsets.UTF_16LE);
        out.write(chars.length / 2);
        out.write(chars, 0, chars.length);
    }
}
