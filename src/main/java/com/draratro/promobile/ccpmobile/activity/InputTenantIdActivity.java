/*
 * Hosts the tenant-ID input screen: onCreate installs a new InputTenantIdFragment, tagged with its
 * class name, together with the optional "fragment params" map. It then marks that fragment as
 * current and registers the activity as its own ActivityResultListener. setFragment commits any
 * later fragment at once, and the remaining callbacks are empty or only defer to the base class.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.login.InputTenantIdFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Map;

import host.FragmentHost;

public class InputTenantIdActivity extends BaseActivity implements BaseActivity.ActivityResultListener, FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(InputTenantIdActivity.class);

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map param = null;
        // Without the extra, the fragment receives null params.
        if (getIntent().hasExtra("fragment params")) {
            Serializable serializer =
            getIntent().getSerializableExtra("fragment params");
            param = ObjectUtils.castUnchecked(serializer);
        }
        InputTenantIdFragment mainFragment =
                new InputTenantIdFragment();
        setFragmentWithTag(mainFragment, param,
                           "InputTenantIdFragment");
        // Makes this instance the one the base class treats as current.
        setCurrentFragment(mainFragment);
        // Registered after the fragment is set; the onActivityResult override here only calls
        // super.
        addActivityResultListener(this);
    }

    @Override
    public void finishBySignInSucceed() {

    }

    @Override
    public void onUCMDisconnect(boolean isTerminating) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
