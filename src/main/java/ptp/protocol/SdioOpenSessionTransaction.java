/*
 * Builds an extended open-session request with two parameters: a fixed 1 followed by the code of
 * the chosen operation mode.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_OpenSession
 */
public final class SdioOpenSessionTransaction extends Transaction {

    public SdioOpenSessionTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_OpenSession, parameters, callback);
    }

    public static final class SdioOpenSessionBuilder {
        private SdioOpenSessionBuilder() {}
        public SdioOpenSessionTransaction build(OperationMode functionMode, TransferListener callback) {
            // A mode with code 2 gives {1, 2}; a null mode throws on getCode.
            return new SdioOpenSessionTransaction(new int[]{1, functionMode.getCode()}, callback);
        }
    }
    public static final SdioOpenSessionBuilder builder = new SdioOpenSessionBuilder();
}
