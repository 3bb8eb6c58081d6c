package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Theme attribute ids. The fields are plain views onto the generated R: they are static and not
 * final, and get their values when the class is first used.
 */
public abstract class AttrResourceIds {

    public static int image_button_style = R.attr.image_button_style;
}
