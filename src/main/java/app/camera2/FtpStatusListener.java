/*
 * Receives progress as StartResult values, plus a separate finish signal.
 */
package app.camera2;

import app.bluetooth.camera.Refreshable;

public interface FtpStatusListener extends Refreshable{
    void onProgress(StartResult progress);
    void onFinished();
}
