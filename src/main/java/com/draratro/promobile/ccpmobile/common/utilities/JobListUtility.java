/*
 * Builds job records for file transfer and upload, and keeps two job lists in GlobalData in step
 * with them. The transfer job list is an ArrayList of Job stored as an object under
 * TRANSFER_JOB_LIST; it is filled from UCM job data and looked up by numeric id or by clip name.
 * The upload job list is a JSON string under UPLOAD_JOB_LIST, which each method parses with Gson,
 * edits and writes back. Changes to upload jobs are also posted as UploadJobRegister or
 * UploadJobRemover tasks to the handler named UPLOAD_JOB_LIST_THREAD, and those tasks write the
 * unify database in a transaction. Destination server names come from the FTP server settings
 * JSON, and every method is static synchronized on this class, so their read-modify-write steps on
 * the two lists never interleave with each other.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData.Job;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData.JobProgress;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData.JobRemove;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData.JobStatusChange;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NlftClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.UploadJobListData;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData.ConnectionType;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.UploadFileDao;
import com.draratro.promobile.ccpmobile.database.unify.UploadJobDao;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.UCMData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import app.brivenex.UploadJobEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.camera.GlobalData;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * ジョブ情報の整形実装クラス<br>
 * <br>
 * 受け取ったジョブ情報を転送用のフォーマットに整形して返す<br>
 */
public abstract class JobListUtility {

    /** ロガー. */
    private static final Logger logger = LoggerFactory.getLogger(JobListUtility.class);

    /**
     * アップロード単位クリップ名でJob存在チェック.<br>
     *
     * @param clipName アップロード単位クリップ名
     * @return ファイル転送Job存在状態(false:存在しない/true:存在する)
     */
    public static synchronized boolean isTransferJobExists(final String clipName) {

        // Scans the stored transfer list for an exact, case-sensitive clip name match and stops at
        // the first hit. When nothing is stored, the empty list passed as the default is scanned
        // and the result is false. Each stored Job must have a non-null clip name, since equals is
        // called on it.
        logger.debug("existsTransferJobId: clipName={}", clipName);

        //保存済み転送ジョブリスト取得
        ArrayList<Job> jobList = (ArrayList<Job>) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        for (Job job : jobList) {

            //Clip名比較
            if (job.getClipName().equals(clipName)) {

                logger.debug("existsTransferJobId: fileName={}, jobId={}", clipName, job.getJobId());
                return true;
            }
        }

        // Reached only when no entry matched, which includes an empty list.
        logger.debug("existsTransferJobId: fileName={}, jobId=null", clipName);
        return false;
    }

    /**
     * 作成された転送ファイルリストを返却<br>
     *
     * @param ucmJobList UCM転送用ジョブ情報
     * @return           転送タスクに設定する転送job情報
     */
    public static synchronized ArrayList getAddTransferJobList(List ucmJobList) {

        // Turns each UCM job into a new Job with a freshly generated UUID as its jobId. It appends
        // that Job to the stored transfer list without checking for an existing entry, so passing
        // the same UCM job twice leaves two entries with different jobIds. The elements of
        // ucmJobList must be UCMData.Job, and a null list fails at the toString call here.
        logger.debug("getAddTransferJobList: ucmJobList={}", ucmJobList.toString());

        // Holds only the jobs built in this call, in the order of ucmJobList; the stored list
        // below keeps every earlier entry as well.
        ArrayList transferJobList = new ArrayList();

        //転送リスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        //1件ずつチェック
        for (UCMData.Job ucmJob : (List<UCMData.Job>) ucmJobList) {

            //レスポンス作成
            Job job = new Job(RandomIds.generateUuidString(),
                              getServerNameForJob(ucmJob),
                              ucmJob.getClipName(),
                              ucmJob.getId(),
                              ucmJob.getPercentage(),
                              ucmJob.getStatus(),
                              ucmJob.getTotal(),
                              ucmJob.getTransferred(),
                              ucmJob.getFiles(),
                              "camera",
                              (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, ""),
                              (String) GlobalData.getData(Key.DEVICE_SERIAL, ""),
                              ucmJob.getTotalChunkNum());

            //書き込み対象リストへ追加
            transferJobList.add(job);

            //デバッグログ
            logger.debug("getAddTransferJobList: job=" + job.toString());

            //保存リストに追加
            jobList.add(job);
        }

        //転送リストを保存
        GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);

        // The stored list is written back with putData after the loop, so the new entries are
        // saved even when GlobalData handed back the empty default list.
        return transferJobList;
    }

    /**
     * クリップデータからジョブデータ作成<br>
     *
     * @param clipDataList クリップデータ情報
     * @param status アップロードステータス
     * @return ジョブデータ情報
     */
    public static synchronized ArrayList createJobsFromClipFiles(List clipDataList,
            final FileTransferTaskStatus status) {

        // Builds one Job per ClipFileData, using the clip's own jobId rather than a new one, the
        // given status, and a total size read from the files on disk. It then queues all of them
        // for upload before returning them. The elements of clipDataList must be ClipFileData.
        ArrayList changeJobList = new ArrayList();

        //クリップデータリスト処理
        for (ClipFileData data: (List<ClipFileData>)clipDataList) {

            // File names reported in the job; what goes in depends on whether the clip is an
            // undivided NLFT clip, which is decided below.
            List<String> list = new ArrayList<>();

            //可変で値取得
            File metaFile;
            // File.length() gives 0 for a file that does not exist, so a movie file that is not on
            // disk adds nothing to the size instead of failing.
            File movFile = new File(data.getMovieFilePath());

            // With no meta path, a File on an empty path is used so that the length and name calls
            // below need no null check.
            if (!StringUtils.isNullOrEmpty(data.getMetaFilePath())) {

                metaFile = new File(data.getMetaFilePath());

            } else {

                metaFile = new File("");
            }

            // Other files count toward fileSize but never appear in the file name list below.
            // A chunk's meta file, also among them, counts once.
            long otherFileSize = 0;
            for (String path : data.getOtherFilePathList()) {
                otherFileSize += path.equals(data.getMetaFilePath()) ? 0 : new File(path).length();
            }

            // Example: a 100-byte movie, a 10-byte meta file and other files of 5 and 10 bytes,
            // where the 10-byte one is the meta path, give 100 + 10 + 5 = 115.
            long fileSize = movFile.length() + metaFile.length() + otherFileSize;

            //Chunkクリップかどうか
            boolean isClipDivisionRecord = false;
            // Only a card-reader clip with NLFT data can be a division record; for
            // CONNECTION_CAMERA and every other connection this flag stays false.
            if (null != data.getNLFTClipData()
                    && CreateNotifyData.ConnectionType.CONNECTION_CARD_READER == data.getConnectionType()) {

                // When true, the job is named after the first entry of the NLFT clip file list and
                // lists the movie and meta names; that list must then hold at least one
                // NlftClipFileData.
                isClipDivisionRecord = data.getNLFTClipData().isOneDivisionChunk();
            }

            //拡張プロファイルファイル名追加
            if (data.isNLFTClip() && !isClipDivisionRecord) {

                //nLFT時（分割なし）はクリップ名＋.MP4を指定
                list.add(data.getClipName() + ".MP4");
            } else {

                // Used for non-NLFT clips and for NLFT division records: the movie file name
                // followed by the meta file name.
                list.add(movFile.getName());
                list.add(metaFile.getName());
            }

            //レスポンス作成
            Job resJob = null;
            // The connection type picks the source label and device fields. Camera gets "camera"
            // with the model name and serial from GlobalData, and card reader gets
            // "external_memory" with both empty. Anything else gets "unknown" with both empty, the
            // plain clip name and a chunk count of 0.
            if (CreateNotifyData.ConnectionType.CONNECTION_CAMERA == data.getConnectionType()) {

                // Arguments follow the Job order used throughout this class: jobId, server, clip
                // name, id, percentage, status, total, transferred, files, source, model, serial,
                // chunk count. Here id, percentage and transferred start at 0, total is the size
                // summed above, and the chunk count comes from the NLFT data only for an undivided
                // NLFT clip.
                resJob  = new Job(data.getJobId(),
                                  getServerNameForClipType(data.getClipDataType()),
                                  isClipDivisionRecord
                                          ? ((NlftClipFileData)data.getNLFTClipData().
                                                  getNLFTClipFileDataList().get(0)).getClipName()
                                          : data.getClipName(),
                                  0,
                                  0,
                                  status.getInt(),
                                  fileSize,
                                  0,
                                  list,
                                  "camera",
                                  (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, ""),
                                  (String) GlobalData.getData(Key.DEVICE_SERIAL, ""),
                                  data.isNLFTClip() && !isClipDivisionRecord
                                          ? data.getNLFTClipData().getTotalChunkNum()
                                          : 0);

            } else if (CreateNotifyData.ConnectionType.CONNECTION_CARD_READER == data.getConnectionType()) {

                // Same values as the camera branch except for the source label and the empty model
                // and serial; a division record in this branch takes its name from the first
                // chunk.
                resJob  = new Job(data.getJobId(),
                                  getServerNameForClipType(data.getClipDataType()),
                                  isClipDivisionRecord
                                          ? ((NlftClipFileData)data.getNLFTClipData().
                                                  getNLFTClipFileDataList().get(0)).getClipName()
                                          : data.getClipName(),
                                  0,
                                  0,
                                  status.getInt(),
                                  fileSize,
                                  0,
                                  list,
                                  "external_memory",
                                  "",
                                  "",
                                  data.isNLFTClip() && !isClipDivisionRecord
                                          ? data.getNLFTClipData().getTotalChunkNum()
                                          : 0);
            } else {

                // Any other connection type: the clip name is used as it is and the chunk count is
                // 0, whatever the NLFT data holds.
                resJob  = new Job(data.getJobId(),
                                  getServerNameForClipType(data.getClipDataType()),
                                  data.getClipName(),
                                  0,
                                  0,
                                  status.getInt(),
                                  fileSize,
                                  0,
                                  list,
                                  "unknown",
                                  "",
                                  "",
                                  0);
            }

            // One job is added per input clip, so the result has the same size and order as
            // clipDataList.
            changeJobList.add(resJob);
        }

        //アップロードキューの反映
        registerUploadJobList(changeJobList);

        // By this point registerUploadJobList has added each job whose jobId was not yet queued
        // and has posted a database register task for every one of them.
        return changeJobList;
    }

    /**
     * アップロードステータス変更リストを作成<br>
     *
     * @param clipData ClipFileData<br>
     * @param totalSize ファイルのトータルサイズ(単一ファイルサイズ or ClipTotalサイズ)<br>
     * @param status アップロードステータス<br>
     * @param chunkCount チャンク数<br>
     * @return アップロードステータス変更リスト
     */
    public static synchronized ArrayList createUploadStatusChangeList(final ClipFileData clipData,
            final long totalSize, final FileTransferTaskStatus status, final int chunkCount) {

        // Builds at most one JobStatusChange for the clip. It copies the clip's status, total,
        // destination server and chunk count onto each upload queue entry with the same jobId,
        // then saves the queue and posts a database update for each match.
        ArrayList changeJobList = new ArrayList();

        //Chunkクリップかどうか
        boolean isClipDivisionRecord = false;
        // The division flag is read only when NLFT receive status is false, and getNLFTClipData()
        // must then not be null.
        if (!clipData.isNLFTReceiveStatus()) {

            isClipDivisionRecord = clipData.getNLFTClipData().isOneDivisionChunk();
        }

        //.SMIファイルの場合は送らない
        if (!clipData.getMovieFilePath().endsWith(".SMI")) {

            //レスポンス作成
            JobStatusChange resJob  = new JobStatusChange(clipData.getJobId(),
                    clipData.isNLFTReceiveStatus() || !isClipDivisionRecord
                            ? clipData.getClipName()
                            : ((NlftClipFileData)clipData.getNLFTClipData().
                            getNLFTClipFileDataList().get(0)).getClipName(),
                    status.getInt(),
                    totalSize,
                    getServerNameForClipType(clipData.getClipDataType()),
                    chunkCount);

            //アップロードキュー取得
            Gson gson = new Gson();
            // The upload queue is kept as JSON. With nothing stored, the null default makes Gson
            // return null, which the next line turns into an empty UploadJobListData.
            UploadJobListData uploadJobListData = gson.fromJson(
                    (String)GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
            uploadJobListData = uploadJobListData == null? new UploadJobListData():uploadJobListData;

            //更新対象を検索
            int index = 0;
            // The loop does not stop at the first match, so every entry sharing this jobId is
            // updated. Each match posts its own register task and rewrites the saved JSON.
            for (Job uploadJob : uploadJobListData.getUploadJobList()) {

                if (uploadJob.getJobId().equals(resJob.getJobId())) {

                    //対象が見つかったので当該アイテムを更新
                    uploadJob.setStatus(resJob.getStatus());
                    uploadJob.setTotal(resJob.getTotal());
                    uploadJob.setDestServerName(resJob.getDestServerName());
                    uploadJob.setTotalChunkNum(resJob.getTotalChunkNum());

                    //データ自体を更新
                    uploadJobListData.getUploadJobList().set(index, uploadJob);

                    //アップロードキュー更新
                    UploadJobRegister registerTask = new UploadJobRegister(uploadJob);
                    // The database write is posted to run on the handler thread. That task updates
                    // the row for this jobId if one exists, or inserts the job and its files if
                    // not.
                    ThreadManager.getInstance().
                            getOrCreateHandler("UPLOAD_JOB_LIST_THREAD").post(registerTask);

                    //GlobalDataに更新した内容を保存
                    GlobalData.putData(Key.UPLOAD_JOB_LIST, gson.toJson(uploadJobListData));
                }
                // Kept in step with the loop so that the set call above writes to the matching
                // position.
                index++;
            }

            // Returned whether or not a queued job matched, so a clip that is not in the upload
            // queue still yields its status change.
            changeJobList.add(resJob);
        }

        return changeJobList;
    }

    /**
     * Jobタスクの状態変更情報の作成<br>
     *
     * @param ucmJobStatusChange ジョブステータス変更情報<br>
     * @return ジョブステータス変更情報
     */
    public static synchronized ArrayList getChangeTransferJobList(final UCMData.JobStatusChange ucmJobStatusChange) {

        // Applies a UCM status change to the stored transfer list by numeric id. It reports the
        // change as a JobStatusChange that carries the stored jobId and clip name, with an empty
        // destination server name.
        logger.debug("getChangeTransferJobList: ucmJob={}", ucmJobStatusChange);

        ArrayList changeJobList = new ArrayList();

        //転送リスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        // An empty jobId after the loop is how an unknown id is detected.
        String jobId = "";
        String clipName = "";
        int index  = 0;
        for (Job job : (ArrayList<Job>)jobList) {

            // Every entry with this id is updated, and the list is saved after each one; when
            // several match, the reported jobId and clip name come from the last.
            if (job.getId() == ucmJobStatusChange.getId()) {
                jobId = job.getJobId();
                clipName = job.getClipName();

                //対象Jobデータを更新
                job.setStatus(ucmJobStatusChange.getStatus());
                job.setTotal(ucmJobStatusChange.getTotal());
                job.setTotalChunkNum(ucmJobStatusChange.getTotalChunkNum());

                //Jobリストを更新
                jobList.set(index, job);

                //更新後のJobリストを保存
                GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);
            }
            index++;
        }

        //Jobステータス変更リストの作成
        if (!jobId.isEmpty()) {
            // Status, total and chunk count are taken from the UCM data, which are the same values
            // just written into the stored job.
            JobInfoData.JobStatusChange jobStatusChange = new JobInfoData.JobStatusChange(
                    jobId,
                    clipName,
                    ucmJobStatusChange.getStatus(),
                    ucmJobStatusChange.getTotal(),
                    "",
                    ucmJobStatusChange.getTotalChunkNum());
            changeJobList.add(jobStatusChange);
        } else {
            // No stored job has this id, so the returned list is empty and nothing is saved.
            logger.warn("ステータス変更元のジョブが存在しない");
        }

        return changeJobList;
    }

    /**
     * アップロードJobステータス変更通知リスト作成<br>
     *
     * @param clipData ClipFileData<br>
     * @param notifyData ファイル転送通知データ<br>
     * @return Jobステータス変更通知リスト
     */
    public static synchronized ArrayList getNotifyChangeUploadJobList(
            final ClipFileData clipData, final FileTransferNotifyData notifyData) {

        // Builds a status change from a transfer notification and applies it to matching upload
        // queue entries, with no .SMI filter, and always returns one entry. For an NLFT clip, the
        // total size and chunk count come from the NLFT clip data; otherwise they are the
        // notification's total size and a chunk count of 0.
        ArrayList changeJobList = new ArrayList();

        //レスポンス作成
        JobInfoData.JobStatusChange resJob  = new JobInfoData.JobStatusChange(clipData.getJobId(),
                clipData.getClipName(),
                notifyData.getStatus().getInt(),
                clipData.isNLFTClip() ? clipData.getNLFTClipData().getTotalSize() : notifyData.getTotalSize(),
                getServerNameForClipType(clipData.getClipDataType()),
                clipData.isNLFTClip() ? clipData.getNLFTClipData().getTotalChunkNum() : 0);

        //アップロードキュー取得
        Gson gson = new Gson();
        // Same JSON read as elsewhere: a queue that is not stored becomes an empty
        // UploadJobListData.
        UploadJobListData uploadJobListData = gson.fromJson(
                (String)GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
        uploadJobListData = uploadJobListData == null? new UploadJobListData():uploadJobListData;

        //更新対象を検索
        int index = 0;
        // Every entry with this jobId is updated, and each match posts a register task and saves
        // the queue JSON again.
        for (Job uploadJob : uploadJobListData.getUploadJobList()) {

            if (uploadJob.getJobId().equals(resJob.getJobId())) {

                //対象が見つかったので当該アイテムを更新
                uploadJob.setStatus(resJob.getStatus());
                uploadJob.setTotal(resJob.getTotal());
                uploadJob.setDestServerName(resJob.getDestServerName());
                uploadJob.setTotalChunkNum(resJob.getTotalChunkNum());

                //データ自体を更新
                uploadJobListData.getUploadJobList().set(index, uploadJob);

                //アップロードキュー更新
                UploadJobRegister registerTask = new UploadJobRegister(uploadJob);
                // The register task updates the database row for this jobId with the new status
                // and totals, or inserts the job if no row exists.
                ThreadManager.getInstance().
                        getOrCreateHandler("UPLOAD_JOB_LIST_THREAD").post(registerTask);

                //GlobalDataに更新した内容を保存
                GlobalData.putData(Key.UPLOAD_JOB_LIST, gson.toJson(uploadJobListData));
            }
            index++;
        }
        // Added even if no queued job matched.
        changeJobList.add(resJob);

        return changeJobList;
    }

    /**
     * ジョブ情報に必要な宛先サーバ名の判定<br>
     *
     * @param job ジョブ情報
     * @return 宛先サーバ名
     */
    private static synchronized String getServerNameForJob(UCMData.Job job) {

        // Picks a destination server name for a UCM job from the FTP server settings JSON. Each
        // settings entry is sorted by type into high-res, proxy or master, where any other type
        // counts as master. A later entry of the same type replaces an earlier one.
        String serverName = "";
        String jsonString = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, "");

        // With no settings stored, the server name is empty.
        if (jsonString.isEmpty()) {

            return serverName;
        }

        Info masterInfo = null;
        Info highResInfo = null;
        Info proxyInfo = null;

        Gson gson = new Gson();
        Type type  = new TypeToken<List<Info>>() {}.getType();
        // Each Info in the parsed list must have a non-null type, since equals is called on it.
        List<Info> list = gson.fromJson(jsonString, type);
        for (Info info : list) {

            if (info.getType().equals("high-res")) {

                highResInfo = info;

            } else if (info.getType().equals("proxy")) {

                proxyInfo = info;

            } else {

                // In distributor mode below, the master name is read without a null check, so the
                // settings must then hold an entry whose type is neither high-res nor proxy.
                masterInfo = info;
            }
        }

        //Distributor転送モードの場合はマスターサーバ、それ以外はファイル種別で判断
        if (ServerSettingsUtils.isDistributorMode()) {

            //マスターサーバへ転送
            serverName = masterInfo.getName();

        } else {

            // Outside distributor mode, the job's files decide, and the last file with a matching
            // extension wins. Example: [A.MXF, A.XML] gives the high-res name, while [A.MXF,
            // B.MP4] gives the proxy name; files with other extensions leave the name unchanged.
            for (String path : job.getFiles()) {

                // Upper-casing makes the extension test case-insensitive, so .mxf and .MXF match
                // alike.
                if (path.toUpperCase().endsWith(".MXF")) {

                    //高解像ファイルの判定
                    serverName = highResInfo == null ? "" : highResInfo.getName();

                } else if (path.toUpperCase().endsWith(".MP4") || path.toUpperCase().endsWith(".MOV")) {

                    //プロキシファイルの判定
                    serverName = proxyInfo == null ? "" : proxyInfo.getName();
                }
            }
        }

        return serverName;
    }

    /**
     * クリップデータタイプ情報からアップロード先サーバ名の判定<br>
     *
     * @param clipDataType クリップファイルデータ
     * @return 宛先サーバ名
     */
    private static synchronized String getServerNameForClipType(final ClipDataType clipDataType) {

        // Parses the settings the same way as getServerNameForJob, but outside distributor mode
        // the clip data type decides instead of file names.
        String serverName = "";
        String jsonString = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, "");

        if (jsonString.isEmpty()) {

            return serverName;
        }

        Info masterInfo = null;
        Info highResInfo = null;
        Info proxyInfo = null;

        Gson gson = new Gson();
        Type type  = new TypeToken<List<Info>>() {}.getType();
        List<Info> list = gson.fromJson(jsonString, type);
        for (Info info : list) {

            if (info.getType().equals("high-res")) {

                highResInfo = info;

            } else if (info.getType().equals("proxy")) {

                proxyInfo = info;

            } else {

                // Distributor mode below needs such an entry, since its name is read without a
                // null check.
                masterInfo = info;
            }
        }

        //Distributor転送モードの場合はマスターサーバ、それ以外はクリップ種別で判断
        if (ServerSettingsUtils.isDistributorMode()) {

            //マスターサーバへ転送
            serverName = masterInfo.getName();

        } else {

            // A switch on a null enum throws NullPointerException, so clipDataType must be set.
            // STORE_MAIN_CLIP goes to the high-res server and every other type to the proxy
            // server; with no server of the type handed out the name is empty.
            switch (clipDataType) {

                case STORE_MAIN_CLIP:

                    serverName = highResInfo == null ? "" : highResInfo.getName();
                    break;

                default:

                    serverName = proxyInfo == null ? "" : proxyInfo.getName();
                    break;
            }
        }

        return serverName;
    }

    /**
     * Jobタスクの進捗更新情報の作成<br>
     *
     * @param ucmJobProgress ジョブ進捗情報<br>
     * @return ジョブ進捗情報
     */
    public static synchronized ArrayList getProgressTransferJobList(final UCMData.JobProgress ucmJobProgress) {

        // Applies a UCM progress update, a percentage and a transferred count, to every stored
        // transfer job with the same numeric id. It returns one JobProgress keyed by the stored
        // jobId.
        logger.debug("getProgressTransferJobList: ucmJob={}", ucmJobProgress);

        ArrayList changeJobList = new ArrayList();

        //転送リスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        // Stays empty when no job matched; when several match, the last one's jobId is reported.
        String jobId = "";
        int index = 0;
        for (Job job : (ArrayList<Job>)jobList) {

            if (job.getId() == ucmJobProgress.getId()) {
                jobId = job.getJobId();

                //対象Jobデータを更新
                job.setPercentage(ucmJobProgress.getPercentage());
                job.setTransferred(ucmJobProgress.getTransferred());

                //Jobリストを更新
                jobList.set(index, job);

                //更新後のJobリストを保存
                GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);
            }
            index++;
        }

        //Job進捗リストの作成
        if (!jobId.isEmpty()) {
            // Built from the UCM values, which are the same ones just written into the stored job.
            JobProgress jobProgress = new JobProgress(
                    jobId,
                    ucmJobProgress.getPercentage(),
                    ucmJobProgress.getTransferred());
            changeJobList.add(jobProgress);
        } else {
            // No match, so the returned list is empty and nothing is saved.
            logger.warn("進捗更新元のジョブが存在しない");
        }

        return changeJobList;
    }

    /**
     * アップロード進捗情報の作成<br>
     *
     * @param chunkJobId ジョブID<br>
     * @param clipDataTotal ClipData total <br>
     * @param clipDataTransferred ClipData transferred <br>
     * @return アップロード進捗情報
     */
    public static synchronized ArrayList getProgressUploadJobList(
            final String chunkJobId, final long clipDataTotal, final long clipDataTransferred) {

        // Computes an integer percentage from the totals passed in. It applies that percentage and
        // the transferred count to every upload queue entry whose jobId equals chunkJobId, and
        // always returns one JobProgress.
        ArrayList changeJobList = new ArrayList();
        long percentage = 0;
        // If either value is zero or negative the percentage stays 0, which also keeps the
        // division below from dividing by zero.
        if (0 < clipDataTransferred && 0 < clipDataTotal) {
            // Integer division truncates: 250 of 1000 gives 25, and 999 of 1000 gives 99. The
            // result is not capped, so a transferred count above the total gives more than 100.
            percentage = clipDataTransferred * (long)100 / clipDataTotal;
        }
        logger.debug("percentage:" + percentage);

        // レスポンス作成
        JobProgress resJobProgress = new JobProgress(chunkJobId, percentage, clipDataTransferred);

        //アップロードキュー取得
        Gson gson = new Gson();
        UploadJobListData uploadJobListData = gson.fromJson(
                (String)GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
        uploadJobListData = uploadJobListData == null? new UploadJobListData():uploadJobListData;

        //更新対象を検索
        int index = 0;
        // Every matching entry is updated and saved, each with its own register task.
        for (Job job : uploadJobListData.getUploadJobList()) {

            if (job.getJobId().equals(resJobProgress.getJobId())) {

                //対象が見つかったので当該アイテムを更新
                job.setPercentage(resJobProgress.getPercentage());
                job.setTransferred(resJobProgress.getTransferred());

                //データ自体を更新
                uploadJobListData.getUploadJobList().set(index, job);

                //アップロードキュー更新
                UploadJobRegister registerTask = new UploadJobRegister(job);
                ThreadManager.getInstance().
                        getOrCreateHandler("UPLOAD_JOB_LIST_THREAD").post(registerTask);

                //GlobalDataに更新した内容を保存
                GlobalData.putData(Key.UPLOAD_JOB_LIST, gson.toJson(uploadJobListData));
            }
            index++;
        }

        changeJobList.add(resJobProgress);

        return changeJobList;
    }

    /**
     * 削除対象のJob情報を作成する<br>
     *
     * @param id 削除対象id<br>
     * @return 削除Job情報
     */
    public static synchronized ArrayList getRemoveTransferJobList(final long id) {

        // Removes the transfer job with this numeric id from the stored list and returns a
        // JobRemove for its jobId. When no job has the id, it returns an empty list.
        logger.debug("getRemoveTransferJobList: id={}", id);

        ArrayList changeJobList = new ArrayList();

        //転送リスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        //削除対象を取得
        String jobId = "";
        // The List.remove(Object) call below drops only the first element equal to this job.
        JobInfoData.Job currentJob = null;
        for (Job job : (ArrayList<Job>)jobList) {

            // With no break, the last entry with this id is the one chosen.
            if (job.getId() == id) {

                jobId = job.getJobId();
                currentJob = job;
            }
        }

        //変更通知リストに追加
        if (!jobId.isEmpty()) {

            //変更通知リストに追加
            changeJobList.add(new JobRemove(jobId));

            //削除対象をリストから削除
            jobList.remove(currentJob);

            //再保存
            GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);

        } else {

            // Nothing is removed or saved in this case.
            logger.warn("削除元のトランスファージョブが存在しない");
        }

        return changeJobList;
    }

    /**
     * 削除対象のJobアップロード情報を作成する<br>
     *
     * @param jobId 削除対象ジョブID<br>
     * @return 削除Job情報
     */
    public static synchronized ArrayList getRemoveUploadJobList(final String jobId) {

        // Removes the entry with this jobId from the upload queue, saves the queue and posts a
        // database delete. It always returns a JobRemove for the given jobId, even when nothing
        // was queued.
        ArrayList changeJobList = new ArrayList();
        //削除通知作成
        JobInfoData.JobRemove resJob  = new JobInfoData.JobRemove(jobId);

        //アップロードジョブリスト取得
        Gson gson = new Gson();
        UploadJobListData uploadJobListData = gson.fromJson(
                (String)GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
        uploadJobListData = uploadJobListData == null? new UploadJobListData():uploadJobListData;

        //削除対象を検索
        Job currentUpload = null;
        for (Job uploadJob : uploadJobListData.getUploadJobList()) {

            // Exact string match; when several entries share the jobId, the last one found is
            // chosen for removal.
            if (uploadJob.getJobId().equals(resJob.getJobId())) {

                currentUpload = uploadJob;
            }
        }

        //削除対象が存在する場合
        if (null != currentUpload) {

            //アップロードジョブリストから削除
            uploadJobListData.getUploadJobList().remove(currentUpload);

            //アップロードキュー更新
            UploadJobRemover removeTask = new UploadJobRemover(currentUpload);
            // The remover deletes both the job rows and the file rows for this jobId in one
            // transaction.
            ThreadManager.getInstance().
                    getOrCreateHandler("UPLOAD_JOB_LIST_THREAD").post(removeTask);

            //GlobalDataに更新した内容を保存
            GlobalData.putData(Key.UPLOAD_JOB_LIST, gson.toJson(uploadJobListData));

        } else {

            // The queue and the database are left as they are, but the JobRemove is still
            // returned.
            logger.warn("削除元のアップロードジョブが存在しない");
        }

        changeJobList.add(resJob);

        return changeJobList;
    }

    /**
     * ジョブIDを指定してクリップ名を取得<br>
     *
     * @param jobId String　ジョブID
     * @return String クリップ名 見つからない場合は空白を返す
     */
    public static synchronized String getClipNameByJobId(final String jobId) {

        //全件コピー
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        // The new ArrayList holds the same Job objects as the stored list; only the list itself is
        // separate.
        ArrayList<Job> arrayList = new ArrayList<>(jobList);

        //Clip名取得
        String clipName = "";
        for (Job job : arrayList) {

            // contains is a substring test, so a stored jobId that merely includes the given one
            // also matches, and the last match's clip name is returned.
            if (job.getJobId().contains(jobId)) {
                clipName = job.getClipName();
            }
        }
        return clipName;
    }

    /**
     * クリップ名を指定してジョブIDを取得<br>
     *
     * @param clipName String　Clip名
     * @return id long ジョブID, 見つからない場合は0を返す
     */
    public static synchronized long getIdByClipName(final String clipName) {

        //全件コピー
        ArrayList<Job> jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        // The stored list is copied into a new ArrayList before the scan.
        ArrayList<Job> arrayList = new ArrayList<>(jobList);

        // 0 is returned when no stored clip name appears inside the argument.
        long clipId = 0;
        for (Job job : arrayList) {

            //指定名にジョブのクリップ名が含まれていれば対象
            if (clipName.contains(job.getClipName())) {

                // The test runs the other way round from getClipNameByJobId: a stored clip name
                // "ABC" matches the argument "ABC_02". With several matches, the id of the last
                // one wins.
                clipId = job.getId();
            }
        }
        return clipId;
    }

    /**
     * クリップ名を指定してジョブIDを取得<br>
     *
     * @param clipName String　ClipベースName(ChunkなしClipName)
     * @return jobId ジョブID, 見つからない場合は空を返す
     */
    public static synchronized String getJobIdByClipName(final String clipName) {

        //全件コピー
        ArrayList<Job> jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        ArrayList<Job> arrayList = new ArrayList<>(jobList);

        // Uses the same reversed containment rule as getIdByClipName but returns the jobId, which
        // stays empty when nothing matches.
        String jobId = "";
        for (Job job : arrayList) {

            //指定名にジョブのクリップ名が含まれていれば対象
            if (clipName.contains(job.getClipName())) {

                // The last matching entry's jobId wins.
                jobId = job.getJobId();
            }
        }
        return jobId;
    }

    /**
     * クリップ名からJobIdを取得<br>
     *
     * @param clipName String　Chunkベース　Clip名
     * @param connectionType カメラ接続タイプ<br>
     * @return 転送Job用のID
     */
    public static synchronized String getTransferJobId(final String clipName, final ConnectionType connectionType,
                                                       boolean isClipDivisionRecord) {

        //全件コピー
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));


        //Clip名検索
        String jobId = "";
        // Looks for a stored transfer job whose clip name equals clipName exactly; the last match
        // supplies the jobId.
        for (Job job : (ArrayList<Job>)jobList) {

            String clipBeforChunkNotFotmat = job.getClipName();

            logger.debug("transfer job base clip name=" + clipBeforChunkNotFotmat);
            logger.debug("receive file clip name=" + clipName);

            if (clipBeforChunkNotFotmat.equals(clipName)) {
                jobId = job.getJobId();
            }
        }

        logger.debug("getTransferJobId: clipName={}, jobId={}", clipName, jobId);

        //新規でJobIDを発行
        if (jobId.isEmpty() || ConnectionType.CONNECTION_CAMERA != connectionType) {

            // A new UUID replaces any found jobId unless the connection is CONNECTION_CAMERA, so
            // only camera connections can reuse an existing jobId; a camera clip with no stored
            // job also gets a new one.
            logger.debug("Issue a new Job ID");
            jobId = RandomIds.generateUuidString();
        }

        return jobId;
    }

    /**
     * 転送ファイルリスト作成<br>
     *
     * @param ucmJobList UCM転送用ジョブ情報
     * @return           転送タスクに設定する転送job情報
     */
    public static synchronized ArrayList getTransferJobList(List ucmJobList) {

        // Rebuilds the whole transfer list from ucmJobList and saves it. It keeps the jobId of any
        // stored entry with the same clip name and id, and generates a UUID for the rest. Stored
        // jobs that are absent from ucmJobList are dropped by the save below.
        logger.debug("getTransferJobList: ucmJobList={}", ucmJobList.toString());

        ArrayList jobList = new ArrayList();

        //転送リスト取得
        ArrayList changeJobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        //1件ずつチェック
        for (UCMData.Job ucmJob : (List<UCMData.Job>) ucmJobList) {

            String jobId = "";
            // No break, so with several matches the last one's jobId is kept.
            for (Job existJob : (ArrayList<Job>)changeJobList) {
                if (existJob.getClipName().equals(ucmJob.getClipName())
                        && existJob.getId() == ucmJob.getId()) {
                    jobId = existJob.getJobId();
                }
            }
            // Example: a UCM job with clip "C1" and id 5 reuses the jobId of a stored "C1"/5
            // entry, while "C1" with id 6 gets a new UUID.
            if (jobId.isEmpty()) {
                jobId = RandomIds.generateUuidString();
                logger.debug("empty jobId={}", jobId);
            }

            logger.debug("getTransferJobList id:" + ucmJob.getId());
            Job job = new Job(jobId,
                              getServerNameForJob(ucmJob),
                              ucmJob.getClipName(),
                              ucmJob.getId(),
                              ucmJob.getPercentage(),
                              ucmJob.getStatus(),
                              ucmJob.getTotal(),
                              ucmJob.getTransferred(),
                              ucmJob.getFiles(),
                              "camera",
                              (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, ""),
                              (String) GlobalData.getData(Key.DEVICE_SERIAL, ""),
                              ucmJob.getTotalChunkNum());

            //書き込み対象リストへ追加
            jobList.add(job);
        }

        // The new list replaces the stored one, and the same list object is returned.
        GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);

        return jobList;
    }

    /**
     * PTPIP Jobを作成する<br>
     * 既存ジョブはjobIdを維持して置き換え、新規ジョブのみを返す
     * @param ucmJobList UCM転送用ジョブ情報
     * @return           転送タスクに設定する転送job情報
     */
    public static synchronized ArrayList getTransferPtpIpJobList(List ucmJobList) {

        // Merges ucmJobList into the stored transfer list instead of replacing it. Matched jobs
        // keep their jobId and overwrite their stored entry in place, while unmatched ones get a
        // new UUID and are appended. Stored jobs that are not in ucmJobList stay, and only the
        // appended jobs are returned.
        logger.debug("getTransferPtpIpJobList: ucmJobList={}", ucmJobList.toString());

        //転送リスト取得
        ArrayList changeJobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        // A copy, so the scan below runs over the stored entries while changes go to the copy.
        ArrayList jobList = new ArrayList(changeJobList);
        ArrayList diffJobList = new ArrayList<>();
        //1件ずつチェック
        for (UCMData.Job ucmJob : (List<UCMData.Job>) ucmJobList) {

            String jobId = "";
            // Set to 1 for a job with no stored match.
            int isDiff = 0;
            int index = 0;
            // index counts positions in the stored list. Since jobList began as its copy and new
            // jobs are only appended at the end, the same index addresses the matching entry in
            // jobList.
            for (Job existJob : (ArrayList<Job>)changeJobList) {
                if (existJob.getClipName().equals(ucmJob.getClipName())
                        && existJob.getId() == ucmJob.getId()) {
                    jobId = existJob.getJobId();
                    // The first match is used here, unlike getTransferJobList, which takes the
                    // last.
                    break;
                }
                index++;
            }
            if (jobId.isEmpty()) {
                jobId = RandomIds.generateUuidString();
                isDiff = 1;
            }

            logger.debug("getTransferJobList id:" + ucmJob.getId());
            Job job = new Job(jobId,
                              getServerNameForJob(ucmJob),
                              ucmJob.getClipName(),
                              ucmJob.getId(),
                              ucmJob.getPercentage(),
                              ucmJob.getStatus(),
                              ucmJob.getTotal(),
                              ucmJob.getTransferred(),
                              ucmJob.getFiles(),
                              "camera",
                              (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, ""),
                              (String) GlobalData.getData(Key.DEVICE_SERIAL, ""),
                              ucmJob.getTotalChunkNum());

            // Example: stored [A, B] and UCM jobs [B', C], where B' matches B, give jobList [A,
            // B', C] and a returned list of [C].
            if (isDiff != 0) {
                //新規のジョブは書き込み対象リストへ追加
                jobList.add(job);
                diffJobList.add(job);
            } else {
                //存在する場合は置き換え
                jobList.set(index, job);
            }
        }

        // Saves the merged list, old entries included.
        GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);

        return diffJobList;
    }

    /**
     * 保存前に新規ジョブか確認用<br>
     *
     * @param ucmJob UCM転送ジョブデータ
     * @return 新規ジョブ判断状態(true:新規/false:新規ではない)
     */
    public static synchronized boolean isNewTransferJob(UCMData.Job ucmJob) {

        // A UCM job counts as new when the stored list is empty, or when no entry with the same
        // numeric id has a non-empty jobId.
        boolean isNewJob = false;

        //Jobリスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        //リストが0件の場合はJob新規と判定
        if (0 == jobList.size()) {

            isNewJob = true;

        } else {

            //現在のリストとマッチングを行う
            //判定結果を保持
            boolean matchData = false;
            for (Job job : (ArrayList<Job>)jobList) {

                if (job.getId() == ucmJob.getId()) {
                    // TextUtils.isEmpty is true for null and "", so a stored entry with the right
                    // id but no jobId does not count as a match.
                    if (!TextUtils.isEmpty(job.getJobId())) {
                        matchData = true;
                        break;
                    }
                }
            }
            if (matchData) {
                isNewJob = false;
            } else {
                isNewJob = true;
            }
        }

        return isNewJob;
    }

    /**
     * 削除対象のJob情報を転送リストから削除する<br>
     *
     * @param id 削除対象id<br>
     */
    public static synchronized void removeTransferJobList(final long id) {

        // Same lookup and removal as getRemoveTransferJobList, without building a JobRemove.
        logger.debug("removeTransferJobList: id={}", id);

        //転送リスト取得
        ArrayList jobList = (ArrayList) ObjectConverter.castUnchecked(
                GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<Job>()));

        //削除対象を取得
        String jobId = "";
        JobInfoData.Job currentJob = null;
        for (Job job : (ArrayList<Job>)jobList) {

            // With no break, the last entry with this id is the one removed.
            if (job.getId() == id) {

                jobId = job.getJobId();
                currentJob = job;
            }
        }

        if (!jobId.isEmpty()) {

            //削除対象をリストから削除
            jobList.remove(currentJob);

            //再保存
            GlobalData.putData(Key.TRANSFER_JOB_LIST, jobList);

        } else {

            // Nothing is removed or saved.
            logger.warn("削除元のトランスファージョブが存在しない");
        }
    }

    /**
     * アップロードキューに登録<br>
     *
     * @param jobList 登録対象ジョブ情報
     */
    public static synchronized void registerUploadJobList(final ArrayList jobList) {

        //アップロードキュー取得
        Gson gson = new Gson();
        // Adds the given jobs to the upload queue JSON, skipping any whose jobId is already there.
        // It then posts a register task for every given job, including the skipped ones.
        UploadJobListData uploadJobListData = gson.fromJson(
                (String)GlobalData.getData(Key.UPLOAD_JOB_LIST, null), UploadJobListData.class);
        uploadJobListData = uploadJobListData == null? new UploadJobListData():uploadJobListData;

        //登録対象がすでにあるか、確認してからリストに追加
        if (!uploadJobListData.getUploadJobList().isEmpty()) {

            // The existence check runs against the queue being appended to, so a later job in
            // jobList with the same jobId as an earlier one is skipped too. Into an empty queue,
            // addAll takes everything, duplicates included.
            for (Job job : (ArrayList<Job>)jobList) {

                boolean isExists = false;
                for (Job uploadJob : uploadJobListData.getUploadJobList()) {

                    //既に登録済みであればフラグを立てる
                    if (uploadJob.getJobId().equals(job.getJobId())) {
                        isExists = true;
                        break;
                    }
                }

                //未登録の場合リストに追加
                if (!isExists) {
                    uploadJobListData.getUploadJobList().add(job);
                }
            }

        } else {

            //アップロードジョブを新規追加
            uploadJobListData.getUploadJobList().addAll(jobList);
        }

        //アップロードジョブをDBに登録
        jobList.forEach((e) -> {

            // Posted for already queued jobs as well; for those, the task finds the database row
            // and updates it.
            UploadJobRegister registerTask = new UploadJobRegister((Job)e);
            ThreadManager.getInstance().
                    getOrCreateHandler("UPLOAD_JOB_LIST_THREAD").post(registerTask);
        });

        //GlobalDataに更新した内容を保存
        GlobalData.putData(Key.UPLOAD_JOB_LIST, gson.toJson(uploadJobListData));
    }

    ////////////////////////////////////////////////////////////
    // inner class
    ////////////////////////////////////////////////////////////

    /**
     * ジョブキュー登録処理<br>
     * トランザクション内でDBを書き換え<br>
     */
    private static final class UploadJobRegister implements Runnable {

        /**
         * The job whose row the task inserts or updates; it is kept as given, not copied.
         */
        private final JobInfoData.Job job;

        public UploadJobRegister(final JobInfoData.Job job) {
            this.job = job;
        }

        public JobInfoData.Job getJob() {
            return this.job;
        }

        /**
         * Two tasks are equal when their jobs are equal by Job.equals, or when both jobs are null.
         */
        @Override
        public boolean equals(final Object obj) {

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof UploadJobRegister)) {
                return false;
            }

            final UploadJobRegister other = (UploadJobRegister)obj;
            final JobInfoData.Job thisJob = getJob();
            final JobInfoData.Job otherJob = other.getJob();
            if (!(thisJob == null ? otherJob == null : thisJob.equals(otherJob))) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            // Derives the hash from the job's hashCode, with 43 for a null job, so a null job
            // gives 1 × 59 + 43 = 102. It agrees with equals as long as Job's equals and hashCode
            // agree.
            final int prime = 59;
            int result = 1;
            final JobInfoData.Job job = getJob();
            result = result * prime + (job == null ? 43 : job.hashCode());

            return result;
        }

        /**
         * Opens the database from the application context and runs the lookup and the write in one
         * transaction, so they take effect together.
         */
        @Override
        public void run() {

            //DBにアクセス
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
            UploadJobDao uploadJobDao = db.uploadJobDao();
            UploadFileDao uploadFileDao = db.uploadFileDao();

            db.runInTransaction(() -> {

                // Looks up an existing row by jobId to choose between insert and update.
                UploadJobEntity uploadJobEntity = uploadJobDao.getUploadJob(job.getJobId());
                // For a new job, the job entity is inserted first, and each file entity is then
                // built with the row id returned by that insert. For a known job, only the job
                // entity is rewritten from the existing one, and the file rows stay as they are.
                if (null == uploadJobEntity) {

                    //アップロードキューに登録
                    long id = uploadJobDao.insert(job.toUploadJobEntity(null));

                    //ファイルリストの登録
                    job.toUploadFileEntity(id).forEach(uploadFileDao::insert);

                } else {

                    //ステータスの変更
                    uploadJobDao.update(job.toUploadJobEntity(uploadJobEntity));
                }
            });
        }

        /**
         * Renders the class name and the job's own toString.
         */
        @Override
        public String toString() {

            final StringBuilder builder = new StringBuilder();
            builder.append("JobListUtility.UploadJobRegister");
            builder.append("(");
            builder.append("mTarget=");
            builder.append(getJob());
            builder.append(")");

            return builder.toString();
        }
    }

    /**
     * ジョブキュー削除処理<br>
     * トランザクション内でDBを書き換え<br>
     */
    private static final class UploadJobRemover implements Runnable {

        /**
         * The job whose rows the task deletes; only its jobId is used in run.
         */
        private final JobInfoData.Job job;

        public UploadJobRemover(final JobInfoData.Job job) {
            this.job = job;
        }

        public JobInfoData.Job getJob() {
            return this.job;
        }

        /**
         * Equality follows the same rule as UploadJobRegister: equal jobs, or both null.
         */
        @Override
        public boolean equals(final Object obj) {

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof UploadJobRemover)) {
                return false;
            }

            final UploadJobRemover other = (UploadJobRemover)obj;
            final JobInfoData.Job thisJob = getJob();
            final JobInfoData.Job otherJob = other.getJob();
            if (!(thisJob == null ? otherJob == null : thisJob.equals(otherJob))) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            // Same hash scheme as UploadJobRegister, giving 102 for a null job.
            final int prime = 59;
            int result = 1;
            final JobInfoData.Job job = getJob();
            result = result * prime + (job == null ? 43 : job.hashCode());

            return result;
        }

        /**
         * Deletes the job rows and then the file rows for this jobId inside one database
         * transaction.
         */
        @Override
        public void run() {

            //DBにアクセス
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getContext());
            UploadJobDao uploadJobDao = db.uploadJobDao();
            UploadFileDao uploadFileDao = db.uploadFileDao();

            db.runInTransaction(() -> {

                //アップロードジョブDBから削除
                uploadJobDao.deleteUploadJobs(job.getJobId());

                //アップロードファイル関連削除
                uploadFileDao.deleteUploadFiles(job.getJobId());
            });
        }

        /**
         * Renders the class name and the job's own toString.
         */
        @Override
        public String toString() {

            final StringBuilder builder = new StringBuilder();
            builder.append("JobListUtility.UploadJobRemover");
            builder.append("(");
            builder.append("mTarget=");
            builder.append(getJob());
            builder.append(")");

            return builder.toString();
        }
    }
}
