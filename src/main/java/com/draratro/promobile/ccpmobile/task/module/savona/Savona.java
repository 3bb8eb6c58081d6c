package com.draratro.promobile.ccpmobile.task.module.savona;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

/**
 * Subclasses supply the transport by implementing the four abstract methods. The state fields
 * below are plain HashMap, HashSet and List instances with no locking in this class, so callers
 * decide how an instance is shared between threads.
 */
public abstract class Savona {
    private static final Logger log = LoggerFactory.getLogger(Savona.class);

    /**
     * Dotted names such as this one are property or capability keys. The getters below build a
     * request map from one of them to a list of sub-items, usually ["*"], send it with
     * PROPERTY_GETVALUE, and read the answer back under the same key.
     */
    public static final String SYSTEM_FUNCTION = "System.Function";
    public static final String SYSTEM_CONFIG = "System.Config";
    public static final String SYSTEM_STORAGE = "System.Storage";
    public static final String SYSTEM_PLATFORMTYPE = "System.PlatformType";
    public static final String SYSTEM_MODELNAME = "System.ModelName";
    public static final String SYSTEM_SERIALNUMBER = "System.SerialNumber";
    public static final String SYSTEM_GPS_DATETIME = "System.GPS.DateTime";
    public static final String SYSTEM_GPS_LATITUDE = "System.GPS.Latitude";
    public static final String SYSTEM_GPS_LONGITUDE = "System.GPS.Longitude";
    /**
     * getPublicKey requests this key and takes the "NetworkFile" member of the map stored under
     * it; SYSTEM_NETWORK_PUBLICKEY_STATUS on the next line is read the same way by
     * getPublicKeyStatus.
     */
    public static final String SYSTEM_NETWORK_PUBLICKEY = "System.Network.Publickey";
    public static final String SYSTEM_NETWORK_PUBLICKEY_STATUS = "System.Network.Publickey.Status";
    public static final String SYSTEM_SOFTWARE_VERSION = "System.Software.Version";
    /**
     * This key and the next are requested together in one call by getCheckSetNetworkFileEnabled,
     * which returns the whole result map holding both of them.
     */
    public static final String SYSTEM_NETWORK_EXECUTE_CHECKNETWORKFILE_ENABLED = "System.Network.Execute.CheckNetworkFile.Enabled";
    public static final String SYSTEM_NETWORK_EXECUTE_SETWORKFILE_ENABLED = "System.Network.Execute.SetNetworkFile.Enabled";
    public static final String SYSTEM_BATTERY_ACTIVE_REMAIN_DISPLAY = "System.Battery.Active.Remain.Display";
    public static final String SYSTEM_BATTERY_ACTIVE_REMAIN_MINUTE = "System.Battery.Active.Remain.Minute";
    public static final String SYSTEM_BATTERY_ACTIVE_REMAIN_PERCENTAGE = "System.Battery.Active.Remain.Percentage";
    public static final String SYSTEM_BATTERY_ACTIVE_REMAIN_UNIT = "System.Battery.Active.Remain.Unit";
    public static final String SYSTEM_BATTERY_ACTIVE_REMAIN_VOLTAGE = "System.Battery.Active.Remain.Voltage";
    public static final String SYSTEM_BATTERY_ACTIVE_TYPE = "System.Battery.Active.Type";
    public static final String ZERO_TEXT_MESSAGE = "Zero.Text.Message";
    public static final String ZERO_PUSH_NOTIFICATION = "Zero.Push.Notification";
    public static final String STORAGE_DRIVE_FORMAT = "Storage.Drive.Format";
    public static final String STORAGE_DRIVE_TYPE = "Storage.Drive.Type";
    public static final String STORAGE_DRIVE_STATUS = "Storage.Drive.Status";
    public static final String STORAGE_DRIVE_RECAVAILABLECLIPTYPE = "Storage.Drive.RecAvailableClipType";
    public static final String STORAGE_MEDIA_WRITEPROTECTED = "Storage.Media.WriteProtected";
    public static final String STORAGE_MEDIA_CAPACITY = "Storage.Media.Capacity";
    public static final String STORAGE_MEDIA_AVAILABLETIME = "Storage.Media.AvailableTime";
    public static final String STORAGE_MEDIA_AVAILABLESIZE = "Storage.Media.AvailableSize";
    public static final String STORAGE_MEDIA_MEDIAPROFILEURL = "Storage.Media.MediaProfileUrl";
    public static final String STORAGE_MEDIA_NONREALTIMEMETA_PROXY = "Storage.Media.NonRealTimeMeta.Proxy";
    /**
     * Protected keys are visible only to subclasses and this package; the rest can be used by any
     * caller.
     */
    protected static final String SYSTEM_SETTING_ALL_FILE_LIST_SELECTED = "System.Settings.AllFile.List.Selected";
    public static final String SYSTEM_SETTINGS_ALLFILE_LIST_ERRORSTATUS = "System.Settings.AllFile.List.ErrorStatus";
    public static final String SYSTEM_SETTINGS_ALLFILE_CURRENT = "System.Settings.AllFile.Current";
    public static final String VIDEO_MLUT_USER3DLUT_LIST_ERRORSTATUS = "Video.MLUT.User3DLUT.List.ErrorStatus";
    protected static final String VIDEO_MLUT_USER3DLUT_LIST_SELECTED = "Video.MLUT.User3DLUT.List.Selected";
    protected static final String VIDEO_MLUT_USER3DLUT_LOAD_DATA = "Video.MLUT.User3DLUT.Load.Data";
    public static final String VIDEO_MLUT_USER3DLUT_LOAD_ERRORSTATUS = "Video.MLUT.User3DLUT.Load.ErrorStatus";
    public static final String KEY_VIDEO_MLUT_USER3DLUT_LOAD_LOCATION = "Video.MLUT.User3DLUT.Load.Location";
    protected static final String SYSTEM_SETTINGS_ALLFILE_LOAD_DATA = "System.Settings.AllFile.Load.Data";
    protected static final String SYSTEM_SETTINGS_ALLFILE_SAVE_DATA = "System.Settings.AllFile.Save.Data";
    public static final String SYSTEM_SETTINGS_ALLFILE_LOAD_ERRORSTATUS = "System.Settings.AllFile.Load.ErrorStatus";
    public static final String SYSTEM_SETTINGS_ALLFILE_SAVE_ERRORSTATUS = "System.Settings.AllFile.Save.ErrorStatus";
    public static final String SYSTEM_SETTINGS_ALLFILE_LOADREQUEST_FILEDATA = "System.Settings.AllFile.LoadRequest.FileData";
    public static final String SYSTEM_SETTINGS_ALLFILE_LOADREQUEST_FILEID = "System.Settings.AllFile.LoadRequest.FileID";
    public static final String VIDEO_FORMAT_SCANNING_FORMAT = "Video.Format.Scanning.Format";
    public static final String VIDEO_FORMAT_FRAMERATE = "Video.Format.FrameRate";
    public static final String VIDEO_FORMAT_WIDTH = "Video.Format.Width";
    public static final String VIDEO_FORMAT_HEIGHT = "Video.Format.Height";
    public static final String VIDEO_FORMAT_BITRATE_VALUE = "Video.Format.BitRate.Value";
    public static final String VIDEO_FORMAT_BITRATE_RANGE = "Video.Format.BitRate.Range";
    public static final String VIDEO_FORMAT_BITRATE_ESTIMATEDRANGE = "Video.Format.BitRate.EstimatedRange";
    public static final String VIDEO_FORMAT_ENCODING_GOP = "Video.Format.Encoding.GoP";
    public static final String VIDEO_FORMAT_ENCODING = "Video.Format.Encoding";
    public static final String AUDIO_FORMAT_ENCODING = "Audio.Format.Encoding";
    public static final String AUDIO_FORMAT_BITRATE_VALUE = "Audio.Format.BitRate.Value";
    public static final String OUTPUT_AUDIO_LEVEL = "Output.Audio.Level";
    public static final String CLIP_DELETE = "Clip.Delete";
    public static final String CLIP_RENAME = "Clip.Rename";
    public static final String CLIP_RECORDER_START = "Clip.Recorder.Start";
    public static final String CLIP_RECORDER_STOP = "Clip.Recorder.Stop";
    public static final String CLIP_RECORDER_START_ENABLED = "Clip.Recorder.Start.Enabled";
    public static final String CLIP_RECORDER_STATUS = "Clip.Recorder.Status";
    public static final String CLIP_RECORDER_CLOSE = "Clip.Recorder.Close";
    public static final String CLIP_RECORDER_OPEN = "Clip.Recorder.Open";
    public static final String CAMERA_ZOOM = "Camera.Zoom";
    public static final String CAMERA_ZOOM_VELOCITY = "Camera.Zoom.Velocity";
    public static final String CAMERA_ZOOM_VALUE = "Camera.Zoom.Value";
    public static final String CAMERA_ZOOM_SETTINGMETHOD = "Camera.Zoom.SettingMethod";
    public static final String INTERFACE_USB_NAME = "Interface.USB.Name";
    public static final String INTERFACE_USB_RECEPTACLE = "Interface.USB.Receptacle";
    public static final String INTERFACE_USB_SERIALNUMBER = "Interface.USB.SerialNumber";
    public static final String CAMERA_LENS_MOUNT = "Camera.Lens.Mount";
    public static final String CAMERA_FOCUS = "Camera.Focus";
    public static final String CAMERA_FOCUS_DISTANCE = "Camera.Focus.Distance";
    public static final String CAMERA_FOCUS_DISTANCE_UNIT = "Camera.Focus.Distance.Unit";
    public static final String CAMERA_FOCUS_SETTINGMETHOD = "Camera.Focus.SettingMethod";
    public static final String CAMERA_FOCUS_OFFSET = "Camera.Focus.Offset";
    public static final String CAMERA_FOCUS_MODE = "Camera.Focus.Mode";
    public static final String CAMERA_IRIS = "Camera.Iris";
    public static final String CAMERA_IRIS_SETTINGMETHOD = "Camera.Iris.SettingMethod";
    public static final String CAMERA_IRIS_CLOSE_ENABLED = "Camera.Iris.Close.Enabled";
    public static final String CAMERA_IRIS_VALUE = "Camera.Iris.Value";
    public static final String CAMERA_FOCUS_VELOCITY = "Camera.Focus.Velocity";
    public static final String CAMERA_WHITEBALANCE = "Camera.WhiteBalance";
    public static final String CAMERA_WHITEBALANCE_AUTOADJUST_ENABLED = "Camera.WhiteBalance.AutoAdjust.Enabled";
    public static final String CAMERA_WHITEBALANCE_B_GAIN = "Camera.WhiteBalance.B.Gain";
    public static final String CAMERA_WHITEBALANCE_R_GAIN = "Camera.WhiteBalance.R.Gain";
    public static final String CAMERA_WHITEBALANCE_SETTINGMETHOD = "Camera.WhiteBalance.SettingMethod";
    public static final String BUTTON_SENDKEYS = "Button.SendKeys";
    public static final String BUTTON_ASSIGN = "Button.Assign";
    public static final String CLIP_UPLOADFILES = "Clip.UploadFiles";
    public static final String CLIP_GETTRIMUNIT = "Clip.GetTrimUnit";
    /**
     * Values from here through the method names below are passed as the method argument of
     * response(); the three ALTERNATE_AUTHENTICATION names are used by digestAuthenticateRemote,
     * basicAuthenticateRemote and getNonce.
     */
    public static final String ALTERNATE_AUTHENTICATION_DIGEST = "Alternate.Authentication.Digest";
    public static final String ALTERNATE_AUTHENTICATION_BASIC = "Alternate.Authentication.Basic";
    public static final String ALTERNATE_AUTHENTICATION_GET_NONCE = "Alternate.Authentication.GetNonce";
    /**
     * NOTIFY_PROPERTY_VALUE_CHANGED is both sent remotely by setNotifyPropertyValueChangeRemote
     * and pushed locally by setPropertyLocal through notify, with params shaped as [map] in both
     * cases.
     */
    public static final String NOTIFY_PROPERTY_VALUE_CHANGED = "Notify.Property.Value.Changed";
    public static final String NOTIFY_PROPERTY_STATUS_CHANGED = "Notify.Property.Status.Changed";
    public static final String NOTIFY_PROPERTY_ERROROCCURRED = "Notify.Property.ErrorOccurred";
    public static final String PROPERTY_SETVALUE = "Property.SetValue";
    public static final String PROPERTY_UPDATEVALUE = "Property.UpdateValue";
    public static final String PROCESS_EXECUTE_GET_UPLOAD_LIST = "Process.Execute.GetUploadList";
    public static final String PROCESS_EXECUTE_AUTOMATICADJUSTMENT = "Process.Execute.AutomaticAdjustment";
    public static final String P_PROCESS_EXECUTE = "P.Process.Execute";
    public static final String NOTIFY_PROCESS_WARNINGOCCURRED = "Notify.Process.WarningOccurred";
    public static final String NOTIFY_PROCESS_STARTED = "Notify.Process.Started";
    public static final String NOTIFY_PROCESS_ABORTED = "Notify.Process.Aborted";
    public static final String NOTIFY_PROCESS_COMPLETED = "Notify.Process.Completed";
    public static final String NOTIFY_PROCESS_ERROROCCURRED = "Notify.Process.ErrorOccurred";
    public static final String PROPERTY_GETVALUE = "Property.GetValue";
    public static final String PROPERTY_GETVALUE_RESPONSE = "Property.GetValue.Response";
    public static final String PROPERTY_GETREQUESTINTERVAL = "Property.GetRequestInterval";
    public static final String PROPERTY_GETSTATUS = "Property.GetStatus";
    /**
     * setPropertyLocal sends notifications only while mSubscribe holds exactly this string, so a
     * peer must subscribe with this text for property changes to reach it.
     */
    public static final String NOTIFY_PROPERTY = "Notify.Property";
    public static final String CAPABILITY_GETVALUE = "Capability.GetValue";
    /**
     * setCapabilityLocal sends notifications only while mSubscribe holds exactly this string, the
     * capability counterpart of NOTIFY_PROPERTY.
     */
    public static final String NOTIFY_CAPABILITY = "Notify.Capability";
    public static final String NOTIFY_CAPABILITY_VALUE_CHANGED = "Notify.Capability.Value.Changed";
    public static final String NOTIFY_PROCESS = "Notify.Process";
    public static final String NOTIFY_PROPERTIES = "Notify.Properties";
    public static final String NOTIFY_CAPABILITIES = "Notify.Capabilities";
    /**
     * NOTIFY_SUBSCRIBE and NOTIFY_UNSUBSCRIBE are the methods sent by subscribeRemote and
     * unsubscribeRemote, each with params [keys].
     */
    public static final String NOTIFY_SUBSCRIBE = "Notify.Subscribe";
    public static final String NOTIFY_UNSUBSCRIBE = "Notify.Unsubscribe";
    public static final String NOTIFY_FAILED = "Notify.Failed";
    public static final String ERROR_METHOD_NOT_FOUND = "Error method not found";
    public static final String ERROR_PARAMS_FORMAT = "Error params format";
    public static final String FILE_TRANSFER = "FileTransfer";
    public static final String CLIP_RECORDER_CLIPNAME = "Clip.Recorder.ClipName";
    public static final String XAVC_PROXY = "XAVC Proxy";
    public static final String INTERLEAVE = "Interleave";
    public static final String VALUE_STATUS_NOTREADY = "NotReady";
    public static final String VALUE_STATUS_READY = "Ready";
    public static final String VALUE_STATUS_STOPPING = "Stopping";
    public static final String VALUE_STATUS_RECORDING = "Recording";
    public static final String VALUE_STATUS_PREPARING_TO_RECORD = "PreparingToRecord";
    public static final String VALUE_STATUS_IDLE = "Idle";
    public static final String VALUE_STATUS_ERROR = "Error";
    public static final String VALUE_STATUS_STANDBY = "Standby";
    public static final String VALUE_STATUS_OFF = "Off";
    public static final String VALUE_STATUS_ESTIMATING = "Estimating";
    public static final String VALUE_STATUS_STREAMING = "Streaming";
    /**
     * Several of the short values below share text with other constants: ENABLE and KEY_ENABLED
     * are both "enabled", and KEY_STREAMING matches VALUE_STATUS_STREAMING, so a comparison by
     * value cannot tell these pairs apart.
     */
    public static final String CLIP = "Clip";
    public static final String META = "Meta";
    public static final String DIRECTORY = "directory";
    public static final String FILE = "file";
    public static final String DATE = "date";
    public static final String DETAIL = "detail";
    public static final String ENABLE = "enabled";
    public static final String PLAYER = "player";
    public static final String RECORDER = "recorder";
    public static final String CAM = "cam";
    public static final String BASELOOK = "baselook";
    public static final String MODEL_NAME = "model_name";
    public static final String RESULT = "result";
    public static final String KEY_LINK_DEFAULT = "1";
    public static final String KEY_PERIOD = "Period";
    public static final String KEY_USER = "user";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_CLIP_NAME = "clipName";
    public static final String KEY_DEFAULT_SERVER = "set_default_server_ccm";
    /**
     * KEY_GET_JOB_LIST and KEY_REMOVE_JOB_LIST are string values sent by callers as process or
     * request names; this class gives them no handling of its own.
     */
    public static final String KEY_GET_JOB_LIST = "get_upload_list";
    public static final String KEY_REMOVE_JOB_LIST = "remove_upload_list";
    public static final String KEY_PERCENTAGE = "percentage";
    public static final String KEY_PATH_MTU = "path_mtu";
    public static final String KEY_TOTAL_CHUNK_NUM = "total_chunk_num";
    public static final String KEY_CHECK_MS = "check_ms";
    public static final String KEY_CHG_INTVAL_MS = "chg_intval_ms";
    public static final String KEY_WAIT_OPUS_START_MS = "wait_opus_start_ms";
    public static final String KEY_RTP_PKT_SIZE = "rtp_pktsize";
    public static final String KEY_CHK_RATE_LIST = "chk_rate_list";
    public static final String KEY_STEP_BPS = "step_bps";
    public static final String KEY_CONGESTION_STOP_MS = "congestion_stop_ms";
    public static final String KEY_MAX_RATE_BPS = "max_rate_bps";
    public static final String KEY_MIN_RATE_BPS = "min_rate_bps";
    public static final String KEY_CONGESTION_STOP = "congestion_stop";
    public static final String KEY_RESOLUTION_1920X1080 = "1920x1080";
    public static final String KEY_RESOLUTION_960X540 = "960x540";
    public static final String KEY_RESOLUTION_640X360 = "640x360";
    public static final String KEY_RESOLUTION_480X270 = "480x270";
    public static final String KEY_RESOLUTION_1280X720 = "1280x720";
    public static final String KEY_DESTINATION = "destination";
    public static final String KEY_THUMBNAIL = "Thumbnail";
    public static final String KEY_STREAMING = "Streaming";
    public static final String KEY_LIVESTREAMING = "livestreaming";
    public static final String KEY_MONITORING = "monitoring";
    public static final String KEY_USBETHER = "usbether";
    public static final String KEY_SD = "sd";
    public static final String KEY_SDI = "sdi";
    public static final String KEY_SHARE = "share";
    public static final String KEY_INTSD = "intsd";
    public static final String KEY_RATE_ESTIMATION = "RateEstimation";
    public static final String KEY_ESTIMATION_TX = "EstimationTx";
    public static final String KEY_STREAMING_TX = "StreamingTx";
    public static final String KEY_QOS_SRTP = "QoS-SRTP";
    public static final String VALUE_ES_FILE = "es/file";
    public static final String VALUE_JPEG_FILE = "jpeg/file";
    public static final String KEY_DISP_NAME = "disp_name";
    public static final String KEY_TYPE = "type";
    public static final String KEY_OPTION = "option";
    public static final String KEY_STREAM_RX = "stream_rx";
    public static final String VALUE_HTTP = "http";
    public static final String VALUE_INTELLIGENT_QOS = "IntelligentQoS";
    /**
     * Thumbnail and streaming control status codes are separate code spaces: "1" is the thumbnail
     * enable code but the streaming off code, so compare each status only against the constants
     * made for its own property.
     */
    public static final String VALUE_THUMBNAIL_CONTROL_STATUS_DISABLE = "0";
    public static final String VALUE_THUMBNAIL_CONTROL_STATUS_ENABLE = "1";
    public static final String VALUE_THUMBNAIL_CONTROL_STATUS_ACTIVE = "2";
    public static final String VALUE_STREAMING_CONTROL_STATUS_OFF = "1";
    public static final String VALUE_STREAMING_CONTROL_STATUS_STREAMING = "3";
    public static final int TIME_OUT = 3;
    public static final int SAVONA_TIME_OUT = 6;
    public static final int DEFAULT_PORT = 11500;
    public static final String VALUE_FTP = "FTP";
    public static final String KEY_FTP_CHECK_CERT = "ftp_check_cert";
    public static final String KEY_FTP_CERT = "ftp_cert";
    public static final String KEY_FTP_FTPES_MODE = "ftp_ftpes_mode";
    public static final String KEY_FTP_PASV_MODE = "ftp_pasv_mode";
    public static final String KEY_FTP_HOST_NAME = "ftp_host_name";
    public static final String KEY_FTP_PORT = "ftp_port";
    public static final String KEY_FTP_USER_NAME = "ftp_user_name";
    public static final String KEY_FTP_PASSWORD = "ftp_password";
    public static final String KEY_FTP_UPLOAD_DIR = "ftp_upload_dir";
    public static final String KEY_ID = "id";
    public static final String KEY_FILES = "files";
    public static final String KEY_DEFAULT = "default";
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_DRIVE = "drive";
    public static final String KEY_ESTIMATION = "estimation";
    public static final String KEY_ESTIMATION_VERSION = "Version";
    public static final String KEY_SETTING_ID = "setting_id";
    public static final String KEY_STATUS = "status";
    public static final String VALUE_NONE = "None";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    public static final String KEY_FIRMWARE = "firmware";
    /**
     * notifyFilterRequest reads the member with this name from the incoming params map; only a
     * list value under it replaces mNotifyFilter.
     */
    public static final String KEY_KEYS = "keys";
    public static final String KEY_COUNT = "Count";
    public static final String KEY_VERSION = "version";
    /**
     * KEY_SET_NETWORK_FILE and KEY_CHECK_NETWORK_FILE are the only process names for which
     * processExecuteRemote records the returned number in networkFileProcessNo.
     */
    public static final String KEY_SET_NETWORK_FILE = "set_network_file";
    public static final String KEY_SET_NOTITY_FILTER = "set_notify_filter";
    public static final String KEY_CHECK_NETWORK_FILE = "check_network_file";
    public static final String KEY_SET_ALL_FILE_LIST = "set_all_file_list";
    public static final String KEY_SET_LUT_FILE_LIST = "set_lut_file_list";

    public static final String KEY_RESPONSE = "response";
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String KEY_CNONCE = "cnonce";
    public static final String KEY_NONCE = "nonce";
    /**
     * Passed as the length argument to StringUtils.randomString when digestAuthenticateRemote
     * makes a new cnonce; 0x40 equals 64.
     */
    public static final int CNONCE_LENGTH = 0x40;
    public static final String VALUE_MAXIMUM_CONNECTION = "The maximum connection limit has been reached.";
    public static final String KEY_TOTAL = "total";
    public static final String KEY_TRANSFERRED = "transferred";
    public static final String VALUE_SETTING_RESET = "SettingReset";
    public static final String VALUE_SAVONA = "savona";
    public static final String VALUE_VIDEO_FORMAT_ENCODING_H264 = "H264";
    public static final String VALUE_VIDEO_FORMAT_ENCODING_H265 = "H265";
    public static final String VALUE_STEP_ESTIMATION = "StepEstimation";
    public static final String VALUE_NETWORK_TYPE_ETHER = "Ethernet";
    public static final String VALUE_NETWORK_TYPE_WLAN = "WLAN";
    public static final String VALUE_NETWORK_TYPE_CELLULAR = "Cellular";
    public static final String KEY_NETWORK_TYPE_ETHER = "0";
    public static final String KEY_NETWORK_TYPE_WLAN = "1";
    public static final String KEY_NETWORK_TYPE_CELLULAR = "2";
    /**
     * NETWORK_TYPE_1XRTT and NETWORK_TYPE_CDMA1X below hold the same text, so a lookup from a
     * received string back to one of these constants cannot tell which one was meant.
     */
    public static final String NETWORK_TYPE_1XRTT = "CDMA1x";
    public static final String NETWORK_TYPE_HYBRID_CDMA1X = "HYBRID CDMA1x";
    public static final String NETWORK_TYPE_802_16E = "802.16E";
    public static final String NETWORK_TYPE_CDMA1X = "CDMA1x";
    public static final String NETWORK_TYPE_CDMA = "CDMA";
    public static final String NETWORK_TYPE_DC_HSPAP = "DC HSPA+";
    public static final String NETWORK_TYPE_EDGE = "EDGE";
    public static final String NETWORK_TYPE_EHRPD = "EHRPD";
    public static final String NETWORK_TYPE_EHRPD_REL_0 = "EHRPD_REL_0";
    public static final String NETWORK_TYPE_EHRPD_REL_A = "EHRPD_REL_A";
    public static final String NETWORK_TYPE_EHRPD_REL_B = "EHRPD_REL_B";
    public static final String NETWORK_TYPE_EVDO_0 = "EVDO Rev.0";
    public static final String NETWORK_TYPE_EVDO_A = "EVDO Rev.A";
    public static final String NETWORK_TYPE_EVDO_B = "EVDO Rev.B";
    public static final String NETWORK_TYPE_GPRS = "GPRS";
    public static final String NETWORK_TYPE_GSM = "GSM";
    public static final String NETWORK_TYPE_HSDPA = "HSDPA";
    public static final String NETWORK_TYPE_HSPA = "HSPA";
    public static final String NETWORK_TYPE_HSPAP = "HSPA+";
    public static final String NETWORK_TYPE_HSUPA = "HSUPA";
    public static final String NETWORK_TYPE_HYBRID_EHRPD_REL_0 = "HYBRID_EHRPD_REL_0";
    public static final String NETWORK_TYPE_HYBRID_EHRPD_REL_A = "HYBRID_EHRPD_REL_A";
    public static final String NETWORK_TYPE_HYBRID_EHRPD_REL_B = "HYBRID_EHRPD_REL_B";
    public static final String NETWORK_TYPE_HYBRID_EVDO_REV_0 = "HYBRID EVDO Rev.0";
    public static final String NETWORK_TYPE_HYBRID_EVDO_REV_A = "HYBRID EVDO Rev.A";
    public static final String NETWORK_TYPE_HYBRID_EVDO_REV_B = "HYBRID EVDO Rev.B";
    public static final String NETWORK_TYPE_IDEN = "iDen";
    public static final String NETWORK_TYPE_IS94A = "IS94A";
    public static final String NETWORK_TYPE_IS95B = "IS95B";
    public static final String NETWORK_TYPE_LTE = "LTE";
    public static final String NETWORK_TYPE_NO_SERVICE = "NO_SERVICE";
    public static final String NETWORK_TYPE_TD_HSDPA = "TD-HSDPA";
    public static final String NETWORK_TYPE_TD_HSPA = "TD-HSPA";
    public static final String NETWORK_TYPE_TD_HSPAP = "TD-HSPA+";
    public static final String NETWORK_TYPE_TD_HSUPA = "TD-HSUPA";
    public static final String NETWORK_TYPE_TD_SCDMA = "TD-SCDMA";
    public static final String NETWORK_TYPE_UMTS = "UMTS";
    public static final String NETWORK_TYPE_UNKNOWN = "UNKNOWN";
    public static final String NETWORK_TYPE_WCDMA = "WCDMA";
    public static final String NETWORK_TYPE_WIFI = "Wifi";
    public static final String NETWORK_TYPE_WIMAX = "WiMAX";
    public static final String NETWORK_TYPE_WIMAX_EX = "WIMAX_EX";

    /**
     * basicAuthenticateRemote treats an error map that holds a non-null entry under this key as a
     * rejected login rather than a connection failure.
     */
    public static final String KEY_NG = "NG";
    public static final String KEY_SEE_OTHER = "See Other";
    public static final String NETWORK_WIRELESS_MODE = "Network.Wireless.Mode";
    public static final String NETWORK_WIRELESS_MODEM_AIRINTERFACE = "Network.Wireless.Modem.AirInterface";
    public static final String NETWORK_WIRELESS_MODEM_CELLID = "Network.Wireless.Modem.CellID";
    public static final String NETWORK_WIRELESS_MODEM_OPERATOR = "Network.Wireless.Modem.Operator";
    public static final String NETWORK_WIRELESS_MODEM_PUBLICLANDMOBILENETWORK = "Network.Wireless.Modem.PublicLandMobileNetwork";
    public static final String NETWORK_WIRELESS_MODEM_BAND = "Network.Wireless.Modem.Band";
    public static final String NETWORK_WIRELESS_MODEM_SIGNALSTRENGTH = "Network.Wireless.Modem.SignalStrength";
    public static final String NETWORK_WIRELESS_MODEM_SIGNALSTRENGTHUNIT = "Network.Wireless.Modem.SignalStrengthUnit";

    public static final String NETWORK_SERVICE_WEBPAGE = "Network.Service.WebPage";
    public static final String CONNECTED = "Connected";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_REALTIMEMETA_METHOD = "Network.Service.ConnectionController.RealTimeMeta.Method";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_REALTIMEMETA_LOCATION = "Network.Service.ConnectionController.RealTimeMeta.Location";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_ENABLED = "Network.Service.ConnectionController.Enabled";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_SYSTEM_FUNCTION = "Network.Service.ConnectionController.System.Function";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_TXDISPLAYNAME = "Network.Service.ConnectionController.TxDisplayName";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_MOBILEAPP_CONNECTED_PARAMETER_C3PA = "c3pa";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_MOBILEAPP_CONNECTED = "Network.Service.ConnectionController.MobileApp.Connected";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_STATUS_VALUE = "Network.Service.ConnectionController.Status.Value";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_PHYSICALINTERFACE = "Network.Service.ConnectionController.PhysicalInterface";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_IPV4_ADDRESS = "Network.Service.ConnectionController.NIC.IPv4.Address";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_RECMEDIA = "Network.Service.ConnectionController.RecMedia";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_METACOUNT = "Network.Service.ConnectionController.MetaCount";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_METAINTERFACE = "Network.Service.ConnectionController.MetaInterface";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NAME = "Network.Service.ConnectionController.Name";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_PROXYRECORDING_ENABLED = "Network.Service.ConnectionController.ProxyRecording.Enabled";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_QOS_INTERFACE_LINKCOUNT = "Network.Service.ConnectionController.QoS-Interface.LinkCount";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_QOS_INTERFACE_LINKNUM = "Network.Service.ConnectionController.QoS-Interface.LinkNum";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_QOS_INTERFACE_LOGICALINTERFACEMAP = "Network.Service.ConnectionController.QoS-Interface.LogicalInterfaceMap";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_QOS_INTERFACE_TYPE = "Network.Service.ConnectionController.QoS-Interface.Type";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_SECUREAUTHENTICATIONCHANNELRETRY = "Network.Service.ConnectionController.SecureAuthenticationChannelRetry";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_STREAMINGSTARTREQUEST = "Network.Service.ConnectionController.StreamingStartRequest";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_STREAMINGSTOPREQUEST = "Network.Service.ConnectionController.StreamingStopRequest";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_SYSTEMPROTOCOLVERSION = "Network.Service.ConnectionController.SystemProtocolVersion";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_AIRINTERFACE = "Network.Service.ConnectionController.NIC.Cellular.Info.AirInterface";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_BAND = "Network.Service.ConnectionController.NIC.Cellular.Info.Band";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_CELLID = "Network.Service.ConnectionController.NIC.Cellular.Info.CellID";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_INTERNATIONALMOBILEEQUIPMENTIDENTITY = "Network.Service.ConnectionController.NIC.Cellular.Info.InternationalMobileEquipmentIdentity";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_MANUFACTURE = "Network.Service.ConnectionController.NIC.Cellular.Info.Manufacture";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_MODELNAME = "Network.Service.ConnectionController.NIC.Cellular.Info.ModelName";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_OPERATOR = "Network.Service.ConnectionController.NIC.Cellular.Info.Operator";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_PUBLICLANDMOBILENETWORK = "Network.Service.ConnectionController.NIC.Cellular.Info.PublicLandMobileNetwork";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_SIGNALSTRENGTH = "Network.Service.ConnectionController.NIC.Cellular.Info.SignalStrength";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_CELLULAR_INFO_SIGNALSTRENGTHUNIT = "Network.Service.ConnectionController.NIC.Cellular.Info.SignalStrengthUnit";

    public static final String NETWORK_SERVICE_ESTIMATION_PARAMETER = "Network.Service.Estimation.Parameter";
    public static final String NETWORK_SERVICE_ESTIMATION_TYPE = "Network.Service.Estimation.Type";
    public static final String NETWORK_SERVICE_ESTIMATION_ENABLED = "Network.Service.Estimation.Enabled";
    public static final String NETWORK_SERVICE_ESTIMATION_STATUS = "Network.Service.Estimation.Status";
    public static final String NETWORK_SERVICE_RTSP_SERVER_URL = "Network.Service.Rtsp.Server.Url";
    public static final String NETWORK_SERVICE_STREAMING_FUNCTION = "Network.Service.Streaming.Function";
    public static final String NETWORK_SERVICE_STREAMING_TYPE = "Network.Service.Streaming.Type";
    public static final String NETWORK_SERVICE_STREAMING_ENABLED = "Network.Service.Streaming.Enabled";
    public static final String NETWORK_SERVICE_STREAMING_SETTING = "Network.Service.Streaming.Setting";
    public static final String NETWORK_SERVICE_STREAMING_QOS_ARC_TUNING = "Network.Service.Streaming.QoS.Arc.Tuning";
    public static final String NETWORK_SERVICE_STREAMING_VIDEOFORMAT = "Network.Service.Streaming.VideoFormat";
    public static final String NETWORK_SERVICE_STREAMING_STATUS = "Network.Service.Streaming.Status";
    public static final String NETWORK_SERVICE_STREAMING_TXSTATUS = "Network.Service.Streaming.Txstatus";
    public static final String NETWORK_SERVICE_STREAMING_ITEMS = "Network.Service.Streaming.Items";
    public static final String NETWORK_SERVICE_STREAMING_CONTROL_TYPE = "Network.Service.Streaming.Control.Type";
    public static final String NETWORK_SERVICE_STREAMING_CONTROL_STATUS = "Network.Service.Streaming.Control.Status";
    public static final String NETWORK_SERVICE_THUMBNAIL_CONTROL_TYPE = "Network.Service.Thumbnail.Control.Type";
    public static final String NETWORK_SERVICE_THUMBNAIL_CONTROL_STATUS = "Network.Service.Thumbnail.Control.Status";
    public static final String NETWORK_SERVICE_STREAMING_QOS_PARAMETER = "Network.Service.Streaming.QoS.Parameter";
    public static final String NETWORK_SERVICE_STREAMING_QOS_AUDIOPRIORITYMODE_ENABLED = "Network.Service.Streaming.QoS.AudioPriorityMode.Enabled";
    public static final String NETWORK_SERVICE_SYSTEM_FUNCTION = "Network.Service.System.Function";

    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_THUMBNAIL_LOCATION = "Network.Service.ConnectionController.Thumbnail.Location";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_THUMBNAIL_METHOD = "Network.Service.ConnectionController.Thumbnail.Method";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_THUMBNAIL_INTERVAL = "Network.Service.ConnectionController.Thumbnail.Interval";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_CONTROL_LOCATION = "Network.Service.ConnectionController.Control.Location";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_CONTROL_METHOD = "Network.Service.ConnectionController.Control.Method";

    public static final String NETWORK_LINK_MINIMUMMTU = "Network.Link.MinimumMtu";
    public static final String NETWORK_LINK_MTU = "Network.Link.Mtu";
    public static final String NETWORK_LINK_PATHMTU = "Network.Link.PathMtu";
    public static final String NETWORK_LINK_BUFFERTIME_VALUE = "Network.Link.BufferTime.Value";
    public static final String NETWORK_IPV4_DESTINATION_ADDRESS = "Network.IPv4.Destination.Address";
    public static final String NETWORK_IPV4_DESTINATION_PORT = "Network.IPv4.Destination.Port";

    public static final String NETWORK_SERVICE_CIPHER_TYPE = "Network.Service.Cipher.Type";
    public static final String SRTP_CIPHER_NULL = "NULL";
    public static final String SRTP_CIPHER_AES128_SHA = "PSK-PSK-AES128-SHA";
    public static final String SRTP_CIPHER_AES256_SHA = "PSK-PSK-AES256-SHA";
    public static final String SRTP_CIPHER_AES256_SHA256 = "PSK-PSK-AES256-SHA256";

    public static final String NETWORK_ACCESS_ALLOW = "Network.Access.Allow";
    public static final String VALUE_LICENSE_IS_NOT_AVAILABLE = "License is not available.";
    public static final String VALUE_DEVICE_NOT_REGISTERED = "Device not registered.";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NCDISPLAYNAME = "Network.Service.ConnectionController.NcDisplayName";
    public static final String NETWORK_SERVICE_CONNECTIONCONTROLLER_NIC_NETWORK_TYPE = "Network.Service.ConnectionController.NIC.Network.Type";
    public static final String KEY_NETWORK_NIC1 = "NIC1";
    public static final String KEY_NETWORK_NIC2 = "NIC2";
    public static final String KEY_NETWORK_NIC3 = "NIC3";
    public static final String MEDIA_1 = "media.1";
    public static final String MEDIA_2 = "media.2";
    public static final String MEDIA_3 = "media.3";

    public static final String SECURITY_CREDENTIAL = "Security.Credential";
    protected static final String SECURITY_CREDENTIAL_LATESTUPDATED = "Security.Credential.LatestUpdated";

    public static final String NETWORK_SERVICE_UPLOAD_PROGRESS_FILES = "Network.Service.Upload.Progress.Files";
    public static final String FILE_ID = "file_id";
    public static final String NETWORK_SERVICE_UPLOAD_DEFAULTSERVICE = "Network.Service.Upload.DefaultService";
    public static final String NETWORK_SERVICE_UPLOAD_NAME = "Network.Service.Upload.Name";
    public static final String NETWORK_SERVICE_UPLOAD_OPTION = "Network.Service.Upload.Option";
    public static final String NETWORK_SERVICE_UPLOAD_DISPLAYNAME = "Network.Service.Upload.DisplayName";
    public static final String NETWORK_SERVICE_UPLOAD_ADDED = "Network.Service.Upload.Added";
    public static final String NETWORK_SERVICE_UPLOAD_REMOVED = "Network.Service.Upload.Removed";
    public static final String NETWORK_SERVICE_UPLOAD_PARTIALUPLOAD_SUPPORTEDFORMAT = "Network.Service.Upload.PartialUpload.SupportedFormat";
    public static final String NETWORK_SERVICE_UPLOAD_PROGRESSED = "Network.Service.Upload.Progressed";
    public static final String NETWORK_SERVICE_UPLOAD_CHANGED = "Network.Service.Upload.Changed";
    public static final String NETWORK_SERVICE_UPLOAD_PROGRESS_STATUS = "Network.Service.Upload.Progress.Status";
    public static final String NETWORK_SERVICE_UPLOAD_PROGRESS_DRIVE = "Network.Service.Upload.Progress.Drive";
    public static final String NETWORK_SERVICE_UPLOAD_PROGRESS_PERCENTAGE = "Network.Service.Upload.Progress.Percentage";
    public static final String NETWORK_SERVICE_UPLOAD_PROGRESS_CLIPNAME = "Network.Service.Upload.Progress.ClipName";

    public static final String P_CLIP_MEDIABOX_SPEED = "P.Clip.Mediabox.Speed";
    public static final String P_CLIP_MEDIABOX_STATUS = "P.Clip.Mediabox.Status";
    public static final String P_CLIP_MEDIABOX_TIMECODE_TYPE = "P.Clip.Mediabox.TimeCode.Type";
    public static final String P_CLIP_MEDIABOX_TIMECODE_VALUE = "P.Clip.Mediabox.TimeCode.Value";
    public static final String P_CLIP_MEDIABOX_VIDEO_FORMAT_ENCODING = "P.Clip.Mediabox.Video.Format.Encoding";
    public static final String P_CLIP_MEDIABOX_VIDEO_FORMAT_FRAMERATE = "P.Clip.Mediabox.Video.Format.FrameRate";
    public static final String P_CLIP_MEDIABOX_VIDEO_FORMAT_HEIGHT = "P.Clip.Mediabox.Video.Format.Height";
    public static final String P_CLIP_MEDIABOX_VIDEO_FORMAT_SCANNING_FORMAT = "P.Clip.Mediabox.Video.Format.Scanning.Format";
    public static final String P_CLIP_MEDIABOX_VIDEO_FORMAT_WIDTH = "P.Clip.Mediabox.Video.Format.Width";

    public static final int KEEP_ALIVE_RETRY = 10;
    public static final int KEEP_ALIVE_INTERVAL = 1;

    /**
     * Property key to value, filled by setPropertyLocal and read by propertyGetValueRequest.
     * getProperty returns this same map, so writes made through that getter change what peers read
     * but send no change notification.
     */
    protected final Map mProperty = new HashMap();
    /**
     * Capability key to value, the counterpart of mProperty: written by setCapabilityLocal, read
     * by capabilityGetValueRequest and returned as the live map by getCapability.
     */
    protected final Map mCapability = new HashMap();
    /**
     * Subscription keys the peer asked for through subscribeRequest. Being a set, subscribing
     * twice stores one entry, and removing a key that was never added changes nothing.
     */
    protected final Set<String> mSubscribe = new HashSet<>();
    /**
     * Regex strings; a changed key is reported when any one pattern finds a match anywhere in it.
     * The default ".+" matches every non-empty key. The default list comes from Arrays.asList and
     * is fixed-size, and notifyFilterRequest replaces the whole list rather than adding to it.
     */
    protected List mNotifyFilter = Arrays.asList(new String[]{".+"});

    /**
     * Stays -1 until processExecuteRemote succeeds for a set or check network file process, then
     * holds that call's result read as a long; each later successful call of either kind
     * overwrites it.
     */
    protected long networkFileProcessNo = -1;

    /**
     * Sends method with params and returns the peer's answer. Every caller here reads the error
     * and result fields of the returned object at once, so implementations must return a non-null
     * SavonaResponse, with error left null on success.
     */
    public abstract SavonaResponse response(String method, Object params);

    /**
     * basicAuthenticateRemote hashes the user name and password before sending only when this
     * returns false.
     */
    public abstract boolean isSsl();

    public abstract boolean isConnected();

    /**
     * One-way push with no reply; setPropertyLocal and setCapabilityLocal call it with a
     * ...Value.Changed method name and params shaped as [map].
     */
    public abstract void notify(String method, Object params);

    /**
     * Sends [keys], the one-element list shape that getListList unwraps on the receiving side.
     * Returns the peer's result when there is no error and the result is a list, otherwise null.
     */
    public List subscribeRemote(List keys) {
        SavonaResponse response = response(NOTIFY_SUBSCRIBE, Arrays.asList(new List[]{keys}));
        if (response.error == null && ObjectUtils.isList(response.result)) {
            return ObjectUtils.asList(response.result);
        }
        return null;
    }

    /**
     * Same request shape and result handling as subscribeRemote, but with the unsubscribe method.
     */
    public List unsubscribeRemote(List keys) {
        SavonaResponse response = response(NOTIFY_UNSUBSCRIBE, Arrays.asList(new List[]{keys}));
        if (response.error == null && ObjectUtils.isList(response.result)) {
            return ObjectUtils.asList(response.result);
        }
        return null;
    }

    /**
     * Returns the live property map, not a copy.
     */
    public Map getProperty() {
        return mProperty;
    }

    /**
     * Returns the live subscription set; adding NOTIFY_PROPERTY or NOTIFY_CAPABILITY through it
     * turns on local change notifications just as a subscribe request would.
     */
    public Set<String> getSubscribe() {
        return mSubscribe;
    }

    /**
     * values maps each property key to a list of sub-items, for example {"System.Config": ["*"]},
     * and is sent as [values]. Returns the result map, or null on an error or a non-map result.
     */
    public Map getPropertyRemote(Map values) {
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{values}));
        if (response.error == null && ObjectUtils.isMap(response.result)) {
            return ObjectUtils.asMap(response.result);
        }
        return null;
    }

    /**
     * Success means both no error and a null result; a reply that carries any result value counts
     * as failure here.
     */
    public boolean setPropertyRemote(Map values) {
        SavonaResponse response = response(PROPERTY_SETVALUE, Arrays.asList(new Map[]{values}));
        return (response.error == null && response.result == null);
    }

    /**
     * Same success rule as setPropertyLocal's remote twin setPropertyRemote: no error and a null
     * result.
     */
    public boolean setNotifyPropertyValueChangeRemote(Map values) {
        SavonaResponse response = response(NOTIFY_PROPERTY_VALUE_CHANGED, Arrays.asList(new Map[]{values}));
        return (response.error == null && response.result == null);
    }

    /**
     * Params are sent as [method, arguments]. Unlike the set helpers, success here needs a
     * non-null result.
     */
    public boolean processExecuteRemote(String method, Map arguments) {
        SavonaResponse response = response(P_PROCESS_EXECUTE, Arrays.asList(new Object[]{method, arguments}));
        if (response.error == null && response.result != null) {

            // Only the two network-file processes store their result; every other method leaves
            // networkFileProcessNo unchanged even when it succeeds.
            if (method.equals(KEY_SET_NETWORK_FILE) || method.equals(KEY_CHECK_NETWORK_FILE)) {
                networkFileProcessNo = ObjectUtils.asLong(response.result);
            }
            return true;
        }
        return false;
    }

    /**
     * location is sent as the method name with params [files]. True when the result is a Long, and
     * also when the error is a TimeoutException, so this return value cannot tell a timed-out
     * request from an accepted one.
     */
    public boolean uploadFiles(String location, List<Map<String, Object>> files) {
        SavonaResponse response = response(location, Arrays.asList(new List[]{files}));
        return (response.error == null && ObjectUtils.isLong(response.result)) || response.error instanceof TimeoutException;
    }

    /**
     * key is sent as the method name with params [null], a one-element list that holds null.
     * Success follows the same rule as uploadFiles, a Long result or a TimeoutException error.
     */
    public boolean streamingRequestRemote(String key) {
        SavonaResponse response = response(key, Arrays.asList(new Object[]{null}));
        return (response.error == null && ObjectUtils.isLong(response.result)) || response.error instanceof TimeoutException;
    }

    /**
     * Two-stage hash: the name and password are hashed into A1, and A1 is then hashed with the
     * server nonce and a fresh cnonce. Only the cnonce and the final hash are sent.
     */
    public AuthenticationResult digestAuthenticateRemote(String name, String password, String nonce) {
        SavonaResponse response;
        AuthenticationResult result;
        String aha1;
        Object[] params;

        // A1 = name:password
        aha1 = name + ":" + password;
        // A1 is replaced by its lower-case hex hash, so the password text itself is not part of
        // the request map built below.
        aha1 = FileChecksum.hash(aha1, FileChecksum.HexCase.LOWER_CASE);

        // cnonce
        String cnonce = StringUtils.randomString(CNONCE_LENGTH);
        // response
        String res = aha1 + ":" + nonce + ":" + cnonce;
        // The input is "<hashed A1>:<nonce>:<cnonce>". A null nonce, which getNonce can return, is
        // joined as the text "null" by string concatenation.
        res = FileChecksum.hash(res, FileChecksum.HexCase.LOWER_CASE);

        // json-simple's JSONObject is a Map; the literal keys "cnonce" and "response" carry the
        // same text as KEY_CNONCE and KEY_RESPONSE.
        Map arg = new org.json.simple.JSONObject();
        arg.put("cnonce", cnonce);
        arg.put("response", res);
        response = response(ALTERNATE_AUTHENTICATION_DIGEST, Arrays.asList(arg));
        // Classification: no error gives Success; a list error is logged and gives
        // AuthenticationError; any other error, such as a map or an exception object, gives
        // ConnectionError.
        if (response.error == null) {
            result = AuthenticationResult.Success;
        } else if (ObjectUtils.isList(response.error)) {
            params = ObjectUtils.asList(response.error).toArray();
            log.error(Arrays.toString(params));
            result = AuthenticationResult.AuthenticationError;
        } else {
            result = AuthenticationResult.ConnectionError;
        }
        return result;
    }

    /**
     * Sends one map with "username" and "password" under ALTERNATE_AUTHENTICATION_BASIC and maps
     * the reply to an AuthenticationResult.
     */
    public AuthenticationResult basicAuthenticateRemote(String name, String password) {
        log.debug("############### isSSl: " + isSsl());
        SavonaResponse response;
        AuthenticationResult result;

        Map map = new org.json.simple.JSONObject();
        // Without SSL both fields are sent as lower-case hex hashes; over SSL they go as given.
        // isSsl is called once per field, as well as once for the debug log above.
        map.put("username", !isSsl() ? FileChecksum.hash(name, FileChecksum.HexCase.LOWER_CASE) : name);
        map.put("password", !isSsl() ? FileChecksum.hash(password, FileChecksum.HexCase.LOWER_CASE) : password);

        response = response(ALTERNATE_AUTHENTICATION_BASIC, Arrays.asList(map));
        if (response.error == null) {
            result = AuthenticationResult.Success;
        } else if (ObjectUtils.isMap(response.error) && ObjectUtils.asMap(response.error).get(KEY_NG) != null) {
            result = AuthenticationResult.AuthenticationError;
        } else {
            result = AuthenticationResult.ConnectionError;
        }
        return result;
    }

    /**
     * Sends the nonce request with null params rather than a list. Returns the "nonce" member only
     * when it is a String; a missing member, a non-string value, an error or a non-map result all
     * give null.
     */
    public String getNonce() {
        SavonaResponse response;
        String nonce = null;
        response = response(ALTERNATE_AUTHENTICATION_GET_NONCE, null);
        if (response.error == null && ObjectUtils.isMap(response.result)) {
            Object obj = ObjectUtils.asMap(response.result).get("nonce");
            if (obj != null && ObjectUtils.isString(obj)) {
                nonce = ObjectUtils.asString(obj);
            }
        }
        return nonce;
    }

    /**
     * Asks only for the "cam" sub-item of location, not "*", and returns the map stored under
     * location in the result.
     */
    public Map getAllFileCurrent(String location) {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("cam");
        map.put(location, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{map}));
        if (response.error != null) {
            return null;
        }
        // When error is null the result is cast straight to JSONObject, so this method relies on
        // the transport delivering that type.
        Map result = (org.json.simple.JSONObject) response.result;
        if (!ObjectUtils.isMap(result.get(location))) {
            return null;
        }
        return ObjectUtils.asMap(result.get(location));
    }

    /**
     * Expects a list of strings under location, each holding space-separated JSON members without
     * braces, and turns each string into one TrimFormatDataInfo in the same order.
     */
    public ArrayList<JobInfoData.TrimFormatDataInfo> getTrimFormatRequestRemote(String location) {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(location, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{map}));
        if (response.error != null) {
            return null;
        }
        Map result = (org.json.simple.JSONObject) response.result;
        if (!ObjectUtils.isList(result.get(location))) {
            return null;
        }

        ArrayList<JobInfoData.TrimFormatDataInfo> formatDataArrayList = new ArrayList();
        List<String> entries = ObjectUtils.asList(result.get(location));
        entries.forEach((temp) -> {
            // each entry is a space separated list of JSON members
            String filter = "{" + temp + "}";
            // The lookahead only matches a space followed by an even number of quote characters up
            // to the end, that is, a space outside any quoted string. For {"videoType":"A B"
            // "type":"C"} the space in "A B" is kept and the separator becomes a comma, giving
            // {"videoType":"A B","type":"C"}.
            filter = filter.replaceAll(" (?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", ",");
            Gson gson = new Gson();
            // A new Gson is made for each entry. Members are read by name, so their order in the
            // string does not matter.
            Map members = gson.fromJson(filter, Map.class);
            // A member missing from the entry gives null for that field.
            JobInfoData.TrimFormatDataInfo formatDataInfo = new JobInfoData.TrimFormatDataInfo(
                    (String)(members.get("videoType")),
                    (String)(members.get("type"))
            );
            formatDataArrayList.add(formatDataInfo);
        });
        return formatDataArrayList;
    }


    /**
     * Both keys share one sub-item list. The whole result map, keyed by the two property names, is
     * returned rather than the value under one key.
     */
    public Map getCheckSetNetworkFileEnabled() {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(SYSTEM_NETWORK_EXECUTE_CHECKNETWORKFILE_ENABLED, list);
        map.put(SYSTEM_NETWORK_EXECUTE_SETWORKFILE_ENABLED, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Collections.singletonList(map));
        if (response.error == null && ObjectUtils.isMap(response.result)) {
            return ObjectUtils.asMap(response.result);
        }
        return null;
    }

    /**
     * Returns the "NetworkFile" member of the map stored under SYSTEM_NETWORK_PUBLICKEY, or null
     * on an error or when that key does not hold a map.
     */
    public String getPublicKey() {
        String publicKey = null;
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(SYSTEM_NETWORK_PUBLICKEY, list);

        SavonaResponse response = response(PROPERTY_GETVALUE, Collections.singletonList(map));

        if (response.error == null) {
            Map result = (org.json.simple.JSONObject) response.result;
            if (ObjectUtils.isMap(result.get(SYSTEM_NETWORK_PUBLICKEY))) {
                Map publicKeyMap = ObjectUtils.asMap(result.get(SYSTEM_NETWORK_PUBLICKEY));
                publicKey = (String) ObjectUtils.cast(publicKeyMap.get("NetworkFile"));
            }
        }
        return publicKey;
    }

    /**
     * Same lookup as getPublicKey but for SYSTEM_NETWORK_PUBLICKEY_STATUS, again reading its
     * "NetworkFile" member.
     */
    public String getPublicKeyStatus() {
        String publicKeyStatus = null;
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(SYSTEM_NETWORK_PUBLICKEY_STATUS, list);

        SavonaResponse response = response(PROPERTY_GETVALUE, Collections.singletonList(map));

        if (response.error == null) {
            Map result = (org.json.simple.JSONObject) response.result;
            if (ObjectUtils.isMap(result.get(SYSTEM_NETWORK_PUBLICKEY_STATUS))) {
                Map publicKeyStatusMap = ObjectUtils.asMap(result.get(SYSTEM_NETWORK_PUBLICKEY_STATUS));
                publicKeyStatus = (String) ObjectUtils.cast(publicKeyStatusMap.get("NetworkFile"));
            }
        }
        return publicKeyStatus;
    }

    /**
     * Requests any key with ["*"] and returns the map stored under that key, or null on an error
     * or when the value is not a map.
     */
    public Map getMediaPro(String key) {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(key, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{map}));
        if (response.error != null) {
            return null;
        }
        Map result = (org.json.simple.JSONObject) response.result;
        if (!ObjectUtils.isMap(result.get(key))) {
            return null;
        }
        return ObjectUtils.asMap(result.get(key));
    }

    /**
     * Unlike getMediaPro this returns the whole result map, so callers look up key themselves. The
     * result is type-checked before use instead of being cast.
     */
    public Map getRecAvailabelClipType(String key) {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(key, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{map}));
        if (response.error != null) {
            return null;
        }
        if (!ObjectUtils.isMap(response.result)) {
            return null;
        }
        return ObjectUtils.asMap(response.result);
    }

    /**
     * getMediaPro fixed to SYSTEM_CONFIG, sent through a singleton list instead of a one-element
     * array list.
     */
    public Map getSystemConfig() {
        String key = SYSTEM_CONFIG;
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(key, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Collections.singletonList(map));
        if (response.error != null) {
            return null;
        }
        Map result = (org.json.simple.JSONObject) response.result;
        if (!ObjectUtils.isMap(result.get(key))) {
            return null;
        }
        return ObjectUtils.asMap(result.get(key));
    }

    /**
     * Params are [items], a plain list of capability names with no sub-item lists, which is the
     * shape capabilityGetValueRequest accepts on the receiving side.
     */
    public Map getCapabilityRemote(List<String> items) {
        SavonaResponse response = response(CAPABILITY_GETVALUE, Arrays.asList(new List[]{items}));
        if (response.error == null && ObjectUtils.isMap(response.result)) {
            return ObjectUtils.asMap(response.result);
        }
        return null;
    }

    /**
     * The method argument is used as a property key with ["*"]. Returns the value stored under it
     * cast to String through ObjectUtils.cast, or null on an error or a non-map result.
     */
    public String getSerialNo(String method) {
        Map map = new HashMap();
        List list = new ArrayList();
        list.add("*");
        map.put(method, list);
        SavonaResponse response = response(PROPERTY_GETVALUE, Arrays.asList(new Map[]{map}));
        if (response.error != null) {
            return null;
        }
        Map result = null;
        if (ObjectUtils.isMap(response.result)) {
            result = ObjectUtils.asMap(response.result);
        } else {
            return null;
        }
        Object obj = result.get(method);
        return (String) ObjectUtils.cast(obj);
    }

    /**
     * Returns the live capability map, not a copy.
     */
    public Map getCapability() {
        return mCapability;
    }

    /**
     * Immutable pair of result and error. Every caller in this class treats a null error as
     * success and then checks the type of result. The enclosing class reads the private fields
     * directly, which Java allows inside one top-level class.
     */
    public static final class SavonaResponse {
        private final Object result;
        private final Object error;

        public SavonaResponse(Object result, Object error) {
            this.result = result;
            this.error = error;
        }

        public Object getError() {
            return this.error;
        }

        public Object getResult() {
            return this.result;
        }

        /**
         * Two responses are equal when both result and error are equal, with two nulls counting as
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof com.draratro.promobile.ccpmobile.task.module.savona.Savona.SavonaResponse)) return false;
            final com.draratro.promobile.ccpmobile.task.module.savona.Savona.SavonaResponse other = (com.draratro.promobile.ccpmobile.task.module.savona.Savona.SavonaResponse) o;
            final Object this$result = this.getResult();
            final Object other$result = other.getResult();
            if (this$result == null ? other$result != null : !this$result.equals(other$result)) return false;
            final Object this$error = this.getError();
            final Object other$error = other.getError();
            if (this$error == null ? other$error != null : !this$error.equals(other$error)) return false;
            return true;
        }

        /**
         * Uses the same fields as equals, with 43 standing in for a null field. With both fields
         * null: (1*59+43)*59+43 = 102*59+43 = 6061.
         */
        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            final Object $result = this.getResult();
            result = result * PRIME + ($result == null ? 43 : $result.hashCode());
            final Object $error = this.getError();
            result = result * PRIME + ($error == null ? 43 : $error.hashCode());
            return result;
        }

        public String toString() {
            return "Savona.SavonaResponse(result=" + this.getResult() + ", error=" + this.getError() + ")";
        }
    }

    /**
     * Outcome of the two authentication helpers: Success for no error, AuthenticationError for an
     * error of the shape each method treats as a rejected login, and ConnectionError for any other
     * error.
     */
    public enum AuthenticationResult {
        Success,
        AuthenticationError,
        ConnectionError
    }

    /**
     * Accepts only a one-element list whose element is itself a list and returns that inner list;
     * for [["Notify.Property"]] it returns ["Notify.Property"]. Any other shape, including a
     * two-element list, gives null.
     */
    protected List getListList(Object params) {
        List notifyFilters = null;
        if (!ObjectUtils.isList(params)) {
            return null;
        }

        List list = ObjectUtils.asList(params);
        if (list.size() != 1 || !ObjectUtils.isList(list.get(0))) {
            return null;
        }

        notifyFilters = ObjectUtils.asList(list.get(0));
        return notifyFilters;
    }

    /**
     * Map counterpart of getListList: [{"A": ["*"]}] gives {"A": ["*"]}, and any other shape gives
     * null.
     */
    protected Map getListMap(Object params) {
        if (!ObjectUtils.isList(params)) {
            return null;
        }

        List list = ObjectUtils.asList(params);
        if (list.size() != 1 || !ObjectUtils.isMap(list.get(0))) {
            return null;
        }

        return ObjectUtils.asMap(list.get(0));
    }

    /**
     * direction true adds each key to mSubscribe and false removes it, with each key converted by
     * ObjectUtils.asString. Returns the unwrapped keys; malformed params give null and leave
     * mSubscribe unchanged.
     */
    protected List subscribeRequest(boolean direction, Object params) {
        Object k;
        List keys = getListList(params);
        if (keys != null) {
            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                k = iterator.next();
                if (direction) {
                    mSubscribe.add(ObjectUtils.asString(k));
                } else {
                    mSubscribe.remove(ObjectUtils.asString(k));
                }
            }
        }
        return keys;
    }

    /**
     * Only the keys of the requested map are used; their sub-item lists are ignored. Keys with no
     * stored value, or a null value, are left out, so for {"A": ["*"], "B": ["*"]} with mProperty
     * {A=1} the answer is {A=1}.
     */
    protected Map propertyGetValueRequest(Object params) {
        Map requested = getListMap(params);
        if (requested == null) {
            return null;
        }

        Map values = new org.json.simple.JSONObject();
        for (Object k : requested.keySet()) {
            Object v = mProperty.get(k);
            if (v != null) {
                values.put(k, v);
            }
        }
        return values;
    }

    /**
     * Takes a plain list of names instead of a map and, like propertyGetValueRequest, leaves out
     * names whose stored value is missing or null.
     */
    protected Map capabilityGetValueRequest(Object params) {
        List requested = getListList(params);
        if (requested == null) {
            return null;
        }

        Map values = new org.json.simple.JSONObject();
        for (Object k : requested) {
            Object v = mCapability.get(k);
            if (v != null) {
                values.put(k, v);
            }
        }
        return values;
    }

    /**
     * Replaces the whole filter when the "keys" member is a list; any other value, or no member,
     * keeps the current filter.
     */
    protected void notifyFilterRequest(Map params) {
        Object obj = params.get(KEY_KEYS);
        if (ObjectUtils.isList(obj)) {
            mNotifyFilter = ObjectUtils.asList(obj);
        }
    }

    /**
     * Values are stored with putAll before the subscription check, so they are kept even when no
     * peer has subscribed.
     */
    public void setCapabilityLocal(Map values) {
        Object key;
        mCapability.putAll(values);
        if (mSubscribe.contains(NOTIFY_CAPABILITY)) {
            Map map = new org.json.simple.JSONObject();
            // Each entry is tested against every pattern. A key that matches several patterns is
            // put again with the same value, so it still appears once; with the filter ["^Camera",
            // "Zoom"], "Camera.Zoom" is sent once and "Video.Format.Width" is not sent.
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                key = entry.getKey();
                for (Object pattern : mNotifyFilter) {
                    String regex = ObjectUtils.asString(pattern);
                    String name = ObjectUtils.asString(key);
                    // find() matches anywhere in the name unless the pattern is anchored, and each
                    // pattern is compiled afresh for every key. An invalid pattern makes
                    // Pattern.compile throw after the values have already been stored.
                    if (Pattern.compile(regex).matcher(name).find()) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // No notification is sent when no changed key passed the filter.
            if (!map.isEmpty()) {
                notify(NOTIFY_CAPABILITY_VALUE_CHANGED, Arrays.asList(new Map[]{map}));
            }
        }
    }

    /**
     * Property twin of setCapabilityLocal: it stores first, then notifies only when
     * NOTIFY_PROPERTY is subscribed, sending the filtered entries as
     * NOTIFY_PROPERTY_VALUE_CHANGED.
     */
    public void setPropertyLocal(Map values) {
        Object key;
        mProperty.putAll(values);
        if (mSubscribe.contains(NOTIFY_PROPERTY)) {
            Map map = new org.json.simple.JSONObject();
            for (Map.Entry entry : (Set<Map.Entry>) values.entrySet()) {
                key = entry.getKey();
                // Same multi-pattern rule as for capabilities: a key counts once however many
                // patterns it matches.
                for (Object pattern : mNotifyFilter) {
                    String regex = ObjectUtils.asString(pattern);
                    String name = ObjectUtils.asString(key);
                    if (Pattern.compile(regex).matcher(name).find()) {
                        map.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (!map.isEmpty()) {
                notify(NOTIFY_PROPERTY_VALUE_CHANGED, Arrays.asList(new Map[]{map}));
            }
        }
    }

    /**
     * Requires exactly [String, List] and returns the list; ["x", [1, 2]] gives [1, 2]. A null
     * from asList or any other shape gives null.
     */
    protected static List listInArray(Object args) {
        List list = ObjectUtils.asList(args);
        if (list == null) {
            return null;
        }

        if ((list.size() != 2) || !ObjectUtils.isString(list.get(0)) || !ObjectUtils.isList(list.get(1))) {
            return null;
        }

        return ObjectUtils.asList(list.get(1));
    }

    /**
     * Requires exactly three elements with a Long in the middle and returns it; the first and last
     * elements are not checked, so ["a", 5L, {}] gives 5.
     */
    protected static Long long1InArray(Object args) {
        List list = ObjectUtils.asList(args);
        if (list == null) {
            return null;
        }

        if ((list.size() != 3) || !ObjectUtils.isLong(list.get(1))) {
            return null;
        }

        return ObjectUtils.asLong(list.get(1));
    }

    /**
     * Requires exactly three elements, with a String first and a Map last, and returns the map;
     * the middle element is not checked.
     */
    protected static Map map2InArray(Object args) {
        List list = ObjectUtils.asList(args);
        if (list == null) {
            return null;
        }

        if ((list.size() != 3) || !ObjectUtils.isString(list.get(0)) || !ObjectUtils.isMap(list.get(2))) {
            return null;
        }

        return ObjectUtils.asMap(list.get(2));
    }

    /**
     * Requires exactly [String, Map] and returns the map.
     */
    protected static Map mapInArray(Object args) {
        List list = ObjectUtils.asList(args);
        if (list == null) {
            return null;
        }

        if ((list.size() != 2) || !ObjectUtils.isString(list.get(0)) || !ObjectUtils.isMap(list.get(1))) {
            return null;
        }

        return ObjectUtils.asMap(list.get(1));
    }

    /**
     * Same shape check as mapInArray, exactly [String, Map], but returns the leading string, so
     * the two can be applied to the same args to get both the name and its map.
     */
    protected static String stringInArray(Object args) {
        List list = ObjectUtils.asList(args);
        if (list == null) {
            return null;
        }

        if ((list.size() != 2) || !ObjectUtils.isString(list.get(0)) || !ObjectUtils.isMap(list.get(1))) {
            return null;
        }

        return ObjectUtils.asString(list.get(0));
    }

}
