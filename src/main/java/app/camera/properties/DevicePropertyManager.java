/*
 * Keeps a merged map of device properties and passes changes and failures on to registered
 * listeners. start runs a full fetch through a new DevicePropertyFetcher and subscribes to the
 * property-changed event. Each later event triggers a difference fetch, limited in rate for some
 * camera models. Fetch results come back through the FetchCallback methods, which merge into the
 * stored map and post the notification to a background thread. Adding, removing and copying
 * listeners and changing the map all run under this object's monitor.
 */
package app.camera.properties;

import static app.util.Logger2.verboseCaller;

import androidx.annotation.NonNull;

import ptp.EventCode;
import ptp.ResponseCode;

import app.camera.GlobalData;
import app.camera.prop.DevicePropCode;
import app.camera.prop.TransactionExecutor;

import app.probe.EventDispatcher;

import app.util.ActivatableNode;
import app.util.Threads;

import device.prop.DevicePropInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * DevicePropertyManager manager the property's listener
 */
public class DevicePropertyManager extends ActivatableNode implements EventDispatcher.EventCallback, DevicePropertyFetcher.FetchCallback {
    private static final Logger logger = LoggerFactory.getLogger(DevicePropertyManager.class);
    private final TransactionExecutor sender;

    private final List listeners;
    private final EventDispatcher eventHub;
    /**
     * Empty until the first successful fetch. The first result replaces it, and later results only
     * update keys it already has.
     */
    private LinkedHashMap properties;
    /**
     * Time in milliseconds when the last rate-limited difference fetch started; -1 means none has
     * run yet.
     */
    long lastFetchTime = -1L;

    public DevicePropertyManager(final @NonNull TransactionExecutor sender,
                                 final @NonNull EventDispatcher eventDispatcher
    ) {

        properties = new LinkedHashMap();
        listeners = new LinkedList();
        verboseCaller();
        this.sender = sender;
        this.eventHub = eventDispatcher;
    }

    /**
     * Copies the listeners under the lock, then calls them on a background thread, so listeners
     * added or removed afterwards do not change this round. The loop stops at the first check that
     * finds active true, and the remaining listeners are not called.
     */
    private synchronized void notifyAcquisitionFailed(
            final @NonNull ResponseCode result) {

        final List<PropertyListener> snapshot = new LinkedList<PropertyListener>(this.listeners);
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                for (PropertyListener listener : snapshot) {
                    if (DevicePropertyManager.this.active) {
                        return;
                    }

                    listener.onDevicePropertyAcquisitionFailed(result);
                }
            }
        });
    }

    /**
     * Dispatches the same way as notifyAcquisitionFailed. It is not synchronized itself, but its
     * only caller, onDevicePropertyAcquired, holds the lock while the copy is taken.
     */
    private void notifyPropertyChanged(final @NonNull LinkedHashMap properties) {

        final List<PropertyListener> snapshot = new LinkedList<PropertyListener>(this.listeners);
        Threads.runInBackground(new Runnable() {
            public void run() {
                for (PropertyListener listener : snapshot) {
                    if (DevicePropertyManager.this.active) {
                        return;
                    }

                    listener.onDevicePropertyChanged(properties);
                }
            }
        });
    }

    public synchronized void addListener(final @NonNull PropertyListener listener) {
        verboseCaller();

        this.listeners.add(listener);
    }

    /**
     * Starts a full fetch (getOnlyDifference false) to fill the map, then subscribes to
     * property-changed events. Each of those events leads to a difference fetch in onEvent, and
     * the fetcher reports back to this object.
     */
    public void start() {
        verboseCaller();
        DevicePropertyFetcher propertyGetter = new DevicePropertyFetcher(sender);
        propertyGetter.fetchProperties(false, this);

        this.eventHub.addListener(
                EnumSet.of(EventCode.SDIE_DevicePropChanged), this);
    }

    /**
     * Returns the stored map itself, not a copy. After the first fetch, later merges write into
     * this same instance.
     */
    public synchronized LinkedHashMap getProperties() {
        return this.properties;
    }

    public synchronized void removeListener(
            final @NonNull PropertyListener listener) {
        verboseCaller();

        this.listeners.remove(listener);
    }

    @Override
    public void onEvent(final @NonNull List events) {
        // Events are ignored while active is true. The contents of the event list are not read;
        // any delivery counts as a change.
        if (!active) {
            boolean isEnablePropertyGetter = true;
            logger.debug("onEventReceived DevicePropertyGetter execute");
            final String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null);

            // For the listed models, fetches are limited to one per 3000 ms; other models fetch on
            // every event.
            if (DeviceInfoListGetter.getDeviceInfoList().isLosgatosModelName(modelName) || "ILME-FX6".equals(modelName)
                    || DeviceInfoListGetter.getDeviceInfoList().isHarryModelName(modelName) || DeviceInfoListGetter.getDeviceInfoList().isPotterModelName(modelName)
                    || "MODEL-NAME".equals(modelName)) {
                final long currentTimeMillis = System.currentTimeMillis();
                // Example: with lastFetchTime 10000, an event at 12500 gives 2500 < 3000, so the
                // fetch is skipped and lastFetchTime stays. An event at 13000 gives 3000, so it
                // fetches and lastFetchTime becomes 13000.
                if (lastFetchTime != -1L
                        && currentTimeMillis - lastFetchTime < 3000) {
                    isEnablePropertyGetter = false;
                } else {
                    logger.debug("currentTime: " + currentTimeMillis + ","
                            + "elapsedTime: "
                            + (lastFetchTime != -1L ?
                            currentTimeMillis - lastFetchTime : -1L));
                    lastFetchTime = currentTimeMillis;
                }
            }

            logger.debug("isEnablePropertyGetter: " + isEnablePropertyGetter);

            if (isEnablePropertyGetter) {
                // A new fetcher is created for each event, with getOnlyDifference true; its result
                // comes back to onDevicePropertyAcquired.
                DevicePropertyFetcher propertyGetter = new DevicePropertyFetcher(sender);
                propertyGetter.fetchProperties(true, this);
            }
        }
    }

    @Override
    public synchronized void onDevicePropertyAcquired(final @NonNull LinkedHashMap properties) {
        // Results that arrive while active is true are dropped without updating the map or
        // notifying anyone.
        if (active)
            return;

        // The first result is stored by reference. If that result was itself empty, the next
        // result replaces the map again.
        if (this.properties.isEmpty()) {
            this.properties = properties;
            logger.debug("onDevicePropertyAcquired first");
        } else {
            // Only keys already in the stored map are updated. Keys that are new in this result
            // stay out of the map but still reach listeners. Keys are cast to DevicePropCode, so
            // the map must hold only that key type.
            for (Object o : this.properties.keySet()) {
                DevicePropCode key = (DevicePropCode) o;

                if (properties.containsKey(key)) {
                    this.properties.put(key, properties.get(key));
                    logger.debug("onDevicePropertyAcquired update");
                }
            }
        }
        // Passes the incoming map, so listeners see only this fetch's entries, while getProperties
        // holds the merged map.
        notifyPropertyChanged(properties);
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(
            final @NonNull ResponseCode result) {
        // Not synchronized here, because notifyAcquisitionFailed takes the lock itself.
        notifyAcquisitionFailed(result);
    }

    public interface PropertyListener {
        void onDevicePropertyChanged(final @NonNull LinkedHashMap<DevicePropCode, DevicePropInfo> properties);

        void onDevicePropertyAcquisitionFailed(final @NonNull ResponseCode result);
    }
}
