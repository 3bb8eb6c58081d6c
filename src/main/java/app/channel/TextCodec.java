/*
 * Converts between Java strings and their bare UTF-8 bytes in direct ByteBuffers, with no length
 * prefix or terminator.
 */
package app.channel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text codec. A null string maps to a null buffer, and a null buffer to null.
 */
public final class TextCodec implements MessageCodec {

    public static final TextCodec INSTANCE = new TextCodec();

    public ByteBuffer encodeString(String message) {
        if (message == null) {
            return null;
        }
        final byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        // The buffer is returned without a flip, with its position at the end; decodeString
        // rewinds it, so it still reads every byte. For example, "é" gives a 2-byte buffer.
        final ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    public String decodeString(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Working on a duplicate leaves the caller's position unchanged, and rewinding reads from
        // index 0 up to the limit wherever the position was.
        final ByteBuffer source = message.duplicate();
        source.rewind();
        final byte[] bytes = new byte[source.remaining()];
        source.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public ByteBuffer encodeMessage(Object message) {
        // A message that is not a String throws ClassCastException.
        return encodeString((String) message);
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        return decodeString(message);
    }

    private TextCodec() {}
}
