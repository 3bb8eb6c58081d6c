/*
 * Whether a camera needs pairing, read by comparing text against the constant names themselves.
 * Any text that is not exactly one of those names yields Unknown.
 */
package camera.deviceinfo;

import android.text.TextUtils;

import app.util4.Assertions;

public enum PairingNecessity {
    Unknown,
    Necessary,
    Unnecessary
    ;

    public static PairingNecessity fromString(String necessity) {
        // The loop runs only if Assertions.assertTrue returns true for the emptiness check. When
        // it runs, "Necessary" gives Necessary and "necessary" logs a warning and gives Unknown.
        if(Assertions.assertTrue(TextUtils.isEmpty(necessity), "TextUtils.isEmpty(necessity)")) {
            for (PairingNecessity pairingNecessity : values()) {
                if(pairingNecessity.toString().equals(necessity)) {
                    return pairingNecessity;
                }
            }
            Assertions.warn(necessity + " is unknown.");
            return Unknown;
        } else {
            return Unknown;
        }
    }
}
