/*
 * Reads an InputStream to its end into one byte array. readChunks fills a queue of growing
 * buffers, and concatChunks joins them into an array holding exactly the bytes read. The total is
 * capped at 2147483639, and a longer stream raises OutOfMemoryError. A static stream that discards
 * writes after checking their arguments sits alongside.
 */
package app.streams;

import com.google.common.math.IntMath;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

import com.google.common.base.Preconditions;

public abstract class InputStreams {
    /**
     * The array forms still throw for a null array, or for an offset and length that fall outside
     * it.
     */
    private static final OutputStream nullOutputStream = new OutputStream() {
        @Override
        public void write(int b) {}

        @Override
        public void write(byte[] bytes) {
            Preconditions.checkNotNull(bytes);
        }

        @Override
        public void write(byte[] bytes, int off, int len) {
            Preconditions.checkNotNull(bytes);
            Preconditions.checkPositionIndexes(off, len + off, bytes.length);
        }

        @Override
        public String toString() {
            return "ByteStreams.nullOutputStream()";
        }
    };

    private static byte[] concatChunks(Queue<byte[]> chunkQueue, int totalLength) {
        if (chunkQueue.isEmpty()) {
            return new byte[0];
        }
        byte[] firstChunk = chunkQueue.remove();
        if (firstChunk.length == totalLength) {
            return firstChunk;
        }
        int toCopy = totalLength - firstChunk.length;
        // The first chunk grows to the exact size and later chunks fill the rest in order; min
        // covers the partly filled last one. E.g. 300 bytes read as 128, then 172 of a 512 chunk,
        // copies 172 bytes at offset 128.
        firstChunk = Arrays.copyOf(firstChunk, totalLength);
        while (toCopy > 0) {
            byte[] chunk = chunkQueue.remove();
            int copyLen = Math.min(toCopy, chunk.length);
            int offset = totalLength - toCopy;
            System.arraycopy(chunk, 0, firstChunk, offset, copyLen);
            toCopy -= copyLen;
        }
        return firstChunk;
    }

    public static byte[] toByteArray(InputStream inputStream) throws IOException {
        Preconditions.checkNotNull(inputStream);
        return readChunks(inputStream, new ArrayDeque(20), 0);
    }

    private static byte[] readChunks(InputStream inputStream, Queue<byte[]> chunkQueue, int totalLength) throws IOException {
        int chunkSize = 8192;
        // With totalLength 0 this is 128; sizes then run 128, 512, 2048, 8192, 16384, so 8192
        // bounds only the first chunk.
        int currentChunkSizeTemp = Math.min(chunkSize, Math.max(128, Integer.highestOneBit(totalLength) * 2));
        int size;
        while (true) {
            if (totalLength < 2147483639) {
                size = Math.min(currentChunkSizeTemp, 2147483639 - totalLength);
                byte[] chunk = new byte[size];
                chunkQueue.add(chunk);
                int offset = 0;
                while (offset < size) {
                    int readLen = inputStream.read(chunk, offset, size - offset);
                    // The partly filled chunk stays queued; concatChunks uses only totalLength
                    // bytes of it.
                    if (readLen == -1) {
                        return concatChunks(chunkQueue, totalLength);
                    }
                    offset += readLen;
                    totalLength += readLen;
                }
                // Small chunks grow faster than large ones.
                currentChunkSizeTemp = IntMath.saturatedMultiply(currentChunkSizeTemp, currentChunkSizeTemp < 4096 ? 4 : 2);
            } else {
                // At the cap one more byte is read: any further data cannot fit, so an error is
                // thrown instead of truncating.
                size = inputStream.read();
                if (size != -1) {
                    throw new OutOfMemoryError("input is too large to fit in a byte array");
                }
                return concatChunks(chunkQueue, 2147483639);
            }
        }
    }
}
