/*
 * Adapts a camera session to the DeviceProperties key/value interface. It also holds the state
 * every camera control shares: operating mode, remote-control flag, connection state and error,
 * and a listener set. Subclasses open the actual transport, update these fields from its callbacks
 * and notify the listeners registered here. The property methods understand only the DD and DID
 * XML keys, and they delegate to the session's stored XML and its parsed DID document.
 */
package app.control;

import app.ptp.PtpSession;
import app.util4.Assertions;
import app.util4.Logger2;
import device.DeviceInfoKey;
import device.DeviceProperties;
import device.DevicePropertyKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import ptp.protocol.OperationMode;
import camera.CameraSession;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class CameraControlBase implements DeviceProperties {
    @NotNull
    protected final ControlModel controlModel;
    @NotNull
    protected final CameraSession session;
    @NotNull
    protected final Set<ControlListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<ControlListener, Boolean>());

    @NotNull
    protected OperationMode functionMode = OperationMode.UNDEFINED;
    protected boolean remoteControlMode = false;

    @NotNull
    protected ConnectionState connectionState = ConnectionState.Connected;

    @NotNull
    protected ConnectionError connectionError = ConnectionError.OK;

    protected boolean initialized = false;
    protected boolean sessionClosed = false;

    protected CameraControlBase(@NotNull ControlModel controlModel, @NotNull CameraSession camera) {
        Logger2.traceWithArgs(controlModel);
        this.controlModel = controlModel;
        this.session = camera;
    }

    @Override
    public boolean contains(@NotNull DevicePropertyKey dimKey) {
        if (dimKey == DevicePropertyKey.DD_XML) {
            return this.session.isDdXmlAvailable();
        }
        if (dimKey == DevicePropertyKey.DID_XML) {
            return this.session.getDidDocument().getParsed();
        }
        return false;
    }

    @Override
    public String get(DevicePropertyKey dimKey, DeviceInfoKey deviceInfoKey) {
        if (dimKey == DevicePropertyKey.DID_XML && deviceInfoKey == DeviceInfoKey.DID_DEVICE_INFO_SERVER_VERSION) {
            return this.session.getDidDocument().getDeviceInfo().getServerVersion();
        }
        return null;
    }

    @Override
    public void set(DevicePropertyKey dimKey, String dimXml) {
        if (dimKey == DevicePropertyKey.DD_XML) {
            this.session.setDdXml(dimXml);
        } else if (dimKey == DevicePropertyKey.DID_XML) {
            this.session.getDidDocument().loadFromString(dimXml, this.session.getModelName());
        }
    }

    public synchronized void addListener(@Nullable ControlListener listener) {
        Logger2.traceWithArgs(listener);
        // Null listeners, and any listener added after the state became Disconnected, are dropped;
        // the add also depends on the value the Assertions check returns.
        if (listener != null && this.connectionState != ConnectionState.Disconnected && Assertions.assertTrue(this.listeners.contains(listener), "mListener.contains(listener)")) {
            this.listeners.add(listener);
        }
    }

    public abstract PtpSession getCamera();

    public void reset() {
    }

    @NotNull
    public String getName() {
        return this.session.getDeviceName();
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public synchronized void removeListener(@Nullable ControlListener listener) {
        Logger2.traceWithArgs(listener);
        // The remove happens only when the Assertions check returns true.
        if (listener != null && Assertions.assertFalse(this.listeners.contains(listener), "mListener.contains(" + listener + ')')) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public String toString() {
        // Formats the model followed by the name in brackets, e.g. model "M1" with name "cam"
        // gives "M1[cam]"; a subclass's overriding getName is used here too.
        return this.session.getModelName() + "[" + getName() + "]";
    }

    public interface ControlMarker {
    }

    public interface ControlListener {
        void disconnected(@NotNull CameraControlBase control, @NotNull ConnectionError error);

        void initialized(@NotNull CameraControlBase control);
    }

    public enum ConnectionError {
        OK,
        WifiDisconnected,
        ConnectionFailed,
        UnsupportedVersion,
        UnsupportedMagicWord,
        UnsupportedDeviceCapability,
        ApplicationSwitched,
        CameraFunctionCanceled,
        ConnectionLimit
    }

    public enum ConnectionState {
        Connected,
        Disconnected,
        WebApiEnabled,
        GetVersionSucceeded,
        GetVersionFailed,
        StartEventNotificationSucceeded,
        StartEventNotificationFailed,
        AuthenticationSucceeded,
        AuthenticationFailed,
        ApplicationSwitching
    }
}
