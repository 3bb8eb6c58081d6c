/*
 * Describes one received file of a clip: its movie, metadata and subtitle paths, their
 * identifiers, creation date, chunk number, selection flag and a link to the NLFTClipData that
 * groups it. It is built either from a ClipFileData plus a chunk number, or from a stored
 * AccountSettings, SyncEntry and optional QueueEntry. The three toChunk*Entity methods write back
 * those same entity fields, so the second constructor can rebuild what they stored. Identity for
 * equals and hashCode is the clip name, meaning the movie file's base name without its extension,
 * so files sharing a base name in different directories or with different extensions compare
 * equal.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import app.brivenex.AccountSettings;
import app.brivenex.SyncEntry;
import app.brivenex.QueueEntry;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * クリップファイル情報.
 */
public class NlftClipFileData implements Serializable {

    /**
     * equals and hashCode both compare clip names.
     */
    private static final Logger log = LoggerFactory.getLogger(NlftClipFileData.class);
    private static final long serialVersionUID = 1L;
    private String mJobId;
    private final ClipDataType mClipDataType;
    private final CreateNotifyData.ConnectionType mConnectionType;
    private final String mMovieFilePath;
    private final String mMetaFilePath;
    private String mSubtitleFilePath;
    private final String mMovieFileUuid;
    private final String mMetaFileUuid;
    /**
     * Only the first entry is persisted, as the label in toChunkInfoEntity, which calls get(0) and
     * so needs a non-empty list.
     */
    private List<String> mOtherFilePathList;
    private XDCAMPocketMeta mMeta;
    /**
     * Comes from the metadata or the movie file, or is restored from AccountSettings.accountId; it
     * also forms part of the thumbnail key when no UMID reference exists.
     */
    private String mCreationDate;
    private XmlData mNrtMeta;
    private boolean mSelected;
    private boolean mNLFTClip;
    private boolean mNLFTReceiveStatus;
    private int mChunkNum;
    /**
     * Copied from the ClipFileData in the first constructor; the entity constructor leaves it null
     * until setNLFTClipData is called.
     */
    private NLFTClipData mNLFTClipData;
    private String mPlanningMetaAssignId;
    private String mPlanningMetaAssignedGroup;

    /**
     * コンストラクタ.
     *
     * @param data      {@link ClipFileData} オブジェクト
     * @param chunkNum  チャンク数
     */
    public NlftClipFileData(ClipFileData data, int chunkNum) {
        mJobId = data.getJobId();
        mClipDataType = data.getClipDataType();
        mConnectionType = data.getConnectionType();
        mMovieFilePath = data.getMovieFilePath();
        mMetaFilePath = data.getMetaFilePath();
        // Starts null here; only setSubtitleFilePath or the entity constructor fills it.
        mSubtitleFilePath = null;
        mMovieFileUuid = data.getMovieFileUuid();
        mMetaFileUuid = data.getMetaFileUuid();
        mOtherFilePathList = data.getOtherFilePathList();
        mMeta = data.getMeta();
        mSelected = false;
        // Prefers the creation date held in the metadata; without metadata, it is derived from the
        // movie file through FileUtils.
        mCreationDate = (mMeta != null) ? mMeta.getCreationDate() : FileUtils.formatCreationTime(new File(mMovieFilePath));
        mNrtMeta = data.getNrtMeta();
        mNLFTClip = data.isNLFTClip();
        mNLFTReceiveStatus = data.isNLFTReceiveStatus();
        mNLFTClipData = data.getNLFTClipData();
        mPlanningMetaAssignId = data.getPlanningMetaAssignId();
        mPlanningMetaAssignedGroup = data.getPlanningMetaAssignedGroup();
        mChunkNum = chunkNum;
    }

    @Override
    public boolean equals(Object o) {
        // Any exception, such as a null movie path on either side reaching getClipName, becomes
        // false instead of propagating. "/a/C0001.MP4" and "/b/C0001.XML" both give C0001 and
        // compare equal.
        try {
            if (o instanceof NlftClipFileData) {
                return ((NlftClipFileData) o).getClipName().equals(this.getClipName());
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * NlftClipFileDataに含まれるClipNameを取得する。
     *
     * @return 取得したクリップ名
     */
    public String getClipName() {
        return getClipName(mMovieFilePath);
    }

    /**
     * 引数に与えられた対象のパスからClipNameを取得する。
     *
     * @param filepath 対象のパス
     * @return 取得したクリップ名
     */
    private static String getClipName(String filepath) {
        // Takes the text after the last separator, up to the last dot. For
        // "/data/clips/C0001.MP4", start is 12 and end is 17, giving "C0001".
        int start = filepath.lastIndexOf(File.separator) + 1;
        int end = filepath.lastIndexOf('.');
        if ((start < 0)) {
            start = 0;
        }
        // When there is no dot after the last separator (no extension, or a dot only in a
        // directory name), the name runs to the end of the string, so "/data/v1.2/C0002" gives
        // "C0002".
        if (end < start) {
            end = filepath.length();
        }

        return filepath.substring(start, end);
    }
    /**
     * コンストラクタ.
     *
     * @param chunkEntity   {@link AccountSettings} オブジェクト
     * @param data          {@link ClipFileData} オブジェクト
     * @param movieEntity   {@link SyncEntry} オブジェクト
     * @param nrtMetaEntity {@link QueueEntry} オブジェクト
     */
    public NlftClipFileData(AccountSettings chunkEntity, ClipFileData data, SyncEntry movieEntity, QueueEntry nrtMetaEntity) {
        // Rebuilds a record from stored rows, using the ClipFileData only for the clip data type
        // and connection type. The job id, subtitle path, other-file path, creation date and chunk
        // number come from the AccountSettings, and the movie path and UUID come from the
        // SyncEntry's value and name.
        mJobId = chunkEntity.jobId;
        mClipDataType = data.getClipDataType();
        mConnectionType = data.getConnectionType();
        mMovieFilePath = movieEntity.value;
        mMovieFileUuid = movieEntity.name;
        // The metadata row is optional; without it, both metadata fields stay null.
        if (nrtMetaEntity == null) {
            mMetaFilePath = null;
            mMetaFileUuid = null;
        } else {
            mMetaFilePath = nrtMetaEntity.description;
            mMetaFileUuid = nrtMetaEntity.title;
        }
        mSubtitleFilePath = chunkEntity.locale;
        mOtherFilePathList = new ArrayList<>(Collections.singletonList(chunkEntity.label));
        mMeta = null;
        mCreationDate = chunkEntity.accountId;
        mNrtMeta = null;
        // Rebuilt records are marked as NLFT clips; selection and receive status keep their false
        // defaults, and both metadata objects are null.
        mNLFTClip = true;
        mChunkNum = chunkEntity.count;
    }

    public int getChunkNum() {
        return mChunkNum;
    }

    public ClipDataType getClipDataType() {
        return mClipDataType;
    }

    public CreateNotifyData.ConnectionType getConnectionType() {
        return mConnectionType;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    /**
     * ファイルサイズ(MB)の取得.
     *
     * @return ファイルサイズ
     */
    public String getFileSize() {
        // Converts the movie file's byte length to megabytes with two decimals, rounded up.
        // 1,500,000 bytes is 1.4305 MB and gives "1.44"; a file that does not exist has length 0
        // and gives "0.00".
        File file = new File(getMovieFilePath());
        long fileSize = file.length();
        return new BigDecimal(fileSize).divide(
                new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_CEILING).toPlainString();
    }

    public String getJobId() {
        return mJobId;
    }

    public XDCAMPocketMeta getMeta() {
        return mMeta;
    }

    public String getMetaFilePath() {
        return mMetaFilePath;
    }

    public String getMetaFileUuid() {
        return mMetaFileUuid;
    }

    public String getMovieFilePath() {
        return mMovieFilePath;
    }

    public String getMovieFileUuid() {
        return mMovieFileUuid;
    }

    public NLFTClipData getNLFTClipData() {
        return mNLFTClipData;
    }

    public XmlData getNrtMeta() {
        return mNrtMeta;
    }

    public List<String> getOtherFilePathList() {
        return mOtherFilePathList;
    }

    public String getPlanningMetaAssignId() {
        return this.mPlanningMetaAssignId;
    }

    public String getPlanningMetaAssignedGroup() {
        return this.mPlanningMetaAssignedGroup;
    }

    /**
     * テロップファイルパスを取得する.
     *
     * @return テロップファイルパス
     */
    public String getSubtitleFilePath() {
        return this.mSubtitleFilePath;
    }

    /**
     * CashKeyを返す.
     * @return String:Thumbnail Cash Key
     */
    public String getThumbnailCashKey() {
        // Uses the metadata's UMID reference when present; otherwise joins the movie path and
        // creation date, for example "/clips/C0001.MP4" followed by the date string.
        if (mMeta != null && mMeta.getUmidRef() != null) {
            return mMeta.getUmidRef();
        } else {
            return mMovieFilePath + getCreationDate();
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same clip name that equals compares, keeping the two consistent; a null path
        // hashes to 0, where equals would return false through its caught exception.
        int hash = 0;
        if (mMovieFilePath != null) {
            hash = getClipName().hashCode();
        }

        return hash;
    }

    public boolean isNLFTClip() {
        return mNLFTClip;
    }

    public boolean isNLFTReceiveStatus() {
        return mNLFTReceiveStatus;
    }

    /**
     * 選択中かを判定する.
     *
     * @return 選択済みの場合はtrue, それ以外はfalse
     */
    public boolean isSelected() {
        return mSelected;
    }

    public void setChunkNum(int chunkNum) {
        mChunkNum = chunkNum;
    }

    public void setJobId(String jobId) {
        mJobId = jobId;
    }

    public void setMeta(XDCAMPocketMeta meta) {
        mMeta = meta;
    }

    public void setNLFTClip(boolean nLFTClip) {
        mNLFTClip = nLFTClip;
    }

    public void setNLFTClipData(NLFTClipData nLFTClipData) {
        mNLFTClipData = nLFTClipData;
    }

    public void setNLFTReceiveStatus(boolean nLFTReceiveStatus) {
        mNLFTReceiveStatus = nLFTReceiveStatus;
    }

    public void setNrtMeta(XmlData nrtMeta) {
        mNrtMeta = nrtMeta;
    }

    public void setPlanningMetaAssignId(String planningMetaAssignId) {
        this.mPlanningMetaAssignId = planningMetaAssignId;
    }

    public void setPlanningMetaAssignedGroup(String planningMetaAssignedGroup) {
        this.mPlanningMetaAssignedGroup = planningMetaAssignedGroup;
    }

    /**
     * 選択状態を更新する.
     *
     * @param selected 選択済みの場合はtrue, それ以外はfalse
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * テロップファイルパスを設定する.
     *
     * @param subtitleFilePath  テロップファイルパス
     */
    public void setSubtitleFilePath(String subtitleFilePath) {
        this.mSubtitleFilePath = subtitleFilePath;
    }

    /**
     * Objectの内容をEntityに保存する.
     *
     * @param entity  保存用のEntity
     * @param uidList 対象ファイル名の一覧
     * @return 保存用Entity {@link AccountSettings} のオブジェクト
     */
    public AccountSettings toChunkInfoEntity(AccountSettings entity, List<String> uidList) {
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        // Selection is computed only for an existing entity, by whether uidList contains this
        // movie file's name; a new entity is stored as not selected, and uidList is not read.
        boolean isSelected = false;

        if (entity != null) {
            isSelected = uidList.contains(new File(this.getMovieFilePath()).getName());
        }

        if (entity == null) {
            // 新規に生成。
            entity = new AccountSettings();
            entity.jobId = this.getJobId();
            entity.userId = "GUEST";
            entity.fileRequestCode = "GUEST";
            entity.serviceType = ServiceEntity.ServiceType.Guest.value;
            // region receives the movie path only when the row is created; an existing row's
            // region is left unchanged.
            entity.region = this.getMovieFilePath();
        }

        entity.accountId = this.getCreationDate();
        // Requires a non-empty other-file list, which the entity constructor always provides as a
        // single-element list.
        entity.label = this.getOtherFilePathList().get(0);
        entity.count = this.getChunkNum();
        entity.url = getThumbnailCashKey();
        entity.enabled = isSelected;
        // Same suffix rule as NLFTClipData.addFile: any path ending in SMI, ignoring case.
        entity.active = this.getMovieFilePath().toUpperCase().endsWith("SMI");
        entity.locale = this.getSubtitleFilePath();

        return entity;
    }

    /**
     * Objectの内容をEntityに保存する.
     *
     * @param entity 保存用のEntity
     * @return 保存用Entity {@link SyncEntry} のオブジェクト
     */
    public SyncEntry toChunkMovieEntity(SyncEntry entity) {
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        // name and value carry the movie UUID and path, the same fields the entity constructor
        // reads them from.
        if (entity == null) {
            // 新規に生成。
            entity = new SyncEntry();
            entity.jobId = this.getJobId();
            entity.userId = "GUEST";
            entity.fileRequestCode = "GUEST";
            entity.serviceType = ServiceEntity.ServiceType.Guest.value;
        }

        entity.name = this.getMovieFileUuid();
        entity.value = this.getMovieFilePath();

        return entity;
    }

    /**
     * Objectの内容をEntityに保存する.
     *
     * @param entity 保存用のEntity
     * @return 保存用Entity {@link QueueEntry} のオブジェクト
     */
    public QueueEntry toChunkNrtMetaEntity(QueueEntry entity) {
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);

        // title and description carry the metadata UUID and path, which the entity constructor
        // reads back; both are null when the record has no metadata.
        if (entity == null) {
            // 新規に生成。
            entity = new QueueEntry();
            entity.jobId = this.getJobId();
            entity.userId = "GUEST";
            entity.fileRequestCode = "GUEST";
            entity.serviceType = ServiceEntity.ServiceType.Guest.value;
        }

        entity.title = this.getMetaFileUuid();
        entity.description = this.getMetaFilePath();

        return entity;
    }

    @Override
    public String toString() {
        return ("NlftClipFileData(mJobId=" + this.mJobId
                + ", mClipDataType=" + this.mClipDataType
                + ", mConnectionType=" + this.mConnectionType
                + ", mMovieFilePath=" + this.mMovieFilePath
                + ", mMetaFilePath=" + this.mMetaFilePath
                + ", mMovieFileUuid=" + this.mMovieFileUuid
                + ", mMetaFileUuid=" + this.mMetaFileUuid
                + ", mOtherFilePathList=" + this.mOtherFilePathList
                + ", mMeta=" + this.mMeta
                + ", mCreationDate=" + this.mCreationDate
                + ", mSelected=" + this.mSelected
                + ", mNrtMeta=" + this.mNrtMeta
                + ", mNLFTClip=" + this.mNLFTClip
                + ", mNLFTReceiveStatus=" + this.mNLFTReceiveStatus
                + ", mNLFTClipData=" + this.mNLFTClipData
                + ", mPlanningMetaAssignId=" + this.mPlanningMetaAssignId
                + ", mPlanningMetaAssignedGroup=" + this.mPlanningMetaAssignedGroup
                + ", mChunkNum=" + this.mChunkNum + ")");
    }

}
