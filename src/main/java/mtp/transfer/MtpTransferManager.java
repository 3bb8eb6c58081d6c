/*
 * Runs MTP download sessions. A public copy call resets the session state, resolves unique ids to
 * tasks in the supplied task manager and enqueues them with a listener. The listener records the
 * names of fully received files, mirrors the latest progress into a snapshot and forwards progress
 * and completion to every registered callback; completion stores a result and clears the snapshot
 * and active flag. Callbacks added during a session get the latest snapshot at once. Only the two
 * public copy methods are synchronized; the listener and the other methods use the same fields
 * without a lock.
 */
package mtp.transfer;

import android.os.Bundle;

import app.control.CameraControlBase;
import app.control.TransferCallback;
import app.download.DownloadTask;
import app.download.TaskEventListener;
import app.download.TaskManager2;
import imaging.TransferImageSize;
import app.util3.HexUtils;
import app.util4.Assertions;
import app.util4.Logger2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import mtp.copy.MtpCopyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class MtpTransferManager {
    private final CameraControlBase camera;
    private final Logger logger = LoggerFactory.getLogger(MtpTransferManager.class);
    /** ダウンロードが完了したファイル名を保持する */
    private final ArrayList<String> copiedNames = new ArrayList<>();
    /**
     * Task manager of the current session; null until the first successful copy call, and every
     * method that reads this field checks it for null first.
     */
    private TaskManager2 container;
    /** 処理中のダウンロードオブジェクト */
    private DownloadTask currentItem;
    /** MTPダウンロードの進み具合や完了を通知する */
    private final Set<TransferCallback> callbacks = new LinkedHashSet<>();
    /** ダウンロードの結果 */
    private app.download.TransferResult status = app.download.TransferResult.SUCCEEDED;
    /** ダウンロードの結果詳細 */
    private TransferResult result;
    /** ダウンロード中かどうか */
    private boolean active;
    /** ダウンロード進み具合 */
    private CopyProgress progress;
    private final MtpCopyManager lock = new MtpCopyManager();

    public MtpTransferManager(CameraControlBase camera) {
        Intrinsics.checkNotNullParameter(camera, "camera");
        this.camera = camera;
    }

    /**
     * Wraps a single task in a one-element list so that single and multiple copies share the same
     * enqueue path.
     */
    private void copyItem(DownloadTask item) {
        Logger2.traceWithArgs(item);
        ArrayList<DownloadTask> itemList = CollectionsKt.arrayListOf(new DownloadTask[]{item});
        transferObjects(itemList, false);
    }

    /**
     * Clears the previous result, then enqueues the tasks with a listener that feeds the session
     * fields; with no task manager set, nothing is enqueued and no callback ever fires.
     */
    private void transferObjects(ArrayList<DownloadTask> items, boolean cameraClientMode) {
        logger.debug("EXTENDED_MTP_LOG: copyObjects");
        Logger2.trace();
        result = null;
        if (container != null) {
            container.enqueue(items, new TaskEventListener() {
                @Override
                public void onUpdate(long processedBytes, long totalBytes, int completed, int total, int skipped, int failed, TransferImageSize imageSize, String name, DownloadTask item) {
                    Intrinsics.checkNotNullParameter(imageSize, "size");
                    logger.debug("EXTENDED_MTP_LOG: copyObjectsProgressUpdated");
                    Logger2.logCall("ICopyMtpItemCallback", Long.valueOf(processedBytes), Long.valueOf(totalBytes), Integer.valueOf(completed), Integer.valueOf(total), Integer.valueOf(skipped), Integer.valueOf(failed), imageSize, name, item);
                    // Updates without an item or file name are dropped entirely: no name is
                    // recorded, the snapshot does not change and no callback runs.
                    if (item == null || name == null) {
                        return;
                    }
                    // 全バイトを受け取ったファイルだけを記録する
                    if (totalBytes > 0) {
                        // Example: 500 of 1000 bytes records nothing and 1000 of 1000 records the
                        // name; a zero total never records. Repeated final updates add the name
                        // again, because the list keeps duplicates.
                        if (totalBytes <= processedBytes) {
                            copiedNames.add(name);
                        }
                    }
                    // The snapshot is created on the first kept update of a session and cleared
                    // when the session finishes, so it only ever holds values from the current
                    // transfer.
                    if (progress == null) {
                        progress = new CopyProgress();
                    }
                    CopyProgress p = progress;
                    if (p != null) {
                        p.setBytesTransferred(processedBytes);
                        p.setTotalBytes(totalBytes);
                        p.setCurrentIndex(completed);
                        p.setTotalObjects(total);
                        p.setSkippedCount(skipped);
                        p.setFailedCount(failed);
                        p.setSizeType(imageSize);
                        p.setFileName(name);
                        p.setItem(item);
                    }
                    // The snapshot is written before callbacks run, so a callback added later in
                    // the session gets these same values replayed.
                    notifyProgress(processedBytes, totalBytes, completed, total, skipped, failed, imageSize, name, item);
                }

                @Override
                public void onFinished(int completed, int skipped, app.download.TransferResult errorCode, boolean tooLargeSkipped, boolean unsupportedExtensionSkipped, List savingSkippedList, List failedIdList) {
                    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
                    Intrinsics.checkNotNullParameter(savingSkippedList, "savingFailed");
                    Intrinsics.checkNotNullParameter(failedIdList, "failedFileList");
                    logger.debug("EXTENDED_MTP_LOG: copyObjectsFailed");
                    Logger2.logCall("ICopyMtpItemCallback", Integer.valueOf(completed), Integer.valueOf(skipped), errorCode, Boolean.valueOf(tooLargeSkipped), Boolean.valueOf(unsupportedExtensionSkipped), savingSkippedList);
                    Bundle b = new Bundle();
                    b.putBoolean("isHighBitRateMovieSkipped", tooLargeSkipped);
                    b.putBoolean("isHeifSkipped", unsupportedExtensionSkipped);
                    // Ids are turned into task names here, so callbacks receive readable names
                    // instead of raw ids.
                    b.putString("savingFailed", formatNames(savingSkippedList));
                    notifyTransferCompleted(errorCode, b, failedIdList);
                    TransferResult finishedResult = new TransferResult();
                    finishedResult.setErrorCode(errorCode);
                    finishedResult.setExtras(b);
                    result = finishedResult;

                    // Clearing the snapshot and active flag stops addCallback from replaying
                    // progress once the session has ended.
                    progress = null;
                    active = false;
                }

                @Override
                public void onRemoved(int index) {
                    logger.debug("EXTENDED_MTP_LOG: copyObjectsCompleted");
                    Logger2.logCall("ICopyMtpItemCallback", Integer.valueOf(index));
                    app.download.TransferResult succeeded = app.download.TransferResult.SUCCEEDED;
                    Bundle bundle = new Bundle();
                    ArrayList failedFileList = new ArrayList();
                    notifyTransferCompleted(succeeded, null, failedFileList);
                    TransferResult finalResult = new TransferResult();
                    finalResult.setErrorCode(succeeded);
                    finalResult.setExtras(bundle);
                    result = finalResult;

                    progress = null;
                    active = false;
                }
            });
        }
    }

    /**
     * Turns failed-save ids into newline-separated task names; an id with no task or a task with
     * no name gives an empty name. A newline follows every entry except a final empty one.
     * Example: names a and b give "a\nb\n", while a followed by an unknown id gives "a\n". Each id
     * must be a Number, and with no task manager set the result is empty.
     */
    private String formatNames(List skippedIds) {
        StringBuilder builder = new StringBuilder("");
        int size = skippedIds.size();
        for (int i = 0; i < size; i++) {
            if (container != null) {
                DownloadTask item = container.findTask(((Number) skippedIds.get(i)).longValue());
                String name;
                if (item == null || (name = item.getName()) == null) {
                    name = "";
                }
                builder.append(name);
                if (!Intrinsics.areEqual(name, "") || i != size - 1) {
                    builder.append("\n");
                }
            }
        }
        String string = builder.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * Replaces every previously registered callback with the single new one, so listeners from an
     * earlier session stop receiving events. The session is marked active before anything is
     * enqueued; the progress snapshot is not reset here and is cleared only when a session
     * finishes.
     */
    private void beginSession(TaskManager2 container, TransferCallback callback) {
        this.container = container;
        this.callbacks.clear();
        this.callbacks.add(callback);
        this.copiedNames.clear();
        this.currentItem = null;
        this.active = true;
        this.status = app.download.TransferResult.SUCCEEDED;
        this.result = null;
    }

    /**
     * Calls the callbacks in registration order, since the set is a LinkedHashSet; a listener
     * registered twice is called once.
     */
    private void notifyProgress(long bytesTransferred, long totalBytes, int currentIndex, int totalObjects, int skippedCount, int failedCount, TransferImageSize sizeType, String fileName, DownloadTask item) {
        for (TransferCallback callback : this.callbacks) {
            callback.onProgressUpdated(bytesTransferred, totalBytes, currentIndex, totalObjects, skippedCount, failedCount, sizeType, fileName, item);
        }
    }

    private void notifyTransferCompleted(app.download.TransferResult transferResult, Bundle bundle, List list) {
        logger.debug("EXTENDED_MTP_LOG: notifyTransferCompleted errorCode:{}, callbacks.size:{}", transferResult, Integer.valueOf(callbacks.size()));
        for (TransferCallback callback : this.callbacks) {
            callback.onTransferCompleted(transferResult, bundle, list);
        }
    }

    private void startSingleCopy(TaskManager2 container, DownloadTask item, TransferCallback callback) {
        beginSession(container, callback);
        copyItem(item);
    }

    /**
     * Ids with no matching task are skipped without any report; for example ids 1, 2 and 3 with 2
     * unknown enqueue tasks 1 and 3. If no id matches, an empty list is still enqueued.
     */
    private void startMultipleCopy(TaskManager2 container, long[] uniqueIds, TransferCallback callback) {
        beginSession(container, callback);
        ArrayList<DownloadTask> items = new ArrayList<>(uniqueIds.length);
        for (long id : uniqueIds) {
            DownloadTask item = container.findTask(id);
            if (item != null) {
                items.add(item);
            }
        }
        transferObjects(items, false);
    }

    /**
     * Adds the listener to the current set and, while a session is active and a snapshot exists,
     * replays the latest progress to it straight away instead of waiting for the next update.
     */
    public final void addCallback(TransferCallback listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.callbacks.add(listener);
        if (this.active) {
            CopyProgress p = this.progress;
            if (p != null) {
                listener.onProgressUpdated(p.getBytesTransferred(), p.getTotalBytes(), p.getCurrentIndex(), p.getTotalObjects(), p.getSkippedCount(), p.getFailedCount(), p.getSizeType(), p.getFileName(), p.getItem());
            }
        }
    }

    /**
     * Clears the task manager's queue; nothing here reports completion or changes the active flag.
     */
    public final void cancelCopy() {
        Logger2.trace();
        if (container != null) {
            container.clear();
        }
    }

    /**
     * An unknown id starts no session: the callback joins whatever set is current and every
     * registered callback, including those from an earlier session, is told ERROR with no extras
     * and an empty failure list.
     */
    public final synchronized void copyObject(TaskManager2 container, long uniqueId, TransferCallback callback) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(container, Long.valueOf(uniqueId), callback);
        DownloadTask item = container.findTask(uniqueId);
        if (item == null) {
            Assertions.warn("Invalid uniqueId: " + HexUtils.toHex(uniqueId));
            addCallback(callback);
            notifyTransferCompleted(app.download.TransferResult.ERROR, null, new ArrayList());
        } else {
            startSingleCopy(container, item, callback);
        }
    }

    /**
     * Synchronized like copyObject, so two session starts cannot interleave their state resets.
     */
    public final synchronized void copyObjects(TaskManager2 container, long[] uniqueIds, TransferCallback callback) {
        Intrinsics.checkNotNullParameter(container, "container");
        Intrinsics.checkNotNullParameter(uniqueIds, "uniqueIds");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Logger2.traceWithArgs(container, uniqueIds, callback);
        startMultipleCopy(container, uniqueIds, callback);
    }

    public final void release() {
    }

    /**
     * Returns null before any session has set a task manager.
     */
    public final DownloadTask getItem(long uniqueId) {
        if (container != null) {
            return container.getTask(uniqueId);
        }
        return null;
    }

    /**
     * Returns null before any session has set a task manager.
     */
    public final List getItems() {
        if (container != null) {
            return container.getTasks();
        }
        return null;
    }

    /**
     * Returns the task manager's count, or null before any session has set a task manager.
     */
    public final Long getContainerId() {
        if (container != null) {
            return container.getCount();
        }
        return null;
    }

    /**
     * Snapshot of the last kept progress update, used to replay progress to late callbacks; fields
     * start at zero, an empty name and the Original size type.
     */
    private final class CopyProgress {
        private long bytesTransferred;
        private String fileName = "";
        private long totalBytes;
        public DownloadTask item;
        private TransferImageSize sizeType = TransferImageSize.Original;
        private int skippedCount;
        private int failedCount;
        private int totalObjects;
        private int currentIndex;


        public CopyProgress() {
        }

        public final int getCurrentIndex() {
            return currentIndex;
        }

        public final long getBytesTransferred() {
            return bytesTransferred;
        }

        public final String getFileName() {
            return fileName;
        }

        public final long getTotalBytes() {
            return totalBytes;
        }

        /**
         * Throws the uninitialised-property exception when no item was set; the listener sets the
         * item in the same step that fills in a new snapshot.
         */
        public final DownloadTask getItem() {
            DownloadTask item = this.item;
            if (item != null) {
                return item;
            }
            Intrinsics.throwUninitializedPropertyAccessException("item");
            return null;
        }


        public final TransferImageSize getSizeType() {
            return sizeType;
        }

        public final int getSkippedCount() {
            return skippedCount;
        }

        public final int getFailedCount() {
            return failedCount;
        }

        public final int getTotalObjects() {
            return totalObjects;
        }

        public final void setCurrentIndex(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        public final void setBytesTransferred(long bytesTransferred) {
            this.bytesTransferred = bytesTransferred;
        }

        public final void setFileName(String fileName) {
            Intrinsics.checkNotNullParameter(fileName, "<set-?>");
            this.fileName = fileName;
        }

        public final void setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
        }

        public final void setItem(DownloadTask item) {
            Intrinsics.checkNotNullParameter(item, "<set-?>");
            this.item = item;
        }

        public final void setSizeType(TransferImageSize transferImageSize) {
            Intrinsics.checkNotNullParameter(transferImageSize, "<set-?>");
            this.sizeType = transferImageSize;
        }

        public final void setSkippedCount(int skippedCount) {
            this.skippedCount = skippedCount;
        }

        public final void setFailedCount(int failedCount) {
            this.failedCount = failedCount;
        }

        public final void setTotalObjects(int totalObjects) {
            this.totalObjects = totalObjects;
        }

    }
}
