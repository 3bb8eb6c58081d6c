/*
 * Command callbacks: a start signal, and a failure reported as a CommandResult.
 */
package app.camera2;

import app.bluetooth.camera.Refreshable;

public interface CommandListener extends Refreshable {
    void onStart();
    void onFailure(CommandResult result);
}//end interface CommandListener
