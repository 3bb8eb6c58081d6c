/*
 * Static wrappers that forward each argument unchanged to the matching AccessibilityRecord setter,
 * with no checks of their own.
 */
package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

/**
 * Обёртки над методами класса {@link AccessibilityRecord}.
 */
public abstract class AccessibilityRecordUtils {

    public static void setMaxScrollY( AccessibilityRecord event, int maxScrollY ) {
        event.setMaxScrollY(maxScrollY);
    }

    public static void setMaxScrollX( AccessibilityRecord event, int maxScrollX ) {
        event.setMaxScrollX(maxScrollX);
    }

    /**
     * The virtual id selects a descendant inside root rather than root itself.
     */
    public static void setSource( AccessibilityRecord event, View root, int virtualDescendantId ) {
        event.setSource(root, virtualDescendantId);
    }
}
