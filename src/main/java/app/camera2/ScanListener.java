/*
 * Receives updated device lists and Bluetooth-off notices.
 */
package app.camera2;

import java.util.ArrayList;

public interface ScanListener {
    void onResultsUpdated(ArrayList results);

    void onBluetoothOff();

}//end interface ScanListener
