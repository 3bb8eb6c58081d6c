/*
 * Wraps a view's context in the theme overlay named by its materialThemeOverlay attribute, then
 * reapplies the view's own theme attribute on top of it. wrapWithStyle is the entry point; it
 * returns the original context unchanged when no overlay is set or when the context already wraps
 * that same overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlays {
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            com.google.android.material.R.attr.theme
    };
    private static final int[] styleAttrs = {
            com.google.android.material.R.attr.materialThemeOverlay
    };

    private static int resolveStyleResource(Context context,
                                            AttributeSet attrset) {
        // Index 0 is the platform theme and index 1 the Material theme. The platform value wins
        // when both are set, and 0 means neither is set.
        TypedArray typedarray = context.obtainStyledAttributes(attrset, themeAttrs);
        int androidTheme = typedarray.getResourceId(0, 0);
        int appTheme = typedarray.getResourceId(1, 0);
        typedarray.recycle();
        if(androidTheme != 0)
        {
            return androidTheme;
        } else
        {
            return appTheme;
        }
    }

    private static int readStyleResource(Context context,
                                         AttributeSet attrset, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets a default style supply the overlay when the
        // view's attributes do not.
        TypedArray typedarray = context.obtainStyledAttributes(attrset, styleAttrs, defStyleAttr, defStyleRes);
        int overlayId = typedarray.getResourceId(0, 0);
        typedarray.recycle();
        return overlayId;
    }

    public static Context wrapWithStyle(Context context,
                                        AttributeSet attrset, int defStyleAttr, int defStyleRes) {
        int overlayId = readStyleResource(context, attrset, defStyleAttr, defStyleRes);
        // Skips wrapping when the context is already a ContextThemeWrapper for the same resource,
        // so identical wrappers do not nest.
        boolean flag = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayId;
        if(overlayId != 0 && !flag)
        {
            // The theme attributes are read from the original context, then applied to the wrapper
            Context wrapped = new ContextThemeWrapper(context, overlayId);
            int themeId = resolveStyleResource(context, attrset);
            if(themeId != 0)
                wrapped.getTheme().applyStyle(themeId, true);
            return wrapped;
        } else
        {
            return context;
        }
    }

}
