/*
 * Holds state read from a connected camera: connection state, settings, credentials, app list,
 * thumbnail, identity strings, Wi-Fi and location data. Most setters only store a value.
 * setConnected and setConnectionState also notify PowerStateListeners on the main thread,
 * iterating a snapshot of the listener list. clear returns every field to its empty state for
 * reuse. It keeps the listener list and empties errorState in place.
 */
package app.camera2;

import app.bluetooth.camera.GattClient.ConnectionState;
import app.setting.ExecuteInfo;
import app.setting.FunctionNo;
import app.setting.LocationStatus;
import app.util.Logger2;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Observe camera state and information.
 *
 */
public class DeviceSession {

	/** Logger. */
	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DeviceSession.class);

    private ConnectionState connectionState;
    private Boolean connected;
    private List services;
    private SshSettings sshInfo;
    private DeviceSettings deviceSettings;
    private String ssid;
    private String password;
    private String nickname;
    
    private List apps;
    
    private LocationStatus launchState;
    
    /**
     * Callbacks iterate a copy, so a listener may add or remove listeners during a callback
     * without a ConcurrentModificationException.
     */
    private final List<PowerStateListener> listeners = new LinkedList<PowerStateListener>();
    /**
     * Final and emptied in place by clear, so a reference taken from getErrorState stays valid
     * across sessions.
     */
    private final ExecuteInfo errorState = new ExecuteInfo();

    private byte[] thumbnail = null;

    private String modelName;
    private String firmwareVersion;
    private String cameraHashSerial;
    private WifiStatus wifiStatus;
    private Boolean cameraStatus;
    /**
     * Location fields the camera supports, as the 4-byte mask that
     * BleCameraUtils.buildLocationPayload takes.
     */
    private byte[] locationSupportInfo;
    /**
     * clear replaces this with a fresh instance, so a reference taken earlier from getRxTxInfo
     * keeps the old data.
     */
    private RxTxInfo rxTxInfo = new RxTxInfo();

    public void clear() {
        connectionState = null;
        connected = null;
        services = null;
        sshInfo = null;
        deviceSettings = null;
        
        ssid = null;
		password = null;
    	nickname = null;
    	apps = null;
    	
    	errorState.clearAll();
    	
    	thumbnail = null;
    		
        launchState = null;
        modelName = null;
        firmwareVersion = null;
        cameraHashSerial = null;
        wifiStatus = null;
        cameraStatus = null;
        locationSupportInfo = null;
        rxTxInfo = new RxTxInfo();
    }

	public String getSsid() { return ssid; }
	public String getPassword() { return password; }
	public ExecuteInfo getErrorState() { return errorState; }

	/**
	 * Null until setFtpDisplayNameList or setFtpVersion runs, and again after clear.
	 */
	public DeviceSettings getFtpInfo() {
		return deviceSettings;
	}
	
	public byte[] getThumbnail() { return thumbnail; }
	
	public SshSettings getSshInfo() { return sshInfo; }

	public String getModelName() { return modelName; }

	public String getFirmwareVersion() { return firmwareVersion; }

	public byte[] getLocationSupportInfo() { return locationSupportInfo; }

	public RxTxInfo getRxTxInfo() { return rxTxInfo; }

    public void setModelName(String value) {
        this.modelName = value;
    }

    public void setFirmwareVersion(String value) {
        this.firmwareVersion = value;
    }

    public void setCameraHashSerial(String value) {
        this.cameraHashSerial = value;
    }

    public void setWifiStatus(WifiStatus value) {
        this.wifiStatus = value;
    }

    public void setCameraStatus(Boolean value) {
        this.cameraStatus = value;
    }

    public void setLocationSupportInfo(byte[] value) {
        this.locationSupportInfo = value;
    }
	
    public void setSsid(String value) { 
    	Logger2.verboseCaller();
    	this.ssid = value;
    }
    
    public void setNickname(String value) { 
    	Logger2.verboseCaller();
    	this.nickname = value;
    }
    
    public void setPassword(String value) { 
    	Logger2.verboseCaller();
    	this.password = value;
    }
    
    /**
     * Merges without duplicates, keeping insertion order: existing [A] plus [A, B] gives [A, B].
     * Each element is cast to FunctionNo, so any other type throws ClassCastException, and a null
     * argument throws NullPointerException.
     */
    public void addApps(List apps) { 
    	if(this.apps == null)
    		this.apps = new ArrayList();
    	for(Object oapp : apps) {
    		FunctionNo app = (FunctionNo)oapp;
    		if(!this.apps.contains(app)) {
    			this.apps.add(app);
    		}
    	}
    }

    /**
     * Creates DeviceSettings on first use, so this and setFtpVersion may be called in either order.
     */
    public void setFtpDisplayNameList(Map value) { 
    	Logger2.verboseCaller();
    	if(this.deviceSettings == null)
    		this.deviceSettings = new DeviceSettings();
    	this.deviceSettings.setSettings(value);
    }
    
    public void setFtpVersion(String value) { 
    	Logger2.verboseCaller();
    	if(this.deviceSettings == null)
    		this.deviceSettings = new DeviceSettings();
    	this.deviceSettings.setName(value);
    }
    
    public void setLocationStatus(LocationStatus state) { 
    	this.launchState = state;
    }
    
    public void setThumbnail(byte[] thumb) { 
    	this.thumbnail = thumb;
    }

    public void setConnected(final boolean value) {
    	// The field is set at once on the caller's thread, while listeners hear the captured value
    	// later on the main thread.
    	Logger2.verboseArgs(value);
        connected = value;
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Copying on the main thread means listeners added or removed after this snapshot
                // are not seen by this notification.
                List<PowerStateListener> listeners = new LinkedList<PowerStateListener>(
                        DeviceSession.this.listeners);
                for (Iterator<PowerStateListener> i = listeners.iterator(); i.hasNext();) {
                	PowerStateListener listener = i.next();
                    listener.onStateChanged(value);
                }
            }
        });
    }
    
    public void setSshInfo(SshSettings settings) {
    	Logger2.verboseCaller();
        this.sshInfo = settings;
    }
    
    public void setSupportInfo(List value) {
    	Logger2.verboseCaller();
        this.services = value;
    }

    /**
     * Every state change reaches listeners through onError, whatever the state is.
     */
    public void setConnectionState(final ConnectionState state) {
    	Logger2.verboseArgs(state);
        connectionState = state;
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                List<PowerStateListener> listeners = new LinkedList<PowerStateListener>(
                        DeviceSession.this.listeners);
                for (Iterator<PowerStateListener> i = listeners.iterator(); i.hasNext();) {
                	PowerStateListener listener = i.next();
                    listener.onError(state);
                }
            }
        });
    }
    
}
