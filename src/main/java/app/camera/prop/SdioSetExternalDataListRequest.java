/*
 * Builds an SDIO_SetExternalDataList transaction that sends a data list in a data-out phase, with
 * a FileKind code as its single parameter.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioSetExternalDataListRequest extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(SdioSetExternalDataListRequest.class);

    private SdioSetExternalDataListRequest(int[] parameters,
                                           byte[] data,
                                           AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_SetExternalDataList, parameters, data, operationCallback);
    }

    public static SdioSetExternalDataListRequest create(
            FileKind dataType,
            byte[] data,
            AbstractOperation.OperationCallback operationCallback) {
        // Debug-logs the kind's enum name, so a null dataType throws here; the data bytes are not
        // inspected or logged, only forwarded with the callback.
        log.debug("dataType:" + dataType.name());
        return new SdioSetExternalDataListRequest(new int[]{dataType.getCode()}, data, operationCallback);
    }
}
