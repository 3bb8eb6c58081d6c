package app.channel;

import java.nio.ByteBuffer;

/**
 * Turns a message into bytes and back. A null message and a null buffer stand for each other.
 */
public interface MessageCodec {
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
