package settings;

import android.os.Bundle;
import android.view.View;

import app.camera.ScreenId;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

/**
 * A page of the settings screen, which SettingsActivity shows under the tag "SettingsFragment":
 * the upload settings of the role (RoleViewFactory.createDataView), the default service or the
 * message re-display. Back returns to the menu list the page was opened from.
 */
public abstract class SettingsFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backPressEnabled = true;
    }

    @Override
    protected void onBackPressed() {
        navigate(ScreenId.MENU_LIST);
    }
}
