/*
 * Declares the contract a camera session over PTP offers to the rest of the app. Callers register
 * contents and device-property listeners, read or set device properties, and request object info,
 * contents lists, or whole or partial contents data. The fetch and data requests report back
 * through the callback passed with them. SessionState lists the lifecycle and failure states a
 * session can be in. PtpSessionCallback carries the connection, initialization, property and
 * termination notifications to the owner given to setListener.
 */
package app.ptp;

import ptp.protocol.DevicePropCode;
import ptp.protocol.OperationMode;
import ptp.protocol.SlotId;

import java.util.EnumMap;
import java.util.LinkedHashMap;

import app.transfer.UploadHandler;
import app.transfer.ContentsDataGetter;
import app.transfer.InfoHandler;
import deviceproperty.DevicePropertyManager;
import deviceproperty.DevicePropertySetter;
import task.mtp.contents.ContentsInfoListReceiver;
import mtp.sdio.SdioExtDeviceInfo;
import mtp.device.DeviceInfo2;
import ptp.InitFailReason;

public interface PtpSession {

    public enum SessionState {
        Uninitialized,
        ConnectionFailed,
        TransportErrorOccurred,
        InitializationFailed,
        Initialized,
        TransactionTimedOut,
        Terminated,
        InitializationRejected,
        SwitchingSession,
        ConnectionLimit,
        UnsupportedVersion
    }

    void addContentsListener(ContentsInfoListReceiver.ContentsInfoListener contentsInfoListChangedListener);

    void addDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener);

    /**
     * Takes the handle of the object whose pending data transfer should be cancelled, not a
     * request id.
     */
    void cancelOperation(long objectHandle);

    void fetchObjectInfo(SlotId slot, UploadHandler.UploadCallback callback);

    /**
     * Raw map type, so the keys and values carry no compile-time type; callers must cast them.
     */
    LinkedHashMap getDevicePropertyDatasets();

    void removeDevicePropertyListener(DevicePropertyManager.DevicePropertyListener devicePropertyUpdaterListener);

    void getContentsInfoList(long objectHandle, int code, byte value, boolean flag, InfoHandler.InfoCallback callback);

    void setDeviceProperty(DevicePropCode devicePropCode, byte[] devicePropValue, DevicePropertySetter.SetValueCallback devicePropertySetterCallback);

    void setListener(PtpSessionCallback listener);

    /**
     * Same as getContentsData but limited to a byte range given by offset and size, with flag and
     * option passed through unchanged.
     */
    void getPartialContentsData(long objectHandle, long offset, long size, boolean flag, long option, ContentsDataGetter.ContentsDataCallback callback);

    void getContentsData(long objectHandle, long offset, long size, ContentsDataGetter.ContentsDataCallback callback);

    public interface PtpSessionCallback {
        void onConnectionFailed();

        /**
         * Delivers the device info, extended info, property datasets and current operation mode
         * together in one call.
         */
        void onDevicePropertyReceived(DeviceInfo2 transferSession, SdioExtDeviceInfo sdioExtDeviceInfo, LinkedHashMap devicePropInfoDatasets, OperationMode operationMode);

        void onInitialized();

        void onObjectPropertiesReceived(DeviceInfo2 transferSession, SdioExtDeviceInfo sdioExtDeviceInfo, EnumMap supportedProps, EnumMap objectPropDescDatasets);

        void onInitializationFailed(InitFailReason reason);

        void onTerminated();
    }
}
