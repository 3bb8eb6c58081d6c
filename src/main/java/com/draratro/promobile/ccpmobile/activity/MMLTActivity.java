/*
 * Hosts the MMLT flow: onCreate starts it with a MmltNetworkSelectFragment with no params, and
 * setFragment commits any later fragment straight away. Sign-in completion and clip-directory
 * callbacks do nothing.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.fragment.mmlt.MmltNetworkSelectFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

public class MMLTActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(MMLTActivity.class);

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag "MMLTModeSelectFragment" differs from the fragment's class name, so anything
        // finding this fragment by tag must use this string.
        setFragmentWithTag(new MmltNetworkSelectFragment(), null, "MMLTModeSelectFragment");
    }

    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }

}
