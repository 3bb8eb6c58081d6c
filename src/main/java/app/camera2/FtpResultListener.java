package app.camera2;

import app.bluetooth.camera.Refreshable;
import app.bluetooth.camera.SettingKey;

/**
 * Receives failures as a CallbackResult and success notifications keyed by SettingKey.
 */
public interface FtpResultListener extends Refreshable{
    void onResult(CallbackResult result);
    void onNotify(SettingKey key);
}
