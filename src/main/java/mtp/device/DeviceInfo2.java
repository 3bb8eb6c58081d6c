package mtp.device;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;

import kotlin.text.StringsKt;

import app.util4.Logger2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Device info parsed from an MTP data buffer.
 */
public final class DeviceInfo2 {
    private final int standardVersion;

    private final long vendorExtensionId;

    private final int vendorExtensionVersion;

    private final String vendorExtensionDesc;

    private final int functionalMode;

    private final List operationsSupported;

    private final List eventsSupported;

    private final List devicePropertiesSupported;

    private final List captureFormats;

    private final List imageFormats;

    private final String manufacturer;

    private final String model;

    private final String deviceVersion;

    private final String serialNumber;

    public final long getVendorExtensionId() {
        return vendorExtensionId;
    }

    public DeviceInfo2(int standardVersion, long vendorExtensionId, int vendorExtensionVersion, String vendorExtensionDesc, int functionalMode, List operationsSupported, List eventsSupported, List devicePropertiesSupported, List captureFormats, List imageFormats, String manufacturer, String model, String deviceVersion, String serialNumber) {
        Intrinsics.checkNotNullParameter(vendorExtensionDesc, "vendorExtensionDesc");
        Intrinsics.checkNotNullParameter(operationsSupported, "operationsSupported");
        Intrinsics.checkNotNullParameter(eventsSupported, "eventsSupported");
        Intrinsics.checkNotNullParameter(devicePropertiesSupported, "devicePropertiesSupported");
        Intrinsics.checkNotNullParameter(captureFormats, "captureFormats");
        Intrinsics.checkNotNullParameter(imageFormats, "imageFormats");
        Intrinsics.checkNotNullParameter(manufacturer, "manufacturer");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(deviceVersion, "deviceVersion");
        Intrinsics.checkNotNullParameter(serialNumber, "serialNumber");

        this.standardVersion = standardVersion;
        this.vendorExtensionId = vendorExtensionId;
        this.vendorExtensionVersion = vendorExtensionVersion;
        this.vendorExtensionDesc = vendorExtensionDesc;
        this.functionalMode = functionalMode;
        this.operationsSupported = operationsSupported;
        this.eventsSupported = eventsSupported;
        this.devicePropertiesSupported = devicePropertiesSupported;
        this.captureFormats = captureFormats;
        this.imageFormats = imageFormats;
        this.manufacturer = manufacturer;
        this.model = model;
        this.deviceVersion = deviceVersion;
        this.serialNumber = serialNumber;
    }

    public final boolean supportsOperation(OperationCode operationCode) {
        Intrinsics.checkNotNullParameter(operationCode, "enum");
        return operationsSupported.contains(operationCode.getCode());
    }

    private final String MODEL_NAME = "MODEL-NAME";
    private final String MODEL_NAME_MTP = "MODEL-NAME-MTP";

    public final String getModel() {
        Logger2.traceWithArgs("model.trimEnd() = " + StringsKt.trimEnd(model, '\u0000'));
        String trimmed = StringsKt.dropLast(model, 1);
        if (Intrinsics.areEqual(trimmed, MODEL_NAME)) {
            return MODEL_NAME_MTP;
        }
        return trimmed;
    }

    public final String getSerialNumber() {
        Logger2.traceWithArgs("serialNumber.trimEnd() = " + StringsKt.trimEnd(serialNumber, '\u0000'));
        return StringsKt.takeLast(StringsKt.dropLast(serialNumber, 1), 7);
    }

    public final String getDeviceVersion() {
        Logger2.traceWithArgs("deviceVersion.trimEnd() = " + StringsKt.trimEnd(deviceVersion, '\u0000'));
        return StringsKt.dropLast(deviceVersion, 1);
    }

    public static final class Parser {

        private Parser() {
        }

        public final List readUint16List(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");

            long length = readUint32(buffer);
            if (length > buffer.remaining() / 2) {
                throw new BufferUnderflowException();
            }
            List result = new ArrayList();

            int count = (int) length;
            for (int i = 0; i < count; i++) {
                int item = readUint16(buffer);
                result.add(item);
            }
            return result;
        }

        public final String readPtpString(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            char[] chars = new char[buffer.get() & 0xff];
            for (int i = 0; i < chars.length; i++) {
                chars[i] = buffer.getChar();
            }
            return new String(chars);
        }

        public final int readUint16(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            return buffer.getShort() & 0xffff;
        }

        public final long readUint32(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            return buffer.getInt() & 0xffffffffL;
        }

        public final DeviceInfo2 readDeviceInfo(ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");

            int standardVersion = readUint16(buffer);
            long vendorExtensionId = readUint32(buffer);
            int vendorExtensionVersion = readUint16(buffer);
            String vendorExtensionDesc = readPtpString(buffer);
            int functionalMode = readUint16(buffer);
            List operations = readUint16List(buffer);
            List events = readUint16List(buffer);
            List devices = readUint16List(buffer);
            List captureFormats = readUint16List(buffer);
            List imageFormats = readUint16List(buffer);
            String manufacturer = readPtpString(buffer);
            String model = readPtpString(buffer);
            String version = readPtpString(buffer);
            String serial = readPtpString(buffer);
            return new DeviceInfo2(
                    standardVersion,
                    vendorExtensionId,
                    vendorExtensionVersion,
                    vendorExtensionDesc,
                    functionalMode,
                    operations,
                    events,
                    devices,
                    captureFormats,
                    imageFormats,
                    manufacturer,
                    model,
                    version,
                    serial);
        }
    }

    public static final Parser PARSER = new Parser();

    public static final DeviceInfo2 parse(ByteBuffer buffer) {
        return PARSER.readDeviceInfo(buffer);
    }

}
