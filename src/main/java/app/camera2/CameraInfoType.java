/*
 * Names twelve kinds of camera information; the constants hold no data, so only their names and
 * declaration order tell them apart.
 */
package app.camera2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CameraInfoType {
    MediaInfo,
    BatteryInfo,
    FriendlyName,
    DateFormat,
    TimeArea,
    AutoPowerOffTemperature,
    HashSerial,
    BleDeviceLog,
    SshInfo,
    CloudDeviceRegister,
    ApConnection,
    SmartPhoneConnectionMenu;

    private static final EnumEntries lookupTable = EnumEntriesKt.enumEntries(values());
}
