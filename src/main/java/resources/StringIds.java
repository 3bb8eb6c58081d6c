/*
 * Exposes the app's string resource ids as plain int fields, each copied from R.string when the
 * class initializes. Callers pass a field to Android's resource lookup, such as Context.getString,
 * to get the text. The id stays the same while the text shown follows the device's locale and
 * configuration.
 */
package resources;

import com.draratro.promobile.ccpmobile.R;

/**
 * String resource ids, each field named after the string it holds. The fields are plain views
 * onto the generated R: they are static and not final, and get their values when the class is
 * first used.
 */
public abstract class StringIds {

    /**
     * Because these fields are not final they are not constant expressions, so none of them can
     * serve as a case label in a switch; compare them with if and == instead. Assigning to one
     * changes the id that every later reader sees for the rest of the process.
     */
    public static int accessibility_url = R.string.accessibility_url;
    public static int app_button_check_cancel = R.string.app_button_check_cancel;
    public static int app_button_finish = R.string.app_button_finish;
    public static int AUTO_UPLOAD_CONFIRM_TITLE = R.string.AUTO_UPLOAD_CONFIRM_TITLE;
    public static int AUTO_UPLOAD_MESSAGE = R.string.AUTO_UPLOAD_MESSAGE;
    public static int AUTO_UPLOAD_PERMISSION_HEADER = R.string.AUTO_UPLOAD_PERMISSION_HEADER;
    public static int AUTO_UPLOAD_PERMISSION_TITLE = R.string.AUTO_UPLOAD_PERMISSION_TITLE;
    public static int BACKGROUND_LOCATION_MESSAGE = R.string.BACKGROUND_LOCATION_MESSAGE;
    public static int BACKGROUND_LOCATION_TITLE = R.string.BACKGROUND_LOCATION_TITLE;
    /**
     * Fields ending in _url hold the id of a string, not an address; the address itself is
     * whatever that string resource holds at run time.
     */
    public static int bluetooth_connection_url = R.string.bluetooth_connection_url;
    public static int c3portal_url = R.string.c3portal_url;
    public static int camera_ov_240_FW = R.string.camera_ov_240_FW;
    public static int camera_remote_procedure_url = R.string.camera_remote_procedure_url;
    public static int camera_supported_functions_url = R.string.camera_supported_functions_url;
    public static int cameraMismatch = R.string.cameraMismatch;
    public static int cameraSelectTitle = R.string.cameraSelectTitle;
    public static int cloud_select_message = R.string.cloud_select_message;
    public static int cloud_select_positive = R.string.cloud_select_positive;
    public static int connectionBluetooth = R.string.connectionBluetooth;
    public static int connectionFailed = R.string.connectionFailed;
    public static int connectionManualFtp = R.string.connectionManualFtp;
    public static int connectionQr = R.string.connectionQr;
    public static int connectionRemote = R.string.connectionRemote;
    /**
     * Upper-case and camel-case fields are handled alike: every field name is spelled exactly as
     * its R.string entry, so a field can be found from the resource name and the other way round.
     */
    public static int DISTRIBUTOR_TITLE = R.string.DISTRIBUTOR_TITLE;
    public static int emergency_transfer_error = R.string.emergency_transfer_error;
    public static int error_forbidden = R.string.error_forbidden;
    /**
     * The error_forward_ ids are separate resources; nothing in this class maps a failure to one
     * of them, so the code that reports a forwarding failure chooses the id.
     */
    public static int error_forward_dst_certification_error = R.string.error_forward_dst_certification_error;
    public static int error_forward_dst_connect_error = R.string.error_forward_dst_connect_error;
    public static int error_forward_dst_download_error = R.string.error_forward_dst_download_error;
    public static int error_forward_dst_forward_complete_error = R.string.error_forward_dst_forward_complete_error;
    public static int error_forward_dst_timeout = R.string.error_forward_dst_timeout;
    public static int error_forward_dst_timeout_self = R.string.error_forward_dst_timeout_self;
    public static int error_forward_dst_upload_data_connection_error = R.string.error_forward_dst_upload_data_connection_error;
    public static int error_forward_dst_upload_error = R.string.error_forward_dst_upload_error;
    public static int error_forward_rcv_certification_error = R.string.error_forward_rcv_certification_error;
    public static int error_forward_rcv_connect_error = R.string.error_forward_rcv_connect_error;
    public static int error_forward_rcv_timeout = R.string.error_forward_rcv_timeout;
    public static int error_forward_unknown = R.string.error_forward_unknown;
    /**
     * Pairs such as error_meta_delete and metaDeleteFailed, or error_forbidden and
     * forbidden_error, are distinct resource names and so distinct ids: the two fields compare
     * unequal with == even if their texts match.
     */
    public static int error_meta_delete = R.string.error_meta_delete;
    public static int error_meta_list = R.string.error_meta_list;
    public static int error_no_response = R.string.error_no_response;
    public static int errorDialogNegative = R.string.errorDialogNegative;
    public static int errorDialogPositive = R.string.errorDialogPositive;
    public static int filterAll = R.string.filterAll;
    public static int filterUnallocated = R.string.filterUnallocated;
    public static int forbidden_error = R.string.forbidden_error;
    public static int FORWARDER_LIST_CAPTION = R.string.FORWARDER_LIST_CAPTION;
    public static int GPS_OFF_LABEL = R.string.GPS_OFF_LABEL;
    public static int GPS_ON_LABEL = R.string.GPS_ON_LABEL;
    public static int INGESTING_MESSAGE = R.string.INGESTING_MESSAGE;
    public static int manual_ftp_procedure_url = R.string.manual_ftp_procedure_url;
    public static int manual_url = R.string.manual_url;
    public static int mega_bps = R.string.mega_bps;
    public static int metaDeleteFailed = R.string.metaDeleteFailed;
    public static int metaListGetFailed = R.string.metaListGetFailed;
    public static int moc_plan_loading = R.string.moc_plan_loading;
    public static int MODE_SELECT_BUTTON = R.string.MODE_SELECT_BUTTON;
    public static int msg_ccp_finish_app = R.string.msg_ccp_finish_app;
    public static int NEGATIVE_BUTTON = R.string.NEGATIVE_BUTTON;
    public static int networkError = R.string.networkError;
    public static int NLFT_TRANSFERRING_MESSAGE = R.string.NLFT_TRANSFERRING_MESSAGE;
    public static int no_response_error = R.string.no_response_error;
    public static int noPermission = R.string.noPermission;
    public static int notice_info = R.string.notice_info;
    public static int notSonyDevice = R.string.notSonyDevice;
    public static int permissionNotGranted = R.string.permissionNotGranted;
    public static int POSITIVE_BUTTON = R.string.POSITIVE_BUTTON;
    public static int privacy_url = R.string.privacy_url;
    public static int qr_code_procedure_url = R.string.qr_code_procedure_url;
    public static int request_error = R.string.request_error;
    public static int sdmode_no_selected = R.string.sdmode_no_selected;
    public static int SERVER_NUM_DEFAULT = R.string.SERVER_NUM_DEFAULT;
    /**
     * A field gives no hint of whether its string takes format arguments; a caller that passes
     * arguments to getString must match what the resource text expects.
     */
    public static int SERVER_NUM_FORMAT = R.string.SERVER_NUM_FORMAT;
    public static int smafit_file_forward_sum = R.string.smafit_file_forward_sum;
    public static int STOP_BUTTON = R.string.STOP_BUTTON;
    public static int STOP_CONFIRM_MESSAGE = R.string.STOP_CONFIRM_MESSAGE;
    public static int supported_camera_url = R.string.supported_camera_url;
    public static int supported_model_url = R.string.supported_model_url;
    /**
     * The four TITLE_ ids and connectionBluetooth, connectionManualFtp, connectionQr and
     * connectionRemote above are separate resources, so changing the text of one leaves its
     * counterpart as it was.
     */
    public static int TITLE_BLUETOOTH = R.string.TITLE_BLUETOOTH;
    public static int TITLE_MANUAL_FTP = R.string.TITLE_MANUAL_FTP;
    public static int TITLE_QR = R.string.TITLE_QR;
    public static int TITLE_REMOTE = R.string.TITLE_REMOTE;
    /**
     * Removing an entry from the string resources breaks the build at the matching line here,
     * since each initializer reads R.string by name.
     */
    public static int unsupportedCamera = R.string.unsupportedCamera;
    public static int unsupportedFirmware = R.string.unsupportedFirmware;
    public static int update_status_error = R.string.update_status_error;
    public static int upload_guide_url = R.string.upload_guide_url;
    public static int usbDetached = R.string.usbDetached;
    public static int usbInterfaceTaken = R.string.usbInterfaceTaken;
}
