package app.camera2;

/**
 * Receives power state changes as a boolean, and failures as a PowerError.
 */
public interface PowerStateListener {
    void onStateChanged(boolean powerOn);
    void onError(PowerError error);
}
