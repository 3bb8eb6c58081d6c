/*
 * Base for each step of the session's setup sequence. It stores the operation executor for
 * subclasses and gives every TransferListener callback a no-op default, so a step overrides only
 * the callbacks it uses.
 */
package mtp.sdio;

import app.transfer.listener.TransferListener;
import app.util4.Assertions;
import app.connection.AbstractConnection;
import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.OperationListener;

import java.nio.ByteBuffer;
import java.util.List;

public abstract class MtpState extends AbstractConnection implements TransferListener {
    protected final OperationListener transactionExecutor;

    public MtpState(OperationListener transactionExecutor) {
        this.transactionExecutor = transactionExecutor;
    }

    @Override // app.transfer.listener.TransferListener
    public void onDataReceived(OperationCode operationCode, long offset, long totalLength, byte[] data) {
    }

    /**
     * Steps that collect no data keep this default, which warns and returns null. The session
     * reads a buffer only after steps that override it.
     */
    protected ByteBuffer getDataBuffer() {
        Assertions.warnNotImplemented();
        return null;
    }

    @Override // app.transfer.listener.TransferListener
    public void onListResult(OperationCode operationCode, List<Integer> params) {
    }

    @Override // app.transfer.listener.TransferListener
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
    }
}
