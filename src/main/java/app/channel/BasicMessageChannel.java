/*
 * Lets callers exchange decoded objects on one named channel of a BinaryMessenger instead of raw
 * ByteBuffers. Outgoing messages are encoded with the codec and passed to the messenger under the
 * channel name. Reply bytes come back through ReplyHandler, which decodes them before calling the
 * caller's Reply. Incoming bytes go through IncomingMessageHandler, which decodes them, calls the
 * registered MessageHandler and encodes whatever that handler answers. The channel keeps no state
 * beyond the messenger, name and codec it was built with.
 */
package app.channel;

import java.nio.ByteBuffer;

import io.flutter.Log;

public final class BasicMessageChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec codec, BinaryMessenger.BinaryReplyOptions replyOptions) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec codec) {
        this(messenger, name, codec, null);
    }

    public void send(Object message) {
        this.sendWithReply(message, null);
    }

    public void sendWithReply(Object message, BasicMessageChannel.Reply callback) {
        // A null callback is passed on as null rather than wrapped, so no reply handler is given
        // to the messenger for this send.
        this.messenger.sendWithReply(this.name, this.codec.encodeMessage(message), callback != null ? new ReplyHandler(callback) : null);
    }

    public void setMessageHandler(BasicMessageChannel.MessageHandler handler) {
        // Passing null hands null to the messenger, clearing the handler for this channel name.
        this.messenger.setMessageHandler(this.name, handler != null ? new IncomingMessageHandler(handler) : null);
    }

    private final class ReplyHandler implements BinaryMessenger.BinaryReply {
        private final BasicMessageChannel.Reply callback;

        private ReplyHandler(BasicMessageChannel.Reply callback) {
            this.callback = callback;
        }

        @Override
        public void reply(ByteBuffer reply) {
            // A RuntimeException from decoding or from the caller's callback is logged under the
            // channel name and swallowed, so it does not reach the messenger.
            try {
                this.callback.reply(BasicMessageChannel.this.codec.decodeMessage(reply));
            } catch (RuntimeException e) {
                Log.error("BasicMessageChannel#" + BasicMessageChannel.this.name, "Failed to handle message reply", e);
            }

        }
    }

    public interface Reply {
        void reply(Object reply);
    }

    private final class IncomingMessageHandler implements BinaryMessenger.BinaryMessageHandler {
        private final BasicMessageChannel.MessageHandler handler;

        private IncomingMessageHandler(BasicMessageChannel.MessageHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(ByteBuffer message, BinaryMessenger.BinaryReply callback) {
            try {
                // The Reply given to the handler encodes the handler's answer with the same codec
                // before passing the bytes back to the sender.
                this.handler.onMessage(BasicMessageChannel.this.codec.decodeMessage(message), new BasicMessageChannel.Reply() {
                    @Override
                    public void reply(Object reply) {
                        callback.reply(BasicMessageChannel.this.codec.encodeMessage(reply));
                    }
                });
            } catch (RuntimeException e) {
                // If decoding or the handler throws, the failure is logged and the sender still
                // gets an answer, a null buffer.
                Log.error("BasicMessageChannel#" + BasicMessageChannel.this.name, "Failed to handle message", e);
                callback.reply((ByteBuffer)null);
            }

        }
    }

    public interface MessageHandler {
        void onMessage(Object message, BasicMessageChannel.Reply reply);
    }
}
