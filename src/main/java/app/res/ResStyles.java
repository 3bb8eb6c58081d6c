package app.res;

import com.draratro.promobile.ccpmobile.R;

/**
 * Style resource ids used as default styles. The fields are plain views onto the generated R:
 * they are static and not final, and get their values when the class is first used.
 */
public abstract class ResStyles {

    public static int defaultCheckBox = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
}
