/*
 * Builds file paths for app data: a fixed SMAFiT tree under the external files directory, and
 * per-service directories under the internal files directory. The service directory comes either
 * from the service CloudServiceManager reports as selected or from an explicit ServiceType. The
 * class also holds enums for service types, WebSocket messages and statuses, forwarder and FTP
 * states, and the connect mode. It has helpers for the Bluetooth device name, a boot flag from
 * AppPreferences and the connect mode stored in GlobalData. replaceGuestPath rewrites guest paths
 * built here into the active service's namespace.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.bluetooth.BluetoothAdapter;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

import java.io.File;

import app.camera.GlobalData;

public abstract class StoragePaths {

    /**
     * Evaluated once when the class loads, so BaseApplication.getContext() must already return the
     * application by then.
     */
    public static final String externalFilesDir = BaseApplication.getContext().getExternalFilesDir(null).getPath();
    public static final String smaFitDir = externalFilesDir + File.separator + "SMAFiT"; // 固定
    /**
     * This gives <externalFilesDir>/SMAFiT/SMAFiT_PEM; both SMAFiT paths are independent of the
     * selected service.
     */
    public static final String smaFitPemDir = smaFitDir + "/SMAFiT_PEM"; // 固定
    private static final Integer[] firstCodes = {21};
    private static final Integer[] codes = {21, 990};

    /**
     * getDirForType maps C3P and C3P_OFFLINE to the C3PO directory, Ci and Ci_OFFLINE to Ci, and
     * Guest to GUEST.
     */
    public enum ServiceType {
        C3P,
        Ci,
        C3P_OFFLINE,
        Ci_OFFLINE,
        Guest
    }

    public enum WebSocketMessageType {
        WEB_SOCKET_MESSAGE_TYPE_REQUEST_NEXT_FILE,
        WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARDER_STATUS,
        WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS,
        WEB_SOCKET_MESSAGE_TYPE_NOTIFY_FORWARD_COMPLETE,
        WEB_SOCKET_MESSAGE_TYPE_NOTIFY_UPLOAD_CANCEL,
        WEB_SOCKET_MESSAGE_TYPE_NOTIFY_DTS_SETTINGS_CHANGE
    }

    public enum WebSocketResponseStatus {
        WEB_SOCKET_RESPONSE_STATUS_OK,
        WEB_SOCKET_RESPONSE_NEXT_FILE_EMPTY,
        WEB_SOCKET_RESPONSE_FORWARDER_STATUS_EMPTY,
        WEB_SOCKET_RESPONSE_FORWARDING_COMP_EMPTY
    }

    public enum ForwarderStatus {
        FORWARDER_STATUS_TRANSFERRING,
        FORWARDER_STATUS_TRANSFER_FAIL,
        FORWARDER_STATUS_COMPLETE_UPLOAD_CANCEL,
        FORWARDER_STATUS_CANCEL_FILE_UPLOADED_ALREADY
    }

    public enum ForwarderFailStatus {
        FORWARDER_FAIL_STATUS_DST_TIMEOUT,
        FORWARDER_FAIL_STATUS_DST_UPLOAD_DATA_CONNECTION_ERROR,
        FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR,
        FORWARDER_FAIL_STATUS_DST_DOWNLOAD_ERROR,
        FORWARDER_FAIL_STATUS_DST_CONNECT_ERROR,
        FORWARDER_FAIL_STATUS_DST_CERTIFICATION_ERROR,
        FORWARDER_FAIL_STATUS_DST_FORWARD_COMPLETE_ERROR,
        FORWARDER_FAIL_STATUS_RCV_TIMEOUT,
        FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR,
        FORWARDER_FAIL_STATUS_RCV_CERTIFICATION_ERROR,
    }

    public enum FtpConnectingStatus {
        FTP_SERVER_CONNECTING_STATUS_CONNECTING,
        FTP_SERVER_CONNECTING_STATUS_NOT_CONNECTED,
        FTP_SERVER_CONNECTING_STATUS_RECONNECTING
    }

    /**
     * isDistributorMode compares a stored int with these ordinals, so reordering the constants
     * would change what stored values mean.
     */
    public enum ConnectMode2{
        CONNECT_MODE_DISTRIBUTOR,
        CONNECT_MODE_FORWARDER,
        CONNECT_MODE_NONE,
    }

    public static String getBluetoothName() {
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        String deviceName = null;
        if (myDevice != null) {
            deviceName = myDevice.getName();
        }
        // Falls back to Build.MODEL when there is no adapter or its name is null or empty.
        if (deviceName == null || deviceName.isEmpty()) {
            deviceName = android.os.Build.MODEL;
        }
        return deviceName;
    }

    public static String getC3poDir() {
        // Lives in app-private internal storage, e.g. <filesDir>/C3PO.
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + "C3PO";
    }

    public static String getServiceDir() {
        String dir;
        // The checks run in a fixed order: guest, offline C3P, offline Ci, online C3P or C3P X,
        // then online Ci, and the first match wins.
        if (CloudServiceManager.isGuestSelected()) {
            dir = getGuestFilesDir();
        } else if (CloudServiceManager.isC3pOfflineSelected()) {
            dir = getC3poDir();
        } else if (CloudServiceManager.isCiOfflineSelected()) {
            dir = getCiDir();
        } else if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            dir = BaseApplication.getContext().getFilesDir().getPath() + File.separator + "C3PO";
        } else if (CloudServiceManager.isCiSelected()) {
            dir = BaseApplication.getContext().getFilesDir().getPath() + File.separator + "Ci";
        } else {
            // With no service selected the result is "", so derived paths start with a separator;
            // getSubdirectory then gives "/Subdirectory".
            dir = "";
        }

        return dir;
    }

    public static String getSubdirectory() {
        return getServiceDir() + File.separator + "Subdirectory";
    }

    // type 分のディレクトリパスを取得
    public static String getDirForType(ServiceType type) {
        // Depends only on type, not on the current selection, e.g. Guest gives
        // <filesDir>/GUEST/Subdirectory. A null type throws NullPointerException at the switch.
        String dir = "";
        switch (type) {
            case C3P:
                dir = getC3poDir();
                break;

            case Ci:
                dir = getCiDir();
                break;

            case C3P_OFFLINE:
                dir = getC3poDir();
                break;

            case Ci_OFFLINE:
                dir = getCiDir();
                break;

            case Guest:
                dir = getGuestFilesDir();
                break;

            default:
                throw new IllegalArgumentException("unsupported type");
        }

        return dir + File.separator + "Subdirectory";
    }

    public static String getOfflineDir(String namespaceId) {
        if (!namespaceId.isEmpty()) {
            if (namespaceId.equals("C3P_OFFLINE")) {
                namespaceId = "C3P_OFFLINE";
            } else if (namespaceId.equals("Ci_OFFLINE")) {
                namespaceId = "Ci_OFFLINE";
            }
        }

        // For example, with guest selected and id "Ci_OFFLINE" the result is
        // <filesDir>/GUEST/Ci_OFFLINE. An empty id leaves a trailing separator, and a null id
        // throws at isEmpty.
        return getServiceDir() + File.separator + namespaceId;
    }

    public static String getCiDir() {
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + "Ci";
    }

    public static String getGuestFilesDir() {
        return BaseApplication.getContext().getFilesDir().getPath() + File.separator + "GUEST";
    }

    public static String getGuestWorkDir() {
        // Gives the same <filesDir>/GUEST/Subdirectory path as getGuestSubdirectory;
        // getMmltDirectory and getBasePath share it.
        return getDirForType(ServiceType.Guest);
    }

    public static String getGuestSubdirectory() {
        return getDirForType(StoragePaths.ServiceType.Guest);
    }

    /**
     * MMLT（分割アップロード）の作業ディレクトリ。分割ファイルはファイル名ごとのディレクトリに置かれる
     */
    public static String getMmltDirectory() {
        return getGuestWorkDir();
    }

    /**
     * SMAFiT の FTP でアップロードするファイルの基準ディレクトリ。ここからの相対パスがサーバー側のパスになる
     */
    public static String getBasePath() {
        return getGuestWorkDir();
    }

    /**
     * SMAFiT の FTP でダウンロードしたファイルの保存先
     */
    public static String getDownloadDir() {
        // Sits under the external SMAFiT tree, not a per-service directory.
        return smaFitDir + File.separator + "Download";
    }

    public static boolean isTestFlagEnabled() {
        // Returns false when nothing is stored. Otherwise parseBoolean is true only for "true" in
        // any letter case, and any other text gives false.
        if (!AppPreferences.hasLastBootMmltConnectMode()) {
            return false;
        }

        return Boolean.parseBoolean(AppPreferences.getLastBootMmltConnectMode());
    }

    public static boolean isDistributorMode() {
        // Falls back to the CONNECT_MODE_NONE ordinal when no value is stored. The cast throws
        // ClassCastException if the stored value is not an Integer.
        int connectMode = (int) GlobalData.getData(Key.MMLT_CONNECT_MODE, StoragePaths.ConnectMode2.CONNECT_MODE_NONE.ordinal());
        return StoragePaths.ConnectMode2.CONNECT_MODE_DISTRIBUTOR.ordinal() == connectMode;
    }

    public static String replaceGuestPath(String path, String namespaceId) {
        String newPath = path;
        String namespaceName;

        if (CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            namespaceName = "C3PO";
        } else if (CloudServiceManager.isCiSelected()) {
            namespaceName = "Ci";
        } else {
            // Guest, offline or no selection reaches this branch and throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("invalid service in use");
        }

        // The first "GUEST" becomes the service directory name and the next one becomes
        // namespaceId. With Ci selected and id "n1", ".../GUEST/Subdirectory/GUEST/a" becomes
        // ".../Ci/Subdirectory/n1/a". replaceFirst reads its pattern as a regex and gives "$" and
        // "\" special meaning in the replacement.
        newPath = newPath.replaceFirst("GUEST", namespaceName);
        newPath = newPath.replaceFirst("GUEST", namespaceId);

        return newPath;
    }
}
