/*
 * Holds an event container whose payload is a list of 32-bit parameters. The factory decodes it
 * from a buffer, and getEventCode maps the header code onto EventCode.
 */
package app.container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ptp.EventCode;

import java.nio.ByteBuffer;

public final class EventBlock extends Block {
    public static final Factory factory = new Factory(null);
    private int[] params;

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final EventBlock create(short code, int transactionId, int length, ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            // Only whole 4-byte parameters are read. For example, length 23 leaves 11 payload
            // bytes, which gives 2 parameters, and the last 3 bytes stay unread in the buffer.
            int[] params = new int[(length - 12) / 4];
            int count = params.length;
            for (int i = 0; i < count; i++) {
                params[i] = buffer.getInt();
            }
            EventBlock eventBlock = new EventBlock();
            eventBlock.setType(ContainerType.EVENT_BLOCK);
            eventBlock.setCode(code);
            eventBlock.setTransactionId(transactionId);
            eventBlock.setParams(params);
            return eventBlock;
        }
    }

    public EventBlock() {
        this.params = new int[0];
        setType(ContainerType.EVENT_BLOCK);
    }

    public final EventCode getEventCode() {
        // The mask reads the signed short code as unsigned. For example, the code stored as -16383
        // becomes 49153 before the lookup.
        EventCode eventCode = EventCode.fromCode(65535 & getCode());
        Intrinsics.checkNotNullExpressionValue(eventCode, "valueOf(...)");
        return eventCode;
    }

    public final int[] getParams() {
        return this.params;
    }

    /**
     * Re-encodes the parameters as little-endian payload bytes, 4 per parameter, so toBytes writes
     * them in that order whatever order they were read in.
     */
    public final void setParams(int[] params) {
        Intrinsics.checkNotNullParameter(params, "params");
        this.params = params;
        setPayload(new byte[params.length * 4]);
        int length = params.length;
        for (int i = 0; i < length; i++) {
            writeValue(getPayload(), i * 4, Integer.valueOf(params[i]));
        }
    }
}
