/*
 * Turns a flat settings map into fields and back again. Builder.build writes thirteen entries
 * under string keys, and onCreate reads each key back through getArgOrDefault with the same
 * default the Builder uses. toArguments rebuilds the map from the fields so the settings can be
 * handed on unchanged. The fields are assigned only in onCreate, so the getters return Java
 * defaults before it runs. Two navigation helpers move the host activity to the camera history
 * screen or to home, and displayHome also resets the global auto-connecting flags. BtSettings,
 * QrSettings and RtSettings are serializable holders stored as map values.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import app.base.BaseActivity;
import app.broadcast.BluetoothStateReceiver;
import camera.CameraModel;
import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;
import app.roleview.RoleViewFactory;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for connection screens. Settings come from fragment params written by Builder, and
 * Bluetooth state is watched between onCreate and onDestroy.
 */
public class ConnectionFragment extends BaseFragment implements BluetoothStateReceiver.StateListener {
    private static final Logger logger = LoggerFactory.getLogger(ConnectionFragment.class);

    /**
     * Each field mirrors one params key; the key strings in build and in onCreate must match
     * exactly for a value to carry over.
     */
    private boolean multiFragmentUse;
    private boolean gpsEnabled;
    private boolean useGps;
    private boolean useUsb;
    private CameraModel cameraModel;
    private boolean autoConnectEnabled;
    private boolean autoConnect;
    private boolean fromHistory;
    private ConnectionMethod connectType;
    private QrSettings qrSetting;
    private BtSettings btSetting;
    private RtSettings rtSetting;
    private CameraInfo historyInfo;

    @Override
    public void onStateChanged(int prevState, int newState) {
        logger.debug("onBluetoothStateChange: new={}, prev={}", newState, prevState);
    }

    protected boolean isAutoConnect() {
        return autoConnect;
    }

    public BtSettings getBtSetting() {
        return btSetting;
    }

    @Override
    public boolean isCameraQrBt() {
        return autoConnect;
    }

    public CameraModel getCameraModel() {
        return cameraModel;
    }

    protected ConnectionMethod getConnectType() {
        return connectType;
    }

    /**
     * Writes every field back under the keys onCreate reads, so another connection fragment can be
     * started with identical settings.
     */
    public Map toArguments() {
        // A new field needs a setter, a build entry, a read in onCreate and a line here, or it is
        // silently dropped.
        return new Builder()
                .setMultiFragmentUse(multiFragmentUse)
                .setGpsEnabled(gpsEnabled)
                .setUseGps(useGps)
                .setUseUsb(useUsb)
                .setCameraModel(cameraModel)
                .setAutoConnectEnabled(autoConnectEnabled)
                .setAutoConnect(autoConnect)
                .setFromHistory(fromHistory)
                .setConnectType(connectType)
                .setQrSetting(qrSetting)
                .setBtSetting(btSetting)
                .setRtSetting(rtSetting)
                .setHistoryInfo(historyInfo)
                .build();
    }

    /**
     * Both branches open CameraSelectFragment3 with no params under the same tag; the instanceof
     * test only picks whose setFragment is called, and a host of any other type fails the cast
     * with ClassCastException.
     */
    protected void openCameraHistory() {
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity())
                    .setFragment(new CameraSelectFragment3(), null, "CameraHistoryFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment3(), null, "CameraHistoryFragment");
        }
    }

    /**
     * Shortcut for displayHome with the GPS send request turned off.
     */
    protected void displayHomeNoGps() {
        displayHome(false);
    }

    public void displayHome(boolean sendGps) {
        // This is read before the clear below: if an auto-connect attempt was still running, the
        // start-enable flag is set so auto connect can begin again. The connecting flag is then
        // cleared in every case.
        if ((Boolean) GlobalData.getData(Key.CAMERA_AUTO_CONNECTING, false)) {
            logger.debug("displayHome: auto connecting was in progress, re-enable auto connect flag");
            GlobalData.putData(Key.CAMERA_AUTO_CONNECTION_START_ENABLE, true);
        }
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, false);
        logger.debug("displayHome: reqSendGPS={}", sendGps);
        if (requireActivity() instanceof FlutterViewActivity) {
            // A Flutter host reuses this fragment's own params map, adds MSG_REQ_SEND_GPS to it
            // and swaps in the home fragment from RoleViewFactory. requireArguments throws
            // IllegalStateException if the fragment has no arguments.
            Map map = (Map) ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
            map.put("MSG_REQ_SEND_GPS", sendGps);
            ((FlutterViewActivity) requireActivity()).setFragment(RoleViewFactory.createHomeFragment(), map, "HomeViewFragment");
            return;
        }
        // Other hosts navigate to the Flutter view screen with just two params, the HomeScreen id
        // and the GPS flag, instead of passing on the existing params map.
        FragmentParam[] values = new FragmentParam[2];
        values[0] = new FragmentParam("ScreenId", "HomeScreen");
        values[1] = new FragmentParam("MSG_REQ_SEND_GPS", sendGps);
        navigate(ScreenId.FLUTTER_VIEW, values);
    }

    public boolean isAutoConnectEnabled() {
        return this.autoConnectEnabled;
    }

    public boolean isGpsEnabled() {
        return this.gpsEnabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.info(getClass().getSimpleName() + " onCreate");
        // Added before super and removed in onDestroy; keeping the pair balanced stops the receiver
        // holding this fragment after it is gone.
        BluetoothStateReceiver.getInstance().addListener(this);
        super.onCreate(savedInstanceState);
        // The (boolean) cast on an Object casts to Boolean and unboxes, so a non-Boolean value
        // under a flag key throws ClassCastException.
        multiFragmentUse = (boolean) getArgOrDefault("KEY_MULTI_FRAGMENT_USE", false);
        gpsEnabled = (boolean) getArgOrDefault("KEY_ENABLE_GPS", false);
        useGps = (boolean) getArgOrDefault("KEY_USE_GPS", false);
        useUsb = (boolean) getArgOrDefault("KEY_USE_USB", false);
        // Object settings default to null, the same value Builder stores when no setter was
        // called, so their getters can return null.
        cameraModel = (CameraModel) getArgOrDefault("KEY_CAMERA_MODEL", null);
        autoConnectEnabled = (boolean) getArgOrDefault("KEY_ENABLE_AUTO_CONNECT", false);
        autoConnect = (boolean) getArgOrDefault("KEY_AUTO_CONNECT", false);
        fromHistory = (boolean) getArgOrDefault("KEY_FROM_HISTORY", false);
        connectType = (ConnectionMethod) getArgOrDefault("KEY_CONNECT_TYPE", null);
        qrSetting = (QrSettings) getArgOrDefault("KEY_QR_SETTING", null);
        btSetting = (BtSettings) getArgOrDefault("KEY_BT_SETTING", null);
        rtSetting = (RtSettings) getArgOrDefault("KEY_RT_SETTING", null);
        historyInfo = (CameraInfo) getArgOrDefault("KEY_HISTORY_INFO", null);
        // Writes all thirteen values on one line; the settings holders print through their compact
        // toString.
        logger.info(getClass().getSimpleName() + " onCreate: multi={}, enGps={}, gps={}, usb={}, model={}, enAutoConn={}, autoConnReq={}, fromHistory={}, connType={}, qr={}, bt={}, rt={}, history={}",
                multiFragmentUse, gpsEnabled, useGps, useUsb, cameraModel, autoConnectEnabled, autoConnect, fromHistory, connectType, qrSetting, btSetting, rtSetting, historyInfo);
    }

    protected boolean isFromHistory() {
        return fromHistory;
    }

    public CameraInfo getHistoryInfo() {
        return historyInfo;
    }

    /**
     * Plain negation of autoConnect; there is no third state.
     */
    protected boolean isManualConnect() {
        return !autoConnect;
    }

    protected boolean isMultiFragmentUse() {
        return multiFragmentUse;
    }

    protected QrSettings getQrSetting() {
        return qrSetting;
    }

    @Override
    public void onDestroy() {
        // Counterpart of the addListener call in onCreate, made before super in the same way.
        BluetoothStateReceiver.getInstance().removeListener(this);
        super.onDestroy();
    }

    protected RtSettings getRtSetting() {
        return rtSetting;
    }

    public boolean isUseGps() {
        return useGps;
    }

    public boolean isUseUsb() {
        return useUsb;
    }

    /**
     * Defaults equal the fallback values onCreate uses, so an unset field reads back unchanged.
     */
    public static class Builder {

        private boolean multiFragmentUse = false;
        private boolean gpsEnabled = false;
        private boolean useGps = false;
        private boolean useUsb = false;
        private CameraModel cameraModel = null;
        private boolean autoConnectEnabled = false;
        private boolean autoConnect = false;
        private boolean fromHistory = false;
        private ConnectionMethod connectType = null;
        private QrSettings qrSetting = null;
        private BtSettings btSetting = null;
        private RtSettings rtSetting = null;
        private CameraInfo historyInfo = null;

        /**
         * Every setter stores its value and returns this so calls can be chained; calling a setter
         * twice keeps the last value.
         */
        public Builder setAutoConnect(final boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        public Builder setBtSetting(final BtSettings btSetting) {
            this.btSetting = btSetting;
            return this;
        }

        /**
         * Returns a fresh raw HashMap on each call with all thirteen keys present, including null
         * values for unset object settings; the booleans are autoboxed. The builder is not reset,
         * so a second call gives an equal map.
         */
        public Map build() {
            final Map map = new HashMap();
            map.put("KEY_MULTI_FRAGMENT_USE", this.multiFragmentUse);
            map.put("KEY_ENABLE_GPS", this.gpsEnabled);
            map.put("KEY_USE_GPS", this.useGps);
            map.put("KEY_USE_USB", this.useUsb);
            map.put("KEY_CAMERA_MODEL", this.cameraModel);
            map.put("KEY_ENABLE_AUTO_CONNECT", this.autoConnectEnabled);
            map.put("KEY_AUTO_CONNECT", this.autoConnect);
            map.put("KEY_FROM_HISTORY", this.fromHistory);
            map.put("KEY_CONNECT_TYPE", this.connectType);
            map.put("KEY_QR_SETTING", this.qrSetting);
            map.put("KEY_BT_SETTING", this.btSetting);
            map.put("KEY_RT_SETTING", this.rtSetting);
            map.put("KEY_HISTORY_INFO", this.historyInfo);
            return map;
        }

        public Builder setCameraModel(final CameraModel cameraModel) {
            this.cameraModel = cameraModel;
            return this;
        }

        public Builder setConnectType(final ConnectionMethod connectType) {
            this.connectType = connectType;
            return this;
        }

        public Builder setAutoConnectEnabled(final boolean autoConnectEnabled) {
            this.autoConnectEnabled = autoConnectEnabled;
            return this;
        }

        public Builder setGpsEnabled(final boolean gpsEnabled) {
            this.gpsEnabled = gpsEnabled;
            return this;
        }

        public Builder setFromHistory(final boolean fromHistory) {
            this.fromHistory = fromHistory;
            return this;
        }

        public Builder setHistoryInfo(final CameraInfo historyInfo) {
            this.historyInfo = historyInfo;
            return this;
        }

        public Builder setMultiFragmentUse(final boolean multiFragmentUse) {
            this.multiFragmentUse = multiFragmentUse;
            return this;
        }

        public Builder setQrSetting(final QrSettings qrSetting) {
            this.qrSetting = qrSetting;
            return this;
        }

        public Builder setRtSetting(final RtSettings rtSetting) {
            this.rtSetting = rtSetting;
            return this;
        }

        public Builder setUseGps(final boolean useGps) {
            this.useGps = useGps;
            return this;
        }

        public Builder setUseUsb(final boolean useUsb) {
            this.useUsb = useUsb;
            return this;
        }
    }

    /**
     * Holder whose server number can change after construction, while the transfer mode and the
     * record setting keep their constructed values.
     */
    public static class BtSettings implements Serializable {
        private int serverNum;
        private AutoTransferMode autoSetting;
        private ProxySettingType record;

        public BtSettings(int serverNum, AutoTransferMode autoSetting, ProxySettingType record) {
            this.serverNum = serverNum;
            this.autoSetting = autoSetting;
            this.record = record;
        }

        public AutoTransferMode getAutoSetting() {
            return autoSetting;
        }

        public ProxySettingType getRecord() {
            return record;
        }

        public int getServerNum() {
            return serverNum;
        }

        /**
         * This is the only setter in the holder. toArguments passes on the same instance that
         * getBtSetting returns, so a change made through the getter is carried along.
         */
        public void setServerNum(int serverNum) {
            this.serverNum = serverNum;
        }

        @Override
        public String toString() {
            // The compact form is used by the settings log in onCreate.
            return "(serverNum=" + serverNum + ", auto=" + autoSetting + ", record=" + record + ")";
        }
    }

    /**
     * Pairs a QrTransferAutoUploadProxySetting with a QrTransferAutoUploadHiresSetting; both are
     * fixed at construction and either may be null.
     */
    public static class QrSettings implements Serializable {
        private QrTransferAutoUploadProxySetting proxySetting;
        private QrTransferAutoUploadHiresSetting hiresSetting;

        /**
         * The pubPrivHiresSetting argument is stored as hiresSetting.
         */
        public QrSettings(QrTransferAutoUploadProxySetting proxySetting, QrTransferAutoUploadHiresSetting pubPrivHiresSetting) {
            this.proxySetting = proxySetting;
            this.hiresSetting = pubPrivHiresSetting;
        }

        public QrTransferAutoUploadHiresSetting getHiresSetting() {
            return hiresSetting;
        }

        public QrTransferAutoUploadProxySetting getProxySetting() {
            return proxySetting;
        }

        @Override
        public String toString() {
            // Compact form for the onCreate log; a null setting prints as null.
            return "(proxy=" + proxySetting + ", hires=" + hiresSetting + ")";
        }
    }

    /**
     * Same shape as QrSettings, but it holds the Mtp proxy and hires settings.
     */
    public static class RtSettings implements Serializable {
        private MtpTransferAutoUploadProxySetting proxySetting;
        private MtpTransferAutoUploadHiresSetting hiresSetting;

        public RtSettings(MtpTransferAutoUploadProxySetting proxySetting, MtpTransferAutoUploadHiresSetting hiresSetting) {
            this.proxySetting = proxySetting;
            this.hiresSetting = hiresSetting;
        }

        public MtpTransferAutoUploadHiresSetting getHiresSetting() {
            return hiresSetting;
        }

        public MtpTransferAutoUploadProxySetting getProxySetting() {
            return proxySetting;
        }

        @Override
        public String toString() {
            return "(proxy=" + proxySetting + ", hires=" + hiresSetting + ")";
        }
    }
}
