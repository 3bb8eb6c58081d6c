/*
 * Hosts the account screen, opening on an AccountDeleteFragment under the tag "AccountFragment"
 * with no parameters, letting fragments switch to another fragment through setFragment, and
 * ignoring clip directory data and sign-in success notifications.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import account.AccountDeleteFragment;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

/**
 * アカウント管理画面に関するActivity
 *
 */
public class AccountActivity extends BaseActivity implements FragmentHost{
    private static final Logger logger = LoggerFactory.getLogger(AccountActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragment startFragment = new AccountDeleteFragment();
        final String key = "AccountFragment";
        setFragmentWithTag(startFragment,null,key);
    }

    /**
     * AccountActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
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
        // Forwards the caller's fragment, params and tag unchanged; params may be null, as in
        // onCreate, which places its first fragment through the same call.
        setFragmentWithTag(fragment, params, tag);
    }

}
