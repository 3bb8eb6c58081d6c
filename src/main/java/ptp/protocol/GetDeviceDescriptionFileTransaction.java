/*
 * Builds a request for a device description file of a chosen type, sending that type's code as the
 * only parameter with no outgoing data.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_GetDeviceDescriptionFile
 */
public final class GetDeviceDescriptionFileTransaction extends Transaction {

    public GetDeviceDescriptionFileTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetDeviceDescriptionFile, parameters, callback);
    }

    public static final class GetDeviceDescriptionFileBuilder {
        private GetDeviceDescriptionFileBuilder() {}
        public GetDeviceDescriptionFileTransaction build(DescriptionFileType fileType, TransferListener callback) {
            // A file type with code 2 gives {2}; a null type throws on getCode.
            return new GetDeviceDescriptionFileTransaction(new int[]{fileType.getCode()}, callback);
        }
    }
    public static final GetDeviceDescriptionFileBuilder builder = new GetDeviceDescriptionFileBuilder();
}
