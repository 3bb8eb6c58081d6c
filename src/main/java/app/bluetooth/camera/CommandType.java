/*
 * Names the commands a CommandManager can run, each standing for one state slot. The manager keys
 * its slot map by these values, and createState picks a state class for each one.
 */
package app.bluetooth.camera;

public enum CommandType {
    /**
     * Never a slot key: the manager leaves it out of its map, so executeCommand refuses it as
     * already running.
     */
    None,
    Pairing,
    SendLocation,
    WaitingCameraState,
    GetWifiInfo,
    ContinuousConnection,
    GetSshInfo,
    GettingCameraNetworkSetInfo,
    SettingSmartPhoneControlSetting,
    GettingCameraUUid,
    GettingFtpInfo,
    GettingFtpDisplayNameList,
    GettingFtpVersion,
    SettingFtpPouringOperation,
    SettingFtpPouringHost,
    SettingFtpPouringDisplayName,
    SettingFtpPouringActivePassive,
    SettingFtpPouringServerNumber,
    SettingFtpPouringAutoTransfer,
    SettingFtpPouringTransferFormat,
    SettingFtpPouringSecure,
    SettingFtpPouringCert,
    SettingFtpPouringPort,
    SettingFtpPouringFolder,
    SettingFtpPouringLevel,
    SettingFtpPouringSameName,
    SettingFtpPouringUser,
    SettingFtpPouringPassword,
    SettingFtpPouringProxySetting,
    SettingFtpPouringTransferTarget,
    SettingFtpOnOff,
    GettingDeviceData,
    GettingDeviceDataFWVersion,
    GettingDeviceDataModelName,
    GettingDeviceDataDisplayNameList,
    GettingDeviceDataSshInfo,
    GettingDeviceDataHashSerial,
    SettingSmartPhoneControlOperation,
    SettingSmartPhoneControl,
    GettingDeviceDataCameraFTPStatus,
    RetryPairing,
    PreparingToSendLocationDiRxTxState,
    ObservingDiRxTxNotification
}
