package app.bluetooth.camera;

import u7.a_2;
import u7.b_2;

public enum SettingKey {
    FriendlyName,
    DateFormat,
    TimeArea,
    AutoPowerOffTemperature,
    SmartPhoneControlSetting;

    private static final a_2 KEY_LOOKUP = b_2.a(values());
}
