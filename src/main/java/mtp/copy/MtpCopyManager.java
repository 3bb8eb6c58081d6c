/*
 * Copies the files listed by an MTP enumeration from the connected camera into local storage, one
 * file at a time, and reports progress and the final outcome to a TaskEventListener. copyObjects
 * starts or joins a session, records each new file in the database and the session list, counts
 * it, and hands it to copyContent, which either launches a CopyContentRunnable in the background
 * or queues it while another copy is in flight. Each file passes a format and free-space check,
 * then a DownloadTask whose completion, like every skip, ends in copyNext; copyNext starts the
 * next queued copy or, once enumeration has ended and copied plus failed equals total, sends the
 * result. State is shared through atomic counters and flags plus a queue guarded by the instance
 * lock, and the cancelled flag is also shared with each DownloadTask. Listener callbacks are
 * posted to the UI thread.
 */
package mtp.copy;

import android.text.TextUtils;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.database.unify.GuestRecord;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.module.filereception.mtp.ExtendedMtpManager;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import app.util4.Assertions;
import app.util.Logger2;

import download.DownloadTask;

import imaging.TransferImageSize;

import app.util3.ViewThreadUtils;

import app.download.FileType;
import transfer.MtpContent;
import app.download.TaskEventListener;
import app.download.TaskManager2;
import app.download.TransferResult;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance runs one copy session at a time: startCopySession resets its state, and the session
 * ends when a completion or failure callback clears running. Files from later copyObjects calls
 * made while running join the same session and its counters.
 */
public final class MtpCopyManager {

    private final Logger log = LoggerFactory.getLogger(MtpCopyManager.class);
    private final String tag = "Copy";

    /**
     * Listener of the current session, replaced on each startCopySession; the notify callback
     * methods read it on the UI thread and skip a null listener.
     */
    private TaskEventListener callback;

    /**
     * totalCounter counts files accepted by enumeration, copiedCounter finished downloads and
     * failedCounter skipped files; copyNext reports a result only when total equals copied plus
     * failed.
     */
    private final AtomicInteger totalCounter = new AtomicInteger();
    private final AtomicInteger copiedCounter = new AtomicInteger();
    private final AtomicInteger failedCounter = new AtomicInteger();
    /**
     * cancelled is set once a terminal result goes out and is passed to every DownloadTask, so it
     * stops downloads in flight and suppresses later progress and result notifications; suspended
     * makes a CANCELLED download error map to SUSPENDED.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean suspended = new AtomicBoolean();
    /**
     * True while one file is between copyContent and copyNext; read and written under the instance
     * lock so only one CopyContentRunnable is active at a time.
     */
    private final AtomicBoolean copying = new AtomicBoolean();
    /**
     * Number of copyObjects calls still enumerating; while above zero, copyNext does not evaluate
     * the totals because more files may still be counted.
     */
    private final AtomicInteger enumerating = new AtomicInteger();

    /**
     * copyContent calls queued while a copy was in flight, drained in FIFO order by copyNext under
     * the instance lock.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    /**
     * Run once and cleared, instead of notifying the listener, when a progress or terminal
     * notification arrives while paused is true.
     */
    private Runnable pauseCallback;

    /**
     * Guarded by the instance lock. Set when copyNext found the queue idle while an enumeration
     * was still counting files.
     */
    private boolean completionDeferred;

    private boolean paused;
    private boolean running;
    private boolean hasInterrupted;
    private boolean hasUnsupported;
    private boolean resumable;
    /**
     * Slot of the last file handed to download; -1 means none yet this session, so the first file
     * never waits for a slot change.
     */
    private int previousSlotId = -1;

    /**
     * Ids of files skipped after a SQLite constraint error, handed to the listener in onFinished.
     */
    private ArrayList<Long> constraintFailedIds = new ArrayList<>();

    /**
     * Every file accepted this session, in order; used for duplicate checks, id lookup and the
     * list of files not yet copied.
     */
    private ArrayList<MtpContent> copyObjects = new ArrayList<>();
    /**
     * Paths of the form separator plus file name for downloads that started but have not reported
     * full progress; whatever remains is passed to onFinished.
     */
    private ArrayList<String> remotePaths = new ArrayList<>();
    /**
     * Ids whose progress reached downloaded equal to total; getCopyingList leaves them out.
     */
    private ArrayList<Long> copiedIds = new ArrayList<>();
    /**
     * Id of the last file whose download was scheduled.
     */
    private long currentUniqueId = -1;

    private final UnifyDatabase primaryDatabase;
    private final UnifyDatabase secondaryDatabase;

    /**
     * Both database fields come from the same factory call with the application context; which one
     * a method writes to depends on the cloud service selection.
     */
    public MtpCopyManager() {
        primaryDatabase = UnifyDatabase.getDatabase(BaseApplication.getContext());
        secondaryDatabase = UnifyDatabase.getDatabase(BaseApplication.getContext());
    }

    /**
     * Runs synchronously on the thread that called copyObjects, turning each piece of each given
     * item into a counted, recorded copy request.
     */
    private final class CopyObjectsRunnable implements Runnable {

        private final ArrayList items;

        public CopyObjectsRunnable(ArrayList items) {
            this.items = items;
        }

        @Override
        public void run() {
            // Items are nested: only the pieces of each item are copied, and the outer object
            // itself is never queued.
            for (MtpContent item : (List<MtpContent>) items) {
                for (MtpContent file : (List<MtpContent>) item.getPieces()) {
                    // Ids already accepted this session are skipped before being recorded or
                    // counted, so a repeated copyObjects call does not copy a file twice.
                    if (isDuplicate(file)) {
                        log.debug("EXTENDED_MTP_LOG: {} is duplicated", file.getName());
                        continue;
                    }

                    final CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
                    // A disconnected camera ends only the loop over this item's pieces; the outer
                    // loop goes on to the next item and checks the connection again.
                    if (cameraModel.isConnected()) {
                        copyObjects.add(file);
                        // A guest transfer record is stored for each accepted file; with no guest,
                        // C3pX or C3p service selected it goes to secondaryDatabase, otherwise to
                        // primaryDatabase, with the same field values.
                        if (!CloudServiceManager.isGuestSelected() &&
                                !CloudServiceManager.isC3pXSelected() &&
                                !CloudServiceManager.isC3pSelected()) {

                            ServiceDao serviceDao = secondaryDatabase.remoteFileTransferDao();
                            GuestRecord guestRecord = new GuestRecord();
                            guestRecord.userId = "GUEST";
                            guestRecord.fileRequestCode = "GUEST";
                            guestRecord.uniqueId = file.getId();
                            // Field mapping: slot from getState, local creation time from
                            // getDownloaded, modification time from getLength.
                            guestRecord.slotNumber = file.getState();
                            guestRecord.creationDateTimeLocalTime = file.getDownloaded();
                            guestRecord.modelName = cameraModel.getCameraInfo().modelName;
                            guestRecord.serialNo = cameraModel.getCameraInfo().serialNo;
                            guestRecord.modificationDateTime = file.getLength();
                            guestRecord.serviceType = ServiceType.Guest.value;
                            serviceDao.insert(guestRecord);
                        } else {
                            ServiceDao serviceDao = primaryDatabase.remoteFileTransferDao();
                            GuestRecord guestRecord = new GuestRecord();
                            guestRecord.userId = "GUEST";
                            guestRecord.fileRequestCode = "GUEST";
                            guestRecord.uniqueId = file.getId();
                            guestRecord.slotNumber = file.getState();
                            guestRecord.creationDateTimeLocalTime = file.getDownloaded();
                            guestRecord.modelName = cameraModel.getCameraInfo().modelName;
                            guestRecord.serialNo = cameraModel.getCameraInfo().serialNo;
                            guestRecord.modificationDateTime = file.getLength();
                            guestRecord.serviceType = ServiceType.Guest.value;
                            serviceDao.insert(guestRecord);
                        }
                        log.debug("EXTENDED_MTP_LOG: uniqueId:{}, fileName:{}", file.getId(), file.getName());
                    } else {
                        log.debug("CopyObjectsRunnable : not connected");
                        break;
                    }

                    // Checked after recording, so a cancellation stops the loop before the file is
                    // counted or copied.
                    if (cancelled.get()) {
                        break;
                    }

                    // The total is raised before the copy starts, so when that copy ends
                    // copyNext's total already includes this file.
                    totalCounter.incrementAndGet();
                    log.debug("EXTENDED_MTP_LOG: total:{}, copied:{}", totalCounter, copiedCounter);

                    // TaskManager2 instances go to copyContainer, which only traces them; all
                    // other files enter the serialized copy through copyContent.
                    if (file instanceof TaskManager2) {
                        log.debug("EXTENDED_MTP_LOG: CopyObjectsRunnable run copyContainer file.getFileName():{}", file.getName());
                        copyContainer((TaskManager2) file);
                    } else {
                        log.debug("EXTENDED_MTP_LOG: CopyObjectsRunnable run copyContent file.getFileName():{}", file.getName());
                        copyContent(file);
                    }
                    // Sends a zero-byte progress event so the listener sees the new total right
                    // after each file is queued.
                    reportCurrentProgress();
                }
            }
        }
    }

    /**
     * Background step for one file: waits on a slot change, filters cancelled and empty content,
     * then checks format and free space before scheduling the download.
     */
    private final class CopyContentRunnable implements Runnable {

        private final MtpContent content;

        public CopyContentRunnable(MtpContent content) {
            this.content = content;
        }

        @Override
        public void run() {
            try {
                log.debug("EXTENDED_MTP_LOG: CopyContentRunnable run");
                //判断条件
                //     移行元slotIdと、移行先slotIdが同じだった場合、sleepしない
                if (previousSlotId > 0) {
                    if (content.getState() != previousSlotId) {
                        log.debug("nextSlotId:{}, previousSlotId:{}", content.getState(), previousSlotId);
                        // For example, previous slot 1 and next slot 2 waits one second, while two
                        // files from slot 1 in a row run without waiting.
                        Thread.sleep(1000);
                    }
                }
                if (cancelled.get()) {
                    log.debug("EXTENDED_MTP_LOG: cancel CopyContentRunnable content.fileName:{}", content.getName());
                    return;
                }
                // Empty content is skipped as ERROR; skipContent counts it as failed and calls
                // copyNext, so the copying flag is released.
                if (content.isEmpty()) {
                    skipContent(content, TransferResult.ERROR, false);
                    return;
                }
                // The slot is recorded only for content that goes on to download preparation, so
                // cancelled or empty files do not affect the next wait.
                MtpCopyManager.this.previousSlotId = content.getState();
                prepareDownloadContent();
            } catch (Throwable th) {
                // Checked exceptions such as InterruptedException from the sleep leave run
                // unchanged, neither wrapped nor swallowed.
                throw rethrowUnchecked(th);
            }

        }

        // rethrows checked exceptions (e.g. from Thread.sleep) without wrapping them
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            // The unchecked cast is erased, so the original throwable is thrown as is; the
            // RuntimeException return type only lets the caller write throw, and the method never
            // returns.
            throw (T) throwable;
        }

        private void scheduleDownload() {
            // The download runs as a further background task; the copying flag stays set until its
            // callback reaches copyNext.
            ViewThreadUtils.runInBackground(() -> downloadWithTransferSize(this, MtpCopyManager.this));
        }

        private void prepareDownloadContent() {
            log.debug("EXTENDED_MTP_LOG: prepareDownloadContent");
            // HEIF content is not downloaded; it is counted as failed and hasUnsupported is set
            // for the final report.
            if (content.getFormat() == FileType.HEIF) {
                handleUnsupportedContent(content);
            } else {
                if (content.isComplete()) {
                    // The size used for the space check comes from getOffset.
                    long fileTotalSize = content.getOffset();
                    long availableSize = StorageManager.getAvailableSize();
                    String filePath = File.separator + content.getName();
                    log.info("EXTENDED_MTP_LOG: availableSize:" + availableSize + " fileTotalSize:" + fileTotalSize);

                    // At least 1 GiB (1,073,741,824 bytes) must remain after the file: with 1.5
                    // GiB free and a 600 MiB file about 0.91 GiB would remain, so the file is
                    // skipped with an out-of-space notification.
                    if (availableSize - fileTotalSize < 1024L * 1024L * 1024L) {
                        log.error("EXTENDED_MTP_LOG: ftp reply is out of space error. uploadFileName: " + filePath);
                        NotificationMessage message = new NotificationMessage("NOTIFICATION_NAME_CCPFTP_SERVER");
                        message.putObject("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE", filePath);
                        NotificationManager2.getInstance().send(message);
                        skipContent(content, TransferResult.ERROR, false);
                    } else {
                        log.debug("EXTENDED_MTP_LOG: 拡張MTP受信開始");
                        // Recorded before the download so the path appears in onFinished if the
                        // file never completes; notifyDownloadProgress removes it on full
                        // progress.
                        remotePaths.add(filePath);
                        currentUniqueId = content.getId();
                        NotificationMessage message = new NotificationMessage("NOTIFICATION_NAME_CCPFTP_SERVER");
                        message.putObject("NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD", filePath);
                        NotificationManager2.getInstance().send(message);
                        scheduleDownload();
                    }
                } else {
                    // Incomplete content is skipped as ERROR without any space check.
                    skipContent(content, TransferResult.ERROR, true);
                }
            }
        }
    }

    /**
     * Has effect only during a session; ends it with CANCELLED through the same path as any
     * failure.
     */
    public final void cancel() {
        if (this.running) {
            stop(TransferResult.CANCELLED);
        }
    }

    /**
     * Does not halt work directly: notifyCopyFailed sets the shared cancelled flag, which queued
     * runnables and DownloadTasks check.
     */
    public final void stop(TransferResult reason) {
        Logger2.traceWithArgs(reason);
        notifyCopyFailed(copiedCounter.get(), totalCounter.get(), reason);
    }

    /**
     * Traces the container only; no copy starts and no counter changes.
     */
    private final void copyContainer(TaskManager2 container) {
        if (cancelled.get()) {
            return;
        }
        Logger2.traceWithArgs(container);
    }

    private final void copyContent(MtpContent content) {
        // A cancelled file is dropped without being counted as copied or failed.
        if (cancelled.get()) {
            log.debug("EXTENDED_MTP_LOG: cancel copyContent() content.fileName:{}", content.getName());
        } else {
            Logger2.traceWithArgs(content);
            // The check-and-set of copying happens under the lock so two threads cannot both start
            // a copy; a second caller queues a retry of copyContent instead.
            synchronized (this) {
                if (copying.get()) {
                    // Queuing the call itself means the cancelled check runs again when it is
                    // dequeued.
                    pendingTasks.add(() -> copyContent(content));
                    return;
                } else {
                    copying.set(true);
                }
            }
            ViewThreadUtils.runInBackground(new CopyContentRunnable(content));
        }
    }

    /**
     * Called once per finished or skipped content, and again when an enumeration ends after a
     * deferred check. It clears the copying flag and starts the next
     * queued copy while still holding the lock, so no other copyContent can get in between.
     */
    private final void copyNext() {
        Logger2.traceWithArgs("mTotal[" + totalCounter + "], mCopied[" + copiedCounter + "], mFailed[" + failedCounter + "]");
        Runnable nextTask = null;
        synchronized (this) {
            copying.set(false);
            nextTask = pendingTasks.poll();
            if (nextTask != null) {
                // The monitor is reentrant, so the queued copyContent takes the lock again from
                // here and sets copying before any other thread can see it false.
                nextTask.run();
                return;
            }
            // With no queued work but an enumeration still running the totals may still grow;
            // copyObjects calls copyNext again when its enumeration ends.
            if (enumerating.get() > 0) {
                completionDeferred = true;
                return;
            }
        }
        log.debug("EXTENDED_MTP_LOG: copyNext total:{}, copied:{}, failed:{}", totalCounter,  copiedCounter, failedCounter);
        // A file still counted but neither copied nor failed means work is outstanding, so nothing
        // is reported yet.
        if (totalCounter.get() != copiedCounter.get() + failedCounter.get())
            return;
        // Outcomes in order: total 3 and copied 3 reports completion; copied 0 and failed 3
        // reports COMPLETELY_FAILED; copied 2 and failed 1 reports PARTIALLY_FAILED. With all
        // counters at zero the first branch wins and completion is reported with 0.
        if (totalCounter.get() == copiedCounter.get()) {
            notifyCopyCompleted(copiedCounter.get());
        } else if (totalCounter.get() == failedCounter.get()) {
            notifyCopyFailed(copiedCounter.get(), totalCounter.get(), TransferResult.COMPLETELY_FAILED);
        } else if (copiedCounter.get() < totalCounter.get()) {
            notifyCopyFailed(copiedCounter.get(), totalCounter.get(), TransferResult.PARTIALLY_FAILED);
        } else {
            // Reached only when the counters fit none of the cases above; logged as a warning and
            // reported as partial failure.
            Assertions.warn("mTotal[" + totalCounter + "], mCopied[" + copiedCounter + "], mFailed[" + failedCounter + "]");
            notifyCopyFailed(copiedCounter.get(), totalCounter.get(), TransferResult.PARTIALLY_FAILED);
        }
    }

    /**
     * Updates transfer records by the file's slot (getState), not its id, on the database chosen
     * by service selection; nothing happens while the camera is disconnected.
     */
    private final void deleteAllRemoteTransfers(MtpContent content) {
        log.debug("EXTENDED_MTP_LOG: deleteAllRemoteFileTransfer()");
        final CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        if (!cameraModel.isConnected()) {
            log.debug("deleteAllRemoteFileTransfer() : not connected");
            return;
        }

        if (!CloudServiceManager.isGuestSelected() &&
                !CloudServiceManager.isC3pXSelected() &&
                !CloudServiceManager.isC3pSelected()) {
            secondaryDatabase.remoteFileTransferDao().updateByIdInt(content.getState(), "GUEST", cameraModel.getCameraInfo().modelName, cameraModel.getCameraInfo().serialNo);
        } else {
            primaryDatabase.remoteFileTransferDao().updateByIdInt(content.getState(), "GUEST", cameraModel.getCameraInfo().modelName, cameraModel.getCameraInfo().serialNo);
        }
    }

    /**
     * Linear scan of the session list by id.
     */
    private final boolean isDuplicate(MtpContent content) {
        for (MtpContent item : copyObjects) {
            if (item.getId() == content.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the transfer record of one id through updateByIdLongMode, choosing the database like
     * the insert in CopyObjectsRunnable; skipped while the camera is disconnected.
     */
    private final void deleteRemoteTransfer(long uniqueId) {
        log.debug("EXTENDED_MTP_LOG: deleteRemoteFileTransfer() uniqueId:{}", uniqueId);
        final CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        if (!cameraModel.isConnected()) {
            log.debug("deleteRemoteFileTransfer() : not connected");
            return;
        }

        if (!CloudServiceManager.isGuestSelected() &&
                !CloudServiceManager.isC3pXSelected() &&
                !CloudServiceManager.isC3pSelected()) {
            secondaryDatabase.remoteFileTransferDao().updateByIdLongMode(uniqueId, "GUEST", cameraModel.getCameraInfo().modelName, cameraModel.getCameraInfo().serialNo);
        } else {
            primaryDatabase.remoteFileTransferDao().updateByIdLongMode(uniqueId, "GUEST", cameraModel.getCameraInfo().modelName, cameraModel.getCameraInfo().serialNo);
        }
    }

    /**
     * Counts a file as failed and keeps the queue moving; every skip ends in copyNext, which
     * releases the copying flag.
     */
    private final void skipContent(MtpContent content, TransferResult reason, boolean shouldClean) {
        log.debug("EXTENDED_MTP_LOG: skipContent");
        failedCounter.incrementAndGet();
        // The record is updated only while the session is live and for reasons other than a
        // missing file or a failed image fetch.
        if (!cancelled.get() &&
                reason != TransferResult.FILE_NOT_FOUND &&
                reason != TransferResult.FETCH_IMAGE_FAILED) {
            deleteRemoteTransfer(content.getId());
        }
        // The completed count includes this failure: after two copies and one earlier failure,
        // this event reports 4 completed.
        notifyDownloadProgress(0L, 0L, copiedCounter.get() + failedCounter.get(), totalCounter.get(),
                0, 0, TransferImageSize.Original, null, content);
        copyNext();
    }

    private final void handleUnsupportedContent(MtpContent content) {
        Logger2.trace();
        hasUnsupported = true;
        skipContent(content, TransferResult.UNSUPPORTED_CONTENT, true);
    }

    /**
     * Ends the whole session instead of skipping one file; the slot's records are updated first
     * unless the reason is a cancel, suspend or content change, or content is null.
     */
    private final void abort(TransferResult errorCode, MtpContent content) {
        log.debug("EXTENDED_MTP_LOG: abort() errorCode:{}", errorCode);
        if (errorCode != TransferResult.CANCELLED && errorCode != TransferResult.SUSPENDED && errorCode != TransferResult.CONTENT_MODIFIED && content != null) {
            deleteAllRemoteTransfers(content);
        }
        stop(errorCode);
    }

    /**
     * The id is kept for onFinished and the file counted as failed.
     */
    private final void handleSqliteConstraintFailure(MtpContent content) {
        Logger2.trace();
        constraintFailedIds.add(content.getId());
        skipContent(content, TransferResult.SQLITE_CONSTRAINT_EXCEPTION, false);
    }

    /**
     * Without a root path the session ends with INVALID_STORAGE_ACCESS_FRAMEWORK rather than
     * skipping just this file.
     */
    private final void downloadContent(MtpContent content, TransferImageSize transferSize) {
        log.debug("EXTENDED_MTP_LOG: downloadContent content.getFileName:{}, transferSize:{}", content.getName(), transferSize.name());
        Logger2.traceWithArgs(content, transferSize);
        String path = ExtendedMtpManager.getInstance().getRemoteClipInternalRootPath();
        if (TextUtils.isEmpty(path)) {
            Assertions.warn("path is empty");
            stop(TransferResult.INVALID_STORAGE_ACCESS_FRAMEWORK);
        } else {
            downloadMtpObject(content, path, transferSize);
        }
    }

    /**
     * The DownloadTask shares the cancelled flag, so a terminal notification stops it; its events
     * come back through DownloadCallbackImpl bound to this content and size.
     */
    private final void downloadMtpObject(MtpContent content, String filePath, TransferImageSize transferSize) {
        log.debug("EXTENDED_MTP_LOG: downloadMtpObject filePath:{}, cancelled:{}", filePath, cancelled);
        Logger2.debug("Download mtp object to " + filePath);
        final DownloadCallbackImpl downloadCallbackImpl = new DownloadCallbackImpl(content, transferSize);
        new DownloadTask(content,
                filePath,
                cancelled,
                transferSize,
                resumable,
                downloadCallbackImpl).start();
    }

    private final void notifyCopyFailed(int completed, int total, TransferResult errorCode) {
        Logger2.traceWithArgs("copied:" + completed + ", total:" + total + ", reason:" + errorCode + ", pauseRunning:" + paused);
        // While paused, the pending pause callback runs once in place of any listener result and
        // cancelled is left unchanged.
        if (paused) {
            Runnable runnable = pauseCallback;
            if (runnable != null) {
                runnable.run();
            }
            pauseCallback = null;
            log.debug("EXTENDED_MTP_LOG: notifyCopyObjectsFailed reason:{}", errorCode);
            return;
        }

        // Sends at most one failure per session: the first call posts it and sets cancelled, so
        // later calls do nothing.
        if (!cancelled.get()) {
            ViewThreadUtils.runOnUiThread(() -> notifyCopyFailedCallback(this, completed, total, errorCode));

            // Set right after posting, before the UI callback runs, so notifications arriving in
            // between are already suppressed.
            cancelled.set(true);
            if (errorCode == TransferResult.SUSPENDED) {
                suspended.set(true);
            }
        }
    }

    private final void notifyDownloadProgress(long downloaded, long total, int completed, int totalCount,
                                              int x, int y, TransferImageSize size, String filePath,
                                              MtpContent content) {
        // Progress follows the same pause rule as the terminal notifications and is dropped once
        // the session is cancelled or completed.
        if (this.paused) {
            Runnable runnable = this.pauseCallback;
            if (runnable != null) {
                runnable.run();
            }
            this.pauseCallback = null;
        } else if (!this.cancelled.get()) {
            Logger2.traceWithArgs(downloaded, total, completed, totalCount, x, y, size, filePath, content);
            // a finished file leaves the pending path list and its transfer record is removed
            if (downloaded == total && total > 0 && filePath != null) {
                // The root path is stripped so the key matches the separator-plus-name form stored
                // in prepareDownloadContent.
                remotePaths.remove(filePath.replace(ExtendedMtpManager.getInstance().getRemoteClipInternalRootPath(), ""));
                if (content != null) {
                    // Once in copiedIds the file no longer appears in getCopyingList.
                    copiedIds.add(content.getId());
                    deleteRemoteTransfer(content.getId());
                }
            }
            ViewThreadUtils.runOnUiThread(() -> notifyDownloadProgressCallback(this, downloaded, total,
                    completed, totalCount, x, y, size, filePath, content));
        }
    }

    /**
     * Can be called repeatedly: a call made while a session runs adds its files to that session;
     * only a call with no running session resets the counters.
     */
    public final void copyObjects(ArrayList objects, TaskEventListener callback) {
        log.debug("EXTENDED_MTP_LOG: Copy copyObjects");
        Logger2.trace();
        if (!this.running) {
            this.startCopySession(true, callback);
        }
        // Counted before the runnable starts, so copyNext, even from a download that finishes
        // meanwhile, defers the final result.
        enumerating.incrementAndGet();
        try {
            // Runs on the caller's thread, so this method returns only after every file is
            // recorded and queued.
            new CopyObjectsRunnable(objects).run();
        } finally {
            synchronized (this) {
                // Only the last enumeration to finish resumes a deferred check, and only if no
                // copy is in flight; a running copy reaches copyNext on its own.
                if (enumerating.decrementAndGet() == 0 && completionDeferred) {
                    completionDeferred = false;
                    if (!copying.get()) {
                        copyNext();
                    }
                }
            }
        }
    }

    /**
     * Resets every counter, flag and list for a new session and marks it running; the lists are
     * replaced by new instances rather than cleared.
     */
    private void startCopySession(boolean resumable, TaskEventListener callback) {
        Logger2.trace();
        this.callback = callback;
        this.totalCounter.set(0);
        this.copiedCounter.set(0);
        this.failedCounter.set(0);
        hasInterrupted = false;
        hasUnsupported = false;
        this.constraintFailedIds.clear();
        this.pendingTasks.clear();
        this.copying.set(false);
        this.cancelled.set(false);
        this.suspended.set(false);
        this.resumable = resumable;
        this.paused = false;
        log.debug("■ isRunning true");
        running = true;

        copyObjects = new ArrayList<>();
        remotePaths = new ArrayList<>();
        copiedIds = new ArrayList<>();
        currentUniqueId = -1;
        previousSlotId = -1;
    }

    /**
     * Returns the first session file with that id, or null.
     */
    public final MtpContent getCopyMtpObject(long uniqueId) {
        for (MtpContent item : copyObjects) {
            MtpContent content = item;
            if (content.getId() == uniqueId){
                log.debug("EXTENDED_MTP_LOG: Copy getCopyMtpObject() fileName:{},uniqueId:{}", content.getName(), content.getId());
                return content;
            }
        }
        log.debug("EXTENDED_MTP_LOG: Copy getCopyMtpObject() uniqueId:{} is not found", uniqueId);
        return null;
    }

    /**
     * Files accepted this session whose download has not reached full progress, including skipped
     * and failed ones, which never enter copiedIds.
     */
    public final List getCopyingList() {
        List copyingList = new ArrayList();
        for (MtpContent item : copyObjects) {
            MtpContent content = item;
            if (!copiedIds.contains(content.getId())) {
                copyingList.add(content);
            }
        }
        log.debug("EXTENDED_MTP_LOG: Copy getCopyMtpObjects() copyingList:{}", copyingList);
        return copyingList;
    }

    public final long getCurrentUniqueId() {
        return currentUniqueId;
    }

    /**
     * Runs on the UI thread: clears running so the next copyObjects starts a fresh session, then
     * reports the copied count through onRemoved.
     */
    private static final void notifyCopyCompletedCallback(MtpCopyManager tgt, int completed) {
        tgt.log.debug("■ isRunning false");
        tgt.running = false;

        TaskEventListener listener = tgt.callback;
        if (listener != null) {
            listener.onRemoved(completed);
        }
    }

    /**
     * Completion also sets cancelled, which drops any later progress notifications for this
     * session.
     */
    private final void notifyCopyCompleted(int completed) {
        Logger2.traceWithArgs("copied:" + completed + ", pauseRunning:" + paused);
        if (paused) {
            Runnable runnable = pauseCallback;
            if (null != runnable) {
                runnable.run();
            }
            pauseCallback = null;
        } else {
            ViewThreadUtils.runOnUiThread(() -> notifyCopyCompletedCallback(this, completed));
            cancelled.set(true);
        }
    }

    /**
     * Runs on the UI thread; remotePaths here lists downloads that started but never reached full
     * progress.
     */
    private static final void notifyCopyFailedCallback(MtpCopyManager tgt, int copied, int total, TransferResult errorCode) {
        tgt.log.debug("■ isRunning false");
        tgt.running = false;

        TaskEventListener listener = tgt.callback;
        if (listener != null) {
            listener.onFinished(copied, total, errorCode, tgt.hasInterrupted, tgt.hasUnsupported,
                    tgt.constraintFailedIds, tgt.remotePaths);
        }
    }

    /**
     * Runs on the UI thread and forwards every progress value unchanged.
     */
    private static final void notifyDownloadProgressCallback(MtpCopyManager tgt, long downloaded, long total,
                                                             int completed, int totalCount, int x, int y,
                                                             TransferImageSize size, String filePath,
                                                             MtpContent content) {
        TaskEventListener listener = tgt.callback;
        if (listener != null) {
            listener.onUpdate(downloaded, total, completed, totalCount, x, y, size, filePath, content);
        }
    }

    /**
     * Chooses the size: Original for paused content; TwoMegaPixels only for valid, started content
     * in a non-resumable session; Original otherwise.
     */
    private static final void downloadWithTransferSize(CopyContentRunnable copyContentRunnable, MtpCopyManager tgt) {
        TransferImageSize transferSize;
        if (copyContentRunnable.content.isPaused()) {
            transferSize = TransferImageSize.Original;
        } else if (copyContentRunnable.content.isValid() && !tgt.resumable) {
            if (copyContentRunnable.content.isStarted()) {
                transferSize = TransferImageSize.TwoMegaPixels;
            } else {
                transferSize = TransferImageSize.Original;
            }
        } else {
            transferSize = TransferImageSize.Original;
        }
        tgt.downloadContent(copyContentRunnable.content, transferSize);
    }

    private final void reportCurrentProgress() {
        notifyDownloadProgress(0L, 0L, copiedCounter.get() + failedCounter.get(), totalCounter.get(),
                0, 0, TransferImageSize.Original, null, null);
    }

    /**
     * Receives one DownloadTask's events for the content and size it was created with.
     */
    private final class DownloadCallbackImpl implements DownloadTask.DownloadTaskCallback {

        private final MtpContent mtpContent;
        private final TransferImageSize transferImageSize;

        public DownloadCallbackImpl(MtpContent mtpContent, TransferImageSize transferImageSize) {
            this.mtpContent = mtpContent;
            this.transferImageSize = transferImageSize;
        }

        @Override
        public void onProgress(long uniqueId, String filePath, long downloaded, long total, int page,
                               int processedBytes) {
            Logger2.traceWithArgs(uniqueId, downloaded, total);
            // Progress events change no counter; completed stays copied plus failed.
            notifyDownloadProgress(downloaded, total,
                    copiedCounter.get() + failedCounter.get(),
                    totalCounter.get(),
                    page, processedBytes, this.transferImageSize, filePath, this.mtpContent);
        }

        @Override
        public void onDownloadCompleted(long uniqueId, String filePath, long fileSize) {
            Logger2.traceWithArgs(uniqueId);
            // copiedCounter is incremented inside the argument before failedCounter is read, so
            // the count already includes this file: 4 copied and 1 failed become 6. Zero bytes
            // keep the full-progress branch from running here.
            notifyDownloadProgress(0L, 0L,
                    copiedCounter.incrementAndGet() + failedCounter.get(),
                    totalCounter.get(),
                    0, 0, this.transferImageSize, filePath, this.mtpContent);
            log.debug("EXTENDED_MTP_LOG: IDownloadObjectCallback.downloadCompleted filePath:{}", filePath);
            // copyNext then starts the next queued file or checks the totals.
            copyNext();
        }

        @Override
        public void onDownloadError(long id, TransferResult errorCode) {
            Logger2.traceWithArgs(id, mtpContent.getId(), errorCode);
            // Constraint, unsupported, fetch and not-found errors skip only this file and
            // continue; content change and cancellation end the session without record updates;
            // any other error ends it after updating the slot's records.
            switch (errorCode) {
                case SQLITE_CONSTRAINT_EXCEPTION:
                    handleSqliteConstraintFailure(mtpContent);
                    return;
                case UNSUPPORTED_CONTENT:
                    handleUnsupportedContent(mtpContent);
                    return;
                case CONTENT_MODIFIED:
                    abort(TransferResult.CONTENT_MODIFIED, null);
                    return;
                case FETCH_IMAGE_FAILED:
                    skipContent(mtpContent, TransferResult.FETCH_IMAGE_FAILED, false);
                    return;
                case FILE_NOT_FOUND:
                    skipContent(mtpContent, TransferResult.FILE_NOT_FOUND, false);
                    return;
                case CANCELLED:
                    // A cancel seen while suspended is reported as SUSPENDED.
                    if (suspended.get()) {
                        abort(TransferResult.SUSPENDED, null);
                        return;
                    } else {
                        abort(TransferResult.CANCELLED, null);
                        return;
                    }
                default:
                    break;
            }
            abort(errorCode, mtpContent);
        }
    }
}
