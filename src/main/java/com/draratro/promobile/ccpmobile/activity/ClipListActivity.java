/*
 * Hosts the clip and file list screen and chooses its first fragment in onCreate from a shared
 * reconnect flag in GlobalData. When CCP_SAVONA_RECONNECT is true, the flag is removed and a
 * ConnectReadyTabFragment opens on its "History" tab; otherwise a ClipListFragment2 receives the
 * intent's parameters. Each touch event first tells the current fragment that the host is ready,
 * and setFragment forwards fragment changes to setFragmentWithTag.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import app.camera.GlobalData;

import android.os.Bundle;
import android.view.MotionEvent;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ClipListFragment2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import host.FragmentHost;

/**
 * クリップ・ファイル一覧画面に関するActivity
 *
 */
public class ClipListActivity extends BaseActivity implements FragmentHost{

    private static final Logger logger = LoggerFactory.getLogger(ClipListActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read before the branch but used only on the clip list path; the reconnect path builds
        // its own parameters.
        Map<String, String> customFragmentParams = (Map<String,String>)ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        // Because the flag is removed once acted on, the History tab opens once per setting of the
        // flag, and a later onCreate shows the clip list.
        if ((Boolean) GlobalData.getData(Key.CCP_SAVONA_RECONNECT, false)) {
            // 再接続フラグを消して履歴タブを表示する
            GlobalData.removeData(Key.CCP_SAVONA_RECONNECT);
            Map<String, String> params = new HashMap<>();
            params.put("current tab", "History");
            this.setFragmentWithTag(new ConnectReadyTabFragment(), params, "ConnectReadyTabFragment");
        } else {
            this.setFragmentWithTag(new ClipListFragment2(), customFragmentParams, "ClipListFragment");
        }
    }

    /**
     * ClipListActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data){

    }
    

    @Override
    public void onFileUploadStatusChanged() {
        super.onFileUploadStatusChanged();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every touch before normal dispatch and is skipped when no fragment is current.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null)
            fragment.onHostReady();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finishBySignInSucceed() {}

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        setFragmentWithTag(fragment, params, tag);
    }

}
