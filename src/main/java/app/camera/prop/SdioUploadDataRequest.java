/*
 * Builds an SDIO_UploadData transaction that sends a file payload in a data-out phase, labelled by
 * its TransferFileKind code.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioUploadDataRequest extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(SdioUploadDataRequest.class);

    private SdioUploadDataRequest(int[] parameters,
                                  byte[] data,
                                  AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_UploadData, parameters, data, operationCallback);
    }

    public static SdioUploadDataRequest create(
            TransferFileKind transferFileKind,
            byte[] data,
            AbstractOperation.OperationCallback operationCallback) {
        log.debug("SDIO_UploadData dataType:" + transferFileKind.name());
        // The kind's code is the sole parameter; the data array is forwarded as given, so its
        // contents and length are set entirely by the caller.
        return new SdioUploadDataRequest(new int[]{transferFileKind.getCode()}, data, operationCallback);
    }
}
