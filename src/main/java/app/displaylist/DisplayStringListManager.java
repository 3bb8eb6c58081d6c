/*
 * Keeps the camera's display string lists, keyed by DisplayListId, and tells registered listeners
 * when they change or cannot be fetched. load() fetches every list and then subscribes to the
 * display-list-changed event; each such event fetches only the list named in the event. Results
 * come back through the DisplayStringListRequest callback into onStringsLoaded, which merges them
 * into the shared map under this object's lock before notifying. Listener calls run on a
 * background thread over a copy of the listener list, and they stop once the inherited active flag
 * is true.
 */
package app.displaylist;

import app.camera.prop.DisplayListId;
import app.camera.prop.TransactionExecutor;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;

import display.DisplayItemList;

import ptp.EventCode;
import ptp.ResponseCode;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class DisplayStringListManager extends ActivatableNode
        implements EventDispatcher.EventCallback, DisplayStringListRequest.Callback {

    /**
     * Replaced by the first loaded map while it is empty, then updated in place; getDisplayStrings
     * and the listeners all see this same instance.
     */
    private LinkedHashMap displayStrings;
    private final List listeners;
    private final EventDispatcher registry;
    private final TransactionExecutor connection;

    public DisplayStringListManager(TransactionExecutor connection, EventDispatcher eventRegistry) {
        displayStrings = new LinkedHashMap<>();
        listeners = new LinkedList<>();
        Logger2.verboseCaller();
        this.connection = connection;
        registry = eventRegistry;
    }

    private synchronized void notifyFailure(final ResponseCode ptpResponseCode) {
        // The copy is taken under the lock, so listeners added or removed during a notification
        // round do not change that round.
        final List list = new LinkedList<>(listeners);
        Threads.runInBackground(new Runnable() {
            public void run() {
                // The loop ends early if the active flag turns true while listeners are being
                // called.
                for (Iterator iterator = list
                        .iterator(); !active && iterator.hasNext(); ) {
                    ((Listener) iterator
                            .next())
                            .onDisplayStringListAcquisitionFailed(
                                    ptpResponseCode);
                }
            }
        });
    }

    private void notifyChanged(final LinkedHashMap displayStrings) {
        final List list = new LinkedList<>(listeners);
        Threads.runInBackground(new Runnable() {
            public void run() {
                for (Iterator iterator = list
                        .iterator(); !active && iterator
                        .hasNext(); ) {
                    ((Listener) iterator.next())
                            .onDisplayStringListChanged(
                                    displayStrings);
                }
            }
        });
    }

    public synchronized void addListener(Listener listener) {
        Logger2.verboseCaller();
        listeners.add(listener);
    }

    public void load() {
        Logger2.verboseCaller();
        DisplayStringListRequest displayStringListRequest = new DisplayStringListRequest(connection);
        // Each fetch makes a new request object, because a request accepts only one callback.
        displayStringListRequest.request(DisplayListId.AllDisplayList, this);
        registry.addListener(EnumSet.of(EventCode.SDIE_DisplayListChangedEvent), this);
    }

    public synchronized LinkedHashMap getDisplayStrings() {
        return displayStrings;
    }

    public synchronized void removeListener(Listener listener) {
        Logger2.verboseCaller();
        listeners.remove(listener);
    }

    @Override
    public void onEvent(List parameters) {
        if (active) {
            return;
        }
        // The event's first parameter is the integer code of the list that changed, and only that
        // list is fetched again.
        DisplayListId displayListId =
                DisplayListId.fromCode(((Integer) parameters
                        .get(0)).intValue());
        DisplayStringListRequest displayStringListRequest = new DisplayStringListRequest(connection);
        displayStringListRequest.request(displayListId, this);
    }

    @Override
    public synchronized void onStringsLoaded(LinkedHashMap displayStrings) {
        if (active) {
            return;
        }
        // While nothing is stored, the incoming map is taken as it is. Later results only
        // overwrite ids already present: with {A, B} stored and {B', C} loaded, the map becomes
        // {A, B'} and C is dropped.
        if (this.displayStrings.isEmpty()) {
            this.displayStrings = displayStrings;
        } else {
            for (Iterator iterator = this.displayStrings
                    .keySet().iterator(); iterator
                    .hasNext(); ) {
                DisplayListId displayListId = (DisplayListId) iterator.next();
                if (displayStrings.containsKey(displayListId)) {
                    // Putting a key that already exists is not a structural change to a
                    // LinkedHashMap, so doing it while iterating the key set does not throw
                    // ConcurrentModificationException, and insertion order is kept.
                    this.displayStrings
                            .put(
                                    displayListId,
                                    displayStrings
                                            .get(displayListId));
                }
            }
        }
        // Listeners get the live map, not a copy.
        notifyChanged(this.displayStrings);
    }

    @Override
    public void onDisplayStringListAcquisitionFailed(ResponseCode responseCode) {
        notifyFailure(responseCode);
    }

    public interface Listener {
        void onDisplayStringListAcquisitionFailed(ResponseCode ptpResponseCode);

        void onDisplayStringListChanged(LinkedHashMap<DisplayListId, DisplayItemList> displayStrings);
    }
}
