/*
 * Holds a second set of string resource ids as static int fields read from R.string at class
 * initialization. No R.string entry named here is also named in StringIds, so each of these
 * strings is reached through one class only. Callers hand a field to Android's resource lookup to
 * get the localized text.
 */
package resources;

import com.draratro.promobile.ccpmobile.R;

/**
 * String resource ids, each field named after the string it holds. The fields are plain views
 * onto the generated R: they are static and not final, and get their values when the class is
 * first used.
 */
public abstract class StringRes {

    /**
     * None of these fields is final, so none is a constant expression: no field can be a switch
     * case label, and an assignment to one is seen by every later reader.
     */
    public static int appSettingsMessage = R.string.appSettingsMessage;
    public static int appSettingsTitle = R.string.appSettingsTitle;
    public static int bluetooth_connect_counter = R.string.bluetooth_connect_counter;
    public static int bluetooth_connect_helper = R.string.bluetooth_connect_helper;
    public static int bluetooth_connect_hint = R.string.bluetooth_connect_hint;
    public static int bluetooth_connect_title = R.string.bluetooth_connect_title;
    public static int bluetoothConnectFailed = R.string.bluetoothConnectFailed;
    public static int bluetoothConnecting = R.string.bluetoothConnecting;
    public static int bluetoothDisconnected = R.string.bluetoothDisconnected;
    public static int bluetoothRetryPairing = R.string.bluetoothRetryPairing;
    public static int camera_connect_error = R.string.camera_connect_error;
    public static int CAMERA_STATUS_ERROR_HISTORY_MESSAGE = R.string.CAMERA_STATUS_ERROR_HISTORY_MESSAGE;
    public static int CAMERA_STATUS_ERROR_MESSAGE = R.string.CAMERA_STATUS_ERROR_MESSAGE;
    public static int cameraStatusError = R.string.cameraStatusError;
    /**
     * cancel, ok and OK_BUTTON are three separate resources with three separate ids, even where
     * their texts agree; comparing fields with == compares ids, never text.
     */
    public static int cancel = R.string.cancel;
    /**
     * Fields named by codes, such as CCPC402, CTRL100 or MTLT101, are spelled exactly as their
     * R.string entries and are looked up like any other.
     */
    public static int CCPC402 = R.string.CCPC402;
    public static int clip_cardA1_str = R.string.clip_cardA1_str;
    public static int clip_pc_xtract_str = R.string.clip_pc_xtract_str;
    public static int communication_error = R.string.communication_error;
    public static int CONNECTING_TITLE = R.string.CONNECTING_TITLE;
    public static int CONNECTION_ERROR_MESSAGE = R.string.CONNECTION_ERROR_MESSAGE;
    public static int connectReadyTitle = R.string.connectReadyTitle;
    public static int CTRL100 = R.string.CTRL100;
    public static int CTRL101 = R.string.CTRL101;
    public static int CTRP101 = R.string.CTRP101;
    public static int CTRP102 = R.string.CTRP102;
    public static int DETECTION_ERROR_FIRST_BUTTON = R.string.DETECTION_ERROR_FIRST_BUTTON;
    public static int DETECTION_ERROR_MESSAGE = R.string.DETECTION_ERROR_MESSAGE;
    public static int DETECTION_ERROR_SECOND_BUTTON = R.string.DETECTION_ERROR_SECOND_BUTTON;
    public static int device_name = R.string.device_name;
    /**
     * The ftp_ and ftpSetting ids are independent entries; changing the text of
     * ftp_setting_invalid, for example, leaves ftpSettingFailed as it was.
     */
    public static int ftp_password_invalid = R.string.ftp_password_invalid;
    public static int ftp_password_invalid_button = R.string.ftp_password_invalid_button;
    public static int FTP_SERVER_NAME = R.string.FTP_SERVER_NAME;
    public static int ftp_setting_information = R.string.ftp_setting_information;
    public static int ftp_setting_information_check = R.string.ftp_setting_information_check;
    public static int ftp_setting_invalid = R.string.ftp_setting_invalid;
    public static int ftp_setting_label = R.string.ftp_setting_label;
    public static int ftp_setting_read_only = R.string.ftp_setting_read_only;
    public static int ftp_setting_title = R.string.ftp_setting_title;
    public static int ftpSetting = R.string.ftpSetting;
    public static int ftpSettingFailed = R.string.ftpSettingFailed;
    public static int gpsConfirmTitle = R.string.gpsConfirmTitle;
    public static int gpsNoticeMessage = R.string.gpsNoticeMessage;
    public static int gpsPermissionPositiveText = R.string.gpsPermissionPositiveText;
    public static int gpsPermissionTitle = R.string.gpsPermissionTitle;
    public static int httpErrorMessage = R.string.httpErrorMessage;
    public static int httpErrorTitle = R.string.httpErrorTitle;
    public static int inputTextMessage = R.string.inputTextMessage;
    public static int MTLT101 = R.string.MTLT101;
    public static int next = R.string.next;
    public static int noAccessAuthentication = R.string.noAccessAuthentication;
    public static int ok = R.string.ok;
    public static int OK_BUTTON = R.string.OK_BUTTON;
    /**
     * password and serial_number hold resource ids like the rest; only int ids are stored in this
     * class.
     */
    public static int password = R.string.password;
    public static int qrBluetoothDisconnected = R.string.qrBluetoothDisconnected;
    public static int RETRY_ALTERNATE_MESSAGE = R.string.RETRY_ALTERNATE_MESSAGE;
    public static int RETRY_MESSAGE = R.string.RETRY_MESSAGE;
    public static int serial_number = R.string.serial_number;
    public static int setting_completed = R.string.setting_completed;
    public static int settings = R.string.settings;
    public static int statusOff = R.string.statusOff;
    public static int statusOn = R.string.statusOn;
    public static int tetheringRequired = R.string.tetheringRequired;
    public static int transmitter_forbidden = R.string.transmitter_forbidden;
    /**
     * Renaming or removing an R.string entry named here breaks the build at its field, since each
     * initializer reads R.string by name.
     */
    public static int txForbiddenConfirm = R.string.txForbiddenConfirm;
    public static int txPatchUnavailable = R.string.txPatchUnavailable;
}
