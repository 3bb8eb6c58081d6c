/*
 * Hosts the camera browser screen, opening on an ElteVioFragment under the tag "ElteVioFragment",
 * forwarding later fragment changes to setFragmentWithTag, and ignoring clip directory data and
 * sign-in success notifications.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import app.eltevio.ElteVioFragment;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

/**
 * CameraBrowser機能画面に関するActivity
 */
public class ElteVioActivity extends BaseActivity implements FragmentHost{
    private static final Logger logger = LoggerFactory.getLogger(ElteVioActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen always starts on ElteVioFragment, with no parameters.
        setFragmentWithTag(new ElteVioFragment(),null,"ElteVioFragment");
    }

    /**
     * ElteVioActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {

    }

    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        // The caller's fragment, params and tag pass through unchanged, so each caller picks the
        // tag and parameters for the fragment it places.
        setFragmentWithTag(fragment, params, tag);
    }
}
