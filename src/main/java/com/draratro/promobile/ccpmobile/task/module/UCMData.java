/*
 * Holds the plain data types that carry settings and job state between parts of the app: server
 * connection and retry settings, streaming, bitrate-change, rate-estimation, thumbnail and FTP
 * settings, MTU values, and file-transfer job records. Lombok @Data generates the accessors,
 * equals, hashCode and toString for each nested class. Most setting classes also have a copy
 * constructor that rebuilds the object field by field through those accessors. Two static helpers
 * supply the codec list and the frame-rate string. ConnectSetting copies these values when it is
 * built, and StreamSetting.isValid compares the server-sent frame rate against the same string.
 */
package com.draratro.promobile.ccpmobile.task.module;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.data.classes.LoginSettingData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.HostResolver;
import com.draratro.promobile.ccpmobile.common.utilities.SecretProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Data;

/**
 * Only a container: it has no instance state and is used through its nested static classes and its
 * two static helpers.
 */
public class UCMData {
    private static final Logger log = LoggerFactory.getLogger(UCMData.class);

    /**
     * Codec 指定。
     */
    public static final String CODEC_H264 = "H264";

    /**
     * フレームレート 指定。
     */
    private static final float THUMBNAIL_FRAMERATE_FLOAT = 30.0f;
    /**
     * Format pattern for getFrameRate: "%.0f" prints the float with no decimal places, and a
     * literal "p" follows, so 30.0f becomes "30p".
     */
    private static final String THUMBNAIL_FRAMERATE = "%.0fp";

    /**
     * Built from login settings plus three caller-supplied flags; the codec list and frame rate
     * always come from the UCMData helpers rather than from the login data.
     */
    @Data
    public static final class ConnectSetting {
        private Context mContext;
        private String mHost;
        private int mPort;
        private String mUser;
        private String mPass;
        private String mDisplayName;
        private boolean mIsStreamingEnable;
        private boolean mIsStreamingStatus;
        private boolean mIsShowConnectFailDialog;
        private List<String> mCodecList;
        private String mFrameRate;
        private boolean mEnableCNVerify;
        private String mFingerPrint;
        private String mSerialNumber;
        private Map<String, String> mUniqueInfo;
        private boolean mIsPtpip;

        /**
         * loginSettingData must be non-null, since every other field except the flags and context
         * is read from it.
         */
        public ConnectSetting(Context context, LoginSettingData loginSettingData,
                              boolean isStreamingEnable, boolean isStreamingStatus, boolean isShowConnectFailDialog) {
            mContext = context;
            mHost = loginSettingData.getHostName();
            mPort = loginSettingData.getPortInt();
            mUser = loginSettingData.getUserName();
            mPass = loginSettingData.getPassword();
            mDisplayName = loginSettingData.getDisplayName();
            mIsStreamingEnable = isStreamingEnable;
            mIsStreamingStatus = isStreamingStatus;
            mIsShowConnectFailDialog = isShowConnectFailDialog;
            mCodecList = UCMData.getCodecList();
            mFrameRate = UCMData.getFrameRate();
            // CN verification is switched on for any server not marked private, and off for a
            // private server; getCACertInputStream relies on this flag.
            mEnableCNVerify = !loginSettingData.isPrivateServer();
            mFingerPrint = loginSettingData.getFingerPrint();
            mSerialNumber = loginSettingData.getSerialNumber();
            mUniqueInfo = loginSettingData.getUniqueInfo();
            mIsPtpip = loginSettingData.isPtpip();
        }

        /**
         * Resolves the stored host name through HostResolver on each call, so the result follows
         * that utility and is not cached here.
         */
        public String getIPAddress(){
            return HostResolver.resolveHostAddress(getHost(), "");
        }

        /**
         * Returns the certificate stream from SecretProvider only when CN verification is off,
         * which is the private-server case; otherwise it returns null, so callers must handle
         * null.
         */
        public InputStream getCACertInputStream(){
            if(!isEnableCNVerify()) return SecretProvider.getCertificateStream();
            return null;
        }
    }

    public enum ConnectFailFactor{
        CONNECTION, AUTHENTICATION, MAXIMUM_CONNECTION, LICENSE, REGSTRATION;
    }

    /**
     * Retry policy plus a mutable attempt counter: callers check isRetry, wait
     * getIntervalMilliSeconds, then call count, and call reset after success.
     */
    @Data
    public static final class ConnectRetrySetting implements Serializable {
        private long mMax;
        private long mIntervalSeconds;
        private long mCounter;

        public ConnectRetrySetting(){
            setMax(0);
            setIntervalSeconds(0);
            setCounter(0);
        }

        public ConnectRetrySetting(long max, long intervalSeconds){
            setMax(max);
            setIntervalSeconds(intervalSeconds);
            setCounter(0);
        }

        /**
         * Copies the counter as well, so the copy resumes from the same attempt number instead of
         * starting over.
         */
        public ConnectRetrySetting(ConnectRetrySetting src){
            setMax(src.getMax());
            setIntervalSeconds(src.getIntervalSeconds());
            setCounter(src.getCounter());
        }

        /**
         * mMax encodes the policy: -1 retries without limit, 0 never retries, and any other value
         * allows retries while the counter is below it.
         */
        public boolean isRetry(){
            boolean result = false;
            if(mMax == -1){
                 result = true;
            }else if(mMax == 0){
                result = false;
            }else{
                // Example with mMax 3: counters 0, 1 and 2 give true, and counter 3 gives false,
                // so three attempts are allowed. A negative max other than -1 always gives false,
                // because the counter starts at 0 and only increases.
                result = (mCounter < mMax);
            }
            return result;
        }

        public long getIntervalMilliSeconds(){
            // The first attempt (counter 0) has no delay; later attempts wait the full interval,
            // so an interval of 5 seconds yields 5000 ms.
            if(mCounter == 0) return 0;
            return mIntervalSeconds * 1000;
        }

        public void count(){
            mCounter++;
        }

        public void reset(){
            mCounter = 0;
        }
    }

    /**
     * Stream parameters for one streaming session, together with that stream's own retry policy.
     */
    @Data
    public static final class StreamSetting {
        private boolean mStreamingEnable;
        private String mAddress;
        private long mPort;
        private String mStreamingType;
        private String mStreamingItems;
        private String mStreamingQoSParameter;
        private String mCipherType;
        private String mSecurityCredential;
        private long mBitrate;
        private long mDelay;
        private String mVideoEncoding;
        private long mWidth;
        private long mHeight;
        private String mFrameRate;
        private long mGop;
        private String mAudioEncoding;
        private boolean mMetaEnable;
        /**
         * Final, so Lombok makes a getter but no setter; callers change the retry counter through
         * the instance that the getter returns.
         */
        private final ConnectRetrySetting mConnectRetrySetting;
        private long mMinimumMtu;

        /**
         * 有効な設定かどうかを返します。有効とはストリーミングが有効で、 "frameRate" パラメータがアプリの定義と一致するものである。
         * ("debug" の場合は "frameRate" を問わない)
         * @return true: 有効な設定, false: 無効な設定
         */
        public boolean isValid(){
            // At log level "debug" only the enable flag counts, so a stream with any frame rate
            // passes.
            if("debug".equals(AppConfig.getInstance().getLogLevel())){
                return isStreamingEnable();
            }
            // Calling equals on the helper's non-null string means a null frame rate, as left by
            // the no-argument constructor, yields false and does not throw.
            return isStreamingEnable() && UCMData.getFrameRate().equals(getFrameRate());
        }

        /**
         * Frame rate is not set here and stays null, so this empty setting is invalid even if
         * streaming is later enabled, unless a frame rate is also set.
         */
        public StreamSetting(){
            setStreamingEnable(false);
            setAddress("");
            setPort(0);
            setStreamingType("");
            setStreamingItems("");
            setStreamingQoSParameter("");
            setCipherType("");
            setSecurityCredential("");
            setBitrate(0);
            setDelay(0);
            setVideoEncoding("");
            setWidth(0);
            setHeight(0);
            setGop(0);
            setAudioEncoding("");
            setMetaEnable(false);
            // The default retry setting has max 0, which means an empty stream setting never
            // retries.
            mConnectRetrySetting = new ConnectRetrySetting();
            setMinimumMtu(0);
        }

        public StreamSetting(boolean streamingEnable, String address, long port, String streamingType, String streamingItems,
                             String streamingQoSParameter, String cipherType, String securityCredential, long bitrate, long delay,
                             String videoEncoding, long width, long height, String frameRate, long gop, String audioEncoding,
                             boolean metaEnable, long connectRetryMax, long connectRetryIntervalSeconds, long minimumMtu) {
            setStreamingEnable(streamingEnable);
            setAddress(address);
            setPort(port);
            setStreamingType(streamingType);
            setStreamingItems(streamingItems);
            setStreamingQoSParameter(streamingQoSParameter);
            setCipherType(cipherType);
            setSecurityCredential(securityCredential);
            setBitrate(bitrate);
            setDelay(delay);
            setVideoEncoding(videoEncoding);
            setWidth(width);
            setHeight(height);
            setFrameRate(frameRate);
            setGop(gop);
            setAudioEncoding(audioEncoding);
            setMetaEnable(metaEnable);
            mConnectRetrySetting = new ConnectRetrySetting(connectRetryMax, connectRetryIntervalSeconds);
            setMinimumMtu(minimumMtu);
        }

        public StreamSetting(StreamSetting src) {
            setStreamingEnable(src.isStreamingEnable());
            setAddress(src.getAddress());
            setPort(src.getPort());
            setStreamingType(src.getStreamingType());
            setStreamingItems(src.getStreamingItems());
            setStreamingQoSParameter(src.getStreamingQoSParameter());
            setCipherType(src.getCipherType());
            setSecurityCredential(src.getSecurityCredential());
            setBitrate(src.getBitrate());
            setDelay(src.getDelay());
            setVideoEncoding(src.getVideoEncoding());
            setWidth(src.getWidth());
            setHeight(src.getHeight());
            setFrameRate(src.getFrameRate());
            setGop(src.getGop());
            setAudioEncoding(src.getAudioEncoding());
            setMetaEnable(src.isMetaEnable());
            // Copies the retry setting into a new object, so counting retries on the copy does not
            // change the source's counter.
            mConnectRetrySetting = new ConnectRetrySetting(src.getConnectRetrySetting());
            setMinimumMtu(src.getMinimumMtu());
        }
    }

    /**
     * Carries a bitrate/delay change request; either value can be 0 to leave that part out.
     */
    @Data
    public static final class StreamChangeSetting {
        private long mBitrate;
        private long mDelay;

        public StreamChangeSetting(long bitrate, long delay){
            setBitrate(bitrate);
            setDelay(delay);
        }

        public StreamChangeSetting(StreamChangeSetting src) {
            setBitrate(src.getBitrate());
            setDelay(src.getDelay());
        }

        /**
         * 有効な設定かどうかを返します。有効とは Bitrate (kilobit/s) または Delay (milliseconds) が 0 より大きい値である場合。
         * @return true: 有効な設定, false: 無効な設定
         */
        public boolean isValid(){
            // For example, bitrate 0 with delay 200 is valid, while both 0 is not; negative values
            // count as absent.
            return getBitrate() > 0 || getDelay() > 0;
        }
    }

    /**
     * Rate-estimation parameters; the check-rate list is a raw List whose element type is not
     * fixed here.
     */
    @Data
    public static final class RateEstSetting {
        private boolean mEstimationEnable;
        private String mEstimationType;
        private String mAddress;
        private long mPort;
        private String mCipherType;
        private String mSecurityCredential;
        private long mMaxRate;
        private long mMinRate;
        private long mWaitStartMilliSeconds;
        private long mRtpPacketSize;
        private long mChangeIntevalMilliSeconds;
        private long mCheckMilliSeconds;
        private long mStepBps;
        private List mCheckRateList;
        private boolean mCongestionStop;
        private long mCongestionStopMs;
        private String mVersion;

        public RateEstSetting(boolean estimationEnable, String estimationType, String address,
                              long port, String cipherType, String securityCredential,
                              long maxRate, long minRate, long waitStartMilliSeconds, long rtpPacketSize,
                              long changeIntevalMilliSeconds, long checkMilliSeconds, long stepBps,
                              List checkRateList, boolean congestionStop, long congestionStopMs, String version) {
            setEstimationEnable(estimationEnable);
            setEstimationType(estimationType);
            setAddress(address);
            setPort(port);
            setCipherType(cipherType);
            setSecurityCredential(securityCredential);
            setMaxRate(maxRate);
            setMinRate(minRate);
            setWaitStartMilliSeconds(waitStartMilliSeconds);
            setRtpPacketSize(rtpPacketSize);
            setChangeIntevalMilliSeconds(changeIntevalMilliSeconds);
            setCheckMilliSeconds(checkMilliSeconds);
            setStepBps(stepBps);
            // Copies the list into a new ArrayList so later changes to the caller's list do not
            // reach this setting; the elements themselves are shared, and a null list makes addAll
            // throw NullPointerException.
            mCheckRateList = new ArrayList();
            mCheckRateList.addAll(checkRateList);
            setCongestionStop(congestionStop);
            setCongestionStopMs(congestionStopMs);
            setVersion(version);
        }

        public RateEstSetting(RateEstSetting src) {
            setEstimationEnable(src.isEstimationEnable());
            setEstimationType(src.getEstimationType());
            setAddress(src.getAddress());
            setPort(src.getPort());
            setCipherType(src.getCipherType());
            setSecurityCredential(src.getSecurityCredential());
            setMaxRate(src.getMaxRate());
            setMinRate(src.getMinRate());
            setWaitStartMilliSeconds(src.getWaitStartMilliSeconds());
            setRtpPacketSize(src.getRtpPacketSize());
            setChangeIntevalMilliSeconds(src.getChangeIntevalMilliSeconds());
            setCheckMilliSeconds(src.getCheckMilliSeconds());
            setStepBps(src.getStepBps());
            // Same defensive copy for the copy constructor, so the two settings never share one
            // list instance.
            mCheckRateList = new ArrayList();
            mCheckRateList.addAll(src.getCheckRateList());
            setCongestionStop(src.isCongestionStop());
            setCongestionStopMs(src.getCongestionStopMs());
            setVersion(src.getVersion());
        }
    }

    /**
     * Quality is always 20 from the non-copy constructors and can change only through the setter
     * or a copy.
     */
    @Data
    public static final class ThumbnailSetting {
        private static final long DEFAULT_QUALITY = 20;
        private static final long DEFAULT_INTERVAL = 1000;
        private long mWidth;
        private long mHeight;
        private long mQuality;
        private long mIntervalMilliseconds;

        /**
         * 有効な設定かどうかを返します。有効とは、 Width が 0 より大きい かつ Height が 0 より大きい かつ Interval が 0 より大きい場合。
         * @return true: 有効な設定, false: 無効な設定
         */
        public boolean isValid(){
            return getWidth() > 0 && getHeight() > 0 && getIntervalMilliseconds() > 0;
        }

        /**
         * Width, height and interval are all 0, so isValid is false until they are set.
         */
        public ThumbnailSetting() {
            setWidth(0);
            setHeight(0);
            setQuality(DEFAULT_QUALITY);
            setIntervalMilliseconds(0);
        }

        public ThumbnailSetting(long width, long height, long intervalMilliseconds) {
            setWidth(width);
            setHeight(height);
            setQuality(DEFAULT_QUALITY);
            // An interval of 0 or below is replaced with 1000 ms. For example, (640, 360, 0)
            // stores 1000, so validity then depends only on width and height being positive.
            setIntervalMilliseconds(intervalMilliseconds <= 0 ? DEFAULT_INTERVAL : intervalMilliseconds);
        }

        public ThumbnailSetting(ThumbnailSetting src) {
            setWidth(src.getWidth());
            setHeight(src.getHeight());
            setQuality(src.getQuality());
            setIntervalMilliseconds(src.getIntervalMilliseconds());
        }
    }

    @Data
    public static final class FTPSetting {
        private String mDispName;
        private String mHost;
        private long mPort;
        private String mUser;
        private String mPass;
        private boolean mPsvMode;
        private String mUploadDir;
        private String mCert;
        private boolean mCheckCert;
        private boolean mExplicitMode;

        public FTPSetting(String dispName, String host, long port, String user, String pass, boolean psvMode,
                          String uploadDir, String cert, boolean checkCert, boolean explicitMode) {
            setDispName(dispName);
            setHost(host);
            setPort(port);
            setUser(user);
            setPass(pass);
            setPsvMode(psvMode);
            setUploadDir(uploadDir);
            setCert(cert);
            setCheckCert(checkCert);
            setExplicitMode(explicitMode);
        }

        public FTPSetting(FTPSetting src) {
            setDispName(src.getDispName());
            setHost(src.getHost());
            setPort(src.getPort());
            setUser(src.getUser());
            setPass(src.getPass());
            setPsvMode(src.isPsvMode());
            setUploadDir(src.getUploadDir());
            setCert(src.getCert());
            setCheckCert(src.isCheckCert());
            setExplicitMode(src.isExplicitMode());
        }
    }

    /**
     * Both fields are final, so Lombok gives getters only and the values are fixed at
     * construction.
     */
    @Data
    public static final class MtuData {
        private final int mMtu;
        private final int mPathMtu;
        /**
         * When no path MTU is given it is stored as 0.
         */
        public MtuData(int mtu) {
            mMtu = mtu;
            mPathMtu = 0;
        }

        public MtuData(int mtu, int pathMtu) {
            mMtu = mtu;
            mPathMtu = pathMtu;
        }
    }

    /**
     * Upload target with FTP connection details, carried inside a Job.
     */
    @Data
    public static final class Destination {
        private String mType;
        private String mDispName;
        private String mFtpHostName;
        private long mFtpPort;
        private String mFtpUserName;
        private String mFtpPassword;
        private boolean mFtpFtpesMode;
        private boolean mFtpPasvMode;
        private boolean mFtpCheckCert;
        private String mFtpUploadDir;

        public Destination(String type, String dispName, String ftpHostName, long ftpPort, String ftpUserName,
                           String ftpPassword, boolean ftpFtpesMode, boolean ftpPasvMode,
                           boolean ftpCheckCert, String ftpUploadDir) {
            mType = type;
            mDispName = dispName;
            mFtpHostName = ftpHostName;
            mFtpPort = ftpPort;
            mFtpUserName = ftpUserName;
            mFtpPassword = ftpPassword;
            mFtpFtpesMode = ftpFtpesMode;
            mFtpPasvMode = ftpPasvMode;
            mFtpCheckCert = ftpCheckCert;
            mFtpUploadDir = ftpUploadDir;
        }
    }

    /**
     * One transfer job as reported with its files, totals, status, progress and destination.
     */
    @Data
    public static final class Job {
        private long mId;
        private String mSettingId;
        private String mClipName;
        private String mDrive;
        private List<String> mFiles;
        private long mTotal;
        private long mStatus;
        private long mPercentage;
        private long mTransferred;
        private Destination mDestination;
        private long mTotalChunkNum;

        public Job(long id, String settingId, String clipName, String drive, List<String> files,
                   long total, long status, long percentage, long transferred, Destination destination,
                   long totalChunkNum) {
            mId = id;
            mSettingId = settingId;
            mClipName = clipName;
            mDrive = drive;
            // The file list and destination are stored by reference, unlike the list copy in
            // RateEstSetting, so changes the caller makes later are visible through this job.
            mFiles = files;
            mTotal = total;
            mStatus = status;
            mPercentage = percentage;
            mTransferred = transferred;
            mDestination = destination;
            mTotalChunkNum = totalChunkNum;
        }
    }

    /**
     * Status update for an existing job, matched to the job by mId.
     */
    @Data
    public static final class JobStatusChange {
        private long mId;
        private String mDispName;
        private long mStatus;
        private long mTotal;
        private long mTotalChunkNum;

        public JobStatusChange(long id, String dispName, long status, long total, long totalChunkNum) {
            mId = id;
            mDispName = dispName;
            mStatus = status;
            mTotal = total;
            mTotalChunkNum = totalChunkNum;
        }
    }

    /**
     * Progress update for an existing job, matched by mId.
     */
    @Data
    public static final class JobProgress {
        private long mId;
        private long mPercentage;
        private long mTransferred;

        public JobProgress(long id, long percentage, long transferred) {
            mId = id;
            mPercentage = percentage;
            mTransferred = transferred;
        }
    }

    /**
     * Signals that the job with this id is removed.
     */
    @Data
    public static final class JobRemove {
        private long mId;

        public JobRemove(long id) {
            mId = id;
        }
    }

    /**
     * コーデックリストを返します。
     * @return コーデックリスト
     */
    public static List<String> getCodecList(){
        // Builds a new mutable list on every call, so each ConnectSetting owns its list and
        // changing one does not affect the others.
        List<String> codecList = new ArrayList<>();
        codecList.add(CODEC_H264);
        return codecList;
    }

    /**
     * フレームレートを返します。
     * @return フレームレート
     */
    public static String getFrameRate(){
        // Locale.US keeps the digits ASCII whatever the device locale is, so the result stays
        // "30p" and matches the value StreamSetting.isValid compares against.
        return String.format(Locale.US, THUMBNAIL_FRAMERATE, THUMBNAIL_FRAMERATE_FLOAT);
    }
}
