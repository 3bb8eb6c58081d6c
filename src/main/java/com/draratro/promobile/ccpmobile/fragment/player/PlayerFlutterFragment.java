/*
 * Drives the Flutter player screen for one clip and keeps its essence marks synchronized across
 * Flutter, meta files and the cloud. setupListeners resolves the clip and transfer from job-id
 * arguments and sends app context, clip data, speech results, marks and edit state to Flutter as
 * Protobuf bytes. Marks live in one KlvPacketTable, loaded from the NRT meta file or every NLFT
 * segment with cumulative frame offsets, then replaced by a cloud fetch, patched by cloud
 * notifications or overwritten by Flutter edits; those changes are written to meta files and
 * IngestJson MD5 values. Back requests funnel into navigateBack, which acts once per fragment.
 */
package com.draratro.promobile.ccpmobile.fragment.player;

import app.dialog.BaseDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.NoOpControllerListener;

import app.base.BaseActivity;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.KlvPacket;
import com.draratro.promobile.ccpmobile.common.models.KlvPacketTable;
import com.draratro.promobile.ccpmobile.common.models.LtcChange;
import com.draratro.promobile.ccpmobile.common.models.LtcChangeTable;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.protobuf.PlayerClipDataProto;
import com.draratro.promobile.ccpmobile.common.protobuf.PlayerTransferDataProto;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.CiApiType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.NlftFileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import io.flutter.embedding.engine.FlutterEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.plugins.videoplayer.VideoPlayerPlugin;

/**
 * Fields are shared by the channel handlers, the notification receiver, the websocket callbacks
 * and the lifecycle methods. klvPacketTable is created only by initializeEssenceMarks, which
 * setupListeners reaches only when both the clip and its transfer are found, so mark handling
 * before that point finds the table null.
 */
public class PlayerFlutterFragment extends BaseFlutterViewFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerFlutterFragment.class);

    /**
     * Passed as the first {} argument in most log lines, giving them a [PlayerFlutterFragment]
     * prefix.
     */
    private static final String TAG = "PlayerFlutterFragment";

    // ========== Essence Mark Related Fields ==========

    private ClipFileData clipFileData;
    /**
     * Proxy transfer for the current clip. Set by initializeEssenceMarks and replaced by
     * canEditEssenceMark; isCloudSyncRequired needs it non-null before it looks at any status,
     * even for NLFT clips whose decision comes from the first chunk instead.
     */
    private FileTransferNotifyData fileTransferNotifyData;
    /**
     * Single mark table for the screen. NLFT clips store clip-wide frame counts here (segment
     * offset added on load, subtracted on save); regular clips store the meta file's own counts.
     * initializeEssenceMarks creates it once and every later reload clears or adds to the same
     * instance.
     */
    private KlvPacketTable klvPacketTable;
    /**
     * Main-looper handler created in onCreate. It runs queued notification handling, the 30-second
     * cloud fetch timeout and the delayed websocket callback removal, so these all execute on the
     * UI thread.
     */
    private Handler mainHandler4;
    /**
     * Error dialog opened when a put of essence marks comes back with an error; holds the last one
     * created.
     */
    private BaseDialogController putEssenceMarksPopup;
    /**
     * Explanation dialog shown when marks are not editable; onGetEssenceMarksCallback checks its
     * visibility so the no-asset dialog is not stacked on top of it.
     */
    private BaseDialogController essenceMarkPopup;
    /**
     * Shown once the cloud answers that the asset does not exist, unless its message flag
     * suppresses it.
     */
    private BaseDialogController noAssetPopup;
    /**
     * Becomes true when the cloud fetch reports a missing asset; while true, canEditEssenceMark
     * returns false without consulting transfer states. onViewCreated resets it for each new view.
     */
    private boolean assetNotFound = false;
    /**
     * Last edit permission sent to Flutter through updateEssenceMarkUIState; computed in
     * onViewCreated and sendInitialParameters and forced false on a missing asset.
     */
    private boolean essenceMarkEditable = false;
    /**
     * Selects which UUID names the clip to the cloud: the movie file UUID when true, the meta file
     * UUID when false. determineNonNrtMeta recomputes it on every initialization.
     */
    private boolean nonNrtMeta = false; // Determine from meta file root element type
    /**
     * Null until buildNlftSegments succeeds, and set back to null if it throws. A non-null empty
     * list is possible when every file is skipped; load, save and MD5 paths treat null and empty
     * alike and fall back to the single-meta path where one exists.
     */
    private List<NlftSegment> nlftSegments = null; // NLFT segment information
    /**
     * Clip named by the information job-id argument, looked up once in onViewCreated.
     */
    private ClipFileData infoClipFileData;
    /**
     * Read from GlobalData in onViewCreated. When true the idle timer runs between onResume and
     * onPause, and a back that is not a timeout goes to the job-list edit screen instead of the
     * clip list.
     */
    private boolean fromJobEdit = false; // Flag: Player opened from JobList(Edit)

    // ========== Video Player Plugin Related Fields ==========

    /** Flag to prevent duplicate plugin registration (must be synchronized) */
    private static boolean videoPlayerPluginRegistered = false;

    /**
     * Set before the first navigation and not cleared anywhere here, so each fragment instance
     * navigates away at most once; later back requests, pops or timeouts are logged and dropped.
     * volatile makes the write visible to whichever thread makes the next request.
     */
    private volatile boolean backNavigationInProgress = false; // Idempotent guard for back navigation

    /**
     * Started in onViewCreated and quit in onDestroy; its looper backs the handler created
     * alongside it.
     */
    private HandlerThread handlerThread;
    /**
     * Despite its name, bound to the main looper in onCreate; it carries only the idle-timeout
     * runnable, so the timeout and the navigateBack it triggers run on the UI thread.
     */
    private Handler backgroundHandler;

    /**
     * 180 × 1000 = 180000 ms; the L suffix makes the product a long, the type postDelayed takes.
     */
    private static final long NO_OPERATION_TIMEOUT = 180L * 1000; // 3 min in milliseconds

    // ========== Notification and Channel Handlers ==========

    private final NotificationManager2.NotificationReceiver notificationListener4 =
            new NotificationManager2.NotificationReceiver() {
                @Override
                public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                    // Ingest-complete and transfer-status messages are handled right here on the
                    // delivering thread; only other messages are posted to the main handler. The
                    // ingest key is checked first, so a message carrying both keys is treated only
                    // as an ingest.
                    Set<?> keys = message.keys();
                    if (keys.contains("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE")) {
                        handleNlftFileUpdate(message);
                        return;
                    }
                    if (keys.contains("NOTIFICATION_NAME_TRANSFER_STATUS_CHANGED")) {
                        LOGGER.debug("[{}] Received transfer status changed notification", TAG);
                        sendTransferUpdates();
                        return;
                    }
                    postNotifyMessage(message);
                }
            };

    /**
     * Dispatches Player channel calls from Flutter by method name; triggerUIInteract gets no reply
     * at all, updateEssenceMarks replies from handleUpdateMarks, and unknown names get
     * notImplemented.
     */
    private final MethodChannel.MethodCallHandler playerMethodCallHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            LOGGER.debug("PlayerChannel call method = {} arg = {}", call.method, call.arguments);
            switch (call.method) {
                // Each UI interaction restarts the 180-second idle timer, but only in job-edit
                // sessions; other sessions ignore the call.
                case "triggerUIInteract":
                    if (fromJobEdit) {
                        startNoOperationTimer2();
                    }
                    return;
                case "updateEssenceMarks":
                    handleUpdateMarks(call, result);
                    return;
                // Both names share one path. navigateBack's return value is dropped, so Flutter
                // receives TRUE even when navigation was already in progress or the fragment was
                // detached.
                case "backKeyPress":
                case "back":
                    LOGGER.debug("PlayerChannel: back requested");
                    navigateBack(false);
                    sendResultSuccess(result, Boolean.TRUE);
                    return;
                default:
                    LOGGER.debug("PlayerChannel: unknown method {}", call.method);
                    result.notImplemented();
                    return;
            }
        }
    };

    /**
     * Forwards Flutter log lines to this class's logger at the level named by the method.
     * String.format with "%s" turns any argument into text, null becoming "null". No reply is sent
     * for any method, unknown ones included.
     */
    protected MethodChannel.MethodCallHandler loggerMethodCallHandler = new MethodChannel.MethodCallHandler() {
        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            switch (call.method) {
                case "outputInfo": {
                    String message = String.format("%s", call.arguments);
                    LOGGER.info(message);
                    return;
                }
                case "outputWarning": {
                    String message = String.format("%s", call.arguments);
                    LOGGER.warn(message);
                    return;
                }
                case "outputDebug": {
                    String message = String.format("%s", call.arguments);
                    LOGGER.debug(message);
                    return;
                }
                case "outputError": {
                    String message = String.format("%s", call.arguments);
                    LOGGER.error(message);
                    return;
                }
                default:
                    return;
            }
        }
    };

    // ========== Cloud Service Related Methods ==========

    /**
     * Maps CloudService enum to Protobuf ServiceType.
     *
     * @param cloudService The cloud service from CloudServiceManager.
     * @return The corresponding Protobuf ServiceType.
     */
    private PlayerClipDataProto.ServiceType toProtoServiceType(com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager.CloudService cloudService) {
        // C3P and C3PX both map to the Protobuf C3P value, so this value does not distinguish
        // them; any other constant falls to GUEST with a warning.
        switch (cloudService) {
            case C3P:
            case C3PX:
                return PlayerClipDataProto.ServiceType.C3P;
            case CI:
                return PlayerClipDataProto.ServiceType.CI;
            case GUEST:
                return PlayerClipDataProto.ServiceType.GUEST;
            default:
                LOGGER.warn("[{}] Unknown ServiceType: {}, defaulting to GUEST", TAG, cloudService);
                return PlayerClipDataProto.ServiceType.GUEST;
        }
    }

    /**
     * Checks if cloud synchronization is required based on transfer completion.
     * For NLFT clips, only the first chunk's completion is checked.
     *
     * @return true if transfer is completed and sync should be performed.
     */
    private boolean isCloudSyncRequired() {
        // Check if we're using cloud service
        if (!com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager.isGuestSelected() &&
                !com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager.isC3pSelected()) {
            LOGGER.debug("[{}] Not a cloud service, skip sync", TAG);
            return false;
        }

        // Only the guest and C3P selection checks are consulted above. Transfer data must exist
        // even for NLFT clips, where it is not otherwise read.
        if (fileTransferNotifyData == null) {
            LOGGER.debug("[{}] Transfer data is null, skip sync", TAG);
            return false;
        }

        // Example: an NLFT clip whose chunk list is [COMPLETED, UPLOADING] returns true from the
        // first chunk alone, while a regular clip whose proxy transfer is UPLOADING returns false.
        if (clipFileData != null && clipFileData.isNLFTClip()) {
            // NLFT clip: Check only first chunk completion
            com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData nlftClipData =
                    clipFileData.getNLFTClipData();
            if (nlftClipData == null || nlftClipData.getNLFTFileTransferDataList().isEmpty()) {
                LOGGER.debug("[{}] NLFT clip data is null or empty, skip sync", TAG);
                return false;
            }

            // First chunk (index 0) should be completed
            NlftFileTransferNotifyData firstChunk =
                    (NlftFileTransferNotifyData) nlftClipData.getNLFTFileTransferDataList().get(0);
            // The first list entry is cast to NlftFileTransferNotifyData; the status of later
            // chunks does not affect the result.
            FileTransferTaskStatus status = firstChunk.getStatus();

            if (status == FileTransferTaskStatus.COMPLETED) {
                LOGGER.debug("[{}] NLFT first chunk completed, cloud sync enabled", TAG);
                return true;
            } else {
                LOGGER.debug("[{}] NLFT first chunk not completed (status: {}), skip sync", TAG, status);
                return false;
            }
        } else {
            // Normal proxy clip: Check transfer completion
            if (fileTransferNotifyData.getStatus() != FileTransferTaskStatus.COMPLETED) {
                LOGGER.debug("[{}] Proxy transfer not completed, skip sync", TAG);
                return false;
            }
        }

        LOGGER.debug("[{}] Cloud sync is required", TAG);
        return true;
    }

    /**
     * Serialize speech recognition results to Protobuf bytes for Flutter.
     *
     * @param jobId   job id of the result set
     * @param results list of maps representing recognized segments
     * @return serialized Protobuf payload
     */
    private byte[] buildSpeechResultsBytes(String jobId, List<Map<String, Object>> results) {
        PlayerClipDataProto.ProtobufSpeechRecognitionResults.Builder builder =
                PlayerClipDataProto.ProtobufSpeechRecognitionResults.newBuilder()
                        .setJobId(jobId);

        // Segments that toSpeechSegment cannot convert are dropped, so the payload may hold fewer
        // segments than the input list.
        for (Map<String, Object> segment : results) {
            PlayerClipDataProto.SpeechRecognitionSegment protoSegment = toSpeechSegment(segment);
            if (protoSegment != null) {
                builder.addSegments(protoSegment);
            }
        }

        return builder.build().toByteArray();
    }

    /**
     * Show CheckBox dialog explaining essence mark availability.
     */
    private void showEssenceMarkPopup() {
        // Shown only while the EssenceMark message flag is unset and a dialog builder exists.
        // Confirming with the box checked calls setMessageFlag, otherwise the flag is cleared;
        // since hasMessageFlag gates the dialog, the box decides whether the popup appears next
        // time.
        if (!AppPreferences.hasMessageFlag(AppPreferences.MessageFlag.EssenceMark) &&
                getDialogBuilder() != null) {
            essenceMarkPopup = (getDialogBuilder().createCheckBoxDialog())
                    .setMessageRes(ResourceIds2.essenceMarkPopupMessage)
                    .setOkButtonRes(ResourceIds2.essenceMarkPopupButton)
                    .setCheckBoxChecked(false)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            CheckBoxDialog dialog = (CheckBoxDialog) controller;
                            if (dialog.isCheckBoxChecked()) {
                                AppPreferences.setMessageFlag(AppPreferences.MessageFlag.EssenceMark, false);
                            } else {
                                AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.EssenceMark);
                            }
                            controller.dismiss();
                        }
                    });
            essenceMarkPopup.showDialog();
        }
    }

    /**
     * Converts internal ClipDataType enum to Protobuf ClipDataType.
     *
     * @param appClipDataType The ClipDataType from ClipFileData.
     * @return The corresponding Protobuf ClipDataType.
     */
    private PlayerClipDataProto.ClipDataType toProtoClipDataType(com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType appClipDataType) {
        // Unlisted values fall back to storeMainClip with a warning.
        switch (appClipDataType) {
            case STORE_MAIN_CLIP:
                return PlayerClipDataProto.ClipDataType.storeMainClip;
            case STORE_PROXY_CLIP:
                return PlayerClipDataProto.ClipDataType.storeProxyClip;
            case STORE_APP_CLIP:
                return PlayerClipDataProto.ClipDataType.storeAppClip;
            case STORE_ALL_CLIP:
                return PlayerClipDataProto.ClipDataType.storeAllClip;
            default:
                LOGGER.warn("[{}] Unknown ClipDataType: {}, defaulting to storeMainClip", TAG, appClipDataType);
                return PlayerClipDataProto.ClipDataType.storeMainClip;
        }
    }

    ///////////////////////////////////////////////
    // Timer
    ///////////////////////////////////////////////
    private void startNoOperationTimer2() {
        // Cancelling first keeps at most one pending timeout, so each call pushes the deadline
        // out: interactions at 0 s and 100 s give a timeout at 280 s, not 180 s.
        stopNoOperationTimer2();

        LOGGER.debug("[{}] <Start> no operation monitoring timer", TAG);

        backgroundHandler.postDelayed(noOperationRunnable, NO_OPERATION_TIMEOUT);
    }

    /**
     * A single Runnable instance is needed because removeCallbacks matches by identity; a method
     * reference evaluated anew for each post would create a different object that could not be
     * cancelled.
     */
    private final Runnable noOperationRunnable = this::onNoOperationTimeout;

    /**
     * Converts internal ConnectionType enum to Protobuf ConnectionType.
     *
     * @param appConnectionType The ConnectionType from ClipFileData.
     * @return The corresponding Protobuf ConnectionType.
     */
    private PlayerClipDataProto.ConnectionType toProtoConnectionType(CreateNotifyData.ConnectionType appConnectionType) {
        // Unlisted values become connectionUnknown with a warning.
        switch (appConnectionType) {
            case CONNECTION_CAMERA:
                return PlayerClipDataProto.ConnectionType.connectionCamera;
            case CONNECTION_CARD_READER:
                return PlayerClipDataProto.ConnectionType.connectionCardReader;
            case CONNECTION_UNKNOWN:
                return PlayerClipDataProto.ConnectionType.connectionUnknown;
            default:
                LOGGER.warn("[{}] Unknown ConnectionType: {}, defaulting to connectionUnknown", TAG, appConnectionType);
                return PlayerClipDataProto.ConnectionType.connectionUnknown;
        }
    }

    /**
     * The notify callback is set before the subscribe request goes out, so a notification arriving
     * right after subscription already has a receiver. The subscription uses the meta file UUID.
     */
    private void startSubscription() {
        LOGGER.debug("[{}] startSubscription", TAG);
        CCPWebSocketClientListener.getInstance().setNotifyCallback(notifyCallback);
        CreateNotifyData.notifySubscribeForEssenceMark(clipFileData.getMetaFileUuid());
    }

    /**
     * Converts internal CiApiType to Protobuf CiApiType.
     *
     * @param appCiApiType The CiApiType from FileTransferNotifyData.
     * @return The corresponding Protobuf CiApiType.
     */
    private PlayerTransferDataProto.CiApiType toProtoCiApiType(CiApiType appCiApiType) {
        // Null and unlisted API types both map to ciApiUnknown.
        if (appCiApiType == null) {
            return PlayerTransferDataProto.CiApiType.ciApiUnknown;
        }
        switch (appCiApiType) {
            case CREATE_ASSET:
                return PlayerTransferDataProto.CiApiType.ciCreateAsset;
            case CREATE_BATCH:
                return PlayerTransferDataProto.CiApiType.ciCreateBatch;
            case UPLOAD_PARTS:
                return PlayerTransferDataProto.CiApiType.ciUploadParts;
            case COMPLETE_BATCH:
                return PlayerTransferDataProto.CiApiType.ciCompleteBatch;
            case COMPLETE_UPLOAD:
                return PlayerTransferDataProto.CiApiType.ciCompleteUpload;
            default:
                return PlayerTransferDataProto.CiApiType.ciApiUnknown;
        }
    }

    /**
     * Removing a runnable that is not queued does nothing, so calling this before any start has no
     * effect.
     */
    private void stopNoOperationTimer2() {
        LOGGER.debug("[{}] <Stop> no operation monitoring timer", TAG);
        backgroundHandler.removeCallbacks(noOperationRunnable);
    }

    /**
     * Invoked when Player is closed due to no repeatable user operation been detected within a time span.
     */
    private void onNoOperationTimeout() {
        // Passing true makes navigateBack target the clip list even in a job-edit session, where a
        // user back would return to the job-list edit screen.
        LOGGER.debug("<Expire> no operation monitoring timer");
        stopNoOperationTimer2();

        // Navigate back to ClipList
        navigateBack(true);
    }

    // ========== Protobuf Conversion Methods ==========

    /**
     * Converts internal FileTransferTaskPriority to Protobuf TransferPriority.
     *
     * @param appPriority The FileTransferTaskPriority from FileTransferNotifyData.
     * @return The corresponding Protobuf TransferPriority.
     */
    private PlayerTransferDataProto.TransferPriority toProtoTransferPriority(FileTransferTaskPriority appPriority) {
        // Null and unlisted priorities map to priorityNone.
        if (appPriority == null) {
            return PlayerTransferDataProto.TransferPriority.priorityNone;
        }

        switch (appPriority) {
            case NORMAL:
                return PlayerTransferDataProto.TransferPriority.priorityNormal;
            case HIGH:
                return PlayerTransferDataProto.TransferPriority.priorityHigh;
            default:
                return PlayerTransferDataProto.TransferPriority.priorityNone;
        }
    }

    /**
     * Download the essence marks from cloud.
     */
    private void syncFromCloud() {
        // Fetch flow: the get callback is registered, the request is sent, and a 30000 ms timeout
        // is queued on the main handler. A response runs onGetEssenceMarksCallback, which cancels
        // the timeout; if the timeout fires first it unregisters the callback, so a late response
        // has no receiver.
        LOGGER.debug("[{}] syncFromCloud nonNrtMeta: {}", TAG, nonNrtMeta);
        String uuid;
        if (nonNrtMeta) {
            uuid = clipFileData.getMovieFileUuid();
        } else {
            uuid = clipFileData.getMetaFileUuid();
        }
        CCPWebSocketClientListener.getInstance().setCallback(getEssenceMarksCallback);
        CreateNotifyData.getEssenceMarks(uuid);
        mainHandler4.postDelayed(essenceMarkTimeoutRunnable, 30000);
    }

    /**
     * Converts internal SpeechRecognitionStatus to Protobuf SpeechRecognitionStatus.
     *
     * @param appStatus The SpeechRecognitionStatus from ClipFileData.
     * @return The corresponding Protobuf SpeechRecognitionStatus.
     */
    private PlayerClipDataProto.SpeechRecognitionStatus toProtoSpeechRecognitionStatus(com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData.SpeechRecognitionStatus appStatus) {
        // Unlisted statuses map to none with a warning.
        switch (appStatus) {
            case NONE:
                return PlayerClipDataProto.SpeechRecognitionStatus.none;
            case NOT_STARTED:
                return PlayerClipDataProto.SpeechRecognitionStatus.notStarted;
            case IN_PROGRESS:
                return PlayerClipDataProto.SpeechRecognitionStatus.inProgress;
            case COMPLETED:
                return PlayerClipDataProto.SpeechRecognitionStatus.completed;
            case FAILED:
                return PlayerClipDataProto.SpeechRecognitionStatus.failed;
            default:
                LOGGER.warn("[{}] Unknown SpeechRecognitionStatus: {}, defaulting to none", TAG, appStatus);
                return PlayerClipDataProto.SpeechRecognitionStatus.none;
        }
    }

    /**
     * Timeout for cloud essence-mark requests; it only unregisters the websocket callback, so
     * local marks stay as loaded and no error is shown.
     */
    private final Runnable essenceMarkTimeoutRunnable = () -> {
        LOGGER.debug("[{}] get essence marks timeout", TAG);
        CCPWebSocketClientListener.getInstance().removeCallback();
    };

    /**
     * Update MD5 value in IngestJson for all NLFT segments.
     */
    private void updateNlftIngestJsonMd5() {
        // NLFT clip: Update IngestJson for all segments
        if (clipFileData == null || clipFileData.getNLFTClipData() == null) {
            LOGGER.debug("[{}] Cannot update NLFT IngestJson: NLFT clip data is null", TAG);
            return;
        }

        List<NlftClipFileData> fileDataList = clipFileData.getNLFTClipData().getNLFTClipFileDataList();
        if (fileDataList == null || fileDataList.isEmpty()) {
            LOGGER.debug("[{}] Cannot update NLFT IngestJson: file data list is empty", TAG);
            return;
        }

        // Counts matched "files" entries across all segments.
        int updatedCount = 0;
        // Each segment has its own try, so a malformed IngestJson only skips that segment.
        for (NlftClipFileData fileData : fileDataList) {
            try {
                List<String> otherFilePathList = fileData.getOtherFilePathList();
                if (otherFilePathList == null || otherFilePathList.isEmpty()) {
                    continue;
                }

                // The first other-file path of a segment is taken to be its IngestJson.
                String ingestJsonPath = otherFilePathList.get(0);
                String metaPath = fileData.getMetaFilePath();
                if (metaPath == null || metaPath.isEmpty()) {
                    continue;
                }

                // Update IngestJson MD5 value by clip name
                JSONObject jsonObject = IngestJson.getIngestJson(ingestJsonPath);
                if (jsonObject != null) {
                    JSONArray filesArray = jsonObject.getJSONArray("files");
                    for (int i = 0; i < filesArray.length(); i++) {
                        JSONObject fileObject = filesArray.getJSONObject(i);
                        String clipName = fileObject.getString("clip");
                        // Entries are matched by the meta file's base name: meta path
                        // /clips/A001.XML matches an entry whose clip is A001.XML, and that
                        // entry's md5 is recomputed from the file as it is on disk now.
                        if (clipName.equals(new File(metaPath).getName())) {
                            fileObject.put("md5", FileChecksum.computeMd5(new File(metaPath)));
                            updatedCount++;
                        }
                    }
                    // The JSON is saved even when no entry matched.
                    IngestJson.saveIngestJson(jsonObject, ingestJsonPath);
                }
            } catch (JSONException e) {
                LOGGER.error("[{}] Failed to update NLFT segment IngestJson", TAG, e);
            }
        }
        LOGGER.debug("[{}] Updated MD5 in {} NLFT IngestJson files", TAG, updatedCount);
    }

    /**
     * Converts internal FileTransferTaskStatus to Protobuf FileTransferTaskStatus.
     *
     * @param appStatus The FileTransferTaskStatus from FileTransferNotifyData.
     * @return The corresponding Protobuf FileTransferTaskStatus.
     */
    private PlayerTransferDataProto.FileTransferTaskStatus toProtoTaskStatus(FileTransferTaskStatus appStatus) {
        // Null maps to ftNone before the switch, which would otherwise throw on a null enum.
        if (appStatus == null) {
            return PlayerTransferDataProto.FileTransferTaskStatus.ftNone;
        }
        switch (appStatus) {
            case NONE:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftNone;
            case WAITING:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftWaiting;
            case UPLOADING:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftUploading;
            case COMPLETED:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftCompleted;
            case SUSPENDED:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftSuspended;
            case PENDING:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftPending;
            case CANCELING:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftCanceling;
            case DOWNLOADING:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftDownloading;
            case ERROR:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftError;
            case ERROR_CONNECTION_FAILED:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorConnectionFailed;
            case ERROR_TIMEOUT:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorTimeout;
            case ERROR_INSUFFICIENT_SERVER_CAPACITY:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorInsufficientServerCapacity;
            case ERROR_FILE_NOT_FOUND:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorFileNotFound;
            case ERROR_CERTIFICATE:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorCertificate;
            case ERROR_LOGIN:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorLogin;
            case ERROR_SERVER_MISCONFIGURATION:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorServerMisconfiguration;
            case ERROR_PROXY:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorProxy;
            case ERROR_NETWORK:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorNetwork;
            case ERROR_NLFT:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorNlft;
            case ERROR_STORAGE_OVER:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorStorageOver;
            case ERROR_OFFLINE_SAME_UMID:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorOfflineSameUmid;
            case ERROR_OFFLINE_FAILED:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorOfflineFailed;
            case ERROR_BAD_REQUEST:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorBadRequest;
            case ERROR_UNAUTHORIZED:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorUnauthorized;
            case ERROR_FORBIDDEN:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorForbidden;
            case ERROR_NOT_FOUND:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorNotFound;
            case ERROR_CONFLICT:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorConflict;
            case ERROR_INTERNAL_SERVER:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorInternalServer;
            case ERROR_SERVICE_UNAVAILABLE:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorServiceUnavailable;
            case ERROR_CI:
                return PlayerTransferDataProto.FileTransferTaskStatus.ftErrorCi;
            default:
                // Unlisted constants map to ftError when they report isError(), otherwise to
                // ftNone.
                if (appStatus.isError()) {
                    return PlayerTransferDataProto.FileTransferTaskStatus.ftError;
                }
                return PlayerTransferDataProto.FileTransferTaskStatus.ftNone;
        }
    }

    /**
     * Converts FileTransferNotifyData to Protobuf transfer data.
     */
    private PlayerTransferDataProto.ProtobufPlayerTransferData toProtoTransferData(FileTransferNotifyData transferData) {
        // Null gives the default message, whose fields are all unset. Strings go through
        // acceptIfNonNull because generated Protobuf setters throw on null; unset strings read as
        // empty.
        if (transferData == null) {
            return PlayerTransferDataProto.ProtobufPlayerTransferData.getDefaultInstance();
        }

        PlayerTransferDataProto.ProtobufPlayerTransferData.Builder builder =
                PlayerTransferDataProto.ProtobufPlayerTransferData.newBuilder();

        acceptIfNonNull(transferData.getJobId(), builder::setJobId);
        acceptIfNonNull(transferData.getUmId(), builder::setUmId);
        acceptIfNonNull(transferData.getDestFileName(), builder::setDestFileName);
        if (transferData.getSourceFilePath() != null) {
            builder.addAllSourceFilePath(transferData.getSourceFilePath());
        }
        builder.setStatus(toProtoTaskStatus(transferData.getStatus()));
        builder.setPriority(toProtoTransferPriority(transferData.getPriority()));
        builder.setTotalSize(transferData.getTotalSize());
        builder.setSentSize(transferData.getSentSize());
        acceptIfNonNull(transferData.getDestinationName(), builder::setDestinationName);
        acceptIfNonNull(transferData.getThumbnailCashKey(), builder::setThumbnailCacheKey);
        builder.setThroughput(transferData.getThroughput());
        builder.setExpectedTime(transferData.getExpectedTime());
        builder.setExpectedTimeSec(transferData.getExpectedTimeSec());
        builder.setProgress(transferData.getProgress());
        acceptIfNonNull(transferData.getFileRequestCode(), builder::setFileRequestCode);
        acceptIfNonNull(transferData.getTransferFileRequestCode(), builder::setTransferFileRequestCode);
        builder.setErrorApi(toProtoCiApiType(transferData.getErrorApi()));
        builder.setErrorCode(transferData.getErrorCode());
        return builder.build();
    }

    /**
     * Serializes FileTransferNotifyData to Protobuf bytes for Flutter.
     */
    private byte[] buildTransferDataBytes(FileTransferNotifyData transferData) {
        // Builds the same fields as toProtoTransferData but returns bytes, with an empty array for
        // null; a field added to one must be added to the other to keep both payloads alike.
        if (transferData == null) {
            return new byte[0];
        }

        PlayerTransferDataProto.ProtobufPlayerTransferData.Builder builder =
                PlayerTransferDataProto.ProtobufPlayerTransferData.newBuilder();

        acceptIfNonNull(transferData.getJobId(), builder::setJobId);
        acceptIfNonNull(transferData.getUmId(), builder::setUmId);
        acceptIfNonNull(transferData.getDestFileName(), builder::setDestFileName);
        if (transferData.getSourceFilePath() != null) {
            builder.addAllSourceFilePath(transferData.getSourceFilePath());
        }
        builder.setStatus(toProtoTaskStatus(transferData.getStatus()));
        builder.setPriority(toProtoTransferPriority(transferData.getPriority()));
        builder.setTotalSize(transferData.getTotalSize());
        builder.setSentSize(transferData.getSentSize());
        acceptIfNonNull(transferData.getDestinationName(), builder::setDestinationName);
        acceptIfNonNull(transferData.getThumbnailCashKey(), builder::setThumbnailCacheKey);
        builder.setThroughput(transferData.getThroughput());
        builder.setExpectedTime(transferData.getExpectedTime());
        builder.setExpectedTimeSec(transferData.getExpectedTimeSec());
        builder.setProgress(transferData.getProgress());
        acceptIfNonNull(transferData.getFileRequestCode(), builder::setFileRequestCode);
        acceptIfNonNull(transferData.getTransferFileRequestCode(), builder::setTransferFileRequestCode);
        builder.setErrorApi(toProtoCiApiType(transferData.getErrorApi()));
        builder.setErrorCode(transferData.getErrorCode());
        return builder.build().toByteArray();
    }

    /**
     * Registers the Logger MethodChannel on the Player engine.
     */
    private void createLoggerChannel() {
        // Fetches the Player engine from BaseApplication and binds the Log channel to it; a
        // missing engine or any exception is only logged, leaving the channel unregistered.
        LOGGER.debug("[{}] createMethodChannelLogger", TAG);
        try {
            FlutterEngine engine = BaseApplication.getFlutterEngine(Screen.Player);
            if (engine == null) {
                LOGGER.error("[{}] Player FlutterEngine is null, cannot create Logger channel", TAG);
                return;
            }
            new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.draratro.promobile.ccpmobile/Log")
                    .setMethodCallHandler(loggerMethodCallHandler);
            LOGGER.debug("[{}] Logger MethodChannel registered successfully for Player engine", TAG);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to register Logger MethodChannel", TAG, e);
        }
    }

    /**
     * Registers the Player MethodChannel on the Player engine.
     */
    private void createPlayerChannel() {
        // Same pattern as the Log channel; without this registration no Player call from Flutter,
        // back and updateEssenceMarks included, reaches playerMethodCallHandler.
        LOGGER.debug("[{}] createMethodChannelPlayer", TAG);
        try {
            FlutterEngine engine = BaseApplication.getFlutterEngine(Screen.Player);
            if (engine == null) {
                LOGGER.error("[{}] Player FlutterEngine is null, cannot create Player channel", TAG);
                return;
            }
            new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.draratro.promobile.ccpmobile/Player")
                    .setMethodCallHandler(playerMethodCallHandler);
            LOGGER.debug("[{}] Player MethodChannel registered successfully", TAG);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to register Player MethodChannel", TAG, e);
        }
    }

    /**
     * Build the TimeCode of a clip, using its LtcChangeTable when the meta has more than one LTC change.
     */
    private TimeCode buildTimeCode(ClipFileData clipFileData, XmlData xmlData) {
        // Without parsed XML or an LtcChangeTable, the time code comes from the clip's own fps and
        // duration.
        if (xmlData == null) {
            return new TimeCode(clipFileData.getFpsFromXmlWithType(), String.valueOf(clipFileData.getDurFromXml()));
        }
        XmlData.Element ltcChangeTableElement = xmlData.getRootElement().getElement("LtcChangeTable");
        if (ltcChangeTableElement == null) {
            return new TimeCode(clipFileData.getFpsFromXmlWithType(), String.valueOf(clipFileData.getDurFromXml()));
        }

        // formatFps is read from VideoFormat/VideoFrame. Examples: "29.97p" gives 29.97, "59.94i"
        // gives 59.94 / 2 = 29.97, and a value with neither letter gives 0.0.
        String formatFps = xmlData.getRootElement().getElement("VideoFormat").getElement("VideoFrame")
                .getAttributeValue("formatFps");
        double fps;
        if (formatFps.contains("p")) {
            fps = Double.parseDouble(formatFps.replaceAll("p", ""));
        } else if (formatFps.contains("i")) {
            // Interlaced: field rate is twice the frame rate
            fps = Double.parseDouble(formatFps.replaceAll("i", "")) / 2.0;
        } else {
            fps = 0.0;
        }

        // halfStep counts as true only for the exact string "true"; a missing attribute reads as
        // false for every LtcChange and for the table.
        String halfStep = ltcChangeTableElement.getAttributeValue("halfStep");
        List<LtcChange> ltcChanges = ltcChangeTableElement.getElementList("LtcChange").stream()
                .map(ltcChange -> new LtcChange(Integer.parseInt(ltcChange.getAttributeValue("frameCount")),
                        ltcChange.getAttributeValue("value"), ltcChange.getAttributeValue("status"),
                        "true".equals(halfStep)))
                .collect(Collectors.toList());
        // A table is built only with two or more LtcChange entries; with zero or one, the fps and
        // duration constructor is used instead.
        if (ltcChanges.size() > 1) {
            LtcChangeTable ltcChangeTable = new LtcChangeTable(fps, "true".equals(halfStep), ltcChanges);
            return new TimeCode(clipFileData.getDurFromXml(), ltcChangeTable);
        }
        return new TimeCode(clipFileData.getFpsFromXmlWithType(), String.valueOf(clipFileData.getDurFromXml()));
    }

    /**
     * Determine whether the clip uses a non-NRT meta (NLFT clip or XDCAMPocketMeta root element).
     */
    private void determineNonNrtMeta() {
        // Reset first so a re-initialization does not keep an earlier true. Outcomes: an NLFT clip
        // gives true, an XDCAMPocketMeta root gives true, any other root or a missing meta path or
        // file leaves false, and any exception, such as a parse failure, gives true.
        nonNrtMeta = false;
        try {
            if (clipFileData.isNLFTClip()) {
                nonNrtMeta = true;
                LOGGER.debug("[{}] NLFT clip detected, nonNrtMeta = true", TAG);
                return;
            }
            if (clipFileData.getMetaFilePath() != null && !clipFileData.getMetaFilePath().isEmpty()) {
                File metaFile = new File(clipFileData.getMetaFilePath());
                if (metaFile.exists()) {
                    XmlData xmlData = XmlDataParser.parseFile(metaFile);
                    if (xmlData.getRootElement().getElementName().equals("XDCAMPocketMeta")) {
                        nonNrtMeta = true;
                        LOGGER.debug("[{}] XDCAMPocketMeta detected, nonNrtMeta = true", TAG);
                    } else {
                        LOGGER.debug("[{}] Root element: {}, nonNrtMeta = false", TAG,
                                xmlData.getRootElement().getElementName());
                    }
                }
            }
        } catch (Exception e) {
            nonNrtMeta = true;
            LOGGER.warn("[{}] Exception during nonNrtMeta determination, defaulting to true", TAG, e);
        }
        LOGGER.debug("[{}] Final nonNrtMeta value: {}", TAG, nonNrtMeta);
    }

    private void handleNavigatorNotifyMessage(NotificationManager2.NotificationMessage message) {
        LOGGER.debug("doHandleNavigatorNotifyMessage");
        String action = message.getString("NOTIFICATION_VALUE_KEY_ACTION");
        LOGGER.debug("doHandleNavigatorNotifyMessage action={}", action);
        // Only the pop action leads to navigation; other navigator actions are ignored.
        if (!action.equals("NOTIFICATION_ACTION_POP")) {
            return;
        }
        LOGGER.debug("Player screen pop requested, navigating back to ClipList");
        navigateBack(false);
    }

    private void handleNotifyMessage(NotificationManager2.NotificationMessage message) {
        LOGGER.debug("doHandleNotifyMessage");
        // Only navigator messages are acted on here; file-dumper and speech messages that reach
        // this point are ignored.
        if (message.messageId.equals("NOTIFICATION_NAME_NAVIGATOR")) {
            handleNavigatorNotifyMessage(message);
        }
    }

    /**
     * Update the MD5 value of the meta file entry in the given IngestJson.
     */
    private void updateIngestJsonMd5(String ingestJsonPath, String metaPath) {
        // A missing IngestJson returns before anything is written. A missing files array or clip
        // key throws JSONException, which is logged and leaves the file unsaved.
        JSONObject jsonObject = IngestJson.getIngestJson(ingestJsonPath);
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray filesArray = jsonObject.getJSONArray("files");
            for (int i = 0; i < filesArray.length(); i++) {
                JSONObject fileObject = filesArray.getJSONObject(i);
                if (fileObject.getString("clip").equals(new File(metaPath).getName())) {
                    fileObject.put("md5", FileChecksum.computeMd5(new File(metaPath)));
                    LOGGER.debug("[{}] Updated MD5 in IngestJson", TAG);
                }
            }
            IngestJson.saveIngestJson(jsonObject, ingestJsonPath);
        } catch (JSONException e) {
            LOGGER.error("[{}] Failed to modify IngestJson", TAG, e);
        }
    }

    /**
     * Replace the KlvPacketTable of the NRT meta file with the current essence marks.
     *
     * @param metaFile NRT meta file to rewrite
     * @param rate     factor applied to each frameCount
     */
    private void rewriteNrtMeta(File metaFile, double rate) {
        // Parses the file fresh, drops any existing KlvPacketTable and rebuilds it from the
        // in-memory table, so marks deleted in memory also disappear from the file.
        XmlData xmlData = XmlDataParser.parseFile(metaFile);
        XmlData.Element rootElement = xmlData.getRootElement();
        if (rootElement.getElement("KlvPacketTable") != null) {
            rootElement.removeChildElement("KlvPacketTable");
        }
        XmlData.Element klvPacketTableElement = rootElement.addChildElement("KlvPacketTable");
        for (KlvPacket packet : klvPacketTable.getEssenceMarkList()) {
            int frameCount = packet.getFrameCount();
            LOGGER.debug("editNrtMeta() packet.getFrameCount():{}", packet.getFrameCount());
            // The cast truncates toward zero: frame 101 at rate 0.5 becomes 50, and frame 101 at
            // rate 2 becomes 202.
            int scaledFrameCount = (int) (frameCount * rate);
            LOGGER.debug("editNrtMeta() frameCount:{}", scaledFrameCount);
            XmlData.Element klvPacketElement = klvPacketTableElement.addChildElement("KlvPacket");
            klvPacketElement.setAttributeValue("key", packet.getKey());
            klvPacketElement.setAttributeValue("frameCount", Integer.toString(scaledFrameCount));
            klvPacketElement.setAttributeValue("lengthValue", packet.getLengthValue());
            klvPacketElement.setAttributeValue("status", packet.getStatus());
        }

        XmlData.Element lastUpdateElement = rootElement.getElement("LastUpdate");
        if (lastUpdateElement == null) {
            lastUpdateElement = rootElement.addChildElement("LastUpdate");
        }
        // LastUpdate is stamped with the current local time in ISO offset form with nanoseconds
        // zeroed, so no fractional seconds are written.
        lastUpdateElement.setAttributeValue("value", OffsetDateTime.now()
                .withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));

        // A write failure is only logged; the caller is not told, and later steps such as the
        // IngestJson MD5 update still run.
        try (Writer writer = new FileWriter(metaFile)) {
            writer.write(xmlData.getString());
            writer.flush();
            LOGGER.debug("[{}] Successfully modified NRT Meta file", TAG);
        } catch (IOException e) {
            LOGGER.error("[{}] Failed to write NRT Meta file", TAG, e);
        }
    }

    /**
     * Register or unregister the partial result callback depending on the speech recognition state.
     */
    private void updateSpeechRecognitionCallback() {
        // GlobalData may hold a Boolean or a string; toString plus parseBoolean accepts both, and
        // anything other than "true", in any letter case, counts as disabled.
        if (!Boolean.parseBoolean(GlobalData.getData(Key.SPEECH_RECOGNITION_ENABLED, Boolean.FALSE).toString())) {
            LOGGER.debug("[{}] Speech recognition disabled, unregistering callback", TAG);
            SpeechRecognitionManager.getInstance().setPartialResultCallback(null);
            return;
        }
        String jobId = (String) getSerializableArg("clip data job id");
        if (jobId == null) {
            LOGGER.debug("[{}] No clip data available, unregistering callback", TAG);
            SpeechRecognitionManager.getInstance().setPartialResultCallback(null);
            return;
        }
        // The callback is registered only while the current job is queued in the speech manager;
        // every other case clears it, so a finished or absent job stops live updates.
        if (SpeechRecognitionManager.getInstance().isInQueue(jobId)) {
            LOGGER.info("[{}] JobId {} is in queue, registering callback", TAG, jobId);
            registerPartialResultCallback();
            return;
        }
        LOGGER.debug("[{}] JobId {} is not in queue, unregistering callback", TAG, jobId);
        SpeechRecognitionManager.getInstance().setPartialResultCallback(null);
    }

    /**
     * Read the duration in frames from the Duration element of a meta file.
     *
     * @return duration in frames, or 0 if it cannot be determined
     */
    private int getMetaDuration(String metaPath) {
        // Any failure, from a missing file to a parse error or a non-integer value, yields 0;
        // buildNlftSegments treats 0 as unusable and skips that segment, so it never shifts later
        // offsets.
        try {
            File metaFile = new File(metaPath);
            if (!metaFile.exists()) {
                LOGGER.warn("[{}] Meta file does not exist: {}", TAG, metaPath);
                return 0;
            }
            XmlData.Element durationElement = XmlDataParser.parseFile(metaFile).getRootElement().getElement("Duration");
            if (durationElement != null) {
                String value = durationElement.getAttributeValue("value");
                if (value != null) {
                    try {
                        int duration = Integer.parseInt(value);
                        LOGGER.debug("[{}] Duration from Duration element: {}f", TAG, duration);
                        return duration;
                    } catch (NumberFormatException e) {
                        LOGGER.warn("[{}] Invalid duration value: {}", TAG, value);
                    }
                }
            }
            LOGGER.warn("[{}] Could not determine duration from {}", TAG, metaPath);
            return 0;
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to get duration from meta: {}", TAG, metaPath, e);
            return 0;
        }
    }

    /**
     * Load essence marks from the clip's NRT meta file.
     */
    private void loadEssenceMarksFromNrtMeta() {
        // Marks are added to klvPacketTable with the file's frame counts unchanged; the table is
        // not cleared first, and marks whose lengthValue hits isSkippedEssenceMark are left out.
        if (clipFileData.getMetaFilePath() == null) {
            LOGGER.error("[{}] Meta Path does not exist: {}", TAG, clipFileData.getMetaFilePath());
            return;
        }
        File metaFile = new File(clipFileData.getMetaFilePath());
        if (!metaFile.exists()) {
            LOGGER.error("[{}] Meta file does not exist: {}", TAG, metaFile.getAbsolutePath());
            return;
        }
        // Every child element of KlvPacketTable is read as a packet, without checking its element
        // name.
        XmlData.Element packetTable = XmlDataParser.parseFile(metaFile).getRootElement().getElement("KlvPacketTable");
        if (packetTable != null) {
            int loadedCount = 0;
            for (XmlData.Element packet : packetTable.getChildElementList()) {
                String key = packet.getAttributeValue("key");
                String frameCount = packet.getAttributeValue("frameCount");
                String lengthValue = packet.getAttributeValue("lengthValue");
                String status = packet.getAttributeValue("status");
                if (isSkippedEssenceMark(lengthValue)) {
                    LOGGER.debug("[{}] getEssenceMarkFromNrtMeta() Skipping essence mark: {}", TAG, lengthValue);
                    continue;
                }
                KlvPacket klvPacket = new KlvPacket(frameCount, key, lengthValue, status);
                klvPacketTable.put(klvPacket);
                loadedCount++;
            }
            LOGGER.debug("[{}] Loaded {} essence marks from NRT Meta", TAG, loadedCount);
        }
    }

    /**
     * Find the main (HiRes) clip having a meta file and the same UMID as the current clip.
     */
    private ClipFileData findHiResMainClip() {
        // Returns the first main clip with a non-empty meta path and the same UMID as the current
        // clipFileData, or null; which one comes first depends on the order ClipFileManager
        // returns.
        return ClipFileManager.getAllClips().stream()
                .filter(appClipFileData -> appClipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                .filter(appClipFileData -> !StringUtils.isNullOrEmpty(appClipFileData.getMetaFilePath()))
                .filter(appClipFileData -> isSameUmidAsClip(appClipFileData))
                .findFirst()
                .orElse(null);
    }

    /**
     * Handle an NLFT file ingest completion and notify Flutter.
     */
    private void handleNlftFileUpdate(NotificationManager2.NotificationMessage message) {
        String movieFilePath = message.getString("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE");
        String jobId = message.getString("NOTIFICATION_MSGKEY_FILE_DUMPER_INGEST_COMPLETE_JOBID");
        // Guards run in order: fragment attached, a current job id, matching job id, clip found,
        // NLFT clip, not a subtitle file, segment file data found. Any failure returns without
        // telling Flutter.
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            LOGGER.debug("[{}] Fragment is not active, ignoring NLFT file update", TAG);
            return;
        }

        String currentJobId = (String) getSerializableArg("clip data job id");
        if (currentJobId == null) {
            LOGGER.debug("[{}] No current clip data, ignoring NLFT file update", TAG);
            return;
        }
        if (!currentJobId.equals(jobId)) {
            LOGGER.debug("[{}] JobId mismatch: current={}, notified={}, ignoring NLFT file update",
                    TAG, currentJobId, jobId);
            return;
        }

        ClipFileData updatedClip = ClipFileManager.getClipByJobId(jobId);
        if (updatedClip == null) {
            LOGGER.debug("[{}] ClipFileData not found for jobId: {}", TAG, jobId);
            return;
        }
        if (!updatedClip.isNLFTClip()) {
            LOGGER.debug("[{}] Not an NLFT clip, ignoring", TAG);
            return;
        }
        // Any path containing ".SMI" is treated as a subtitle and ignored here.
        if (movieFilePath.contains(".SMI")) {
            LOGGER.debug("[{}] Subtitle file update, ignoring in NLFT file handler", TAG);
            return;
        }

        NlftClipFileData nlftClipFileData = updatedClip.getNLFTClipData().getNLFTClipFileData(movieFilePath);
        if (nlftClipFileData == null) {
            LOGGER.warn("[{}] NlftClipFileData not found for path: {}", TAG, movieFilePath);
            return;
        }

        String metaFilePath = nlftClipFileData.getMetaFilePath();
        LOGGER.debug("[{}] Notifying Flutter: NLFT file update - jobId={}, movieFilePath={}, metaFilePath={}",
                TAG, jobId, movieFilePath, metaFilePath);

        // Reload all segments so the new file's essence marks are included
        if (clipFileData != null && clipFileData.isNLFTClip() && klvPacketTable != null && nlftSegments != null) {
            // Reload happens only when this screen already initialized NLFT marks. clipFileData is
            // swapped for the manager's updated clip so the new file appears in the segments,
            // offsets are rebuilt and the table is cleared before reloading. Nothing is written
            // back to the meta files on this path.
            LOGGER.info("[{}] Reloading all NLFT essence marks due to file addition", TAG);
            clipFileData = updatedClip;
            buildNlftSegments(updatedClip);
            klvPacketTable.clearEssenceMarkList();
            if (nlftSegments != null && !nlftSegments.isEmpty()) {
                loadNlftEssenceMarks();
                notifyEssenceMarksChanged();
                LOGGER.info("[{}] Successfully reloaded {} essence marks from {} segments", TAG,
                        klvPacketTable.getEssenceMarkList().size(), nlftSegments.size());
            }
        }

        // Flutter is told about the new file whether or not the marks were reloaded above.
        PlayerClipDataProto.ProtobufPlayerNLFTFileUpdate.Builder builder =
                PlayerClipDataProto.ProtobufPlayerNLFTFileUpdate.newBuilder();
        builder.setJobId(jobId);
        builder.setMovieFilePath(movieFilePath);
        builder.setMetaFilePath(metaFilePath);
        byte[] protoBytes = builder.build().toByteArray();
        FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "onNLFTFileUpdated", protoBytes);
    }

    /**
     * Send proxy and main clip transfer data of the current clip to Flutter.
     */
    private void sendTransferUpdates() {
        // Sends up to two messages: the current clip's transfer as updateTransferData and, when a
        // main clip with the same UMID has a transfer, that one as updateMainClipTransferData.
        // Unlike findHiResMainClip, the main clip here need not have a meta path.
        ClipFileData currentClip = ClipFileManager.getClipByJobId((String) getSerializableArg("clip data job id"));
        if (currentClip == null) {
            return;
        }
        String jobId = currentClip.getJobId();
        if (jobId == null || jobId.isEmpty()) {
            return;
        }

        FileTransferNotifyData proxyTransferData = ClipFileManager.getTransferByJobId(jobId);
        if (proxyTransferData != null) {
            byte[] protoBytes = buildTransferDataBytes(proxyTransferData);
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "updateTransferData", protoBytes);
            LOGGER.debug("[{}] Sent proxy transfer data: jobId={}, status={}, progress={}%",
                    TAG, jobId, proxyTransferData.getStatus(), proxyTransferData.getProgress());
        }

        ClipFileData mainClip = ClipFileManager.getAllClips().stream()
                .filter(appClipFileData -> appClipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                .filter(appClipFileData -> appClipFileData.getUmid().equals(currentClip.getUmid()))
                .findFirst()
                .orElse(null);
        if (mainClip != null) {
            FileTransferNotifyData mainTransferData = ClipFileManager.getTransferByJobId(mainClip.getJobId());
            if (mainTransferData != null) {
                byte[] protoBytes = buildTransferDataBytes(mainTransferData);
                FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "updateMainClipTransferData", protoBytes);
                LOGGER.debug("[{}] Sent main clip transfer data: jobId={}, status={}, progress={}%",
                        TAG, mainClip.getJobId(), mainTransferData.getStatus(), mainTransferData.getProgress());
            }
        }
    }

    // ========== Essence Mark Editing ==========

    /**
     * Handle updateMarks method call from Flutter.
     */
    private void handleUpdateMarks(MethodCall call, MethodChannel.Result result) {
        // Order matters here. Marks are written to the meta files first, then IngestJson MD5
        // values are recomputed from the rewritten files, and only then are the marks sent to the
        // cloud. Any exception, including an argument that is neither bytes nor a list of numbers
        // or an unparseable payload, goes back to Flutter as INTERNAL_ERROR.
        try {
            // Parse protobuf from byte array
            Object arguments = call.getArguments();
            // The channel's codec carries the bytes as a JSON list of numbers.
            if (arguments instanceof List) {
                // Example: [8, 1, 255] becomes bytes 8, 1 and -1, since byteValue keeps only the
                // low eight bits.
                List<?> values = (List<?>) arguments;
                arguments = new byte[values.size()];
                for (int i = 0; i < values.size(); i++) {
                    ((byte[]) arguments)[i] = ((Number) values.get(i)).byteValue();
                }
            }
            byte[] data = (byte[]) arguments;
            // An empty list also ends here, as a zero-length array.
            if (data == null || data.length == 0) {
                result.error("INVALID_ARGUMENT", "EssenceMarkList data is null or empty", null);
                return;
            }

            PlayerClipDataProto.ProtobufEssenceMarkList essenceMarkList =
                    PlayerClipDataProto.ProtobufEssenceMarkList.parseFrom(data);

            LOGGER.debug("[{}] Received essence marks update from Flutter: jobId={}, marks={}",
                    TAG, essenceMarkList.getJobId(), essenceMarkList.getMarksCount());

            // Update KlvPacketTable
            if (klvPacketTable != null) {
                // Convert protobuf marks to KlvPacket list
                List<KlvPacket> packets = new ArrayList<>();
                // Frame counts arrive as numbers in Protobuf but KlvPacket takes them as strings.
                for (PlayerClipDataProto.ProtobufEssenceMark mark : essenceMarkList.getMarksList()) {
                    KlvPacket packet = new KlvPacket(
                            String.valueOf(mark.getFrameCount()),
                            mark.getKey(),
                            mark.getLengthValue(),
                            mark.getStatus()
                    );
                    packets.add(packet);
                }

                // Update all marks
                klvPacketTable.putAll(packets);

                // Save essence marks to NRT meta
                updateNrtMetaFiles();

                // Update IngestJson MD5
                updateIngestJsonsForMd5();

                // Send essence marks to cloud if conditions are met
                if (isCloudSyncRequired()) {
                    // The UUID choice matches syncFromCloud: movie UUID for non-NRT meta, meta
                    // UUID otherwise.
                    String uuid;
                    if (nonNrtMeta) {
                        uuid = clipFileData.getMovieFileUuid();
                    } else {
                        uuid = clipFileData.getMetaFileUuid();
                    }
                    // The put callback replaces whichever websocket callback was set; the reply is
                    // handled by onPutEssenceMarksCallback after this method has already replied
                    // to Flutter.
                    CCPWebSocketClientListener.getInstance().setCallback(putEssenceMarksCallback);
                    CreateNotifyData.putEssenceMarks(uuid, klvPacketTable);
                    mainHandler2.postDelayed(essenceMarkTimeoutRunnable, 30000);
                }

                LOGGER.debug("[{}] Successfully updated {} essence marks", TAG, essenceMarkList.getMarksCount());
            } else {
                LOGGER.error("[{}] KlvPacketTable is null", TAG);
                result.error("INTERNAL_ERROR", "KlvPacketTable not initialized", null);
                return;
            }

            // Success is reported after the local writes; the cloud outcome arrives later and
            // surfaces only through the error dialog.
            result.success(null);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to handle updateMarks", TAG, e);
            result.error("INTERNAL_ERROR", e.getMessage(), null);
        }
    }

    // ========== Essence Mark Management ==========

    /**
     * Initialize essence mark data and return as protobuf byte array.
     *
     * <p><b>IMPORTANT - Initialization Logic:</b>
     * <ul>
     *   <li>KlvPacketTable is created ONLY ONCE at the beginning</li>
     *   <li>NEVER set klvPacketTable to null during re-initialization</li>
     *   <li>Only reload essence marks from files while preserving the table instance</li>
     * </ul>
     *
     * <p>Initialization Steps:
     * <ol>
     *   <li>Set clipFileData and fileTransferNotifyData from parameters</li>
     *   <li>Ensure NRT meta file is loaded</li>
     *   <li>Create KlvPacketTable if it doesn't exist yet (klvPacketTable == null)</li>
     *   <li>Load essence marks based on clip type:
     *       <ul>
     *           <li>NLFT clip: Load from all segments with offset calculation</li>
     *           <li>Regular clip: Load from single meta file</li>
     *       </ul>
     *       and sync from cloud if required
     *   </li>
     *   <li>Build and return Protobuf EssenceMarkList</li>
     * </ol>
     *
     * <p>NULL Check Before and After:
     * <ul>
     *   <li>BEFORE: klvPacketTable == null (first call only)</li>
     *   <li>AFTER:  klvPacketTable != null (maintained for reuse)</li>
     * </ul>
     *
     * @param clipFileData       The clip file data with metadata
     * @param fileTransferNotifyData The transfer notification data
     * @return Protobuf serialized EssenceMarkList
     */
    private byte[] initializeEssenceMarks(
            com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData,
            FileTransferNotifyData fileTransferNotifyData) {
        LOGGER.debug("[{}] initializeEssenceMarks", TAG);

        // Stored on the fragment because the cloud callbacks, save paths and canEditEssenceMark
        // read these fields rather than parameters.
        this.clipFileData = clipFileData;
        this.fileTransferNotifyData = fileTransferNotifyData;

        // Ensure nrtMetaFileData is loaded
        clipFileData.ensureNrtMetaLoaded();

        // Create KlvPacketTable only if it doesn't exist yet (first call)
        // IMPORTANT: Never set to null - keep same instance for re-entry scenarios
        if (klvPacketTable == null) {
            // The odd-frame setting comes from the clip used on the first call and is kept for
            // every later call, since the table is not recreated.
            klvPacketTable = new KlvPacketTable(clipFileData.isEnableOddFrameFromNrtMeta());
        }

        // Determine nonNrtMeta before starting subscription
        determineNonNrtMeta();

        // Check if NLFT clip
        if (clipFileData.isNLFTClip()) {
            LOGGER.debug("[{}] NLFT clip detected, initializing NLFT segments", TAG);

            // Build segment information once
            buildNlftSegments(clipFileData);

            // Load essence marks from all segments
            if (nlftSegments != null && !nlftSegments.isEmpty()) {
                loadNlftEssenceMarks();
            }

            // Check for cloud sync and start subscription only if required
            if (isCloudSyncRequired()) {
                // The fetch is asynchronous, so the bytes returned below hold the local marks;
                // cloud marks reach Flutter later through notifyEssenceMarksChanged.
                syncFromCloud();
                startSubscription();
            }
        } else {
            // Regular clips load from the single meta file with no offsets.
            loadEssenceMarksFromNrtMeta();

            // Check for cloud sync and start subscription only if required
            if (isCloudSyncRequired()) {
                syncFromCloud();
                startSubscription();
            }
        }

        // Serializes the table as it stands after the local load.
        return buildEssenceMarksBytes();
    }

    private void refreshPlayer() {
        // setupListeners sends this before any clip data, so the reset lands ahead of the new
        // clip's payloads.
        LOGGER.debug("[{}] invokeRefreshPlayer - Resetting Flutter Player state", TAG);

        // Notify Flutter to reset player state and clear previous data
        FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Player", "refresh", "");
    }

    /**
     * Compares a candidate's UMID with the current clip's; used by canEditEssenceMark's stream
     * filter.
     */
    private boolean isSameUmidAsCurrent(com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData appClipFileData) {
        return appClipFileData.getUmid().equals(clipFileData.getUmid());
    }

    /**
     * Same comparison as isSameUmidAsCurrent, used by findHiResMainClip; the parameter shadows the
     * field, hence this.clipFileData.
     */
    private boolean isSameUmidAsClip(com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData) {
        return clipFileData.getUmid().equals(this.clipFileData.getUmid());
    }

    private void onPutEssenceMarksCallback(JSONObject jsonObject) {
        mainHandler2.removeCallbacks(essenceMarkTimeoutRunnable);

        // A null reply returns at once, before the progress dismissal and the delayed callback
        // removal below.
        if (jsonObject == null) {
            return;
        }

        try {
            // Any non-null error opens the error dialog; a success reply shows nothing.
            // dismissProgress runs in finally, so it also runs when no dialog builder is
            // available.
            if (!jsonObject.isNull("error")) {
                if (getDialogBuilder() == null) {
                    return;
                }
                putEssenceMarksPopup = (getDialogBuilder().createProgressDialog())
                        .setTitleRes(ResourceIds2.putEssenceMarksErrorTitle)
                        .setOkButtonRes(ResourceIds2.popupOkButton)
                        .setProgressValue(0)
                        .setProgressMax(4)
                        .setControllerListener(new PlayerListener(this));
                putEssenceMarksPopup.showDialog();
            }
        } finally {
            dismissProgress();
        }

        // The websocket callback is removed 100 ms later on the main thread rather than inside its
        // own invocation.
        mainHandler4.postDelayed(() -> {
            CCPWebSocketClientListener.getInstance().removeCallback();
            LOGGER.debug("[{}] Removed put essence marks callback", TAG);
        }, 100);
    }

    /**
     * The callbacks are held in fields so each registration passes the same object.
     */
    private final CCPWebSocketClientListener.IWebSocketCallback putEssenceMarksCallback = this::onPutEssenceMarksCallback;

    private final CCPWebSocketClientListener.IWebSocketCallback getEssenceMarksCallback = this::onGetEssenceMarksCallback;

    private final CCPWebSocketClientListener.IWebSocketNotifyCallback notifyCallback = this::onNotifyCallback;

    private void onGetEssenceMarksCallback(JSONObject jsonObject) {
        LOGGER.debug("[{}] getEssenceMarksCallback", TAG);

        mainHandler4.removeCallbacks(essenceMarkTimeoutRunnable);

        // error stays false for a null reply, so the local table is still written to the meta
        // files and MD5 values below.
        boolean error = false;
        if (jsonObject != null) {
            try {
                if (!jsonObject.isNull("error")) {
                    error = true;
                    String errorMsg = jsonObject.getString("error");
                    LOGGER.debug("getEssenceMarksCallback error: {}", errorMsg);
                    // Only errors starting with "Not found: Asset" change state: editing is
                    // disabled, marks are reloaded from the local meta, Flutter's mark UI is
                    // switched off and the no-asset popup appears unless the essence-mark popup is
                    // already visible. Other errors are only logged and skip the writes below.
                    if (errorMsg.startsWith("Not found: Asset")) {
                        // Essence mark not allowed, show notification then disabled
                        essenceMarkEditable = false;
                        assetNotFound = true;
                        loadEssenceMarksFromNrtMeta();
                        FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Player", "updateEssenceMarkUIState", false);
                        BaseDialogController popup = essenceMarkPopup;
                        if (popup == null || !popup.isVisible()) {
                            showNoAssetPopup();
                        }
                    }
                } else {
                    // A reply without KlvPacketTable or KlvPacket leaves local marks untouched;
                    // with one, the cloud list replaces them entirely, so three cloud marks leave
                    // exactly three marks even if five were loaded locally.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    if (!dataObj.isNull("KlvPacketTable")) {
                        JSONObject klvPacketObj = dataObj.getJSONObject("KlvPacketTable");
                        // Check if KlvPacket array exists
                        if (!klvPacketObj.isNull("KlvPacket")) {
                            JSONArray klvPacketArray = klvPacketObj.getJSONArray("KlvPacket");

                            // Clear all local essence marks before importing cloud data
                            klvPacketTable.clearEssenceMarkList();

                            // Import all marks from cloud
                            int importedCount = 0;
                            for (int i = 0; i < klvPacketArray.length(); i++) {
                                JSONObject obj = klvPacketArray.getJSONObject(i);
                                String frameCount = obj.getString("frameCount");
                                String key = obj.getString("key");
                                String lengthValue = obj.getString("lengthValue");
                                String status = obj.getString("status");
                                KlvPacket packet = new KlvPacket(frameCount, key, lengthValue, status);

                                klvPacketTable.put(packet);
                                importedCount++;
                            }

                            LOGGER.info("[{}] Replaced all local marks with {} cloud marks", TAG, importedCount);

                            // Update nrtMeta file with cloud marks
                            updateNrtMetaFiles();
                            notifyEssenceMarksChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                LOGGER.error("[{}] Failed to parse essence marks from cloud", TAG, e);
            } finally {
                dismissProgress();
            }
        }

        // update meta file data
        if (!error) {
            // Runs for every non-error reply, null or without marks included; MD5 values are
            // recomputed only after the meta files have been written.
            updateNrtMetaFiles();

            // Update IngestJson MD5 value after new meta file is saved
            updateIngestJsonsForMd5();
        }

        mainHandler4.postDelayed(() -> {
            CCPWebSocketClientListener.getInstance().removeCallback();
            LOGGER.debug("[{}] Removed get essence marks callback", TAG);
        }, 100);
    }

    /**
     * A null payload or a JSON parse error leaves the table unchanged; the fragment, job-id and
     * initialized-clip checks keep notifications for another clip or a detached screen from
     * touching the files.
     */
    private void onNotifyCallback(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // Check if Fragment is still attached
                if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
                    LOGGER.debug("[{}] Fragment is not active, ignoring notify callback", TAG);
                    return;
                }

                // Get current jobId from arguments
                String currentJobId = (String) getSerializableArg("clip data job id");
                if (currentJobId == null) {
                    LOGGER.debug("[{}] No current clip data, ignoring notify callback", TAG);
                    return;
                }

                // Check if clipFileData is initialized (safety check)
                if (clipFileData == null || !currentJobId.equals(clipFileData.getJobId())) {
                    LOGGER.debug("[{}] JobId mismatch: current={}, initialized={}, ignoring notification",
                            TAG, currentJobId, clipFileData != null ? clipFileData.getJobId() : "null");
                    return;
                }

                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (!dataObj.isNull("KlvPacketTable")) {
                    JSONObject packetObj = dataObj.getJSONObject("KlvPacketTable");
                    JSONArray klvPacketArray = packetObj.getJSONArray("KlvPacket");
                    // Entries are applied in array order; delete removes by frame count and create
                    // puts a new packet, so a delete followed by a create at frame 120 replaces
                    // that mark. Other actions are ignored.
                    for (int i = 0; i < klvPacketArray.length(); i++) {
                        JSONObject obj = klvPacketArray.getJSONObject(i);
                        String action = obj.getString("action");
                        String frameCount = obj.getString("frameCount");
                        if ("delete".equals(action)) {
                            klvPacketTable.removeKlvPacket(Integer.parseInt(frameCount));
                        }
                        if ("create".equals(action)) {
                            String key = obj.getString("key");
                            String lengthValue = obj.getString("lengthValue");
                            String status = obj.getString("status");
                            KlvPacket packet = new KlvPacket(frameCount, key, lengthValue, status);
                            klvPacketTable.put(packet);
                        }
                    }

                    LOGGER.debug("[{}] Received essence mark notification from other user for jobId: {}",
                            TAG, currentJobId);

                    // Update nrtMeta file with changes from notification
                    updateNrtMetaFiles();

                    // Update IngestJson MD5 after essence mark changes
                    updateIngestJsonsForMd5();

                    // Flutter is notified only after the meta and MD5 writes have run.
                    notifyEssenceMarksChanged();
                }
            } catch (JSONException e) {
                LOGGER.error("[{}] Failed to parse notify callback", TAG, e);
            }
        }
    }

    /**
     * Entry point for messages posted by postNotifyMessage; it runs on the main looper.
     */
    private void handleNotifyMessageOnMain(NotificationManager2.NotificationMessage msg) {
        handleNotifyMessage(msg);
    }

    private void loadNlftEssenceMarks() {
        if (nlftSegments == null || nlftSegments.isEmpty()) {
            LOGGER.warn("[{}] No NLFT segments to load", TAG);
            return;
        }

        int totalLoaded = 0;
        for (NlftSegment segment : nlftSegments) {
            // Each segment has its own try, so a missing or unreadable meta file only drops that
            // segment's marks.
            try {
                File metaFile = new File(segment.metaFilePath);
                if (!metaFile.exists()) {
                    LOGGER.warn("[{}] loadNLFTEssenceMarks() Segment {} meta file does not exist: {}",
                            TAG, segment.index, segment.metaFilePath);
                    continue;
                }

                XmlData xmlData = XmlDataParser.parseFile(metaFile);
                XmlData.Element packetTable = xmlData.getRootElement()
                        .getElement("KlvPacketTable");
                if (packetTable == null) {
                    continue;
                }

                int segmentLoaded = 0;
                List<XmlData.Element> packets = packetTable.getChildElementList();
                for (XmlData.Element packet : packets) {
                    String frameCountStr = packet.getAttributeValue("frameCount");
                    String key = packet.getAttributeValue("key");
                    String lengthValue = packet.getAttributeValue("lengthValue");
                    String status = packet.getAttributeValue("status");

                    // Packets without frameCount, and those with a non-numeric one, are skipped
                    // individually.
                    if (frameCountStr == null) {
                        continue;
                    }

                    if (isSkippedEssenceMark(lengthValue)) {
                        LOGGER.debug("[{}] loadNLFTEssenceMarks() Skipping essence mark: {}",
                                TAG, lengthValue);
                        continue;
                    }

                    try {
                        int originalFrameCount = Integer.parseInt(frameCountStr);
                        // Segment-local counts become clip-wide: with segments of 300 and 450
                        // frames, a mark at local frame 10 in the second segment is stored as 310.
                        int adjustedFrameCount = originalFrameCount + segment.offset;

                        KlvPacket klvPacket = new KlvPacket(
                                String.valueOf(adjustedFrameCount), key, lengthValue, status);
                        klvPacketTable.put(klvPacket);
                        segmentLoaded++;

                    } catch (NumberFormatException e) {
                        LOGGER.warn("[{}] Invalid frameCount in segment {}: {}",
                                TAG, segment.index, frameCountStr);
                    }
                }

                LOGGER.debug("[{}] Segment {}: Loaded {} essence marks (offset={})",
                        TAG, segment.index, segmentLoaded, segment.offset);
                totalLoaded += segmentLoaded;

            } catch (Exception e) {
                LOGGER.error("[{}] Failed to load essence marks from segment {}",
                        TAG, segment.index, e);
            }
        }

        LOGGER.info("[{}] Loaded total {} essence marks from {} NLFT segments",
                TAG, totalLoaded, nlftSegments.size());
    }

    /**
     * Update all relevant IngestJson files containing MD5 fields.
     *
     * <p>This method is called after essence marks are updated to ensure MD5 values
     * in IngestJson files match the current NRT meta files.
     *
     * <p>Handles two cases:
     * <ul>
     *   <li><b>NLFT clip:</b> Update IngestJson for all segments</li>
     *   <li><b>Regular clip:</b> Update IngestJson for current clip and HiRes counterpart</li>
     * </ul>
     *
     * <p>Called from:
     * <ul>
     *   <li>handleUpdateMarks() - after essence marks are edited in Flutter</li>
     *   <li>onGetEssenceMarksCallback() - after server sync</li>
     *   <li>onNotifyCallback() - after notify from other clients</li>
     * </ul>
     */
    private void updateIngestJsonsForMd5() {
        if (clipFileData == null) {
            LOGGER.debug("[{}] Cannot modify IngestJson: clip data is null", TAG);
            return;
        }

        // An NLFT clip whose segments were not built takes the regular path below, using the
        // clip-level meta path.
        if (clipFileData.isNLFTClip() && nlftSegments != null && !nlftSegments.isEmpty()) {
            // NLFT clip: Update IngestJson for all segments
            updateNlftIngestJsonMd5();
        } else {
            // Regular clip: Update IngestJson for current clip
            if (clipFileData.getOtherFilePathList() != null && !clipFileData.getOtherFilePathList().isEmpty()) {
                updateIngestJsonMd5(
                        clipFileData.getOtherFilePathList().get(0),
                        clipFileData.getMetaFilePath());
            } else {
                // Returning here also skips the HiRes IngestJson.
                LOGGER.debug("[{}] Cannot modify IngestJson: no other file path", TAG);
                return;
            }

            // Also update IngestJson for HiRes clip
            com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData hiResClip = findHiResMainClip();
            if (hiResClip == null) {
                LOGGER.debug("[{}] Cannot modify IngestJson: clip data is null", TAG);
                return;
            }

            if (hiResClip.getOtherFilePathList() != null && !hiResClip.getOtherFilePathList().isEmpty()) {
                updateIngestJsonMd5(
                        hiResClip.getOtherFilePathList().get(0),
                        hiResClip.getMetaFilePath());
            } else {
                LOGGER.debug("[{}] Cannot modify IngestJson: no other file path", TAG);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Essence mark save
    // -------------------------------------------------------------------------

    /**
     * Update NRT meta file and corresponding HiRes meta file with essence marks.
     *
     * <p>For NLFT clips, essence marks are saved to each segment's meta file
     * using the segment-specific frameCount offset.
     */
    private void updateNrtMetaFiles() {
        if (clipFileData == null) {
            LOGGER.error("[{}] Cannot modify NRT Meta: clip data is null", TAG);
            return;
        }

        // NLFT clip: Update meta files for all segments
        if (clipFileData.isNLFTClip() && nlftSegments != null && !nlftSegments.isEmpty()) {
            // NLFT saving handles proxy and HiRes files itself, so the single-file path below is
            // skipped.
            saveNlftEssenceMarks();
            return;
        }

        if (clipFileData.getMetaFilePath() == null) {
            LOGGER.error("[{}] Cannot modify NRT Meta: meta path is null", TAG);
            return;
        }
        File nrtMetaFile = new File(clipFileData.getMetaFilePath());
        if (!nrtMetaFile.exists()) {
            LOGGER.error("[{}] NRT Meta file does not exist: {}", TAG, nrtMetaFile.getAbsolutePath());
            return;
        }
        // The proxy meta is written unscaled before any HiRes lookup, so it is saved even when no
        // HiRes clip or file exists.
        rewriteNrtMeta(nrtMetaFile, 1d);

        com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData hiResClip = findHiResMainClip();
        if (hiResClip == null) {
            LOGGER.error("[{}] Cannot modify NRT Meta: HiRes clip data is null", TAG);
            return;
        }
        if (hiResClip.getMetaFilePath() == null) {
            LOGGER.error("[{}] Cannot modify NRT Meta: HiRes meta path is null", TAG);
            return;
        }
        File hiResNrtMetaFile = new File(hiResClip.getMetaFilePath());
        if (!hiResNrtMetaFile.exists()) {
            LOGGER.error("[{}] HiRes NRT Meta file does not exist: {}", TAG, hiResNrtMetaFile.getAbsolutePath());
            return;
        }

        // Adjust lengthValue for half-step clips
        XmlData xmlData1 = XmlDataParser.parseFile(nrtMetaFile);
        // Both files are parsed again, the proxy one after its rewrite, only to learn whether each
        // uses half-step LTC.
        TimeCode tc1 = buildTimeCode(clipFileData, xmlData1);
        XmlData xmlData2 = XmlDataParser.parseFile(hiResNrtMetaFile);
        TimeCode tc2 = buildTimeCode(hiResClip, xmlData2);
        boolean isProxyHalf = tc1.getLtcChangeTable().isHalfStep();
        boolean isHiResHalf = tc2.getLtcChangeTable().isHalfStep();

        LOGGER.debug("modifyNrtMeta() proxyHalf:{}, hiResHalf:{}", isProxyHalf, isHiResHalf);
        // rate converts proxy frame counts to HiRes ones: proxy half-step with HiRes full-step
        // gives 0.5, so frame 200 becomes 100; the reverse gives 2, so 200 becomes 400; matching
        // modes keep 1.
        double rate = 1d;
        if (isProxyHalf && !isHiResHalf) {
            rate = 0.5d;
        } else if (!isProxyHalf && isHiResHalf) {
            rate = 2d;
        }

        rewriteNrtMeta(hiResNrtMetaFile, rate);
    }

    /**
     * Returns true once navigation has been requested, false when it was already in progress or
     * the fragment is detached; the detached case does not set the flag, so a later attempt can
     * still succeed.
     */
    private boolean navigateBack(boolean fromTimeout) {
        // Prevent duplicate back navigation execution
        if (backNavigationInProgress) {
            LOGGER.warn("[{}] Back navigation already in progress, ignoring duplicate request", TAG);
            return false;
        }

        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            LOGGER.warn("[{}] Fraqgment is not valid, skipping back navigation", TAG);
            return false;
        }

        // The flag is set before Flutter is notified, so any back request arriving while this runs
        // is dropped.
        backNavigationInProgress = true;

        // Notify Flutter that PlayerScreen is being closed (for resource cleanup)
        notifyPlayerClose();

        // Examples: a job-edit session with a user back goes to JOB_LIST_EDIT; the same session
        // after the idle timeout, or any session not opened from job edit, goes to Clip.
        ScreenId targetScreen = fromJobEdit && !fromTimeout ? ScreenId.JOB_LIST_EDIT : ScreenId.Clip;
        // The target fragment gets an empty argument map; on an activity that is not a
        // BaseActivity nothing is shown, yet the method still returns true.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setContentsFragment(targetScreen, new HashMap<>());
        }

        return true;
    }

    private void showNoAssetPopup() {
        // Same flag handling as showEssenceMarkPopup, keyed on the NoAsset message flag.
        if (!AppPreferences.hasMessageFlag(AppPreferences.MessageFlag.NoAsset) &&
                getDialogBuilder() != null) {
            noAssetPopup = (getDialogBuilder().createCheckBoxDialog())
                    .setMessageRes(ResourceIds2.noAssetPopupMessage)
                    .setOkButtonRes(ResourceIds2.popupOkButton)
                    .setCheckBoxChecked(false)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            CheckBoxDialog dialog = (CheckBoxDialog) controller;
                            if (dialog.isCheckBoxChecked()) {
                                AppPreferences.setMessageFlag(AppPreferences.MessageFlag.NoAsset, false);
                            } else {
                                AppPreferences.clearMessageFlag(AppPreferences.MessageFlag.NoAsset);
                            }
                            controller.dismiss();
                        }
                    });
            noAssetPopup.showDialog();
        }
    }

    // -------------------------------------------------------------------------
    // MethodChannels
    // -------------------------------------------------------------------------

    /**
     * Notify Flutter that essence marks data has changed.
     */
    private void notifyEssenceMarksChanged() {
        // Safety check: Ensure Fragment is active before accessing Flutter results
        if (!isAdded() || getActivity() == null || getActivity().isFinishing()) {
            // Checked first because this is reached from websocket and notification callbacks that
            // may fire after the fragment has been detached.
            LOGGER.debug("[{}] Fragment is not active, skipping Flutter notification", TAG);
            return;
        }

        byte[] protoData = buildEssenceMarksBytes();
        // An empty payload happens only when every message field is at its default, such as an
        // empty job id with no marks; it is not sent.
        if (protoData.length > 0) {
            // Send protobuf data to Flutter via Player channel
            FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "onEssenceMarksChanged", protoData);
            LOGGER.debug("[{}] Notified Flutter of essence marks change via Player channel", TAG);
        } else {
            LOGGER.warn("[{}] Protobuf data is empty, cannot notify Flutter", TAG);
        }
    }

    /**
     * Notify Flutter that PlayerScreen is being closed.
     * This allows Flutter to cleanup video player resources.
     */
    private void notifyPlayerClose() {
        // Reached from both navigateBack and onDestroy, so Flutter can receive onPlayerClose twice
        // for one screen; failures are logged and do not stop the caller.
        try {
            FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Player", "onPlayerClose", "");
            LOGGER.debug("[{}] Notified Flutter: onPlayerClose", TAG);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to notify Flutter onPlayerClose", TAG, e);
        }
    }

    private void postNotifyMessage(NotificationManager2.NotificationMessage msg) {
        LOGGER.debug("onNotifyMessage");
        // postAtFrontOfQueue runs the message ahead of main-thread work already queued.
        mainHandler4.postAtFrontOfQueue(() -> handleNotifyMessageOnMain(msg));
    }

    /**
     * Build main clip info for the main clip having the same UMID as the given clip.
     *
     * @return Protobuf main clip info.
     */
    private PlayerClipDataProto.ProtobufMainClipInfo buildMainClipInfo(com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData) {
        // Selects the first main clip with the same UMID, without requiring a meta path. When none
        // exists, meta path and job id are set to empty strings and the movie path stays unset;
        // transfer data is added only when the manager has one for the main clip.
        PlayerClipDataProto.ProtobufMainClipInfo.Builder builder =
                PlayerClipDataProto.ProtobufMainClipInfo.newBuilder();
        com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData mainClip = ClipFileManager.getAllClips().stream()
                .filter(appClipFileData -> appClipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                .filter(appClipFileData -> appClipFileData.getUmid().equals(clipFileData.getUmid()))
                .findFirst()
                .orElse(null);

        if (mainClip != null) {
            builder.setMainClipMovieFilePath(mainClip.getMovieFilePath());
            builder.setMainClipMetaFilePath(mainClip.getMetaFilePath());
            builder.setMainClipJobId(mainClip.getJobId());
            LOGGER.debug("[{}] MainClip getMovieFilePath: {}", TAG, mainClip.getMovieFilePath());
            LOGGER.debug("[{}] MainClip metaFilePath: {}", TAG, mainClip.getMetaFilePath());

            // Fetch and include transfer data for MainClip
            FileTransferNotifyData mainTransferData = ClipFileManager.getTransferByJobId(mainClip.getJobId());
            if (mainTransferData != null) {
                builder.setMainClipTransferData(toProtoTransferData(mainTransferData));
                LOGGER.debug("[{}] MainClip found with transfer data: jobId={}, status={}", TAG, mainClip.getJobId(), mainTransferData.getStatus());
            } else {
                LOGGER.debug("[{}] MainClip found but no transfer data: jobId={}", TAG, mainClip.getJobId());
            }
        } else {
            builder.setMainClipMetaFilePath("");
            builder.setMainClipJobId("");
            LOGGER.debug("[{}] MainClip not found for UMID: {}", TAG, clipFileData.getUmid());
        }

        return builder.build();
    }

    /**
     * Register partial result callback to receive speech recognition segments and partial text.
     */
    private void registerPartialResultCallback() {
        // Both callbacks drop everything unless the manager's active job id equals this screen's
        // clip job id, so results for job B while job A is open are ignored. Exceptions are caught
        // inside each callback so they do not propagate into the speech manager.
        SpeechRecognitionManager.getInstance().setPartialResultCallback(
                new SpeechRecognitionManager.PartialResultCallback() {
                    @Override
                    public void onPartialResult(String partialText) {
                        try {
                            String currentJobId = (String) getSerializableArg("clip data job id");
                            if (currentJobId == null) {
                                LOGGER.debug("[{}] No current clip data, skipping partial result", TAG);
                                return;
                            }

                            // Only send if processing the current jobId
                            String processingJobId = com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance().getActiveJobId();
                            if (!currentJobId.equals(processingJobId)) {
                                LOGGER.debug("[{}] Processing jobId {} does not match current jobId {}, skipping partial result",
                                        TAG, processingJobId, currentJobId);
                                return;
                            }

                            FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Player", "onPartialSpeechText", partialText);
                            LOGGER.debug("[{}] Sent partial text to Flutter for jobId {}: {}", TAG, currentJobId, partialText);
                        } catch (Exception e) {
                            LOGGER.error("[{}] Failed to send partial text to Flutter", TAG, e);
                        }
                    }

                    @Override
                    public void onSegmentConfirmed(Map<String, Object> segment) {
                        try {
                            String currentJobId = (String) getSerializableArg("clip data job id");
                            if (currentJobId == null) {
                                LOGGER.debug("[{}] No current clip data, skipping confirmed segment", TAG);
                                return;
                            }

                            // Filter segments by jobId - only send if processing the current jobId
                            String processingJobId = com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance().getActiveJobId();
                            if (!currentJobId.equals(processingJobId)) {
                                LOGGER.debug("[{}] Processing jobId {} does not match current jobId {}, skipping confirmed segment",
                                        TAG, processingJobId, currentJobId);
                                return;
                            }

                            // Convert Map to protobuf
                            PlayerClipDataProto.SpeechRecognitionSegment protoSegment = toSpeechSegment(segment);
                            if (protoSegment != null) {
                                byte[] protoBytes = protoSegment.toByteArray();

                                // Send to Flutter via Player channel with byte array
                                FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "onSegmentConfirmed", protoBytes);
                                LOGGER.debug("[{}] Sent confirmed segment to Flutter for jobId {}: id={}, text={}",
                                        TAG, currentJobId, segment.get("id"), segment.get("text"));
                            }
                        } catch (Exception e) {
                            LOGGER.error("[{}] Failed to send confirmed segment to Flutter", TAG, e);
                        }
                    }
                }
        );
        LOGGER.info("[{}] Registered partial result callback", TAG);
    }

    /**
     * Build NLFT segment information for all movie files.
     */
    private void buildNlftSegments(com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData) {
        // Offsets accumulate only over kept files. Example: files A (300 frames), B.SMI, C without
        // meta, D (450 frames) give segments index 0 offset 0 and index 3 offset 300, 750 frames
        // in total.
        try {
            NLFTClipData nlftClipData = clipFileData.getNLFTClipData();
            // Returning on missing data leaves nlftSegments as it was, so a previous list
            // survives; only a thrown exception resets it to null.
            if (nlftClipData == null) {
                LOGGER.warn("[{}] NLFTClipData is null", TAG);
                return;
            }

            List<NlftClipFileData> nlftFileList = nlftClipData.getNLFTClipFileDataList();
            if (nlftFileList == null || nlftFileList.isEmpty()) {
                LOGGER.warn("[{}] NLFTClipFileDataList is empty", TAG);
                return;
            }

            nlftSegments = new ArrayList<>();
            int cumulativeFrames = 0;

            for (int i = 0; i < nlftFileList.size(); i++) {
                NlftClipFileData fileData = nlftFileList.get(i);

                // Skip SMI subtitle files
                String moviePath = fileData.getMovieFilePath();
                if (moviePath != null && moviePath.toUpperCase().endsWith(".SMI")) {
                    LOGGER.debug("[{}] Skipping SMI file at index {}", TAG, i);
                    continue;
                }

                // Get duration from meta file
                String metaPath = fileData.getMetaFilePath();
                if (metaPath == null || metaPath.isEmpty()) {
                    LOGGER.debug("[{}] Segment {} has no meta file, skipping", TAG, i);
                    continue;
                }

                int duration = getMetaDuration(metaPath);
                if (duration <= 0) {
                    LOGGER.warn("[{}] Segment {} has invalid duration: {}, skipping", TAG, i, duration);
                    continue;
                }

                // Create segment info
                NlftSegment segment = new NlftSegment();
                segment.index = i;
                segment.metaFilePath = metaPath;
                segment.offset = cumulativeFrames;
                segment.duration = duration;

                nlftSegments.add(segment);
                LOGGER.debug("[{}] {}", TAG, segment.toString());

                cumulativeFrames += duration;
            }

            LOGGER.info("[{}] Built {} NLFT segments, total frames: {}",
                    TAG, nlftSegments.size(), cumulativeFrames);

        } catch (Exception e) {
            LOGGER.error("[{}] Failed to build NLFT segment info", TAG, e);
            nlftSegments = null;
        }
    }

    private void registerQueueCallback() {
        // Every queue change re-runs updateSpeechRecognitionCallback, so live updates start when
        // this clip's job enters the queue and stop when it leaves.
        SpeechRecognitionManager.getInstance().setQueueUpdateCallback(() -> {
            LOGGER.debug("[{}] Speech recognition queue updated, re-evaluating callback registration", TAG);
            updateSpeechRecognitionCallback();
        });
        LOGGER.info("[{}] Registered queue update callback", TAG);
    }

    /**
     * Determine if clip can be edited based on the proxy and main clip transfer data.
     *
     * @return true if editing is allowed
     */
    private boolean canEditEssenceMark() {
        // Refresh clipFileData from ClipFileManager
        clipFileData = ClipFileManager.getClipByJobId(clipFileData.getJobId());
        // The fields are replaced with the manager's current entries before any check, so other
        // methods read the same refreshed clip and transfer afterwards.
        fileTransferNotifyData = ClipFileManager.getTransferByJobId(clipFileData.getJobId());

        // Find main clip transfer data
        com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData mainClip = ClipFileManager.getAllClips().stream()
                .filter(appClipFileData -> appClipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                .filter(appClipFileData -> !com.draratro.promobile.ccpmobile.common.utilities.StringUtils.isNullOrEmpty(appClipFileData.getMetaFilePath()))
                .filter(appClipFileData -> isSameUmidAsCurrent(appClipFileData))
                .findFirst()
                .orElse(null);

        // A missing cloud asset denies editing regardless of transfer states.
        if (assetNotFound) {
            return false;
        }
        // When a main clip with a meta path and the same UMID has a transfer, both transfers must
        // allow editing; a proxy that allows with a main that does not gives false. Otherwise the
        // proxy transfer alone decides.
        if (mainClip != null) {
            FileTransferNotifyData mainClipNotifyData = ClipFileManager.getTransferByJobId(mainClip.getJobId());
            if (mainClipNotifyData != null) {
                LOGGER.debug("aaa canEditEssenceMark() : {}", fileTransferNotifyData.canEditEssenceMark());
                LOGGER.debug("bbb canEditEssenceMark() : {}", mainClipNotifyData.canEditEssenceMark());
                return fileTransferNotifyData
                        .canEditEssenceMark() && mainClipNotifyData.canEditEssenceMark();
            }
        }
        LOGGER.debug("ccc canEditEssenceMark() : {}", fileTransferNotifyData.canEditEssenceMark());
        return fileTransferNotifyData.canEditEssenceMark();
    }

    /**
     * Register the VideoPlayer plugin on the Player engine once.
     */
    private void registerVideoPlayerPlugin() {
        // The lock is on the class because the flag is static and shared by every instance. The
        // flag is set only after the plugin was added, so a missing engine or an exception leaves
        // a retry possible on the next call; onDestroy clears it.
        synchronized (PlayerFlutterFragment.class) {
            if (videoPlayerPluginRegistered) {
                LOGGER.debug("[{}] VideoPlayer plugin already registered, skipping", TAG);
                return;
            }
            try {
                FlutterEngine engine = BaseApplication.getFlutterEngine(Screen.Player);
                if (engine != null) {
                    engine.getPlugins().add(new VideoPlayerPlugin());
                    videoPlayerPluginRegistered = true;
                    LOGGER.info("[{}] VideoPlayer plugin registered successfully for Player engine", TAG);
                } else {
                    LOGGER.error("[{}] Player FlutterEngine is null, cannot register VideoPlayer plugin", TAG);
                }
            } catch (Exception e) {
                LOGGER.error("[{}] Failed to register VideoPlayer plugin", TAG, e);
            }
        }
    }

    /**
     * Clean up essence mark related callbacks and handlers.
     */
    private void cleanupEssenceMarkCallbacks() {
        LOGGER.debug("[{}] cleanupEssenceMarkCallbacks", TAG);

        // Remove handlers and callbacks
        mainHandler4.removeCallbacks(essenceMarkTimeoutRunnable);
        // The websocket listener is obtained through getInstance, so both its callbacks are
        // cleared on that shared instance.
        CCPWebSocketClientListener.getInstance().removeCallback();
        CCPWebSocketClientListener.getInstance().removeNotifyCallback();

        // Unsubscribe from notify if was subscribed
        if (clipFileData != null && isCloudSyncRequired()) {
            // Unsubscribes only while isCloudSyncRequired still holds, using the same UUID choice
            // as syncFromCloud.
            String uuid = nonNrtMeta ? clipFileData.getMovieFileUuid() : clipFileData.getMetaFileUuid();
            if (uuid != null) {
                CreateNotifyData.notifyUnsubscribeForEssenceMark(uuid);
                LOGGER.debug("[{}] Unsubscribed from essence mark notifications for uuid: {}", TAG, uuid);
            }
        }
    }

    /**
     * Send a Player result safely, ignoring channel-closed race conditions.
     */
    private void sendResultSuccess(final MethodChannel.Result result, final Object payload) {
        try {
            result.success(payload);
        } catch (Exception e) {
            // Result channel may already be closed/replied (RPC race). Safe to ignore.
            LOGGER.warn("[{}] Failed to send result.success (channel may be closed): {}", TAG, e.getMessage());
        }
    }

    private byte[] buildAppContextBytes() {
        // Carries only the selected service type, mapped through toProtoServiceType.
        PlayerClipDataProto.ProtobufPlayerAppContext.Builder appContextBuilder =
                PlayerClipDataProto.ProtobufPlayerAppContext.newBuilder();
        appContextBuilder.setCurrentServiceType(toProtoServiceType(
                com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager.getSelectedService()));
        return appContextBuilder.build().toByteArray();
    }

    /**
     * Save essence marks to all NLFT segment NRT meta files.
     */
    private void saveNlftEssenceMarks() {
        if (nlftSegments == null || nlftSegments.isEmpty()) {
            LOGGER.warn("[{}] No NLFT segments to save", TAG);
            return;
        }

        int totalSaved = 0;
        for (NlftSegment segment : nlftSegments) {
            try {
                File metaFile = new File(segment.metaFilePath);
                if (!metaFile.exists()) {
                    LOGGER.warn("[{}] saveNLFTEssenceMarks() Segment {} meta file does not exist: {}",
                            TAG, segment.index, segment.metaFilePath);
                    continue;
                }

                XmlData xmlData = XmlDataParser.parseFile(metaFile);
                XmlData.Element rootElement = xmlData.getRootElement();

                // Remove existing KlvPacketTable
                if (rootElement.getElement("KlvPacketTable") != null) {
                    rootElement.removeChildElement("KlvPacketTable");
                }

                XmlData.Element klvPacketTableElement = rootElement.addChildElement("KlvPacketTable");

                // Calculate segment range
                int segmentStartFrame = segment.offset;
                // Each segment owns the half-open range [offset, offset + duration): with offset
                // 300 and duration 450, frames 300 to 749 belong here and 750 goes to the next
                // segment. Marks beyond the last segment are written nowhere.
                int segmentEndFrame = segment.offset + segment.duration;
                int savedCount = 0;

                // Filter and save essence marks for this segment
                for (KlvPacket packet : klvPacketTable.getEssenceMarkList()) {
                    int frameCount = packet.getFrameCount();

                    // Check if frameCount is within segment range
                    if (frameCount >= segmentStartFrame && frameCount < segmentEndFrame) {
                        // Adjust frameCount to segment-local (relative to segment start)
                        int localFrameCount = frameCount - segment.offset;

                        XmlData.Element klvPacketElement = klvPacketTableElement.addChildElement("KlvPacket");
                        klvPacketElement.setAttributeValue("key", packet.getKey());
                        klvPacketElement.setAttributeValue("frameCount", String.valueOf(localFrameCount));
                        klvPacketElement.setAttributeValue("lengthValue", packet.getLengthValue());
                        klvPacketElement.setAttributeValue("status", packet.getStatus());
                        savedCount++;
                    }
                }

                // Update LastUpdate element
                XmlData.Element lastUpdateElement = rootElement.getElement("LastUpdate");
                if (lastUpdateElement == null) {
                    lastUpdateElement = rootElement.addChildElement("LastUpdate");
                }
                lastUpdateElement.setAttributeValue("value", OffsetDateTime.now()
                        .withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));

                // Write back to file
                try (FileWriter fileWriter = new FileWriter(metaFile)) {
                    fileWriter.write(xmlData.getString());
                    fileWriter.flush();
                } catch (IOException e) {
                    LOGGER.error("[{}] Failed to write segment {} meta file",
                            TAG, segment.index, e);
                    // A failed write skips this segment's count and its HiRes update.
                    continue;
                }
                LOGGER.debug("[{}] Segment {}: Saved {} essence marks (offset={})",
                        TAG, segment.index, savedCount, segment.offset);
                totalSaved += savedCount;

                // Update HiRes segment
                com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData hiResClip = findHiResMainClip();
                // The HiRes meta is found and rewritten inside the loop, with the whole table and
                // clip-wide frame counts, once for every segment whose own write succeeded.
                if (hiResClip == null) {
                    LOGGER.error("[{}] Save NLFT EssenceMarks: HiRes clip data is null", TAG);
                    continue;
                }
                if (hiResClip.getMetaFilePath() == null) {
                    LOGGER.error("[{}] Save NLFT EssenceMarks: HiRes meta path is null", TAG);
                    continue;
                }
                File hiResMetaFile = new File(hiResClip.getMetaFilePath());
                if (!hiResMetaFile.exists()) {
                    LOGGER.error("[{}] Save NLFT EssenceMarks: HiRes NRT Meta file does not exist: {}", TAG, hiResMetaFile.getAbsolutePath());
                    continue;
                }

                // Adjust lengthValue for half-step clips
                XmlData xmlData1 = XmlDataParser.parseFile(metaFile);
                // The freshly written segment meta is parsed again only for its half-step flag;
                // the rate rule matches updateNrtMetaFiles.
                TimeCode tc1 = buildTimeCode(clipFileData, xmlData1);
                XmlData xmlData2 = XmlDataParser.parseFile(hiResMetaFile);
                TimeCode tc2 = buildTimeCode(hiResClip, xmlData2);
                boolean isProxyHalf = tc1.getLtcChangeTable().isHalfStep();
                boolean isHiResHalf = tc2.getLtcChangeTable().isHalfStep();

                LOGGER.debug("saveNLFTEssenceMarks() proxyHalf:{}, hiResHalf:{}", isProxyHalf, isHiResHalf);
                double rate = 1d;
                if (isProxyHalf && !isHiResHalf) {
                    rate = 0.5d;
                } else if (!isProxyHalf && isHiResHalf) {
                    rate = 2d;
                }

                rewriteNrtMeta(hiResMetaFile, rate);

            } catch (Exception e) {
                LOGGER.error("[{}] Failed to save essence marks to segment {}", TAG, segment.index, e);
            }
        }

        LOGGER.info("[{}] Saved total {} essence marks to {} NLFT segments",
                TAG, totalSaved, nlftSegments.size());
    }

    // -------------------------------------------------------------------------
    // Helper methods
    // -------------------------------------------------------------------------

    private byte[] buildClipDataBytes(
            com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData,
            FileTransferNotifyData transferData) {
        // A null clip gives an empty payload; sendInitialParameters does not call this in that
        // case.
        if (clipFileData == null) {
            return new byte[0];
        }

        PlayerClipDataProto.ProtobufPlayerClipData.Builder clipDataBuilder =
                PlayerClipDataProto.ProtobufPlayerClipData.newBuilder();

        acceptIfNonNull(clipFileData.getJobId(), clipDataBuilder::setJobId);
        clipDataBuilder.setClipDataType(toProtoClipDataType(clipFileData.getClipDataType()));
        clipDataBuilder.setConnectionType(toProtoConnectionType(clipFileData.getConnectionType()));
        acceptIfNonNull(clipFileData.getMovieFilePath(), clipDataBuilder::setMovieFilePath);
        acceptIfNonNull(clipFileData.getMetaFilePath(), clipDataBuilder::setMetaFilePath);
        acceptIfNonNull(clipFileData.getSubtitleFilePath(), clipDataBuilder::setSubtitleFilePath);
        acceptIfNonNull(clipFileData.getSubtitleLanguage(), clipDataBuilder::setSubtitleLanguage);
        clipDataBuilder.setSpeechRecognitionStatus(toProtoSpeechRecognitionStatus(clipFileData.getSpeechRecognitionStatus()));
        acceptIfNonNull(clipFileData.getMovieFileUuid(), clipDataBuilder::setMovieFileUuid);
        acceptIfNonNull(clipFileData.getMetaFileUuid(), clipDataBuilder::setMetaFileUuid);
        acceptIfNonNull(clipFileData.getCreationDateFromXml(), clipDataBuilder::setCreationDate);
        clipDataBuilder.setIsNLFTClip(clipFileData.isNLFTClip());
        clipDataBuilder.setIsNLFTTransfer(
                clipFileData.isNLFTReceiveStatus());
        acceptIfNonNull(clipFileData.getUmid(), clipDataBuilder::setUmid);
        acceptIfNonNull(clipFileData.getSelfUmid(), clipDataBuilder::setSelfUmid);

        String clipName = clipFileData.getClipName();
        String infoJobId = (String) getSerializableArg("information clip data job id");
        // When the information job id resolves, its clip decides the video type (1 main, 0 proxy,
        // 2 any other) and supplies the clip name; otherwise the video type stays unset and the
        // current clip's name is used.
        if (infoJobId != null) {
            com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData infoClipFileData =
                    ClipFileManager.getClipByJobId(infoJobId);
            if (infoClipFileData != null) {
                if (infoClipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
                    clipDataBuilder.setVideoTypeValue(1);
                } else if (infoClipFileData.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
                    clipDataBuilder.setVideoTypeValue(0);
                } else {
                    clipDataBuilder.setVideoTypeValue(2);
                }
                clipName = infoClipFileData.getClipName();
            }
        }
        acceptIfNonNull(clipName, clipDataBuilder::setClipName);

        // NLFT data is attached only when the clip is NLFT and its data exists.
        if (clipFileData.isNLFTClip() && clipFileData.getNLFTClipData() != null) {
            clipDataBuilder.setNlftClipData(toProtoNlftClipData(clipFileData.getNLFTClipData()));
        }

        if (transferData != null) {
            clipDataBuilder.setProxyTransferData(toProtoTransferData(transferData));
            LOGGER.debug("[{}] Added proxyTransferData to ClipData: status={}, progress={}%", TAG,
                    transferData.getStatus(), transferData.getProgress());
        }

        // Main clip info is always attached, with empty strings when no main clip is found.
        clipDataBuilder.setMainClipInfo(buildMainClipInfo(clipFileData));
        return clipDataBuilder.build().toByteArray();
    }

    private void sendInitialParameters(
            com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData,
            FileTransferNotifyData transferData,
            String fromFragment) {
        // Sends in a fixed order: app context, clip data, from-fragment, speech results, essence
        // marks, edit state. One try covers all steps, so an exception stops every later one, the
        // edit-state update included.
        try {
            // 1. Set App Context (service type)
            byte[] appContextBytes = buildAppContextBytes();
            FlutterViewUtil.Companion.invokeMethodByteArray(
                    "com.draratro.promobile.ccpmobile/Player", "setAppContext", appContextBytes);
            LOGGER.debug("[{}] Sent appContext to Flutter", TAG);

            // 2. Set clip data and transfer data (combined for NLFT support)
            if (clipFileData != null) {
                byte[] clipDataBytes = buildClipDataBytes(clipFileData, transferData);
                FlutterViewUtil.Companion.invokeMethodByteArray(
                        "com.draratro.promobile.ccpmobile/Player", "setClipData", clipDataBytes);
                LOGGER.debug("[{}] Sent clipData info to Flutter: jobId={}", TAG, clipFileData.getJobId());
            }

            // 4. Set fromFragment
            if (fromFragment != null) {
                FlutterViewUtil.Companion.invokeMethodString(
                        "com.draratro.promobile.ccpmobile/Player", "setFromFragment", fromFragment);
                LOGGER.debug("[{}] Sent fromFragment to Flutter: {}", TAG, fromFragment);
            }

            // 5. Send speech recognition results (if available)
            if (clipFileData != null) {
                boolean isSpeechRecEnabled = Boolean.parseBoolean(
                        GlobalData.getData(Key.SPEECH_RECOGNITION_ENABLED, Boolean.FALSE).toString());
                boolean isInProgress = com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance()
                        .isJobActive(clipFileData.getJobId());

                // Stored results are pushed only when speech recognition is enabled and this job
                // is active.
                if (isSpeechRecEnabled && isInProgress) {
                    sendSpeechResults(clipFileData.getJobId());
                } else {
                    LOGGER.debug("[{}] Speech recognition not active (enabled={}, inProgress={}), skipping initial data send",
                            TAG, isSpeechRecEnabled, isInProgress);
                }
            }

            // 6. Send essence marks (if available)
            if (clipFileData != null && transferData != null) {
                // Marks are initialized only when both clip and transfer were found; otherwise
                // klvPacketTable stays as it was and no marks are sent.
                byte[] essenceMarksBytes = initializeEssenceMarks(clipFileData, transferData);
                if (essenceMarksBytes.length > 0) {
                    FlutterViewUtil.Companion.invokeMethodByteArray("com.draratro.promobile.ccpmobile/Player", "onEssenceMarksChanged", essenceMarksBytes);
                    LOGGER.debug("[{}] Sent initial essence marks to Flutter", TAG);
                }
            }

            // 7. Update UI state
            essenceMarkEditable = canEditEssenceMark();
            // canEditEssenceMark also replaces clipFileData and fileTransferNotifyData with the
            // manager's current entries before this state is sent.
            FlutterViewUtil.Companion.invokeMethodBoolean("com.draratro.promobile.ccpmobile/Player", "updateEssenceMarkUIState", essenceMarkEditable);
            LOGGER.debug("[{}] Sent updateEssenceMarkUIState to Flutter", TAG);

        } catch (Exception e) {
            LOGGER.error("[{}] Failed to send parameters to Flutter", TAG, e);
        }
    }

    private byte[] buildEssenceMarksBytes() {
        // Reads clipFileData and klvPacketTable without checks, so both must already be set, as
        // initializeEssenceMarks does.
        PlayerClipDataProto.ProtobufEssenceMarkList.Builder essenceMarkListBuilder =
                PlayerClipDataProto.ProtobufEssenceMarkList.newBuilder();
        essenceMarkListBuilder.setJobId(clipFileData.getJobId());

        // Marks are written in the order getEssenceMarkList returns them.
        for (KlvPacket packet : klvPacketTable.getEssenceMarkList()) {
            PlayerClipDataProto.ProtobufEssenceMark essenceMark =
                    PlayerClipDataProto.ProtobufEssenceMark.newBuilder()
                            .setFrameCount(packet.getFrameCount())
                            .setLengthValue(packet.getLengthValue())
                            .setKey(packet.getKey())
                            .setStatus(packet.getStatus())
                            .build();
            essenceMarkListBuilder.addMarks(essenceMark);
        }

        return essenceMarkListBuilder.build().toByteArray();
    }

    private void sendSpeechResults(String jobId) {
        // A missing or empty result list sends nothing; failures are only logged.
        try {
            List<Map<String, Object>> confirmedSegments =
                    com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance()
                            .getSegmentsForJob(jobId);

            if (confirmedSegments == null || confirmedSegments.isEmpty()) {
                LOGGER.debug("[{}] No speech recognition results available for jobId: {}", TAG, jobId);
                return;
            }

            byte[] protoData = buildSpeechResultsBytes(jobId, confirmedSegments);

            FlutterViewUtil.Companion.invokeMethodByteArray(
                    "com.draratro.promobile.ccpmobile/Player", "onSpeechRecognitionResults", protoData);
            LOGGER.info("[{}] Sent {} confirmed segments to Flutter for jobId: {}",
                    TAG, confirmedSegments.size(), jobId);

        } catch (Exception e) {
            LOGGER.error("[{}] Failed to send speech recognition results for jobId: {}", TAG, jobId, e);
        }
    }

    private PlayerClipDataProto.NLFTClipData toProtoNlftClipData(NLFTClipData appNlftClipData) {
        // SMI entries are skipped by an upper-cased endsWith test, so .smi and .SMI both drop out,
        // as in buildNlftSegments.
        if (appNlftClipData == null) {
            return PlayerClipDataProto.NLFTClipData.getDefaultInstance();
        }

        PlayerClipDataProto.NLFTClipData.Builder builder = PlayerClipDataProto.NLFTClipData.newBuilder();

        if (appNlftClipData.getNLFTClipFileDataList() != null) {
            for (NlftClipFileData fileData : appNlftClipData.getNLFTClipFileDataList()) {
                // Skip SMI subtitle files
                String movieFilePath = fileData.getMovieFilePath();
                if (movieFilePath != null && movieFilePath.toUpperCase().endsWith(".SMI")) {
                    LOGGER.debug("[{}] Skipping SMI file in NLFT clip data: {}", TAG, movieFilePath);
                    continue;
                }
                builder.addNlftClipFileDataList(toProtoNlftClipFileData(fileData));
            }
        }

        return builder.build();
    }

    /**
     * Registers Android system back button press handling.
     * Uses OnBackPressedCallback (AndroidX).
     */
    private void registerBackPressedCallback() {
        // It forwards backKeyPress to Flutter and navigates nowhere itself; the screen closes only
        // if a back or backKeyPress call comes back on the Player channel.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOGGER.info("[{}] Android back key pressed - navigating back", TAG);
                // Notify Flutter to handle back key press
                FlutterViewUtil.Companion.invokeMethodString("com.draratro.promobile.ccpmobile/Player", "backKeyPress", "");
            }
        };

        // Passing the fragment as owner ties the callback to its lifecycle, so it is active only
        // while the fragment is at least started and is removed when the fragment is destroyed.
        requireActivity()
                .getOnBackPressedDispatcher()
                .addCallback(this, backPressedCallback);

        LOGGER.debug("[{}] Back pressed callback registered", TAG);
    }

    /**
     * Converts app NlftClipFileData to protobuf NLFTClipFileData.
     *
     * @param appFileData app NlftClipFileData
     * @return protobuf NLFTClipFileData
     */
    private PlayerClipDataProto.NLFTClipFileData toProtoNlftClipFileData(NlftClipFileData appFileData) {
        // Null gives the default message; null paths stay unset.
        if (appFileData == null) {
            return PlayerClipDataProto.NLFTClipFileData.getDefaultInstance();
        }

        PlayerClipDataProto.NLFTClipFileData.Builder builder =
                PlayerClipDataProto.NLFTClipFileData.newBuilder();

        acceptIfNonNull(appFileData.getMovieFilePath(), builder::setMovieFilePath);
        acceptIfNonNull(appFileData.getMetaFilePath(), builder::setMetaFilePath);
        acceptIfNonNull(appFileData.getSubtitleFilePath(), builder::setSubtitleFilePath);

        LOGGER.debug("[{}] Converted NlftClipFileData to Protobuf: movieFilePath={}, getMetaFilePath={}, getSubtitleFilePath={}",
                TAG,
                appFileData.getMovieFilePath(),
                appFileData.getMetaFilePath(),
                appFileData.getSubtitleFilePath());

        return builder.build();
    }

    /**
     * Generated Protobuf setters throw NullPointerException on null, so optional strings are set
     * only when present.
     */
    private void acceptIfNonNull(String value, java.util.function.Consumer<String> setter) {
        if (value != null) {
            setter.accept(value);
        }
    }

    /**
     * Converts a recognized segment map to a Protobuf SpeechRecognitionSegment.
     *
     * @return the segment, or null if a field is missing or conversion fails
     */
    private PlayerClipDataProto.SpeechRecognitionSegment toSpeechSegment(Map<String, Object> segment) {
        // Example: {id: "7", start: 1.5, end: 3.0, text: "hi"} gives id 7 and times "1.5" and
        // "3.0". Any missing key, or an id that is not an Integer and does not parse as one,
        // yields null.
        try {
            Object id = segment.get("id");
            Object start = segment.get("start");
            Object end = segment.get("end");
            Object text = segment.get("text");
            if (id == null || start == null || end == null || text == null) {
                LOGGER.warn("[{}] Segment has null fields: {}", TAG, segment);
                return null;
            }
            int segmentId = id instanceof Integer ? ((Integer) id).intValue() : Integer.parseInt(id.toString());
            return PlayerClipDataProto.SpeechRecognitionSegment.newBuilder()
                    .setId(segmentId)
                    .setStartTime(start.toString())
                    .setEndTime(end.toString())
                    .setText(text.toString())
                    .build();
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to convert segment to protobuf: {}", TAG, segment, e);
            return null;
        }
    }

    /**
     * Marks whose lengthValue contains a fixed marker token, compared after upper-casing, are
     * excluded from loading; null or empty values are kept.
     */
    private boolean isSkippedEssenceMark(String lengthValue) {
        if (lengthValue != null && !lengthValue.isEmpty()) {
            return lengthValue.toUpperCase().contains("5F436C69705472616E736974");
        }
        return false;
    }

    /**
     * Initializes Player and Logger Method Channels.
     *
     * <p>Sets up two method channels:
     * <ul>
     *   <li>Player channel: PlayerScreen specific functionality</li>
     *   <li>Logger channel: Logging from Flutter to native logger</li>
     * </ul>
     */
    @Override
    protected void setupViews() {
        // Runs both channel registrations; each one logs and returns on failure, so one failing
        // does not stop the other.
        LOGGER.debug("[{}] createMethodChannel - Setting up Player and Logger channels", TAG);

        // Create Player channel for PlayerScreen functionality
        createPlayerChannel();

        // Create Logger channel for Flutter -> Native logging
        createLoggerChannel();
    }

    ///////////////////////////////////////////////
    //  Remaining abstract methods
    ///////////////////////////////////////////////

    /**
     * Lifecycle: Activity paused
     * Pauses no operation timer
     */
    @Override
    public void onPause() {
        super.onPause();
        // Only pause timer if opened from JobList(Edit)
        if (fromJobEdit) {
            // This pairs with the start in onResume(), and the idle timer runs only for job-edit sessions.
            stopNoOperationTimer2();
        }
    }

    @Override
    protected Screen getEngineType() {
        return Screen.Player;
    }

    @Override
    protected void setupListeners() {
        // Method Channels automatically setup via setupViews()
        LOGGER.debug("[{}] invokeInitialData - Refreshing Player screen state", TAG);
        // Resets Flutter first, then resolves the clip and transfer from separate job-id
        // arguments; either may be null, and sendInitialParameters skips the parts that need the
        // missing one.
        refreshPlayer();

        // Get parameters from previous screen - only retrieve what was actually provided
        String fromFragment = (String) getSerializableArg("from fragment data");

        // Retrieve data from ClipListManager using clip job id if available
        com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData clipFileData = null;
        String clipJobId = (String) getSerializableArg("clip data job id");
        if (clipJobId != null) {
            clipFileData = ClipFileManager.getClipByJobId(clipJobId);
            LOGGER.debug("[{}] Retrieved data from ClipListManager using CLIP_DATA_JOB_ID: {}", TAG, clipJobId);
        }

        FileTransferNotifyData transferData = null;
        String transferJobId = (String) getSerializableArg("clip transfer data job id");
        if (transferJobId != null) {
            transferData = ClipFileManager.getTransferByJobId(transferJobId);
            LOGGER.debug("[{}] Retrieved data from ClipListManager using CLIP_TRANSFER_DATA_JOB_ID: {}", TAG, transferJobId);
        }

        LOGGER.debug("[{}] Parameters in invokeInitialData:", TAG);
        LOGGER.debug("[{}] - clipData: {}", TAG, (clipFileData != null ? clipFileData.getJobId() : "null"));
        LOGGER.debug("[{}] - transferData: {}", TAG, transferData != null ? transferData.getJobId() : "null");
        LOGGER.debug("[{}] - fromFragment: {}", TAG, fromFragment);

        // Send parameters to Flutter
        sendInitialParameters(clipFileData, transferData, fromFragment);
    }

    /**
     * Initial data is sent only from setupListeners.
     */
    @Override
    protected void onEngineReady() {
        // DO NOT auto-send initial data.
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.playerFlutterFragment;
    }

    /**
     * Lifecycle: Activity active
     * Starts no operation timer
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only start timer if opened from JobList(Edit)
        if (fromJobEdit) {
            // Each resume starts a fresh 180-second window.
            startNoOperationTimer2();
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        LOGGER.debug("[{}] onViewCreated", TAG);
        super.onViewCreated(v, savedInstanceState);

        // Set worker handler thread and handler
        handlerThread = new HandlerThread("player_flutter_handler_thread");
        // Background priority keeps this worker thread from competing with UI work.
        handlerThread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        // Initialize fromJobEdit flag early in onViewCreated
        fromJobEdit = (Boolean) GlobalData.getData(Key.PLAYER_PARAM_FROM_JOB_EDIT, Boolean.FALSE);
        // The cast expects GlobalData to hold a Boolean for this key; the FALSE default covers an
        // absent key.
        String infoJobId = (String) getSerializableArg("information clip data job id");
        if (infoJobId != null) {
            infoClipFileData = ClipFileManager.getClipByJobId(infoJobId);
        }

        // Initialize essenceMarkEditable early in onViewCreated
        assetNotFound = false;
        // Recomputed in sendInitialParameters before it is sent to Flutter.
        essenceMarkEditable = canEditEssenceMark();

        // Register queue update callback to dynamically update partial result callback
        registerQueueCallback();

        // Register partial result callback for speech recognition (if conditions are met)
        updateSpeechRecognitionCallback();

        // Register Android back button handler
        registerBackPressedCallback();

        // The explanation popup appears only when editing is denied here; its own message flag can
        // still suppress it.
        if (!essenceMarkEditable) {
            showEssenceMarkPopup();
        }
    }

    @Override
    protected void onUploadListChanged() {

    }

    @Override
    protected void onUploadStatusChanged(String jobId) {
    }

    @Override
    protected void onClipDone(String jobId) {
    }

    @Override
    protected void onOfflineError() {

    }

    @Override
    protected void onRestartFinished() {
        // Resumes the dispatcher for the selected service: the file transfer manager for guest,
        // C3PX or C3P, the CI transfer manager for CI, and nothing otherwise.
        LOGGER.debug("Release Next Upload");
        if (CloudServiceManager.isGuestSelected() ||
                CloudServiceManager.isC3pXSelected() ||
                CloudServiceManager.isC3pSelected()) {
            TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
        } else if (CloudServiceManager.isCiSelected()){
            TaskManager.getInstance().getCiTransferManagerService().resume();
        }
    }

    @Override
    protected void onUploadEnded(String jobId) {

    }

    @Override
    protected void onUploadStarted(String jobId) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order: super, plugin registration, then the main-looper handlers and notification
        // registrations; all four names feed the same receiver, which sorts messages by their
        // keys.
        super.onCreate(savedInstanceState);
        LOGGER.debug("[{}] onCreate", TAG);

        // Initialize Protobuf generated classes first
        try {
            // Force initialization of protobuf generated classes
            LOGGER.debug("[{}] Player Proto initialized successfully", TAG);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to initialize Player Proto", TAG, e);
        }

        // Register VideoPlayerPlugin for video playback functionality
        registerVideoPlayerPlugin();

        // Use main thread handlers
        mainHandler4 = new Handler(Looper.getMainLooper());
        // Built from mainHandler4's looper, so the idle timer also runs on the main thread.
        backgroundHandler = new Handler(mainHandler4.getLooper());

        // Register notification receiver - same as ClipListController
        NotificationManager2 nm = NotificationManager2.getInstance();

        nm.register(
                "NOTIFICATION_NAME_NAVIGATOR",
                notificationListener4);

        nm.register("NOTIFICATION_NAME_FILE_DUMPER",
                notificationListener4);

        // Register speech recognition notifications
        nm.register("NOTIFICATION_NAME_SPEECH_RECOGNITION",
                notificationListener4);

        // Register transfer status change notification (same as ClipListController)
        nm.register("NOTIFICATION_NAME_TRANSFER_STATUS_CHANGED",
                notificationListener4);

        LOGGER.debug("[{}] Registered notifications same as ClipListController", TAG);
    }

    @Override
    protected void onSelectionStopped() {

    }

    @Override
    protected void onSelectionDone() {

    }

    @Override
    public void onDestroy() {
        // Teardown order: worker thread, Flutter close notice, notification and speech callbacks,
        // websocket callbacks and unsubscribe, pending arguments, then the plugin flag, with super
        // last.
        LOGGER.debug("[{}] onDestroy", TAG);

        // quitSafely lets messages already due finish and discards those scheduled later.
        handlerThread.quitSafely();

        // Notify Flutter that PlayerScreen is being closed (for resource cleanup)
        notifyPlayerClose();

        // Unregister notification and speech recognition callbacks
        NotificationManager2.getInstance().unregisterAll(notificationListener4);
        com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance().setQueueUpdateCallback(null);
        com.draratro.promobile.ccpmobile.common.managers.SpeechRecognitionManager.getInstance().setPartialResultCallback(null);

        // Cleanup essence mark callbacks
        cleanupEssenceMarkCallbacks();

        // Clear all pending arguments
        resetPendingArgs();

        // Reset VideoPlayerPlugin registration flag
        synchronized (PlayerFlutterFragment.class) {
            // Clearing the static flag lets the next player instance add the plugin to the engine
            // again.
            videoPlayerPluginRegistered = false;
        }

        super.onDestroy();
    }

    /**
     * Represents a single segment in NLFT recording.
     * Contains metadata about frame offset and duration for essence mark coordination.
     */
    private static class NlftSegment {
        int index;      // Segment index in NLFT file list
        String metaFilePath;  // Meta file path for this segment
        int offset;     // Cumulative frame offset for this segment
        int duration;   // Duration of this segment in frames

        @Override
        public String toString() {
            // Example: a segment at list index 3 with offset 300 and 450 frames prints as
            // Segment[3]: offset=300, duration=450, path= followed by its meta path.
            return String.format("Segment[%d]: offset=%d, duration=%d, path=%s",
                    index, offset, duration, metaFilePath);
        }
    }

}
