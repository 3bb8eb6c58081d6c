package event;

import app.control.UsbCameraControl;
import app.usb.UsbSupportedCameraManager;
import app.util4.Logger2;

/**
 * Handles the USB events of an initialized camera control: once registered, it hears from
 * UsbSupportedCameraManager, and when the connected camera is cleared (the device was detached)
 * it lets the control go. The control itself is ended by the detach receiver's listener
 * (ExtendedMtpManager.disconnectUsbCamera), which does so only while the control is initialized.
 */
public final class PtpEventHandler implements UsbSupportedCameraManager.CameraListener {
    private UsbCameraControl control;

    /**
     * A control registered again replaces the one before; the handler listens once.
     */
    public synchronized void register(UsbCameraControl control) {
        Logger2.traceWithArgs(control);
        if (this.control == null) {
            UsbSupportedCameraManager.addListener(this);
        }
        this.control = control;
    }

    @Override
    public void onCleared() {
        synchronized (this) {
            control = null;
        }
        UsbSupportedCameraManager.removeListener(this);
    }

    @Override
    public void onConnected(String modelName, String serialNumber) {
    }

    @Override
    public void onUnsupported(UsbSupportedCameraManager.ResultCode result, String modelName, String version) {
    }

    @Override
    public void onError(UsbSupportedCameraManager.ResultCode result) {
    }
}
