/*
 * Holds a response container whose payload is a list of 32-bit parameters. The factory decodes it
 * from a buffer, and getResponseCode maps the header code onto ResponseCode.
 */
package app.container;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import ptp.ResponseCode;

import java.nio.ByteBuffer;

public final class ResponseBlock extends Block {
    public static final Factory factory = new Factory(null);
    private int[] params;

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        public final ResponseBlock create(short code, int transactionId, int length, ByteBuffer buffer) {
            Intrinsics.checkNotNullParameter(buffer, "buffer");
            // The parameter count is (length - 12) / 4, rounded down. Leftover bytes when the
            // payload isn't a multiple of 4 are not consumed. For example, length 12 gives no
            // parameters.
            int[] params = new int[(length - 12) / 4];
            int count = params.length;
            for (int i = 0; i < count; i++) {
                params[i] = buffer.getInt();
            }
            ResponseBlock responseBlock = new ResponseBlock();
            responseBlock.setType(ContainerType.RESPONSE_BLOCK);
            responseBlock.setCode(code);
            responseBlock.setTransactionId(transactionId);
            responseBlock.setParams(params);
            return responseBlock;
        }
    }

    public ResponseBlock() {
        this.params = new int[0];
        setType(ContainerType.RESPONSE_BLOCK);
    }

    public final int[] getParams() {
        return this.params;
    }

    public final ResponseCode getResponseCode() {
        // The signed short is passed as it is. Unlike EventBlock, no unsigned mask is applied, so
        // header codes of 0x8000 and above reach fromCode as negative values.
        ResponseCode responseCode = ResponseCode.fromCode(getCode());
        Intrinsics.checkNotNullExpressionValue(responseCode, "valueOf(...)");
        return responseCode;
    }

    /**
     * Replaces the parameters and rebuilds the payload as 4 little-endian bytes per value. The
     * stored array is the caller's own.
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
