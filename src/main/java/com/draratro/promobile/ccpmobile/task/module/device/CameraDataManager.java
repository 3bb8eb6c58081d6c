/*
 * Keeps one process-wide snapshot of the device's network state and hands out the device identity,
 * pushing network changes to registered listeners. init builds the single instance, whose
 * constructor seeds three per-transport records (ETHER, WLAN, CELLULAR) and a type-plus-SSID
 * connection record from ConnectivityManager. Registering the first callback calls start, which
 * hooks a connectivity broadcast receiver, a cell-location and signal listener when location
 * permission is held, and a main-looper task repeating every 10 seconds; removing the last
 * callback calls stop. Each refresh rewrites the shared records in place and then passes copies to
 * callers and callbacks. The connection callback fires only when the type or the SSID changed.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import app.camera.GlobalData;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FileChecksum;
import com.draratro.promobile.ccpmobile.common.utilities.PermissionUtils;
import com.draratro.promobile.ccpmobile.common.utilities.RandomIds;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * device data class
 *
 */
public final class CameraDataManager {
    private static final Logger log = LoggerFactory.getLogger(CameraDataManager.class);
    /**
     * Context used by start and stop to register and unregister the receiver and the phone
     * listener, and by the periodic task for its refreshes.
     */
    private final Context mContext;
    /**
     * Latest active type and SSID. The receiver and updateActiveNetworkInterface replace it as a
     * whole, and getActiveNetworkInterface, isNetworkInterfaceActive and getConnectionData read
     * it.
     */
    private ConnectionData mConnectionData;
    /**
     * Set only by init, and every static accessor dereferences it, so init must run before any of
     * them.
     */
    private static CameraDataManager mInstance;
    /**
     * Bound to the main looper, so the periodic refresh posted in start runs on the main thread;
     * stop clears every pending post.
     */
    private final Handler mHandler;
    /**
     * Registered listeners. The list is also the lock for notification loops and for add and
     * remove, and its empty and non-empty transitions drive start and stop.
     */
    private final List<ICameraDataManagerCallback> mICallbackList;
    /**
     * Delay before the first periodic refresh and between later ones: 10000 ms, that is 10
     * seconds.
     */
    private static final int HANDLER_DELAY_MS = 10000;
    /**
     * One mutable record each for ETHER, WLAN and CELLULAR, created in the constructor and never
     * removed. Updates change these records in place, and OTHER has no entry.
     */
    private final Map<NetworkInterfaceType, NetworkInterfaceData> mNetworkInterfaceMap;
    private static Context smContext;
    /**
     * False until the first getNetworkInterfaceMap call, which sets it true.
     */
    private boolean mNetworkInterfaceAvailable;
    /**
     * Length of a canonical UUID string (32 hex digits plus four hyphens). With the prefix, an id
     * is 37 characters long.
     */
    static private final int UUID_LENGTH_IN_STRING = 36;
    /**
     * Prepended to every id that getDeviceId returns; the stored value is kept without it.
     */
    static private final String CAMERA_ID_PREFIX = "A";
    /**
     * When non-null, the broadcast receiver counts it down after each connection update.
     */
    private CountDownLatch mLatch;

    /**
     * コンストラクタ
     *
     * @param context context
     */
    private CameraDataManager(@NonNull Context context) {
        mContext = context;
        smContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        mICallbackList = new ArrayList();
        mNetworkInterfaceMap = new HashMap<>();

        // interface data の初期化
        NetworkInterfaceData networkInterfaceData = new NetworkInterfaceData(NetworkInterfaceType.ETHER);
        // Each record is keyed by its own type, so later get calls for ETHER, WLAN or CELLULAR
        // always find a record, which the listener and updateNetworkInterfaceData depend on.
        mNetworkInterfaceMap.put(networkInterfaceData.getType(), networkInterfaceData);

        networkInterfaceData = new NetworkInterfaceData(NetworkInterfaceType.WLAN);
        mNetworkInterfaceMap.put(networkInterfaceData.getType(), networkInterfaceData);

        networkInterfaceData = new NetworkInterfaceData(NetworkInterfaceType.CELLULAR);
        mNetworkInterfaceMap.put(networkInterfaceData.getType(), networkInterfaceData);

        // Fills the records once, so the map has data before start is ever called. This must come
        // after the three puts because the update looks each type up with get.
        updateNetworkInterfaceData(context, mNetworkInterfaceMap);

        // connection data の初期化
        mConnectionData = new ConnectionData(getActiveNetworkInterfaceType(context), getActiveSsid(context));
        log.debug("mConnectionData: {}", mConnectionData.toString());
    }

    /**
     * アクティブ状態の NetworkInterface を取得する
     *
     * @return NetworkInterfaceType 状態
     */
    @NonNull
    public static NetworkInterfaceType getActiveNetworkInterface() {
        // Returns the cached type, not a fresh system query. It changes only when the receiver
        // runs or updateActiveNetworkInterface is called.
        return getInstance().mConnectionData.getType();
    }

    /**
     * アクティブ状態の NetworkInterface を取得する
     *
     * @param context context
     * @return NetworkInterfaceType 状態
     */
    @NonNull
    private NetworkInterfaceType getActiveNetworkInterfaceType(@NonNull Context context) {
        // アクティブ状態の interface を獲得する
        NetworkInterfaceType type = NetworkInterfaceType.OTHER;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        @SuppressLint("MissingPermission")
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // With no active network the result stays OTHER, which isNetworkInterfaceActive treats as
        // inactive.
        if (activeNetwork == null) {
            log.debug("getActiveNetworkInterfaceType activeNetworkInfo == null");
            return type;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        // Transports are tested in the order ethernet, Wi-Fi, cellular, so a network reporting
        // several maps to the first match. A network with none of the three stays OTHER.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            type = NetworkInterfaceType.ETHER;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            type = NetworkInterfaceType.WLAN;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            type = NetworkInterfaceType.CELLULAR;
        }
        log.debug("getActiveNetworkInterfaceType:{}", type);
        return type;
    }

    /**
     * アクティブ状態の SSID を取得する
     *
     * @param context context
     * @return SSID 状態
     */
    @NonNull
    private String getActiveSsid(@NonNull Context context) {
        // アクティブ状態の SSID を獲得する
        String ssid = "";

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        @SuppressLint("MissingPermission")
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // No active network gives an empty SSID, which is also the default for non-Wi-Fi networks.
        if (activeNetwork == null) {
            log.debug("getActiveSsid activeNetworkInfo == null");
            return ssid;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        // The SSID is read only for Wi-Fi. Ethernet and cellular leave it empty, so two non-Wi-Fi
        // states of the same type compare equal in ConnectionData.equal.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // WifiInfo.getSSID usually returns the name wrapped in double quotes; the value is
            // stored exactly as returned.
            ssid = wifiInfo.getSSID();
        }
        log.debug("getActiveSsid:{}", ssid);
        return ssid;
    }

    /**
     * 接続可能なネイティブアプリ種別情報のリストを取得する
     *
     * @return 接続可能なネイティブアプリ種別情報リスト
     */
    @NonNull
    public static List<String> getArchitectureList() {
        // Build.SUPPORTED_ABIS lists ABIs in order of preference, and Arrays.asList wraps it as a
        // fixed-size list.
        return Arrays.asList(android.os.Build.SUPPORTED_ABIS);
    }

    /**
     * 携帯データ電波信号強度を取得する
     *
     * @param strength 携帯データ電波信号強度
     * @return 携帯データ電波信号強度(単位 dbm)
     */
    @NonNull
    private static String getCellularSignalStrength(@NonNull SignalStrength strength) {
        // Finds getDbm by reflection among SignalStrength's public methods instead of calling it
        // directly. If no method has that name, or the call throws, the result stays the empty
        // string.
        String dbm = "";
        for (Method method : SignalStrength.class.getMethods()) {
            if (method.getName().equals("getDbm")) {
                try {
                    // The boxed result goes through String.valueOf, so a reading of -95 becomes
                    // "-95". The loop does not break, so if several public methods share the name,
                    // the last successful call wins.
                    dbm = String.valueOf((Integer) method.invoke(strength));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        return dbm;
    }

    /**
     * CellLocationからCellIdを取得する
     *
     * @param location CellLocation
     * @return CellId
     */
    @NonNull
    private static String getCellId(@NonNull CellLocation location) {
        // Only positive ids are kept, so a GSM cid of -1 (unknown) or 0 gives the empty string.
        String cellId = "";

        if (location instanceof GsmCellLocation) {
            GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
            if (gsmCellLocation.getCid() > 0) {
                cellId = String.valueOf(gsmCellLocation.getCid());
            }

        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
            if (cdmaCellLocation.getBaseStationId() > 0) {
                cellId = String.valueOf(cdmaCellLocation.getBaseStationId());
            }

        } else {
            // Any other CellLocation subtype lands here and yields an empty id. A null location
            // also lands here, since instanceof is false for null.
            log.warn("CellLocation:" + location);
        }

        return cellId;
    }

    /**
     * CellInfoListからCellIdを取得する
     *
     * @param cellInfoList cellInfoList
     * @return CellId
     */
    @NonNull
    private static String getCellId(@Nullable List<CellInfo> cellInfoList) {
        // Returns the id of the first registered LTE, GSM, WCDMA or CDMA cell in list order. A
        // null list, or a list with no such cell, gives the empty string.
        String cellId = "";

        if (cellInfoList != null) {
            for (CellInfo info : cellInfoList) {
                if (info.isRegistered()) {
                    // MAX_VALUE marks an unrecognised cell type. The platform also reports an
                    // unavailable id as Integer.MAX_VALUE, so such a cell is skipped the same way
                    // and the search goes on.
                    int cid = Integer.MAX_VALUE;
                    if (info instanceof CellInfoLte) {
                        cid = ((CellInfoLte) info).getCellIdentity().getCi();
                    } else if (info instanceof CellInfoGsm) {
                        cid = ((CellInfoGsm) info).getCellIdentity().getCid();
                    } else if (info instanceof CellInfoWcdma) {
                        cid = ((CellInfoWcdma) info).getCellIdentity().getCid();
                    } else if (info instanceof CellInfoCdma) {
                        cid = ((CellInfoCdma) info).getCellIdentity().getBasestationId();
                    }

                    if (cid != Integer.MAX_VALUE) {
                        cellId = String.valueOf(cid);
                    }
                }

                // The loop stops as soon as one id is found, so with two registered cells (for
                // example dual SIM) only the first in list order is reported.
                if (!cellId.isEmpty()) {
                    break;
                }
            }
        }

        if (cellId.isEmpty()) {
            log.warn("CellInfoList:" + cellInfoList);
        }

        return cellId;
    }

    /**
     * ConnectionData 情報を取得する
     *
     * @return ConnectionData 情報
     */
    @NonNull
    public static ConnectionData getConnectionData() {
        // Returns a copy, so callers cannot change the cached connection record.
        return (new ConnectionData(getInstance().mConnectionData));
    }

    /**
     * デバイスID取得
     *
     * @param context   Context
     * @param resetMode もし2台のDeviceで同じIDが割り振られた場合, trueで呼び出すことでDeviceごとのUniqueなIDを取得できる.
     * @return UUID文字列
     */
    @NonNull
    public static String getDeviceId(@NonNull Context context, boolean androidIdMode, boolean resetMode) {
        // androidIdMode bypasses the stored UUID: ANDROID_ID is formatted to upper case, saved and
        // returned with the prefix. resetMode is ignored on this path.
        if (androidIdMode) {
            @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = FileChecksum.format(androidId, FileChecksum.LetterCase.UPPER_CASE);
            // This overwrites whatever id was stored, so a later call with androidIdMode false
            // returns this value with the prefix.
            AppPreferences.setDeviceId(androidId);
            log.debug("const DeviceID:" + CAMERA_ID_PREFIX + androidId);
            return CAMERA_ID_PREFIX + androidId;
        }

        // Clearing the stored id makes the branch below generate a fresh UUID.
        if (resetMode) {
            log.debug("remove DeviceID:" + AppPreferences.getDeviceId());
            AppPreferences.clearDeviceId();
        }

        String uuid = AppPreferences.getDeviceId();
        // A null or empty stored value triggers a new random UUID, which is saved without the
        // prefix.
        if (StringUtils.isNullOrEmpty(uuid)) {
            // Generate a UUID
            uuid = RandomIds.generateUuid();
            log.debug("generate NEW DeviceID:" + CAMERA_ID_PREFIX + uuid);
            AppPreferences.setDeviceId(uuid);
        } else {
            // 接頭辞付きで格納されている uuid は接頭辞を外して格納し直す
            if (uuid.length() == UUID_LENGTH_IN_STRING + 1 && String.valueOf(uuid.charAt(0)).equals(CAMERA_ID_PREFIX) && uuid.contains("-")) {
                log.debug("existing DeviceID:" + uuid);

                uuid = uuid.substring(1);
                AppPreferences.setDeviceId(uuid);
            }
        }

        // The prefix is added only on return, so the stored form and the returned form differ by
        // exactly one leading character.
        return (CAMERA_ID_PREFIX + uuid);
    }

    /**
     * デバイスID取得(UUID)
     *
     * @return UUID
     */
    @NonNull
    public static UUID getDeviceIdByUuid() {
        // Always takes the stored-UUID path, never ANDROID_ID mode or a reset. getDeviceId returns
        // at least the one-character prefix, so charAt(0) below has a character to read.
        String uuid = getDeviceId(BaseApplication.getAppContext(), false, false);
        log.debug("getDeviceIdByUuid deviceId:" + uuid);

        // getDeviceId() の変換と対応させる
        if (String.valueOf(uuid.charAt(0)).equals(CAMERA_ID_PREFIX) && uuid.length() == UUID_LENGTH_IN_STRING + 1) {
            uuid = uuid.substring(1);
            log.debug("getDeviceIdByUuid new deviceId:" + uuid);
        }
        // UUID.fromString throws IllegalArgumentException if the remaining text is not in UUID
        // form.
        return UUID.fromString(uuid);
    }

    /**
     * ハードウェア名を取得する
     *
     * @return ハードウェア名
     */
    @NonNull
    public static String getHardwareName() {
        return android.os.Build.HARDWARE;
    }

    /**
     * インスタンス取得
     *
     * @return インスタンス
     */
    @NonNull
    public static CameraDataManager getInstance() {
        // Holds null until init has run, so init must come before any static accessor in this
        // class.
        return mInstance;
    }

    /**
     * インターフェース名取得を取得する
     *
     * @param connectivityManager connectivityManager
     * @return インターフェース名
     */
    @NonNull
    private static String getInterfaceName(@NonNull ConnectivityManager connectivityManager) {
        // Only a Wi-Fi network yields a name, the literal "Wifi". Every other case gets the empty
        // string, including the cellular branch that calls this.
        String interfaceName = "";

        @SuppressLint("MissingPermission")
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return interfaceName;
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            interfaceName = "Wifi";
        }

        return interfaceName;
    }

    /**
     *  端末製造会社名を取得する
     *
     *  @return 端末製造会社名
     */
    @NonNull
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * モデル情報とOSバージョン情報を取得する
     *
     * @return モデル情報とOSバージョン文字列
     */
    @NonNull
    public static String getModelAndVersion() {
        // Builds one line of the form "Manufacturer: X, Model: Y, Hardware: Z, ArchitectureList:
        // [a, b], OS Version: V, SDK Version: N". The architecture part is List.toString of the
        // ABI list.
        StringBuilder sb = new StringBuilder();
        sb.append("Manufacturer: ").append(getManufacturer());
        sb.append(", Model: ").append(getModelName());
        sb.append(", Hardware: ").append(getHardwareName());
        sb.append(", ArchitectureList: ").append(getArchitectureList());
        sb.append(", OS Version: ").append(getOSVer());
        sb.append(", SDK Version: ").append(android.os.Build.VERSION.SDK_INT);

        return sb.toString();
    }

    /**
     * 端末モデル名を取得する
     *
     * @return 端末モデル名
     */
    @NonNull
    public static String getModelName() {
        return android.os.Build.MODEL;
    }

    /**
     * NetworkInterface 情報を取得する
     * A function that returns an interface information
     *
     * @return NetworkInterface 情報
     */
    @NonNull
    public static Map<NetworkInterfaceType, NetworkInterfaceData> getNetworkInterfaceMap() {

        if(getInstance().mNetworkInterfaceAvailable == false){
            getInstance().mLatch = new CountDownLatch(1);
            getInstance().mLatch = null;
            // The flag is set once, on the first call, and nothing here resets it.
            getInstance().mNetworkInterfaceAvailable = true;
        }

        // Builds a new map of copies, so callers can read or change the result without touching
        // the records that the receiver and the periodic task rewrite.
        Map<NetworkInterfaceType, NetworkInterfaceData> networkInterfaceMap = new HashMap<>();

        for (Map.Entry<NetworkInterfaceType, NetworkInterfaceData> entry : getInstance().mNetworkInterfaceMap.entrySet()) {
            networkInterfaceMap.put(entry.getKey(), new NetworkInterfaceData(entry.getValue()));
        }

        return (networkInterfaceMap);
    }

    /**
     * OSバージョンを取得する
     *
     * @return OSバージョン
     */
    @NonNull
    public static String getOSVer() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * オペレータコードを取得する
     *
     * @param telephonyManager    telephonyManager
     * @param connectivityManager connectivityManager
     * @return オペレータコード
     */
    @NonNull
    private static String getOperatorCode(@NonNull TelephonyManager telephonyManager, @NonNull ConnectivityManager connectivityManager) {
        String operatorCode = "";
        // Operator details are filled in only when the active network is cellular; otherwise the
        // result is empty.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // getNetworkOperator returns MCC and MNC joined together; for example, MCC 310 and
                // MNC 260 give "310260".
                String networkOperator = telephonyManager.getNetworkOperator();
                if (networkOperator != null) {
                    operatorCode = networkOperator;
                }
            }
        }
        return operatorCode;
    }

    /**
     * オペレータ名を取得する
     *
     * @param telephonyManager    telephonyManager
     * @param connectivityManager connectivityManager
     * @return オペレータ名
     */
    @NonNull
    private static String getOperatorName(@NonNull TelephonyManager telephonyManager, @NonNull ConnectivityManager connectivityManager) {
        // Follows the same cellular-only rule as getOperatorCode but reads the display name.
        String operatorName = "";
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                String networkOperatorName = telephonyManager.getNetworkOperatorName();
                if (networkOperatorName != null) {
                    operatorName = networkOperatorName;
                }
            }
        }
        return operatorName;
    }

    /**
     * Wi-Fi電波信号強度を取得する
     *
     * @param wifiManager wifiManager
     * @return Wi-Fi電波信号強度(単位 RSSI)
     */
    @NonNull
    private static String getWifiSignalStrength(@NonNull WifiManager wifiManager) {
        String rssi = "";
        // RSSI is read only when Wi-Fi is in the enabled state; enabling, disabling or disabled
        // give the empty string. getRssi reports dBm, so -55 becomes "-55".
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            rssi = Integer.toString(wifiManager.getConnectionInfo().getRssi());
        }
        return rssi;
    }

    /**
     * ActiveNetworkInterfaceType を取得する
     *
     * @param cameraDataManager CameraDataManager
     * @param context           context
     * @return NetworkInterfaceType 状態
     */
    @NonNull
    static NetworkInterfaceType callActiveNetworkInterfaceType(@NonNull CameraDataManager cameraDataManager, @NonNull Context context) {
        // Static bridge used by the receiver and by updateActiveNetworkInterface to query the
        // given instance.
        return cameraDataManager.getActiveNetworkInterfaceType(context);
    }

    /**
     * アクティブ状態の SSID を取得する
     *
     * @param cameraDataManager CameraDataManager
     * @param context           context
     * @return SSID 状態
     */
    @NonNull
    static String callActiveSsid(@NonNull CameraDataManager cameraDataManager, @NonNull Context context) {
        // Static bridge to getActiveSsid, called alongside callActiveNetworkInterfaceType so both
        // fields come from back-to-back queries.
        return cameraDataManager.getActiveSsid(context);
    }

    /**
     * CellLocation から CellID を取得する
     *
     * @param location CellLocation
     * @return CellID
     */
    @NonNull
    static String cellIdOf(@NonNull CellLocation location) {
        // Package-visible wrapper over the CellLocation overload of getCellId, with the same rule
        // of positive ids only.
        return getCellId(location);
    }

    /**
     * デバイス情報を持っているか
     * @return デバイス情報がある場合はtrue.
     */
    public static boolean hasDeviceId() {
        // Only reports whether a value is stored; unlike getDeviceId it never creates one.
        return AppPreferences.hasDeviceId();
    }

    /**
     * 初期化
     *
     * @param context context
     */
    public static void init(@NonNull Context context) {
        // Building the instance takes the constructor's first network snapshot. Listeners are not
        // started until the first callback registers.
        mInstance = new CameraDataManager(context);

        String modelName = (String) GlobalData.getData(Key.DEVICE_MODEL_NAME, "");
        // The model name is written to GlobalData only when the stored one is empty or differs
        // ignoring case, so repeated init calls on the same device leave it alone.
        if (!modelName.isEmpty() && modelName.equalsIgnoreCase(getModelName())) {
            return;
        }
        GlobalData.putData(Key.DEVICE_MODEL_NAME, getModelName());
    }

    /**
     * NetworkInterface が active 状態か否かを判定する
     *
     * @return true：有効状態 / false：無効状態
     */
    public static boolean isNetworkInterfaceActive() {
        // Reads the cached type, so the answer can lag the system until the next broadcast or
        // updateActiveNetworkInterface call. Only OTHER counts as inactive.
        NetworkInterfaceType networkInterfaceType = getInstance().mConnectionData.getType();
        log.debug("isNetworkInterfaceActive():{}", networkInterfaceType);

        return (
                networkInterfaceType == NetworkInterfaceType.ETHER ||
                        networkInterfaceType == NetworkInterfaceType.WLAN ||
                        networkInterfaceType == NetworkInterfaceType.CELLULAR
        );
    }

    /**
     * ログ出力クラスを取得する
     *
     * @return ログ出力クラス
     */
    @NonNull
    static Logger logger() {
        // Gives the nested ConnectionData access to this class's logger for its comparison log.
        return log;
    }

    /**
     * 携帯データの接続状態を登録する
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        // start registers this listener only when location permission is held. Each callback
        // writes straight into the shared CELLULAR record, so later copies include these values
        // even when cellular is not the active network.
        @SuppressLint("MissingPermission")
        @Override
        public void onCellLocationChanged(CellLocation location) {
            super.onCellLocationChanged(location);

            @SuppressLint({"MissingPermission","HardwareIds"})
            NetworkInterfaceData networkInterfaceData = mNetworkInterfaceMap.get(NetworkInterfaceType.CELLULAR);

            // Replaces the cell id set by updateNetworkInterfaceData with the one from the
            // location; ids that are not positive become empty.
            networkInterfaceData.setCellId(getCellId(location));
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            super.onSignalStrengthsChanged(strength);

            NetworkInterfaceData networkInterfaceData = mNetworkInterfaceMap.get(NetworkInterfaceType.CELLULAR);

            // Stored as a dBm string. This is the only place where the cellular record's signal
            // strength is set.
            networkInterfaceData.setSignalStrength(getCellularSignalStrength(strength));
        }
    };

    /**
     * Runs on each connectivity broadcast while started. It refreshes the records, sends a copy of
     * the map to all callbacks, recomputes the connection data and notifies only on change, then
     * stores the result and releases any waiter.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // network interface data を取得する
            updateNetworkInterfaceData(context, mNetworkInterfaceMap);

            // One copy is built per broadcast and shared by every callback in this round, so a
            // callback that changes it affects what later callbacks see.
            Map<NetworkInterfaceType, NetworkInterfaceData> obsoleteInfomation = new HashMap<>();
            for (Map.Entry<NetworkInterfaceType, NetworkInterfaceData> entry : mNetworkInterfaceMap.entrySet()) {
                obsoleteInfomation.put(entry.getKey(), new NetworkInterfaceData(entry.getValue()));
            }

            // interface data のcallback 通知
            synchronized (mICallbackList) {
                // Callbacks run while the list's lock is held, so a registration from another
                // thread waits until this loop finishes.
                for (ICameraDataManagerCallback iCallback : mICallbackList) {
                    iCallback.onNetworkInterfaceDataChanged(obsoleteInfomation);
                }
            }

            // connection data の比較・更新
            ConnectionData connectionData = new ConnectionData(
                    callActiveNetworkInterfaceType(CameraDataManager.this,context),
                    callActiveSsid(CameraDataManager.this,context)
            );
            log.info("connectionData:" + connectionData);

            // Callbacks get a copy of the new connection data. They are
            // called only when type or SSID differ.
            if (!connectionData.equal(mConnectionData)) {
                // connection data のcallback 通知
                synchronized (mICallbackList) {
                    for (ICameraDataManagerCallback iCallback : mICallbackList) {
                        // Each callback gets its own copy of the connection data, unlike the
                        // shared map above.
                        iCallback.onConnectionDataChanged(new ConnectionData(connectionData));
                    }
                }
            }

            // assign 新情報
            mConnectionData = connectionData;

            // 待機されている場合に latch を countDown する
            if(mLatch != null){
                // Counted down only after mConnectionData holds the new value, so a thread woken
                // here reads the updated data.
                mLatch.countDown();
            }

        }
    };

    /**
     * registCallback
     *
     * @param iCallback ICameraDataManagerCallback
     */
    public static void registCallback(@NonNull ICameraDataManagerCallback iCallback) {
        // start runs only on the empty-to-non-empty transition, so a second registration does not
        // register the receiver twice. Adding the same callback twice puts it in the list twice,
        // and it is then notified twice.
        synchronized (getInstance().mICallbackList) {
            boolean isListEmpty = getInstance().mICallbackList.isEmpty();
            getInstance().mICallbackList.add(iCallback);
            if (isListEmpty && !getInstance().mICallbackList.isEmpty()) {
                getInstance().start();
            }
        }
    }

    /**
     * unregistCallback
     *
     * @param iCallback ICameraDataManagerCallback
     */
    public static void unregistCallback(@NonNull ICameraDataManagerCallback iCallback) {
        synchronized (getInstance().mICallbackList) {
            // Removes one occurrence, and stop runs once the list is empty, which pairs with the
            // start in registCallback.
            getInstance().mICallbackList.remove(iCallback);
            if (getInstance().mICallbackList.isEmpty()) {
                getInstance().stop();
            }
        }
    }

    /**
     * NetworkInterface の情報を更新する
     * A function that updates the info of interface.
     *
     * @param context              context
     * @param networkInterfaceMap NetworkInterface 情報マップ
     */
    private static void updateNetworkInterfaceData(@NonNull Context context, @NonNull Map<NetworkInterfaceType, NetworkInterfaceData> networkInterfaceMap) {
        // 全ネットワークを 無効化
        //      NetworkInterface に変化があった場合の update
        //      network 無効となって clear されない時の対策
        for (Map.Entry<NetworkInterfaceType, NetworkInterfaceData> entry : networkInterfaceMap.entrySet()) {
            // Every record's availability is reset first, so afterwards only the active type is
            // true, and all are false when nothing is active. Other fields keep their last values.
            entry.getValue().setAvailable(false);
        }

        // active network が存在するかを判定する
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        @SuppressLint("MissingPermission")
        Network activeNetwork = connectivityManager.getActiveNetwork();
        // With no active network the method ends with every record unavailable and no other field
        // changed.
        if (activeNetwork != null) {
            // active な network が存在する場合

            // network interface type を判定し、情報を更新する \ update Information on active interface
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

            // Uses the same ethernet, Wi-Fi, cellular precedence as getActiveNetworkInterfaceType,
            // so the available record matches the type that method reports.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                // Ethernet only sets availability; no other field of its record is ever filled in.
                networkInterfaceMap.get(NetworkInterfaceType.ETHER).setAvailable(true);

            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                NetworkInterfaceData networkInterfaceData = networkInterfaceMap.get(NetworkInterfaceType.WLAN);

                networkInterfaceData.setAvailable(true);
                networkInterfaceData.setInterfaceName(getInterfaceName(connectivityManager));
                // RSSI is read from WifiManager independently of the network object, per
                // getWifiSignalStrength's enabled-state rule.
                networkInterfaceData.setSignalStrength(getWifiSignalStrength(wifiManager));

            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                NetworkInterfaceData networkInterfaceData = networkInterfaceMap.get(NetworkInterfaceType.CELLULAR);

                networkInterfaceData.setAvailable(true);
                // getInterfaceName gives the empty string here, because the active network is
                // cellular rather than Wi-Fi.
                networkInterfaceData.setInterfaceName(getInterfaceName(connectivityManager));

                @SuppressLint({"HardwareIds","MissingPermission"}) TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                networkInterfaceData.setOperatorCode(getOperatorCode(telephonyManager, connectivityManager));
                networkInterfaceData.setOperatorName(getOperatorName(telephonyManager, connectivityManager));
                // Reading the cell id through getAllCellInfo needs location permission. Without
                // it, the record keeps its previous cell id.
                if (PermissionUtils.hasAllPermissions(context, Collections.unmodifiableList(Arrays.asList(PermissionUtils.PermissionType.LOCATION)))) {
                    networkInterfaceData.setCellId(getCellId(telephonyManager.getAllCellInfo()));
                }
            }
        }
        // else 全て disable では処理なし

    }

    /**
     * 開始
     */
    public void start() {
        // network interface の変化を receive する
        mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Phone-state updates are subscribed only with location permission, and stop checks the
        // same permission before unsubscribing.
        if (PermissionUtils.hasAllPermissions(mContext, Collections.unmodifiableList(Arrays.asList(PermissionUtils.PermissionType.LOCATION)))) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }

        // The first refresh runs 10 seconds after start and then every 10 seconds after that.
        // Unlike the receiver, this task reports only the interface map and never recomputes
        // connection data.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // network interface data を取得する
                updateNetworkInterfaceData(mContext, mNetworkInterfaceMap);

                // Copies are made after the update, so callbacks see this round's values and
                // cannot change the shared records.
                Map<NetworkInterfaceType, NetworkInterfaceData> obsoleteInfomation = new HashMap<>();
                for (Map.Entry<NetworkInterfaceType, NetworkInterfaceData> entry : mNetworkInterfaceMap.entrySet()) {
                    obsoleteInfomation.put(entry.getKey(), new NetworkInterfaceData(entry.getValue()));
                }

                synchronized (mICallbackList) {
                    for (ICameraDataManagerCallback iCallback : mICallbackList) {
                        // The task runs on the main looper and holds the list's lock while calling
                        // callbacks, as the receiver does.
                        iCallback.onNetworkInterfaceDataChanged(obsoleteInfomation);
                    }
                }

                // handler を更新
                mHandler.postDelayed(this, HANDLER_DELAY_MS);
            }
        }, HANDLER_DELAY_MS);
    }

    /**
     * 終了
     */
    public void stop() {
        // Must pair with start: unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered. registCallback and unregistCallback keep the two in step through
        // the empty-list transitions.
        mContext.unregisterReceiver(mBroadcastReceiver);

        if (PermissionUtils.hasAllPermissions(mContext, Collections.unmodifiableList(Arrays.asList(PermissionUtils.PermissionType.LOCATION)))) {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // LISTEN_NONE cancels both the cell-location and the signal-strength subscriptions
            // made in start.
            telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        // A null token removes every pending callback and message on this handler, which cancels
        // the refresh task that reposts itself.
        mHandler.removeCallbacksAndMessages(null); // pending message 削除
    }

    /**
     * アクティブ状態の Network Interface を Update する
     *
     */
    public void updateActiveNetworkInterface() {
        // Refreshes the cache at once without notifying callbacks. A later broadcast compares
        // against this value and may then skip onConnectionDataChanged.
        mConnectionData = new ConnectionData(
                callActiveNetworkInterfaceType(this,mContext),
                callActiveSsid(this,mContext)
        );
        log.debug("updateActiveNetworkInterface mConnectionData:{}", mConnectionData);
    }

    /**
     * ネットワーク種別の列挙子
     *
     * NetworkInterface 種別
     */
    public enum NetworkInterfaceType {
        /**
         * OTHER means either no active network or one with none of the three transports; it has no
         * entry in the interface map.
         */
        ETHER,
        WLAN,
        CELLULAR,
        OTHER
    }

    /**
     * NetworkInterface data class
     * This class is a holder class.
     */
    static public class NetworkInterfaceData {
        /**
         * Mutable record. The manager's map holds one shared instance per type that is updated in
         * place, while callers and callbacks receive copies.
         */
        private NetworkInterfaceType mType;
        private String mInterfaceName;//wifi
        private String mOperatorCode;//networkcode
        private String mOperatorName;//network
        private String mSignalStrength;
        private String mCellId;
        /**
         * Set true only on the record of the current active transport, by
         * updateNetworkInterfaceData.
         */
        private boolean mIsAvailable;

        @Override
        public String toString() {
            return "CameraDataManager.NetworkInterfaceData(mType=" + this.getType() + ", mInterfaceName=" + this.getInterfaceName() + ", mOperatorCode=" + this.getOperatorCode() + ", mOperatorName=" + this.getOperatorName() + ", mSignalStrength=" + this.getSignalStrength() + ", mCellId=" + this.getCellId() + ", mIsAvailable=" + this.isAvailable() + ")";
        }

        /**
         * A subclass can override this to refuse equality, which keeps equals symmetric across
         * subclasses.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof NetworkInterfaceData;
        }

        @Override
        public boolean equals(final Object o) {
            // Compares all seven fields, signal strength included, so two snapshots of the same
            // link differ whenever the RSSI or dBm reading changes.
            if (o == this) return true;
            if (!(o instanceof NetworkInterfaceData)) return false;
            final NetworkInterfaceData other = (NetworkInterfaceData) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$mType = this.getType();
            final Object other$mType = other.getType();
            if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) return false;
            final Object this$mInterfaceName = this.getInterfaceName();
            final Object other$mInterfaceName = other.getInterfaceName();
            if (this$mInterfaceName == null ? other$mInterfaceName != null : !this$mInterfaceName.equals(other$mInterfaceName))
                return false;
            final Object this$mOperatorCode = this.getOperatorCode();
            final Object other$mOperatorCode = other.getOperatorCode();
            if (this$mOperatorCode == null ? other$mOperatorCode != null : !this$mOperatorCode.equals(other$mOperatorCode))
                return false;
            final Object this$mOperatorName = this.getOperatorName();
            final Object other$mOperatorName = other.getOperatorName();
            if (this$mOperatorName == null ? other$mOperatorName != null : !this$mOperatorName.equals(other$mOperatorName))
                return false;
            final Object this$mSignalStrength = this.getSignalStrength();
            final Object other$mSignalStrength = other.getSignalStrength();
            if (this$mSignalStrength == null ? other$mSignalStrength != null : !this$mSignalStrength.equals(other$mSignalStrength))
                return false;
            final Object this$mCellId = this.getCellId();
            final Object other$mCellId = other.getCellId();
            if (this$mCellId == null ? other$mCellId != null : !this$mCellId.equals(other$mCellId)) return false;
            if (this.isAvailable() != other.isAvailable()) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Folds each field in with multiplier 59, using 43 for a null field and 79 or 97 for
            // the boolean, so equal records get equal hashes.
            final int PRIME = 59;
            int result = 1;
            final Object $mType = this.getType();
            result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
            final Object $mInterfaceName = this.getInterfaceName();
            result = result * PRIME + ($mInterfaceName == null ? 43 : $mInterfaceName.hashCode());
            final Object $mOperatorCode = this.getOperatorCode();
            result = result * PRIME + ($mOperatorCode == null ? 43 : $mOperatorCode.hashCode());
            final Object $mOperatorName = this.getOperatorName();
            result = result * PRIME + ($mOperatorName == null ? 43 : $mOperatorName.hashCode());
            final Object $mSignalStrength = this.getSignalStrength();
            result = result * PRIME + ($mSignalStrength == null ? 43 : $mSignalStrength.hashCode());
            final Object $mCellId = this.getCellId();
            result = result * PRIME + ($mCellId == null ? 43 : $mCellId.hashCode());
            result = result * PRIME + (this.isAvailable() ? 79 : 97);
            return result;
        }

        /**
         * コンストラクタ
         *
         * @param type ネットワークインターフェース種別
         */
        public NetworkInterfaceData(@NonNull NetworkInterfaceType type) {
            // Starts with empty strings and availability false, so the getters return non-null
            // values until a setter stores null.
            setType(type);
            setInterfaceName("");
            setOperatorCode("");
            setOperatorName("");
            setSignalStrength("");
            setCellId("");
            setAvailable(false);
        }

        /**
         * コピーコンストラクタ
         *
         * @param networkInterfaceData コピーするクラスの参照
         */
        public NetworkInterfaceData(@Nullable NetworkInterfaceData networkInterfaceData) {
            // A null source leaves every field at its Java default: null type and strings, and
            // availability false.
            if (networkInterfaceData != null) {
                setType(networkInterfaceData.getType());
                setInterfaceName(networkInterfaceData.getInterfaceName());
                setOperatorCode(networkInterfaceData.getOperatorCode());
                setOperatorName(networkInterfaceData.getOperatorName());
                setSignalStrength(networkInterfaceData.getSignalStrength());
                setCellId(networkInterfaceData.getCellId());
                setAvailable(networkInterfaceData.isAvailable());
            }
        }

        /**
         * Clearする
         */
        @SuppressWarnings("unused")
        public final void clear() {
            // Resets everything except the type, so the record still matches its map key.
            setInterfaceName("");
            setOperatorCode("");
            setOperatorName("");
            setSignalStrength("");
            setCellId("");
            setAvailable(false);
        }

        /**
         * getCellId
         *
         * @return String
         */
        @NonNull
        public String getCellId() {
            return mCellId;
        }

        public void setCellId(@NonNull String cellId) {
            mCellId = cellId;
        }

        /**
         * getInterfaceName
         *
         * @return String
         */
        @NonNull
        public String getInterfaceName() {
            return mInterfaceName;
        }

        public void setInterfaceName(@NonNull String interfaceName) {
            mInterfaceName = interfaceName;
        }

        /**
         * getOperatorCode
         *
         * @return String
         */
        @NonNull
        public String getOperatorCode() {
            return mOperatorCode;
        }

        /**
         * setOperatorCode
         *
         * @param operatorCode operatorCode
         */
        public void setOperatorCode(@NonNull String operatorCode) {
            mOperatorCode = operatorCode;
        }

        /**
         * getOperatorName
         *
         * @return String
         */
        @NonNull
        public String getOperatorName() {
            return mOperatorName;
        }

        /**
         * setOperatorName
         *
         * @param operatorName operatorName
         */
        public void setOperatorName(@NonNull String operatorName) {
            mOperatorName = operatorName;
        }

        /**
         * getSignalStrength
         *
         * @return String
         */
        @NonNull
        public String getSignalStrength() {
            return mSignalStrength;
        }

        public void setSignalStrength(@NonNull String signalStrength) {
            mSignalStrength = signalStrength;
        }

        /**
         * getType
         *
         * @return NetworkInterfaceType
         */
        @NonNull
        public NetworkInterfaceType getType() {
            return mType;
        }

        public void setType(@NonNull NetworkInterfaceType type) {
            mType = type;
        }

        /**
         * isAvailable
         *
         * @return boolean
         */
        @SuppressWarnings("unused")
        public boolean isAvailable() {
            return mIsAvailable;
        }

        /**
         * mIsAvailable
         *
         * @param isAvalable boolean
         */
        public void setAvailable(boolean isAvalable) {
            mIsAvailable = isAvalable;
        }
    }

    /**
     * SSID data interface class
     */
    static public class ConnectionData implements Serializable {
        /**
         * Type plus SSID of the active network. The receiver compares old and new values of this
         * pair to decide whether to notify.
         */
        private NetworkInterfaceType mType;
        private String mSsid;

        @Override
        public String toString() {
            return "CameraDataManager.ConnectionData(mType=" + this.getType() + ", mSsid=" + this.getSsid() + ")";
        }

        /**
         * Lets a subclass refuse equality so equals stays symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof ConnectionData;
        }

        @Override
        public boolean equals(final Object o) {
            // Compares type and SSID only, with null-safe checks, and agrees with the hashCode
            // below.
            if (o == this) return true;
            if (!(o instanceof ConnectionData)) return false;
            final ConnectionData other = (ConnectionData) o;
            if (!other.canEqual((Object) this)) return false;
            final Object this$mType = this.getType();
            final Object other$mType = other.getType();
            if (this$mType == null ? other$mType != null : !this$mType.equals(other$mType)) return false;
            final Object this$mSsid = this.getSsid();
            final Object other$mSsid = other.getSsid();
            if (this$mSsid == null ? other$mSsid != null : !this$mSsid.equals(other$mSsid)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Same scheme as NetworkInterfaceData: multiplier 59, with 43 standing in for a null
            // field.
            final int PRIME = 59;
            int result = 1;
            final Object $mType = this.getType();
            result = result * PRIME + ($mType == null ? 43 : $mType.hashCode());
            final Object $mSsid = this.getSsid();
            result = result * PRIME + ($mSsid == null ? 43 : $mSsid.hashCode());
            return result;
        }

        /**
         * コンストラクタ
         */
        public ConnectionData() {
            // The default is OTHER with an empty SSID, the same value the queries produce when no
            // network is active.
            setType(NetworkInterfaceType.OTHER);
            setSsid("");
        }

        /**
         * コンストラクタ
         *
         * @param type ネットワークインターフェース種別
         * @param ssid SSID文字列
         */
        public ConnectionData(@NonNull NetworkInterfaceType type, @NonNull String ssid) {
            setType(type);
            setSsid(ssid);
        }

        /**
         * コピーコンストラクタ
         *
         * @param connectionData コピーするクラスの参照
         */
        public ConnectionData(@NonNull ConnectionData connectionData) {
            // Both fields are an enum constant and a String, which are immutable, so the copy
            // shares nothing mutable with its source.
            setType(connectionData.getType());
            setSsid(connectionData.getSsid());
        }

        /**
         * 同値比較
         *
         * @param connectionData 比較する Connection data
         * @return true：同じ / false：違う
         */
        public boolean equal(@NonNull ConnectionData connectionData) {

            // Logs both sides on every comparison, which the receiver triggers on each
            // connectivity broadcast.
            CameraDataManager.logger().debug(
                    "ConnectionData:getType():" + getType() +
                            " getSsid():" + getSsid() +
                            " connectionData.getType():" + connectionData.getType() +
                            " connectionData.getSsid():" + connectionData.getSsid()
            );
            // Compares the enum by reference and the SSID by content. For example, WLAN with
            // 'home' against WLAN with 'office' is false, while two CELLULAR values with empty
            // SSIDs are equal.
            return ((getType() == connectionData.getType()) && (getSsid().equals(connectionData.getSsid())));
        }

        /**
         * getType
         *
         * @return ネットワークインターフェース種別
         */
        @NonNull
        public NetworkInterfaceType getType() {
            return mType;
        }

        public void setType(@NonNull NetworkInterfaceType type) {
            mType = type;
        }

        /**
         * getSsid
         *
         * @return String of ssid
         */
        @NonNull
        public String getSsid() {
            return mSsid;
        }

        public void setSsid(@NonNull String ssid) {
            mSsid = ssid;
        }
    }

    /**
     * 変化があった情報を通知する callback
     */
    public interface ICameraDataManagerCallback {
        /**
         * NetworkInterface 情報更新時に呼び出される
         *
         * @param networkInterfaceMap NetworkInterface 情報マップ
         */
        void onNetworkInterfaceDataChanged(@NonNull Map<NetworkInterfaceType, NetworkInterfaceData> networkInterfaceMap);

        /**
         * Connection dataを更新する
         *
         * @param connsectionData ネットワーク情報
         */
        void onConnectionDataChanged(@NonNull ConnectionData connsectionData);
    }
}
