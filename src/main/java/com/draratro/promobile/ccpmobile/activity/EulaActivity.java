/*
 * Hosts the EULA flow as a regular activity, opening on a RegionSelectFragment that receives the
 * optional "fragment params" intent extra, answering hasFragment by tag lookup in the support
 * fragment manager, forwarding fragment changes to setFragmentWithTag, and ignoring clip directory
 * data notifications.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import app.lanmelix.RegionSelectFragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * Eulaフラグメントを表示するActivity
 *
 */
public class EulaActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(EulaActivity.class);

    /**
     * 以下の処理を実行する.
     * フラグメントを設定する
     *
     * @param savedInstanceState ActivityのdestroyおよびFragmentの再生成の瞬間を除いて null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Params stay null when the intent has no "fragment params" extra, and the fragment is
        // then placed without parameters.
        Map<String, String> customFragmentParams = null;
        if (getIntent().hasExtra("fragment params")) {
            customFragmentParams = (Map<String, String>) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        }
        logger.info("Eula画面に遷移");
        // RegionSelectFragment is placed under the tag "LanmeLixFragment". Lookups through
        // hasFragment must use that tag, not the class name.
        this.setFragmentWithTag(new RegionSelectFragment(), customFragmentParams, "LanmeLixFragment");
    }

    /**
     * EulaActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {

    }

    @Override
    public boolean isBackPressHandled(){
        return false;
    }

    public boolean hasFragment(String tag) {
        // findFragmentByTag gives null when no fragment carries the tag, which maps to false; a
        // fragment placed through setFragment under its caller's tag can be found the same way.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null;
    }

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

}
