package resources;

import com.draratro.promobile.ccpmobile.R;

/**
 * Animation resource ids. The fields are plain views onto the generated R: they are static and
 * not final, and get their values when the class is first used.
 */
public abstract class AnimRes {

    public static int headerHide = R.anim.header_hide;
    public static int headerShow = R.anim.header_show;
    public static int slide_down = R.anim.slide_down;
    public static int slide_up = R.anim.slide_up;
}
