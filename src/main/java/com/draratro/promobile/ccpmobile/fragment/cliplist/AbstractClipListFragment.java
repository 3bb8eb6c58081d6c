/*
 * Drives the upload lifecycle of clips for clip-list screens: starting, resuming, stopping and
 * deleting transfers, plus opening a clip in the player. Guest, C3pX and C3p go through
 * FileTransferManagerService and tasks from createTask, and Ci goes through
 * CiTransferManagerService. In distributor mode (StoragePaths.isDistributorMode) the first group
 * hands files to NotificationManager2 listeners instead of running upload tasks. Each job's state
 * lives in ClipFileManager's notify data, and nLFT clips carry one notify entry per chunk,
 * addressed by chunk job id plus thumbnail cache key. Work runs on workerHandler and posts UI
 * results to mainHandler, and stopping pauses dispatch until restartUploads releases it.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.ui.screen.ScreenFactory;
import camera.CameraModel;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.dialog.BaseDialogController;
import app.dialog.NoOpControllerListener;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobEditData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.XDCAMPocketMeta;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.common.utilities.MetadataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.CiMetaDataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.service.CiTransferManagerService;
import com.draratro.promobile.ccpmobile.task.FileUploadAbortForEssenceMarkTask;
import com.draratro.promobile.ccpmobile.task.FileUploadAbortTask;
import com.draratro.promobile.ccpmobile.task.FileUploadDeleteTask;
import com.draratro.promobile.ccpmobile.task.FileUploadRestartTask;
import com.draratro.promobile.ccpmobile.task.FileUploadStartTask;
import com.draratro.promobile.ccpmobile.task.FtpUploadResumeTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.NlftFileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractClipListFragment extends BaseFragment {
    /**
     * Background handler used by onPreviewClicked and restartFileUploadInBackground. It is not
     * assigned in this class, so a subclass must set it before either of those methods runs, since
     * both post to it directly.
     */
    protected Handler workerHandler;
    /**
     * Handler for the no-operation timer only. Like workerHandler, it must be set by a subclass
     * before startNoOperationTimer or stopNoOperationTimer is called.
     */
    protected Handler timerHandler;
    /**
     * Bound to the main looper. Worker-thread code posts every dialog, navigation and onClipDone
     * callback through it so UI work stays on the main thread.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Holds the FileUploadStartTask controller only while uploadFiles runs it and is reset to null
     * afterwards. While it is non-null, a further call to uploadFiles skips the whole upload
     * block, so those files are neither queued nor marked.
     */
    protected ITaskController taskController;
    /**
     * Refers to the most recently built dialog. Each call to showDialog or showCantPlayDialog
     * replaces the reference.
     */
    protected BaseDialogController confirmDialog;
    /**
     * Message id of the last error dialog shown from the preview flow, or -1 until one is shown.
     */
    protected int dialogType = -1;

    private static final Logger LOG =
            LoggerFactory.getLogger(AbstractClipListFragment.class);
    /**
     * Set to true by restartFileUploadInBackground and back to false when restartUploads ends on
     * the worker thread, so it reads true while a background restart is queued or running.
     */
    protected boolean restartRequested = false;
    protected FileTransferTaskPriority defaultPriority = null;

    /**
     * Evaluated once, when the fragment instance is created. isUneditedClip combines it with the
     * clip's own flag, so a change to the Ci metadata requirements takes effect only on a new
     * instance.
     */
    private final boolean ciEnabled = CiMetaDataUtils.isEvenOneCiMetaDataRequired();


    /**
     * Empty hook. previewClip calls it on the worker thread after any essence-mark abort, so
     * overrides must not touch views directly.
     */
    protected void onUploadListChanged() {
    }

    /**
     * Empty hook. It is reached on the main thread through notifyClipDone when handleNlftError
     * marks an nLFT clip COMPLETED.
     */
    protected void onClipDone(String jobId) {
    }

    /**
     * 再生可能クリップか判定する.
     *
     * @param jobId ジョブID
     * @return 再生可能の場合はtrue
     */
    private boolean isPlayableClip(String jobId) {
        // Returns false in only two cases, and only when the metadata names one of the two
        // CameraModel entries checked below. The first is a proxy clip whose codec starts with
        // "AVC". The second is any other clip whose matching proxy (same UMID, with a meta file)
        // is not nLFT and whose metadata substream codec starts with "AVC". Missing clip data, a
        // missing meta path, or missing device or video sections all give true.
        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        if (clipFileData != null && clipFileData.getMetaFilePath() != null) {
            XDCAMPocketMeta meta = new XDCAMPocketMeta(clipFileData.getMetaFilePath());
            // Both the device and video sections must be present. Otherwise nothing can be judged
            // and the method falls through to true.
            if (meta.getDevice() != null && meta.getVideo() != null) {
                String modelName = meta.getDevice().getModelName();
                String codec = meta.getVideo().getCodec();
                LOG.debug("ModelName: " + modelName + " Codec: " + codec);
                // Null model names and codecs become empty strings so the equals and startsWith
                // calls below cannot throw.
                if (modelName == null) modelName = "";
                if (codec == null) codec = "";

                boolean isFx3 = hasModelName(CameraModel.FX3, modelName);
                boolean isFx30 = hasModelName(CameraModel.FX30, modelName);

                // Only these two camera models are restricted. Every other model is treated as
                // playable.
                if (isFx3 || isFx30) {
                    // FX3/FX30のときは再生可能か判定する.
                    if (clipFileData.getClipDataType() ==
                            ClipDataType.STORE_PROXY_CLIP) {
                        // プロキシの場合は、AVCのときは再生不可で、それ以外は再生可能
                        return !codec.startsWith("AVC");
                    } else {
                        // 対応するプロキシがNLFTでなく、サブストリームがAVCの場合は再生不可
                        String mainJobId = null;
                        // Any exception during the search is swallowed and leaves mainJobId null,
                        // which makes the clip count as playable.
                        try {
                            // Searches for the first proxy clip that has a meta path and the same
                            // UMID as this clip. Despite its name, mainJobId holds that proxy's
                            // job id.
                            mainJobId = ClipFileManager.getAllClips().stream()
                                    .filter(clip -> clip.getClipDataType() ==
                                            ClipDataType.STORE_PROXY_CLIP)
                                    .filter(clip -> !StringUtils.isNullOrEmpty(clip.getMetaFilePath()))
                                    .filter(clip -> clip.getUmid() != null &&
                                            clip.getUmid().equals(clipFileData.getUmid()))
                                    .map(ClipFileData::getJobId)
                                    .findFirst()
                                    .orElse(null);
                        } catch (Exception e) {
                            // 何もしない
                        }

                        if (!StringUtils.isNullOrEmpty(mainJobId)) {
                            // A proxy stored as nLFT makes the clip playable whatever the
                            // substream codec. Only a non-nLFT proxy leads to the substream codec
                            // test.
                            if (!ClipFileManager.getClipFileData(mainJobId).isNLFTClip()) {
                                // For example, a substream codec beginning "AVC" with a non-nLFT
                                // proxy returns false, and any other codec returns true.
                                if (meta.getSubStreamCodec().startsWith("AVC")) {
                                    return false;
                                } else {
                                    return true;
                                }
                            } else {
                                return true;
                            }
                        } else {
                            return true;
                        }
                    }
                } else {
                    // FX3/FX30以外のときは再生可能
                    return true;
                }
            }
        }
        return true;
    }

    private boolean hasModelName(CameraModel cameraModel,
                                 String modelName) {
        LOG.debug("checkModelName() modelName:{}", modelName);
        // Compares the model name with the string resource of each id in cameraModel.modelIds. The
        // match is exact and case-sensitive, so the first equal resource decides the result.
        for (int id : cameraModel.modelIds) {
            if (getString(id).equals(modelName)) {
                return true;
            }
        }
        return false;
    }

    private String getCameraModelName(String jobId) {
        // Uses the same null guards as isPlayableClip and returns an empty string when clip data,
        // the meta path, or the device or video section is missing. A present device section can
        // still yield a null model name.
        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        if (clipFileData != null && clipFileData.getMetaFilePath() != null) {
            XDCAMPocketMeta meta = new XDCAMPocketMeta(clipFileData.getMetaFilePath());
            if (meta.getDevice() != null && meta.getVideo() != null) {
                return meta.getDevice().getModelName();
            }
        }
        return "";
    }

    protected boolean isUploadable(ClipFileData clipFileData) {
        // The checks run in this order, and each failed check returns false at once. A null clip
        // fails first, then a missing movie file, nLFT receiving state, missing notify data, a
        // blocked status, and finally unedited Ci metadata.
        if (clipFileData == null) {
            LOG.debug("clipFileData == null");
            return false;
        }

        if (!FileUtils.existsAndNotDeleteTarget(clipFileData.getMovieFilePath(),
                clipFileData.getJobId())) {
            // An offline clip with no movie file returns true immediately. It therefore skips the
            // notify-data, status and unedited-metadata checks below.
            if (clipFileData.isOfflineClip()) {
                return true;
            } else {
                LOG.debug("clipFileData !isExistsFile");
                return false;
            }
        }

        // An nLFT clip whose chunks are still being received is not uploadable yet.
        if (clipFileData.isNLFTClip() && clipFileData.isNLFTReceiveStatus()) {
            LOG.debug("clipFileData isNLFTClip && isNLFTReceiveStatus");
            return false;
        }

        FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(clipFileData.getJobId());
        if (notifyData == null) {
            LOG.debug("notifyData == null");
            return false;
        }

        // Only CANCELING, DOWNLOADING and ERROR_NLFT are rejected here. Statuses such as
        // UPLOADING, WAITING and SUSPENDED still pass.
        if (notifyData.getStatus() == FileTransferTaskStatus.CANCELING
                || notifyData.getStatus() == FileTransferTaskStatus.DOWNLOADING
                || notifyData.getStatus() == FileTransferTaskStatus.ERROR_NLFT) {
            LOG.debug("notifyData getStatus: " + notifyData.getStatus());
            return false;
        }

        // This check only matters when Ci is selected, because isUneditedClip returns false for
        // every other service.
        if (isUneditedClip(clipFileData.getJobId())) {
            LOG.debug("isVisibleIconMetaUnedited");
            return false;
        }

        return true;
    }

    protected void updateUploadStatus(String jobId, FileTransferTaskStatus status) {
        LOG.debug("#### updateStatus sync: " + isMainThread());

        // The test below reads the status back from ClipFileManager instead of using the argument.
        // Setting COMPLETED therefore fires neither the hook nor the change notification.
        ClipFileManager.setUploadStatus(jobId, status);
        if (ClipFileManager.getNotifyData(jobId).getStatus()
                != FileTransferTaskStatus.COMPLETED) {
            onUploadStatusChanged(jobId);
            // nLFT clips never get the change notification from here, and neither does a NONE
            // status. Callers that need one for nLFT clips, such as suspendUploadFile, send it
            // themselves.
            if (!ClipFileManager.getClipFileData(jobId).isNLFTClip()
                    && status != FileTransferTaskStatus.NONE) {
                CreateNotifyData.notifyChangeUploadJob(
                        ClipFileManager.getClipFileData(jobId),
                        ClipFileManager.getNotifyData(jobId)
                );
            }
        }
    }

    protected boolean isUneditedClip(String jobId) {
        // Outside Ci an unedited clip never blocks an upload, so the clip data is not even read.
        if (!CloudServiceManager.isCiSelected()) {
            return false;
        }

        // 未編集のCiメタデータがあるか
        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        // requireNonNull throws NullPointerException when ClipFileManager has no clip for the job
        // id. Callers must pass ids of existing clips.
        boolean isUneditedCiMetaData = Objects.requireNonNull(clipFileData).isUneditedCiMetaData();

        LOG.debug("is even one CiMetaData required:" + isUneditedCiMetaData);
        LOG.debug("is unedited:" + isUneditedCiMetaData);

        // Both conditions are needed: the instance-wide ciEnabled flag and the clip's own unedited
        // flag.
        return ciEnabled && isUneditedCiMetaData;
    }

    protected void uploadFiles(List<ClipFileData> fileList, String jobId, boolean isResume) {
        LOG.debug("#### uploadFile sync: " + isMainThread());

        // Blocks the calling thread until FileUploadStartTask finishes, because executeSync is
        // synchronous. The jobId and isResume arguments take no part in this method's logic.
        long uploadStart = System.currentTimeMillis();

        if (taskController == null) {
            String serverSettings = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null);
            Gson gson = new Gson();
            Type type = new TypeToken<List<Info>>() {
            }.getType();
            // The FTP server list is stored as JSON in GlobalData. When the key is absent, the
            // null string makes Gson return null, which the check below treats as missing
            // settings.
            List<Info> ftpInfo = gson.fromJson(serverSettings, type);

            // A null file list is only logged. When a list exists but it or the FTP settings are
            // null or empty, each clip in it is set to ERROR through markUploadError, which does
            // nothing for an empty list.
            if (fileList == null || ftpInfo == null
                    || fileList.isEmpty() || ftpInfo.isEmpty()) {
                if (fileList == null) {
                    LOG.error("Clip information do not exist.");
                } else {
                    if (ftpInfo == null) {
                        LOG.error("FTP settings do not exist.");
                    } else {
                        LOG.error("Clip information or FTP settings are empty.");
                    }
                    fileList.forEach(this::markUploadError);
                }

            } else {
                LOG.info("Selected Items. = " + fileList.size());
                // Assigning the controller before the blocking run is what makes a concurrent call
                // skip the upload block while this one is in progress.
                taskController = createTask(FileUploadStartTask.class);

                Pair<List<ClipFileData>, List<Info>> params = new Pair<>(fileList, ftpInfo);
                // The task receives a Pair whose first element is false here and whose second
                // element pairs the clips with the FTP settings.
                Pair<Boolean, Pair<List<ClipFileData>, List<Info>>> uploadParams = new Pair<>(false, params);

                // A task that failed gives no result (null), as one that stopped gives false.
                Boolean result = (Boolean) taskController.executeSync(uploadParams).getResult();
                // A failed or stopped start is only logged. Clip statuses are left as the task set
                // them.
                if (!Boolean.TRUE.equals(result)) {
                    LOG.warn("uploadFile : Upload failed.");
                }

                taskController = null;
            }
        }

        long uploadEnd = System.currentTimeMillis();
        LOG.debug("アップロード積む: " + (uploadEnd - uploadStart) + "ms");
    }

    protected void uploadSelectedClips(List<String> selectedJobIds, boolean isGridMode) {
        // validateClips returns whether an offline error occurred and the ids that failed. The
        // failed ids are acted on only when the offline flag is set.
        Pair<Boolean, List<String>> validationResult = ClipFileManager.validateClips(selectedJobIds);
        LOG.debug("uploadSelectedClip: offline={}, failed={}",
                validationResult.first, validationResult.second.size());

        if (validationResult.first) { // offline error
            onOfflineError();
            if (!validationResult.second.isEmpty()) {
                // Mutates the caller's list, which must therefore be modifiable. If every selected
                // id is removed, the method finishes with onSelectionDone and uploads nothing.
                selectedJobIds.removeAll(validationResult.second);
            }
            if (selectedJobIds.isEmpty()) {
                onSelectionDone();
                return;
            }
        }

        List<ClipFileData> uploadList = new ArrayList<>();
        List<ClipFileData> allClips = ClipFileManager.getAllClips();
        // Reverses the list in place, so clips are processed, and in list mode queued, in the
        // reverse of the order getAllClips returns.
        Collections.reverse(allClips);

        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            // Clips that are SUSPENDED or in any error status are resumed first, each one
            // individually through resumeErrorClip, which may block on upload tasks.
            List<ClipFileData> resumed = allClips.stream().filter(clip -> selectedJobIds.contains(clip.getJobId()))
                    .filter(clip -> {
                        FileTransferTaskStatus status
                                = ClipFileManager.getNotifyData(clip.getJobId()).getStatus();
                        return status == FileTransferTaskStatus.SUSPENDED
                                || status.isError();
                    })
                    .collect(Collectors.toList());
            resumed.forEach(this::resumeErrorClip);

            // A resumed clip may have completed already; it is not uploaded a second time.
            allClips.stream().filter(clip -> selectedJobIds.contains(clip.getJobId()) && !resumed.contains(clip))
                    .filter(clip -> {
                        FileTransferTaskStatus status
                                = ClipFileManager.getNotifyData(clip.getJobId()).getStatus();
                        return status == FileTransferTaskStatus.NONE ||
                                status == FileTransferTaskStatus.COMPLETED;
                    })
                    .filter(clip -> FileUtils.existsAndNotDeleteTarget(
                            ClipFileManager.getClipFileData(clip.getJobId()).getMovieFilePath(),
                            clip.getJobId()))
                    .forEach(clip -> prepareClipForUpload(uploadList, clip));
            // In distributor mode prepareClipForUpload registers each clip directly and leaves
            // uploadList empty, so uploadFiles below only logs. In grid mode the list is rebuilt
            // in selection order, so a selection of [B, A] with an uploadList of [A, B] is sent as
            // [B, A].
            if (isGridMode) {
                List<ClipFileData> fullSelectedClipList = new ArrayList<>();
                for (String selectedJobId : selectedJobIds) {
                    for (ClipFileData uploadClip : uploadList) {
                        if (uploadClip.getJobId().equals(selectedJobId)) {
                            fullSelectedClipList.add(uploadClip);
                        }
                    }
                }
                uploadFiles(fullSelectedClipList, null, false);
            } else {
                uploadFiles(uploadList, null, false);
            }
            // onSelectionDone runs for the first group of services and for Ci. When no service is
            // selected it is not called at all.
            onSelectionDone();
        } else if (CloudServiceManager.isCiSelected()) {
            // Ci accepts NONE, SUSPENDED, COMPLETED and ERROR_CI clips whose movie file exists.
            // Each one is queued individually, with empty strings and a false final flag passed to
            // addTask.
            CiTransferManagerService service =
                    TaskManager.getInstance().getCiTransferManagerService();

            allClips.stream()
                    .filter(clip -> selectedJobIds.contains(clip.getJobId()))
                    .filter(clip -> {
                        FileTransferTaskStatus status =
                                ClipFileManager.getNotifyData(clip.getJobId()).getStatus();
                        return status == FileTransferTaskStatus.NONE
                                || status == FileTransferTaskStatus.SUSPENDED
                                || status == FileTransferTaskStatus.COMPLETED
                                || status == FileTransferTaskStatus.ERROR_CI;
                    })
                    .filter(clip -> FileUtils.existsAndNotDeleteTarget(
                            ClipFileManager.getClipFileData(clip.getJobId()).getMovieFilePath(),
                            clip.getJobId()))
                    .forEach(clip -> {
                        // The status is set to WAITING before the task is handed to the service.
                        ClipFileManager.setUploadStatus(clip.getJobId(), FileTransferTaskStatus.WAITING);
                        service.addTask(clip.getJobId(), "", "", clip,
                                ClipFileManager.getNotifyData(clip.getJobId()), false);
                    });

            onSelectionDone();
        }
    }

    private void deleteClipFromList(List<Pair<String, Integer>> cancelledJobs,
                                    Map<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>>
                                            transferStatusMap, ClipFileData clip) {
        // The queue index and the previous status and priority are recorded before
        // deleteUploadFile, because that call sets the status to NONE. An ERROR_NLFT clip is still
        // deleted but is not recorded, so it never appears in stopSelectedClip's result.
        if (ClipFileManager.getNotifyData(clip.getJobId()).getStatus()
                != FileTransferTaskStatus.ERROR_NLFT) {
            int taskIndex = TaskManager.getInstance().getFileTransferManagerService()
                    .getQueueIndex(clip.getJobId());

            cancelledJobs.add(Pair.create(clip.getJobId(), taskIndex));
            FileTransferNotifyData notifyData
                    = ClipFileManager.getNotifyData(clip.getJobId());
            transferStatusMap.put(clip.getJobId(),
                    Pair.create(notifyData.getStatus(), notifyData.getPriority()));
        }
        LOG.debug("delete job: " + clip.getJobId());
        // Removes the files through distributor notifications, then tells listeners that the
        // upload job is gone.
        deleteUploadFile(clip, clip.getJobId());
        CreateNotifyData.notifyRemoveUploadJob(clip.getJobId());
    }

    private void cancelUploadingClip(List<Pair<String, Integer>> cancelledJobs,
                                     Map<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>>
                                             transferStatusMap, ClipFileData clip) {
        // The raw queue index is recorded here, together with the status and priority that were
        // current before suspendUploadFile switches the clip to CANCELING.
        int taskIndex = TaskManager.getInstance().getFileTransferManagerService()
                .getQueueIndex(clip.getJobId());
        cancelledJobs.add(Pair.create(clip.getJobId(), taskIndex));
        FileTransferNotifyData notifyData
                = ClipFileManager.getNotifyData(clip.getJobId());
        transferStatusMap.put(clip.getJobId(),
                Pair.create(notifyData.getStatus(), notifyData.getPriority()));
        suspendUploadFile(clip, clip.getJobId());
    }

    private void markUploadError(ClipFileData clip) {
        // Goes through updateUploadStatus, so the status hook and a change notification fire for
        // non-nLFT clips.
        updateUploadStatus(clip.getJobId(),
                FileTransferTaskStatus.ERROR);
    }

    private void notifyClipDone(ClipFileData clip) {
        onClipDone(clip.getJobId());
    }

    private void resumeErrorClip(ClipFileData clip) {
        // The steps run in a fixed order. The ERROR_NLFT illegal flag is cleared first, then any
        // missing one-chunk metadata is built, and then handleNlftError may close the clip as
        // COMPLETED. Notify data is fetched again at each step because earlier steps may reset it.
        setIllegalClipFlag(clip, ClipFileManager.getNotifyData(clip.getJobId()).getStatus());
        prepareOneDivisionChunk(clip, ClipFileManager.getNotifyData(clip.getJobId()));
        if (!handleNlftError(clip, ClipFileManager.getNotifyData(clip.getJobId()))) {
            // 未転送のアップロードファイルがないため転送完了とする
            LOG.debug("未転送のアップロードファイルがないため転送完了とする");
            return;
        }
        // In distributor mode the clip is restarted through notifications. Otherwise resumeClip
        // runs the restart and resume tasks synchronously.
        if (StoragePaths.isDistributorMode()) {
            restartChunkUpload(clip, ClipFileManager.getNotifyData(clip.getJobId()), clip.getJobId());
        } else {
            resumeClip(clip, clip.getJobId());
        }
    }

    private void prepareClipForUpload(List<ClipFileData> uploadList, ClipFileData clip) {
        // In distributor mode nLFT chunk data is reset and the sent size zeroed, and then the clip
        // is registered at once without being added to uploadList. Otherwise the clip is reset,
        // marked WAITING and collected so that one uploadFiles call can send the whole batch.
        prepareOneDivisionChunk(clip, ClipFileManager.getNotifyData(clip.getJobId()));
        if (StoragePaths.isDistributorMode()) {
            if (clip.isNLFTClip()) {
                clip.getNLFTClipData().initNLFTClipData();
            }
            FileTransferNotifyData notifyData
                    = ClipFileManager.getNotifyData(clip.getJobId());
            notifyData.setSentSize(0);
            notifyData.setExpectedTime();
            ClipFileManager.updateClipNotify(clip, notifyData);
            registerUploadFile(clip, clip.getJobId());
        } else {
            List<ClipFileData> singleList = new ArrayList<>();
            singleList.add(clip);

            if (clip.isNLFTClip()) {
                clip.getNLFTClipData().initNLFTClipData();
            }

            ClipFileManager.setUploadStatus(clip.getJobId(),
                    FileTransferTaskStatus.WAITING);
            uploadList.add(clip);
        }
    }

    /**
     * IngestJsonへの書き込み.<br>
     *
     * @param ingestFilePath ingestFilePathPath
     * @param filePath       ファイルパス
     * @param uuid           UUID
     */
    private void addIngestFileEntry(String ingestFilePath, String filePath, String uuid) {

        // Adds one {clip, md5, uuid} object to the ingest JSON's "files" array unless an entry
        // with the same file name already exists. Only the file name is compared, not the full
        // path. The JSON is saved even when nothing was added or a JSONException occurred, but a
        // null ingest JSON skips both.
        JSONObject ingestJson = IngestJson.getIngestJson(ingestFilePath);
        if (ingestJson != null) {
            try {
                // check files array item
                JSONArray useFilesArray = ingestJson.getJSONArray("files");
                boolean isExistItem = false;

                // The loop keeps scanning after a match. A single matching entry is enough to
                // suppress the new one.
                for (int i = 0; i < useFilesArray.length(); i++) {
                    String clip = useFilesArray.getJSONObject(i).getString("clip");
                    if (clip.equals(new File(filePath).getName())) {
                        isExistItem = true;
                    }
                }

                // create md5 array item
                if (!isExistItem) {
                    JSONObject newFilesObject = new JSONObject();
                    newFilesObject.put("clip", new File(filePath).getName());
                    // The checksum is computed over the whole file, so this call reads the entire
                    // metadata file.
                    newFilesObject.put("md5", FileChecksum.calculateMd5(new File(filePath)));
                    newFilesObject.put("uuid", uuid);
                    useFilesArray.put(newFilesObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // json file save
            IngestJson.saveIngestJson(ingestJson, ingestFilePath);
        }
    }

    private void notifyNlftUploadFile(ArrayList chunkFileList) {
        // Each notify method broadcasts the same notification name and differs only in its message
        // key. Listeners elsewhere perform the actual file work, so here the chunk path list is
        // just handed on.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_NLFT_UPLOAD_FILE",
                chunkFileList);
        NotificationManager2.getInstance().send(msg);
    }

    private void notifyUploadFile(String path) {
        // Called from registerUploadFile with the movie file's parent directory, not the movie
        // file itself.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_UPLOAD_FILE", path);
        NotificationManager2.getInstance().send(msg);
    }

    protected void notifyDeleteClip(String path) {
        // Sent by deleteUploadFile only after the movie file has been confirmed to exist.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_DELETE_CLIP", path);
        NotificationManager2.getInstance().send(msg);
    }

    protected void notifyDeleteNlftClip(ArrayList chunkFileList) {
        // Carries only the chunk paths that still exist on disk.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_NLFT_DELETE_CLIP",
                chunkFileList);
        NotificationManager2.getInstance().send(msg);
    }

    protected void notifyResumeNlftUpload(ArrayList chunkFileList) {
        // Carries only the chunks that are not SMI files and are not yet in the uploaded list, as
        // selected by resumeUploadFile.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_NLFT_RESUME_UPLOAD_FILE",
                chunkFileList);
        NotificationManager2.getInstance().send(msg);
    }

    protected void notifyResumeUpload(String path) {
        // Carries the absolute movie path of a non-nLFT clip, or of an nLFT clip that is still
        // receiving.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_RESUME_UPLOAD_FILE", path);
        NotificationManager2.getInstance().send(msg);
    }

    protected List<String> cancelNlftClip(ClipFileData clipData) {
        // 転送実行中キャンセルするデータ
        List<String> cancelParams = new ArrayList<>();
        // 転送待機中キャンセルしたデータ
        List<String> deleteParams = new ArrayList<>();

        NLFTClipData nlftClipData = clipData.getNLFTClipData();

        // Two flags are tracked across the chunks. isCanceled stays true only if no chunk was
        // UPLOADING, and isExistsCompleted records that at least one chunk was COMPLETED.
        boolean isCanceled = true;
        boolean isExistsCompleted = false;
        for (NlftFileTransferNotifyData notifyData :
                nlftClipData.getNLFTFileTransferDataList()) {
            // Chunk task ids are the chunk job id with the thumbnail cache key appended. Uploading
            // chunks are returned for the caller to abort, while waiting chunks are deleted here.
            if (FileTransferTaskStatus.UPLOADING == notifyData.getStatus()) {
                // 転送中
                cancelParams.add(notifyData.getJobId() + notifyData.getThumbnailCashKey());
                isCanceled = false;
            } else if (FileTransferTaskStatus.WAITING == notifyData.getStatus()) {
                // 転送待機中
                deleteParams.add(notifyData.getJobId() + notifyData.getThumbnailCashKey());
                // 途中キャンセルでステータスを巻き戻す
                notifyData.setStatus(FileTransferTaskStatus.NONE);
            } else {
                // 想定外（COMPLETED、CANCELINGなど）
                LOG.warn("cancelNLFTClip: {} {} Unintended status {}",
                        clipData.getClipName(), notifyData.getJobId(), notifyData.getStatus());

                if (FileTransferTaskStatus.COMPLETED == notifyData.getStatus()) {
                    isExistsCompleted = true;
                }
            }
        }

        // For example, chunks [COMPLETED, WAITING, WAITING] leave isCanceled true and
        // isExistsCompleted true. The clip becomes SUSPENDED, two ids are deleted, and an empty
        // list is returned.
        if (isCanceled && isExistsCompleted) {
            // 転送途中でCOMPLETEDにした場合は中止時にはステータスを再開待ちに戻す
            LOG.debug("cancelNLFTClip: {} 分割ファイルがCOMPLETEDになったタイミングでアップロードキャンセル実行 -> SUSPENDED", clipData.getClipName());
            ClipFileManager.setUploadStatus(
                    clipData.getJobId(), FileTransferTaskStatus.SUSPENDED);
        }

        if (deleteParams.size() > 0) {
            // 途中キャンセルでステータスを巻き戻す
            LOG.debug("cancelNLFTClip: {} 転送待機中のチャンクファイルのステータスをNONEに設定", clipData.getClipName());
            ClipFileManager.resetNlftClipStatus(clipData.getJobId(), clipData);
        }

        // 転送待機中のデータは削除
        LOG.debug("nlft cancel clip. deleteParams" + deleteParams);
        // The delete task runs asynchronously through execute, even when deleteParams is empty.
        createTask(FileUploadDeleteTask.class).execute(deleteParams);

        return cancelParams;
    }

    protected boolean handleNlftError(ClipFileData clipData, FileTransferNotifyData notifyData) {
        // Returns false only when an nLFT clip in an error status has more than one division and
        // no files left to upload. The clip is then closed as COMPLETED instead of being resumed,
        // and true tells the caller to go on resuming.
        if (clipData.isNLFTClip() && notifyData.getStatus().isError()
                && !clipData.getNLFTClipData().isOneDivisionChunk()
                && clipData.getNLFTClipData().getUploadFiles().isEmpty()) {
            ClipFileManager.setUploadStatus(clipData.getJobId(), FileTransferTaskStatus.COMPLETED);
            // The done hook is posted to the main thread because this method is reached from
            // worker-thread resume paths.
            mainHandler.post(() -> notifyClipDone(clipData));
            CreateNotifyData.notifyChangeUploadJob(clipData, notifyData);
            return false;
        }
        return true;
    }

    protected void notifyUnregisterUpload(String path, String jobId) {
        // The stop path passes an empty job id, while the delete path passes the real one.
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_UNREGIST_UPLOAD_FILE", path);
        msg.putObject("NOTIFICATION_MSGKEY_UNREGIST_JOB_ID", jobId);
        NotificationManager2.getInstance().send(msg);
    }

    protected void notifyUnregisterNlftUpload(ArrayList chunkFileList, String jobId) {
        NotificationManager2.NotificationMessage msg =
                new NotificationManager2.NotificationMessage(
                        "NOTIFICATION_NAME_CLIP_LIST_FRAGMENT");
        msg.putObject("NOTIFICATION_MSGKEY_NLFT_UNREGIST_UPLOAD_FILE",
                chunkFileList);
        msg.putObject("NOTIFICATION_MSGKEY_UNREGIST_JOB_ID", jobId);
        NotificationManager2.getInstance().send(msg);
    }

    protected void deleteUpload(ClipFileData clipFileData) {
        List<String> jobIds = new ArrayList<>();
        // For an nLFT clip every chunk id is collected, each chunk is reset to NONE as a side
        // effect, and the clip itself is set to NONE. A plain clip contributes only its own id.
        if (clipFileData.isNLFTClip()) {
            jobIds = getDeleteChunkJobList(clipFileData);
            ClipFileManager.setUploadStatus(
                    clipFileData.getJobId(), FileTransferTaskStatus.NONE);
        } else {
            jobIds.add(clipFileData.getJobId());
        }

        // Deletion is routed to the service that matches the selected backend. With no backend
        // selected, nothing is deleted even though nLFT statuses were already reset.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            createTask(FileUploadDeleteTask.class).execute(jobIds);
        } else if (CloudServiceManager.isCiSelected()) {
            TaskManager.getInstance()
                    .getCiTransferManagerService().deleteTasks(jobIds);
        }

    }

    protected void onUploadStatusChanged(String jobId) {
    }

    protected void deleteUploadJobs(List<String> deleteJobs) {
        // FileUploadDeleteTask runs asynchronously through execute, whereas the Ci service deletes
        // through deleteTasks.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            createTask(FileUploadDeleteTask.class).execute(deleteJobs);
        } else if (CloudServiceManager.isCiSelected()) {
            TaskManager.getInstance()
                    .getCiTransferManagerService().deleteTasks(deleteJobs);
        }
    }

    protected void deleteUploadFile(ClipFileData clipData, String jobId) {
        LOG.debug("#### mmltDeleteUploadFile sync: " + isMainThread());
        // A non-receiving nLFT clip is handled chunk by chunk. Missing chunk files are only
        // logged, and each chunk's mmlt working entries are deleted whether or not its movie file
        // exists.
        if (clipData.isNLFTClip() && !clipData.isNLFTReceiveStatus()) {
            ArrayList<String> chunkFileList = new ArrayList<>();
            for (NlftClipFileData chunkFile :
                    clipData.getNLFTClipData().getNLFTClipFileDataList()) {
                File movieFile = new File(chunkFile.getMovieFilePath());
                if (FileUtils.existsAndNotDeleteTarget(chunkFile.getMovieFilePath(),
                        clipData.getJobId())) {
                    chunkFileList.add(movieFile.getAbsolutePath());
                } else {
                    LOG.error("nlft movie file not found.");
                }
                String mmltPath;
                String smiMetaPath;
                // Matched case-sensitively. A chunk named ABC ending in ".SMI" has mmlt entries
                // ABCS03 and ABCM01.XML removed, while any other chunk has the entry ABC removed.
                if (chunkFile.getMovieFilePath().endsWith(".SMI")) {
                    mmltPath = StoragePaths.getMmltDirectory() + File.separator
                            + chunkFile.getClipName() + "S03";
                    smiMetaPath = StoragePaths.getMmltDirectory() + File.separator
                            + chunkFile.getClipName() + "M01.XML";
                } else {
                    mmltPath = StoragePaths.getMmltDirectory() + File.separator
                            + chunkFile.getClipName();
                    smiMetaPath = "";
                }
                LOG.error("mmltDeleteUploadFile: nlft clip delete mmlt directory :" + mmltPath);
                FileUtils.deleteRecursively(mmltPath);
                if (!StringUtils.isNullOrEmpty(smiMetaPath)) {
                    LOG.error("mmltDeleteUploadFile: nlft clip SMI delete mmlt directory :" + smiMetaPath);
                    FileUtils.deleteRecursively(smiMetaPath);
                }
            }
            notifyUnregisterNlftUpload(chunkFileList, clipData.getJobId());
            notifyDeleteNlftClip(chunkFileList);
        } else {
            // The unregister and delete notifications are sent only if the movie file exists. The
            // mmlt entries named after the clip and after its meta file are removed regardless.
            File movieFile = new File(clipData.getMovieFilePath());
            if (FileUtils.existsAndNotDeleteTarget(clipData.getMovieFilePath(),
                    clipData.getJobId())) {
                notifyUnregisterUpload(movieFile.getAbsolutePath(), clipData.getJobId());
                notifyDeleteClip(movieFile.getAbsolutePath());
            } else {
                LOG.error("movie file not found.");
            }
            String mmltPath = StoragePaths.getMmltDirectory() + File.separator
                    + clipData.getClipName();
            LOG.error("mmltDeleteUploadFile: delete directory :" + mmltPath);
            FileUtils.deleteRecursively(mmltPath);
            if (!StringUtils.isNullOrEmpty(clipData.getMetaFilePath())) {
                File metaFile = new File(clipData.getMetaFilePath());
                String metaMmltPath = StoragePaths.getMmltDirectory() + File.separator
                        + metaFile.getName();
                LOG.error("mmltDeleteUploadFile: delete metaPath directory :" + metaMmltPath);
                FileUtils.deleteRecursively(metaMmltPath);
            }
        }
        // An empty job id skips the reset, and an ERROR_NLFT status is kept so that state survives
        // the deletion.
        if (!StringUtils.isNullOrEmpty(jobId)
                && ClipFileManager.getNotifyData(jobId).getStatus() != FileTransferTaskStatus.ERROR_NLFT) {
            updateUploadStatus(jobId, FileTransferTaskStatus.NONE);
        }
    }

    protected void resumeUploadFile(ClipFileData clipData, String jobId) {
        LOG.debug("#### mmltResumeUploadFile sync: " + isMainThread());
        // For a non-receiving nLFT clip, only chunks that are not SMI files and whose file name is
        // not already in uploadedFiles are resent.
        if (clipData.isNLFTClip() && !clipData.isNLFTReceiveStatus()) {
            NLFTClipData nlftClipData = clipData.getNLFTClipData();
            ArrayList<String> chunkFileList = new ArrayList<>();
            for (NlftClipFileData chunkFile : nlftClipData.getNLFTClipFileDataList()) {
                File movieFile = new File(chunkFile.getMovieFilePath());
                if (!movieFile.getName().toUpperCase().endsWith(".SMI")) {
                    // uploadedFiles is used as a raw collection, hence the cast. An empty result
                    // means the chunk has not been uploaded yet.
                    String uploadedFile = (String) nlftClipData.getUploadedFiles().stream()
                            .filter(name -> name.equals(movieFile.getName()))
                            .findFirst().orElse("");
                    if (uploadedFile.isEmpty()) {
                        chunkFileList.add(movieFile.getAbsolutePath());
                    } else {
                        LOG.debug("mmltResumeUploadFile: Uploaded file :" + movieFile);
                    }
                } else {
                    LOG.debug("mmltResumeUploadFile: Exclusion smi file :" + movieFile);
                }
            }
            notifyResumeNlftUpload(chunkFileList);
        } else {
            notifyResumeUpload(new File(clipData.getMovieFilePath()).getAbsolutePath());
        }
        // The new status comes from getTransferStatus: UPLOADING if nothing else is uploading,
        // otherwise WAITING or PENDING.
        updateUploadStatus(jobId, getTransferStatus());
    }

    protected void suspendUploadFile(ClipFileData clipData, String jobId) {
        LOG.debug("#### mmltSuspendUploadFile sync: " + isMainThread());
        // ERROR_NLFT is left in place so that state is not overwritten by CANCELING.
        if (ClipFileManager.getUploadStatus(jobId) != FileTransferTaskStatus.ERROR_NLFT) {
            updateUploadStatus(jobId, FileTransferTaskStatus.CANCELING);
        }
        if (clipData.isNLFTClip() && !clipData.isNLFTReceiveStatus()) {
            ArrayList<String> chunkFileList = new ArrayList<>();
            for (NlftClipFileData chunkFile :
                    clipData.getNLFTClipData().getNLFTClipFileDataList()) {
                chunkFileList.add(new File(chunkFile.getMovieFilePath()).getAbsolutePath());
            }
            // The change is broadcast explicitly because updateUploadStatus never sends one for
            // nLFT clips. Every chunk path is then unregistered with an empty job id.
            CreateNotifyData.notifyChangeUploadJob(clipData, ClipFileManager.getNotifyData(jobId));
            notifyUnregisterNlftUpload(chunkFileList, "");
            return;
        }
        notifyUnregisterUpload(new File(clipData.getMovieFilePath()).getAbsolutePath(), "");
    }

    protected void registerUploadFile(ClipFileData clipData, String jobId) {
        LOG.debug("#### mmltUploadFile sync: " + isMainThread());
        List<ClipFileData> clipList = new ArrayList<>();
        clipList.add(clipData);
        // Upload metadata is prepared before any file is announced to listeners.
        MetaModifyFragment.prepareMetaForUpload(clipData);
        // An nLFT clip that is still receiving skips this block and is treated as a single movie
        // file below.
        if (clipData.isNLFTClip() && !clipData.isNLFTReceiveStatus()) {
            for (NlftClipFileData chunkFile :
                    clipData.getNLFTClipData().getNLFTClipFileDataList()) {
                ArrayList<String> chunkFileList = new ArrayList<>();
                // Each non-SMI chunk gets its own notification, listing its movie path followed by
                // its other files.
                if (!chunkFile.getMovieFilePath().toUpperCase().endsWith(".SMI")) {
                    chunkFileList.add(chunkFile.getMovieFilePath());
                    chunkFileList.addAll(chunkFile.getOtherFilePathList());
                    notifyNlftUploadFile(chunkFileList);
                    continue;
                }
                // For an SMI chunk, unless this job holds the global receiving-error flag, the
                // first ".SMI" name is removed from the upload list and the change is persisted.
                if (!isNlftReceivingError(jobId)) {
                    String smiFile = clipData.getNLFTClipData().getUploadFiles().stream()
                            .filter(name -> name.toUpperCase().endsWith(".SMI"))
                            .findFirst().orElse("");
                    if (!StringUtils.isNullOrEmpty(smiFile)) {
                        LOG.debug("remove smi from upload file list.");
                        clipData.getNLFTClipData().getUploadFiles().remove(smiFile);
                        ClipFileManager.updateClipNotify(clipData, ClipFileManager.getNotifyData(jobId));
                    }
                }
            }
            // The add notification always reports WAITING for nLFT clips. When the computed status
            // differs, one corrective change notification follows: a clip-level change for a
            // single-chunk clip, or an nLFT change carrying the total size and the first chunk's
            // chunk number.
            FileTransferTaskStatus waitingStatus = FileTransferTaskStatus.WAITING;
            CreateNotifyData.notifyAddUploadJob(clipList, waitingStatus);
            FileTransferTaskStatus transferStatus = getTransferStatus();
            if (waitingStatus != transferStatus) {
                if (clipData.getNLFTClipData().isOneDivisionChunk()) {
                    CreateNotifyData.notifyChangeUploadJob(
                            ClipFileManager.getClipFileData(clipData.getJobId()),
                            ClipFileManager.getNotifyData(clipData.getJobId()));
                } else {
                    CreateNotifyData.notifyChangeNLFTUploadJob(clipData,
                            clipData.getNLFTClipData().getTotalSize(), transferStatus,
                            clipData.getNLFTClipData().getNLFTClipFileDataList().get(0).getChunkNum());
                }
            }
            updateUploadStatus(jobId, transferStatus);
            return;
        }
        File movieFile = new File(clipData.getMovieFilePath());
        // If the movie file is missing, only an error is logged and the clip's status is left
        // unchanged.
        if (FileUtils.existsAndNotDeleteTarget(clipData.getMovieFilePath(), clipData.getJobId())) {
            notifyUploadFile(movieFile.getParent());
            FileTransferTaskStatus transferStatus = getTransferStatus();
            CreateNotifyData.notifyAddUploadJob(clipList, transferStatus);
            updateUploadStatus(jobId, transferStatus);
            return;
        }
        LOG.error("movie file not found.");
    }

    // Clip Preview
    protected void onPreviewClicked(String jobId, String fragmentId) {
        LOG.info("onPreviewClicked");

        // The progress dialog is shown on the calling thread. Every return path of previewClip
        // posts a main-thread method that dismisses it.
        showProgress("Operation Clip Progress Dialog");
        workerHandler.post(() -> previewClip(jobId, fragmentId));
    }

    private void previewClip(String jobId, String fragmentId) {
        // カメラモデルチェック
        if (!isPlayableClip(jobId)) {
            LOG.debug("BT Camera not playable clip.");
            String modelName = getCameraModelName(jobId);
            mainHandler.post(() -> onCantPlayMovie(modelName));
            return;
        }

        ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
        FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);
        LOG.debug("<DEBUG> onClickPreview: jobId={}, clipName={}, isNLFT={}, nlftReceiveStatus={}, clipDataType={}, movieFilePath={}",
                jobId,
                clipFileData.getClipName(),
                clipFileData.isNLFTClip(),
                clipFileData.isNLFTReceiveStatus(),
                clipFileData.getClipDataType(),
                clipFileData.getMovieFilePath());

        File file = new File(clipFileData.getMovieFilePath());
        LOG.debug("<DEBUG> onClickPreview: file.exists()={}, path={}",
                file.exists(), clipFileData.getMovieFilePath());

        boolean isExists = FileUtils.existsAndNotDeleteTarget(
                clipFileData.getMovieFilePath(),
                clipFileData.getJobId());
        if (!isExists) {
            LOG.debug("Preview source file does not exist.");

            // The message depends on the clip's status: LC_033_CAM_OFFLINE_ERROR when the status
            // reports an offline error, LC_024_VIEW_ERROR otherwise.
            int messageId = notifyData.getStatus().isOfflineError()
                    ? ResourceIds2.LC_033_CAM_OFFLINE_ERROR : ResourceIds2.LC_024_VIEW_ERROR;
            mainHandler.post(() -> showErrorDialog(messageId));
            return;
        }

        // 暗号化ファイルはエラーを表示してプレビュー終了
        boolean isEncryptedFile = isEncryptedFile(file);
        if (isEncryptedFile) {
            LOG.debug("file is encrypted.");

            mainHandler.post(this::onFileEncrypted);
            return;
        }

        // For a proxy clip, the player receives the proxy's own job id in all three job-id
        // parameters.
        if (clipFileData.getClipDataType() == ClipDataType.STORE_PROXY_CLIP) {
            ClipFileData mainClipFileData = null;
            HashMap<String, Object> params = new HashMap<>();
            BaseFragment.FragmentParam param1 = new BaseFragment.FragmentParam("clip data job id",
                    jobId);
            BaseFragment.FragmentParam param2 = new BaseFragment.FragmentParam("clip transfer data job id",
                    jobId);
            BaseFragment.FragmentParam param3 = new BaseFragment.FragmentParam("information clip data job id",
                    jobId);
            BaseFragment.FragmentParam param4 = new BaseFragment.FragmentParam("from fragment data",
                    fragmentId);
            params.put(param1.getKey(), param1.getValue());
            params.put(param2.getKey(), param2.getValue());
            params.put(param3.getKey(), param3.getValue());
            params.put(param4.getKey(), param4.getValue());
            params.put("ScreenId", "PlayerScreen");

            String umid = clipFileData.getUmid();
            FileTransferNotifyData mainNotifyData = null;
            String mainJobId = null;
            try {
                // Looks for a main clip with the same UMID and a meta path. If the search throws,
                // the preview ends with onSearchFailed.
                mainJobId = ClipFileManager.getAllClips()
                        .stream()
                        .filter(clip ->
                                clip.getClipDataType() == ClipDataType.STORE_MAIN_CLIP)
                        .filter(clip -> !StringUtils.isNullOrEmpty(clip.getMetaFilePath()))
                        .filter(clip -> clip.getUmid() != null &&
                                clip.getUmid().equals(umid))
                        .map(ClipFileData::getJobId).findFirst()
                        .orElse(null);
            } catch (Exception e) {
                mainHandler.post(this::onSearchFailed);
                return;
            }

            if (!StringUtils.isNullOrEmpty(mainJobId)) {
                mainClipFileData = ClipFileManager.getClipFileData(mainJobId);
                mainNotifyData = ClipFileManager.getNotifyData(mainJobId);
            }

            List<String> cancelJobs = new ArrayList<>();
            cancelJobs.add(clipFileData.getJobId());
            if (mainClipFileData != null) {
                cancelJobs.add(mainClipFileData.getJobId());
            }

            // Transfers are aborted for essence-mark editing only if the proxy allows it and there
            // is either no main clip or the main clip allows it too. The main clip is aborted
            // together with the proxy.
            if (notifyData.canEditEssenceMark()
                    && (mainNotifyData == null || mainNotifyData.canEditEssenceMark())) {
                if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                        || CloudServiceManager.isC3pSelected()) {
                    createTask(FileUploadAbortForEssenceMarkTask.class).execute(cancelJobs);
                } else if (CloudServiceManager.isCiSelected()) {
                    TaskManager.getInstance()
                            .getCiTransferManagerService().abortForEssenceMark(cancelJobs);
                }
            }

            onUploadListChanged();

            ClipFileData finalClipFileData = clipFileData;
            FileTransferNotifyData finalNotifyData = notifyData;
            mainHandler.post(() ->
                    previewProxyClip(finalClipFileData, params, finalNotifyData));

        } else if (clipFileData.getClipDataType() == ClipDataType.STORE_APP_CLIP) {
            // 壊れたMp4のチェック
            File mp4TestFile =
                    new File(clipFileData.getMetaFilePath());
            if (XmlDataParser.parseFile(mp4TestFile) == null) {
                LOG.debug("壊れた野良MP4のプレビュー再生不可");

                mainHandler.post(this::onBrokenMp4);
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            BaseFragment.FragmentParam param1 = new BaseFragment.FragmentParam("clip data job id",
                    jobId);
            BaseFragment.FragmentParam param2 = new BaseFragment.FragmentParam("clip transfer data job id",
                    jobId);
            BaseFragment.FragmentParam param3 = new BaseFragment.FragmentParam("information clip data job id",
                    jobId);
            BaseFragment.FragmentParam param4 = new BaseFragment.FragmentParam("from fragment data",
                    fragmentId);
            params.put(param1.getKey(), param1.getValue());
            params.put(param2.getKey(), param2.getValue());
            params.put(param3.getKey(), param3.getValue());
            params.put(param4.getKey(), param4.getValue());
            params.put("ScreenId", "PlayerScreen");

            LOG.debug("⭐︎ test:{}", params.size());

            onUploadListChanged();

            ClipFileData finalClipFileData = clipFileData;
            FileTransferNotifyData finalNotifyData = notifyData;
            mainHandler.post(() ->
                    previewStoreAppClip(finalClipFileData, params, finalNotifyData));

        } else if (clipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP) {
            String umid = clipFileData.getUmid();
            String mainJobId = null;
            try {
                mainJobId = ClipFileManager.getAllClips()
                        .stream()
                        .filter(clip ->
                                clip.getClipDataType() == ClipDataType.STORE_PROXY_CLIP)
                        .filter(clip -> {
                            if (clip.isNLFTClip()) {
                                NLFTClipData nlftClipData
                                        = clip.getNLFTClipData();
                                if (nlftClipData != null) {
                                    return nlftClipData.getNLFTClipFileDataList()
                                            .stream().anyMatch(clipFile ->
                                                    !StringUtils.isNullOrEmpty(
                                                            clipFile.getMetaFilePath()));
                                } else {
                                    return false;
                                }
                            } else {
                                return !StringUtils.isNullOrEmpty(clip.getMetaFilePath());
                            }
                        })
                        .filter(clip -> clip.getUmid() != null &&
                                clip.getUmid().equals(umid))
                        .map(ClipFileData::getJobId)
                        .findFirst()
                        .orElse(null);
            } catch (Exception e) {
                mainHandler.post(this::onPreviewSearchFailed);
                return;
            }

            if (!StringUtils.isNullOrEmpty(mainJobId)) {
                // finalClipFileData is the proxy found above. previewMainClip checks that proxy's
                // file, but it chooses the error message from the main clip's notifyData.
                ClipFileData finalClipFileData = ClipFileManager.getClipFileData(mainJobId);
                FileTransferNotifyData finalNotifyData = ClipFileManager.getNotifyData(mainJobId);
                HashMap<String, Object> params = new HashMap<>();
                BaseFragment.FragmentParam mainParam1 = new BaseFragment.FragmentParam("clip data job id",
                        mainJobId);
                BaseFragment.FragmentParam mainParam2 = new BaseFragment.FragmentParam("clip transfer data job id",
                        mainJobId);
                BaseFragment.FragmentParam mainParam3 = new BaseFragment.FragmentParam("information clip data job id",
                        jobId);
                BaseFragment.FragmentParam mainParam4 = new BaseFragment.FragmentParam("from fragment data",
                        fragmentId);
                params.put(mainParam1.getKey(), mainParam1.getValue());
                params.put(mainParam2.getKey(), mainParam2.getValue());
                params.put(mainParam3.getKey(), mainParam3.getValue());
                params.put(mainParam4.getKey(), mainParam4.getValue());
                params.put("ScreenId", "PlayerScreen");

                List<String> cancelJobs = new ArrayList<>();
                cancelJobs.add(clipFileData.getJobId());
                cancelJobs.add(finalClipFileData.getJobId());

                // Both the main clip and its proxy must allow essence-mark editing before either
                // one is aborted.
                if (notifyData.canEditEssenceMark()
                        && finalNotifyData.canEditEssenceMark()) {
                    if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                            || CloudServiceManager.isC3pSelected()) {
                        createTask(FileUploadAbortForEssenceMarkTask.class).execute(cancelJobs);
                    } else if (CloudServiceManager.isCiSelected()) {
                        TaskManager.getInstance()
                                .getCiTransferManagerService().abortForEssenceMark(cancelJobs);
                    }
                }

                onUploadListChanged();

                mainHandler.post(() ->
                        previewMainClip(finalClipFileData, params, notifyData));

            } else {
                // A main clip with no matching proxy cannot be previewed.
                mainHandler.post(this::onNoProxyClip);
            }

        } else {
            mainHandler.post(this::onUnknownClipType);
        }
    }

    private void onCantPlayMovie(String modelName) {

        dismissProgress();
        showCantPlayDialog(modelName);
        // dialogType is set even when showCantPlayDialog returns early because the dialog builder
        // is null.
        dialogType = ResourceIds2.LC_055_FNC_019_ERROR;
    }

    private void onBrokenMp4() {

        dismissProgress();
        showDialog(ResourceIds2.LC_009_NOT_SUPPORTED);
        dialogType = ResourceIds2.LC_009_NOT_SUPPORTED;
    }

    private void onPreviewSearchFailed() {

        dismissProgress();
        showDialog(ResourceIds2.LC_024_VIEW_ERROR);
        dialogType = ResourceIds2.LC_024_VIEW_ERROR;
    }

    private void onSearchFailed() {

        dismissProgress();
        showDialog(ResourceIds2.LC_024_VIEW_ERROR);
        dialogType = ResourceIds2.LC_024_VIEW_ERROR;
    }

    private void onNoProxyClip() {

        dismissProgress();
        showDialog(ResourceIds2.LC_023_PROXY_ERROR);
        dialogType = ResourceIds2.LC_023_PROXY_ERROR;
    }

    private void onUnknownClipType() {

        dismissProgress();
        showDialog(ResourceIds2.LC_009_NOT_SUPPORTED);
        dialogType = ResourceIds2.LC_009_NOT_SUPPORTED;

    }

    private void previewProxyClip(ClipFileData clipFileData,
                                  HashMap<String, Object> params, FileTransferNotifyData notifyData) {
        dismissProgress();

        // The existence check is repeated on the main thread, after the earlier worker-thread
        // check. A navigation exception is only logged, and the progress dialog has already been
        // dismissed by then.
        if (FileUtils.existsAndNotDeleteTarget(clipFileData.getMovieFilePath(),
                clipFileData.getJobId())) {
            try {
                // Flutter Viewの呼び出し
                navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
            } catch (Exception e) {
                LOG.error("Launch Flutter Player failed", e);
            }
        } else {

            int messageId = notifyData.getStatus().isOfflineError()
                    ? ResourceIds2.LC_033_CAM_OFFLINE_ERROR : ResourceIds2.LC_024_VIEW_ERROR;
            showDialog(messageId);
            dialogType = messageId;
        }
    }

    private void previewStoreAppClip(ClipFileData clipFileData,
                                     HashMap<String, Object> params, FileTransferNotifyData notifyData) {

        dismissProgress();
        // Follows the same recheck-then-navigate pattern as previewProxyClip, using the app clip's
        // own file and status.
        if (FileUtils.existsAndNotDeleteTarget(clipFileData.getMovieFilePath(),
                clipFileData.getJobId())) {
            try {
                // Flutter Viewの呼び出し
                navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
            } catch (Exception e) {
                LOG.error("Launch Flutter Player failed", e);
            }
        } else {

            int messageId = notifyData.getStatus().isOfflineError()
                    ? ResourceIds2.LC_033_CAM_OFFLINE_ERROR : ResourceIds2.LC_024_VIEW_ERROR;
            showDialog(messageId);
            dialogType = messageId;
        }
    }

    private void previewMainClip(ClipFileData mainClipFileData,
                                 HashMap<String, Object> params, FileTransferNotifyData notifyData) {

        dismissProgress();
        // The file checked here is the proxy's, which previewClip passed in as mainClipFileData.
        if (FileUtils.existsAndNotDeleteTarget(mainClipFileData.getMovieFilePath(),
                mainClipFileData.getJobId())) {

            try {
                // Flutter Viewの呼び出し
                navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
            } catch (Exception e) {
                LOG.error("Launch Flutter Player failed", e);
            }
        } else {

            int messageId = notifyData.getStatus().isOfflineError()
                    ? ResourceIds2.LC_033_CAM_OFFLINE_ERROR : ResourceIds2.LC_024_VIEW_ERROR;
            showDialog(messageId);
            dialogType = messageId;
        }
    }

    private void onFileEncrypted() {

        dismissProgress();
        // エラーモーダルを表示してプレビュー終了する
        showDialog(ResourceIds2.LC_STR__1001);
        dialogType = ResourceIds2.LC_STR__1001;
    }

    private void showErrorDialog(int resourceId) {

        dismissProgress();
        showDialog(resourceId);
        dialogType = resourceId;
    }

    /**
     * The new dialog replaces the reference held in confirmDialog. Callers set dialogType to the same
     * message id.
     */
    private void showDialog(int messageId) {
        // The OK button only dismisses the dialog. No further action is taken and no negative
        // handler is set.
        confirmDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(ResourceIds2.OK)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                    }
                });
        confirmDialog.showDialog();
    }

    private void showCantPlayDialog(String modelName) {
        // If there is no dialog builder, no dialog is shown and confirmDialog keeps its previous
        // value.
        ScreenFactory dialogBuilder = getDialogBuilder();
        if (dialogBuilder == null) {
            LOG.debug("showCantPlayMovieDialog() DialogBuilder is null.");
            return;
        }
        // MessageFormat inserts the model name as argument 0 of the resource string, and a null
        // name is shown as "null".
        String message = MessageFormat.format(getString(ResourceIds2.LC_055_FNC_019_ERROR), modelName);
        confirmDialog = dialogBuilder.createConfirmDialog()
                .setMessage(message)
                .setPositiveButtonRes(ResourceIds2.OK)
                .setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        controller.dismiss();
                    }
                });
        confirmDialog.showDialog();
    }

    protected void restartChunkUpload(ClipFileData clipData,
                                      FileTransferNotifyData notifyData,
                                      String jobId) {
        // A SUSPENDED clip is simply resumed. Any other status takes the error path, which resets
        // the chunk data and registers the clip again from the start.
        if (notifyData.getStatus() == FileTransferTaskStatus.SUSPENDED) {
            // 一時停止中の再アップロード開始
            LOG.debug("一時停止中のクリップ再アップロード開始");
            resumeUploadFile(clipData, jobId);
        } else {
            LOG.debug("Chunk受信中のアップロードエラーが発生したクリップの再アップロード開始");
            if (clipData.isNLFTClip()) {
                clipData.getNLFTClipData().initNLFTClipData();
            }
            notifyData.setSentSize(0);
            notifyData.setExpectedTime();
            ClipFileManager.updateClipNotify(clipData, notifyData);
            // registerUploadFile reads the NLFT_RECEIVING_ERROR flag to decide whether to drop the
            // SMI entry. The flag is therefore cleared only at the end, after both registration
            // and the check below have used it.
            registerUploadFile(clipData, jobId);

            // For the job that failed while receiving, the playback time is reset to zero and the
            // receive flag is set true again, so the clip counts as receiving once more.
            if (isNlftReceivingError(jobId)) {
                ClipFileData notifyDataClip = ClipFileManager.getClipFileData(jobId);
                // 転送経過時間の初期化
                notifyDataClip.getNLFTClipData().setTransferTotalPlaybackTime(0);
                // 受信完了フラグの再設定
                notifyDataClip.setNLFTReceiveStatus(true);
                ClipFileManager.updateClipNotify(notifyDataClip, notifyData);
            }

            // エラー情報の削除を行う
            GlobalData.putData(Key.NLFT_RECEIVING_ERROR, "");
        }
    }

    protected void onRestartFinished() {
    }

    protected void restartFileUploadInBackground() {
        LOG.debug("### restartFileUpload background start");
        // The flag is set on the calling thread before the work is queued, so it already reads
        // true while restartUploads waits on the worker thread.
        restartRequested = true;

        workerHandler.post(() -> restartUploads());
    }

    private void restartUploads() {

        // Runs on the worker thread. Clips in the uploading snapshot keep their snapshotted
        // priority if they are still uploadable, and the clips found by getDiffClipList are
        // stopped. All of them are then restarted by restartFileUpload.
        List<Pair<String, FileTransferTaskPriority>> priorityChangedClips = new ArrayList<>();
        List<String> resumeJobs = new ArrayList<>();

        // 送信中のクリップの優先度変更
        ArrayList<JobEditData> snapshotClipList =
                (ArrayList<JobEditData>) GlobalData.getData(
                        Key.JOB_EDIT_SNAPSHOT_UPLOADING_CLIP_LIST, null);

        // A missing snapshot is treated as empty, so only the clips returned by getDiffClipList
        // can be restarted.
        if (snapshotClipList == null) {
            snapshotClipList = new ArrayList<>();
        }

        for (JobEditData jobEditData : snapshotClipList) {
            if (!isUploadable(ClipFileManager.getClipFileData(jobEditData.getJobId()))) {
                continue;
            }

            priorityChangedClips.add(
                    Pair.create(jobEditData.getJobId(), jobEditData.getPriority()));
            // The priority is pushed to the active service with a false final flag, and the job
            // joins the restart list.
            resumeJobs.add(jobEditData.getJobId());

            if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                    || CloudServiceManager.isC3pSelected()) {
                TaskManager.getInstance().getFileTransferManagerService()
                        .updateTaskPriority(
                                jobEditData.getJobId(),
                                jobEditData.getPriority(),
                                false);
            } else if (CloudServiceManager.isCiSelected()) {
                TaskManager.getInstance()
                        .getCiTransferManagerService().updateTaskPriority(
                                jobEditData.getJobId(),
                                jobEditData.getPriority(),
                                false);
            }
        }

        // 一時停止から再開待ちに変わったクリップも停止し、再アップロード開始
        List<String> defaultClips = getDiffClipList();
        if (!defaultClips.isEmpty()) {

            // restartFileUpload skips jobs still WAITING or PENDING. Stopping these clips first
            // is what lets the restart act on them.
            stopSelectedClip(defaultClips);
            resumeJobs.addAll(defaultClips);
        }

        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            // Both release calls are posted to the main thread, while restartFileUpload below
            // runs on this thread straight away.
            mainHandler.post(() -> {
                LOG.debug("Release Next Upload");
                TaskManager.getInstance().getFileTransferManagerService().resumeDispatching();
            });
        } else if (CloudServiceManager.isCiSelected()) {
            mainHandler.post(() -> {
                LOG.debug("Release Next Upload");
                TaskManager.getInstance().getCiTransferManagerService().resume();
            });
        }

        // Runs on the worker thread, so the restartFileUpload hooks, including onRestartFinished,
        // also run on this thread.
        restartFileUpload(resumeJobs);
        restartRequested = false;
    }

    protected void onUploadEnded(String jobId) {
    }

    protected void restartFileUpload(List<String> jobIds) {
        LOG.debug("### restartFileUpload " + jobIds);
        // Validate uploadable status for selected jobs
        Pair<Boolean, List<String>> validationResult = ClipFileManager.validateClips(jobIds);
        LOG.debug("restartUploadFile: offline={}, failed={}",
                validationResult.first, validationResult.second.size());

        if (validationResult.first) { // offline error
            onOfflineError();
            if (!validationResult.second.isEmpty()) {
                jobIds.removeAll(validationResult.second);
            }
        }

        for (String jobId : jobIds) {
            ClipFileData clipFileData = ClipFileManager.getClipFileData(jobId);
            FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);
            LOG.debug("## restartFileUpload( " + clipFileData.getClipName() + ": " + jobId + ")");

            // Each job is handled by its current status. NONE and COMPLETED start fresh unless the
            // Ci metadata is unedited, and SUSPENDED resumes. Queued, uploading and cancelling
            // jobs are skipped.
            switch (notifyData.getStatus()) {
                case NONE:
                case COMPLETED:
                    if (isUneditedClip(jobId)) {
                        break;
                    }
                    startUploading(jobId);
                    break;
                case SUSPENDED:
                    resumeUploadingClip(jobId);
                    break;
                case WAITING:
                case UPLOADING:
                case PENDING:
                    LOG.warn("ignore " + notifyData.getStatus());
                    break;
                case CANCELING:
                    LOG.warn("ignore Canceling");
                    break;
                default:
                    // ERROR_CI starts fresh and every other error status resumes. Any remaining
                    // non-error status starts fresh, unless its Ci metadata is unedited.
                    if (notifyData.getStatus().isError()) {
                        if (notifyData.getStatus() == FileTransferTaskStatus.ERROR_CI) {
                            startUploading(jobId);
                        } else {
                            resumeUploadingClip(jobId);
                        }
                    } else {
                        if (isUneditedClip(jobId)) {
                            break;
                        }
                        startUploading(jobId);
                    }
                    break;
            }
        }
        onRestartFinished();
    }

    protected void resumeUploadingClip(String jobId) {
        // For guest, C3pX and C3p, onUploadEnded runs exactly once on every path, including the
        // early return after handleNlftError and the null-clip case. With no service selected it
        // is not called.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            ClipFileData clipData = ClipFileManager.getClipFileData(jobId);
            FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);

            if (clipData != null) {
                LOG.debug("Resume Uploading!! id: " + clipData.getJobId() +
                        " ClipName: " + clipData.getClipName());

                setIllegalClipFlag(clipData, notifyData.getStatus());

                prepareOneDivisionChunk(clipData, notifyData);
                if (!handleNlftError(clipData, notifyData)) {
                    // 未転送のアップロードファイルがないため転送完了とする
                    LOG.debug("未転送のアップロードファイルがないため転送完了とする");
                    onUploadEnded(jobId);
                    return;
                }

                if (StoragePaths.isDistributorMode()) {
                    resumeUploadFile(clipData, jobId);
                } else {
                    resumeClip(clipData, jobId);
                }

            } else {
                LOG.error("Selected clip information is null. jobId:" + jobId);
            }
            onUploadEnded(jobId);
        } else if (CloudServiceManager.isCiSelected()) {
            // The Ci branch has no null check, so clip data must exist. The last addTask flag is
            // true unless this fragment is a JobListFragment.
            ClipFileData clipData = ClipFileManager.getClipFileData(jobId);
            FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);

            ClipFileManager.setUploadStatus(clipData.getJobId(), FileTransferTaskStatus.WAITING);
            TaskManager.getInstance()
                    .getCiTransferManagerService().addTask(clipData.getJobId(), "", "", clipData, notifyData,
                            !(this instanceof JobListFragment));
            onUploadEnded(jobId);
        }
    }

    protected void resumeClip(ClipFileData clipData, String jobId) {

        List<String> jobIds = new ArrayList<>();
        NLFTClipData nlftClipData = clipData.getNLFTClipData();
        // A plain clip restarts under its own id. An nLFT clip restarts only its SUSPENDED chunks,
        // each addressed by chunk job id plus thumbnail cache key.
        if (!clipData.isNLFTClip()) {
            // 通常クリップ
            jobIds.add(clipData.getJobId());
        } else {
            LOG.debug("resumeClip: {} ({})", clipData.getClipName(), clipData.getJobId());
            // nLFT
            for (NlftFileTransferNotifyData notifyData :
                    nlftClipData.getNLFTFileTransferDataList()) {
                LOG.debug("resumeClip: {} {}", notifyData.getJobId(), notifyData.getStatus());
                if (FileTransferTaskStatus.SUSPENDED == notifyData.getStatus()) {
                    LOG.debug("Resume transfer of split nLFT clips.　path:"
                            + notifyData.getSourceFilePath().get(0));
                    jobIds.add(notifyData.getJobId() + notifyData.getThumbnailCashKey());
                }
            }
        }

        // executeSync blocks. A null result, from a task that failed, counts as false.
        boolean result = Boolean.TRUE.equals(createTask(FileUploadRestartTask.class)
                .executeSync(jobIds).getResult());

        // Nothing further happens when the restart task fails. On success the FTP settings are
        // read from GlobalData for the resume step.
        if (result) {
            String serverSettings = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null);
            Gson gson = new Gson();
            Type type = new TypeToken<List<Info>>() {
            }.getType();
            List<Info> ftpInfo = gson.fromJson(serverSettings, type);
            Pair<ClipFileData, List<Info>> params = new Pair<>(clipData, ftpInfo);
            // A single-chunk nLFT clip is sent again through uploadFiles instead of
            // FtpUploadResumeTask. Other nLFT clips get both: the resume task, then uploadFiles.
            if (clipData.isNLFTClip() && nlftClipData.isOneDivisionChunk()) {
                List<ClipFileData> list = new ArrayList<>();
                list.add(clipData);

                uploadFiles(list, jobId, true);
            } else {
                result = Boolean.TRUE.equals(createTask(FtpUploadResumeTask.class)
                        .executeSync(params)
                        .getResult());

                if (!result) {
                    LOG.warn("onResumeClicked : Resume failed.");
                }

                if (clipData.isNLFTClip()) {
                    List<ClipFileData> list = new ArrayList<>();
                    list.add(clipData);
                    uploadFiles(list, jobId, true);
                }
            }
        }
    }

    protected void onOfflineError() {
    }

    protected void onSelectionDone() {
    }

    /**
     * Cryptした時の情報をDBに保存.
     *
     * @param entity 保存エンティティ
     */
    protected void saveCryptInfo(CryptManagerEntity entity) {
        // The insert runs on a new thread, and entity.id is assigned only after it returns. Code
        // reading the id right after this call may still see the old value.
        new Thread(() -> {
            entity.id = UnifyDatabase.getDatabase(BaseApplication.getContext())
                    .cryptManagerDao().insert(entity);
        }).start();
    }

    protected List<String> getDeleteChunkJobList(ClipFileData clipData) {
        // Resets every chunk to NONE and, if any chunk exists, resets the clip's nLFT status as a
        // side effect. It returns the chunk task ids, and callers use it both to delete chunks and
        // to roll back status.
        NLFTClipData nlftClipData = clipData.getNLFTClipData();
        List<String> deleteTargetJobIds = new ArrayList<>();
        for (NlftFileTransferNotifyData notifyData :
                nlftClipData.getNLFTFileTransferDataList()) {
            deleteTargetJobIds.add(notifyData.getJobId() + notifyData.getThumbnailCashKey());
            // 途中キャンセルでステータスを巻き戻す
            notifyData.setStatus(FileTransferTaskStatus.NONE);
        }
        if (deleteTargetJobIds.size() > 0) {
            // 途中キャンセルでステータスを巻き戻す
            LOG.debug("getDeleteChunkJobList: 転送待機中のチャンクファイルのステータスをNONEに設定");
            ClipFileManager.resetNlftClipStatus(clipData.getJobId(), clipData);
        }

        return deleteTargetJobIds;
    }

    protected void setIllegalClipFlag(ClipFileData clipFileData, FileTransferTaskStatus status) {
        LOG.debug("nLFT 異常クリップフラグの設定 clip:" + clipFileData.getClipName()
                + " status:" + status);
        // Only an nLFT clip in ERROR_NLFT has its illegal flag cleared and its chunk status reset.
        // Other clips are left untouched.
        if (clipFileData.isNLFTClip()
                && FileTransferTaskStatus.ERROR_NLFT == status) {
            // 異常クリップフラグをfalseに設定する
            clipFileData.getNLFTClipData().setIllegalClip(false);
            ClipFileManager.resetNlftClipStatus(clipFileData.getJobId(), clipFileData);
        }
    }

    protected List<String> getDiffClipList() {
        // Selects clips absent from JOB_EDIT_SNAPSHOT_CLIP_LIST that have notify data, are
        // uploadable, and are WAITING or PENDING with a known queue index. It returns their job
        // ids in ascending queue order.
        ArrayList<String> snapshotClipList =
                (ArrayList<String>) GlobalData.getData(
                        Key.JOB_EDIT_SNAPSHOT_CLIP_LIST, null);

        if (snapshotClipList == null) {
            snapshotClipList = new ArrayList<>();
        }

        List<ClipFileData> currentClipList = ClipFileManager.getAllClips();

        List<Pair<String, Integer>> defaultClips = new ArrayList<>();
        List<String> queueJobs = new ArrayList<>();

        // The Ci queue is snapshotted once here, and queue positions for Ci are then looked up in
        // that list.
        if (!CloudServiceManager.isGuestSelected() && !CloudServiceManager.isC3pXSelected()
                && !CloudServiceManager.isC3pSelected() && CloudServiceManager.isCiSelected()) {
            queueJobs = TaskManager.getInstance()
                    .getCiTransferManagerService().snapshotTaskQueue();
        }

        for (ClipFileData clipFileData : currentClipList) {
            if (!snapshotClipList.contains(clipFileData.getJobId())) {
                // 転送オブジェクト永続化ができているかチェック
                // 転送オブジェクトがまだできていなければスキップ

                FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(clipFileData.getJobId());
                if (notifyData == null) {
                    continue;
                }
                LOG.debug("diff clip: " + clipFileData.getClipName() + " " + clipFileData.getJobId() + " " +
                        notifyData.getStatus() + " " + clipFileData.isNLFTClip() + " " + clipFileData.isNLFTReceiveStatus());

                if (!isUploadable(clipFileData)) {
                    continue;
                }

                switch (notifyData.getStatus()) {
                    case UPLOADING:
                        break;
                    case PENDING:
                    case WAITING:
                        int index = -1;
                        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                                || CloudServiceManager.isC3pSelected()) {
                            index = TaskManager.getInstance().getFileTransferManagerService()
                                    .getQueueIndex(clipFileData.getJobId());
                        } else if (CloudServiceManager.isCiSelected()) {
                            index = queueJobs.indexOf(clipFileData.getJobId());
                        }
                        // A clip not found in the queue, index -1, is left out. For example, X at
                        // index 3 and Y at index 0 come back as [Y, X].
                        if (index != -1) {
                            defaultClips.add(Pair.create(clipFileData.getJobId(), index));
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        // キュー内容をjobIdに戻す
        if (defaultClips.isEmpty()) {
            return new ArrayList<>();
        } else {
            // positionでソートする.
            defaultClips.sort(Comparator.comparingInt(p -> p.second));

            List<String> diffClipList = defaultClips.stream()
                    .map(object -> object.first)
                    .collect(Collectors.toList());

            return diffClipList;
        }

    }

    protected FileTransferTaskStatus getTransferStatus() {
        LOG.debug("#### getTransferStatus sync: " + isMainThread());
        // The first UPLOADING entry decides the result: PENDING if that clip is an nLFT clip still
        // receiving, WAITING otherwise. With nothing uploading the result is UPLOADING, so a newly
        // registered job starts only when the line is free.
        FileTransferTaskStatus status = FileTransferTaskStatus.UPLOADING;
        for (FileTransferNotifyData notifyData : ClipFileManager.getAllNotifyData()) {
            if (FileTransferTaskStatus.UPLOADING == notifyData.getStatus()) {
                LOG.info("getTransferStatus: There is a clip in transfer");
                ClipFileData clipData = ClipFileManager.getClipFileData(notifyData.getJobId());
                if (clipData.isNLFTReceiveStatus() && clipData.isNLFTClip()) {
                    // 受信ステータスでPENDING
                    status = FileTransferTaskStatus.PENDING;
                } else {
                    // 送信中でWAITING
                    status = FileTransferTaskStatus.WAITING;
                }
                break;
            }
        }
        return status;
    }

    protected void startNoOperationTimer() {
        // Any pending timeout is removed first, so only one is ever scheduled. The delay is 3 × 60
        // × 1000 = 180000 ms.
        stopNoOperationTimer();

        LOG.debug("<Start> no operation monitoring timer");
        timerHandler.postDelayed(this.noOperationTimeoutTask, 3 * 60 * 1000);
    }

    protected void stopNoOperationTimer() {
        LOG.debug("<Stop> no operation monitoring timer");
        timerHandler.removeCallbacks(this.noOperationTimeoutTask);
    }

    // タイムアウトしたらクリップ画面に遷移させる
    private final Runnable noOperationTimeoutTask = () -> onLoadCompleted();

    private void onLoadCompleted() {
        LOG.debug("<Expire> no operation monitoring timer");

        // The content changes only when the fragment is attached to a BaseActivity. The Clip
        // screen then opens with an empty argument map.
        if ((getActivity() != null) && (getActivity() instanceof BaseActivity)) {
            ((BaseActivity) getActivity()).setContentsFragment(ScreenId.Clip, new HashMap<>());
        }
    }

    /**
     * nLFT 受信中のエラーフラグ
     *
     * @param jobId ジョブID
     * @return 受信エラーの場合はtrue
     */
    protected boolean isNlftReceivingError(String jobId) {

        // GlobalData holds at most one erroring job id, and the result is true only for that id.
        // restartChunkUpload clears the flag by storing an empty string.
        String errorJobId = (String) GlobalData.getData(Key.NLFT_RECEIVING_ERROR, "");
        return !StringUtils.isNullOrEmpty(errorJobId)
                && errorJobId.equals(jobId);
    }

    protected void startUploading(String jobId) {

        // A singleton list is wrapped in an ArrayList so validateClips gets a modifiable list. If
        // the offline check fails for this job, onUploadStarted still runs but nothing is
        // uploaded.
        Pair<Boolean, List<String>> validationResult =
                ClipFileManager.validateClips(new ArrayList<>(Collections.singletonList(jobId)));
        LOG.debug("startUploading: offline={}, failed={}",
                validationResult.first, validationResult.second.size());

        if (validationResult.first) { // offline error
            onOfflineError();
            if (!validationResult.second.isEmpty()) {
                onUploadStarted(jobId);
                return;
            }
        }
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            ClipFileData clipData = ClipFileManager.getClipFileData(jobId);
            FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);
            LOG.debug("Start Uploading!! id: " + clipData.getJobId() +
                    " ClipName: " + clipData.getClipName());

            // One-chunk metadata is built and the nLFT chunk state reset before the clip is
            // queued, so the upload starts from zero.
            prepareOneDivisionChunk(clipData, notifyData);

            List<ClipFileData> uploadList = new ArrayList<>();
            uploadList.add(clipData);

            if (clipData.isNLFTClip()) {
                clipData.getNLFTClipData().initNLFTClipData();
            }

            if (!StoragePaths.isDistributorMode()) {
                LOG.debug("### onUploadClicked updateStatus ###");
                // The status is set to WAITING before the blocking uploadFiles call starts the
                // task.
                ClipFileManager.setUploadStatus(jobId,
                        FileTransferTaskStatus.WAITING);

                uploadFiles(uploadList, jobId, false);
            } else {
                // In distributor mode the sent size is zeroed and the estimate refreshed and
                // persisted before registerUploadFile announces the files.
                notifyData.setSentSize(0);
                notifyData.setExpectedTime();
                ClipFileManager.updateClipNotify(clipData, notifyData);
                registerUploadFile(clipData, jobId);
            }
            onUploadStarted(jobId);
        } else if (CloudServiceManager.isCiSelected()) {
            ClipFileData clipData = ClipFileManager.getClipFileData(jobId);
            FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(jobId);
            LOG.debug("Start Uploading!! id: " + clipData.getJobId() +
                    " ClipName: " + clipData.getClipName());
            ClipFileManager.setUploadStatus(clipData.getJobId(), FileTransferTaskStatus.WAITING);
            TaskManager.getInstance()
                    .getCiTransferManagerService().addTask(clipData.getJobId(), "", "", clipData, notifyData,
                            !(this instanceof JobListFragment));
            // onUploadStarted runs for both backends. With no service selected the error is only
            // logged and the hook is skipped.
            onUploadStarted(jobId);
        } else {
            LOG.error("not selected cloud service.");
        }
    }

    protected void onUploadStarted(String jobId) {
    }

    protected void prepareOneDivisionChunk(ClipFileData clipData, FileTransferNotifyData notifyData) {
        // Acts only on nLFT clips that are not receiving, split into a single chunk, whose first
        // chunk has no meta path. It builds that metadata file from the XML embedded in the MP4.
        if (!clipData.isNLFTClip()) {
            return;
        }

        NLFTClipData nlftClipData = clipData.getNLFTClipData();
        List<NlftClipFileData> chunkFileList =
                nlftClipData.getNLFTClipFileDataList();
        List<NlftFileTransferNotifyData> notifyDataList =
                nlftClipData.getNLFTFileTransferDataList();
        boolean isResumeUpload = clipData.isNLFTReceiveStatus();
        if (isResumeUpload) {
            return;
        }
        if (nlftClipData.isOneDivisionChunk()) {
            LOG.debug("checkOneDivisionChunk: 分割クリップが1つのチャンククリップ: " + clipData.getClipName());
            final NlftClipFileData nlftClipFileData =
                    chunkFileList.get(0);
            final File movieFile =
                    new File(nlftClipFileData.getMovieFilePath());
            File meteFile;
            if (!StringUtils.isNullOrEmpty(
                    nlftClipFileData.getMetaFilePath())) {
                LOG.debug("checkOneDivisionChunk: not empty meta file path:"
                        + nlftClipFileData.getMetaFilePath());
                return;
            } else {
                // MP4からメタファイルを作成する
                String searchMetaFilePath =
                        movieFile.getParent() + File.separator
                                + StringUtils.getFileClipName(movieFile
                                .getName(), true) + "M01.XML";
                // The metadata file goes next to the movie, named from StringUtils.getFileClipName
                // of the movie name plus "M01.XML".
                meteFile = new File(searchMetaFilePath);
            }

            LOG.debug("checkOneDivisionChunk: create meta file path:" + meteFile.getAbsolutePath());
            // MP4からメタファイルを抜き出す
            String metaString =
                    MetadataUtils.extractXmlFromMp4(
                            movieFile.getAbsolutePath());
            // パースする
            if (!StringUtils.isNullOrEmpty(metaString)) {
                XmlData meteData =
                        XmlDataParser.parseString(metaString);
                // The clip's meta path is set to the plain name before the encrypted rename below.
                // An encrypted clip therefore records the plain name while the file is written
                // under the crypt name.
                clipData.setMetaFilePath(meteFile.getAbsolutePath());

                if (isEncryptedFile(movieFile)) {
                    String metaFilePath = meteFile.getAbsolutePath();
                    Type listType = new TypeToken<List<CryptManagerEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<CryptManagerEntity> infoList = gson.fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), listType);
                    // Looks for a FILE entry whose plain name matches this meta file. A new empty
                    // entity stands in when none is found and is then filled in below.
                    CryptManagerEntity entity = infoList.stream()
                            .filter(info -> info.cryptType.equals(CryptManagerEntity.CryptTargetType.FILE.toString())
                                    && info.before.equals(new File(metaFilePath).getName()))
                            .findFirst().orElse(new CryptManagerEntity());

                    if (StringUtils.isNullOrEmpty(entity.crypt)) {
                        // CRYPT情報がない場合は新規作成
                        entity.cryptType = CryptManagerEntity.CryptTargetType.FILE.toString();
                        entity.before = meteFile.getName();
                        // The crypt name is a fresh random UUID plus ".XML". It is saved to the
                        // database and also to the JSON list in GlobalData.
                        entity.crypt = RandomIds.generateUuidString() + ".XML";
                        // DBに保存する
                        saveCryptInfo(entity);
                        // GlobalDataに追加
                        infoList.add(entity);
                        GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(infoList));
                    }
                    meteFile = new File(movieFile.getParent() + File.separator + entity.crypt);
                }

                // An existing file is never overwritten, and a failed parse writes nothing. User
                // descriptive metadata is stripped before writing.
                if (meteData != null && !meteFile.exists()) {
                    LOG.debug("save meta file path:"
                            + nlftClipFileData.getMetaFilePath());
                    meteData = MetadataUtils.removeUserDescriptiveMetadata(
                            meteData);

                    saveXmlFile((meteData), meteFile.getAbsolutePath());
                    // The first of the chunk's other file paths is used as the ingest JSON
                    // location, and the chunk's meta UUID is recorded in the entry.
                    addIngestFileEntry(nlftClipFileData.getOtherFilePathList().get(0),
                            meteFile.getAbsolutePath(),
                            nlftClipFileData.getMetaFileUuid());
                } else {
                    LOG.debug("checkOneDivisionChunk: exists meta file path:"
                            + nlftClipFileData.getMetaFilePath());
                }
                ClipFileManager.updateClipNotify(
                        clipData, notifyData);

            }
        }
    }

    private void saveXmlFile(XmlData xmlData, String writeFileName) {
        LOG.debug("writeXmlFile: " + writeFileName);
        // FileWriter uses the platform default charset. An IOException is logged and the file may
        // be left partly written.
        try (Writer writer = new FileWriter(writeFileName)) {
            String xmlString = xmlData.getString();
            writer.write(xmlString);
            writer.flush();
        } catch (IOException e) {
            LOG.warn(e.getMessage(), e);
        }
    }

    protected boolean isMainThread() {
        // Used only in debug logs to show which thread an upload step runs on.
        return Thread.currentThread().equals(Looper.getMainLooper().getThread());
    }

    /**
     * This is not a plain query. It collects every clip except nLFT clips still receiving, and
     * except clips already UPLOADING when isEssenceMarkGuard is true. It then stops all of them
     * through stopSelectedClip and returns that method's ordered result.
     */
    protected List<Pair<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>>> getAllClipJobIds(
            boolean isEssenceMarkGuard) {
        List<String> jobIds = new ArrayList<>();

        List<ClipFileData> clipList = ClipFileManager.getAllClips();
        for (ClipFileData clipData : clipList) {
            if (clipData.isNLFTClip() && clipData.isNLFTReceiveStatus()) {
                continue;
            }
            if (ClipFileManager.getNotifyData(clipData.getJobId()).getStatus() ==
                    FileTransferTaskStatus.UPLOADING
                    && isEssenceMarkGuard) {
                continue;
            }
            jobIds.add(clipData.getJobId());
        }

        // Stopping pauses dispatch and sleeps about a second, so this call blocks its thread and
        // should not run on the main thread.
        return stopSelectedClip(jobIds);
    }

    protected boolean isEncryptedFile(File targetFile) {

        boolean isEncrypted = false;

        // C3pX never reports encryption. Guest and C3p use the CCP crypt list and Ci uses the CI
        // list, and with no service selected the result is false.
        if (CloudServiceManager.isC3pXSelected()) {
            isEncrypted = false;

        } else if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
            Type listType = new TypeToken<List<CryptManagerEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<CryptManagerEntity> infoList = gson.fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), listType);
            // cryptファイルにあてはまるか
            for (CryptManagerEntity entity : infoList) {
                // A file counts as encrypted when its name exactly equals a stored crypt name.
                if (targetFile.getName().equals(entity.crypt)) {
                    isEncrypted = true;
                    break;
                }
            }

        } else if (CloudServiceManager.isCiSelected()) {
            // cryptファイルにあてはまるか
            Type listType = new TypeToken<List<CryptManagerEntity>>() {
            }.getType();
            Gson gson = new Gson();
            List<CryptManagerEntity> infoList = gson.fromJson((String) GlobalData.getData(Key.CI_CRYPT_MANAGER, "[]"), listType);
            for (CryptManagerEntity entity : infoList) {
                if (targetFile.getName().equals(entity.crypt)) {
                    isEncrypted = true;
                    break;
                }
            }

        }

        return isEncrypted;
    }

    protected List<Pair<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>>> stopSelectedClip(
            List<String> selectedClips) {
        // Blocks about a second and leaves dispatch paused on return; restartUploads is what
        // resumes it. It returns each cancelled job with the status and priority it had before
        // stopping, ordered by queue position.
        LOG.debug("stopSelectedClip()");


        Map<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>> transferStatusMap = new HashMap<>();
        List<Pair<String, Integer>> cancelledJobs = new ArrayList<>();

        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            LOG.debug("Wait Next Upload");
            TaskManager.getInstance().getFileTransferManagerService().pauseDispatching();

            try {
                LOG.debug("Sleep start.");
                // The statuses below are read only after pauseDispatching and this one-second pause.
                Thread.sleep(1000);
                LOG.debug("Sleep end.");
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage(), e);
            }

            // The two passes run in order. The first removes WAITING, PENDING and ERROR_NLFT
            // clips, which deleteUploadFile sets to NONE, and the second then finds only clips
            // that are still UPLOADING.
            if (StoragePaths.isDistributorMode()) {
                ClipFileManager.getAllClips()
                        .stream()
                        .filter(clip ->
                                selectedClips.contains(clip.getJobId()))
                        .filter(clip -> {
                            FileTransferTaskStatus status
                                    = ClipFileManager.getNotifyData(clip.getJobId())
                                    .getStatus();
                            return (status == FileTransferTaskStatus.WAITING)
                                    || (status == FileTransferTaskStatus.PENDING)
                                    || (status == FileTransferTaskStatus.ERROR_NLFT);
                        })
                        .forEach(clip -> deleteClipFromList(
                                cancelledJobs, transferStatusMap, clip));

                ClipFileManager.getAllClips()
                        .stream()
                        .filter(clip ->
                                selectedClips.contains(clip.getJobId()))
                        .filter(clip -> {
                            LOG.debug(ClipFileManager.getNotifyData(clip.getJobId())
                                    .getStatus().getString());
                            return ClipFileManager.getNotifyData(clip.getJobId())
                                    .getStatus() ==
                                    FileTransferTaskStatus.UPLOADING;
                        })
                        .forEach(clip -> cancelUploadingClip(
                                cancelledJobs, transferStatusMap, clip));
            } else {
                List<ClipFileData> allClips = ClipFileManager.getAllClips();
                for (ClipFileData clipData : allClips) {
                    List<String> deleteTargetJobIds = new ArrayList<>();
                    if (selectedClips.contains(clipData.getJobId())) {
                        LOG.debug("stopSelectedClip: {}({}) {}",
                                clipData.getClipName(),
                                clipData.getJobId(),
                                ClipFileManager.getNotifyData(clipData.getJobId()).getStatus());
                        if (ClipFileManager.getNotifyData(clipData.getJobId())
                                .getStatus() == FileTransferTaskStatus.WAITING
                                || ClipFileManager.getNotifyData(clipData.getJobId())
                                .getStatus() == FileTransferTaskStatus.PENDING
                                || ClipFileManager.getNotifyData(clipData.getJobId())
                                .getStatus() == FileTransferTaskStatus.ERROR_NLFT) {

                            if (ClipFileManager.getNotifyData(clipData.getJobId())
                                    .getStatus() != FileTransferTaskStatus.ERROR_NLFT) {
                                // Queue positions are shifted by one so that uploading clips,
                                // recorded as 0, sort first. For example, uploading A (0), queued
                                // B (0 becomes 1) and C (2 becomes 3) come back as A, B, C.
                                int taskIndex = TaskManager.getInstance()
                                        .getFileTransferManagerService().getQueueIndex(clipData.getJobId()) + 1;
                                cancelledJobs.add(Pair.create(clipData.getJobId(), taskIndex));
                                FileTransferNotifyData notifyData
                                        = ClipFileManager.getNotifyData(clipData.getJobId());
                                transferStatusMap.put(clipData.getJobId(),
                                        Pair.create(notifyData.getStatus(), notifyData.getPriority()));
                            }

                            // A non-receiving nLFT clip deletes all its chunks and drops to NONE
                            // unless in ERROR_NLFT. A receiving nLFT clip deletes nothing, passing
                            // an empty list.
                            if (clipData.isNLFTClip()) {
                                if (!clipData.isNLFTReceiveStatus()) {
                                    deleteTargetJobIds = getDeleteChunkJobList(clipData);
                                    if (ClipFileManager.getNotifyData(clipData.getJobId())
                                            .getStatus() != FileTransferTaskStatus.ERROR_NLFT) {
                                        ClipFileManager.setUploadStatus(
                                                clipData.getJobId(), FileTransferTaskStatus.NONE);
                                    }
                                }
                            } else {
                                deleteTargetJobIds.add(clipData.getJobId());
                            }
                            deleteUploadJobs(deleteTargetJobIds);

                            CreateNotifyData.notifyRemoveUploadJob(
                                    clipData.getJobId());
                        } else if (ClipFileManager.getNotifyData(clipData.getJobId())
                                .getStatus()
                                == FileTransferTaskStatus.UPLOADING) {
                            cancelledJobs.add(Pair.create(clipData.getJobId(), 0));
                            FileTransferNotifyData notifyData
                                    = ClipFileManager.getNotifyData(clipData.getJobId());
                            transferStatusMap.put(clipData.getJobId(),
                                    Pair.create(notifyData.getStatus(), notifyData.getPriority()));

                            if (clipData.isNLFTClip()) {
                                if (!clipData.isNLFTReceiveStatus()) {
                                    // Only the chunks that are UPLOADING are aborted.
                                    // cancelNlftClip has already deleted the waiting ones and set
                                    // their statuses.
                                    deleteTargetJobIds = cancelNlftClip(clipData);
                                }
                            } else {
                                deleteTargetJobIds.add(clipData.getJobId());
                            }
                            LOG.debug("nlft cancel clip. cancelParams" + deleteTargetJobIds);
                            // The abort task runs asynchronously. For an nLFT clip that is still
                            // receiving the list is empty.
                            createTask(FileUploadAbortTask.class).execute(deleteTargetJobIds);
                        }
                    }
                }
            }
        } else if (CloudServiceManager.isCiSelected()) {
            LOG.debug("Wait Next Upload");
            TaskManager.getInstance()
                    .getCiTransferManagerService().pause();

            try {
                LOG.debug("Sleep start.");
                Thread.sleep(1000);
                LOG.debug("Sleep end.");
            } catch (InterruptedException e) {
                LOG.warn(e.getMessage(), e);
            }

            List<String> queueJobs = TaskManager.getInstance()
                    .getCiTransferManagerService().snapshotTaskQueue();
            List<ClipFileData> allClips = ClipFileManager.getAllClips();
            for (ClipFileData clipData : allClips) {
                if (selectedClips.contains(clipData.getJobId())) {
                    if (ClipFileManager.getNotifyData(clipData.getJobId()).getStatus() == FileTransferTaskStatus.WAITING) {
                        // A job missing from the snapshot gets index -1 + 1 = 0, which sorts it
                        // together with the uploading jobs.
                        int index = queueJobs.indexOf(clipData.getJobId()) + 1;
                        cancelledJobs.add(Pair.create(clipData.getJobId(), index));
                        FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(clipData.getJobId());
                        transferStatusMap.put(clipData.getJobId(),
                                Pair.create(notifyData.getStatus(), notifyData.getPriority()));

                        List<String> deleteTargetJobIds = new ArrayList<>();
                        deleteTargetJobIds.add(clipData.getJobId());

                        LOG.debug("cancel clip. cancelParams" + deleteTargetJobIds);
                        TaskManager.getInstance()
                                .getCiTransferManagerService().deleteTasks(deleteTargetJobIds);
                    } else if (ClipFileManager.getNotifyData(clipData.getJobId()).getStatus()
                            == FileTransferTaskStatus.UPLOADING) {
                        cancelledJobs.add(Pair.create(clipData.getJobId(), 0));
                        FileTransferNotifyData notifyData = ClipFileManager.getNotifyData(clipData.getJobId());
                        transferStatusMap.put(clipData.getJobId(),
                                Pair.create(notifyData.getStatus(), notifyData.getPriority()));

                        List<String> deleteTargetJobIds = new ArrayList<>();
                        deleteTargetJobIds.add(clipData.getJobId());
                        LOG.debug("cancel clip. cancelParams" + deleteTargetJobIds);
                        TaskManager.getInstance()
                                .getCiTransferManagerService().abortTasks(deleteTargetJobIds);
                    }
                }
            }
        }

        // The subtraction cannot overflow because queue positions are small non-negative numbers.
        // The sort is stable, so equal positions keep their discovery order.
        Collections.sort(cancelledJobs, (a, b) -> a.second - b.second);

        List<Pair<String, Pair<FileTransferTaskStatus, FileTransferTaskPriority>>> cancelledTargets = new ArrayList<>();
        for (Pair<String, Integer> cancelledJob : cancelledJobs) {
            cancelledTargets.add(Pair.create(
                    cancelledJob.first, transferStatusMap.get(cancelledJob.first)));
        }

        // The hook runs after all cancellations are issued, on the calling thread, before the list
        // is returned.
        onSelectionStopped();

        return cancelledTargets;

    }

    protected void onSelectionStopped() {
    }
}
