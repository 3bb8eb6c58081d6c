/*
 * Parses an operation response from the device: a 16-bit response code, the transaction id and
 * zero to five int parameters. The getters return the code and the transaction id, logging them
 * only when debug logging is on for this class's tag.
 */
package ptp;

import android.util.Log;

import app.util.Logger2;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class OperationResponse extends Packet {

    private final ResponseCode responseCode;
    private final int transactionId;
    private final List parameters;

    private static final boolean logEnabled = Log.isLoggable(OperationResponse.class.getSimpleName(), Log.DEBUG);

    private OperationResponse(ResponseCode responseCode, int transactionId, List parameters) {
        super(6 + parameters.size() * 4, PacketType.OperationResponsePacket);
        if (logEnabled) Logger2.verboseArgs(responseCode, transactionId, parameters);
        this.responseCode = responseCode;
        this.transactionId = transactionId;
        this.parameters = parameters;
    }

    public static OperationResponse read(ByteBuffer b) {
        // The short is masked with 0xffff so codes above 0x7FFF stay positive for the lookup.
        // Unknown codes become ResponseCode.Undefined.
        ResponseCode responseCode = ResponseCode.fromCode(b.getShort() & 0xffff);
        int transactionId = b.getInt();
        List parameters = new LinkedList();
        // Parameters are taken only while bytes remain, so the buffer's limit must sit at the
        // packet end. Any ints past the fifth are left unread.
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());
        if (b.remaining() != 0) parameters.add(b.getInt());

        if (logEnabled) Logger2.verboseArgs(responseCode, transactionId, parameters);

        return new OperationResponse(responseCode, transactionId, parameters);
    }

    public ResponseCode getResponseCode() {
        if (logEnabled) Logger2.verboseArgs(responseCode);
        return responseCode;
    }

    public int getTransactionId() {
        if (logEnabled) Logger2.verboseArgs(transactionId);
        return transactionId;
    }
}
