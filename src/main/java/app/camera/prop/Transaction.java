/*
 * Holds one request: its data phase, operation code, integer parameters, optional outgoing bytes
 * and the callback that receives its outcome. The constructors chain down to the five-argument
 * form: parameters default to an empty array and data to null. Every field is final, so a
 * transaction is fixed once it is built.
 */
package app.camera.prop;

import app.operation.AbstractOperation.OperationCallback;
import app.util.Assertions;
import app.util.HexUtil;
import ptp.DataPhase;
import ptp.OperationCode;

public abstract class Transaction {
    private final OperationCallback callback;
    private final byte[] data;
    private final DataPhase dataPhase;
    private final OperationCode operationCode;
    private final int[] parameters;

    /**
     * Used by transactions with no parameters and no outgoing data, such as
     * CloseSessionTransaction.
     */
    public Transaction(DataPhase dataPhase, OperationCode operationCode, OperationCallback callback) {
        this(dataPhase, operationCode, new int[0], callback);
    }

    public Transaction(DataPhase dataPhase, OperationCode operationCode, int[] parameters, OperationCallback callback) {
        this(dataPhase, operationCode, parameters, null, callback);
    }

    /**
     * The arrays are kept by reference as given; data stays null unless it is supplied here.
     */
    public Transaction(DataPhase dataPhase, OperationCode operationCode, int[] parameters, byte[] data, OperationCallback callback) {
        this.dataPhase = dataPhase;
        this.operationCode = operationCode;
        this.parameters = parameters;
        this.data = data;
        this.callback = callback;
    }

    public OperationCallback getCallback() {
        return this.callback;
    }

    /**
     * Passes data through Assertions.checkNotNull first, so call it only on transactions built
     * with data.
     */
    public byte[] getData() {
        Assertions.checkNotNull(this.data, "mData");
        return this.data;
    }

    public DataPhase getDataPhase() {
        return this.dataPhase;
    }

    public OperationCode getOperationCode() {
        return this.operationCode;
    }

    public int[] getParameters() {
        return this.parameters;
    }

    /**
     * Prints the phase and code, then each parameter in hex; with no parameters only the first two
     * parts appear.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("[TRANSACTION] " + this.dataPhase + ", " + this.operationCode);
        for (int num : this.parameters) {
            sb.append(", " + HexUtil.intToHex(num));
        }
        return sb.toString();
    }
}
