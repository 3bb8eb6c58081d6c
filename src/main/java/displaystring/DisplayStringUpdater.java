/*
 * Keeps the camera's display string lists current: execute fetches all lists and then subscribes
 * to the list-changed event, and each later event fetches the list it names. Every fetch starts a
 * fresh byte buffer that onDataReceived fills; onListResult parses it as little-endian and hands
 * the map to each listener. onStatusChanged passes the status to the listeners as an error. The
 * buffer and the listener list share this object's lock, and listeners are called on a copy taken
 * under it.
 */
package displaystring;

import app.connection.AbstractConnection;
import app.event.EventSource;
import app.mtp.EventReceiver;
import app.transfer.listener.TransferListener;
import app.util4.Logger2;

import display.DisplayItemList;

import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;
import ptp.protocol.DisplayStringListType;
import ptp.protocol.GetDisplayStringListTransaction;
import ptp.protocol.OperationListener;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Fetches the display string lists over USB: all of them on execute, then the list each
 * SDIE_DisplayListChangedEvent names. Each parsed result goes to the listeners.
 */
public final class DisplayStringUpdater extends AbstractConnection implements TransferListener, EventSource.EventListener {
    private final OperationListener executor;
    private final EventReceiver receiver;
    /**
     * addListener keeps duplicates out, so each listener gets each result once.
     */
    private final List<Listener> listeners = new ArrayList<>();
    private ByteArrayOutputStream data;

    public DisplayStringUpdater(OperationListener executor, EventReceiver receiver) {
        this.executor = executor;
        this.receiver = receiver;
    }

    @Override
    public void execute() {
        Logger2.trace();
        fetch(DisplayStringListType.AllDisplayStringList);
        receiver.subscribe(EnumSet.of(EventCode.SDIE_DisplayListChangedEvent), this);
    }

    @Override
    public void tearDown() {
        // Uses the same event set that execute subscribed with.
        receiver.unsubscribe(EnumSet.of(EventCode.SDIE_DisplayListChangedEvent), this);
        super.tearDown();
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private synchronized void fetch(DisplayStringListType type) {
        Logger2.traceWithArgs(type);
        data = new ByteArrayOutputStream();
        // The built transaction reports its data, result and status back to this object.
        executor.onOperationDone(GetDisplayStringListTransaction.builder.build(type, this));
    }

    /**
     * The first parameter names the list that changed.
     */
    @Override
    public void onEvents(List params) {
        // An event with no parameters names no list and is dropped.
        if (terminated || params.isEmpty()) {
            return;
        }
        // The first parameter may arrive as any Number; its int value picks the list type.
        fetch(DisplayStringListType.Companion.fromCode(((Number) params.get(0)).intValue()));
    }

    @Override
    public synchronized void onDataReceived(OperationCode operation, long offset, long totalLength, byte[] chunk) {
        if (chunk != null) {
            data.write(chunk, 0, chunk.length);
        }
    }

    @Override
    public void onListResult(OperationCode operation, List<Integer> params) {
        if (terminated) {
            return;
        }
        ByteBuffer buffer;
        synchronized (this) {
            // The copy is taken under the same lock that onDataReceived writes under.
            buffer = ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        }
        LinkedHashMap lists = DisplayItemList.parse(buffer);
        // Iterating a copy lets listeners add or remove themselves during the call without
        // disturbing the loop.
        for (Listener listener : copyListeners()) {
            listener.onDisplayStringListChanged(lists);
        }
    }

    @Override
    public void onStatusChanged(OperationCode operation, ResponseCode status) {
        Logger2.traceWithArgs(operation, status);
        for (Listener listener : copyListeners()) {
            listener.onDisplayStringError(status);
        }
    }

    private synchronized List<Listener> copyListeners() {
        return new ArrayList<>(listeners);
    }

    public interface Listener {
        void onDisplayStringError(ResponseCode responseCode);

        void onDisplayStringListChanged(LinkedHashMap displayStringListDataset);
    }
}
