/*
 * Builds an SDIO_ControlGeneralSettingFile transaction that sends setting-file bytes in a data-out
 * phase, with a single parameter taken from the SettingAccess code.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.DataPhase;
import ptp.OperationCode;

public class SdioControlGeneralSettingFileRequest extends Transaction {

    private static final Logger log = LoggerFactory.getLogger(SdioControlGeneralSettingFileRequest.class);

    private SdioControlGeneralSettingFileRequest(int[] parameters,
                                                 byte[] data,
                                                 AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlGeneralSettingFile, parameters, data, operationCallback);
    }

    public static SdioControlGeneralSettingFileRequest create(
            SettingAccess controlType,
            byte[] data,
            AbstractOperation.OperationCallback operationCallback) {
        // Logs the access type's enum name at debug level before building; a null controlType
        // throws a NullPointerException here, before any transaction exists.
        log.debug("controlType:" + controlType.name());
        return new SdioControlGeneralSettingFileRequest(new int[]{controlType.getCode()}, data, operationCallback);
    }
}
