/*
 * Keeps subscribers told of the device's current info. execute() fetches it once through a
 * GetDeviceInfoTransaction and subscribes to DeviceInfoChanged events, and each event starts a
 * fresh transaction. Results and failures come back through the Callback methods, which snapshot
 * the listener list under the object lock and post the delivery to ConnectionTasks. The inherited
 * terminated flag stops new fetches and cuts delivery loops short, so listeners stop hearing from
 * the updater once it is set.
 */
package mtp.device;

import app.event.EventSource;
import app.mtp.EventReceiver;

import ptp.EventCode;
import ptp.ResponseCode;

import kotlin.jvm.internal.Intrinsics;

import app.util4.Logger2;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ptp.protocol.OperationListener;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Updates DeviceInfo when subscribed to an event of DeviceInfo change.
 */
public final class DeviceInfoUpdater extends AbstractConnection implements GetDeviceInfoTransaction.Callback {
    private final Logger LOG = LoggerFactory.getLogger(DeviceInfoUpdater.class);

    /**
     * Guarded by this object's monitor and only touched inside the synchronized add, remove and
     * copy methods.
     */
    private final LinkedList listeners;

    private final OperationListener transactionExecutor;

    private final EventReceiver eventReceiver;

    /**
     * Last info delivered by a transaction, replaced on each successful fetch while not
     * terminated.
     */
    private DeviceInfo2 deviceInfo;

    public DeviceInfoUpdater(OperationListener transactionExecutor, EventReceiver eventReceiver) {
        Intrinsics.checkNotNullParameter(transactionExecutor, "transactionExecutor");
        Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");

        listeners = new LinkedList();

        this.eventReceiver = eventReceiver;

        this.transactionExecutor = transactionExecutor;
    }

    public interface Listener {
        void onDeviceInfoChanged(DeviceInfo2 deviceInfo);

        void onError(ResponseCode responseCode);
    }

    public final synchronized void addListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        Logger2.traceWithArgs(listener);

        listeners.add(listener);
    }

    public final synchronized void removeListener(Listener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        Logger2.traceWithArgs(listener);

        listeners.remove(listener);
    }

    /**
     * Taking a snapshot under the lock lets posted deliveries iterate without holding it.
     * Listeners added or removed in the meantime affect only later notifications.
     */
    private synchronized LinkedList copyListeners() {
        return new LinkedList(listeners);
    }

    private static final void notifyErrorListeners(LinkedList listeners, DeviceInfoUpdater receiver, ResponseCode responseCode) {
        Iterator iterator = listeners.iterator();

        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");

        while(iterator.hasNext()) {
            Listener it = (Listener) iterator.next();
            // Checked before each listener, so termination part-way through a delivery skips the
            // remaining listeners.
            if (receiver.terminated) {
                break;
            }

            it.onError(responseCode);
        }

    }

    @Override
    public void onError(ResponseCode responseCode) {
        Intrinsics.checkNotNullParameter(responseCode, "responseCode");

        // There is no early terminated check here, unlike onDeviceInfo. The posted loop still
        // stops at once if the flag is set by the time it runs.
        LinkedList data = copyListeners();

        final DeviceInfoUpdater receiver = this;

        ConnectionTasks.post(
                () -> notifyErrorListeners(data, receiver, responseCode));
    }

    private static final void notifyDeviceInfoListeners(LinkedList listeners, DeviceInfoUpdater receiver, DeviceInfo2 deviceInfo) {
        Iterator iterator = listeners.iterator();

        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");

        while(iterator.hasNext()) {
            Listener it = (Listener) iterator.next();
            if (receiver.terminated) {
                break;
            }

            it.onDeviceInfoChanged(deviceInfo);
        }
    }

    @Override
    public void onDeviceInfo(DeviceInfo2 info) {
        Intrinsics.checkNotNullParameter(info, "deviceInfo");

        if (terminated) {
            return;
        }

        // Stored before posting, so the field is updated before any listener hears of the change.
        deviceInfo = info;

        LinkedList data = copyListeners();

        final DeviceInfoUpdater receiver = this;

        ConnectionTasks.post(
                () -> notifyDeviceInfoListeners(data, receiver, info));
    }

    /** Starts to listen to DeviceInfoChanged event */
    public final void execute() {
        Logger2.trace();

        // Initial fetch. Its result reaches onDeviceInfo or onError on this object.
        new GetDeviceInfoTransaction(transactionExecutor).start(this);

        EnumSet events = EnumSet.of(
                EventCode.DeviceInfoChanged
        );
        Intrinsics.checkNotNullExpressionValue(events, "of(...)");

        eventReceiver.subscribe(
                events,
                eventListener);
    }

    /**
     * Built by a field initializer, so it exists before the constructor body runs and before
     * execute() can subscribe it.
     */
    private final EventSource.EventListener eventListener =
            new EventSource.EventListener() {

                @Override
                public void onEvents(List parameters) {
                    Intrinsics.checkNotNullParameter(parameters, "parameters");

                    LOG.debug("EXTENDED_MTP_LOG: DeviceInfoUpdater onEventReceived:{}", parameters);

                    // Once terminated, change events no longer trigger a device-info fetch.
                    if (terminated) {
                        return;
                    }

                    new GetDeviceInfoTransaction(transactionExecutor)
                            .start(DeviceInfoUpdater.this);
                }
            };
}
