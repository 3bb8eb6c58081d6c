/*
 * Tracks the camera's current storages. start requests the full list of storage IDs once and
 * subscribes to StoreAdded and StoreRemoved events on the dispatcher. The list answer replaces
 * storageIds, an added event replaces it with a set holding only the added ID, and a removed event
 * clears it. The ID from each event is also passed to every StorageListener in pendingRequests, in
 * list order. Errors from the list request are only logged.
 */
package mtp.transfer2;

import kotlin.jvm.internal.Intrinsics;

import ptp.EventCode;
import ptp.ResponseCode;

import app.camera.prop.StorageId;
import app.camera.prop.TransactionExecutor;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageEventHandler extends ActivatableNode implements StorageIdsRequest.Callback {

    @NotNull
    private final TransactionExecutor transactionExecutor;

    @NotNull
    private final EventDispatcher eventReceiver;

    /**
     * Elements are cast to StorageListener when notified, so an element of any other type throws
     * ClassCastException.
     */
    @NotNull
    private final LinkedList pendingRequests;

    /**
     * Latest known storages, from the list answer or the most recent event; null before either
     * arrives and after a removal.
     */
    @Nullable
    private StorageIdSet storageIds;

    /**
     * Held in fields so that start registers these same callback instances with the dispatcher.
     */
    @NotNull
    private final EventDispatcher.EventCallback storeAddedListener;

    @NotNull
    private final EventDispatcher.EventCallback storeRemovedListener;

    public StorageEventHandler(@NotNull TransactionExecutor transactionExecutor, @NotNull EventDispatcher eventReceiver) {
        super();
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");
        this.transactionExecutor = transactionExecutor;
        this.eventReceiver = eventReceiver;
        // The lambdas pass the event's parameter list to the static handlers along with this
        // handler.
        this.storeAddedListener = list -> onStoreAdded(StorageEventHandler.this, list);
        this.storeRemovedListener = list -> onStoreRemoved(StorageEventHandler.this, list);
        this.pendingRequests = new LinkedList();
    }

    private final void handleStoreAdded(StorageId storageId) {
        Logger2.verboseArgs(storageId);
        // LinkedList iterators are fail-fast, so a listener that changes pendingRequests during
        // notification triggers ConcurrentModificationException.
        Iterator iterator = this.pendingRequests.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
        Object next = iterator.next();
        Intrinsics.checkNotNullExpressionValue(next, "next(...)");
        ((StorageListener) next).onStoreAdded(storageId);
        }
    }

    private final void handleStoreRemoved(StorageId storageId) {
        Logger2.verboseArgs(storageId);
        Iterator iterator = this.pendingRequests.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");
        while (iterator.hasNext()) {
        Object next = iterator.next();
        Intrinsics.checkNotNullExpressionValue(next, "next(...)");
        ((StorageListener) next).onStoreRemoved(storageId);
        }
    }

    private static final void onStoreAdded(StorageEventHandler handler, List list) {
        // A null parameter list is ignored silently; an empty one logs a warning.
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            Assertions.warn("StoreAdded notified but StorageID is empty.");
            return;
        }
        Logger2.verboseCaller();
        // Only the first parameter is used, read as a number and mapped through
        // StorageId.fromCode; any further parameters are ignored.
        StorageId storageId = StorageId.Companion.fromCode(((Number) list.get(0)).intValue());
        Logger2.verboseArgs(storageId);
        EnumSet enumSetOf = EnumSet.of(storageId);
        Intrinsics.checkNotNullExpressionValue(enumSetOf, "of(...)");
        // The set is replaced by one holding only this ID, not extended; e.g. a known {A, B}
        // followed by StoreAdded C becomes {C}.
        handler.storageIds = new StorageIdSet(enumSetOf);
        handler.handleStoreAdded(storageId);
    }

    private static final void onStoreRemoved(StorageEventHandler handler, List list) {
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            Assertions.warn("StoreRemoved notified but StorageID is empty.");
            return;
        }
        StorageId storageId = StorageId.Companion.fromCode(((Number) list.get(0)).intValue());
        Logger2.verboseArgs(storageId);
        // Cleared completely, whichever ID was removed.
        handler.storageIds = null;
        handler.handleStoreRemoved(storageId);
    }

    public final void start() {
        Logger2.verboseCaller();
        // The list request is queued before the event listeners are registered; whichever of the
        // list answer or an event is handled last decides storageIds.
        new StorageIdsRequest(this.transactionExecutor).execute(this);
        this.eventReceiver.addListener(EnumSet.of(EventCode.StoreAdded), this.storeAddedListener);
        this.eventReceiver.addListener(EnumSet.of(EventCode.StoreRemoved), this.storeRemovedListener);
    }

    @Override // mtp.transfer2.StorageIdsRequest.Callback
    public void onStorageIds(@NotNull StorageIdSet storageIds) {
        Intrinsics.checkNotNullParameter(storageIds, "storageIds");
        Logger2.verboseArgs(storageIds);
        this.storageIds = storageIds;
    }

    @Override // mtp.transfer2.StorageIdsRequest.Callback
    public void onError(@NotNull ResponseCode errorCode) {
        Logger2.verboseArgs(errorCode);
    }

    /**
     * Told when the camera adds or removes a storage.
     */
    public interface StorageListener {
        void onStoreAdded(@NotNull StorageId storageId);

        void onStoreRemoved(@NotNull StorageId storageId);
    }
}
