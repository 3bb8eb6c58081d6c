/*
 * Keeps one static device info object and reports whether a given control or property code is
 * supported, answering false while none is set.
 */
package ptp.protocol;

import mtp.sdio.SdioExtDeviceInfo;

public abstract class ListenerRegistry {
    private static SdioExtDeviceInfo listener;

    public static void setListener(SdioExtDeviceInfo l) {
        listener = l;
    }

    public static boolean isEnabledFor(int controlCode) {
        // Copying the field to a local means a clear between the null check and the call cannot
        // cause a null dereference.
        SdioExtDeviceInfo current = listener;
        return current != null && current.hasControlCode(controlCode);
    }

    public static boolean isEnabledForError(int error) {
        SdioExtDeviceInfo current = listener;
        return current != null && current.hasDevicePropCode(error);
    }

    public static void clearListener() {
        listener = null;
    }
}
