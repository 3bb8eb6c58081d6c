/*
 * Serializable set of upload preferences for QR, Bluetooth and MTP transfers, plus a reconnect
 * time and a server box number, with defaults set in the field initializers. Instances come only
 * from getInstance, which loads the stored copy from AppPreferences or builds a default one.
 * Changes made through the chaining setters stay in memory until save writes the whole object
 * back. getInstance always resets the reconnect time to no limit on the object it returns, so a
 * stored reconnect time is never seen right after loading.
 */
package com.draratro.promobile.ccpmobile.common.models;

import remote.RemoteCommand.AutoReconnectTime;

import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import java.io.Serializable;

import app.camera2.ProxySettingType;
import app.camera2.AutoTransferMode;

public class PresetFtpSettings implements Serializable {
    private boolean mUsePreset = true;
    private QrTransferAutoUploadProxySetting mQrProxyAutoTransfer =
            QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING;
    /**
     * Field initializers run in textual order, so this starts with the same value as the field
     * above; after that the two are set independently.
     */
    private QrTransferAutoUploadProxySetting mQrProxyNoChunkAutoTransfer = mQrProxyAutoTransfer;
    private QrTransferAutoUploadHiresSetting mQrHiResAutoTransfer =
            QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING;
    private ProxySettingType mBtClipRecordSettingType = ProxySettingType.FOLLOW_CAMERA_SETTING;
    private AutoTransferMode mBtAutoTransferMode  = AutoTransferMode.FOLLOW_CAMERA_SETTING;
    private AutoReconnectTime mAutoReconnectTime = AutoReconnectTime.AUTO_RECONNECT_NO_LIMIT;
    private MtpTransferAutoUploadProxySetting enumMtpTransferProxy =
            MtpTransferAutoUploadProxySetting.ON;
    private MtpTransferAutoUploadHiresSetting enumMtpTransferHires =
            MtpTransferAutoUploadHiresSetting.ON;
    private int mBtServerBoxNum = 0;

    /**
     * Not a singleton: each call builds a fresh default or returns whatever AppPreferences
     * returns, so edits to one returned object are not seen by another until save has run and
     * getInstance is called again.
     */
    public static PresetFtpSettings getInstance() {
        PresetFtpSettings presetFtpSettings = AppPreferences.getPresetFtpSettings();

        if (presetFtpSettings == null) {
            presetFtpSettings = new PresetFtpSettings();
        }

        // Runs on both the loaded and the default object, overriding any persisted reconnect time.
        presetFtpSettings.setAutoReconnectTime(AutoReconnectTime.AUTO_RECONNECT_NO_LIMIT);
        return presetFtpSettings;
    }

    public AutoReconnectTime getAutoReconnectTime() {

        return mAutoReconnectTime;

    }

    public AutoTransferMode getBtAutoTransferMode() {
        return mBtAutoTransferMode;
    }

    public ProxySettingType getBtProxySetting() {
        return mBtClipRecordSettingType;
    }

    public int getBtServerBoxNum() {
        return mBtServerBoxNum;
    }

    public QrTransferAutoUploadHiresSetting getHiresAutoTransfer() {
        return mQrHiResAutoTransfer;
    }

    public MtpTransferAutoUploadHiresSetting getMtpTransferAutoUploadHires() {

        return enumMtpTransferHires;

    }

    public MtpTransferAutoUploadProxySetting getMtpTransferAutoUploadProxy() {

        return enumMtpTransferProxy;

    }

    public QrTransferAutoUploadProxySetting getProxyAutoTransfer() {
        return mQrProxyAutoTransfer;
    }

    public QrTransferAutoUploadProxySetting getProxyNoChunkAutoTransfer() {
        return mQrProxyNoChunkAutoTransfer;
    }

    public boolean isUsePreset() {
        return mUsePreset;
    }

    /**
     * Stores the whole object, including the reconnect time that getInstance reset.
     */
    public void save() {
        AppPreferences.setPresetFtpSettings(this);
    }

    public PresetFtpSettings setAutoReconnectTime(AutoReconnectTime autoReconnectTime) {
        mAutoReconnectTime = autoReconnectTime;

        return this;
    }

    public PresetFtpSettings setBtAutoTransferMode(AutoTransferMode btAutoTransferMode) {
        mBtAutoTransferMode = btAutoTransferMode;
        return this;
    }

    public PresetFtpSettings setBtClipRecordSettingType(ProxySettingType btClipRecordSettingType) {
        mBtClipRecordSettingType = btClipRecordSettingType;
        return this;
    }

    public PresetFtpSettings setBtServerBoxnum(int BtServerBoxNum) {
        this.mBtServerBoxNum = BtServerBoxNum;
        return this;
    }

    public PresetFtpSettings setHiresAutoTransfer(QrTransferAutoUploadHiresSetting hiresAutoTransfer) {
        mQrHiResAutoTransfer = hiresAutoTransfer;
        return this;
    }

    public PresetFtpSettings setMtpTransferHiRes(MtpTransferAutoUploadHiresSetting value) {
        enumMtpTransferHires = value;
        return this;
    }

    public PresetFtpSettings setMtpTransferProxy(MtpTransferAutoUploadProxySetting value) {
        enumMtpTransferProxy = value;
        return this;
    }

    public PresetFtpSettings setProxyAutoTransfer(QrTransferAutoUploadProxySetting proxyAutoTransfer) {
        mQrProxyAutoTransfer = proxyAutoTransfer;
        return this;
    }

    public PresetFtpSettings setProxyNoChunkAutoTransfer(QrTransferAutoUploadProxySetting proxyNoChunkAutoTransfer) {
        mQrProxyNoChunkAutoTransfer = proxyNoChunkAutoTransfer;
        return this;
    }

    public PresetFtpSettings setUsePreset(boolean usePreset) {
        mUsePreset = usePreset;
        return this;
    }

    /**
     * Private, so outside code gets instances through getInstance.
     */
    private PresetFtpSettings() {
    }
}
