/*
 * Builds an outgoing-data request that uploads a byte payload tagged with a data set type. The
 * type's code becomes the only parameter. create hands both values to the shared builder, which
 * assembles the one-element array.
 */
package ptp.protocol;

import app.camera.prop.DataSetType;
import app.transfer.listener.TransferListener;
import ptp.OperationCode;
import ptp.DataPhase;

public final class ControlUploadDataTransaction extends Transaction {

    public ControlUploadDataTransaction(int[] parameters, byte[] data, TransferListener callback) {
        super(DataPhase.DataOutPhase, OperationCode.SDIO_ControlUploadData, parameters, data, callback);
    }

    public static final ControlUploadDataBuilder builder = new ControlUploadDataBuilder();
    public static ControlUploadDataTransaction create(DataSetType dataType, byte[] data, TransferListener callback) {
        return builder.build(dataType, data, callback);
    }

    public static final class ControlUploadDataBuilder {
        private ControlUploadDataBuilder() {}
        public ControlUploadDataTransaction build(DataSetType dataType, byte[] data, TransferListener callback) {
            // A data set type with code 5 gives the parameters {5}; a null type throws when
            // getCode is called.
            var parameters = new int[] { dataType.getCode() };
            return new ControlUploadDataTransaction(parameters, data, callback);
        }
    }
}
