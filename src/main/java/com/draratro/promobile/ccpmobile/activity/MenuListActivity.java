/*
 * Shows the options menu: onCreate installs the view from RoleViewFactory.createOptionsView() with
 * no params, and setFragment commits later fragments at once. Sign-in completion and
 * clip-directory callbacks do nothing.
 */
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

public class MenuListActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(MenuListActivity.class);

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RoleViewFactory decides which fragment class appears; only the tag "MenuListFragment" is
        // fixed here.
        setFragmentWithTag(RoleViewFactory.createOptionsView(), null,
                           "MenuListFragment");
    }

    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }

}
