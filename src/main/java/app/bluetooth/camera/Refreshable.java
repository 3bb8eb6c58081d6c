/*
 * Declares a single no-argument callback, onCancel, for implementers to react to cancellation.
 */
package app.bluetooth.camera;

public interface Refreshable {
    void onCancel();
}
