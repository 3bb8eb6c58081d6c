/*
 * Tracks the Bluetooth adapter state from system broadcasts and passes each change on to
 * registered listeners. The single instance registers for the adapter state-change action when it
 * is first requested. It keeps the last new state it dispatched and calls every listener with the
 * previous and new state read from the intent. Broadcasts whose new state equals the stored one
 * are only logged.
 */
package app.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class BluetoothStateReceiver extends BroadcastReceiverBase {
    private static final Logger logger = LoggerFactory.getLogger(BluetoothStateReceiver.class);
    private static BluetoothStateReceiver instance = null;
    /**
     * Starts at -1, so the first broadcast that carries a state is dispatched.
     */
    private int state = -1;
    private List listeners = new ArrayList<>();

    private BluetoothStateReceiver() {
        registerAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    public static BluetoothStateReceiver getInstance() {
        if (instance == null) {
            instance = new BluetoothStateReceiver();
        }
        return instance;
    }

    private void notifyListeners(int previousState, int newState) {
        for (StateListener listener : (List<StateListener>) this.listeners) {
            listener.onStateChanged(previousState, newState);
        }
    }

    private void dispatchStateChange(int previousState, int newState) {
        notifyListeners(previousState, newState);
    }

    public void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        int newState;
        int previousState;
        if(!intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            return;
        }
        // A missing extra gives Integer.MIN_VALUE, which still counts as a change from the stored
        // state and is dispatched.
        newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, Integer.MIN_VALUE);
        logger.debug("onReceiveBroadcast: newState={}, prevState={}", Integer.valueOf(newState), Integer.valueOf(previousState));
        if (state != newState) {
            state = newState;
            // Listeners get the previous state from the intent, not from the stored field.
            dispatchStateChange(previousState, newState);
        } else {
            logger.debug("onReceiveBroadcast: state not changed ignore");
        }
    }

    public interface StateListener {

        void onStateChanged(int previousState, int newState);

    }
}
