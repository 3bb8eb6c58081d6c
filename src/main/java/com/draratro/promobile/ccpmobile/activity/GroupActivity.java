/*
 * Shows the group screen: onCreate installs the fragment from
 * RoleViewFactory.createGroupFragment() under the tag "GroupFragment", with the intent's "fragment
 * params" map when present and null otherwise. Later setFragment calls commit at once, with no
 * check for a paused state.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import app.roleview.RoleViewFactory;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.Map;

import host.FragmentHost;

public class GroupActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(GroupActivity.class);

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map param = null;
        // The extra is optional; without it the fragment receives null params.
        if (getIntent().hasExtra("fragment params")) {
            Serializable serializer =
            getIntent().getSerializableExtra("fragment params");
            param = ObjectUtils.castUnchecked(serializer);
        }
        setFragmentWithTag(RoleViewFactory.createGroupFragment(), param,
                           "GroupFragment");
    }

    /**
     * Sign-in completion and clip-directory responses are ignored by this activity.
     */
    @Override
    public void finishBySignInSucceed() {

    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }
}
