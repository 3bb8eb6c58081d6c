/*
 * Finds object properties in two phases over one TransactionExecutor, with one request in flight
 * at a time. In the first phase it walks formatCodes from index 1 upward, asks which properties
 * each format supports, and stores each answer in propsByFormat; a format the camera rejects with
 * InvalidObjectFormatCode is skipped. In the second phase every stored (property, format) pair is
 * queued, and a description is requested for each property not yet described; the first
 * description per property goes into infoByProp. The sequencer is the callback of every request
 * and forwards data and results to currentHandler, whose class shows which phase a reply belongs
 * to. The Listener gets onPropsLoaded when the queue runs dry, or onError otherwise.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import ptp.OperationCode;
import ptp.ResponseCode;

import app.camera.prop.TransactionExecutor;
import ptp.protocol.ObjectFormatCode;
import app.camera.prop.ObjectPropertyCode;
import app.operation.AbstractOperation;
import app.util.Logger2;

import app.property.ObjectProperty;

import kotlin.Pair;
import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PropertyQuerySequencer implements AbstractOperation.OperationCallback {

    /**
     * Set by start; while null, outcomes go unreported.
     */
    @Nullable
    private Listener callback;

    /**
     * Receiver of the request in flight, replaced each time a new request is queued; its class
     * decides how onOperationSucceeded handles the reply.
     */
    @Nullable
    private BaseDataReceiver currentHandler;

    /**
     * One description per property code; the first one received is kept, so a property shared by
     * several formats is described once.
     */
    @NotNull
    private final EnumMap<ObjectPropertyCode, ObjectProperty> infoByProp;

    // Pairs of (property code, format code) still to be described.
    @NotNull
    private final ArrayList<Pair> pendingQueue;

    /**
     * Supported property codes per format, filled in the first phase and read by enqueueProps.
     */
    @NotNull
    private final EnumMap<ObjectFormatCode, EnumSet<ObjectPropertyCode>> propsByFormat;

    /**
     * Snapshot of every format constant; formatIndex walks this array.
     */
    @NotNull
    private final ObjectFormatCode[] formatCodes = ObjectFormatCode.values();

    @NotNull
    private final TransactionExecutor transactionExecutor;

    public interface Listener {
        void onError(@NotNull ResponseCode errorCode);

        void onPropsLoaded(@NotNull EnumMap<ObjectFormatCode, EnumSet<ObjectPropertyCode>> propsByFormat, @NotNull EnumMap<ObjectPropertyCode, ObjectProperty> infoByProp);
    }

    /**
     * Index of the format being queried; it starts at 1, so the constant at index 0 is never
     * queried.
     */
    private int formatIndex = 1;

    public PropertyQuerySequencer(@NotNull TransactionExecutor transactionExecutor) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        this.transactionExecutor = transactionExecutor;
        this.propsByFormat = new EnumMap<>(ObjectFormatCode.class);
        this.infoByProp = new EnumMap<>(ObjectPropertyCode.class);
        this.pendingQueue = new ArrayList<>();
    }

    /**
     * Removes pairs until it finds one whose property has no description yet, queues that
     * description request and returns true; returns false once the queue is empty. e.g. queue
     * [(A,f1), (A,f2), (B,f1)] with A already described drops both A pairs and requests B for f1.
     */
    private final boolean dequeueNextPropQuery() {
        while (true) {
            if (!this.pendingQueue.isEmpty()) {
                Pair propertyFormatPair = this.pendingQueue.remove(0);
                Intrinsics.checkNotNullExpressionValue(propertyFormatPair, "removeAt(...)");

                if (!this.infoByProp.containsKey(propertyFormatPair.getFirst())) {
                    this.currentHandler = new ObjectPropListReceiver(
                            (ObjectPropertyCode) propertyFormatPair.getFirst(),
                            (ObjectFormatCode) propertyFormatPair.getSecond(),
                            this.transactionExecutor,
                            this
                    );
                    return true;
                }

            } else {
                return false;
            }
        }
    }

    /**
     * Moves to the next format and queues its supported-properties request; at the last index it
     * returns false and changes nothing. e.g. with five format constants, indices 2, 3 and 4 are
     * queried after 1, and then it returns false.
     */
    private final boolean advanceFormat() {
        if (this.formatIndex >= ArraysKt.getLastIndex(this.formatCodes)) {
            return false;
        }
        int i = this.formatIndex + 1;
        this.formatIndex = i;
        Logger2.verboseArgs(this.formatCodes[i]);
        this.currentHandler = new ObjectPropDescReceiver(this.formatCodes[this.formatIndex], this.transactionExecutor, this);
        return true;
    }

    /**
     * A missing buffer reports GeneralError, and returning false ends the sequence because no new
     * request is queued.
     */
    private final boolean readObjectInfo(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            Listener listener = this.callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
            return false;
        }
        ObjectProperty objectProperty = ObjectProperty.Companion.read(byteBuffer);
        // Keeps the first description for a property code; later ones for the same code are
        // discarded.
        if (this.infoByProp.get(objectProperty.getObjectPropCode()) == null) {
            this.infoByProp.put(objectProperty.getObjectPropCode(), objectProperty);
        }
        Logger2.verboseArgs(objectProperty);
        return true;
    }

    private final boolean readSupportedProps(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            Listener listener = this.callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
            return false;
        }
        LinkedList<ObjectPropertyCode> linkedList = new LinkedList<>();
        // Reply layout: a 32-bit count followed by that many 16-bit property codes; a count of 0
        // or less gives an empty set.
        int count = byteBuffer.getInt();
        int index = 0;
        if (count > 0) {
            do {
                // push inserts at the front and so reverses the order, which has no effect once
                // the codes go into an EnumSet.
                linkedList.push(ObjectPropertyCode.Companion.fromCode(byteBuffer.getShort()));
                index++;
            } while (index < count);
        }
        // noneOf followed by addAll copes with an empty list, where EnumSet.copyOf would throw
        // IllegalArgumentException.
        EnumSet<ObjectPropertyCode> props = EnumSet.noneOf(ObjectPropertyCode.class);
        props.addAll(linkedList);
        // Stored under the format at formatIndex, so this has to run before advanceFormat moves
        // the index.
        this.propsByFormat.put(this.formatCodes[this.formatIndex], props);
        Logger2.verboseArgs(linkedList);
        return true;
    }

    /**
     * Fills the queue in formatCodes order, skipping UNDEFINED and any format with no stored set;
     * a property supported by two formats is queued twice, once for each.
     */
    private final void enqueueProps() {
        ObjectFormatCode[] objectFormatCodeArr = this.formatCodes;
        int length = objectFormatCodeArr.length;
        for (int i = 0; i < length; i++) {
            ObjectFormatCode objectFormatCode = objectFormatCodeArr[i];
            if (objectFormatCode != ObjectFormatCode.UNDEFINED) {
                EnumSet<ObjectPropertyCode> enumSetValue = this.propsByFormat.get(objectFormatCode);
                if (enumSetValue != null) {
                    Iterator<ObjectPropertyCode> it = enumSetValue.iterator();
                    while (it.hasNext()) {
                        this.pendingQueue.add(new Pair(it.next(), objectFormatCode));
                    }
                }
            }
        }
    }

    /**
     * Ends the first phase; if no pair needs a description, the listener gets GeneralError rather
     * than onPropsLoaded.
     */
    private final void startPropQueries() {
        enqueueProps();
        if (!dequeueNextPropQuery()) {
            Listener listener = this.callback;
            if (listener != null) {
                listener.onError(ResponseCode.GeneralError);
            }
        }
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationSucceeded(@NotNull OperationCode operationCode) {
        Logger2.verboseArgs(operationCode);
        // Forwarding first lets the handler flip its buffer, so the parsing below starts at
        // position 0.
        BaseDataReceiver baseDataReceiver = this.currentHandler;
        if (baseDataReceiver != null) {
            baseDataReceiver.onOperationSucceeded(operationCode);
        }
        BaseDataReceiver baseDataReceiver2 = this.currentHandler;
        // First-phase reply: record the supported set, then query the next format, or switch to
        // the second phase after the last one.
        if (baseDataReceiver2 instanceof ObjectPropDescReceiver) {
            if (readSupportedProps(baseDataReceiver2 != null ? baseDataReceiver2.getBuffer() : null)) {
                if (advanceFormat()) {
                    return;
                }
                startPropQueries();
                return;
            }
            return;
        }
        // Second-phase reply: parse the description, and report both maps once nothing is left to
        // request. When parsing fails an error has already been reported, and when a request is
        // queued more replies will follow.
        if (!(baseDataReceiver2 instanceof ObjectPropListReceiver) || !readObjectInfo(baseDataReceiver2 != null ? baseDataReceiver2.getBuffer() : null) || dequeueNextPropQuery()) {
            return;
        }
        Listener listener = this.callback;
        if (listener != null) {
            listener.onPropsLoaded(this.propsByFormat, this.infoByProp);
        }
    }

    /**
     * Sets the listener and queues the first supported-properties request; neither formatIndex nor
     * the maps are reset, so each instance is started once.
     */
    public final void start(@NotNull Listener callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.verboseArgs(callback);
        this.callback = callback;
        this.currentHandler = new ObjectPropDescReceiver(this.formatCodes[this.formatIndex], this.transactionExecutor, this);
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onOperationFailed(@NotNull OperationCode operationCode, @NotNull ResponseCode responseCode) {
        Logger2.verboseArgs(operationCode, responseCode);
        BaseDataReceiver baseDataReceiver = this.currentHandler;
        if (baseDataReceiver != null) {
            baseDataReceiver.onOperationFailed(operationCode, responseCode);
        }
        // A format the camera does not recognise is passed over like an answered one, but nothing
        // is stored for it, so it adds no pairs to the second phase.
        if ((this.currentHandler instanceof ObjectPropDescReceiver)
                && responseCode == ResponseCode.InvalidObjectFormatCode) {
            if (advanceFormat()) {
                return;
            }
            startPropQueries();
            return;
        }
        // Any other failure, in either phase, goes to the listener and ends the sequence, since no
        // new request is queued.
        Listener listener = this.callback;
        if (listener != null) {
            listener.onError(responseCode);
        }
    }

    @Override // app.operation.AbstractOperation.OperationCallback
    public void onDataReceived(@NotNull OperationCode operationCode, long startOffset, long size, @Nullable byte[] chunk) {
        Logger2.verboseArgs(operationCode, Long.valueOf(startOffset), Long.valueOf(size), chunk);
        BaseDataReceiver baseDataReceiver = this.currentHandler;
        if (baseDataReceiver != null) {
            baseDataReceiver.onDataReceived(operationCode, startOffset, size, chunk);
        }
    }
}
