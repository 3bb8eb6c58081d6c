package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Animation resource ids for fragment transitions. The fields are plain views onto the
 * generated R: they are static and not final, and get their values when the class is first
 * used.
 */
public abstract class AnimationResIds {

    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
}
