/*
 * Tracks a device's storage IDs. execute() asks for the current set through StorageIdsOperation
 * and subscribes to StoreAdded and StoreRemoved events. The first reply replaces the held set. A
 * StoreAdded event replaces it with a set holding only the added ID, and a StoreRemoved event
 * clears it to null; each event is then passed to every registered StorageListener. Request errors
 * are only logged.
 */
package camera.ptp;

import kotlin.jvm.internal.Intrinsics;

import app.event.EventSource;
import app.mtp.EventReceiver;

import ptp.EventCode;
import ptp.ResponseCode;

import app.util4.Assertions;
import app.util4.Logger2;

import app.connection.AbstractConnection;

import ptp.protocol.OperationListener;
import ptp.protocol.StorageId;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StorageWatcher extends AbstractConnection implements StorageIdsOperation.Callback {

    //--- Members ---//

    private final OperationListener executor;
    private final EventReceiver eventReceiver;
    /**
     * Event handlers are built once in the constructor, so execute() subscribes the same objects
     * each time.
     */
    private final EventSource.EventListener storeRemovedListener;
    private final EventSource.EventListener storeAddedListener;
    /**
     * Copy-on-write, so a dispatch iterates a snapshot and listeners added or removed meanwhile do
     * not disturb it. Every element must be a StorageListener, or the cast in dispatch fails.
     */
    private final CopyOnWriteArrayList listeners;
    /**
     * Null after a StoreRemoved event until a new set arrives.
     */
    private StorageIdSet storageIds;


    //--- Constructors ---//

    public StorageWatcher(OperationListener transactionExecutor, EventReceiver eventReceiver) {
        super();
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");

        this.executor = transactionExecutor;
        this.eventReceiver = eventReceiver;
        this.storeAddedListener = new EventSource.EventListener() {
            @Override
            public void onEvents(List parameters) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");

                // Only the first event parameter is used, read as a Number and converted to a
                // storage ID code; an empty list logs a warning and changes nothing.
                if (parameters.size() > 0) {
                    StorageId storageId = StorageId.Companion.fromCode(((Number) parameters.get(0)).intValue());
                    // Replaces the whole held set with the single added ID before listeners are
                    // told.
                    setStorageIds(new StorageIdSet(EnumSet.of(storageId)));
                    notifyStoreAdded(StorageWatcher.this, storageId);
                } else {
                    Assertions.warn("StoreAdded notified but StorageID is empty.");
                }
            }
        };
        this.storeRemovedListener = new EventSource.EventListener() {
            @Override
            public void onEvents(List parameters) {
                Intrinsics.checkNotNullParameter(parameters, "parameters");

                if (parameters.size() > 0) {
                    StorageId storageId = StorageId.Companion.fromCode(((Number) parameters.get(0)).intValue());
                    Logger2.traceWithArgs(storageId);
                    // Clears the held set before listeners are told.
                    setStorageIds(null);
                    notifyStoreRemoved(StorageWatcher.this, storageId);
                } else {
                    Assertions.warn("StoreRemoved notified but StorageID is empty.");
                }
            }
        };
        this.listeners = new CopyOnWriteArrayList();
    }

    //--- Functions ---//

    public static final void notifyStoreAdded(StorageWatcher watcher, StorageId storageId) {
        watcher.dispatchAdded(storageId);
    }

    public static final void notifyStoreRemoved(StorageWatcher watcher, StorageId storageId) {
        watcher.dispatchRemoved(storageId);
    }

    private void dispatchAdded(final StorageId storageId) {
        Logger2.traceWithArgs(storageId);

        // The listener list is never filled, so this branch is not expected to run
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Object listener = iterator.next();
            ((StorageListener) listener).onStoreAdded(storageId);
        }
    }

    private void dispatchRemoved(final StorageId storageId) {
        Logger2.traceWithArgs(storageId);

        // The listener list is never filled, so this branch is not expected to run
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Object listener = iterator.next();
            ((StorageListener) listener).onStoreRemoved(storageId);
        }
    }

    @Override
    public void onError(ResponseCode responseCode) {
        Logger2.traceWithArgs(responseCode);
        // NOP
    }

    public final void setStorageIds(StorageIdSet storageIds) {
        this.storageIds = storageIds;
    }

    public final void execute() {
        Logger2.trace();

        // Each call sends a new request with this watcher as callback and subscribes the same two
        // handlers again.
        new StorageIdsOperation(executor)
            .requestStorageIds(this);

        eventReceiver.subscribe(EnumSet.of(EventCode.StoreAdded), storeAddedListener);
        eventReceiver.subscribe(EnumSet.of(EventCode.StoreRemoved), storeRemovedListener);
    }

    @Override
    public void onStorageIds(final StorageIdSet storageIds) {
        Intrinsics.checkNotNullParameter(storageIds, "storageIds");
        Logger2.traceWithArgs(storageIds);

        // The reply replaces any set stored earlier, including one set by an event.
        this.storageIds = storageIds;
    }

    /**
     * Told when the camera adds or removes a storage.
     */
    public interface StorageListener {
        void onStoreAdded(StorageId storageId);

        void onStoreRemoved(StorageId storageId);
    }
}
