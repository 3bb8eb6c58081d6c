package event;

import app.control.CameraControlBase;
import app.control.UsbCameraControl;
import app.usb.UsbSupportedCameraManager;
import app.util4.Logger2;

/**
 * Handles the USB events of an initialized camera control: once registered, it hears from
 * UsbSupportedCameraManager, and when the connected camera is cleared (the device was detached)
 * the control fails with ConnectionFailed.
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
        UsbCameraControl target;
        synchronized (this) {
            target = control;
            control = null;
        }
        UsbSupportedCameraManager.removeListener(this);
        if (target != null) {
            target.failWithError(CameraControlBase.ConnectionError.ConnectionFailed);
        }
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
