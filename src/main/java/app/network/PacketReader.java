/*
 * Reads length-prefixed packets from a non-blocking socket channel through a selector worker and
 * hands each packet to the callback waiting for its type. Reading alternates between an 8-byte
 * little-endian header and a payload buffer for the rest of the packet. The header holds the total
 * length and the type, and a packetLength of -1 marks that the next buffer is a header. Reads are
 * requested only while callbacks are registered, and payloadPending keeps at most one read
 * outstanding. Callbacks are one-shot: delivering a packet removes its callback for every type it
 * was registered with.
 */
package app.network;

import android.util.Log;

import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ptp.Packet;
import ptp.PacketType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class PacketReader extends ActivatableNode implements SelectorWorker.ReadCallback {

    private static final boolean debugEnabled = Log.isLoggable(PacketReader.class.getSimpleName(), Log.DEBUG);
    private static final Logger logger = LoggerFactory.getLogger(PacketReader.class);

    private final CallbackRegistry callbacks;

    private SocketChannel channel;
    private SelectorWorker worker;

    /**
     * Total packet length including the 8-byte header, or -1 while a header is awaited.
     */
    private int packetLength;
    private PacketType packetType;

    /**
     * True from the moment a read is requested until onDataRead receives it. Keeps a second read
     * from being registered on the same channel.
     */
    private boolean payloadPending;

    public PacketReader(SocketChannel channel, SelectorWorker worker) {
        super();
        this.callbacks = new CallbackRegistry();
        this.packetLength = -1;
        this.packetType = PacketType.InvalidValue;
        this.channel = channel;
        this.worker = worker;
    }

    private void readHeader(ByteBuffer data) {
        this.packetLength = data.getInt();
        this.packetType = PacketType.fromValue(data.getInt());
        if (debugEnabled) {
            Logger2.verboseArgs(this.packetLength, this.packetType);
        }

        // ヘッダ(8バイト)を除いたペイロード長
        int payloadLength = this.packetLength - 8;
        // Example: a header length of 20 gives a 12-byte payload read. A length of 8 means there
        // is no payload, so the packet is delivered at once with the header buffer as its data.
        if (payloadLength == 0) {
            readPayload(data);
            return;
        }

        if (payloadLength > 0) {
            requestPayload(payloadLength);
            return;
        }

        // A length below 8 requests no further read, so reading stops until a later register
        // starts a header read.
        Assertions.warn("payloadLength < 0 [" + payloadLength + "]");
    }

    private void readPayload(ByteBuffer data) {
        if (debugEnabled) {
            Logger2.info("[RECV]" + Packet.describe(this.packetLength, this.packetType));
            Logger2.verboseArgs(this.packetLength, this.packetType);
        }

        // take removes the callback for all its registered types. A packet of a type nobody waits
        // for is dropped, and it is logged only when debugging.
        SocketClient2.ReceiveCallback callback = this.callbacks.take(this.packetType);
        if (callback == null) {
            if (debugEnabled) {
                Logger2.info("NO RECEIVER (" + this.packetType + ")");
            }
        } else {
            notifyReceived(callback, this.packetLength, this.packetType, data);
        }

        // 次のパケットを読み込む または 終了
        if (!this.payloadPending) {
            // payloadPending is already true here if the callback itself called register and
            // started a header read, so no second read is issued. With no callbacks left, reading
            // pauses.
            if (!this.callbacks.isEmpty()) {
                requestHeader();
            }
        }
    }

    private void notifyReceived(final SocketClient2.ReceiveCallback callback,
                                final int length,
                                final PacketType type,
                                final ByteBuffer data) {
        logger.debug("notifyRecieved packetLength: " + length + ", packetType: " + type);
        callback.onPacketReceived(length, type, data);
    }

    private void requestHeader() {
        if (debugEnabled) {
            Logger2.verboseCaller();
        }
        // Resetting to -1 routes the next completed read to readHeader.
        this.packetLength = -1;
        this.packetType = PacketType.InvalidValue;
        ByteBuffer data = ByteBuffer.allocate(8);
        data.order(ByteOrder.LITTLE_ENDIAN);
        requestRead(data);
    }

    private void requestPayload(int payloadLength) {
        if (debugEnabled) {
            Logger2.verboseArgs(payloadLength);
        }
        ByteBuffer payload = ByteBuffer.allocate(payloadLength);
        payload.order(ByteOrder.LITTLE_ENDIAN);
        requestRead(payload);
    }

    private void requestRead(ByteBuffer data) {
        this.worker.registerRead(this.channel, data, this);
        this.payloadPending = true;
    }

    /**
     * register and onDataRead share the instance lock. A callback runs inside onDataRead, so a
     * register call it makes reenters the same lock.
     */
    public synchronized void register(final SocketClient2.ReceiveCallback callback,
                                      final EnumSet<PacketType> types) {
        if (debugEnabled) {
            Logger2.verboseArgs(this.payloadPending, types);
        }
        this.callbacks.add(callback, types);

        // コールバックの追加を待ってから読み込み開始
        if (!this.payloadPending) {
            requestHeader();
        }
    }

    @Override
    public synchronized void onDataRead(final SocketChannel channel, final ByteBuffer data) {
        // Data that arrives while the node is active is discarded, and payloadPending is left set.
        if (active) {
            return;
        }

        this.payloadPending = false;
        if (this.packetLength == -1) {
            logger.debug("onReceived onHeaderReceived");
            readHeader(data);
        } else {
            logger.debug("onReceived onReceiveCompleted");
            readPayload(data);
        }
    }

    private static class CallbackRegistry {

        private final Map<PacketType, SocketClient2.ReceiveCallback> typeToCallbacks;
        private final Map<SocketClient2.ReceiveCallback, EnumSet<PacketType>> callbackToTypes;

        public CallbackRegistry() {
            this.typeToCallbacks = new HashMap<>();
            this.callbackToTypes = new HashMap<>();
        }

        public boolean isEmpty() {
            return this.callbackToTypes.isEmpty();
        }

        /**
         * Each type maps to one callback, so adding a type again replaces its earlier callback.
         * The callback's full type set is kept so that take can clear every type.
         */
        public void add(final SocketClient2.ReceiveCallback callback, final EnumSet<PacketType> types) {
            for (PacketType type : types) {
                Assertions.checkTrue(this.typeToCallbacks.containsKey(type),
                        "mTypeToCallbacks.containsKey(" + type + ")");
                this.typeToCallbacks.put(type, callback);
            }
            Assertions.checkTrue(this.callbackToTypes.containsKey(callback),
                    "mCallbackToTypes.containsKey(callback)");
            this.callbackToTypes.put(callback, types);
        }

        public SocketClient2.ReceiveCallback take(final PacketType type) {
            SocketClient2.ReceiveCallback callback = this.typeToCallbacks.remove(type);
            if (callback != null) {
                EnumSet<PacketType> types = this.callbackToTypes.remove(callback);
                for (PacketType registeredType : types) {
                    this.typeToCallbacks.remove(registeredType);
                }
            }
            return callback;
        }
    }

}
