/*
 * Parses an event packet from the device: a 16-bit event code, a transaction id and zero to three
 * int parameters. read treats any bytes still remaining as parameters, so the buffer's limit must
 * end where the packet ends.
 */
package ptp;

import app.util.Logger2;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class EventPacket extends Packet {

    private final EventCode code;
    private final int transactionId;
    private final List parameters;

    private EventPacket(EventCode code, int transactionId, List parameters) {
        // The payload is 2 bytes for the code, 4 for the transaction id and 4 per parameter, so
        // two parameters give 14.
        super(6 + parameters.size() * 4, PacketType.EventPacket);
        Logger2.verboseArgs(code, transactionId, parameters);
        this.code = code;
        this.transactionId = transactionId;
        this.parameters = parameters;
    }

    public static EventPacket read(ByteBuffer b) {
        EventCode code = EventCode.fromCode(b.getShort() & 0xffff);
        int transactionId = b.getInt();
        List parameters = new LinkedList();
        // A leftover of 1 to 3 bytes makes getInt throw BufferUnderflowException.
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());

        Logger2.verboseArgs(code, transactionId, parameters);

        return new EventPacket(code, transactionId, parameters);
    }

    public EventCode getCode() {
        Logger2.verboseArgs(code);
        return code;
    }

    public List getParameters() {
        Logger2.verboseCaller();
        return parameters;
    }
}
