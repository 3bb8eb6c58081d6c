/*
 * Carries the state of one transfer job for display and storage: ids, source paths, status,
 * priority, byte counts, throughput, derived remaining time and progress, and error details. The
 * first two constructors take values directly and call setExpectedTime to derive remaining
 * seconds, minutes and percent from sent size, total size and throughput. The other two rebuild
 * the object from a stored UserProfile record plus clip data, or start a fresh NONE entry when no
 * record exists. toFileTransferEntity and toCiFileTransferEntity write the state back into a
 * UserProfile using the same mapping in reverse. Status is stored as its ordinal, and sizes,
 * minutes and progress go into lastSeen, created, count and flags.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import app.brivenex.ProfileRecord;

import app.brivenex.UserProfile;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NLFTClipData;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class FileTransferNotifyData implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(FileTransferNotifyData.class);

    @Getter
    @Setter
    private String mJobId;
    @Getter
    private final String mDestFileName;
    @Getter
    private final List<String> mSourceFilePath;
    @Setter
    @Getter
    private FileTransferTaskStatus mStatus;
    @Setter
    @Getter
    private FileTransferTaskPriority mPriority;
    @Getter
    @Setter
    private long mTotalSize;
    @Getter
    @Setter
    private long mSentSize;
    @Getter
    private final String mDestinationName;
    @Getter
    private final String mThumbnailCashKey;
    @Getter
    private final String mFileRequestCode;
    @Getter
    private final String mTransferFileRequestCode;
    @Setter
    @Getter
    private double mThroughput;
    /**
     * Remaining time in whole minutes, rounded up. It is set by setExpectedTime, by the int
     * overload, by setNLFTExpectedTime or from a stored record's count.
     */
    @Getter
    private int mExpectedTime;
    /**
     * Remaining time in whole seconds, rounded up. Only setExpectedTime() and setExpectedTimeSec
     * change it, so it can be stale after setNLFTExpectedTime.
     */
    @Getter
    private int mExpectedTimeSec;
    /**
     * Progress as a truncated percentage of sent over total size, computed in MiB.
     */
    @Setter
    @Getter
    private int mProgress;
    @Setter
    @Getter
    private CiApiType mErrorApi;
    @Setter
    @Getter
    private int mErrorCode;
    @Getter
    @Setter
    private String mUmId;

    /**
     * コンストラクタ。
     * @param jobId ジョブID
     * @param umId ユーザID
     * @param fileName ファイル名
     * @param sourceFilePath ファイルの場所
     * @param status ステータス
     * @param priority 優先順位。
     * @param totalSize 合計サイズ。
     * @param sentSize アップロードサイズ。
     * @param thumbnailCashKey サムネイルキー
     * @param throughput スループット
     */
    public FileTransferNotifyData(String jobId, String umId, String fileName, List<String> sourceFilePath,
                                  FileTransferTaskStatus status, FileTransferTaskPriority priority, long totalSize, long sentSize,
                                  String destinationName, String thumbnailCashKey, double throughput){

        // umId is stored as given. The overload without a user id leaves mUmId null.
        mJobId = jobId;
        mUmId = umId;
        mDestFileName = fileName;
        mSourceFilePath = sourceFilePath;
        mStatus = status;
        mPriority = priority;
        mTotalSize = totalSize;
        mSentSize = sentSize;
        mDestinationName = destinationName;
        mThumbnailCashKey = thumbnailCashKey;
        mThroughput = throughput;

        // This call must come after mSentSize, mTotalSize and mThroughput are assigned, because it
        // reads all three. With throughput at 0 it leaves both time fields at 0 and sets only
        // progress.
        setExpectedTime();

        // With CI selected, both request codes come from the same preference. Otherwise both are
        // null.
        if (CloudServiceManager.isCiSelected()) {
            mFileRequestCode = AppPreferences.getFileRequestCode();
            mTransferFileRequestCode = AppPreferences.getFileRequestCode();

        } else {
            mFileRequestCode = null;
            mTransferFileRequestCode = null;
        }
    }

    /**
     * コンストラクタ。
     * @param jobId ジョブID
     * @param fileName ファイル名
     * @param sourceFilePath ファイルの場所
     * @param status ステータス
     * @param priority 優先順位。
     * @param totalSize 合計サイズ。
     * @param sentSize アップロードサイズ。
     * @param thumbnailCashKey サムネイルキー
     * @param throughput スループット
     */
    public FileTransferNotifyData(String jobId, String fileName, List<String> sourceFilePath,
                                  FileTransferTaskStatus status, FileTransferTaskPriority priority, long totalSize, long sentSize,
                                  String destinationName, String thumbnailCashKey, double throughput){

        // Identical to the constructor above except that mUmId is not set and stays null.
        mJobId = jobId;
        mDestFileName = fileName;
        mSourceFilePath = sourceFilePath;
        mStatus = status;
        mPriority = priority;
        mTotalSize = totalSize;
        mSentSize = sentSize;
        mDestinationName = destinationName;
        mThumbnailCashKey = thumbnailCashKey;
        mThroughput = throughput;

        setExpectedTime();

        if (CloudServiceManager.isCiSelected()) {
            mFileRequestCode = AppPreferences.getFileRequestCode();
            mTransferFileRequestCode = AppPreferences.getFileRequestCode();

        } else {
            mFileRequestCode = null;
            mTransferFileRequestCode = null;
        }
    }

    /**
     * コンストラクタ。
     * @param profileRecord プロゼクトレコード
     * @param userProfile ユーザープロファイル
     * @param clipFileData クリップデータ
     */
    public FileTransferNotifyData(ProfileRecord profileRecord, UserProfile userProfile, ClipFileData clipFileData){
        // profileRecord and clipFileData are dereferenced on both branches, so only userProfile
        // may be null. Neither branch calls setExpectedTime, so throughput stays 0 and seconds are
        // not derived.
        if (userProfile != null) {
            mJobId = userProfile.jobId;

            mDestFileName = null;
            // The movie path is always first. The meta path is added second only when it is
            // non-empty, so the list holds one or two entries.
            mSourceFilePath = new ArrayList<>();
            mSourceFilePath.add(clipFileData.getMovieFilePath());
            if (!StringUtils.isNullOrEmpty(clipFileData.getMetaFilePath())) {
                mSourceFilePath.add(clipFileData.getMetaFilePath());
            }

            // The stored score is matched to a status by ordinal, so reordering
            // FileTransferTaskStatus constants would change the meaning of saved records. A score
            // matching no ordinal leaves mStatus null.
            for (FileTransferTaskStatus status : FileTransferTaskStatus.values()) {
                if (userProfile.score == status.ordinal()) {
                    mStatus = status;
                    break;
                }
            }
            mTotalSize = userProfile.lastSeen;
            mSentSize = userProfile.created;

            mDestinationName = null;

            mThumbnailCashKey = profileRecord.cashKey;
            // The stored count and flags restore the minutes and progress saved by
            // toFileTransferEntity as they were, without recomputing them.
            mExpectedTime = userProfile.count;
            mProgress = userProfile.flags;
            mFileRequestCode = profileRecord.fileRequestCode;
            mTransferFileRequestCode = userProfile.role;

            // Error details are read only for a known error status. A stored limit matching no
            // CiApiType code from 1 to 5 leaves mErrorApi null.
            if (mStatus != null) {
                if (mStatus.isError()) {
                    for (CiApiType type : CiApiType.values()) {
                        if (type.getInt() == userProfile.limit) {
                            mErrorApi = type;
                            break;
                        }
                    }
                    mErrorCode = userProfile.priority;
                }
            }

        } else {
            // With no stored record, the entry starts as NONE with zero sizes, zero progress and
            // the job id taken from the clip.
            String transferFileRequestCode = AppPreferences.getFileRequestCode();

            mJobId = clipFileData.getJobId();

            mDestFileName = null;
            mSourceFilePath = new ArrayList<>();
            mSourceFilePath.add(clipFileData.getMovieFilePath());
            if (!StringUtils.isNullOrEmpty(clipFileData.getMetaFilePath())) {
                mSourceFilePath.add(clipFileData.getMetaFilePath());
            }
            mTransferFileRequestCode = transferFileRequestCode;

            mStatus = FileTransferTaskStatus.NONE;

            mDestinationName = null;
            mThumbnailCashKey = profileRecord.cashKey;
            mFileRequestCode = profileRecord.fileRequestCode;
        }
    }

    /**
     * Unlike the constructor above, this one requires a non-null userProfile. It takes the
     * destination name from the clip, leaves both request codes null and restores no error
     * details.
     */
    public FileTransferNotifyData(UserProfile userProfile, ClipFileData clipFileData, ProfileRecord profileRecord) {
        this.mJobId = userProfile.jobId;

        this.mDestFileName = clipFileData.getClipName();
        this.mSourceFilePath = new ArrayList<>();
        this.mSourceFilePath.add(clipFileData.getMovieFilePath());
        if (!StringUtils.isNullOrEmpty(clipFileData.getMetaFilePath())) {
            this.mSourceFilePath.add(clipFileData.getMetaFilePath());
        }

        for (FileTransferTaskStatus status : FileTransferTaskStatus.values()) {
            if (userProfile.score == status.ordinal()) {
                this.mStatus = status;
                break;
            }
        }
        this.mTotalSize = userProfile.lastSeen;
        this.mSentSize = userProfile.created;

        this.mDestinationName = null;

        this.mThumbnailCashKey = profileRecord.cashKey;
        this.mExpectedTime = userProfile.count;
        this.mProgress = userProfile.flags;

        this.mFileRequestCode = null;
        this.mTransferFileRequestCode = null;
    }

    /**
     * 編集可否を判定する
     *
     * @return true: 編集可能 / false: 編集不可
     */
    public boolean canEditEssenceMark() {
        // Editing is blocked while UPLOADING, and while PENDING once any bytes have been sent. For
        // example, PENDING with mSentSize 0 gives true, but PENDING with 500 gives false, and
        // every other status gives true.
        return (!Arrays.asList(FileTransferTaskStatus.UPLOADING).contains(mStatus)
                && (mStatus != FileTransferTaskStatus.PENDING || mSentSize <= 0));
    }

    /**
     * Overwrites only the minute value. Seconds and progress keep whatever they held.
     */
    public void setExpectedTime(int expectedTime)
    {
        log.debug("##### homeparts setExpectedTime expectedTime = " + expectedTime);
        mExpectedTime = expectedTime;
    }

    public void setExpectedTimeSec(int expectedTimeSec)
    {
        log.debug("##### homeparts setExpectedTimeSec expectedTimeSec = " + expectedTimeSec);
        mExpectedTimeSec = expectedTimeSec;
    }

    /**
     * Sizes are converted to MiB, rounded up to one decimal, so a single sent byte counts as 0.1.
     * The remaining MiB are multiplied by 8 and treated as megabits against throughput in Mbps.
     * Example: total 10485760 and sent 5242880 give 10.0 and 5.0 MiB, so 40 Mbit remain; at 8 Mbps
     * that is 5 seconds, 5/60 rounds up to 1 minute, and progress is 50.
     */
    public void setExpectedTime()
    {
        // 1MiB
        final BigDecimal BYTE_TO_MEGA_BYTE = new BigDecimal("1048576");
        // 送信済みBytes数 [Byte]
        BigDecimal bigActualTransferTotalSize = new BigDecimal(mSentSize);
        // Byte→MegaByteに変換した送信済みBytes数 [Mbyte]
        double transferTotalSize =
                bigActualTransferTotalSize.divide(BYTE_TO_MEGA_BYTE, 1, RoundingMode.CEILING).doubleValue();

        // ファイルサイズ [Mbyte]
        BigDecimal bigFileSize = new BigDecimal(mTotalSize);
        double fileSize = bigFileSize.divide(BYTE_TO_MEGA_BYTE, 1, RoundingMode.CEILING).doubleValue();

        // 残りのファイルサイズ [Mbit]
        double fileSizeRemaining = (fileSize - transferTotalSize) * 8;
        // 回線のデータ転送速度 [Mbps]
        double Throughput = mThroughput;
        // スループットが正のときのみ残り時間の計算を行う
        if (0 < Throughput) {
            // 残り転送時間 [秒]
            double expectedTimeSec = fileSizeRemaining / Throughput;
            // RoundingMode.UP turns any fractional second into a whole extra second, so 4.01 gives
            // 5.
            mExpectedTimeSec = new BigDecimal(expectedTimeSec).setScale(0, RoundingMode.UP).intValue();

            // 残り転送時間 [分]
            double expectedTimeMin = expectedTimeSec / 60;
            // Rounding from the decimal string of the minute value means any fraction adds a
            // minute, so 5 seconds gives 0.083 and then 1 minute.
            mExpectedTime = new BigDecimal(String.valueOf(expectedTimeMin)).setScale(0, RoundingMode.UP).intValue();

            String debugMsg = String.format("##### homeparts setExpectedTime mExpectedTimeSec=%d[sec]. mExpectedTime=%d[min]. Throughput=%.1f[Mbps]. totalSize=%d[byte]. sentSize=%d[byte]. transferTotalSize=%.4f[Mbyte]. fileSize=%.4f[Mbyte].",
                    mExpectedTimeSec, mExpectedTime, mThroughput, mTotalSize, mSentSize, transferTotalSize, fileSize);
            log.debug(debugMsg);

            // A negative minute value, which occurs once rounded sent size exceeds total size, is
            // clamped to 0. The seconds value is not clamped.
            if (mExpectedTime < 0) {
                mExpectedTime = 0;
            }

        }
        log.debug("transferTotalSize: " + transferTotalSize);
        log.debug("fileSize: " + fileSize);

        // 進捗[%]
        mProgress = (int) (transferTotalSize / fileSize * 100);
        log.debug("mProgress:" + mProgress);
    }

    /**
     * Runs the same calculation on the sizes held by the NLFT clip data, using this object's
     * throughput. It sets only minutes and progress, and negative minutes are not clamped here.
     */
    public void setNLFTExpectedTime(NLFTClipData data)
    {
        // 1MiB
        final BigDecimal BYTE_TO_MEGA_BYTE = new BigDecimal("1048576");
        // 送信済みBytes数 [Byte]
        BigDecimal bigActualTransferTotalSize = new BigDecimal(data.getTotalSentSize());
        // Byte→MegaByteに変換した送信済みBytes数 [Mbyte]
        double transferTotalSize =
                bigActualTransferTotalSize.divide(BYTE_TO_MEGA_BYTE, 1, RoundingMode.CEILING).doubleValue();

        // ファイルサイズ [Mbyte]
        BigDecimal bigFileSize = new BigDecimal(data.getTotalSize());
        double fileSize = bigFileSize.divide(BYTE_TO_MEGA_BYTE, 1, RoundingMode.CEILING).doubleValue();

        // 残りのファイルサイズ [Mbit]
        double fileSizeRemaining = (fileSize - transferTotalSize) * 8;
        // 回線のデータ転送速度 [Mbps]
        double Throughput = mThroughput;
        // スループットが正のときのみ残り時間の計算を行う
        if (0 < Throughput) {
            // 残り転送時間 [分]
            double expectedTimeMin = fileSizeRemaining / Throughput / 60;
            mExpectedTime = new BigDecimal(String.valueOf(expectedTimeMin)).setScale(0, RoundingMode.UP).intValue();
        }

        // 進捗[%]
        mProgress = (int) (transferTotalSize / fileSize * 100);
    }

    /**
     * A null record is replaced by a new one holding this job id, with GUEST placeholders for user
     * id, request code and role and the guest service type. mStatus must be non-null, because its
     * ordinal is written as the score.
     */
    public UserProfile toFileTransferEntity(UserProfile userProfile) {

        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        if (userProfile == null) {
            userProfile = new UserProfile();
            userProfile.jobId = getJobId();
            userProfile.userId = "GUEST";
            userProfile.fileRequestCode = "GUEST";
            userProfile.role = "GUEST";
            userProfile.serviceType = ServiceEntity.ServiceType.Guest.value;
        }
        userProfile.score = getStatus().ordinal();
        userProfile.lastSeen = getTotalSize();
        userProfile.created = getSentSize();

        // Throughput is stored in ratio, which none of the constructors reads back.
        userProfile.ratio = getThroughput();
        userProfile.count = getExpectedTime();
        userProfile.flags = getProgress();
        return userProfile;
    }

    /**
     * Writes the same fields as toFileTransferEntity, and in addition records error details when
     * the status is an error.
     */
    public UserProfile toCiFileTransferEntity(UserProfile userProfile, ClipFileData clipFileData) {
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        String fileRequestCode = AppPreferences.getFileRequestCode();
        if (userProfile == null) {
            userProfile = new UserProfile();
            userProfile.jobId = getJobId();
            userProfile.userId = "GUEST";
            userProfile.fileRequestCode = "GUEST";
            userProfile.role = "GUEST";
            userProfile.serviceType = ServiceEntity.ServiceType.Guest.value;
        }
        userProfile.score = getStatus().ordinal();
        userProfile.lastSeen = getTotalSize();
        userProfile.created = getSentSize();

        userProfile.ratio = getThroughput();
        userProfile.count = getExpectedTime();
        userProfile.flags = getProgress();
        // For offline errors, both limit and priority hold the status's own code. For any other
        // error, limit holds the failing API code and priority the error code, so mErrorApi must
        // be set before calling.
        if (mStatus.isError()) {
            if (mStatus.isOfflineError()) {
                userProfile.limit = mStatus.getInt();
                userProfile.priority = mStatus.getInt();
            } else {
                userProfile.limit = getErrorApi().getInt();
                userProfile.priority = getErrorCode();
            }
        }
        return userProfile;
    }
}
