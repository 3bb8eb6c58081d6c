/*
 * Uploads one file in parallel by sending byte ranges, each to its own URL. Callers register
 * ranges with addPart and then call start, which launches threadCount daemon threads, each running
 * an UploadRunner. Each runner repeatedly claims the next Initiated or Retried segment under the
 * lock of the shared segments list, sends that range with an HTTP PUT, and marks the segment
 * Completed or puts it back for a retry. After each outcome, or after an idle second, runners call
 * checkUploadStatus, which sets the completion and failure flags and the shared stopRequested flag
 * that ends every runner loop. Progress comes from getUploadedBytes, which adds each runner's byte
 * counter to a caller-set baseline after first deducting a sent-size difference.
 */
package com.draratro.promobile.ccpmobile.task.module.ci.uploader;

import app.brivenex.ClipPartInfo;

import android.annotation.SuppressLint;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

/**
 * ファイル分割アップローダ.
 */
public class MultipartFileUploader {

    private static final Logger log = LoggerFactory.getLogger(MultipartFileUploader.class);
    /**
     * 1000 * 60 * 5 = 300000 ms, used as both the connect timeout and the read timeout of each
     * part request.
     */
    static final int PART_UPLOAD_TIMEOUT = 1000 * 60 * 5;
    /**
     * Mutable static, read only in the constructor, so a change affects only uploaders created
     * afterwards.
     */
    public static int DEFAULT_UPLOADER_THREAD_COUNT = 10;
    /**
     * Compared with a segment's attempt count in segmentFailed: attempts are counted when a part
     * is claimed, so with 20 a part is tried at most 20 times before it becomes Failed.
     */
    public static int DEFAULT_MAX_UPLOAD_ATTEMPTS = 20;
    private final File file;
    /**
     * Baseline of bytes already counted, set by the caller; getUploadedBytes adds runner counters
     * to it, and may lower it once when it folds in mSentSizeDiff.
     */
    private long mCompletedBytes;
    /**
     * Bytes that runner counters must cover before any of their bytes count as new progress;
     * getUploadedBytes sets it to zero once it is covered.
     */
    private long mSentSizeDiff;
    private boolean isExternal;

    private final ClipFileData mClipFileData;

    private final List<MultipartFileUploaderSegment> segments;

    /**
     * Shared by all runners: set by stop() or by checkUploadStatus, and each runner checks it
     * between parts and between 4096-byte writes.
     */
    protected AtomicBoolean stopRequested;
    /**
     * Volatile because runner threads set it while the caller polls isComplete from another
     * thread.
     */
    private volatile boolean uploadCompleted;
    private boolean uploadFailed;

    private List<ThreadInfo> uploaderThreads;
    private final int threadCount;
    private final int maxAttempts;
    /**
     * -1 means no failure recorded; otherwise it holds the HTTP code of the first Failed segment
     * in list order.
     */
    private int errorCode;

    public MultipartFileUploader(File file, boolean isExternal, ClipFileData clipFileData) {
        this.file = file;
        this.segments = new ArrayList<>();
        this.stopRequested = new AtomicBoolean(false);
        this.uploadCompleted = false;
        this.uploadFailed = false;
        this.isExternal = isExternal;
        this.threadCount = DEFAULT_UPLOADER_THREAD_COUNT;
        this.maxAttempts = DEFAULT_MAX_UPLOAD_ATTEMPTS;
        this.errorCode = -1;
        this.mClipFileData = clipFileData;
        this.mCompletedBytes = 0;
        this.mSentSizeDiff = 0;
    }

    /**
     * Counts segment states under the list lock, so no runner can claim or relabel a segment while
     * the tally is made.
     */
    private void checkUploadStatus() {
        // loop through all parts and check their status
        synchronized (segments) {
            int iCount = 0;
            int fCount = 0;
            int ipCount = 0;
            int rCount = 0;
            int cCount = 0;

            for (MultipartFileUploaderSegment mufs : segments) {
                switch (mufs.getStatus()) {
                case Initiated:
                    iCount++;
                    break;
                case InProgress:
                    ipCount++;
                    break;
                case Failed:
                    fCount++;
                    if (errorCode == -1) {
                        errorCode = mufs.getErrorCode();
                    }
                    break;
                case Completed:
                    cCount++;
                    break;
                case Retried:
                    rCount++;
                    // A Retried part is counted both as retried and as completed, but any Retried
                    // part still blocks completion below.
                    cCount++;
                    break;
                default:
                    break;
                }
            }

            log.debug("segments status initiated: " + iCount + " inProgress: " + ipCount
                    + " failed: " + fCount + " retried: " + rCount + " completed: " + cCount);

            // A single Failed part ends the whole upload: the stop flag makes every other runner
            // leave its loop and abandon the part it is sending.
            if (fCount > 0) {
                uploadFailed = true;
                uploadCompleted = true;
                stopRequested.set(true);
            }
            // Complete once every part is Completed or Failed; an empty segment list counts as
            // complete at the first check. Example: Completed, Completed, Failed sets the failure
            // flags in the first branch and then again passes this one.
            if (iCount == 0 && ipCount == 0 && rCount == 0) {
                uploadCompleted = true;
                stopRequested.set(true);
            }
        }
    }

    /**
     * Claims the first pending segment in list order. Counting the attempt and setting InProgress
     * inside the lock means no two runners can claim the same part; returns null when nothing is
     * pending.
     */
    private MultipartFileUploaderSegment getSegmentToUpload() {
        synchronized (segments) {
            for (MultipartFileUploaderSegment mufs : segments) {
                if (mufs.getStatus() == MultipartFileUploaderSegment.SegmentStatus.Initiated
                        || mufs.getStatus() == MultipartFileUploaderSegment.SegmentStatus.Retried) {
                    mufs.incrementUploadAttempts();
                    mufs.setStatus(MultipartFileUploaderSegment.SegmentStatus.InProgress);
                    return mufs;
                }
            }
        }
        return null;
    }

    private boolean hasStop() {
        return stopRequested.get();
    }

    public void addCompletedBytes(long bytes) {
        this.mCompletedBytes += bytes;
    }

    /**
     * The range is inclusive, so a part's size is lastByte - firstByte + 1; for example 0..1048575
     * is 1048576 bytes. Adding is locked, so it also works while runners are active.
     */
    public void addPart(long firstByte, long lastByte, String url, int partNum) {
        MultipartFileUploaderSegment filePart = new MultipartFileUploaderSegment();
        filePart.setFirstByte(firstByte);
        filePart.setLastByte(lastByte);
        filePart.setUrl(url);
        filePart.setUploadAttempts(0);
        filePart.setStatus(MultipartFileUploaderSegment.SegmentStatus.Initiated);
        filePart.setPartNum(partNum);

        synchronized (segments) {
            segments.add(filePart);
        }
    }

    public long getCompletedBytes() {
        return mCompletedBytes;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the live list itself, which internal code guards by synchronizing on it.
     */
    public List<MultipartFileUploaderSegment> getSegments() {
        return segments;
    }

    /**
     * 送信差分を差し引いたアップロード済みのサイズを返す.
     *
     * @return アップロードしたデータ量
     */
    public long getUploadedBytes() {
        // The list is null before start and after stop, so this returns 0 then, even if the
        // baseline is non-zero.
        if (uploaderThreads == null || uploaderThreads.isEmpty()) {
            return 0;
        }

        // Runner counters first pay off the sent-size difference; once one counter exceeds what
        // remains, the excess counts and the difference is folded into mCompletedBytes. Example:
        // baseline 1000, difference 300, runners at 200 and 500: the first leaves 100 to pay, the
        // second gives 500 - 100 + 1000 = 1400, and the fields become 700 and 0, so the next call
        // also gives 700 + 200 + 500 = 1400.
        long completedCache = mCompletedBytes;
        long sentSizeDiffCache = mSentSizeDiff;
        for (ThreadInfo threadInfo : uploaderThreads) {
            long uploadedBytes = threadInfo.getRunner().getUploadedBytes();
            if (uploadedBytes == 0) {
                continue;
            }

            if (sentSizeDiffCache >= uploadedBytes) {
                sentSizeDiffCache -= uploadedBytes;
            } else if (sentSizeDiffCache <= 0) {
                completedCache += uploadedBytes;
            } else {
                completedCache = uploadedBytes - sentSizeDiffCache + completedCache;
                mCompletedBytes -= mSentSizeDiff;
                mSentSizeDiff = 0;
                sentSizeDiffCache = 0;
            }
        }
        return completedCache;
    }

    /**
     * アップロード済みサイズデータのトリミング結果を返すメソッド.
     *
     * @return トリミング結果
     */
    public long getUploadedBytesDiff() {
        // Same walk as getUploadedBytes without changing any field: returns the part of
        // mSentSizeDiff the counters have not yet covered. Example: difference 300 with runners at
        // 200 and 50 gives 50; any counter larger than the remainder gives 0.
        if (uploaderThreads == null || uploaderThreads.isEmpty() || mSentSizeDiff == 0) {
            return 0;
        }

        long sentSizeDiffCache = mSentSizeDiff;
        for (ThreadInfo threadInfo : uploaderThreads) {
            long uploadedBytes = threadInfo.getRunner().getUploadedBytes();
            if (uploadedBytes == 0) {
                continue;
            }

            if (sentSizeDiffCache >= uploadedBytes) {
                sentSizeDiffCache -= uploadedBytes;
            } else {
                sentSizeDiffCache = 0;
            }
        }
        return sentSizeDiffCache;
    }

    public boolean isComplete() {
        return uploadCompleted;
    }

    public boolean isSuccessful() {
        return !uploadFailed;
    }

    public void setCompletedBytes(long completedBytes) {
        this.mCompletedBytes = completedBytes;
    }

    public void setSentSizeDiffBytes(long size) {
        this.mSentSizeDiff = size;
    }

    /**
     * Clears the completion flag and stop request so the uploader can run again; segment states
     * are kept, except that parts left InProgress go back to Initiated. Daemon threads do not
     * keep the process alive.
     */
    public void start() {
        log.debug("startUpload (Ci)");
        // Fresh runners start their counters at zero, so after a restart progress is this run's
        // bytes on top of the baseline.
        uploaderThreads = new ArrayList<>();
        uploadCompleted = false;
        stopRequested.set(false);
        synchronized (segments) {
            for (MultipartFileUploaderSegment mufs : segments) {
                // A part that was sending when the upload stopped is left InProgress, because
                // segmentCompleted and segmentFailed return early once stop is set, so it is reset
                // here to be claimable again.
                if (mufs.getStatus() == MultipartFileUploaderSegment.SegmentStatus.InProgress) {
                    mufs.setStatus(MultipartFileUploaderSegment.SegmentStatus.Initiated);
                }
            }
        }

        // Every runner gets the same file and retry limit and coordinates with the others only
        // through this uploader's segment list and stop flag.
        for (int i = 0; i < threadCount; i++) {
            UploadRunner runner = new UploadRunner(this, file, isExternal, maxAttempts,
                    mClipFileData);
            Thread thread = new Thread(runner);
            thread.setName("Upload thread " + i);
            thread.setDaemon(true);
            thread.start();
            uploaderThreads.add(new ThreadInfo(thread, runner));
        }
    }

    /**
     * Does not touch uploadFailed, so isSuccessful stays true after a plain stop. Each join waits
     * at most one second, so up to ten seconds with the default thread count; a runner still in a
     * ten-second retry sleep or a blocking network call can outlive it and exits at its next stop
     * check.
     */
    public void stop() {
        log.debug("stopUpload (Ci)");
        stopRequested.set(true);
        uploadCompleted = true;
        if (uploaderThreads != null) {
            for (ThreadInfo threadInfo : uploaderThreads) {
                Thread th = threadInfo.getThread();
                if (th != null) {
                    try {
                        th.join(1000);
                    } catch (InterruptedException e) {
                        log.error(e.getMessage(), e);
                    }
                }
            }
            // With the list cleared, getUploadedBytes and getUploadedBytesDiff return 0 until the
            // next start.
            uploaderThreads = null;
        }
    }

    /**
     * Worker loop run by one thread: claims parts, sends them, and reports each outcome back to
     * the shared segment list.
     */
    private static class UploadRunner implements Runnable {

        private final MultipartFileUploader mUploader;
        private final File mFile;
        private final int mMaxRetry;
        private final boolean mExternal;
        private final ClipFileData mClipFileData;
        /**
         * Written only by this runner's thread and read by the caller through getUploadedBytes,
         * hence volatile.
         */
        private volatile long mUploadedBytes;

        private UploadRunner(
                MultipartFileUploader uploader, File file, boolean isExternal, int maxRetry,
                ClipFileData clipFileData) {
            super();

            mUploader = uploader;
            mFile = file;
            mExternal = isExternal;
            mMaxRetry = maxRetry;
            mUploadedBytes = 0;
            mClipFileData = clipFileData;
        }

        /**
         * Writes a row only when an asset id is present; each row records the service type, the
         * part count and the number of the part just finished.
         */
        private void savePartCompleted(String jobId, String assertId,
                String fileRequestCode, int partNum) {
            log.debug("savePartCompleted jobId:{}, assetId:{}, fileRequestCode:{}, partNum:{}",
                    jobId, assertId, fileRequestCode, partNum);
            if (assertId != null) {
                UnifyDatabase db = UnifyDatabase.getDatabase(BaseApplication.getInstance());
                ClipPartInfo clipPartInfo = new ClipPartInfo();
                clipPartInfo.serviceType = ServiceEntity.currentServiceType().value;
                clipPartInfo.fileRequestCode = fileRequestCode;
                clipPartInfo.jobId = jobId;
                clipPartInfo.assetId = assertId;
                clipPartInfo.partCount = mClipFileData.getPartCount();
                clipPartInfo.completedPartNum = partNum;
                db.clipPartInfoRepository().insert(clipPartInfo);
            }
        }

        /**
         * When stop is already set, the part keeps InProgress and no row is written, so start()
         * later makes it claimable again. The status is set before the check so that check can see
         * the last part done.
         */
        private void segmentCompleted(MultipartFileUploaderSegment mufs) {
            if (isStopRequested(mUploader)) {
                log.debug("segmentCompleted() uploader stopped ({})", mufs.getPartNum());
                return;
            }
            mufs.setStatus(MultipartFileUploaderSegment.SegmentStatus.Completed);

            triggerStatusCheck(mUploader);

            savePartCompleted(mClipFileData.getJobId(), mClipFileData.getAssetId(),
                    mClipFileData.getFileRequestCode(), mufs.getPartNum());
        }

        /**
         * With the limit at 20, a failure on attempts 1 to 19 waits ten seconds and re-queues the
         * part; the twentieth makes it Failed, which the status check turns into a stop of the
         * whole upload. During the wait the part stays InProgress, so no other runner takes it and
         * the upload cannot be marked complete.
         */
        private void segmentFailed(MultipartFileUploaderSegment mufs) {
            if (isStopRequested(mUploader)) {
                log.debug("segmentFailed() uploader stopped ({})", mufs.getPartNum());
                return;
            }

            if (mufs.getUploadAttempts() < mMaxRetry) {
                try {
                    log.debug("Retry wait Parts:{} retry:{}", mufs.getPartNum(),
                            mufs.getUploadAttempts());
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    log.warn(e.getMessage(), e);
                }
                mufs.setStatus(MultipartFileUploaderSegment.SegmentStatus.Initiated);
            } else {
                mufs.setStatus(MultipartFileUploaderSegment.SegmentStatus.Failed);
            }

            triggerStatusCheck(mUploader);
        }

        /**
         * Sends the inclusive range as the raw PUT body; a normal return means success only when
         * stop is not set, and in that case the caller's segmentCompleted ignores the part.
         */
        private void tryUploadSegment(MultipartFileUploaderSegment mufs) throws Exception {
            log.debug("upload start part " + mufs.getPartNum());
            byte[] buf = new byte[4096];
            long partSize = mufs.getLastByte() - mufs.getFirstByte() + 1;

            // Set up server connection
            URL url = new URL(mufs.getUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
            conn.setReadTimeout(PART_UPLOAD_TIMEOUT);
            conn.setConnectTimeout(PART_UPLOAD_TIMEOUT);
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "");
            // Fixed-length streaming sets the request's content length to exactly the part size.
            conn.setFixedLengthStreamingMode(mufs.getLastByte() - mufs.getFirstByte() + 1);

            // The file is stored encrypted, so the part offsets refer to the decrypted bytes, and
            // seeking means skipping or reading through the decrypted stream.
            if (mExternal) {
                // the file is stored encrypted and decrypted while reading
                MasterKey.Builder keyBuilder = new MasterKey.Builder(
                        BaseApplication.getInstance());
                MasterKey masterKey
                        = keyBuilder
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();
                EncryptedFile cipherFile = new EncryptedFile.Builder(
                        BaseApplication.getInstance(), mFile, masterKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB).build();
                try (FileInputStream is = cipherFile.openFileInput();
                        OutputStream os = conn.getOutputStream()) {
                    // seek to the segments first byte
                    long skippedBytes = 0;
                    // skip on the decrypting stream may return 0, so reading into buf and
                    // discarding is the fallback. Example: offset 10000 with skip returning 0
                    // reads 4096, 4096, then 1808 bytes; end of stream stops the loop early.
                    while (skippedBytes < mufs.getFirstByte()) {
                        long n = is.skip(mufs.getFirstByte() - skippedBytes);
                        if (n <= 0) {
                            n = is.read(buf, 0,
                                    (int) Math.min(buf.length, mufs.getFirstByte() - skippedBytes));
                            if (n < 0) {
                                break;
                            }
                        }
                        skippedBytes += n;
                    }
                    // A short skip means the part cannot be read from its offset, so it fails.
                    if (skippedBytes != mufs.getFirstByte()) {
                        log.warn("skip bytes not equal.");
                        throw new Exception("skip bytes not equal.");
                    }

                    // Sends at most 4096 bytes per write. Example: a 10000-byte part goes as 4096,
                    // 4096 and 1808; a stop request ends the loop between writes.
                    while (partSize > 0 && !isStopRequested(mUploader)) {
                        int read = is.read(buf, 0, (int) Math.min(buf.length, partSize));
                        os.write(buf, 0, read);
                        os.flush();
                        // Cumulative over every part this runner has sent; bytes of a failed
                        // attempt are taken back in run().
                        mUploadedBytes += read;
                        partSize -= read;
                    }
                }
            } else {
                try (FileInputStream fis = new FileInputStream(mFile);
                        OutputStream os = conn.getOutputStream()) {
                    // seek to the segments first byte
                    long skippedBytes = fis.skip(mufs.getFirstByte());
                    if (skippedBytes != mufs.getFirstByte()) {
                        log.warn("skip bytes not equal.");
                    }

                    while (partSize > 0 && !isStopRequested(mUploader)) {
                        int read = fis.read(buf, 0, (int) Math.min(buf.length, partSize));
                        os.write(buf, 0, read);
                        os.flush();
                        mUploadedBytes += read;
                        partSize -= read;
                    }
                }
            }


            // After a stop the response is not read, so an abandoned part is neither completed nor
            // failed.
            if (isStopRequested(mUploader)) {
                log.debug("tryUploadSegment() uploader stopped ({})", mufs.getPartNum());
                return;
            }

            // Only 200 counts as success; any other code is saved on the segment, and the
            // exception sends the part through the retry path in run().
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                log.debug("Part " + mufs.getPartNum() + " error!");
                log.debug("Method: " + conn.getRequestMethod());
                int status = conn.getResponseCode();
                log.debug("status: " + status);

                log.debug("body: " + conn.getResponseMessage());

                Map<String, List<String>> headers = conn.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                    log.debug(entry.getKey() + "=" + entry.getValue());
                }
                mufs.setErrorCode(conn.getResponseCode());
                throw new Exception("Failure to upload part: " + conn.getResponseCode());
            } else {
                log.debug("Part " + mufs.getPartNum() + " completed! ");
            }
            } finally {
                // Runs on every path, including the thrown failures, so each attempt releases its
                // connection.
                conn.disconnect();
            }
        }

        /**
         * 送信済みのデータ量を返す.
         *
         * @return データサイズ
         */
        public long getUploadedBytes() {
            return this.mUploadedBytes;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            while (!isStopRequested(mUploader)) {
                MultipartFileUploaderSegment mufs = takeSegmentToUpload(mUploader);

                if (mufs != null) {
                    // Snapshot of the counter so bytes sent in a failed attempt can be taken back
                    // and do not inflate progress.
                    long sentBefore = mUploadedBytes;
                    try {
                        tryUploadSegment(mufs);
                        segmentCompleted(mufs);
                    } catch (Exception e) {
                        log.warn(String.format(
                                "Failed to upload part %d - %d (%s): %s",
                                mufs.getFirstByte(), mufs.getLastByte(), mufs.getUrl(),
                                e.getMessage()));
                        mUploadedBytes = sentBefore;
                        segmentFailed(mufs);
                    }
                } else {
                    // No part is pending, for example while the last parts are still sending or a
                    // failed part sits in its retry wait, so the runner waits a second and
                    // re-checks status, which is also what marks the upload complete when others
                    // finish.
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ex) {
                    }
                    triggerStatusCheck(mUploader);
                }
            }
        }

    }

    /**
     * Pairs each thread with its runner so stop() can join the thread and progress methods can
     * read the runner's counter.
     */
    private static class ThreadInfo {
        private final Thread mThread;
        private final UploadRunner mRunner;

        ThreadInfo(Thread thread, UploadRunner runner) {
            super();

            mThread = thread;
            mRunner = runner;
        }

        UploadRunner getRunner() {
            return mRunner;
        }

        Thread getThread() {
            return mThread;
        }
    }

    /**
     * Entry points through which UploadRunner reaches the uploader's private status, claim and
     * stop methods.
     */
    static void triggerStatusCheck(MultipartFileUploader uploader) {
        uploader.checkUploadStatus();
    }

    static MultipartFileUploaderSegment takeSegmentToUpload(MultipartFileUploader uploader) {
        return uploader.getSegmentToUpload();
    }

    static boolean isStopRequested(MultipartFileUploader uploader) {
        return uploader.hasStop();
    }

    static Logger getLog() {
        return log;
    }
}
