/*
 * Stateless decoders for fields laid out in a ByteBuffer: count-prefixed arrays of bytes, shorts,
 * ints, longs and 128-bit integers, single 128-bit integers, and length-prefixed UTF-16LE strings.
 * Each reader moves the buffer's position past what it consumes. Multi-byte primitives use the
 * buffer's own byte order. A declared count larger than the remaining bytes raises
 * BufferUnderflowException before any element is read.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import device.prop.DataType;

import java.math.BigInteger;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.ArraysKt;

public final class ByteBufferReader {
    /**
     * Singleton the static methods use to reach the instance helper readBigIntegerBytes.
     */
    public static final ByteBufferReader INSTANCE = new ByteBufferReader();

    private ByteBufferReader() {
    }

    // Reads an element count and checks that the buffer holds that many elements.
    private static int readCount(ByteBuffer buffer, int elementSize) {
        // The count is a 32-bit value in the buffer's byte order, stored just before the elements.
        int count = buffer.getInt();
        // Rejects negative counts and counts whose elements cannot fit in the bytes left, before
        // any array is allocated; e.g. with 10 bytes left and elementSize 4, 10 / 4 = 2, so a
        // count of 3 throws. Dividing remaining instead of multiplying count keeps the test free
        // of int overflow.
        if (count < 0 || count > buffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    // Reads a 128-bit integer, least significant byte first as on the wire.
    private final BigInteger readBigIntegerBytes(ByteBuffer buffer, boolean isUnsigned) {
        // Fills the array back to front, so the first byte read lands in bytes[15] and the array
        // becomes the big-endian form BigInteger needs; e.g. 01 followed by fifteen 00 bytes gives
        // 1. The buffer's byte order setting plays no part here.
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[15 - i] = buffer.get();
        }
        // Signum 1 reads the 16 bytes as an unsigned magnitude; the one-argument constructor reads
        // two's complement, so a set top bit gives a negative value.
        return isUnsigned ? new BigInteger(1, bytes) : new BigInteger(bytes);
    }

    @NotNull
    public static final byte[] readByteArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        byte[] values = new byte[readCount(buffer, 1)];
        int lastIndex = values.length - 1;
        // When the count is 0, lastIndex is -1 and the loop is skipped, giving an empty array.
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                values[i] = buffer.get();
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        return values;
    }

    @NotNull
    public static final BigInteger[] readBigIntegerArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Each element takes 16 bytes, so the count is checked against remaining / 16; elements
        // are decoded as signed values.
        BigInteger[] values = new BigInteger[readCount(buffer, 16)];
        int lastIndex = values.length - 1;
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                values[i] = readBigInteger(buffer);
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        return values;
    }

    @NotNull
    public static final BigInteger readBigInteger(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        return INSTANCE.readBigIntegerBytes(buffer, false);
    }

    @NotNull
    public static final int[] readIntArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int[] values = new int[readCount(buffer, 4)];
        int lastIndex = values.length - 1;
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                values[i] = buffer.getInt();
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        return values;
    }

    @NotNull
    public static final long[] readLongArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        long[] values = new long[readCount(buffer, 8)];
        int lastIndex = values.length - 1;
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                values[i] = buffer.getLong();
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        return values;
    }

    @NotNull
    public static final short[] readShortArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        short[] values = new short[readCount(buffer, 2)];
        int lastIndex = values.length - 1;
        if (lastIndex >= 0) {
            int i = 0;
            while (true) {
                values[i] = buffer.getShort();
                if (i == lastIndex) {
                    break;
                }
                i++;
            }
        }
        return values;
    }

    // Reads a length-prefixed UTF-16LE string, dropping a trailing NUL character.
    @NotNull
    public static final String readString(@NotNull DataType dataType, @NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Any data type other than STR returns an empty string without consuming a byte.
        if (dataType != DataType.STR) {
            return "";
        }
        // The prefix byte is read as unsigned (0 to 255) and counts UTF-16 code units, any
        // terminator included; e.g. 0x06 means 12 bytes follow.
        int byteCount = (buffer.get() & 0xFF) * 2;
        // Checked before the copy, so a short buffer throws without consuming any of the string
        // bytes; the prefix byte has already been read.
        if (byteCount > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bytes = new byte[byteCount];
        for (int i = 0; i < byteCount; i++) {
            bytes[i] = buffer.get();
        }
        if (byteCount >= 2) {
            // Drops one trailing 0x0000 code unit; e.g. "AB" plus a terminator is 6 bytes, of
            // which the first 4 are decoded.
            if (bytes[ArraysKt.getLastIndex(bytes) - 1] == 0 && bytes[ArraysKt.getLastIndex(bytes)] == 0) {
                byteCount -= 2;
            }
        }
        Charset charsetUTF_16LE = StandardCharsets.UTF_16LE;
        Intrinsics.checkNotNullExpressionValue(charsetUTF_16LE, "UTF_16LE");
        return new String(bytes, 0, byteCount, charsetUTF_16LE);
    }

    @NotNull
    public static final BigInteger readUnsignedBigInteger(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        // Same 16-byte layout as readBigInteger, but the result is never negative.
        return INSTANCE.readBigIntegerBytes(buffer, true);
    }
}
