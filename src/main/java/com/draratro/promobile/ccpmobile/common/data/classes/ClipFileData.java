/*
 * Holds one recorded clip's file locations, identifiers and state, and derives display values such
 * as name, creation date, frame rate, duration, size and essence marks from its movie file and its
 * XML meta file. Instances are built from direct arguments, from stored database rows (a clip
 * record plus optional movie and meta rows) or from a Parcel, and the to...Entity methods write
 * the state back into those rows. Most meta reads follow one path: pick the meta file (for an NLFT
 * clip, the last sub-file that has one), ask isExternal whether the selected service's crypt list
 * marks it as encrypted, then parse it through EncryptedFile under an AES256-GCM master key or as
 * plain XML. The selected cloud service is queried from CloudServiceManager on every call and
 * changes both the crypt list and the offline rules. Parcel and Java serialization carry different
 * subsets of the fields.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import app.brivenex.ProfileRecord;
import app.brivenex.ServerSettings;
import app.brivenex.SyncEntry;
import app.brivenex.TextSettings;
import app.camera.GlobalData;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.security.crypto.EncryptedFile;
import androidx.security.crypto.MasterKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.KlvPacket;
import com.draratro.promobile.ccpmobile.common.models.KlvPacketTable;
import com.draratro.promobile.ccpmobile.common.models.XmlData;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData.ConnectionType;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.CiMetaDataUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.XmlDataParser;
import com.draratro.promobile.ccpmobile.database.unify.CryptManagerEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.security.GeneralSecurityException;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Equality and hashing use only the derived clip name, so two instances for files with the same
 * base name in different folders are equal, and a set or map holding instances keys them by that
 * name.
 */
public class ClipFileData implements Serializable, Parcelable {

    /**
     * Changing this value makes previously serialized streams of this class fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(ClipFileData.class);
    /**
     * Parcelable factory; createFromParcel relies on the Parcel constructor reading fields in
     * exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<ClipFileData> CREATOR
            = new Parcelable.Creator<ClipFileData>() {

        @Override
        public ClipFileData createFromParcel(Parcel in) {
            return new ClipFileData(in);
        }

        @Override
        public ClipFileData[] newArray(int size) {
            return new ClipFileData[size];
        }
    };

    /**
     * Creation date read from the meta XML, shared between the loader thread started by
     * getCachedOrLoadCreationDate and its callers; volatile so the thread's write is visible to
     * them. null means not loaded yet, while "" is a cached empty result. Transient, so after Java
     * deserialization it is null and the file is read again.
     */
    private transient volatile String cachedCreationDate = null;
    /**
     * Set while a background load runs so repeated calls do not start another thread; the loader
     * clears it in its finally block even when the read throws.
     */
    private transient volatile boolean isLoadingCreationDate = false;

    private String mClipName;
    private String mSubtitleFilePath;
    private String mSubtitleLanguage = "";
    private String mUmid;
    private String mSelfUmid;
    private String mLength;
    /**
     * Fixed at construction; the derived clip name, offline state, guest check, file size and
     * thumbnail key all come from it. It is null when the three-argument record constructor gets
     * no movie row.
     */
    private final String mMovieFilePath;
    private String mJobId;
    private String mMetaFilePath;
    private String mMovieFileUuid;
    private String mMetaFileUuid;
    /**
     * Record-based constructors put the ingest JSON path in as its only element, and both
     * toClipInfoEntity variants read element 0 back, so the list must hold at least one element
     * before those calls.
     */
    private List<String> mOtherFilePathList;
    /**
     * Parsed clip meta; when present it supplies the creation date at construction, the duration,
     * the clip type text and the umidRef used as thumbnail key. Record-based constructors set it
     * to null.
     */
    private XDCAMPocketMeta mMeta;
    /**
     * Taken from mMeta, from the movie file's time via FileUtils.formatCreationTime, or from the
     * stored record; getCreationForBrowser cuts it at its last 'T' and getThumbnailCashKey appends
     * it to the path.
     */
    private String mCreationDate;
    /**
     * Parsed meta XML held in memory. Transient and not written to the parcel, so after either
     * kind of transfer it is null until ensureNrtMetaLoaded or setNrtMeta fills it, and the
     * NrtMeta-based duration and fps methods return 0 or "" meanwhile.
     */
    private transient XmlData mNrtMeta;
    private boolean mNLFTClip;
    private boolean mNLFTReceiveStatus;
    private boolean mSelected;
    private NLFTClipData mNLFTClipData;
    private String mPlanningMetaAssignId;
    private String mPlanningMetaAssignedGroup;
    private String mPlanningMetaAssignMetaName;
    private String mPlanningMetaAssignedGroupName;
    private String mCodec;
    /**
     * Read from AppPreferences at construction only when the Ci service is selected, otherwise
     * null; the four-argument record constructor sets null and the three-argument one copies the
     * record's value.
     */
    private final String mFileRequestCode;
    private SpeechRecognitionStatus mSpeechRecognitionStatus;
    private String mAssetId;
    private int mPartCount;

    /**
     * Stored in records by ordinal and in parcels by name, so reordering the constants changes how
     * existing records map back and renaming them breaks parcel reads.
     */
    public enum SpeechRecognitionStatus {
        NONE,            // None information
        NOT_STARTED,     // Not started
        IN_PROGRESS,     // Running
        COMPLETED,       // Complete
        FAILED           // Error
    }

    /**
     * Set only by the constructor that takes hasChunkForBrowserHiRes; every other constructor
     * leaves it false, and it is not written to the parcel.
     */
    private boolean mHasChunkForBrowserHiRes = false;
    private Clip mClip;

    /**
     * service type code
     */
    private int mServiceType = 0;
    /**
     * enum value identifying the clip type
     */
    private final ClipDataType mClipDataType;

    /**
     * Stored in records as its ordinal; record constructors turn any ordinal other than camera or
     * card reader into CONNECTION_UNKNOWN.
     */
    private final ConnectionType mConnectionType;

    /**
     * null or empty both mean that no Ci meta data has been edited; not written to the parcel.
     */
    private Map<String, String> mEditedCiMetaData;

    /**
     * Reads in the same order writeToParcel writes, so any field added or moved on one side must
     * be mirrored on the other. An empty speech status string, which writeToParcel writes for
     * null, maps back to NONE. mAssetId and mPartCount are not in the parcel and restart as "" and
     * 0; mServiceType, mMeta, mNrtMeta, mClip and mEditedCiMetaData keep their initial values.
     */
    protected ClipFileData(Parcel in) {
        mJobId = in.readString();
        mMovieFilePath = in.readString();
        mMetaFilePath = in.readString();
        mSubtitleFilePath = in.readString();
        mSubtitleLanguage = in.readString();
        String status = in.readString();
        mSpeechRecognitionStatus = (status != null && !status.isEmpty()) ? SpeechRecognitionStatus.valueOf(status) : SpeechRecognitionStatus.NONE;
        mMovieFileUuid = in.readString();
        mMetaFileUuid = in.readString();
        mOtherFilePathList = in.createStringArrayList();
        mCreationDate = in.readString();
        mNLFTClip = in.readByte() != 0;
        mNLFTReceiveStatus = in.readByte() != 0;
        mNLFTClipData = (NLFTClipData) in.readSerializable();
        mPlanningMetaAssignId = in.readString();
        mPlanningMetaAssignedGroup = in.readString();
        mPlanningMetaAssignMetaName = in.readString();
        mPlanningMetaAssignedGroupName = in.readString();
        mSelected = in.readByte() != 0;
        mClipName = in.readString();
        mUmid = in.readString();
        mSelfUmid = in.readString();
        mLength = in.readString();
        mCodec = in.readString();
        mFileRequestCode = in.readString();
        mClipDataType = ClipDataType.valueOf(in.readString());
        mConnectionType = ConnectionType.valueOf(in.readString());
        mAssetId = "";
        mPartCount = 0;
    }

    public void setJobId(String jobId) {
        mJobId = jobId;
    }

    public void setAssetId(String assetId) {
        mAssetId = assetId;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public void setPartCount(int partCount) {
        mPartCount = partCount;
    }

    public int getPartCount() {
        return mPartCount;
    }

    public int getServiceType() {
        return mServiceType;
    }

    /**
     * Loads mNrtMeta only while it is still null, so repeated calls are cheap once it is loaded.
     * It returns without change when the meta path is empty or the file is missing, and any
     * exception is logged with mNrtMeta left null, so a later call tries again. Instances from a
     * parcel or deserialization need this before getNrtMeta, getDurFromNrtMeta or
     * getFpsFromNrtMetaWithType give real values.
     */
    public void ensureNrtMetaLoaded(){
        if (mNrtMeta == null) {
            String metaPath = getMetaFilePath();
            if (StringUtils.isNullOrEmpty(metaPath)){
                log.debug("metaPath is empty.");
                return;
            }
            File metaFile = new File(metaPath);
            if (!metaFile.exists()) {
                log.debug("metaFile don't exist.");
                return;
            }

            try {
                // A meta file whose name is in the selected service's crypt list is stored
                // encrypted and has to be opened through EncryptedFile; any other file is parsed
                // as plain XML.
                if (ClipFileData.this.isExternal(metaFile)) {
                    // 暗号化されたXMLを読み込む
                    MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();

                    // Every encrypted meta read in this class uses this same master key scheme and
                    // AES256_GCM_HKDF_4KB file scheme, so a file written with different settings
                    // will not open here.
                    EncryptedFile encryptedFile = new EncryptedFile.Builder(
                            BaseApplication.getContext(),
                            metaFile,
                            mainKey,
                            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                    ).build();

                    // try-with-resources closes the decrypted stream even when parsing throws; the
                    // outer catch then logs and leaves mNrtMeta null.
                    try (FileInputStream inputStream = encryptedFile.openFileInput()) {
                        mNrtMeta = XmlDataParser.parseStream(inputStream);
                    }
                } else {
                    mNrtMeta = XmlDataParser.parseFile(metaFile);
                }

                log.debug("ensureNrtMetaLoaded() complete");
            } catch (Exception e) {
                log.error("ensureNrtMetaLoaded: failed to load NrtMeta", e);
            }
        }
    }

    public void setSubtitleFilePath(String subtitleFilePath) {
        this.mSubtitleFilePath = subtitleFilePath;
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.mSubtitleLanguage = subtitleLanguage;
    }

    public boolean hasChunkForBrowserHiRes() {
        return mHasChunkForBrowserHiRes;
    }

    public String getSubtitleFilePath() {
        return mSubtitleFilePath;
    }

    public String getSubtitleLanguage() {
        return mSubtitleLanguage;
    }

    public SpeechRecognitionStatus getSpeechRecognitionStatus(){
        return mSpeechRecognitionStatus;
    }

    public void setSpeechRecognitionStatus(SpeechRecognitionStatus speechRecognitionStatus) {
        mSpeechRecognitionStatus = speechRecognitionStatus;
    }

    /**
     * Derives a name from a path in two steps: when Guest, C3pX, C3p or Ci is selected, each crypt
     * entry's crypt text is replaced by its before text anywhere in the path, then only the part
     * after the last separator and before the last dot is kept. String.replaceAll treats crypt as
     * a regular expression and before as a replacement pattern, so characters such as '.' or '$'
     * in them are not literal.
     */
    private static String getClipName(String movieFilePath) {
        String clipName = movieFilePath;

        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            Type cryptManagerListType = new TypeToken<List<CryptManagerEntity>>() { }.getType();
            // The crypt list is JSON kept in GlobalData; when the key is absent the default "[]"
            // parses to an empty list and the path is left unchanged.
            List<CryptManagerEntity> crytManager = new Gson().fromJson((String) GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), cryptManagerListType);
            for (CryptManagerEntity item : crytManager) {
                clipName = clipName.replaceAll(item.crypt, item.before);
            }
        }
        else if(CloudServiceManager.isCiSelected()){
            Type cryptManagerListType = new TypeToken<List<CryptManagerEntity>>() { }.getType();
            List<CryptManagerEntity> crytManager = new Gson().fromJson((String) GlobalData.getData(Key.CI_CRYPT_MANAGER, "[]"), cryptManagerListType);
            for (CryptManagerEntity item : crytManager) {
                clipName = clipName.replaceAll(item.crypt, item.before);
            }
        }

        // Example: "/a/b/clip01.MP4" gives start 5 and end 11, so "clip01". For "/a.b/clip" the
        // only dot lies before the last separator, end 2 is below start 5 and is moved to the
        // length 9, giving "clip". With no separator, lastIndexOf gives -1, so start becomes 0.
        int s_num = clipName.lastIndexOf(File.separator) + 1;
        int e_num = clipName.lastIndexOf('.');
        if (s_num < 0) s_num = 0;
        if (e_num < s_num) e_num = clipName.length();
        clipName = clipName.substring(s_num, e_num);
        return clipName;
    }

    /**
     * get Offline
     *
     * @param transferTaskStatus Task Status
     * @return true > OfflineClip / false > ONLINE or Unknown
     */
    public boolean isOfflineClip(FileTransferTaskStatus transferTaskStatus) {
        // With a usable movie path, only a missing task or a NONE status leads to the path-based
        // check; any other task status makes the clip count as not offline.
        if (mMovieFilePath == null || mMovieFilePath.isEmpty()) {
            log.warn("isOffline InvalidClip");
            return false;
        }

        if (transferTaskStatus == null) {
            // Taskが無い場合は、クリップのパスでオフライン状態かを確認
            return isOfflineClip();
        }

        if (transferTaskStatus == FileTransferTaskStatus.NONE) {
            // TaskStatusがNoneの場合は、クリップのパスでオフライン状態かを確認
            return isOfflineClip();
        }
        return false;
    }

    /**
     * get Offline
     *
     * @return true > OfflineClip / false > ONLINE or Unknown
     */
    public boolean isOfflineClip() {
        // Decides per selected service, tested in the order Guest, C3p, Ci, C3pX. Guest only looks
        // for a GUEST folder in the movie path. C3p and Ci first accept their own fixed offline
        // folder, then a Guest service type; a service type that includes the selected service
        // counts as online, and any other type falls back to the GUEST folder test. C3pX has no
        // offline folder and starts at the service type test. With no service selected it logs and
        // returns false.
        if (mMovieFilePath != null && !mMovieFilePath.isEmpty()) {
            if (CloudServiceManager.isGuestSelected()) {
                String offlinePath = File.separator + "GUEST" + File.separator;
                return mMovieFilePath.contains(offlinePath);
            } else if (CloudServiceManager.isC3pSelected()) {
                // C3Pサービス選択時
                String offlinePath = File.separator + "C3P_OFFLINE" + File.separator;
                if (mMovieFilePath.contains(offlinePath)) {
                    // クリップデータpathがオフライン固定パスを含む
                    return true;
                }
                // Example with C3p selected and path "/x/GUEST/c.MP4": a service type that is
                // neither Guest nor includes C3P reaches the GUEST fallback and gives true, while
                // a C3P service type leaves the branch empty and ends at false.
                if (mServiceType == ServiceType.Guest.value) {
                    return true;
                } else if (ServiceType.C3P.isIncludedIn(mServiceType)) {
                    // C3Pサービス種別の場合
                } else {
                    // C3PでもGUESTでもない場合 / 未取得(初期値)
                    String GuestPath = File.separator + "GUEST" + File.separator;
                    if (mMovieFilePath.contains(GuestPath)) {
                        // CCPのクリップパスにGUESTが含まれている場合は、OFFLINEと判断
                        return true;
                    }
                }
            } else if (CloudServiceManager.isCiSelected()) {
                // CIサービス選択時
                String offlinePath = File.separator + "Ci_OFFLINE" + File.separator;
                if (mMovieFilePath.contains(offlinePath)) {
                    // クリップデータpathがオフライン固定パスを含む
                    return true;
                }
                if (mServiceType == ServiceType.Guest.value) {
                    return true;
                } else if (ServiceType.Ci.isIncludedIn(mServiceType)) {
                    // CIサービス種別の場合
                } else {
                    // CIでもGUESTでもない場合 / 未取得(初期値)
                    String GuestPath = File.separator + "GUEST" + File.separator;
                    if (mMovieFilePath.contains(GuestPath)) {
                        // CCPのクリップパスにGUESTが含まれている場合は、OFFLINEと判断
                        return true;
                    }
                }
            } else if (CloudServiceManager.isC3pXSelected()) {
                if (mServiceType == ServiceType.Guest.value) {
                    return true;
                } else if (ServiceType.C3PX.isIncludedIn(mServiceType)) {
                    // C3Pサービス種別の場合
                    return false;
                } else {
                    // C3PでもGUESTでもない場合 / 未取得(初期値)
                    String GuestPath = File.separator + "GUEST" + File.separator;
                    if (mMovieFilePath.contains(GuestPath)) {
                        // CCPのクリップパスにGUESTが含まれている場合は、OFFLINEと判断
                        return true;
                    }
                }
            } else {
                log.warn("isOffline InvalidClip");
            }
            return false;
        }
        // InvalidClip(Incomplete clip)
        log.warn("isOffline InvalidClip");
        return false;
    }


    /**
     * Builds a clip from scanned or received files. Without meta the creation date is read from
     * the movie file, which needs a non-null movieFilePath because new File(null) throws.
     * mServiceType keeps its initial 0 here, unlike the next constructor, and the hasChunk flag is
     * the only place mHasChunkForBrowserHiRes is set.
     */
    public ClipFileData(String jobId, ClipDataType type, ConnectionType conn, String movieFilePath
            , String metaFilePath, String movieFileUuid, String metaFileUuid, List<String> otherFilePathList
            , XDCAMPocketMeta meta, XmlData nrtMeta, boolean isNLFTClip, boolean isNLFTReceiveStatus
            , NLFTClipData nlftClipData, String planningMetaAssignId, String planningMetaAssignedGroup
            , String planningMetaAssignMetaName, String planningMetaAssignedGroupName, String umid
            , String selfUmid, boolean hasChunkForBrowserHiRes) {
        this.mJobId = jobId;
        this.mClipDataType = type;
        this.mConnectionType = conn;
        this.mMovieFilePath = movieFilePath;
        this.mMetaFilePath = metaFilePath;
        this.mMovieFileUuid = movieFileUuid;
        this.mMetaFileUuid = metaFileUuid;
        this.mOtherFilePathList = otherFilePathList;
        this.mMeta = meta;
        if (meta != null) {
            this.mCreationDate = meta.getCreationDate();
        } else {
            File movieFile = new File(movieFilePath);
            this.mCreationDate = FileUtils.formatCreationTime(movieFile);
        }
        this.mNrtMeta = nrtMeta;
        this.mNLFTClip = isNLFTClip;
        this.mNLFTReceiveStatus = isNLFTReceiveStatus;
        this.mNLFTClipData = nlftClipData;
        this.mPlanningMetaAssignId = planningMetaAssignId;
        this.mPlanningMetaAssignedGroup = planningMetaAssignedGroup;
        this.mPlanningMetaAssignMetaName = planningMetaAssignMetaName;
        this.mPlanningMetaAssignedGroupName = planningMetaAssignedGroupName;
        this.mUmid = umid;
        this.mSelfUmid = selfUmid;
        this.mFileRequestCode = CloudServiceManager.isCiSelected() ? AppPreferences.getFileRequestCode() : null;
        this.mHasChunkForBrowserHiRes = hasChunkForBrowserHiRes;
        this.mSpeechRecognitionStatus = SpeechRecognitionStatus.NONE;
        this.mAssetId = "";
        this.mPartCount = 0;
    }

    /**
     * Same as the previous constructor without the hasChunk flag, which stays false; it marks the
     * clip as Guest service type, so with C3p, Ci or C3pX selected isOfflineClip reports it
     * offline.
     */
    public ClipFileData(String jobId, ClipDataType type, ConnectionType conn, String movieFilePath
            , String metaFilePath, String movieFileUuid, String metaFileUuid, List<String> otherFilePathList
            , XDCAMPocketMeta meta, XmlData nrtMeta, boolean isNLFTClip, boolean isNLFTReceiveStatus
            , NLFTClipData nlftClipData, String planningMetaAssignId, String planningMetaAssignedGroup
            , String planningMetaAssignMetaName, String planningMetaAssignedGroupName, String umid
            , String selfUmid) {
        this.mJobId = jobId;
        this.mClipDataType = type;
        this.mConnectionType = conn;
        this.mMovieFilePath = movieFilePath;
        this.mMetaFilePath = metaFilePath;
        this.mMovieFileUuid = movieFileUuid;
        this.mMetaFileUuid = metaFileUuid;
        this.mOtherFilePathList = otherFilePathList;
        this.mMeta = meta;
        if (meta != null) {
            this.mCreationDate = meta.getCreationDate();
        } else {
            File movieFile = new File(movieFilePath);
            this.mCreationDate = FileUtils.formatCreationTime(movieFile);
        }
        this.mNrtMeta = nrtMeta;
        this.mNLFTClip = isNLFTClip;
        this.mNLFTReceiveStatus = isNLFTReceiveStatus;
        this.mNLFTClipData = nlftClipData;
        this.mPlanningMetaAssignId = planningMetaAssignId;
        this.mPlanningMetaAssignedGroup = planningMetaAssignedGroup;
        this.mPlanningMetaAssignMetaName = planningMetaAssignMetaName;
        this.mPlanningMetaAssignedGroupName = planningMetaAssignedGroupName;
        this.mUmid = umid;
        this.mSelfUmid = selfUmid;
        this.mFileRequestCode = CloudServiceManager.isCiSelected() ? AppPreferences.getFileRequestCode() : null;
        this.mServiceType = ServiceType.Guest.value;
        this.mSpeechRecognitionStatus = SpeechRecognitionStatus.NONE;
        this.mAssetId = "";
        this.mPartCount = 0;
    }

    /**
     * Short form without NLFT, planning or UMID data: the connection is CONNECTION_UNKNOWN, and
     * with no meta an empty or null movie path leaves the creation date null instead of reading a
     * file.
     */
    public ClipFileData(String jobId, ClipDataType type, String movieFilePath
            , String metaFilePath, String movieFileUuid, String metaFileUuid, List<String> otherFilePathList
            , XDCAMPocketMeta meta) {
        this.mJobId = jobId;
        this.mClipDataType = type;
        this.mConnectionType = ConnectionType.CONNECTION_UNKNOWN;
        this.mMovieFilePath = movieFilePath;
        this.mMetaFilePath = metaFilePath;
        this.mMovieFileUuid = movieFileUuid;
        this.mMetaFileUuid = metaFileUuid;
        this.mOtherFilePathList = otherFilePathList;
        this.mMeta = meta;
        if (meta != null) {
            this.mCreationDate = meta.getCreationDate();
        } else {
            this.mCreationDate = StringUtils.isNullOrEmpty(movieFilePath) ? null :
                    FileUtils.formatCreationTime(new File(movieFilePath));
        }
        this.mFileRequestCode = CloudServiceManager.isCiSelected() ? AppPreferences.getFileRequestCode() : null;
        this.mSpeechRecognitionStatus = SpeechRecognitionStatus.NONE;
        this.mAssetId = "";
        this.mPartCount = 0;
    }

    /**
     * Rebuilds a clip from stored rows. The integer columns are enum ordinals: clipDataType maps
     * to main or proxy clip and every other number to STORE_APP_CLIP, and connectionType maps to
     * camera or card reader and every other number to CONNECTION_UNKNOWN. Without a movie row the
     * movie path and uuid come from updateEntry's value and name, so updateEntry must then be
     * non-null. The meta row's description is the path and title the uuid, mirroring
     * toNrtMetaEntity.
     */
    public ClipFileData(ProfileRecord clipInfo, TextSettings movieEntity, ServerSettings metaEntity, SyncEntry updateEntry) {
        this.mJobId = clipInfo.jobId;
        this.mServiceType = clipInfo.serviceType;
        if (clipInfo.clipDataType == ClipDataType.STORE_MAIN_CLIP.ordinal()) {
            this.mClipDataType = ClipDataType.STORE_MAIN_CLIP;
        }
        else if(clipInfo.clipDataType == ClipDataType.STORE_PROXY_CLIP.ordinal()) {
            this.mClipDataType = ClipDataType.STORE_PROXY_CLIP;
        }
        else{
            this.mClipDataType = ClipDataType.STORE_APP_CLIP;
        }

        if (clipInfo.connectionType == ConnectionType.CONNECTION_CAMERA.ordinal()) {
            mConnectionType = ConnectionType.CONNECTION_CAMERA;
        }
        else if (clipInfo.connectionType == ConnectionType.CONNECTION_CARD_READER.ordinal()) {
            mConnectionType = ConnectionType.CONNECTION_CARD_READER;
        }
        else {
            mConnectionType = ConnectionType.CONNECTION_UNKNOWN;
        }
        if (movieEntity == null) {
            // movieEntityが無い場合は動画情報はupdateEntryから値を取得する
            this.mMovieFilePath = updateEntry.value;
            this.mMovieFileUuid = updateEntry.name;
        } else {
            this.mMovieFilePath = movieEntity.note;
            this.mMovieFileUuid = movieEntity.label;
        }

        if (metaEntity == null) {
            // metaEntityが無い場合はメタ情報はnullとする
            this.mMetaFilePath = null;
            this.mMetaFileUuid = null;
        } else {
            this.mMetaFilePath = metaEntity.description;
            this.mMetaFileUuid = metaEntity.title;
        }

        // Wrapped in an ArrayList so the list can be modified later; it starts with exactly one
        // element, which is null when the record has no ingest path.
        this.mOtherFilePathList = new ArrayList<>(Collections.singletonList(clipInfo.ingestJsonPath));
        this.mMeta = null;
        this.mCreationDate = clipInfo.creationDate;
        // Parsed eagerly so the NrtMeta-based duration and fps methods work without
        // ensureNrtMetaLoaded; a missing file leaves mNrtMeta null.
        if (!StringUtils.isNullOrEmpty(mMetaFilePath)) {
            File metaFile = new File(mMetaFilePath);
            if (metaFile.exists()) {
                mNrtMeta = XmlDataParser.parseFile(metaFile);
            }
        }

        // NLFT
        mNLFTClip = clipInfo.nlftClipFlag;
        mNLFTReceiveStatus = clipInfo.nlftTransferingFlag;

        // Planning Meta assign info
        mPlanningMetaAssignId = clipInfo.planningMetaAssignId;
        mPlanningMetaAssignedGroup = clipInfo.planningMetaAssignGroupId;
        mPlanningMetaAssignMetaName = clipInfo.planningMetaAssignMetaName;
        mPlanningMetaAssignedGroupName = clipInfo.planningMetaAssignGroupName;

        // clip name
        this.mClipName = clipInfo.clipName;

        // umid
        this.mUmid = clipInfo.umid;

        // selfUmid
        this.mSelfUmid = clipInfo.selfUmid;

        // fileRequestCode
        this.mFileRequestCode = null;

        // CI subtitle info
        this.mSubtitleFilePath = clipInfo.subtitleFilePath;
        this.mSubtitleLanguage = clipInfo.subtitleLanguage;
        // Maps the stored ordinal back: 1 NOT_STARTED, 2 IN_PROGRESS, 3 COMPLETED, 4 FAILED; 0 and
        // any other number give NONE.
        if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.NOT_STARTED.ordinal()) {
            this.mSpeechRecognitionStatus = SpeechRecognitionStatus.NOT_STARTED;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.IN_PROGRESS.ordinal()) {
            this.mSpeechRecognitionStatus = SpeechRecognitionStatus.IN_PROGRESS;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.COMPLETED.ordinal()) {
            this.mSpeechRecognitionStatus = SpeechRecognitionStatus.COMPLETED;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.FAILED.ordinal()) {
            this.mSpeechRecognitionStatus = SpeechRecognitionStatus.FAILED;
        } else {
            this.mSpeechRecognitionStatus = SpeechRecognitionStatus.NONE;
        }
        this.mAssetId = clipInfo.assetId;
        this.mPartCount = clipInfo.partCount;
    }

    /**
     * Differs from the four-argument form: with no movie row the movie path and uuid are null,
     * both NLFT flags are false, the planning meta name and group name stay null (their getters
     * give ""), and the file request code is copied from the record.
     */
    public ClipFileData(ProfileRecord clipInfo, TextSettings movieEntity, ServerSettings metaEntity) {
        this.mJobId = clipInfo.jobId;
        this.mServiceType = clipInfo.serviceType;
        if (clipInfo.clipDataType == ClipDataType.STORE_MAIN_CLIP.ordinal()) {
            this.mClipDataType = ClipDataType.STORE_MAIN_CLIP;
        }
        else if(clipInfo.clipDataType == ClipDataType.STORE_PROXY_CLIP.ordinal()) {
            this.mClipDataType = ClipDataType.STORE_PROXY_CLIP;
        }
        else{
            this.mClipDataType = ClipDataType.STORE_APP_CLIP;
        }

        if (clipInfo.connectionType == ConnectionType.CONNECTION_CAMERA.ordinal()) {
            mConnectionType = ConnectionType.CONNECTION_CAMERA;
        }
        else if (clipInfo.connectionType == ConnectionType.CONNECTION_CARD_READER.ordinal()) {
            mConnectionType = ConnectionType.CONNECTION_CARD_READER;
        }
        else {
            mConnectionType = ConnectionType.CONNECTION_UNKNOWN;
        }
        if (movieEntity != null) {
            this.mMovieFilePath = movieEntity.note;
            this.mMovieFileUuid = movieEntity.label;
        } else {
            this.mMovieFilePath = null;
            this.mMovieFileUuid = null;
        }

        if (metaEntity != null) {
            this.mMetaFilePath = metaEntity.description;
            this.mMetaFileUuid = metaEntity.title;
        } else {
            this.mMetaFilePath = null;
            this.mMetaFileUuid = null;
        }

        this.mOtherFilePathList = new ArrayList<>(Collections.singletonList(clipInfo.ingestJsonPath));
        this.mMeta = null;
        this.mCreationDate = clipInfo.creationDate;
        if (!StringUtils.isNullOrEmpty(mMetaFilePath)) {
            File metaFile = new File(mMetaFilePath);
            if (metaFile.exists()) {
                mNrtMeta = XmlDataParser.parseFile(metaFile);
            }
        }
        mNLFTClip = false;
        mNLFTReceiveStatus = false;
        mPlanningMetaAssignId = clipInfo.planningMetaAssignId;
        mPlanningMetaAssignedGroup = clipInfo.planningMetaAssignGroupId;
        mClipName = clipInfo.clipName;
        mUmid = clipInfo.umid;
        mSelfUmid = clipInfo.selfUmid;
        mFileRequestCode = clipInfo.fileRequestCode;

        // CI subtitle info
        mSubtitleFilePath = clipInfo.subtitleFilePath;
        mSubtitleLanguage = clipInfo.subtitleLanguage;
        if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.NOT_STARTED.ordinal()) {
            mSpeechRecognitionStatus = SpeechRecognitionStatus.NOT_STARTED;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.IN_PROGRESS.ordinal()) {
            mSpeechRecognitionStatus = SpeechRecognitionStatus.IN_PROGRESS;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.COMPLETED.ordinal()) {
            mSpeechRecognitionStatus = SpeechRecognitionStatus.COMPLETED;
        } else if (clipInfo.speechRecognitionStatus == SpeechRecognitionStatus.FAILED.ordinal()) {
            mSpeechRecognitionStatus = SpeechRecognitionStatus.FAILED;
        } else {
            mSpeechRecognitionStatus = SpeechRecognitionStatus.NONE;
        }
        this.mAssetId = clipInfo.assetId;
        this.mPartCount = clipInfo.partCount;
    }

    /**
     * Copies this clip's state into a clip record, creating one with GUEST user, GUEST file
     * request code, Guest service type and this job id when none is given; only in that case is
     * movieItem used, to fill fullPath. The speech status is written only when COMPLETED or
     * FAILED, so other states keep the record's stored value. getClipName, getUmid and getSelfUmid
     * may read the meta file here.
     */
    public ProfileRecord toClipInfoEntity(ProfileRecord profileRecord, ClipFileData movieItem) {
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);
        if (profileRecord == null) {
            profileRecord = new ProfileRecord();
            profileRecord.jobId = this.getJobId();
            profileRecord.userId = "GUEST";
            profileRecord.fileRequestCode = "GUEST";
            profileRecord.serviceType = ServiceType.Guest.value;
            profileRecord.fullPath = movieItem.getMovieFilePath();
        }

        profileRecord.clipName = this.getClipName();
        profileRecord.clipDataType = this.getClipDataType().ordinal();
        profileRecord.connectionType = this.getConnectionType().ordinal();
        profileRecord.creationDate = this.getCreationDate();
        profileRecord.planningMetaAssignId = this.getPlanningMetaAssignId();
        profileRecord.planningMetaAssignGroupId = this.getPlanningMetaAssignedGroup();
        profileRecord.planningMetaAssignMetaName = this.getPlanningMetaAssignMetaName();
        profileRecord.planningMetaAssignGroupName = this.getPlanningMetaAssignedGroupName();
        profileRecord.nlftClipFlag = this.isNLFTClip();
        profileRecord.nlftTransferingFlag = this.isNLFTReceiveStatus();
        profileRecord.ingestJsonPath = this.getOtherFilePathList().get(0);
        // The cache key is the meta umidRef when mMeta has one, otherwise the movie path followed
        // by the creation date.
        profileRecord.cashKey = this.getThumbnailCashKey();
        profileRecord.umid = this.getUmid();
        profileRecord.selfUmid = this.getSelfUmid();
        profileRecord.subtitleFilePath = this.getSubtitleFilePath();
        profileRecord.subtitleLanguage = this.getSubtitleLanguage();
        SpeechRecognitionStatus status = this.getSpeechRecognitionStatus();
        if (status == SpeechRecognitionStatus.COMPLETED || status == SpeechRecognitionStatus.FAILED) {
            profileRecord.speechRecognitionStatus = status.ordinal();
        }
        profileRecord.assetId = this.getAssetId();
        profileRecord.partCount = this.getPartCount();
        return profileRecord;
    }

    /**
     * Writes the movie uuid to label and the path to note, the same columns the record
     * constructors read back; a new GUEST-owned row with this job id is created only when none is
     * passed, and an existing row keeps its owner fields.
     */
    public TextSettings toMovieEntity(TextSettings movieEntity) {
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);

        if (movieEntity == null) {
            movieEntity = new TextSettings();
            movieEntity.jobId = this.getJobId();
            movieEntity.userId = "GUEST";
            movieEntity.fileRequestCode = "GUEST";
            movieEntity.serviceType = ServiceType.Guest.value;
        }

        movieEntity.label = this.getMovieFileUuid();
        movieEntity.note = this.getMovieFilePath();
        return movieEntity;
    }

    /**
     * Same pattern as toMovieEntity for the meta row: uuid goes to title and path to description,
     * matching how the record constructors read them.
     */
    public ServerSettings toNrtMetaEntity(ServerSettings metaEntity) {
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);

        if (metaEntity == null) {
            metaEntity = new ServerSettings();
            metaEntity.jobId = this.getJobId();
            metaEntity.userId = "GUEST";
            metaEntity.fileRequestCode = "GUEST";
            metaEntity.serviceType = ServiceType.Guest.value;
        }

        metaEntity.title = this.getMetaFileUuid();
        metaEntity.description = this.getMetaFilePath();
        return metaEntity;
    }


    /**
     * Ci variant of toClipInfoEntity: it writes the same columns except the planning meta name,
     * planning group name and both NLFT flags, which stay as they are in the record.
     */
    public ProfileRecord toCiClipInfoEntity(ProfileRecord profileRecord, ClipFileData movieItem) {
        if (profileRecord == null) {
            profileRecord = new ProfileRecord();
            profileRecord.jobId = this.getJobId();
            profileRecord.userId = "GUEST";
            profileRecord.fileRequestCode = "GUEST";
            profileRecord.serviceType = ServiceType.Guest.value;
            profileRecord.fullPath = movieItem.getMovieFilePath();
        }

        profileRecord.clipName = this.getClipName();
        profileRecord.clipDataType = this.getClipDataType().ordinal();
        profileRecord.connectionType = this.getConnectionType().ordinal();
        profileRecord.creationDate = this.getCreationDate();
        profileRecord.planningMetaAssignId = this.getPlanningMetaAssignId();
        profileRecord.planningMetaAssignGroupId = this.getPlanningMetaAssignedGroup();
        profileRecord.ingestJsonPath = this.getOtherFilePathList().get(0);
        profileRecord.cashKey = this.getThumbnailCashKey();
        profileRecord.umid = this.getUmid();
        profileRecord.selfUmid = this.getSelfUmid();
        profileRecord.subtitleFilePath = this.getSubtitleFilePath();
        profileRecord.subtitleLanguage = this.getSubtitleLanguage();
        SpeechRecognitionStatus status = this.getSpeechRecognitionStatus();
        if (status == SpeechRecognitionStatus.COMPLETED || status == SpeechRecognitionStatus.FAILED) {
            profileRecord.speechRecognitionStatus = status.ordinal();
        }
        profileRecord.assetId = this.getAssetId();
        profileRecord.partCount = this.getPartCount();
        return profileRecord;
    }

    /**
     * Fills the movie row exactly as toMovieEntity does: uuid to label, path to note, GUEST
     * defaults only for a new row.
     */
    public TextSettings toCiMovieEntity(TextSettings movieEntity) {
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);
        String umid = AppPreferences.getFileRequestCode();

        if (movieEntity == null) {
            movieEntity = new TextSettings();
            movieEntity.jobId = this.getJobId();
            movieEntity.userId = "GUEST";
            movieEntity.fileRequestCode = "GUEST";
            movieEntity.serviceType = ServiceType.Guest.value;
        }

        movieEntity.label = this.getMovieFileUuid();
        movieEntity.note = this.getMovieFilePath();
        return movieEntity;
    }

    /**
     * Fills the meta row exactly as toNrtMetaEntity does: uuid to title, path to description,
     * GUEST defaults only for a new row.
     */
    public ServerSettings toCiNrtMetaEntity(ServerSettings metaEntity) {
        String userId = (String)GlobalData.getData(Key.CCP_USER_ID, null);
        String umid = AppPreferences.getFileRequestCode();

        if (metaEntity == null) {
            metaEntity = new ServerSettings();
            metaEntity.jobId = this.getJobId();
            metaEntity.userId = "GUEST";
            metaEntity.fileRequestCode = "GUEST";
            metaEntity.serviceType = ServiceType.Guest.value;
        }

        metaEntity.title = this.getMetaFileUuid();
        metaEntity.description = this.getMetaFilePath();
        return metaEntity;
    }

    /**
     * An explicitly set name wins; otherwise NLFT clips derive it from the movie file name through
     * StringUtils.getNlftClipName, and other clips through the static path rules with crypt
     * replacement. The name is derived on every call, so equals and hashCode results change if the
     * name is set later or the selected service changes.
     */
    public String getClipName() {
        if (!StringUtils.isNullOrEmpty(mClipName)) {
            return mClipName;
        }
        if (isNLFTClip()) {
            return getNLFTClipName(mMovieFilePath);
        }
        return getClipName(mMovieFilePath);
    }

    public String getMetaFilePath() {
        return mMetaFilePath;
    }

    public String getMovieFilePath() {
        return mMovieFilePath;
    }

    public String getCreationDate() {
        return mCreationDate;
    }

    public void setCreationDate(String creationDate) {
        mCreationDate = creationDate;
    }

    public String getMovieFileUuid() {
        return mMovieFileUuid;
    }

    public String getMetaFileUuid() {
        return mMetaFileUuid;
    }

    public String getJobId() {
        return mJobId;
    }

    public List<String> getOtherFilePathList() {
        return mOtherFilePathList;
    }

    public XDCAMPocketMeta getMeta() {
        return mMeta;
    }

    public XmlData getNrtMeta() {
        return mNrtMeta;
    }

    public boolean isNLFTClip() {
        return mNLFTClip;
    }

    public boolean isNLFTReceiveStatus() {
        return mNLFTReceiveStatus;
    }

    public NLFTClipData getNLFTClipData() { return mNLFTClipData; }

    public ClipDataType getClipDataType() {
        return mClipDataType;
    }

    public ConnectionType getConnectionType() {
        return mConnectionType;
    }

    /**
     * The planning getters turn null into "" so record columns filled from them never receive
     * null.
     */
    public String getPlanningMetaAssignId() {
        return mPlanningMetaAssignId == null ? "" : mPlanningMetaAssignId;
    }

    public String getPlanningMetaAssignedGroup() {
        return mPlanningMetaAssignedGroup == null ? "" : mPlanningMetaAssignedGroup;
    }

    public String getPlanningMetaAssignMetaName() {
        return mPlanningMetaAssignMetaName == null ? "" : mPlanningMetaAssignMetaName;
    }

    public String getPlanningMetaAssignedGroupName() {
        return mPlanningMetaAssignedGroupName == null ? "" : mPlanningMetaAssignedGroupName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Returns mUmid when set; otherwise reads the meta file on every call without storing the
     * result. An NLFT clip uses the last sub-file that has a meta path. Main clips take
     * TargetMaterial's umidRef; proxy clips prefer the umid of RelevantFiles/RelatedTo and fall
     * back to TargetMaterial's umidRef; other clip types give null. A missing file or a failed
     * decryption also gives null.
     */
    public String getUmid() {
        if (!StringUtils.isNullOrEmpty(mUmid)) {
            return mUmid;
        }

        File metaFile = null;
        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File (nlftClipFileData.getMetaFilePath());
                }
            }
        } else if (!StringUtils.isNullOrEmpty(getMetaFilePath())) {
            metaFile = new File(getMetaFilePath());
        }

        if (metaFile != null && metaFile.exists()) {
            XmlData xmlData = null;
            if (isExternal(metaFile)) {
                try {
                    // XML暗号化
                    MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();

                    EncryptedFile encryptedFile = new EncryptedFile.Builder(
                            BaseApplication.getContext(),
                            metaFile,
                            mainKey,
                            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                    ).build();
                    FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                    xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                    nrtMetaInputStream.close();
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } else {
                xmlData = XmlDataParser.parseFile(metaFile);
            }
            String umid;
            // NRTメタからumidを取得
            if (mClipDataType == ClipDataType.STORE_MAIN_CLIP) {
                umid = xmlData.getRootElement().getElement("TargetMaterial").getAttributeValue("umidRef");
            } else if (mClipDataType == ClipDataType.STORE_PROXY_CLIP) {
                final String KEY_RELEVANT_FILES = "RelevantFiles";
                final String KEY_RELATED_TO = "RelatedTo";
                final String KEY_UMID = "umid";
                XmlData.Element relevantUmidNode = null;
                XmlData.Element relatedToNode = null;

                // Each level is null-checked, so a proxy meta file lacking RelevantFiles or
                // RelatedTo falls through to TargetMaterial, and one lacking that too gives null.
                relevantUmidNode = xmlData.getRootElement().getElement(KEY_RELEVANT_FILES);
                if (relevantUmidNode != null) {
                    relatedToNode = relevantUmidNode.getElement(KEY_RELATED_TO);
                }
                if (relatedToNode != null) {
                    umid = relatedToNode.getAttributeValue(KEY_UMID);
                } else {
                    final String KEY_TARGET_MATERIAL = "TargetMaterial";
                    XmlData.Element targetMaterial = xmlData.getRootElement().getElement(KEY_TARGET_MATERIAL);
                    if (targetMaterial != null) {
                        umid = targetMaterial.getAttributeValue("umidRef");
                    } else {
                        umid = null;
                    }
                }
            } else {
                umid = null;
            }

            return umid;
        }

        log.debug("NRT meta file not found.");
        return null;
    }

    public void setUmid(String umid) {
        mUmid = umid;
    }

    /**
     * Uses the same meta file choice as getUmid, but takes TargetMaterial's umidRef for every clip
     * type, and a missing meta path, a missing file or a failed decryption give "" rather than
     * null.
     */
    public String getSelfUmid() {
        if (!StringUtils.isNullOrEmpty(mSelfUmid)) {
            return mSelfUmid;
        }

        File metaFile = null;
        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File (nlftClipFileData.getMetaFilePath());
                }
            }
        } else if (!StringUtils.isNullOrEmpty(getMetaFilePath())) {
            metaFile = new File(getMetaFilePath());
        }

        if (metaFile != null) {
            XmlData xmlData;
            if (isExternal(metaFile) && metaFile.exists()) {
                try {
                    // XML暗号化
                    MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();

                    EncryptedFile encryptedFile = new EncryptedFile.Builder(
                            BaseApplication.getContext(),
                            metaFile,
                            mainKey,
                            EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                    ).build();
                    FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                    xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                    nrtMetaInputStream.close();
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                    xmlData = null;
                }
            } else {
                if (metaFile != null && metaFile.exists()) {
                    xmlData = XmlDataParser.parseFile(metaFile);
                } else {
                    xmlData = null;
                }
            }

            final String selfUmid;
            // NRTメタからselfUmidを取得
            if (xmlData != null && xmlData.getRootElement() != null) {
                selfUmid = xmlData.getRootElement().getElement("TargetMaterial").getAttributeValue("umidRef");
            } else {
                selfUmid = "";
            }

            return selfUmid;
        } else {
            return "";
        }
    }

    public void setSelfUmid(String selfUmid) {
        mSelfUmid = selfUmid;
    }

    public String getFileRequestCode() {
        return mFileRequestCode;
    }

    public void setMovieFileUuid(String movieFileUuid){
        mMovieFileUuid = movieFileUuid;
    }

    public void setMetaFileUuid(String metaFileUuid){
        mMetaFileUuid = metaFileUuid;
    }

    public void setMetaFilePath(String metaFilePath){
        mMetaFilePath = metaFilePath;
    }

    public void setNrtMeta(XmlData nrtMeta) {
        mNrtMeta = nrtMeta;
    }

    public void setNLFTClip(boolean NLFTClip) {
        mNLFTClip = NLFTClip;
    }

    public void setNLFTReceiveStatus(boolean NLFTReceiveStatus) {
        log.debug("setNLFTReceiveStatus: status={}", NLFTReceiveStatus);
        mNLFTReceiveStatus = NLFTReceiveStatus;
    }

    public void setNLFTClipData(NLFTClipData NLFTClipData) {
        mNLFTClipData = NLFTClipData;
    }

    public void setPlanningMetaAssignId(String planningMetaAssignId) {
        mPlanningMetaAssignId = planningMetaAssignId;
    }

    public void setPlanningMetaAssignedGroup(String planningMetaAssignedGroup) {
        mPlanningMetaAssignedGroup = planningMetaAssignedGroup;
    }

    public void setPlanningMetaAssignMetaName(String planningMetaAssignMetaName) {
        mPlanningMetaAssignMetaName = planningMetaAssignMetaName;
    }

    public void setPlanningMetaAssignedGroupName(String planningMetaAssignedGroupName) {
        mPlanningMetaAssignedGroupName = planningMetaAssignedGroupName;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setMeta(XDCAMPocketMeta meta) {
        mMeta = meta;
    }

    /**
     * Returns only what is already cached, never touching the file: null before any load, and
     * possibly "" after a load that found nothing.
     */
    public String getCachedCreationDateFromXml() {
        return cachedCreationDate;
    }

    /**
     * Returns the cached date at once when present. Otherwise, if no load is running, it starts
     * one background thread that calls getCreationDateFromXml, which fills the cache, posts the
     * result to consumer on the main thread, and returns "" immediately. A call made while a load
     * is already running also returns "" and its consumer is not invoked.
     */
    public String getCachedOrLoadCreationDate(Consumer<String> consumer) {
        if (cachedCreationDate != null) {
            return cachedCreationDate;
        }
        if (!isLoadingCreationDate) {
            isLoadingCreationDate = true;
            // バックグラウンドでXMLから作成日時を読み込み、メインスレッドで通知する
            new Thread(() -> {
                String creationDate = "";
                try {
                    creationDate = cachedCreationDate = getCreationDateFromXml();
                } catch (RuntimeException e) {
                    log.error("getCachedOrLoadCreationDate: failed to load creation date", e);
                } finally {
                    // Cleared after the cache is written, so a call arriving while the consumer is
                    // still queued finds the cached value; after a RuntimeException the cache
                    // stays null and the next call starts a fresh load.
                    isLoadingCreationDate = false;
                }
                final String result = creationDate;
                // The consumer always runs on the main looper, receiving "" when the read threw;
                // decryption failures are handled inside getCreationDateFromXml and also end as
                // "".
                new Handler(Looper.getMainLooper()).post(() -> consumer.accept(result));
            }).start();
        }
        return "";
    }

    /**
     * The result is cached even when it is "". A failed or empty read is therefore not retried
     * until clearCreationDateCache() is called. For an NLFT clip the last sub-file with a meta
     * path is used. metaFile is null when there is no meta path; that, and a meta file without a
     * CreationDate element, give "".
     */
    public String getCreationDateFromXml() {
        File metaFile = null;

        // キャッシュがあればそれを返す
        if (cachedCreationDate != null) {
            return cachedCreationDate;
        }

        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File(nlftClipFileData.getMetaFilePath());
                }
            }
        } else if (!StringUtils.isNullOrEmpty(getMetaFilePath())) {
            metaFile = new File(getMetaFilePath());
        }
        if (metaFile == null) {
            return "";
        }
        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();

                FileInputStream is = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(is);
                is.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }

        String result = "";
        if (xmlData != null && xmlData.getRootElement() != null) {
            XmlData.Element creationDateElement = xmlData.getRootElement().getElement("CreationDate");
            if (creationDateElement != null) {
                result = creationDateElement.getAttributeValue("value");
            }
        }

        // Stored before returning so getCachedCreationDateFromXml and later calls skip the file;
        // the loader thread assigns the same value again.
        cachedCreationDate = result; // キャッシュ保存
        return result;
    }

    /**
     * Setting null makes the next getCachedOrLoadCreationDate or getCreationDateFromXml read the
     * meta file again, which is needed after the file changes because even "" stays cached.
     */
    public void clearCreationDateCache() {
        cachedCreationDate = null;
    }

    /**
     * Reads CreationDate straight from mMetaFilePath, with no NLFT sub-file lookup and no caching,
     * and reformats it for display. The value must be ISO-8601 with an offset, as
     * OffsetDateTime.parse expects; it is shown in its own offset, not converted to the device's
     * zone. A failed decryption or an unparsable date gives "".
     */
    public String getCreationForPlayer(){
        File metaFile = null;
        metaFile = new File(getMetaFilePath());

        // 暗号化されたXMLを読み込む
        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();
                FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                nrtMetaInputStream.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }
        XmlData.Element creationDateElement = xmlData.getRootElement().getElement("CreationDate");
        String creationDate = creationDateElement.getAttributeValue("value");

        try {
            OffsetDateTime dataTime = OffsetDateTime.parse(creationDate);
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            return dataTime.format(formatter);
        } catch (DateTimeParseException e) {
            log.warn(e.getMessage(), e);
            return "";
        }
    }

    /**
     * Keeps the part of mCreationDate before its last 'T': "12T34" gives "12", while a string
     * without 'T' or starting with it comes back whole. mCreationDate must be non-null.
     */
    public String getCreationForBrowser() {
        String fullPattern = mCreationDate;
        int separatorIndex = fullPattern.lastIndexOf('T');

        if (separatorIndex == -1 || separatorIndex == 0) {
            // "T"が存在しないか、文頭にある場合
            return fullPattern;
        }

        // 文頭から"T"までの文字列を取得
        String partialPattern = fullPattern.substring(0, separatorIndex);

        return partialPattern;
    }

    /**
     * Returns the Device element's modelName attribute, or "" when the root or Device element is
     * absent or decryption fails. Non-NLFT clips always build a File from getMetaFilePath, so the
     * null check only catches an NLFT clip whose sub-files all lack a meta path.
     */
    public String getModelNameFromXml() {
        File metaFile = null;
        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File(nlftClipFileData.getMetaFilePath());
                }
            }
        } else {
            metaFile = new File(getMetaFilePath());
        }
        if (metaFile == null) {
            return "";
        }

        // 暗号化されたXMLを読み込む
        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();
                FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                nrtMetaInputStream.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }

        String result = "";
        if (xmlData != null && xmlData.getRootElement() != null) {
            XmlData.Element elc = xmlData.getRootElement().getElement("Device");
            if(elc!=null) {
                result = elc.getAttributeValue("modelName");
            }
        }
        return result;
    }

    /**
     * Hashes the derived clip name, as equals compares it; a name that cannot be derived gives 0.
     */
    @Override
    public int hashCode() {
        try {
            return getClipName().hashCode();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Compares derived clip names only, matching hashCode; an exception while deriving either name
     * makes the two unequal.
     */
    @Override
    public boolean equals(Object other) {
        try {
            if (other instanceof ClipFileData) {
                ClipFileData create = (ClipFileData)other;
                return create.getClipName().equals(this.getClipName());
            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Decides whether a meta file is stored encrypted: true when its bare file name equals the
     * crypt text of an entry in the selected service's list, Key.CCP_CRYPT_MANAGER for Guest or
     * C3p and Key.CI_CRYPT_MANAGER for Ci. With C3pX or no service selected it returns false, so
     * files are parsed as plain XML.
     */
    private boolean isExternal(File fileName) {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
            Type cryptManagerListType = new TypeToken<List<CryptManagerEntity>>() { }.getType();
            List<CryptManagerEntity> crytManager = new Gson().fromJson((String)GlobalData.getData(Key.CCP_CRYPT_MANAGER, "[]"), cryptManagerListType);
            for (CryptManagerEntity item : crytManager) {

                // Exact match on the file name alone, ignoring the folder; getClipName instead
                // substitutes crypt text anywhere in the path.
                if (fileName.getName().equals(item.crypt)){
                    return true;
                }
            }
        } else if(CloudServiceManager.isCiSelected()) {
            Type cryptManagerListType = new TypeToken<List<CryptManagerEntity>>() { }.getType();
            List<CryptManagerEntity> crytManager = new Gson().fromJson((String)GlobalData.getData(Key.CI_CRYPT_MANAGER, "[]"), cryptManagerListType);
            for (CryptManagerEntity item : crytManager) {
                if (fileName.getName().equals(item.crypt)){
                    return true;
                }
            }
        }
        return false;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String mLength) {
        this.mLength = mLength;
    }

    public void setClipName(String name){
        this.mClipName = name;
    }

    /**
     * Parses the Duration value of the meta file as an int on every call. An NLFT clip uses the
     * last sub-file with a meta path and falls back to the clip's own meta path when no sub-file
     * has one; unlike getDurFromNrtMeta it does not add sub-file durations.
     */
    public int getDurFromXml() {
        File metaFile = null;
        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File(nlftClipFileData.getMetaFilePath());
                }
            }
            if (metaFile == null) {
                metaFile = new File(getMetaFilePath());
            }
        } else {
            metaFile = new File(getMetaFilePath());
        }

        // 暗号化されたXMLを読み込む
        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();
                FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                nrtMetaInputStream.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }

        XmlData.Element durationValue = xmlData.getRootElement().getElement("Duration");
        return Integer.parseInt(durationValue.getAttributeValue("value"));
    }

    /**
     * Works from meta already parsed in memory, not from files. For NLFT clips it adds the
     * Duration values of every sub-file that has NRT meta, so 300 and 450 give 750; sub-files
     * without meta or without Duration are skipped. A total of 0 falls back to this clip's own
     * mNrtMeta. Missing meta or Duration elements give 0 and are logged, and a non-numeric value
     * throws NumberFormatException from Integer.parseInt.
     */
    public int getDurFromNrtMeta(){
        // NLFTの場合はxmlDataを元に持っているメタファイルを全てサーチして時間を作成する。
        if (isNLFTClip()){
            XmlData durNrtMeta = null;
            int duration = 0;
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (nlftClipFileData.getNrtMeta() == null) {
                    continue;
                }
                durNrtMeta = nlftClipFileData.getNrtMeta();

                if (durNrtMeta != null && durNrtMeta.getRootElement() != null) {
                    XmlData.Element element = durNrtMeta.getRootElement().getElement("Duration");
                    if (element != null){
                        duration = duration + Integer.parseInt(element.getAttributeValue("value"));
                    }
                }
            }
            if (duration != 0){
                return duration;
            }
            if (mNrtMeta != null && mNrtMeta.getRootElement() != null) {
                XmlData.Element durationElement = mNrtMeta.getRootElement().getElement("Duration");
                if (durationElement == null) {
                    log.error("durationElement is null");
                    return 0;
                }
                return Integer.parseInt(durationElement.getAttributeValue("value"));
            }else{
                log.error("duration is null");
                return 0;
            }
        }
        // NLFT以外
        else {
            if (mNrtMeta == null || mNrtMeta.getRootElement() == null) {
                log.error("xmlData or xmlData.getRootElement() is null");
                return 0;
            }

            XmlData.Element durationElement = mNrtMeta.getRootElement().getElement("Duration");
            if (durationElement == null) {
                log.error("durationElement is null");
                return 0;
            }

            return Integer.parseInt(durationElement.getAttributeValue("value"));
        }
    }

    /**
     * True only when the movie file exists and the meta path passes the meta class's static
     * validity check; && stops early, so the meta check is skipped when the movie is missing.
     */
    public boolean isValid(Context context) {
        if (new File(mMovieFilePath).exists()
                && XDCAMPocketMeta.isValid(context, mMetaFilePath)) {
            return true;
        }
        else return false;
    }

    /**
     * Uses only the file name part and passes it to StringUtils.getNlftClipName; unlike the
     * non-NLFT path, no crypt replacement is applied.
     */
    private static String getNLFTClipName(String movieFilePath) {
        String clipName = new File(movieFilePath).getName();
        clipName = StringUtils.getNlftClipName(clipName);
        return clipName;
    }

    /**
     * Delegates to mMeta, which must be set; record-built and parcel-built instances have none.
     */
    public long getDurationUs() {
        return getMeta().getDurationUs();
    }

    public String getCodec() {
        return mCodec;
    }

    public void setCodec(String mCodec) {
        this.mCodec = mCodec;
    }

    /**
     * Formats "<width> x <height> <fps>p" from mMeta, so width 1920, height 1080 and fps 60 give
     * "1920 x 1080 60p"; the letter p is appended whatever the scan type, and without mMeta the
     * result is "".
     */
    public String getClipType() {
        String clipType = "";

        if (mMeta != null) {
            clipType = mMeta.getVideo().getWidth() + " x " +
                    mMeta.getVideo().getHeight() + " " +
                    mMeta.getFormatFpsIntValue() + "p";
        }

        return clipType;
    }

    /**
     * null without mMeta; otherwise the meta duration in seconds is formatted by
     * StringUtils.formatDuration.
     */
    public String getClipDuration() {
        if (getMeta() == null) {
            return null;
        }

        return StringUtils.formatDuration(getMeta().getDurationSec());
    }

    /**
     * Returns the movie file size in units of 1048576 bytes as plain text with two decimals;
     * rounding mode 2 is ROUND_CEILING, so any remainder rounds up: 1572864 bytes give "1.50" and
     * 1048577 bytes give "1.01". File.length is 0 for a missing file, giving "0.00".
     */
    public String getFileSize() {
        File clip = new File(getMovieFilePath());
        long fileSize = clip.length();
        BigDecimal bigDecimal = (new BigDecimal(fileSize)).divide(new BigDecimal("1048576"), 2, 2);
        return bigDecimal.toPlainString();
    }

    /**
     * For NLFT clips each sub-file's size string is parsed as a BigDecimal and summed, so "1.50"
     * and "2.25" give "3.75"; each part must be a valid decimal string. The sum keeps the largest
     * scale of the parts without rounding. Other clips use getFileSize.
     */
    public String getTotalFileSize() {
        String fileSize;
        if (isNLFTClip()) {
            BigDecimal bigDecimal = new BigDecimal("0");
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                BigDecimal fileSizePart = new BigDecimal(nlftClipFileData.getFileSize());
                bigDecimal = bigDecimal.add(fileSizePart);
            }
            fileSize = bigDecimal.toPlainString();
        } else {
            fileSize = getFileSize();
        }

        return fileSize;
    }

    /**
     * Returns the formatFps attribute with every 'p' and 'i' removed, so "59.94i" becomes "59.94"
     * and "25p" becomes "25". VideoFormat/VideoFrame is tried first, and RelevantFiles/RelatedTo
     * only when VideoFormat is absent; a VideoFormat without VideoFrame gives "". A failed
     * decryption also gives "".
     */
    public String getFpsFromXml() {
        File metaFile = null;

        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File(nlftClipFileData.getMetaFilePath());
                }
            }

            if (metaFile == null) {
                metaFile = new File(getMetaFilePath());
            }
        } else {
            metaFile = new File(getMetaFilePath());
        }

        if (metaFile == null) {
            return "";
        }

        // 暗号化されたXMLを読み込む
        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();
                FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(nrtMetaInputStream);
                nrtMetaInputStream.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }

        if (xmlData == null || xmlData.getRootElement() == null) {
            return "";
        }

        XmlData.Element formatElement = xmlData.getRootElement().getElement("VideoFormat");
        if (formatElement != null) {
            // VideoFormatのエレメントからfpsを取得する。
            XmlData.Element frameElement = formatElement.getElement("VideoFrame");
            if (frameElement != null) {
                return frameElement.getAttributeValue("formatFps").replaceAll("p", "").replaceAll("i", "");
            } else {
                return "";
            }
        } else {
            // RelevantFiles内にあるRelatedToエレメントからfpsを取得する。
            XmlData.Element relevantFilesNode = xmlData.getRootElement().getElement("RelevantFiles");
            if (relevantFilesNode != null) {
                XmlData.Element relatedToNode = relevantFilesNode.getElement("RelatedTo");
                if (relatedToNode != null) {
                    return relatedToNode.getAttributeValue("formatFps").replaceAll("p", "").replaceAll("i", "");
                }
            }
            return "";
        }
    }

    /**
     * UmidRefがあればそれを、無ければ動画パスと作成日時をキーとする
     */
    public String getThumbnailCashKey() {
        // String concatenation turns a null creation date into the text "null", so the fallback
        // key is still non-empty when the movie path is set.
        String key = "";
        if (mMeta != null && mMeta.getUmidRef() != null) {
            key = mMeta.getUmidRef();
        } else {
            // movie path + creationDate
            key = mMovieFilePath + getCreationDate();
        }

        return key;
    }

    /**
     * Stores the enum's numeric value, which isOfflineClip compares with Guest or tests with
     * isIncludedIn; type must not be null.
     */
    public void setServiceType(ServiceType type){
        log.debug("setServiceType: type={}", type);
        this.mServiceType = type.value;
    }

    /**
     * Same lookup as getFpsFromXml but keeps the scan-type letter, for example "59.94i", which
     * isEnableOddFrame needs to detect interlace. A non-NLFT clip with an empty meta path returns
     * "" instead of touching the file system.
     */
    public String getFpsFromXmlWithType() {
        File metaFile = null;

        if (isNLFTClip()) {
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (!StringUtils.isNullOrEmpty(nlftClipFileData.getMetaFilePath())) {
                    metaFile = new File(nlftClipFileData.getMetaFilePath());
                }
            }

            if (metaFile == null) {
                metaFile = new File(getMetaFilePath());
            }
        } else if (!StringUtils.isNullOrEmpty(getMetaFilePath())) {
            metaFile = new File(getMetaFilePath());
        }

        if (metaFile == null) {
            return "";
        }

        XmlData xmlData = null;
        if (isExternal(metaFile)) {
            try {
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        metaFile,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();

                FileInputStream is = encryptedFile.openFileInput();
                xmlData = XmlDataParser.parseStream(is);
                is.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        } else {
            xmlData = XmlDataParser.parseFile(metaFile);
        }

        if (xmlData == null || xmlData.getRootElement() == null) {
            return "";
        }

        XmlData.Element formatElement = xmlData.getRootElement().getElement("VideoFormat");
        if (formatElement != null) {
            // VideoFormatのエレメントからfpsを取得する。
            XmlData.Element frameElement = formatElement.getElement("VideoFrame");
            if (frameElement != null) {
                return frameElement.getAttributeValue("formatFps");
            } else {
                return "";
            }
        } else {
            // RelevantFiles内にあるRelatedToエレメントからfpsを取得する。
            XmlData.Element relevantFilesNode = xmlData.getRootElement().getElement("RelevantFiles");
            if (relevantFilesNode != null) {
                XmlData.Element relatedToNode = relevantFilesNode.getElement("RelatedTo");
                if (relatedToNode != null) {
                    return relatedToNode.getAttributeValue("formatFps");
                }
            }
            return "";
        }
    }

    /**
     * In-memory counterpart of getFpsFromXmlWithType: NLFT clips use the first sub-file that has
     * parsed NRT meta, not the last, and fall back to mNrtMeta. Only VideoFormat/VideoFrame is
     * read, without the RelevantFiles fallback, and each missing level is logged and gives "".
     */
    public String getFpsFromNrtMetaWithType() {
        XmlData durNrtMeta = null;
        if (isNLFTClip()) {
            // NLFTの全クリップからNRTメタを取得できた最初のファイルを利用する。
            for (NlftClipFileData nlftClipFileData : getNLFTClipData().getNLFTClipFileDataList()) {
                if (nlftClipFileData.getNrtMeta() == null) {
                    continue;
                }
                durNrtMeta = nlftClipFileData.getNrtMeta();
                break;
            }
            if (durNrtMeta == null) {
                durNrtMeta = mNrtMeta;
            }
        } else {
            durNrtMeta = mNrtMeta;
        }

        if (durNrtMeta == null || durNrtMeta.getRootElement() == null) {
            log.error("xmlData or xmlData.getRootElement() is null");
            return "";
        }

        //Elementを取得
        XmlData.Element durXmlDataElement = durNrtMeta.getRootElement().getElement("VideoFormat");
        if (durXmlDataElement == null) {
            log.error("videoFormatElement is null");
            return "";
        }

        XmlData.Element formatElement = durXmlDataElement.getElement("VideoFrame");
        if (formatElement == null) {
            log.error("videoFrameElement is null");
            return "";
        }

        //VideoFrameのformatFpsを取得
        String AttributeValue = formatElement.getAttributeValue("formatFps");
        return AttributeValue;
    }

    /**
     * True when the string holds a lower-case 'i' anywhere; the character class matches only that
     * single letter, so "I" does not count.
     */
    private boolean isInterlace(String fpsTypeStr) {
        Pattern pattern = Pattern.compile("[i]");
        Matcher matcher = pattern.matcher(fpsTypeStr);
        return matcher.find();
    }

    /**
     * Takes the first run of digits and dots: "59.94i" gives 59.94 and "25p" gives 25.0. A string
     * with no digit or dot gives defaultVal, and so does a run that is not a valid number, such as
     * "1.2.3", through the caught NumberFormatException.
     */
    private double parseDoubleValue(String fpsTypeStr, double defaultVal) {
        try {
            Pattern pattern = Pattern.compile("[\\d.]+");
            Matcher matcher = pattern.matcher(fpsTypeStr);
            if (matcher.find()) {
                String numberStr  = matcher.group();
                return Double.parseDouble(numberStr);
            }

            return defaultVal;
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    /**
     * Halves the parsed value for interlaced strings: "59.94i" gives 29.97, while "50p" stays
     * 50.0.
     */
    private double parseFps(String fpsTypeStr, double defaultVal) {
        double fps = parseDoubleValue(fpsTypeStr, defaultVal);
        if (isInterlace(fpsTypeStr)) {
            fps = fps / 2;
        }
        return fps;
    }

    /**
     * True when the parsed rate is below 50: "59.94i" (29.97) and "25p" give true, "50p" and
     * "59.94p" give false. An empty or unreadable fps string parses to 0 and also gives true.
     */
    public boolean isEnableOddFrame() {
        String fpsStr = getFpsFromXmlWithType();
        double fps = parseFps(fpsStr, 0);
        return 50 > fps;
    }

    /**
     * Same threshold using in-memory NRT meta; isExistEssenceMarkFromKlvPacketTable passes it to
     * KlvPacketTable.
     */
    public boolean isEnableOddFrameFromNrtMeta() {
        String fpsStr = getFpsFromNrtMetaWithType();
        double fps = parseFps(fpsStr, 0);
        return 50 > fps;
    }

    /**
     * IN/OUT以外のエッセンスマークが存在するかを判定する
     */
    public boolean isExistsEssenceMark() {
        if (isNLFTClip()) {
            return isExistsNlftEssenceMark();
        } else {
            // A non-NLFT clip without a meta path passes null, which the helper reports as having
            // no marks.
            return isExistEssenceMarkFromKlvPacketTable(!StringUtils.isNullOrEmpty(getMetaFilePath()) ? new File(getMetaFilePath()) : null);
        }
    }

    /**
     * KlvPacketTableからIN/OUT以外のエッセンスマークが存在しているかを判定する
     * @return KlvPacketTableから抽出したIN/OUT以外のエッセンスマークが1つでもある場合はtrue
     */
    private boolean isExistEssenceMarkFromKlvPacketTable(File file) {
        if ((file == null) || !file.exists()) {
            return false;
        }

        // The table's odd-frame mode comes from this clip's in-memory NRT meta, not from the file
        // being scanned, so for an NLFT sub-file it follows the sub-file picked by
        // getFpsFromNrtMetaWithType.
        KlvPacketTable table = new KlvPacketTable(isEnableOddFrameFromNrtMeta());
        XmlData xmlData = null;
        if (isExternal(file)) {
            try {
                // XML暗号化
                MasterKey mainKey = new MasterKey.Builder(BaseApplication.getContext())
                        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                        .build();

                EncryptedFile encryptedFile = new EncryptedFile.Builder(
                        BaseApplication.getContext(),
                        file,
                        mainKey,
                        EncryptedFile.FileEncryptionScheme.AES256_GCM_HKDF_4KB
                ).build();
                FileInputStream nrtMetaInputStream = encryptedFile.openFileInput();
                xmlData  = XmlDataParser.parseStream(nrtMetaInputStream);
                nrtMetaInputStream.close();
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
            }
        } else {
            xmlData  = XmlDataParser.parseFile(file);
        }

        // A failed decryption leaves xmlData null, which ends at false just like a file without
        // KlvPacketTable.
        if (xmlData != null) {
            XmlData.Element rootNode = xmlData.getRootElement();
            if (rootNode != null) {
                XmlData.Element packetTable = rootNode.getElement("KlvPacketTable");
                if (packetTable != null) {
                    List<XmlData.Element> packetNodeList = packetTable.getChildElementList();
                    for (XmlData.Element packetNode : packetNodeList) {
                        String key = packetNode.getAttributeValue("key");
                        String frameCount = packetNode.getAttributeValue("frameCount");
                        String value = packetNode.getAttributeValue("lengthValue");
                        String status = packetNode.getAttributeValue("status");

                        // Packets whose lengthValue contains the fixed marker tested by
                        // shouldSkipEssenceMarkOnLoad are neither added to the table nor counted.
                        if (shouldSkipEssenceMarkOnLoad(value)) {
                            log.debug("isExistEssenceMarkFromKlvPacketTable() Skipping essence mark: {}", value);
                            continue;
                        }

                        KlvPacket packet = new KlvPacket(frameCount, key, value, status);
                        table.put(packet);
                        log.debug("★★★KlvPacket.getValue() : {}", packet.getValue());
                        // Returns at the first packet after which the table holds a mark other
                        // than IN/OUT, so the remaining packets are not read.
                        if (!table.getEssenceMarkListWithoutInOut().isEmpty()) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * エッセンスマークをロード時にスキップするかどうかを決定します(大文字/小文字に依存しない)。
     * @param value essenceMark のバイナリ/Hex文字列
     * @return 指定のマーカーを含む場合は true
     */
    private boolean shouldSkipEssenceMarkOnLoad(String value) {
        // null or empty values are never skipped. The value is upper-cased before the search, so a
        // lower-case form of the same hex text also matches, and the marker may sit anywhere in
        // the value.
        if (value == null || value.isEmpty()) {
            return false;
        }

        String upperVal = value.toUpperCase();
        return upperVal.contains("5F436C69705472616E736974");
    }

    /**
     * 全NLFTサブクリップのエッセンスマークが存在しているかを判定する
     * @return NLFTの内1つ以上のサブクリップにエッセンスマークがある場合はtrue
     */
    private boolean isExistsNlftEssenceMark() {
        NLFTClipData nlftClipData = getNLFTClipData();
        if (nlftClipData == null) {
            return false;
        }
        List<NlftClipFileData> nlftClipFileDataList = nlftClipData.getNLFTClipFileDataList();
        if (nlftClipFileDataList == null || nlftClipFileDataList.isEmpty()) {
            return false;
        }
        // Sub-files are checked in list order and the first one with a mark ends the scan;
        // sub-files without a meta path are skipped, and a path whose file does not exist counts
        // as having no mark.
        for (int i = 0; i < nlftClipFileDataList.size(); i++) {
            NlftClipFileData nlftClipFileData = nlftClipFileDataList.get(i);
            String metaFilePath = nlftClipFileData.getMetaFilePath();
            if (metaFilePath == null || metaFilePath.isEmpty()) {
                log.debug("isExistsNlftEssenceMark() no meta file {}, skipping", i);
                continue;
            }
            File metaFile = new File(metaFilePath);
            if (isExistEssenceMarkFromKlvPacketTable(metaFile)) {
                return true;
            }
        }
        return false;
    }

    /**
     *
     * @return true > movieFilePathにGUESTフォルダを含む場合
     */
    public boolean isGuest() {
        // Pure path test for a GUEST folder, independent of the selected service and mServiceType;
        // mMovieFilePath must be non-null.
        String GuestPath = File.separator + "GUEST" + File.separator;
        return mMovieFilePath.contains(GuestPath);
    }


    /**
     *
     * @return true > 編集されたCIメタデータが無い場合
     */
    public boolean isUneditedCiMetaData() {
        return (mEditedCiMetaData == null || mEditedCiMetaData.isEmpty());
    }

    /**
     *
     * @return true > 1つ以上編集を保存するが必要な有効CIメタデータ項目があっても編集されていない場合
     */
    public boolean isUneditedCiMetaDataAndEvenOneRequired() {
        // True only when CiMetaDataUtils reports at least one required Ci meta data item and
        // nothing has been edited yet.
        return (CiMetaDataUtils.isEvenOneCiMetaDataRequired() && isUneditedCiMetaData());
    }

    public void setEditedCiMetaData(Map<String, String> editedCiMetaData) {
        mEditedCiMetaData = editedCiMetaData;
    }

    public Clip getClip() {
        return mClip;
    }

    public void setClip(Clip clip) {
        this.mClip = clip;
    }

    /**
     * No file descriptors are written, so there are no special contents to flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJobId);
        dest.writeString(mMovieFilePath);
        dest.writeString(mMetaFilePath);
        dest.writeString(mSubtitleFilePath);
        dest.writeString(mSubtitleLanguage);
        dest.writeString(mSpeechRecognitionStatus != null ? mSpeechRecognitionStatus.name() : "");
        dest.writeString(mMovieFileUuid);
        dest.writeString(mMetaFileUuid);
        dest.writeStringList(mOtherFilePathList);
        dest.writeString(mCreationDate);
        dest.writeByte((byte) (mNLFTClip ? 1 : 0));
        dest.writeByte((byte) (mNLFTReceiveStatus ? 1 : 0));
        dest.writeSerializable(mNLFTClipData);
        dest.writeString(mPlanningMetaAssignId);
        dest.writeString(mPlanningMetaAssignedGroup);
        dest.writeString(mPlanningMetaAssignMetaName);
        dest.writeString(mPlanningMetaAssignedGroupName);
        dest.writeByte((byte) (mSelected ? 1 : 0));
        dest.writeString(mClipName);
        dest.writeString(mUmid);
        dest.writeString(mSelfUmid);
        dest.writeString(mLength);
        dest.writeString(mCodec);
        dest.writeString(mFileRequestCode);
        dest.writeString(mClipDataType != null ? mClipDataType.name() : "");
        dest.writeString(mConnectionType != null ? mConnectionType.name() : "");
    }

    /**
     * Clip name, both UMIDs and the offline state come from their getters, so printing may decrypt
     * and parse the meta file and depends on the selected service.
     */
    @Override
    public String toString() {
        return "ClipFileData(" +
                "mJobId=" + mJobId +
                ", mClipDataType=" + mClipDataType +
                ", mConnectionType=" + mConnectionType +
                ", mMovieFilePath=" + mMovieFilePath +
                ", mMetaFilePath=" + mMetaFilePath +
                ", mMovieFileUuid=" + mMovieFileUuid +
                ", mMetaFileUuid=" + mMetaFileUuid +
                ", mOtherFilePathList=" + mOtherFilePathList +
                ", mMeta=" + mMeta +
                ", mCreationDate=" + mCreationDate +
                ", mNrtMeta=" + mNrtMeta +
                ", mNLFTClip=" + mNLFTClip +
                ", mNLFTReceiveStatus=" + mNLFTReceiveStatus +
                ", mNLFTClipData=" + mNLFTClipData +
                ", mPlanningMetaAssignId=" + mPlanningMetaAssignId +
                ", mPlanningMetaAssignedGroup=" + mPlanningMetaAssignedGroup +
                ", mPlanningMetaAssignMetaName=" + mPlanningMetaAssignMetaName +
                ", mPlanningMetaAssignedGroupName=" + mPlanningMetaAssignedGroupName +
                ", mSelected=" + mSelected +
                ", mClipName=" + getClipName() +
                ", mUmid=" + getUmid() +
                ", mSelfUmid=" + getSelfUmid() +
                ", mLength=" + mLength +
                ", mCodec=" + mCodec +
                ", mFileRequestCode=" + mFileRequestCode +
                ", mEditedCiMetaData=" + mEditedCiMetaData +
                ", mClip=" + mClip +
                ", mIsOffline=" + isOfflineClip() +
                ")";
    }
}
