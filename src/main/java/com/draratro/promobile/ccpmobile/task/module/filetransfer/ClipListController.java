package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.runnable.DeleteClipCryptData;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the transfer services' upload status to the clip list: the task callbacks and the
 * preview get every status list, and clips whose upload completed while auto delete is on become
 * delete targets, which the clip list no longer shows, and are deleted. The chunks of a chunked
 * (NLFT) clip are uploaded as tasks of their own (the clip's job id and the chunk's cache key),
 * and make up the clip's status.
 */
public class ClipListController {

    private static final Logger log = LoggerFactory.getLogger(ClipListController.class);

    private static ClipListController instance;

    private final List<ITaskCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Job ids of clips uploaded while auto delete is on.
     */
    private final Set<String> mDeleteTargets = Collections.synchronizedSet(new HashSet<>());

    private volatile List<FileTransferNotifyData> mLastStatusList = new ArrayList<>();

    private volatile MIPreviewCallback mMIPreviewCallback;

    private boolean mStarted;

    /**
     * Told of each upload status list while the preview is shown.
     */
    public interface MIPreviewCallback {
        void onFileUploadStatusChanged(List<FileTransferNotifyData> list);
    }

    private ClipListController() {
    }

    public static synchronized ClipListController getInstance() {
        if (instance == null) {
            instance = new ClipListController();
        }
        return instance;
    }

    /**
     * Called when a transfer service starts: the status and delete targets of an earlier run are
     * dropped.
     */
    public synchronized void start() {
        log.debug("start: started={}", mStarted);
        mStarted = true;
        mLastStatusList = new ArrayList<>();
        mDeleteTargets.clear();
    }

    public void registerCallback(ITaskCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void setMIPreviewCallback(MIPreviewCallback callback) {
        mMIPreviewCallback = callback;
    }

    /**
     * The status of every upload task, after each change. Each clip's transfer in the clip list
     * takes the task's status and sizes (a chunked clip's, the sizes of all its chunks); a status
     * that changed is sent to the cloud (a completed job also leaves its upload job list) and the
     * screens reload their clips.
     */
    public void fileUploadStatusChanged(List<FileTransferNotifyData> list) {
        List<FileTransferNotifyData> statusList = list == null ? new ArrayList<>() : new ArrayList<>(list);
        mLastStatusList = statusList;
        boolean statusChanged = false;
        List<ClipFileData> completed = new ArrayList<>();
        for (FileTransferNotifyData data : statusList) {
            ClipFileData clip = clipOf(data.getJobId());
            FileTransferNotifyData shown = clip == null ? null : ClipFileManager.getNotifyData(clip.getJobId());
            if (clip == null || shown == null || shown == data) {
                continue;
            }
            FileTransferTaskStatus previous = shown.getStatus();
            FileTransferTaskStatus status = clip.isNLFTClip() ? chunkStatus(clip, data) : data.getStatus();
            if (clip.isNLFTClip()) {
                long total = 0;
                long sent = 0;
                List<NlftFileTransferNotifyData> parts = clip.getNLFTClipData().getNLFTFileTransferDataList();
                synchronized (parts) {
                    for (NlftFileTransferNotifyData part : parts) {
                        total += part.getTotalSize();
                        sent += part.getSentSize();
                    }
                }
                shown.setTotalSize(total);
                shown.setSentSize(sent);
            } else {
                shown.setTotalSize(data.getTotalSize());
                shown.setSentSize(data.getSentSize());
            }
            shown.setThroughput(data.getThroughput());
            shown.setStatus(status);
            shown.setExpectedTime();
            if (previous != status) {
                statusChanged = true;
                CreateNotifyData.notifyChangeUploadJob(clip, shown);
                if (status == FileTransferTaskStatus.COMPLETED) {
                    CreateNotifyData.notifyRemoveUploadJob(clip.getJobId());
                    completed.add(clip);
                }
            }
        }
        if (AppPreferences.isAutoDelete()) {
            for (ClipFileData clip : completed) {
                mDeleteTargets.add(clip.getJobId());
                delete(clip);
            }
        }
        for (ITaskCallback callback : mCallbacks) {
            callback.onFileUploadStatusGet(statusList);
        }
        MIPreviewCallback previewCallback = mMIPreviewCallback;
        if (previewCallback != null) {
            previewCallback.onFileUploadStatusChanged(statusList);
        }
        if (statusChanged) {
            for (ITaskCallback callback : mCallbacks) {
                callback.onFileUploadStatusChanged();
            }
        }
    }

    /**
     * A CI upload finished; with the CI auto delete setting on, the clip becomes a delete target.
     */
    public void ciTransferComplete(String jobId) {
        log.debug("ciTransferComplete: jobId={}", jobId);
        if (Boolean.TRUE.equals(GlobalData.getData(Key.CI_AUTO_DELETE_SETTING, Boolean.FALSE))) {
            mDeleteTargets.add(jobId);
        }
        for (ITaskCallback callback : mCallbacks) {
            callback.onFileUploadStatusChanged();
        }
    }

    /**
     * The clip of an upload task: the clip of the job id, or the chunked clip whose job id the
     * chunk's task id begins with.
     */
    private static ClipFileData clipOf(String taskId) {
        ClipFileData clip = ClipFileManager.getClipFileData(taskId);
        if (clip == null) {
            for (ClipFileData candidate : ClipFileManager.getClipList()) {
                if (candidate.isNLFTClip() && taskId.startsWith(candidate.getJobId())) {
                    return candidate;
                }
            }
        }
        return clip;
    }

    /**
     * Records a chunk's upload status with its clip (an uploaded chunk is not sent again, the clip
     * list's Stop aborts the one being sent and Upload resumes the suspended one) and gives the
     * clip's: completed once every chunk of a clip no longer in reception is, else uploading.
     * The clip's size told with it is that of all its chunks received so far.
     */
    private static FileTransferTaskStatus chunkStatus(ClipFileData clip, FileTransferNotifyData data) {
        NLFTClipData chunks = clip.getNLFTClipData();
        FileDumper.updateClipSize(chunks);
        NlftFileTransferNotifyData chunk = chunks.getNLFTTransferData(data.getSourceFilePath().get(0));
        if (chunk != null) {
            chunk.setStatus(data.getStatus());
            chunk.setTotalSize(data.getTotalSize());
            chunk.setSentSize(data.getSentSize());
        }
        if (chunk == null || data.getStatus() != FileTransferTaskStatus.COMPLETED) {
            return data.getStatus();
        }
        String name = new File(data.getSourceFilePath().get(0)).getName();
        chunks.getUploadFiles().remove(name);
        if (!chunks.getUploadedFiles().contains(name)) {
            chunks.getUploadedFiles().add(name);
        }
        boolean whole = !clip.isNLFTReceiveStatus() && chunks.getNLFTFileTransferDataList().stream()
                .allMatch(transfer -> transfer.getStatus() == FileTransferTaskStatus.COMPLETED);
        return whole ? FileTransferTaskStatus.COMPLETED : FileTransferTaskStatus.UPLOADING;
    }

    /**
     * Deletes an uploaded clip as the clip list's Delete does: the files of its folder (a chunked
     * clip's chunks with it), its rows and its crypt entries.
     */
    private static void delete(ClipFileData clip) {
        String folder = new File(clip.getMovieFilePath()).getParent();
        FileUtils.deleteChildFiles(folder);
        FileUtils.deleteIfEmptyDirectory(folder);
        ClipFileManager.removeClipFileData(clip);
        DeleteClipCryptData crypt = new DeleteClipCryptData();
        crypt.setTarget(clip);
        new Thread(crypt).start();
    }

    public boolean isDeleteTarget(String objectKey) {
        return objectKey != null && mDeleteTargets.contains(objectKey);
    }

    /**
     * Whether any clip in the clip list is still receiving its NLFT chunks.
     */
    public boolean isTransferNLFTClipData() {
        for (ClipFileData clip : ClipFileManager.getClipList()) {
            if (clip.isNLFTClip() && clip.isNLFTReceiveStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes the MMLT work entries of the given NLFT chunk movies: the clip-name directory, or for
     * an SMI chunk the clip name plus S03 and the clip's M01.XML, as the clip list does.
     */
    public void deleteNLFTMMLTFile(List<String> movieFilePaths) {
        for (String path : movieFilePaths) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            String clipName = dot < 0 ? name : name.substring(0, dot);
            if (path.endsWith(".SMI")) {
                FileUtils.deleteRecursively(StoragePaths.getMmltDirectory() + File.separator + clipName + "S03");
                FileUtils.deleteRecursively(StoragePaths.getMmltDirectory() + File.separator + clipName + "M01.XML");
            } else {
                FileUtils.deleteRecursively(StoragePaths.getMmltDirectory() + File.separator + clipName);
            }
            log.debug("deleteNLFTMMLTFile: {}", path);
        }
    }

    /**
     * The 1-based number of the NLFT chunk whose files the transfer sends, or 0 when none of the
     * clip's chunks is in it.
     */
    public int getNLFTChunkNum(NLFTClipData nlftClipData, FileTransferNotifyData transferData) {
        if (nlftClipData == null || transferData == null || transferData.getSourceFilePath() == null) {
            return 0;
        }
        List<NlftClipFileData> chunks = nlftClipData.getNLFTClipFileDataList();
        for (int i = 0; i < chunks.size(); i++) {
            if (transferData.getSourceFilePath().contains(chunks.get(i).getMovieFilePath())) {
                return i + 1;
            }
        }
        return 0;
    }
}
