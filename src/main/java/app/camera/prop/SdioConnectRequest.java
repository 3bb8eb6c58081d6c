/*
 * Builds an SDIO_Connect transaction from a protocol major version, sending three parameters and
 * no outgoing data.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioConnectRequest extends Transaction {
    private SdioConnectRequest(int[] parameters,
                               AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_Connect, parameters, operationCallback);
    }

    public static SdioConnectRequest create(
            int protocolMajorVersion,
            AbstractOperation.OperationCallback operationCallback) {
        Logger2.verboseArgs(protocolMajorVersion);
        // The parameters are the version followed by two zeros, so version 3 gives {3, 0, 0}; the
        // version is passed through unchecked.
        return new SdioConnectRequest(new int[]{protocolMajorVersion, 0, 0}, operationCallback);
    }
}
