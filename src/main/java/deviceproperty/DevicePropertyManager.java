package deviceproperty;

import ptp.EventCode;
import ptp.ResponseCode;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import app.event.EventSource;
import app.mtp.EventReceiver;

import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;

import ptp.devprop.DevicePropInfo;
import camera.settings.CardStatus;
import ptp.protocol.DevicePropCode;
import ptp.protocol.ExtendedSdioMode;
import ptp.protocol.OperationListener;
import ptp.protocol.SlotId;

import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This class manages connection for fetching and setting device property.
 *
 */
public class DevicePropertyManager extends AbstractConnection
        implements EventSource.EventListener, DevicePropertyFetcher.PropertyCallback {

    /**
     * Logger.
     */
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DevicePropertyManager.class);

    /**
     * Device property map.
     */
    private LinkedHashMap<DevicePropCode, DevicePropInfo> devicePropertyMap = new LinkedHashMap<>();

    /**
     * List of registered device property listeners.
     */
    private final List<DevicePropertyListener> listeners = new LinkedList<>();

    /**
     * Current SDIO mode.
     */
    private ExtendedSdioMode currentMode = ExtendedSdioMode.NONE;

    /**
     * Communication channel.
     */
    private final OperationListener channel;

    /**
     * Dispatcher for device events.
     */
    private final EventReceiver dispatcher;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Listener for receiving changes in device property values.
     */
    public interface DevicePropertyListener {

        void onEvent(final ResponseCode responseCode);

        /**
         * Called when device properties are changed.
         * @param devicePropertyMap changed device properties
         */
        void onDevicePropertyChanged(final LinkedHashMap<DevicePropCode, DevicePropInfo>
                                             devicePropertyMap);
    }

    /**
     * Constructor
     * @param channel communication channel
     * @param dispatcher event dispatcher
     */
    public DevicePropertyManager(final OperationListener channel,
            final EventReceiver dispatcher) {
        app.util.Logger2.trace();
        this.channel = channel;
        this.dispatcher = dispatcher;
    }

    private synchronized void notifyEvent(final ResponseCode responseCode) {
        // Listeners are copied before the task runs. Adding or removing one during delivery then
        // does not touch the list being iterated.
        final List<DevicePropertyListener> snapshot = new LinkedList<>(listeners);
        ConnectionTasks.execute(new Runnable() {
            @Override
            public void run() {
                for (final DevicePropertyListener listener : snapshot) {
                    // Delivery stops once the connection is closed. Listeners later in the copy
                    // are then skipped.
                    if (terminated) {
                        break;
                    }
                    listener.onEvent(responseCode);
                }
            }
        });
    }

    /**
     * Sends notification of property change to listeners.
     * @param properties new property values
     */
    private void notifyPropertyChanged(final LinkedHashMap<DevicePropCode, DevicePropInfo>
            properties) {
        final List<DevicePropertyListener> snapshot = new LinkedList<>(listeners);
        ConnectionTasks.execute(new Runnable() {
            @Override
            public void run() {
                for (final DevicePropertyListener listener : snapshot) {
                    if (terminated) {
                        break;
                    }
                    listener.onDevicePropertyChanged(properties);
                }
            }
        });
    }

    /**
     * Gets device property map.
     *
     * @return device property map.
     */
    public synchronized LinkedHashMap<DevicePropCode, DevicePropInfo> getDevicePropertyMap() {
        // Returns the live map, not a copy. The first fetch replaces it, and later fetches modify
        // it in place.
        return devicePropertyMap;
    }

    /**
     * Adds listener to be notified of device property changes.
     * @param listener listener to add
     */
    public synchronized void addListener(final DevicePropertyListener listener) {
        app.util.Logger2.traceWithArgs(listener.hashCode());

        // Duplicates are ignored, so each listener is notified at most once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Start to monitor device property and acquire them
     *
     * @param mode current SDIO mode
     */
    public void startMonitoring(final ExtendedSdioMode mode) {
        app.util.Logger2.trace();
        // This mode is reused by every refetch triggered by property change events.
        currentMode = mode;
        final DevicePropertyFetcher fetcher = new DevicePropertyFetcher(channel);
        // The initial fetch passes all=false. Refetches started by events pass true.
        fetcher.startAcquire(false, currentMode, this);

        // Add device event listener.
        dispatcher.subscribe(EnumSet.of(EventCode.SDIE_ObjectPropChanged), this);
    }

    /**
     * Gets device property information of the given property code.
     *
     * @param code property code
     * @return device property information of the given property code
     */
    public synchronized DevicePropInfo getDevicePropertyValue(final DevicePropCode code) {
        return devicePropertyMap.get(code);
    }

    @Override
    public void onEvents(final List packets) {
        if (terminated) {
            return;
        }
        // A fetcher accepts only one request, so every event batch gets a new one. The packets
        // themselves are not inspected.
        final DevicePropertyFetcher fetcher = new DevicePropertyFetcher(channel);
        fetcher.startAcquire(true, currentMode, this);
    }

    /**
     * Remove listener which is notified of the device property changing.
     * @param listener listener to remove
     */
    public synchronized void removeListener(final DevicePropertyListener listener) {
        app.util.Logger2.traceWithArgs(listener.hashCode());
        listeners.remove(listener);
    }

    // DevicePropertyFetcher.PropertyCallback

    @Override
    public synchronized void onPropertiesReceived(final LinkedHashMap<DevicePropCode, DevicePropInfo> info) {
        if (terminated) {
            return;
        }
        // The first result becomes the map as is and fixes which codes are tracked. Later results
        // update only those codes, and codes not yet known are dropped.
        if (devicePropertyMap.isEmpty()) {
            devicePropertyMap = info;
        } else {
            // Only properties that are already known are updated.
            for (final DevicePropCode code : devicePropertyMap.keySet()) {
                if (info.containsKey(code)) {
                    devicePropertyMap.put(code, info.get(code));
                }
            }
            // Slot statuses fall back to Undefined when this result lacks them. The previous
            // values are only logged, never compared.
            long slot1Status = CardStatus.Undefined.getCode();
            long slot2Status = CardStatus.Undefined.getCode();
            final long slot1Status_bef =
                    devicePropertyMap.get(DevicePropCode.MediaSLOT1Status) != null
                            ? devicePropertyMap.get(DevicePropCode.MediaSLOT1Status).getCurrentValue()
                            : CardStatus.Undefined.getCode();
            final long slot2Status_bef =
                    devicePropertyMap.get(DevicePropCode.MediaSLOT2Status) != null
                            ? devicePropertyMap.get(DevicePropCode.MediaSLOT2Status).getCurrentValue()
                            : CardStatus.Undefined.getCode();
            if (info.get(DevicePropCode.MediaSLOT1Status) != null) {
                slot1Status = info.get(DevicePropCode.MediaSLOT1Status).getCurrentValue();
            }
            if (info.get(DevicePropCode.MediaSLOT2Status) != null) {
                slot2Status = info.get(DevicePropCode.MediaSLOT2Status).getCurrentValue();
            }
            LOG.debug(
                    "EXTENDED_MTP_LOG: onDevicePropertyAcquired update  MediaSLOT1Status:{}, MediaSLOT2Status:{}",
                    CardStatus.fromCode((int) slot1Status),
                    CardStatus.fromCode((int) slot2Status));
            LOG.debug(
                    "EXTENDED_MTP_LOG: onDevicePropertyAcquired current MediaSLOT1Status:{}, MediaSLOT2Status:{}",
                    CardStatus.fromCode((int) slot1Status_bef),
                    CardStatus.fromCode((int) slot2Status_bef));
            // A media listing is requested whenever a slot reports OK in this result, even if it
            // was already OK before.
            if (slot1Status == CardStatus.OK.getCode()) {
                ExtendedMtpManager.getInstance().getContentsInfoListForMediaInsert(SlotId.SLOT1);
            }
            if (slot2Status == CardStatus.OK.getCode()) {
                ExtendedMtpManager.getInstance().getContentsInfoListForMediaInsert(SlotId.SLOT2);
            }

        }
        // Listeners receive the whole fetched result, including codes that were not kept in the
        // map.
        notifyPropertyChanged(info);
    }

    @Override
    public void onFailure(final ResponseCode response) {
        // Fetch failures reach listeners as events, on the same asynchronous path as property
        // changes.
        notifyEvent(response);
    }
}
