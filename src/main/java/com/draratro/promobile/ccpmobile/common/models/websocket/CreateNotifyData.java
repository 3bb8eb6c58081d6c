/*
 * Builds the payloads for WebSocket requests and notifications and hands each one, wrapped in a
 * NotificationMessage named NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA, to NotificationManager2.
 * Every sender follows the same path: it checks that the primary (or the primary or secondary)
 * cloud service is active, builds a map or job list, and puts the WebSocketNotifyStatus ordinal
 * and the payload under two fixed keys. The transfer-job senders also return early when the file
 * transfer manager is not running, and they send only when getAutoUploadSetting approves the job
 * id. That check reads the transfer job list and the stored transfer instructions from GlobalData.
 * It can also set the static isCameraBrowseDownLoading flag, which the accessor and the setter at
 * the end of the class share.
 */
package com.draratro.promobile.ccpmobile.common.models.websocket;

import app.camera.GlobalData;
import app.camera.ProxyMode;

import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.KlvPacketTable;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.JobListUtility;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener.WebSocketNotifyStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * WebSocket通知データ作成クラス.
 */
public class CreateNotifyData {

    /** ログ出力 ログオブジェクト */
    private static final Logger log = LoggerFactory.getLogger(CreateNotifyData.class);

    /** 通知名：WebSocket 送信通知データ作成用. */
    public static final String NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA         = "NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA";

    /** ダウンロード */
    private static boolean isCameraBrowseDownLoading = false;

    /**
     * 接続種別.
     */
    public enum ConnectionType {
        /** カメラ */
        CONNECTION_CAMERA,
        /** カードリーダー */
        CONNECTION_CARD_READER,
        /** 不明 */
        CONNECTION_UNKNOWN,
    }

    /**
     * CCPへ字幕一覧を要求する.
     * @param targetId 参照対象のモデルのUUID
     */
    public static void geSubtitles(String targetId) {
        // Only the primary service opens this request; an active secondary service alone returns
        // here without sending anything.
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("Get Subtitles開始");

        // The payload is a single-entry map whose "uuid" key carries the target id as given, null
        // included.
        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        // The request kind travels as the enum's ordinal, not its name, so reordering or inserting
        // WebSocketNotifyStatus constants changes the number every sender in this class puts into
        // its message.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_GET_SUBTITLES.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        // Sending is handed to the NotificationManager2 singleton; nothing is returned, so the
        // caller cannot tell here whether the request reached the server.
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * Auto Upload設定取得.
     * @param id id
     * @return ture :Auto Upload設定 　false :Manual
     */
    public static boolean getAutoUploadSetting(final long id) {
        // Auto upload counts only when the preference is on and the upload target is
        // ProxyMode.ALL; either one alone leaves isAutoUpload false.
        boolean isAutoUpload = AppPreferences.isAutoUpload() && AppPreferences.getUploadTarget() == ProxyMode.ALL;
        // FTPサーバ受信中の場合はダウンロード中フラグを立てる
        String currentIngestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
        // Besides deciding the result, this check sets the shared isCameraBrowseDownLoading flag
        // to true while an FTP server receive is in progress; this method never sets it back to
        // false, only setCameraBrowseDownLoading does.
        if (currentIngestType.equals("INGEST_PROGRESS_FTP_SERVER_RECEIVE")) {
            isCameraBrowseDownLoading = true;
        }
        // The three checks run in order and stop at the first true one, so isTransferNLFT reads
        // the job list only when auto upload is off and distributor mode is off. Example: auto
        // upload off, not distributor, and job 7 listed with totalChunkNum 4 makes isTransferNLFT
        // true and the method returns true.
        if (isAutoUpload
                || ServerSettingsUtils.isDistributorMode()
                || CreateNotifyData.isTransferNLFT(id)) {
            CreateNotifyData.log.debug("get auto upload setting is true");
            return true;
        }
        // Reached only when the three checks above are all false; a job whose clip name matches a
        // stored transfer instruction still returns true.
        if (CreateNotifyData.isTransferInstructions(id)) {
            // 本線転送後の転送指示だった場合は無条件に送信
            CreateNotifyData.log.debug("get auto upload setting is true");
            return true;
        }
        // False means none of the four conditions held for this id, and the calling transfer-job
        // senders then send nothing.
        return false;
    }

    /**
     * CCPへEssenceMarks一覧を要求する.
     * @param targetId 参照対象のモデルのUUID
     */
    public static void getEssenceMarks(String targetId) {
        // Like the subtitle request, this one is gated on the primary service only.
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("Get EssenceMark開始");

        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_GET_ESSENCE_MARKS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CameraBrowseのダウンロード状態を取得.
     * @return isCameraBrowseDownLoading
     */
    public static boolean isCameraBrowseDownLoading() {
        // Returns the shared static flag, which starts false and is changed only by
        // getAutoUploadSetting (to true) and by setCameraBrowseDownLoading.
        return isCameraBrowseDownLoading;
    }

    /**
     * 本線転送後の転送指示かどうか判定.
     * @param id id
     * @return true :本線転送後の転送指示　 false :その他の転送指示
     */
    public static boolean isTransferInstructions(long id) {
        // 転送対象のジョブのクリップ名を取得する
        ArrayList<JobInfoData.Job> transferJobList = ObjectUtils.cast(GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<>()));
        // The empty string marks "no job found"; it stays empty when no job has this id.
        String transferClipName = "";
        // The loop has no break, so if several jobs share the id, the clip name of the last one in
        // list order is used.
        for (JobInfoData.Job job : transferJobList) {
            if (job.getId() == id) {
                transferClipName = job.getClipName();
            }
        }
        // With no clip name, the stored instructions are never read and the method returns false.
        if (!transferClipName.isEmpty()) {
            // 本線転送指示データを取得する
            String transferInstructions = (String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, null);
            if (!StringUtils.isNullOrEmpty(transferInstructions)) {
                Gson gson = new Gson();
                // The JSON must be an object whose values are themselves string-to-string objects.
                // Text that is not valid JSON of this shape makes Gson throw.
                Map<String, Map<String, String>> transferInstructionsMap =
                        gson.fromJson(transferInstructions, new TypeToken<Map<String, Map<String, String>>>(){}.getType());
                final String finalTransferClipName = transferClipName;
                // A key matches when it is a substring of the clip name, not when it equals it.
                // Example: clip name "ABC_0001" matches a key "ABC", and a key "XYZ" does not.
                if (transferInstructionsMap.keySet().stream().anyMatch(key -> finalTransferClipName.contains(key))) {
                    // Among the matching keys, the first one in the parsed map's iteration order
                    // decides, and the result is true whenever that key is non-empty.
                    return !transferInstructionsMap.keySet().stream().filter(key -> finalTransferClipName.contains(key)).findFirst().orElse("").isEmpty();
                }
            }
        }
        // Reached when there is no clip name, no stored instructions, or no key contained in the
        // clip name.
        return false;
    }

    /**
     * 本線転送か否かを取得.
     * @param id id
     * @return ture :本線ファイル転送
     */
    public static boolean isTransferNLFT(long id) {
        // Zero is both the starting value and the "not chunked" result, so a missing job id counts
        // as not NLFT.
        long chunkNum = 0;
        ArrayList<JobInfoData.Job> list = ObjectUtils.cast(GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<>()));
        // As in isTransferInstructions, there is no break, so the last job with a matching id sets
        // chunkNum.
        for (JobInfoData.Job job : list) {
            if (job.getId() == id) {
                chunkNum = job.getTotalChunkNum();
            }
        }
        // Any positive chunk count marks the job as chunked. Example: a job with id 5 and
        // totalChunkNum 3 gives true, and totalChunkNum 0 or no job 5 gives false.
        return 0 < chunkNum;
    }

    /**
     * 転送ジョブリスト追加通知.
     * @param jobList 転送ジョブリスト.
     */
    public static void notifyAddTransferJob(final List<UCMData.Job> jobList) {
        // Job-list notifications go out when either service is active; only when both are inactive
        // does the method return.
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トランスファージョブリスト追加通知");

        // When the file transfer manager is not running, the add notification is dropped here,
        // before any job list is built.
        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify add transfer job");
            return;
        }

        // The outgoing list is built before the auto-upload check, so this call runs even when
        // nothing is finally sent.
        ArrayList<JobInfoData.Job> list = JobListUtility.getAddTransferJobList(jobList);

        // Only the first job's id decides for the whole list. jobList must not be empty, since
        // get(0) throws IndexOutOfBoundsException on an empty list.
        if (CreateNotifyData.getAutoUploadSetting(jobList.get(0).getId())) {
            // 通知データを生成->送信
            NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_ADD_TRANSFER_JOBS.ordinal());
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
            NotificationManager2.getInstance().send(notificationMessage);
        }
    }

    /**
     * アップロードジョブリスト追加通知.
     * @param list クリップリスト
     * @param statusData ステータスデータ
     */
    public static void notifyAddUploadJob(final List<ClipFileData> list, final FileTransferTaskStatus statusData) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("アップロードジョブリスト追加通知");
        // The clip files and their shared status become job entries through JobListUtility; this
        // method only wraps and sends the result, without a file-transfer-manager or auto-upload
        // check.
        ArrayList<JobInfoData.Job> uploadList = JobListUtility.createJobsFromClipFiles(list, statusData);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_ADD_UPLOAD_JOBS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", uploadList);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * アップロードジョブリスト変更通知 - NLFT.
     * @param fileData ファイル情報
     * @param clipId クリップID
     * @param status クリップステータス
     * @param chunkNum チャンク数
     */
    public static void notifyChangeNLFTUploadJob(final ClipFileData fileData, final long clipId, final FileTransferTaskStatus status, final int chunkNum) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("アップロードジョブリスト変更通知開始");
        // The NLFT variant passes the clip id, status and chunk count on to the list builder and
        // reuses the ordinary CHANGED_UPLOAD_JOBS request code, so the receiver cannot tell the
        // two change senders apart by code.
        ArrayList<JobInfoData.Job> uploadList = JobListUtility.createUploadStatusChangeList(fileData, clipId, status, chunkNum);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CHANGED_UPLOAD_JOBS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", uploadList);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送ジョブリスト変更通知.
     * @param statusData 転送ステータスデータ.
     */
    public static void notifyChangeTransferJob(final UCMData.JobStatusChange statusData) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トランスファージョブリスト変更通知開始");

        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify change transfer job");
            return;
        }

        // Built from the status change before the auto-upload check, as in the add and progress
        // senders.
        ArrayList<JobInfoData.Job> list = JobListUtility.getChangeTransferJobList(statusData);

        // The decision uses the id carried by the status change itself; getAutoUploadSetting can
        // set the download flag as a side effect.
        if (CreateNotifyData.getAutoUploadSetting(statusData.getId())) {
            // 通知データを生成->送信
            NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CHANGED_TRANSFER_JOBS.ordinal());
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
            NotificationManager2.getInstance().send(notificationMessage);
        }
    }

    /**
     * アップロードジョブリスト変更通知.
     * @param data ファイルデータ
     * @param notifyData ファイル転送通知データ
     */
    public static void notifyChangeUploadJob(final ClipFileData data, final FileTransferNotifyData notifyData) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("アップロードジョブリスト変更通知開始");

        // Upload change notifications have no file-transfer-manager check and no auto-upload
        // check; they are sent whenever a service is active.
        ArrayList<JobInfoData.Job> list = JobListUtility.getNotifyChangeUploadJobList(data, notifyData);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CHANGED_UPLOAD_JOBS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * カメラオンライン通知.
     * @param modelName 製品名
     * @param serialNo 製品番号
     */
    public static void notifyConnectCamera(final String modelName,
            final String serialNo) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("Cam Online通知開始");

        // The online payload has the shape
        // {"connection":"online","camInfo":{"modelName":…,"serialNo":…}}; null model names or
        // serial numbers are put as null.
        Map<String, Object> objectData = new HashMap<>();
        objectData.put("connection", "online");

        // camInfo is a nested map under its own key, not a set of flat fields beside "connection".
        Map<String, Object> camInfo = new HashMap<>();
        camInfo.put("modelName", modelName);
        camInfo.put("serialNo", serialNo);
        objectData.put("camInfo", camInfo);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_CONNECT_CAMERA.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * カメラオフライン通知.
     */
    public static void notifyDisconnectCamera() {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("Cam Offline通知開始");

        Map<String, Object> objectData = new HashMap<>();
        // The offline payload holds only the "connection" entry; no camera details are sent with
        // it.
        objectData.put("connection", "offline");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_DISCONNECT_CAMERA.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * mediaPro情報通知.
     * @param mediaProMapData MediaPro情報
     */
    public static void notifyGetMediaProFile(
            final HashMap<String, String> mediaProMapData) {
        // Either service is enough here, but the file transfer manager check below can still drop
        // the notification.
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("MediaPro情報通知開始");

        // This gate runs before the values are encoded, so a stopped file transfer manager means
        // the map is never touched.
        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify get media profile");
            return;
        }
        // nullなら空のHashMapを入れる
        // 入っている場合は、すべてBase64エンコードする
        final Map<String, String> objectData = (mediaProMapData != null ? mediaProMapData :
            new HashMap<String, String>()).entrySet().stream().map(
                entry ->
                new Pair<>(entry.getKey(), Base64.getEncoder().encodeToString(entry.getValue().getBytes(StandardCharsets.UTF_8)))).
                collect(Collectors.toMap(pair -> pair.first, pair -> pair.second,
                (oldValue, newValue) -> newValue,
                HashMap::new
                ));

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        // objectData is a new HashMap in which each MediaPro value is replaced by the Base64 of
        // its UTF-8 bytes, for example "abc" becomes "YWJj"; a null argument gives an empty map,
        // but a null value inside the map throws NullPointerException.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_FILE.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * Media構成情報通知.
     * @param mediaStructureInfo Media構成情報
     */
    public static void notifyGetMediaStructureInfo(
            final HashMap mediaStructureInfo) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("Media構成情報通知開始");
        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MEDIA_STRUCTURE_INFO.ordinal());
        // The raw HashMap is sent as given, without copying or encoding, so any later change the
        // caller makes to it before the message is handled is visible in it.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", mediaStructureInfo);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * トリム転送対応フォーマット通知.
     * @param trimFormatDataInfoList トリムのファイルフォーマット情報
     */
    public static void notifyGetTrimFormat(
                            final ArrayList<JobInfoData.TrimFormatDataInfo> trimFormatDataInfoList) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トリム転送対応フォーマット通知開始: {}", trimFormatDataInfoList);
        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_TRIM_FORMAT.ordinal());
        // The list is sent as the payload object itself, and the log line above prints the whole
        // list through its toString.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", trimFormatDataInfoList);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * MediaPro情報の変更を通知する.
     */
    public static void notifyMediaProChanged() {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("MediaProのプロパティ変更通知開始");

        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify media pro changed");
            return;
        }

        // The change notice carries an empty map, so the request code alone tells the receiver
        // what changed.
        final Map<String, Object> objectData = new HashMap<>();

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MEDIA_PRO_CHANGED.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * MMLT 接続台数通知.
     * @param numberOfConnect 接続台数
     */
    public static void notifyMmltLinkNum(final int numberOfConnect) {
        // MMLT notifications use the primary service only.
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("MMLT 接続台数通知開始");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MMLT_LINK_NUM.ordinal());
        // The connection count is boxed to an Integer and sent as the whole payload, with no map
        // around it.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", numberOfConnect);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * MMLT ON/OFFステータスの通知.
     * @param mmltActiveStatus MMLT ライン状態
     */
    public static void notifyMmltStatus(final Boolean mmltActiveStatus) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("MMLT ON/OFFステータスの通知開始");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_MMLT_CHANGED.ordinal());
        // The Boolean is sent as is, so a null status reaches the receiver as a null payload.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", mmltActiveStatus);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送ジョブリスト進捗通知.
     * @param progressData 進捗情報
     */
    public static void notifyProgressTransferJob(final UCMData.JobProgress progressData) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トランスファージョブリスト進捗通知開始");
        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify progress transfer job");
            return;
        }

        // Progress entries are built from the progress data before the auto-upload check decides
        // whether to send them.
        ArrayList<JobInfoData.Job> list = JobListUtility.getProgressTransferJobList(progressData);

        // The progress data's own id is used for the auto-upload check, so progress for a job that
        // fails the check is never sent.
        if (CreateNotifyData.getAutoUploadSetting(progressData.getId())) {
            // 通知データを生成->送信
            NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_PROGRESS_TRANSFER_JOBS.ordinal());
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
            NotificationManager2.getInstance().send(notificationMessage);
        }
    }

    /**
     * アップロードジョブリスト進捗通知.
     * @param clipId クリップID
     * @param uploadedSize アップロードサイズ
     * @param totalSize 全サイズ
     */
    public static void notifyProgressUploadJob(final String clipId, final long uploadedSize, final long totalSize) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("アップロードジョブリスト進捗通知開始");

        // Sizes are passed to the list builder unchanged; this method does no ratio or range check
        // of its own.
        ArrayList<JobInfoData.Job> uploadList = JobListUtility.getProgressUploadJobList(clipId, uploadedSize, totalSize);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_PROGRESS_UPLOAD_JOBS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", uploadList);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送ジョブリスト削除通知.
     * @param removeData 削除対象のJob
     */
    public static void notifyRemoveTransferJob(final UCMData.JobRemove removeData) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トランスファージョブリスト削除通知開始");

        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore notify remove transfer job");
            return;
        }

        // Only the id of the removed job is used to build the removal list.
        ArrayList<JobInfoData.Job> list = JobListUtility.getRemoveTransferJobList(removeData.getId());

        // The same id is checked for auto upload, so a removal is reported only for jobs that
        // would also have had their additions and progress reported.
        if (CreateNotifyData.getAutoUploadSetting(removeData.getId())) {
            // 通知データを生成->送信
            NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_REMOVED_TRANSFER_JOBS.ordinal());
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
            NotificationManager2.getInstance().send(notificationMessage);
        }
    }

    /**
     * アップロードジョブリスト削除通知.
     * @param id クリップID
     */
    public static void notifyRemoveUploadJob(final String id) {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("アップロードジョブリスト削除通知開始");
        // The clip id string is the only input; the upload removal list needs neither the file
        // transfer manager check nor the auto-upload check.
        ArrayList<JobInfoData.Job> list = JobListUtility.getRemoveUploadJobList(id);

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_REMOVED_UPLOAD_JOBS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", list);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへEssenceMarksをSubscribeする.
     * @param targetId 参照対象のモデルのUUID
     */
    public static void notifySubscribeForEssenceMark(String targetId) {
        // Subscriptions, like the get and put requests, are primary-service only.
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Subscribe For EssenceMark開始");

        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);
        // The "event":"change" entry is what separates this payload from the getEssenceMarks one,
        // which has only the uuid.
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_SUBSCRIBE_ESSENCE_MARK.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);

    }

    /**
     * CCPへプランニングメタデータをSubscribeする.
     * @param assignId 割り当てID
     */
    public static void notifySubscribeForPlanningMeta(String assignId) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Subscribe For PlanningMeta開始");

        Map<String, Object> jobTop = new HashMap<>();
        // Planning metadata is keyed by assignId, not by a uuid like the essence-mark and subtitle
        // requests.
        jobTop.put("assignId", assignId);
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_SUBSCRIBE_PLANNING_META.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへ字幕一覧をSubscribeする.
     * @param proxyUuid 参照対象のモデルのUUID
     */
    public static void notifySubscribeForSubtitles(String proxyUuid) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Subscribe For Subtitles開始");

        Map<String, Object> jobTop = new HashMap<>();
        // Subtitle subscriptions use the key "proxy_uuid", while getSubtitles and putSubtitles
        // send "uuid".
        jobTop.put("proxy_uuid", proxyUuid);
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_SUBSCRIBE_SUBTITLES.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送指示通知.
     */
    public static void notifyTransferInstructions() {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("本線転送指示通知開始");
        Map<String, Object> objectData = new HashMap<>();
        // A success carries only "status":"OK"; the error variant below adds an "error" entry.
        objectData.put("status", "OK");
        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_TRANSFER_INSTRUCTIONS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送指示エラー通知.
     */
    public static void notifyTransferInstructionsError() {
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("本線転送指示エラー通知開始");
        Map<String, Object> objectData = new HashMap<>();
        // The error payload has a fixed status and a fixed reason string; no caller detail is
        // added.
        objectData.put("status", "Error");
        objectData.put("error", "CannotSendHiResFile");
        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        // Success and error share one request code, so the receiver must read "status" to tell
        // them apart.
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_TRANSFER_INSTRUCTIONS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", objectData);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * 転送ジョブリスト通知.
     * @param jobList 転送ジョブリスト.
     * @param needPtpIpJobList PTP-IP用の転送ジョブリストを作成するか
     */
    public static void notifyTransferJob(final List<UCMData.Job> jobList, boolean needPtpIpJobList) {
        // Either active service lets the full list through to the checks below.
        if (!CloudServiceManager.isPrimaryServiceActive() && !CloudServiceManager.isSecondaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("トランスファージョブリスト通知");

        boolean isFtmRunning = TaskManager.getInstance().isFileTransferManagerRunning();
        CreateNotifyData.log.debug("isFtmRunning:{}", isFtmRunning);
        if (!isFtmRunning) {
            // ftmが動いていない場合は通知無視
            CreateNotifyData.log.debug("ignore transfer job");
            return;
        }

        ArrayList<JobInfoData.Job> transferList;
        // The flag only chooses which JobListUtility builder makes the list; the request code and
        // the auto-upload check are the same for both.
        if (needPtpIpJobList) {
            transferList = JobListUtility.getTransferPtpIpJobList(jobList);
        } else {
            transferList = JobListUtility.getTransferJobList(jobList);
        }

        // As in notifyAddTransferJob, the first job's id alone decides for the whole list. An
        // empty jobList has no id to check, so the empty list is sent as is.
        if (jobList.isEmpty() || CreateNotifyData.getAutoUploadSetting(jobList.get(0).getId())) {
            // 通知データを生成->送信
            NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_NOTIFY_STATUS_TRANSFER_JOBS.ordinal());
            notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", transferList);
            NotificationManager2.getInstance().send(notificationMessage);
        }
    }

    /**
     * CCPへ字幕一覧をUnsubscribeする.
     * @param proxyUuid 参照対象のモデルのUUID
     */
    public static void notifyUnSubscribeForSubtitles(String proxyUuid) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Unsubscribe For Subtitles開始");

        Map<String, Object> jobTop = new HashMap<>();
        // The payload is identical to notifySubscribeForSubtitles; only the request code marks
        // this as an unsubscribe.
        jobTop.put("proxy_uuid", proxyUuid);
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_UNSUBSCRIBE_SUBTITLES.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへEssenceMarksをUnsubscribeする.
     * @param targetId 参照対象のモデルのUUID
     */
    public static void notifyUnsubscribeForEssenceMark(String targetId) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Unsubscribe For EssenceMark開始");

        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);
        // Same payload as the essence-mark subscription; the UNSUBSCRIBE code alone reverses it.
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_UNSUBSCRIBE_ESSENCE_MARK.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへプランニングメタデータをUnsubscribeする.
     * @param assignId 割り当てID
     */
    public static void notifyUnsubscribeForPlanningMeta(String assignId) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("notify Unsubscribe For PlanningMeta開始");

        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("assignId", assignId);
        // Same assignId payload as the planning-metadata subscription, sent with the unsubscribe
        // code.
        jobTop.put("event", "change");

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_UNSUBSCRIBE_PLANNING_META.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへEssenceMarksをPUTする.
     * @param targetId 参照対象のモデルのUUID
     * @param table table
     */
    public static void putEssenceMarks(String targetId, KlvPacketTable table) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("put EssenceMark開始");

        // The payload nests as uuid plus data → KlvPacketTable → KlvPacket list. Each child map is
        // attached to its parent before it is filled, which works because the parent holds a
        // reference, so later additions appear in the sent structure.
        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);

        Map<String, Object> data = new HashMap<>();
        jobTop.put("data", data);

        Map<String, Object> klvPacketTable = new HashMap<>();
        data.put("KlvPacketTable", klvPacketTable);

        List<Map<String, Object>> klvPacketList = new ArrayList<>();
        klvPacketTable.put("KlvPacket", klvPacketList);

        // Each essence mark becomes one KlvPacket entry with four fields, in the table's list
        // order; an empty list sends an empty KlvPacket array, and a null table throws
        // NullPointerException.
        table.getEssenceMarkList().forEach(it -> {
            Map<String, Object> klvPacket = new HashMap<>();
            // The frame count is sent in its string form, while key, lengthValue and status are
            // put as the mark returns them.
            klvPacket.put("frameCount", it.getFrameCountString());
            klvPacket.put("key", it.getKey());
            klvPacket.put("lengthValue", it.getLengthValue());
            klvPacket.put("status", it.getStatus());
            klvPacketList.add(klvPacket);
        });

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_PUT_ESSENCE_MARKS.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CCPへ字幕をPUTする.
     * @param targetId 参照対象のモデルのUUID
     * @param languages 言語
     * @param insights insights
     */
    public static void putSubtitles(String targetId,
            String languages,
            List<Map<String, Object>> insights) {
        if (!CloudServiceManager.isPrimaryServiceActive()) {
            return;
        }
        CreateNotifyData.log.info("put Subtitles開始");

        Map<String, Object> jobTop = new HashMap<>();
        jobTop.put("uuid", targetId);
        // languages is a single string put beside uuid at the top level, not inside insights.
        jobTop.put("languages", languages);

        Map<String, Object> insightsMap = new HashMap<>();
        jobTop.put("insights", insightsMap);

        // The transcript list sits under insights → transcript and is attached before it is
        // filled, like the essence-mark packet list.
        List<Map<String, Object>> transcriptList = new ArrayList<>();
        insightsMap.put("transcript", transcriptList);

        // Only the start, end, id and text entries are copied from each insight; other entries are
        // dropped, and a missing one becomes a null value. An empty insights list sends an empty
        // transcript, and a null list throws NullPointerException.
        for (Map<String, Object> it : insights) {
            Map<String, Object> transcriptItem = new HashMap<>();
            transcriptItem.put("start", it.get("start"));
            transcriptItem.put("end", it.get("end"));
            transcriptItem.put("id", it.get("id"));
            transcriptItem.put("text", it.get("text"));
            transcriptList.add(transcriptItem);
        }

        // 通知データを生成->送信
        NotificationMessage notificationMessage = new NotificationMessage(NOTIFICATION_NAME_NOTIFY_CREATE_NOTIFY_DATA);
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_SEND_REQUEST", WebSocketNotifyStatus.WEB_SOCKET_PUT_SUBTITLES.ordinal());
        notificationMessage.putObject("NOTIFICATION_MSGKEY_CCP_WEB_SOCKET_JOB_DATA", jobTop);
        NotificationManager2.getInstance().send(notificationMessage);
    }

    /**
     * CameraBrowseのダウンロード状態を設定.
     * @param isCameraBrowseDownLoading ダウンロード
     */
    public static void setCameraBrowseDownLoading(boolean isCameraBrowseDownLoading) {
        // This is the only place the shared flag can be cleared; getAutoUploadSetting can only set
        // it to true.
        CreateNotifyData.isCameraBrowseDownLoading = isCameraBrowseDownLoading;
    }

}
