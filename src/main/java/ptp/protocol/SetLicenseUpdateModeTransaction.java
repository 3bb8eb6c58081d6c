/*
 * Builds a license update mode request that carries a switch state code and a file-data flag as
 * its two parameters.
 */
package ptp.protocol;

import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

/**
 * SDIO_SetLicenseUpdateMode
 */
public final class SetLicenseUpdateModeTransaction extends Transaction {

    public SetLicenseUpdateModeTransaction(int[] parameters, TransferListener callback) {
        super(DataPhase.NoDataOrDataInPhase, OperationCode.SDIO_SetLicenseUpdateMode, parameters, callback);
    }

    public static final class SetLicenseUpdateModeBuilder {
        private SetLicenseUpdateModeBuilder() {}
        public SetLicenseUpdateModeTransaction build(SwitchState mode, boolean isLicenseUpdateFileData, TransferListener callback) {
            // When the state is ON the flag is forced off, so ON always sends {onCode, 0}; any
            // other state sends the caller's flag as 1 or 0.
            if (mode == SwitchState.ON) {
                isLicenseUpdateFileData = false;
            }
            return new SetLicenseUpdateModeTransaction(new int[]{mode.getCode(), isLicenseUpdateFileData ? 1 : 0}, callback);
        }
    }
    public static final SetLicenseUpdateModeBuilder builder = new SetLicenseUpdateModeBuilder();
}
