/*
 * Reads one tagged record from a buffer: a 32-bit tag, a header length and a value length, then
 * the value bytes, which start header-length bytes after the record start. parse does not set the
 * byte order, so the buffer's own order decides how the integers are read.
 */
package app.dataset;

import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ResponseData {

    private final int tag;
    private final byte[] data;

    private ResponseData(int tag, byte[] data) {
        this.tag = tag;
        this.data = data;
    }

    public static ResponseData parse(ByteBuffer buf) {

        int startPos = buf.position();

        long tag = (long)buf.getInt() & 0xffffffffL ;

        long tagLength = (long)buf.getInt() & 0xffffffffL;
        // Lengths above Integer.MAX_VALUE give null rather than an exception, with the buffer left
        // past the fields already read.
        if (tagLength > Integer.MAX_VALUE) {
            return null;
        }
        long valueLength = (long)buf.getInt() & 0xffffffffL;
        if (valueLength > Integer.MAX_VALUE) {
            return null;
        }

        // move to data offset
        ((Buffer) buf).position(startPos + (int) tagLength);

        // The value starts at startPos + tagLength, so tagLength counts from the record start and
        // includes the 12 bytes just read; tagLength 12 means the value follows at once.
        if (valueLength > buf.remaining()) {
            // A buffer shorter than the declared value length throws before any value byte is
            // read.
            throw new BufferUnderflowException();
        }

        byte[] data = new byte[(int)valueLength];
        for (int i=0;i<data.length; i++) {
            data[i] = buf.get();
        }

        // Tags above Integer.MAX_VALUE become negative in this int cast.
        return new ResponseData((int) tag, data);
    }

    public byte[] getData() {
        return data;
    }

}
