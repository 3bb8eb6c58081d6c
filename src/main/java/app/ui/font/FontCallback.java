package app.ui.font;

import android.graphics.Typeface;

/**
 * Receives the outcome of one font request, either the retrieved typeface or a failure reason
 * code.
 */
public abstract class FontCallback {
    /**
     * Called when a font has been retrieved.
     *
     * @param typeface     Typeface that has been retrieved.
     * @param fontInternal Whether the font is internal.
     */
    public abstract void onFontRetrieved(Typeface typeface, boolean fontInternal);

    /**
     * Called when the requested font could not be retrieved.
     *
     * @param reason Reason code of the failure.
     */
    public abstract void onFontRetrievalFailed(int reason);
}
