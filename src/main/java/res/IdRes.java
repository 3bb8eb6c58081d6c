package res;

import com.draratro.promobile.ccpmobile.R;

/**
 * View id constants, each field named after the id it holds. The fields are plain views onto
 * the generated R: they are static and not final, and get their values when the class is first
 * used.
 */
public abstract class IdRes {

    public static int infoLayout = R.id.infoLayout;
}
