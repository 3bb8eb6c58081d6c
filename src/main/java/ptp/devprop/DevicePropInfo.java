/*
 * Parses a device-property info dataset from a ByteBuffer into entries with final fields, keyed by
 * property code. parseDataset reads an entry count and calls readEntry once per entry; readEntry
 * reads each 16-bit code and hands known property codes to parseEntry. parseEntry reads the
 * header, then the default and current values through readString or readValue according to the
 * data type, then the form type and its range or enumeration data, and picks the matching private
 * constructor. SDI control entries are read through SdiControlInfo and dropped. All reads advance
 * one shared buffer, so each step depends on the previous one consuming exactly its own bytes.
 */
package ptp.devprop;

import app.util4.Assertions;
import app.util4.Logger2;

import app.format.Formatting;
import device.prop.AccessMode;
import device.prop.DispFlag;

import ptp.protocol.DevicePropCode;
import ptp.protocol.SdiControlCode;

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
    private static final byte[] scratch = new byte[4];

    /**
     * Resolved from the entry's 16-bit code; it is also the key in the map parseDataset returns.
     */
    private final DevicePropCode code;
    private final DataType dataType;
    private final AccessMode formFlag;
    private final DispFlag group;
    /**
     * Numeric default and current values as returned by readValue; both stay -1 for STR entries,
     * whose values go to the string fields instead.
     */
    private final long defaultValue;
    private final long currentValue;

    /**
     * Only the STR constructor with form None fills these; every other constructor passes null, so
     * STR entries with a range or enumeration form keep no string values.
     */
    private final String defaultString;
    private final String currentString;

    /**
     * Tells whether min, max and step or the two value collections carry data; parseEntry builds
     * only None, Range and Enumeration.
     */
    private final FormType formType;
    /**
     * Set only for the Range form and -1 otherwise; each is read with the entry's own data type.
     */
    private final long min;
    private final long max;
    private final long step;

    /**
     * For the Enumeration form, enumValues holds the first list as a HashSet, so duplicates
     * collapse and order is lost, while listValues keeps the second list in wire order; both are
     * empty for other forms.
     */
    private final Set enumValues;
    private final List listValues;

    /**
     * Range form: no strings and empty value collections; the parsed fields are then logged with
     * the numbers formatted.
     */
    private DevicePropInfo(
            DevicePropCode code,
            DataType dataType,
            AccessMode formFlag,
            DispFlag group,
            long defaultValue,
            long currentValue,
            long min,
            long max,
            long step
    ) {
        this(
                code,
                dataType,
                formFlag,
                group,
                defaultValue,
                currentValue,
                null,
                null,
                FormType.Range,
                min,
                max,
                step,
                Collections.emptySet(),
                Collections.emptyList());

        Logger2.traceWithArgs(
                code,
                dataType,
                formFlag,
                group,
                Formatting.formatValue(defaultValue),
                Formatting.formatValue(currentValue),
                FormType.Range,
                Formatting.formatValue(min),
                Formatting.formatValue(max),
                Formatting.formatValue(step));
    }

    /**
     * Enumeration form: min, max and step are fixed at -1 and the strings at null, even when the
     * data type is STR.
     */
    private DevicePropInfo(
            DevicePropCode code,
            DataType dataType,
            AccessMode formFlag,
            DispFlag group,
            long defaultValue,
            long currentValue,
            Set enumValues,
            List listValues
    ) {
        this(
                code,
                dataType,
                formFlag,
                group,
                defaultValue,
                currentValue,
                null,
                null,
                FormType.Enumeration,
                -1L,
                -1L,
                -1L,
                enumValues,
                listValues);

        Logger2.traceWithArgs(
                code,
                dataType,
                formFlag,
                group,
                Formatting.formatValue(defaultValue),
                Formatting.formatValue(currentValue),
                FormType.Enumeration,
                enumValues,
                listValues);
    }

    /**
     * None form for numeric data types: no bounds, no collections and no strings.
     */
    private DevicePropInfo(
            DevicePropCode code,
            DataType dataType,
            AccessMode formFlag,
            DispFlag group,
            long defaultValue,
            long currentValue
    ) {
        this(
                code,
                dataType,
                formFlag,
                group,
                defaultValue,
                currentValue,
                null,
                null,
                FormType.None,
                -1L,
                -1L,
                -1L,
                Collections.emptySet(),
                Collections.emptyList());

        Logger2.traceWithArgs(
                code,
                dataType,
                formFlag,
                group,
                Formatting.formatValue(defaultValue),
                Formatting.formatValue(currentValue),
                FormType.None);
    }

    /**
     * None form for STR data: both numeric values are set to -1 and only the two strings are kept.
     */
    private DevicePropInfo(
            DevicePropCode code,
            DataType dataType,
            AccessMode formFlag,
            DispFlag group,
            String defaultString,
            String currentString
    ) {
        this(
                code,
                dataType,
                formFlag,
                group,
                -1L,
                -1L,
                defaultString,
                currentString,
                FormType.None,
                -1L,
                -1L,
                -1L,
                Collections.emptySet(),
                Collections.emptyList());

        Logger2.traceWithArgs(code,
                dataType,
                formFlag,
                group,
                defaultString,
                currentString,
                FormType.None);
    }

    /**
     * Every other constructor delegates here; the arguments are stored as given, including the
     * collection references.
     */
    private DevicePropInfo(
            DevicePropCode code,
            DataType dataType,
            AccessMode formFlag,
            DispFlag group,
            long defaultValue,
            long currentValue,
            String defaultString,
            String currentString,
            FormType formType,
            long min,
            long max,
            long step,
            Set enumValues,
            List listValues
    ) {
        this.code = code;
        this.dataType = dataType;
        this.formFlag = formFlag;
        this.group = group;
        this.defaultValue = defaultValue;
        this.currentValue = currentValue;
        this.defaultString = defaultString;
        this.currentString = currentString;
        this.formType = formType;
        this.min = min;
        this.max = max;
        this.step = step;
        this.enumValues = enumValues;
        this.listValues = listValues;
    }

    /**
     * One unsigned byte gives the number of 16-bit units and count*2 bytes follow, all of which
     * are decoded as UTF-16LE; a count of 3 consumes 7 bytes in all, and a count of 0 consumes
     * only the length byte and yields an empty string.
     */
    private static String readString(ByteBuffer buffer) {
        int numChars = buffer.get() & 0xff;
        byte[] bytes = new byte[numChars * 2];

        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = buffer.get();
        }

        String value = new String(bytes, StandardCharsets.UTF_16LE);
        Logger2.verbose("DevicePropInfoDataset#getStrValue numChars=" + numChars + ", value=" + value);
        return value;
    }

    /**
     * The bytes consumed depend on the type. UINT8 and UINT16 are masked to unsigned; INT8 to
     * INT64 keep their sign. STR and any type without its own case return -1.
     */
    private static long readValue(DataType dataType, ByteBuffer buffer) {
        int dataCount;

        switch (dataType) {
            case INT8:
                return buffer.get();

            case UINT8:
                // get sign-extends the byte, so masking restores the unsigned value: 0xFF reads as
                // -1 and becomes 255.
                return buffer.get() & 0xff;

            case INT16:
                return buffer.getShort();

            case UINT16:
                return buffer.getShort() & 0xffff;

            case INT32:
                return buffer.getInt();

            case UINT32:
                // The long mask keeps the result unsigned: bytes FF FF FF FF give getInt -1 and
                // then 4294967295.
                return buffer.getInt() & 0xffffffffL;

            case INT64:
                return buffer.getLong();

            case UINT64:
                // Read exactly like INT64, so an unsigned value above Long.MAX_VALUE comes back
                // negative.
                return buffer.getLong();

            case STR:
                // string values are consumed and logged only; no numeric value
                List list = new ArrayList();
                // One unsigned byte counts the 16-bit units that follow; a count of 2 consumes 1 +
                // 4 bytes.
                dataCount = buffer.get() & 0xff;

                for (int i = 0; i < dataCount; i++) {
                    list.add(buffer.getShort() & 0xffff);
                }

                Logger2.verbose("DevicePropInfoDataset#getValue dataType=" + dataType + ", numChars=" + dataCount + ", value=" + list.toString());

                return -1;

            // All other types, including INT128, UINT128, the A-prefixed types and Undefined, land
            // here and read no bytes.
            default:
                Assertions.warn(dataType + " is unknown.");
                return -1;
        }
    }

    /**
     * The 16-bit code has already been read; the fields follow in wire order: data type (16 bits),
     * access mode (8), group (8), default value, current value, form type (8), then the form's own
     * data.
     */
    private static DevicePropInfo parseEntry(int code, ByteBuffer buffer) {
        String currentString;
        DevicePropInfo devicePropInfo;
        DevicePropCode propCode = DevicePropCode.fromCode(code);
        // Each unsigned read is masked before lookup so a code such as 0xFFFF is not seen as
        // negative.
        DataType dataType = DataType.fromCode(buffer.getShort() & 0xffff);
        AccessMode formFlag = AccessMode.fromCode(buffer.get() & 0xff);
        DispFlag group = DispFlag.fromCode(buffer.get() & 0xff);
        long defaultValue = -1L;
        long currentValue = -1L;
        String defaultString = null;
        currentString = null;

        // STR values come as counted strings; every other type goes through readValue, whose byte
        // count depends on the type.
        if (dataType == DataType.STR) {
            defaultString = readString(buffer);
            currentString = readString(buffer);
        } else {
            defaultValue = readValue(dataType, buffer);
            currentValue = readValue(dataType, buffer);
        }

        // The form byte follows the current value, so it is found only if both values consumed
        // exactly their bytes.
        FormType formType = FormType.fromCode(buffer.get() & 0xff);

        switch (formType) {
            case Enumeration:
                // Enumeration data is two lists, each a 16-bit count followed by that many values
                // of the entry's type; counts 2 and 3 with UINT16 values consume 2+4+2+6 = 14
                // bytes.
                int numEnumValues = buffer.getShort() & 0xffff;
                Set<Object> enumValuesList = new HashSet<>();

                for (int i = 0; i < numEnumValues; i++) {
                    long enumValue = readValue(dataType, buffer);
                    enumValuesList.add(enumValue);
                }

                int numValues = buffer.getShort() & 0xffff;
                List<Long> valuesList = new LinkedList<>();

                for (int i = 0; i < numValues; i++) {
                    long value = readValue(dataType, buffer);
                    valuesList.add(value);
                }

                devicePropInfo = new DevicePropInfo(propCode, dataType, formFlag, group, defaultValue, currentValue, enumValuesList, valuesList);
                break;

            case None:
                // The None form keeps either the two strings or the two numbers, depending on the
                // data type.
                if (dataType == DataType.STR) {
                    devicePropInfo = new DevicePropInfo(
                            propCode,
                            dataType,
                            formFlag,
                            group,
                            defaultString,
                            currentString);
                } else {
                    devicePropInfo = new DevicePropInfo(propCode, dataType, formFlag, group, defaultValue, currentValue);
                }
                break;

            case Range:
                // Range data is min, max and step in that order, each read with the entry's data
                // type.
                long min = readValue(dataType, buffer);
                long max = readValue(dataType, buffer);
                long step = readValue(dataType, buffer);

                devicePropInfo = new DevicePropInfo(propCode, dataType, formFlag, group, defaultValue, currentValue, min, max, step);
                break;

            // Any other form type, including Undefined, yields null after a warning, and
            // parseDataset leaves null entries out of the map.
            default:
                devicePropInfo = null;
                Assertions.warn(formType + " is unknown.");
        }

        return devicePropInfo;
    }

    /**
     * Reads the 16-bit code and dispatches: known property codes are parsed, known SDI control
     * codes only have their header read, and any other code just logs a warning; the last two
     * return null. A code known to both lookups is treated as a property.
     */
    private static DevicePropInfo readEntry(ByteBuffer buffer) {
        DevicePropInfo entry;

        int code = buffer.getShort() & 0xffff;

        if (DevicePropCode.isKnownCode(code)) {
            entry = parseEntry(code, buffer);
        } else if (SdiControlCode.isKnownCode(code)) {
            // SDI control entries are parsed to advance the buffer but not kept
            SdiControlInfo.parseHeader(code, buffer);

            entry = null;
        } else {
            Assertions.warn(Formatting.formatCode(code) + " is neither DevicePropCode nor SDIControlCode.");
            entry = null;
        }

        return entry;
    }

    /**
     * Reads a 64-bit entry count, then that many entries, and returns them keyed by property code
     * in the order first seen; a later entry with the same code replaces the earlier value but
     * keeps its position.
     */
    public static LinkedHashMap parseDataset(ByteBuffer buffer) {
        long numDevicePropEntries = buffer.getLong();
        LinkedHashMap map = new LinkedHashMap();

        for (int i = 0; i < numDevicePropEntries; i++) {
            DevicePropInfo entry = readEntry(buffer);

            if (entry != null) {
                map.put(entry.code, entry);
            }
        }

        // Whether an IllegalArgumentException is thrown depends on what Assertions.assertFalse
        // returns for the check that the buffer position has reached its capacity.
        if (!Assertions.assertFalse(buffer.position() == buffer.capacity(), "invalid buffer " + buffer.position() + " != " + buffer.capacity())) {
            throw new IllegalArgumentException("DevicePropInfoDataset invalid buffer");
        }
        return map;
    }

    public long getCurrentValue() {
        return currentValue;
    }

    public DispFlag getGroup() {
        return group;
    }

    /**
     * Builds a parenthesised, comma-separated list of the fields; which fields appear depends on
     * the form type.
     */
    @Override
    public String toString() {
        String s;

        switch (formType) {
            case Enumeration:
                s = "("
                        + this.code
                        + ","
                        + this.dataType
                        + ","
                        + this.formFlag
                        + ","
                        + this.group
                        + ","
                        + Formatting.formatValue(this.defaultValue)
                        + ","
                        + Formatting.formatValue(this.currentValue)
                        + ","
                        + this.formType
                        + ","
                        + Formatting.formatCollection(this.enumValues)
                        + ","
                        + Formatting.formatCollection(this.listValues)
                        + ","
                        + ")";
                break;

            case Range:
                s = "("
                        + this.code
                        + ","
                        + this.dataType
                        + ","
                        + this.formFlag
                        + ","
                        + this.group
                        + ","
                        + Formatting.formatValue(this.defaultValue)
                        + ","
                        + Formatting.formatValue(this.currentValue)
                        + ","
                        + this.formType
                        + ","
                        + Formatting.formatValue(this.min)
                        + ","
                        + Formatting.formatValue(this.max)
                        + ","
                        + this.step
                        + ")";
                break;

            case None:
                // Numeric None entries have null strings and print their two numbers; STR None
                // entries print the two strings.
                if (this.currentString == null || this.defaultString == null) {
                    s = "("
                            + this.code
                            + ","
                            + this.dataType
                            + ","
                            + this.formFlag
                            + ","
                            + this.group
                            + ","
                            + Formatting.formatValue(this.defaultValue)
                            + ","
                            + Formatting.formatValue(this.currentValue)
                            + ","
                            + this.formType;
                } else {
                    s = "("
                            + this.code
                            + ","
                            + this.dataType
                            + ","
                            + this.formFlag
                            + ","
                            + this.group
                            + ","
                            + this.defaultString
                            + ","
                            + this.currentString
                            + ","
                            + this.formType;
                }

                break;

            // Each constructor sets None, Range or Enumeration, so entries built here do not reach
            // this branch.
            default:
                Assertions.warn(this.formType + " is invalid.");

                s = "("
                        + this.code
                        + ","
                        + this.dataType
                        + ","
                        + this.formFlag
                        + ","
                        + this.group
                        + ","
                        + this.defaultValue
                        + ","
                        + Formatting.formatValue(this.currentValue)
                        + ","
                        + this.formType;
        }

        return s;
    }
}
