/*
 * A checkbox that builds on a theme-overlay-wrapped context, applies any buttonTint from its
 * attributes, and can tint itself from theme colors. The constructor reads the tint and the
 * useMaterialThemeColors flag. onAttachedToWindow installs the theme tint only when no other tint
 * is present, and setUseMaterialThemeColors switches it on or off later. The theme tint list is
 * built once and then cached.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

import app.res.ResAttr;
import app.res.ResStyleable;
import app.res.ResStyles;
import app.theme.ThemeOverlays;
import app.ui.font.AttributeResources;
import theme.ThemeColors;

public class ThemedCheckBox extends AppCompatCheckBox {

    private static final int defStyleRes = ResStyles.defaultCheckBox;
    /**
     * Order matters here: a ColorStateList returns the color of the first spec the view's state
     * satisfies, and a negative attribute means that state must be absent. Indices 0 to 3 are
     * enabled checked, enabled unchecked, disabled checked and disabled unchecked, matching
     * colors[0] to colors[3].
     */
    private static final int[][] colorStates = {
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    private ColorStateList tintList;
    private boolean useMaterialThemeColors;

    public ThemedCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, ResAttr.checkboxStyle);
    }

    public ThemedCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeOverlays.wrapWithStyle(context, attrs, defStyleAttr, defStyleRes), attrs, defStyleAttr);
        // getContext() returns the wrapped context passed to super, so the attributes below
        // resolve against the overlay style.
        Context themedContext = this.getContext();
        TypedArray a = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, ResStyleable.CheckBox,
                defStyleAttr, defStyleRes);
        if(a.hasValue(ResStyleable.CheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, AttributeResources.getColorStateList(themedContext, a, ResStyleable.CheckBox_buttonTint));
        }

        this.useMaterialThemeColors = a.getBoolean(ResStyleable.CheckBox_useMaterialThemeColors, false);
        // The TypedArray must be recycled after its last read, and no value is read from it
        // afterwards.
        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The colors are resolved on the first call only, so later theme changes do not rebuild
        // the cached list.
        if(this.tintList == null) {
            int colorControlNormal = ThemeColors.resolveViewAttribute(this, ResAttr.colorControlNormal);
            int colorOnSurface = ThemeColors.resolveViewAttribute(this, ResAttr.colorOnSurface);
            int colorControlActivated = ThemeColors.resolveViewAttribute(this, ResAttr.colorControlActivated);
            int stateCount = ThemedCheckBox.colorStates.length;
            int[] colors =new int[stateCount];
            colors[0] = ThemeColors.blendColorsWithAlpha(colorControlActivated, colorControlNormal, 1.0f);
            colors[1] = ThemeColors.blendColorsWithAlpha(colorControlActivated, colorOnSurface, 0.54f);
            // The two disabled states get identical arguments, so checked and unchecked share one
            // color when disabled.
            colors[2] = ThemeColors.blendColorsWithAlpha(colorControlActivated, colorOnSurface, 0.38f);
            colors[3] = ThemeColors.blendColorsWithAlpha(colorControlActivated, colorOnSurface, 0.38f);
            this.tintList = new ColorStateList(ThemedCheckBox.colorStates, colors);
        }

        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read in the constructor, but its tint is installed only here on attach, and
        // only while CompoundButtonCompat.getButtonTintList(this) returns null.
        if((this.useMaterialThemeColors) && (CompoundButtonCompat.getButtonTintList(this) == null)) {
            this.setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if(useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
            return;
        }

        // Turning the flag off clears any button tint, including one applied from XML in the
        // constructor.
        CompoundButtonCompat.setButtonTintList(this, null);
    }
}
