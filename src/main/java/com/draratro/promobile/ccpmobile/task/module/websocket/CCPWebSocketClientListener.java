package com.draratro.promobile.ccpmobile.task.module.websocket;

import app.camera.GlobalData;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.UploadJobListData;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationReceiver;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.models.ClipPack;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.Material;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.RelevantInfo;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.JsonChunker;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.DistributorUtil;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstruction;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstructionFtpInfo;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.task.HttpFileDownloadTask;
import com.draratro.promobile.ccpmobile.task.MediaProGetTask;
import com.draratro.promobile.ccpmobile.task.RecAvailableClipTypeGetTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.TrimFormatGetTask;
import com.draratro.promobile.ccpmobile.task.UCMGetJobListTask;
import com.draratro.promobile.ccpmobile.task.UploadFilesTask;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;

import discovery.DeviceDiscoveryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket Client(Listener).
 */
@SuppressWarnings({"WeakerAccess","unchecked"})
public class CCPWebSocketClientListener {

    private static final Logger log = LoggerFactory.getLogger(CCPWebSocketClientListener.class);
    private static final String ERROR_VALUE_STORAGE_LICENSE_OVER_USED = "StorageLicenseOverused";
    // Error text in a NotifyMmltStatusChanged response that makes responseNotifyMmltStatusChanged
    // post onOver to the MMLT status callback.
    private static final String ERROR_VALUE_LICENSE_OVER = "MmltLicenseOverused";
    // Error text in a NotifyMmltStatusChanged response that makes responseNotifyMmltStatusChanged
    // post onInvalid to the MMLT status callback.
    private static final String ERROR_VALUE_LICENSE_INVALIDED = "MmltLicenseInvalided";

    // Results of the authorization response, posted to the main thread. onSuccess follows an error
    // value of "null"; onFailed is posted only for the two device-license errors. When the single
    // retry fails as well, the logout callback gets logout(false) and onFailed is not posted.
    public interface IWebSocketAuthorizationCallback {
        void onSuccess();
        void onFailed();
    }

    // Session-ending outcomes of authorization: overUsedLogout for DeviceLicenseOverused,
    // logout(true) for DeviceLicenseInvalided, and logout(false) when the one retry of an
    // otherwise failed authorization fails again.
    public interface IWebSocketLogoutCallback {
        void overUsedLogout();
        void logout(boolean logoutOwn);
    }

    // Reports the server's answer to a NotifyMmltStatusChanged action. onSuccess follows a
    // response with no error, onOver and onInvalid follow the two MMLT license errors, and any
    // other error text calls nothing.
    public interface IWebSocketMmltStatusCallback {
        void onSuccess();
        void onOver();
        void onInvalid();
    }

    // Receives the properties of responses to getEssenceMarks, putEssenceMarks, putSubtitles and
    // setCamStatus on the main thread. For the first three, a JSON null properties value arrives
    // as a null argument.
    public interface IWebSocketCallback {
        void onSuccess(JSONObject properties);
    }

    // Gets the properties of notifyUpdateEssenceMarks and notifyUpdatePlanningMetadata
    // notifications, posted to the main thread.
    public interface IWebSocketNotifyCallback {
        void notify(JSONObject properties);
    }

    // Called on the main thread after a NotifyLicense notification has already set the cloud
    // storage over-used flag in GlobalData.
    public interface IWebSocketStorageOverCallback {
        void onStorageOver();
    }

    /**
     * ポーリングAPI.
     */
    public static final String VALUE_MEDIA = "media";
    // Property names and values used inside message properties. In a sendHiResFile request,
    // inFrame and outFrame may be JSON null, and the handler maps that to -1.
    public static final String VALUE_IN_FRAME = "inFrame";
    public static final String VALUE_OUT_FRAME = "outFrame";
    public static final String VALUE_FILENAME = "fileName";
    // errorStatus value added to every fileSendRequest response whose status is Error.
    public static final String VALUE_FILE_IS_NOT_FOUND = "FileIsNotFound";
    public static final String VALUE_INFO = "info";
    public static final String VALUE_UMID = "umid";
    public static final String JOB_LIST_KEY_CLIP_NAME = "clipName";
    public static final String JOB_LIST_KEY_DEST_SERVER_NAME = "destServerName";
    public static final String JOB_LIST_KEY_PERCENTAGE = "percentage";
    public static final String JOB_LIST_KEY_ID = "id";
    public static final String JOB_LIST_KEY_TOTAL = "total";
    public static final String JOB_LIST_KEY_JOB_ID = "jobId";
    public static final String JOB_LIST_KEY_TRANSFERRED = "transferred";
    public static final String JOB_LIST_KEY_UPLOADED = "uploaded";
    public static final String JOB_LIST_KEY_STATUS = "status";
    public static final String JOB_LIST_KEY_ERROR_STATUS = "errorStatus";
    public static final String JOB_LIST_KEY_FILES = "files";
    public static final String JOB_LIST_KEY_BONDING_NUM = "bondingNum";
    // Written only when a job's total chunk number is above zero, so jobs without chunking omit
    // the key instead of sending 0.
    public static final String JOB_LIST_KEY_TOTAL_CHUNK_NUM = "total_chunk_num";
    // Carries DistributorUtil.isDistributorMode() in the added and changed job notifications. The
    // full job lists and the progress notifications leave it out.
    public static final String JOB_LIST_KEY_MMLT_UPLOAD = "mmlt_upload";
    public static final String TRIM_KEY_FORMAT_LIST = "formatList";
    public static final String TRIM_KEY_VIDEO_TYPE = "videoType";
    public static final String TRIM_KEY_TYPE = "type";
    // These keys are filled with main, main and proxy when the camera reports no recordable clip
    // types, so getMediaStructureInfo still gets a media layout.
    public static final String TRIM_KEY_MEDIA_1 = "media.1";
    public static final String TRIM_KEY_MEDIA_2 = "media.2";
    public static final String TRIM_KEY_MEDIA_3 = "media.3";
    public static final String TRIM_KEY_MEDIA_PRO = "mediaPro";
    // Removed-job notifications send only an array of the removed job ids under this key.
    public static final String JOB_LIST_KEY_JOB_IDS = "jobIds";
    // Every job item gets source. sourceModelName and sourceSerial are added only when source
    // equals "camera".
    public static final String JOB_LIST_KEY_SOURCE = "source";
    public static final String JOB_LIST_KEY_SOURCE_MODEL_NAME = "sourceModelName";
    public static final String JOB_LIST_KEY_SOURCE_SERIAL = "sourceSerial";

    /**
     * CCP配信API.
     */
    public static final String VALUE_GET_UPLOAD_JOB_LIST = "getUploadJobList";
    // Command names. The server sends fileSendRequest, sendHiResFile, the get commands and the
    // handled notifications; this class sends the notify commands, actions and responses. A
    // response sent by this class repeats the command it answers.
    public static final String VALUE_UPLOAD_INFO = "uploadInfo";
    public static final String VALUE_FILE_SEND_REQUEST = "fileSendRequest";
    public static final String VALUE_SEND_HIRES_FILE = "sendHiResFile";
    public static final String VALUE_GET_TRANSFER_JOB_LIST = "getTransferJobList";
    public static final String VALUE_GET_TRIM_FORMAT = "getTrimFormat";
    public static final String VALUE_GET_MEDIA_STRUCTURE_INFO = "getMediaStructureInfo";
    public static final String VALUE_GET_MEDIA_PRO_FILE = "getMediaProfile";
    public static final String VALUE_NOTIFY_UPLOAD_JOB_LIST = "notifyUploadJobList";
    public static final String VALUE_NOTIFY_TRANSFER_JOB_LIST = "notifyTransferJobList";
    public static final String VALUE_NOTIFY_ADD_TRANSFER_JOBS = "notifyAddTransferJobs";
    public static final String VALUE_NOTIFY_ADD_UPLOAD_JOBS = "notifyAddUploadJobs";
    public static final String VALUE_NOTIFY_TRANSFER_JOB_CHANGED = "notifyTransferJobChanged";
    public static final String VALUE_NOTIFY_UPLOAD_JOB_CHANGED = "notifyUploadJobChanged";
    public static final String VALUE_NOTIFY_TRANSFER_JOB_PROGRESS = "notifyTransferJobProgress";
    public static final String VALUE_NOTIFY_UPLOAD_JOB_PROGRESS = "notifyUploadJobProgress";
    public static final String VALUE_NOTIFY_REMOVED_TRANSFER_JOB = "notifyRemovedTransferJob";
    public static final String VALUE_NOTIFY_REMOVED_UPLOAD_JOB = "notifyRemovedUploadJob";
    // Sent as an action, not a notification, so the server answers with a response of the same
    // command, which analysisResponseData hands to responseNotifyMmltStatusChanged.
    public static final String VALUE_NOTIFY_MMLT_STATUS_CHANGED = "NotifyMmltStatusChanged";
    public static final String VALUE_NOTIFY_MMLT_LINK_NUM = "NotifyMmltLinkNum";
    // Error values put under error in responses to get requests that cannot be served, mainly
    // because no camera manager is connected.
    public static final String VALUE_CANNOT_GET_TRANSFER_JOB_LIST = "CannotGetTransferJobList";
    public static final String VALUE_CANNOT_GET_TRIM_FORMAT = "CannotGetTrimFormat";
    public static final String VALUE_CANNOT_GET_MEDIA_STRUCTURE_INFO = "CannotGetMediaStructureInfo";
    public static final String VALUE_CANNOT_GET_MEDIA_PRO_FILE = "CannotGetMediaProfile";
    public static final String VALUE_CANNOT_SEND_HIRES_FILE = "CannotSendHiResFile";
    public static final String VALUE_NOTIFY_COMPLETE_FILE_RECEIVING = "NotifyCompleteFileReceiving";
    // The constant's name aside, the command it holds is notifyMediaProChanged, and it is sent as
    // a notification.
    public static final String VALUE_GET_MEDIA_PRO_CHANGED = "notifyMediaProChanged";
    public static final String VALUE_SET_CAM_STATUS = "setCamStatus";
    public static final String VALUE_GET_ESSENCE_MARKS = "getEssenceMarks";
    public static final String VALUE_PUT_ESSENCE_MARKS = "putEssenceMarks";
    public static final String VALUE_SUBSCRIBE = "subscribe";
    public static final String VALUE_UNSUBSCRIBE = "unsubscribe";
    public static final String VALUE_GET_SUBTITLES = "getSubtitles";
    public static final String VALUE_PUT_SUBTITLES = "putSubtitles";
    public static final String VALUE_NOTIFY_UPDATE_ESSENCE_MARKS = "notifyUpdateEssenceMarks";
    public static final String VALUE_NOTIFY_UPDATE_PLANNING_METADATA = "notifyUpdatePlanningMetadata";
    public static final String VALUE_NOTIFY_LICENSE = "NotifyLicense";
    public static final String VALUE_NOTIFY_SESSION_CLOSE = "notifySessionClose";

    /**
     * 共通ＡＰＩ.
     */
    public static final String VALUE_ACTION = "action";
    // Values of the type field. webSocketClientReceiveData routes response, action, notification
    // and get to their handlers and ignores set. Outgoing messages use set only for setCamStatus.
    public static final String VALUE_SET = "set";
    public static final String VALUE_GET = "get";
    public static final String VALUE_RESPONSE = "response";
    // A ping is the object {"type":"ping"}, prepared in pingJsonObject on a successful
    // authorization.
    public static final String VALUE_PING = "ping";
    public static final String VALUE_NOTIFICATION = "notification";
    public static final String VALUE_AUTHORIZATION = "authorization";
    // status values of a fileSendRequest response.
    public static final String VALUE_OK = "OK";
    public static final String VALUE_ERROR = "Error";
    // Authorization errors that end the session at once instead of retrying.
    public static final String VALUE_ERROR_DEVICE_LICENSE_INVALID = "DeviceLicenseInvalided";
    public static final String VALUE_ERROR_DEVICE_LICENSE_OVERUSED = "DeviceLicenseOverused";
    // Property names of the authorization request. xairToken holds the stored access token after
    // "Bearer ", and serial holds the device id when one exists.
    public static final String KEY_XAIRTOKEN = "xairToken";
    public static final String KEY_SERIAL = "serial";

    /**
     * プロトコル定義.
     */
    public static final String KEY_PAYLOAD = "payload";
    // Envelope keys. Each outgoing fragment carries type, command, commandId, fragmentTotalNum,
    // fragmentNum and one chunk of the properties under payload. Incoming messages are read
    // through properties directly, and this class does no reassembly.
    public static final String KEY_PROPERTIES = "properties";
    public static final String KEY_COMMAND = "command";
    public static final String KEY_COMMAND_ID = "commandId";
    public static final String KEY_FRAGMENT_TOTAL_NUM = "fragmentTotalNum";
    public static final String KEY_FRAGMENT_NUM = "fragmentNum";
    public static final String KEY_TYPE = "type";
    public static final String KEY_ERROR = "error";
    // Full and added job lists put their item array under jobItems. Changed and progress
    // notifications instead key each item by its job id directly inside properties.
    public static final String KEY_JOB_ITEMS = "jobItems";

    /**
     * 通知API.
     */
    public static final String NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER = "NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER";
    // Keys of messages this class posts under NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER. A
    // completed combine carries the file name; for a resend error the presence of the key is the
    // signal.
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_COMBINE_COMPLETED = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_COMBINE_COMPLETED";
    // Inbound keys. SEND_REQUEST holds a WebSocketNotifyStatus ordinal, and JOB_DATA holds the
    // data that sendRequestData casts for that status.
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST";
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA";
    public static final String NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RESEND_ERROR = "NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RESEND_ERROR";

    /**
     * 定数群.
     */
    private static final int SEND_PING_INTERVAL = 20000;
    // Milliseconds after the authorization request before sendTimeoutRunnable runs, unless an
    // authorization response removes it first.
    private static final int WEB_SOCKET_RESPONSE_TIMEOUT = 10000;
    // Delay in milliseconds that the reconnect thread in webSocketClientOnClose sleeps before it
    // connects a new client.
    private static final int WEB_SOCKET_RECONNECT_TIMER = 3000;//WebSocket再接続タイマー

    // Messages waiting for an authorized, open socket, kept in the order sendMessage(String)
    // queued them. sendWaitRequestData sends the WAIT_SEND entries and then empties the whole
    // list.
    private List<CCPWebSocketRequestDataInfo> ccpWebSocketRequestDataInfoList = new ArrayList<>();
    // Splits a properties object into the string chunks that become payload fragments.
    private final JsonChunker utility = new JsonChunker();

    // Single-slot listeners. Each setter replaces the previous listener and each remove method
    // sets null. Posted tasks read the field when they run.
    private IWebSocketCallback mCallback;
    private IWebSocketAuthorizationCallback mAuthorizationCallback;
    private IWebSocketMmltStatusCallback mMmltStatusCallback;
    private IWebSocketLogoutCallback mLogoutCallback;
    private IWebSocketNotifyCallback mNotifyCallback;
    private IWebSocketStorageOverCallback mStorageOverCallback;

    // Set only by getMMLTChangedRequestData for an ON request. Cleared only by a
    // NotifyMmltStatusChanged response without an error. While it is set, link-number requests are
    // dropped, not queued.
    boolean isWaitingMmltStatusChangeOnResponse = false; // MMLT ON通知のレスポンス待ちフラグ（待ち中はリンク数通知を送らない）
    // TRUE from the moment sendMessage or webSocketClientOnClose starts a connect until the next
    // socket event of any kind. Neither path starts a second connection while it is TRUE.
    Boolean isConnecting = Boolean.FALSE;
    // Set together with isConnecting. On a successful authorization it chooses the camera-online
    // and reconnectInit path over the plain upload-list path. reconnectInit clears it.
    Boolean isReConnecting = Boolean.FALSE;
    // TRUE only after a successful authorization response, and FALSE again on close.
    // sendMessage(String) sends directly only while it is TRUE.
    Boolean isAnalysis = Boolean.FALSE;
    // TRUE while a reconnect thread is sleeping or connecting, so further close events do not
    // start another one.
    Boolean isRegisterReconnectTimer = Boolean.FALSE;
    // Set when a getTransferJobList request is accepted. The next getTransferJobListRequestData
    // call labels its message as that response and clears the flag.
    Boolean isTransferResponse = Boolean.FALSE;
    // TRUE between the first ordinary authorization failure and the retry's outcome, which limits
    // retries to one.
    Boolean isAuthenticationRetry = Boolean.FALSE;
    // Set through setDisconnect and cleared on each open. While it is TRUE, a close does not
    // schedule a reconnect.
    Boolean isDisconnect = Boolean.FALSE;
    // Filled with type ping on each successful authorization and sent unchanged by
    // sendPingRunnable.
    JSONObject pingJsonObject = new JSONObject();


    private Handler mHandler; // UIスレッドで処理を行うためのハンドラ
    private Handler mAsyncHandler; // バックグラウンドで処理を行うためのハンドラ

    // Runs once, through SingletonHolder. Instance field initializers, including notifyReceiver
    // declared further down, run before this body, so the receiver handed to register is already
    // set. If the account is logged out at this moment, this constructor does not register the
    // receiver.
    private CCPWebSocketClientListener() {
        // UIスレッドのハンドラ
        mHandler = new Handler(Looper.getMainLooper());

        // バックグラウンドのハンドラ
        final HandlerThread handler_thread = new HandlerThread("web_socket_async_handler");
        // The thread has to be started before getLooper, which waits for the thread's looper. The
        // async handler then runs the timeout and ping tasks on that thread.
        handler_thread.start();
        mAsyncHandler = new Handler(handler_thread.getLooper());

        /** ソフト起動時からの通知関連処理 */
        if(!AccountState.isLoggedOut()) {
            NotificationManager2 nmgr = NotificationManager2.getInstance();
            // Both names deliver socket events and outgoing send requests to the same receiver.
            nmgr.register("NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT", notifyReceiver);
            nmgr.register("NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA", notifyReceiver);
        }

    }

    // The holder class is initialized on the first call. The instance and its handler thread are
    // therefore created lazily and once, with JVM class initialization guarding against races.
    public static CCPWebSocketClientListener getInstance() {
        return CCPWebSocketClientListener.SingletonHolder.getSingleton();
    }

    /**
     * WebSocketのクライアントへの通知を受け取るレシーバ
     */
    private NotificationReceiver notifyReceiver = new NotificationReceiver() {
        @Override
        public void onReceiveNotifyMessage(NotificationMessage msg) {
            Set<String> keys = msg.keys();
            if(keys.contains("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT")) {
                // A missing key falls back to the NONE ordinal. The int indexes values(), so an
                // ordinal outside the enum throws.
                int type = msg.getIntOr("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_EVENT", CCPWebSocketClient.WebSocketClientEventType.WEB_SOCKET_CLIENT_EVENT_TYPE_NONE.ordinal());
                CCPWebSocketClient.WebSocketClientEventType webSocketClientEventType = CCPWebSocketClient.WebSocketClientEventType.values()[type];
                // Any socket event, including a received message, ends the connecting phase. A
                // later sendMessage or close can then start a new connection if one is needed.
                isConnecting = Boolean.FALSE;
                switch (webSocketClientEventType) {
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_OPEN:  // onOpen
                        webSocketClientOnOpen();
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_ERROR:  // onError
                        webSocketClientOnError();
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_MESSAGE:  // onMessage
                        String payloadReceiveData = msg.getString("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RECEIVE_DATA");
                        webSocketClientReceiveData(payloadReceiveData);
                        break;
                    case WEB_SOCKET_CLIENT_EVENT_TYPE_ON_CLOSE:  // onClose
                        // Marking the link unauthorized and stopping the ping first means messages
                        // sent from now on are queued, and no ping goes to the closed socket.
                        isAnalysis = Boolean.FALSE;
                        mAsyncHandler.removeCallbacks(sendPingRunnable);
                        webSocketClientOnClose();
                        break;
                    default:
                        break;
                }
            }else if(keys.contains(CCPWebSocketClientListener.NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST)){

                // Example: a sender posts WEB_SOCKET_NOTIFY_STATUS_MMLT_CHANGED.ordinal(), which
                // is 11, with true under JOB_DATA. The branch below reads the boolean, and
                // sendRequestData builds a status ON action.
                int type = msg.getIntOr(
                    CCPWebSocketClientListener.NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST,
                    WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_NONE.ordinal());
                Object data;
                if (WebSocketNotifyStatus.values()[type] == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MMLT_CHANGED) {
                    // For MMLT changes a missing value reads as false, so an OFF status is built
                    // instead of unboxing null later.
                    data = msg.getBooleanOr(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA, false);
                } else {
                    // Other statuses pass whatever object was stored, including null. The builder
                    // chosen in sendRequestData casts it to its own expected type.
                    data = msg.getValueOrNull(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA);
                }
                sendRequestData(type, data);
            }
        }
    };

    public void setCallback(final IWebSocketCallback callback) {
        mCallback = callback;
    }

    public void removeCallback() {
        mCallback = null;
    }


    public void setAuthorizationCallback(final IWebSocketAuthorizationCallback callback) {
        mAuthorizationCallback = callback;
    }

    public void setMmltStatusCallback(final IWebSocketMmltStatusCallback callback) {
        mMmltStatusCallback = callback;
    }

    public void removeAuthorizationCallback() {
        mAuthorizationCallback = null;
    }

    public void setStorageOverCallback(final IWebSocketStorageOverCallback callback) {
        mStorageOverCallback = callback;
    }

    public void setLogoutCallback(final IWebSocketLogoutCallback callback) {
        mLogoutCallback = callback;
    }

    public void setNotifyCallback(final IWebSocketNotifyCallback callback) {
        mNotifyCallback = callback;
    }

    public void removeNotifyCallback() {
        mNotifyCallback = null;
    }

    // TRUE stops webSocketClientOnClose from reconnecting. The next open resets the flag.
    public void setDisconnect(boolean disconnect) {
        isDisconnect = disconnect;
    }

    /**
     * インスタンスホルダ.
     */
    private static class SingletonHolder {
        private static final CCPWebSocketClientListener singleton = new CCPWebSocketClientListener();
        static CCPWebSocketClientListener getSingleton() {
            return singleton;
        }
    }

    /**
     * WebSocket Client通知ステータス.
     */
    public enum WebSocketNotifyStatus {
        WEB_SOCKET_NOTIFY_STATUS_NONE,
        WEB_SOCKET_NOTIFY_STATUS_TRANSFER_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_UPLOAD_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_ADD_TRANSFER_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_ADD_UPLOAD_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_CHANGED_TRANSFER_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_CHANGED_UPLOAD_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_PROGRESS_TRANSFER_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_PROGRESS_UPLOAD_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_REMOVED_TRANSFER_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_REMOVED_UPLOAD_JOBS,
        WEB_SOCKET_NOTIFY_STATUS_MMLT_CHANGED,
        WEB_SOCKET_NOTIFY_STATUS_MMLT_LINK_NUM,
        WEB_SOCKET_NOTIFY_STATUS_TRIM_FORMAT,
        WEB_SOCKET_NOTIFY_STATUS_MEDIA_STRUCTURE_INFO,
        WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_FILE,
        WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_CHANGED,
        WEB_SOCKET_NOTIFY_STATUS_TRANSFER_INSTRUCTIONS,
        WEB_SOCKET_NOTIFY_STATUS_CONNECT_CAMERA,
        WEB_SOCKET_NOTIFY_STATUS_DISCONNECT_CAMERA,
        WEB_SOCKET_GET_ESSENCE_MARKS,
        WEB_SOCKET_PUT_ESSENCE_MARKS,
        WEB_SOCKET_SUBSCRIBE_ESSENCE_MARK,
        WEB_SOCKET_UNSUBSCRIBE_ESSENCE_MARK,
        WEB_SOCKET_SUBSCRIBE_PLANNING_META,
        WEB_SOCKET_UNSUBSCRIBE_PLANNING_META,
        WEB_SOCKET_GET_SUBTITLES,
        WEB_SOCKET_PUT_SUBTITLES,
        WEB_SOCKET_SUBSCRIBE_SUBTITLES,
        WEB_SOCKET_UNSUBSCRIBE_SUBTITLES
    }

    /**
     * 認証リクエスト送信.
     */
    private JSONObject getAuthenticationRequestData() {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_AUTHORIZATION);
            jsonProps.put(KEY_XAIRTOKEN, "Bearer "+(String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null));
            jsonProps.put(KEY_SERIAL, CameraDataManager.hasDeviceId() ? CameraDataManager.getDeviceId(BaseApplication.getContext(), false, false) : null);
            json.put(KEY_PROPERTIES, jsonProps);

            // トークンはログに出力しない
            log.info("Payload前 Send authentication request ：" + json.optString(KEY_TYPE) + " " + json.optString(KEY_COMMAND));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * ペイロード用登録データ採取.
     */
    private JSONObject getTransferInstructionsData() {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, "response");
            json.put(KEY_COMMAND, "sendHiResFile");
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the full transfer job list. The message is a getTransferJobList response when
    // isTransferResponse is set and a notifyTransferJobList notification otherwise. The flag is
    // cleared on first use, so only the next list built answers the request. Each job becomes a
    // jobItems entry with names rewritten through the stored transfer instructions.
    private JSONObject getTransferJobListRequestData(final List<JobInfoData.Job> jobList) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            if (isTransferResponse) {
                json.put(KEY_TYPE, "response");
                json.put(KEY_COMMAND, "getTransferJobList");
                isTransferResponse = Boolean.FALSE;
            } else {
                json.put(KEY_TYPE, VALUE_NOTIFICATION);
                json.put(KEY_COMMAND, VALUE_NOTIFY_TRANSFER_JOB_LIST);
            }

            for(JobInfoData.Job job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_JOB_ID, job.getJobId());
                jsonJobItem.put(JOB_LIST_KEY_DEST_SERVER_NAME, job.getDestServerName());
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                // Transfer instructions map a generated destClipName to its original clip name.
                // Each key found in a clip or file name is replaced by that clip name, so users
                // see the original name. For example, an entry "K" → {"clipName":"C0001"} turns
                // "K.MXF" into "C0001.MXF". The map is re-read from GlobalData for every job. With
                // nothing stored it parses to null and names pass through unchanged. Each key and
                // each clip name is taken as literal text.
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    // Entries are applied one after another in map iteration order, and replace
                    // swaps every occurrence of a key. A clip name inserted by one entry can
                    // therefore be rewritten by a later key.
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                // Only camera-sourced jobs carry the id field.
                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_ID, job.getId());
                }
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                jsonJobItem.put(JOB_LIST_KEY_TRANSFERRED, job.getTransferred());

                List<String> fileSet = job.getFiles();
                //==================アップロードNo.の代替表示用 ファイル名のトランザクションID部分を置換====================================
                Function<String, String> fileNamePreparation = null;
                if (transferInstructionsMap != null){
                    fileNamePreparation = s -> {
                        for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                            s = s.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                        }
                        return s;
                    };
                }
                //===========================================================================================================
                final Function<String, String> finalFileNamePreparation = fileNamePreparation;
                jsonJobItem.put(JOB_LIST_KEY_FILES, fileSet.stream().map(item -> {
                    if (transferInstructionsMap != null){
                        return finalFileNamePreparation.apply(item);
                    }else {
                        return item;
                    }
                }).collect(Collectors.toList()));

                // Camera jobs add model name and serial next to the source; other sources send the
                // source alone.
                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_MODEL_NAME, job.getSourceModelName());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_SERIAL, job.getSourceSerial());
                } else {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                }
                jsonJobItems.put(jsonJobItem);
            }
            jsonProps.put(KEY_JOB_ITEMS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * アップロードリクエスト送信.
     */
    private JSONObject getUploadJobListRequestData(boolean isResponse) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        UploadJobListData uploadJobList = new Gson().fromJson((String) GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
        if(uploadJobList == null) {
            uploadJobList = new UploadJobListData();
        }

        try {
            if(isResponse) {
                json.put(KEY_TYPE, "response");
                json.put(KEY_COMMAND, VALUE_GET_UPLOAD_JOB_LIST);
            } else {
                json.put(KEY_TYPE, VALUE_NOTIFICATION);
                json.put(KEY_COMMAND, VALUE_NOTIFY_UPLOAD_JOB_LIST);
            }

            for(JobInfoData.Job job : uploadJobList.getUploadJobList()) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_JOB_ID, job.getJobId());
                jsonJobItem.put(JOB_LIST_KEY_DEST_SERVER_NAME, job.getDestServerName());
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                // The instruction map is parsed again for every job, so later jobs in the loop see
                // any change to CCP_TRANSFER_INSTRUCTIONS made meanwhile.
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                // Upload items report the transferred amount under uploaded instead of
                // transferred. Unlike transfer items, they never carry an id field.
                jsonJobItem.put(JOB_LIST_KEY_UPLOADED, job.getTransferred());
                if (0 < job.getTotalChunkNum()) {
                    jsonJobItem.put(JOB_LIST_KEY_TOTAL_CHUNK_NUM, job.getTotalChunkNum());
                }

                List<String> fileSet = job.getFiles();
                //==================アップロードNo.の代替表示用 ファイル名のトランザクションID部分を置換====================================
                Function<String, String> fileNamePreparation = null;
                if (transferInstructionsMap != null){
                    fileNamePreparation = s -> {
                        for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                            s = s.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                        }
                        return s;
                    };
                }
                final Function<String, String> finalFileNamePreparation = fileNamePreparation;
                //===========================================================================================================

                jsonJobItem.put(JOB_LIST_KEY_FILES, fileSet.stream().map(item -> {
                    if (transferInstructionsMap != null){
                        return finalFileNamePreparation.apply(item);
                    }else {
                        return item;
                    }
                }).collect(Collectors.toList()));

                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_MODEL_NAME, job.getSourceModelName());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_SERIAL, job.getSourceSerial());
                } else {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                }
                jsonJobItems.put(jsonJobItem);
            }
            jsonProps.put(KEY_JOB_ITEMS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The whole message is logged, including every rewritten clip and file name.
        if(isResponse) {
            log.info("Response upload job list:" + json.toString());
        } else {
            log.info("Notification upload job list:" + json.toString());
        }

        return json;
    }

    // Builds a notifyAddTransferJobs notification for newly added transfer jobs. Items match the
    // full transfer list, plus total_chunk_num when it is positive and mmlt_upload from
    // distributor mode. sendRequestData drops this message when auto upload is off.
    private JSONObject getAddTransferJobListRequestData(final List<JobInfoData.Job> jobList) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_ADD_TRANSFER_JOBS);

            for(JobInfoData.Job job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_JOB_ID, job.getJobId());
                jsonJobItem.put(JOB_LIST_KEY_DEST_SERVER_NAME, job.getDestServerName());
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_ID, job.getId());
                }
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                jsonJobItem.put(JOB_LIST_KEY_TRANSFERRED, job.getTransferred());
                if (0 < job.getTotalChunkNum()) {
                    jsonJobItem.put(JOB_LIST_KEY_TOTAL_CHUNK_NUM, job.getTotalChunkNum());
                }
                jsonJobItem.put(JOB_LIST_KEY_MMLT_UPLOAD, DistributorUtil.isDistributorMode());

                List<String> fileSet = job.getFiles();
                //==================アップロードNo.の代替表示用 ファイル名のトランザクションID部分を置換====================================
                Function<String, String> fileNamePreparation = null;
                if (transferInstructionsMap != null){
                    fileNamePreparation = s -> {
                        for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                            s = s.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                        }
                        return s;
                    };
                }
                final Function<String, String> finalFileNamePreparation = fileNamePreparation;
                //===========================================================================================================
                jsonJobItem.put(JOB_LIST_KEY_FILES, fileSet.stream().map(item -> {
                    if (transferInstructionsMap != null){
                        return finalFileNamePreparation.apply(item);
                    }else {
                        return item;
                    }
                }).collect(Collectors.toList()));

                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_MODEL_NAME, job.getSourceModelName());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_SERIAL, job.getSourceSerial());
                } else {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                }
                jsonJobItems.put(jsonJobItem);
            }
            jsonProps.put(KEY_JOB_ITEMS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds notifyAddUploadJobs for new upload jobs. Items use uploaded instead of transferred
    // and have no id, plus total_chunk_num when positive and mmlt_upload. Unlike the transfer
    // variant, it is sent whatever the auto upload setting.
    private JSONObject getAddUploadJobListRequestData(final List<JobInfoData.Job> jobList) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_ADD_UPLOAD_JOBS);

            for(JobInfoData.Job job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_JOB_ID, job.getJobId());
                jsonJobItem.put(JOB_LIST_KEY_DEST_SERVER_NAME, job.getDestServerName());
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                jsonJobItem.put(JOB_LIST_KEY_UPLOADED, job.getTransferred());
                if (0 < job.getTotalChunkNum()) {
                    jsonJobItem.put(JOB_LIST_KEY_TOTAL_CHUNK_NUM, job.getTotalChunkNum());
                }
                jsonJobItem.put(JOB_LIST_KEY_MMLT_UPLOAD, DistributorUtil.isDistributorMode());

                List<String> fileSet = job.getFiles();
                //==================アップロードNo.の代替表示用 ファイル名のトランザクションID部分を置換====================================
                Function<String, String> fileNamePreparation = null;
                if (transferInstructionsMap != null){
                    fileNamePreparation = s -> {
                        for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                            s = s.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                        }
                        return s;
                    };
                }
                final Function<String, String> finalFileNamePreparation = fileNamePreparation;
                //===========================================================================================================
                jsonJobItem.put(JOB_LIST_KEY_FILES, fileSet.stream().map(item ->{
                    if (transferInstructionsMap != null){
                        return finalFileNamePreparation.apply(item);
                    }else {
                        return item;
                    }
                } ).collect(Collectors.toList()));

                if(job.getSource().equals("camera")) {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_MODEL_NAME, job.getSourceModelName());
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE_SERIAL, job.getSourceSerial());
                } else {
                    jsonJobItem.put(JOB_LIST_KEY_SOURCE, job.getSource());
                }
                jsonJobItems.put(jsonJobItem);
            }
            jsonProps.put(KEY_JOB_ITEMS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds notifyTransferJobChanged. properties is an object keyed by job id, for example
    // {"J1":{"clipName":"C0001","status":...,"total":...}}, so a job id that repeats in the list
    // keeps only its last entry. Items send clip name, status, total, chunk count when positive,
    // and mmlt_upload.
    private JSONObject getChangeTransferJobListRequestData(final List<JobInfoData.JobStatusChange> jobList) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_TRANSFER_JOB_CHANGED);

            for(JobInfoData.JobStatusChange job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                if (0 < job.getTotalChunkNum()) {
                    jsonJobItem.put(JOB_LIST_KEY_TOTAL_CHUNK_NUM, job.getTotalChunkNum());
                }
                jsonJobItem.put(JOB_LIST_KEY_MMLT_UPLOAD, DistributorUtil.isDistributorMode());
                jsonProps.put(job.getJobId(), jsonJobItem);
            }

            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds notifyUploadJobChanged, keyed by job id like the transfer variant but also carrying
    // destServerName.
    private JSONObject getChangeUploadJobListRequestData(final List<JobInfoData.JobStatusChange> jobList) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_UPLOAD_JOB_CHANGED);

            for(JobInfoData.JobStatusChange job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                String jobName = job.getClipName();
                //==================アップロードNo.の代替表示用====================================

                Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), transferInstructionsMapType);
                if (transferInstructionsMap != null){
                    for (Map.Entry<String, Map<String, String>> val : transferInstructionsMap.entrySet()) {
                        jobName = jobName.replace(val.getKey(), val.getValue().get(JOB_LIST_KEY_CLIP_NAME));
                    }
                }

                //===============================================================================
                jsonJobItem.put(JOB_LIST_KEY_CLIP_NAME, jobName);
                jsonJobItem.put(JOB_LIST_KEY_STATUS, job.getStatus());
                jsonJobItem.put(JOB_LIST_KEY_TOTAL, job.getTotal());
                jsonJobItem.put(JOB_LIST_KEY_DEST_SERVER_NAME, job.getDestServerName());
                if (0 < job.getTotalChunkNum()) {
                    jsonJobItem.put(JOB_LIST_KEY_TOTAL_CHUNK_NUM, job.getTotalChunkNum());
                }
                jsonJobItem.put(JOB_LIST_KEY_MMLT_UPLOAD, DistributorUtil.isDistributorMode());
                jsonProps.put(job.getJobId(), jsonJobItem);
            }

            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds notifyTransferJobProgress with percentage and transferred for each job id. Progress
    // items carry no names, so no instruction rewriting applies.
    private JSONObject getProgressTransferJobListRequestData(final List<JobInfoData.JobProgress> jobList) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_TRANSFER_JOB_PROGRESS);

            for(JobInfoData.JobProgress job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_TRANSFERRED, job.getTransferred());
                jsonProps.put(job.getJobId(), jsonJobItem);
            }

            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Upload progress uses uploaded for the amount and otherwise has the same shape as transfer
    // progress.
    private JSONObject getProgressUploadJobListRequestData(final List<JobInfoData.JobProgress> jobList) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_UPLOAD_JOB_PROGRESS);

            for(JobInfoData.JobProgress job : jobList) {
                JSONObject jsonJobItem = new JSONObject();
                jsonJobItem.put(JOB_LIST_KEY_PERCENTAGE, job.getPercentage());
                jsonJobItem.put(JOB_LIST_KEY_UPLOADED, job.getTransferred());
                jsonProps.put(job.getJobId(), jsonJobItem);
            }

            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds notifyRemovedTransferJob, whose properties hold only the removed ids, for example
    // {"jobIds":["J1","J2"]}.
    private JSONObject getRemoveTransferJobListRequestData(final List<JobInfoData.JobRemove> jobList) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_REMOVED_TRANSFER_JOB);

            for(JobInfoData.JobRemove job : jobList) {
                jsonJobItems.put(job.getJobId());
            }

            jsonProps.put(JOB_LIST_KEY_JOB_IDS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Upload counterpart of the removed-job notification, with the same jobIds shape.
    private JSONObject getRemoveUploadJobListRequestData(final List<JobInfoData.JobRemove> jobList) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_REMOVED_UPLOAD_JOB);

            for(JobInfoData.JobRemove job : jobList) {
                jsonJobItems.put(job.getJobId());
            }

            jsonProps.put(JOB_LIST_KEY_JOB_IDS, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the NotifyMmltStatusChanged action with status ON or OFF. Building an ON request also
    // sets isWaitingMmltStatusChangeOnResponse, so link-number requests are dropped until the
    // server's response arrives.
    private JSONObject getMMLTChangedRequestData(final Boolean isMMLT) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_MMLT_STATUS_CHANGED);
            if (isMMLT) {
                isWaitingMmltStatusChangeOnResponse = true;
                jsonProps.put(JOB_LIST_KEY_STATUS, "ON");
            } else {
                jsonProps.put(JOB_LIST_KEY_STATUS, "OFF");
            }
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds NotifyMmltLinkNum with the count under bondingNum; for example, 3 becomes
    // {"bondingNum":3}.
    private JSONObject getMMLTLinkNumRequestData(final int count) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_NOTIFY_MMLT_LINK_NUM);
            jsonProps.put(JOB_LIST_KEY_BONDING_NUM, count);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the getTrimFormat response, turning each entry into {videoType, type} inside
    // formatList. With a null list the loop throws, properties is never added, and sendMessage
    // then sends nothing.
    private JSONObject getTrimFormatRequestData(final ArrayList<JobInfoData.TrimFormatDataInfo> list) {
        JSONObject json = new JSONObject();
        JSONArray jsonJobItems = new JSONArray();
        JSONObject jsonProps = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_RESPONSE);
            json.put(KEY_COMMAND, VALUE_GET_TRIM_FORMAT);

            for (JobInfoData.TrimFormatDataInfo trimData : list) {
                JSONObject jsonTrimData = new JSONObject();
                jsonTrimData.put(TRIM_KEY_VIDEO_TYPE, trimData.getVideoType());
                jsonTrimData.put(TRIM_KEY_TYPE, trimData.getType());
                jsonJobItems.put(jsonTrimData);
            }

            jsonProps.put(TRIM_KEY_FORMAT_LIST, jsonJobItems);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the getMediaStructureInfo response. The map's entries become the properties
    // unchanged, for example media.1 with main.
    private JSONObject getMediaStructureInfoRequestData(Map<String, Object> mediaStructureInfo) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject(mediaStructureInfo);
        try {
            json.put(KEY_TYPE, VALUE_RESPONSE);
            json.put(KEY_COMMAND, VALUE_GET_MEDIA_STRUCTURE_INFO);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the getMediaProfile response; each entry of the string map becomes one property.
    private JSONObject getMediaProFileRequestData(HashMap<String, String> transferResult) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject(transferResult);
        try {
            json.put(KEY_TYPE, VALUE_RESPONSE);
            json.put(KEY_COMMAND, VALUE_GET_MEDIA_PRO_FILE);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds the notifyMediaProChanged notification; the given map becomes its properties.
    private JSONObject getMediaProChangedRequestData(Map<String, Object> mediaProFileInfo) {
        JSONObject json = new JSONObject();
        JSONObject jsonProps = new JSONObject(mediaProFileInfo);
        try {
            json.put(KEY_TYPE, VALUE_NOTIFICATION);
            json.put(KEY_COMMAND, VALUE_GET_MEDIA_PRO_CHANGED);
            json.put(KEY_PROPERTIES, jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * カメラ接続・切断送信メソッド
     *
     * @param jsonProps {"connection":"online", "camInfo":{"modelName":string, "serialNo": string}}
     * @return JSONObject
     */
    private JSONObject getConnectCameraRequestData(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            // type set with command setCamStatus. While isReConnecting is set, the server's
            // response to this message finishes the reconnect in analysisResponseData.
            json.put(KEY_TYPE, VALUE_SET);
            json.put(KEY_COMMAND, VALUE_SET_CAM_STATUS);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Has the same message shape as the connect request; only the properties passed in tell the
    // server which camera state is meant.
    private JSONObject getDisconnectCameraRequestData(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_SET);
            json.put(KEY_COMMAND, VALUE_SET_CAM_STATUS);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds a getEssenceMarks action. analysisResponseData delivers the server's response to
    // mCallback on the main thread.
    private JSONObject getEssenceMarksRequestData(final Map<String, Object> jsonProps){
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_GET_ESSENCE_MARKS);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds a putEssenceMarks action, whose response also goes to mCallback on the main thread.
    private JSONObject getPutEssenceMarksRequestData(final Map<String, Object> jsonProps){
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_PUT_ESSENCE_MARKS);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds an unsubscribe action. sendRequestData uses it for essence marks, planning metadata
    // and subtitles alike, so only the properties identify the target.
    private JSONObject getUnsubscribe(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_UNSUBSCRIBE);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds a subscribe action, shared by the three subscribe statuses in the same way as
    // unsubscribe.
    private JSONObject getSubscribe(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_SUBSCRIBE);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    private JSONObject getSubtitlesRequestData(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_GET_SUBTITLES);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    // Builds a putSubtitles action, whose response is handed to mCallback.
    private JSONObject getPutSubtitlesRequestData(final Map<String, Object> jsonProps) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_ACTION);
            json.put(KEY_COMMAND, VALUE_PUT_SUBTITLES);
            json.put(KEY_PROPERTIES, new JSONObject(jsonProps));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * リクエスト送信.
     */
    private void sendRequestData(int notifyType, Object notifyData) {
        WebSocketNotifyStatus webSocketNotifyStatus = WebSocketNotifyStatus.values()[notifyType];

        // With auto upload off, the four incremental transfer notifications are dropped, not
        // queued. The full transfer list and every upload message still go out.
        boolean isAutoUpload = (boolean) GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, Boolean.FALSE);
        JSONObject json;
        if(!isAutoUpload && (
            webSocketNotifyStatus == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_ADD_TRANSFER_JOBS ||
                webSocketNotifyStatus == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CHANGED_TRANSFER_JOBS ||
                webSocketNotifyStatus == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_PROGRESS_TRANSFER_JOBS ||
                webSocketNotifyStatus == WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_REMOVED_TRANSFER_JOBS)) {
            // 自動アップロードOFFのときは転送ジョブは通知しない
            json = null;
        } else {
            switch (webSocketNotifyStatus) {
                case WEB_SOCKET_NOTIFY_STATUS_TRANSFER_JOBS:
                    json = getTransferJobListRequestData((List<JobInfoData.Job>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_UPLOAD_JOBS:
                    json = getUploadJobListRequestData(false);
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_ADD_TRANSFER_JOBS:
                    json = getAddTransferJobListRequestData((List<JobInfoData.Job>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_ADD_UPLOAD_JOBS:
                    json = getAddUploadJobListRequestData((List<JobInfoData.Job>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_CHANGED_TRANSFER_JOBS:
                    json = getChangeTransferJobListRequestData((List<JobInfoData.JobStatusChange>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_CHANGED_UPLOAD_JOBS:
                    json = getChangeUploadJobListRequestData((List<JobInfoData.JobStatusChange>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_PROGRESS_TRANSFER_JOBS:
                    json = getProgressTransferJobListRequestData((List<JobInfoData.JobProgress>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_PROGRESS_UPLOAD_JOBS:
                    json = getProgressUploadJobListRequestData((List<JobInfoData.JobProgress>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_REMOVED_TRANSFER_JOBS:
                    json = getRemoveTransferJobListRequestData((List<JobInfoData.JobRemove>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_REMOVED_UPLOAD_JOBS:
                    json = getRemoveUploadJobListRequestData((List<JobInfoData.JobRemove>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_MMLT_CHANGED:
                    json = getMMLTChangedRequestData((Boolean) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_MMLT_LINK_NUM:
                    // While an MMLT ON request awaits its response, the count is dropped.
                    // responseNotifyMmltStatusChanged asks for a fresh count once the response
                    // arrives.
                    if (!isWaitingMmltStatusChangeOnResponse) {
                        json = getMMLTLinkNumRequestData((Integer) ObjectUtils.cast(notifyData));
                    } else {
                        json = null;
                    }
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_TRIM_FORMAT:
                    json = getTrimFormatRequestData((ArrayList<JobInfoData.TrimFormatDataInfo>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_MEDIA_STRUCTURE_INFO:
                    json = getMediaStructureInfoRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_FILE:
                    json = getMediaProFileRequestData((HashMap<String, String>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_CHANGED:
                    json = getMediaProChangedRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_TRANSFER_INSTRUCTIONS:
                    json = getTransferInstructionsData();
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_CONNECT_CAMERA:
                    json = getConnectCameraRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_NOTIFY_STATUS_DISCONNECT_CAMERA:
                    json = getDisconnectCameraRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_GET_ESSENCE_MARKS:
                    json = getEssenceMarksRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_PUT_ESSENCE_MARKS:
                    json = getPutEssenceMarksRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_GET_SUBTITLES:
                    json = getSubtitlesRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_PUT_SUBTITLES:
                    json = getPutSubtitlesRequestData((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                // The three subscribe statuses share one builder; only the properties passed in
                // differ.
                case WEB_SOCKET_SUBSCRIBE_ESSENCE_MARK:
                case WEB_SOCKET_SUBSCRIBE_PLANNING_META:
                case WEB_SOCKET_SUBSCRIBE_SUBTITLES:
                    json = getSubscribe((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                case WEB_SOCKET_UNSUBSCRIBE_ESSENCE_MARK:
                case WEB_SOCKET_UNSUBSCRIBE_PLANNING_META:
                case WEB_SOCKET_UNSUBSCRIBE_SUBTITLES:
                    json = getUnsubscribe((Map<String, Object>) ObjectUtils.cast(notifyData));
                    break;
                default:
                    json = null;
                    break;
            }
        }

        // A null message means nothing is sent for this request and nothing is queued.
        if(json != null) {
            sendMessage(json);
        }
    }

    /**
     * WebSocket待ちのリクエストを送信する.
     */
    private void sendWaitRequestData() {
        log.debug("sendWaitRequestData: 送信待ちのメッセージが存在する場合送信");

        for (CCPWebSocketRequestDataInfo info : ccpWebSocketRequestDataInfoList) {
            if (CCPWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND == info.webSocketRequestDataStatus) {
                try {
                    log.info("Resend message:" + info.sendData);
                    CCPWebSocketClient.getInstance().send(info.sendData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ccpWebSocketRequestDataInfoList.clear();
    }

    /**
     * WebSocketメッセージ送信処理
     * プロパティを分割し、断片ごとに送信する
     *
     * @param json 送信するJSONオブジェクト
     */
    private void sendMessage(final JSONObject json) {
        try {
            final JSONObject props = json.getJSONObject(KEY_PROPERTIES);
            List<String> list = utility.splitJson(props);
            int total = list.size();
            String commandId = RandomIds.generateUuidString();
            list.stream().map(ObjectUtils.createIndexer()).map(i -> {
                JSONObject send = new JSONObject();
                try {
                    // Every top-level key except properties is copied, so type and command travel
                    // on each fragment.
                    for (Iterator<String> iter = json.keys(); iter.hasNext(); ) {
                        String k = iter.next();
                        if (KEY_PROPERTIES.equals(k)) continue;
                        send.put(k, json.get(k));
                    }
                    send.put(KEY_COMMAND_ID, commandId);
                    send.put(KEY_FRAGMENT_TOTAL_NUM, total);
                    // fragmentNum is the indexer's index plus one.
                    send.put(KEY_FRAGMENT_NUM, i.getIndex() + 1);
                    send.put(KEY_PAYLOAD, i.getValue());
                } catch (JSONException e) {
                    log.warn(e.getMessage(), e);
                }
                return send.toString();
            }).forEach(this::sendMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebSocketメッセージ送信処理.
     *
     * @param sendData 送信する文字列
     */
    private void sendMessage(String sendData) {

        log.debug("################## Notify Message ##################");
        log.info("send message:" + sendData);
        CCPWebSocketRequestDataInfo webSocketRequestDataInfo = new CCPWebSocketRequestDataInfo();
        webSocketRequestDataInfo.sendData = sendData;

        WebSocketClient ws = CCPWebSocketClient.getInstance();

        if(isAnalysis && ws != null && ws.isOpen() && !ws.isClosing()) {
            try {
                ws.send(sendData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if(isAnalysis) {
                webSocketRequestDataInfo.webSocketRequestDataStatus = CCPWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND;
                ccpWebSocketRequestDataInfoList.add(webSocketRequestDataInfo);
                return;
            }
            try {
                if(!isConnecting && (ws == null || ws.isClosed())) {
                    // createInstance replaces the client before connecting. The flags are set only
                    // after connect returns, so a throwing connect leaves them FALSE and the next
                    // send tries again.
                    CCPWebSocketClient.createInstance().connect();
                    isConnecting = Boolean.TRUE;
                    isReConnecting = Boolean.TRUE;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            webSocketRequestDataInfo.webSocketRequestDataStatus = CCPWebSocketRequestDataInfo.WebSocketRequestDataStatus.WEB_SOCKET_REQUEST_DATA_STATUS_WAIT_SEND;
            ccpWebSocketRequestDataInfoList.add(webSocketRequestDataInfo);
        }
    }

    // Tells listeners that the server finished combining a file, passing the file name.
    private void combineCompleted(String filename) {
        NotificationMessage msg = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER);
        msg.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_COMBINE_COMPLETED, filename);
        NotificationManager2.getInstance().send(msg);
    }

    /**
     * WebSocket Clientに対してのコールバックメソッド実行
     */
    private void webSocketClientOnOpen() {
        try {
            CCPWebSocketClient ws = CCPWebSocketClient.getInstance();
            final List<String> messages = convertMessage(getAuthenticationRequestData());
            messages.forEach(item->{
                // 認証トークンを含むため内容はログに出力しない
                log.info("send message: authentication request");
                ws.send(item);
            });

            mAsyncHandler.postDelayed(sendTimeoutRunnable, WEB_SOCKET_RESPONSE_TIMEOUT);

            isDisconnect = Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebSocket Clientからの受信処理メソッド
     */
    private void webSocketClientReceiveData(String receirveData) {
        if (receirveData == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(receirveData);
            String type = json.getString(KEY_TYPE);

            if (type.equals(VALUE_RESPONSE)) {
                analysisResponseData(json);
            } else if (type.equals(VALUE_ACTION)) {
                analysisActionData(json);
            } else if (type.equals(VALUE_NOTIFICATION)) {
                analysisNotificationData(json);
            } else if (type.equals(VALUE_GET)) {
                analysisGetData(json);
            } else if (type.equals(VALUE_SET)) {
                // 処理無し
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * WebSocket Clientに対してのコールバックメソッド実行
     */
    private void webSocketClientOnClose() {

        log.debug("### webSocketClientOnClose ###");
        try {
            String token = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
            if (token == null || token.isEmpty()) {
                log.debug("### webSocketClientOnClose skip reconnect (no token) ###");
                return;
            }
            if (!isConnecting && !isDisconnect && !isRegisterReconnectTimer) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(WEB_SOCKET_RECONNECT_TIMER);
                            log.debug("### webSocketClientOnClose reConnect ###");
                            CCPWebSocketClient.createInstance().connect();
                            isRegisterReconnectTimer = Boolean.FALSE;
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }}})).start();

                // The flags are set right after the thread starts, while it is still sleeping. A
                // send during the wait therefore queues its message instead of starting a
                // connection of its own.
                isRegisterReconnectTimer = Boolean.TRUE;
                isConnecting = Boolean.TRUE;
                isReConnecting = Boolean.TRUE;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WebSocket Clientに対してのコールバックメソッド実行
     */
    private void webSocketClientOnError() {

    }

    // Handles server actions. fileSendRequest asks for split files to be resent, and sendHiResFile
    // asks for high-resolution clips to be uploaded to an FTP server described in the request.
    // Both are checked in turn against the command, and exceptions go to the error paths in the
    // catch.
    private void analysisActionData(JSONObject json) {

        boolean isConnect = false;
        UCMManager ucm = UCMManagerGetModule.getManager();
        if(ucm != null) {
            isConnect = ucm.isConnected();
        }

        String command = null;
        try {
            command = json.getString(KEY_COMMAND);

            if (command.equals(VALUE_FILE_SEND_REQUEST)) {
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                JSONArray jsonArray = payload.getJSONArray(VALUE_FILENAME);
                List<String> resendFiles = new ArrayList<>();
                log.debug("resend request.");

                // Clears the previous resend file name before the new request is checked.
                FileListController.getInstance().setResendFileName("");

                // Names ending in _transfer_complete.smft are skipped, so they neither count
                // toward the size check nor get resolved.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String filename = jsonArray.getString(i);
                    // 結合指示ファイル（"_transfer_complete.smft"）の送信要求は除く
                    if (!filename.endsWith("_transfer_complete.smft")) {
                        resendFiles.add(filename);
                    }
                }

                // 再送ファイルをファイル一覧を元にチェック
                Pair<String, List<String>> resultLostDt = (Pair) FileListController.getInstance().getResendSplitFilePath(resendFiles);
                if (resultLostDt.second == null || resultLostDt.second.size() != resendFiles.size()) {
                    responseFileSendRequest(VALUE_ERROR);
                    notifyResendError();
                    return;
                } else {
                    // The resolved paths must also exist inside the guest work dir before the
                    // resend is accepted and handed to FileListController.
                    if (isFileExists(resultLostDt.second)) {
                        responseFileSendRequest(VALUE_OK);
                        FileListController.getInstance().addResendSplitFile(resultLostDt);
                    } else {
                        responseFileSendRequest(VALUE_ERROR);
                        notifyResendError();
                    }
                }
            }

            if (command.equals(VALUE_SEND_HIRES_FILE)) {
                // Without a connected camera manager, the server gets an Error response carrying
                // CannotSendHiResFile.
                if(ucm == null || !isConnect) {
                    JSONObject response = new JSONObject();
                    JSONObject jsonProps = new JSONObject();
                    response.put(KEY_TYPE, VALUE_RESPONSE);
                    response.put(KEY_COMMAND, VALUE_SEND_HIRES_FILE);
                    jsonProps.put(JOB_LIST_KEY_STATUS, VALUE_ERROR);
                    jsonProps.put(KEY_ERROR, VALUE_CANNOT_SEND_HIRES_FILE);
                    response.put(KEY_PROPERTIES, jsonProps);
                    sendMessage(response.toString());
                    return;
                }
                // A device without FileTransfer gets no response at all; the request is only
                // logged.
                if (!ucm.isSystemConfigAvailable("FileTransfer")) {
                    log.debug("sendHiResFile not support device");
                    return;
                }
                Type listType = new TypeToken<Collection<Material>>() {}.getType();
                Gson gson = new Gson();
                String hiResMaterial = (String)GlobalData.getData(Key.CCP_HIGH_RES_MATERIAL, null);

                // Materials come from the stored high-res material JSON and are matched by umid.
                // With nothing stored, fromJson returns null and the stream below throws, which
                // the catch turns into notifyTransferInstructionsError.
                List<Material> materials = gson.fromJson(hiResMaterial, listType);
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                JSONArray jsonArray = payload.getJSONArray(VALUE_INFO);
                // Items are handled in order. An exception in one ends the loop through the catch,
                // so later items are not processed.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    int inframe;
                    int outframe;
                    // A JSON null or missing frame becomes -1, and an inFrame of -1 selects the
                    // whole-clip path format below.
                    if (!jsonObject.isNull(VALUE_IN_FRAME)) {
                        inframe = jsonObject.getInt(VALUE_IN_FRAME);
                    } else {
                        inframe = -1;
                    }
                    if (!jsonObject.isNull(VALUE_OUT_FRAME)) {
                        outframe = jsonObject.getInt(VALUE_OUT_FRAME);
                    } else {
                        outframe = -1;
                    }

                    String fileName = jsonObject.getString(VALUE_FILENAME);
                    String umid = jsonObject.getString(VALUE_UMID);
                    String mediaName = jsonObject.getString(VALUE_MEDIA);
                    JSONObject ftpSource = jsonObject.getJSONObject(VALUE_UPLOAD_INFO);

                    // The clip id drops .MXF and .MP4, so C0001.MXF becomes C0001. replace removes
                    // those texts anywhere in the name, not only at the end.
                    String clipId = fileName.replace(".MXF", "").replace(".MP4", "");
                    String bForwardingStatus = "1001";
                    // The upload target is a list of a fixed status value, media name, clip id,
                    // destination paths and a map with empty absolute and relative dirs. targets
                    // wraps this single target for the task.
                    List<Object> transferTargets = new ArrayList<>();
                    transferTargets.add(bForwardingStatus);
                    transferTargets.add(mediaName);
                    transferTargets.add(clipId);
                    // A new UUID for each item links the destination names, the stored
                    // instructions, both database rows and the FTP info.
                    String destClipName = RandomIds.generateUuidString();
                    // Without a matching material both path lists stay empty, no route info is
                    // stored, and the upload task still runs with the empty destinations.
                    Material material = materials.stream().filter(mat -> mat.getUmid().equals(umid)).findFirst().orElse(null);
                    List<String> destPaths = new ArrayList<>();
                    List<String> uploadPaths = new ArrayList<>();
                    if(material != null) {
                        uploadPaths.add(material.getUri());
                        if(inframe != -1) {
                            // Trimmed main path. For example, inFrame 100 and outFrame 250 give
                            // uri?inFrame=100&outFrame=250&destClipName=<uuid>&dur=...&videoType=...&umid=...;
                            // related files get the same query without dur.
                            destPaths.add(material.getUri() + String.format("?inFrame=%s&outFrame=%s&destClipName=%s&dur=%s&videoType=%s&umid=%s", inframe, outframe, destClipName, material.getDur(), material.getVideoType(), material.getUmid()));
                            for(RelevantInfo relevantInfo : material.getRelevantInfo()) {
                                destPaths.add(relevantInfo.getUri() + String.format("?inFrame=%s&outFrame=%s&destClipName=%s&videoType=%s&umid=%s", inframe, outframe, destClipName, material.getVideoType(), material.getUmid()));
                                uploadPaths.add(relevantInfo.getUri());
                            }
                        } else {
                            // For a whole clip, only destClipName is appended to the main and
                            // related paths.
                            destPaths.add(material.getUri()+ String.format("?destClipName=%s", destClipName));
                            for(RelevantInfo relevantInfo : material.getRelevantInfo()) {
                                destPaths.add(relevantInfo.getUri()+ String.format("?destClipName=%s", destClipName));
                                uploadPaths.add(relevantInfo.getUri());
                            }
                        }
                    }
                    transferTargets.add(destPaths);
                    Map<String, String> notifyClipIds = new HashMap<>();
                    notifyClipIds.put("absolute_dir", "");
                    notifyClipIds.put("relative_dir", "");
                    transferTargets.add(notifyClipIds);
                    List<List<Object>> targets = new ArrayList<>();
                    targets.add(transferTargets);
                    // Route info is stored under PTPIP_VALUE_SEND_HIRES_FILE only when isMIsPtpip
                    // is true and a material was found, overwriting the previous item's value.
                    if (ucm.isMIsPtpip() && material != null) {
                        // ctype=SendHiResFile用グローバル領域に経路指定情報を保存
                        ClipPack clipPack = new ClipPack(bForwardingStatus, mediaName, uploadPaths, material.getDur(), inframe, outframe, destClipName, StringUtils.getCurrentIsoTimestamp(), umid, material.getVideoType());
                        log.debug("クラウド側のトリム指示情報:" + clipPack.toString());
                        GlobalData.putData(Key.PTPIP_VALUE_SEND_HIRES_FILE, new Gson().toJson(clipPack));
                    }
                    // The upload runs synchronously before the instructions are recorded, so an
                    // upload that throws leaves no instruction entry for this item.
                    TaskManager.getInstance().createTask(UploadFilesTask.class).executeSync(targets);

                    // FTPサーバ情報と登録データの保持情報と追記フレーム情報のペアを保持
                    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
                    Type transferInstructionsMapType = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
                    // The map gains an entry from destClipName to {clipName, umid}. The job-list
                    // builders use it to show C0001 wherever the UUID appears in a name. A missing
                    // value defaults to "{}", and a null parse is still replaced by an empty map.
                    Map<String, Map<String, String>> transferInstructionsMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, "{}"), transferInstructionsMapType);
                    if (transferInstructionsMap == null){
                        transferInstructionsMap = new HashMap<>();
                    }
                    Map<String, String> ci = new HashMap<>();
                    ci.put(JOB_LIST_KEY_CLIP_NAME, clipId);
                    ci.put("umid", umid);
                    transferInstructionsMap.put(destClipName, ci);
                    // 保存
                    GlobalData.putData(Key.CCP_TRANSFER_INSTRUCTIONS, new Gson().toJson(transferInstructionsMap));
                    // The same instruction is also inserted as a database row keyed by the UUID,
                    // with the user id and current service type.
                    UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
                    ServiceDao mppltDao = db.transferInstructionDao();
                    TransferInstruction transferInstructionEntity = new TransferInstruction();
                    transferInstructionEntity.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                    transferInstructionEntity.uuid = destClipName;
                    transferInstructionEntity.umid = umid;
                    transferInstructionEntity.clipName = clipId;
                    transferInstructionEntity.serviceType = ServiceEntity.currentServiceType().value;
                    mppltDao.insert(transferInstructionEntity);

                    // FTP settings come from uploadInfo, and a missing required key throws and
                    // ends the loop through the catch. The two certificate fields are optional: a
                    // JSON null or an absent key gives false and null.
                    final Info info = new Info();
                    info.setName(ftpSource.getString("disp_name"));
                    info.setHostname(ftpSource.getString("ftp_host_name"));
                    info.setPort(ftpSource.getInt("ftp_port"));
                    info.setUserName(ftpSource.getString("ftp_user_name"));
                    info.setPassword(ftpSource.getString("ftp_password"));
                    info.setUseFtpes(ftpSource.getBoolean("ftp_ftpes_mode"));
                    info.setUsePasv(ftpSource.getBoolean("ftp_pasv_mode"));
                    info.setUseTransmitterNameDirectory(false);
                    info.setDirectory(ftpSource.getString("ftp_upload_dir"));
                    if (ftpSource.isNull("ftp_check_certificate")) {
                        info.setCheckCertificate(false);
                    } else {
                        info.setCheckCertificate(ftpSource.getBoolean("ftp_check_certificate"));
                    }
                    if (ftpSource.isNull("ftp_ssl_certificate")) {
                        info.setSslCertificate(null);
                    } else {
                        info.setSslCertificate(ftpSource.getString("ftp_ssl_certificate"));
                    }

                    // FTPサーバ情報と登録データのペアを保持
                    Type infoMapType = new TypeToken<Map<String, Info>>() {}.getType();
                    // FTP info is kept per UUID, both in GlobalData and as a database row,
                    // mirroring the instruction map.
                    Map<String, Info> infoMap = new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS_FTP_INFO, "{}"), infoMapType);
                    if (infoMap == null) {
                        infoMap = new HashMap<>();
                    }
                    infoMap.put(destClipName, info);
                    // 保存
                    GlobalData.putData(Key.CCP_TRANSFER_INSTRUCTIONS_FTP_INFO, new Gson().toJson(infoMap));
                    ServiceDao ftpInfoDao = db.transferInstructionFtpInfoDao();
                    TransferInstructionFtpInfo transferInstructionFtpInfo = info.toTransferInstructionFtpInfoEntity();
                    transferInstructionFtpInfo.uuid = destClipName;
                    ftpInfoDao.insert(transferInstructionFtpInfo);

                    // Web側通知
                    CreateNotifyData.notifyTransferInstructions();
                    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
                }
            }

        } catch(Exception e) {
            // The catch answers by command: an Error response and the resend-error notice for
            // fileSendRequest, an instruction error notice for sendHiResFile.
            log.warn(e.getMessage(), e);
            if (command.equals(VALUE_FILE_SEND_REQUEST)) {
                responseFileSendRequest(VALUE_ERROR);
                notifyResendError();
            } else if (command.equals(VALUE_SEND_HIRES_FILE)) {
                CreateNotifyData.notifyTransferInstructionsError();
            }
        }
    }

    // Answers server get requests for the transfer and upload job lists, trim format, media
    // structure and media profile. When no camera manager is connected, each camera-backed command
    // gets an error response. When the manager is connected but the camera model is not
    // UCM-connected or lacks FileTransfer, the camera-backed formats only log, and no reply is
    // sent.
    private void analysisGetData(JSONObject json) {
        JSONObject response = new JSONObject();
        JSONObject jsonProps = new JSONObject();
        UCMManager ucm = UCMManagerGetModule.getManager();
        boolean isConnect = false;
        if(ucm != null) {
            isConnect = ucm.isConnected();
        }

        try {
            String command = json.getString(KEY_COMMAND);
            if(command.equals(VALUE_GET_TRANSFER_JOB_LIST)) {
                if (isConnect && BaseApplication.getInstance().getCameraModel().isUCMConnected()) {
                    // The job list from UCMGetJobListTask is not sent from here. Setting the flag
                    // makes the next transfer list built go out as this request's response.
                    isTransferResponse = Boolean.TRUE;
                    log.debug("Transfer job list acquisition request");
                    TaskManager.getInstance().createTask(UCMGetJobListTask.class).executeSync();
                } else {
                    if (isConnect) {
                        log.error("savona not connected");
                    }
                    response.put(KEY_TYPE, VALUE_RESPONSE);
                    response.put(KEY_COMMAND, VALUE_GET_TRANSFER_JOB_LIST);
                    jsonProps.put(KEY_ERROR, VALUE_CANNOT_GET_TRANSFER_JOB_LIST);
                    response.put(KEY_PROPERTIES, jsonProps);
                    // Error responses are sent as raw strings, so they carry no commandId or
                    // fragment fields.
                    sendMessage(response.toString());
                }
            } else if(command.equals(VALUE_GET_UPLOAD_JOB_LIST)) {
                // The upload list is answered straight away from stored data, whatever the camera
                // state.
                sendMessage(getUploadJobListRequestData(true));

            } else if(command.equals(VALUE_GET_TRIM_FORMAT)) {
                if (isConnect) {
                    TaskManager tm = TaskManager.getInstance();
                    if (BaseApplication.getInstance().getCameraModel().isUCMConnected()){
                        if(!ucm.isSystemConfigAvailable("FileTransfer")) {
                            log.debug("getTrimFormat not support device");
                            return;
                        }
                        log.debug("get trim format request");
                        // TrimFormatの値を取得
                        TrimFormatGetTask getTrimFormat = (TrimFormatGetTask) tm.createTask(TrimFormatGetTask.class);
                        // The trim format result is handed to CreateNotifyData.notifyGetTrimFormat
                        // instead of being answered here.
                        ArrayList<JobInfoData.TrimFormatDataInfo> list = (ArrayList<JobInfoData.TrimFormatDataInfo>) getTrimFormat.executeSync().getResult();
                        CreateNotifyData.notifyGetTrimFormat(list);
                    } else {
                        log.error("savona not connected");
                    }
                } else {
                    response.put(KEY_TYPE, VALUE_RESPONSE);
                    response.put(KEY_COMMAND, VALUE_GET_TRIM_FORMAT);
                    jsonProps.put(KEY_ERROR, VALUE_CANNOT_GET_TRIM_FORMAT);
                    response.put(KEY_PROPERTIES, jsonProps);
                    sendMessage(response.toString());
                }

            } else if (command.equals(VALUE_GET_MEDIA_STRUCTURE_INFO)) {
                if (isConnect) {
                    TaskManager tm = TaskManager.getInstance();
                    if (BaseApplication.getInstance().getCameraModel().isUCMConnected()){
                        if(!ucm.isSystemConfigAvailable("FileTransfer")) {
                            log.debug("getMediaStructureInfo not support device");
                            return;
                        }
                        //RecAvailableClipTypeの値を取得
                        log.debug("RecAvailableClipTypeGet request");
                        RecAvailableClipTypeGetTask recAvailableClipTypeGet =
                                (RecAvailableClipTypeGetTask) tm.createTask(RecAvailableClipTypeGetTask.class);
                        HashMap<String, String> recAvailableClipType = (HashMap<String, String>) recAvailableClipTypeGet.executeSync().getResult();
                        // A null or empty result falls back to media.1 and media.2 as main and
                        // media.3 as proxy.
                        if (recAvailableClipType == null) {
                            log.info("Storage.Drive.RecAvailableClipType: null");
                            recAvailableClipType = new HashMap<>();
                        }

                        if (recAvailableClipType.isEmpty()){
                            recAvailableClipType.put(TRIM_KEY_MEDIA_1, "main");
                            recAvailableClipType.put(TRIM_KEY_MEDIA_2, "main");
                            recAvailableClipType.put(TRIM_KEY_MEDIA_3, "proxy");
                            log.info("Storage.Drive.RecAvailableClipType: set default");
                        }

                        CreateNotifyData.notifyGetMediaStructureInfo(recAvailableClipType);
                    } else {
                        log.error("savona not connected");
                    }
                } else {
                    response.put(KEY_TYPE, VALUE_RESPONSE);
                    response.put(KEY_COMMAND, VALUE_GET_MEDIA_STRUCTURE_INFO);
                    jsonProps.put(KEY_ERROR, VALUE_CANNOT_GET_MEDIA_STRUCTURE_INFO);
                    response.put(KEY_PROPERTIES, jsonProps);
                    sendMessage(response.toString());
                }
            } else if (command.equals(VALUE_GET_MEDIA_PRO_FILE)) {
                if (isConnect) {
                    TaskManager tm = TaskManager.getInstance();
                    if (BaseApplication.getInstance().getCameraModel().isUCMConnected()){
                        if(!ucm.isSystemConfigAvailable("FileTransfer")) {
                            log.debug("getMediaProfile not support device");
                            return;
                        }
                        log.debug("get media profile request");
                        // MediaProの値を取得
                        MediaProGetTask mediaProGet = (MediaProGetTask) tm.createTask(MediaProGetTask.class);
                        Map<String, String> mediaPro = (Map<String, String>) mediaProGet.executeSync().getResult();
                        // The download callback is registered before the asynchronous execute
                        // starts, so it is in place before the download can finish. It unregisters
                        // itself when it fires.
                        tm.registerTaskCallBack(getFileDownload);
                        HttpFileDownloadTask httpFileDownload = (HttpFileDownloadTask) tm.createTask(HttpFileDownloadTask.class);
                        httpFileDownload.execute(mediaPro);
                    } else {
                        log.error("savona not connected");
                    }
                } else {
                    response.put(KEY_TYPE, VALUE_RESPONSE);
                    response.put(KEY_COMMAND, VALUE_GET_MEDIA_PRO_FILE);
                    jsonProps.put(KEY_ERROR, VALUE_CANNOT_GET_MEDIA_PRO_FILE);
                    response.put(KEY_PROPERTIES, jsonProps);
                    sendMessage(response.toString());
                }
            }

        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ファイルのダウンロード完了を通知する
     */
    private ITaskCallback getFileDownload = new ITaskCallback() {
        @Override
        public void onStartUCMConnect() {
            // 処理無し
        }

        @Override
        public void onUCMConnect() {
            // 処理無し
        }

        @Override
        public void onStartUCMDisconnect() {
            // 処理無し
        }

        @Override
        public void onUCMDisconnect(boolean b) {
            // 処理無し
        }

        @Override
        public void onProgress(String message, int total, int current) {
            // 処理無し
        }

        @Override
        public void onUCMConnectFail(UCMData.ConnectFailFactor factor) {
            // 処理無し
        }

        @Override
        public void onFinishGetJobList(List<UCMData.Job> list) {
            // 処理無し
        }

        @Override
        public void onFinishGetCameraCapability() {
            // 処理無し
        }

        @Override
        public void onFinishHttpRequest(HttpResponseData data, Object arg) {
            // 処理無し
        }

        @Override
        public void onStartClipMetaSave() {
            // 処理無し
        }

        @Override
        public void onFinishClipMetaSave(boolean isSuccess) {
            // 処理無し
        }

        @Override
        public void onStartGetClipDirData() {
            // 処理無し
        }

        @Override
        public void onGetClipDirData(ClipDirData data) {
            // 処理無し
        }

        @Override
        public void onFileDeleteStarted(int deleteFileCount) {
            // 処理無し
        }

        @Override
        public void onFileUploadAborted() {
            // 処理無し
        }

        @Override
        public void onLogSaved(String path) {
            // 処理無し
        }

        @Override
        public void onFileUploadStatusGet(List<FileTransferNotifyData> list) {
            // 処理無し
        }

        @Override
        public void onStreamStartRequestFinished(boolean success) {
            // 処理無し
        }

        @Override
        public void onStreamStopRequestFinished(boolean success) {
            // 処理無し
        }

        @Override
        public void onStreamStartRequestStarted(boolean success) {
            // 処理無し
        }

        @Override
        public void onStreamStopRequestStarted(boolean success) {
            // 処理無し
        }
        @Override
        public void onFinishHttpFileDownload(HashMap<String, String> filePathMap) {
            // finally unregisters the callback even when forwarding the file map throws, so each
            // registration serves one download.
            try {
                CreateNotifyData.notifyGetMediaProFile(filePathMap);
            } finally {
                TaskManager.getInstance().unregisterTaskCallBack(this);
            }
        }

        @Override
        public void onRateEstStart(UCMData.RateEstSetting setting) {
            // 処理無し
        }

        @Override
        public void onRateEstStop() {
            // 処理無し
        }

        @Override
        public void onStreamStart(UCMData.StreamSetting setting) {
            // 処理無し
        }

        @Override
        public void onStreamChange(UCMData.StreamChangeSetting setting) {
            // 処理無し
        }

        @Override
        public void onStreamStop() {
            // 処理無し
        }

        @Override
        public void onThumbnailStart(UCMData.ThumbnailSetting setting) {
            // 処理無し
        }

        @Override
        public void onThumbnailStop() {
            // 処理無し
        }

        @Override
        public void onFTPSettingReceived(UCMData.FTPSetting setting) {

        }
    };

    /**
     * 送信するJSONオブジェクトを分割し、送信用の文字列リストに変換する
     * @param message 送信するJSONオブジェクト
     * @return 送信するStringリスト
     */
    private List<String> convertMessage(final JSONObject message) {
        try {
            final JSONObject props = message.getJSONObject(KEY_PROPERTIES);
            List<String> list = utility.splitJson(props);
            int total = list.size();
            String commandId = RandomIds.generateUuidString();
            return list.stream()
                .map(ObjectUtils.createIndexer())
                .map(i -> {
                    JSONObject send = new JSONObject();
                    try {
                        for (Iterator<String> iter = message.keys(); iter.hasNext(); ) {
                            String k = iter.next();
                            if (KEY_PROPERTIES.equals(k)) continue;
                            send.put(k, message.get(k));
                        }
                        send.put(KEY_COMMAND_ID, commandId);
                        send.put(KEY_FRAGMENT_TOTAL_NUM, total);
                        send.put(KEY_FRAGMENT_NUM, i.getIndex() + 1);
                        send.put(KEY_PAYLOAD, i.getValue());
                    } catch (JSONException e) {
                        log.warn(e.getMessage(), e);
                    }
                    return send.toString();
                })
                .collect(Collectors.toList());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * WebSocketレスポンスデータの処理.
     */
    private void analysisResponseData(JSONObject json) {

        try {
            String command = json.getString(KEY_COMMAND);
            if(command.equals(VALUE_AUTHORIZATION)) {

                // Any authorization response, successful or not, cancels the pending timeout task.
                mAsyncHandler.removeCallbacks(sendTimeoutRunnable);
                //Webソケットサーバー認証成功可否
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                // getString turns a JSON null into the text "null", and that text is how success
                // is recognized. A missing error key throws, and nothing further happens for this
                // response.
                String isError = payload.getString(KEY_ERROR);

                if(isError.equals("null")) { //認証成功時
                    log.info("Successful authentication to websocket server.");
                    /**
                     * 以下、認証成功時処理
                     */

                    isAnalysis = Boolean.TRUE;

                    // Pings start 20 s after authorization, and each run schedules the next.
                    pingJsonObject.put(KEY_TYPE, VALUE_PING);
                    mAsyncHandler.postDelayed(sendPingRunnable, SEND_PING_INTERVAL);

                    // While isReConnecting is set, a connected camera is first announced online
                    // with setCamStatus, and reconnectInit waits for that response. Without a
                    // connected camera, the lists are resent and the queued messages flushed right
                    // away.
                    if (isReConnecting) {
                        UCMManager manager = UCMManagerGetModule.getManager();
                        if(manager != null && manager.isConnected()) {
                            log.info("Cam Online通知開始");
                            Map<String, Object> connection = new HashMap<>();
                            connection.put("connection", "online");
                            HashMap<String, String> camInfo = new HashMap<>();
                            String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, null);
                            String serialNo = (String) GlobalData.getData(Key.DEVICE_SERIAL, null);
                            camInfo.put("modelName", modelName);
                            camInfo.put("serialNo", serialNo);
                            connection.put("camInfo", camInfo);
                            JSONObject appJson = getConnectCameraRequestData((Map<String, Object>) ObjectUtils.cast(connection));
                            if(appJson != null) {
                                sendMessage(appJson);
                            }
                        } else {
                            reconnectInit(false);
                            sendWaitRequestData(); // 認証完了後に送信待ちのメッセージがあるか否か
                        }
                        mHandler.post(()->{
                            if (mAuthorizationCallback != null) {
                                mAuthorizationCallback.onSuccess();
                            }
                        });
                    } else {
                        // When isReConnecting is not set, the upload list is sent first, ahead of
                        // the queued messages.
                        sendMessage(getUploadJobListRequestData(false));
                        sendWaitRequestData(); // 認証完了後に送信待ちのメッセージがあるか否か
                        mHandler.post(()->{
                            if (mAuthorizationCallback != null) {
                                mAuthorizationCallback.onSuccess();
                            }
                        });
                    }
                } else {
                    log.error("Authentication failure to websocket server.");

                    // License errors end the session without a retry and reset the retry flag.
                    if(VALUE_ERROR_DEVICE_LICENSE_INVALID.equals(isError)) {
                        isAuthenticationRetry = Boolean.FALSE;
                        mHandler.post(()-> {if(mAuthorizationCallback != null) mAuthorizationCallback.onFailed();});
                        mHandler.post(()-> {if(mLogoutCallback != null) mLogoutCallback.logout(true);});
                        return;
                    } else if(VALUE_ERROR_DEVICE_LICENSE_OVERUSED.equals(isError)) {
                        isAuthenticationRetry = Boolean.FALSE;
                        mHandler.post(()-> {if(mAuthorizationCallback != null) mAuthorizationCallback.onFailed();});
                        mHandler.post(()-> {if(mLogoutCallback != null) mLogoutCallback.overUsedLogout();});
                        return;
                    }

                    // Other errors retry once by running webSocketClientOnOpen again. A second
                    // failure posts logout(false) without onFailed, so fail, retry, fail gives
                    // exactly one logout.
                    if (!isAuthenticationRetry) {
                        log.debug("Retry authentication only once.");
                        isAuthenticationRetry = Boolean.TRUE;
                        webSocketClientOnOpen();
                        return;
                    } else {
                        isAuthenticationRetry = Boolean.FALSE;

                        mHandler.post(()-> {if(mLogoutCallback != null) mLogoutCallback.logout(false);});
                    }

                    return;
                }
            } else if (command.equals(VALUE_GET_ESSENCE_MARKS)){
                // Posted to the main looper. mCallback is read when the task runs, and null
                // properties become onSuccess(null).
                new Handler(Looper.getMainLooper()).post(() -> {
                    log.debug("analysisResponseData VALUE_GET_ESSENCE_MARKS mCallback:{}", mCallback);
                    if (mCallback != null) {
                        try {
                            if (json.isNull(KEY_PROPERTIES)) {
                                mCallback.onSuccess(null);
                            } else {
                                mCallback.onSuccess(json.getJSONObject(KEY_PROPERTIES));
                            }
                        } catch (final JSONException e) {
                            log.warn(e.getMessage(), e);
                        }
                    }
                });
            } else if (command.equals(VALUE_PUT_ESSENCE_MARKS)){
                new Handler(Looper.getMainLooper()).post(() -> {
                    log.debug("analysisResponseData VALUE_PUT_ESSENCE_MARKS mCallback:{}", mCallback);
                    if (mCallback != null) {
                        try {
                            if (json.isNull(KEY_PROPERTIES)) {
                                mCallback.onSuccess(null);
                            } else {
                                mCallback.onSuccess(json.getJSONObject(KEY_PROPERTIES));
                            }
                        } catch (final JSONException e) {
                            log.warn(e.getMessage(), e);
                        }
                    }
                });
            } else if (command.equals(VALUE_PUT_SUBTITLES)) {
                // Here the presence of mCallback is checked before posting, and the posted task
                // uses the field as it is when it runs.
                if (mCallback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            if (json.isNull(KEY_PROPERTIES)) {
                                mCallback.onSuccess(null);
                            } else {
                                mCallback.onSuccess(json.getJSONObject(KEY_PROPERTIES));
                            }
                        } catch (final JSONException e) {
                            log.warn(e.getMessage(), e);
                        }
                    });
                }
            } else if(command.equals(VALUE_SET_CAM_STATUS)) {
                // The response to the online announcement finishes a reconnect: lists are resent
                // and queued messages flushed before the payload reaches mCallback.
                if(isReConnecting) { // 再接続時の初期処理判定
                    reconnectInit(true);
                    sendWaitRequestData();
                }

                // A response without properties throws here, after the reconnect step but before
                // any callback.
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);

                mHandler.post(()-> {
                    if (mCallback != null) {
                        mCallback.onSuccess(payload);
                    }
                });

            } else if(command.equals(VALUE_NOTIFY_MMLT_STATUS_CHANGED)) {
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                responseNotifyMmltStatusChanged(payload);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // A response without an error counts as success. If an ON request was waiting, the current
    // transfer-device count is passed to CreateNotifyData.notifyMmltLinkNum and the wait flag is
    // cleared, and then onSuccess is posted. Error responses post onOver or onInvalid for the two
    // license errors and nothing for other texts.
    private void responseNotifyMmltStatusChanged(JSONObject payload) {

        try {
            if(payload.isNull(KEY_ERROR)) {
                if (isWaitingMmltStatusChangeOnResponse) {
                    int linkNum = DeviceDiscoveryManager.getInstance().getTransferDeviceCount();
                    log.debug("responseNotifyMmltStatusChanged: Forwarder端末の追加　端末数：" + linkNum);
                    CreateNotifyData.notifyMmltLinkNum(linkNum);
                    isWaitingMmltStatusChangeOnResponse = false;
                }
                if(mMmltStatusCallback != null) {
                    mHandler.post(() -> mMmltStatusCallback.onSuccess());
                }
            } else {
                String errorMessage = payload.getString(KEY_ERROR);
                if(ERROR_VALUE_LICENSE_OVER.equals(errorMessage)) {
                    if(mMmltStatusCallback != null) {
                        mHandler.post(() -> mMmltStatusCallback.onOver());
                    }
                } else if(ERROR_VALUE_LICENSE_INVALIDED.equals(payload.getString(KEY_ERROR))) {
                    if(mMmltStatusCallback != null) {
                        mHandler.post(() -> mMmltStatusCallback.onInvalid());
                    }
                }
            }
        } catch (JSONException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * WebSocket通信からの受信者処理.
     */
    private void analysisNotificationData(JSONObject json) {
        try {
            String command = json.getString(KEY_COMMAND);
            if(command.equals(VALUE_NOTIFY_COMPLETE_FILE_RECEIVING)) {
                JSONObject jsonProps = json.getJSONObject(KEY_PROPERTIES);
                String umid = jsonProps.getString(VALUE_UMID);
                String filename = jsonProps.getString(VALUE_FILENAME);

                // The umid is logged, but only the file name is passed on.
                log.info("Combine completion notification. umid=" + umid + " filename=" + filename);

                combineCompleted(filename);

            } else if (command.equals(VALUE_NOTIFY_UPDATE_ESSENCE_MARKS)){
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                if (mNotifyCallback != null){
                    mHandler.post(() -> mNotifyCallback.notify(payload));
                }
            } else if (command.equals(VALUE_NOTIFY_UPDATE_PLANNING_METADATA)){
                JSONObject payload = json.getJSONObject(KEY_PROPERTIES);
                if (mNotifyCallback != null){
                    mHandler.post(() -> mNotifyCallback.notify(payload));
                }
            } else if (command.equals(VALUE_NOTIFY_LICENSE)) {
                // The flag is stored before the callback check, so it stays set even when no
                // storage callback is registered.
                GlobalData.putData(Key.CCP_CLOUD_STORAGE_OVER_USED_ERROR, true);
                if(mStorageOverCallback != null) {
                    mHandler.post(() -> mStorageOverCallback.onStorageOver());
                }
            } else if (command.equals(VALUE_NOTIFY_SESSION_CLOSE)) {
                if(mLogoutCallback != null) {
                    log.debug("notifySessionClose.");
                }
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // Answers fileSendRequest, for example
    // {"type":"response","command":"fileSendRequest","properties":{"status":"Error","errorStatus":"FileIsNotFound"}}.
    // An OK answer omits errorStatus. The answer is sent as a raw string without fragment fields.
    private void responseFileSendRequest(String status) {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            json.put(KEY_TYPE, VALUE_RESPONSE);
            json.put(KEY_COMMAND, VALUE_FILE_SEND_REQUEST);
            data.put(JOB_LIST_KEY_STATUS, status);
            if (status.equals(VALUE_ERROR)) {
                data.put(JOB_LIST_KEY_ERROR_STATUS, VALUE_FILE_IS_NOT_FOUND);
            }
            json.put(KEY_PROPERTIES, data);
            sendMessage(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * リクエストファイルが存在するかチェック.
     */
    private Boolean isFileExists(List<String> fileSet) {
        Boolean ret = true;
        String workDir = DistributorUtil.getGuestWorkDir();
        File baseDir = new File(workDir + File.separator);
        for (String file : fileSet) {
            String path = workDir + File.separator + file;
            File f = new File(path);
            log.debug("isFileExists: resend file path="+f.getAbsolutePath());

            // A name like ../x resolves outside the base dir and fails here even if the file
            // exists.
            if (!isInsideDir(baseDir, f) || !f.exists()) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /** 指定ファイルが基準フォルダ配下にあるかを返す */
    private boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            log.warn(e.getMessage(), e);
            return false;
        }
    }

    /** 分割ファイルのパス（拡張子を除いた名前のフォルダ配下）を返す */
    private String getUploadFileName(String filename) {
        String folderName = filename.replaceFirst("\\..*", "");

        filename = folderName + File.separator + filename;

        log.info("Request to resend a split file. name=" + filename);

        return filename;
    }

    // Tells listeners that a resend request failed; the presence of the key is the signal.
    private void notifyResendError() {
        NotificationMessage msg = new NotificationMessage(NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER);
        msg.putObject(NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_RESEND_ERROR, "");
        NotificationManager2.getInstance().send(msg);
    }

    // Resends the state the server needs after a reconnect. The full transfer list from
    // TRANSFER_JOB_LIST goes out when isTransfer and auto upload are both on, the upload list goes
    // out every time, and in distributor mode an MMLT ON status is requested through
    // CreateNotifyData. isAnalysis is already TRUE here, so these messages are sent directly,
    // ahead of the queued ones the caller flushes.
    private void reconnectInit(boolean isTransfer) {
        log.debug("reconnectInit: 再接続後の初期処理");
        isReConnecting = Boolean.FALSE;
        Boolean isAutoUpload = (Boolean)GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, Boolean.FALSE);
        if(isTransfer && isAutoUpload) {
            List<JobInfoData.Job> currentTransferList = (List<JobInfoData.Job>) ObjectUtils.cast((ArrayList<JobInfoData.Job>) ObjectUtils.cast(GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<>())));
            // If isTransferResponse is still set, this list goes out as the getTransferJobList
            // response rather than a notification.
            JSONObject transferRequest = getTransferJobListRequestData(currentTransferList);
            if(transferRequest != null) {
                sendMessage(transferRequest);
            }
        }

        JSONObject uploadRequest = getUploadJobListRequestData(false);
        sendMessage(uploadRequest);

        if(DistributorUtil.isDistributorMode()) {
            CreateNotifyData.notifyMmltStatus(true);
        }
    }

    // Posted on open and removed by any authorization response. If it fires, it logs the timeout.
    private Runnable sendTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            log.debug("WebSocket Client send TimeOut.");
        }
    };

    // Sends the ping directly on the async thread, bypassing the queue, and schedules the next
    // ping after each send. With no client instance, or when the send throws, no next ping is
    // scheduled until the next successful authorization. A close removes the pending run.
    private Runnable sendPingRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                log.debug("WebSocket Client send PING. "+pingJsonObject.toString());
                if (CCPWebSocketClient.getInstance() != null){
                    CCPWebSocketClient.getInstance().send(pingJsonObject.toString());
                    mAsyncHandler.postDelayed(sendPingRunnable, SEND_PING_INTERVAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
