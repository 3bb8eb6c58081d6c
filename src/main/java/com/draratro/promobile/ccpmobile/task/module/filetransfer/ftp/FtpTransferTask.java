/*
 * Uploads a clip job's files to an FTP or explicit-FTPS server and records the outcome as the
 * job's status. transfer() runs the sequence: it checks the job, connects, makes sure the upload
 * directory exists, and reads the server-side size of the first file to choose between resuming
 * with an append and a full store. It then sends the files from index 1 onward and deletes local
 * sources that sit under an "upload" folder. abortTask works from other threads and shares state
 * with the transfer through atomic flags, the current input stream and the FTP client, which also
 * serves as a lock. A timer-driven no-reply checker reads the copy-stream listener's last progress
 * timestamp and aborts a store or append that has stalled.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Pair;

import app.brivenex.AttachmentFile;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.AttachmentFileDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTask;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection.ConnectExceptionCode;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection.ConnectFTP;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection.ConnectFTPS;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTranslationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FtpTransferTask extends FileTransferTask<ClipTransferData> {
    private static final Logger log = LoggerFactory.getLogger(FtpTransferTask.class);
    /**
     * Stall threshold in milliseconds. If a check fires more than 10 s after the last
     * bytesTransferred callback, the running upload is force-aborted.
     */
    private static final long BYTES_TRANSFERRED_CHECK_TIME = 10000L;
    private static final long NOTIFY_TRANSFER_INTERVAL = 1000L;
    /**
     * Delay before each one-shot no-reply check. The check re-arms itself while progress keeps
     * arriving, so a stall is caught between about 10 and 18 s after the last callback.
     */
    private static final long STORE_FILE_CHECK_TIMER = 8000L; // MEMO 8sec

    /**
     * The user and NLFT abort flags are latched by abortTask: a later call passing false does not
     * clear them. Only transfer and the abort-handling branches reset them.
     */
    private AtomicBoolean mIsUserRequestAborted = new AtomicBoolean(false);
    private AtomicBoolean mIsNLFTRequestAborted = new AtomicBoolean(false);
    /**
     * Stays null until the abort thread has run the client abort. transferOther sets SUSPENDED or
     * PENDING and clears the flags only when this is non-null.
     */
    private AtomicBoolean mResultAborted = null;

    /**
     * The client is replaced on each transfer() connect. Logout, disconnect and abort synchronize
     * on it so these calls do not interleave.
     */
    private FTPClient mFtpClient;
    /**
     * The stream currently being uploaded is kept in a field so abortTask and the no-reply checker
     * can close it and unblock the upload.
     */
    private FileInputStream mFileInputStream;
    private FileTransferCheck mChecker;
    /**
     * The pairs mean (started, finished) for storeFile and appendFile. When either pair is (true,
     * true), the checker stops without re-arming.
     */
    private Pair<Boolean, Boolean> mStoredFile;
    private Pair<Boolean, Boolean> mAppendedFile;
    /**
     * Wall-clock time in ms of the last bytesTransferred callback, 0 before any callback. The
     * timer thread reads it.
     */
    private double mPrevBytesTransferredMills;
    /** 一定時間経過ごとに、Noreplyチェックを行う */
    private Timer mStoreFileCheckTimer;
    /** NoreplyTimerで、強制切断したことを示すフラグ */
    private AtomicBoolean mForceCancelByStoreFileCheckTimer;

    /**
     * Logs out and then disconnects, each step in its own try so a failed logout still
     * disconnects. Failures are only logged. Does nothing if no client was ever created.
     */
    private void disconnect() {
        if (mFtpClient != null) {
            try {
                synchronized (mFtpClient) {
                    mFtpClient.logout();
                }
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
            try {
                synchronized (mFtpClient) {
                    mFtpClient.disconnect();
                }
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Sets up the progress pairs and timer state. transfer() resets the same fields again at the
     * start of each run.
     */
    public FtpTransferTask(ClipTransferData data, IFileTransferTaskCallback callback) {
        super(data, callback);
        mStoredFile = Pair.create(false, false);
        mAppendedFile = Pair.create(false, false);
        mForceCancelByStoreFileCheckTimer = new AtomicBoolean(false);
        mStoreFileCheckTimer = null;
        mPrevBytesTransferredMills = 0;
    }

    @Override
    public void abortTask(boolean userRequestAborted, boolean bNlftRequestAborted) {
        log.debug("abortTask");
        // Each flag is written only while it is still false, which keeps a true value latched
        // across repeated calls.
        if (!mIsUserRequestAborted.get()) {
            mIsUserRequestAborted.set(userRequestAborted);
        }
        if (!mIsNLFTRequestAborted.get()) {
            mIsNLFTRequestAborted.set(bNlftRequestAborted);
        }
        new Thread(() -> {
            try {
                // Without a connected client nothing is aborted here. The latched user flag still
                // makes storeFile and appendFile skip their upload call.
                if (mFtpClient != null && mFtpClient.isConnected()) {
                    log.debug(" abort start");
                    synchronized (mFtpClient) {
                        boolean result = mFtpClient.abort();
                        // The stream is closed after the abort so that a read blocked inside
                        // storeFile or appendFile ends.
                        close(mFileInputStream);
                        // Marks the abort as carried out. transferOther requires this before it
                        // reports SUSPENDED or PENDING.
                        mResultAborted = new AtomicBoolean(true);
                        log.debug(" abort result = " + result);
                    }
                } else {
                    log.debug("client is not alive or not connected.");
                }
            } catch (Exception e) {
                log.warn(e.getMessage(), e);
            }
        }).start();
    }

    /**
     * Arms a one-shot check, cancelling any pending timer first so that only one check is
     * scheduled. Each firing does one of three things: stops if the store or append has finished,
     * aborts if progress has stalled, or re-arms itself through a recursive call that creates a
     * new Timer.
     */
    private void startStoreFileNoReplyChecker() {
        log.debug("<NoReplyChecker> startStoreFileNoReplyChecker");
        if (null != mStoreFileCheckTimer) {
            log.debug("<NoReplyChecker> already Timer -> cancel");
            mStoreFileCheckTimer.cancel();
            mStoreFileCheckTimer = null;
        }

        mStoreFileCheckTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                double now = System.currentTimeMillis();
                log.debug("<NoReplyChecker> fired StoreFileCheckTimer {}, {}, {}",
                        mStoredFile, mAppendedFile, now - mPrevBytesTransferredMills);
                if (mStoredFile.first && mStoredFile.second) {
                    log.info("<NoReplyChecker> end storeFile()");
                } else if (mAppendedFile.first && mAppendedFile.second) {
                    log.info("<NoReplyChecker> end appendFile()");
                } else {
                    // NOTE. 最後は、最後 bytesTransferredの最終発行時間から、一定時間超えたかどうかで判断する
                    if (BYTES_TRANSFERRED_CHECK_TIME < now - mPrevBytesTransferredMills) {
                        log.warn("<NoReplyChecker> possibility no reply storeFile -> force cancel.");
                        // The flag is set before the abort so that storeFile or appendFile, when
                        // its blocked call returns, throws NO_REPLY_STORE_FILE instead of handing
                        // back a normal result.
                        mForceCancelByStoreFileCheckTimer.set(true);
                        try {
                            boolean bAbortResult = mFtpClient.abort();
                            close(mFileInputStream);
                            log.debug("<NoReplyChecker> abort result = " + bAbortResult);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        startStoreFileNoReplyChecker();
                    }

                }
            }
        };
        mStoreFileCheckTimer.schedule(task, STORE_FILE_CHECK_TIMER);
    }

    @Override
    public void transfer() {
        log.debug("transfer start");

        final ClipTransferData data = getSettingData();
        // Each run gets a fresh checker and fresh progress state, so flags left by a previous run
        // cannot affect this one.
        mChecker = new FileTransferCheck(data);
        mStoredFile = Pair.create(false, false);
        mAppendedFile = Pair.create(false, false);
        mForceCancelByStoreFileCheckTimer = new AtomicBoolean(false);
        mStoreFileCheckTimer = null;

        // When the checker refuses, the method returns before the try, so the status is left
        // unchanged and nothing is connected or disconnected.
        if (!mChecker.isTransfer(data.getStatus())) {
            log.debug("is not connected or job status not waiting.");
            return;
        }
        // A stop while the job was still waiting latched the abort flags; this run starts clear.
        mIsUserRequestAborted.set(false);
        mIsNLFTRequestAborted.set(false);

        log.debug("transfer start file name: " + data.getDestFileName().get(0));
        // UPLOADING is set and announced before any network work begins.
        data.setStatus(FileTransferTaskStatus.UPLOADING);
        notifyStatusChanged();
        try {
            // ファイル存在チェック
            mChecker.existTransferData();

            if (data.isExplicitMode()) {
                // FTPS (explicit)
                ConnectFTPS connectFTPS = new ConnectFTPS(data);
                mFtpClient = connectFTPS.connect();
            } else {
                // FTP
                ConnectFTP connectFTP = new ConnectFTP(data);
                mFtpClient = connectFTP.connect();
            }

            // A null client after a user abort becomes SUSPENDED, or PENDING when the NLFT flag is
            // also set, and both flags are cleared. Any other null result becomes
            // ERROR_CONNECTION_FAILED.
            if (mFtpClient == null) {
                if (mIsUserRequestAborted.get()) {
                    if(!mIsNLFTRequestAborted.get()) {
                        data.setStatus(FileTransferTaskStatus.SUSPENDED);
                    } else {
                        data.setStatus(FileTransferTaskStatus.PENDING);
                    }
                    mIsUserRequestAborted.set(false);
                    mIsNLFTRequestAborted.set(false);
                    return;
                }
                data.setStatus(FileTransferTaskStatus.ERROR_CONNECTION_FAILED);
                return;
            }
            if (!mChecker.isExistDestDir(mFtpClient)) {
                // 無いときだけ作成する
                mFtpClient.makeDirectory(data.getUploadDir());
            }
            mFtpClient.changeWorkingDirectory(data.getUploadDir());

            // 追記開始ポイントを取得
            log.debug("name: " + data.getDestFileName().get(0) + "settingData.getSentSize() = "
                    + data.getSentSize());
            // A stored sent size of 0 means a fresh upload, so SIZE is skipped. Otherwise the
            // server's size of the first file becomes both the restart offset and the new sent
            // size: stored 5,000,000 with a server size of 4,194,304 sets both to 4,194,304.
            long dstFileSize = 0;
            if (data.getSentSize() != 0) {
                // 0以外のときは存在する可能性があるのでファイル有無を判定する
                dstFileSize = getFileSize(data.getDestFileName().get(0));
            }
            log.debug("name: " + data.getDestFileName().get(0) + "destFileSize = " + dstFileSize);
            data.setSentSize(dstFileSize);
            // The listener is installed before any upload so that progress and stall timestamps
            // cover the first file.
            setTransferListener(data);

            // Index 0 is sent through transferClip, which can resume. A false result is treated as
            // an abort when the user flag is set, and otherwise as ERROR.
            if (!transferClip(dstFileSize, data)) {
                if (mIsUserRequestAborted.get()) {
                    log.info("ftp upload aborted : " + data.getDestFileName().get(0));
                    if(!mIsNLFTRequestAborted.get()) {
                        data.setStatus(FileTransferTaskStatus.SUSPENDED);
                    } else {
                        data.setStatus(FileTransferTaskStatus.PENDING);
                    }
                    mIsUserRequestAborted.set(false);
                    mIsNLFTRequestAborted.set(false);
                    return;
                }
                log.info("ftp upload failed mp4 write");
                data.setStatus(FileTransferTaskStatus.ERROR);
                return;
            }
            log.debug("ftp upload finished file :" +  getSettingData().getDestFileName().get(0));
            // transferOther sets COMPLETED only when every remaining file was stored. Any other
            // status means an abort or failure has already been recorded.
            transferOther(data);
            if (data.getStatus() != FileTransferTaskStatus.COMPLETED) {
                return;
            }

            // Only paths containing a separator-delimited "upload" segment are deleted. The file
            // is removed, then its parent directory. If the directory is not empty, deleteIfExists
            // throws and the failure is only logged.
            for (String filePath : data.getSourceFilePath()) {
                try {
                    //アップされたファイルが格納されているフォルダのみ削除対象とする。
                    if (filePath.contains(File.separator + "upload" + File.separator)) {
                        Files.deleteIfExists(Paths.get(filePath));

                        // 指定ファイルが存在するディレクトリ
                        File parent = new File(filePath).getParentFile();
                        Objects.requireNonNull(parent);
                        Files.deleteIfExists(parent.toPath());
                    }
                } catch (Exception e) {
                    // ファイル削除の失敗はログだけ出す
                    log.warn(e.getMessage(), e);
                }
            }

        } catch (FileNotFoundException e) {
            // A source file that cannot be opened becomes ERROR_FILE_NOT_FOUND.
            log.warn(e.getMessage(), e);
            data.setStatus(FileTransferTaskStatus.ERROR_FILE_NOT_FOUND);
        } catch (IllegalStateException e) {
            log.warn(e.getMessage(), e);
            // Any IllegalStateException escaping the transfer is reported as ERROR_CERTIFICATE.
            data.setStatus(FileTransferTaskStatus.ERROR_CERTIFICATE);
        } catch (Exception e) {
            log.warn("transfer Exception: " + e.getMessage(), e);
            // An exception raised while a user abort is pending counts as a suspension, not an
            // error, and the flags are cleared as in the other abort paths.
            if (mIsUserRequestAborted.get()) {
                log.info("aborted : " + data.getDestFileName().get(0));
                if(!mIsNLFTRequestAborted.get()) {
                    data.setStatus(FileTransferTaskStatus.SUSPENDED);
                } else {
                    data.setStatus(FileTransferTaskStatus.PENDING);
                }
                mIsUserRequestAborted.set(false);
                mIsNLFTRequestAborted.set(false);
                return;
            }
            String errMessage = e.getMessage();

            // With no active network the result is ERROR_NETWORK, whatever the message. Otherwise
            // the message must equal a ConnectExceptionCode string exactly. NO_REPLY_STORE_FILE
            // has no branch, so it falls through to ERROR.
            ConnectivityManager cm = (ConnectivityManager) BaseApplication.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) {
                data.setStatus(FileTransferTaskStatus.ERROR_NETWORK);
            } else if (StringUtils.isNullOrEmpty(errMessage)) {
                data.setStatus(FileTransferTaskStatus.ERROR);
            } else if (errMessage.equals(ConnectExceptionCode.FILE_UNAVAILABLE.getString())) {
                data.setStatus(FileTransferTaskStatus.ERROR_SERVER_MISCONFIGURATION);
            } else if (errMessage.equals(ConnectExceptionCode.CANNOT_OPEN_DATA_CONNECTION.getString())) {
                data.setStatus(FileTransferTaskStatus.ERROR_CONNECTION_FAILED);
            } else if (errMessage.equals(ConnectExceptionCode.CONNECTION_TIMEOUT.getString())) {
                data.setStatus(FileTransferTaskStatus.ERROR_NETWORK);
            } else if (errMessage.equals(ConnectExceptionCode.NOT_LOGGED_IN.getString())) {
                data.setStatus(FileTransferTaskStatus.ERROR_LOGIN);
            } else if (errMessage.equals(ConnectExceptionCode.INSUFFICIENT_STORAGE.getString())
                    || errMessage.equals(ConnectExceptionCode.STORAGE_ALLOCATION_EXCEEDED.getString())) {
                data.setStatus(FileTransferTaskStatus.ERROR_INSUFFICIENT_SERVER_CAPACITY);
            } else {
                data.setStatus(FileTransferTaskStatus.ERROR);
            }
        } finally {
            // Cancelling the timer here prevents a pending check from firing against the client
            // after it has been disconnected.
            if (mStoreFileCheckTimer != null) {
                mStoreFileCheckTimer.cancel();
                mStoreFileCheckTimer = null;
            }
            disconnect();
        }
    }

    /**
     * Get file size
     *
     * @param filePathName File path
     * @return result as long, if failed return 0
     */
    private long getFileSize(String filePathName) throws IOException {
        // Sends SIZE and, on a 2xx reply, takes the second space-separated token with non-digits
        // stripped: "213 1048576" gives 1048576. A non-positive reply, such as for a missing file,
        // returns 0, which leads to a full upload.
        long result = 0L;
        // Request the file size from the server
        int replyCode = mFtpClient.sendCommand("SIZE", filePathName);

        if (FTPReply.isPositiveCompletion(replyCode)) {
            log.info("Size get in.");
            final String reply = mFtpClient.getReplyString();
            log.info(filePathName + " size result = " + reply);
            final String[] replyStrSplit = reply.split(" ");
            final String strFileSize = replyStrSplit[1].replaceAll("[^0-9]", "");
            result = Long.parseLong(strFileSize);
        }
        return result;
    }

    /**
     * クリップファイルのFTP転送送信量を通知する
     *
     * @param jobId   送信対象のクリップのID
     * @param maxSize 送信対象のクリップのフルサイズ
     * @param offset  現在の転送済みサイズ
     */
    private void notifyUploadProgress(String jobId, long maxSize, long offset) {
        CreateNotifyData.notifyProgressUploadJob(jobId, maxSize, offset);
    }

    /**
     * Set Transfer Listener. Data size notification.
     */
    private void setTransferListener(ClipTransferData path) {
        // The timestamp is reset to 0, so the first no-reply check aborts unless a callback
        // arrives within 8 s.
        mPrevBytesTransferredMills = 0; // init or connected時点
        CopyStreamAdapter streamListener;
        streamListener = new CopyStreamAdapter() {
            // prevMilli starts at 0, so the first callback always sends a notification.
            private double prevMilli = 0;
            final double uploadStartTime = System.currentTimeMillis();

            @Override
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {

                final long NOTIFY_TRANSFER_INTERVAL = 1000L;
                double now = System.currentTimeMillis();
                // Every chunk is added to the sent size, including chunks that trigger no
                // notification. The sent size therefore equals the resume offset plus the bytes
                // sent in this run.
                path.addSentSize(bytesTransferred);

                // Notifications are throttled to at most one per second.
                if (NOTIFY_TRANSFER_INTERVAL < now - prevMilli) {
                    //スループット計算 Mbps
                    double throughput = 0;
                    // Throughput in Mbit/s is total bytes × 8 over elapsed seconds, divided by
                    // 1,048,576 and rounded up to one decimal. Example: 2,621,440 bytes in 4 s
                    // gives 5,242,880 bit/s, which is 5.0. Bytes skipped by a resume are not
                    // counted.
                    BigDecimal result = new BigDecimal(totalBytesTransferred * 8L / ((now - uploadStartTime) / 1000));
                    // スループット単位変換
                    final BigDecimal OneMegaBits = new BigDecimal(1024 * 1024);
                    result = result.divide(OneMegaBits, 1, RoundingMode.CEILING);
                    throughput = result.doubleValue();

                    log.debug("totalBytesTransferred:"
                            + totalBytesTransferred + " throughput:" + throughput);
                    path.setThroughput(throughput);
                    notifyStatusChangedByBytesTransferred();
                    //clip, proxyをアップロードした場合は進捗を通知する
                    if (!path.getNLFTTransfer() && !path.getAttachedFile()) {
                        notifyUploadProgress(path.getId().replace(path.getThumbnailCashKey(), ""), path.getTotalSize(), path.getSentSize());
                    }
                    prevMilli = now;
                }
                // This timestamp is updated on every callback, including unthrottled ones, and it
                // is what the no-reply checker measures against.
                mPrevBytesTransferredMills = now;
            }
        };
        mFtpClient.setCopyStreamListener(streamListener);
    }

    /**
     * Null-safe close that only logs failures. Closing a FileInputStream that is already closed
     * has no effect, so the abort path and a finally block may both close the same stream.
     */
    private void close(FileInputStream inputStream){
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Transfers the remaining files (index 1 and later) of the transfer data.
     *
     * @param clipData transfer target data. transfer file information.
     * @throws FtpTranslationException ftp library failed translation.
     * @throws IOException             Loss of network connection.
     */
    private void transferOther(ClipTransferData clipData) throws FtpTranslationException, IOException {
        // Destination and source lists are paired by index. With only one file, the loop is
        // skipped and the job goes straight to COMPLETED.
        for (int i = 1; i < clipData.getDestFileName().size(); i++) {
            log.info("upload other file =" + clipData.getSourceFilePath().get(i));
            // A false result with a user abort becomes SUSPENDED or PENDING only once
            // mResultAborted is set; otherwise the method returns with the status unchanged. A
            // false result without an abort becomes ERROR_NETWORK.
            if (!storeFile(clipData.getDestFileName().get(i), clipData.getSourceFilePath().get(i))) {
                // ▼ abort
                if (mIsUserRequestAborted.get()) {
                    synchronized (mFtpClient) {
                        if (mResultAborted != null) {
                            log.warn("ftp upload failed " + clipData.getDestFileName().get(i) + " write");
                            log.warn("is abort true > false");
                            if(!mIsNLFTRequestAborted.get()) {
                                getSettingData().setStatus(FileTransferTaskStatus.SUSPENDED);
                            } else {
                                getSettingData().setStatus(FileTransferTaskStatus.PENDING);
                            }
                            mResultAborted = null;
                            mIsUserRequestAborted.set(false);
                            mIsNLFTRequestAborted.set(false);
                        }
                    }
                    return;
                }
                // ▼ error abort
                log.warn("ftp upload failed " + clipData.getDestFileName().get(i) + " write");
                getSettingData().setStatus(FileTransferTaskStatus.ERROR_NETWORK);
                return;
            }
            // ▼ abort
            if (mIsUserRequestAborted.get()) {
                synchronized (mFtpClient) {
                    if (mResultAborted != null) {
                        log.warn("abort metaWrite");
                        if(!mIsNLFTRequestAborted.get()) {
                            getSettingData().setStatus(FileTransferTaskStatus.SUSPENDED);
                        } else {
                            getSettingData().setStatus(FileTransferTaskStatus.PENDING);
                        }
                        mResultAborted = null;
                        mIsUserRequestAborted.set(false);
                        mIsNLFTRequestAborted.set(false);
                    }
                }
                return;
            } else {
                log.debug("ftp upload complete file :" +  clipData.getDestFileName().get(i));
            }
        }

        // This is reached only when every file from index 1 onward was stored with no abort
        // pending.
        getSettingData().setStatus(FileTransferTaskStatus.COMPLETED);
        log.debug("ftp upload complete id :" + getSettingData().getId());

        // The attachment records are updated on a separate thread that nobody waits for, so
        // transfer can return before the database work finishes.
        new Thread(new SaveAttachRunnable(getSettingData().getId())).start();

    }

    /**
     * Runs the DAO's deleteByJobId for the job and, for each entry it returns, sets uploading to
     * false and writes it back with update.
     */
    private static class SaveAttachRunnable implements Runnable {
        String jobId;

        public SaveAttachRunnable(String jobId) {
            this.jobId = jobId;
        }

        @Override
        public void run() {
            AttachmentFileDao dao = UnifyDatabase.getDatabase(BaseApplication.getAppContext()).attachmentFileDao();
            List<AttachmentFile> deletedAttachFileList = dao.deleteByJobId(jobId);
            if (deletedAttachFileList != null && !deletedAttachFileList.isEmpty()) {
                for (AttachmentFile deleteAttachFile : deletedAttachFileList) {
                    deleteAttachFile.uploading = false;
                    dao.update(deleteAttachFile);
                }
            }
        }

        public void setJobId(String jobId) {
            this.jobId = jobId;
        }
    }

    /**
     * File transfer.
     *
     * @param destFilename Destination file name
     * @param srcFilename  Source file name
     * @return Is file transferred.
     * @throws FtpTranslationException ftp library is failed translation.
     *                                 {@link ConnectExceptionCode#NO_REPLY_STORE_FILE} 長時間応答が無い場合
     * @throws IOException             Loss of network connection.
     */
    private boolean storeFile(String destFilename, String srcFilename) throws FtpTranslationException, IOException {
        // The source is opened into the shared field before the try, so a missing file throws
        // FileNotFoundException to the caller. When the user flag is set, the upload is skipped
        // and false is returned. A false result with a permission-denied reply throws
        // FILE_UNAVAILABLE, which transfer reports as ERROR_SERVER_MISCONFIGURATION.
        boolean result = false;
        mFileInputStream = new FileInputStream(srcFilename);
        try {
            if (!mIsUserRequestAborted.get()) {
                log.debug("storeFile start");
                mStoredFile = Pair.create(true, false);
                // The checker is armed right before the blocking store so that a stall inside the
                // call can still be detected and aborted.
                startStoreFileNoReplyChecker();
                result = mFtpClient.storeFile(destFilename, mFileInputStream);
                log.debug("storeFile end");
                if (mForceCancelByStoreFileCheckTimer.get()) {
                    log.warn("NoReplyChecker force end -> FtpTranslationException(NO_REPLY_STORE_FILE)");
                    throw new FtpTranslationException(ConnectExceptionCode.NO_REPLY_STORE_FILE.getString());
                } else {
                    mStoredFile = Pair.create(true, true);
                    if (null != mStoreFileCheckTimer) {
                        mStoreFileCheckTimer.cancel();
                        mStoreFileCheckTimer = null;
                    }
                }
            }
            log.info("FTP Client Repry Code:" + mFtpClient.getReplyCode());
            //false 時の対応
            if (!result && mChecker.isPermissionDenied(mFtpClient)) {
                throw new FtpTranslationException(ConnectExceptionCode.FILE_UNAVAILABLE.getString());
            }
        } finally {
            close(mFileInputStream);
        }
        return result;
    }

    private boolean appendClip(long restartOffset, ClipTransferData path) throws FtpTranslationException, IOException {
        boolean result = false;
        // In commons-net the restart offset is sent as REST before the next transfer command and
        // then reset. It is set here before the append.
        mFtpClient.setRestartOffset(restartOffset);
        FileInputStream clipFileInputStream = null;
        clipFileInputStream = new FileInputStream(path.getSourceFilePath().get(0));
        try {
            // サーバと送信済みサイズが合わない場合は初めから送り直す
            if (restartOffset != clipFileInputStream.skip(restartOffset)) {
                storeFile(path.getDestFileName().get(0), path.getSourceFilePath().get(0));
            }
            // The stream is published so that abortTask and the no-reply checker can close it
            // during the append.
            mFileInputStream = clipFileInputStream;
            if (!mIsUserRequestAborted.get()) {
                log.debug("start appendFile");
                mAppendedFile = Pair.create(true, false);
                startStoreFileNoReplyChecker();
                result = mFtpClient.appendFile(path.getDestFileName().get(0), clipFileInputStream);
                log.debug("end appendFile");
                if (mForceCancelByStoreFileCheckTimer.get()) {
                    log.warn("NoReplyChecker force end -> FtpTranslationException(NO_REPLY_STORE_FILE)");
                    throw new FtpTranslationException(ConnectExceptionCode.NO_REPLY_STORE_FILE.getString());
                } else {
                    mAppendedFile = Pair.create(true, true);
                    if (null != mStoreFileCheckTimer) {
                        mStoreFileCheckTimer.cancel();
                        mStoreFileCheckTimer = null;
                    }
                }
            }
        } finally {
            close(clipFileInputStream);
        }
        return result;
    }

    /**
     * The checker chooses between append and store. A successful append returns true. A failed
     * append with a permission-denied reply falls back to a full store from the start. Any other
     * failed append returns false. The non-append path always stores the whole file.
     */
    private boolean transferClip(long restartOffset, ClipTransferData path) throws FtpTranslationException, IOException {

        if (mChecker.isAppend(restartOffset, getSettingData().getStatus())) {
            boolean result = appendClip(restartOffset, path);
            if (result) {
                return true;
            } else if (mChecker.isPermissionDenied(mFtpClient)) {
                return storeFile(path.getDestFileName().get(0), path.getSourceFilePath().get(0));
            }
        } else {
            return storeFile(path.getDestFileName().get(0), path.getSourceFilePath().get(0));
        }
        return false;
    }
}
