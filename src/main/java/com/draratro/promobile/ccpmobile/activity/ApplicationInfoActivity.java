/*
 * Hosts the application information screen, opening on whatever view
 * RoleViewFactory.createPrimaryView returns under the tag "ApplicationInfoFragment", forwarding
 * later fragment changes to setFragmentWithTag, and ignoring sign-in success and clip directory
 * data notifications.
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

/**
 * アプリケーション情報画面に関するActivity
 */
public class ApplicationInfoActivity extends BaseActivity implements FragmentHost {
    private static final Logger logger = LoggerFactory.getLogger(ApplicationInfoActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first fragment comes from the factory rather than a fixed class, and is placed with
        // no parameters.
        setFragmentWithTag(RoleViewFactory.createPrimaryView(),null,"ApplicationInfoFragment");
    }

    /**
     * サインイン成功通知処理の上書き<br>
     * 処理なし
     */
    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    public void onGetClipDirData(ClipDirData data) {
    }

}
