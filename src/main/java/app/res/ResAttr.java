package app.res;

import com.draratro.promobile.ccpmobile.R;

/**
 * Theme attribute ids read by the themed widgets. The fields are plain views onto the generated
 * R: they are static and not final, and get their values when the class is first used.
 */
public abstract class ResAttr {

    public static int checkboxStyle = R.attr.checkboxStyle;
    public static int colorControlActivated = R.attr.colorControlActivated;
    public static int colorControlNormal = R.attr.colorControlNormal;
    public static int colorOnSurface = R.attr.colorOnSurface;
}
