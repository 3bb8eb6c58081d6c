/*
 * Font callback that hands a typeface to a TypefaceApplier unless cancel has been called first. A
 * retrieved font is applied as is. On failure, the typeface given at construction is applied
 * instead.
 */
package app.ui.font;

import android.graphics.Typeface;

public final class ApplyFontCallback extends FontCallback {
    private final TypefaceApplier applier;
    private final Typeface typeface;
    /**
     * Once cancel sets it, it stays set, so any later callback applies nothing.
     */
    private boolean cancelled;

    public ApplyFontCallback(TypefaceApplier applier, Typeface typeface) {
        this.typeface = typeface;
        this.applier = applier;
    }

    private void applyIfNotCancelled(Typeface typeface) {
        if (!cancelled) {
            applier.apply(typeface);
        }
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        applyIfNotCancelled(typeface);
    }

    @Override
    public void onFontRetrieved(Typeface font, boolean fontInternal) {
        applyIfNotCancelled(font);
    }

    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Applies a typeface to its target.
     */
    public interface TypefaceApplier {
        void apply(Typeface typeface);
    }
}
