/*
 * Shows the country or region selection screen in the Flutter view host, registered from before
 * the base onCreate until after the base onDestroy, with clip directory data notifications
 * ignored.
 */
package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

/**
 * 国・地域選択画面を表示するActivity
 *
 */
public class CountrySelectFlutterViewActivity extends FlutterViewActivity implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(CountrySelectFlutterViewActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering first means the screen is already registered while the base onCreate runs.
        registerScreen(Screen.CountrySelect);
        super.onCreate(savedInstanceState);
    }

    /**
     * CountrySelectFlutterViewActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {
    }

    @Override
    public boolean isBackPressHandled(){
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreen(Screen.CountrySelect);
    }
}
