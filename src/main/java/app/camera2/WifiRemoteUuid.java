package app.camera2;

/**
 * UUID for the Wi-Fi remote, as read from the camera and formatted by SettingsParser.formatUuid.
 */
public final class WifiRemoteUuid implements DeviceDataResult {
    private final String uuid;

    public WifiRemoteUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "WifiRemoteUuid(uuid=" + uuid + ")";
    }
}
