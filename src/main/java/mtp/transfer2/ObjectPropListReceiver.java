/*
 * Queues, as soon as it is built, a request for the description of one object property as used
 * with one object format. The supplied callback receives the reply rather than this instance, and
 * must forward data here for the inherited buffer to collect it.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import app.camera.prop.GetObjectPropDescCommand;
import ptp.protocol.ObjectFormatCode;
import app.camera.prop.ObjectPropertyCode;
import app.camera.prop.TransactionExecutor;
import app.operation.AbstractOperation;
import app.util.Logger2;

import org.jetbrains.annotations.NotNull;

public final class ObjectPropListReceiver extends BaseDataReceiver {
    public ObjectPropListReceiver(@NotNull ObjectPropertyCode objectPropCode, @NotNull ObjectFormatCode objectFormatCode, @NotNull TransactionExecutor transactionExecutor, @NotNull AbstractOperation.OperationCallback callback) {
        super(transactionExecutor);
        Intrinsics.checkNotNullParameter(objectPropCode, "objectPropCode");
        Intrinsics.checkNotNullParameter(objectFormatCode, "objectFormatCode");
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Only the format code is logged, not the property code.
        Logger2.verboseArgs(objectFormatCode);
        getTransactionExecutor().enqueue(GetObjectPropDescCommand.Companion.create(objectPropCode, objectFormatCode, callback));
    }
}
