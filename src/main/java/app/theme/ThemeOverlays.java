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

    /**
     * Returns android:theme when set, else the second theme attribute; 0 means neither is set.
     */
    private static int resolveStyleResource(Context context,
                                            AttributeSet attrset) {
        TypedArray typedarray = context.obtainStyledAttributes(attrset, themeAttrs);
        int i = typedarray.getResourceId(0, 0);
        int j = typedarray.getResourceId(1, 0);
        typedarray.recycle();
        // android:theme takes precedence over the second attribute.
        if(i != 0)
        {
            return i;
        } else
        {
            return j;
        }
    }

    private static int readStyleResource(Context context,
                                         AttributeSet attrset, int i, int j) {
        TypedArray typedarray = context.obtainStyledAttributes(attrset, styleAttrs, i, j);
        i = typedarray.getResourceId(0, 0);
        typedarray.recycle();
        return i;
    }

    public static Context wrapWithStyle(Context context,
                                        AttributeSet attrset, int i, int j) {
        int k = readStyleResource(context, attrset, i, j);
        // Skips wrapping when the context is already a d_2 for the same resource, so identical
        // wrappers do not nest.
        boolean flag = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == k;
        if(k != 0 && !flag)
        {
            // The theme attributes are read from the original context, then applied to the wrapper
            Context wrapped = new ContextThemeWrapper(context, k);
            // j is reused here; its original value was only needed by readStyleResource.
            j = resolveStyleResource(context, attrset);
            if(j != 0)
                wrapped.getTheme().applyStyle(j, true);
            return wrapped;
        } else
        {
            return context;
        }
    }

}
