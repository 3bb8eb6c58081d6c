/*
 * Holds a parsed extension device info dataset. parse reads it from a ByteBuffer in that buffer's
 * byte order, the has-methods answer membership queries, and toString renders the codes as
 * four-digit hex for logging. The lists are built in parse and this class never changes them
 * afterwards.
 */
package mtp.sdio;

import app.util4.Logger2;
import app.util3.Formats;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class SdioExtDeviceInfo {
    private final int extensionVersion;
    private final List<Integer> devicePropCodes;
    private final List<Integer> controlCodes;

    private SdioExtDeviceInfo(int extensionVersion, List<Integer> devicePropCodes, List<Integer> controlCodes) {
        this.extensionVersion = extensionVersion;
        this.devicePropCodes = devicePropCodes;
        this.controlCodes = controlCodes;
    }

    /**
     * Writes a comma before every element but the first, because the builder is longer than the
     * opening bracket only after one element is written; 4660 prints as 0x1234.
     */
    private String formatCodes(List<Integer> codes) {
        StringBuilder sb = new StringBuilder("[");
        for (Integer num : codes) {
            num.intValue();
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(Formats.formatter.format("0x%04X", num));
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Reads fields in order: an unsigned 16-bit version, a 32-bit count, that many unsigned 16-bit
     * property codes, another 32-bit count, then that many unsigned 16-bit control codes. A count
     * larger than the bytes left makes getShort throw BufferUnderflowException, and a negative
     * count adds no codes.
     */
    public static SdioExtDeviceInfo parse(ByteBuffer buffer) {
        // Masking keeps values unsigned, so a short read as -1 becomes 65535.
        int currentExtensionVersion = 65535 & buffer.getShort();
        int currentDevicePropsCount = buffer.getInt();
        List<Integer> currentDevicePropCodes = new LinkedList<>();
        for (int i = 0; i < currentDevicePropsCount; i++) {
            currentDevicePropCodes.add(Integer.valueOf(buffer.getShort() & 65535));
        }
        int currentControlCodesCount = buffer.getInt();
        List<Integer> currentControlCodes = new LinkedList<>();
        for (int i = 0; i < currentControlCodesCount; i++) {
            currentControlCodes.add(Integer.valueOf(buffer.getShort() & 65535));
        }
        Logger2.traceWithArgs(Integer.valueOf(currentExtensionVersion), Integer.valueOf(currentDevicePropsCount), currentDevicePropCodes, Integer.valueOf(currentControlCodesCount), currentControlCodes);
        return new SdioExtDeviceInfo(currentExtensionVersion, currentDevicePropCodes, currentControlCodes);
    }

    public int getExtensionVersion() {
        Logger2.traceWithArgs(Integer.valueOf(this.extensionVersion));
        return this.extensionVersion;
    }

    public boolean hasControlCode(int sdiOpcode) {
        return this.controlCodes.contains(Integer.valueOf(sdiOpcode));
    }

    public boolean hasDevicePropCode(int sdiOpcode) {
        return this.devicePropCodes.contains(Integer.valueOf(sdiOpcode));
    }

    @Override
    public String toString() {
        return "SDIExtensionVersion=" + this.extensionVersion + ", SDIDevicePropCode Array=" + formatCodes(this.devicePropCodes) + ", SDIControlCode Array=" + formatCodes(this.controlCodes);
    }
}
