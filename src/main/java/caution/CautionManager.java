/*
 * Turns camera caution events into caution-info requests and passes the answers on. requestCaution
 * subscribes this object to SDIE_Caution events on the EventDispatcher. onEvent reads the caution
 * type and code from the first two event parameters and starts a new CautionDatasetReceiver with
 * this object as its listener. The receiver's response code or parsed dataset comes back through
 * onCautionInfo or onCautionDataset. These hand the work to a background thread, which calls each
 * entry of pendingListeners under this object's lock.
 */
package caution;

import app.camera.prop.TransactionExecutor;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import app.util.Threads;
import cautiondata.CautionDataset;
import cautiondata.CautionType;
import ptp.EventCode;
import ptp.ResponseCode;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CautionManager extends ActivatableNode implements CautionDatasetReceiver.CautionListener, EventDispatcher.EventCallback {
    private final TransactionExecutor connection;
    private final EventDispatcher controller;
    /**
     * Raw list of CautionListener objects; the notify methods cast each element, so any other type
     * stored here fails with ClassCastException.
     */
    private final List pendingListeners = new LinkedList();

    public CautionManager(TransactionExecutor connection, EventDispatcher controller) {
        Logger2.verboseCaller();
        this.connection = connection;
        this.controller = controller;
    }

    /**
     * Holds this object's lock while walking the list, so the two notify methods never run their
     * listener callbacks at the same time.
     */
    synchronized void notifyCautionInfo(ResponseCode responseCode) {
        Logger2.verboseArgs(responseCode);
        Iterator it = pendingListeners.iterator();
        // Each queued listener is told in turn.
        while (it.hasNext()) {
            ((CautionDatasetReceiver.CautionListener) it.next()).onCautionInfo(responseCode);
        }
    }

    @Override
    public void onCautionInfo(final ResponseCode responseCode) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The flag is read on the background thread, so it reflects active when the task
                // runs, not when the result arrived.
                if (active) {
                    return;
                }
                notifyCautionInfo(responseCode);
            }
        };
        Threads.runInBackground(r);
    }

    synchronized void notifyCautionDataset(CautionDataset dataset) {
        Logger2.verboseArgs(dataset);
        Iterator it = pendingListeners.iterator();
        // Each queued listener is told in turn.
        while (it.hasNext()) {
            ((CautionDatasetReceiver.CautionListener) it.next()).onCautionDataset(dataset);
        }
    }

    @Override
    public void onCautionDataset(final CautionDataset cautionDataset) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (active) {
                    return;
                }
                notifyCautionDataset(cautionDataset);
            }
        };
        Threads.runInBackground(r);
    }

    public void requestCaution() {
        Logger2.verboseCaller();
        controller.addListener(EnumSet.of(EventCode.SDIE_Caution), this);
    }

    @Override
    public void onEvent(List parameters) {
        // Events are dropped here while active is true, so no receiver or request is created for
        // them.
        if (active) {
            return;
        }
        boolean condition = parameters.size() >= 2;
        // The request goes ahead only when Assertions.checkFalse returns true for the
        // two-parameter check; parameter 0 is the type code and parameter 1 the caution code.
        if (Assertions.checkFalse(condition, "parameters.size() >= 2")) {
            CautionType cautionType = CautionType.fromCode((Integer) parameters.get(0));
            int cautionCode = (int) parameters.get(1);
            // A fresh receiver per event keeps each transfer's buffer and listener apart, so
            // overlapping events do not share state.
            CautionDatasetReceiver receiver = new CautionDatasetReceiver(connection);
            receiver.requestCautionInfo(cautionType, cautionCode, this);
        }
    }
}
