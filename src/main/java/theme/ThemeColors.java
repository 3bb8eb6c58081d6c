/*
 * Static helpers that resolve theme color attributes through Material's attribute lookup, test
 * luminance and alpha-composite colors. Lookups either fall back to a default or throw when the
 * attribute is missing. The blend helpers chain resolution, alpha scaling and compositing.
 */
package theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public abstract class ThemeColors
{

    public static int resolveAttribute(Context context, int attributeId, int defaultColor)
    {
        TypedValue typedValue = MaterialAttributes.resolve(context, attributeId);
        // A missing attribute returns the default; otherwise typedValue.data is returned as-is.
        return typedValue != null ? typedValue.data : defaultColor;
    }
    
    public static int resolveAttributeByName(Context context, int attributeId, String value)
    {
        return MaterialAttributes.resolveOrThrow(context, attributeId, value);
    }
	
    public static int resolveViewAttribute(View view, int attributeId)
    {
        return MaterialAttributes.resolveOrThrow(view, attributeId);
    }

    public static int resolveViewAttributeOrDefault(View view, int attributeId,int defaultColor)
    {
        return resolveAttribute(view.getContext(), attributeId, defaultColor);
    }

    public static boolean isLightColor(int color)
    {
        // Zero, fully transparent black, is always treated as not light.
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int compositeColors(int background, int overlay)
    {
        
    	// The arguments are swapped to match ColorUtils, which takes the foreground first.
    	return ColorUtils.compositeColors(overlay, background);
    }

    public static int blendColorsWithAlpha(int backgroundColor, int overlayColor, float alphaFraction)
    {
        // Overlay alpha is scaled first, e.g. alpha 200 with fraction 0.5 becomes 100, then
        // composited over the background.
        return compositeColors(backgroundColor, ColorUtils.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFraction)));
    }

    public static int blendViewColors(View view, int attributeId1, int attributeId2, float alphaFraction)
    {
        return blendColorsWithAlpha(resolveViewAttribute(view, attributeId1), resolveViewAttribute(view, attributeId2), alphaFraction);
    }
}
