/*
 * Performs the init handshake for a command connection. initialize stores the callback, registers
 * for either an InitCommandAck or an InitFailPacket, then sends an InitCommandRequest carrying the
 * command UUID, the name and the maximum data size. The reply is parsed and passed either to
 * onInitAck as an InitAckInfo or to onInitFailed with the failure reason.
 */
package app.operation;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import ptp.InitCommandAck;
import ptp.InitCommandRequest;
import ptp.InitFailPacket;
import ptp.InitFailReason;
import ptp.PacketType;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.UUID;

public class CommandInitializer extends ActivatableNode implements SocketClient2.ReceiveCallback {
    /**
     * 64 * 1024 = 65536 bytes, sent in every InitCommandRequest as the maximum data size.
     */
    private static int maxDataSize = 64 * 1024;
    private final UUID commandUuid;
    private final String commandName;
    private final SocketClient2 sender;

    public InitializerCallback callback;

    public CommandInitializer(SocketClient2 sender, UUID commandUuid, String commandName) {
        Logger2.verboseCaller();
        this.sender = sender;
        this.commandUuid = commandUuid;
        this.commandName = commandName;
    }

    @Override
    public void onPacketReceived(int transactionId, PacketType packetType, ByteBuffer payloadBuffer) {
        // Packets are ignored while the inherited active flag is true.
        if (active) return;

        if (packetType == PacketType.InitCommandAck) {
            InitCommandAck initCommandAck = InitCommandAck.read(payloadBuffer);
            callback.onInitAck(new InitAckInfo(initCommandAck.getGuid(), initCommandAck.getFriendlyName(), initCommandAck.getProtocolVersion(), initCommandAck.getConnectionNumber()));

        } else if (packetType == PacketType.InitFailPacket) {
            InitFailPacket initFailPacket = InitFailPacket.read(payloadBuffer);
            callback.onInitFailed(initFailPacket.getReason());

        } else {
            // Any other packet type only logs a warning, and neither callback method is called.
            Assertions.warn(packetType + " is invalid.");
        }
    }

    public void initialize(InitializerCallback callback) {
        Logger2.verboseCaller();

        // Assertions.checkNull decides whether an already stored callback blocks this call; if it
        // does, nothing is registered or sent.
        if (!Assertions.checkNull(this.callback, "mCommandInitializerCallback")) return;
        this.callback = callback;

        InitCommandRequest initCommandRequest = new InitCommandRequest(commandUuid, commandName, maxDataSize);
        // Registers for both possible replies before the request goes out, so the answer has a
        // receiver whichever kind it is.
        sender.waitFor(this, EnumSet.of(PacketType.InitCommandAck, PacketType.InitFailPacket));
        sender.send(initCommandRequest);
    }

    public interface InitializerCallback {
        void onInitAck(InitAckInfo initAckInfo);
        void onInitFailed(InitFailReason reason);
    }
}
