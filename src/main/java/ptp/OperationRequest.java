/*
 * Builds an operation request: the data phase as a 4-byte int, a 16-bit operation code, a
 * transaction id and one int per parameter, all little-endian after the header. The constructor's
 * size and encode's writes must stay in step, or the buffer overflows or keeps unwritten zero
 * bytes.
 */
package ptp;

import android.util.Log;

import app.util.HexUtil;
import app.util.Logger2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class OperationRequest extends Packet {
    private static final boolean logEnabled = Log.isLoggable(OperationRequest.class.getSimpleName(), Log.DEBUG);

    private final DataPhase dataPhase;
    private final OperationCode operationCode;
    private final int transactionId;
    private final int[] parameters;

    public OperationRequest(DataPhase dataPhase, OperationCode operationCode, int transactionId, int[] parameters) {
        // With two parameters the payload is 10 + 8 = 18 bytes and the packet 26.
        super(
                // data phase, operation code and transaction id
                10
                        + parameters.length * 4 // 4 bytes per parameter
                , PacketType.OperationRequestPacket);

        if (logEnabled) Logger2.verboseArgs(dataPhase, operationCode, transactionId, HexUtil.safeToString(parameters));

        this.dataPhase = dataPhase;
        this.operationCode = operationCode;
        this.transactionId = transactionId;
        this.parameters = parameters;
    }

    @Override
    public ByteBuffer encode() {
        ByteBuffer b = super.encode();
        b.putInt(this.dataPhase.getCode());
        b.putShort((short) (this.operationCode.getCode() & 0xffff));
        b.putInt(this.transactionId);
        for (int p : this.parameters) {
            b.putInt(p);
        }
        ((Buffer) b).flip();
        return b;
    }
}
