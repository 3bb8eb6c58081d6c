/*
 * Decodes a block of device-property descriptors from a ByteBuffer into immutable records keyed by
 * property code. readDescriptors reads a 64-bit count and calls readDescriptor once per entry.
 * readDescriptor dispatches on the 16-bit code and sends only known property codes to
 * parseDescriptor, which reads the type, access mode, display flag, default and current values,
 * and form-specific data. parseDescriptor then picks one of four private constructors, each of
 * which fills the fields its form does not use with -1, null or empty collections. Every read
 * advances the shared buffer position, so the reads must happen in exactly this order.
 */
package device.prop;

import app.camera.prop.DevicePropCode;
import app.camera.prop.SdiControlCode;
import app.util.Assertions;
import app.util.HexUtil;
import app.util.Logger2;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DevicePropInfo {

    private final DevicePropCode code;
    private final DataType dataType;
    private final AccessMode accessMode;
    private final DispFlag dispFlag;
    /**
     * Widened by readValue; holds -1 for string-typed properties and for data types readValue has
     * no case for, such as INT128.
     */
    private final long defaultValue;
    private final long currentValue;
    /**
     * Always None, Range or Enumeration, because each constructor chain fixes it; it decides which
     * of the fields below are meaningful.
     */
    private final FormFlag formFlag;
    /**
     * Hold values decoded by readValue in wire order; the set drops repeats while the list keeps
     * them and their order, and both are empty outside Enumeration.
     */
    private final Set enumSet;
    private final List enumList;
    /**
     * Set only for STR properties with form None, and null otherwise.
     */
    private final String defaultString;
    private final String currentString;

    /**
     * Meaningful only for Range; every other form stores -1 in all three.
     */
    private final long minimum;
    private final long maximum;
    private final long step;
    private static final byte[] scratch = new byte[4];

    // enum
    private DevicePropInfo(final DevicePropCode code, final DataType dataType, final AccessMode accessMode,
                           final DispFlag dispFlag, final long defaultValue, final long currentValue,
                           final Set enumSet, final List enumList) {
        // Enumeration form: the range fields become -1 and the strings null, and logging comes
        // after because delegation must come first in a constructor.
        this(code, dataType, accessMode, dispFlag, defaultValue, currentValue,
                null, null, FormFlag.Enumeration, -1L, -1L, -1L, enumSet, enumList);

        Logger2.verboseArgs(code, dataType, accessMode, dispFlag,
                HexUtil.longToHex(defaultValue), HexUtil.longToHex(currentValue), FormFlag.Enumeration, enumSet, enumList);
    }

    // range
    private DevicePropInfo(final DevicePropCode code, final DataType dataType, final AccessMode accessMode,
                           final DispFlag dispFlag, final long defaultValue, final long currentValue,
                           final long minimum, final long maximum, final long step) {
        // Range form: the collections are the shared immutable empty ones from Collections, so
        // callers must not add to them.
        this(code, dataType, accessMode, dispFlag, defaultValue, currentValue,
                null, null, FormFlag.Range,
                minimum, maximum, step, Collections.EMPTY_SET, Collections.EMPTY_LIST);

        Logger2.verboseArgs(code, dataType, accessMode, dispFlag,
                HexUtil.longToHex(defaultValue), HexUtil.longToHex(currentValue), FormFlag.Range,
                HexUtil.longToHex(minimum), HexUtil.longToHex(maximum), HexUtil.longToHex(step));
    }

    // none
    private DevicePropInfo(final DevicePropCode code, final DataType dataType, final AccessMode accessMode,
                           final DispFlag dispFlag, final long defaultValue, final long currentValue) {
        // Numeric values with no form data; the range fields get -1 and both collections are
        // empty.
        this(code, dataType, accessMode, dispFlag, defaultValue, currentValue,
                null, null, FormFlag.None,
                -1L, -1L, -1L, Collections.EMPTY_SET, Collections.EMPTY_LIST);

        Logger2.verboseArgs(code, dataType, accessMode, dispFlag,
                HexUtil.longToHex(defaultValue), HexUtil.longToHex(currentValue), FormFlag.None);
    }

    // str
    private DevicePropInfo(final DevicePropCode code, final DataType dataType, final AccessMode accessMode,
                           final DispFlag dispFlag, final String defaultValue, final String currentValue) {
        // String values only, with the numeric value fields set to -1; parseDescriptor reaches
        // this only for STR with form None.
        this(code, dataType, accessMode, dispFlag, -1L, -1L,
                defaultValue, currentValue,
                FormFlag.None, -1L, -1L, -1L,
                Collections.EMPTY_SET, Collections.EMPTY_LIST);

        Logger2.verboseArgs(code, dataType, accessMode, dispFlag, defaultValue, currentValue, FormFlag.None);
    }

    /**
     * Canonical constructor that all four forms delegate to; it only stores its arguments.
     */
    private DevicePropInfo(final DevicePropCode code, final DataType dataType, final AccessMode accessMode,
                           final DispFlag dispFlag,
                           final long defaultValue, final long currentValue,
                           final String defaultString, final String currentString,
                           final FormFlag formFlag, final long minimum, final long maximum, final long step,
                           final Set enumSet, final List enumList) {
        this.code = code;
        this.dataType = dataType;
        this.accessMode = accessMode;
        this.dispFlag = dispFlag;
        this.defaultValue = defaultValue;
        this.currentValue = currentValue;
        this.defaultString = defaultString;
        this.currentString = currentString;
        this.formFlag = formFlag;
        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        this.enumSet = enumSet;
        this.enumList = enumList;
    }

    /**
     * Reads a one-byte character count and then that many UTF-16LE units, but decodes all except
     * the last; for example, count 3 consumes 7 bytes and yields two characters, and count 1
     * consumes 3 bytes and yields an empty string.
     */
    private static String readString(final ByteBuffer buffer) {
        final int numChars = buffer.get() & 0xFF;
        // The masked byte is never negative, so only a count of zero returns early, after
        // consuming just the count byte.
        if (numChars <= 0) {
            return "";
        }

        final int numBytes = numChars * 2;
        final byte[] bytes = new byte[numBytes];
        for (int i = 0; i < numBytes; ++i) {
            bytes[i] = buffer.get();
        }
        final String value = new String(bytes, 0, (numChars - 1) * 2, StandardCharsets.UTF_16LE);
        Logger2.verbose("DevicePropInfoDataset#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    /**
     * Reads one value in the width of dataType and widens it to long. Types without a case, such
     * as the array types, consume no bytes and return -1.
     */
    private static long readValue(final DataType dataType, final ByteBuffer buffer) {
        switch (dataType) {
            case INT8:
                return buffer.get();
            case UINT8:
                // Unsigned cases mask after widening so the sign bit is not extended; for example,
                // byte 0xFF gives 255 rather than -1.
                return buffer.get() & 0xFFL;
            case INT16:
                return buffer.getShort();
            case UINT16:
                return buffer.getShort() & 0xFFFFL;
            case INT32:
                return buffer.getInt();
            case UINT32:
                return buffer.getInt() & 0xFFFFFFFFL;
            case INT64:
                return buffer.getLong();
            // A long has no room for a 64-bit unsigned value, so values above Long.MAX_VALUE come
            // back negative.
            case UINT64:
                return buffer.getLong();
            case STR:
                // String elements, reached from enumeration or range data, consume a count byte
                // and that many 16-bit units so the buffer stays aligned; the units are only
                // logged and -1 is returned.
                final List<Integer> list = new ArrayList<>();
                final int numChars = buffer.get() & 0xFF;
                for (int i = 0; i < numChars; ++i) {
                    list.add(buffer.getShort() & 0xFFFF);
                }

                Logger2.verbose("DevicePropInfoDataset#getValue dataType=" + dataType + ", numChars=" + numChars + ", value=" + list.toString());

                return -1L;
            default:
                Assertions.warn(dataType + " is unknown.");
                return -1L;
        }
    }

    /**
     * Reads one descriptor body after its code: a 16-bit data type, an access byte, a display
     * byte, the default and then the current value, a form byte, and then form data. Form flags
     * other than None, Enumeration and Range log a warning and return null, which readDescriptors
     * skips.
     */
    private static DevicePropInfo parseDescriptor(final int rawCode, final ByteBuffer buffer) {
        final DevicePropCode code = DevicePropCode.fromCode(rawCode);
        final DataType dataType = DataType.fromCode(buffer.getShort() & 0xFFFF);
        final AccessMode accessMode = AccessMode.fromCode(buffer.get() & 0xFF);
        final DispFlag dispFlag = DispFlag.fromCode(buffer.get() & 0xFF);

        long defaultValue = -1L, currentValue = -1L;
        String defaultString = null, currentString = null;
        // Strings use the length-prefixed encoding handled by readString, while every other type
        // goes through readValue.
        if (dataType == DataType.STR) {
            defaultString = readString(buffer);
            currentString = readString(buffer);
        } else {
            defaultValue = readValue(dataType, buffer);
            currentValue = readValue(dataType, buffer);
        }

        final FormFlag formFlag = FormFlag.fromCode(buffer.get() & 0xFF);

        switch (formFlag) {
            case None:
                if (dataType == DataType.STR) {
                    return new DevicePropInfo(code, dataType, accessMode, dispFlag, defaultString, currentString);
                }
                return new DevicePropInfo(code, dataType, accessMode, dispFlag, defaultValue, currentValue);

            case Enumeration:
                // Two counted sequences follow, each with a 16-bit count; for example, count 3 of
                // UINT16 reads 6 more bytes. The set collapses duplicates, while the list keeps
                // them in order.
                final int setLength = buffer.getShort() & 0xFFFF;
                final Set set = new HashSet();
                for (int i = 0; i < setLength; ++i) {
                    set.add(readValue(dataType, buffer));
                }

                final int listLength = buffer.getShort() & 0xFFFF;
                final List list = new LinkedList();
                for (int i = 0; i < listLength; ++i) {
                    list.add(readValue(dataType, buffer));
                }
                return new DevicePropInfo(code, dataType, accessMode, dispFlag, defaultValue, currentValue, set, list);

            case Range:
                // Minimum, maximum and step share the property's data type and are read in that
                // order.
                final long minimum = readValue(dataType, buffer);
                final long maximum = readValue(dataType, buffer);
                final long step = readValue(dataType, buffer);

                return new DevicePropInfo(code, dataType, accessMode, dispFlag, defaultValue, currentValue, minimum, maximum, step);

            default:
                Assertions.warn(formFlag + " is unknown.");
                return null;
        }
    }

    /**
     * Returns a record only for known property codes. For a known control code,
     * PropInfoHeader.parse consumes the header and its result is dropped; any other code only logs
     * a warning after the two code bytes are read.
     */
    private static DevicePropInfo readDescriptor(final ByteBuffer buffer) {
        final int rawCode = buffer.getShort() & 0xFFFF;
        if (DevicePropCode.isKnownCode(rawCode)) {
            return parseDescriptor(rawCode, buffer);
        } else if (SdiControlCode.isKnownCode(rawCode)) {
            PropInfoHeader.parse(rawCode, buffer);
        } else {
            Assertions.warn(HexUtil.intToHex(rawCode) + " is neither DevicePropCode nor SDIControlCode.");
        }

        return null;
    }

    /**
     * Returns a map from DevicePropCode to DevicePropInfo in first-seen order, skipping null
     * results. A code seen twice keeps its first position but takes the later record, and a count
     * of 0 gives an empty map after consuming 8 bytes.
     */
    public static LinkedHashMap readDescriptors(final ByteBuffer buffer) {
        final long numProps = buffer.getLong();
        Logger2.verboseArgs(numProps);

        final LinkedHashMap map = new LinkedHashMap();
        for (int i = 0; i < numProps; ++i) {
            final DevicePropInfo info = readDescriptor(buffer);
            if (info != null) {
                map.put(info.code, info);
            }
        }

        return map;
    }

    /**
     * Null unless the property is a STR with form None.
     */
    public String getCurrentString() {
        return currentString;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DevicePropCode getCode() {
        return code;
    }

    public FormFlag getFormFlag() {
        return formFlag;
    }

    public List getEnumList() {
        return enumList;
    }

    public DispFlag getDispFlag() {
        return dispFlag;
    }

    public long getMaximum() {
        return maximum;
    }

    public long getMinimum() {
        return minimum;
    }

    public Set getEnumSet() {
        return enumSet;
    }

    public long getStep() {
        return step;
    }

    @Override
    public String toString() {
        // Output depends on the form: strings replace the hex values only when both are non-null,
        // enumerations append both collections, and ranges append the minimum, maximum and step.
        switch (formFlag) {
            case None:
                if (currentString != null && defaultString != null) {
                    return "(" + code + "," + dataType + "," + accessMode + "," + dispFlag + ","
                            + defaultString + ","
                            + currentString + ","
                            + formFlag ;
                }
                return "(" + code + "," + dataType + "," + accessMode + "," + dispFlag + "," + HexUtil.longToHex(defaultValue) + "," + HexUtil.longToHex(currentValue) + "," + formFlag;
            case Enumeration:
                return "(" + code + "," + dataType + "," + accessMode + "," + dispFlag + ","
                        + HexUtil.longToHex(defaultValue) + ","
                        + HexUtil.longToHex(currentValue) + ","
                        + formFlag + ","
                        + HexUtil.collectionToString(enumSet) + ","
                        + HexUtil.collectionToString(enumList) + ","
                        + ")";
            case Range:
                return "(" + code + "," + dataType + "," + accessMode + "," + dispFlag + ","
                        + HexUtil.longToHex(defaultValue) + ","
                        + HexUtil.longToHex(currentValue) + ","
                        + formFlag + ","
                        + HexUtil.longToHex(minimum) + ","
                        + HexUtil.longToHex(maximum) + ","
                        + step
                        + ")";
            default:
                Assertions.warn(formFlag + " is invalid.");

                return "(" + code + "," + dataType + "," + accessMode + "," + dispFlag + "," + defaultValue + "," + HexUtil.longToHex(currentValue) + "," + formFlag;
        }
    }

}
