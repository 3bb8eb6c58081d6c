package app.camera2;

import app.bluetooth.camera.Refreshable;
import app.bluetooth.camera.SettingKey;

/**
 * Receives a result per AppScreen and notifications keyed by SettingKey.
 */
public interface FtpResultListener extends Refreshable{
    void onResult(AppScreen appScreen);
    void onNotify(SettingKey key);
}
