package host;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import java.util.Map;

/**
 * A screen that shows fragments and hears how a sign-in ended. Activities implement it (BaseActivity
 * already declares setFragment and onGetClipDirData); LoginManager takes the activity as its
 * navigator and calls finishBySignInSucceed once the sign-in has succeeded. Each method does
 * nothing unless the implementer overrides it.
 */
public interface FragmentHost {

    /**
     * Shows the fragment under the tag, with the params as its arguments.
     */
    default void setFragment(BaseFragment fragment, Map params, String tag) {
    }

    /**
     * Called when a sign-in has succeeded.
     */
    default void finishBySignInSucceed() {
    }

    /**
     * Called with the clip directory data that a task has fetched.
     */
    default void onGetClipDirData(ClipDirData data) {
    }
}
