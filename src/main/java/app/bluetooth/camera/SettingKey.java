/*
 * Lists five setting keys as plain enum constants carrying nothing beyond their name and ordinal.
 */
package app.bluetooth.camera;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingKey {
    FriendlyName,
    DateFormat,
    TimeArea,
    AutoPowerOffTemperature,
    SmartPhoneControlSetting;

    private static final EnumEntries KEY_LOOKUP = EnumEntriesKt.enumEntries(values());
}
