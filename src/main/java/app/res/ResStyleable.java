package app.res;

import com.draratro.promobile.ccpmobile.R;

/**
 * Styleable attribute arrays and their indexes. The fields are plain views onto the generated
 * R: they are static and not final, and get their values when the class is first used.
 */
public abstract class ResStyleable {

    public static int[] CheckBox = R.styleable.MaterialCheckBox;
    public static int CheckBox_buttonTint = R.styleable.MaterialCheckBox_buttonTint;
    public static int CheckBox_useMaterialThemeColors = R.styleable.MaterialCheckBox_useMaterialThemeColors;
}
