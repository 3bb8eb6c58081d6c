package camera;

import app.camera.ExtendedCapability;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

/**
 * The camera models the user picks from when adding a camera; the camera record stores the
 * constant's name (CameraInfo.cameraModel, through CameraConverter). The constants are the models
 * the code names. Each carries what the screens read of it: the group and name of the camera
 * select list, the model names the camera reports, how it connects and which connection methods
 * and options the screens offer for it.
 */
public enum CameraModel {
    // category: not given by the code; CameraSelectFragment needs one model in each of its four
    // categories. modelIds: the names lib/whitelist (DeviceInfoListData) knows these models by.
    // connection: FX3 and FX30 are the MTP (USB) models of that list, Z380 and Z300 its PTP/IP
    // ones. capability: every one is a Bluetooth model with a GPS support type there; only Z380
    // and Z300 take GPS without USB (CameraSelectFragment2), so theirs is the individual mode.
    FX3(CameraCategory.CinemaLine, R.string.camera_model_fx3, Connection.Usb,
            ExtendedCapability.combinedEnabled(), R.string.camera_model_name_fx3),
    FX30(CameraCategory.Alpha, R.string.camera_model_fx30, Connection.Usb,
            ExtendedCapability.combinedEnabled(), R.string.camera_model_name_fx30),
    Z380(CameraCategory.Shoulder, R.string.camera_model_z380, Connection.Wireless,
            ExtendedCapability.individualEnabled(), R.string.camera_model_name_z380),
    Z300(CameraCategory.HandyCam, R.string.camera_model_z300, Connection.Wireless,
            ExtendedCapability.individualEnabled(), R.string.camera_model_name_z300);

    public final CameraCategory category;

    public final int nameResId;

    /**
     * String resources of the model names the camera reports (in its clip metadata, over
     * Bluetooth); AbstractClipListFragment matches them exactly.
     */
    public final int[] modelIds;

    public final Connection connection;

    /**
     * Which Bluetooth methods ConnectionSelectFragment lists: combined or individual gives
     * Bluetooth_GPS, enabled only gives Bluetooth, disabled gives neither.
     */
    public final ExtendedCapability capability;

    /**
     * Qr and ManualFTP point the camera's FTP transfer at this app over the network, Remote opens
     * the USB (MTP) transfer (ConnectReadyExtendedMtpFragment). Not given by the code: they follow
     * the connection of the model.
     */
    public final boolean supportsQr;

    public final boolean supportsRemote;

    public final boolean supportsManualFtp;

    public final Features features;

    public final HelpTarget helpTarget;

    private CameraModel(CameraCategory category, int nameResId, Connection connection,
                        ExtendedCapability capability, int... modelIds) {
        this.category = category;
        this.nameResId = nameResId;
        this.modelIds = modelIds;
        this.connection = connection;
        this.capability = capability;
        this.supportsQr = connection.isWireless();
        this.supportsRemote = connection.isUsb();
        this.supportsManualFtp = connection.isWireless();
        // Not given by the code: every model offers every option and has no help page of its own.
        this.features = Features.ALL;
        this.helpTarget = HelpTarget.NONE;
    }

    /**
     * lib/whitelist lists the QR Bluetooth models (DeviceInfoListData.isQRBTModelNameCameraDevice):
     * of these, Z380 and Z300. Their Bluetooth screens show the QR transfer rows instead of the
     * pairing row.
     */
    public boolean isBluetoothSupported() {
        return supportsQr;
    }

    /**
     * The camera settings dialog of the history list holds the QR transfer settings, so it goes
     * with the QR Bluetooth models.
     */
    public boolean hasCameraSettings() {
        return isBluetoothSupported();
    }

    /**
     * The models offered with Bluetooth_GPS.
     */
    public boolean isGpsSupported() {
        return capability.combined;
    }

    /**
     * Location goes to the camera over Bluetooth LE, from the service also while the app is in the
     * background, so every GPS model takes it.
     */
    public boolean supportsBackgroundGps() {
        return isGpsSupported();
    }

    /**
     * A Bluetooth camera (Home sends it as isBTCamera).
     */
    public boolean isPortable() {
        return capability.enabled;
    }

    /**
     * A model that takes GPS without USB (the individual mode), matched exactly against the
     * string resources of its model names.
     */
    public boolean isGpsOnlyModel(String modelName) {
        if (!capability.isIndividualEnabled()) {
            return false;
        }
        for (int id : modelIds) {
            if (BaseApplication.getInstance().getString(id).equals(modelName)) {
                return true;
            }
        }
        return false;
    }

    public boolean supportsAutoTransfer() {
        return features.isEnabled();
    }

    /**
     * How the app reaches the camera besides Bluetooth.
     */
    public enum Connection {
        Usb,
        Wireless;

        public boolean isUsb() {
            return this == Usb;
        }

        public boolean isWireless() {
            return this == Wireless;
        }
    }

    /**
     * The upload options the transfer screens show: auto upload at all, its hi-res row, and the
     * tether proxy setting.
     */
    public static final class Features {
        // Not given by the code: all options on, so each screen shows all its rows.
        static final Features ALL = new Features(true, true, true);

        private final boolean enabled;
        private final boolean hiresSupported;
        private final boolean tetherSupported;

        private Features(boolean enabled, boolean hiresSupported, boolean tetherSupported) {
            this.enabled = enabled;
            this.hiresSupported = hiresSupported;
            this.tetherSupported = tetherSupported;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public boolean isHiresSupported() {
            return hiresSupported;
        }

        public boolean isTetherSupported() {
            return tetherSupported;
        }
    }

    /**
     * The name appended to the supported functions help page; 0 when the model has none.
     */
    public static final class HelpTarget {
        // Not given by the code: no model has a page of its own, so the plain page opens.
        static final HelpTarget NONE = new HelpTarget(0);

        public final int nameResId;

        private HelpTarget(int nameResId) {
            this.nameResId = nameResId;
        }

        public boolean hasName() {
            return nameResId != 0;
        }
    }
}
