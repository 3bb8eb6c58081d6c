/*
 * Connects the app to a remote device over one of two transports fixed in the constructor: a
 * SavonaClient that exchanges property maps and notifications, or a PtpClient reached through SSH
 * port forwarding. Savona set-property requests are classified by getSetting, and mStatus then
 * moves among IDLE, STREAM, THUMBNAIL and RATE_EST, with each change reported to an
 * IUCMManagerCallback. ptpipConnect runs SSH connect, fingerprint check, login, tunnels and
 * PtpClient start in that order, then blocks in waitForStart until a PtpClient callback posts the
 * result. Most public operations branch on mIsPtpip, remote values collect in mProperties, and two
 * lock objects guard the PTP state and the tunnel descriptions.
 */
package com.draratro.promobile.ccpmobile.task.module;

import app.camera.GlobalData;

import app.devicedesc.DeviceDescription;
import app.devicedesc.PtpDataWrapper;

import app.camera.session.PtpClient;


import ptp.ResponseCode;
import ptp.InitFailReason;
import ptp.OperationCode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import app.camera.prop.ConnectionMode;
import app.camera.prop.DevicePropCode;
import app.camera.prop.DisplayListId;
import app.camera.prop.FileOperationType;
import app.camera.prop.ObjectPropertyCode;
import ptp.protocol.ObjectFormatCode;
import app.camera.prop.ResultCode;
import app.camera.prop.SettingAccess;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.JoblistStatus;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.ClipPack;
import com.draratro.promobile.ccpmobile.common.models.ClipUploadStatus;
import com.draratro.promobile.ccpmobile.common.models.DeviceInfo;
import com.draratro.promobile.ccpmobile.common.models.ProxyNrtMetaInfo;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppInfoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.FileConstants;
import com.draratro.promobile.ccpmobile.common.utilities.HostResolver;
import com.draratro.promobile.ccpmobile.common.utilities.HttpConnection;
import com.draratro.promobile.ccpmobile.common.utilities.IoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.JobListUtility;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils2;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.clip.Clip;
import com.draratro.promobile.ccpmobile.task.module.clip.ClipListController;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferListener;
import com.draratro.promobile.ccpmobile.task.module.location.LocationData;
import com.draratro.promobile.ccpmobile.task.module.location.LocationDataManager;
import com.draratro.promobile.ccpmobile.task.module.network.NetworkInterfaceManager;
import com.draratro.promobile.ccpmobile.task.module.network.NetworkInterfaceRefreshData;
import com.draratro.promobile.ccpmobile.task.module.savona.LUTAllSavonaNotifyController;
import com.draratro.promobile.ccpmobile.task.module.savona.Savona;
import com.draratro.promobile.ccpmobile.task.module.savona.SavonaClient;
import com.draratro.promobile.external.ssh.SshClient;

import app.util.Base64Util;

import app.displaylist.DisplayStringListManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalLong;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import app.ftp.jobs.FtpJobListUpdater;

import app.camera.properties.DevicePropertyManager;

import app.transfer2.JobSyncResponse;

import app.property.ObjectProperty;

import device.prop.DevicePropInfo;

import camera.settings.ConnectionError;
import camera.settings.OnOffToggle;

import mtp.device.DeviceInfo2;

import display.DisplayItemList;

import mtp.sdio.SdioExtDeviceInfo;

import org.apache.commons.codec.binary.Hex;

/**
 * UCMのプロトコル実装部分
 */
public class UCMManager implements PtpClient.Callback, FtpJobListUpdater.FtpJobListListener, DevicePropertyManager.PropertyListener,
        DisplayStringListManager.Listener {

    private static final Logger log = LoggerFactory.getLogger(UCMManager.class);
    /**
     * The constructor applies this with find(), so the first match anywhere in the app version
     * name is taken. For example, a version name of "2.1.0 release" yields "2.1.0". Each unescaped
     * dot matches any single character, and each \d matches exactly one digit, so a two-digit part
     * such as "2.10.0" matches only "2.10" plus the next character if that character is a digit.
     */
    private static final String FIRMWARE_VERSION_PATTERN = "(\\d.\\d.\\d)";
    private static final String OPUS_VERSION_PATTERN = "(\\d.\\d.\\d.\\d)";
    private static final String QOS_VERSION = ", QoSVer:";

    /**
     * Chunk size for readFile: each read call fills at most this many bytes. A 2500-byte asset is
     * therefore copied in at least three reads, for example 1024, 1024 and 452.
     */
    private static final int BYTE_BUFFER_SIZE = 1024;

    /**
     * The most recent upload job list. The Savona reply handler only appends to it across paged
     * replies, while the PTP-IP paths replace it with a list freshly built from the data wrapper.
     */
    private List<UCMData.Job> mJobList;

    /**
     * Recreated on every Savona onConnect. The All/LUT notification handlers dereference it, so
     * those notifications depend on onConnect having run first.
     */
    private LUTAllSavonaNotifyController mLUTAllSavonaNotifyController;

    /**
     * getVideoInfo compares the SDI frame rate with this string. An interleaved 23.98 SDI signal
     * leaves the video info fields unset.
     */
    protected static final String FPS_23_98 = "23.98";

    /**
     * getCapabilityQosParameter rewrites the stream_rx QoS entry only when the asset list has
     * exactly this many elements. Any other length leaves the returned capability map empty.
     */
    private static final int CAPABILITY_LIST_LEN = 3;

    /**
     * Fixed at construction, this selects the transport. Nearly every public method branches on
     * it, and the Savona-only setup in the constructor is skipped when it is true.
     */
    private final boolean mIsPtpip;
    /**
     * The remote HTTP port from the connect setting. The HTTP tunnel forwards to this port on the
     * device side.
     */
    private final int mHttpPort;
    /**
     * Fixed remote port that the PTP-IP tunnel forwards to on the device side. It is assigned in
     * the constructor and never changed.
     */
    private final int mPtpIpPort;
    /**
     * Local tunnel entry ports. They start equal to the remote ports and are replaced by
     * decideInternalPort with OS-chosen free ports just before the tunnels are created. startPtpIp
     * connects to mInternalPtpIpPort.
     */
    private int mInternalHttpPort;
    private int mInternalPtpIpPort;

    /**
     * Monitor for mPtpIpClient, mPtpDataWrapper and mIsInitResult. It is also the wait/notify
     * object that waitForStart sleeps on and that onPtpIpStartResult signals.
     */
    private final Object mSyncPtpIpClient = new Object();
    private PtpClient mPtpIpClient;
    /**
     * Created fresh by startPtpIp and filled in onPtpInitialized. Readers null-check it, and most
     * do so under mSyncPtpIpClient.
     */
    private PtpDataWrapper mPtpDataWrapper;
    /**
     * Null while a PTP-IP start is pending. The first result posted by onPtpIpStartResult is kept
     * and later ones are only logged. stopPtpIp and startPtpIp set it back to null.
     */
    private OpenResult mIsInitResult = null;
    /**
     * Guards mSshClient. startPortForwarding takes mSyncTunnelInfo while holding this lock, so
     * code that needs both must take them in that order.
     */
    private Object mSyncSshClient = new Object();
    private SshClient mSshClient;
    // FTP job process
    private boolean mGetJobList;

    /**
     * Created only on the non-PTP-IP constructor path, and only when an IP address is present.
     * Savona-path methods dereference it without a null check.
     */
    private SavonaClient mSavonaClient;

    /**
     * Registered in the constructor and unregistered in the Savona onDisconnect. It forwards
     * interface changes into local properties and reacts to connection changes.
     */
    private final CameraDataManager.ICameraDataManagerCallback mDeviceDataManagerCallback = new CameraDataManager.ICameraDataManagerCallback() {
        @Override
        public void onNetworkInterfaceDataChanged(Map<CameraDataManager.NetworkInterfaceType, CameraDataManager.NetworkInterfaceData> dataList) {
            // Republishes the NIC type, signal and operator properties through setPropertyLocal,
            // so subscribers see the new interface state.
            setNetworkInterfaceData(dataList);
        }

        @Override
        public void onConnectionDataChanged(CameraDataManager.ConnectionData connectionData) {
            log.info("connectionData:" + connectionData);
            // A connection change drops an idle session but keeps a live one. When the local
            // Streaming.Status property reads "Streaming", the session is left open.
            if (isConnected() && !isStreamingStatus()) {
                disconnect();
            }
        }
    };

    /**
     * Pushes every location update into the System.GPS properties. Updates whose data are not
     * available are ignored inside setLocationData.
     */
    private final LocationDataManager.ILocationDataManagerCallback mLocationDataManagerCallback = new LocationDataManager.ILocationDataManagerCallback() {
        @Override
        public void onLocationChanged(LocationData locationData) {
            // プロパティに設定
            setLocationData(locationData);
        }
    };

    /**
     * Descriptions of the two active SSH tunnels. startPortForwarding sets them, while
     * ptpipConnect (at its start), close and a failed tunnel start clear them. getMediaProfileUrl
     * reads them to rewrite device URLs to local ones.
     */
    protected SshClient.TunnelInfo mHttpTunnelInfo;
    protected SshClient.TunnelInfo mPtpIpTunnelInfo;
    /**
     * Lock for the two tunnel fields. It is taken inside mSyncSshClient in startPortForwarding,
     * and alone everywhere else.
     */
    protected final Object mSyncTunnelInfo = new Object();

    private List<String> mSupportedCodecList;
    private String mSupportedFrameRate;

    /**
     * Filtered reply of getAllPropertyMap. It is set to null when any returned key or value is
     * null.
     */
    private Map mConnectProperties;
    /**
     * When true, isConnected reports false whatever the transport state. Only getAllPropertyMap
     * sets or clears it.
     */
    private boolean mIsInvalidProperty = false;

    /**
     * Property names requested by getAllPropertyMap. getPropertyMap turns each name into a "*"
     * wildcard request.
     */
    private final List<String> mRequestProperties = new ArrayList<>();

    private ClipListController mClipListController;

    /**
     * Outcome of a PTP-IP start. A SocketClosed transport error during start maps to
     * CONNECTION_LIMIT, a rejected initiator to PAIRING_FAILED, a busy device to DEVICE_BUSY and
     * anything else to FAILED. ptpipConnect continues only on SUCCESS.
     */
    public enum OpenResult {
        SUCCESS,
        AUTH_FAILED,
        PAIRING_FAILED,
        DEVICE_BUSY,
        NOT_SUPPORTED,
        CONNECTION_LIMIT,
        FAILED,
    }

    private static final int TOTAL_CHUNK_NUM_INITIAL_VALUE = 0;
    /**
     * Serves both as the request list and as the allow-list in getAllPropertyMap. Reply keys
     * missing from it are removed before the null check.
     */
    private static final List<String> PROPERTY_LIST = Arrays.asList(
            "Storage.Drive.Type",
            "Storage.Media.Capacity",
            "Storage.Media.AvailableSize",
            "Storage.Media.NonRealTimeMeta.Proxy",
            "Storage.Media.MediaProfileUrl",
            "System.Config",
            "System.ModelName",
            "System.SerialNumber",
            "System.Software.Version",
            "System.Storage",
            "Storage.Drive.Status",
            "Storage.Media.AvailableTime"
            );

    /**
     * In-flight marker shared by start and stop streaming requests. It is set when a request is
     * sent and cleared by the matching process-started notification or by a failed send, so a stop
     * cannot be sent while a start is pending.
     */
    private boolean mIsStreamingRequested;

    /**
     * Result sink passed to PtpDataWrapper.verifyUpload. checkNetworkFile and setNetworkFile map
     * its three outcomes onto the manager callback's network-file methods.
     */
    public interface INetworkFileEventCallback{

        void onVerifyOK(String numberOfFile);
        void onVerifyError();
        void onVerifyStateError();
    }

    /**
     * Field initialisers, including mManagerCallback and mSavonaClientCallback, run before this
     * body even though some are declared below it. On the Savona path the order matters: the key
     * store comes first, then the client, the asset defaults, the QoS and version overrides, the
     * streaming flags, and finally the data and location callbacks. An IOException stops the
     * remaining steps.
     */
    public UCMManager(UCMData.ConnectSetting connectSetting) {
        mConnectSetting = connectSetting;
        // A concurrent map, because Savona notification threads write to it while getters read it.
        // It rejects null keys and values.
        mProperties = new ConcurrentHashMap();

        // mConnectProperties 取得対象のプロパティ名をリクエストプロパティに設定
        mRequestProperties.clear();
        mRequestProperties.addAll(PROPERTY_LIST);

        // Nothing below this point on the PTP-IP path touches SavonaClient. Connection work for
        // PTP-IP happens later in connect().
        mIsPtpip = connectSetting.isPtpip();
        mClipListController = new ClipListController();
        mHttpPort = connectSetting.getPort();
        mPtpIpPort = 15740;
        // Until decideInternalPort runs, the local ports equal the remote ones.
        mInternalHttpPort = mHttpPort;
        mInternalPtpIpPort = mPtpIpPort;

        // Savona-only setup. For PTP-IP the SSH tunnel and PtpClient are created lazily by
        // connect().
        if (!mIsPtpip) {
            final Context context = connectSetting.getContext();
            final String ipAddress = connectSetting.getIPAddress();
            // Without an IP address the constructor returns here, leaving mSavonaClient, the
            // property seeding and every callback registration unset.
            if (ipAddress == null || ipAddress.isEmpty()) {
                log.info("host:" + connectSetting.getHost() + " ipAddress:" + ipAddress);
                return;
            }
            try {
                // key store
                InputStream caCertStream = connectSetting.getCACertInputStream();
                // The CA certificate stream is optional. The try-with-resources closes it after
                // the key store is built from it.
                if (caCertStream != null) {
                    try (InputStream is = caCertStream) {
                        PrivateCaSslUtil.createKeyStoreFromStream(is);
                    }
                }
                // local instance
                mSavonaClient = new SavonaClient(ipAddress, connectSetting.getPort(), connectSetting.getUser(), connectSetting.getPass());
                // local asset
                InputStream assetsCapability = context.getAssets().open("defaultClientCapability.json");
                // Together with the capability asset, this supplies the defaults this side reports
                // before any remote exchange. The later setPropertyLocal calls overlay values on
                // top of them.
                InputStream assetsProperty = context.getAssets().open("defaultClientProperty.json");
                // readTextFile returns "" when reading fails, so a broken asset reaches
                // ObjectUtils.parseJson as an empty string.
                mSavonaClient.setCapabilityLocal((Map)ObjectUtils.parseJson(readTextFile(assetsCapability)));
                mSavonaClient.setPropertyLocal((Map)ObjectUtils.parseJson(readTextFile(assetsProperty)));
                // close file streams
                assetsCapability.close();
                // These asset streams are closed only on the normal path. An exception thrown
                // earlier skips these two calls.
                assetsProperty.close();
                // key param mutate
                Map param = new HashMap();
                // Built from the capability just loaded, so it must run after setCapabilityLocal.
                // It is written back through setCapabilityLocal a few steps later.
                param.put("Network.Service.Streaming.QoS.Parameter", getCapabilityQosParameter(mSavonaClient.getCapability()));
                mSupportedCodecList = connectSetting.getCodecList();
                mSupportedFrameRate = connectSetting.getFrameRate();
                mSavonaClient.setCapabilityLocal(param);
                Map systemSoftwareVersion = new HashMap();
                Map systemFirmware = new HashMap();
                // Extracts the first version-like match from the app version name, for example
                // "2.1.0" from "2.1.0 release". If nothing matches, the firmware map stays empty.
                Pattern pattern = Pattern.compile(FIRMWARE_VERSION_PATTERN);
                Matcher matcher = pattern.matcher(AppInfoUtils.getVersionName(context));
                if (matcher.find()) {
                    systemFirmware.put("firmware", matcher.group());
                }
                // Uses the nested shape {"System.Software.Version": {"firmware": "2.1.0"}}, the
                // same shape that getDeviceInfo and getSavonaVersion read.
                systemSoftwareVersion.put("System.Software.Version", systemFirmware);
                // Both the Tx and Nc display names are set to the same connect-setting display
                // name.
                systemSoftwareVersion.put("Network.Service.ConnectionController.TxDisplayName", connectSetting.getDisplayName());
                systemSoftwareVersion.put("Network.Service.ConnectionController.NcDisplayName", connectSetting.getDisplayName());
                mSavonaClient.setPropertyLocal(systemSoftwareVersion);
                // Both calls read System.Function and Streaming.Status from the local properties
                // just seeded, so they depend on the asset having those entries. If
                // System.Function is not a map, setStreamingEnable returns before the thumbnail
                // status update.
                setStreamingEnable(connectSetting.isStreamingEnable());
                setStreamingStatus(connectSetting.isStreamingStatus());
                // デバイス情報監視を登録
                CameraDataManager.registCallback(mDeviceDataManagerCallback);
                // ネットワークインターフェース数を設定
                setNetworkInterfaceData(CameraDataManager.getNetworkInterfaceMap());
                LocationDataManager.registCallback(mLocationDataManagerCallback);
                setLocationData(LocationDataManager.getLocationData());
                // Installed after the local properties are seeded and before connect() can be
                // called, so handlers see a populated property store.
                mSavonaClient.setCallback(mSavonaClientCallback);
            } catch (IOException e) {
                // The failure is only logged, leaving the manager partly set up, with whatever
                // steps finished before the exception.
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Remote property values, merged from Notify.Property.Value.Changed events and from
     * getAllPropertyMap. getDeviceInfo, getVideoInfo, getDriveInfo and the media-profile lookups
     * read from it.
     */
    private final Map mProperties;

    /**
     * Receives every Savona protocol event. The handlers update mStatus, local properties and job
     * notifications, then report to mManagerCallback.
     */
    private final SavonaClient.ISavonaClientCallback mSavonaClientCallback = new SavonaClient.ISavonaClientCallback() {
        @Override
        public void onConnect(final SavonaClient client, final String clientName) {
            // The initial state comes from the connect setting. A session created while the app is
            // already streaming starts in STREAM instead of IDLE.
            if (null != mConnectSetting && mConnectSetting.isStreamingStatus()) {
                mStatus = UCMManagerStatus.STREAM;
            } else {
                mStatus = UCMManagerStatus.IDLE;
            }
            // NW Remote Property値設定
            final String selfHost = client.getSelfHost();
            final CameraDataManager.NetworkInterfaceType nwInterfaceType = CameraDataManager.getActiveNetworkInterface();
            final Map remoteNCApiParam = new HashMap();
            // Only the slot matching the active interface carries selfHost. For example, with WLAN
            // active the map is NIC1 "", NIC2 selfHost, NIC3 "".
            remoteNCApiParam.put("NIC1", nwInterfaceType.equals(CameraDataManager.NetworkInterfaceType.ETHER) ? selfHost : "");
            remoteNCApiParam.put("NIC2", nwInterfaceType.equals(CameraDataManager.NetworkInterfaceType.WLAN) ? selfHost : "");
            remoteNCApiParam.put("NIC3", nwInterfaceType.equals(CameraDataManager.NetworkInterfaceType.CELLULAR) ? selfHost : "");
            // Written straight into the client's property map, so this value bypasses
            // setPropertyLocal and is never queued in mUnsubscribedProperties.
            client.getProperty().put("Network.Service.ConnectionController.NIC.IPv4.Address", remoteNCApiParam);
            mManagerCallback.onConnect(UCMManager.this, clientName);

            // A new controller per connection, created after the callback, so notifications
            // handled before this point would see the previous controller or null.
            mLUTAllSavonaNotifyController = new LUTAllSavonaNotifyController();
        }

        @Override
        public void onDisconnect(final SavonaClient client) {
            // Teardown order: status, then callback removal, client disconnect and task
            // notification. Registration happens only in the constructor, so after this call the
            // same instance no longer pushes interface or location changes.
            mStatus = UCMManagerStatus.DISCONNECTED;
            // ネットワークインターフェース数受け取り先を削除
            CameraDataManager.unregistCallback(mDeviceDataManagerCallback);
            LocationDataManager.unregistCallback(mLocationDataManagerCallback);
            mSavonaClient.disconnect();
            TaskManager.getInstance().onUCMDisconnect(false);
        }

        @Override
        public void onSubscribeRequest(final SavonaClient client, final List topicList) {
            // Property changes made while Notify.Property was not subscribed are replayed once the
            // peer subscribes, then the queue is cleared.
            log.info("onSubscribeRequest:" + mUnsubscribedProperties);
            mManagerCallback.onSubscribe(UCMManager.this,topicList);
            if (!mUnsubscribedProperties.isEmpty()) {
                client.setPropertyLocal(mUnsubscribedProperties);
                mUnsubscribedProperties.clear();
            }
        }

        @Override
        public void onUnsubscribeRequest(final SavonaClient client, final List topicList) {
        }

        @Override
        public void onSetPropertyRequest(final SavonaClient client, final Map propertyMap) {
            // Returns one of four setting types, or null. See getSetting for the precedence
            // between them.
            final Object setting = getSetting(propertyMap);
            log.debug("onSetPropertyRequest:" + setting + ",Now Status=" + mStatus);
            // An unrecognised or invalid request returns before the final setPropertyLocal, so its
            // values are not stored locally either.
            if (null == setting) {
                return;
            }
            // settingの種類によって処理を分ける(stream)
            if (setting instanceof UCMData.StreamSetting) {
                final UCMData.StreamSetting streamingSetting = ((UCMData.StreamSetting)setting);
                // Starting needs all three conditions: status IDLE, the request enabling
                // streaming, and the local System.Function Streaming flag being true. A start
                // request that arrives in THUMBNAIL does nothing.
                if ((mStatus == UCMManagerStatus.IDLE) && streamingSetting.isStreamingEnable() && isStreamingEnable()) {
                    // ストリーミングを始める処理
                    mStatus = UCMManagerStatus.STREAM;
                    // The callback receives a copy, so the receiver cannot change the setting
                    // object parsed here.
                    mManagerCallback.onStreamStart(UCMManager.this, new UCMData.StreamSetting(streamingSetting));
                    setStreamingStatus(true);
                } else if (((mStatus == UCMManagerStatus.STREAM) || (mStatus == UCMManagerStatus.THUMBNAIL)) && !streamingSetting.isStreamingEnable()) {
                    // ストリーミングを止める処理
                    if (mStatus == UCMManagerStatus.STREAM) {
                        // Status is set back before the callback runs, so a callback that queries
                        // the manager already sees IDLE.
                        mStatus = UCMManagerStatus.IDLE;
                        setStreamingStatus(false);
                        mManagerCallback.onStreamStop(UCMManager.this);
                    } else if (mStatus == UCMManagerStatus.THUMBNAIL) {
                        // A stop request that arrives while thumbnails are running ends the
                        // thumbnails. updateThumbnailStatus then publishes "1" because the status
                        // is no longer THUMBNAIL.
                        mStatus = UCMManagerStatus.IDLE;
                        updateThumbnailStatus();
                        mManagerCallback.onThumbnailStop(UCMManager.this);
                    }
                }
            } else if (setting instanceof UCMData.ThumbnailSetting) { // THUMBNAIL
                final UCMData.ThumbnailSetting thumbnailSetting = ((UCMData.ThumbnailSetting)setting);
                // Accepted in THUMBNAIL as well, so a second thumbnail request restarts thumbnails
                // with the new size and interval.
                if ((mStatus == UCMManagerStatus.IDLE) || (mStatus == UCMManagerStatus.THUMBNAIL)) {
                    // サムネイルを始める処理
                    mStatus = UCMManagerStatus.THUMBNAIL;
                    mThumbnailSetting = thumbnailSetting;
                    mManagerCallback.onThumbnailStart(UCMManager.this, new UCMData.ThumbnailSetting(thumbnailSetting));
                    updateThumbnailStatus();
                }
            } else if (setting instanceof UCMData.StreamChangeSetting) { // STREAM_CHANGE
                final UCMData.StreamChangeSetting changeSetting = ((UCMData.StreamChangeSetting)setting);
                // Bit-rate and buffer changes are forwarded only during STREAM. In any other state
                // they are stored locally by the call at the end, but nothing else happens.
                if (mStatus == UCMManagerStatus.STREAM) {
                    // ストリーミング中の設定変更
                    mManagerCallback.onStreamChange(UCMManager.this, new UCMData.StreamChangeSetting(changeSetting));
                }
            } else if (setting instanceof UCMData.RateEstSetting) { // RATE_EST_START_STOP
                final UCMData.RateEstSetting estSetting = ((UCMData.RateEstSetting)setting);
                // Estimation starts only from IDLE with streaming enabled locally. Thumbnails are
                // stopped first so that the two never run together.
                if ((mStatus == UCMManagerStatus.IDLE) && estSetting.isEstimationEnable() && isStreamingEnable()) {
                    // 帯域推定を開始する
                    mStatus = UCMManagerStatus.RATE_EST;
                    // サムネイルは停止する
                    mManagerCallback.onThumbnailStop(UCMManager.this);
                    mManagerCallback.onRateEstStart(UCMManager.this, new UCMData.RateEstSetting(estSetting));
                    setEstimationStatus(true);
                } else if ((mStatus == UCMManagerStatus.RATE_EST) && !estSetting.isEstimationEnable()) {
                    // Estimation stops only from RATE_EST. A disable request in any other state
                    // changes nothing except the stored properties.
                    mStatus = UCMManagerStatus.IDLE;
                    mManagerCallback.onRateEstStop(UCMManager.this);
                    setEstimationStatus(false);
                }
            }
            // Stored only after a setting was recognised, whether or not the state machine acted
            // on it.
            client.setPropertyLocal(propertyMap);
        }

        @Override
        public void onProcessExecuteRequest(final SavonaClient client, final Map param) {
            // Only the set_default_server_ccm request with type "FTP" is handled. Any other type
            // is logged and ignored.
            final Map setDefaultServer = ObjectUtils.getMap(param, "set_default_server_ccm");
            final String type = ObjectUtils.getString(setDefaultServer, "type");
            if (!type.equals("FTP")) {
                log.debug("onProcessExecuteRequest:type:" + type);
                return;
            }
            final String displayName = ObjectUtils.getString(setDefaultServer, "disp_name");
            final Map option = ObjectUtils.getMap(setDefaultServer, "option");
            final String host = ObjectUtils.getString(option, "ftp_host_name");
            final long port = ObjectUtils.getLong(option, "ftp_port");
            final String user = ObjectUtils.getString(option, "ftp_user_name");
            final String password = ObjectUtils.getString(option, "ftp_password");
            final String pasv = ObjectUtils.getString(option, "ftp_pasv_mode");
            final String uploadDir = ObjectUtils.getString(option, "ftp_upload_dir");
            final String cert = ObjectUtils.getString(option, "ftp_cert");
            final String checkCert = ObjectUtils.getString(option, "ftp_check_cert");
            final String ftpesMode = ObjectUtils.getString(option, "ftp_ftpes_mode");
            // The FTP flags arrive as strings. Only "1" becomes true, so "0", "true" or a missing
            // value all give false.
            mFTPSetting = new UCMData.FTPSetting(displayName, host, port, user, password, "1".equals(pasv), uploadDir, cert, "1".equals(checkCert), "1".equals(ftpesMode));
            log.debug("onProcessExecuteRequest:ftpSetting:" + mFTPSetting.toString());
            // コールバックする
            mManagerCallback.onFTPSettingReceived(UCMManager.this, new UCMData.FTPSetting(mFTPSetting));
        }

        @Override
        public void onProcessExecuteGetJobListRequest(final SavonaClient client, final List param) {
            // In Savona mode this reads System.Config.FileTransfer.enabled from mProperties. In
            // PTP-IP mode it checks the data wrapper's feature list instead.
            if (!isSystemConfigAvailable("FileTransfer")) {
                log.debug("onProcessExecuteGetJobListRequest not support device");
                return;
            }
            param.forEach(item -> {log.debug(item.toString());});
            // Created lazily. Later replies append to the same list, so pages from successive
            // replies accumulate.
            if (mJobList == null) {
                mJobList = new ArrayList<>();
            }
            mJobList.addAll((List<UCMData.Job>) param.stream()
            .map(item -> {
                // Non-map items are dropped by the filter below, but they still count toward
                // param.size() in the paging check.
                if (!ObjectUtils.isMap(item)) {
                    return null;
                }
                final Map job = ObjectUtils.asMap(item);
                final long id = ObjectUtils.getLong(job, "id");
                final String settingId = ObjectUtils.getString(job, "setting_id");
                final String clipName = ObjectUtils.getString(job, "clipName");
                final String drive = ObjectUtils.getString(job, "drive");
                final List files = ObjectUtils.getList(job, "files");
                final long total = ObjectUtils.getLong(job, "total");
                final long status = ObjectUtils.getLong(job, "status");
                final long percentage = ObjectUtils.getLong(job, "percentage");
                final long transferred = ObjectUtils.getLong(job, "transferred");
                final Map destinationParam = ObjectUtils.getMap(job, "destination");

                // A job without a destination gets a null Destination and a total chunk count of
                // 0.
                if ((destinationParam == null) || destinationParam.isEmpty()) {
                    return new UCMData.Job(id, settingId, clipName, drive, files, total, status, percentage, transferred, null, 0);
                }
                final String type = ObjectUtils.getString(destinationParam, "type");
                final String dispName = ObjectUtils.getString(destinationParam, "disp_name");
                final String ftpHostName = ObjectUtils.getString(destinationParam, "ftp_host_name");
                final long ftpPort = ObjectUtils.getLong(destinationParam, "ftp_port");
                final String ftpUserName = ObjectUtils.getString(destinationParam, "ftp_user_name");
                final String ftpPassword = ObjectUtils.getString(destinationParam, "ftp_password");
                final String ftpFtpesMode = ObjectUtils.getString(destinationParam, "ftp_ftpes_mode");
                final String ftpPasvMode = ObjectUtils.getString(destinationParam, "ftp_pasv_mode");
                final String ftpCheckCert = ObjectUtils.getString(destinationParam, "ftp_check_cert");
                final String ftpUploadDir = ObjectUtils.getString(destinationParam, "ftp_upload_dir");
                // Flags use the same "1"-means-true rule as the FTP setting, for example "0" or
                // absent for PASV mode gives false.
                UCMData.Destination destination = new UCMData.Destination(type, dispName,
                        ftpHostName, ftpPort,
                        ftpUserName, ftpPassword,
                        "1".equals(ftpFtpesMode), "1".equals(ftpPasvMode),
                        "1".equals(ftpCheckCert), ftpUploadDir);
                return new UCMData.Job(id, settingId, clipName, drive, files, total, status, percentage, transferred, destination, 0);
            })
            .filter(val -> val != null)
            .collect(Collectors.toList()));
            mJobList.forEach((job) -> {log.info(job.toString());});
            // A full page of exactly 100 items may mean more remain, so another request is sent
            // from the smallest id collected so far. For example, pages holding ids 500 to 401
            // give the next request from=401. Any shorter page ends the paging and reports the
            // accumulated list.
            if (param.size() == 100) {
                // 100件の場合は最小IDから続きを取得する
                OptionalLong min = mJobList.stream().mapToLong(UCMData.Job::getId).min();
                if (min.isPresent()) {
                    // 問い合わせ続けて
                    UCMManager.this.getJobListProtocol(min.getAsLong());
                } else {
                    // やめる
                    mManagerCallback.onGetUploadList(UCMManager.this, mJobList);
                }
            } else {
                mManagerCallback.onGetUploadList(UCMManager.this, mJobList);
            }
        }

        @Override
        public void onNotifyProcessStarted(final SavonaClient client, String param) {
            // The process-started notification is the success signal for the matching start or
            // stop request. It clears the in-flight flag set by streamingStartRequest or
            // streamingStopRequest.
            if (param.equals("Network.Service.ConnectionController.StreamingStartRequest")) {
                UCMManager.this.setStreamingRequested(false);
                mManagerCallback.onStreamStartRequestFinished(UCMManager.this, true);
            } else if (param.equals("Network.Service.ConnectionController.StreamingStopRequest")) {
                UCMManager.this.setStreamingRequested(false);
                mManagerCallback.onStreamStopRequestFinished(UCMManager.this, true);
            } else {
                log.debug("onNotifyProcessStarted:" + param);
            }
        }

        @Override
        public void onNotifyFailed(final SavonaClient client, Map message) {
            String strMessage = "";
            // Only failures carrying an Authorization entry are handled. Other failure maps are
            // ignored without logging.
            if (!(message.containsKey("Authorization"))) {
                return;
            }
            final Object messageObj = message.get("Authorization");
            strMessage = messageObj.toString();
            // The match is on exact message text, so any difference in wording or case falls
            // through to the default log.
            switch(strMessage) {
                case "The maximum connection limit has been reached.":
                    // 最大接続数に達している
                    mManagerCallback.onMaximumConnection(UCMManager.this);
                    break;
                case "License is not available.":
                    // ライセンスが利用できない
                    mManagerCallback.onLicenseIsNotAvailable(UCMManager.this);
                    break;
                case "Device not registered.":
                    // デバイスが登録されていない
                    mManagerCallback.onDeviceNotRegistered(UCMManager.this);
                    break;
                default:
                    // それ以外
                    log.info("message:"+strMessage);
                    break;
            }
        }

        @Override
        public void onNotifyJobAdded(final SavonaClient client, final Map param) {
            log.debug("UCMManager onNotifyJobAdded start.");
            List<UCMData.Job> jobs = new ArrayList<>();
            final Set keys = param.keySet();
            // Each value in param is one job map. Its key is not used, unlike in the changed,
            // progressed and removed handlers, which parse the key as the id.
            for (final Object key : keys) {
                final Map job = ObjectUtils.getMap(param, key);
                final long id = ObjectUtils.getLong(job, "id");
                final String settingId = ObjectUtils.getString(job, "setting_id");
                final String clipName = ObjectUtils.getString(job, "clipName");
                final String drive = ObjectUtils.getString(job, "drive");
                final List files = ObjectUtils.getList(job, "files");
                long total = ObjectUtils.getLong(job, "total");
                final long status = ObjectUtils.getLong(job, "status");
                final long percentage = ObjectUtils.getLong(job, "percentage");
                final long transferred = ObjectUtils.getLong(job, "transferred");
                long totalChunkNum = ObjectUtils.getLong(job, "total_chunk_num");

                log.debug("UCMManager onNotifyJobAdded id:" + id);
                log.debug("UCMManager onNotifyJobAdded clipName:" + clipName);

                // Unlike the get_upload_list path, this uses the reported total_chunk_num and has
                // no destination.
                jobs.add(new UCMData.Job(id, settingId, clipName, drive, files, total, status, percentage, transferred, null, totalChunkNum));
            }

            // The listener is optional, while CreateNotifyData is called for every batch, even an
            // empty one.
            if (null != mFileTransferListener) {
                mFileTransferListener.notifyAddTransferJob(jobs);
            }
            CreateNotifyData.notifyAddTransferJob(jobs);

        }

        @Override
        public void onNotifyJobChanged(final SavonaClient client, final Map param) {
            log.debug("UCMManager onNotifyJobChanged start.");
            final Set keys = param.keySet();
            for (final Object key : keys) {
                final Map job = ObjectUtils.getMap(param, key);
                // The job id comes from the map key, so a non-numeric key throws
                // NumberFormatException and skips the remaining entries.
                long id = Long.parseLong(key.toString());
                final String dispName = ObjectUtils.getString(job, "disp_name");
                final long total = ObjectUtils.getLong(job, "total");
                final long status = ObjectUtils.getLong(job, "status");
                final long totalChunkNum = ObjectUtils.getLong(job, "total_chunk_num");

                // Global notification goes first and the optional listener second, which is the
                // reverse of the order in onNotifyJobAdded.
                UCMData.JobStatusChange changeNotify = new UCMData.JobStatusChange(id, dispName, status, total, totalChunkNum);
                CreateNotifyData.notifyChangeTransferJob(changeNotify);
                if(null != mFileTransferListener) {
                   mFileTransferListener.notifyChangeTransferJob(changeNotify);
                }
            }
        }

        @Override
        public void onNotifyJobProgressed(final SavonaClient client, final Map param) {
            log.debug("UCMManager onNotifyJobProgressed start.");
            final Set keys = param.keySet();
            for (final Object key : keys) {
                final Map job = ObjectUtils.getMap(param, key);
                // As in onNotifyJobChanged, the key is parsed as the job id. The percentage and
                // transferred values come from the nested map.
                long id = Long.parseLong(key.toString());
                final long percentage = ObjectUtils.getLong(job, "percentage");
                final long transferred = ObjectUtils.getLong(job, "transferred");

                log.debug("UCMManager onNotifyJobProgressed percentage:" + percentage);

                UCMData.JobProgress jobProgress = new UCMData.JobProgress(id, percentage, transferred);

                CreateNotifyData.notifyProgressTransferJob(jobProgress);
                if(null != mFileTransferListener) {
                    mFileTransferListener.notifyProgressTransferJob(jobProgress);
                }
            }
        }

        @Override
        public void onNotifyJobRemoved(final SavonaClient client, final Map param) {
            log.debug("UCMManager onNotifyJobRemoved start.");
            final Set keys = param.keySet();
            for (final Object key : keys) {
                ObjectUtils.getMap(param, key);
                // Removal needs only the id taken from the key. The nested job map contributes
                // nothing.
                long id = Long.parseLong(key.toString());
                UCMData.JobRemove state = new UCMData.JobRemove(id);

                CreateNotifyData.notifyRemoveTransferJob(state);
                if(null != mFileTransferListener) {
                    mFileTransferListener.notifyRemoveTransferJob(state);
                }
            }
        }

        @Override
        public void onNotifyCapabilityValueChanged(final SavonaClient client, Map param) {
            // Capability changes are only logged and are not merged anywhere.
            log.debug(param.toString());
        }

        @Override
        public void onNotifyPropertyValueChanged(final SavonaClient client, Map param) {
            // Merges the changed values into mProperties. Because that map is a ConcurrentHashMap,
            // a null key or value in param makes putAll throw NullPointerException.
            mProperties.putAll(param);
            log.debug(param.toString());
        }

        @Override
        public void onNotifyPropertyErrorOccurred(final SavonaClient client, Map param) {
            // Only logged. No reload is started here.
            log.debug("## UCMManager onNotifyPropertyErrorOccurred ##\u3000Savona ALL load when get error notice");
        }

        @Override
        public void onNotifyChangeMediaPro(final SavonaClient client) {
            CreateNotifyData.notifyMediaProChanged();
        }

        @Override
        public void onNotifyAllSave(final SavonaClient client, final Map param) {
            log.debug("## UCMManager onNotifyAllSave ##");
            // Each of these five notifications forwards its payload to the controller under a
            // fixed FileOperationType. They rely on onConnect having created the controller.
            mLUTAllSavonaNotifyController.getSavonaNotifyData(FileOperationType.UploadCameraSettingFile, param);
        }

        @Override
        public void onNotifyAllLoad(final SavonaClient client, final Map param) {
            log.debug("## UCMManager onNotifyAllLoad ##");
            mLUTAllSavonaNotifyController.getSavonaNotifyData(FileOperationType.DownloadCameraSettingFile, param);
        }

        @Override
        public void onNotifyAllList(final SavonaClient client, final Map param) {
            log.debug("## UCMManager onNotifyAllList ##");
            mLUTAllSavonaNotifyController.getSavonaNotifyData(FileOperationType.DownloadCameraSettingFileList, param);
        }

        @Override
        public void onNotifyLUTLoad(final SavonaClient client, final Map param) {
            log.debug("## UCMManager onNotifyLUTLoad ##");
            mLUTAllSavonaNotifyController.getSavonaNotifyData(FileOperationType.DownloadCubeFile, param);
        }

        @Override
        public void onNotifyLUTList(final SavonaClient client, Map param) {
            log.debug("## UCMManager onNotifyLUTList ##");
            mLUTAllSavonaNotifyController.getSavonaNotifyData(FileOperationType.DownloadCubeFileList, param);
        }

        @Override
        public void onNotifyProcessErrorOccurred(final SavonaClient client,final Map param) {
            log.debug("### UCMManager.onNotifyProcessErrorOccurred ###");
            // Any process error is reported as a network-file error, whatever process failed.
            mManagerCallback.onErrorSetNetworkFile(UCMManager.this);
        }

        @Override
        public void onNotifyProcessCompleteNetworkFile(final SavonaClient client,final String param) {
            log.debug("## UCMManager onNotifyProcessCompleteNetworkFile ##");
            log.debug("mManagerCallback.class : " + mManagerCallback.getClass().getName());
            // param is passed on unchanged as the success detail.
            mManagerCallback.onSuccessSetNetworkFile(UCMManager.this, param);
        }

    };

    /**
     * Parses "encoding/WxH/rate". For example, "H264/1920x1080/59.94" gives the groups H264, 1920,
     * 1080 and 59.94. A value that does not fit leaves the defaults of empty encoding, 0 by 0 and
     * empty rate.
     */
    private final Pattern mVideoFormatPattern = Pattern.compile("(.+)\\/(\\d+)x(\\d+)\\/(.+)");

    private final List<String> mSupportedSizeList = Collections.unmodifiableList(Arrays.asList("1920x1080","1280x720","960x540","640x360"));
    /**
     * Supplies the address, credentials, expected model and serial, and stored fingerprint.
     * ptpipConnect updates the fingerprint in it on a successful host check.
     */
    private final UCMData.ConnectSetting mConnectSetting;

    /**
     * The last FTP default server received. getFTPSetting returns this object itself, while the
     * callback receives a copy.
     */
    private UCMData.FTPSetting mFTPSetting;

    /**
     * Optional receiver of job events. Every use is null-checked, and CreateNotifyData receives
     * the same events regardless of it.
     */
    private FileTransferListener mFileTransferListener;

    /**
     * Jobs first seen as new in PTP-IP job list updates. It is only appended to, and
     * getRemovedTransferJob compares it with the current list.
     */
    private List<UCMData.Job> mReceivedJobList = new ArrayList<>();
    /**
     * The Savona path uses IDLE, THUMBNAIL, STREAM, RATE_EST and DISCONNECTED. The PTP-IP path
     * uses CONNECTED. Both set CONNECTING on connect and NOT_CONNECTED in close.
     */
    private enum UCMManagerStatus {
        NOT_CONNECTED,
        CONNECTING,
        DISCONNECTED,
        IDLE,
        THUMBNAIL,
        STREAM,
        RATE_EST,
        CONNECTED,
    }
    private UCMManagerStatus mStatus = UCMManagerStatus.NOT_CONNECTED;
    /**
     * Starts as an empty setting and is replaced when a thumbnail request is accepted.
     */
    private UCMData.ThumbnailSetting mThumbnailSetting = new UCMData.ThumbnailSetting();

    /**
     * Local property writes made while Notify.Property is not subscribed. onSubscribeRequest
     * replays and clears them, and later writes for the same key overwrite earlier ones.
     */
    private final Map mUnsubscribedProperties = new HashMap();

    /**
     * Starts as the no-op implementation, so every callback invocation has a target even before
     * setCallback is called.
     */
    private IUCMManagerCallback mManagerCallback = getManagerCallback();

    /**
     * The three network-file methods have empty defaults, so implementers need to override only
     * the ones they use.
     */
    public interface IUCMManagerCallback {
        void onConnect(UCMManager ucm, String clientName);
        void onDisconnect(UCMManager ucm);
        void onSubscribe(UCMManager ucm,List topicList);

        void onStreamStartRequestStarted(UCMManager ucm, boolean result);
        void onStreamStartRequestFinished(UCMManager ucm, boolean result);
        void onStreamStopRequestStarted(UCMManager ucm, boolean result);
        void onStreamStopRequestFinished(UCMManager ucm, boolean result);
        void onStreamStart(UCMManager ucm, UCMData.StreamSetting stream);
        void onStreamStop(UCMManager ucm);
        void onStreamChange(UCMManager ucm, UCMData.StreamChangeSetting stream);
        void onThumbnailStart(UCMManager ucm, UCMData.ThumbnailSetting thumbnail);
        void onThumbnailStop(UCMManager ucm);
        void onRateEstStart(UCMManager ucm, UCMData.RateEstSetting estSetting);
        void onRateEstStop(UCMManager ucm);
        void onMaximumConnection(UCMManager ucm);
        void onLicenseIsNotAvailable(UCMManager ucm);
        void onDeviceNotRegistered(UCMManager ucm);

        default void onErrorSetNetworkFile(UCMManager ucm) {
        }

        default void onStateErrorSetNetworkFile(UCMManager ucm){
        }

        void onFTPSettingReceived(UCMManager ucm, UCMData.FTPSetting type);

        void onGetUploadList(UCMManager ucm, List<UCMData.Job> job);

        default void onSuccessSetNetworkFile(UCMManager ucm, String param) {
        }
    }

    public void setCallback(IUCMManagerCallback callback) {
        // A null argument installs a fresh no-op callback, so mManagerCallback is never null.
        mManagerCallback = (callback != null ? callback : getManagerCallback());
    }

    /**
     * Empty implementations of every abstract method. The default methods keep their own empty
     * bodies.
     */
    private IUCMManagerCallback getManagerCallback() {
        return new IUCMManagerCallback() {
            @Override
            public void onConnect(final UCMManager ucm, final String clientName) {
            }
            @Override
            public void onDisconnect(final UCMManager ucm) {
            }
            @Override
            public void onSubscribe(final UCMManager ucm, final List topicList) {
            }
            @Override
            public void onStreamStartRequestStarted(final UCMManager ucm, final boolean result) {
            }
            @Override
            public void onStreamStartRequestFinished(final UCMManager ucm,final boolean result) {
            }

            @Override
            public void onStreamStopRequestStarted(final UCMManager ucm, final boolean result) {
            }
            @Override
            public void onStreamStopRequestFinished(final UCMManager ucm, final boolean result) {
            }

            @Override
            public void onStreamStart(final UCMManager ucm, final UCMData.StreamSetting stream){
            }
            @Override
            public void onStreamStop(final UCMManager ucm) {
            }
            @Override
            public void onStreamChange(final UCMManager ucm, final UCMData.StreamChangeSetting streamChangeSetting) {
            }
            @Override
            public void onThumbnailStart(UCMManager ucm, UCMData.ThumbnailSetting thumbnail) {
            }
            @Override
            public void onThumbnailStop(UCMManager ucm) {
            }
            @Override
            public void onRateEstStart(UCMManager ucm, UCMData.RateEstSetting estSetting) {
            }
            @Override
            public void onRateEstStop(UCMManager ucm) {
            }
            @Override
            public void onMaximumConnection(UCMManager ucm) {
            }
            @Override
            public void onLicenseIsNotAvailable(UCMManager ucm) {
            }
            @Override
            public void onDeviceNotRegistered(UCMManager ucm) {
            }
            @Override
            public void onFTPSettingReceived(UCMManager ucm, UCMData.FTPSetting type) {
            }
            @Override
            public void onGetUploadList(UCMManager ucm, List<UCMData.Job> job) {
            }
        };
    }

    /**
     * Tears down in dependency order: the PTP-IP client that uses the tunnel first, then the SSH
     * session. The tunnel descriptions are cleared last, after which getMediaProfileUrl stops
     * rewriting URLs.
     */
    private void close() {
        stopPtpIp();
        stopSsh();
        log.info("### close() set mStatus UCMManagerStatus.NOT_CONNECTED ###");
        mStatus = UCMManagerStatus.NOT_CONNECTED;
        TaskManager.getInstance().onUCMDisconnect(false);
        synchronized (mSyncTunnelInfo) {
            mHttpTunnelInfo = null;
            mPtpIpTunnelInfo = null;
        }
    }

    /**
     * Returns false without doing anything when a client already exists. If a later step fails,
     * the half-initialised client stays in mSshClient until stopSsh, which ptpipConnect reaches
     * through close().
     */
    private boolean startSsh() {
        synchronized (mSyncSshClient) {
            if (mSshClient != null) {
                return false;
            }

            // The error callback is empty. Failures are reported only through the ResultInfo
            // returned by each step.
            mSshClient = new SshClient(new SshClient.Callback() {
                @Override
                public void onError(final SshClient.ErrorInfo errorInfo) {
                }
            });

            SshClient.ResultInfo resultInfo = mSshClient.createInstance();
            log.debug("startSsh mSshClient.createInstance() result.isOK:{}", resultInfo.isOK());
            if (!resultInfo.isOK()) {
                errorlogSshResult(resultInfo, "<startSsh> createInstance.");
                return false;
            }
            // The connection is bound to the current interface's name. If no current interface
            // exists, an empty name is passed.
            NetworkInterfaceRefreshData tempNetworkData = NetworkInterfaceManager.getInstance().refresh();
            String interfaceName = "";
            if (tempNetworkData.getCurrentInterface() != null) {
                interfaceName = tempNetworkData.getCurrentInterface().getName();
            }
            // connect(host, bind, port): the device address through the current interface, at port 22 (or the setting "ssh.port")
            resultInfo = mSshClient.connect(mConnectSetting.getIPAddress(), interfaceName, Integer.getInteger("ssh.port", 22));
            log.debug("startSsh mSshClient.connect({}) result.isOK:{}", mConnectSetting.getIPAddress(), resultInfo.isOK());
            if (!resultInfo.isOK()) {
                errorlogSshResult(resultInfo, "<startSsh> connect.");
                return false;
            }
        }
        return true;
    }

    private void stopSsh() {
        synchronized (mSyncSshClient) {
            log.info("### stopSsh() start ###");
            if (mSshClient != null) {
                mSshClient.stopTunnel();
                mSshClient.disconnect();
                mSshClient.deleteInstance();
                mSshClient = null;
                log.info("### stopSsh() over ###");
            }
        }
    }

    /**
     * Returns both the match result and the device fingerprint in Base64. The fingerprint is
     * returned even on a mismatch, and it is null when there is no client or no fingerprint.
     */
    private Pair<Boolean, String> serverAuthSsh() {
        boolean returnVal = false;
        String base64FingerPrint = null;
        synchronized (mSyncSshClient) {
            if (mSshClient != null) {
                byte [] fingerPrint =  mSshClient.getFingerPrint();
                log.debug("serverAuthSsh mSshClient.getFingerPrint():{}", fingerPrint);
                if (fingerPrint != null) {
                    base64FingerPrint = Base64Util.encodeBase64(fingerPrint, false);
                    String fingerPrintInCert = mConnectSetting.getFingerPrint();
                    // An empty stored fingerprint never matches, so a setting without a
                    // fingerprint fails the host check.
                    if (!TextUtils.isEmpty(fingerPrintInCert)) {
                        log.debug("serverAuthSsh fingerPrint:{}, base64FingerPrint:{}", fingerPrintInCert, base64FingerPrint);
                        // An exact, case-sensitive string comparison of the two Base64 forms.
                        returnVal = (0 == fingerPrintInCert.compareTo(base64FingerPrint));
                    }
                }
            }
        }
        return new Pair<>(returnVal, base64FingerPrint);
    }

    /**
     * Logs in with the stored user and password using keyboard-interactive authentication. It
     * returns false when there is no client.
     */
    private boolean userAuthSsh() {
        synchronized (mSyncSshClient) {
            if (mSshClient != null) {
                SshClient.ResultInfo resultInfo = mSshClient.authenticate(mConnectSetting.getUser(), mConnectSetting.getPass(), SshClient.AuthType.KEYBOARD_INTERACTIVE);
                log.debug("userAuthSsh mSshClient.authenticate({}, ***) result.isOK:{}", mConnectSetting.getUser(),
                        resultInfo.isOK());
                if (!resultInfo.isOK()) {
                    errorlogSshResult(resultInfo, "<userAuthSsh> authenticate.");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Creates two local-to-remote tunnels: HTTP from mInternalHttpPort to mHttpPort, and PTP-IP
     * from mInternalPtpIpPort to mPtpIpPort, both on localhost at each end. For example, with
     * internal ports 45000 and 45001, local 45000 reaches the device's HTTP port.
     */
    private boolean startPortForwarding() {
        synchronized (mSyncSshClient) {
            if (mSshClient != null) {
                // The result is ignored. If no free port can be found, the previous internal ports
                // are used.
                decideInternalPort();
                synchronized (mSyncTunnelInfo) {
                    List<SshClient.TunnelInfo> tunnelList = new LinkedList<>();
                    mHttpTunnelInfo = new SshClient.TunnelInfo();
                    mHttpTunnelInfo.srcHost = "localhost";
                    mHttpTunnelInfo.srcPort = mInternalHttpPort;
                    mHttpTunnelInfo.dstHost = "localhost";
                    mHttpTunnelInfo.dstPort = mHttpPort;
                    tunnelList.add(mHttpTunnelInfo);
                    mPtpIpTunnelInfo = new SshClient.TunnelInfo();
                    mPtpIpTunnelInfo.srcHost = "localhost";
                    mPtpIpTunnelInfo.srcPort = mInternalPtpIpPort;
                    mPtpIpTunnelInfo.dstHost = "localhost";
                    mPtpIpTunnelInfo.dstPort = mPtpIpPort;
                    tunnelList.add(mPtpIpTunnelInfo);
                    log.info("startPortForwarding HTTP[{} - {}:{}],PTP-IP[{} - {}:{}}]"
                            , mHttpTunnelInfo.srcPort, mHttpTunnelInfo.dstHost, mHttpTunnelInfo.dstPort
                            , mPtpIpTunnelInfo.srcPort, mPtpIpTunnelInfo.dstHost, mPtpIpTunnelInfo.dstPort);

                    SshClient.ResultInfo resultInfo = mSshClient.startTunnel(tunnelList);
                    log.debug("startPortForwarding mSshClient.startTunnel result.isOK:{}", resultInfo.isOK());
                    if (!resultInfo.isOK()) {
                        errorlogSshResult(resultInfo, "<startPortForwarding> startTunnel.");
                        // Cleared so that URL rewriting never points at a tunnel that failed to
                        // start.
                        mHttpTunnelInfo = null;
                        mPtpIpTunnelInfo = null;
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Opening two ServerSockets on port 0 makes the OS choose free ports. Try-with-resources
     * closes them before returning, so the tunnel can bind to those ports.
     */
    private boolean decideInternalPort() {
        boolean result = false;
        try (ServerSocket httpSocket = new ServerSocket(0);
                ServerSocket ptpipSocket = new ServerSocket(0)) {
            mInternalHttpPort = httpSocket.getLocalPort();
            mInternalPtpIpPort = ptpipSocket.getLocalPort();
            result = true;
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
        log.info("decideInternalPort HTTP[{}],PTP-IP[{}]", mInternalHttpPort, mInternalPtpIpPort);
        return result;
    }

    /**
     * Each stage runs only while result is still SUCCESS. Any failure skips the remaining stages
     * and ends in close(), which tears down whatever was started.
     */
    private boolean ptpipConnect() {
        OpenResult result = OpenResult.SUCCESS;
        synchronized (mSyncTunnelInfo) {
            // Old tunnel data is cleared first, so a URL rewrite during the attempt cannot use a
            // previous session's ports.
            mHttpTunnelInfo = null;
            mPtpIpTunnelInfo = null;
        }
        if (!startSsh()) {
            log.debug("ptpipConnect() startSsh failed");
            result = OpenResult.FAILED;
        }
        if (result == OpenResult.SUCCESS) {
            Pair<Boolean, String> serverAuthResult = serverAuthSsh();
            String fingerPrint = serverAuthResult.second;
            if (!serverAuthResult.first ) {
                log.debug("ptpipConnect() serverAuthSsh failed");
                result = OpenResult.FAILED;
            } else {
                // The fingerprint is stored back into the connect setting only after it matched
                // the one already there.
                mConnectSetting.setFingerPrint(fingerPrint);
            }
        }
        if (result == OpenResult.SUCCESS) {
            if (!userAuthSsh()) {
                log.debug("ptpipConnect() userAuthSsh failed");
                result = OpenResult.FAILED;
            }
        }
        if (result == OpenResult.SUCCESS) {
            if (!startPortForwarding()) {
                log.debug("ptpipConnect() startPortForwarding failed");
                result = OpenResult.FAILED;
            }
        }
        if (result == OpenResult.SUCCESS) {
            // The client connects to localhost because the traffic goes through the SSH tunnel on
            // mInternalPtpIpPort. waitForStart then blocks until a PtpClient callback posts the
            // outcome.
            if (startPtpIp("localhost")) {
                result = waitForStart();
            } else {
                log.debug("ptpipConnect() startPtpIp failed");
                result = OpenResult.FAILED;
            }
            // 接続先のモデル名とシリアル番号が設定と一致するか確認する
            if (result == OpenResult.SUCCESS) {
                // The device description is fetched from a URL held in the setting's unique info,
                // to confirm that the tunnel reached the expected device.
                final String descUrl = mConnectSetting.getUniqueInfo().get("key dd xml url");
                DeviceDescription description = DeviceDescription.fromUrl(descUrl);
                // A device with a different model or serial fails the connection even though the
                // session itself started.
                if (!isMatchedModelSerial(description.getModelName(), description.getSerialNumber())) {
                    log.debug("ptpipConnect() isMatchedModelSerial failed");
                    result = OpenResult.FAILED;
                }
            }
        }
        if (result == OpenResult.SUCCESS) {
            log.debug("ptpipConnect() SUCCESS");
            mStatus = UCMManagerStatus.CONNECTED;
            if (null != mPtpDataWrapper) {
                // Operation mode is switched on for the data wrapper before the app is told about
                // the connection.
                mPtpDataWrapper.setOperationMode(true);
            }
            mManagerCallback.onConnect(UCMManager.this,null);
        } else {
            log.debug("ptpipConnect() FAILED");
            close();
        }
        return result == OpenResult.SUCCESS;
    }

    /**
     * Returns false when a client already exists. The whole setup runs under mSyncPtpIpClient, so
     * start callbacks that call onPtpIpStartResult wait until mIsInitResult has been reset and the
     * client fields are in place.
     */
    private boolean startPtpIp(String serverName) {
        synchronized (mSyncPtpIpClient) {
            if (mPtpIpClient != null) {
                return false;
            }
            log.debug("startPtpIp");
            final Context context = mConnectSetting.getContext();
            // The GUID and client name identify this app to the device. The GUID comes from the
            // device id and the name from the Android model string.
            String guid = CameraDataManager.getDeviceIdByUuid().toString();
            String clientName = Build.MODEL;
            int port = mInternalPtpIpPort;
            mPtpIpClient = new PtpClient(context, guid, clientName, serverName, port, false);
            mPtpDataWrapper = new PtpDataWrapper();
            mIsInitResult = null;
            mPtpIpClient.setEventCallback(this);
            mPtpIpClient.start();
            mPtpIpClient.setConnectionMode(ConnectionMode.REMOTE_CONTROL_MODE);
            return true;
        }
    }

    /**
     * Waits without a timeout until onPtpIpStartResult sets a result. If the wait is interrupted
     * or ends while the result is still null, FAILED is returned.
     */
    private OpenResult waitForStart() {
        OpenResult result = OpenResult.FAILED;
        synchronized (mSyncPtpIpClient) {
            if (mIsInitResult == null) {
                try {
                    mSyncPtpIpClient.wait();
                } catch (InterruptedException e) {
                }
            }
            if (mIsInitResult != null) {
                result = mIsInitResult;
            }
        }
        return result;
    }

    /**
     * The first result wins and wakes every waiter. Later results, such as a transport error after
     * initialisation succeeded, are only logged.
     */
    private void onPtpIpStartResult(OpenResult result) {
        synchronized (mSyncPtpIpClient) {
            if (mIsInitResult == null) {
                mIsInitResult = result;
                mSyncPtpIpClient.notifyAll();
            } else {
                log.warn("Initialization result is already received.");
            }
        }
    }

    /**
     * True while no start result has been recorded, which includes the state after stopPtpIp.
     * onTransportErrorOccurred uses this to decide between posting a start result and closing.
     */
    private boolean isWaitingPtpIpStart() {
        synchronized (mSyncPtpIpClient) {
            return (mIsInitResult == null);
        }
    }

    private void stopPtpIp() {
        log.info("### stopPtpIp() start ###");
        synchronized (mSyncPtpIpClient) {
            log.info("### stopPtpIp() start 1###");
            if (mPtpIpClient != null) {
                log.info("### stopPtpIp() mPtpIpClient != null ###");
                // The client is torn down before the listeners are removed, and the fields are
                // then nulled. mPtpDataWrapper is kept, so calls that check it still see the last
                // session's data.
                mPtpIpClient.tearDown();
                log.info("### stopPtpIp() mPtpIpClient.tearDown over ###");
                mPtpIpClient.removePropertyListener(this);
                mPtpIpClient.removeOperationListener(this);
                mPtpIpClient.removeDisplayListListener(this);
                mPtpIpClient.removeDeviceListener(this);
                mIsInitResult = null;
                mPtpIpClient = null;
                log.info("### stopPtpIp() over ###");
            }
        }
    }

    /**
     * Clears the connection-limit flag, refreshes the active interface, and attempts a connection
     * only if an offline service is selected, an interface is active, or USB tethering is on.
     * Otherwise it returns false without changing mStatus.
     */
    public boolean connect() {
        boolean ret = false;

        GlobalData.putData(Key.CONNECT_ERROR_BY_CONNECTION_LIMIT, false);

        // デフォルトのネットワークインターフェース更新
        CameraDataManager.getInstance().updateActiveNetworkInterface();
        boolean isUsbTethering = (NetworkInterfaceManager.getInstance().getCurrentStatus() == NetworkInterfaceStatus.USB_TETHERING);
        // 接続可能な状態の場合のみ接続処理を行う
        if (CloudServiceManager.isOffLineServiceSelected()
                || CameraDataManager.isNetworkInterfaceActive()
                || isUsbTethering) {
            mStatus = UCMManagerStatus.CONNECTING;
            if (mIsPtpip) {
                ret = ptpipConnect();
            } else {
                // For Savona this only opens the connection. onConnect later sets IDLE or STREAM.
                ret = mSavonaClient.connect();
            }
        }

        log.debug("UCMManager.connect ret:{}", ret);
        return ret;
    }

    public void disconnect() {
        if(mIsPtpip) {
            // PTP-IP tears down everything through close. Savona disconnects the client and leaves
            // the rest to the onDisconnect callback.
            close();
        } else {
            mSavonaClient.disconnect();
        }
    }

    public boolean isConnected() {
        log.info("mIsPtpip:" + mIsPtpip + " mStatus:" + mStatus);
        // An invalid property fetch overrides both transports and reports the manager as
        // disconnected.
        if (mIsInvalidProperty) {
            log.info("mConnectProperties: null "+" isConnected: false");
            return false;
        }
        if(mIsPtpip) {
            // PTP-IP reports connected only after ptpipConnect succeeded. Any close resets the
            // status to NOT_CONNECTED.
            return (mStatus == UCMManagerStatus.CONNECTED);
        } else {
            return mSavonaClient.isConnected();
        }
    }

    public FileTransferListener getFileTransferListener() {
        return mFileTransferListener;
    }

    public void setFileTransferListener(FileTransferListener fileTransferListener) {
        this.mFileTransferListener = fileTransferListener;
    }

    /**
     * The parameters shadow the fields of the same names. A received job counts as removed when no
     * current job shares its id or clip name, and the global transfer list still holds an
     * unfinished entry with that id and a non-empty job id. For example, received job 7 "A001"
     * missing from the current list, with a global entry for id 7 in the transferring state, is
     * returned. A second received job with clip name "A001" is skipped.
     */
    synchronized  ArrayList<UCMData.Job> getRemovedTransferJob(List<UCMData.Job> mJobList, List<UCMData.Job> mReceivedJobList) {

        ArrayList<JobInfoData.Job> transferJobList = ObjectUtils.toArrayList(GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<>()));
        // An empty global transfer list or an empty received list returns an empty result at once.
        if(transferJobList.size() ==0) {
            return new ArrayList<>();
        }

        ArrayList<UCMData.Job> removedJobList = new ArrayList<>();
        boolean hasJobInList = false;
        if(mReceivedJobList.size() == 0) {
            return new ArrayList<>();
        }

        List<String> clippedClipNameList = new ArrayList<>();

        for (UCMData.Job receivedJob : mReceivedJobList) {
            hasJobInList = false;
            for (UCMData.Job job : mJobList) {
                // Ids match by value, while clip names match only when both are non-null.
                if(receivedJob.getId() == job.getId()
                        || (job.getClipName() != null && receivedJob.getClipName() != null
                    && job.getClipName().equals(receivedJob.getClipName()))) {
                    hasJobInList = true;
                    break;
                }
            }

            if(!hasJobInList) {
                for (int i=0; i<transferJobList.size(); i++) {
                    JobInfoData.Job transferJob = transferJobList.get(i);
                    //ステータスが完了以外、IDが一致　かつ jobIdが存在する場合にリスト削除する
                    if(transferJob.getStatus() != JoblistStatus.COMPLETED.getCode()
                            && transferJob.getId() == receivedJob.getId()
                            && !TextUtils.isEmpty(transferJob.getJobId())
                            && !clippedClipNameList.contains(receivedJob.getClipName())) {
                        removedJobList.add(receivedJob);
                        clippedClipNameList.add(receivedJob.getClipName());
                        break;
                    }
                }
            }
        }
        return removedJobList;
    }

    /**
     * In PTP-IP mode the list comes straight from the data wrapper, is reported through
     * onGetUploadList at once, and offset is ignored. In Savona mode only the request is sent
     * here, and the reply arrives in onProcessExecuteGetJobListRequest.
     */
    public void getJobListProtocol(long offset) {
        setGetJobList(true);
        if (isMIsPtpip()) {
            synchronized (mSyncPtpIpClient) {
                if (mPtpDataWrapper != null) {
                    mJobList = getPtpIpJobList();
                    mManagerCallback.onGetUploadList(this, mJobList);
                    return;
                }
            }
        }

        final Map paramMap = new HashMap();
        // Asks for at most 100 jobs from offset on. The reply handler relies on this limit to
        // detect a full page.
        paramMap.put("from", offset);
        paramMap.put("limit", (long) 100);

        mSavonaClient.processExecuteRemote("get_upload_list", paramMap);
    }

    public List<UCMData.Job> getJobList(){
        return mJobList;
    }

    /**
     * Savona only. The removal result arrives as job-removed notifications, not as a return value.
     */
    public void removeJobListByIdProtocol(List<Long> ids) {
        setGetJobList(true);
        // UCMにコマンドを投げ、終わったら更新してもらう
        final Map paramMap = new HashMap();
        paramMap.put("ids", ids);

        mSavonaClient.processExecuteRemote("remove_upload_list", paramMap);
    }

    /**
     * Has effect only in PTP-IP mode with a data wrapper present. Otherwise only the job-list flag
     * is set.
     */
    public void removeJobListByIdProtocolPtpIp(PtpDataWrapper.DeleteScope jobOperation, List<Long> ids) {
        setGetJobList(true);
        if (mIsPtpip) {
            synchronized (mSyncPtpIpClient) {
                if (mPtpDataWrapper == null) {
                    return;
                }
                mPtpDataWrapper.deleteJobs(jobOperation, ids);
            }
        }
    }

    public void setGetJobList(boolean getJobList) {
        mGetJobList = getJobList;
    }

    public boolean isGetJobList() {
        return mGetJobList;
    }


    /**
     * Prints the detail number and string when the result carries them. For an OK result it does
     * nothing.
     */
    private static void errorlogSshResult(final SshClient.ResultInfo resultInfo, final String text) {
        if (!resultInfo.isOK()) {
            if (resultInfo.hasDetail()) {
                log.error("{} FAILED[{}]Detail[{}:{}]", text, resultInfo.getError(), resultInfo.getDetailErrNo(), resultInfo.getDetailErrString());
            } else {
                log.error("{} FAILED[{}]", text, resultInfo.getError());
            }
        }
    }

    /**
     * Publishes "0" when streaming is disabled locally, "2" while thumbnails run, and "1"
     * otherwise. For example, enabled and IDLE gives "1". The value is written only when it
     * differs from the stored one, but setPropertyLocal is still called with the possibly empty
     * map.
     */
    private void updateThumbnailStatus() {
        final Map newStatusMap = new HashMap();
        final String currentStatus = getPropertyValueString(mSavonaClient.getProperty(), "Network.Service.Thumbnail.Control.Status", "Thumbnail");
        String newStatus = "";
        if (isStreamingEnable()) {
            newStatus = ((mStatus == UCMManagerStatus.THUMBNAIL) ? "2" : "1");
        } else {
            newStatus = "0";
        }
        if (!newStatus.equals(currentStatus)) {
            final Map newStatusMapInner = new HashMap();
            newStatusMapInner.put("Thumbnail", newStatus);
            newStatusMap.put("Network.Service.Thumbnail.Control.Status", newStatusMapInner);
        }
        setPropertyLocal(newStatusMap);
        log.debug("updateThumbnailStatus:" + newStatusMap);
    }

    public UCMData.FTPSetting getFTPSetting() {
        return mFTPSetting;
    }

    /**
     * Sent straight to the remote side. Unlike setPropertyLocal, nothing is queued when the send
     * fails.
     */
    public boolean setControlReqError(Map param) {
        boolean ret = false;
        ret = mSavonaClient.setPropertyRemote(param);
        return ret;
    }

    /**
     * Maps true to livestreaming "Streaming" and StreamingTx "3", and false to "Off" and "1". Each
     * key is written only when it changes, so a repeated call publishes an empty map.
     */
    private void setStreamingStatus(boolean streaming) {
        final Map newStatusMap = new HashMap();
        final Map oldProperty = mSavonaClient.getProperty();

        // Streaming.Status更新
        final String oldStreamingStatus = getPropertyValueString(oldProperty, "Network.Service.Streaming.Status", "livestreaming");
        final String newStreamingStatus = streaming ? "Streaming" : "Off";
        if(!newStreamingStatus.equals(oldStreamingStatus)) {
            final Map statusMap = new HashMap();
            statusMap.put("livestreaming", newStreamingStatus);
            newStatusMap.put("Network.Service.Streaming.Status", statusMap);
        }

        // Control.Status更新
        final String oldControlStatus = getPropertyValueString(oldProperty, "Network.Service.Streaming.Control.Status", "StreamingTx");
        final String newControlStatus = streaming ? "3" : "1";
        if(!newControlStatus.equals(oldControlStatus)) {
            final Map statusMap = new HashMap();
            statusMap.put("StreamingTx", newControlStatus);
            newStatusMap.put("Network.Service.Streaming.Control.Status", statusMap);
        }

        setPropertyLocal(newStatusMap);
        log.debug("setStreamingStatus:" + newStatusMap);
    }

    /**
     * Maps true to "Estimating" and false to "Off", and writes only on change.
     */
    private void setEstimationStatus(boolean estimationStatus) {
        final Map newStatusMap = new HashMap();
        final Map oldProperty = mSavonaClient.getProperty();
        // Estimation.Status更新
        final String oldEstimationStatus = getPropertyValueString(oldProperty, "Network.Service.Estimation.Status", "estimation");
        final String newEstimationStatus = estimationStatus ? "Estimating" : "Off";
        if(!newEstimationStatus.equals(oldEstimationStatus)) {
            final Map statusMap = new HashMap();
            statusMap.put("estimation", newEstimationStatus);
            newStatusMap.put("Network.Service.Estimation.Status", statusMap);
        }

        setPropertyLocal(newStatusMap);
        log.debug("setEstimationStatus:" + newStatusMap);
    }
    /**
     * Two overloads: this one sets properties remotely, the other runs a named process remotely.
     * Both return the client's success flag.
     */
    public boolean setLUTAllSavonaResponse(Map savonaParam) {
        boolean ret = false;
        ret = mSavonaClient.setPropertyRemote(savonaParam);
        return ret;
    }

    public boolean setLUTAllSavonaResponse(String name, Map param) {
        boolean ret = false;
        ret = mSavonaClient.processExecuteRemote(name, param);
        return ret;
    }

    /**
     * The thumbnail is pushed as a Notify.Property.Value.Changed event whose payload is a single
     * map. The logged size is the buffer's limit.
     */
    public void sendThumbnail(ByteBuffer buffer) {
        Map args = new HashMap();
        args.put("Thumbnail", buffer);
        log.debug("Thumbnail size " + buffer.limit());
        String event = "Notify.Property.Value.Changed";
        mSavonaClient.notify(event, Arrays.asList(args));
    }

    public Map getAllFileCurrent() {
        return mSavonaClient.getAllFileCurrent("System.Settings.AllFile.Current");
    }

    public String getNonce() {
        return mSavonaClient.getNonce();
    }

    public String getPublicKey() {
        return mSavonaClient.getPublicKey();
    }

    public String getPublicKeyStatus() {
        return mSavonaClient.getPublicKeyStatus();
    }

    /**
     * On digest success this subscribes to notifications and then sets MobileApp.Connected.c3pa to
     * true remotely. If that setting fails, Success becomes ConnectionError. If the subscription
     * itself fails, the remote setting is skipped and Success is still returned.
     */
    public Savona.AuthenticationResult digestAuthenticateRemote(final String user, final String pass, final String nonce) {
        final Savona.AuthenticationResult authRet = mSavonaClient.digestAuthenticateRemote(user, pass, nonce);
        if (authRet == Savona.AuthenticationResult.Success && setNotify()) {
            final Map newSubscribeData = new HashMap();
            final Map newSubscribeProperty = new HashMap();
            newSubscribeProperty.put("c3pa", true);
            newSubscribeData.put("Network.Service.ConnectionController.MobileApp.Connected", newSubscribeProperty);
            if (!mSavonaClient.setPropertyRemote(newSubscribeData)) {
                return Savona.AuthenticationResult.ConnectionError;
            }
        }

        return authRet;
    }

    /**
     * Acts only in STREAM or RATE_EST. It publishes "SettingReset" and then "None" for stream_rx,
     * reusing and mutating the same inner map between the two calls.
     */
    private void resetTxStatus() {
        if ((mStatus == UCMManagerStatus.STREAM) || (mStatus == UCMManagerStatus.RATE_EST)) {
            final Map newStatusMap = new HashMap();
            final Map txStatusMap = new HashMap();
            newStatusMap.put("Network.Service.Streaming.Txstatus", txStatusMap);
            txStatusMap.put("stream_rx", "SettingReset");
            setPropertyLocal(newStatusMap);
            txStatusMap.put("stream_rx", "None");
            setPropertyLocal(newStatusMap);
        }
    }


    /**
     * Always writes locally. When Notify.Property is not subscribed, the same entries are also
     * queued for replay in onSubscribeRequest.
     */
    private void setPropertyLocal(final Map property) {
        mSavonaClient.setPropertyLocal(property);
        if (!isPropertySubscribed()) {
            mUnsubscribedProperties.putAll(property);
        }
    }

    /**
     * Copies the stream until read returns 0 or less, which is -1 at the end of the stream. It
     * returns null on IOException. The input stream is not closed here, and callers close it
     * themselves.
     */
    private ByteBuffer readFile(final InputStream inputStream) {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[BYTE_BUFFER_SIZE];
            while (true) {
                int read = inputStream.read(buffer);
                if (read <= 0) {
                    return ByteBuffer.wrap(outputStream.toByteArray());
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return null;
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    private String readTextFile(final InputStream inputStream) {
        ByteBuffer buffer = readFile(inputStream);
        if (buffer != null) {
            // wrap gives a buffer whose backing array is exactly the bytes read, so the whole
            // array is decoded as UTF-8.
            return new String(buffer.array(), StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Reads property[propertyName][valueName] as a long, or returns 0 when either level is missing
     * or of another type. The String, Boolean and List variants below work the same way and
     * default to "", false and an empty list.
     */
    private long getPropertyValueLong(final Map property, final String propertyName, final String valueName) {
        final Object propertyValue = property.get(propertyName);
        if (ObjectUtils.isMap(propertyValue)) {
            final Map propertyValueMap = ObjectUtils.asMap(propertyValue);
            final Object value = propertyValueMap.get(valueName);
            if (ObjectUtils.isLong(value)) {
                return ObjectUtils.asLong(value);
            }
        }
        return 0;
    }

    private String getPropertyValueString(final Map property, final String propertyName, final String valueName) {
        final Object propertyValue = property.get(propertyName);
        if (ObjectUtils.isMap(propertyValue)) {
            final Map propertyValueMap = ObjectUtils.asMap(propertyValue);
            final Object value = propertyValueMap.get(valueName);
            if (ObjectUtils.isString(value)) {
                return ObjectUtils.asString(value);
            }
        }
        return "";
    }

    private boolean getPropertyValueBoolean(final Map property, final String propertyName, final String valueName) {
        final Object propertyValue = property.get(propertyName);
        if (ObjectUtils.isMap(propertyValue)) {
            final Map propertyValueMap = ObjectUtils.asMap(propertyValue);
            final Object value = propertyValueMap.get(valueName);
            if(ObjectUtils.isBoolean(value)) {
                return ObjectUtils.asBoolean(value);
            }
        }
        return false;
    }

    private List getPropertyValueList(final Map property, final String propertyName, final String valueName) {
        final List ret = new ArrayList();
        final Object propertyValue = property.get(propertyName);
        if (ObjectUtils.isMap(propertyValue)) {
            final Map propertyValueMap = ObjectUtils.asMap(propertyValue);
            final Object value = propertyValueMap.get(valueName);
            if(ObjectUtils.isList(value)) {
                return ObjectUtils.asList(value);
            }
        }
        return ret;
    }


    public boolean isMIsPtpip() {
        return mIsPtpip;
    }



    /**
     * Probes the device with a plain HTTP GET using the setting's credentials. A 200 response
     * gives Success and a 401 gives AuthenticationError. Any other status or any exception gives
     * ConnectionError.
     */
    public Savona.AuthenticationResult authentication() {
        int port = mConnectSetting.getPort();
        final String ipAddress = mConnectSetting.getIPAddress();
        final String user = mConnectSetting.getUser();
        final String pass = mConnectSetting.getPass();
        final String url = "http://" + ipAddress + ":" + port + "/";
        try {
            log.debug("UCMManager authentication url:" + url);
            HttpConnection httpConnection = new HttpConnection(url, user, pass, "GET", 10000, 10000);
            httpConnection.connect();
            log.debug("UCMManager getResponseCode:" + httpConnection.getResponseCode());
            if (httpConnection.getResponseCode() == 200) {
                return Savona.AuthenticationResult.Success;
            } else {
                if (httpConnection.getResponseCode() == 401) {
                    return Savona.AuthenticationResult.AuthenticationError;
                }
            }
        } catch (Exception e) {
            return Savona.AuthenticationResult.ConnectionError;
        }
        return Savona.AuthenticationResult.ConnectionError;
    }

    /**
     * Unlike digestAuthenticateRemote, a failed subscription here turns Success into
     * ConnectionError.
     */
    public Savona.AuthenticationResult authenticate(final String name, final String version) {
        final Savona.AuthenticationResult authRet = mSavonaClient.basicAuthenticateRemote(name, version);
        if (authRet == Savona.AuthenticationResult.Success) {
            // 通知登録
            if (!setNotify()) {
                return Savona.AuthenticationResult.ConnectionError;
            }
        }
        return authRet;
    }


    /**
     * Builds the video info from mProperties. SDI values are used when the "sd" width and height
     * are both 0 and an SDI frame rate and scanning format exist. The monitoring rate defaults to
     * 30.0, falls back to the "Streaming" key, and keeps 30.0 if parsing fails.
     */
    protected DeviceInfo.VideoInfo getVideoInfo() {
        // SavonaのプロパティからDeviceInfoのVideoInfoを生成する
        final DeviceInfo.VideoInfo videoInfo = new DeviceInfo.VideoInfo();

        Map videoFormatWidth = ObjectUtils.getMap(mProperties, "Video.Format.Width");
        int width = (int) ObjectUtils.getLong(videoFormatWidth, "sd");
        int widthSDI = (int) ObjectUtils.getLong(videoFormatWidth, "sdi");
        Map videoFormatHeight = ObjectUtils.getMap(mProperties, "Video.Format.Height");
        int height = (int) ObjectUtils.getLong(videoFormatHeight, "sd");
        int heightSDI = (int) ObjectUtils.getLong(videoFormatHeight, "sdi");

        String scanningFormat = ObjectUtils.getString(mProperties, "Video.Format.Scanning.Format");
        Map videoFrameRate = ObjectUtils.getMap(mProperties, "Video.Format.FrameRate");
        String fps = null;
        String fpsSDI = null;
        String monitoringfps = null;
        double monitoringFPS = 30.0;
        if (videoFrameRate != null) {
            fps = ObjectUtils.getString(videoFrameRate, "sd");
            fpsSDI = ObjectUtils.getString(videoFrameRate, "sdi");
            monitoringfps = ObjectUtils.getString(videoFrameRate, "monitoring");
            if (monitoringfps == null) {
                monitoringfps = ObjectUtils.getString(videoFrameRate, "Streaming");
            }
            if (monitoringfps != null) {
                try {
                    monitoringFPS = Double.parseDouble(monitoringfps);
                } catch (NumberFormatException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }
        if ((videoFormatWidth != null) && (videoFormatHeight != null) && (videoFrameRate != null)) {
            // For example, width 0, height 0, scanning "Progressive" and SDI rate "59.94" take the
            // SDI branch with fps "59.94p". Interleave with "23.98" sets nothing, so the fields
            // keep the defaults of a new VideoInfo.
            if ((width == 0) && (height == 0) && (scanningFormat != null) && (fpsSDI != null)) {
                // SDI
                boolean isInterleave = scanningFormat.equals("Interleave");
                if (!fpsSDI.equals(FPS_23_98) ||!isInterleave) {
                    videoInfo.setCodec("XAVC Proxy");
                    videoInfo.setWidth(widthSDI);
                    videoInfo.setHeight(heightSDI);
                    videoInfo.setFps(getFps(scanningFormat, fpsSDI));
                    videoInfo.setMonitoringFps(monitoringFPS);
                }

            } else {
                // SD
                videoInfo.setCodec("XAVC Proxy");
                videoInfo.setWidth(width);
                videoInfo.setHeight(height);
                // The SD branch appends "p" to the raw rate without any scan check, for example
                // "29.97" becomes "29.97p".
                videoInfo.setFps(fps + "p");
                videoInfo.setMonitoringFps(monitoringFPS);
            }
        }
        return videoInfo;
    }

    /**
     * Interleaved rates are doubled and marked "i", and others are marked "p". Decimals keep two
     * places. For example, "29.97" interleaved becomes "59.94i", "25" interleaved becomes "50i",
     * and "24" progressive becomes "24p". A non-numeric rate throws NumberFormatException.
     */
    protected String getFps(String scanningFormat, String fpsStr) {
        boolean isInterleave = scanningFormat.equals("Interleave");
        double fps = Double.parseDouble(fpsStr);
        Matcher matcher = Pattern.compile("^\\d+\\.\\d+$").matcher(fpsStr);
        String fmt = (matcher.matches() ? "%.2f%s" : "%.0f%s");
        Object[] args = { fps * (isInterleave ? 2 : 1), (isInterleave ? "i" : "p") };
        return String.format(fmt, args);
    }

    /**
     * Returns an empty list unless the drive type, status, capacity, available size and available
     * time maps all exist. One DriveInfo is built per entry of Storage.Drive.Type, and entries
     * with an empty type are skipped.
     */
    protected List<DeviceInfo.DriveInfo> getDriveInfo() {
        List<DeviceInfo.DriveInfo> driveList = new ArrayList<>();
        Map mediaTypeMap = ObjectUtils.getMap(mProperties, "Storage.Drive.Type");
        Map driveStatusMap = ObjectUtils.getMap(mProperties, "Storage.Drive.Status");
        Map mediaCapacityMap = ObjectUtils.getMap(mProperties, "Storage.Media.Capacity");
        Map mediaAvailableSize = ObjectUtils.getMap(mProperties, "Storage.Media.AvailableSize");
        Map mediaAvailableTime = ObjectUtils.getMap(mProperties, "Storage.Media.AvailableTime");
        Map systemStorage = ObjectUtils.getMap(mProperties, "System.Storage");
        Map driveProxy = ObjectUtils.getMap(mProperties, "Storage.Media.NonRealTimeMeta.Proxy");
        if (!(ObjectUtils.isMap(mediaTypeMap) && ObjectUtils.isMap(driveStatusMap) && ObjectUtils.isMap(mediaCapacityMap) && ObjectUtils.isMap(mediaAvailableSize)
                && ObjectUtils.isMap(mediaAvailableTime))) {
            return driveList;
        }
        List playActiveList = new ArrayList();
        // Player and recorder slot names are turned into strings so that they can be matched
        // against the drive-type map keys.
        List playActiveArray = ObjectUtils.getList(systemStorage, "player");
        if (playActiveArray != null) {
            for (Object param : playActiveArray) {
                playActiveList.add(param.toString());
            }
        }
        List recActiveList = new ArrayList();
        List recActiveArray = ObjectUtils.getList(systemStorage, "recorder");
        if (recActiveArray != null) {
            for (Object param : recActiveArray) {
                recActiveList.add(param.toString());
            }
        }
        Map recAvailabelClipType = ObjectUtils.getMap(mProperties, "Storage.Drive.RecAvailableClipType");
        Iterator typeIte = mediaTypeMap.entrySet().iterator();
        while (typeIte.hasNext()) {
            Map.Entry type = (Map.Entry) typeIte.next();
            DeviceInfo.DriveInfo drive = new DeviceInfo.DriveInfo();
            drive.setId(getDriveKeyFromMediaDriveKey(type.getKey().toString()));
            drive.setStatus(ObjectUtils.getString(driveStatusMap, type.getKey()));
            drive.setName(type.getValue().toString());
            drive.setCapacity(ObjectUtils.getLong(mediaCapacityMap, type.getKey()));
            drive.setAvailableSize(ObjectUtils.getLong(mediaAvailableSize, type.getKey()));
            drive.setCapacity(ObjectUtils.getLong(mediaCapacityMap, type.getKey()));
            drive.setAvailableTime(ObjectUtils.getLong(mediaAvailableTime, type.getKey()));
            if (ObjectUtils.isMap(recAvailabelClipType)) {
                drive.setClipTypes(ObjectUtils.getStringList(recAvailabelClipType, type.getKey()));
            }
            // A drive is active for play or record when its raw key, such as "media.1", appears in
            // the matching System.Storage list.
            drive.setPlayActive(playActiveList.contains(type.getKey()));
            drive.setRecActive(recActiveList.contains(type.getKey()));
            String driveType = ObjectUtils.getString(mediaTypeMap, type.getKey());
            if (driveType == null || driveType.isEmpty()) {
                continue;
            }
            drive.setType(driveType);
            driveList.add(drive);
            drive.setProxyNrtMetaInfo(getProxyNrtMetaInfo(driveProxy, type.getKey().toString()));

        }
        return driveList;
    }

    /**
     * Returns null unless the drive's proxy entry has both a "file" and a "directory" string.
     */
    protected ProxyNrtMetaInfo getProxyNrtMetaInfo(Map driveProxy, String mediaDriveKey) {
        if (driveProxy != null) {
            Map driveProxyInfo = ObjectUtils.getMap(driveProxy, mediaDriveKey);
            if (driveProxyInfo != null) {
                String file = ObjectUtils.getString(driveProxyInfo, "file");
                String directory = ObjectUtils.getString(driveProxyInfo, "directory");
                if (file != null && directory != null) {
                    return new ProxyNrtMetaInfo(file, directory);
                }
            }
        }
        return null;
    }

    /**
     * Maps both the numbered and the named keys to a drive id, for example "media.1" or "extslota"
     * to "extslota". Any key not listed gives the literal "int - ".
     */
    protected String getDriveKeyFromMediaDriveKey(String mediaDriveKey) {
        String driveKey = "int - ";
        if(mediaDriveKey.equals("media.1") || mediaDriveKey.equals("extslota")) {
            driveKey = "extslota";
        } else if (mediaDriveKey.equals("media.2") || mediaDriveKey.equals("extslotb")) {
            driveKey = "extslotb";
        } else if (mediaDriveKey.equals("media.3")|| mediaDriveKey.equals("intsd")) {
            driveKey = "intsd";
        }else if (mediaDriveKey.equals("extdisc")){
            driveKey = "extdisc";
        }
        return driveKey;
    }

    /**
     * For PTP-IP, each drive whose id matches a media-profile key gets that key as its type and
     * the key's value as its profile URI. Drives with no matching key keep their values.
     */
    private void initDriverInfoList(DeviceInfo deviceInfo, Map<String, String> mediaProMap) {
        for (DeviceInfo.DriveInfo driveInfo : deviceInfo.getDriveces()) {
            for (Map.Entry<String, String> entry : mediaProMap.entrySet()) {
                if (driveInfo.getId().equals(entry.getKey())) {
                    driveInfo.setType(entry.getKey());
                    driveInfo.setMediaProfileUri(entry.getValue());
                }
            }
        }
    }

    /**
     * For Savona, an unmounted intsd drive is zeroed and made inactive. extdisc gets an ftp URI
     * built from the device IP and a fixed suffix, and every other drive takes its URI from the
     * Savona media-profile property.
     */
    private void initDriverInfolist(DeviceInfo deviceInfo) {
        List<DeviceInfo.DriveInfo> driveList = deviceInfo.getDriveces();
        for (int i = 0; i < driveList.size(); i++) {
            DeviceInfo.DriveInfo driveInfo = driveList.get(i);
            log.info("update media info id=" + driveInfo.getId() + " mount=" + driveInfo.isMounted());

            switch (driveInfo.getId()) {
                case "extslota":
                case "extslotb":
                case "extdisc":
                    driveInfo.setMounted(driveInfo.isMounted());
                    break;

                case "intsd":
                    driveInfo.setMounted(driveInfo.isMounted());
                    if (driveInfo.isMounted()) {
                        driveInfo.setPlayActive(driveInfo.isPlayActive());
                        driveInfo.setRecActive(driveInfo.isRecActive());
                        driveInfo.setCapacity(driveInfo.getCapacity());
                        driveInfo.setAvailableSize(driveInfo.getAvailableSize());
                        driveInfo.setRecordableSec(driveInfo.getAvailableTime());
                    } else {
                        driveInfo.setPlayActive(false);
                        driveInfo.setRecActive(false);
                        driveInfo.setCapacity(0);
                        driveInfo.setAvailableSize(0);
                        driveInfo.setRecordableSec(0);
                    }
                    break;
                default:
                    log.warn("unexpected drive key=" + driveInfo.getId());
            }
            driveInfo.setClipTypes(driveInfo.getClipTypes());

            String mediaProfileUri = "";
            synchronized (mSyncTunnelInfo) {
                mediaProfileUri = ("extdisc".equals(driveInfo.getId()) ? ("ftp://" + mConnectSetting.getIPAddress() + FileConstants.MEDIA_PRO_FILE_SUFFIX)
                        : getSavonaMediaProfileUrl(driveInfo.getId()));
            }
            driveInfo.setMediaProfileUri(mediaProfileUri);
            driveInfo.setProxyNrtMetaInfo(driveInfo.getProxyNrtMetaInfo());
        }
    }

    /**
     * A DeviceInfo with the valid flag only is returned for null or empty input. A missing
     * firmware value becomes "0", and the USB Ethernet model and serial are read only when the
     * receptacle reports "Connected".
     */
    private DeviceInfo getDeviceInfo(Map properties) {
        // SavonaのプロパティからDeviceInfoを生成する
        final DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setValid(ObjectUtils.isMap(properties));
        if (properties == null || properties.isEmpty()) {
            return deviceInfo;
        }
        deviceInfo.setModelName(ObjectUtils.getString(properties, "System.ModelName"));
        deviceInfo.setSerialNumber(ObjectUtils.getString(properties, "System.SerialNumber"));
        final Map systemSoftwareVersion = ObjectUtils.getMap(properties, "System.Software.Version");
        deviceInfo.setVersion(ObjectUtils.getString(systemSoftwareVersion, "firmware"));
        deviceInfo.setVersion((deviceInfo.getVersion() != null) ? deviceInfo.getVersion() : "0");
        final Map usbRecepta = ObjectUtils.getMap(properties, "Interface.USB.Receptacle");
        final String usbEther = ObjectUtils.getString(usbRecepta, "usbether");
        deviceInfo.setUsbEtherConnection((usbEther != null) && usbEther.equals("Connected"));
        if (deviceInfo.isUsbEtherConnection()) {
            final Map usbName = ObjectUtils.getMap(properties, "Interface.USB.Name");
            deviceInfo.setUsbEtherDeviceModelName(ObjectUtils.getString(usbName, "usbether"));
            final Map usbSerialNumber = ObjectUtils.getMap(properties, "Interface.USB.SerialNumber");
            deviceInfo.setUsbEtherDeviceSerialNumber(ObjectUtils.getString(usbSerialNumber, "usbether"));
        }
        deviceInfo.setDriveces(getDriveInfo());
        deviceInfo.setVideo(getVideoInfo());
        return deviceInfo;
    }

    /**
     * Reads System.Function.Streaming.enabled from the local properties. A missing or mistyped
     * level at any depth gives false.
     */
    public boolean isStreamingEnable() {
        final Object stream = mSavonaClient.getProperty().get("Network.Service.ConnectionController.System.Function");
        if (!ObjectUtils.isMap(stream)) {
            log.debug("isStreamingEnable:Network.Service.ConnectionController.System.Function");
            return false;
        }
        final Object streamValue = ObjectUtils.asMap(stream).get("Streaming");
        if (!ObjectUtils.isMap(streamValue)) {
            log.debug("isStreamingEnable:Streaming");
            return false;
        }
        final Object enabled = ObjectUtils.asMap(streamValue).get("enabled");
        if (!ObjectUtils.isBoolean(enabled)) {
            log.debug("isStreamingEnable:enabled");
            return false;
        }
        return ObjectUtils.asBoolean(enabled);
    }

    /**
     * Sets Streaming, Thumbnail and RateEstimation enabled together by mutating the maps held in
     * the client's property store, then republishes System.Function and resets the Tx status. It
     * returns early, before the thumbnail update, if any of the three maps is missing.
     */
    public void setStreamingEnable(final boolean enable) {
        log.debug("setStreamingEnable start");
        // System.Function の各機能の有効状態を更新
        if (enable != isStreamingEnable()) {
            final Object streamFunction = mSavonaClient.getProperty().get("Network.Service.ConnectionController.System.Function");
            if (!ObjectUtils.isMap(streamFunction)) {
                return;
            }
            final Map streamFunctionValue = ObjectUtils.asMap(streamFunction);
            final Object streamValue = streamFunctionValue.get("Streaming");
            final Object thumbnailValue = streamFunctionValue.get("Thumbnail");
            final Object rateEstimationValue = streamFunctionValue.get("RateEstimation");
            if (!ObjectUtils.isMap(streamValue) || !ObjectUtils.isMap(thumbnailValue) || !ObjectUtils.isMap(rateEstimationValue)) {
                return;
            }

            ObjectUtils.asMap(streamValue).put("enabled", enable);
            ObjectUtils.asMap(thumbnailValue).put("enabled", enable);
            ObjectUtils.asMap(rateEstimationValue).put("enabled" ,enable);

            final Map nrtPropertyMap = new HashMap();
            nrtPropertyMap.put("Network.Service.ConnectionController.System.Function", streamFunctionValue);
            setPropertyLocal(nrtPropertyMap);

            // txstatus reset
            resetTxStatus();
        }
        updateThumbnailStatus();

        log.debug("setStreamingEnable end");
    }

    public boolean isStreamingRequested() {
        return mIsStreamingRequested;
    }

    public void setStreamingRequested(boolean streamingRequested) {
        mIsStreamingRequested = streamingRequested;
    }

    /**
     * Ignored while another start or stop is in flight. On a failed send the flag is cleared and
     * the finished callback reports false. On success the finished callback comes later from
     * onNotifyProcessStarted.
     */
    public void streamingStartRequest() {
        if (isStreamingRequested()) {
            log.debug("streamingStartRequest:" + isStreamingRequested());
            return;
        }
        setStreamingRequested(true);
        mManagerCallback.onStreamStartRequestStarted(this, true);
        boolean requestResult = mSavonaClient.streamingRequestRemote("Network.Service.ConnectionController.StreamingStartRequest");
        if (!requestResult) {
            setStreamingRequested(false);
            mManagerCallback.onStreamStartRequestFinished(this, requestResult);
        }
    }

    /**
     * Shares the in-flight flag with streamingStartRequest, so a stop cannot be sent while a start
     * is pending.
     */
    public void streamingStopRequest() {
        if (isStreamingRequested()) {
            log.debug("streamingStopRequest:" + isStreamingRequested());
            return;
        }
        setStreamingRequested(true);
        mManagerCallback.onStreamStopRequestStarted(this, true);
        boolean requestResult = mSavonaClient.streamingRequestRemote("Network.Service.ConnectionController.StreamingStopRequest");
        if (!requestResult) {
            setStreamingRequested(false);
            mManagerCallback.onStreamStopRequestFinished(this, requestResult);
        }
    }

    /**
     * Subscribes to the Process, Property and Capability topics. Any list reply counts as success,
     * even an empty one.
     */
    private boolean setNotify() {
        final List topicList = Arrays.asList("Notify.Process", "Notify.Property", "Notify.Capability");
        final List resultList = mSavonaClient.subscribeRemote(topicList);
        log.debug("resultSubscribe:" + resultList);
        return ObjectUtils.isList(resultList);
    }

    /**
     * Each dot is escaped with a backslash, so "System.Config" is sent as System\.Config in the
     * keys list.
     */
    private boolean setNotifyFilter(final List<String> filteringList) {
        // Filtering
        final Map filterParams = new HashMap();
        final List filterList = new ArrayList();
        for (String filterItem : filteringList) {
            filterList.add(filterItem.replace(".", "\\."));
        }
        filterParams.put("keys", filterList);
        return mSavonaClient.processExecuteRemote("set_notify_filter", filterParams);
    }

    /**
     * Savona builds the drive list from mProperties. PTP-IP fetches the device info from the
     * client and returns an empty map when no media profile URLs exist.
     */
    public final Map<String, Map<Clip.VideoClipType, List<Clip>>> getClipListOverLiveLogging() {
        // get clipListMap
        log.debug("get clip data");
        Map<String, Map<Clip.VideoClipType, List<Clip>>> clipListMap = new HashMap<>();
        if (mClipListController == null) {
            mClipListController = new ClipListController();
        }
        if (!mIsPtpip) {
            DeviceInfo deviceInfo = getDeviceInfo(mProperties);
            initDriverInfolist(deviceInfo);
            List<DeviceInfo.DriveInfo> driveCes = deviceInfo.getDriveces();
            mClipListController.getData(driveCes, clipListMap);
        } else {
            Map mediaPro = getMediaPro();
            final DeviceInfo deviceInfo = mPtpIpClient.fetchDeviceInfo(mPtpDataWrapper);
            log.debug("deviceInfo  is " + deviceInfo.toString());
            if (mediaPro == null || mediaPro.size() == 0) {
                log.debug("clipListMap size is " + clipListMap.size());
                return clipListMap;
            }
            initDriverInfoList(deviceInfo, mediaPro);
            mClipListController.getDataPtpIp(deviceInfo, clipListMap);
        }
        log.debug("clipListMap size is " + clipListMap.size());

        return clipListMap;
    }

    /**
     * Each name is requested with a "*" wildcard, for example "System.Config" becomes
     * "System.Config": ["*"].
     */
    protected Map getPropertyMap(List<String> propertys) {
        final Map param = new HashMap();
        for (String property : propertys) {
            param.put(property, Arrays.asList("*"));
        }
        return param;
    }

    /**
     * Takes the second element of a three-element stream_rx list and returns it as [true, value,
     * [value]]. For example, ["a", "tsl", "b"] gives [true, "tsl", ["tsl"]]. Any other shape
     * returns an empty map.
     */
    private Map getCapabilityQosParameter(final Map capability) {
        final Map newCapability = new HashMap();
        // stream.rx
        final Object qosParameter = capability.get("Network.Service.Streaming.QoS.Parameter");
        if (ObjectUtils.isMap(qosParameter)) {
            final Object streamRx = ObjectUtils.asMap(qosParameter).get("stream_rx");
            if (ObjectUtils.isList(streamRx)) {
                final List streamRxList = ObjectUtils.asList(streamRx);
                if (streamRxList.size() == CAPABILITY_LIST_LEN) {
                    final Object tslValue = streamRxList.get(1);
                    if (ObjectUtils.isString(tslValue)) {
                        newCapability.put("stream_rx", Arrays.asList(true, ObjectUtils.asString(tslValue), Arrays.asList(ObjectUtils.asString(tslValue))));
                    }
                }
            }
        }
        return newCapability;
    }

    public String getSavonaVersion() {
        final Map softwareVersionInfo = ObjectUtils.getMap(mProperties, "System.Software.Version");
        return ObjectUtils.getString(softwareVersionInfo, "firmware");
    }

    /**
     * In PTP-IP mode fieldName is ignored and the FTP job-list feature check decides. In Savona
     * mode this reads System.Config.<fieldName>.enabled.
     */
    public boolean isSystemConfigAvailable(String fieldName) {
        if (mIsPtpip) {
            return isFileTransferAvailable();
        }
        return ObjectUtils.getBoolean(ObjectUtils.getMap(ObjectUtils.getMap(mProperties, "System.Config"), fieldName), "enabled");
    }

    /**
     * False unless a wrapper exists, is connected, and reports the FTP job-list control operation.
     */
    private boolean isFileTransferAvailable() {
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper == null) {
                return false;
            }
            if (!mPtpDataWrapper.isConnected()) {
                return false;
            }
            return mPtpDataWrapper.isFeatureAvailable(OperationCode.SDIO_ControlFtpJobList);
        }
    }

    /**
     * The connection host, port and credentials fill every destination, and the three flags are
     * all true. The reported percentage is divided by two, so 100 becomes 50.
     */
    private List<UCMData.Job> getPtpIpJobList() {
        final List<UCMData.Job> result = new ArrayList<>();
        final List<ClipUploadStatus> uploadStatuses = mPtpDataWrapper.getUploadStatuses();
        for (ClipUploadStatus status : uploadStatuses) {
            UCMData.Destination destination = new UCMData.Destination(status.getServerName(), mConnectSetting.getDisplayName(),
                    mConnectSetting.getHost(), mConnectSetting.getPort(), mConnectSetting.getUser(), mConnectSetting.getPass(),
                    true, true, true, status.getFtpUploadDir());
            result.add(new UCMData.Job(status.getJobId(), status.getServerName(), status.getClipName(), status.getDriveId(),
                    status.getFiles(), status.getUINT64TotalBytes(), status.getStatus(), status.getPercentage()/2,
                    status.getUINT64TransferredBytes(), destination, 0));
        }
        return result;
    }

    /**
     * In PTP-IP mode the bytes are verified with Check access, and a false return reports an error
     * at once. In Savona mode, a missing filedata throws NullPointerException before the request
     * is sent.
     */
    public void checkNetworkFile(Map param) {
        if (mIsPtpip) {
            byte[] bs = (byte[])param.get("filedata");
            log.debug("checkNetworkFile data:" + new String(bs));
            boolean result = mPtpDataWrapper.verifyUpload(SettingAccess.Check, bs, new INetworkFileEventCallback() {
                @Override
                public void onVerifyOK(final String numberOfFile) {
                    mManagerCallback.onSuccessSetNetworkFile(UCMManager.this, numberOfFile);
                }

                @Override
                public void onVerifyError() {
                    mManagerCallback.onErrorSetNetworkFile(UCMManager.this);
                }

                @Override
                public void onVerifyStateError() {
                    mManagerCallback.onStateErrorSetNetworkFile(UCMManager.this);
                }
            });
            if (!result) {
                mManagerCallback.onErrorSetNetworkFile(this);
            }
            return;
        }
        Object fileData = param.get("filedata");
        Objects.requireNonNull(fileData);
        log.debug(new String(Hex.encodeHex((byte[]) fileData)));
        mSavonaClient.processExecuteRemote("check_network_file", param);
    }

    /**
     * Same flow as checkNetworkFile, but with Set access and the set_network_file process.
     */
    public void setNetworkFile(Map param) {
        if (mIsPtpip) {
            byte[] bs = (byte[])param.get("filedata");
            log.debug("setNetworkFile data:" + new String(bs));
            boolean result = mPtpDataWrapper.verifyUpload(SettingAccess.Set, bs, new INetworkFileEventCallback() {
                @Override
                public void onVerifyOK(final String numberOfFile) {
                    mManagerCallback.onSuccessSetNetworkFile(UCMManager.this, numberOfFile);
                }

                @Override
                public void onVerifyError() {
                    mManagerCallback.onErrorSetNetworkFile(UCMManager.this);
                }

                @Override
                public void onVerifyStateError() {
                    mManagerCallback.onStateErrorSetNetworkFile(UCMManager.this);
                }
            });
            if (!result) {
                mManagerCallback.onErrorSetNetworkFile(this);
            }
            return;
        }
        Object fileData = param.get("filedata");
        Objects.requireNonNull(fileData);
        log.debug(new String(Hex.encodeHex((byte[]) fileData)));
        mSavonaClient.processExecuteRemote("set_network_file", param);
    }

    /**
     * PTP-IP always reports true. In Savona mode both the check and set entries must have cam
     * true, and a missing entry or a missing cam value gives false.
     */
    public boolean checkSetNetworkFileEnabled() {
        if (mIsPtpip) {
            return true;
        }
        Map enabledMap = mSavonaClient.getCheckSetNetworkFileEnabled();
        boolean checkNetworkFileEnabled;
        boolean setNetworkFileEnabled;
        if (enabledMap.containsKey("System.Network.Execute.CheckNetworkFile.Enabled")
                && enabledMap.containsKey("System.Network.Execute.SetNetworkFile.Enabled")) {
            Map checkMap = ObjectUtils.asMap(enabledMap.get("System.Network.Execute.CheckNetworkFile.Enabled"));
            if (checkMap != null && checkMap.containsKey("cam")) {
                checkNetworkFileEnabled = (Boolean) checkMap.get("cam");
            } else {
                checkNetworkFileEnabled = false;
            }
            Map setMap = ObjectUtils.asMap(enabledMap.get("System.Network.Execute.SetNetworkFile.Enabled"));
            if (setMap != null && setMap.containsKey("cam")) {
                setNetworkFileEnabled = (Boolean) setMap.get("cam");
            } else {
                setNetworkFileEnabled = false;
            }
        } else {
            setNetworkFileEnabled = false;
            checkNetworkFileEnabled = false;
        }
        log.debug("checkNetworkFileResult is" + checkNetworkFileEnabled);
        log.debug("setNetworkFileResult is" + setNetworkFileEnabled);
        return checkNetworkFileEnabled && setNetworkFileEnabled;
    }

    /**
     * PTP-IP always reports true. In Savona mode the result is System.Config.NetworkFile.enabled,
     * and an absent entry gives false.
     */
    public boolean checkSupportNetworkFile() {
        if (mIsPtpip) {
            return true;
        }
        Map systemConfig = mSavonaClient.getSystemConfig();
        if (systemConfig.containsKey("NetworkFile")) {
            log.debug("containsKey: true");
            Map networkFile = ObjectUtils.asMap(systemConfig.get("NetworkFile"));
            log.debug("networkFile: " + networkFile);
            if (networkFile != null && networkFile.containsKey("enabled")) {
                return (Boolean) networkFile.get("enabled");
            }
            return false;
        }
        log.debug("containsKey: false");
        return false;
    }

    /**
     * For PTP-IP, each slot whose status is anything but NoSlot contributes its recordable clip
     * types under extslota, extslotb or intsd.
     */
    public Map getRecAvailabelClipType() {
        if (mIsPtpip) {
            Map recAvailabelClipTypeMap = new HashMap();
            new LinkedList<>();
            new LinkedList<>();
            new LinkedList<>();
            if (mPtpDataWrapper.getSlot1Status() != PtpDataWrapper.SlotAvailability.NoSlot) {
                recAvailabelClipTypeMap.put("extslota", mPtpDataWrapper.getSlot1RecAvailableTypes());
            }
            if (mPtpDataWrapper.getSlot2Status() != PtpDataWrapper.SlotAvailability.NoSlot) {
                recAvailabelClipTypeMap.put("extslotb", mPtpDataWrapper.getSlot2RecAvailableTypes());
            }
            if (mPtpDataWrapper.getSlot3Status() != PtpDataWrapper.SlotAvailability.NoSlot) {
                recAvailabelClipTypeMap.put("intsd", mPtpDataWrapper.getSlot3RecAvailableTypes());
            }

            log.debug("getRecAvailabelClipType map:" + recAvailabelClipTypeMap.toString());
            return recAvailabelClipTypeMap;
        }else {
            Map param = mSavonaClient.getRecAvailabelClipType("Storage.Drive.RecAvailableClipType");
            log.debug("getRecAvailabelClipType map:" + param.toString());
            return param;
        }
    }

    public String getSerialNo() {
        return mSavonaClient.getSerialNo("System.SerialNumber");
    }

    /**
     * For PTP-IP, an entry is skipped only when the resolved URL is null. An absent data wrapper
     * yields empty strings, which are kept.
     */
    public Map getMediaPro() {
        if (mIsPtpip) {
            Map mediaProMap = new HashMap();
            String profile = getMediaProfileUrl("extslota");
            if(profile != null) {
                mediaProMap.put("extslota", profile);
            }
            profile = getMediaProfileUrl("extslotb");
            if(profile != null) {
                mediaProMap.put("extslotb", profile);
            }
            profile = getMediaProfileUrl("intsd");
            if(profile != null) {
                mediaProMap.put("intsd", profile);
            }
            log.debug("getMediaPro map:" + mediaProMap.toString());
            return mediaProMap;
        }else {
            Map param = mSavonaClient.getMediaPro("Storage.Media.MediaProfileUrl");
            log.debug("getMediaPro map:" + param.toString());
            return param;
        }
    }

    /**
     * Takes the first URL of each list and converts the key to a drive id. For example,
     * {"media.1": ["u1","u2"]} gives {"extslota": "u1"}, and empty lists are skipped.
     */
    public Map<String, String> getMediaProfileMap() {
        Map<String, String> result = new HashMap<>();
        final Map nrtPropertyMap = ObjectUtils.getMap(mProperties, "Storage.Media.MediaProfileUrl");
        if (ObjectUtils.isMap(nrtPropertyMap)) {
            final Set<Map.Entry> entries = nrtPropertyMap.entrySet();
            for (Map.Entry entry : entries) {
                final Object key = entry.getKey();
                final Object value = entry.getValue();
                if (ObjectUtils.isString(key) && ObjectUtils.isList(value)) {
                    final List valueNrtList = ObjectUtils.asList(value);
                    if ((valueNrtList != null) && (valueNrtList.size() > 0)) {
                        result.put(getDriveKeyFromMediaDriveKey(key.toString()), valueNrtList.get(0).toString());
                    }
                }
            }
        }
        return result;
    }

    public String getSavonaMediaProfileUrl(String driveKey) {
        return getMediaProfileMap().get(driveKey);
    }

    /**
     * Reads the stream_rx values of a set-property request. The address is passed through
     * HostResolver, falling back to the raw string. An empty address or port list throws
     * IndexOutOfBoundsException.
     */
    private UCMData.StreamSetting getStreamSetting(final Map propertyMap) {
        // propertyMapからStreamSettingを生成する
        final boolean streamingEnable = getPropertyValueBoolean(propertyMap, "Network.Service.Streaming.Enabled", "livestreaming");
        final Map destAddressMap = ObjectUtils.getMap(propertyMap, "Network.IPv4.Destination.Address");
        String address = null;
        if (destAddressMap != null) {
            final List addressList = ObjectUtils.getList(destAddressMap, "stream_rx");
            if (addressList != null) {
                final String addressStr = ObjectUtils.asString(addressList.get(0));
                address = HostResolver.resolveHostAddress(addressStr, addressStr);
            }
        }
        final Map destPortMap = ObjectUtils.getMap(propertyMap, "Network.IPv4.Destination.Port");
        long port = 0;
        if (destPortMap != null) {
            final List portList = ObjectUtils.getList(destPortMap, "stream_rx");
            if (portList != null) {
                port = ObjectUtils.asLong(portList.get(0));
            }
        }
        final String streamingType = getPropertyValueString(propertyMap, "Network.Service.Streaming.Type", "stream_rx");
        final String streamingItems = getPropertyValueString(propertyMap, "Network.Service.Streaming.Items", "stream_rx");
        final String streamingQosParameter = getPropertyValueString(propertyMap, "Network.Service.Streaming.QoS.Parameter", "stream_rx");
        final String cipherType = getPropertyValueString(propertyMap, "Network.Service.Cipher.Type", "stream_rx");
        String key = null;
        final Map credentialDataMap = ObjectUtils.asMap(propertyMap.get("Security.Credential"));
        if (credentialDataMap != null) {
            final Map credentialDataMapInner = ObjectUtils.asMap(credentialDataMap.get("stream_rx"));
            if (credentialDataMapInner != null) {
                key = ObjectUtils.asString(credentialDataMapInner.get("QoS-SRTP"));
            }
        }
        final String videoFormat = getPropertyValueString(propertyMap, "Network.Service.Streaming.VideoFormat", "stream_rx");
        final Matcher matcher = mVideoFormatPattern.matcher(videoFormat);
        String encoding = "";
        long width = 0;
        long height = 0;
        String frameRate = "";
        if (matcher.matches()) {
            encoding = matcher.group(1);
            width = Long.parseLong(matcher.group(2));
            height = Long.parseLong(matcher.group(3));
            frameRate = matcher.group(4);
        }
        final long bitRate = getPropertyValueLong(propertyMap, "Video.Format.BitRate.Value", "stream_rx");
        final long bufferTime = getPropertyValueLong(propertyMap, "Network.Link.BufferTime.Value", "stream_rx");
        final long goP = getPropertyValueLong(propertyMap, "Video.Format.Encoding.GoP", "stream_rx");
        final String audioFormat = getPropertyValueString(propertyMap, "Audio.Format.Encoding", "stream_rx");
        final long metaCount = ObjectUtils.getLong(propertyMap, "Network.Service.ConnectionController.MetaCount");
        final long certificationCountSRTP = getPropertyValueLong(propertyMap, "Network.Service.ConnectionController.SecureAuthenticationChannelRetry", "Count");
        final long certificationPasswordSRTP = getPropertyValueLong(propertyMap, "Network.Service.ConnectionController.SecureAuthenticationChannelRetry", "Period");
        // The MTU key is the LinkNum map's "1" entry. For example, LinkNum {"1": "0"} with
        // MinimumMtu {"0": 1400} gives 1400, and a result of 0 falls back to the configured
        // minimum MTU.
        final long minimumMtu = getPropertyValueLong(propertyMap, "Network.Link.MinimumMtu", getPropertyValueString(propertyMap, "Network.Service.ConnectionController.QoS-Interface.LinkNum", "1"));
        final long validateMinimumMtu = minimumMtu == 0 ? AppConfig.getInstance().getOpusMinimumMtu() : minimumMtu;

        return new UCMData.StreamSetting(streamingEnable, address, port, streamingType, streamingItems,
                streamingQosParameter, cipherType, key, bitRate, bufferTime,
                encoding, width, height, frameRate, goP,
                audioFormat, metaCount > 0, certificationCountSRTP, certificationPasswordSRTP,
                validateMinimumMtu);
    }

    /**
     * Only the width and height of the video format are used. The interval is read as a top-level
     * long.
     */
    private UCMData.ThumbnailSetting getThumbnailSetting(final Map propertyMap) {
        // propertyMapからThumbnailSettingを生成する
        final String videoFormat = getPropertyValueString(propertyMap, "Network.Service.Streaming.VideoFormat", "stream_rx");
        final Matcher matcher = mVideoFormatPattern.matcher(videoFormat);
        long width = 0;
        long height = 0;
        if (matcher.matches()) {
            width = Long.parseLong(matcher.group(2));
            height = Long.parseLong(matcher.group(3));
        }
        final long interval = ObjectUtils.asLong(propertyMap.get("Network.Service.ConnectionController.Thumbnail.Interval"));
        return new UCMData.ThumbnailSetting(width, height, interval);
    }

    private UCMData.StreamChangeSetting getStreamChangeSetting(final Map propertyMap) {
        // propertyMapからStreamChangeSettingを生成する
        final long bitRate = getPropertyValueLong(propertyMap, "Video.Format.BitRate.Value", "stream_rx");
        final long bufferTime = getPropertyValueLong(propertyMap, "Network.Link.BufferTime.Value", "stream_rx");
        return new UCMData.StreamChangeSetting(bitRate, bufferTime);
    }

    /**
     * Reads the "estimation" entries. Here key holds the cipher type and cipherKey holds the
     * QoS-SRTP credential.
     */
    private UCMData.RateEstSetting getRateEstSetting (final Map propertyMap) {
        // propertyMapからRateEstSettingを生成する
        final boolean enable = getPropertyValueBoolean(propertyMap, "Network.Service.Estimation.Enabled", "estimation");
        final String type = getPropertyValueString(propertyMap, "Network.Service.Estimation.Type", "estimation");
        final Map destAdressMap = ObjectUtils.getMap(propertyMap, "Network.IPv4.Destination.Address");
        String controlAddress = null;
        if(destAdressMap != null) {
            List addressList = ObjectUtils.getList(destAdressMap, "estimation");
            if(addressList != null) {
                controlAddress = ObjectUtils.asString(addressList.get(0));
            }
        }
        final Map destPortMap = ObjectUtils.getMap(propertyMap, "Network.IPv4.Destination.Port");
        long controlPort = 0;
        if(destPortMap != null) {
            List portList = ObjectUtils.getList(destPortMap, "estimation");
            if(portList != null) {
                controlPort = ObjectUtils.asLong(portList.get(0));
            }
        }

        final String key = getPropertyValueString(propertyMap, "Network.Service.Cipher.Type", "estimation");
        String cipherKey = null;
        final Map credentialDataMap = ObjectUtils.asMap(propertyMap.get("Security.Credential"));
        if (credentialDataMap != null) {
            final Map credentialDataMapInner = ObjectUtils.asMap(credentialDataMap.get("estimation"));
            if (credentialDataMapInner != null) {
                cipherKey = ObjectUtils.asString(credentialDataMapInner.get("QoS-SRTP"));
            }
        }

        final long maxBitRate = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "max_rate_bps");
        final long minBitRate = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "min_rate_bps");
        final long waitOpusStartMs = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "wait_opus_start_ms");
        final long rtpPacketSize = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "rtp_pktsize");
        final long changeIntervalMs = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "chg_intval_ms");
        final long checkMs = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "check_ms");
        final long stepBps = getPropertyValueLong(propertyMap, "Network.Service.Estimation.Parameter", "step_bps");
        final List chkRateList = getPropertyValueList(propertyMap, "Network.Service.Estimation.Parameter", "chk_rate_list");
        ObjectUtils.asMap(propertyMap.get("Network.Service.Estimation.Parameter"));
        String brePropertyVersion = getPropertyValueString(propertyMap, "Network.Service.Estimation.Parameter", "Version");

        return new UCMData.RateEstSetting(enable, type, controlAddress, controlPort, key , cipherKey, maxBitRate, minBitRate,  waitOpusStartMs,
                rtpPacketSize, changeIntervalMs, checkMs, stepBps, chkRateList, false, 0, brePropertyVersion);
    }

    /**
     * A map containing Streaming.Enabled is judged only as a stream or thumbnail request, even if
     * it also carries bit-rate keys. Disabled always yields a StreamSetting so that a stop can be
     * processed. Enabled with a type other than "jpeg/file" or "IntelligentQoS" yields null.
     * Rate-estimation settings are returned without a validity check.
     */
    private Object getSetting(final Map propertyMap) {
        // propertyMapから以下の優先順位で設定を生成する
        //  1. UCMData.StreamSetting / UCMData.ThumbnailSetting
        //  2. UCMData.StreamChangeSetting
        //  3. UCMData.RateEstSetting
        //  4. null
        final boolean enable = getPropertyValueBoolean(propertyMap, "Network.Service.Streaming.Enabled", "livestreaming");
        final String type = getPropertyValueString(propertyMap, "Network.Service.Streaming.Type", "stream_rx");
        Object setting = null;
        if (propertyMap.containsKey("Network.Service.Streaming.Enabled")) {
            if (!enable) {
                setting = getStreamSetting(propertyMap);
            } else if (type.equals("jpeg/file")) {
                setting = getThumbnailSetting(propertyMap);
                if (!((UCMData.ThumbnailSetting)setting).isValid()) {
                    setting = null;
                }
            } else if (type.equals("IntelligentQoS")) {
                setting = getStreamSetting(propertyMap);
                if (!((UCMData.StreamSetting)setting).isValid()) {
                    setting = null;
                }
            }
        } else if (propertyMap.containsKey("Video.Format.BitRate.Value") || propertyMap.containsKey("Network.Link.BufferTime.Value")) {
            setting = getStreamChangeSetting(propertyMap);
            if (!((UCMData.StreamChangeSetting) setting).isValid()) {
                setting = null;
            }
        } else if (propertyMap.containsKey("Network.Service.Estimation.Enabled")) {
            setting = getRateEstSetting(propertyMap);
        }
        return setting;
    }

    /**
     * Decided by whether the client's current subscription list contains Notify.Property.
     * setPropertyLocal uses it to choose whether to queue writes.
     */
    public boolean isPropertySubscribed() {
        return mSavonaClient.getSubscribe().contains("Notify.Property");
    }

    /**
     * True only when the local livestreaming status equals "Streaming".
     */
    private boolean isStreamingStatus() {
        final Object streamingStatus = mSavonaClient.getProperty().get("Network.Service.Streaming.Status");
        if (!ObjectUtils.isMap(streamingStatus)) {
            log.debug("isStreaming:Network.Service.Streaming.Status");
            return false;
        }
        final Object encodingValue = ObjectUtils.asMap(streamingStatus).get("livestreaming");
        return (ObjectUtils.asString(encodingValue).equals("Streaming"));
    }

    /**
     * True only when the local estimation status equals "Estimating".
     */
    private boolean isEstimationStatus() {
        final Object estimation = mSavonaClient.getProperty().get("Network.Service.Estimation.Status");
        if (!ObjectUtils.isMap(estimation)) {
            log.debug("isEstimationStatus:Network.Service.Estimation.Status");
            return false;
        }
        final Object estimationValue = ObjectUtils.asMap(estimation).get("estimation");
        return (ObjectUtils.asString(estimationValue).equals("Estimating"));
    }

    /**
     * Expects entries for all three interface types. QoS-Interface uses the keys "0" to "2", and
     * the NIC properties use NIC1 to NIC3 for Ethernet, WLAN and cellular. An unavailable
     * interface publishes an empty type string.
     */
    private void setNetworkInterfaceData(final Map<CameraDataManager.NetworkInterfaceType, CameraDataManager.NetworkInterfaceData> dataList) {
        // データを更新
        log.debug("setNetworkInterfaceData:" + dataList);
        Map notifyList = new HashMap();
        final CameraDataManager.NetworkInterfaceData etherData = dataList.get(CameraDataManager.NetworkInterfaceType.ETHER);
        final CameraDataManager.NetworkInterfaceData wlanData = dataList.get(CameraDataManager.NetworkInterfaceType.WLAN);
        final CameraDataManager.NetworkInterfaceData cellularData = dataList.get(CameraDataManager.NetworkInterfaceType.CELLULAR);
        //  QoS-Interfaceの更新
        Map qosInterfaceMap = new HashMap();
        qosInterfaceMap.put("0", etherData.isAvailable() ? "Ethernet" : "");
        qosInterfaceMap.put("1", wlanData.isAvailable() ? "WLAN" : "");
        qosInterfaceMap.put("2", cellularData.isAvailable() ? "Cellular" : "");
        notifyList.put("Network.Service.ConnectionController.QoS-Interface.Type", qosInterfaceMap);
        //  NIC.Networkの更新
        Map networkMap = new HashMap();
        networkMap.put("NIC1", etherData.isAvailable() ? "Ethernet" : "");
        networkMap.put("NIC2", wlanData.isAvailable() ? "WLAN" : "");
        networkMap.put("NIC3", cellularData.isAvailable() ? "Cellular" : "");
        notifyList.put("Network.Service.ConnectionController.NIC.Network.Type", networkMap);
        //  Cellular.SignalStrengthの更新
        Map cellularSignalStrengthMap = new HashMap();
        cellularSignalStrengthMap.put("NIC1", etherData.getSignalStrength());
        cellularSignalStrengthMap.put("NIC2", wlanData.getSignalStrength());
        cellularSignalStrengthMap.put("NIC3", cellularData.getSignalStrength());
        notifyList.put("Network.Service.ConnectionController.NIC.Cellular.Info.SignalStrength", cellularSignalStrengthMap);
        //  Cellular.Operatorの更新
        Map cellularOperatorMap = new HashMap();
        cellularOperatorMap.put("NIC1", etherData.getOperatorName());
        cellularOperatorMap.put("NIC2", wlanData.getOperatorName());
        cellularOperatorMap.put("NIC3", cellularData.getOperatorName());
        notifyList.put("Network.Service.ConnectionController.NIC.Cellular.Info.Operator", cellularOperatorMap);
        //  Cellular.PublicLandMobileNetworkの更新
        Map cellularPlmnMap = new HashMap();
        cellularPlmnMap.put("NIC1", etherData.getOperatorCode());
        cellularPlmnMap.put("NIC2", wlanData.getOperatorCode());
        cellularPlmnMap.put("NIC3", cellularData.getOperatorCode());
        notifyList.put("Network.Service.ConnectionController.NIC.Cellular.Info.PublicLandMobileNetwork", cellularPlmnMap);
        //  Cellular.CellIDの更新
        Map cellularCellIdMap = new HashMap();
        cellularCellIdMap.put("NIC1", etherData.getCellId());
        cellularCellIdMap.put("NIC2", wlanData.getCellId());
        cellularCellIdMap.put("NIC3", cellularData.getCellId());
        notifyList.put("Network.Service.ConnectionController.NIC.Cellular.Info.CellID", cellularCellIdMap);
        //  Cellular.AirInterfaceの更新
        Map cellularAirInterfaceMap = new HashMap();
        cellularAirInterfaceMap.put("NIC1", etherData.getInterfaceName());
        cellularAirInterfaceMap.put("NIC2", wlanData.getInterfaceName());
        cellularAirInterfaceMap.put("NIC3", cellularData.getInterfaceName());
        notifyList.put("Network.Service.ConnectionController.NIC.Cellular.Info.AirInterface", cellularAirInterfaceMap);
        setPropertyLocal(notifyList);
    }

    private void setLocationData(final LocationData locationData) {
        // Unavailable locations are ignored. Otherwise the time, latitude and longitude are
        // published together in one property write.
        if (locationData.isAvailable()) {
            Map notifyList = new HashMap();
            //  GPS情報の更新
            notifyList.put("System.GPS.DateTime", locationData.getTimeTextISO8601());
            notifyList.put("System.GPS.Latitude", locationData.getLatitude());
            notifyList.put("System.GPS.Longitude", locationData.getLongitude());
            setPropertyLocal(notifyList);
        }
    }

    /**
     * A subclass must set all sixteen min/max pairs and then call create(), which indexes them by
     * encoder and resolution. Being an inner class, each instance needs an enclosing UCMManager.
     */
    public abstract class AbstractBitRateRange {
        protected Pair<Integer, Integer> highH264Size1920x1080;
        protected Pair<Integer, Integer> highH264Size1280x720;
        protected Pair<Integer, Integer> highH264Size960x540;
        protected Pair<Integer, Integer> highH264Size640x360;
        protected Pair<Integer, Integer> highH265Size1920x1080;
        protected Pair<Integer, Integer> highH265Size1280x720;
        protected Pair<Integer, Integer> highH265Size960x540;
        protected Pair<Integer, Integer> highH265Size640x360;
        protected Pair<Integer, Integer> lowH264Size1920x1080;
        protected Pair<Integer, Integer> lowH264Size1280x720;
        protected Pair<Integer, Integer> lowH264Size960x540;
        protected Pair<Integer, Integer> lowH264Size640x360;
        protected Pair<Integer, Integer> lowH265Size1920x1080;
        protected Pair<Integer, Integer> lowH265Size1280x720;
        protected Pair<Integer, Integer> lowH265Size960x540;
        protected Pair<Integer, Integer> lowH265Size640x360;
        private Map<String, Map<String, Pair<Integer, Integer>>> encoderHigh;
        private Map<String, Map<String, Pair<Integer, Integer>>> encoderLow;
        /**
         * Returns [true, max, min, max, 1]. For example, H264 at 1280x720 in the high table of
         * BitRateRange, (5000, 6000), gives [true, 6000, 5000, 6000, 1]. An unknown encoder or
         * resolution gives zeros.
         */
        private List getRangeResolution(String encoder, String profile, final Map<String, Map<String, Pair<Integer, Integer>>> encoderParam) {
            Map<String, Pair<Integer, Integer>> profileList = encoderParam.get(encoder);
            int minValue = 0;
            int maxValue = 0;
            if (profileList != null) {
                Pair<Integer, Integer> result = profileList.get(profile);
                if (result != null) {
                    minValue = result.first;
                    maxValue = result.second;
                }
            }
            Integer maxBitRate = maxValue;
            Integer minBitRate = minValue;
            Integer maxFrameRate = 1;
            return Arrays.asList(true, maxBitRate, minBitRate, maxBitRate, maxFrameRate);
        }
        public AbstractBitRateRange() {
        }

        /**
         * Must run after the pairs are assigned, because the maps hold the pair references at call
         * time. Before it runs, getRange would dereference null tables.
         */
        public void create() {
            final Map<String, Pair<Integer, Integer>> encoderHighH264 = new HashMap<>();
            encoderHighH264.put("1920x1080", highH264Size1920x1080);
            encoderHighH264.put("1280x720", highH264Size1280x720);
            encoderHighH264.put("960x540", highH264Size960x540);
            encoderHighH264.put("640x360", highH264Size640x360);
            final Map<String, Pair<Integer, Integer>> encoderHighH265 = new HashMap<>();
            encoderHighH265.put("1920x1080", highH265Size1920x1080);
            encoderHighH265.put("1280x720", highH265Size1280x720);
            encoderHighH265.put("960x540", highH265Size960x540);
            encoderHighH265.put("640x360", highH265Size640x360);
            encoderHigh = new HashMap<>();
            encoderHigh.put("H264", encoderHighH264);
            encoderHigh.put("H265", encoderHighH265);

            final Map<String, Pair<Integer, Integer>> encoderLowH264 = new HashMap<>();
            encoderLowH264.put("1920x1080", lowH264Size1920x1080);
            encoderLowH264.put("1280x720", lowH264Size1280x720);
            encoderLowH264.put("960x540", lowH264Size960x540);
            encoderLowH264.put("640x360", lowH264Size640x360);
            final Map<String, Pair<Integer, Integer>> encoderLowH265 = new HashMap<>();
            encoderLowH265.put("1920x1080", lowH265Size1920x1080);
            encoderLowH265.put("1280x720", lowH265Size1280x720);
            encoderLowH265.put("960x540", lowH265Size960x540);
            encoderLowH265.put("640x360", lowH265Size640x360);
            encoderLow = new HashMap<>();
            encoderLow.put("H264", encoderLowH264);
            encoderLow.put("H265", encoderLowH265);
        }
        /**
         * Builds one entry per encoder-resolution pair under the key "encoder/resolution/codec".
         * For example, ["H264"], ["1920x1080"], "X" and isLow false give "H264/1920x1080/X" mapped
         * to [true, 10000, 6000, 10000, 1].
         */
        public Map getRange(final List<String> encoderList, final List<String> profileList, String codec, boolean isLow) {
            Map resultMap = new HashMap();
            for (String encoderParam : encoderList) {
                for (String profileParam : profileList) {
                    String key = encoderParam + "/" + profileParam + "/" + codec;
                    List value = (isLow ? getRangeResolution(encoderParam, profileParam, encoderLow) : getRangeResolution(encoderParam, profileParam, encoderHigh));
                    resultMap.put(key, value);
                }
            }
            return resultMap;
        }
        @Override
        public String toString() {
            return "UCMManager.AbstractBitRateRange(" + "highH264Size1920x1080=" + highH264Size1920x1080 + ", highH264Size1280x720=" + highH264Size1280x720 + ", highH264Size960x540=" + highH264Size960x540 + ", highH264Size640x360=" + highH264Size640x360 + ", highH265Size1920x1080=" + highH265Size1920x1080 + ", highH265Size1280x720=" + highH265Size1280x720 + ", highH265Size960x540=" + highH265Size960x540 + ", highH265Size640x360=" + highH265Size640x360 + ", lowH264Size1920x1080=" + lowH264Size1920x1080 + ", lowH264Size1280x720=" + lowH264Size1280x720 + ", lowH264Size960x540=" + lowH264Size960x540 + ", lowH264Size640x360=" + lowH264Size640x360 + ", lowH265Size1920x1080=" + lowH265Size1920x1080 + ", lowH265Size1280x720=" + lowH265Size1280x720 + ", lowH265Size960x540=" + lowH265Size960x540 + ", lowH265Size640x360=" + lowH265Size640x360 + ", encoderHigh=" + encoderHigh + ", encoderLow=" + encoderLow + ")";
        }
    }
    /**
     * Plain bit-rate table. The high ranges for 960x540 and 640x360 have equal min and max.
     */
    public class BitRateRange extends AbstractBitRateRange {
        public BitRateRange() {
            highH264Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            highH264Size1280x720 = new Pair<Integer, Integer>(5000, 6000);
            highH264Size960x540 = new Pair<Integer, Integer>(4000, 4000);
            highH264Size640x360 = new Pair<Integer, Integer>(3000, 3000);
            highH265Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            highH265Size1280x720 = new Pair<Integer, Integer>(5000, 6000);
            highH265Size960x540 = new Pair<Integer, Integer>(4000, 4000);
            highH265Size640x360 = new Pair<Integer, Integer>(3000, 3000);
            lowH264Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            lowH264Size1280x720 = new Pair<Integer, Integer>(4000, 6000);
            lowH264Size960x540 = new Pair<Integer, Integer>(3000, 4000);
            lowH264Size640x360 = new Pair<Integer, Integer>(2000, 3000);
            lowH265Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            lowH265Size1280x720 = new Pair<Integer, Integer>(4000, 6000);
            lowH265Size960x540 = new Pair<Integer, Integer>(3000, 4000);
            lowH265Size640x360 = new Pair<Integer, Integer>(2000, 3000);
            create();
        }
    }
    /**
     * Same as BitRateRange except that the high 960x540 and 640x360 ranges widen to 4000-5000 and
     * 3000-4000.
     */
    public class EstimatedRange extends AbstractBitRateRange {
        public EstimatedRange() {
            highH264Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            highH264Size1280x720 = new Pair<Integer, Integer>(5000, 6000);
            highH264Size960x540 = new Pair<Integer, Integer>(4000, 5000);
            highH264Size640x360 = new Pair<Integer, Integer>(3000, 4000);
            highH265Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            highH265Size1280x720 = new Pair<Integer, Integer>(5000, 6000);
            highH265Size960x540 = new Pair<Integer, Integer>(4000, 5000);
            highH265Size640x360 = new Pair<Integer, Integer>(3000, 4000);
            lowH264Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            lowH264Size1280x720 = new Pair<Integer, Integer>(4000, 6000);
            lowH264Size960x540 = new Pair<Integer, Integer>(3000, 4000);
            lowH264Size640x360 = new Pair<Integer, Integer>(2000, 3000);
            lowH265Size1920x1080 = new Pair<Integer, Integer>(6000, 10000);
            lowH265Size1280x720 = new Pair<Integer, Integer>(4000, 6000);
            lowH265Size960x540 = new Pair<Integer, Integer>(3000, 4000);
            lowH265Size640x360 = new Pair<Integer, Integer>(2000, 3000);
            create();
        }
    }

    /**
     * Fetches the listed properties, drops reply keys outside PROPERTY_LIST, and marks the result
     * invalid if any remaining key or value is null. Only a fully non-null result is merged into
     * mProperties, which also keeps null values out of that concurrent map.
     */
    public void getAllPropertyMap() {
        if(mSavonaClient != null) {
            mConnectProperties = mSavonaClient.getPropertyRemote(getPropertyMap(mRequestProperties));
            Iterator iterator = mConnectProperties.entrySet().iterator();
            for (; iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String unableKey = (String) entry.getKey();
                if(unableKey != null && !PROPERTY_LIST.contains(unableKey)) {
                    log.warn("PROPERTY_LIST not have " + unableKey + " (Key:" + unableKey + ", Value:" + mConnectProperties.get(unableKey) + ")");
                    iterator.remove();
                }
            }
            log.debug("mConnectProperties: " + mConnectProperties.toString());
            AtomicBoolean notContains = new AtomicBoolean(false);
            mConnectProperties.forEach((key, value) -> {
                if ((key != null) && (value != null)) {
                    return;
                }
                log.warn("Key:" + key + ", Value:" + value + " is null");
                notContains.set(true);
            });
            if (notContains.get()) {
                mConnectProperties = null;
                mIsInvalidProperty = true;
            } else {
                mIsInvalidProperty = false;
            }
        }
        // 取得したプロパティをmPropertiesに追加
        if(mProperties != null && mConnectProperties != null) {
            mProperties.putAll(mConnectProperties);
        }
    }

    /**
     * Writes the MTU and path MTU into the slot of the active interface ("0" for Ethernet, "1" for
     * WLAN, "2" for cellular), mutating the maps held in the client's store. It does nothing if
     * either map is missing.
     */
    public void setMtuData(final UCMData.MtuData mtuData) {
        final Map allPropertyMap = mSavonaClient.getProperty();
        final Object newMtuValue = allPropertyMap.get("Network.Link.Mtu");
        final Object newPathMtuValue = allPropertyMap.get("Network.Link.PathMtu");
        if(!ObjectUtils.isMap(newMtuValue) || !ObjectUtils.isMap(newPathMtuValue)) {
            return;
        }

        final Map newMtuValueMap = ObjectUtils.asMap(newMtuValue);
        final Map newPathMtuValueMap = ObjectUtils.asMap(newPathMtuValue);
        // 上書き
        CameraDataManager.NetworkInterfaceType nif = CameraDataManager.getActiveNetworkInterface();
        switch (nif) {
            case ETHER: {
                newMtuValueMap.put("0", mtuData.getMtu());
                newPathMtuValueMap.put("0", mtuData.getPathMtu());
            }
            break;
            case WLAN: {
                newMtuValueMap.put("1", mtuData.getMtu());
                newPathMtuValueMap.put("1", mtuData.getPathMtu());
            }
            break;
            case CELLULAR: {
                newMtuValueMap.put("2", mtuData.getMtu());
                newPathMtuValueMap.put("2", mtuData.getPathMtu());
            }
            break;
            default:
                break;
        }
        final Map propertyMap = new HashMap();
        propertyMap.put("Network.Link.Mtu", newMtuValueMap);
        propertyMap.put("Network.Link.PathMtu", newPathMtuValueMap);
        setPropertyLocal(propertyMap);
    }

    /**
     * Only PTP-IP can report a third slot. createUploadFileInfos uses this to decide whether proxy
     * metadata applies.
     */
    public boolean hasPtpip3Slot() {
        if (mIsPtpip) {
            return ((mPtpDataWrapper != null) && (mPtpDataWrapper.getSlot3Status() != PtpDataWrapper.SlotAvailability.NoSlot));
        }
        return false;
    }

    /**
     * Slot URLs come from the wrapper as extslota, extslotb and intsd for slots 1, 2 and 3. They
     * are then rewritten to the local tunnel port. A null key, an unknown key or a missing wrapper
     * gives "".
     */
    private String getMediaProfileUrl(final String driveKey) {
        String mediaProfileUrl = "";
        if(driveKey == null) {
            return mediaProfileUrl;
        }

        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                if (driveKey.equals("extslota")) {
                    mediaProfileUrl = mPtpDataWrapper.getSlot1ProfileUrl();
                } else if (driveKey.equals("extslotb")) {
                    mediaProfileUrl = mPtpDataWrapper.getSlot2ProfileUrl();
                } else if (driveKey.equals("intsd")) {
                    mediaProfileUrl = mPtpDataWrapper.getSlot3ProfileUrl();
                }
            }
        }

        synchronized (mSyncTunnelInfo) {
            mediaProfileUrl = tryToReviseToInternalUrl(mediaProfileUrl, mHttpTunnelInfo);
        }

        return mediaProfileUrl;
    }
    protected static String tryToReviseToInternalUrl(final String url, final SshClient.TunnelInfo tunnelInfo) {
        if(!StringUtils.isNullOrEmpty(url) && tunnelInfo != null) {
            String dest = "://" + tunnelInfo.dstHost + ":" + tunnelInfo.dstPort;
            if (url.contains(dest)) {
                return url.replace(
                        dest,
                        "://" + tunnelInfo.srcHost + ":" + tunnelInfo.srcPort);
            }
        }
        return url;
    }

    @Override
    public void onConnectionFailed() {
        log.info("onConnectionFailed");
    }

    /**
     * During start, SocketClosed is posted as CONNECTION_LIMIT and recorded in the global flag,
     * and anything else as FAILED. After start, any transport error closes the whole connection.
     */
    @Override
    public void onTransportErrorOccurred(ConnectionError connectionError) {
        log.warn("Transport error has occurred: error=" + connectionError);
        if (isWaitingPtpIpStart()) {
            log.debug("isWaitingPtpIpStart is true.");
            OpenResult openResult =
                    (connectionError == ConnectionError.SocketClosed ? OpenResult.CONNECTION_LIMIT : OpenResult.FAILED);
            GlobalData.putData(Key.CONNECT_ERROR_BY_CONNECTION_LIMIT, openResult == OpenResult.CONNECTION_LIMIT);
            onPtpIpStartResult(openResult);
        }else {
            log.debug("go ot close.");
            close();
        }
    }

    @Override
    public void onInitializationFailed(InitFailReason failReason) {
        log.error("<onInitializationFailed> FAILED[{}]", failReason.toString());
        onPtpIpStartResult(convertInitializationFailedReasonToOpenResult(failReason));
    }

    /**
     * The wrapper is filled before the waiter is released, so ptpipConnect's model check and
     * operation-mode call see initialised data. The listeners are added afterwards under the lock.
     */
    @Override
    public void onPtpInitialized(ConnectionMode operationInfo, SdioExtDeviceInfo deviceInfo, LinkedHashMap<DevicePropCode, DevicePropInfo> newPropValueMap, LinkedHashMap<DisplayListId, DisplayItemList> newDispStrList, DeviceInfo2 stateChecker, JobSyncResponse jobSyncResponse) {
        log.info("onPtpInitialized");

        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpDataWrapper.initialize(mPtpIpClient, deviceInfo, newPropValueMap, newDispStrList, stateChecker, jobSyncResponse, mConnectSetting.getIPAddress());
            }
        }
        onPtpIpStartResult(OpenResult.SUCCESS);
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpIpClient.addPropertyListener(this);
                mPtpIpClient.addOperationListener(this);
                mPtpIpClient.addDeviceListener(this);
            }
        }
    }

    @Override
    public void onMtpInitialized(ConnectionMode operationInfo, SdioExtDeviceInfo deviceInfo, EnumMap<ObjectFormatCode, EnumSet<ObjectPropertyCode>> objectPropertyGroups, EnumMap<ObjectPropertyCode, ObjectProperty> objectPropertyMap) {
        log.info("onMtpInitialized");
    }

    @Override
    public void onTerminated() {
        log.info("onTerminated");
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpDataWrapper.reset();
            }
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode acquisitionError) {

    }

    /**
     * Merges the changes. When ControlRequestOperationMode is present with value OFF and the
     * network-online flag is true (the default), operation mode is switched back on.
     */
    @Override
    public void onDevicePropertyChanged(LinkedHashMap<DevicePropCode, DevicePropInfo> linkedHashMap) {
        log.debug("### {}", linkedHashMap);
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpDataWrapper.addValueMap(linkedHashMap);
                if (linkedHashMap.get(DevicePropCode.ControlRequestOperationMode) != null && (Boolean) GlobalData.getData(
                        Key.NETWORK_ONLINE_STATUS, true)) {
                    if (linkedHashMap.get(DevicePropCode.ControlRequestOperationMode).getCurrentValue() == OnOffToggle.OFF.getCode()) {
                        mPtpDataWrapper.setOperationMode(true);
                        log.info("onDevicePropertyChanged#ControlRequestOperationMode-true");
                    }
                }
            }
        }
    }

    @Override
    public void onDisplayStringListAcquisitionFailed(ResponseCode acquisitionError) {

    }

    @Override
    public void onDisplayStringListChanged(LinkedHashMap<DisplayListId, DisplayItemList> linkedHashMap) {
        log.debug("### {}", linkedHashMap);
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpDataWrapper.addDisplayLists(linkedHashMap);
            }
        }
    }

    @Override
    public void onGetFtpJobListAcquisitionFailed(ResponseCode acquisitionError) {
        log.info("onGetFtpJobListAcquisitionFailed {}", acquisitionError);
    }

    @Override
    public void onGetFtpJobListChanged(JobSyncResponse jobSyncResponse) {
        synchronized (mSyncPtpIpClient) {
            if (mPtpDataWrapper != null) {
                mPtpDataWrapper.setJobList(jobSyncResponse);
                mJobList = getPtpIpJobList();
                List<UCMData.Job> tempJobList = new ArrayList<>(mJobList);
                log.debug("onGetFtpJobListChanged start size:" + tempJobList.size());
                List<UCMData.JobStatusChange> addList = new ArrayList<>();
                for (int i = 0; i < tempJobList.size(); i++) {
                    UCMData.Job job = tempJobList.get(i);
                    // Each new job is announced on its own as a one-element list, and it is added
                    // to mReceivedJobList for later removal detection.
                    if(JobListUtility.isNewTransferJob(job)){
                        List<UCMData.Job> addJob = new ArrayList<>();
                        addJob.add(job);
                        CreateNotifyData.notifyTransferJob(addJob, true);
                        if (null != mFileTransferListener) {
                            mFileTransferListener.notifyTransferJob(addJob,true);
                        }
                        log.debug("onGetFtpJobListChanged new job added:" + job.getId());
                        mReceivedJobList.add(job);
                    }

                    log.debug("onGetFtpJobListChanged {}({}) {}", job.getClipName(), job.getId(),job.getStatus());

                    if (job.getStatus() == JoblistStatus.WAIT.getCode()) {
                        log.debug("onGetFtpJobListChanged WAIT:" + job.getId());
                    } else if (job.getStatus() == JoblistStatus.TRANSFERRING.getCode()) {
                        log.debug("onGetFtpJobListChanged TRANSFERRING id :" +job.getId());
                        log.debug("onGetFtpJobListChanged TRANSFERRING percentage :" +job.getPercentage());
                        log.debug("onGetFtpJobListChanged TRANSFERRING getTransferred :" +job.getTransferred());
                        UCMData.JobProgress jobProgress = new UCMData.JobProgress(job.getId(), job.getPercentage(), job.getTransferred());
                        if(null != mFileTransferListener) {
                            mFileTransferListener.notifyProgressTransferJob(jobProgress);
                        }

                        CreateNotifyData.notifyProgressTransferJob(jobProgress);

                    } else if (job.getStatus() == JoblistStatus.COMPLETED.getCode()) {
                        log.debug("onGetFtpJobListChanged COMPLETED id :"+ job.getId());
                        log.debug("onGetFtpJobListChanged COMPLETED transferred:"+ job.getTransferred());
                        log.debug("onGetFtpJobListChanged COMPLETED clipName:"+ job.getClipName());
                        log.debug("onGetFtpJobListChanged COMPLETED total:"+  job.getTotal());
                        log.debug("onGetFtpJobListChanged COMPLETED totalChunkNum:"+  job.getTotalChunkNum());
                        UCMData.JobStatusChange changeNotif = new UCMData.JobStatusChange(job.getId(), job.getClipName(), job.getStatus(),  job.getTotal(), job.getTotalChunkNum());
                        CreateNotifyData.notifyChangeTransferJob(changeNotif);
                        addList.add(changeNotif);
                    }
                }

                if(!addList.isEmpty()) {
                    if(null != mFileTransferListener) {
                        mFileTransferListener.notifyBulkChangeTransferJob(addList);
                    }
                }

                // getRemovedTransferJob synchronises on this object, so this call holds both that
                // monitor and mSyncPtpIpClient.
                ArrayList<UCMData.Job> removeJob = getRemovedTransferJob(mJobList, mReceivedJobList);
                if(!removeJob.isEmpty()){
                    log.warn("onGetFtpJobListChanged removeJob: {}", removeJob);
                    if (null != mFileTransferListener) {
                        mFileTransferListener.notifyRemovedTransferJob(removeJob);
                    }
                }
            }
        }
    }

    private OpenResult convertInitializationFailedReasonToOpenResult(InitFailReason failReason) {
        switch (failReason) {
            case FailRejectedInitiator:
                return OpenResult.PAIRING_FAILED;
            case FailBusy:
                return OpenResult.DEVICE_BUSY;
            default:
                return OpenResult.FAILED;
        }
    }

    /**
     * The display name must equal the model name, ignoring case. Serials are compared after
     * leading zeros are stripped, so "0012345" matches "12345".
     */
    private boolean isMatchedModelSerial(String model, String serialNumber) {
        log.debug("isMatchedModelSerial mConnectSetting.getDisplayName():{}, model:{}", mConnectSetting.getDisplayName(), model);
        if (!mConnectSetting.getDisplayName().equalsIgnoreCase(model)) {
            return false;
        }

        final String serial = StringUtils2.stripLeadingZeros(mConnectSetting.getSerialNumber());
        final String serialCmp = StringUtils2.stripLeadingZeros(serialNumber);
        log.debug("isMatchedModelSerial serialNumber:{}, serialCompare:{}", serial, serialCmp);
        return serial.equalsIgnoreCase(serialCmp);
    }

    /**
     * In PTP-IP mode fileList is ignored and the upload is built from the pack stored in
     * GlobalData. FAILED is returned when there is no wrapper or no pack.
     */
    public ResultCode  uploadFiles(List<Map<String, Object>> fileList) {
        if (mIsPtpip) {
            ResultCode res = ResultCode.FAILED;
            synchronized (mSyncPtpIpClient) {
                if (mPtpDataWrapper != null) {
                    final List<PtpDataWrapper.UploadFileInfo> uploadFileList = createUploadFileInfos();
                    if (!uploadFileList.isEmpty()) {
                        res = mPtpDataWrapper.submitUploadFiles(uploadFileList);
                    }
                }
            }
            return res;
        } else {
            if (!mSavonaClient.uploadFiles("Clip.UploadFiles", fileList)) {
                return ResultCode.FAILED;
            }
        }
        return ResultCode.SUCCESS;
    }

    private List<PtpDataWrapper.UploadFileInfo> createUploadFileInfos() {
        List<PtpDataWrapper.UploadFileInfo> uploadFileList = new LinkedList<>();

        Type type = new TypeToken<ClipPack>() {
        }.getType();
        // The pack comes from JSON stored in GlobalData, and a missing value gives null and an
        // empty list.
        ClipPack pack = new Gson().fromJson((String) GlobalData.getData(Key.PTPIP_VALUE_SEND_HIRES_FILE, null), type);
        if (pack == null) {
            return uploadFileList;
        }

        // The server id must be a decimal string, or parseInt throws.
        int serverId = Integer.parseInt(pack.getServerId());
        List<String> files = pack.getFileList();
        String mainFilePath = "";
        String folderPath = "";
        PtpDataWrapper.SlotType slotType = PtpDataWrapper.parseSlotType(pack.getDriveKey());
        ProxyNrtMetaInfo proxyNrtMetaInfo = null;

        // Without a third slot, proxy metadata is chosen by slot type. A slot other than Slot1 or
        // Slot2 leaves it null, and the first media file then throws in requireNonNull.
        if (!hasPtpip3Slot()) {
            ProxyNrtMetaInfo slot1ProxyNrtMetaInfo = mPtpDataWrapper.getSlot1ProxyNrtMetaInfo();
            ProxyNrtMetaInfo slot2ProxyNrtMetaInfo = mPtpDataWrapper.getSlot2ProxyNrtMetaInfo();
            if (slotType != null) {
                switch (slotType) {
                    case Slot1:
                        proxyNrtMetaInfo = slot1ProxyNrtMetaInfo;
                        break;
                    case Slot2:
                        proxyNrtMetaInfo = slot2ProxyNrtMetaInfo;
                        break;
                    default:
                        break;
                }
            }
        }

        for (String filePath : files) {
            boolean hasMainFile = false;
            if (filePath == null) {
                continue;
            }
            // Non-media files are skipped, except that the first XML sets mainFilePath from its
            // "/CLIP" segment. For example, with a third slot, files "/A/CLIP/C0001.MP4" and
            // "/A/CLIP/C0001M01.XML" give folderPath "/CLIP/C0001.MP4" and mainFilePath
            // "/CLIP/C0001M01.XML".
            if (!filePath.toUpperCase().endsWith(".MP4") && !filePath.toUpperCase().endsWith(".MXF")) {
                if (filePath.toUpperCase().endsWith(".XML") && StringUtils.isNullOrEmpty(mainFilePath)) {
                    mainFilePath = filePath.substring(filePath.toUpperCase().indexOf("/CLIP"));
                }
                continue;
            }
            if (!hasPtpip3Slot()) {
                Objects.requireNonNull(proxyNrtMetaInfo);
                if (proxyNrtMetaInfo.isTargetMediaFile() && proxyNrtMetaInfo.isProxyNrtMediaDirectoryIncluding(filePath)
                        && StringUtils.isNullOrEmpty(mainFilePath)) {
                    mainFilePath = filePath;
                    hasMainFile = true;
                }
            }
            // folderPath comes from the first media file not taken as the main file, starting at
            // its "/CLIP" or "/SUB" segment.
            if (!hasMainFile && StringUtils.isNullOrEmpty(folderPath)) {
                if (filePath.toUpperCase().contains("/CLIP")) {
                    folderPath = filePath.substring(filePath.toUpperCase().indexOf("/CLIP"));
                } else if (filePath.toUpperCase().contains("/SUB")) {
                    folderPath = filePath.substring(filePath.toUpperCase().indexOf("/SUB"));
                }
            }
        }

        int inFrame = pack.getInFrame();
        int outFrame = pack.getOutFrame();
        int duration = 0;
        if (pack.getDuration() != null) {
            // Integer.valueOf parses the duration string and throws NumberFormatException on a
            // non-numeric value.
            duration = Integer.valueOf(pack.getDuration());
        }
        String materialName = pack.getDestClipName();
        String materialCreateDateTime = pack.getLastUpdate();
        String UMID = pack.getUmid();
        String recorderType = pack.getVideoType();
        String userData = "";
        String folderName = "";

        PtpDataWrapper.JobControlAction jobCtrlAction = PtpDataWrapper.JobControlAction.NoAction;

        PtpDataWrapper.JobControlAction completeAction= PtpDataWrapper.JobControlAction.NoAction;

        // Exactly one upload entry is built per pack, with no job-control or completion action.
        PtpDataWrapper.UploadFileInfo info = new PtpDataWrapper.UploadFileInfo(slotType, serverId,
                                                                               folderPath, mainFilePath,
                                                                               folderName, userData,
                                                                               inFrame, outFrame, duration,
                                                                               materialName, materialCreateDateTime, UMID,
                                                                               recorderType, jobCtrlAction, completeAction);
        log.debug("FTPジョブリスト追加操作情報uploadFileInfo:" + info.toString());
        uploadFileList.add(info);

        return uploadFileList;
    }

    /**
     * For PTP-IP, a codec and extension pair is listed only when both have display strings.
     * Duplicates are removed through a HashSet, so the order is not kept. In Savona mode the
     * supported formats are requested remotely.
     */
    public ArrayList<JobInfoData.TrimFormatDataInfo> getTrimFormat() {
        if(mIsPtpip) {
            List<JobInfoData.TrimFormatDataInfo> trimFormatList = new ArrayList<>();
            if (mPtpDataWrapper != null && mPtpDataWrapper.supportsTrimming()) {
                Map<Integer, String> extensionDisplayMap = mPtpDataWrapper.getTransferExtensionDisplayMap();
                Map<Integer, String> videoCodecDisplayMap = mPtpDataWrapper.getTransferVideoCodecDisplayMap();

                for (PtpDataWrapper.TrimTransSupportInfo trimTransSupportInfo : (List<PtpDataWrapper.TrimTransSupportInfo>) mPtpDataWrapper.getTrimTransSupportInfos()) {
                    Integer extensionKey = (int) trimTransSupportInfo.getExtension();
                    String extension = extensionDisplayMap.containsKey(extensionKey) ? extensionDisplayMap.get(extensionKey) : "";
                    Integer videoCodecKey = (int) trimTransSupportInfo.getVideoCodec();
                    String videoCodec = videoCodecDisplayMap.containsKey(videoCodecKey) ? videoCodecDisplayMap.get(videoCodecKey) : "";
                    if (!extension.isEmpty() && !videoCodec.isEmpty()) {
                        trimFormatList.add(new JobInfoData.TrimFormatDataInfo(videoCodec, extension));
                    }
                }
            }
            // 重複データは排除
            return new ArrayList<>(new HashSet<>(trimFormatList));
        }else {
            return mSavonaClient.getTrimFormatRequestRemote("Network.Service.Upload.PartialUpload.SupportedFormat");
        }
    }
}
