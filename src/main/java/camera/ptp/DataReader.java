/*
 * Static helpers that decode PTP data values from a ByteBuffer, each moving the buffer's position
 * past what it reads. Array readers take a 32-bit element count followed by the elements, and read
 * them in whatever byte order the buffer is set to. 128-bit integers are read as 16 bytes with the
 * least significant byte first. Strings are a one-byte character count followed by UTF-16LE code
 * units. Reading past the buffer's limit ends in BufferUnderflowException.
 */
package camera.ptp;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import ptp.devprop.DataType;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class DataReader {
    /**
     * Sole instance; the static readers reach the private 128-bit helper through it.
     */
    public static final DataReader INSTANCE = new DataReader();

    private DataReader() {
    }

    /**
     * Fills data from the end backwards, so the first byte read becomes the least significant one,
     * since BigInteger expects big-endian bytes. For example, a first byte of 01 followed by
     * fifteen zero bytes gives 1. Unsigned mode forces a positive sign, so a top bit of 1 is not
     * read as negative; signed mode reads it as two's complement.
     */
    private final BigInteger readBigInteger128(ByteBuffer buffer, boolean isUnsigned) {
        byte[] data = new byte[16];
        for (int i = 0; i < 16; i++) {
            data[15 - i] = buffer.get();
        }
        return isUnsigned ? new BigInteger(1, data) : new BigInteger(data);
    }

    /**
     * Reads the element count and rejects it before any allocation when it is negative or more
     * than the remaining bytes could hold. Example: count 5 with elementSize 4 and 16 bytes
     * remaining fails, because 16 / 4 = 4 and 4 < 5.
     */
    private static int readCount(ByteBuffer buffer, int elementSize) {
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    public static final byte[] readBytes(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int count = readCount(buffer, 1);
        byte[] array = new byte[count];
        for (int i = 0; i < count; i++) {
            array[i] = buffer.get();
        }
        return array;
    }

    public static final BigInteger[] readBigIntegerArray(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Each element takes 16 bytes, which is why 16 is the size given to the count check.
        int count = readCount(buffer, 16);
        BigInteger[] array = new BigInteger[count];
        for (int i = 0; i < count; i++) {
            array[i] = readBigInteger(buffer);
        }
        return array;
    }

    public static final BigInteger readBigInteger(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        return INSTANCE.readBigInteger128(buffer, false);
    }

    public static final int[] readIntArray(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int count = readCount(buffer, 4);
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            array[i] = buffer.getInt();
        }
        return array;
    }

    public static final long[] readLongArray(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int count = readCount(buffer, 8);
        long[] array = new long[count];
        for (int i = 0; i < count; i++) {
            array[i] = buffer.getLong();
        }
        return array;
    }

    public static final short[] readShortArray(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int count = readCount(buffer, 2);
        short[] array = new short[count];
        for (int i = 0; i < count; i++) {
            array[i] = buffer.getShort();
        }
        return array;
    }

    public static final String readString(DataType dataType, ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Any type other than STR yields an empty string and reads nothing, so the buffer position
        // stays where it was.
        if (dataType != DataType.STR) {
            return "";
        }
        // The length byte is treated as unsigned (0 to 255) and counts 2-byte code units, so 3
        // means 6 bytes follow. Unlike the array readers there is no check up front, so a short
        // buffer fails inside get().
        int count = (buffer.get() & 0xFF) * 2;
        byte[] array = new byte[count];
        for (int i = 0; i < count; i++) {
            array[i] = buffer.get();
        }

        // Drop the trailing UTF-16 null terminator
        if (count >= 2) {
            // Example: a count of 3 that reads 41 00 42 00 00 00 ends in two zero bytes, so only
            // the first 4 bytes are decoded, giving "AB". The count check above keeps an empty
            // array from being indexed at -2.
            if (array[ArraysKt.getLastIndex(array) - 1] == 0 && array[ArraysKt.getLastIndex(array)] == 0) {
                count -= 2;
            }
        }

        Charset charset = StandardCharsets.UTF_16LE;
        Intrinsics.checkNotNullExpressionValue(charset, "UTF_16LE");
        // Only the first count bytes are decoded, so a dropped terminator is left out of the
        // string.
        return new String(array, 0, count, charset);
    }

    public static final BigInteger readUnsignedBigInteger(ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        return INSTANCE.readBigInteger128(buffer, true);
    }
}
