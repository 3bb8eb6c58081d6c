/*
 * Builds an SDIO_DownloadData transaction for a given FileTransferScope, with no outgoing payload
 * and the callback passed straight to the superclass.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioDownloadDataRequest extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(SdioDownloadDataRequest.class);

    private SdioDownloadDataRequest(int[] parameters,
                                    AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_DownloadData, parameters, operationCallback);
    }

    public static SdioDownloadDataRequest create(
            FileTransferScope dataType,
            AbstractOperation.OperationCallback operationCallback) {
        log.debug("SDIO_DownloadData dataType:" + dataType.name());
        // The same scope code fills both parameter slots, so a scope with code 2 yields {2, 2};
        // changing one slot alone would alter what the request sends.
        return new SdioDownloadDataRequest(new int[]{dataType.getCode(), dataType.getCode()}, operationCallback);
    }
}
