// Stand-in for Flutter's DartExecutor (the Flutter engine and its Dart UI can't be had here). It is
// the engine's messenger for the tree's app.channel classes: native code registers its channel
// handlers here, and what native code sends to Dart is kept, in order, for a run to read
// (getMessagesToDart) and answered as Dart answers a channel it does not listen on (a null reply).
// dispatchMessageFromDart is what the engine does with a message from the Dart UI: it hands it to
// the handler registered for the channel and passes the reply back.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.channel.BinaryMessenger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DartExecutor implements BinaryMessenger {
    private static final Logger logger = LoggerFactory.getLogger(DartExecutor.class);

    private final Map<String, BinaryMessenger.BinaryMessageHandler> messageHandlers = new HashMap<>();
    private final List<Message> messagesToDart = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DartEntrypoint entrypoint;
    private boolean detached;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (entrypoint != null) {
            logger.warn("Attempted to run a DartExecutor that is already running.");
            return;
        }
        entrypoint = dartEntrypoint;
        logger.debug("Executing Dart entrypoint: {}", dartEntrypoint);
    }

    public DartEntrypoint getEntrypoint() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String name, ByteBuffer message) {
        sendWithReply(name, message, null);
    }

    /**
     * The message reaches the Dart side, which has no listener for it: the reply is null, delivered
     * on the main thread as the engine delivers replies.
     */
    @Override
    public void sendWithReply(String channel, ByteBuffer message, BinaryMessenger.BinaryReply callback) {
        if (detached) {
            logger.warn("Sending message over channel {} after the engine was destroyed", channel);
            return;
        }
        synchronized (messagesToDart) {
            messagesToDart.add(new Message(channel, transfer(message)));
        }
        if (callback != null) {
            mainHandler.post(() -> callback.reply(null));
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessenger.BinaryMessageHandler handler) {
        if (handler == null) {
            messageHandlers.remove(channel);
        } else {
            messageHandlers.put(channel, handler);
        }
    }

    public boolean hasMessageHandler(String channel) {
        return messageHandlers.containsKey(channel);
    }

    /**
     * Delivers a message from the Dart UI to the handler of its channel. Without a handler, or when
     * the handler throws, the Dart side gets a null reply.
     */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryMessenger.BinaryReply reply) {
        BinaryMessenger.BinaryMessageHandler handler = detached ? null : messageHandlers.get(channel);
        if (handler == null) {
            logger.debug("No registered handler for message on channel {}", channel);
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(transfer(message), result -> reply.reply(transfer(result)));
        } catch (Exception e) {
            logger.error("Uncaught exception in binary message listener on channel {}", channel, e);
            reply.reply(null);
        }
    }

    /**
     * What native code has sent to Dart so far, oldest first.
     */
    public List<Message> getMessagesToDart() {
        synchronized (messagesToDart) {
            return Collections.unmodifiableList(new ArrayList<>(messagesToDart));
        }
    }

    public void onDetached() {
        detached = true;
        messageHandlers.clear();
    }

    /**
     * The engine sends the bytes before an encoded buffer's position (or up to the limit of a
     * buffer that is already flipped) and delivers them from position 0.
     */
    private static ByteBuffer transfer(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        ByteBuffer source = message.duplicate();
        int size = source.position() > 0 ? source.position() : source.limit();
        source.position(0);
        source.limit(size);
        ByteBuffer copy = ByteBuffer.allocateDirect(size);
        copy.put(source);
        copy.flip();
        return copy;
    }

    /**
     * One message sent to Dart: its channel and its bytes.
     */
    public static final class Message {
        public final String channel;
        public final ByteBuffer message;

        Message(String channel, ByteBuffer message) {
            this.channel = channel;
            this.message = message;
        }
    }

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        /**
         * The app bundle's "main".
         */
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }
}
