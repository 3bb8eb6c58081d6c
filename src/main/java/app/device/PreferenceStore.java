/*
 * Keeps one process-wide handle to the default SharedPreferences, opened through device protected
 * storage.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private static PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. Only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            // Preferences are kept in device protected storage.
            Context protectedContext = context.createDeviceProtectedStorageContext();
            instance = new PreferenceStore(protectedContext);
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return this.preferences;
    }
}
