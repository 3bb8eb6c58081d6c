/*
 * Builds an SDIO_GetControlGeneralSettingResultFile transaction keyed by a SettingAccess code,
 * with no outgoing data; the callback is handed to the superclass unchanged.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioGetControlGeneralSettingResultFileRequest extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(SdioGetControlGeneralSettingResultFileRequest.class);

    private SdioGetControlGeneralSettingResultFileRequest(int[] parameters,
                                                          AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_GetControlGeneralSettingResultFile, parameters, operationCallback);
    }

    public static SdioGetControlGeneralSettingResultFileRequest create(
            SettingAccess controlType,
            AbstractOperation.OperationCallback operationCallback) {
        log.debug("controlType:" + controlType.name());
        // The access type's code is the only parameter; controlType must be non-null, since both
        // the debug log and the code lookup dereference it.
        return new SdioGetControlGeneralSettingResultFileRequest(new int[]{controlType.getCode()}, operationCallback);
    }
}
