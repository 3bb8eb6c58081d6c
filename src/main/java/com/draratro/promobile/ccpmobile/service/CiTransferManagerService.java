/*
 * Runs a bound Android service that queues clip upload jobs by job id, mirrors the queue in
 * database rows, and executes one upload at a time on a background thread. The constructor
 * restores queued ids and tasks on a handler thread and only then starts UploadThread. That thread
 * blocks in takeNextTask until addTask or resume calls notify and a WAITING task exists. Upload
 * callbacks write each final status to the task and to ClipFileManager. notifyStatusChanged then
 * snapshots every task, stores progress rows, drops completed tasks and forwards the snapshot to
 * ClipListController. Abort methods move tasks to CANCELING, PENDING or NONE, and abortAll polls
 * each second until nothing is active.
 */
package com.draratro.promobile.ccpmobile.service;

import app.brivenex.PlainRecord;
import app.brivenex.TransferTask;

import app.camera.GlobalData;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.ThreadManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.NotificationHelper;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.TransferTaskInfoDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.CiUploadTask;
import com.draratro.promobile.ccpmobile.task.module.filereception.FileDumper;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.CiApiType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferNotifyData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTask;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.task.IAllAbortCallback;
import com.draratro.promobile.ccpmobile.task.module.task.ICiUploadTaskCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Also serves as the FileTransferTask callback: notifyStatusChanged is the path by which status
 * snapshots reach the database and ClipListController, whether tasks call it or the upload
 * callbacks below do.
 */
public class CiTransferManagerService extends Service implements FileTransferTask.IFileTransferTaskCallback {
    private static final Logger logger = LoggerFactory.getLogger(CiTransferManagerService.class);

    /**
     * Returned from onBind; a client in the same process casts it to LocalBinder and calls
     * getService to reach this instance directly.
     */
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public CiTransferManagerService getService() {
            return CiTransferManagerService.this;
        }
    }

    /**
     * Only the ordinal of TRANSFER_SERVICE_STATUS_OK is sent, in the service-status message posted
     * by onStartCommand.
     */
    public enum ServiceStatus {
        TRANSFER_SERVICE_STATUS_OK,
        TRANSFER_SERVICE_STATUS_NG
    }

    /**
     * Set once onTaskRemoved has stopped the service, so onDestroy does not call stopSelf a second
     * time.
     */
    private boolean stopping = false;
    private Boolean flag = false;

    /**
     * Main-thread handler for the orphan check, the abort polling and the forced suspend;
     * onDestroy clears all of its callbacks.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Job id to task, kept in insertion order so snapshots list tasks in the order they were
     * added. Iterating a synchronized map needs the map's own lock, which the loops in
     * checkAllAborted, abortAll, collectNotifyData and removeCompletedTasks take.
     */
    private final Map<String, CiUploadTask> mTaskMap = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Upload order as job ids, mirrored by the queue rows that persistTask and deleteTaskRecord
     * write and remove. An id here may have no task in mTaskMap, for example one restored without
     * clip data or one queued by updateTaskPriority before its task exists; takeNextTask skips
     * those.
     */
    private final List<String> mTaskQueue = Collections.synchronizedList(new ArrayList<>());
    /**
     * Consulted only by markWaitingAsPending, for ids that have no task in mTaskMap.
     */
    private final Map<String, FileTransferTaskStatus> pendingStatusMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Priorities requested by updateTaskPriority for ids that have no task yet; addTask applies
     * and removes the matching pair when that id arrives.
     */
    private List<Pair<String, FileTransferTaskPriority>> priorityQueue = new ArrayList<>();

    /**
     * paused makes takeNextTask wait; waiting records that it did, so resume only calls notify
     * when a paused wait is pending.
     */
    private boolean paused = false;
    private boolean waiting = false;
    /**
     * Must be set through setAllAbortCallback before abortAll's polling completes, since
     * completeAllAbort calls it without a null check.
     */
    private IAllAbortCallback abortCallback;
    /**
     * Job id of the last upload that completed or failed, written by the upload callbacks.
     */
    private String lastJobId;
    /**
     * Job id most recently picked by the upload thread; it is not cleared when that upload ends.
     */
    private String currentJobId;
    /**
     * One shared Runnable, so checkAllAborted can remove a pending poll with removeCallbacks
     * before posting the completion.
     */
    private final Runnable allAbortObserver = this::checkAllAborted;
    /**
     * Written on the init handler thread by restoreTasks and read on the main thread by onDestroy,
     * hence volatile.
     */
    private volatile UploadThread uploadThread;

    /**
     * The snapshot from the previous collectNotifyData call for each job id, used to spot a task
     * that went from UPLOADING to an error status.
     */
    private Map<String, FileTransferNotifyData> notifyDataCache = new HashMap<>();

    private ServiceState state;

    private enum ServiceState {
        ACTIVE, PENDING
    }

    /**
     * Database reads run off the calling thread: tasks are restored on a named handler thread and
     * crypt keys load on a new thread. Both run after the constructor returns, so addTask may be
     * called before restoreTasks has filled the queue; restored ids are then appended after those
     * added earlier.
     */
    public CiTransferManagerService() {
        logger.debug("CiTransferManagerService");
        state = ServiceState.ACTIVE;
        List<String> list = new ArrayList<>();

        ThreadManager.getInstance().getOrCreateHandler("file_transfer_manager_service_init_thread")
                .post(this::restoreTasks);

        new Thread(this::loadCryptManager).start();

        FileDumper.getInstance().start();
        ClipListController.getInstance().start();
    }

    /**
     * Queues a job without clip details, so a transfer row it creates has no host or address.
     */
    private void persistTask(String jobId) {
        persistTaskWithData(jobId, null);
    }

    /**
     * Adds a queue row on every call, stamped with the current file request code, which
     * restoreTasks filters on, and the service type. The transfer row is inserted only when none
     * exists for the job, so re-queuing keeps the first row and the progress that
     * notifyStatusChanged stored in it. With clip data, host takes the creation date and address
     * the thumbnail cache key.
     */
    private void persistTaskWithData(String jobId, ClipFileData clipData) {
        UnifyDatabase database = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
        ServiceDao serviceDao = database.taskQueueDao();
        PlainRecord record = new PlainRecord();
        record.fileRequestCode = AppPreferences.getFileRequestCode();
        record.jobId = jobId;
        record.serviceType = ServiceEntity.currentServiceType().value;
        serviceDao.insert(record);

        TransferTaskInfoDao taskInfoDao = database.transferTaskInfoDao();
        if (taskInfoDao.getTaskInfo(jobId) == null) {
            TransferTask taskInfo = new TransferTask();
            taskInfo.fileRequestCode = AppPreferences.getFileRequestCode();
            taskInfo.jobId = jobId;
            taskInfo.serviceType = ServiceEntity.currentServiceType().value;
            if (clipData != null) {
                taskInfo.host = clipData.getCreationDate();
                taskInfo.address = clipData.getThumbnailCashKey();
            }
            taskInfoDao.insert(taskInfo);
        }
    }

    /**
     * Does nothing for an id with no task. Otherwise the task is first aborted (UPLOADING becomes
     * CANCELING and is cancelled, WAITING becomes PENDING), then dropped from the map, the queue
     * and its queue row whatever its status. The transfer row is left in place.
     */
    private synchronized void removeTask(String jobId) {
        long startTime;
        long endTime;

        startTime = System.currentTimeMillis();
        logger.debug("CiTransferManagerService delete id= " + jobId);

        CiUploadTask task = mTaskMap.get(jobId);
        if (task != null) {
            abortTask(task.getFileTransferNotifyData().getJobId(), false);
            mTaskMap.remove(jobId);
            mTaskQueue.remove(jobId);
            deleteTaskRecord(jobId);
        }

        endTime = System.currentTimeMillis();
        logger.debug("delete: " + (endTime - startTime) + "ms");
    }

    /**
     * Deletes only the queue row; transfer rows are deleted in removeCompletedTasks.
     */
    private void deleteTaskRecord(String jobId) {
        UnifyDatabase.getDatabase(BaseApplication.getAppContext()).taskQueueDao().deleteByJobId(jobId);
    }

    /**
     * Runs on UploadThread and holds the service monitor; wait releases it so addTask, resume and
     * the other synchronized methods can run meanwhile. Returns the first task in queue order that
     * exists and is WAITING, e.g. queue [a, b, c] with a UPLOADING, b PENDING and c WAITING
     * returns c. With nothing eligible it waits without timeout until addTask or resume calls
     * notify, and an interrupt from onDestroy surfaces as InterruptedException.
     */
    private synchronized CiUploadTask takeNextTask() throws InterruptedException {
        long startTime;
        long endTime;
        startTime = System.currentTimeMillis();
        while (true) {
            if (this.paused) {
                CiTransferManagerService.logger.debug("waiting...next data....");
                this.waiting = true;
                wait();
            } else {
                CiUploadTask task = null;

                if (!mTaskQueue.isEmpty()) {
                    task = this.mTaskQueue.stream()
                            .map(id -> mTaskMap.get(id))
                            .filter(Objects::nonNull)
                            .filter(t -> t.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.WAITING)
                            .findFirst().orElse(null);

                    if (task != null) {
                        CiTransferManagerService.logger.debug(" status = " + task.getFileTransferNotifyData().getStatus() +
                                ": path = " + task.getFileTransferNotifyData().getSourceFilePath().get(0));
                    }
                } else {
                    if (mTaskQueue.isEmpty()) {
                        CiTransferManagerService.logger.debug(" TaskQueue empty");
                    }
                }

                if (task != null) {
                    logger.info("get upload data. " + task.getFileTransferNotifyData().getJobId());

                    endTime = System.currentTimeMillis();
                    logger.debug("getNextData: " + (endTime - startTime) + "ms");

                    return task;
                } else {
                    logger.info("ci wait upload data.");
                }
                // Reached both for an empty queue and for a queue with no WAITING task.
                wait();
            }
        }
    }

    /**
     * Posted five seconds after an UPLOADING task is aborted. If no uploadCanceled callback has
     * moved it out of CANCELING by then, it is set to SUSPENDED, so checkAllAborted, which counts
     * CANCELING as still active, can finish.
     */
    private void forceSuspendStuckTask(String jobId) {
        CiUploadTask task = mTaskMap.get(jobId);
        if (task != null && task.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.CANCELING) {
            logger.debug("CANCELING task still stuck 5s, forcing to SUSPENDED. jobId:{}", jobId);
            task.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.SUSPENDED);
        }
    }

    /**
     * Runs once on the init handler thread. Ids are read from the queue rows of the current file
     * request code and appended to the queue. A task is rebuilt only when ClipFileManager has both
     * clip and notify data; otherwise the id stays queued without a task.
     */
    private void restoreTasks() {
        String fileRequestCode = AppPreferences.getFileRequestCode();
        Collection<PlainRecord> records = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).taskQueueDao().findAllForJob(fileRequestCode);
        mTaskQueue.addAll(records.stream()
                .map(e -> e.jobId).collect(Collectors.toList()));

        for (String jobId : new ArrayList<>(mTaskQueue)) {
            ClipFileData clipData = ClipFileManager.getClipData(jobId);
            FileTransferNotifyData transferData = ClipFileManager.getTransferNotifyData(jobId);
            logger.debug("taskQueue jobId:{}, clip:{}, transfer:{}", jobId, clipData, transferData);

            if (clipData != null && transferData != null) {
                logger.debug("transfer status:{}", transferData.getStatus());
                if (transferData.getStatus() == FileTransferTaskStatus.UPLOADING) {
                    // takeNextTask only returns WAITING tasks, so an upload cut off while
                    // UPLOADING is put back to WAITING to be uploaded again.
                    transferData.setStatus(FileTransferTaskStatus.WAITING);
                }
                // Restored tasks get empty clip path and clip list strings, unlike those built by
                // addTask.
                CiUploadTask task = new CiUploadTask("", "", clipData, transferData);
                mTaskMap.put(jobId, task);
            } else {
                logger.debug("data is null. jobId:{}", jobId);
            }
        }

        // The ids are copied before the delayed check. After one second, any clip that
        // ClipFileManager still marks UPLOADING, WAITING or PENDING but that has no restored task is
        // reset to NONE.
        Set<String> taskIds = new HashSet<>(mTaskMap.keySet());
        mainHandler.postDelayed(() -> {
            logger.debug("check clip status");
            List<ClipFileData> list = ClipFileManager.getAllClips();

            int cleaned = 0;
            for (ClipFileData clip : list) {
                FileTransferTaskStatus status = ClipFileManager.getTaskStatus(clip.getJobId());
                if ((status == FileTransferTaskStatus.UPLOADING ||
                        status == FileTransferTaskStatus.WAITING ||
                        status == FileTransferTaskStatus.PENDING) &&
                        !taskIds.contains(clip.getJobId())) {
                    logger.debug("status changed clip:{}, id:{}, status:{} -> NONE",
                            clip.getClipName(), clip.getJobId(), status);
                    ClipFileManager.setTransferStatus(clip.getJobId(), FileTransferTaskStatus.NONE);
                    cleaned++;
                }
            }
            if (cleaned > 0) {
                logger.debug("Reset {} orphaned clips to NONE", cleaned);
            }
        }, 1000L);

        // Started only after the map is filled, so the first takeNextTask already sees the
        // restored tasks.
        UploadThread t = new UploadThread();
        uploadThread = t;
        t.start();
    }

    /**
     * Runs on the main thread via mainHandler. Any status other than UPLOADING, WAITING or
     * CANCELING counts as finished; while a task still has one of those three, the check re-posts
     * itself one second later. Once none does, the pending poll is removed and completeAllAbort is
     * posted.
     */
    private void checkAllAborted() {
        logger.debug("### allAbortObserveRunnable ###");
        synchronized (mTaskMap) {
            boolean isAllAborted = mTaskMap.values().stream()
                    .noneMatch(t ->
                            t.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.UPLOADING
                                    || t.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.WAITING
                                    || t.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.CANCELING
                    );

            if (isAllAborted) {
                mainHandler.removeCallbacks(allAbortObserver);
                mainHandler.post(this::completeAllAbort);
            } else {
                mainHandler.postDelayed(allAbortObserver, 1000);
            }
        }
    }

    private void completeAllAbort() {
        abortCallback.complete();
    }

    /**
     * Reads the crypt key rows for the current file request code and publishes them to GlobalData
     * as one JSON string under CI_CRYPT_MANAGER; it runs on its own thread started by the
     * constructor.
     */
    private void loadCryptManager() {
        List<?> cryptTaskInfoEntities = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).cryptManagerDao()
                .getCryptKeys(AppPreferences.getFileRequestCode());
        logger.debug("### loading cryptManger ###");
        logger.debug("crypt key count: {}", cryptTaskInfoEntities.size());
        GlobalData.putData(Key.CI_CRYPT_MANAGER, new Gson().toJson(cryptTaskInfoEntities));
    }

    /**
     * Holds the service monitor. With a task, only UPLOADING and WAITING are acted on: both leave
     * the queue and lose their queue row but stay in mTaskMap, so their status stays visible to
     * snapshots. A task with any other status is left alone and stays queued.
     */
    private synchronized void abortTask(String id, boolean isAllAborted) {
        CiUploadTask task = mTaskMap.get(id);
        if (task == null) {
            logger.debug("mTaskMap doesn't have id:{}. status:{}", id, ClipFileManager.getTaskStatus(id));
            // With no task in memory, only the ClipFileManager status is touched: UPLOADING or
            // WAITING becomes NONE, and every other status is kept.
            FileTransferTaskStatus status = ClipFileManager.getTaskStatus(id);
            if (status != null) {
                switch (status) {
                    case UPLOADING:
                    case WAITING:
                        ClipFileManager.setTransferStatus(id, FileTransferTaskStatus.NONE);
                    default:
                        break;
                }
            }
            return;
        }

        FileTransferTaskStatus status = task.getFileTransferNotifyData().getStatus();
        switch (status) {
            case UPLOADING:
                // CANCELING is set before cancel so checkAllAborted keeps waiting. SUSPENDED
                // arrives later through uploadCanceled, or from forceSuspendStuckTask after five
                // seconds.
                task.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.CANCELING);
                task.cancel();
                logger.debug("UPLOADING abort id : " + id);
                this.mTaskQueue.remove(id);
                deleteTaskRecord(id);
                mainHandler.postDelayed(() -> forceSuspendStuckTask(id), 5000);
                break;
            case WAITING:
                // PENDING is not WAITING, so takeNextTask will not choose this task.
                task.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.PENDING);
                logger.debug("WAITING abort id : " + id);
                this.mTaskQueue.remove(id);
                deleteTaskRecord(id);

                // A task the upload thread has already picked is still WAITING until its first
                // progress callback or until uploadProcess returns, so execute tells whether it
                // must also be cancelled.
                if (task.isExecute()) {
                    task.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * A softer abort than abortTask: WAITING becomes PENDING, but the id keeps its queue place and
     * row and nothing is cancelled. For an id without a task, the entry changes only if
     * pendingStatusMap already holds it as WAITING.
     */
    private synchronized void markWaitingAsPending(String id) {
        CiUploadTask task = mTaskMap.get(id);
        if (task == null) {
            if (this.pendingStatusMap.containsKey(id) &&
                    this.pendingStatusMap.get(id) == FileTransferTaskStatus.WAITING) {
                this.pendingStatusMap.put(id, FileTransferTaskStatus.PENDING);
            }
        } else if (task.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.WAITING) {
            task.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.PENDING);
            logger.debug("WAITING abort id : " + id);
        }
    }

    /**
     * Each id is handled as in abortTask; ids without a task only have their ClipFileManager
     * status reset.
     */
    public synchronized void abortTasks(List<String> ids) {
        for (String id : ids) {
            abortTask(id, false);
        }
    }

    /**
     * Each id goes through markWaitingAsPending, which leaves the queue as it is.
     */
    public synchronized void abortForEssenceMark(List<String> ids) {
        logger.debug("### abortForEssenceMark: " + this.mTaskQueue.size());
        for (String id : ids) {
            markWaitingAsPending(id);
        }
        logger.debug("### abortForEssenceMark: " + this.mTaskQueue.size());
    }

    /**
     * Two phases under the service monitor. PENDING and WAITING tasks are removed entirely through
     * deleteTasks, which also sets their ClipFileManager status to NONE. UPLOADING tasks stay in
     * the map as CANCELING. The poll that starts one second later calls the abort callback once
     * they have left CANCELING.
     */
    public synchronized void abortAll() {
        logger.debug("### allAbort ###");
        deleteTasks(mTaskMap.entrySet().stream()
                .filter(entry -> entry.getValue().getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.PENDING ||
                        entry.getValue().getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.WAITING)
                .map(Map.Entry::getKey)
                .collect(Collectors.toList()));
        synchronized (mTaskMap) {
            // forEach over entrySet works here because abortTask changes statuses and the queue
            // but never removes map entries.
            mTaskMap.entrySet().stream()
                    .filter(entry -> entry.getValue().getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.UPLOADING)
                    .forEach(this::abortUploadingEntry);
        }

        mainHandler.postDelayed(allAbortObserver, 1000);
    }

    private void abortUploadingEntry(Map.Entry<String, CiUploadTask> entry) {
        abortTask(entry.getKey(), false);
    }

    /**
     * Creates a new task object on every call, even for a known id. An id not yet in the map is
     * placed in the queue: first into an empty queue; with addToHead, HIGH moves to the front and
     * any other priority to the back; without it, appended once. Example: queue [a, b] and addTask
     * for c with HIGH and addToHead true gives [c, a, b]. Each move deletes and rewrites the queue
     * row so the stored rows follow the list.
     */
    public synchronized void addTask(String sessionId, String clipPath, String clipList, ClipFileData clipFileData,
                                     FileTransferNotifyData notifyData, boolean addToHead) {

        // Only a clip without an asset id has its sent size and throughput reset to zero; with an
        // asset id, the earlier progress figures are kept.
        if (StringUtils.isNullOrEmpty(clipFileData.getAssetId())) {
            notifyData.setSentSize(0);
            notifyData.setThroughput(0);
        }

        notifyData.setExpectedTime();

        CiUploadTask task = new CiUploadTask(clipPath, clipList, clipFileData, notifyData);

        // Yields sessionId when the map holds it, otherwise the empty string.
        String key = this.mTaskMap.keySet().stream().filter(c -> c.equals(sessionId)).findFirst().orElse("");
        if (StringUtils.isNullOrEmpty(key)) {
            this.mTaskMap.put(sessionId, task);

            if (this.mTaskQueue.isEmpty()) {
                this.mTaskQueue.add(sessionId);
                persistTaskWithData(sessionId, clipFileData);
            } else {
                if (addToHead) {
                    if (notifyData.getPriority() == FileTransferTaskPriority.HIGH) {
                        this.mTaskQueue.remove(sessionId);
                        deleteTaskRecord(sessionId);
                        this.mTaskQueue.add(0, sessionId);
                        persistTaskWithData(sessionId, clipFileData);
                    } else {
                        this.mTaskQueue.remove(sessionId);
                        deleteTaskRecord(sessionId);
                        this.mTaskQueue.add(sessionId);
                        persistTaskWithData(sessionId, clipFileData);
                    }
                } else {
                    if (!this.mTaskQueue.contains(sessionId)) {
                        this.mTaskQueue.add(sessionId);
                        persistTaskWithData(sessionId, clipFileData);
                    }
                }
            }
        } else {
            logger.debug("Clips already loaded on the task. key" + key);
            // An id already in the map is replaced only while its task is not executing. For a
            // running task, the new notify data is dropped and the queue is left as is.
            CiUploadTask virtualTask = this.mTaskMap.get(sessionId);
            Objects.requireNonNull(virtualTask);
            if (!virtualTask.isExecute()) {
                this.mTaskMap.put(sessionId, task);
                if (!this.mTaskQueue.contains(sessionId)) {
                    this.mTaskQueue.add(sessionId);
                    persistTaskWithData(sessionId, clipFileData);
                }
            }
        }

        // A priority stored by updateTaskPriority before this task existed is now applied to the
        // stored task, which may be the running one kept above, and then removed from the list.
        Pair<String, FileTransferTaskPriority> selectedPriority = null;
        for (Pair<String, FileTransferTaskPriority> priority : this.priorityQueue) {
            if (priority.first.equals(sessionId)) {
                this.mTaskMap.get(sessionId).getFileTransferNotifyData().setPriority(priority.second);
                selectedPriority = priority;
                break;
            }
        }
        if (selectedPriority != null) {
            this.priorityQueue.remove(selectedPriority);
        }

        // Wakes the upload thread if it is waiting in takeNextTask.
        notify();
    }

    public synchronized void deleteTasks(List<String> ids) {
        for (String id : ids) {
            removeTask(id);
        }

        // The reset to NONE covers every id passed, including ids that had no task in the map.
        ClipFileManager.setTransferStatuses(ids, FileTransferTaskStatus.NONE);
    }

    public synchronized List<String> snapshotTaskQueue() {
        // Returns a copy, so callers can iterate without holding any lock. The synchronized list
        // copies itself under its own lock.
        return new ArrayList<>(this.mTaskQueue);
    }

    public String getLastJobId() {
        return lastJobId;
    }

    public String getCurrentJobId() {
        return this.currentJobId;
    }

    /**
     * Builds a new FileTransferNotifyData for every task, in insertion order, and caches each one
     * by job id. When the cached copy was UPLOADING and the live status is now an error, one
     * upload-error message is sent; because the cache then holds the error status, the next call
     * does not send it again. The cache is then trimmed to ids still in the map.
     */
    public synchronized List<FileTransferNotifyData> collectNotifyData() {
        List<FileTransferNotifyData> list = new ArrayList<>();
        synchronized (this.mTaskMap) {
            for (Map.Entry<String, CiUploadTask> entry : this.mTaskMap.entrySet()) {
                FileTransferNotifyData cache = notifyDataCache.get(entry.getValue().getFileTransferNotifyData().getJobId());
                FileTransferNotifyData data = new FileTransferNotifyData(
                        entry.getValue().getFileTransferNotifyData().getJobId(),
                        entry.getValue().getFileTransferNotifyData().getDestFileName(),
                        entry.getValue().getFileTransferNotifyData().getSourceFilePath(),
                        entry.getValue().getFileTransferNotifyData().getStatus(),
                        entry.getValue().getFileTransferNotifyData().getPriority(),
                        entry.getValue().getFileTransferNotifyData().getTotalSize(),
                        entry.getValue().getFileTransferNotifyData().getSentSize(),
                        entry.getValue().getFileTransferNotifyData().getDestinationName(),
                        entry.getValue().getFileTransferNotifyData().getThumbnailCashKey(),
                        entry.getValue().getFileTransferNotifyData().getThroughput()
                );
                list.add(data);
                notifyDataCache.put(data.getJobId(), data);

                if (cache != null && cache.getStatus() == FileTransferTaskStatus.UPLOADING &&
                        entry.getValue().getFileTransferNotifyData().getStatus().isError()) {
                    logger.debug("##### NOTIFICATION_OCCURRED_UPLOAD_ERROR");
                    NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FILE_TRANSFER_MANAGER_SERVICE");
                    message.putObject("NOTIFICATION_MSGKEY_OCCURRED_UPLOAD_ERROR", "Upload Error!!");
                    NotificationManager2.getInstance().send(message);
                }
            }
        }
        synchronized (this.mTaskMap) {
            this.notifyDataCache = notifyDataCache.entrySet().stream()
                    .filter(entry -> hasTaskEntry(entry))
                    .collect(Collectors.toMap(
                            Map.Entry::getKey,
                            Map.Entry::getValue,
                            (existing, replacement) -> replacement,
                            HashMap::new
                    ));
        }
        return list;
    }

    /**
     * Called by collectNotifyData with the mTaskMap lock held.
     */
    private boolean hasTaskEntry(Map.Entry<String, FileTransferNotifyData> entry) {
        return this.mTaskMap.containsKey(entry.getKey());
    }

    /**
     * Clears paused. notify is sent only if takeNextTask went into its paused wait, after which
     * waiting is cleared.
     */
    public synchronized void resume() {
        this.paused = false;
        if (this.waiting) {
            notify();
            this.waiting = false;
        }
    }

    /**
     * Not synchronized on the service. Ids are gathered under the map lock first and removed
     * afterwards, because removing entries while iterating the entry set would throw
     * ConcurrentModificationException. Each completed task leaves the map and its transfer row is
     * deleted; uploadComplete removes its queue row right after notifyStatusChanged returns.
     */
    public void removeCompletedTasks() {
        List<String> tmpDeleteList = new ArrayList<>();
        synchronized (this.mTaskMap) {
            for (Map.Entry<String, CiUploadTask> entry : this.mTaskMap.entrySet()) {
                if (FileTransferTaskStatus.COMPLETED == entry.getValue().getFileTransferNotifyData().getStatus()) {
                    tmpDeleteList.add(entry.getValue().getFileTransferNotifyData().getJobId());
                }
            }
        }

        for (String id : tmpDeleteList) {
            logger.debug("removeCompleteTask: complete status remove id : " + id);
            this.mTaskMap.remove(id);
            UnifyDatabase.getDatabase(BaseApplication.getAppContext()).transferTaskInfoDao().deleteTask(id);
        }
    }

    public void setAllAbortCallback(IAllAbortCallback callback) {
        this.abortCallback = callback;
    }

    /**
     * Called by tasks and by every upload callback. The snapshot is written to each job's transfer
     * row and completed tasks are dropped. The same snapshot, which still lists the completed
     * tasks, then goes to ClipListController. Jobs without a transfer row are only logged.
     */
    @Override
    public void notifyStatusChanged() {
        long startTime = System.currentTimeMillis();

        List<FileTransferNotifyData> list = collectNotifyData();

        TransferTaskInfoDao taskInfoDao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).transferTaskInfoDao();

        for (FileTransferNotifyData notifyData : list) {
            logger.debug("notifyStatusChanged() jobId:{}", notifyData.getJobId());
            TransferTask taskInfo = taskInfoDao.getTaskInfo(notifyData.getJobId());
            if (taskInfo != null) {
                // The status is stored by ordinal, so reordering FileTransferTaskStatus changes
                // the meaning of stored rows. The other columns receive total size, sent size,
                // destination name, thumbnail cache key and throughput, whatever their names say.
                taskInfo.stateCode = notifyData.getStatus().ordinal();
                taskInfo.startedAt = notifyData.getTotalSize();
                taskInfo.updatedAt = notifyData.getSentSize();
                taskInfo.label = notifyData.getDestinationName();
                taskInfo.address = notifyData.getThumbnailCashKey();
                taskInfo.progress = notifyData.getThroughput();

                taskInfoDao.update(taskInfo);
            } else {
                logger.debug("notifyStatusChanged() UnifyTransferTaskInfoEntity is null");
            }
        }

        removeCompletedTasks();

        logger.info("notifyStatusChanged");
        ClipListController.getInstance().fileUploadStatusChanged(list);

        long endTime = System.currentTimeMillis();
        logger.debug("notifyStatusChanged: " + (endTime - startTime) + "ms");
    }

    /**
     * Byte-level progress events do nothing, so no row is written for them.
     */
    @Override
    public void notifyStatusChangedByBytesTransferred() {
    }

    /**
     * An UPLOADING task keeps both its priority and its queue place. For an id without a task, the
     * priority is stored for addTask, yet the id is still queued now. In every non-UPLOADING case
     * the id is re-queued, at the front for HIGH with addToHead and otherwise at the end, even if
     * it had left the queue; a PENDING task re-queued this way is still skipped by takeNextTask.
     * No notify is sent.
     */
    public synchronized void updateTaskPriority(String id, FileTransferTaskPriority newPriority, boolean addToHead) {
        CiUploadTask task = this.mTaskMap.get(id);
        if (task != null) {
            if (task.getFileTransferNotifyData().getStatus() == FileTransferTaskStatus.UPLOADING) {
                logger.warn("uploading...");
                return;
            } else {
                FileTransferTaskPriority beforePriority = task.getFileTransferNotifyData().getPriority();
                task.getFileTransferNotifyData().setPriority(newPriority);
                logger.debug("### updateTaskPriority " + id + ": " + beforePriority + " to " + newPriority + " mTaskQueue.size() " + this.mTaskQueue.size());
            }
        } else {
            Pair<String, FileTransferTaskPriority> pair = Pair.create(id, newPriority);
            this.priorityQueue.add(pair);
        }

        if (this.mTaskQueue.isEmpty()) {
            this.mTaskQueue.add(id);
            persistTask(id);
        } else {
            // Example: with queue [a, b, c], HIGH with addToHead on c gives [c, a, b], while any
            // other combination removes c and appends it, giving [a, b, c] again.
            if (newPriority == FileTransferTaskPriority.HIGH && addToHead) {
                this.mTaskQueue.remove(id);
                deleteTaskRecord(id);
                this.mTaskQueue.add(0, id);
                persistTask(id);
            } else {
                this.mTaskQueue.remove(id);
                deleteTaskRecord(id);
                this.mTaskQueue.add(id);
                persistTask(id);
            }
        }
    }

    /**
     * paused is read only by takeNextTask before it chooses a task, so an upload already running
     * continues.
     */
    public synchronized void pause() {
        this.paused = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind");
        return this.binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        logger.info("onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("onCreate");
    }

    /**
     * Called when the user removes a task of this app while the service runs; the service then
     * leaves the foreground and stops itself once.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        logger.info("onTaskRemoved");
        if (!this.stopping) {
            stopForeground(1);
            stopSelf();
            this.stopping = true;
        }
    }

    /**
     * Cancels every pending main-handler callback, so the orphan check, abort poll and forced
     * suspend do not run after destruction. The upload thread stops at its next interrupt check or
     * when its wait throws InterruptedException.
     */
    @Override
    public void onDestroy() {
        logger.info("onDestroy");
        mainHandler.removeCallbacksAndMessages(null);
        if (uploadThread != null) {
            uploadThread.interrupt();
        }
        if (!this.stopping) {
            stopSelf();
        }
        super.onDestroy();
    }

    /**
     * Each start promotes the service to the foreground when NotificationHelper supplies a
     * notification, using the request code's ordinal as the notification id. Both storage folders
     * are created if missing, and a failure is only logged. START_NOT_STICKY means the system does
     * not recreate the service after killing its process unless new start intents arrive.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        logger.info("onStartCommand");

        NotificationHelper.RequestCode requestCode =
                NotificationHelper.RequestCode.LOCAL_NOTIFICATION_REQUEST_CODE_START_SERVICE;
        Notification notification =
                NotificationHelper.createNotification(CiTransferManagerService.class, requestCode);
        if (notification != null) {
            startForeground(requestCode.ordinal(), notification);
        }

        // The offline folder path depends on the login id from AppPreferences.
        String folderPath = StoragePaths.getOfflineDir(AppPreferences.getLoginId());
        File folder = new File(folderPath);
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                logger.debug("mkdir folder:" + folder);
            } else {
                logger.error("Folder creation failure");
            }
        }

        folder = new File(StoragePaths.getSubdirectory());
        if (!folder.exists()) {
            if (folder.mkdirs()) {
                logger.debug("mkdir folder:" + folder);
            } else {
                logger.error("Folder creation failure");
            }
        }

        // Announces the OK status to listeners of the file transfer manager service notification
        // name.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FILE_TRANSFER_MANAGER_SERVICE");
        message.putObject("NOTIFICATION_MSGKEY_FILE_TRANSFER_MANAGER_SERVICE_STATUS", ServiceStatus.TRANSFER_SERVICE_STATUS_OK.ordinal());
        NotificationManager2.getInstance().send(message);

        return Service.START_NOT_STICKY;
    }

    /**
     * currentTask and busy are shared between the loop and the upload callbacks. busy is set when
     * a task is picked and cleared by the complete, cancel and fail callbacks or by an exception
     * from uploadProcess. While busy is set, the loop re-checks without calling takeNextTask, so
     * only one upload runs at a time.
     */
    private class UploadThread extends Thread {
        CiUploadTask currentTask;
        boolean busy = false;

        private UploadThread() {
        }

        public void run() {
            while (!isInterrupted()) {
                if (this.busy) {
                    continue;
                }

                try {
                    CiUploadTask task = takeNextTask();
                    this.currentTask = task;
                    if (task != null) {
                        CiTransferManagerService.this.currentJobId = this.currentTask.getFileTransferNotifyData().getJobId();
                        this.busy = true;
                        this.currentTask.setExecute(true);
                        // Each callback first checks that the job id matches the current task, so
                        // callbacks from a task that is no longer current are ignored. The three
                        // terminal callbacks end the same way: they write the status to the task
                        // and to ClipFileManager, run notifyStatusChanged, and remove the job from
                        // the queue and its row. Then execute, busy and currentTask are cleared.
                        this.currentTask.setCallback(new ICiUploadTaskCallback() {
                            @Override
                            public void progress(String jobId) {
                                logger.debug("### callback progress ###");
                                // Every progress report sets UPLOADING again and runs
                                // notifyStatusChanged, so the transfer rows are rewritten on each
                                // report.
                                if (currentTask != null && currentTask.getFileTransferNotifyData().getJobId().equals(jobId)) {
                                    currentTask.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.UPLOADING);
                                    ClipFileManager.setTransferStatus(currentTask.getClipFileData().getJobId(), FileTransferTaskStatus.UPLOADING);
                                    notifyStatusChanged();
                                }
                            }

                            @Override
                            public void uploadComplete(String jobId) {
                                logger.debug("### callback uploadComplete ###");
                                if (currentTask == null || !currentTask.getFileTransferNotifyData().getJobId().equals(jobId)) {
                                    return;
                                }

                                lastJobId = jobId;
                                currentTask.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.COMPLETED);
                                ClipFileManager.setTransferStatus(currentTask.getClipFileData().getJobId(), FileTransferTaskStatus.COMPLETED);
                                ClipListController.getInstance().ciTransferComplete(currentTask.getClipFileData().getJobId());

                                // The asset id is cleared and the part count zeroed, so a later
                                // addTask for this clip resets its progress; updateClipPart is
                                // called with the old asset id.
                                ClipFileData clipData = ClipFileManager.getClipData(jobId);
                                if (clipData != null) {
                                    // clear complete data
                                    String assetId = clipData.getAssetId();
                                    clipData.setAssetId(null);
                                    clipData.setPartCount(0);
                                    ClipFileManager.updateClipNotify(clipData, ClipFileManager.getTransferNotifyData(jobId));

                                    UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipPartInfoRepository().updateClipPart(clipData.getFileRequestCode(), jobId, assetId);
                                }
                                notifyStatusChanged();

                                // Queue removal comes after notifyStatusChanged, which has already
                                // taken the COMPLETED task out of the map.
                                mTaskQueue.remove(currentTask.getFileTransferNotifyData().getJobId());
                                deleteTaskRecord(currentTask.getFileTransferNotifyData().getJobId());
                                currentTask.setExecute(false);
                                busy = false;
                                currentTask = null;
                            }

                            @Override
                            public void uploadCanceled(String jobId) {
                                logger.debug("### callback uploadCanceled ###");
                                if (currentTask == null || !currentTask.getFileTransferNotifyData().getJobId().equals(jobId)) {
                                    return;
                                }

                                // A cancelled upload ends as SUSPENDED, which checkAllAborted
                                // counts as finished and takeNextTask does not pick.
                                currentTask.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.SUSPENDED);
                                ClipFileManager.setTransferStatus(currentTask.getClipFileData().getJobId(), FileTransferTaskStatus.SUSPENDED);
                                notifyStatusChanged();

                                mTaskQueue.remove(currentTask.getFileTransferNotifyData().getJobId());
                                deleteTaskRecord(currentTask.getFileTransferNotifyData().getJobId());
                                currentTask.setExecute(false);
                                busy = false;
                                currentTask = null;
                            }

                            @Override
                            public void uploadFailed(String jobId, CiApiType ciApiType, int executedTime) {
                                logger.debug("### callback uploadFailed ###\u3000jobId:{}, apiType:{}, errorStatus:{}", jobId, ciApiType, executedTime);

                                if (currentTask == null || !currentTask.getFileTransferNotifyData().getJobId().equals(jobId)) {
                                    return;
                                }

                                // lastJobId records failed jobs as well as completed ones.
                                lastJobId = jobId;

                                // -1 is reported as error status 901
                                int errorCode = executedTime == -1 ? 901 : executedTime;

                                // For the mapped code 901, clip data and the stored asset id are
                                // left untouched. Otherwise the stored parts of the current asset
                                // are deleted, and only a CREATE_BATCH failure also resets
                                // the clip's asset id and part count.
                                if (errorCode != 901) {
                                    ClipFileData clipData = ClipFileManager.getClipData(jobId);
                                    if (clipData != null) {
                                        String assetId = clipData.getAssetId();
                                        if (ciApiType == CiApiType.CREATE_BATCH) {
                                            clipData.setAssetId(null);
                                            clipData.setPartCount(0);
                                            ClipFileManager.updateClipNotify(clipData, ClipFileManager.getTransferNotifyData(jobId));
                                        }
                                        UnifyDatabase.getDatabase(BaseApplication.getAppContext()).clipPartInfoRepository().updateClipPart(clipData.getFileRequestCode(), jobId, assetId);
                                    }
                                }

                                // ERROR_CI is not WAITING, so the task stays in the map but out of
                                // the queue until addTask replaces it.
                                currentTask.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.ERROR_CI);
                                currentTask.getFileTransferNotifyData().setErrorApi(ciApiType);
                                currentTask.getFileTransferNotifyData().setErrorCode(errorCode);

                                ClipFileManager.setTransferStatus(currentTask.getClipFileData().getJobId(), FileTransferTaskStatus.ERROR_CI);
                                notifyStatusChanged();

                                mTaskQueue.remove(currentTask.getFileTransferNotifyData().getJobId());
                                deleteTaskRecord(currentTask.getFileTransferNotifyData().getJobId());
                                currentTask.setExecute(false);
                                busy = false;
                                currentTask = null;
                            }
                        });

                        try {
                            this.currentTask.uploadProcess();
                        } catch (Exception e) {
                            // The status is not changed here, so a task still WAITING is picked
                            // again on the next pass; clearing busy lets the loop reach
                            // takeNextTask.
                            task.setExecute(false);
                            this.busy = false;
                            // Rethrown to the outer handler, which runs notifyStatusChanged and
                            // logs the failure.
                            throw e;
                        }
                        // takeNextTask returns only WAITING tasks, so marking the task UPLOADING
                        // here keeps it from being picked again.
                        this.currentTask.getFileTransferNotifyData().setStatus(FileTransferTaskStatus.UPLOADING);
                        notifyStatusChanged();
                    }
                } catch (InterruptedException e) {
                    // An interrupt from onDestroy ends the thread.
                    break;
                } catch (Exception e) {
                    // Any other failure is published through notifyStatusChanged and logged, and
                    // the loop continues.
                    notifyStatusChanged();
                    logger.warn(e.getMessage(), e);
                }
            }
        }
    }
}
