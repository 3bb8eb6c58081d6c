/*
 * Turns one slice of a file into an outgoing partial-upload request. build first derives the
 * parameters from the offset, the chunk size and the file length. It then reads the chunk into a
 * payload that starts with a header. The offset is used only in the parameters: the caller must
 * already have placed the file pointer at that offset, because buildChunk reads from wherever the
 * pointer is.
 */
package ptp.protocol;

import app.binary.ChunkWriter;
import app.transfer.listener.TransferListener;
import java.io.IOException;
import java.io.RandomAccessFile;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_UploadPartialData
 */
public final class UploadPartialDataTransaction extends Transaction {

    public UploadPartialDataTransaction(int[] parameters, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_UploadPartialData, parameters, data, callback);
    }

    public static final class UploadPartialDataBuilder {
        private UploadPartialDataBuilder() {}

        private byte[] buildChunk(RandomAccessFile file,
                                  long chunkSize, int partialNo) throws IOException {
            int headerSize = 12;
            // Narrowing keeps only the low 32 bits, so chunkSize must fit in an int for the buffer
            // to be sized correctly.
            int size = (int) chunkSize;
            byte[] buffer = new byte[size + headerSize];

            int position = 0;

            position = ChunkWriter.writeHeader(buffer, position, partialNo);
            position = ChunkWriter.writeLong(buffer, position, headerSize);
            position = ChunkWriter.writeLong(buffer, position, chunkSize);
            byte[] chunkBytes = new byte[size];
            // readFully throws EOFException if fewer than size bytes remain after the current
            // pointer.
            file.readFully(chunkBytes, 0, size);
            position = ChunkWriter.writeBytes(buffer, position, chunkBytes);

            return buffer;
        }

        private int[] buildParams(DataFileType typeOfData,
                                  RandomAccessFile file,
                                  long offset, long chunkSize) throws IOException {
            // An offset of 0x1_0000_0010 splits into low 0x10 and high 1.
            int offsetLow = (int)(offset);      // 下位32ビットを取得
            int offsetHigh = (int)(offset >>> 32); // 上位32ビットを取得
            // 1 when this chunk reaches the end of the file
            boolean isLastPartial = file.length() <= (offset + chunkSize);
            // With a 10,000-byte file, offset 8,000 and chunk 2,000, the check 10,000 <= 10,000
            // holds, so the last flag is 1; offset 6,000 gives 0.
            return new int[]{typeOfData.getCode(), offsetLow, offsetHigh, (int)chunkSize, isLastPartial ? 1 : 0};
        }

        public UploadPartialDataTransaction build(DataFileType typeOfData, RandomAccessFile file, long offset, long chunkSize, int partialNo, TransferListener callback) throws IOException {
            int[] parameters = buildParams(typeOfData, file, offset, chunkSize);
            var data = buildChunk(file, chunkSize, partialNo);
            return new UploadPartialDataTransaction(parameters, data, callback);
        }
    }
    public static final UploadPartialDataBuilder builder = new UploadPartialDataBuilder();
}
