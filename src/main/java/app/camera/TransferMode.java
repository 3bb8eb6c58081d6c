/*
 * Upload modes pairing a numeric value, 0 to 3 in declaration order, with the Android string
 * resource ID of the mode's label.
 */
package app.camera;

import com.draratro.promobile.ccpmobile.R;

public enum TransferMode {
    C3P(0, R.string.upload_mode_c3p),
    C3PX(1, R.string.upload_mode_c3px_default),
    CI(2, R.string.upload_mode_ci),
    ALWAYS_ASK(3, R.string.upload_mode_always_ask);
    
    final int labelResId;
    final int value;

    private TransferMode(int value, int labelResId) {
        this.value = value;
        this.labelResId = labelResId;
    }
}
