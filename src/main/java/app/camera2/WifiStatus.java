package app.camera2;

/**
 * Wi-Fi state of the camera, as notified on its status characteristic: how far the Wi-Fi launch has
 * got and the error, if any.
 */
public final class WifiStatus {
    private final LaunchState launchState;
    private final StatusType statusType;

    public WifiStatus(LaunchState launchState, StatusType statusType) {
        this.launchState = launchState;
        this.statusType = statusType;
    }

    public LaunchState getLaunchState() {
        return launchState;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    @Override
    public String toString() {
        return "WifiStatus(launchState=" + launchState + ", statusType=" + statusType + ")";
    }
}
