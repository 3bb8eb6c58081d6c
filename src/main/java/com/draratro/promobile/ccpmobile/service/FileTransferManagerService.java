/*
 * Runs an Android service that queues clip upload jobs, keeps the queue in the unify database, and
 * feeds the jobs one at a time to a background UploadWorker that calls transfer() and decides on
 * retries. The constructor posts a restore that rebuilds taskMap, taskQueue, nlftStack and
 * statusMap from database rows and then starts the worker. The worker blocks in takeNextTask on
 * the service monitor until a WAITING job is queued and one of the notify() calls wakes it. Public
 * methods reached through LocalBinder add, delete, abort, pause, restart and reprioritize jobs,
 * switch nLFT mode (which parks ordinary jobs in nlftStack until it ends) and toggle uploading.
 * Status changes go through notifyStatusChanged, which computes a delta against the last reported
 * snapshot, writes it to the task rows, drops completed tasks and forwards the delta to
 * ClipListController. Where both locks are held, the service monitor is taken before the taskMap
 * lock.
 */
package com.draratro.promobile.ccpmobile.service;

import app.camera.GlobalData;

import app.brivenex.CountRecord;
import app.brivenex.PlainRecord;
import app.brivenex.TransferTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.google.gson.reflect.TypeToken;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.database.unify.DestFileNameDao;
import com.draratro.promobile.ccpmobile.database.unify.DestFileNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.SourceFilePathQuery;
import com.draratro.promobile.ccpmobile.database.unify.SourceFilePath;
import com.draratro.promobile.ccpmobile.database.unify.TaskQueueDao;
import com.draratro.promobile.ccpmobile.database.unify.TempTaskQueueDao;
import com.draratro.promobile.ccpmobile.database.unify.TransferTaskInfoDao;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTask;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.FtpTransferTask;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTransferData;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClient;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@SuppressWarnings("squid:S2095")
public class FileTransferManagerService extends Service implements FileTransferTask.IFileTransferTaskCallback {
    /**
     * Built through the overridable createLogger, and field initializers run before the
     * constructor's statements, so the logger exists before the constructor body logs.
     */
    protected final Logger logger = createLogger();

    /**
     * The same LocalBinder is returned from every onBind, so all bound clients reach this one
     * instance through getService.
     */
    private final IBinder binder = createBinder();
    /**
     * Set by onTaskRemoved after it has already called stopSelf, so that onDestroy does not call
     * stopSelf a second time.
     */
    private boolean serviceStopRequested = false;

    private Boolean booleanFlag = Boolean.FALSE;


    /** メインスレッドのハンドラ */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 転送タスクのマップ (<jobId, task>) */
    private final Map<String, FileTransferTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Ordered job ids that may be dispatched; takeNextTask scans it from front to back. Each
     * addition and removal is mirrored in taskQueueDao rows so the order survives a restart.
     * abortJob, deleteTask and the worker remove entries.
     */
    private final List<String> taskQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Job ids parked while nLFT mode is ACTIVE, mirrored in tempTaskQueueDao rows;
     * setNlftTransferMode appends them back to taskQueue when the mode ends.
     */
    private final List<String> nlftStack = Collections.synchronizedList(new ArrayList<>());
    /**
     * Statuses captured when nLFT mode starts, or restored from the ordinals stored in temp rows.
     * When the mode ends, a task whose snapshot here is SUSPENDED returns to SUSPENDED instead of
     * WAITING, and the map is then cleared. While a job has an entry here, resumeTask changes that
     * entry instead of the live task status.
     */
    private final Map<String, FileTransferTaskStatus> statusMap = new HashMap<>();

    /** タスク登録前に来た優先度オーバーライド（jobId, priority） */
    private List<Pair<String, FileTransferTaskPriority>> priorityOverrides = new ArrayList<>();

    /**
     * Set by pauseDispatching. takeNextTask checks it at the start of every pass and, when it is
     * set, waits without looking at the queue.
     */
    private boolean dispatchPaused = false;
    /**
     * True only while takeNextTask is parked because of dispatchPaused; resumeDispatching calls
     * notify only in that case and then clears the flag.
     */
    private boolean dispatchWaiting = false;

    /**
     * Must be set through setAllAbortCallback before abortAll is used, because completeAllAbort
     * calls it without a null check.
     */
    private IAllAbortCallback allAbortCallback;

    /**
     * Kept as one Runnable instance so checkAllAborted can cancel earlier polls with
     * removeCallbacks and post the same object again.
     */
    private final Runnable allAbortObserver = () -> checkAllAborted();

    /**
     * Starts null, and every comparison with NlftMode.ACTIVE treats null like NONE.
     */
    private NlftMode nlftMode;

    /**
     * Records the last value given to setUploadEnabled; only setUploadEnabled reads it, to skip an
     * enable request while the state is already ACTIVE.
     */
    private UploadState uploadState;

    /** Worker started by the restore, interrupted in onDestroy. */
    private volatile UploadWorker uploadWorker;

    //タスクの通知状態を保持するマップ
    private Map<String, FileTransferNotifyData> notifyDataMap = new HashMap<>();

    /**
     * Set to each job id just before its transfer starts and never cleared, so it names the most
     * recent job handed to the worker.
     */
    private String uploadingJobId;

    /**
     * Set by the worker when a job finishes without a scheduled retry and ends either in an error
     * status or COMPLETED.
     */
    private String errorJobId;

    /**
     * Counts consecutive retries across all jobs, not per job. It is reset to zero when bytes are
     * reported as moving or when a job finishes without a retry, and every update is wrapped in a
     * synchronized(retryCount) block.
     */
    private final AtomicInteger retryCount; // <Retry>カウント
    /**
     * Retry budget for non-nLFT jobs. A job is retried while the shared count is below this value,
     * so with 6 a job that keeps failing gets up to six retries and its seventh failure is final.
     */
    private static int maxRetryCount = 6;

    /**
     * コンストラクタ.
     */
    public FileTransferManagerService() {
        super();

        logger.info("########### FileTransferManagerService start ##########");

        // The web socket is connected as soon as the service object is constructed, before
        // onCreate or onStartCommand run.
        connectWebSocket();

        retryCount = new AtomicInteger(0); // <Retry>カウントを初期化

        uploadState = UploadState.ACTIVE;

        // The list is filled by loadTasksFromDatabase on the handler thread. The user id is
        // captured here so the restore can stop if the logged-in user changes while it runs.
        ArrayList<ClipTransferData> transferDataList = new ArrayList<>();
        String cur_user_id = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        // The restore runs off the main thread on a named handler and starts the UploadWorker at
        // its end, so nothing is dispatched until it finishes. If the user changes mid-restore,
        // the worker is never started.
        TokenTimer.getInstance().getOrCreateHandler("file_transfer_manager_service_init_thread").post(() -> loadTasksFromDatabase(transferDataList, cur_user_id));

        // Copies the crypt manager rows into GlobalData as JSON on a separate thread, in parallel
        // with the restore.
        new Thread(() -> storeCryptManager()).start();

        FileDumper.getInstance().start();
        ClipListController.getInstance().start();

        logger.info("########### FileTransferManagerService end ##########");
    }

    /**
     * Stops one job according to its live status. UPLOADING becomes CANCELING and is aborted;
     * WAITING becomes SUSPENDED and is aborted, or for an nLFT pause becomes PENDING without an
     * abort. In both cases the job leaves taskQueue and loses its queue row. Other statuses are
     * left as they are.
     */
    private synchronized void abortJob(String jobId, boolean isNlft) {
        FileTransferTask task = taskMap.get(jobId);
        // With no task in memory, only the clip list status is reset: UPLOADING or WAITING becomes
        // NONE so the clip is not shown as transferring, and other statuses stay.
        if (task == null) {
            logger.debug("mTaskMap doesn't have id:{}. status:{}", jobId, ClipFileManager.getTransferStatus(jobId));
            FileTransferTaskStatus status = ClipFileManager.getTransferStatus(jobId);
            if (status != null) {
                switch (status) {
                    case UPLOADING:
                    case WAITING:
                        ClipFileManager.setTransferStatus(jobId, FileTransferTaskStatus.NONE);
                        break;
                }
            }
            return;
        }

        TaskQueueDao taskQueueDao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).taskQueueDao();
        FileTransferTaskStatus status = task.getSettingData().getStatus();
        if (status != null) {
            logger.debug("isNLFT: " + isNlft + ", status: " + status);
            switch (status) {
                case UPLOADING: {

                    // ステータスをCANCELINGに更新
                    task.getSettingData().setStatus(FileTransferTaskStatus.CANCELING);

                    task.abortTask(true, isNlft);
                    logger.debug("UPLOADING -> CANCELING abort id : " + jobId);
                    taskQueue.remove(jobId);
                    taskQueueDao.deleteByJobId(jobId);
                    // If the task is still CANCELING after 5000 ms, forceSuspendCanceling moves it
                    // to SUSPENDED. Otherwise it would keep counting as active, for example in
                    // checkAllAborted.
                    mainHandler.postDelayed(() -> forceSuspendCanceling(jobId), 5000);
                }
                break;
                case WAITING:
                    if (!isNlft) {
                        task.getSettingData().setStatus(FileTransferTaskStatus.SUSPENDED);
                        task.abortTask(true, isNlft);
                        logger.debug("WAITING -> SUSPENDED abort id : " + jobId + " priority: " + task.getSettingData().getPriority());

                    } else {
                        // An nLFT pause keeps the task unaborted as PENDING. takeNextTask only
                        // dispatches WAITING tasks, so the task stays idle until the mode ends.
                        task.getSettingData().setStatus(FileTransferTaskStatus.PENDING);
                        logger.debug("WAITING -> PENDING abort id : " + jobId + " priority: " + task.getSettingData().getPriority());
                    }
                    taskQueue.remove(jobId);
                    taskQueueDao.deleteByJobId(jobId);
                    break;
            }
        }
    }

    /**
     * Parks a WAITING job as PENDING without removing it from taskQueue, so resumeTask can make it
     * WAITING again at the same queue position. When the task is missing, only the job's snapshot
     * in statusMap is changed.
     */
    private synchronized void pendWaitingTask(String jobId) {
        FileTransferTask task = taskMap.get(jobId);
        if (task == null) {
            if (statusMap.containsKey(jobId) && statusMap.get(jobId) == FileTransferTaskStatus.WAITING) {
                statusMap.put(jobId, FileTransferTaskStatus.PENDING);
            }
        } else {
            if (task.getSettingData().getStatus() == FileTransferTaskStatus.WAITING) {
                task.getSettingData().setStatus(FileTransferTaskStatus.PENDING);
                logger.debug("WAITING abort id : " + jobId);
            }
        }
    }

    /**
     * Removes a job from every place it is kept. It aborts the job first so an upload stops, then
     * drops it from taskMap, the task row, nlftStack and its temp row, and taskQueue and its queue
     * row. An unknown job id does nothing apart from the timing log.
     */
    private synchronized void deleteTask(String jobId) {
        long start = System.currentTimeMillis();
        logger.debug("FileTransferManagerService delete id= " + jobId);
        FileTransferTask task = taskMap.get(jobId);
        if (task != null) {
            abortJob(task.getSettingData().getId(), false);
            taskMap.remove(jobId);
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
            db.transferTaskInfoDao().deleteTask(jobId);
            nlftStack.remove(jobId);
            db.tempTaskQueueDao().deleteByJobId(jobId);
            taskQueue.remove(jobId);
            db.taskQueueDao().deleteByJobId(jobId);
        }
        long end = System.currentTimeMillis();
        logger.debug("delete: " + (end - start) + "ms");
    }

    /**
     * 次のタスクを取得する.
     *  無い場合はブロックして待機する.
     *
     * @return タスク
     * @throws InterruptedException 中断された場合
     */
    private synchronized FileTransferTask takeNextTask() throws InterruptedException {
        FileTransferTask result = null;
        long start = System.currentTimeMillis();
        do {
            // While paused, the queue is not inspected, and dispatchWaiting tells
            // resumeDispatching that a notify is needed. Any other notify also wakes this wait,
            // and the loop then checks the flag again.
            if (dispatchPaused) {
                logger.debug("waiting...next data....");
                dispatchWaiting = true;
                this.wait();
                continue;
            }

            if (!this.taskQueue.isEmpty()) {
                // Only the first queued job whose task exists and is WAITING is chosen. Ids with
                // no task in taskMap and jobs in other statuses are skipped. Example: queue [A, B,
                // C] with A PENDING, B missing from taskMap and C WAITING yields C.
                result = this.taskQueue.stream()
                        .map(taskMap::get)
                        .filter(Objects::nonNull)
                        .filter(fileTransferTask -> fileTransferTask.getSettingData().getStatus() == FileTransferTaskStatus.WAITING)
                        .findFirst()
                        .orElse(null);

                if (result != null) {
                    logger.debug(" status = " + result.getSettingData().getStatus() + ": path = " + result.getSettingData().getSourceFilePath().get(0));
                    // In nLFT mode the chosen job is dropped unless it is an nLFT transfer or an
                    // nLFT receive. The scan does not move on to later jobs, so the worker waits
                    // for the next notify.
                    if (NlftMode.ACTIVE == nlftMode) {
                        if (result.getSettingData().getNLFTTransfer() || result.getSettingData().getNLFTReceiveStatus()) {
                            // NLFT正常転送中 or NLFT受信中はnLFT Transferタスクのみ転送対象とする
                            logger.debug("nLFT transfer tasks. " + result.getSettingData().getClipName());
                        } else {
                            // nLFT以外は転送対象外
                            logger.debug("Non nLFT transfer tasks. " + result.getSettingData().getClipName());
                            result = null;
                        }
                    }
                }
            } else if(taskQueue.isEmpty()){
                logger.debug(" TaskQueue empty");
            }
            if (null != result) {
                logger.info("get upload data. " + result.getSettingData().getId());
                long end = System.currentTimeMillis();
                logger.debug("getNextData: " + (end - start) + "ms");
                return result;
            }

            logger.info("wait upload data.");
            // wait releases the service monitor so other synchronized methods can run.
            // addTransferTask, startTransfer, resumeTask, resumeDispatching, the end of nLFT mode,
            // setUploadEnabled(true) and updateDestinationSettings wake it with notify.
            this.wait();
        } while (true);
    }

    /**
     * Runs on the main handler 5000 ms after an UPLOADING abort. A task that has left CANCELING in
     * the meantime, or has been removed, is left alone.
     */
    private void forceSuspendCanceling(String jobId) {
        FileTransferTask task = taskMap.get(jobId);
        if (task != null && task.getSettingData().getStatus() == FileTransferTaskStatus.CANCELING) {
            logger.debug("CANCELING task still stuck 5s, forcing to SUSPENDED. jobId:{}", jobId);
            task.getSettingData().setStatus(FileTransferTaskStatus.SUSPENDED);
        }
    }

    /**
     * Raw Map.Entry adapter that lets abortAll pass stream entries to abortJob as a plain,
     * non-nLFT abort.
     */
    private void abortEntry(Map.Entry entry) {
        abortJob((String) entry.getKey(), false);
    }

    /**
     * Writes a temp-queue row for a job parked at nLFT start, storing its snapshot status as an
     * ordinal in the version field; loadTasksFromDatabase turns that ordinal back into a status.
     * The job must have a statusMap entry, otherwise requireNonNull throws NullPointerException.
     */
    private void insertStatusRecord(UnifyDatabase db, String jobId) {
        ServiceDao dao = db.tempTaskQueueDao();
        CountRecord cr = new CountRecord();
        cr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        cr.endpoint = AppPreferences.getC3pxAuthDomain();
        cr.jobId = jobId;
        cr.version = Objects.requireNonNull(statusMap.get(jobId)).ordinal();
        cr.serviceType = ServiceEntity.currentServiceType().value;
        dao.insert(cr);
    }

    /**
     * Used to prune notifyDataMap down to the jobs that still have a task.
     */
    private boolean isTaskPresent(Map.Entry entry) {
        return taskMap.containsKey(entry.getKey());
    }

    /**
     * Rebuilds in-memory state for the user who is current when this runs. It loads the queue
     * order, the parked nLFT jobs and their snapshot statuses, and every stored task with its
     * destination names and source paths. It then requeues tasks that were UPLOADING or PENDING
     * when the app stopped, and starts the worker only at the very end.
     */
    private void loadTasksFromDatabase(ArrayList<ClipTransferData> transferDataList, String cur_user_id) {
        String current_id = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
        TaskQueueDao queueDao = db.taskQueueDao();
        queueDao.deleteOrphaned();
        List<PlainRecord> qrs = queueDao.findAllForJob(current_id);
        // The row order returned by findAllForJob becomes the dispatch order.
        taskQueue.addAll(qrs.stream()
                          .map(qr -> qr.jobId)
                          .collect(Collectors.toList()));
        TempTaskQueueDao countDao = db.tempTaskQueueDao();
        countDao.deleteOrphaned();
        List<CountRecord> crs = countDao.findAllForJob(current_id);
        nlftStack.addAll(crs.stream()
                          .map(cr -> cr.jobId)
                          .collect(Collectors.toList()));
        // Stored ordinals are matched back to FileTransferTaskStatus, and a value that matches no
        // ordinal becomes NONE. When two rows share a job id, the later row wins through the merge
        // function.
        statusMap.putAll(crs.stream()
                          .collect(Collectors.<CountRecord, String, FileTransferTaskStatus, HashMap<String, FileTransferTaskStatus>>toMap(
                                  cr -> cr.jobId,
                                  cr -> {
                                      for (FileTransferTaskStatus status : FileTransferTaskStatus.values()) {
                                          if (cr.version == status.ordinal()) {
                                              return status;
                                          }
                                      }
                                      return FileTransferTaskStatus.NONE;
                                  },
                                  (k, v) -> v,
                                  HashMap::new
                          )));

        TransferTaskInfoDao taskDao = db.transferTaskInfoDao();
        DestFileNameDao destFileNameDao = db.destFileNameDao();
        SourceFilePathQuery sourceFilePathDao = db.sourceFilePathDao();

        List<TransferTask> transferTasks = taskDao.getTasks(current_id);

        // Child rows are grouped by the id of their owning task row, so each task gets its own
        // lists; a task without child rows gets null for that list.
        Map<Long, List<DestFileNameEntity>> destFileNameEntitiesMap =
                destFileNameDao.findByUserId(current_id)
                        .stream()
                        .collect(Collectors.groupingBy(destFileNameEntity -> destFileNameEntity.transferTaskInfoId));

        Map<Long, List<SourceFilePath>> sourceFilePathMap =
                sourceFilePathDao.findByPath(current_id)
                        .stream()
                        .collect(Collectors.groupingBy(sourceFilePath -> sourceFilePath.transferTaskInfoId));

        for (TransferTask transferTaskInfo: transferTasks) {
            List<DestFileNameEntity> destFileNameEntity = destFileNameEntitiesMap.get(transferTaskInfo.id);
            List<SourceFilePath> sourceFilePaths = sourceFilePathMap.get(transferTaskInfo.id);
            transferDataList.add(new ClipTransferData(transferTaskInfo, destFileNameEntity, sourceFilePaths));
        }

        // The head of the stored queue is treated as the job that was running when the app
        // stopped. An empty queue gives an empty id, which matches no task.
        String currentJobId = taskQueue.isEmpty() ? "" : taskQueue.get(0);
        logger.debug("mTaskQueue size: " + taskQueue.size());

        for (ClipTransferData settingData : transferDataList) {
            String new_user_id = (String) GlobalData.getData(Key.CCP_USER_ID, null);
            // Stops the whole restore, including starting the worker, if the logged-in user has
            // changed since the constructor captured cur_user_id.
            if (!cur_user_id.equals(new_user_id)) {
                logger.warn("change user id cur: {}, changed: {}", cur_user_id, new_user_id);
                return;
            }

            // The stored password is decrypted before the task is built; addTransferTask may then
            // overwrite it from the current FTP settings.
            settingData.setPass(KeyStoreCipher.decryptKeyStoreAes(settingData.getPass()));

            // An nLFT clip that was at the head of the queue when it was interrupted is made
            // WAITING again so the worker retries it.
            if (!StringUtils.isNullOrEmpty(currentJobId) && (settingData.getId().equals(currentJobId)) && settingData.getNLFTTransfer()) {
                logger.debug("転送中に強制中断されたnLFTクリップをリトライ対象に : " + settingData.getSourceFilePath().get(0));
                settingData.setStatus(FileTransferTaskStatus.WAITING);
            }

            // addTransferTask calls notify, but no worker exists yet at this point.
            addTransferTask(settingData); // DB（UnifyTransferTaskInfoEntity）から復元したタスクも taskMap に追加
        }

        // Both locks are held so these changes do not interleave with public calls. UPLOADING or
        // PENDING tasks become WAITING, are saved to their row, are appended to the queue if
        // absent, and are marked WAITING in the clip list. For example, a task left UPLOADING and
        // missing from the queue ends up last in it.
        synchronized (this) {
            synchronized (taskMap) {
                for (Map.Entry entry : taskMap.entrySet()) {
                    FileTransferTask task = (FileTransferTask) entry.getValue();
                    FileTransferTaskStatus status = task.getSettingData().getStatus();
                    if (status == FileTransferTaskStatus.UPLOADING || status == FileTransferTaskStatus.PENDING) {
                        logger.debug("status changed clip:{}, id:{}, status:{} -> WAITING", task.getSettingData().getClipName(), entry.getKey(), status);
                        task.getSettingData().setStatus(FileTransferTaskStatus.WAITING);
                        TransferTask transferTask = taskDao.getTaskInfo((String)entry.getKey());
                        if (transferTask != null) {
                            taskDao.update(task.getSettingData().toTransferTaskInfoEntity(transferTask));
                        }
                        if (!taskQueue.contains(entry.getKey())) {
                            taskQueue.add((String)entry.getKey());
                        }
                        ClipFileManager.setTransferStatus((String)entry.getKey(), FileTransferTaskStatus.WAITING);
                    }
                }
            }
        }

        // 遅延チェック
        Set restoredTaskIds = new HashSet(taskMap.keySet());
        // The ids are copied so that the check, run 1000 ms later on the main thread, compares
        // against the tasks that were restored rather than whatever taskMap holds by then.
        mainHandler.postDelayed(() -> resetOrphanedClips(restoredTaskIds), 1000);

        // Started last, after all restored jobs are queued; onDestroy interrupts it through the
        // volatile field.
        uploadWorker = new UploadWorker();
        uploadWorker.start();
    }

    private void completeAllAbort() {
        allAbortCallback.complete();
    }

    /**
     * Clears clip-list statuses that claim a transfer (UPLOADING, WAITING or PENDING) for jobs
     * that were not restored, so no clip is shown as transferring without a task behind it.
     */
    private void resetOrphanedClips(Set taskIds) {
        logger.debug("check clip status");
        int resetCount = 0;
        for (ClipFileData clip : ClipFileManager.getClipList()) {
            FileTransferTaskStatus status = ClipFileManager.getTransferStatus(clip.getJobId());
            if ((status == FileTransferTaskStatus.UPLOADING ||
                    status == FileTransferTaskStatus.WAITING ||
                    status == FileTransferTaskStatus.PENDING) &&
                    !taskIds.contains(clip.getJobId())) { // ← DBから復元されなかったタスク
                logger.debug("status changed clip:{}, id:{}, status:{} -> NONE", clip.getClipName(), clip.getJobId(), status);
                ClipFileManager.setTransferStatus(clip.getJobId(), FileTransferTaskStatus.NONE);
                resetCount++;
            }
        }
        if (resetCount > 0) {
            logger.debug("Reset {} orphaned clips to NONE", resetCount);
        }
    }

    /**
     * Bases the decision on the current status of every non-attached task in taskMap.
     */
    private void checkAllAborted() {
        logger.debug("### allAbortObserveRunnable ###");
        boolean noneActive;
        synchronized (taskMap) {
            // Attached-file tasks are ignored. Any other task that is still UPLOADING, PENDING,
            // CANCELING or WAITING keeps the poll going.
            noneActive = taskMap.values().stream()
                    .filter(task -> !task.getSettingData().getAttachedFile())
                    .map(task -> task.getSettingData().getStatus())
                    .noneMatch(status -> status == FileTransferTaskStatus.UPLOADING
                            || status == FileTransferTaskStatus.PENDING
                            || status == FileTransferTaskStatus.CANCELING
                            || status == FileTransferTaskStatus.WAITING);
        }
        // removeCallbacks drops a pending poll before completion is posted, so a leftover poll
        // does not run afterwards. Otherwise the check posts itself again every 1000 ms.
        if (noneActive) {
            mainHandler.removeCallbacks(allAbortObserver);
            mainHandler.post(() -> completeAllAbort());
        } else {
            mainHandler.postDelayed(allAbortObserver, 1000);
        }
    }

    /**
     * Reads all crypt manager rows and publishes them as one JSON string under CCP_CRYPT_MANAGER;
     * Gson writes a null list as the JSON literal null.
     */
    private void storeCryptManager() {
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
        List entity = db.cryptManagerDao().getAll();
        logger.debug("### loading cryptManger ###");
        logger.debug("cryptManager entries: " + (entity == null ? 0 : entity.size()));
        GlobalData.putData(Key.CCP_CRYPT_MANAGER, new Gson().toJson(entity));
    }

    /**
     * Used when nLFT mode turns on, where a true result skips parking the other jobs. An empty
     * taskMap, an empty item or a null clip gives false.
     */
    private boolean nlftTaskExists(String item, ClipFileData clip) {
        logger.debug("nlftTaskAlreadyExists: fileName={}, clip={}", item, clip);

        if (taskMap.isEmpty()) {
            logger.debug("nlftTaskAlreadyExists: task empty");
            return false;
        }

        if (TextUtils.isEmpty(item) || clip == null) {
            logger.debug("nlftTaskAlreadyExists: unexpected parameter");
            return false;
        }

        synchronized (taskMap) {
            Iterator it = taskMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                ClipTransferData settingData = ((FileTransferTask) pair.getValue()).getSettingData();
                if (!settingData.getNLFTTransfer()) {
                    logger.debug("nlftTaskAlreadyExists: not nlft, continue");
                    continue;
                }
                List<String> filenames = settingData.getDestFileName();
                String filename = filenames.isEmpty() ? "" : filenames.get(0);
                File file = new File(item);
                logger.debug("nlftTaskAlreadyExists: fileName={}, taskClipName={}", (file).getName(), filename);
                // The destination name is compared with the last path element of item; for
                // example, item "/a/b/clip.mxf" is compared as "clip.mxf". A task without
                // destination names compares as an empty string.
                if (filename.equals((file).getName())) {
                    logger.debug("nlftTaskAlreadyExists: same clip already exists in task");
                    return true;
                } else if (settingData.getNLFTTransfer()) {
                    logger.debug("nlftTaskAlreadyExists: task clip is nlft");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Overwrites the connection fields of c with the first entry of the FTP settings JSON in
     * GlobalData and returns true. It returns false and changes nothing when
     * CloudServiceManager.isC3px() is false, the JSON is absent or the list is empty. If an
     * exception is thrown after some setters ran, those fields stay changed and false is returned.
     */
    private boolean refreshFtpSettings(ClipTransferData c) {
        if (!CloudServiceManager.isC3px()) return false;
        String jsonInfo = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null);
        if (jsonInfo == null) {
            logger.warn("refreshFtpSettingsFromGlobalDataIfC3pX: FTP settings not found in GlobalData");
            return false;
        }

        try {
            Gson gson = new Gson();
            List<Info> infos =
                    gson.fromJson(jsonInfo, new TypeToken<List<Info>>() {}.getType());
            if (infos == null || infos.isEmpty()) return false;

            Info info = infos.get(0);

            String oldHost = c.getHost();
            int oldPort = c.getPort();

            c.setHost(info.getHostname());
            c.setPort(info.getPort());
            // The user name and password are stored encrypted in the settings and are decrypted
            // with decryptCommon before being set.
            c.setUser(KeyStoreCipher.decryptCommon(info.getUserName()));
            c.setPass(KeyStoreCipher.decryptCommon(info.getPassword()));
            c.setUploadDir(info.getDirectory());
            c.setCheckCertificate(info.getCheckCertificate());

            // Only a change of host or port is logged; credential, directory and certificate
            // updates are applied without a log line.
            if (!Objects.equals(oldHost, info.getHostname()) || oldPort != info.getPort()) {
                logger.info("refreshFtpSettingsFromGlobalDataIfC3pX: Updated FTP settings for task={}, old={}:{}, new={}:{}",
                        c.getId(), oldHost, oldPort, info.getHostname(), info.getPort());
            }
            return true;
        } catch (Exception e) {
            logger.error("refreshFtpSettingsFromGlobalDataIfC3pX: Failed to parse FTP settings", e);
            return false;
        }
    }

    /**
     * Undoes pendWaitingTask: PENDING becomes WAITING and the worker is woken. While statusMap has
     * an entry for the job, only that snapshot entry is changed, and the live task keeps its
     * status until nLFT mode ends.
     */
    private synchronized void resumeTask(String jobId) {
        FileTransferTask task = taskMap.get(jobId);
        if (statusMap.containsKey(jobId)) {
            if (statusMap.get(jobId) == FileTransferTaskStatus.PENDING) {
                statusMap.put(jobId, FileTransferTaskStatus.WAITING);
                notifyStatusChanged();
                this.notify();
            }
        } else {
            if (task != null && task.getSettingData().getStatus() == FileTransferTaskStatus.PENDING) {
                task.getSettingData().setStatus(FileTransferTaskStatus.WAITING);
                logger.debug("WAITING id : " + jobId);
                notifyStatusChanged();
                this.notify();
            }
        }
    }

    /**
     * リトライのためにスリープする.
     */
    private synchronized void sleepBeforeRetry() {
        // Because the method is synchronized, the service monitor is held for the full 5000 ms, so
        // public synchronized calls made during a retry wait until the sleep ends.
        final int WAIT_MILLS = 5000;

        try {
            logger.debug("<S> {} mills wait by retry", WAIT_MILLS);
            Thread.sleep(WAIT_MILLS);
            logger.debug("<E> {} mills wait by retry", WAIT_MILLS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * クリップのアップロード状態を止めて、キャンセルするする.
     * @param listJobIds 対象のクリップのJobIDリスト
     */
    public synchronized void abortTasks(List<String> listJobIds) {
        // Each job is aborted as a user cancel, never as an nLFT pause.
        for (String jobid : listJobIds) {
            abortJob(jobid, false);
        }
    }

    /**
     * Essence Mark に伴う転送タスクのポーズ.
     * @param listJobIds 対象のクリップのJobIDリスト
     */
    public synchronized void abortForEssenceMark(List<String> listJobIds) {
        logger.debug("### abortForEssenceMark: " + taskQueue.size());
        // Only WAITING jobs are parked, and they stay in taskQueue, so both logged sizes match;
        // resumeForEssenceMark reverses the change.
        for (String jobid : listJobIds) {
            pendWaitingTask(jobid);
        }
        logger.debug("### abortForEssenceMark: " + taskQueue.size());
    }

    /**
     * クリップのアップロード状態を止めて、全てキャンセルするする.
     */
    public synchronized void abortAll() {
        logger.debug("### allAbort ###");

        // Queued jobs, whether PENDING or WAITING, are deleted outright, which also sets their
        // clip status to NONE. UPLOADING jobs are aborted instead, so they go through CANCELING.
        deleteTasks(taskMap.entrySet().stream().filter(
                set -> set.getValue().getSettingData().getStatus() == FileTransferTaskStatus.PENDING || set.getValue().getSettingData().getStatus() == FileTransferTaskStatus.WAITING)
                                                                                                .map(Map.Entry::getKey).collect(Collectors.toList()));
        taskMap.entrySet().stream().filter(set -> set.getValue().getSettingData().getStatus() == FileTransferTaskStatus.UPLOADING).forEach(set -> abortEntry(set));
        // The first completion check runs 1000 ms later and repeats every second until no
        // non-attached task is active; then the all-abort callback fires.
        mainHandler.postDelayed(allAbortObserver, 1000);
    }

    /**
     * 削除要求があったクリップのリストを削除する.
     * @param listJobIds 対象のクリップのJobIDリスト
     */
    public synchronized void deleteTasks(List<String> listJobIds) {
        for (String jobid : listJobIds) {
            deleteTask(jobid);
        }
        // Clip statuses are cleared for every requested id, including ids that had no task.
        ClipFileManager.setTransferStatuses(listJobIds, FileTransferTaskStatus.NONE);
    }

    protected void connectWebSocket() {
        logger.debug("doCreateWebSocket");
        logger.info("Access point:wss://qa1-apps.service.example/ws/mobile-transfer");

        // The disconnect flag is cleared before connecting; onDestroy sets it again before closing
        // the client.
        CCPWebSocketClientListener.getInstance().setDisconnect(false);
        CCPWebSocketClient client = CCPWebSocketClient.createInstance();
        client.connect();
    }

    public String getErrorJobId() {
        return errorJobId;
    }

    public String getUploadingJobId() {
        return uploadingJobId;
    }

    /**
     * Returns only the tasks whose status or sent size changed since the last call, plus every
     * task seen for the first time; attached-file tasks are never reported. Each returned entry
     * replaces the stored snapshot in notifyDataMap. Example: a task last reported as UPLOADING
     * with 100 bytes sent is skipped while it stays at 100 and is reported again once it reaches
     * 200.
     */
    public synchronized List<FileTransferNotifyData> getNotifyDataList() {
        FileTransferNotifyData data;

        List<FileTransferNotifyData> dataList = new ArrayList<>();

        synchronized (taskMap) {
            for (Iterator it = taskMap.entrySet().iterator() ; it.hasNext() ;) {
                Map.Entry pair = (Map.Entry) it.next();
                // Every task needs at least one destination name, because get(0) is called on it
                // here and again when the entry is built.
                logger.debug("getNotifyData: name:{} status:{} priority:{} id:{}",
                        ((FileTransferTask) pair.getValue()).getSettingData().getDestFileName().get(0),
                        ((FileTransferTask) pair.getValue()).getSettingData().getStatus(),
                        ((FileTransferTask) pair.getValue()).getSettingData().getPriority(),
                        ((FileTransferTask) pair.getValue()).getSettingData().getId());

                if (((FileTransferTask) pair.getValue()).getSettingData().getAttachedFile()) {
                    continue;
                }

                FileTransferNotifyData before = notifyDataMap.get(((FileTransferTask) pair.getValue()).getSettingData().getId());
                if (before != null ) {
                    logger.debug("before.getStatus():{}, before.getSentSize():{}, set.getValue().getSettingData().getStatus():{}, set.getValue().getSettingData().getSentSize():{}",
                            before.getStatus(), before.getSentSize(), ((FileTransferTask) pair.getValue()).getSettingData().getStatus(), ((FileTransferTask) pair.getValue()).getSettingData().getSentSize());

                    if (before.getStatus() == ((FileTransferTask) pair.getValue()).getSettingData().getStatus()
                            && before.getSentSize() == ((FileTransferTask) pair.getValue()).getSettingData().getSentSize()) {
                        continue;
                    }

                    data = new FileTransferNotifyData(
                            ((FileTransferTask) pair.getValue()).getSettingData().getId(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getDestFileName().get(0),
                            ((FileTransferTask) pair.getValue()).getSettingData().getSourceFilePath(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getStatus(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getPriority(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getTotalSize(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getSentSize(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getDispName(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getThumbnailCashKey(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getThroughput());
                    
                    dataList.add(data);
                    notifyDataMap.put(data.getJobId(), data);

                    //転送エラーを通知
                    if (before.getStatus() == FileTransferTaskStatus.UPLOADING &&
                        ((FileTransferTask) pair.getValue()).getSettingData().getStatus().isError()) {
                        logger.debug("##### NOTIFICATION_OCCURRED_UPLOAD_ERROR");
                        NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FILE_TRANSFER_MANAGER_SERVICE");
                        msg.putObject("NOTIFICATION_MSGKEY_OCCURRED_UPLOAD_ERROR", "Upload Error!!");
                        NotificationManager2.getInstance().send(msg);
                    }
                } else {
                    logger.debug("set.getValue().getSettingData().getStatus():{}, set.getValue().getSettingData().getSentSize():{}",
                            ((FileTransferTask) pair.getValue()).getSettingData().getStatus(), ((FileTransferTask) pair.getValue()).getSettingData().getSentSize());

                    data = new FileTransferNotifyData(
                            ((FileTransferTask) pair.getValue()).getSettingData().getId(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getDestFileName().get(0),
                            ((FileTransferTask) pair.getValue()).getSettingData().getSourceFilePath(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getStatus(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getPriority(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getTotalSize(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getSentSize(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getDispName(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getThumbnailCashKey(),
                            ((FileTransferTask) pair.getValue()).getSettingData().getThroughput());
                    
                    dataList.add(data);
                    notifyDataMap.put(data.getJobId(), data);
                }
            }
        }
        
        synchronized (taskMap) {
            // Snapshots of jobs no longer in taskMap are dropped so the map does not grow with
            // deleted tasks; a job that is added again later is then reported as new.
            notifyDataMap = (Map) notifyDataMap.entrySet().stream()
                    .filter(set -> isTaskPresent(set))
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (existing, replacement) -> replacement, HashMap::new));
        }

        return dataList;
    }

    /**
     * Returns the zero-based position of the job in taskQueue, or -1 when it is not queued; for
     * example, queue [A, B, C] gives 1 for B.
     */
    public int getQueueIndex(String jobId) {
        synchronized (this) {
            if (!this.taskQueue.contains(jobId)) {
                return -1;
            } else {
                return taskQueue.indexOf(jobId);
            }
        }
    }

    /** 次のデータの転送を再開する */
    public synchronized void resumeDispatching() {
        dispatchPaused = false;
        if (dispatchWaiting) {
            this.notify();
            dispatchWaiting = false;
        }
    }

    /**
     * Collects ids first and removes them afterwards, so the map is never changed while it is
     * being iterated. Only the task row is deleted; queue rows are not touched.
     * A task that completed after the last status list stays until a status list reports it.
     */
    public void removeCompletedTasks() {
        List<String> completedTasks = new ArrayList<>();
        synchronized (taskMap) {
            for (Iterator it = taskMap.entrySet().iterator() ; it.hasNext() ;) {
                Map.Entry pair = (Map.Entry) it.next();
                FileTransferNotifyData reported = notifyDataMap.get(pair.getKey());
                // A missing snapshot also passes. This covers attached-file tasks, for which
                // getNotifyDataList never stores one.
                if (FileTransferTaskStatus.COMPLETED == ((FileTransferTask) pair.getValue()).getSettingData().getStatus()
                        && (reported == null || reported.getStatus() == FileTransferTaskStatus.COMPLETED)) {
                    completedTasks.add(((FileTransferTask) pair.getValue()).getSettingData().getId());
                }
            }
        }

        for (String removeJobId : completedTasks) {
            logger.debug("removeCompleteTask: complete status remove id : " + removeJobId);
            // The worker's own cleanup removes the job's queue entry and queue row after its
            // notifyStatusChanged call returns.
            taskMap.remove(removeJobId);
            UnifyDatabase.getDatabase(BaseApplication.getAppContext()).transferTaskInfoDao().deleteTask(removeJobId);
        }
    }

    /**
     * Requeues SUSPENDED or errored jobs and ignores all others. In nLFT mode a job is parked as
     * PENDING in nlftStack, with a temp row that holds its previous status. Otherwise it is
     * appended to taskQueue as WAITING, with a queue row. The worker is not notified here.
     */
    public synchronized void restartTasks(List<String> listJobIds){
        FileTransferTask ftt;

        logger.debug(" restart ");

        for (String jobid : listJobIds) {
            ftt = taskMap.get(jobid);

            if (null != ftt &&(FileTransferTaskStatus.SUSPENDED == ftt.getSettingData().getStatus() || ftt.getSettingData().getStatus().isError())) {
                logger.debug(" restart id : " + jobid);
                if (NlftMode.ACTIVE == nlftMode) {
                    nlftStack.add(jobid);
                    FileTransferTaskStatus currentStatus = ftt.getSettingData().getStatus();
                    ftt.getSettingData().setStatus(FileTransferTaskStatus.PENDING);  // 実行されないようにステータスを変更
                    ServiceDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).tempTaskQueueDao();
                    CountRecord cr = new CountRecord();
                    cr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                    cr.endpoint = AppPreferences.getC3pxAuthDomain();
                    cr.jobId = jobid;
                    // The status before the change is stored rather than PENDING, so a restore
                    // sees what the job was.
                    cr.version = currentStatus.ordinal();
                    cr.serviceType = ServiceEntity.currentServiceType().value;
                    dao.insert(cr);
                } else {
                    taskQueue.add(jobid);
                    ftt.getSettingData().setStatus(FileTransferTaskStatus.WAITING);
                    ServiceDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).taskQueueDao();
                    PlainRecord qr = new PlainRecord();
                    qr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                    qr.endpoint = AppPreferences.getC3pxAuthDomain();
                    qr.jobId = jobid;
                    qr.serviceType = ServiceEntity.currentServiceType().value;
                    dao.insert(qr);
                }
            }
        }
    }

    protected Logger createLogger() {
        return LoggerFactory.getLogger(FileTransferManagerService.class);
    }

    // ファイル転送タスクマネージャーサービスIPC接続クラス生成.
    public LocalBinder createBinder() {
        return new LocalBinder();
    }

    public void setAllAbortCallback(IAllAbortCallback callback) {
        allAbortCallback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        logger.info("onStartCommand");

        // The service goes to the foreground only when the helper returns a notification, and the
        // ordinal of the request code is used as the notification id.
        Notification notification = NotificationHelper.createNotification(FileTransferManagerService.class, NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE);
        if (notification != null) {
            startForeground(NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE.ordinal(), notification);
        }

        AppPreferences.getLoginId();

        // Both the offline directory for the current file request code and the storage
        // subdirectory are created if missing; a failed mkdirs is only logged.
        String subdir = StoragePaths.getOfflineDir(AppPreferences.getFileRequestCode());
        File dir = new File(subdir);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                logger.debug("mkdir folder:" + dir);
            } else {
                logger.error("Folder creation failure");
            }
        }

        subdir = StoragePaths.getSubdirectory();
        dir = new File(subdir);
        if (!dir.exists()) {
            if (dir.mkdirs()) {
                logger.debug("mkdir folder:" + dir);
            } else {
                logger.error("Folder creation failure");
            }
        }
        // Reports the service as OK to listeners once setup is done, even when a directory could
        // not be created.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FILE_TRANSFER_MANAGER_SERVICE");
        message.putObject("NOTIFICATION_MSGKEY_FILE_TRANSFER_MANAGER_SERVICE_STATUS", ServiceStatus.TRANSFER_SERVICE_STATUS_OK.ordinal());
        NotificationManager2.getInstance().send(message);

        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.info("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        logger.info("onDestroy");
        if (uploadWorker != null) {
            // Interrupting the worker ends its loop: a wait in takeNextTask throws, or the retry
            // sleep restores the interrupt flag, and the loop condition then fails.
            uploadWorker.interrupt();
        }
        if (CCPWebSocketClientListener.getInstance() != null){
            CCPWebSocketClientListener.getInstance().setDisconnect(true);
        }
        if (CCPWebSocketClient.getInstance() != null){
            CCPWebSocketClient.getInstance().close();
        }
        // stopSelf is skipped when onTaskRemoved has already called it.
        if (!serviceStopRequested){
            stopSelf();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.info("onTaskRemoved");
        if (!serviceStopRequested){
            // When the app's task is removed, the foreground notification is dropped and the
            // service stops itself; the flag keeps this from running twice.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf();
            serviceStopRequested = true;
        }
    }

    /**
     * Sent as an ordinal in the status notification from onStartCommand, where only OK is sent.
     */
    public enum ServiceStatus {
        TRANSFER_SERVICE_STATUS_OK,
        TRANSFER_SERVICE_STATUS_NG
    }

    private enum NlftMode {
        ACTIVE,
        NONE
    }

    private enum UploadState {
        ACTIVE,
        PENDING
    }

    /**
     * ファイル転送タスクマネージャーサービスIPC接続クラス.
     */
    public class LocalBinder extends Binder {
        /**
         * Gives bound clients in the same process direct access to this service instance.
         */
        public FileTransferManagerService getService() {
            return FileTransferManagerService.this;
        }
    }
    /**
     * Wraps the data in an FtpTransferTask after refreshing its FTP settings, and puts it in
     * taskMap under its id, replacing any task with the same id. It neither queues the job nor
     * writes rows; the restore queues jobs itself.
     */
    public synchronized void addTransferTask(ClipTransferData settingData) {
        refreshFtpSettings(settingData);   // DBから復元したタスクも最新のFTP設定に更新

        FileTransferTask task = new FtpTransferTask(settingData, this);
        taskMap.put(task.getSettingData().getId(), task);
        // Wakes the worker so it scans the queue again.
        notify();
    }

    /**
     * Creates or revives a job for a clip and stores it. The initial status is PENDING while nLFT
     * mode is ACTIVE and the clip is not an nLFT receive; otherwise it is WAITING.
     */
    public synchronized void startTransfer(FtpTransferData.TransferSettingData tsd,
                                         String clipName,
                                         List<String> files,
                                         String id,
                                         String id2,
                                         boolean nLFTTransfer,
                                         boolean nLFTReceiveStatus,
                                         boolean reupload,
                                         boolean addSourceFile) {

        long start = System.currentTimeMillis();
        FileTransferTaskPriority priority = FileTransferTaskPriority.NORMAL;
        Pair priorityOverride = null;
        // An override stored by updateTaskPriority for a task that did not exist yet is used once
        // and then removed. Without one the priority is NORMAL.
        for (Iterator iterator = priorityOverrides.iterator(); iterator.hasNext(); ) {
            Pair candidate = (Pair) iterator.next();
            // The override key is compared with clipName, and only the first matching pair is
            // used.
            if (((String) candidate.first).equals(clipName)) {
                priority = (FileTransferTaskPriority) candidate.second;
                priorityOverride = candidate;
                break;
            }
        }
        if (priorityOverride != null) {
            priorityOverrides.remove(priorityOverride);
        }

        FileTransferTask task = new FtpTransferTask(new ClipTransferData(tsd, clipName, files, id, id2,
                (NlftMode.ACTIVE == nlftMode && !nLFTReceiveStatus) ? FileTransferTaskStatus.PENDING : FileTransferTaskStatus.WAITING,
                priority, nLFTTransfer, nLFTReceiveStatus, addSourceFile), this);

        // key is the id of the existing task, or an empty string when no task has this id.
        String key = taskMap.keySet().stream().filter(k -> k.equals(task.getSettingData().getId())).findFirst().orElse("");
        UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
        // An existing job that is not a re-upload is revived only when it is in an error status.
        // It then goes back to WAITING, its row is updated, and it is appended to the queue with a
        // new queue row; a job in any other status is left unchanged.
        if (!key.isEmpty() && !reupload) {
            logger.debug("Clips already loaded on the task. key" + key);
            ClipTransferData setting = taskMap.get(key).getSettingData();
            if (setting != null) {
                if (setting.getStatus().isError()) {
                    setting.setStatus(FileTransferTaskStatus.WAITING);
                    TransferTaskInfoDao taskDao = db.transferTaskInfoDao();
                    taskDao.update(setting.toTransferTaskInfoEntity(taskDao.getTaskInfo(setting.getId())));
                    taskQueue.add(task.getSettingData().getId());
                    ServiceDao dao = db.taskQueueDao();
                    PlainRecord qr = new PlainRecord();
                    qr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                    qr.endpoint = AppPreferences.getC3pxAuthDomain();
                    // The queue row uses clipName as the job id, while the in-memory queue uses
                    // the task's id.
                    qr.jobId = clipName;
                    qr.serviceType = ServiceEntity.currentServiceType().value;
                    dao.insert(qr);
                }
            }
        } else {
            // A re-upload replaces the existing task and its row; with no existing task the key is
            // empty.
            if (reupload) {
                logger.debug("One Division Chunk is Re-upload. key" + key);
                taskMap.remove(key);
                db.transferTaskInfoDao().deleteTask(key);
            }
            taskMap.put(task.getSettingData().getId(), task);
            ServiceDao dao = db.transferTaskInfoDao();
            DestFileNameDao destFileNameDao = db.destFileNameDao();
            SourceFilePathQuery sourceFilePathDao = db.sourceFilePathDao();
            // The generated id of the new row links the destination name rows and the source path
            // rows to this task.
            long taskid = dao.insert(task.getSettingData().toTransferTaskInfoEntity(null));
            List<DestFileNameEntity> destFileNameEntities = task.getSettingData().toDestFileNameEntityList(taskid);
            destFileNameEntities.forEach(destFileNameDao::insert);
            List<SourceFilePath> sourceFilePathEntities = task.getSettingData().toSourceFilePathEntity(taskid);
            sourceFilePathEntities.forEach(sourceFilePathDao::insert);

            // A plain job created during nLFT mode is parked in nlftStack with a temp row. nLFT
            // transfer and receive jobs go straight to the queue, and are not added twice.
            if ((NlftMode.ACTIVE == nlftMode) && (nLFTTransfer == false && nLFTReceiveStatus == false)) {
                logger.debug("Stack after nLFT transfer is completed. " + task.getSettingData().getClipName());
                nlftStack.add(task.getSettingData().getId());
                ServiceDao countDao = db.tempTaskQueueDao();
                CountRecord cr = new CountRecord();
                cr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                cr.endpoint = AppPreferences.getC3pxAuthDomain();
                cr.jobId = clipName;
                // Stores the ordinal of PENDING, the status the task was created with in this
                // branch.
                cr.version = task.getSettingData().getStatus().ordinal();
                cr.serviceType = ServiceEntity.currentServiceType().value;
                countDao.insert(cr);

            } else {
                logger.debug("Load on transfer task." + task.getSettingData().getClipName());
                if (!taskQueue.contains(task.getSettingData().getId())) {
                    taskQueue.add(task.getSettingData().getId());
                }
                ServiceDao queueDao = db.taskQueueDao();
                PlainRecord qr = new PlainRecord();
                qr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                qr.endpoint = AppPreferences.getC3pxAuthDomain();
                qr.jobId = clipName;
                qr.serviceType = ServiceEntity.currentServiceType().value;
                queueDao.insert(qr);
            }
        }

        // Wakes the worker in every branch, even when nothing was queued.
        notify();
        long end = System.currentTimeMillis();
        logger.debug("transferFtp: " + (end - start) + "ms");
    }

    /**
     * タスクの優先度を変更する.
     * @param jobId 優先度を変更する対象のクリップのjobId
     * @param priority 変更パターン
     */
    public synchronized void updateTaskPriority(String jobId, FileTransferTaskPriority priority, boolean requireOverride) {
        // A priority for a job that has no task yet is stored and later applied by startTransfer.
        // The priority of an UPLOADING job is not changed.
        FileTransferTask task = taskMap.get(jobId);
        if (task == null) {
            logger.debug("### updateTaskPriority(not exist task) " + jobId + ": " + priority);
            priorityOverrides.add(Pair.create(jobId, priority));
        } else {
            FileTransferTaskStatus status = task.getSettingData().getStatus();
            if (status == FileTransferTaskStatus.UPLOADING) {
                logger.warn("uploading...");
                return;
            }
            FileTransferTaskPriority pre = task.getSettingData().getPriority();
            task.getSettingData().setPriority(priority);
            logger.debug("### updateTaskPriority " + jobId + ": " + pre + " to " + priority + " mTaskQueue.size() " + taskQueue.size());
        }
    }

    /** 次のデータの転送を一時停止する */
    public synchronized void pauseDispatching() {
        // Takes effect the next time takeNextTask loops; a transfer that is already running is not
        // stopped.
        dispatchPaused = true;
    }

    public synchronized void resumeForEssenceMark(List<String> listJodIds) {
        logger.debug("### resumeForEssenceMark: " + taskQueue.size());
        for (String jobid : listJodIds) {
            // Each job goes through resumeTask, which wakes the worker for every job it moves back
            // to WAITING.
            resumeTask(jobid);
        }
        logger.debug("### resumeForEssenceMark: " + taskQueue.size());
    }

    /**
     * nLFTの転送を有効にするか.
     * @param isTransfer クリップ転送状態(true:有効化/false:無効化)
     */
    public synchronized void setNlftTransferMode(boolean isTransfer, String item, ClipFileData clip) {
        // Returns early when the mode already matches: ACTIVE with isTransfer true, or NONE or
        // unset with isTransfer false.
        if (NlftMode.ACTIVE == nlftMode == isTransfer) {
            return; // no change
        }

        if (isTransfer) {
            nlftMode = NlftMode.ACTIVE;

            // nLFT Transfer中にファイル重複チェック
            if (nlftTaskExists(item, clip)) {
                logger.debug("nlft already exists");
                return;
            }

            // Parks the current queue. nlftStack takes a copy, statusMap takes a snapshot of every
            // task's status, and temp rows store the statuses of the queued jobs. Example: queue
            // [A, B] with A UPLOADING and B WAITING gives nlftStack [A, B] and snapshot {A:
            // UPLOADING, B: WAITING}. abortJob then makes A CANCELING and B PENDING and removes
            // both from the queue.
            nlftStack.addAll(taskQueue);
            statusMap.putAll((Map)taskMap.entrySet().stream().collect(
                    Collectors.toMap(
                            Map.Entry::getKey,
                            set -> set.getValue().getSettingData().getStatus(),
                            (k, v) -> v,
                            HashMap::new
                    )
            ));
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
            taskQueue.forEach(jobId -> insertStatusRecord(db, jobId));
            synchronized (taskMap) {
                Iterator it = taskMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    logger.debug("nLFT transfer started, Change status PENDING. clip name:" + ((FileTransferTask) pair.getValue()).getSettingData().getClipName());
                    // Called for every task, but abortJob changes only UPLOADING and WAITING
                    // tasks.
                    abortJob(((FileTransferTask) pair.getValue()).getSettingData().getId(), true);
                }
            }
        } else {
            nlftMode = NlftMode.NONE;
            synchronized (taskMap) {
                Iterator it = taskMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    // Only PENDING tasks are released: those whose snapshot was SUSPENDED go back
                    // to SUSPENDED, and the rest become WAITING. Continuing the example, B becomes
                    // WAITING, while A, if forceSuspendCanceling has already made it SUSPENDED, is
                    // not PENDING and stays SUSPENDED.
                    if (FileTransferTaskStatus.PENDING == ((FileTransferTask) pair.getValue()).getSettingData().getStatus()) {
                        if (statusMap.containsKey(pair.getKey()) && FileTransferTaskStatus.SUSPENDED == statusMap.get(pair.getKey())) {
                            logger.debug("nLFT Transfer Change status PENDING -> SUSPENDED. clip name:" + ((FileTransferTask) pair.getValue()).getSettingData().getClipName());
                            ((FileTransferTask) pair.getValue()).getSettingData().setStatus(statusMap.get(pair.getKey()));
                        } else {
                            logger.debug("nLFT Transfer Change status PENDING -> WAITING. clip name:" + ((FileTransferTask) pair.getValue()).getSettingData().getClipName());
                            ((FileTransferTask) pair.getValue()).getSettingData().setStatus(FileTransferTaskStatus.WAITING);
                        }
                    }
                }
            }
            // Parked ids are appended after anything queued during nLFT mode, and each temp row is
            // replaced with a queue row. The stack and the snapshot are cleared before the worker
            // is woken.
            taskQueue.addAll(nlftStack);
            UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
            TaskQueueDao queueDao = db.taskQueueDao();
            TempTaskQueueDao countDao = db.tempTaskQueueDao();
            nlftStack.forEach(k -> {
                PlainRecord qr = new PlainRecord();
                qr.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
                qr.endpoint = AppPreferences.getC3pxAuthDomain();
                qr.jobId = k;
                qr.serviceType = ServiceEntity.currentServiceType().value;
                queueDao.insert(qr);
                countDao.deleteByJobId(k);
            });
            nlftStack.clear();
            statusMap.clear();
            notifyStatusChanged();
            this.notify();
        }
        // Written only when the mode actually changes and a duplicate nLFT task did not stop
        // activation.
        GlobalData.putData(Key.NLFT_TRANSFER_STATUS, Boolean.valueOf(isTransfer));
    }

    /**
     * アップロードを有効にするか.
     * @param enabled アップロードステータス(true:有効化/false:無効化)
     */
    public synchronized void setUploadEnabled(boolean enabled) {
        // Only an enable request while ACTIVE is skipped, so a second disable request runs the
        // aborts again.
        if (uploadState == UploadState.ACTIVE && enabled) {
            return; // no change
        }

        if (enabled) {
            uploadState = UploadState.ACTIVE;

            this.notify();
        } else {
            uploadState = UploadState.PENDING;

            synchronized (taskMap) {
                Iterator it = taskMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    // Uploading tasks are aborted with both flags false, and their statuses are
                    // not changed here; enabling later only wakes the worker.
                    if (FileTransferTaskStatus.UPLOADING == ((FileTransferTask) pair.getValue()).getSettingData().getStatus()) {
                        ((FileTransferTask) pair.getValue()).abortTask(false, false);
                    }
                }
            }
        }

        GlobalData.putData(Key.UPLOAD_STATUS, Boolean.valueOf(enabled));
    }

    public synchronized void updateDestinationSettings(FtpTransferData.TransferSettingData tsd) {
        synchronized (taskMap) {
            for (Iterator it = taskMap.entrySet().iterator() ; it.hasNext() ;) {
                Map.Entry pair = (Map.Entry) it.next();

                // Tasks whose destination is marked effective keep their settings. Every other
                // task is rebuilt with tsd, keeping its status, priority, nLFT flags, attached
                // flag and sent size.
                if (((FileTransferTask) pair.getValue()).getSettingData().isDestinationEffectiveness()){
                    continue;
                }

                // 転送先を変更
                ClipTransferData setting = ((FileTransferTask) pair.getValue()).getSettingData();

                FileTransferTask task = new FtpTransferTask(new ClipTransferData(tsd, setting.getSourceFilePath(), setting.getThumbnailCashKey(), setting.getCreationDate(),
                        ((FileTransferTask)pair.getValue()).getSettingData().getId(), setting.getStatus(), setting.getPriority(), setting.getNLFTTransfer(),setting.getNLFTReceiveStatus(), setting.getAttachedFile(), setting.getSentSize()), this);
                // Putting a value under an existing key only replaces that value. A LinkedHashMap
                // in insertion order does not count this as a structural change, so the iterator
                // stays valid.
                taskMap.put(task.getSettingData().getId(), task);

                TransferTaskInfoDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).transferTaskInfoDao();
                TransferTask data = dao.getTaskInfo(task.getSettingData().getId());
                // The change is persisted per task and reported once the loop ends.
                dao.update(task.getSettingData().toTransferTaskInfoEntity(data));
            }
        }

        // この時点でもステータスを通知する
        notifyStatusChanged();
        // Wakes the worker so it scans again with the rebuilt tasks.
        this.notify();
    }

    @Override
    public void notifyStatusChanged() {
        long start = System.currentTimeMillis();

        // Only the delta from getNotifyDataList is written back, so unchanged tasks cost no
        // database update.
        List<FileTransferNotifyData> listNotifyData = getNotifyDataList();
        TransferTaskInfoDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).transferTaskInfoDao();
        for (FileTransferNotifyData data : listNotifyData) {
            logger.debug("notifyStatusChanged() jobId:{}", data.getJobId());
            TransferTask taskInfo = dao.getTaskInfo(data.getJobId());
            if (taskInfo != null) {
                // The row columns are reused: stateCode holds the status ordinal, startedAt the
                // total size, updatedAt the sent size, label the destination name, address the
                // thumbnail key and progress the throughput.
                taskInfo.stateCode = data.getStatus().ordinal();
                taskInfo.startedAt = data.getTotalSize();
                taskInfo.updatedAt = data.getSentSize();
                taskInfo.label = data.getDestinationName();
                taskInfo.address = data.getThumbnailCashKey();
                taskInfo.progress = data.getThroughput();
                dao.update(taskInfo);
            } else {
                logger.debug("notifyStatusChanged() UnifyTransferTaskInfoEntity is null");
            }
        }
        // Runs after the delta was taken, so a task that has just reached COMPLETED is reported
        // once and then removed in the same call.
        removeCompletedTasks();
        logger.info("notifyStatusChanged");
        ClipListController.getInstance().fileUploadStatusChanged(listNotifyData);

        long end = System.currentTimeMillis();
        logger.debug("notifyStatusChanged: " + (end - start) + "ms");
    }

    @Override
    public void notifyStatusChangedByBytesTransferred() {
        // Data moving again means the last retry worked, so the shared retry count starts over; a
        // failure that follows some transferred bytes is counted from one again.
        synchronized (retryCount){
            if(retryCount.get() != 0) {
                logger.debug("retry success! (retry: {})", retryCount);
                retryCount.set(0);
            }
        }
        notifyStatusChanged();
    }

    /**
     * Single dispatch thread. It takes the next WAITING job and calls transfer() on it in this
     * thread. It then either schedules a retry, leaving the job queued as WAITING, or finishes the
     * job by reporting its status and removing it from the queue and its queue row.
     */
    private class UploadWorker extends Thread {
        private FileTransferTask currentTask;

        /**
         * Decides after each transfer whether the job stays in the queue for another attempt.
         */
        boolean retryScheduled;

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    currentTask = takeNextTask();
                    if (currentTask != null) {
                        String jobId = currentTask.getSettingData().getId();
                        uploadingJobId = jobId;
                        currentTask.transfer();

                        // DIAGNOSTIC LOG: Check flag before retry decision
                        Boolean nlftFlag = currentTask.getSettingData().getNLFTTransfer();
                        logger.debug("<DEBUG> getNLFTTransfer() returned: {} for jobId: {}", nlftFlag, jobId);

                        // Safe unboxing
                        boolean isNlftChunk = (nlftFlag != null && nlftFlag == true);

                        // nLFTチャンクの場合は無制限リトライ
                        //  - maxRetryCount(= 6)到達を無視して、nLFTチャンクは延々とリトライ対象になる。
                        boolean isMaxRetry = !isNlftChunk && (retryCount.get() >= maxRetryCount);

                        // Trace for a non-nLFT job that fails every time: over six retried
                        // failures the count goes from 0 to 6. On the seventh failure the count is
                        // already 6, so isMaxRetry is true and the error stands.
                        if (currentTask.getSettingData().getStatus().isError() && !isMaxRetry) {
                            // ストレージ超過フラグがある場合はログインエラーをストレージ超過エラーとして扱う
                            Key storageOverKey = Key.CCP_CLOUD_STORAGE_OVER_USED_ERROR;
                            // The storage flag is consumed once. It turns an ERROR_LOGIN into
                            // ERROR_STORAGE_OVER, which is not retried and does not increase the
                            // count.
                            if (((boolean) GlobalData.getData(storageOverKey, false))
                                    && (currentTask.getSettingData().getStatus() == FileTransferTaskStatus.ERROR_LOGIN)) {
                                retryScheduled = false;
                                GlobalData.removeData(storageOverKey);
                                currentTask.getSettingData().setStatus(FileTransferTaskStatus.ERROR_STORAGE_OVER);
                            } else {
                                // <Retry>カウント
                                synchronized (retryCount) {
                                    int count = retryCount.incrementAndGet();
                                    // nLFTチャンクはログを分ける
                                    if (isNlftChunk) {
                                        logger.debug("<Retry> count:{} (unlimited for nLFT chunk), id: {}, status: {}", count, currentTask.getSettingData().getId(), currentTask.getSettingData().getStatus());
                                    } else {
                                        logger.debug("<Retry> count:{}(MAX: {}), id: {}, status: {}", count, maxRetryCount, currentTask.getSettingData().getId(), currentTask.getSettingData().getStatus());
                                    }
                                }
                                // The job keeps its queue entry. After the 5000 ms sleep,
                                // takeNextTask can choose it again, though a WAITING job earlier
                                // in the queue goes first.
                                retryScheduled = true;
                                // 最新のFTP設定に更新してリトライする
                                refreshFtpSettings(currentTask.getSettingData());

                                currentTask.getSettingData().setStatus(FileTransferTaskStatus.WAITING);
                                sleepBeforeRetry();
                            }
                        } else { // 正常 or リトライ対象外とした
                            logger.debug("status: {}, retry: {}({}/{}), nLFTChunk: {}",
                                    !currentTask.getSettingData().getStatus().isError(),
                                    isMaxRetry, retryCount, maxRetryCount, isNlftChunk);
                            retryScheduled = false;
                        }

                        // retryScheduled is a field, but every pass sets it before this check, so
                        // no value carries over between jobs.
                        if (!retryScheduled) {
                            // <Retry>カウント
                            synchronized (retryCount) {
                                retryCount.set(0);
                            }
                            FileTransferTaskStatus status = currentTask.getSettingData().getStatus();
                            // COMPLETED also sets errorJobId, so the field names the last finished
                            // job whether it failed or succeeded.
                            if (status.isError() || status == FileTransferTaskStatus.COMPLETED) {
                                errorJobId = jobId;
                            }
                            logger.debug(" remove id : " + jobId + " status = " + status);
                            // The status is reported before the queue entry is removed, so
                            // removeCompletedTasks inside this call already drops a COMPLETED task
                            // from taskMap.
                            notifyStatusChanged();
                            if (status == FileTransferTaskStatus.COMPLETED) {
                                ClipFileManager.setTransferStatus(jobId, FileTransferTaskStatus.COMPLETED);
                            }
                            // Locks the synchronized list's own monitor, not the service.
                            synchronized (taskQueue) {
                                taskQueue.remove(currentTask.getSettingData().getId());
                            }
                            UnifyDatabase.getDatabase(BaseApplication.getAppContext()).taskQueueDao().deleteByJobId(currentTask.getSettingData().getId());
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Any other exception is reported and logged, and the loop continues. No queue
                    // entry is removed, so the same job can be taken again if it is still WAITING.
                    notifyStatusChanged();
                    logger.warn(e.getMessage(), e);
                } finally {
                    currentTask = null;
                }
            }
        }
    }

}
