/*
 * Hosts the screen shown after sign-in, opening on an AfterSignInFragment that it also records as
 * the current fragment, and on a sign-in success notice asking that current fragment to move on to
 * group selection.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import app.login.AfterSignInFragment;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

/**
 * サインイン後の画面に関するActivity
 *
 */
public class AfterSignInActivity extends BaseActivity implements FragmentHost{
    private static final Logger logger = LoggerFactory.getLogger(AfterSignInActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("AfterSignInActivity onCreate()");
        BaseFragment startFragment = new AfterSignInFragment();
        final String key = "AfterSignInFragment";
        setFragmentWithTag(startFragment,null,key);
        // Recording the fragment here is what lets showGroupSelect later find it through
        // getCurrentFragment.
        setCurrentFragment(startFragment);
    }

    /**
     * サインイン成功通知処理の上書き<br>
     * グループ選択画面へ遷移する
     */
    @Override
    public void finishBySignInSucceed() {
        logger.debug("AfterSignInActivity finishBySignInSucceed()");
        showGroupSelect();
    }

    /**
     * グループ選択画面へ遷移する
     */
    private void showGroupSelect(){
        logger.debug("グループ選択画面へ遷移する");
        // If another fragment has become current, or none is, nothing navigates and only an error
        // is logged.
        if (getCurrentFragment() instanceof AfterSignInFragment){
            ((AfterSignInFragment)getCurrentFragment()).showGroupSelect();
        }else{
            logger.error("AfterSignInActivity::showGroupSelect Current Fragment Error");
        }
    }
}
