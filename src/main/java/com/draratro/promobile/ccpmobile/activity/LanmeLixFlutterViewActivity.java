/*
 * Flutter view activity that ignores clip directory data notifications and answers hasFragment by
 * looking the given tag up in the support fragment manager, returning false when no fragment
 * carries it.
 */
package com.draratro.promobile.ccpmobile.activity;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;

/**
 * CloudSelect画面を表示するActivity
 */
public class LanmeLixFlutterViewActivity extends FlutterViewActivity {

    /**
     * LanmeLixFlutterViewActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data){

    }

    @Override
    public boolean isBackPressHandled(){
        return false;
    }

    public boolean hasFragment(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null;
    }

}
