/*
 * Constructing an instance sends the request: the constructor asks the executor to run a
 * GetObjectPropsSupportedOperation for the given format and hands it the callback, so no further
 * call is needed. Data and status events reach the inherited TransferOperation handlers when a
 * caller such as PropSyncSession forwards them.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.protocol.GetObjectPropsSupportedOperation;
import ptp.protocol.ObjectFormatCode;
import ptp.protocol.OperationListener;

public final class GetPropDescOperation extends TransferOperation {
    public GetPropDescOperation(ObjectFormatCode objectFormatCode, OperationListener transactionExecutor, TransferListener callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(objectFormatCode, "objectFormatCode");
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(objectFormatCode);
        getExecutor().onOperationDone(GetObjectPropsSupportedOperation.Companion.create(objectFormatCode, callback));
    }
}
