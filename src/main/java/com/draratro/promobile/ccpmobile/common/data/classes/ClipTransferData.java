/*
 * Holds one clip upload job: the FTP destination settings, the source files with their renamed
 * destination names, byte counts, status, priority and display data. A job is built in one of
 * three ways: from transfer settings plus a file list, by copying the job held by a
 * FileTransferTask, or by reading back a TransferTask row with its numbered destination-name and
 * source-path rows. toTransferTaskInfoEntity, toDestFileNameEntityList and toSourceFilePathEntity
 * write the same data out, so their field-to-column mapping and 1-based numbering must stay
 * matched with the restoring constructor. setStatus also rewrites the priority, so the order of
 * setStatus and setPriority calls matters.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import app.brivenex.TransferTask;

import app.camera.GlobalData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.database.unify.DestFileNameEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.SourceFilePath;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTask;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTransferData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

/**
 * Clipファイル転送クラス
 */
public class ClipTransferData implements Serializable {

    /** シリアルバージョン */
    private static final long serialVersionUID = 1L;

    /** ロガー */
    private static final Logger log = LoggerFactory.getLogger(ClipTransferData.class);

    /** ハッシュコードチェック用 */
    private static final int HASH_CODE_CHECK = 31;

    /** ユーザー設定時の転送先名 */
    private String mDispName;

    /** 転送先ホスト名 */
    private String mHost;

    /** 転送先ユーザー名 */
    private String mUser;

    /** 転送先ポート番号 */
    private int mPort;

    /** 転送先PASS */
    private String mPass;

    /** パッシブモード有効無効 */
    private boolean mPsvMode;

    /** 転送先ディレクトリ */
    private String mUploadDir;

    /** エクスプリシットモード有効無効 */
    private boolean mExplicitMode;

    /** 証明書チェック有効無効 */
    private boolean mCheckCertificate = true;

    /**
     * 転送元ファイルパスリスト
     */
    private List<String> mSourceFilePath;

    /**
     * クリップファイル転送時のリネーム後のファイル名
     */
    private List<String> mDestFileName;

    /** クリップファイルの総サイズ */
    private long mTotalSize;

    /** クリップファイルの送信済みサイズ */
    private long mSentSize;

    /** ID */
    private String mId;

    /** ステータス */
    private FileTransferTaskStatus mStatus;

    /** 作成日時 */
    private final String mCreationDate;

    /** サムネイルアイコンのキャッシュに使用するキー */
    private final String mThumbnailCashKey;

    /** 転送方法 */
    private final Boolean mNLFTTransfer;

    /** 転送状態 */
    private final Boolean mNLFTReceiveStatus;

    /** 添付ファイル */
    private final Boolean mAttachedFile;

    /**転送量 */
    private double mThroughput;

    /** 利用するネットワークインターフェース */
    private String mNetworkInterface;

    /** ネットワークインデックス */
    private int mNetworkIndex = 0;

    /**転送タスクの優先度 **/
    private FileTransferTaskPriority mPriority;

    /**
     * Constructor - file transfer
     *
     * @param settingData - Transfiles transfer setting data
     * @param sourceFilePath -Clip file name list
     * @param thumbnailCashKey - Key to use for thumbnail icon caching
     * @param creationDate - Date of creation
     * @param id - ID
     * @param status - status（Waiting etc.)
     * @param priority - Priority（Normal，High etc.)
     * @param nLFT_transfer - Type of transfer
     * @param nLFT_receiverstatus - Status of transfer
     * @param attachedFile - Attach file
     * @param totalSendSize - Already sent data amount
     */
    public ClipTransferData(FtpTransferData.TransferSettingData settingData, List<String> sourceFilePath,
            final String thumbnailCashKey, final String creationDate, final String id, final FileTransferTaskStatus status, final FileTransferTaskPriority priority,
            final Boolean nLFT_transfer, final Boolean nLFT_receiverstatus, final Boolean attachedFile, long totalSendSize) {

        //ftp settings
        mDispName = settingData.getDispName();
        // Copies each connection setting out of settingData, which must not be null; the values
        // are strings and primitives, so later changes to settingData do not reach this job.
        mHost = settingData.getHost();
        mPort = settingData.getPort();
        mPass = settingData.getPass();
        mUser = settingData.getUser();
        mUploadDir = settingData.getUploadDir();
        mPsvMode = settingData.isPsvMode();
        mExplicitMode = settingData.isExplicitMode();
        mCheckCertificate = settingData.isCheckCertificate();

        //File data
        mSourceFilePath = sourceFilePath;
        // Builds one destination name per source path in the same order, so index i of
        // mDestFileName renames index i of mSourceFilePath.
        mDestFileName = new ArrayList<>();
        for (String source : mSourceFilePath) {
            // File.getName drops the directory part, so the renaming below only ever sees the bare
            // file name, such as C0001.MXF.
            String rep = new File(source).getName();
            //Type of the transfer instruction map
            Type type = new TypeToken<Map<String, Map<String, String>>>() {}.getType();
            //Transfer file instructions
            Map<String, Map<String, String>> data =
                    new Gson().fromJson((String) GlobalData.getData(Key.CCP_TRANSFER_INSTRUCTIONS, ""), type);
            // The instruction JSON is fetched and parsed again for every source file; when parsing
            // yields null, the plain file name is kept unchanged.
            if (data != null) {
                for (Entry<String, Map<String, String>> entry : data.entrySet()) {
                    // Each key is used as a regular expression over the name, and every match is
                    // replaced by that entry's clipName value, one entry after another in the
                    // map's iteration order. Example: C0001.MXF with a key C0001 mapped to
                    // clipName Interview becomes Interview.MXF. replaceAll reads a $ or \ in the
                    // replacement as a group reference or escape.
                    rep = rep.replaceAll(entry.getKey(), entry.getValue().get("clipName"));
                }
            }
            mDestFileName.add(rep);
        }
        // The total is the sum of File.length() over the sources at construction time. A missing
        // file counts as 0 bytes, and the sum is not refreshed if the files change later.
        mTotalSize = 0;
        for (String sourceFile : mSourceFilePath) {
            mTotalSize += new File(sourceFile).length();
        }
        // Sent bytes start at totalSendSize rather than 0; the second constructor passes 0.
        mSentSize = totalSendSize;

        // The remaining fields come straight from the arguments; id may be null, as the second
        // constructor passes it.
        mThumbnailCashKey = thumbnailCashKey;
        mCreationDate = creationDate;
        mId = id;
        mStatus = status;
        mPriority = priority;
        mNLFTTransfer = nLFT_transfer;
        mNLFTReceiveStatus = nLFT_receiverstatus;
        mAttachedFile = attachedFile;
        // Throughput starts at 0; network index and interface keep their defaults of 0 and null.
        mThroughput = 0;
    }

    /**
     * Get clip name (file name without extension of the first source file)<br>
     *
     * @return - Clip name
     */
    public String getClipName() {
        // Uses only the first source path, so the list must hold at least one entry or get(0)
        // throws IndexOutOfBoundsException.
        return ClipTransferData.getClipName(mSourceFilePath.get(0));
    }

    /**
     * Get file name without extension<br>
     *
     * @param path - File path
     * @return - File name without extension
     */
    private static String getClipName(String path) {
        String ret;
        // Takes the text between the last separator and the last dot. Example: for
        // /sd/Clip/C0001.MXF, head lands just after the last slash and mark on the dot, giving
        // C0001.
        Integer head = path.lastIndexOf(File.separator) + 1;
        Integer mark = path.lastIndexOf('.');
        if (head < 0) {
            head = 0;
        }
        // With no dot, or with the last dot inside a directory name, mark falls below head and the
        // whole file name is kept. Example: /a.b/C0001 gives head 5 and mark -> length, so the
        // result is C0001.
        if (mark < head) {
            mark = path.length();
        }
        ret = path.substring(head, mark);
        return ret;
    }


    /**
     * Constructor - file transfer pass and file name specification
     *
     * @param settingData - Transfiles transfer setting data
     * @param id - ID
     * @param sourceFilePath -Clip file name list
     * @param thumbnailCashKey - Key to use for thumbnail icon caching
     * @param creationDate - Date of creation
     * @param status - status（Waiting etc.)
     * @param priority - Priority（Normal，High etc.)
     * @param nLFT_transfer - Type of transfer
     * @param nLFT_receiverstatus - Status of transfer
     * @param attachedFile - Attach file
     */
    public ClipTransferData(FtpTransferData.TransferSettingData settingData, final String id, List<String> sourceFilePath, final String thumbnailCashKey,
            final String creationDate, final FileTransferTaskStatus status, final FileTransferTaskPriority priority, final Boolean nLFT_transfer,
            final Boolean nLFT_receiverstatus, final Boolean attachedFile) {

        // Delegates with a null id and 0 sent bytes, so destination names and total size are
        // derived exactly as in the first constructor.
        this(settingData, sourceFilePath, thumbnailCashKey, creationDate, null, status, priority, nLFT_transfer, nLFT_receiverstatus, attachedFile, 0);

        // The id can only be assigned after delegation, because this() must be the first
        // statement.
        mId = id;
    }

    /**
     * Constructor - Convert data to local apps for file transfers from FileTransferTask 
     *
     * @param task - FileTransferTask transfer task
     * @param status - status（Waiting etc.)
     * @param priority - Priority（Normal，High etc.)
     */
    public ClipTransferData(FileTransferTask task, final FileTransferTaskStatus status, final FileTransferTaskPriority priority) {

        // Copies another job's data; only status and priority come from the arguments. Priority is
        // stored as given, without the adjustment setStatus applies.
        final ClipTransferData data = task.getSettingData();

        //ftp settings
        mDispName = data.getDispName();
        mHost = data.getHost();
        mPort = data.getPort();
        mPass = data.getPass();
        mUser = data.getUser();
        mUploadDir = data.getUploadDir();
        mPsvMode = data.isPsvMode();
        mExplicitMode = data.isExplicitMode();
        mCheckCertificate = data.isCheckCertificate();

        //File transfer information
        mSourceFilePath = data.getSourceFilePath();
        // Destination names go into a new list, so changes to this list do not touch the other
        // job. The source path list assigned just above is the same list object as the other
        // job's.
        mDestFileName = new ArrayList<>();
        mDestFileName.addAll(data.getDestFileName());
        mTotalSize = data.getTotalSize();
        mSentSize = data.getSentSize();

        mThumbnailCashKey = data.getThumbnailCashKey();
        mCreationDate = data.getCreationDate();
        mId = data.getId();
        mStatus = status;
        mPriority = priority;
        mNLFTTransfer = data.getNLFTTransfer();
        mNLFTReceiveStatus = data.getNLFTReceiveStatus();
        mAttachedFile = data.getAttachedFile();
        // Network index and network interface are not copied and keep their defaults.
        mThroughput = data.getThroughput();
    }

    /**
     * Constructor - Restore transfer data from the database entities<br>
     * An interrupted upload is restored as waiting.
     *
     * @param transferTask - Transfer task entity
     * @param destFileNameEntities - Renamed file name entities
     * @param sourceFilePathEntities - Source file path entities
     */
    public ClipTransferData(TransferTask transferTask, List<DestFileNameEntity> destFileNameEntities, List<SourceFilePath> sourceFilePathEntities) {
        // Rebuilds a job from stored rows using the column mapping that toTransferTaskInfoEntity
        // writes. The stored state code is compared with each status ordinal, and a code with no
        // match leaves NONE.
        mId = transferTask.jobId;
        mStatus = FileTransferTaskStatus.NONE;
        for (FileTransferTaskStatus status : FileTransferTaskStatus.values()) {
            if (status.ordinal() == transferTask.stateCode) {
                mStatus = status;
                break;
            }
        }
        // A job stored while uploading comes back as WAITING. Priority is not stored, so mPriority
        // stays null here, and mCheckCertificate keeps its default of true.
        if (mStatus == FileTransferTaskStatus.UPLOADING) {
            mStatus = FileTransferTaskStatus.WAITING;
        }
        // Rows are sorted by num, the 1-based index written by toDestFileNameEntityList and
        // toSourceFilePathEntity, so list order matches the saved order whatever order the rows
        // arrive in. Example: rows numbered 2, 1 give the name from row 1 first.
        mDestFileName = destFileNameEntities.stream()
            .sorted(Comparator.comparingInt(b -> b.num))
            .map(b -> b.name)
            .collect(Collectors.toList());
        mSourceFilePath = sourceFilePathEntities.stream()
            .sorted(Comparator.comparingInt(b -> b.num))
            .map(b -> b.path)
            .collect(Collectors.toList());
        // The entity's columns carry job fields under unrelated names: startedAt holds total size,
        // updatedAt sent size, path the host, retryCount the port, token the upload directory and
        // so on. Changing one side of this mapping without the other swaps values on restore.
        mTotalSize = transferTask.startedAt;
        mSentSize = transferTask.updatedAt;
        mDispName = transferTask.label;
        mHost = transferTask.path;
        mPort = transferTask.retryCount;
        mUser = transferTask.remoteName;
        mPass = transferTask.mimeType;
        mPsvMode = transferTask.paused;
        mUploadDir = transferTask.token;
        mExplicitMode = transferTask.complete;
        mCreationDate = transferTask.host;
        mThumbnailCashKey = transferTask.address;
        mNLFTTransfer = transferTask.enabled;
        mNLFTReceiveStatus = transferTask.isLocal;
        mAttachedFile = transferTask.failed;
        mThroughput = transferTask.progress;
    }

    /**
     * ID created<br>
     *
     * @return - ID
     */
    private String createId() {
        return RandomIds.generateUuidString();
    }

    /**
     * Add transmission volume<br>
     */
    public void addSentSize(long addSize) {
        // Adds to the running sent count; a negative value lowers it, and nothing caps it at
        // mTotalSize.
        mSentSize += addSize;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is object identity, inherited from Object.
        return super.equals(obj);
    }

    /** 添付ファイル **/
    public Boolean getAttachedFile() {
        return mAttachedFile;
    }

    /** 作成日時 **/
    public String getCreationDate() {
        return mCreationDate;
    }

    /** ID **/
    public String getId() {
        return mId;
    }

    /** ネットワーク転送用情報 **/
    public Boolean getNLFTTransfer() {
        return mNLFTTransfer;
    }

    public Boolean getNLFTReceiveStatus() {
        return mNLFTReceiveStatus;
    }

    /** ユーザ設定名 **/
    public String getDispName() {
        return mDispName;
    }

    /** 転送先ユーザ名 **/
    public String getUser() {
        return mUser;
    }

    /** 転送先パスワード **/
    public String getPass() {
        return mPass;
    }

    /** Get rename<br>
     * @return - 画像ファイルのリネーム後の名前のList
     */
    public List<String> getDestFileName() {
        return mDestFileName;
    }

    /** 転送先ホスト **/
    public String getHost() {
        return mHost;
    }

    /** 転送ポート **/
    public int getPort() {
        return mPort;
    }

    /** 転送ディレクトリ **/
    public String getUploadDir() {
        return mUploadDir;
    }

    /** 転送量 **/
    public double getThroughput() {
        return mThroughput;
    }

    /** ステータス **/
    public FileTransferTaskStatus getStatus() {
        return mStatus;
    }

    /** クリップファイルの総サイズ **/
    public long getTotalSize() {
        return mTotalSize;
    }

    /** 送信済み容量 **/
    public long getSentSize() {
        return mSentSize;
    }

    /** サムネイル画像用 **/
    public String getThumbnailCashKey() {
        return mThumbnailCashKey;
    }

    /** パッシブモード **/
    public boolean isPsvMode() {
        return mPsvMode;
    }

    public boolean isExplicitMode() {
        return mExplicitMode;
    }

    public boolean isCheckCertificate() {
        return mCheckCertificate;
    }

    /** 転送元ファイルパスリスト **/
    public List<String> getSourceFilePath() {
        return mSourceFilePath;
    }

    public int getNetworkIndex() {
        return mNetworkIndex;
    }

    public String getNetworkInterface() {
        return mNetworkInterface;
    }

    @Override
    public int hashCode() {
        // Combines the thumbnail key and the creation date as (key hash + 31) * 31 + date hash,
        // with int overflow wrapping. Both fields must be non-null or this throws
        // NullPointerException.
        return (mThumbnailCashKey.hashCode() + HASH_CODE_CHECK) * HASH_CODE_CHECK + mCreationDate.hashCode();
    }

    /**
     * Check for valid destination<br>
     *
     * @return - true:Valid false:Invalid
     */
    public boolean isDestinationEffectiveness() {
        // A destination counts as valid only when host, display name, user and password are all
        // non-null and non-empty; port and upload directory are not checked.
        if (StringUtils.isNullOrEmpty(getHost()) || StringUtils.isNullOrEmpty(getDispName())
                || StringUtils.isNullOrEmpty(getUser()) || StringUtils.isNullOrEmpty(getPass())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Set ID<br>
     */
    public void setId(final String id) {
        mId = id;
    }

    /**
     * Set ステータス<br>
     */
    public void setStatus(final FileTransferTaskStatus status) {
        // Changing the status also resets priority. WAITING, UPLOADING and PENDING keep HIGH or
        // else become NORMAL, and any other status sets NONE. Example: a HIGH job set to NONE gets
        // priority NONE, and if later set back to WAITING it becomes NORMAL, so call setPriority
        // after setStatus to restore HIGH.
        mStatus = status;

        // Transfer task priority level
        FileTransferTaskPriority finalPriority = FileTransferTaskPriority.NONE;
        if (status == FileTransferTaskStatus.WAITING || status == FileTransferTaskStatus.UPLOADING || status == FileTransferTaskStatus.PENDING) {
            if (mPriority == FileTransferTaskPriority.HIGH) {
                finalPriority = FileTransferTaskPriority.HIGH;
            } else {
                finalPriority = FileTransferTaskPriority.NORMAL;
            }
        }
        mPriority = finalPriority;
    }

    /**
     * Set priority<br>
     */
    public void setPriority(final FileTransferTaskPriority priority) {
        // Sets priority with no status check; a later setStatus call overwrites it.
        mPriority = priority;
    }

    /** 転送タスクの優先度 **/
    public FileTransferTaskPriority getPriority() {
        return mPriority;
    }

    /**
     * Set port<br>
     *
     * @param port - transfer port
     */
    public void setPort(final int port) {
        mPort = port;
    }

    /**
     * Set rename list<br>
     *
     * @param destFileName - rename list
     */
    public void setDestFileName(final List<String> destFileName) {
        // Stores the caller's list itself; it must stay index-aligned with the source paths.
        mDestFileName = destFileName;
    }

    /**
     * Set total size<br>
     *
     * @param size - file size
     */
    public void setTotalSize(final long size) {
        mTotalSize = size;
    }

    /**
     * 送信済みサイズを指定<br>
     *
     * @param send_size ファイルサイズ
     */
    public void setSentSize(final long send_size) {
        mSentSize = send_size;
    }

    /**
     * ユーザー設定時に入力されたリモート名を指定<br>
     *
     * @param dispName ユーザー設定時表示(リモート)名
     */
    public void setDispName(final String dispName) {
        mDispName = dispName;
    }

    /**
     * 転送先登録情報　ホスト名を指定<br>
     *
     * @param host ホスト名
     */
    public void setHost(final String host) {
        mHost = host;
    }

    /**
     * 転送先　ユーザー名を指定<br>
     *
     * @param user ユーザー
     */
    public void setUser(final String user) {
        mUser = user;
    }

    /**
     * 転送先　パスワードを指定<br>
     *
     * @param pass パスワード
     */
    public void setPass(final String pass) {
        mPass = pass;
    }

    /**
     * 転送先　パッシブモードの有効無効を設定<br>
     *
     * @param psv_mode 有効:true 無効:false
     */
    public void setPsvMode(final boolean psv_mode) {
        mPsvMode = psv_mode;
    }

    /**
     * 転送先ディレクトリを指定
     */
    public void setUploadDir(final String uploadDir) {
        mUploadDir = uploadDir;
    }

    /**
     * 転送速度を設定
     *
     * @param throughput 転送速度
     */
    public void setThroughput(final double throughput) {
        mThroughput = throughput;
    }

    /**
     * エクスプリシットモード有効無効を指定
     */
    public void setExplicitMode(final boolean explicit_mode) {
        mExplicitMode = explicit_mode;
    }

    /**
     * CheckCertificate 有効無効を設定
     *
     * @param checkCertificate true:CheckCertificate Valid
     */
    public void setCheckCertificate(final boolean checkCertificate) {
        mCheckCertificate = checkCertificate;
    }

    /**
     * 転送元ファイルパスリストを設定
     *
     * @param sourceFilePath 転送元ファイルパスリスト
     */
    public void setSourceFilePath(List<String> sourceFilePath) {
        // Replaces the path list without recomputing mDestFileName or mTotalSize; those must be
        // updated separately.
        mSourceFilePath = sourceFilePath;
    }

    /**
     * ネットワークインデックスの設定
     */
    public void setNetworkIndex(int networkIndex) {
        mNetworkIndex = networkIndex;
    }

    /**
     * ネットワークインターフェースの設定
     */
    public void setNetworkInterface(String networkInterface) {
        mNetworkInterface = networkInterface;
    }

    /**
     * Writes one row per destination name, with num counting from 1 in list order, which is the
     * key the restoring constructor sorts on. Each row is tagged with the owning task key, the
     * current user id, the auth domain and the service type.
     */
    public List<DestFileNameEntity> toDestFileNameEntityList(long primaryKey) {
        List<DestFileNameEntity> entityList = new ArrayList<>();
        List<String> nameList = getDestFileName();
        for (int i = 0; i < nameList.size(); i++) {
            String name = nameList.get(i);
            DestFileNameEntity destFileNameEntity = new DestFileNameEntity();
            destFileNameEntity.transferTaskInfoId = primaryKey;
            destFileNameEntity.num = i + 1;
            destFileNameEntity.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
            destFileNameEntity.endpoint = AppPreferences.getAuthDomain();
            destFileNameEntity.name = name;
            destFileNameEntity.serviceType = ServiceEntity.currentServiceType().value;
            entityList.add(destFileNameEntity);
        }
        return entityList;
    }

    /**
     * Uses the same layout as toDestFileNameEntityList, one row per source path, so a path and a
     * name with equal num belong together.
     */
    public List<SourceFilePath> toSourceFilePathEntity(long primaryKey) {
        List<SourceFilePath> entityList = new ArrayList<>();
        List<String> filePathList = getSourceFilePath();
        for (int i = 0; i < filePathList.size(); i++) {
            String path = filePathList.get(i);
            SourceFilePath sourceFilePath = new SourceFilePath();
            sourceFilePath.transferTaskInfoId = primaryKey;
            sourceFilePath.num = i + 1;
            sourceFilePath.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
            sourceFilePath.endpoint = AppPreferences.getAuthDomain();
            sourceFilePath.path = path;
            sourceFilePath.serviceType = ServiceEntity.currentServiceType().value;
            entityList.add(sourceFilePath);
        }
        return entityList;
    }

    @Override
    public String toString() {
        // Lists fields through their getters; priority, network interface and the certificate flag
        // are left out.
        return "ClipTransferData(mId=" + this.getId() + ", mStatus=" + this.getStatus() +
                ", mDestFileName=" + this.getDestFileName() + ", mSourceFilePath=" + this.getSourceFilePath() +
                ", mTotalSize=" + this.getTotalSize() + ", mSentSize=" + this.getSentSize() +
                ", mDispName=" + this.getDispName() + ", mHost=" + this.getHost() +
                ", mPort=" + this.getPort() + ", mUser=" + this.getUser() + ", mPass=" + this.getPass() +
                ", mPsvMode=" + this.isPsvMode() + ", mUploadDir=" + this.getUploadDir() +
                ", mExplicitMode=" + this.isExplicitMode() + ", mCreationDate=" + this.getCreationDate() +
                ", mThumbnailCashKey=" + this.getThumbnailCashKey() +
                ", mNLFTTransfer=" + this.getNLFTTransfer() + ", mNLFTReceiveStatus=" + this.getNLFTReceiveStatus() +
                ", mAttachedFile=" + this.getAttachedFile() + ", mThroughput=" + this.getThroughput() +
                ", mNetworkIndex=" + this.getNetworkIndex() + ")";
    }

    public TransferTask toTransferTaskInfoEntity(TransferTask transferTask) {
        // A null entity is replaced by a fresh TransferTask tagged with user, domain and service
        // type; an existing entity keeps those tags and has only the job columns overwritten.
        if (transferTask == null) {
            transferTask = new TransferTask();
            transferTask.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
            transferTask.endpoint = AppPreferences.getAuthDomain();
            transferTask.serviceType = ServiceEntity.currentServiceType().value;
        }
        transferTask.jobId = getId();
        // Status is stored as its ordinal, so reordering FileTransferTaskStatus changes how stored
        // rows are read back; status must be non-null here.
        transferTask.stateCode = getStatus().ordinal();
        // The columns mirror the restoring constructor's mapping, for example total size into
        // startedAt and sent size into updatedAt.
        transferTask.startedAt = getTotalSize();
        transferTask.updatedAt = getSentSize();
        transferTask.label = getDispName();
        transferTask.path = getHost();
        transferTask.retryCount = getPort();
        transferTask.remoteName = getUser();
        // The password is stored encrypted
        transferTask.mimeType = KeyStoreCipher.encryptKeyStoreAes(getPass());
        transferTask.paused = isPsvMode();
        transferTask.token = getUploadDir();
        transferTask.complete = isExplicitMode();
        transferTask.host = getCreationDate();
        transferTask.address = getThumbnailCashKey();
        transferTask.enabled = getNLFTTransfer();
        transferTask.isLocal = getNLFTReceiveStatus();
        transferTask.failed = getAttachedFile();
        transferTask.progress = getThroughput();
        return transferTask;
    }

}
