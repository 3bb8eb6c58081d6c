/*
 * Shows the job list: onCreate installs a JobListFragment tagged "JobListFragment" with the
 * intent's "fragment params" map. Every touch first notifies the current fragment through
 * onHostReady and is then dispatched as usual.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.JobListFragment;

import java.util.Map;

import host.FragmentHost;

public class JobListActivity extends BaseActivity implements FragmentHost {


    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map param = (Map) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        setFragmentWithTag(new JobListFragment(), param, "JobListFragment");
    }

    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event, down, move and up alike, so onHostReady can be called many
        // times. With no current fragment, the event is dispatched unchanged.
        BaseFragment baseFragment = getCurrentFragment();
        if (baseFragment != null) {
            baseFragment.onHostReady();
        }

        return super.dispatchTouchEvent(ev);
    }
}
