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
    public static final ByteBufferReader INSTANCE = new ByteBufferReader();

    private ByteBufferReader() {
    }

    // Reads an element count and checks that the buffer holds that many elements.
    private static int readCount(ByteBuffer buffer, int elementSize) {
        int count = buffer.getInt();
        if (count < 0 || count > buffer.remaining() / elementSize) {
            throw new BufferUnderflowException();
        }
        return count;
    }

    // Reads a 128-bit integer, least significant byte first as on the wire.
    private final BigInteger readBigIntegerBytes(ByteBuffer buffer, boolean isUnsigned) {
        byte[] bArr = new byte[16];
        for (int i = 0; i < 16; i++) {
            bArr[15 - i] = buffer.get();
        }
        return isUnsigned ? new BigInteger(1, bArr) : new BigInteger(bArr);
    }

    @NotNull
    public static final byte[] readByteArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        byte[] bArr = new byte[readCount(buffer, 1)];
        int length = bArr.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                bArr[i] = buffer.get();
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        return bArr;
    }

    @NotNull
    public static final BigInteger[] readBigIntegerArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        BigInteger[] bigIntegerArr = new BigInteger[readCount(buffer, 16)];
        int length = bigIntegerArr.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                bigIntegerArr[i] = readBigInteger(buffer);
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        return bigIntegerArr;
    }

    @NotNull
    public static final BigInteger readBigInteger(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        return INSTANCE.readBigIntegerBytes(buffer, false);
    }

    @NotNull
    public static final int[] readIntArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        int[] iArr = new int[readCount(buffer, 4)];
        int length = iArr.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                iArr[i] = buffer.getInt();
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        return iArr;
    }

    @NotNull
    public static final long[] readLongArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        long[] jArr = new long[readCount(buffer, 8)];
        int length = jArr.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                jArr[i] = buffer.getLong();
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        return jArr;
    }

    @NotNull
    public static final short[] readShortArray(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        short[] sArr = new short[readCount(buffer, 2)];
        int length = sArr.length - 1;
        if (length >= 0) {
            int i = 0;
            while (true) {
                sArr[i] = buffer.getShort();
                if (i == length) {
                    break;
                }
                i++;
            }
        }
        return sArr;
    }

    // Reads a length-prefixed UTF-16LE string, dropping a trailing NUL character.
    @NotNull
    public static final String readString(@NotNull DataType dataType, @NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        if (dataType != DataType.STR) {
            return "";
        }
        int iShortValue = (buffer.get() & 0xFF) * 2;
        if (iShortValue > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] bArr = new byte[iShortValue];
        for (int i = 0; i < iShortValue; i++) {
            bArr[i] = buffer.get();
        }
        if (iShortValue >= 2) {
            byte[] bArr2 = bArr;
            if (bArr2[ArraysKt.getLastIndex(bArr2) - 1] == 0 && bArr2[ArraysKt.getLastIndex(bArr2)] == 0) {
                iShortValue -= 2;
            }
        }
        Charset charsetUTF_16LE = StandardCharsets.UTF_16LE;
        Intrinsics.checkNotNullExpressionValue(charsetUTF_16LE, "UTF_16LE");
        return new String(bArr, 0, iShortValue, charsetUTF_16LE);
    }

    @NotNull
    public static final BigInteger readUnsignedBigInteger(@NotNull ByteBuffer buffer) {
        Intrinsics.checkNotNullParameter(buffer, "buffer");
        return INSTANCE.readBigIntegerBytes(buffer, true);
    }
}
