/*
 * Queues a batch of clips for FTP upload, picking each clip's destination from Info settings typed
 * high-res or proxy. process walks the clips in order, optionally refreshes metadata and picks the
 * destination. It then either splits an unreceived NLFT clip into per-chunk jobs through
 * startNLFTTransferTask or builds one file list for the clip. Files that isExternal matches in the
 * GlobalData crypt table are first checked against free space and then decrypted into a new local
 * folder by copyUploadFiles. A false result means the batch stopped early.
 */
package com.draratro.promobile.ccpmobile.task;

import app.camera.GlobalData;

import android.os.HandlerThread;
import android.util.Pair;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.ProgressDialogManager;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.models.IngestJson;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaModifyFragment;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTransferData;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * アップロード(転送)を開始する。
 */
public class FileUploadStartTask extends BaseTask<Pair<Boolean,Pair<List<ClipFileData>, List<Info>>>, Boolean> {

    private static final Logger log = LoggerFactory.getLogger(FileUploadStartTask.class);

    private static final HandlerThread mHandlerThread = new HandlerThread("add_task_thread");

    /**
     * Defaults to false. When true, unreceived NLFT clips are queued as one job instead of per
     * chunk, and the add-job notice is limited to clips with exactly one chunk file.
     */
    private boolean mNLFTAutoUpload = false;


    @Override
    protected Boolean process(Pair<Boolean,Pair<List<ClipFileData>, List<Info>>> param) {
        FtpTransferData.TransferSettingData transferSettingData = null;
        Info mainClipInfo;
        Info subClipInfo;

        // A null first element counts as false, so metadata is updated unless the caller passes
        // true.
        boolean isSkipUpdateMetaData = param.first != null ? param.first : false;

        List<ClipFileData> clipDataList = param.second.first;
        List<Info> infoList = param.second.second;

        ThreadManager.getInstance().getOrCreateHandler("add_task_thread");


        // Clips are handled strictly in order; an early return false leaves the clips already
        // queued in this loop in place and skips the final notifyStatusChanged.
        for (ClipFileData clipFileData : clipDataList) {

            if (!isSkipUpdateMetaData) {
                // メタデータを更新
                MetaModifyFragment.updateMetaData(clipFileData);
            }

            //MEMO:有効なFTP設定から high-res と proxy の転送先を抜き取る。
            //     無効な設定が含まれていれば中止する。
            mainClipInfo = null;
            subClipInfo = null;
            // infoList is the same for every clip, so an invalid entry fails on the first clip
            // before anything is queued. If several entries share a type, the last one wins. A
            // missing type leaves that Info null, and a clip of that type is not sent: it ends in
            // error, and the rest of the batch goes on.
            for (Info info : infoList) {
                if (isDestinationEffectiveness(info)) {
                    if (info.getType().equals("high-res")) {
                        mainClipInfo = info;
                    } else if (info.getType().equals("proxy")) {
                        subClipInfo = info;
                    }
                } else {
                    log.error("Incorrect FTP settings");
                    return false;
                }
            }
            // Example: infoList holds only a valid high-res entry; a STORE_MAIN_CLIP clip
            // proceeds, while a clip of any other type takes this branch.
            if ((clipFileData.getClipDataType() == ClipDataType.STORE_MAIN_CLIP ? mainClipInfo : subClipInfo) == null) {
                log.error("No FTP destination for " + clipFileData.getClipDataType() + ": " + clipFileData.getClipName());
                ClipFileManager.setUploadStatus(clipFileData.getJobId(), FileTransferTaskStatus.ERROR);
                CreateNotifyData.notifyChangeUploadJob(clipFileData, ClipFileManager.getNotifyData(clipFileData.getJobId()));
                continue;
            }

            //MEMO:クリップデータのタイプから、FTPサーバ情報を選択する
            switch (clipFileData.getClipDataType()) {
                case STORE_MAIN_CLIP:
                    transferSettingData = new FtpTransferData.TransferSettingData(mainClipInfo, getContext());
                    break;
                default:
                    transferSettingData = new FtpTransferData.TransferSettingData(subClipInfo, getContext());
                    break;
            }

            // チャンククリップの場合でまだ Recive Status が True になっていないもの
            boolean isOneChunkClip = false;
            // A one-division chunk NLFT clip skips the per-chunk path and is uploaded like an
            // ordinary clip, with isOneChunkClip passed on to startTransfer.
            if (clipFileData.isNLFTClip() &&
                    !clipFileData.isNLFTReceiveStatus() &&
                    clipFileData.getNLFTClipData().isOneDivisionChunk()) {
                isOneChunkClip = true;
                log.debug("分割クリップが1つのチャンククリップ: " + clipFileData.getClipName());
            }

            log.debug("FileUploadStartTask: isNLFT=" + clipFileData.isNLFTClip() + " isNLFTReceiveStatus=" + clipFileData.isNLFTReceiveStatus() + " jobid = " + clipFileData.getJobId());
            //NOTE : Receive Status が未だ false の NLFT クリップはチャンクごとに転送する
            log.debug("FileUploadStartTask: NLFTAutoUpload={}", mNLFTAutoUpload);
            // Per-chunk queuing applies only when all five conditions hold; with mNLFTAutoUpload
            // true, the clip falls through and is queued as a single job under the combined key
            // below.
            if (clipFileData.isNLFTClip() && !clipFileData.isNLFTReceiveStatus() && !mNLFTAutoUpload && clipFileData.getNLFTClipData() != null && !isOneChunkClip) {
                // A false from startNLFTTransferTask, caused by low space or a decryption failure,
                // ends the whole batch, not just this clip.
                if (!startNLFTTransferTask(clipFileData, transferSettingData)) {
                    return false;
                }
                continue;
            }

            List<String> list = new ArrayList<>();
            List<String> fileList;
            // Because && binds before ||, this reads as (NLFT and not .SMI and not one-chunk) or
            // STORE_APP_CLIP. Example: a received NLFT clip with movie X.MP4 sends only X.MP4,
            // while the same clip with X.SMI also sends its meta file. The suffix test is
            // case-sensitive.
            if (clipFileData.isNLFTClip() && !clipFileData.getMovieFilePath().endsWith(".SMI") && !isOneChunkClip ||
                    ClipDataType.STORE_APP_CLIP == clipFileData.getClipDataType()) { // STORE_APP_CLIP も動画ファイルのみ
                list.addAll(Collections.singletonList(clipFileData.getMovieFilePath()));
            } else {
                list.addAll(Arrays.asList(clipFileData.getMovieFilePath(), clipFileData.getMetaFilePath()));
            }

            // Null paths are dropped, so a clip without a movie or meta path yields a shorter or
            // even empty fileList.
            fileList = list.stream().filter(Objects::nonNull).collect(Collectors.toList());
            List<String> currentUploadFilePathList = new ArrayList<>();

            // Only the first remaining path, normally the movie, decides whether the whole clip
            // goes through decryption.
            if (!fileList.isEmpty() && isExternal(fileList.get(0))) {

                List<String> fileListForSizeCheck = new ArrayList<>();
                // 動画ファイルの容量チェック
                fileListForSizeCheck.addAll(fileList);
                // メタデータ等のファイル容量チェック
                fileListForSizeCheck.addAll(clipFileData.getOtherFilePathList());

                // Movie, meta and other files are measured together. When the space margin is too
                // small, a dialog is posted and the whole batch stops with false.
                if (!isStorageOver(fileListForSizeCheck)) {
                    ProgressDialogManager.getInstance().postShowDialog(false);
                    return false;
                }

                //外部メディアから復号してローカルにコピーしたファイルをアップロードする
                List<String> extractUploadFileList = copyUploadFiles(fileList);
                List<String> otherFileList = copyUploadFiles(clipFileData.getOtherFilePathList());
                // A null from either copy marks only this clip ERROR and announces it; the loop
                // then continues with the next clip.
                if (extractUploadFileList == null || otherFileList == null) {
                    log.error("Failed to decrypt upload files: " + clipFileData.getClipName());
                    ClipFileManager.setUploadStatus(clipFileData.getJobId(), FileTransferTaskStatus.ERROR);
                    CreateNotifyData.notifyChangeUploadJob(clipFileData, ClipFileManager.getNotifyData(clipFileData.getJobId()));
                    continue;
                }


                //NOTE:コピーしたファイルを IngestJson で書き換える
                if (!otherFileList.isEmpty()) {
                    // rewriteFiles receives the decrypted media paths and only the first copied
                    // other file.
                    IngestJson.rewriteFiles(extractUploadFileList, otherFileList.get(0));
                }

                // メタデータ等のファイルは uploadの最後に回す
                otherFileList.sort(Comparator.reverseOrder());

                currentUploadFilePathList.addAll(extractUploadFileList);
                currentUploadFilePathList.addAll(otherFileList);
            } else {
                // Clips that are not decrypted upload their original paths in place: media first,
                // then the other files in reverse order.
                currentUploadFilePathList.addAll(fileList);
                // メタデータ等のファイルは uploadの最後に回す
                currentUploadFilePathList.addAll(
                        clipFileData.getOtherFilePathList().stream().sorted(Comparator.reverseOrder())
                                .collect(Collectors.toList()));
            }
            // MEMO : 動画ファイルがある場合のみアップロードジョブ追加を通知する
            if (!fileList.isEmpty()) {
                // In auto-upload mode, an NLFT clip is announced only when its chunk file list has
                // exactly one entry, so a clip with more chunks is queued without an add-job
                // notice here.
                if (clipFileData.isNLFTClip() && mNLFTAutoUpload) {
                    if (1 == clipFileData.getNLFTClipData().getNLFTClipFileDataList().size()) {
                        List<ClipFileData> clipFileDataList = new ArrayList<>();
                        clipFileDataList.add(clipFileData);
                        log.debug("FileUploadStartTask: アップロードジョブ追加通知");

                        CreateNotifyData.notifyAddUploadJob(clipFileDataList, FileTransferTaskStatus.WAITING);
                    }
                } else {
                    List<ClipFileData> clipFileDataList = new ArrayList<>();
                    clipFileDataList.add(clipFileData);
                    log.debug("FileUploadStartTask: アップロードジョブ追加通知");

                    CreateNotifyData.notifyAddUploadJob(clipFileDataList, FileTransferTaskStatus.WAITING);
                }
            }

            // NLFT clips are keyed by job id plus thumbnail cache key, so job "J1" with key "K7"
            // gives "J1K7"; other clips use the job id alone. The last flag is true when the movie
            // path is null or empty.
            TaskManager.getInstance().getFileTransferManagerService()
                    .startTransfer(transferSettingData, clipFileData.isNLFTClip() ? clipFileData.getJobId() + clipFileData.getThumbnailCashKey() : clipFileData.getJobId(), currentUploadFilePathList,
                            clipFileData.getThumbnailCashKey(), clipFileData.getCreationDate(),
                            clipFileData.isNLFTClip(), clipFileData.isNLFTReceiveStatus(), isOneChunkClip, StringUtils.isNullOrEmpty(clipFileData.getMovieFilePath()));
        }
        // One status notification covers the whole batch and is sent only when the loop completes.
        TaskManager.getInstance().getFileTransferManagerService().notifyStatusChanged();

        return true;
    }

    //MEMO:外部ストレージのファイルは復号して、それ以外はそのまま別のフォルダにコピーする
    private List<String> copyUploadFiles(List<String> fileList){

        // Returns the copied or decrypted paths in input order, or null as soon as decrypting any
        // external file fails. External files with no exact crypt entry are left out of the list.
        List<String> copyFileList = new ArrayList<>();

        File file;
        String fileDirPath;
        List<String> pathList;

        pathList = FileUtils.getRemovableStoragePaths(BaseApplication.getContext());
        // 外部ストレージが取得できない場合には内部ストレージから取得
        if (pathList.size() == 0) {
            fileDirPath = BaseApplication.getContext().getFilesDir().getPath();
        } else {
            fileDirPath = pathList.get(0);
        }

        // A new UUID folder under upload for each call keeps repeated uploads of the same file
        // name from colliding, since Files.copy throws when the target already exists.
        String destPath = fileDirPath + File.separator + "upload" + File.separator + RandomIds.generateUuidString();
        file = new File(destPath);

        if(!file.exists()){
            // A failed mkdirs is only logged; the copies below then raise IOException.
            if (file.mkdirs()) {
                log.debug("フォルダ作成に成功");
            } else {
                log.debug("フォルダ作成に失敗");
            }
        }

        for (String path : fileList) {
            log.debug("元Path: " + path);

            if (isExternal(path)) {
                try {
                    Type type = new TypeToken<List<CryptManagerEntity>>(){}.getType();
                    // The crypt table is a JSON string in GlobalData; when absent it defaults to
                    // "[]", which parses to an empty list.
                    List<CryptManagerEntity> search = new Gson().fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]" ), type);
                    CryptManagerEntity data = null;
                    for (CryptManagerEntity cryptData : search){
                        // Here the crypt name must equal the file name exactly, whereas isExternal
                        // accepts a substring match; a file that passes only the looser test is
                        // skipped by the continue below.
                        if (cryptData.crypt.equals(new File(path).getName())){
                            data = cryptData;
                            break;
                        }
                    }

                    if (data == null) {
                        continue;
                    }

                    // The file is opened with the app's AES256_GCM master key and the
                    // AES256_GCM_HKDF_4KB streaming scheme, so it must have been written with that
                    // same key and scheme.
                    EncryptedFile encryptedFile =
                            new EncryptedFile.Builder(
                                    BaseApplication.getContext(),
                                    new File(path),
                                    new MasterKey.Builder(BaseApplication.getContext()).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                                    EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                            ).build();

                    // The decrypted copy takes the name stored in the entry's before field, not
                    // the encrypted file name.
                    String newPath = destPath + File.separator + data.before;
                    try (FileInputStream streamIn = encryptedFile.openFileInput()) {
                        Files.copy(streamIn, new File(newPath).toPath());
                    }

                    copyFileList.add(newPath);
                    log.debug("Copy後Path: " + newPath);

                } catch (GeneralSecurityException | IOException e1) {
                    e1.printStackTrace();
                    // Any security or I/O failure abandons the whole list and returns null, which
                    // callers treat as a decryption failure.
                    return null;
                }
            } else {
                // Unencrypted files keep their own name inside the new folder.
                String newPath = destPath + File.separator + new File(path).getName();
                try {
                    Files.copy(new File(path).toPath(), new File(newPath).toPath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                copyFileList.add(newPath);
                log.debug("Copy後Path: " + newPath);
            }
        }

        return copyFileList;
    }

    private boolean isDestinationEffectiveness(Info info) {
        // A destination is usable only when name, host name, user name and password are all
        // non-empty; its type is not checked here.
        return !StringUtils.isNullOrEmpty(info.getName())
                && !StringUtils.isNullOrEmpty(info.getHostname())
                && !StringUtils.isNullOrEmpty(info.getUserName())
                && !StringUtils.isNullOrEmpty(info.getPassword());
    }

    private boolean isExternal(String path) {
        // The crypt table is parsed again from GlobalData on every call.
        Type type = new TypeToken<List<CryptManagerEntity>>(){}.getType();
        List<CryptManagerEntity> search = new Gson().fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]" ), type);

        File file = new File(path);

        for (CryptManagerEntity data : search){
            // This is a substring test: a file counts as external when its name contains any
            // entry's crypt value, and with an empty table the answer is false.
            if (file.getName().contains(data.crypt)) {
                return true;
            }
        }

        return false;
    }

    // 空き容量がファイル合計サイズより 1GiB を超えて残る場合に true
    private boolean isStorageOver(List<String> fileList) {
        // File.length() returns 0 for missing files, so absent paths add nothing. Example: 5 GiB
        // free against 3.5 GiB of files leaves a 1.5 GiB margin, so the result is true.
        long availableSize = StorageManager.getAvailableSize();

        long totalSize = 0;

        for (String filePath : fileList) {
            totalSize += new File(filePath).length();
        }

        return availableSize - totalSize > 1073741824L;
    }

    private boolean isUploadedFile(NlftClipFileData nlftClipFileData, List<String> uploadedFileList) {
        boolean ret = false;

        // A chunk counts as uploaded when its movie path contains any entry of the uploaded list
        // as a substring; an empty list gives false.
        for (String uploadedFile : uploadedFileList) {
            if (nlftClipFileData.getMovieFilePath().contains(uploadedFile)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    // NLFT クリップのアップロードをキューに追加
    private boolean startNLFTTransferTask(ClipFileData clipFileData, FtpTransferData.TransferSettingData transferSettingData) {
        // Queues each chunk not yet uploaded as its own transfer, and returns false only when
        // space runs short or decryption fails; chunks queued before that point stay queued.
        NLFTClipData nlftClipData = clipFileData.getNLFTClipData();

        log.debug("startNLFTTransferTask: NLFTClipFileDataList size=" + nlftClipData.getNLFTClipFileDataList().size());

        List<NlftClipFileData> nlftClipFileDataList = nlftClipData.getNLFTClipFileDataList();

        List<String> currentUploadFilePathList;

        // MEMO : アップロードジョブ追加通知は最初の1回だけ行う
        boolean notifyMediaFileReflect = false;

        for (NlftClipFileData nlftClipFileData : nlftClipFileDataList) {
            log.debug("startNLFTTransferTask: nlftClipFileData = " + nlftClipFileData);

            List<String> list = new ArrayList<>();
            List<String> fileList;

            if (isUploadedFile(nlftClipFileData, nlftClipData.getUploadedFiles())) {
                // すでにアップロードが完了しているファイル群であれば何もしない
                continue;
            }

            // Only an .SMI chunk sends its meta file along; other chunks send the movie alone,
            // matching the rule in process.
            if (!nlftClipFileData.getMovieFilePath().endsWith(".SMI")) {
                list.addAll(Collections.singletonList(nlftClipFileData.getMovieFilePath()));
            } else {
                list.addAll(Arrays.asList(nlftClipFileData.getMovieFilePath(), nlftClipFileData.getMetaFilePath()));
            }

            fileList = list.stream().filter(Objects::nonNull).collect(Collectors.toList());

            List<String> currentUploadFilePathListWork = new ArrayList<>();

            // As in process, the first path decides whether this chunk is decrypted.
            if (isExternal(fileList.get(0))) {

                List<String> fileListForSizeCheck = new ArrayList<>();
                // 動画ファイルの容量チェック
                fileListForSizeCheck.addAll(fileList);
                // メタデータ等のファイル容量チェック
                fileListForSizeCheck.addAll(nlftClipFileData.getOtherFilePathList());

                if (!isStorageOver(fileListForSizeCheck)) {
                    ProgressDialogManager.getInstance().postShowDialog(false);
                    return false;
                }

                //外部メディアから復号してローカルにコピーしたファイルをアップロードする
                List<String> extractUploadFileList = copyUploadFiles(fileList);
                List<String> otherFileList = copyUploadFiles(nlftClipFileData.getOtherFilePathList());
                if (extractUploadFileList == null || otherFileList == null) {
                    log.error("Failed to decrypt upload files: " + clipFileData.getClipName());
                    // Unlike process, a decryption failure here stops the whole batch instead of
                    // marking the clip ERROR and continuing.
                    return false;
                }

                //NOTE:コピーしたファイルを IngestJson で書き換える
                if (!otherFileList.isEmpty()) {
                    IngestJson.rewriteFiles(extractUploadFileList, otherFileList.get(0));
                }

                // その他のファイルは先頭の1つだけ追加する
                currentUploadFilePathListWork.addAll(extractUploadFileList);
                // Decrypted chunks carry at most one extra file, while the else branch keeps every
                // other file, in reverse order.
                if (!otherFileList.isEmpty()) {
                    currentUploadFilePathListWork.add(otherFileList.get(0));
                }
            } else {
                currentUploadFilePathListWork.addAll(fileList);
                // メタデータ等のファイルは uploadの最後に回す
                currentUploadFilePathListWork.addAll(
                        nlftClipFileData.getOtherFilePathList().stream().sorted(Comparator.reverseOrder())
                                .collect(Collectors.toList()));
            }

            currentUploadFilePathList = currentUploadFilePathListWork;

            // アップロードのステータスがまだ転送中等でなければ、アップロードジョブ追加通知を行う
            FileTransferTaskStatus status = ClipFileManager.getTaskStatus(clipFileData.getJobId());

            log.debug("startNLFTTransferTask: status=" + status);
            // The add-job notice is sent at most once per call. It is not sent at all while the
            // job is already uploading, suspended, pending or canceling, so requeuing chunks of an
            // active job adds no duplicate entry.
            if (!notifyMediaFileReflect &&
                    status != FileTransferTaskStatus.UPLOADING &&
                    status != FileTransferTaskStatus.SUSPENDED &&
                    status != FileTransferTaskStatus.PENDING &&
                    status != FileTransferTaskStatus.CANCELING) {

                List<ClipFileData> clipFileDataList = new ArrayList<>();
                clipFileDataList.add(clipFileData);
                log.debug("startNLFTTransferTask: Chunk アップロードジョブ追加通知");

                CreateNotifyData.notifyAddUploadJob(clipFileDataList, FileTransferTaskStatus.WAITING);
                notifyMediaFileReflect = true;
            }

            // Each chunk gets its own key from its job id and thumbnail cache key, while the NLFT
            // and receive flags come from the parent clip; the one-chunk and empty-movie flags are
            // always false.
            TaskManager.getInstance().getFileTransferManagerService()
                    .startTransfer(transferSettingData, nlftClipFileData.isNLFTClip() ? nlftClipFileData.getJobId() + nlftClipFileData.getThumbnailCashKey() : nlftClipFileData.getJobId(), currentUploadFilePathList,
                            nlftClipFileData.getThumbnailCashKey(), nlftClipFileData.getCreationDate(),
                            clipFileData.isNLFTClip(), clipFileData.isNLFTReceiveStatus(), false, false);
        }

        return true;
    }

    @Override
    protected void onFinish(TaskResult<Boolean> taskResult) {

    }

    @Override
    protected void onCancel(TaskResult<Boolean> taskResult) {

    }

    /**
     * Call this before the task runs, since process reads the flag while queuing; otherwise it
     * stays false.
     */
    public void setNlftAutoUpload(boolean NLFTAutoUpload) {
        this.mNLFTAutoUpload = NLFTAutoUpload;
    }
}
