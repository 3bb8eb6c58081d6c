/*
 * Holds one clip's metadata as reported for a drive (URIs, credentials, frame rate, duration,
 * format, codec, audio types and UMID) and derives display and playback facts from those strings.
 * Codec strings determine resolution, proxy or high-res type and the shortened label. The drive
 * key prefix decides local, internal or camera storage, and also whether equality compares clip
 * names or UMIDs. Related clips of the other video type are attached through setRelevantClipList
 * and then searched for a playable, proxy or take counterpart, whose UMID also keys thumbnail
 * caching. URI getters can put the user name and password into http URLs and URL-encode the
 * result.
 */
package com.draratro.promobile.ccpmobile.task.module.clip;

import android.annotation.SuppressLint;

import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.models.mediaprofile.MediaProfile;
import com.draratro.promobile.ccpmobile.common.utilities.FileConstants;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * クリップ情報を格納するためのクラス
 *
 */
public class Clip implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(Clip.class);

    /**
     * Frame-rate threshold for enableOddFrame: rates parsed below this value allow odd frames.
     */
    private static final double ODD_FRAME_FPS = 50.0;
    /**
     * Formats that isSupportFormat accepts; only MP4 is listed, so only MP4 clips can count as
     * playable.
     */
    private final String[] playableFormats = {FORMAT_TYPE_MP4};
    protected final String mClipUri;
    protected final String mNrtMetadataUri;
    private String mThumbnailUri;
    private final List<String> mTransferUriList;
    private final List<String> mDownloadUriList;
    private final String mDriveKey;
    private final String mUserName;
    private final String mPassword;
    private String mDateCreated;
    private String mFileSize;
    private final String mDur;
    private final String mFps;
    private final String mFormat;
    private String mStatus;
    private final String mType;
    private final String mCodec;
    /**
     * Clip length computed once in the constructor from the fps and duration strings through
     * TimeCode, and compared exactly in isRelevantClip.
     */
    private final double mLength;
    private final String[] mAudioType;
    private String mUmid;
    /**
     * Counterpart clips set through setRelevantClipList; the same list object lives for the whole
     * clip, and copy starts a new empty one.
     */
    private final List<Clip> mRelevantClipList;
    private boolean mSelected;
    /**
     * Position in the list this clip is shown in; copy carries it over, but equals and hashCode
     * ignore it.
     */
    private int mIndex;
    private VideoClipType mVideoClipType;
    private final String mChunkingRec;
    private MediaProfile mMediaProfile;

    public static final String FORMAT_TYPE_MP4 = "MP4";
    public static final String FORMAT_TYPE_MXF = "MXF";
    public static final String FORMAT_TYPE_AVI = "AVI";
    public static final String FORMAT_TYPE_MOV = "MOV";

    public enum VideoClipType {
        HighRes,
        Proxy
    }

    /**
     * コンストラクタ
     * @param clipUri ClipUri
     * @param nrtMetadataUri NrtMetadataUri
     * @param thumbnailUri ThumbnailUri
     * @param transferUriList TransferUriList
     * @param downloadUriList DownloadUriList
     * @param driveKey DriveKey
     * @param userName UserName
     * @param password Password
     * @param dateCreated DateCreated
     * @param fileSize FileSize
     * @param dur Dur
     * @param fps Fps
     * @param format Format
     * @param status Status
     * @param type Type
     * @param codec Codec
     * @param audioTypes AudioTypes
     * @param umid Umid
     * @param videoClipType VideoClipType
     * @param chunkingRec ChunkingRec
     * @param mediaProfile MediaProfile
     */
    public Clip(String clipUri, String nrtMetadataUri, String thumbnailUri,
                List<String> transferUriList, List<String> downloadUriList, String driveKey,
                String userName, String password, String dateCreated, String fileSize, String dur,
                String fps, String format, String status, String type, String codec,
                String[] audioTypes, String umid, VideoClipType videoClipType,
                String chunkingRec, MediaProfile mediaProfile) {
        // The transfer and download lists are stored as the caller's own objects, so later changes
        // to them show through getTransferUriList and getDownloadUriList.
        mClipUri = clipUri;
        mNrtMetadataUri = nrtMetadataUri;
        mThumbnailUri = thumbnailUri;
        mTransferUriList = transferUriList;
        mDownloadUriList = downloadUriList;
        mDriveKey = driveKey;
        mUserName = userName;
        mPassword = password;
        mDateCreated = dateCreated;
        mFileSize = fileSize;
        mDur = dur;
        mFps = fps;
        mFormat = format;
        mStatus = status;
        mType = type;
        mCodec = codec;
        // Length is fixed here, so mFps and mDur must be in the form TimeCode accepts before
        // construction.
        mLength = new TimeCode(fps, dur).getTime();
        // Audio types are copied so the caller's array cannot change the clip; a null array
        // becomes an empty one, which keeps getAudioCodec and copy from reading a null array.
        mAudioType = audioTypes != null ? Arrays.copyOf(audioTypes, audioTypes.length) : new String[0];
        mUmid = umid;

        mRelevantClipList = new ArrayList<>();

        mSelected = false;
        mIndex = 0;
        mVideoClipType = videoClipType;
        mChunkingRec = chunkingRec;
        mMediaProfile = mediaProfile;
    }

    public String getClipName() {
        return getClipName(false);
    }

    public String getClipUri() {
        return mClipUri;
    }

    public int getHeight() {
        return getHeight(mCodec, mFps);
    }

    public String getShortenedCodec() {
        return getShortenedCodec(getCodec());
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public VideoClipType getVideoClipType() {
        return mVideoClipType;
    }

    public int getWidth() {
        return getWidth(mCodec, mFps);
    }

    public static int getHeight(String codec, String fps) {
        List<Integer> resolution = getResolution(codec, fps);
        return resolution.get(1);
    }

    /**
     * Only the prefixes AVC_Proxy_ and HEVC_Proxy_ mark a proxy; every other codec, including an
     * empty one, counts as HighRes. A null codec throws here, which isProxyClip guards against.
     */
    public static VideoClipType getVideoClipType(String codec) {
        if (codec.startsWith("AVC_Proxy_") || codec.startsWith("HEVC_Proxy_")) {
            return VideoClipType.Proxy;
        }
        return VideoClipType.HighRes;
    }

    public static int getWidth(String codec, String fps) {
        List<Integer> resolution = getResolution(codec, fps);
        return resolution.get(0);
    }

    /**
     * クリップ名を取得します。
     *
     * @param isIncludeExt 拡張子を含める場合はtrue
     * @return クリップ名
     */
    public String getClipName(boolean isIncludeExt) {
        // Takes the text after the last separator and before the last dot; for example
        // "/clips/C0001.MP4" gives "C0001", or "C0001.MP4" when the extension is included.
        int pos1 = mClipUri.lastIndexOf(File.separator);
        int pos2 = 0;
        if (isIncludeExt) {
            pos2 = mClipUri.length();
        } else {
            pos2 = mClipUri.lastIndexOf(".");
        }
        pos1++;
        if (pos1 < 0) {
            pos1 = 0;
        }
        // With no dot, lastIndexOf gives -1, which is below pos1, so the name runs to the end; a
        // dot that only appears in a folder name is handled the same way.
        if (pos2 < pos1) {
            pos2 = mClipUri.length();
        }
        return mClipUri.substring(pos1, pos2);
    }

    /**
     * クリップのURIを取得します。
     * @param authentication 認証がある場合はtrue
     * @param isEncoding エンコードされている場合はtrue
     * @return クリップのURI
     */
    public String getClipUri(boolean authentication, boolean isEncoding) {
        String uri = mClipUri;

        String username = getUserName();
        String password = getPassword();

        if (authentication && username != null && password != null) {
            uri = uri.replace("http://", "http://" + username + ":" + password + "@");
        }

        if (isEncoding) {
            uri = StringUtils.encodeUrl(uri);
        }

        return uri;
    }

    /**
     * サムネイルのURIを取得します。
     * @param authentication 認証がある場合はtrue
     * @param isEncoding エンコードされている場合はtrue
     * @return サムネイルのURI
     */
    public String getThumbnailUri(boolean authentication, boolean isEncoding) {
        String uri = getThumbnailUri();

        String username = getUserName();
        String password = getPassword();

        // An empty or missing thumbnail URI falls back to the clip URI itself, so callers always
        // receive some image source before credentials and encoding are applied.
        if (StringUtils.isNullOrEmpty(uri)) {
            uri = getClipUri();
        }

        if (authentication && username != null && password != null) {
            uri = uri.replace("http://", "http://" + username + ":" + password + "@");
        }

        if (isEncoding) {
            uri = StringUtils.encodeUrl(uri);
        }

        return uri;
    }

    /**
     * 文字列codecを分割し、整数値を持たない文字列をスペース区切りで連結します.
     *
     * @param codec コーデック文字列
     * @return 連結文字列
     */
    public static String getShortenedCodec(String codec) {
        StringBuffer shortenedCodec = new StringBuffer();
        String[] splitCodec = null;
        Pattern pt = Pattern.compile("^[\\d]+$");
        Matcher match = null;

        if (codec != null) {
            // Keeps the parts before the first purely numeric part; "AVC_Proxy_1280_720" gives
            // "AVC Proxy " with a trailing space. A null codec, or one whose first part is
            // numeric, gives an empty string.
            splitCodec = codec.split("_");

            for (String s : splitCodec) {
                match = pt.matcher(s);
                if (match.find()) {
                    break;
                }
                shortenedCodec.append(s).append(" ");
            }
        }

        return shortenedCodec.toString();
    }

    /**
     * コンストラクタ
     * @param clipUri ClipUri
     * @param nrtMetadataUri NrtMetadataUri
     * @param thumbnailUri ThumbnailUri
     * @param transferUriList TransferUriList
     * @param downloadUriList DownloadUriList
     * @param driveKey DriveKey
     * @param userName UserName
     * @param password Password
     * @param dateCreated DateCreated
     * @param dur Dur
     * @param fps Fps
     * @param format Format
     * @param status Status
     * @param type Type
     * @param codec Codec
     * @param audioTypes AudioTypes
     * @param umid Umid
     * @param videoClipType VideoClipType
     * @param chunkingRec ChunkingRec
     */
    public Clip(String clipUri, String nrtMetadataUri, String thumbnailUri,
                List<String> transferUriList, List<String> downloadUriList, String driveKey,
                String userName, String password, String dateCreated, String dur, String fps,
                String format, String status, String type, String codec, String[] audioTypes,
                String umid, VideoClipType videoClipType, String chunkingRec) {
        mClipUri = clipUri;
        mNrtMetadataUri = nrtMetadataUri;
        mThumbnailUri = thumbnailUri;
        mTransferUriList = transferUriList;
        mDownloadUriList = downloadUriList;
        mDriveKey = driveKey;
        mUserName = userName;
        mPassword = password;
        mDateCreated = dateCreated;
        mDur = dur;
        mFps = fps;
        mFormat = format;
        mStatus = status;
        mType = type;
        mCodec = codec;
        mLength = new TimeCode(fps, dur).getTime();
        mAudioType = audioTypes != null ? Arrays.copyOf(audioTypes, audioTypes.length) : new String[0];
        mUmid = umid;
        mRelevantClipList = new ArrayList<>();
        mSelected = false;
        mIndex = 0;
        mVideoClipType = videoClipType;
        mChunkingRec = chunkingRec;
    }

    /**
     * Resolutionの取得をします。
     * @param codec Codec
     * @param fps Fps
     * @return List<Integer>
     */
    public static List<Integer> getResolution(String codec, String fps) {
        List<Integer> resolution = new ArrayList<>();
        if (codec != null) {
            // The fixed DV and IMX codecs carry no size in their names, so their dimensions are
            // set here. For IMX, any fps string containing "25" or "50" selects 576 lines, and
            // anything else selects 486.
            if (codec.equals("DV25DATA_411")) {
                resolution.addAll(Arrays.asList(720, 480));
            } else if (codec.equals("DV25DATA_420")) {
                resolution.addAll(Arrays.asList(720,576));
                resolution.add(720);
            } else if (codec.equals("IMX30") || codec.equals("IMX40") || codec.equals("IMX50")) {
                if (fps.contains("25") || fps.contains("50")) {
                    resolution.addAll(Arrays.asList(720, 576));
                } else {
                    resolution.addAll(Arrays.asList(720, 486));
                }
            } else {
                // Other codecs have every purely numeric part collected in order, so
                // "AVC_Proxy_1280_720" yields [1280, 720]; getWidth reads index 0 and getHeight
                // reads index 1.
                String[] splitCodec = codec.split("_");
                Pattern pt = Pattern.compile("^[\\d]+$");
                for (String integerStr : splitCodec) {
                    Matcher match = pt.matcher(integerStr);
                    if (match.find()) {
                        resolution.add(Integer.parseInt(integerStr));
                    }
                }
            }
        }
        // Pads to at least two entries with -1, so a codec with no size gives width and height -1.
        // A single numeric part such as "X_1080" gives [1080, -1, -1], that is width 1080 and
        // height -1.
        if (resolution.size() < 2) {
            resolution.addAll(Arrays.asList(-1, -1));
        }
        return resolution;
    }

    /**
     * Proxyクリップの判定をします。
     * @param codec Codec
     * @return ProxyクリップはTrue
     */
    public static boolean isProxyClip(String codec) {
        // A null or empty codec counts as not a proxy instead of throwing in getVideoClipType.
        return !StringUtils.isNullOrEmpty(codec) && getVideoClipType(codec) == VideoClipType.Proxy;
    }

    public Clip copy() {
        // The copy gets new transfer, download and audio containers but shares the other field
        // values, and its relevant-clip list starts empty.
        Clip clip = new Clip(
            mClipUri,
            mNrtMetadataUri,
            mThumbnailUri,
            new ArrayList<>(mTransferUriList),
            new ArrayList<>(mDownloadUriList),
            mDriveKey,
            mUserName,
            mPassword,
            mDateCreated,
            mFileSize,
            mDur,
            mFps,
            mFormat,
            mStatus,
            mType,
            mCodec,
            Arrays.copyOf(mAudioType, mAudioType.length),
            mUmid,
            mVideoClipType,
            mChunkingRec,
            mMediaProfile);
        clip.setIndex(mIndex);
        clip.setSelected(mSelected);
        return clip;
    }

    public boolean enableOddFrame() {
        // Compares 50 with what TimeCode.parseFps returns for the frame-rate string, with 0.0
        // passed as its second argument; "29.97" enables odd frames, while "59.94" does not.
        return ODD_FRAME_FPS > TimeCode.parseFps(getFps(), 0.0);
    }

    @Override
    public boolean equals(Object obj) {
        try {
            if (obj instanceof Clip) {
                Clip thatClip = (Clip) obj;
                // Only this clip's drive key picks the key: local clips compare by clip name and
                // others by UMID. Any exception, such as a null UMID or drive key, makes the
                // result false.
                if (isLocalClip()) {
                    return getClipName().equals(thatClip.getClipName());
                } else {
                    return getUmid().equals(thatClip.getUmid());
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    public boolean existNrtMetaUri() {
        return mNrtMetadataUri != null;
    }

    public String[] getAudioCodec() {
        // NOTE:変数をそのまま返すと値が書き換えれれる可能性あり
        return Arrays.copyOf(getAudioType(), getAudioType().length);
    }

    public String[] getAudioType() {
        return mAudioType;
    }

    public int getChunkClipCount() {
        return 0;
    }

    public String getChunkingRec() {
        return mChunkingRec;
    }

    public String getCodec() {
        return mCodec;
    }

    public String getDateCreated() {
        return mDateCreated;
    }

    public List<String> getDownloadUriList() {
        return mDownloadUriList;
    }

    public String getDriveKey() {
        return mDriveKey;
    }

    /**
     * SDカードの名前を組み立てて返します。
     * @return カード名
     */
    @SuppressLint("DefaultLocale")
    public String getDriveName() {
        String driveName = getDriveKey();

        // Strips the storage prefixes and uppercases the rest, so "localsd" becomes "SD". A null
        // drive key throws here.
        driveName = driveName.replace("local", "");
        driveName = driveName.replace("int", "");
        driveName = driveName.replace("ext", "");
        driveName = driveName.toUpperCase();

        return driveName;
    }

    public String getDur() {
        return mDur;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public String getFormat() {
        return mFormat;
    }

    public String getFps() {
        return mFps;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getLength(String style) {
        // If the requested style equals the raw fps or duration string, that string is returned as
        // it is; otherwise the length is formatted as a timecode.
        if (mFps.equals(style) || mDur.equals(style)) {
            return style;
        } else {
            return new TimeCode(mFps, mDur).getLengthTimeCodeString();
        }
    }

    public MediaProfile getMediaProfile() {
        return mMediaProfile;
    }

    /**
     * NRTメタデータのURIを取得します。
     * @param authentication 認証がある場合はtrue
     * @param isEncoding エンコードされている場合はtrue
     * @return NRTメタデータのURI
     */
    public String getNrtMetadataUri(boolean authentication, boolean isEncoding) {
        String uri = mNrtMetadataUri;

        String username = getUserName();
        String password = getPassword();

        if (authentication && username != null && password != null) {
            // A null mNrtMetadataUri throws here when authentication applies; existNrtMetaUri lets
            // callers check first.
            uri = uri.replace("http://", "http://" + username + ":" + password + "@");
        }

        if (isEncoding) {
            uri = StringUtils.encodeUrl(uri);
        }

        return uri;
    }

    public String getPassword() {
        return mPassword;
    }

    public List<Clip> getRelevantClipList() {
        return mRelevantClipList;
    }

    public Clip getRelevantPlayableClip() {
        // Returns the first relevant clip in list order that is playable, or null when none is, or
        // when no relevant clips are set.
        for (Clip c : mRelevantClipList) {
            if (c.isPlayable()) {
                return c;
            }
        }
        return null;
    }

    public Clip getRelevantProxyClip() {
        for (Clip c : mRelevantClipList) {
            if (c.isSupportFormat() && c.isProxyVideoClip()) {
                return c;
            }
        }
        return null;
    }

    public Clip getRelevantProxyTakeClip() {
        for (Clip c : mRelevantClipList) {
            if (c.isTakeClip() && c.isProxyVideoClip()) {
                return c;
            }
        }
        return null;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getThumbnailCacheKey() {
        // Uses the UMID of the first supported-format proxy counterpart when there is one, so a
        // high-res clip and its proxy share one cached thumbnail; otherwise the clip's own UMID is
        // used.
        String key = mUmid;
        Clip proxyClip = getRelevantProxyClip();

        if (proxyClip != null) {
            key = proxyClip.getUmid();
        }

        return key;
    }

    public double getTime() {
        return mLength;
    }

    public List<String> getTransferUriList() {
        return mTransferUriList;
    }

    public String getType() {
        return mType;
    }

    public String getUmid() {
        return mUmid;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean hasPlayableClip() {
        return isPlayable() || getRelevantPlayableClip() != null;
    }

    public boolean hasRelevantClip() {
        return !mRelevantClipList.isEmpty();
    }

    public boolean hasRelevantProxyTakeClip() {
        return getRelevantProxyTakeClip() != null;
    }

    @Override
    public int hashCode() {
        int hashCode = 17;
        String key;
        try {
            // Uses the same key choice as equals so that equal clips hash alike; if the key cannot
            // be read, 17 * 31 is returned.
            key = isLocalClip() ? getClipName() : getUmid();
        } catch (Exception e) {
            key = null;
        }
        hashCode = hashCode * 31 + (key != null ? key.hashCode() : 0);
        return hashCode;
    }

    public boolean isCameraClip() {
        return getDriveKey().startsWith("ext");
    }

    public boolean isChunkClip() {
        // Only the exact, case-sensitive string "true" marks a chunked recording.
        return mChunkingRec != null && mChunkingRec.compareTo("true") == 0;
    }

    public boolean isHighResVideoClip() {
        return getVideoClipType() == VideoClipType.HighRes;
    }

    public boolean isInterlace() {
        String fps = getFps();
        // An fps string ending in "i", such as "59.94i", marks interlaced video; a null fps counts
        // as progressive.
        return (fps != null) ? fps.endsWith("i") : false;
    }

    public boolean isInternalClip() {
        return getDriveKey().startsWith("int");
    }

    public boolean isLocalClip() {
        return getDriveKey().startsWith("local");
    }

    public boolean isLocalSdCardClip() {
        return getDriveKey().equals("localsd");
    }

    public boolean isPlayable() {
        // A clip plays here only if its file name matches every pattern in
        // FileConstants.FILE_NAME_PATTERNS, it has NRT metadata in MP4 format, and it is a proxy.
        return isValidClipName() && isSupportFormat() && isProxyVideoClip();
    }

    public boolean isProxyVideoClip() {
        return getVideoClipType() == VideoClipType.Proxy;
    }

    public boolean isRelevantClip(Clip compareClip) {
        VideoClipType curVideoType = getVideoClipType();
        // Two clips are counterparts when both normalized IDs exist and match, their video types
        // differ, and their computed lengths are exactly equal.
        String clipId1 = StringUtils.normalizeClipId(compareClip.getUmid());
        String clipId2 = StringUtils.normalizeClipId(mUmid);

        return clipId1 != null && clipId2 != null &&
                curVideoType != compareClip.getVideoClipType() &&
                clipId2.equals(clipId1) &&
                getTime() == compareClip.getTime();
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isSupportFormat() {
        String fileFormat = getFormat();
        // Without an NRT metadata URI no format counts as supported; with one, the format must
        // exactly match an entry in playableFormats.
        if (mNrtMetadataUri != null) {
            for (String s : playableFormats) {
                if (fileFormat.equals(s)) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isTakeClip() {
        return false;
    }

    public boolean isThumbnailUri() {
        return mThumbnailUri != null;
    }

    public boolean isValidClipName() {
        File file = new File(mClipUri);
        return StringUtils.matchesAll(file.getName(), FileConstants.FILE_NAME_PATTERNS.toArray(new String[0]));
    }

    public void setDateCreated(String dateCreated) {
        mDateCreated = dateCreated;
    }

    public void setFileSize(String value) {
        this.mFileSize = value;
    }

    public void setIndex(int i) {
        mIndex = i;
    }

    /**
     * setRelevantClipList.
     * @param relevantClipList List<Clip>
     */
    public void setRelevantClipList(List<Clip> relevantClipList) {
        // Replaces the contents but keeps the same list object, so lists already obtained from
        // getRelevantClipList see the new clips.
        mRelevantClipList.clear();
        for (Clip clip : relevantClipList) {
            mRelevantClipList.add(clip);
        }
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setThumbnailUri(String uri) {
        mThumbnailUri = uri;
    }

    @Override
    public String toString() {
        return "Clip(playableFormats=" + Arrays.deepToString(this.playableFormats) + ", mClipUri=" + this.mClipUri + ", mNrtMetadataUri=" + this.mNrtMetadataUri + ", mThumbnailUri=" + this.mThumbnailUri + ", mTransferUriList=" + this.mTransferUriList + ", mDownloadUriList=" + this.mDownloadUriList + ", mDriveKey=" + this.mDriveKey + ", mUserName=" + this.mUserName + ", mPassword=" + this.mPassword + ", mDateCreated=" + this.mDateCreated + ", mDur=" + this.mDur + ", mFps=" + this.mFps + ", mFormat=" + this.mFormat + ", mStatus=" + this.mStatus + ", mType=" + this.mType + ", mCodec=" + this.mCodec + ", mLength=" + this.mLength + ", mAudioType=" + Arrays.deepToString(this.mAudioType) + ", mUmid=" + this.mUmid + ", mSelected=" + this.mSelected + ", mIndex=" + this.mIndex + ", mRelevantClipList=" + this.mRelevantClipList + ", mVideoClipType=" + this.mVideoClipType + ", mChunkingRec=" + this.mChunkingRec + ", mFileSize=" + this.mFileSize + ", mMediaProfile=" + this.mMediaProfile + ")";
    }

    /**
     * 選択状態を反転させます.
     */
    public void toggleSelected() {
        mSelected = !mSelected;
    }
}
