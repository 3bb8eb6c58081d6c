/*
 * Keeps the camera given at construction and an item list, and receives device-property change
 * maps and events through the DevicePropertyManager listener and AbstractConnection callbacks.
 */
package mtp.content;

import app.connection.AbstractConnection;

import app.control.CameraControlBase;

import deviceproperty.DevicePropertyManager;

import ptp.protocol.DevicePropCode;
import ptp.ResponseCode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class PtpSlotListener extends AbstractConnection implements DevicePropertyManager.DevicePropertyListener {

    private final CameraControlBase camera;

    private ArrayList items;

    public PtpSlotListener(CameraControlBase cameraControlBase) {
        this.camera = cameraControlBase;
        this.items = new ArrayList();
    }

    @Override
    public void onDevicePropertyChanged(LinkedHashMap changes) {
        if (changes != null) {
            changes.containsKey(DevicePropCode.ContentsInfoListEnableStatusSlot1);
        }
        if (changes != null) {
            changes.containsKey(DevicePropCode.ContentsInfoListEnableStatusSlot2);
        }
    }

    @Override
    public void onEvent(ResponseCode eventCode) {
    }
}
