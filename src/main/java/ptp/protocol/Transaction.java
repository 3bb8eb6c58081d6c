/*
 * Holds one protocol exchange: its data phase, operation code, 32-bit parameters, optional payload
 * and transfer listener. Three chained constructors fill in an empty parameter array and a null
 * payload when these are left out. Every field is assigned once.
 */
package ptp.protocol;

import app.format.Formatting;
import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import ptp.OperationCode;
import ptp.DataPhase;

public abstract class Transaction {
    private final DataPhase phase;
    private final OperationCode code;
    private final int[] parameters;
    private final byte[] data;
    private final TransferListener callback;

    // Constructor without parameters
    public Transaction(DataPhase phase, OperationCode code, TransferListener callback) {
        // Using an empty array rather than null lets toString loop over the parameters without a
        // check.
        this(phase, code, new int[]{}, callback);
    }

    // Constructor with parameters
    public Transaction(DataPhase phase, OperationCode code, int[] params, TransferListener callback) {
        this(phase, code, params, null, callback);
    }

    // Constructor with parameters and data
    public Transaction(DataPhase phase, OperationCode code, int[] params, byte[] data, TransferListener callback) {
        this.phase = phase;
        this.code = code;
        // The array is stored as given, not copied, so later changes by the caller show up here.
        this.parameters = params;
        this.data = data;
        this.callback = callback;
    }

    // Getter for callback
    public TransferListener getCallback() {
        return callback;
    }

    // Getter for data
    public byte[] getData() {
        // Transactions made by the two shorter constructors hold null data, which this assertion
        // rejects.
        Assertions.assertNotNull(data, "mData");
        return data;
    }

    // Getter for phase
    public DataPhase getPhase() {
        return phase;
    }

    // Getter for code
    public OperationCode getCode() {
        return code;
    }

    // Getter for parameters
    public int[] getParameters() {
        return parameters;
    }

    // Override toString method
    @Override
    public String toString() {
        // Produces text such as "[TRANSACTION] phase, code, p1, p2", with each parameter passed
        // through Formatting.formatInt.
        StringBuffer description = new StringBuffer("[TRANSACTION] " + phase + ", " + code);
        // Append each formatted parameter
        for (int param : parameters) {
            description.append(", " + Formatting.formatInt(param));
        }
        return description.toString();
    }
}
