package app.setting;

import app.camera2.CameraErrorCode;
import bytes.list.ByteChunkList;

/**
 * Receives either a response chunk with its error code or the raw response with error data.
 */
public interface ResponseHandler {
    void onResponse(byte[] chunkData, CameraErrorCode errCode);
    void onError(byte[] respData, ByteChunkList errData);
}
