package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import app.roleview.RoleViewFactory;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

/**
 * Shows RoleViewFactory's data view with no params under the tag "SettingsFragment". setFragment
 * commits at once.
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
                RoleViewFactory.createDataView(),
                null,
                "SettingsFragment");
    }

    @Override
    public void finishBySignInSucceed2() {

    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }
}
