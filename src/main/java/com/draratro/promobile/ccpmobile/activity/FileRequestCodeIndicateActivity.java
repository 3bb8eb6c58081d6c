/*
 * Hosts the file request code display screen, opening on a LogoutFragment under the tag
 * "FileRequestCodeIndicate" with no parameters, forwarding later fragment changes to
 * setFragmentWithTag, and ignoring clip directory data notifications.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import app.logout.LogoutFragment;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import java.util.Map;

/**
 * ファイルリクエストコード表示画面に関するActivity
 *
 */
public class FileRequestCodeIndicateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragment startFragment = new LogoutFragment();
        final String key = "FileRequestCodeIndicate";
        // This tag, not the fragment's class name, is the key a tag lookup needs to find the first
        // fragment.
        setFragmentWithTag(startFragment,null,key);
    }

    @Override
    public void onGetClipDirData(ClipDirData data) {

    }

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

}
