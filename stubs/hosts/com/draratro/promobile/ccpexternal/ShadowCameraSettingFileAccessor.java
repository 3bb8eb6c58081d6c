package com.draratro.promobile.ccpexternal;

import com.draratro.promobile.ccpexternal.camerasetting.CameraSettingFileAccessor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the "camerasetting" JNI library (libcamerasetting.so) behind
 * CameraSettingFileAccessor, which can't be had here: a Robolectric shadow (robolectric.properties)
 * that replaces the class's static initializer (System.loadLibrary) and gives the ids and labels of
 * the camera setting file's items and params by row, as QrConnectFragment asks for them to build the
 * camera's network/FTP setting file: item rows 0-3 (FileTransferItemId), param rows 0-10
 * (FileTransferParamId, 0-7 of the server settings item, 8-10 one of each other item). Each id is
 * distinct: an item's is its row + 1 in the upper 16 bits, a param's is its item's id plus its place
 * in that item; each label is the row's name.
 */
@Implements(value = CameraSettingFileAccessor.class, isInAndroidSdk = false)
public class ShadowCameraSettingFileAccessor {

    private static final String[] ITEMS = {
            "FILETRANSFER_SERVERSETTINGS",
            "FILETRANSFER_DEFAULT_UPLOAD_SERVER",
            "FILETRANSFER_AUTO_UPLOAD_PROXY",
            "FILETRANSFER_AUTO_UPLOAD",
    };
    /** Each param row's name and the item row it belongs to. */
    private static final String[] PARAMS = {
            "FILETRANSFER_SERVERSETTINGS_DISPLAY_NAME",
            "FILETRANSFER_SERVERSETTINGS_HOST_NAME",
            "FILETRANSFER_SERVERSETTINGS_PORT",
            "FILETRANSFER_SERVERSETTINGS_USER_NAME",
            "FILETRANSFER_SERVERSETTINGS_PASSWORD",
            "FILETRANSFER_SERVERSETTINGS_PASSIVE_MODE",
            "FILETRANSFER_SERVERSETTINGS_DESTINATION_DIRECTORY",
            "FILETRANSFER_SERVERSETTINGS_USING_SECURE_PROTOCOL",
            "FILETRANSFER_DEFAULT_UPLOAD_SERVER",
            "FILETRANSFER_AUTO_UPLOAD_PROXY",
            "FILETRANSFER_AUTO_UPLOAD",
    };
    private static final int[] PARAM_ITEM = {0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3};

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected long getNativeItemId(int row) {
        return (long) (row + 1) << 16;
    }

    @Implementation
    protected String getNativeItemLabel(int row) {
        return ITEMS[row];
    }

    @Implementation
    protected long getNativeParamId(int row) {
        int item = PARAM_ITEM[row];
        int place = 1;
        for (int i = 0; i < row; i++) {
            if (PARAM_ITEM[i] == item) {
                place++;
            }
        }
        return getNativeItemId(item) + place;
    }

    @Implementation
    protected String getNativeParamLabel(int row) {
        return PARAMS[row];
    }
}
