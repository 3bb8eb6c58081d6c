/*
 * Holds the state of the connected camera and of the remote-control slots. setCameraInfo wraps a
 * database entity in the inner CameraInfo, and a null CameraInfo means no camera is connected;
 * while it is null, the GPS setters do nothing and the GPS checks return false. canSendGPS
 * combines device-list support for the model and firmware, the entity's GPS flag and the
 * connection type. clear, which the constructor calls, drops the camera, resets the camera GPS
 * flag, replaces RemoteInfo and removes the login setting from GlobalData. The FTP flag is not
 * reset by clear.
 */
package com.draratro.promobile.ccpmobile.common.models;

import app.bridge.FeatureProvider;
import app.bridge.LocationHandler;

import app.camera.GlobalData;

import android.location.Location;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CameraConnectionType;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.lib.whitelist.DeviceInfoList;
import com.draratro.promobile.ccpmobile.lib.whitelist.GPSLocationSupportType;
import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CameraModel {

    private static final Logger log = LoggerFactory.getLogger(CameraModel.class);

    /**
     * スロットタイプ
     */
    public enum Slot {
        Slot1, Slot2
    }

    /**
     * Non-static inner class built only by setCameraInfo. Type, model, firmware and serial number
     * are copied once, while the other accessors read the entity each time.
     */
    public class CameraInfo {

        public final CameraConnectionType type;
        public final String modelName;
        public final String fwVersion;
        public final String serialNo;
        public final com.draratro.promobile.ccpmobile.database.unify.CameraInfo entity;

        private CameraInfo(com.draratro.promobile.ccpmobile.database.unify.CameraInfo cameraInfo) {
            this.type = CameraConnectionType.fromEntity(cameraInfo);
            this.modelName = cameraInfo.modelName;
            this.fwVersion = cameraInfo.fwVersion;
            this.serialNo = cameraInfo.serialNo;
            this.entity = cameraInfo;
        }

        /**
         * Mutable GPS status and location, written through CameraModel.setGpsStatus and
         * setGpsLocation; they start as stop and null.
         */
        LocationHandler.GpsStatus mGpsStatus = LocationHandler.GpsStatus.stop;
        Location mLocation = null;

        public boolean gpsEnable() {
            return this.entity.enableGps;
        }

        public boolean gpsOnly() {
            // True only when GPS is used and USB is not.
            return this.entity.useGps && !this.entity.useUsb;
        }

        public boolean isPortable() {
            return this.entity.cameraModel.isPortable();
        }

        public boolean useGps() {
            return this.entity.useGps;
        }

        public LocationHandler.GpsStatus gpsStatus() {
            return this.mGpsStatus;
        }

        public Location location() {
            return this.mLocation;
        }

        public int autoTransfer() {
            return this.entity.autoTransfer;
        }

        public String macAddress() {
            return this.entity.btAddress;
        }

        public int hiResAutoTransfer() {
            return this.entity.highResAutoTransfer;
        }
    }

    /**
     * Keeps a last-update timestamp for each of the two slots; both start at 0.
     */
    public static class RemoteInfo {

        /**
         * Slot1最終更新日時
         */
        private long mLatestDate1 = 0;

        /**
         * Slot2最終更新日時
         */
        private long mLatestDate2 = 0;

        RemoteInfo() {
        }

        /**
         * Remote状態の最終更新日時取得
         *
         * @param slot スロット
         */
        long getLatestDate(CameraModel.Slot slot) {
            switch (slot) {
                case Slot1:
                    return mLatestDate1;
                case Slot2:
                    return mLatestDate2;
                default:
                    // A null slot never reaches this line, because switching on a null enum throws
                    // NullPointerException.
                    throw new UnsupportedOperationException("invalid slot");
            }
        }

        /**
         * Setup latest update date.
         *
         * @param slot        RC slot
         * @param currentDate The latest update date
         */
        void setLatestDate(CameraModel.Slot slot, long currentDate) {
            switch (slot) {
                case Slot1:
                    mLatestDate1 = currentDate;
                    break;
                case Slot2:
                    mLatestDate2 = currentDate;
                    break;
                // Unlike getLatestDate, an unmatched slot is ignored here instead of throwing.
                default:
                    break;
            }
        }
    }

    public enum ClearType {
        ALL,
    }

    private CameraInfo mCameraInfo;

    /**
     * Defaults to enabled, and clear restores it to enabled.
     */
    private boolean mCameraGpsEnable = true;
    private boolean mEnableFtp = false;
    private RemoteInfo mRemoteInfo = null;

    public CameraModel() {
        // Calling clear here ensures mRemoteInfo is never null, and it also removes the login
        // setting from GlobalData each time a model is created.
        clear();
    }

    /**
     * Clears all saved data
     *
     * @param type Flag for clearing camera & remote data
     */
    public void clear(ClearType type) {
        log.debug( "clear type={}", type);

        if (type == ClearType.ALL) {
            mCameraInfo = null;
            mCameraGpsEnable = true;
            mRemoteInfo = new RemoteInfo();
            // Side effect outside this object: the shared GlobalData entry is removed as well.
            GlobalData.removeData(Key.LOGIN_SETTING_DATA);
        }
    }

    /**
     * クリアする
     */
    public void clear() {
        log.debug( "clear");
        clear(ClearType.ALL);
    }

    /**
     * カメラ端末が接続中かどうかを確認する
     *
     * @return カメラ端末が接続中かどうか
     */
    public boolean isConnected() {
        return this.mCameraInfo != null;
    }

    /**
     * GPS情報を設定する。
     *
     * @param location 情報
     */
    public void setGpsLocation(Location location) {
        if (this.mCameraInfo == null) {
            return;
        }
        this.mCameraInfo.mLocation = location;
    }

    /**
     * Set GPS status
     *
     * @param gpsStatus GPS status
     */
    public void setGpsStatus(LocationHandler.GpsStatus gpsStatus) {
        if (this.mCameraInfo == null) {
            return;
        }
        this.mCameraInfo.mGpsStatus = gpsStatus;
    }

    /**
     * カメラのGPS機能の有効無効を設定
     *
     * @param enable 有効/無効
     */
    public void setCameraGpsEnable(boolean enable) {
        log.debug( "setCameraGpsEnable: enable");
        this.mCameraGpsEnable = enable;
        // The flag is stored before any notification, so a listener sees the new value.
        notifyCameraGpsEnable(enable);
    }

    private boolean enableGPS() {
        if (this.mCameraInfo == null) {
            return false;
        }
        return this.mCameraInfo.gpsEnable();
    }

    private void notifyCameraGpsEnable(boolean enable) {
        // Only a disabled camera GPS is reported to the location feature
        if (enable == true) {
            // Enabling sends nothing, so the location feature hears only about camGpsOff.
            return;
        }

        // Takes the location feature from the HOME screen's provider and casts it to
        // LocationHandler.
        LocationHandler locationHandler = (LocationHandler) BaseApplication.getInstance()
                .getFeatureProvider(BaseApplication.ScreenType.HOME)
                .provideFeature(FeatureProvider.Feature.LOCATION);
        locationHandler.notifyGpsStatus(LocationHandler.GpsStatus.camGpsOff);
    }

    /**
     * Return Gps send capability for connected camera
     *
     * @return true, send gps supported for connected camera, else false
     */
    public boolean cameraSupportGps() {
        if (this.mCameraInfo == null) {
            return false;
        }

        DeviceInfoList list = DeviceInfoListGetter.getDeviceInfoList();
        GPSLocationSupportType supportType = list.canSendGPSLocation(this.mCameraInfo.modelName,
                this.mCameraInfo.fwVersion);

        boolean canSend = false;
        // Of the support types, only RXTX and DI count as able to receive a location.
        if (supportType == GPSLocationSupportType.RXTX || supportType == GPSLocationSupportType.DI) {
            canSend = true;
        }

        return canSend;
    }

    /**
     * Validate to send GPS to camera
     *
     * @return true, if camera supports GPS and enabled, else false
     */
    public boolean canSendGPS() {
        if (cameraSupportGps() && enableGPS()) {
            // mCameraInfo is non-null here because cameraSupportGps returns false without it. A
            // camera that supports GPS and has it enabled still gets false over any connection
            // type other than these three.
            if (this.mCameraInfo.type == CameraConnectionType.GPS ||
                    this.mCameraInfo.type == CameraConnectionType.Bluetooth ||
                    this.mCameraInfo.type == CameraConnectionType.Bluetooth_GPS) {
                return true;
            }
        }
        return false;
    }

    /**
     * 有効/無効
     *
     * @return 有効/無効
     */
    public boolean isCameraGpsEnable() {
        return this.mCameraGpsEnable;
    }

    /**
     * FTP転送の有効無効を設定します。
     *
     * @param enable 有効/無効
     */
    public void enableFtp(boolean enable) {
        this.mEnableFtp = enable;
    }

    /**
     * FTPの有効/無効を取得します。
     *
     * @return 有効/無効
     */
    public boolean isEnableFtp() {
        return this.mEnableFtp;
    }

    /**
     * カメラ情報を返します。未接続の場合はnullを返します。
     *
     * @return カメラ情報
     */
    public CameraInfo getCameraInfo() {
        return this.mCameraInfo;
    }

    /**
     * Set CameraInfo.
     *
     * @param entity CameraInfo entity
     */
    public void setCameraInfo(com.draratro.promobile.ccpmobile.database.unify.CameraInfo entity) {
        // A new instance each time, so GPS status and location go back to stop and null when the
        // camera changes.
        this.mCameraInfo = new CameraInfo(entity);
    }

    /**
     * Remote状態の最終更新日時取得
     *
     * @param slot スロット
     * @return Remote状態の最終更新日時を返す
     */
    public long getLatestDate4Remote(Slot slot) {
        // Relies on clear having created mRemoteInfo, which the constructor guarantees.
        return this.mRemoteInfo.getLatestDate(slot);
    }

    /**
     * Set up the latest update date for Remote.
     *
     * @param slot        RC slot
     * @param currentDate The latest update date
     */
    public void setLatestDate4Remote(Slot slot, long currentDate) {
        this.mRemoteInfo.setLatestDate(slot, currentDate);
    }

    /**
     * UCMが接続中かどうかを確認する
     *
     * @return 接続中かどうか
     */
    public boolean isUCMConnected() {
        UCMManager manager = UCMManagerGetModule.getManager();
        // With no manager, the result is false.
        return manager != null && manager.isConnected();
    }
}
