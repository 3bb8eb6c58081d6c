/*
 * Holds one decoded property value together with the data type it was read as, and provides the
 * decoder that turns bytes into that value. Companion.read chooses a Java representation by data
 * type. toString formats scalars as fixed-width hex and arrays by their length.
 */
package app.property;

import device.prop.DataType;
import mtp.transfer2.ByteBufferReader;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class PropertyValue {
    public static final Companion Companion = new Companion();

    /**
     * Depending on dataType, this is a boxed scalar, a BigInteger, a primitive or object array, a
     * String, or a bare Object for unlisted types.
     */
    private final Object value;

    private final DataType dataType;

    public PropertyValue(Object value, DataType dataType) {
        this.value = value;
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // Hex width matches the type: Byte 2 digits, Short 4, Integer 8, Long 16, BigInteger 32,
        // so a Byte of -1 prints as 0xFF. Arrays print their default identity text followed by
        // their length, not their contents.
        return value instanceof Byte ? String.format(dataType + ", 0x%02X", Arrays.copyOf(new Object[]{value}, 1)) : value instanceof Short ? String.format(dataType + ", 0x%04X", Arrays.copyOf(new Object[]{value}, 1)) : value instanceof Integer ? String.format(dataType + ", 0x%08X", Arrays.copyOf(new Object[]{value}, 1)) : value instanceof Long ? String.format(dataType + ", 0x%016X", Arrays.copyOf(new Object[]{value}, 1)) : value instanceof BigInteger ? String.format(dataType + ", 0x%032X", Arrays.copyOf(new Object[]{value}, 1)) : value instanceof byte[] ? dataType + ", " + value + ", " + ((byte[]) value).length : value instanceof short[] ? dataType + ", " + value + ", " + ((short[]) value).length : value instanceof int[] ? dataType + ", " + value + ", " + ((int[]) value).length : value instanceof long[] ? dataType + ", " + value + ", " + ((long[]) value).length : value instanceof Object[] ? dataType + ", " + value + ", " + ((Object[]) value).length : value instanceof String ? dataType + ", " + value : dataType + ", " + value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Signed and unsigned variants read the same bits into the same signed Java type, so a
         * UINT8 of 200 is held as Byte -56. Only the 128-bit scalars use separate signed and
         * unsigned readers.
         */
        public PropertyValue read(ByteBuffer buffer, DataType dataType) {
            Object parsed;
            switch (dataType) {
                case INT8:
                case UINT8:
                    parsed = Byte.valueOf(buffer.get());
                    break;
                case INT16:
                case UINT16:
                    parsed = Short.valueOf(buffer.getShort());
                    break;
                case INT32:
                case UINT32:
                    parsed = Integer.valueOf(buffer.getInt());
                    break;
                case INT64:
                case UINT64:
                    parsed = Long.valueOf(buffer.getLong());
                    break;
                case INT128:
                    parsed = ByteBufferReader.readBigInteger(buffer);
                    break;
                case UINT128:
                    parsed = ByteBufferReader.readUnsignedBigInteger(buffer);
                    break;
                case AINT8:
                case AUINT8:
                    parsed = ByteBufferReader.readByteArray(buffer);
                    break;
                case AINT16:
                case AUINT16:
                    parsed = ByteBufferReader.readShortArray(buffer);
                    break;
                case AINT32:
                case AUINT32:
                    parsed = ByteBufferReader.readIntArray(buffer);
                    break;
                case AINT64:
                case AUINT64:
                    parsed = ByteBufferReader.readLongArray(buffer);
                    break;
                case AINT128:
                case AUINT128:
                    parsed = ByteBufferReader.readBigIntegerArray(buffer);
                    break;
                case STR:
                    parsed = ByteBufferReader.readString(DataType.STR, buffer);
                    break;
                default:
                    // For any data type not listed, no bytes are consumed, so the buffer position
                    // stays where it was.
                    parsed = new Object();
                    break;
            }
            return new PropertyValue(parsed, dataType);
        }
    }
}
