/*
 * Builds an SDIO_ControlUploadData transaction that sends a data set in a data-out phase.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioControlUploadDataRequest extends Transaction {
    private SdioControlUploadDataRequest(int[] parameters,
                                         byte[] data,
                                         AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlUploadData, parameters, data, operationCallback);
    }

    public static SdioControlUploadDataRequest create(
            DataSetType dataSetType,
            byte[] data,
            AbstractOperation.OperationCallback operationCallback) {
        // The one parameter is the DataSetType code, while the bytes travel in the data phase; no
        // logging happens before building, and dataSetType must be non-null.
        return new SdioControlUploadDataRequest(new int[]{dataSetType.getCode()}, data, operationCallback);
    }
}
