package app.ui.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import com.google.android.material.resources.TextAppearance;

/**
 * Helper methods to get a Drawable or ColorStateList from a TypedArray.
 */
public abstract class AttributeResources {

    /**
     * Retrieves a color state list from a {@link TypedArray}, preferring the
     * resource the attribute refers to.
     */
    public static ColorStateList getColorStateList(
            Context context, TypedArray array, int index) {
        // A referenced resource wins over the array's own conversion of the value.
        if (array.hasValue(index)) {
            // This is 0 when the attribute holds an inline value rather than a reference, and then
            // the array's own conversion is used.
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId);
                // A null lookup also falls back to the array's own value rather than returning
                // null.
                if (value != null) {
                    return value;
                }
            }
        }

        return array.getColorStateList(index);
    }

    /**
     * This follows the same lookup order as getColorStateList, but reads from a TintTypedArray.
     */
    public static ColorStateList getColorStateListFromAppCompat(
            Context context, TintTypedArray array, int index) {
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value = androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return array.getColorStateList(index);
    }

    public static int getDimensionPixelSize(
            Context context, TypedArray array, int index, int defaultValue) {
        final TypedValue value = new TypedValue();
        // A theme attribute reference is resolved against the context's theme.
        if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
            final int attr = value.data;
            // The temporary array must be recycled before the value is returned, or it is never
            // released.
            final TypedArray attributeArray = context.getTheme().obtainStyledAttributes(
                    new int[] {attr});
            // defaultValue also applies when the theme does not define the referenced attribute.
            int dimension = attributeArray.getDimensionPixelSize(0, defaultValue);
            attributeArray.recycle();
            return dimension;
        }
        return array.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Retrieves a drawable from a {@link TypedArray}, preferring the
     * resource the attribute refers to.
     */
    public static Drawable getDrawable(Context context, TypedArray array, int index) {
        // The lookup order matches getColorStateList: a referenced resource first, then the
        // array's own drawable.
        if (array.hasValue(index)) {
            int resourceId = array.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value = androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }

        return array.getDrawable(index);
    }

    /**
     * Index of item to select.
     * @param array {@link TypedArray} to check for {@code index}.
     * @param index Index to check.
     * @param fallbackIndex Index to choose if {@code index} has no value.
     * @return {@code index} if array has an item at {@code index}, {@code fallbackIndex} otherwise.
     */
    static int selectIndex(TypedArray array, int index, int fallbackIndex) {
        return array.hasValue(index) ? index : fallbackIndex;
    }

    /**
     * Returns null when the attribute is absent or is not a resource reference.
     */
    public static TextAppearance getFontFamilyResource(
            Context context, TypedArray attributeArray, int index) {
        if (attributeArray.hasValue(index)) {
            int resourceId = attributeArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return new TextAppearance(context, resourceId);
            }
        }
        return null;
    }

    public static boolean isLargeFontScale(Context context) {
        // Both bounds are inclusive. A fontScale of 1.3 counts as large, and 2.0 also counts as
        // extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
