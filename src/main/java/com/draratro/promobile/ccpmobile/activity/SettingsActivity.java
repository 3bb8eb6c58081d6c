package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import app.camera.GlobalData;
import app.drawer.NavigationDrawerController.MenuId;
import app.roleview.RoleViewFactory;
import app.settings.ui.DefaultServiceSettingFragment;
import app.settings.ui.MessageSettingFragment;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.FtpSettingFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

/**
 * Shows the page of the drawer entry that opened it (NavigationDrawerController stores its name
 * under Key.SETTINGS_SELECTED_MENU) with no params under the tag "SettingsFragment": the FTP
 * receive settings, the default service, the message re-display, else RoleViewFactory's data view
 * (the upload settings). setFragment commits at once.
 */
public class SettingsActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(SettingsActivity.class);

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFragmentWithTag(
                createPage(),
                null,
                "SettingsFragment");
    }

    private static BaseFragment createPage() {
        String menu = (String) GlobalData.getData(Key.SETTINGS_SELECTED_MENU, MenuId.SETTINGS_UPLOAD.name());
        switch (MenuId.valueOf(menu)) {
            case SETTINGS_FTP:
                return new FtpSettingFragment();
            case SETTINGS_DEFAULT_SERVICE:
                return new DefaultServiceSettingFragment();
            case SETTINGS_MESSAGE:
                return new MessageSettingFragment();
            default:
                return RoleViewFactory.createDataView();
        }
    }

    @Override
    public void finishBySignInSucceed() {

    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }
}
