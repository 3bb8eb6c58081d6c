/*
 * Answers each ProbeRequest with a ProbeResponse. listen arms a one-shot wait for a probe request,
 * and each request received arms it again before the reply is sent, so listen is needed only once.
 */
package app.probe;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import ptp.PacketType;
import ptp.ProbeResponse;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public class ProbeResponder extends ActivatableNode implements SocketClient2.ReceiveCallback {
    private final SocketClient2 transport;

    public ProbeResponder(SocketClient2 transport) {
        this.transport = transport;
    }

    @Override
    public void onPacketReceived(int length, PacketType packetType, ByteBuffer buffer) {
        // A packet dropped here, while active is set or because it has another type, does not arm
        // the next wait, so later probes go unanswered until listen is called again.
        if (active) return;
        if (!Assertions.checkFalse(packetType == PacketType.ProbeRequestPacket,
            "packetType == EnumPacketType.ProbeRequestPacket")) {
            return;
        }
        // Register again for the next probe, then answer this one
        transport.waitFor(this, EnumSet.of(PacketType.ProbeRequestPacket));
        transport.send(new ProbeResponse());
    }

    public void listen() {
        transport.waitFor(this, EnumSet.of(PacketType.ProbeRequestPacket));
    }
}
