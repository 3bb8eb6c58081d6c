/*
 * Runs one init handshake: sendInitRequest stores the caller's callback, arms a one-shot wait for
 * an ack or fail packet and sends the request, and onPacketReceived reports the outcome and clears
 * the pending callback.
 */
package app.probe;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import ptp.InitEventRequest;
import ptp.PacketType;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public class InitHandler extends ActivatableNode implements SocketClient2.ReceiveCallback {
    private final SocketClient2 transport;
    private InitCallback callback;

    public interface InitCallback {
        void onInitAck();
        void onInitFail();
    }

    public InitHandler(SocketClient2 transport) {
        this.transport = transport;
    }

    @Override
    public void onPacketReceived(int length, PacketType packetType, ByteBuffer buffer) {
        if (active) return;

        // The field is cleared before the callback runs, so onInitAck or onInitFail may start
        // another request from inside.
        InitCallback replyCallback = callback;
        if (packetType == PacketType.InitEventAckPacket) {
            callback = null;
            replyCallback.onInitAck();
        } else if (packetType == PacketType.InitFailPacket) {
            callback = null;
            replyCallback.onInitFail();
        } else {
            // Any other packet type leaves the pending callback in place.
            Assertions.warn(packetType + " is invalid.");
        }
    }

    public void sendInitRequest(int version, InitCallback callback) {
        // Only one init request may be in flight at a time
        if(Assertions.checkNull(this.callback, "mEventReceiverCallback")) {
            this.callback = callback;
            InitEventRequest packet = new InitEventRequest(version);
            // The wait is armed before sending so that a reply arriving right after send is not
            // missed.
            transport.waitFor(this, EnumSet.of(PacketType.InitEventAckPacket, PacketType.InitFailPacket));
            transport.send(packet);
        }
    }
}
