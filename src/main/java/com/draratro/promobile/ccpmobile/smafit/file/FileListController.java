/*
 * Tracks every file queued for upload to forwarders and decides which one is sent next. Two
 * persisted maps hold the state: fileListMap, keyed by upload path relative to the work directory,
 * stores each file's forwarder, flags and sizes; originalFileListMap, keyed by original file name,
 * stores split state, pending and uploaded split sets, the running transferred total and a resend
 * flag. Notifications from the splitter, dumper, web socket client and clip list add, cancel,
 * resume and delete entries, while taskQueue and tempTaskQueue order clip directories.
 * getNextDistributeFile picks a file within the head directory, and completeForward removes it,
 * adds ingest.json and completion-flag entries once all parts finish, and arms a combine timeout.
 * Changes are written through SharedPreferencesUtils and broadcast on
 * NOTIFICATION_NAME_FILELIST_CONTROLLER.
 */
package com.draratro.promobile.ccpmobile.smafit.file;

import app.camera.GlobalData;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import forwarder.ForwarderController;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationReceiver;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.JsonUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.SharedPreferencesUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClient;

import discovery.DeviceDiscoveryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ファイル管理クラス
 */
public class FileListController {

    /**
     * ログクラス
     */
    private static final Logger log = LoggerFactory
            .getLogger(FileListController.class);

    /**
     * 分割有無
     */
    private static final String ORIGINAL_FILE_LIST_IS_SPLIT_KEY = "ORIGINAL_FILE_LIST_IS_SPLIT_KEY";
    /**
     * ファイルサイズ
     */
    private static final String ORIGINAL_FILE_LIST_FILES_SIZE_KEY = "ORIGINAL_FILE_LIST_FILES_SIZE_KEY";
    /**
     * クリップファイル転送合計サイズ
     */
    private static final String ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY = "ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY";
    /**
     * 分割済みファイルリスト
     */
    private static final String ORIGINAL_FILE_LIST_SPLIT_FILES_KEY = "ORIGINAL_FILE_LIST_SPLIT_FILES_KEY";
    /**
     * 分割転送済みファイルリスト
     */
    private static final String ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY = "ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY";
    /**
     * 再送要求ファイルフラグ
     */
    private static final String ORIGINAL_FILE_LIST_RESEND_KEY = "ORIGINAL_FILE_LIST_RESEND_KEY";

    /**
     * 転送先登録フラグ
     */
    public static final String IS_REGIST_FORWARDER_KEY = "isforwarding";
    /**
     * アップロードフラグ
     */
    public static final String IS_UPLOADING_KEY = "isuploading";
    /**
     * 転送先アドレス
     */
    private static final String FILEPROPERTY_FORWARDER_KEY = "forwarder";
    /**
     * 転送キャンセル先アドレス
     */
    private static final String CANCELFORWARDER = "cancelforwarder";
    /**
     * 元ファイル
     */
    private static final String FILEPROPERTY_ORIGINAL_FILE_KEY = "originalfile";
    /**
     * 転送済みサイズ
     */
    private static final String FILEPROPERTY_UPLOADED_SIZE_KEY = "uploadsize";
    /**
     * 転送済みファイル合計サイズ
     */
    private static final String FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY = "totaluploadsize";
    /**
     * ファイルサイズ
     */
    private static final String FILEPROPERTY_FILE_SIZE_KEY = "FILEPROPERTY_FILE_SIZE_KEY";
    /**
     * 一時送信対象ファイルサイズ
     */
    private static final String FILEPROPERTY_TEMP_FILE_SIZE_KEY = "FILEPROPERTY_TEMP_FILE_SIZE_KEY";

    /**
     * 転送完了ファイル
     */
    private static final String TRANSFER_COMPLETE_FLAG_FILE_EXTENSION = "_transfer_complete.smft";

    /**
     * ファイルリスト
     */
    private volatile Map fileListMap;
    /**
     * Original file name to a synchronized property map holding the split flag, file size,
     * transferred total, the set of split files still pending, the set already uploaded, and the
     * resend flag. The transferred total is stored as a Long by updateTransferTotalSize and
     * cancelUploadRemoveSize but as a String by addResendSplitFile, so every reader parses it
     * through toString().
     */
    private volatile Map originalFileListMap;

    private String resendFileName;
    /**
     * ベースディレクトリ
     */
    private static String baseDirectory;
    /**
     * 転送スループットマップ
     */
    private Map forwarderThroughputs;
    /**
     * Forwarder address to the isEnd flag last passed to updateForwarderThroughput; it is cleared
     * and trimmed together with forwarderThroughputs so both maps keep the same addresses.
     */
    private Map forwarderThroughputFlags;
    /**
     * スループットディスプレイ表示タイムアウトディクショナリ
     */
    private Map transferDisplayTasks;
    /**
     * 転送状態管理フラグ
     */
    private boolean transferring = false;
    /**
     * LFT転送優先フラグ
     */
    private boolean nlftPriority = false;
    /**
     * エラークリップ再転送フラグ
     */
    private boolean retryingErrorClip = false;
    /**
     * 結合完了ファイルリスト
     */
    private List combineDoneFiles;
    /**
     * タイマーディクショナリ
     */
    private Map forwarderTimers;
    /**
     * タイムアウトディクショナリ
     */
    private Map uploadTimeouts;
    /**
     * timeout種別ディクショナリ
     */
    private Map timeoutTypes;
    /**
     * 分割ファイルサイズディクショナリ
     */
    private Map splitFileSizes;
    /**
     * 通常転送タスクキュー
     */
    private final List taskQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * 優先転送タスクキュー
     */
    private final List tempTaskQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Job id to the FileTransferTaskStatus set through putNlftStatus; getNlftStatusMap hands out
     * this same map, and entries are removed only when the global NLFT transfer status is true and
     * a non-empty job id is supplied.
     */
    private final Map nlftStatusMap = new HashMap<>();
    /**
     * 結合完了タイムアウトタイマー
     */
    private final Handler combineTimeoutHandler;
    /**
     * A single Runnable instance is shared for every clip. It is posted with the original file
     * name as its token, so each clip's combine wait can be cancelled on its own. The name is
     * interned, because the handler matches tokens by identity.
     */
    private final Runnable combineTimeoutTask = new Runnable() {

        // The shared task carries no clip name, so the broadcast below cannot say which original
        // timed out; receivers only learn that some combine wait expired.
        @Override
        public void run() {
            FileListController.getLogger().error("combine timeout.");
            NotificationMessage message = new NotificationMessage(
                    "NOTIFICATION_NAME_FILELIST_CONTROLLER");
            // The timeout is signalled by the presence of this key; its value is left empty.
            message.putObject("NOTIFICATION_MSG_COMBINE_TIMEOUT", "");
            NotificationManager2.getInstance().send(message);
        }
    };
    /**
     * 分割完了待ち受け用XMLリスト
     */
    private List pendingXmlFiles;

    /**
     * 通知受信リスナー
     */
    private NotificationReceiver notificationListener = new NotificationReceiver() {

        // Dispatch is an if/else-if chain on message keys, so a message carrying several known
        // keys is handled only for the first one in this order.
        @Override
        public void onReceiveNotifyMessage(NotificationMessage message) {

            // One listener is registered for four notification names, so the key set, not the
            // sender, decides the branch taken.
            final Set keys = message.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_FILE_SPLITTER_SAVED_FILE")) {

                FileListController.getLogger().debug("Split file creation was notified.");
                final String uploadFileName = message.getString("NOTIFICATION_MSGKEY_FILE_SPLITTER_SAVED_FILE");
                final String originalFile = message.getString("NOTIFICATION_MSGKEY_FILE_SPLITTER_ORIGINAL_FILE");

                FileListController.getLogger().debug("splitter saved file. uploadFileName:" + uploadFileName + " originalFile:" + originalFile);

                // An empty or null split name is ignored before either list is touched.
                if (uploadFileName == null || uploadFileName.equals("")) {
                    return;
                }

                // The split file is registered first, keyed by its path with the work directory
                // stripped, and only then is its original's entry created or updated.
                FileListController.this.addFileEntry(uploadFileName, originalFile);

                final File toFile = new File(uploadFileName);
                final File fromFile = new File(originalFile);
                // Only the final name components are compared: for example "dir/C0001.MP4" from
                // "C0001.MP4" counts as unsplit, while "dir/C0001_01.MP4" from the same original
                // counts as split.
                final boolean isSplit = !toFile.getName().equals(fromFile.getName());
                FileListController.this.updateOriginalFileProperty(originalFile, isSplit, uploadFileName);

            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_SPLITTER_ADD_CAMERA_CLIP")) {

                // Only logs; clip import completion changes no state here.
                FileListController.getLogger().debug("アップロード対象クリップの取り込み完了。M01.XMLファイルをアップロード対象として確定準備OK");
                final String clipName = message.getString("NOTIFICATION_MSGKEY_FILE_SPLITTER_ADD_CAMERA_CLIP");
                FileListController.getLogger().debug("アップロード対象クリップの取り込み完了:" + clipName);

            } else if (keys.contains("NOTIFICATION_MSGKEY_FILE_SPLITTER_CANCEL_FILE")) {

//                中断された

                FileListController.getLogger().debug("File cancellation notification.");
                final String fileName = message.getString("NOTIFICATION_MSGKEY_FILE_SPLITTER_CANCEL_FILE");
                // The directory is removed from the task queues before cancelUpload sends
                // sender-fail messages and deletes both lists' entries for the path.
                FileListController.this.unregistUploadFile(fileName, true, "");
                FileListController.this.cancelUpload(fileName);

            } else if (keys.contains("NOTIFICATION_MSGKEY_UNREGIST_UPLOAD_FILE")) {

                final String clipName = message.getString("NOTIFICATION_MSGKEY_UNREGIST_UPLOAD_FILE");
                final String jobId = message.getString("NOTIFICATION_MSGKEY_UNREGIST_JOB_ID");
                // The job id lets unregistUploadFile drop the clip's NLFT status entry as well as
                // its queue entry.
                FileListController.this.unregistUploadFile(clipName, false, jobId);

            } else if (keys.contains("NOTIFICATION_MSGKEY_NLFT_UNREGIST_UPLOAD_FILE")) {

                final List clipList = (List) ObjectUtils.castUnchecked(message
                        .getValueOrNull("NOTIFICATION_MSGKEY_NLFT_UNREGIST_UPLOAD_FILE"));
                final String jobId = message.getString("NOTIFICATION_MSGKEY_UNREGIST_JOB_ID");
                // Passing isError false means the queue edited depends on the current
                // nlftPriority.
                FileListController.this.removeNlftTransferFile(clipList, false, jobId);

            } else if (keys.contains("NOTIFICATION_MSGKEY_RESUME_UPLOAD_FILE")) {

//                転送再開

                final String clipName = message.getString("NOTIFICATION_MSGKEY_RESUME_UPLOAD_FILE");
                // The clip name is mapped to its split directory, which is the form both task
                // queues store.
                final String dirPath = FileUploadControl.getInstance().getSplitDirectoryName(clipName);
                FileListController.getLogger().debug("regist upload file. " + dirPath);
                // isUser true routes the resumed directory to tempTaskQueue while NLFT priority is
                // on, and to taskQueue otherwise.
                FileListController.this.setTransferFile(dirPath, true);

            } else if (keys.contains("NOTIFICATION_MSGKEY_NLFT_RESUME_UPLOAD_FILE")) {

                final List resumeClipList = (List) ObjectUtils.castUnchecked(message
                        .getValueOrNull("NOTIFICATION_MSGKEY_NLFT_RESUME_UPLOAD_FILE"));
                // Each resumed path is queued by registNlftUploadFiles, which adds "S03" to the
                // directory of .SMI clips.
                FileListController.this.registNlftUploadFiles(resumeClipList);

            } else if (keys.contains("NOTIFICATION_MSGKEY_DELETE_CLIP")) {

                final String jobId = message.getString("NOTIFICATION_MSGKEY_DELETE_CLIP");
                // The value named as a job id is used by deleteFileInfo as a file path.
                FileListController.this.deleteFileInfo(jobId);

            } else if (keys.contains("NOTIFICATION_MSGKEY_NLFT_DELETE_CLIP")) {

                final List clipList = (List) ObjectUtils.castUnchecked(message
                        .getValueOrNull("NOTIFICATION_MSGKEY_NLFT_DELETE_CLIP"));
                // Removes both lists' entries for each NLFT clip path without touching the task
                // queues.
                FileListController.this.deleteNLFTFileInfo(clipList);

            }

        }

    };

    /**
     * timeoutハンドラー
     */
    private final Handler forwarderTimeoutHandler;

    /**
     * スループット表示タイムアウトハンドラー
     */
    private final Handler transferDisplayHandler;

    /**
     * リスナー
     */
    private static Listener listener;

    /**
     * Listener
     */
    public static abstract class Listener {

    }

    /**
     * Runs once, from SingletonHolder. All maps start empty here; nothing is read back from
     * SharedPreferences in this class.
     */
    private FileListController() {
        // baseDirectory is static but set here, so methods that build paths from it depend on
        // getInstance having been called first.
        baseDirectory = StoragePaths.getGuestWorkDir();
        final File dir = new File(baseDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // These maps are wrapped with Collections.synchronizedMap so single calls from
        // notification and handler threads do not interleave.
        forwarderThroughputs = Collections.synchronizedMap(new HashMap<>());
        forwarderThroughputFlags = Collections.synchronizedMap(new HashMap<>());
        forwarderTimers = Collections.synchronizedMap(new HashMap<>());
        transferDisplayTasks = Collections.synchronizedMap(new HashMap<>());
        uploadTimeouts = Collections.synchronizedMap(new HashMap<>());
        // timeoutTypes is a plain HashMap; it is filled once by initTimeoutMaps and only read
        // afterwards.
        timeoutTypes = new HashMap<>();
        splitFileSizes = Collections.synchronizedMap(new HashMap<>());
        combineDoneFiles = new ArrayList<>();
        pendingXmlFiles = new ArrayList<>();
        // Handlers are obtained from TokenTimer by name, so the same names always return the
        // handlers this controller posts its timers to.
        forwarderTimeoutHandler = TokenTimer.getInstance()
                .getOrCreateHandler("file_list_controller_forwarder_timeout");
        combineTimeoutHandler = TokenTimer.getInstance()
                .getOrCreateHandler("file_list_controller_combine_timeout");
        transferDisplayHandler = TokenTimer.getInstance()
                .getOrCreateHandler("file_list_controller_transfer_display_interval");
        NotificationManager2 notificationManager = NotificationManager2
                .getInstance();
        // Registration happens in the constructor, so notifications arriving before the first
        // getInstance call are not seen.
        notificationManager.register("NOTIFICATION_NAME_FILE_SPLITTER",
                notificationListener);
        notificationManager.register("NOTIFICATION_NAME_FILE_DUMPER",
                notificationListener);
        notificationManager.register(
                "NOTIFICATION_NAME_CCP_WEB_SOCKET_CLIENT_LISTENER",
                notificationListener);
        notificationManager.register(
                "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT",
                notificationListener);
        // The two file lists are created after the listener is registered; they must exist before
        // any message triggers addFileEntry.
        fileListMap = Collections.synchronizedMap(new HashMap<>());
        originalFileListMap = Collections.synchronizedMap(new HashMap<>());
        // Must run before any timeout call: removeTimeoutTimer and addRegisteredForwarderTimeout
        // look the timer map up by type name, and "uploadtimeout" is the only type registered.
        initTimeoutMaps();
    }

    /**
     * クラスが破棄される際に実行される
     *
     * @throws Throwable 例外
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static void setListener(final Listener listener) {
        FileListController.listener = listener;
    }

    /**
     * Clears both lists and persists them empty, then empties the queues and NLFT status; timers,
     * combineDoneFiles, pendingXmlFiles and splitFileSizes are left as they are.
     */
    private synchronized void clearAll() {
        getLogger().debug("Clear all file list.");
        fileListMap.clear();
        // Throughputs are cleared before saving so the persisted state and the in-memory maps
        // describe the same empty list.
        clearThroughputs();
        saveFileList();
        originalFileListMap.clear();
        saveOriginalFileList();
        taskQueue.clear();
        tempTaskQueue.clear();
        nlftStatusMap.clear();
    }

    /**
     * タイムアウト用Map初期化
     */
    private void initTimeoutMaps() {
        // Maps a timeout type name to its own address-to-Runnable map, letting several timer kinds
        // share forwarderTimeoutHandler while being cancelled separately.
        timeoutTypes.put("uploadtimeout", uploadTimeouts);
    }

    /**
     * Both maps are cleared together, and no throughput notification is sent here.
     */
    public synchronized void clearThroughputs() {
        forwarderThroughputs.clear();
        forwarderThroughputFlags.clear();
    }

    /**
     * State is cleared first, then the whole work directory tree is deleted and the top directory
     * recreated empty.
     */
    public void reset() {
        clearAll();
        final File file = new File(baseDirectory);
        // Deletes depth-first, because File.delete does not remove a directory that still has
        // children.
        deleteRecursively(file);
        // mkdir creates only the last level; its parent was not deleted, so this is enough.
        file.mkdir();
    }

    /**
     * フォルダ以下のファイルを削除（再帰）
     */
    private void deleteRecursively(final File file) {
        // Recursion removes all children before the directory itself.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                final File[] children = file.listFiles();
                for (final File child : children) {
                    deleteRecursively(child);
                }
                file.delete();
            }
        }
    }

    /**
     * 分割完了待ち受け用リスト内のファイルを取得し、ファイルサイズを再計算する。
     */
    private synchronized void fixM01FileSizes() {

        // サイズが0の分割ファイルが見つからない場合には処理中断
        if (pendingXmlFiles.isEmpty()) {
            // Nothing is waiting for a size, so the scan over all keys is skipped.
            return;
        }

        // M01.XML entries are registered with size "0" and their real size held as the temp size;
        // an entry is promoted once a flag file, .SMI or ingest.json key belonging to it is
        // present in the list.
        final Set fileListDicKeys = fileListMap.keySet();
        final int length = fileListDicKeys.size();
        final String[] keyFlags = new String[length];
        fileListDicKeys.toArray(keyFlags);

        // Sorting makes the scan order fixed; the flags below only need to know whether any
        // matching key exists.
        Arrays.sort(keyFlags);

        // A copy is iterated because matched keys are removed from pendingXmlFiles inside the
        // loop.
        final List copiedPendingXmlFiles = new ArrayList<>(pendingXmlFiles);

        // 指定クリップファイルの転送完了ファイル、SMI、ingest.jsonがあれば新たなサイズを設定
        for (final Object obj : copiedPendingXmlFiles) {

            final String sourceKey = (String) obj;
            final Map <String, String> sourceUnit = (Map <String, String>) fileListMap.get(sourceKey);

            if (sourceUnit == null) {
                continue;
            }

            boolean hasTransferComplete = false;
            boolean hasSmi = false;
            boolean hasIngestJson = false;
            // Stripping "M01.XML" gives the clip prefix: "clipdir/C0001M01.XML" becomes
            // "clipdir/C0001", which matches "clipdir/C0001.SMI" or a flag file starting with the
            // same prefix.
            final String sourceKeyTrim = sourceKey.replace("M01.XML", "");
            // The ingest.json test uses the directory instead, with a trailing slash:
            // "clipdir/C0001" gives "clipdir/", so any ingest.json in that directory counts. The
            // key is expected to contain a "/".
            final String ingestJsonPrefix = sourceKeyTrim.substring(0, sourceKeyTrim.lastIndexOf("/")) + "/";

            for (int i = 0; i < length; i++) {

                final String currentKey = keyFlags[i];
                FileListController.getLogger().debug("*** {} {} {}",sourceKeyTrim, ingestJsonPrefix, currentKey);

                // Once a flag is true its test is skipped, so a later non-matching key cannot turn
                // it back to false.
                if (this.isTransferCompleteFile(currentKey) && !hasTransferComplete) {

                    hasTransferComplete = currentKey.startsWith(sourceKeyTrim);

                }

                if (this.isSmiFile(currentKey) && !hasSmi) {

                    hasSmi = currentKey.startsWith(sourceKeyTrim);

                }

                if (this.isIngestJson(currentKey) && !hasIngestJson) {
                    hasIngestJson = currentKey.startsWith(ingestJsonPrefix);
                }

            }

            // With none of the three siblings present the entry stays pending with size "0", which
            // keeps getNextDistributeFile from choosing it.
            if (!hasTransferComplete && !hasSmi && !hasIngestJson) {

                continue;

            }

            final String xmlFileSize = sourceUnit.get(FILEPROPERTY_FILE_SIZE_KEY);
            final String tempFileSize = sourceUnit.get(FILEPROPERTY_TEMP_FILE_SIZE_KEY);

            getLogger().debug(
                    "Fix M01.XML size: {} file size {} to {} (comp: {}, smi: {}, ingest: {})", sourceKey,
                    xmlFileSize, tempFileSize, hasTransferComplete, hasSmi, hasIngestJson
            );

            // The real size recorded at registration replaces "0", and the key leaves the pending
            // list so later scans skip it.
            sourceUnit.put(FILEPROPERTY_FILE_SIZE_KEY, tempFileSize);
            pendingXmlFiles.remove(sourceKey);
        }

    }

    /**
     * 元ファイルのプロパティを更新します。
     */
    private synchronized void updateOriginalFileProperty(
            final String originalFileName, final boolean isSplit,
            final String splitFileName) {
        // Creates the original's entry on first sight, refreshes its split flag and size from the
        // splitter's stored dictionary, and adds the split file to the pending set before
        // persisting and broadcasting.
        getLogger().debug(
                "Update original file property. " + originalFileName + " issplit:" + isSplit + " splitfile:" + splitFileName);
        // A new entry starts with an empty pending set and resend false; an existing one keeps its
        // sets, so each split of the same original accumulates.
        if (!originalFileListMap.containsKey(originalFileName)) {
            Map originalFileProperty = Collections.synchronizedMap(new HashMap<>());
            originalFileProperty.put(ORIGINAL_FILE_LIST_SPLIT_FILES_KEY, Collections.synchronizedSet(new HashSet<>()));
            originalFileProperty.put(ORIGINAL_FILE_LIST_RESEND_KEY, Boolean.FALSE);
            originalFileListMap.put(originalFileName, originalFileProperty);
        } else {
            getLogger().debug(
                    "updateOriginalFileProperty: containsKey:"
                            + originalFileListMap.keySet());
        }

        final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap
                .get(originalFileName));
        // The split flag is overwritten on every call, so the value from the latest notified split
        // wins.
        originalFileProperty.put(ORIGINAL_FILE_LIST_IS_SPLIT_KEY, isSplit);
        final Type splitDicListType = new TypeToken<HashMap<String, Map>>() {
        }.getType();
        // This reads the dictionary stored under FileUploadControl's class name, which is written
        // outside this class; a missing dictionary leaves the size key unchanged.
        final Map<String, Map> splitDicList = SharedPreferencesUtils
                .getMap(FileUploadControl.class.getName(),
                        "FILE_SPLITTER_FILE_LIST_DIC_STORE_KEY", splitDicListType);
        if (splitDicList != null) {
            // The loop walks a copy of the stored map and stops at the first key equal to the
            // original name.
            final Map splitDicList2 = new HashMap(splitDicList);
            for (final Iterator iter = splitDicList2.keySet().iterator(); iter
                    .hasNext(); ) {
                final Object key = iter.next();
                if (((String) key).equals(originalFileName)) {
                    final Map property = (Map) splitDicList2.get(key);
                    // Both sizes are stored as strings; read_size is only logged and file_size is
                    // kept as a long.
                    final long readSize = Long.parseLong((String) property
                            .get("read_size"));
                    final long fileSize = Long.parseLong((String) property
                            .get("file_size"));
                    getLogger().debug(
                            "Update original file size. " + originalFileName
                                    + " fileSize:" + fileSize + " readSize:"
                                    + readSize);
                    originalFileProperty.put(ORIGINAL_FILE_LIST_FILES_SIZE_KEY,
                            fileSize);
                    break;
                }
            }
        }
        final Set splitFiles = (Set) ObjectUtils.castUnchecked(originalFileProperty
                .get(ORIGINAL_FILE_LIST_SPLIT_FILES_KEY));
        // The pending set is a set, so a split notified twice is held once.
        splitFiles.add(splitFileName);
        saveOriginalFileList();
        notifyOriginalFileListUpdated();
    }

    /**
     * Gets the FileListController instance.
     */
    public static FileListController getInstance() {

        // The JVM initialises SingletonHolder, and so builds the single instance, on the first
        // call here.
        return SingletonHolder.getInstance();

    }

    /**
     * シングルトンクラス
     */
    private static abstract class SingletonHolder {

        private static final FileListController INSTANCE = new FileListController();

        private static FileListController getInstance() {

            return INSTANCE;

        }

    }

    /**
     * 転送再開要求ファイルタスクを登録します。
     */
    public void registNlftUploadFiles(final List files) {
        // For each path, .SMI clips map to their split directory plus "S03" and other files to the
        // split directory itself; unlike setTransferFile there is no contains check, so a
        // directory queued again appears twice.
        for (final Object obj : files) {
            String splitDirectoryName;
            // This test is case-sensitive, so ".smi" is treated as an image.
            if (((String) obj).endsWith(".SMI")) {
                // LFTクリップ
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                        (String) obj)
                        + "S03";
            } else {
                // 画像
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                        (String) obj);
            }
            getLogger().debug("regist nLFT upload file. " + splitDirectoryName);
            if (nlftPriority) {
                // LFT転送の場合
                tempTaskQueue.add(splitDirectoryName);
                getLogger().debug("setNLFTTransferFile: mTempTaskQueue:" + tempTaskQueue);
            } else {
                // クリップ転送の場合
                taskQueue.add(splitDirectoryName);
                getLogger().debug("setNLFTTransferFile: mTaskQueue:" + taskQueue);
            }
        }
    }

    /**
     * LFT転送状況をクリアします。 <br>
     */
    public void clearStatusMap() {
        nlftStatusMap.clear();
    }

    /**
     * LFT転送優先を設定します。 <br>
     */
    public void setNlftPriority(final Boolean priority, final String path) {
        // Acts only when the value changes. Turning priority off merges tempTaskQueue behind
        // taskQueue; turning it on parks all queued work in tempTaskQueue and leaves the path's
        // split directory alone in taskQueue.
        if (nlftPriority != priority) {
            nlftPriority = priority;
            if (!priority) {
                // LFT転送なし
                String equalPath = "";
                // 作業中のタスクのLFT転送前のクリップが存在しないか確認
                for (final Object obj : tempTaskQueue) {
                    // Finds the first parked directory that is also already in taskQueue, so the
                    // merge below does not queue it twice; List.remove drops only its first
                    // occurrence.
                    if (taskQueue.contains(obj)) {
                        equalPath = (String) obj;
                        break;
                    }
                }
                if (!equalPath.isEmpty()) {
                    tempTaskQueue.remove(equalPath);
                }

                // Example: taskQueue [A] and tempTaskQueue [B, A, C] give equalPath A, temp [B, C]
                // and finally taskQueue [A, B, C].
                taskQueue.addAll(tempTaskQueue);
                tempTaskQueue.clear();

            } else {
                // LFT転送あり
                final String splitDirectoryName = FileUploadControl.getInstance()
                        .getSplitDirectoryName(path);
                // The priority clip is named by its split directory, the same form stored in the
                // queues.
                getLogger().debug("setPriorityNLFTTransfer: splitDirectoryName=" + splitDirectoryName);
                // Example: taskQueue [X, Y] with the path mapping to Y gives tempTaskQueue [X] and
                // taskQueue [Y], so Y is sent first and X waits.
                tempTaskQueue.addAll(taskQueue);
                taskQueue.clear();
                tempTaskQueue.remove(splitDirectoryName);
                taskQueue.add(splitDirectoryName);
            }
            // The broadcast and the global flag follow the queue changes; unregistUploadFile and
            // removeNlftTransferFile read the global flag to decide whether to drop NLFT status.
            notifyNlftTransfer(priority);
            GlobalData.putData(Key.NLFT_TRANSFER_STATUS, priority);
        }
    }

    /**
     * 転送が完了したファイルを処理します。 <br>
     */
    public synchronized void completeForward(final String uploadFile, final String address,
                                             final boolean canceled) {

        // A cancelled transfer keeps the address's upload timeout, since checkSlowForwarder has
        // already removed it for that forwarder.
        if (!canceled) {
            removeTimeoutTimer(address, "uploadtimeout");
        }
        if (fileListMap.keySet().contains(uploadFile)) {
            final Map fileProperty = (Map) fileListMap.get(uploadFile);
            // Only entries with a forwarder address and the registered flag "true" are completed;
            // setForwarderInfo stores that flag as a string.
            if (!fileProperty.get(FILEPROPERTY_FORWARDER_KEY).equals("")
                    && fileProperty.get(IS_REGIST_FORWARDER_KEY).equals(String.valueOf(true))) {
                getLogger().debug("completeForward. fileName:" + uploadFile);
                if (!fileProperty.get(CANCELFORWARDER).equals("")) {
                    // キャンセルされているアドレスは数値をクリア
                    fileProperty.put(CANCELFORWARDER, "");
                }

                // An empty size string records a length of 0 for this split.
                final String uploadFileSize = (String) fileProperty.get(FILEPROPERTY_FILE_SIZE_KEY);
                long length = 0;
                if (!uploadFileSize.equals("")) {
                    length = Long.parseLong((String) fileProperty.get(FILEPROPERTY_FILE_SIZE_KEY));
                    getLogger().debug(
                            "completeForward: file size=" + length + " total upload size=" + Long.parseLong((String) fileProperty.get(
                                    FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY)));
                } else {
                    getLogger().debug("completeForward: 転送完了したファイルサイズの取得失敗");
                    getLogger().debug(
                            "completeForward: total upload size=" + Long.parseLong((String) fileProperty.get(
                                    FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY)));
                }
                // The original name must be read before the entry is removed from fileListMap.
                final String originalFileName = (String) fileProperty.get(FILEPROPERTY_ORIGINAL_FILE_KEY);
                // addFinishFlagFile later reads this size for the split's FileSize field and then
                // removes it.
                splitFileSizes.put(uploadFile, String.valueOf(length));
                for (final Object key : fileListMap.keySet()) {
                    getLogger().debug(
                            "completeForward: key:" + key + " fileListDic property:" + fileListMap.get(key));
                }
                final Object[] originalKeys = originalFileListMap.keySet().toArray();
                for (final Object originalKey : originalKeys) {
                    getLogger().debug(
                            "completeForward: key:" + originalKey + " originalFileListDic property:" + originalFileListMap.get(
                                    originalKey));
                }
                // The entry is removed before new flag or ingest.json entries are added and before
                // saveAndNotifyComplete persists the list.
                fileListMap.remove(uploadFile);
                getLogger().debug("completeForward: originalFile:" + originalFileName);
                // Moves this split from pending to uploaded and is true once the original has no
                // pending splits, or at once for an unsplit file.
                final boolean fileCheck = checkAllSplitFilesFinished(originalFileName, uploadFile);
                if (fileCheck) {

                    // XML, JSON以外の場合はingest.jsonを追加
                    if (!originalFileName.toUpperCase().endsWith(".XML") && !originalFileName.toUpperCase().endsWith(".JSON")) {
                        // XML and JSON originals get no ingest.json entry; media originals do,
                        // once all their parts are sent.
                        addIngestJsonFile(originalFileName);
                    }

                    // A completion flag is written only for originals sent in parts.
                    if (isSplitFile(originalFileName, uploadFile)) {

                        addFinishFlagFile(originalFileName, uploadFile);

                    }

                }
                // Completion is announced only for files sent under their original name; a split
                // original is announced when its flag file, registered with itself as original,
                // completes.
                final boolean splitFileCheck = isSplitFile(originalFileName, uploadFile);
                if (!splitFileCheck) {

                    // The directory keeps its trailing separator, for example "clipdir/" from
                    // "clipdir/C0001.MP4".
                    String subDirectoryName = getDirectoryPath(uploadFile);
                    getLogger().debug("completeForward: subDirectoryName =" + subDirectoryName);

                    // 転送完了通知
                    saveAndNotifyComplete(subDirectoryName);

                }
                // Throws if the entry had no original name.
                Objects.requireNonNull(originalFileName);
                if (originalFileName.endsWith(TRANSFER_COMPLETE_FLAG_FILE_EXTENSION)) {

                    // unRegistCombineTimeOut has already recorded this original, so no combine
                    // timer is started.
                    if (combineDoneFiles.contains(originalFileName)) {

                        getLogger().warn("completeForward: already combine done!! {}", originalFileName);
                        return;

                    }

                    // Example: "dir/C0001_transfer_complete.smft" gives the file name
                    // "C0001_transfer_complete.smft" and the clip name "C0001".
                    final String clipName = (new File(originalFileName))
                            .getName().replace(TRANSFER_COMPLETE_FLAG_FILE_EXTENSION, "");
                    getLogger().debug(
                            "completeForward: add combine timer. originalFileName=" + clipName);
                    // clipName is the bare file name without the flag suffix. getCombineTimeOut
                    // looks it up as an original-list key, and when that key is absent the wait
                    // falls back to 60000 ms.
                    // A later post for the same original replaces the earlier one, so its timeout
                    // is reported once.
                    combineTimeoutHandler.removeCallbacks(combineTimeoutTask, originalFileName.intern());
                    // SystemClock.uptimeMillis stops during deep sleep, so the wait measures awake
                    // time only.
                    combineTimeoutHandler.postAtTime(combineTimeoutTask, originalFileName.intern(),
                            SystemClock.uptimeMillis() + getCombineTimeOut(clipName));

                }
            }
        }
    }

    private static Logger getLogger() {
        return log;
    }

    /**
     * 分割ファイルがすべて転送完了したかどうかを返します。
     * @param originalFile オリジナルファイル名
     * @param splitFile 分割ファイル
     * @return 転送完了できたらtrue
     */
    private synchronized boolean checkAllSplitFilesFinished(
            final String originalFile, final String splitFile) {
        // Unknown originals return false. An unsplit file uploaded under its own name returns true
        // at once; otherwise the split moves from pending to uploaded and the result is whether
        // pending is empty. Example: pending {p1, p2}, completing p1 gives false, then p2 gives
        // true.
        boolean ret = false;
        if (originalFileListMap.containsKey(originalFile)) {
            final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap
                    .get(originalFile));
            // Either the stored split flag or differing names send the call into the pending-set
            // path.
            if ((Boolean) originalFileProperty
                    .get(ORIGINAL_FILE_LIST_IS_SPLIT_KEY)
                    || !originalFile.equals(splitFile)) {
                final Set splitFiles = (Set) ObjectUtils.castUnchecked(originalFileProperty
                        .get(ORIGINAL_FILE_LIST_SPLIT_FILES_KEY));
                Set uploadedSplitFiles = (Set) ObjectUtils.castUnchecked(originalFileProperty
                        .get(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY));
                // The uploaded set is created on first use, as a plain HashSet.
                if (uploadedSplitFiles == null) {
                    uploadedSplitFiles = new HashSet<>();
                    originalFileProperty.put(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY, uploadedSplitFiles);
                }
                // Only a split still pending is moved and saved; a repeated completion leaves both
                // sets unchanged.
                if (splitFiles.contains(splitFile)) {
                    splitFiles.remove(splitFile);
                    uploadedSplitFiles.add(splitFile);
                    saveOriginalFileList();
                }
                if (splitFiles.size() == 0) {
                    ret = true;
                }
            } else {
                ret = true;
            }
        } else {
            getLogger().debug(
                    "checkAllSplitFileTransferFinish: 更新元のkeyが見つからない");
        }
        return ret;
    }

    /**
     * ファイルリストの保存をします。
     */
    private synchronized void saveFileList() {
        // The whole map is written under one fixed key on every call.
        getLogger().debug("Save file list.");
        SharedPreferencesUtils.putMap(FileListController.class.getName(),
                "FILE_LIST_CONTROLLER_FILE_LIST_DIC_STORE_KEY", fileListMap);
    }

    /**
     * 元ファイルリストの保存をします。
     */
    private synchronized void saveOriginalFileList() {
        getLogger().debug("Save original file list.");
        SharedPreferencesUtils.putMap(FileListController.class.getName(),
                "FILE_LIST_CONTROLLER_ORIGINAL_FILE_LIST_DIC_STORE_KEY",
                originalFileListMap);
    }

    /**
     * コピーしたファイルをファイルリストへ登録します。
     */
    private synchronized void addFileEntry(final String uploadFile, final String originalFile) {
        // The key is the path with every occurrence of the work directory removed; an existing key
        // is left as it is.
        final String fileKey = uploadFile.replace(baseDirectory, "");
        if (!fileListMap.containsKey(fileKey)) {
            getLogger().debug(
                    "addFile: Add file to list. filePath:" + uploadFile + " originalFilePath:" + originalFile);
            final Map fileProperty = Collections.synchronizedMap(new HashMap<>());
            fileProperty.put(FILEPROPERTY_FORWARDER_KEY, "");
            fileProperty.put(IS_REGIST_FORWARDER_KEY, String.valueOf(false));
            fileProperty.put(FILEPROPERTY_ORIGINAL_FILE_KEY, originalFile);
            fileProperty.put(CANCELFORWARDER, "");
            fileProperty.put(IS_UPLOADING_KEY, String.valueOf(false));
            fileProperty.put(FILEPROPERTY_UPLOADED_SIZE_KEY, "0");
            fileProperty.put(FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY, "0");
            // File.length returns 0 for a missing file, so such an entry is registered with size
            // "0".
            String fileSize = String.valueOf(new File(baseDirectory + File.separator + uploadFile).length());

            // An M01.XML entry is held at size "0", with its real size kept as the temp size,
            // until fixM01FileSizes sees a sibling; for example 5120 bytes gives size "0" and temp
            // "5120".
            if (originalFile.toUpperCase().endsWith("M01.XML")) {
                // M01.XMLはサイズ確定までサイズ0とし、実サイズを一時サイズとして保持する
                getLogger().debug("addFile: {} {} size: 0, temp size: {}", fileKey, originalFile, fileSize);
                fileProperty.put(FILEPROPERTY_TEMP_FILE_SIZE_KEY, fileSize);
                fileSize = "0";
                pendingXmlFiles.add(fileKey);

            }

            fileProperty.put(FILEPROPERTY_FILE_SIZE_KEY, fileSize);
            fileListMap.put(fileKey, fileProperty);

            // The new entry is put before this check, so fixM01FileSizes sees its key when a flag,
            // .SMI or ingest.json arrival releases a waiting M01.XML.
            if (isTransferCompleteFile(originalFile) || isSmiFile(originalFile) || isIngestJson(originalFile)) {
                fixM01FileSizes();
            }

            // Persisting happens before the update broadcast is sent.
            saveAndNotifyFileList();

        } else {

            getLogger().debug("addFile: 登録済みのファイル名");

        }
    }

    /**
     * ingest.jsonファイルをファイルリストへ登録します。
     */
    public void addIngestJsonFile(final String originalFileName) {

        // Expects an entry for the original; a resend original already sent its ingest.json, so it
        // returns here.
        if ((Boolean) ((Map) ObjectUtils.castUnchecked(originalFileListMap.get(originalFileName))).get(ORIGINAL_FILE_LIST_RESEND_KEY)) {

            // 分割ファイルの再送要求時は既に転送済みの為送らない
            getLogger().debug("addIngestJsonFile: 分割ファイルの再送要求時はすでに転送済みの為送らない");
            return;

        }

        // Same directory source as baseDirectory, read again here.
        final String baseDir = StoragePaths.getGuestWorkDir();
        File ingestJsonFile = null;

        getLogger().info("addIngestJsonFile: originalFileName=" + originalFileName);

        File targetDir;

        // The directory searched depends on the extension: .SMI clips use their split directory
        // plus "S03", XML and JSON files use their own parent, and other files use their split
        // directory.
        if (originalFileName.endsWith(".SMI")) {

            // LFTクリップ
            final File smiFile = new File(baseDir + File.separator
                    + FileUploadControl.getInstance().getSplitDirectoryName(originalFileName)
                    + "S03" + File.separator + originalFileName);
            // Only the parent of the built path is used; the .SMI file itself need not exist.
            targetDir = new File(smiFile.getParent());

        } else if (originalFileName.toUpperCase().endsWith(".XML")) {

            final String dirPath = new File(baseDir + File.separator + originalFileName).getParent();
            targetDir = new File(dirPath);

        } else if (originalFileName.endsWith(".JSON")) {

            final String dirPath = new File(baseDir + File.separator + originalFileName).getParent();
            targetDir = new File(dirPath);

        } else {

            // 画像
            final File smiFile = new File(baseDir + File.separator
                    + FileUploadControl.getInstance().getSplitDirectoryName(originalFileName)
                    + File.separator + originalFileName);
            targetDir = new File(smiFile.getParent());

        }

        getLogger().info("add ingest json file. " + targetDir.getAbsolutePath());

        if (targetDir.exists()) {

            // Searches the target directory for a file named ingest.json.
            ingestJsonFile = FileUtils.searchFile(targetDir, "ingest.json", true);

        } else {

            getLogger().error("saveFile is not exists.");

        }

        try {

            // When no file is found, a source registered in GlobalData under the target
            // directory's name is copied in.
            if (ingestJsonFile == null && targetDir.exists() && targetDir.isDirectory()) {

                final HashMap<String, String> ingestPaths = (HashMap<String, String>) GlobalData.getData(Key.INGEST_JSON_PATH, null);
                if (ingestPaths != null) {

                    for (final Map.Entry entry : ingestPaths.entrySet()) {

                        if (entry.getKey() == null || entry.getValue() == null) {

                            continue;

                        }

                        // Entries are matched by the directory's last name component only.
                        if (((String) entry.getKey()).equals(targetDir.getName())) {

                            final File answerJsonFile = new File((String) entry.getValue());
                            // The copy keeps the source file's name, which may differ from
                            // ingest.json.
                            final File copyFile = new File(targetDir.getPath(), answerJsonFile.getAbsoluteFile().getName());

                            getLogger().info("ingest.json doesn't exist so copy from {} to {}",
                                answerJsonFile.toPath(),
                                copyFile.toPath());

                            // REPLACE_EXISTING lets the copy overwrite a file left from an earlier
                            // attempt.
                            Files.copy(answerJsonFile.toPath(), copyFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            ingestJsonFile = copyFile;
                            // The used source is removed and written back so it is consumed once;
                            // the loop breaks right away, so the entry iterator is not advanced
                            // after the change.
                            ingestPaths.remove(entry.getKey());
                            GlobalData.putData(Key.INGEST_JSON_PATH, ingestPaths);
                            break;

                        }

                    }

                }

            }

        } catch (final IOException e) {

            getLogger().error("Could not copy ingest.json");
            getLogger().error(e.getMessage(), e);
            e.printStackTrace();

        }

        // A copy failure is logged and leaves ingestJsonFile null, so nothing is registered.
        if (ingestJsonFile != null) {

            // The absolute path is made relative by stripping the work directory and separator,
            // matching fileListMap keys.
            final String filePath = ingestJsonFile.getAbsolutePath().replace(baseDir + File.separator, "");
            getLogger().info("add ingest json file:" + filePath);
            // Registered as its own original, so isSplitFile is false for it and
            // checkAllSplitFilesFinished returns true as soon as it completes.
            addFileEntry(filePath, filePath);
            updateOriginalFileProperty(filePath, false, filePath);

        } else {

            getLogger().error("ingest.json not found.");

        }

    }

    /**
     * アップロードが正常に終了したかどうかのフラグファイルをファイルリストへ登録します。
     * @param originalFileName
     * @param splitFileName
     */
    private void addFinishFlagFile(final String originalFileName, final String splitFileName) {

        // The flag's name comes from the original's name, and it is placed in the split file's
        // directory.
        final File file = new File(baseDirectory + File.separator + originalFileName);
        final String finishFileName = StringUtils.getTransferCompleteFileName(file.getName());
        final String finishFile = new File(baseDirectory + File.separator + splitFileName).getParent() + File.separator + finishFileName;
        // The flag's key is relative to the work directory, like other fileListMap keys.
        final String filePath = finishFile.replace(baseDirectory + File.separator, "");
        final File finish = new File(finishFile);
        getLogger().debug("addFinishFlagFile: finishFileName=" + finishFileName);
        // An existing flag means this is a resend; the file is kept and only registered again.
        if (!finish.exists()) {
            // 終了フラグを作成
            try {
                getLogger().info("Creating a completed file. " + finishFileName);
                // The JSON holds OriginalFileName, an optional umid, and SplitFiles with FileName,
                // FileSize and MD5 for every uploaded split.
                final JSONObject json = new JSONObject();
                /* 分割ファイル情報 */
                final JSONArray splitFiles = new JSONArray();
                /* オリジナル名 */
                json.put("OriginalFileName", file.getName());

                /* FileDumper.getInstance().getUmidList()のリストからUMIDを取得 */
                final Map<String, String> umidlist = FileDumper.getInstance().getUmidList();
                // Map keys are unique, so at most one key matches the original name.
                final Iterator iterator = umidlist.keySet().iterator();
                String umid = "";
                String removekey = "";
                while (iterator.hasNext()) {
                    final String key = (String) iterator.next();
                    getLogger().debug("umid list key=" + key);
                    if (key.equals(originalFileName)) {
                        umid = umidlist.get(key);
                        removekey = key;
                    }
                }
                // A found umid is removed from the dumper's list and written back, so a later flag
                // for the same original carries none.
                if (!StringUtils.isNullOrEmpty(umid)) {
                    // 送ったら削除
                    umidlist.remove(removekey);
                    FileDumper.getInstance().setUmidList(umidlist);
                    json.put("umid", umid);
                } else {
                    getLogger().info("addFinishFlagFile: 該当するUMIDがみつからない umid=" + umid);
                }

                /* FileUploadControl.getMd5Map()のリストからmd5を取得 */
                final Map md5list = FileUploadControl.getInstance().getMd5Map();

                // Without the original's entry no file is written and nothing is registered.
                final Map fileList = (Map) ObjectUtils.castUnchecked(originalFileListMap.get(originalFileName));
                if (fileList != null) {
                    final Set uploadedSplitFiles = (Set) ObjectUtils.castUnchecked(fileList.get(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY));
                    Objects.requireNonNull(uploadedSplitFiles);
                    // Each uploaded split adds one record; a missing size or MD5 is written as an
                    // empty string.
                    for (final String filePathData : (Set<String>) uploadedSplitFiles) {
                        String sizeData = "";
                        if (splitFileSizes.containsKey(filePathData)) {
                            sizeData = (String) splitFileSizes.get(filePathData);
                        }
                        String md5Data = "";
                        if (md5list.containsKey(filePathData)) {
                            md5Data = (String) md5list.get(filePathData);
                        }

                        final File splitFile = new File(filePathData);
                        final JSONObject jsonObject = new JSONObject();
                        jsonObject.put("FileName", splitFile.getName());
                        jsonObject.put("FileSize", sizeData);
                        jsonObject.put("MD5", md5Data);

                        splitFiles.put(jsonObject);

                        // Split sizes and FileUploadControl's uploaded-split record are dropped
                        // once written into the flag.
                        splitFileSizes.remove(filePathData);
                        FileUploadControl.getInstance().removeUploadedSplitFile(filePathData);
                    }
                    // The array goes through JsonUtils.sortByKey with the FileName key before it
                    // is stored.
                    json.put("SplitFiles", JsonUtils.sortByKey(splitFiles, "FileName"));
                    // toString(4) writes the JSON indented by four spaces.
                    FileUtils.writeString(json.toString(4), finishFile);
                    // Registered after the file is written, so addFileEntry reads its real length.
                    addFileEntry(filePath, filePath);
                } else {
                    getLogger().debug("addFinishFlagFile: 該当するオリジナルファイルの情報が見つからない　originalFileName="
                            + originalFileName + " finishFileName=" + finishFileName);
                }
            } catch (final Exception e) {
                // Any failure while building or writing the flag leaves it unregistered; it is
                // only logged.
                e.printStackTrace();
                getLogger().warn(e.getMessage(), e);
            }
        } else {
            getLogger().info("Resend request file transfer completed");
            // The existing flag is sent again as it is, keeping its earlier split list.
            addFileEntry(filePath, filePath);
        }
    }

    /**
     * 分割対象の拡張子か判定します。
     */
    private boolean isSplitTarget(final String originalFile) {
        // .SMI is tested case-sensitively, while .XML and .JSON are tested in any case; everything
        // else counts as a media file that may be split.
        boolean ret = false;
        // 拡張子が.SMI, .XML, .JSON以外の場合は分割対象
        if (!originalFile.endsWith(".SMI") && !originalFile.toUpperCase().endsWith(".XML") && !originalFile.toUpperCase().endsWith(".JSON")) {
            ret = true;
            getLogger().debug(
                    "isSplitExtension: split target extension. original file name=" + originalFile);
        }
        return ret;
    }

    /**
     * コピーしたファイルが分割ファイルか判定します。
     *
     * @return 判定結果
     */
    private boolean isSplitFile(final String originalFileName, final String filePath) {
        // Only final name components are compared: "dir/C0001.MP4" against "C0001.MP4" is false,
        // "dir/C0001_01.MP4" against it is true.
        boolean result = false;
        final String originalFileOriginal = getFileName(originalFileName);
        final String fileName = getFileName(filePath);
        getLogger().debug(
                "isSplitFile: original File Name=" + originalFileOriginal);
        getLogger().debug("isSplitFile: File Name=" + fileName);
        if (!originalFileOriginal.equals(fileName)) {
            result = true;
        }
        return result;
    }

    /**
     * Case-insensitive, unlike the endsWith(".SMI") tests elsewhere in this class.
     */
    private boolean isSmiFile(final String originalFileName) {
        return originalFileName.toUpperCase().endsWith(".SMI");
    }

    /**
     * M01.XMLファイルか判定します。
     *
     * @return 判定結果
     */
    private boolean isM01Xml(final String originalFileName) {
        return originalFileName.toUpperCase().endsWith("M01.XML");
    }

    /**
     * ingest.jsonファイルか判定します。
     *
     * @return 判定結果
     */
    private boolean isIngestJson(final String originalFileName) {
        // Matches names ending in "_ingest.json" in any case; a file named exactly "ingest.json"
        // does not match.
        return originalFileName.toLowerCase().endsWith("_ingest.json");
    }

    /**
     * ファイルURLからファイル名を取り出します。
     *
     * @return ファイル名
     */
    private String getFileName(final String fileURL) {
        // A path with no separator is returned whole, because lastIndexOf gives -1 and the
        // substring starts at 0.
        return fileURL.substring(fileURL
                .lastIndexOf(File.separator) + 1, fileURL.length());
    }

    /**
     * オリジナルファイルの転送合計サイズを更新します。
     *
     * @param originalFileName
     *            originalFileListDicのkey用
     */
    private void updateTransferTotalSize(final String originalFileName, final long fileUploadSize) {
        // Adds one progress report's size to the original's running total and stores it as a Long;
        // for example 1000 plus 500 gives 1500. Nothing is persisted here.
        long transferTotalSize = 0;
        if (originalFileListMap.containsKey(originalFileName)) {
            // クリップ情報取得
            final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap
                    .get(originalFileName));

            if (originalFileProperty != null
                    && originalFileProperty
                    .containsKey(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY)) {
                // 合計サイズ取得
                final Object object = originalFileProperty
                        .get(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY);
                if (object != null) {
                    transferTotalSize = Long.parseLong(object.toString());
                } else {
                    getLogger().debug(
                            "updateTransferTotalSize:  FileListController.ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY not exist, set transferTotalSize to 0.");
                }
            }

            // 合計サイズにファイルサイズを追加
            transferTotalSize += fileUploadSize;
            getLogger().debug(
                    "updateTransferTotalSize: fileUploadSize=" + fileUploadSize);
            getLogger().debug(
                    "updateTransferTotalSize: transferTotalSize="
                            + transferTotalSize);

            // クリップ情報を保存
            if (originalFileProperty != null) {
                originalFileProperty.put(
                        ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY,
                        transferTotalSize);
            }
            originalFileListMap.put(originalFileName, originalFileProperty);
        } else {
            getLogger().debug(
                    "updateTransferTotalSize: 更新元のkeyが見つからない");
            getLogger().debug(
                    "updateTransferTotalSize: originalFile=" + originalFileName);
        }
    }

    /**
     * Keeps the trailing separator: "a/b/c.MP4" gives "a/b/", and a path with no separator gives
     * "".
     */
    private String getDirectoryPath(final String filePath) {
        final String fullPath = filePath.substring(0, filePath.lastIndexOf(File.separator) + 1);

        return fullPath;
    }

    /**
     * 転送完了通知をします。
     */
    private void saveAndNotifyComplete(String subDirectoryName) {
        // The list is persisted before the completion is announced.
        saveFileList();
        notifyUpdateComplete(subDirectoryName);
    }

    /**
     * ファイルが追加されたことを放送します。
     */
    private void saveAndNotifyFileList() {
        saveFileList();
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        message.putObject("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER",
                "NOTIFICATION_MSG_UPDATE_FILE_LIST");
        NotificationManager2.getInstance().send(message);
    }

    /**
     * 元ファイルリストが更新されたことを放送します。
     */
    private void notifyOriginalFileListUpdated() {
        // Broadcasts only; callers persist the original list themselves when needed.
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        message.putObject("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER",
                "NOTIFICATION_MSG_UPDATE_ORIGINAL_FILE_LIST");
        NotificationManager2.getInstance().send(message);
    }

    /**
     * forwarderのスループットが更新されたこと通知をします。
     */
    private void notifyUpdateUploadThroughput() {
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        message.putObject(
                "NOTIFICATION_MSGKEY_FILELIST_CONTROLLER",
                "NOTIFICATION_MSG_UPDATE_UPLOAD_THROUGHPUT");
        NotificationManager2.getInstance().send(message);
    }

    /**
     * 次の転送対象クリップを通知します。
     */
    private void notifyNextTransferClip(final String uploadFile) {
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        // Unlike the list and throughput updates, which put an event name under
        // NOTIFICATION_MSGKEY_FILELIST_CONTROLLER, this message uses the event as its key and
        // carries the directory as its value.
        message.putObject(
                "NOTIFICATION_MSG_NEXT_TRANSFER_CLIP", uploadFile);
        NotificationManager2.getInstance().send(message);
    }

    /**
     * LFT転送優先の変更を通知します。
     */
    private void notifyNlftTransfer(final boolean priority) {
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        // Carries the new priority value as a Boolean.
        message.putObject(
                "NOTIFICATION_MSG_NLFT_TRANSFER", priority);
        NotificationManager2.getInstance().send(message);
    }

    /**
     * 転送完了通知をします。
     */
    private void notifyUpdateComplete(String subDirectoryName) {
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        // Carries the completed file's directory with its trailing separator.
        message.putObject(
                "NOTIFICATION_MSG_UPDATE_COMPLETE", subDirectoryName);
        NotificationManager2.getInstance().send(message);
    }

    /**
     * 転送進捗の更新を通知します。
     */
    private void notifyUpdateProgress(final String uploadFile) {
        final NotificationMessage message = new NotificationMessage(
                "NOTIFICATION_NAME_FILELIST_CONTROLLER");
        // Carries the fileListMap key of the file that made progress.
        message.putObject(
                "NOTIFICATION_MSG_UPDATE_PROGRESS", uploadFile);
        NotificationManager2.getInstance().send(message);
    }

    /**
     * アップロードをキャンセルし、ファイル情報を削除します。
     */
    private void cancelUpload(final String filePath) {
        getLogger().debug("Upload cancellation notification. fileListDic: " + fileListMap);
        getLogger().debug("Upload cancellation notification. originalFileListDic: " + originalFileListMap);
        // Entries are matched against the bare file name, because original names are stored
        // without a directory: "/x/y/C0001.MP4" matches originals named "C0001.MP4".
        final String name = new File(filePath).getName();
        // Keys are taken from a copy of the map.
        for (final Object key : new HashMap(fileListMap).keySet()) {
            final String uploadFile = (String) key;
            final Map fileProperty = (Map) fileListMap.get(uploadFile);
            // Only entries already assigned to a forwarder produce a sender-fail message, one
            // message per such entry.
            if (((String) fileProperty.get(FILEPROPERTY_ORIGINAL_FILE_KEY)).equals(name)
                    && !StringUtils.isNullOrEmpty((String) fileProperty.get(FILEPROPERTY_FORWARDER_KEY))) {
                getLogger().debug("cancel uploading file =" + uploadFile + " address="
                        + (String) fileProperty.get(FILEPROPERTY_FORWARDER_KEY));
                final NotificationMessage message = new NotificationMessage(
                        "NOTIFICATION_NAME_FILELIST_CONTROLLER");
                message.putObject("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER", "NOTIFICATION_MSG_UPDATE_SENDER_FAIL");
                message.putObject("SENDER_FAIL_KEY_CANCEL_FILE", uploadFile);
                message.putObject("FORWARDER_FAIL_KEY_FORWARDER_ADDRESS", fileProperty.get(FILEPROPERTY_FORWARDER_KEY));
                NotificationManager2.getInstance().send(message);
            }
        }
        // Info is deleted after all messages are sent, so each message still names an address read
        // from the entry.
        deleteFileInfo(filePath);
    }

    /**
     * 続きから送信を設定します。
     */
    public void setTransferFile(final String path, final boolean isUser) {

        // Non-user requests always go to taskQueue; user requests go to tempTaskQueue while NLFT
        // priority is on. The chosen queue is never given the same path twice.
        if (!isUser) {

            // 通常転送
            if (!taskQueue.contains(path)) {

                taskQueue.add(path);
            }
            getLogger().debug(
                    "setTransferFile: not isUser mTaskQueue:" + taskQueue
                            + " mTempTaskQueue" + tempTaskQueue);

        } else if (nlftPriority) {

            // LFT転送優先する
            if (!tempTaskQueue.contains(path)) {

                tempTaskQueue.add(path);

            }
            getLogger().debug("setTransferFile: Priority nLFT Transfer mTempTaskQueue:" + tempTaskQueue);

        } else {

            // クリップ転送優先
            if (!taskQueue.contains(path)) {

                taskQueue.add(path);

            }
            getLogger().debug("setTransferFile: mTaskQueue:" + taskQueue);

        }

    }

    /**
     * forwarderのスループットを更新します。
     */
    public synchronized void updateForwarderThroughput(final String address,
                                                       final double averagePerSecondKb,
                                                       final boolean isEnd) {
        // The stored value is what checkSlowForwarder compares against its 2E06 threshold.
        forwarderThroughputs.put(address, averagePerSecondKb);
        forwarderThroughputFlags.put(address, isEnd);
        notifyUpdateUploadThroughput();
    }

    /**
     * スループット表示の非表示タイマーをセットします。
     */
    public synchronized void startTransferDisplayInterval(final String address) {
        // Each call replaces the address's pending hide task, so the hide runs 4000 ms after the
        // last call; it sets the throughput to 0.0 and leaves the address in the maps.
        getLogger().debug("startTransferDisplayInterval: Add transfer display interval. " + address);
        final Runnable hideTask = new Runnable() {

            @Override
            public void run() {
                FileListController.getLogger().debug("startTransferDisplayInterval: hide transfer. address=" + address);
                FileListController.this.updateForwarderThroughput(address, 0.0, false);
            }
        };
        // Cancelling first keeps at most one hide task pending per address.
        stopTransferDisplay(address);
        transferDisplayTasks.put(address, hideTask);
        transferDisplayHandler.postDelayed(hideTask, 4000L);
    }

    /**
     * スループット表示タイマーを停止します。
     */
    public synchronized void stopTransferDisplay(final String address) {
        // Unknown addresses only log; the handler is left untouched.
        if (transferDisplayTasks.containsKey(address)) {
            getLogger().debug("stopTransferDisplay: stop transfer display. " + address);
            final Runnable hideTask = (Runnable) transferDisplayTasks.get(address);
            transferDisplayHandler.removeCallbacks(hideTask);
            transferDisplayTasks.remove(address);
        } else {
            getLogger().debug("stopTransferDisplay: not containsKey. " + address);
        }
    }

    /**
     * 次に転送を送るファイル名を取得します。
     */
    public synchronized String getNextDistributeFile() {
        // Candidates are files under the head directory of taskQueue with no forwarder. Picks in
        // order: the first split part, then the first file that is not M01.XML, ingest.json or a
        // flag, then the first non-ingest.json file, skipping an M01.XML whose size is still "0".
        // Returns "" when nothing fits.
        String ret = "";
        // ディレクトリごとでタスクを実行する。次に処理すべきタスクディレクトリを見つける
        if (taskQueue.isEmpty()) {
            // No queued directory means nothing to send.
            return ret;
        }

        final Set keys = fileListMap.keySet();
        // Keys are sorted so the candidate order, and hence each pick, follows path order.
        final Object[] keyFlags = keys.toArray(new String[0]);
        final int keyLength = keyFlags.length;
        Arrays.sort(keyFlags);

        final String targetQueueDirectoryPath = (String) taskQueue.get(0);
        getLogger().debug("getNextDistributeFile: mTaskQueue.get(0) =" + (String) taskQueue.get(0));
        getLogger().debug("getNextDistributeFile: fileListDic length =" + keyLength);
        getLogger().debug("getNextDistributeFile: fileListDic =" + Arrays.toString(keyFlags));

        final List targetFilePropertyList = new ArrayList<>();

//         ファイル毎ファイルリストからを探索し転送「対象」にする
        String fileName = "";
        for (int i = 0; i < keyLength; i++) {

            final String key = (String) keyFlags[i];
            final String subDirectoryName = getDirectoryPath(key);

            // The head is checked on every pass because other threads can change taskQueue; if it
            // changed, the scan stops and picks from what was gathered.
            if (taskQueue.isEmpty() || !targetQueueDirectoryPath.equals((String) taskQueue.get(0))) {

                getLogger().debug("getNextDistributeFile: 転送タスクの切り替え");
                break;

            }

            // The separator in the prefix keeps directory "A" from matching keys under "A2";
            // nested paths under "A/" still match.
            if (subDirectoryName.startsWith((String) taskQueue.get(0) + File.separator)) {

                final Map fileProperty = (Map) fileListMap.get(key);
                if (((String) fileProperty.get(FILEPROPERTY_FORWARDER_KEY)).equals("")) {

                    // retryingErrorClip is true only for an error clip while the web socket is
                    // open and not closing; deleteMMLTClipData checks it to skip deleting a clip
                    // being retried.
                    if (isErrorClip((String) taskQueue.get(0))) {

                        final WebSocketClient webSocketClient = SmafitWebSocketClient.getInstance();
                        if (webSocketClient != null && webSocketClient.isOpen() && !webSocketClient.isClosing()) {
                            getLogger().debug(
                                    "エラークリップの場合、転送再開");
                            retryingErrorClip = true;
                        } else {
                            retryingErrorClip = false;
                        }
                    } else {
                        retryingErrorClip = false;
                    }
                    targetFilePropertyList.add(Pair.create(key, fileProperty));
                    // Only logged after the loop.
                    fileName = key;
                } else {

                    getLogger().debug(
                            "getNextDistributeFile: <FILEPROPERTY_FORWARDER_KEY> "
                                    + key + "  fileProperty ="
                                    + fileProperty.toString());
                }
            }
        }

        getLogger().debug(
                "getNextDistributeFile: fileName ={}, targetFilePropertyList ={}", fileName, targetFilePropertyList);
        // 今回の転送ファイルを選択
        if (!targetFilePropertyList.isEmpty()) {
            // The first candidate is used when it is the only one.
            final Pair pairObject = (Pair) targetFilePropertyList.get(0);
            String debugXmlSize;
            // 対象が1件の場合
            if (targetFilePropertyList.size() == 1) {
                final Map fileMap = (Map) pairObject.second;
                if (isM01Xml((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))) {
                    debugXmlSize = (String) fileMap.get(FILEPROPERTY_FILE_SIZE_KEY);
                    getLogger().debug("getNextDistributeFile targetFilePropertyList size1 XML size: {}",
                            debugXmlSize);
                    // A single M01.XML still at size "0" is held back, so "" is returned and the
                    // directory waits.
                    if (debugXmlSize.equals("0")) {

                        ret = "";

                    } else {

                        ret = (String) pairObject.first;

                    }

                } else {

                    ret = (String) pairObject.first;

                }
                // 対象が複数件の場合
            } else {
                Pair tempObj = null;
                // Split parts come first, in sorted path order.
                for (final Object object : targetFilePropertyList) {
                    final Pair temp = (Pair) object;
                    final String originalFilePath = (String) ((Map) temp.second).get(FILEPROPERTY_ORIGINAL_FILE_KEY);
                    if (isSplitFile(originalFilePath, (String) temp.first)) {
                        tempObj = temp;
                        break;
                    }
                }
                if (tempObj != null) {
                    ret = (String) tempObj.first;
                } else {
                    // Next, plain media files are preferred over M01.XML, ingest.json and flag
                    // files.
                    for (final Object object : targetFilePropertyList) {
                        final Pair temp = (Pair) object;
                        final Map fileMap = (Map) temp.second;
                        if (!isM01Xml((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))
                            && !isIngestJson((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))
                            && !isTransferCompleteFile((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))) {
                            tempObj = temp;
                            break;
                        }
                    }
                    if (tempObj != null) {
                        ret = (String) tempObj.first;
                    } else {
                        // ingest.json is excluded here, so it is sent only when it is the only
                        // candidate. Example: [C0001M01.XML at size "0", x_ingest.json] returns
                        // "".
                        for (final Object object : targetFilePropertyList) {
                            final Pair temp = (Pair) object;
                            final Map fileMap = (Map) temp.second;
                            if (!isIngestJson((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))) {

                                if (isM01Xml((String) fileMap.get(FILEPROPERTY_ORIGINAL_FILE_KEY))) {

                                    debugXmlSize = (String) fileMap.get(FILEPROPERTY_FILE_SIZE_KEY);
                                    getLogger().debug(
                                            "getNextDistributeFile targetFilePropertyList XML size: {}", debugXmlSize);
                                    if (debugXmlSize.equals("0")) {

                                        ret = "";

                                    } else {

                                        ret = (String) temp.first;

                                    }

                                } else {

                                    ret = (String) temp.first;

                                }

                                // A skipped zero-size M01.XML leaves ret empty, so the loop moves
                                // to the next candidate.
                                if (!ret.isEmpty()) {
                                    break;
                                }

                            }

                        }
                    }
                }
            }
        }
        getLogger().debug("getNextDistributeFile: ret =" + ret);
        return ret;
    }

    /**
     * The suffix constant is lower case, so lower-casing the name matches it in any case.
     */
    private boolean isTransferCompleteFile(final String fileName) {

        return fileName.toLowerCase().endsWith(TRANSFER_COMPLETE_FLAG_FILE_EXTENSION);

    }

    /**
     * ファイルリストを返します。
     *
     * @return FileListMap
     */
    public synchronized Map getFileListMap() {
        // Returns the live synchronized map, so changes made by callers affect this controller's
        // state.
        return fileListMap;
    }

    /**
     * スループットのフラグ
     *
     * @return Map
     */
    public synchronized Map getForwarderThroughputFlags() {
        // Live map of address to isEnd, shared with this controller.
        return forwarderThroughputFlags;
    }

    /**
     * スループットMapを返します。
     *
     * @return Map
     */
    public synchronized Map getForwarderThroughputs() {
        return forwarderThroughputs;
    }

    /**
     * 転送中のアップロードファイル名を取得します。
     */
    public synchronized String getFirstTaskFile() {
        // タスクがなければ空文字を返す
        if (taskQueue.isEmpty()) {
            // The head directory of taskQueue, or "" when nothing is queued.
            return "";
        } else {
            return (String) taskQueue.get(0);
        }
    }

    /**
     * 転送中かどうかを返します。
     */
    public Boolean isTransferring() {
        // Only setTransferring changes this flag; nothing else in this class reads or writes it.
        getLogger().debug("getIsTransferring:" + transferring);
        return transferring;
    }

    /**
     * 転送中フラグを設定します。
     */
    public void setTransferring(final Boolean isTransferring) {
        getLogger().debug("setIsTransferring:" + isTransferring);
        transferring = isTransferring;
    }

    /**
     * 元ファイルリストを返します。
     */
    public synchronized Map getOriginalFileListMap() {
        return originalFileListMap;
    }

    /**
     * The name of the file a resend request is for; a new request clears it.
     */
    public synchronized void setResendFileName(String resendFileName) {
        this.resendFileName = resendFileName;
    }

    /**
     * 再送要求を受信時、originalFileListDicから指定したファイルリストを取得します。
     * @param resendFileList 受信した再送要求ファイルリスト
     */
    public Pair<String, List> getResendSplitFilePath(final List resendFileList) {

        // Scans the original list for a media original whose uploaded split paths contain any
        // requested name, and returns that original with the matching paths; with no match it
        // returns "" and an empty list.
        List resendSplitFileList = new ArrayList();
        // The scan runs over a HashMap copy, whose order is unspecified, so with several matching
        // originals the one returned is not fixed.
        final Map<String, Map> key = new HashMap<>(originalFileListMap);
        getLogger().debug("getResendSplitFilePath: keySet():" + key.keySet());
        String originalFileName = "";
        for (final String entry : key.keySet()) {
            Map originalFileProperty = (Map) ObjectUtils.castUnchecked(key.get(entry));
            // .SMI, XML and JSON originals are never resend sources.
            if (originalFileProperty == null || !isSplitTarget(entry)) {
                getLogger().debug("再送要求ファイルではない original file name:" + entry);
                continue;
            }

            getLogger().debug(
                    "getResendSplitFilePath. originalFileProperty:" + originalFileProperty);
            // Originals that have not had any split uploaded yet fall back to the pending set.
            String splitKey = ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY;
            if (originalFileProperty.get(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY) == null) {
                splitKey = ORIGINAL_FILE_LIST_SPLIT_FILES_KEY;
            }
            final Set uploadedSplitFiles = (Set) ObjectUtils.castUnchecked(originalFileProperty.get(splitKey));
            Objects.requireNonNull(uploadedSplitFiles);
            final String[] elementFlags = (String[]) uploadedSplitFiles.toArray(new String[0]);
            for (String uploadedSplitFile: elementFlags) {

                getLogger().debug("addResendSplitFile: uploadedSplitFile:" + uploadedSplitFile);
                for (Object value: resendFileList) {

                    String uploadFile = (String)value;
                    getLogger().debug("addResendSplitFile: uploadFile=" + uploadFile);
                    // Matching is a substring test: a requested "C0001_02.MP4" matches the
                    // uploaded path "dir/C0001_02.MP4".
                    if (uploadedSplitFile.contains(uploadFile)) {
                        getLogger().debug("addResendSplitFile: add upload resend split file.");
                        resendSplitFileList.add(uploadedSplitFile);
                        originalFileName = entry;
                    }
                }
            }

            // Stops after the first original that produced matches, so all returned paths share
            // one original.
            if (1 <= resendSplitFileList.size()) {
                break;
            }
        }

        return new Pair(originalFileName, resendSplitFileList);
    }

    /**
     * 再送要求対象のオリジナルファイルの分割有無を返します。
     * @param originalClipName 該当クリップ
     */
    public boolean isSplitOriginalFile(String originalClipName) {

        // Uses the first key ending with the given name; with no such key the result is false.
        boolean isSplit = false;

        getLogger().debug("getSplitOriginalFile: originalFile:" + originalClipName);
        for (String entry : (Set<String>) originalFileListMap.keySet()) {

            if (entry.endsWith(originalClipName)) {

                Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap.get(entry));
                getLogger().debug("getSplitOriginalFile. originalFileProperty:" + originalFileProperty);
                isSplit = (boolean) originalFileProperty.get(ORIGINAL_FILE_LIST_IS_SPLIT_KEY);
                break;

            } else {
                getLogger().debug("getSplitOriginalFile: not containsKey originalFileListDic keySet=" + originalFileListMap.keySet());
            }

        }

        return isSplit;

    }

    public Map getNlftStatusMap() {
        return nlftStatusMap;
    }


    /**
     * LFT送信可能端末なしエラー判定
     * @param uploadFileName
     * @return true：エラー。
     */
    public boolean isErrorClip(final String uploadFileName) {

        // Collects the job ids of transfers in an error state, then tests whether any of their
        // split directories equals the given path.
        final List<String> jobIdList = ClipFileManager.getTransferNotifyDataList().stream()
                .filter(data -> data.getStatus().isError())
                .map(FileTransferNotifyData::getJobId)
                .collect(Collectors.toList());

        getLogger().debug("isErrorClip: jobIdList=" + jobIdList);

        // With no error transfers the result is false without looking up clip data.
        if (jobIdList.size() > 0) {
            for (String jobId : jobIdList) {
                ClipFileData clipFileData = ClipFileManager.getClipData(jobId);
                if (clipFileData != null) {
                    // NLFT clips are tested file by file, each mapped to its directory the same
                    // way registNlftUploadFiles maps it, so the names match queue entries.
                    if (clipFileData.isNLFTClip()) {
                        // NLFTクリップの場合
                        for (NlftClipFileData data: clipFileData.getNLFTClipData().getNLFTClipFileDataList()) {

                            String movieFilePath = data.getMovieFilePath();
                            String splitDirectoryName;
                            if (movieFilePath.endsWith(".SMI")) {
                                // LFTクリップ
                                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                                        movieFilePath)
                                        + "S03";
                            } else {
                                // 画像
                                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                                        movieFilePath);
                            }
                            getLogger().debug("isErrorClip: splitDirectoryName=" + splitDirectoryName
                                    + " transferClipName=" + uploadFileName);
                            // Returns true at the first match.
                            if (uploadFileName.equals(splitDirectoryName)) {
                                return true;
                            }
                        }
                    } else {
                        String splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                                clipFileData.getMovieFilePath());
                        getLogger().debug("isErrorClip: splitDirectoryName=" + splitDirectoryName
                                + " transferClipName=" + uploadFileName);
                        if (uploadFileName.equals(splitDirectoryName)) {
                            return true;
                        }
                    }
                } else {
                    getLogger().warn("isErrorClip: クリップ情報の取得失敗");
                }
            }
        }

        return false;
    }

    /**
     * False when no task is queued; otherwise true when the head directory has no entries left in
     * fileListMap.
     */
    public boolean checkNextSplitFile() {
        if (taskQueue.isEmpty()) {
            getLogger().debug("No upload task to transfer.");
            return false;
        } else {
            getLogger().debug("checkSplitFile: mTaskQueue.get(0) ={}", taskQueue.get(0));
        }
        final String mp4Path = (String) taskQueue.get(0);

        return isClipDirectoryEmpty(mp4Path);
    }

    public boolean isClipDirectoryEmpty(final String targetPath) {
        // ファイル毎ファイルリストからを探索し転送「対象」にする
        Set key = fileListMap.keySet();
        // Any entry counts, whether or not a forwarder is assigned to it.
        final Object[] keyFlags = key.toArray(new String[0]);
        final int keyLength = keyFlags.length;

        boolean ret = true;
        // 次に転送したいタスクが存在するか検索
        for (int i = 0; i < keyLength; i++) {
            final String uploadFile = (String) keyFlags[i];
            final String subDirectoryName = getDirectoryPath(uploadFile);
            getLogger().debug("checkSplitFile: clipName =" + targetPath);
            getLogger().debug("checkSplitFile: subDirectoryName =" + subDirectoryName);
            // Same prefix rule as getNextDistributeFile, so a directory only matches itself and
            // its subdirectories.
            if (subDirectoryName.startsWith(targetPath + File.separator)) {
                // 送信待ちクリップがすでに存在する場合falseを返す
                ret = false;
                break;
            }
        }

        getLogger().debug("checkSplitFile: result:{}", ret);
        return ret;
    }

    /**
     * Expects at least one queued task; true when the head of taskQueue is the split directory of
     * the given path.
     */
    public boolean checkTransferChunkClip(final String path) {

        boolean ret = false;
        String dirPath = FileUploadControl.getInstance().getSplitDirectoryName(path);
        getLogger().debug("checkTransferChunkClip: mTaskQueue.get(0)=" + (String) taskQueue.get(0) + " splitDirectoryName:" + dirPath);
        if (((String) taskQueue.get(0)).equals(dirPath)) {
            ret = true;

        }

        return ret;

    }

    public void deleteFileInfo(final String jobId) {

        // jobId is used as a file path. Originals are removed when under its split directory or
        // named as its file. File-list entries are removed by directory only.
        final File target = new File(jobId);

        // The same directory name drives both removal passes below.
        final String dirPath = FileUploadControl.getInstance().getSplitDirectoryName(jobId);
        // 削除対象リスト生成
        final List deleteFileList = (List) ((Set<String>) originalFileListMap.keySet()).stream()
                .filter(key -> key.startsWith(dirPath + File.separator)
                        || key.equals(target.getName()))
                .collect(Collectors.toList());

        // originalFileListMapから指定された対象を削除（対象複数可）
        for (Object file : deleteFileList) {

            getLogger().debug("deleteFileInfo: remove originalFile=" + file);
            // The copy kept under the shared subdirectory is deleted together with the entry.
            FileUtils.deleteFile(StoragePaths.getSubdirectory() + File.separator + (String)file);
            originalFileListMap.remove(file);

        }
        // The original list is persisted before the file list is trimmed; no broadcast is sent
        // here.
        saveOriginalFileList();

        // fileListMapから指定された対象を削除（対象複数可）
        final List deleteFileListMap = (List) ((Set<String>) fileListMap.keySet()).stream()
                .filter(key -> key.startsWith(dirPath + File.separator))
                .collect(Collectors.toList());

        for (final Object fileList : deleteFileListMap) {

            getLogger().debug("deleteFileInfo: remove file list=" + fileList);
            fileListMap.remove(fileList);

        }
        saveFileList();

    }

    /**
     * 転送可能端末なしエラーのクリップ情報を削除します。
     * @return 削除した場合true
     */
    public boolean deleteMMLTClipData(final String arg) {

        // Removes a failed clip by job id. While getNextDistributeFile marks the clip as being
        // retried, nothing is deleted and the mark is cleared so a later call can delete it.
        boolean ret = false;
        boolean lftClip = false;
        final ClipFileData clipFileData = ClipFileManager.getClipData(arg);
        if (clipFileData != null) {
            getLogger().error(
                    "deleteMMLTClipData: 転送可能端末なしエラー"
                            + clipFileData.getClipName());

            // NLFT clips are removed file by file; any .SMI among them marks the clip as LFT for
            // the receive-error step below.
            if (clipFileData.isNLFTClip()) {

                // NLFTクリップ
                ArrayList deletePathList = new ArrayList();
                List clipDataList = clipFileData.getNLFTClipData().getNLFTClipFileDataList();
                for (NlftClipFileData nlftClipData : (List<NlftClipFileData>) clipDataList) {
                    File file = new File(nlftClipData.getMovieFilePath());
                    deletePathList.add(file.getAbsolutePath());
                    if (file.getName().toUpperCase().endsWith(".SMI")) {
                        lftClip = true;
                    }
                }

                // エラークリップの元ディレクリを削除
                if (!retryingErrorClip) {
                    getLogger().debug(
                            "deleteMMLTClipData: delete nlft error clip. " + deletePathList);
                    deleteNLFTFileInfo(deletePathList);
                    // The receive status is passed as isError, so a clip still receiving is
                    // removed from taskQueue even while priority is on.
                    removeNlftTransferFile(deletePathList,
                            clipFileData.isNLFTReceiveStatus(), "");
                    ClipListController
                            .getInstance()
                            .deleteNLFTMMLTFile(deletePathList);
                    ret = true;
                }
            } else {

                // For other clips the whole directory named after the clip under the work
                // directory is deleted.
                String originalFilePath = StoragePaths.getGuestWorkDir()
                        + File.separator + clipFileData.getClipName();

                // エラークリップの元ディレクリを削除
                if (!retryingErrorClip) {
                    getLogger().debug(
                            "deleteMMLTClipData: delete error clip. " + originalFilePath);
                    // The queue entry is dropped before the info and the files are deleted.
                    unregistUploadFile(clipFileData.getMovieFilePath(), clipFileData.isNLFTReceiveStatus(), "");
                    deleteFileInfo(clipFileData.getMovieFilePath());
                    FileUtils.deleteRecursively(originalFilePath);
                    ret = true;
                }
            }

            if (ret) {

                // Downloads are cleared only after something was deleted.
                ForwarderController.getInstance().clearDownloads();

                // 転送中フラグを初期化
                if (clipFileData.isNLFTReceiveStatus()) {
                    // The receive flag is reset and stored, and a non-LFT clip is published as the
                    // receiving error.
                    clipFileData.setNLFTReceiveStatus(false);
                    ClipFileManager.updateClipFileData(clipFileData.getJobId(), clipFileData);
                    if (!lftClip) {
                        GlobalData.putData(Key.NLFT_RECEIVING_ERROR, clipFileData.getJobId());
                    }
                    // Priority is turned off when no NLFT transfer remains, which merges parked
                    // work back into taskQueue.
                    if (!ClipListController.getInstance().isTransferNLFTClipData()) {
                        getInstance().setNlftPriority(false, "");
                    }
                }
            } else {
                // Clearing the flag means the next call deletes, unless getNextDistributeFile sets
                // it again.
                retryingErrorClip = false;
            }
        }

        return ret;
    }

    /**
     * 転送速度の遅いforwarderへの転送をキャンセル対象にします。
     * @return キャンセル対象にした場合true
     */
    public synchronized boolean checkSlowForwarder(
            final String address, final String uploadingFile) {

        boolean isSlow = false;
        boolean canceled = false;
        // Works on a snapshot of the throughput map.
        final Map forwarderThroughputs = new HashMap(this.forwarderThroughputs);
        final List values = new ArrayList();
        if (forwarderThroughputs.size() > 0) {
            values.addAll(forwarderThroughputs.values());
        }
        for (final Object value : values) {
            // At least one forwarder above 2E06 is needed before any forwarder is judged slow.
            if (2E06 < (Double) value) {
                isSlow = true;
                break;
            }
        }

        getLogger().debug("checkSlowForwarder: is slow check " + isSlow);
        if (isSlow) {
            // Expects the address to have a throughput entry. Example: {A: 3E06, B: 1E06} cancels
            // B but not A; a value of exactly 2E06 is never cancelled.
            if (2E06 > (Double) forwarderThroughputs
                    .get(address)) {
                // 閾値を満たさない場合
                final Map fileProperty = (Map) ObjectUtils.castUnchecked(fileListMap.get(uploadingFile));
                if (fileProperty != null) {
                    getLogger().debug(
                            "checkSlowForwarder: Cancel forwarder. " + address + " Cancel File:" + uploadingFile);
                    // The address's upload timeout is removed so it does not also fire and report
                    // a receive failure.
                    removeTimeoutTimer(address, "uploadtimeout");

                    // completeForward clears this cancel address when the file finishes.
                    fileProperty.put(FileListController.CANCELFORWARDER,
                            address);
                    canceled = true;
                } else {
                    getLogger().warn("checkSlowForwarder: not file property. uploadingFile=" + uploadingFile);
                }
            }
        }

        return canceled;
    }

    public void stop() {
        getLogger().debug("File List Controller is stopped.");
        // Without a token, removeCallbacks drops every pending combine wait for all originals
        // before the state is reset.
        combineTimeoutHandler.removeCallbacks(combineTimeoutTask);
        reset();
    }

    /**
     * NLFTクリップのファイル情報を削除します。
     */
    public void deleteNLFTFileInfo(List <String> deletePathList) {

        // Each path is mapped to its split directory; .SMI paths also remove the original keyed as
        // that directory's M01.XML. Both lists are persisted once, after all paths.
        for(String path: deletePathList) {

            File file = new File(path);
            String splitDirectoryName;
            String m01FileName = null;
            if (path.endsWith(".SMI")) {

                // LFTクリップ
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(path)
                        + "S03";
                // The M01.XML key is the split directory name with "M01.XML" appended, compared
                // exactly.
                m01FileName = FileUploadControl.getInstance().getSplitDirectoryName(path)
                        + "M01.XML";

            } else {

                // 画像
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(path);

            }
            getLogger().debug("deleteNLFTFileInfo: delete nLFT upload file. " + splitDirectoryName);

            // originalFileListMapの内容削除

            // 削除対象リスト生成
            List deleteFileList;
            final String searchPath = splitDirectoryName;
            // Non-.SMI paths have no M01.XML key to remove.
            if (StringUtils.isNullOrEmpty(m01FileName)) {
                deleteFileList = (List) ((Set<String>) originalFileListMap.keySet()).stream()
                        .filter(key -> key.startsWith(searchPath + File.separator)
                                || key.equals(file.getName()))
                        .collect(Collectors.toList());
            } else {
                final String targetFile = m01FileName;
                deleteFileList = (List) ((Set<String>) originalFileListMap.keySet()).stream()
                        .filter(key -> key.startsWith(searchPath + File.separator)
                                || key.equals(file.getName())
                                || key.equals(targetFile))
                        .collect(Collectors.toList());
            }

            // Matched originals are deleted from the shared subdirectory as well as from the map.
            for (Object element: deleteFileList) {

                getLogger().debug("deleteFileInfo: remove originalFile=" + element);
                FileUtils.deleteFile(StoragePaths.getSubdirectory() + File.separator + (String)element);
                originalFileListMap.remove(element);

            }

            // fileListMapの内容削除
            final String filePath = splitDirectoryName;
            // 削除対象リスト生成
            final List deleteFileListMap = (List) ((Set<String>) fileListMap.keySet()).stream()
                    .filter(key -> key.startsWith(filePath + File.separator))
                    .collect(Collectors.toList());

            for (final Object list : deleteFileListMap) {

                getLogger().debug("deleteFileInfo: remove file list=" + list);
                fileListMap.remove(list);

            }

        }
        saveOriginalFileList();
        saveFileList();

    }

    /**
     * forwarderの追加をします。
     */
    public boolean addForwarder(final String uploadFile, final String address) {
        // Returns true even when the file is not in the list and nothing changes.
        getLogger().debug("Add forwarder to file list. " + uploadFile + " " + address);
        setForwarderInfo(uploadFile, address, true);
        return true;
    }

    /**
     * file転送先アドレスを設定します。
     */
    private synchronized void setForwarderInfo(final String uploadFile, final String address,
                                               final boolean isForwarding) {
        // Unknown files are ignored; the flag is stored as the string "true" or "false", which
        // completeForward compares against.
        if (fileListMap.keySet().contains(uploadFile)) {
            final Map fileProperty = (Map) fileListMap.get(uploadFile);
            fileProperty.put(FILEPROPERTY_FORWARDER_KEY, address);
            fileProperty.put(IS_REGIST_FORWARDER_KEY, String.valueOf(isForwarding));
            saveAndNotifyFileList();
        }
    }

    /**
     * ファイルリストからforwarderを削除します。
     * @param notify forwarder失敗を通知する場合true
     */
    public void removeForwarder(final String uploadFile, final boolean notify) {
        // Sends an optional forwarder-fail message, clears the file's forwarder, marks it not
        // uploading and drops the address's throughput.
        final Map fileProperty = (Map) fileListMap.get(uploadFile);
        if (fileProperty != null) {
            final String address = (String) fileProperty
                    .get(FileListController.FILEPROPERTY_FORWARDER_KEY);
            if (notify) {
                final NotificationMessage message = new NotificationMessage(
                        "NOTIFICATION_NAME_FILELIST_CONTROLLER");
                message.putObject("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER", "NOTIFICATION_MSG_FORWARDER_FAIL");
                message.putObject("FORWARDER_FAIL_KEY_FORWARDER_ADDRESS", address);
                NotificationManager2.getInstance().send(message);
            }
            getLogger().debug(
                    "Remove forwarder from file list. " + uploadFile + " " + address);
            // setForwarderInfo persists the list, and the uploading flag set just after it stays
            // in memory until the next save.
            setForwarderInfo(uploadFile, "", false);

            fileProperty.put(FileListController.IS_UPLOADING_KEY, String.valueOf(false));

            removeThroughput(address);
        } else {
            getLogger().debug("No forwarder registration information.");
        }
    }

    /**
     * スループットデータを削除します。
     */
    private synchronized void removeThroughput(final String address) {
        // A throughput notification is sent only when an entry was actually removed.
        if (forwarderThroughputs.containsKey(address)) {
            forwarderThroughputs.remove(address);
            forwarderThroughputFlags.remove(address);
            notifyUpdateUploadThroughput();
        }
    }

    /**
     * IPアドレスからforwarderを削除します。
     */
    public void removeForwarderByAddress(final String ipAddress) {
        // Every file assigned to the address is cleared with notify true, so one failure message
        // is sent per file.
        Set fileKey = new HashMap(fileListMap).keySet();
        for (final Object file : fileKey) {
            final Map fileProperty = (Map) fileListMap.get(file);
            final String address = (String) fileProperty
                    .get(FileListController.FILEPROPERTY_FORWARDER_KEY);
            if (ipAddress.equals(address)) {
                removeForwarder((String) file, true);
            }
        }
    }

    /**
     * 結合完了待ちタイムアウト時間を取得します。
     * 転送合計サイズ1GBごとに60秒加算します。
     */
    public long getCombineTimeOut(final String clipName) {
        // Allows 60000 ms per started GiB of the transferred total: 2684354560 bytes gives
        // 2684354560 / 1073741824 = 2, so 180000 ms; no recorded total gives 60000 ms.
        long transferTotalSize = 0;
        if (originalFileListMap.containsKey(clipName)) {
            final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap
                    .get(clipName));
            if (originalFileProperty != null
                    && originalFileProperty
                    .containsKey(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY)) {
                final Object object = originalFileProperty
                        .get(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY);
                if (object != null) {
                    transferTotalSize = Long.parseLong(object.toString());
                } else {
                    getLogger().debug(
                            "getCombineTimeOut:  FileListController.ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY not exist, set transferTotalSize to 0.");
                }
            }
        } else {
            getLogger().debug("getCombineTimeOut: ファイル情報取得失敗 " + clipName);
        }
        // The default applies when the original is unknown or its total is zero or missing.
        long time = 60000L;
        if (0L < transferTotalSize) {
            // Integer division: exactly 1073741824 bytes gives 1, so 120000 ms.
            final long num = transferTotalSize / 1073741824L;
            getLogger().debug("getCombineTimeOut: num=" + num);
            time = 60000L * (num + 1L);
        }
        getLogger().debug("getCombineTimeOut: time=" + time);
        return time;
    }

    /**
     * forwarderからの転送済みサイズを更新します。
     */
    public synchronized void updateForwarderUploadedDataSize(final String address, final String uploadingFile,
                                                             final long uploadedDataSize,
                                                             final long uploadedTotalDataSize,
                                                             final boolean isEnd) {
        // A report marks the file as uploading even when its total is zero; only non-zero totals
        // update sizes and progress.
        final Map fileProperty = (Map) fileListMap.get(uploadingFile);
        if (fileProperty != null) {
            fileProperty.put(IS_UPLOADING_KEY, String.valueOf(true));
            // The per-report size is added to the original's running total, while the file stores
            // the latest reported values.
            if (0L != uploadedTotalDataSize) {
                getLogger().debug("updateForwarderUploadedDataSize: uploadingFile=" + uploadingFile);
                getLogger().debug("updateForwarderUploadedDataSize: uploadedDataSize=" + uploadedDataSize);
                getLogger().debug("updateForwarderUploadedDataSize: uploadedTotalDataSize=" + uploadedTotalDataSize);
                fileProperty.put(FILEPROPERTY_UPLOADED_SIZE_KEY, String.valueOf(uploadedDataSize));
                fileProperty.put(FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY, String.valueOf(uploadedTotalDataSize));
                notifyOriginalFileListUpdated();
                // cancelUploadRemoveSize later subtracts this file's reported total from the same
                // running total.
                updateTransferTotalSize((String) fileProperty.get(FILEPROPERTY_ORIGINAL_FILE_KEY), uploadedDataSize);
                notifyUpdateProgress(uploadingFile);
            }
        }
    }

    /**
     * 転送するファイルを削除します。
     */
    public synchronized void removeOriginalFile(final String filePath) {
        // Removes the first original key containing the given text, in the map's iteration order,
        // and deletes its copy from the shared subdirectory.
        getLogger().debug("removeOriginalFile: filePath=" + filePath);
        String fileName = "";
        for (final Object key : originalFileListMap.keySet()) {

            if (((String) key).contains(filePath)) {

                getLogger().debug("removeOriginalFile: key=" + key);
                fileName = (String) key;
                break;

            }

        }

        // 削除対象
        FileUtils.deleteFile(StoragePaths.getSubdirectory() + File.separator + fileName);

        // The list is persisted and broadcast after removal.
        originalFileListMap.remove(fileName);
        for (final Object key : originalFileListMap.keySet()) {
            getLogger().debug(
                    "removeOriginalFile: key:" + key + " originalFileListDic property:"
                            + originalFileListMap.get(key));
        }
        saveOriginalFileList();

        notifyOriginalFileListUpdated();
    }

    /**
     * 転送するメタデータファイルを削除します。
     * @param filePath メタデータファイル
     * @param path 削除対象のマテリアルパス
     */
    public synchronized void removeOriginalMetaFile(final String filePath, String path) {
        // Finds original keys containing the given text; with several it keeps the first under
        // path plus separator, with one it takes that key, with none it returns.
        getLogger().debug("removeOriginalMetaFile: filePath=" + filePath);

        ArrayList findPathList = new ArrayList();
        for (final Object key : originalFileListMap.keySet()) {

            if (((String) key).contains(filePath)) {

                getLogger().debug("removeOriginalMetaFile: key=" + key);
                findPathList.add((String)key);

            }

        }

        String keyOrigin;
        // When several keys match and none lies under the path, the chosen key is "".
        if (2 <= findPathList.size()) {

            // フォルダパス指定にて2つ以上の登録があるので対象を抽出
            keyOrigin = (String) findPathList.stream()
                    .filter(key -> ((String) key).startsWith(path + File.separator))
                    .findFirst()
                    .orElse("");

        } else if (1 == findPathList.size()) {

            keyOrigin = (String) findPathList.get(0);

        } else {

            getLogger().debug("removeOriginalMetaFile: オリジナルファイルの登録情報なし");
            return;

        }
        getLogger().debug("removeOriginalMetaFile: deleteKey=" + keyOrigin);

        // 削除ファイル作成
        final int startIndex = keyOrigin.indexOf(File.separator);
        // The file to delete is the key without its first path component:
        // "clipdir/sub/C0001M01.XML" gives "sub/C0001M01.XML", and a key with no separator is used
        // whole.
        final String deleteFile = keyOrigin.substring(startIndex + 1);
        getLogger().debug("removeOriginalMetaFile: deleteOriginalFile=" + deleteFile);

        // 削除対象
        FileUtils.deleteFile(StoragePaths.getSubdirectory() + File.separator + deleteFile);

        // The list is persisted and broadcast after removal.
        originalFileListMap.remove(keyOrigin);
        for (final Object key : originalFileListMap.keySet()) {
            getLogger().debug(
                    "removeOriginalMetaFile: key:" + key + " originalFileListDic property:"
                            + originalFileListMap.get(key));
        }
        saveOriginalFileList();

        notifyOriginalFileListUpdated();

    }

    /**
     * Maps each path to its queue directory as registNlftUploadFiles does, then removes it from
     * the queue in use.
     */
    public void removeNlftTransferFile(final List list, boolean isError, String jobId) {

        for (Object obj: list) {

            String splitDirectoryName;
            // .SMI clips are queued under their split directory plus "S03".
            if (((String) obj).endsWith(".SMI")) {

                // LFTクリップ
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                        (String) obj)
                        + "S03";

            } else {

                // 画像
                splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                        (String) obj);

            }
            getLogger().debug("removeNLFTTransferFile: unregist nLFT upload file. " + splitDirectoryName);
            // Errors always edit taskQueue; otherwise priority decides which queue is edited.
            if (nlftPriority && !isError) {
                // LFT転送優先中
                tempTaskQueue.remove(splitDirectoryName);
                getLogger().debug("removeNLFTTransferFile: mTempTaskQueue:" + tempTaskQueue);
            } else {
                // クリップ転送
                taskQueue.remove(splitDirectoryName);
                getLogger().debug("removeNLFTTransferFile: mTaskQueue:" + taskQueue);
            }
        }

        // LFT転送状況は最後にクリア
        if ((Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, Boolean.FALSE) && !StringUtils.isNullOrEmpty(jobId)) {

            // Status is dropped only when NLFT transfer is active and a job id was given.
            nlftStatusMap.remove(jobId);
            getLogger().debug("removeNLFTTransferFile: remove status map. job id=" + jobId
                    + " map=" + nlftStatusMap);

        }

        // The new head, if any, is announced so the next clip can start.
        if (!taskQueue.isEmpty()) {

            notifyNextTransferClip((String) taskQueue.get(0));

        } else {

            getLogger().debug("mmlt task queue is empty.");

        }

    }

    public void putNlftStatus(String jobId, FileTransferTaskStatus status) {
        nlftStatusMap.put(jobId, status);
    }

    /**
     * 転送を中断する場合の転送済みサイズをリセットします。
     * キャンセル時には該当クリップの分割ファイルの合計転送済みサイズから、
     * forwarderの応答合計サイズ（報告済み）を差し引く
     */
    public synchronized void cancelUploadRemoveSize(final String uploadFile) {
        // Zeroes the file's reported sizes and subtracts its reported total from the original's
        // running total; for example 3000 minus 1200 leaves 1800.
        final Map fileProperty = (Map) ObjectUtils.castUnchecked(fileListMap.get(uploadFile));
        getLogger().debug("cancelUploadRemoveSize: fileProperty=" + fileProperty);
        if (fileProperty != null) {
            fileProperty.put(IS_UPLOADING_KEY, String.valueOf(false));

            final String totalUploadedSize = (String) fileProperty.get(FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY);
            Objects.requireNonNull(totalUploadedSize);
            // Throws if the total is missing or not numeric; addFileEntry sets it to "0".
            long totalUploadedDataSize = Long.parseLong(totalUploadedSize);
            getLogger().debug(
                    "cancelUploadRemoveSize: totalUploadedDataSize=" + totalUploadedDataSize);
            fileProperty.put(FILEPROPERTY_UPLOADED_SIZE_KEY, "0");
            fileProperty.put(FILEPROPERTY_TOTAL_UPLOADED_SIZE_KEY, "0");

            final String originalFileName = (String) fileProperty.get(FILEPROPERTY_ORIGINAL_FILE_KEY);
            getLogger().debug("cancelUploadRemoveSize: originalFile=" + originalFileName);
            if (originalFileListMap.containsKey(originalFileName)) {
                // クリップ情報取得
                final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap
                        .get(originalFileName));

                if (originalFileProperty != null) {
                    // 合計サイズ取得
                    final Object object = originalFileProperty.get(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY);

                    long transferTotalSize = 0;
                    if (object != null) {
                        // The total may be stored as a Long or a String, so it is read through
                        // toString().
                        transferTotalSize = Long.parseLong(object.toString());
                        getLogger().debug(
                                "cancelUploadRemoveSize: transferTotalSize=" + transferTotalSize);
                        transferTotalSize -= totalUploadedDataSize;
                        getLogger().debug(
                                "cancelUploadRemoveSize: transferTotalSize - totalUploadedDataSize=" + transferTotalSize);
                    } else {

                        getLogger().debug(
                                "cancelUploadRemoveSize: FileListController.ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY not exist, set transferTotalSize to 0.");

                    }

                    // クリップ情報を保存
                    originalFileProperty.put(
                            ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY,
                            transferTotalSize);
                    // The total is written back as a Long; a missing total is stored as 0.
                    originalFileListMap.put(originalFileName, originalFileProperty);
                }
            }

        }
    }

    /**
     * タイムアウトタイマーを削除します。
     *
     * @param address     forwarderのIPアドレス
     * @param timeoutType 削除するタイマータイプ
     */
    public synchronized void removeTimeoutTimer(final String address, final String timeoutType) {
        // Expects a registered type; "uploadtimeout" is the only one, and an unknown type has no
        // map.
        final Map timeoutTimers = (Map) timeoutTypes.get(timeoutType);
        if (timeoutTimers.containsKey(address)) {
            getLogger().debug("Remove timeout timer. " + address + " " + timeoutType);
            final Runnable timeoutTimer = (Runnable) timeoutTimers
                    .get(address);
            forwarderTimeoutHandler.removeCallbacks(timeoutTimer);
            timeoutTimers.remove(address);
        }
    }

    /**
     * 転送タスクから指定クリップを削除します。
     */
    public void unregistUploadFile(final String subDir, final boolean isLFTClip, final String jobId) {
        // The clip path is mapped to its queue directory, with "S03" added for .SMI clips, before
        // removal.
        FileUploadControl.getInstance().getSplitDirectoryName(subDir);
        String splitDirectoryName;
        if (subDir.endsWith(".SMI")) {
            // LFTクリップ
            splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                    subDir)
                    + "S03";
        } else {
            // 画像
            splitDirectoryName = FileUploadControl.getInstance().getSplitDirectoryName(
                    subDir);
        }
        getLogger().debug("unregist upload file. " + splitDirectoryName);

        // An LFT clip is always removed from taskQueue; other clips are removed from whichever
        // queue priority selects.
        if (isLFTClip) {
            // LFTクリップ転送
            taskQueue.remove(splitDirectoryName);
            getLogger().debug("removeTransferFile: Priority nLFT Clip mTaskQueue:" + taskQueue);
        } else {
            if (nlftPriority) {
                // LFT転送優先中
                tempTaskQueue.remove(splitDirectoryName);
                getLogger().debug("removeTransferFile: Priority nLFT Transfer mTempTaskQueue:" + tempTaskQueue);
            } else {
                // クリップ転送
                taskQueue.remove(splitDirectoryName);
                getLogger().debug("removeTransferFile: mTaskQueue:" + taskQueue);
            }
        }

        // LFT転送状況は最後にクリア
        if ((Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, Boolean.FALSE) && !StringUtils.isNullOrEmpty(jobId)) {

            // Status is dropped only when NLFT transfer is active and a job id was given.
            nlftStatusMap.remove(jobId);
            getLogger().debug("removeTransferFile: remove status map. job id=" + jobId + " map="
                    + nlftStatusMap);

        }

        // The new head, if any, is announced so the next clip can start.
        if (!taskQueue.isEmpty()) {
            notifyNextTransferClip((String) taskQueue.get(0));
        } else {
            getLogger().debug("mmlt task queue is empty.");
        }
    }

    /**
     * 結合完了待ちタイマーを解除します。
     */
    public void unRegistCombineTimeOut(final String originalFile) {
        getLogger().debug(
                "unRegistCombineTimeOut: 結合完了待ちタイマーの解除 {}", originalFile);
        // Recording the original keeps completeForward from starting a combine timer for its flag
        // file later. Only this original's pending combine wait is cancelled here.
        if (!StringUtils.isNullOrEmpty(originalFile) && !combineDoneFiles.contains(originalFile)) {

            combineDoneFiles.add(originalFile);

        }
        // A null name passes a null token, which removes every pending combine wait rather than
        // one.
        combineTimeoutHandler.removeCallbacks(combineTimeoutTask, originalFile == null ? null : originalFile.intern());

    }

    /**
     * forwarderを登録し、timeoutタイマーをセットします。
     */
    public synchronized void addRegisteredForwarder(final String address, final String fileName, final String timeoutType) {
        // An empty file name sets no timer; otherwise the wait is 20000 ms.
        if (!fileName.equals("")) {
            final int UPLOAD_FORWARDER_REGIST_TIME_OUT = 20000;
            addRegisteredForwarderTimeout(fileName, address, UPLOAD_FORWARDER_REGIST_TIME_OUT, timeoutType);
        }
    }

    /**
     * アップロード中のforwarderにタイムアウトタイマーをセットします。
     *
     * @param fileName    ファイル名
     * @param address     アドレス
     * @param time        タイマー時間
     * @param timeoutType タイムアウトの種別
     */
    public synchronized void addRegisteredForwarderTimeout(final String fileName,
                                                           final String address, final int time, final String timeoutType) {
        // The loopback address gets no timer.
        if ("127.0.0.1".equals(address)) {
            getLogger().debug("addRegisteredForwarderTimeout: Distributor is not add timeout timer. " + fileName + " " + address);
            return;
        }

        getLogger().debug(
                "addRegisteredForwarderTimeout: Add timeout timer. " + fileName + " " + address + " time:" + time);
        final Map timeoutTimers = (Map) ObjectUtils.castUnchecked(timeoutTypes.get(timeoutType));
        // When it fires, the forwarder is marked failed, every file assigned to it is cleared with
        // a failure message, and the timer removes itself from the map.
        final Runnable timeoutTimer = new Runnable() {

            @Override
            public void run() {
                getLogger().debug(
                        "addRegisteredForwarderTimeout: Cannot received status notification from forwarder." + address + " " + timeoutType);
                DeviceDiscoveryManager.addForwarderFailStatus(address,
                        StoragePaths.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_TIMEOUT);
                removeForwarderByAddress(address);
                timeoutTimers.remove(address);
            }
        };

        // Timers are keyed by address alone, so a new timer replaces any pending one for that
        // address regardless of file.
        removeTimeoutTimer(address, timeoutType);
        timeoutTimers.put(address, timeoutTimer);
        forwarderTimeoutHandler.postDelayed(timeoutTimer, time);
    }

    /**
     * 再送要求ファイルをファイルリストに登録します。
     * @param data 再送要求データ(first:オリジナルファイル名, second:再送要求ファイルリスト)
     */
    public synchronized void addResendSplitFile(final Pair data) {

        // data.first is the original name and data.second the list of split paths to send again.
        final Map originalFileProperty = (Map) ObjectUtils.castUnchecked(originalFileListMap.get(data.first));
        if (originalFileProperty == null) {
            getLogger().error("addResendSplitFile: 再送要求元のデータ取得失敗");
            return;
        }
        final Set uploadedSplitFiles = (Set) ObjectUtils.castUnchecked(originalFileProperty
                .get(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY));
        // The resent paths become the new pending set, replacing the old one as a plain HashSet.
        final Set splitFiles = new HashSet();

        if (uploadedSplitFiles != null) {

            long totalSendSize = 0;
            long totalResendFileSize = 0;
            // Each resent path moves from uploaded to pending and is registered again;
            // addFileEntry leaves a path still in the list unchanged.
            for (Object obj : (List)data.second) {

                String resendFile = (String)obj;
                uploadedSplitFiles.remove(resendFile);
                splitFiles.add(resendFile);
                addFileEntry(resendFile, (String)data.first);
                // The size is read after registration so the entry exists to read it from.
                totalResendFileSize += getResendFileSize(resendFile);

            }
            getLogger().debug(
                    "addResendSplitFile: updateOriginalFile:" + uploadedSplitFiles);
            getLogger().debug("addResendSplitFile: splitFiles:" + splitFiles);
            originalFileProperty.put(ORIGINAL_FILE_LIST_UPLOADED_SPLIT_FILES_KEY,
                    uploadedSplitFiles);
            originalFileProperty.put(ORIGINAL_FILE_LIST_SPLIT_FILES_KEY, splitFiles);
            // The resend flag keeps addIngestJsonFile from sending ingest.json again for this
            // original.
            originalFileProperty.put(ORIGINAL_FILE_LIST_RESEND_KEY, Boolean.TRUE);

            // 該当クリップファイルの送信済みファイルサイズを現在の合計サイズから減らす
            final Object object = originalFileProperty.get(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY);
            if (object != null) {
                totalSendSize = Long.parseLong(object.toString());
                getLogger().debug(
                        "addResendSplitFile: totalSendSize:" + totalSendSize);
                getLogger().debug(
                        "addResendSplitFile: totalResendFileSize:" + totalResendFileSize);
                // Example: a total of 5000 and resent sizes 1000 and 1500 leave 2500.
                totalSendSize -= totalResendFileSize;
            }
            // The total is stored as a String here; a missing total becomes "0".
            originalFileProperty.put(ORIGINAL_FILE_LIST_TRANSFER_SIZE_KEY, String.valueOf(totalSendSize));

            getLogger().debug(
                    "addResendSplitFile: updateOriginalFileProperty:" + originalFileProperty);
            originalFileListMap.put((String)data.first, originalFileProperty);

            saveOriginalFileList();
        } else {
            getLogger().error(
                    "addResendSplitFile: 転送済み分割ファイルリスト取得失敗");
        }
    }

    /**
     * Returns the size stored for the file, or 0 when it is not in the list; an M01.XML still
     * waiting reads as 0.
     */
    public long getResendFileSize(String resendFile) {

        final Map fileProperty = (Map) ObjectUtils.castUnchecked(fileListMap.get(resendFile));
        getLogger().debug("getResendFileSize: fileProperty=" + fileProperty);
        long size = 0;
        if (fileProperty != null) {

            String fileSize = (String)fileProperty.get(FILEPROPERTY_FILE_SIZE_KEY);
            Objects.requireNonNull(fileSize);
            size = Long.parseLong(fileSize);

        }
        return size;

    }

}
