/*
 * Forwards location-mode broadcasts to registered listeners as a single enabled flag. The single
 * instance registers for the mode-changed action when it is first requested. It keeps no previous
 * value, so every matching broadcast is passed on, even when the flag has not changed.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class LocationModeReceiver extends BroadcastReceiverBase {
    private static final Logger logger = LoggerFactory.getLogger(LocationModeReceiver.class);
    private static LocationModeReceiver instance = null;
    private List listeners = new ArrayList<>();

    private LocationModeReceiver() {
        registerAction(LocationManager.MODE_CHANGED_ACTION);
    }

    /**
     * Created lazily on the first call, and only then does the constructor register for the
     * broadcast.
     */
    public static LocationModeReceiver getInstance() {
        if (instance == null) {
            instance = new LocationModeReceiver();
        }
        return instance;
    }

    private void notifyLocationChanged(final boolean enabled) {
        // Listeners run in the order they were added; a listener added twice is called twice.
        for (LocationListener2 listener : (List<LocationListener2>) this.listeners) {
            listener.onLocationModeChanged(enabled);
        }
    }

    private void dispatchLocationChange(final boolean enabled) {
        notifyLocationChanged(enabled);
    }

    public void addListener(LocationListener2 listener) {
        this.listeners.add(listener);
    }

    public void removeListener(LocationListener2 listener) {
        this.listeners.remove(listener);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        if (!intent.getAction().equals(LocationManager.MODE_CHANGED_ACTION))
            return;

        // An intent without the enabled extra is reported as disabled.
        boolean enabled = intent.getBooleanExtra(LocationManager.EXTRA_LOCATION_ENABLED, false);
        logger.debug("onReceiveBroadcast: location={}", Boolean.valueOf(enabled));
        dispatchLocationChange(enabled);
    }

    public interface LocationListener2 {
        void onLocationModeChanged(boolean enabled);
    }
}
