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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * A camera on the USB cable for Robolectric's USB shadows: it speaks PTP over the bulk endpoints
 * (command, data and response containers) and answers GetDeviceInfo with its DeviceInfo dataset
 * and every other operation with OK.
 */
@Implements(UsbDeviceConnection.class)
public class UsbPtpCamera extends ShadowUsbDeviceConnection {
    public static String model = "ILCE-1";
    public static String version = "3.00";
    /** Operation codes the camera received, in order. */
    public static final List<Integer> operations = new ArrayList<>();
    private static final LinkedBlockingQueue<byte[]> toPhone = new LinkedBlockingQueue<>();

    public static void reset(String model, String version) {
        UsbPtpCamera.model = model;
        UsbPtpCamera.version = version;
        operations.clear();
        toPhone.clear();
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
            fromPhone(ByteBuffer.wrap(buffer, offset, length).order(ByteOrder.LITTLE_ENDIAN));
            return length;
        }
        try {
            byte[] container = toPhone.poll(timeout, TimeUnit.MILLISECONDS);
            if (container == null) {
                return -1;
            }
            System.arraycopy(container, 0, buffer, offset, container.length);
            return container.length;
        } catch (InterruptedException e) {
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /** The camera sends no events: each wait on the interrupt endpoint ends with nothing. */
    @Implementation
    @Override
    protected UsbRequest requestWait() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return null;
    }

    private static void fromPhone(ByteBuffer container) {
        container.getInt();
        short type = container.getShort();
        int code = container.getShort() & 0xFFFF;
        int transaction = container.getInt();
        if (type != 1) {
            return;
        }
        operations.add(code);
        if (code == 0x1001) {
            toPhone.add(container(2, code, transaction, deviceInfo()));
        }
        toPhone.add(container(3, 0x2001, transaction, new byte[0]));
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
        u16s(out, 0x1001, 0x1002, 0x1003, 0x1004, 0x1005, 0x1007, 0x1008, 0x1009, 0x101B, 0x9201, 0x9202, 0x9805);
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
