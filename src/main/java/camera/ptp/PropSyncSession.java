/*
 * Collects which object properties the device supports for each object format, then fetches one
 * description per property and reports both maps to a Listener. start() queries formats in enum
 * order from index 1; each list that arrives is parsed into propCodesByFormat, and the next format
 * is queried until the last one. After that, every (property, format) pair is queued and one
 * description request is sent at a time, skipping properties already described, and each parsed
 * DeviceProp is stored in objectInfoByCode. The session receives every transfer event, forwards it
 * to currentOperation so that operation buffers the data, then picks the next step from the
 * operation's type and the response.
 */
package camera.ptp;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import ptp.protocol.ObjectFormatCode;
import ptp.protocol.ObjectPropCode;
import ptp.protocol.OperationListener;

import props.DeviceProp;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

public final class PropSyncSession implements TransferListener {
    private final OperationListener executor;
    private Listener callback;
    /**
     * The operation whose events are forwarded; its class tells which phase the session is in.
     */
    private TransferOperation currentOperation;
    private final ObjectFormatCode[] formats;
    /**
     * Index into formats of the format being queried; it starts at 1, so the first constant is
     * never queried.
     */
    private int formatIndex;
    /**
     * Maps each ObjectFormatCode to an EnumSet of ObjectPropCode, one entry per format whose list
     * arrived.
     */
    private final EnumMap propCodesByFormat;
    /**
     * Maps each ObjectPropCode to the first DeviceProp parsed for it.
     */
    private final EnumMap objectInfoByCode;
    /**
     * First-in, first-out queue of (ObjectPropCode, ObjectFormatCode) pairs still to describe.
     */
    private final ArrayList pendingProps;

    public interface Listener {
        /**
         * Receives the session's own maps, not copies.
         */
        void onComplete(EnumMap supportedProps, EnumMap objectPropDescDatasets);

        void onError(ResponseCode responseCode);
    }

    public PropSyncSession(OperationListener transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        executor = transactionExecutor;
        formats = ObjectFormatCode.values();
        propCodesByFormat = new EnumMap(ObjectFormatCode.class);
        objectInfoByCode = new EnumMap(ObjectPropCode.class);
        pendingProps = new ArrayList();
        formatIndex = 1;
    }

    /**
     * Takes pairs from the front until one names a property with no stored description, then
     * starts a request for it; returns false when the queue runs out. Example: with pairs (p1,A),
     * (p2,A), (p2,B), the third is dropped because p2 was already described from A.
     */
    private final boolean startNextProp() {
        while (!pendingProps.isEmpty()) {
            Pair next = (Pair) pendingProps.remove(0);
            Intrinsics.checkNotNullExpressionValue(next, "removeAt(...)");
            Pair pair = next;
            if (!objectInfoByCode.containsKey(pair.getFirst())) {
                currentOperation = new SetPropValueOperation(
                    (ObjectPropCode) pair.getFirst(),
                    (ObjectFormatCode) pair.getSecond(),
                    executor,
                    this
                );
                return true;
            }
        }
        return false;
    }

    private final boolean startNextFormat() {
        // Example: with 5 formats the last index is 4; at index 3 the index moves to 4 and that
        // format is queried, and at index 4 the format phase ends.
        if (formatIndex >= ArraysKt.getLastIndex(formats)) {
            return false;
        }
        {
            int next = formatIndex + 1;
            formatIndex = next;
            Logger2.traceWithArgs(formats[next]);
        }
        ObjectFormatCode[] objectFormatCodeArr = formats;
        int i = formatIndex;
        currentOperation = new GetPropDescOperation(
            objectFormatCodeArr[i],
            executor,
            this
        );
        return true;
    }

    /**
     * A missing buffer means no data came back; the listener gets GeneralError, and false tells
     * the caller to stop.
     */
    private final boolean handleObjectInfo(ByteBuffer buffer) {
        if (buffer == null) {
            Listener listener = callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
            return false;
        }

        DeviceProp parsed = DeviceProp.Companion.parse(buffer);
        // Keeps the first description for a code. The parsed code is also the EnumMap key, so it
        // must be an ObjectPropCode.
        if (objectInfoByCode.get(parsed.getCode()) == null) {
            objectInfoByCode.put(parsed.getCode(), parsed);
        }

        Logger2.traceWithArgs(parsed);
        return true;
    }

    /**
     * Reads a 32-bit count followed by that many 16-bit property codes. push() stores them in
     * reverse, but the EnumSet orders them by enum declaration and drops duplicates, so the
     * original order and repeats are lost.
     */
    private final boolean handlePropCodes(ByteBuffer buffer) {
        if (buffer == null) {
            Listener listener = callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
            return false;
        }

        int codeCount = buffer.getInt();
        LinkedList raw = new LinkedList();
        for (int i = 0; i < codeCount; i++) {
            ObjectPropCode.Companion companion = ObjectPropCode.Companion;
            short code = buffer.getShort();
            raw.push(companion.fromCode(code));
        }
        EnumSet copy = EnumSet.noneOf(ObjectPropCode.class);
        copy.addAll(raw);
        // Stored under the current format, so this must run before startNextFormat advances
        // formatIndex.
        propCodesByFormat.put(formats[formatIndex], copy);
        Logger2.traceWithArgs(raw);
        return true;
    }

    /**
     * Queues a pair for every recorded code of every format except UNDEFINED, in format order,
     * appending to any pairs already queued.
     */
    private final void enqueuePendingProps() {
        for (ObjectFormatCode objectFormatCode : formats) {
            if (objectFormatCode != ObjectFormatCode.UNDEFINED) {
                EnumSet propCodes = (EnumSet) propCodesByFormat.get(objectFormatCode);
                if (propCodes != null) {
                    for (Object propCode : propCodes) {
                        pendingProps.add(new Pair((ObjectPropCode) propCode, objectFormatCode));
                    }
                }
            }
        }
    }

    /**
     * Switches to the description phase; if no pair leads to a request, the listener gets
     * GeneralError instead of an empty result.
     */
    private final void syncNextOrFail() {
        enqueuePendingProps();
        if (!startNextProp()) {
            Listener listener = callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
        }
    }

    @Override
    public void onDataReceived(OperationCode operationCode, long offset, long totalSize, byte[] data) {
        Logger2.traceWithArgs(operationCode, offset, totalSize, data);
        TransferOperation transferOperation = currentOperation;
        if (transferOperation != null) {
            transferOperation.onDataReceived(operationCode, offset, totalSize, data);
        }
    }

    /**
     * Stores the listener before the first request so that failures can be reported. formats must
     * hold at least two constants, or indexing at 1 fails.
     */
    public final void start(Listener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(callback);
        this.callback = callback;
        currentOperation = new GetPropDescOperation(
            formats[formatIndex],
            executor,
            this
        );
    }

    @Override
    public void onStatusChanged(OperationCode operationCode, ResponseCode responseCode) {
        Logger2.traceWithArgs(operationCode, responseCode);
        TransferOperation transferOperation = currentOperation;
        if (transferOperation != null) {
            // The current operation sees the status first; the session then picks the next step.
            transferOperation.onStatusChanged(operationCode, responseCode);
        }
        TransferOperation currentOp = currentOperation;
        // A format the device rejects is skipped; after the last format, the description phase
        // begins.
        if ((currentOp instanceof GetPropDescOperation) && responseCode == ResponseCode.InvalidObjectFormatCode) {
            if (!startNextFormat()) {
                syncNextOrFail();
                return;
            }
            return;
        }

        // A device that cannot describe properties ends the session with whatever was collected.
        if ((currentOp instanceof SetPropValueOperation) && responseCode == ResponseCode.OperationNotSupported) {
            Listener listener = callback;
            if (listener != null) {
                listener.onComplete(propCodesByFormat, objectInfoByCode);
            }
            return;
        }

        // Every other response code, with any operation, goes to onError.
        Listener listener = callback;
        if (listener != null) {
            listener.onError(responseCode);
        }
    }

    @Override
    public void onListResult(OperationCode operationCode, List list) {
        Intrinsics.checkNotNullParameter(list, "params");
        Logger2.traceWithArgs(operationCode);
        TransferOperation transferOperation = currentOperation;
        if (transferOperation != null) {
            // Forwarding first lets TransferOperation flip the data buffer, so the parsers read
            // from position zero.
            transferOperation.onListResult(operationCode, list);
        }
        TransferOperation currentOp = currentOperation;
        // A list is done: record its codes, then query the next format or move on to descriptions.
        if (currentOp instanceof GetPropDescOperation) {
            ByteBuffer dataBuf = currentOp != null ? currentOp.getDataBuffer() : null;
            if (!handlePropCodes(dataBuf)) {
                return;
            }
            if (startNextFormat()) {
                return;
            }
            syncNextOrFail();
            return;
        }

        // A description is done: store it, then request the next one or report completion.
        if (currentOp instanceof SetPropValueOperation) {
            ByteBuffer dataBuf = currentOp != null ? currentOp.getDataBuffer() : null;
            if (!handleObjectInfo(dataBuf)) {
                return;
            }
            if (startNextProp()) {
                return;
            }
            Listener listener = callback;
            if (listener != null) {
                listener.onComplete(propCodesByFormat, objectInfoByCode);
                return;
            }
        }
    }
}
