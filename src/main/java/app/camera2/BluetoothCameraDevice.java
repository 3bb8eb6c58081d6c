/*
 * Wraps a BluetoothDevice together with either a scan record parsed at creation or values given
 * directly. Given address, name, model and id win over values derived from the device or the
 * advertisement. The name falls back from the given name to the advertised local name to the
 * device's cached name. Model and id are split from a name of the form "model_id" when the model
 * part is known. update copies another instance's state when the addresses match.
 */
package app.camera2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.text.TextUtils;

import app.util.Logger2;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * Wrapper of BluetoothDevice and advertise data.
 */
public class BluetoothCameraDevice {
	/** Bluetooth device instance from API. */
	private BluetoothDevice device;
	/** Advertisement data parsed on creation. Can be null. */
	private AdvertisementData advertisementData;
	/** Data interpreted as camera status. */
	private app.camera2.AdvertisementData cameraStatus;
	/** Signal strength. */
	private int rssi;

	private volatile boolean busy;
    private int retryCount;

    /**
     * Values given directly; they take precedence over the values
     * from the BluetoothDevice and the advertisement data.
     */
    private String address, deviceName, cameraModel, cameraId;

	/**
	 * Constructor.
	 */
	public BluetoothCameraDevice(BluetoothDevice d, byte[] sr, int rssi) {
		// This constructor leaves address, deviceName, cameraModel and cameraId null, so every
		// getter falls back to the device or the advertisement data.
		this.device = d;

		advertisementData = new AdvertisementData(sr);
		// Camera status is parsed from the manufacturer-specific record of the scan record.
		cameraStatus = new app.camera2.AdvertisementData(advertisementData.getManufacturerData());
		this.rssi = rssi;
	}

	/**
	 * Creates an instance from a known address and name.
	 */
	public BluetoothCameraDevice(String address, String deviceName, String cameraModel, String cameraId) {
		this.address = address;
		this.deviceName = deviceName;
		// getRemoteDevice throws IllegalArgumentException for a malformed address, and
		// getDefaultAdapter returns null on hardware without Bluetooth.
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		// With no advertisement data, getDeviceName skips the local-name step and toString omits
		// the bit dump.
		advertisementData = null;
		cameraStatus = new app.camera2.AdvertisementData();
		rssi = 0;
        this.cameraModel = cameraModel;
        this.cameraId = cameraId;
	}

    /**
     * Creates an instance from a BluetoothDevice.
     */
    public BluetoothCameraDevice(BluetoothDevice device) {
		this.device = device;
		address = device.getAddress();
		// The name is read once here; if the device has no cached name this stays null and
		// getDeviceName falls back at call time.
		deviceName = device.getName();
		advertisementData = null;
		cameraStatus = new app.camera2.AdvertisementData();
		rssi = 0;
		cameraModel = "";
		cameraId = "";
	}

    public BluetoothGatt connectGatt(BluetoothGattCallback callback) {
		// autoConnect false asks Android for a direct connection attempt rather than waiting for
		// the device to appear.
		return device.connectGatt(BluetoothHelper.getContext(), false, callback);
	}

    public boolean bond() {
    	boolean b = device.createBond();
        Logger2.verboseArgs(b);
    	return b;
    }

	public int getBondState() {
		return device.getBondState();
	}
	
	public String getAddress() {
        // The given address takes precedence; otherwise the device's own address is used.
        return address != null ? address : device.getAddress();
	}

    public app.camera2.AdvertisementData getCameraStatus() {
        return cameraStatus;
    }

    /**
     * Example: name "X1_0042" with "X1" a known model gives "X1", while "X1_00_42" splits into
     * three parts and gives "".
     */
    public String getCameraModel() {
        if (!StringUtils.isNullOrEmpty(cameraModel)) {
            return cameraModel;
        }
        String deviceName = getDeviceName();
        if (StringUtils.isNullOrEmpty(deviceName)) {
            return "";
        }
        String[] splitName = deviceName.split("_");
        if (splitName.length == 2) {
            if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(splitName[0])) {
                return splitName[0];
            }
        }
        return "";
    }

    /**
     * Same split as getCameraModel but returns the second part, for example "0042" from "X1_0042"
     * when "X1" is a known model.
     */
    public String getCameraId() {
        if (!StringUtils.isNullOrEmpty(cameraId)) {
            return cameraId;
        }
        String deviceName = getDeviceName();
        if (StringUtils.isNullOrEmpty(deviceName)) {
            return "";
        }
        String[] splitName = deviceName.split("_");
        if (splitName.length == 2) {
            if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(splitName[0])) {
                return splitName[1];
            }
        }
        return "";
    }

	/**
	 * Gets the device name.
	 * It will be given priority in the following order
	 * of the registered name,
	 * the local name contained in the advertisement data,
	 * and the cached name in BluetoothDevice.
	 * @return Device name.
	 */
	public String getDeviceName() {
		// Any non-null given name wins, even an empty one, which then blocks both fallbacks.
		if(deviceName != null)
			return deviceName;
        if (advertisementData != null  && advertisementData.getLocalName() != null) {
            // The local-name record bytes are decoded as UTF-8.
            return new String(advertisementData.getLocalName(), StandardCharsets.UTF_8);
        }
        if (!TextUtils.isEmpty(device.getName())) {
            return device.getName();
        }
        return "";
	}

	/**
	 * Gets RSSI value.
	 * @return RSSI value.
	 */
	public int getRssi() {
		return rssi;
	}

    public boolean isSameDevice(BluetoothCameraDevice other) {
        // Compares this instance's effective address with the other's device address, not with any
        // address given to the other; a null other throws NullPointerException.
        return this.getAddress().equals(other.device.getAddress());
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    /**
     * Does nothing for a different device. Object references are shared, not copied. Address and
     * deviceName are kept, so a given name survives. Model and id are read through the other's
     * getters, so values it derived from its name become fixed values here.
     */
    public void update(BluetoothCameraDevice from) {
        if (!isSameDevice(from)) {
            return;
        }
        this.device = from.device;
        this.advertisementData = from.advertisementData;;
        this.cameraStatus = from.cameraStatus;
        this.rssi = from.rssi;
        this.busy = from.busy;
        this.retryCount = from.retryCount;
        this.cameraModel = from.getCameraModel();
        this.cameraId = from.getCameraId();
    }

	@Override
	public String toString() {
		// First line looks like "address/name/-60dB", followed by the support and power flags.
		String out = getAddress() + "/" + getDeviceName() + "/" + getRssi() + "dB";

		out += "\n";
		out += "supported:" + cameraStatus.areAllFunctionsEnabled(CameraFunction.powerCommands) + "/";
		out += "cameraOn:" + cameraStatus.isRemotePowerOffEnabled() + "\n";
	    if (advertisementData != null) { 
			// Bytes 9 and 10 of the manufacturer record are printed as zero-padded 8-bit binary,
			// e.g. 0x05 becomes "00000101"; a record shorter than 11 bytes throws
			// ArrayIndexOutOfBoundsException.
			String hexStr = Integer.toBinaryString(advertisementData.getManufacturerData()[9] & 0xFF);
			while (hexStr.length() < 8) {
				hexStr = "0" + hexStr;
			}
			out += hexStr + "/";
			
			hexStr = Integer.toBinaryString(advertisementData.getManufacturerData()[10] & 0xFF);
			while (hexStr.length() < 8) {
				hexStr = "0" + hexStr;
			}
			out += hexStr;
	    }
		return out;
	}

    /**
     * This private class shadows app.camera2.AdvertisementData inside the outer class, which is
     * why cameraStatus uses the fully qualified name.
     */
    private class AdvertisementData {
        private byte[] flags, localName, manufacturerData;

        public AdvertisementData(byte[] advertisementData) {
            parseFlags(advertisementData);
            parseLocalName(advertisementData);
            parseManufacturerData(advertisementData);
        }

        public void parseFlags(byte[] advertisementData) {
            // Record types follow the Bluetooth advertising format: 0x01 is Flags, 0x09 is
            // Complete Local Name, and (byte) -1, i.e. 0xFF, is Manufacturer Specific Data.
            flags = BleCameraUtils.findRecord(advertisementData, (byte) 1);
        }

        public void parseLocalName(byte[] advertisementData) {
            localName = BleCameraUtils.findRecord(advertisementData, (byte) 9);
        }

        public void parseManufacturerData(byte[] advertisementData) {
            manufacturerData = BleCameraUtils.findRecord(advertisementData, (byte) -1);
        }

        public byte[] getLocalName() {
            return localName;
        }

        public byte[] getManufacturerData() {
            return manufacturerData;
        }
    }
}
