/*
 * Constructing an instance sends the request: the constructor asks the executor to run a
 * GetObjectPropDescOperation for the given property and format and hands it the callback. The
 * response data is gathered by the inherited TransferOperation handlers once a caller forwards
 * events to them; only the format code is logged.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.protocol.GetObjectPropDescOperation;
import ptp.protocol.ObjectFormatCode;
import ptp.protocol.ObjectPropCode;
import ptp.protocol.OperationListener;

public final class SetPropValueOperation extends TransferOperation {
    public SetPropValueOperation(ObjectPropCode objectPropCode, ObjectFormatCode objectFormatCode, OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(objectPropCode, "objectPropCode");
        Intrinsics.checkNotNullParameter(objectFormatCode, "objectFormatCode");
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(objectFormatCode);
        getExecutor().onOperationDone(GetObjectPropDescOperation.Companion.create(objectPropCode, objectFormatCode, callback));
    }
}
