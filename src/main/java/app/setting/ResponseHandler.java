package app.setting;

import app.camera2.CameraErrorCode;
import bytes.list.ByteChunkList;

/**
 * Receives a command's outcome: its data type with the error code when it failed, or its data
 * type with the received data.
 */
public interface ResponseHandler {
    void onFailed(byte[] dataType, CameraErrorCode errorType);
    void onReceived(byte[] dataType, ByteChunkList data);
}
