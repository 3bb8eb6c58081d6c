/*
 * Hosts the automatic connection flow: onCreate passes the optional "fragment params" intent extra
 * to a new AutoConnectFragment under the tag "AutoConnectFragment", and onDestroy only adds a log
 * line before the base teardown.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.camera_select.AutoConnectFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * 接続自動化用のActivity
 *
 */
public class AutoConnectActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(AutoConnectActivity.class);

    /**
     * 以下の処理を実行する.
     * フラグメントを設定する
     *
     * @param savedInstanceState ActivityのdestroyおよびFragmentの再生成の瞬間を除いて null
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate");
        super.onCreate(savedInstanceState);

        // Params stay null when the intent has no "fragment params" extra, and the fragment is
        // then placed without parameters.
        Map<String, String> customFragmentParams = null;
        if (getIntent().hasExtra("fragment params")) {
            // The serialized extra is treated as a map of String keys to String values.
            customFragmentParams = (Map<String, String>) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        }
        this.setFragmentWithTag(new AutoConnectFragment(), customFragmentParams, "AutoConnectFragment");
    }

    /**
     * ログを出力して破棄処理を行う.
     */
    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        super.onDestroy();
    }
}
