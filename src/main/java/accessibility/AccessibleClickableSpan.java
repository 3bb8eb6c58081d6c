/*
 * A text span that, on click, makes the host accessibility node perform the action numbered
 * requestCode, with this span's id in the arguments so the handler knows which span fired.
 */
package accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Класс ClickableSpan для передачи событий в {@link AccessibilityNodeInfoCompat} по его requestCode.
 */
public final class AccessibleClickableSpan extends ClickableSpan {

    private final AccessibilityNodeInfoCompat host;
    private final int requestCode;
    private final int spanId;

    public AccessibleClickableSpan( int spanId, AccessibilityNodeInfoCompat host, int requestCode ) {
        this.spanId = spanId;
        this.host = host;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick( View widget ) {
        Bundle b = new Bundle();
        // The handler of requestCode must read the id back under this same key.
        b.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);
        host.performAction(requestCode, b);
    }
}
