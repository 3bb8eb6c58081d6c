package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Style resource ids. The fields are plain views onto the generated R: they are static and not
 * final, and get their values when the class is first used.
 */
public abstract class StyleResourceIds {

    public static int text_button_style = R.style.text_button_style;
}
