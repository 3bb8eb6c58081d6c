/*
 * Turns device events with the SDIE_SelectOnCameraSendEvent code into UploadFileCheckResult values
 * and passes each one to every registered listener. The handler subscribes to the EventReceiver on
 * construction and unsubscribes in release, and events that arrive after termination are dropped.
 * The object's lock guards the listener list, so adding and removing cannot interleave with a
 * notification.
 */
package app.transfer;

import kotlin.jvm.internal.Intrinsics;

import app.mtp.EventReceiver;

import ptp.EventCode;

import app.util4.Assertions;
import app.util4.Logger2;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import app.connection.AbstractConnection;
import app.event.EventSource;

public final class EventHandler extends AbstractConnection implements EventSource.EventListener {
    private final EventReceiver eventReceiver;
    private final List<EventListener> listeners;

    public interface EventListener {
        void onEvent(UploadFileCheckResult result);
    }

    public EventHandler(EventReceiver eventReceiver) {
        Intrinsics.checkNotNullParameter(eventReceiver, "eventReceiver");
        this.eventReceiver = eventReceiver;
        this.listeners = new LinkedList();
        Logger2.trace();
        eventReceiver.subscribe(EnumSet.of(EventCode.SDIE_SelectOnCameraSendEvent), this);
    }

    /**
     * Listeners are called in registration order, and a listener added twice is called twice.
     */
    private final synchronized void notifyListeners(UploadFileCheckResult result) {
        Logger2.traceWithArgs(result);
        Iterator<EventListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onEvent(result);
        }
    }

    private final UploadFileCheckResult parseEventType(List<Integer> params) {
        // Only the first parameter is read and any further ones are ignored; an empty list yields
        // UNDEFINED after a warning.
        if (!params.isEmpty()) {
            return UploadFileCheckResult.Companion.fromCode(params.get(0).intValue());
        }
        Assertions.warn("Event type is missing.");
        return UploadFileCheckResult.UNDEFINED;
    }

    @Override
    public void release() {
        super.release();
        this.eventReceiver.unsubscribe(EnumSet.of(EventCode.SDIE_SelectOnCameraSendEvent), this);
    }

    public final synchronized void addListener(EventListener listener) {
        Logger2.traceWithArgs(listener);
        if (listener == null) {
            return;
        }
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(EventListener listener) {
        Logger2.traceWithArgs(listener);
        if (listener == null) {
            return;
        }
        // Removes one occurrence, so a listener added twice stays registered once.
        this.listeners.remove(listener);
    }

    @Override
    public void onEvents(List parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
        // terminated comes from AbstractConnection; once it is set, events are dropped without
        // parsing.
        if (this.terminated) {
            return;
        }
        notifyListeners(parseEventType(parameters));
    }
}
