/*
 * Builds an SDIO_ControlFtpJobList transaction that sends a caller-supplied byte payload in a
 * data-out phase, with one or two parameters depending on whether a progress scope is given.
 */
package app.camera.prop;

import app.operation.AbstractOperation;
import ptp.DataPhase;
import ptp.OperationCode;
import app.util.Logger2;

public class SdioControlFtpJobListRequest extends Transaction {
    private SdioControlFtpJobListRequest(int[] parameters,
                                         byte[] data,
                                         AbstractOperation.OperationCallback operationCallback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlFtpJobList, parameters, data, operationCallback);
    }

    public static SdioControlFtpJobListRequest create(
            JobAction jobAction,
            ProgressScope progressScope,
            byte[] data,
            AbstractOperation.OperationCallback operationCallback) {
        // A null or Undefined scope drops the second parameter, so the request carries only the
        // job action code; any other scope gives {action code, scope code}. jobAction must be
        // non-null because getCode is called on it.
        if (progressScope == null || progressScope == ProgressScope.Undefined) {
            Logger2.verboseArgs(jobAction);
            return new SdioControlFtpJobListRequest(new int[]{jobAction.getCode()}, data, operationCallback);
        } else {
            Logger2.verboseArgs(jobAction, progressScope);
            return new SdioControlFtpJobListRequest(new int[]{jobAction.getCode(), progressScope.getCode()}, data, operationCallback);
        }
    }
}
