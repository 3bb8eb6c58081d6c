/*
 * Queues, as soon as it is built, a request for the properties one object format supports. The
 * supplied callback receives the reply, not this object, so that callback must forward the data
 * here for the inherited buffer to fill.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import app.camera.prop.GetObjectPropsSupportedCommand;
import ptp.protocol.ObjectFormatCode;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.Logger2;

import org.jetbrains.annotations.NotNull;

public final class ObjectPropDescReceiver extends BaseDataReceiver {
    public ObjectPropDescReceiver(@NotNull ObjectFormatCode objectFormatCode, @NotNull TransactionExecutor transactionExecutor, @NotNull AbstractOperation.OperationCallback callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(objectFormatCode, "objectFormatCode");
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.verboseArgs(objectFormatCode);
        // Queued inside the constructor, so creating an instance starts the transaction at once.
        getTransactionExecutor().enqueue(GetObjectPropsSupportedCommand.Companion.create(objectFormatCode, callback));
    }
}
