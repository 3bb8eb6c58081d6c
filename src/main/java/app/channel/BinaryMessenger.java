/*
 * Defines the byte-level transport under the channel classes: messages are ByteBuffers addressed
 * by a channel name, handlers are registered per name, and answers travel back through a
 * BinaryReply callback.
 */
package app.channel;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String name, ByteBuffer message);

    void sendWithReply(String channel, ByteBuffer message, BinaryMessenger.BinaryReply callback);

    void setMessageHandler(String channel, BinaryMessenger.BinaryMessageHandler handler);

    public interface BinaryReplyOptions {
    }

    public interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(ByteBuffer reply);
    }
}
