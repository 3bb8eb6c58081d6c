/*
 * Builds an outgoing command container from an operation code, a transaction id and optional
 * integer parameters.
 */
package app.container;

import kotlin.jvm.internal.Intrinsics;
import ptp.OperationCode;

public final class CommandBlock extends Block {
    private int[] params;

    public CommandBlock(OperationCode operationCode, int transactionId, int[] params) {
        Intrinsics.checkNotNullParameter(operationCode, "operationCode");
        this.params = new int[0];
        setType(ContainerType.COMMAND_BLOCK);
        setCode((short) operationCode.getCode());
        setTransactionId(transactionId);
        if (params != null) {
            setParams(params);
        }
    }

    /**
     * Each parameter becomes 4 little-endian payload bytes. For example, two parameters give an
     * 8-byte payload and a total length of 20. A null array in the constructor leaves the payload
     * empty.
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
