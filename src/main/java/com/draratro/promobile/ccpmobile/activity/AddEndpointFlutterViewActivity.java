package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import host.FragmentHost;

/**
 * AddEndpoint画面を表示するActivity
 *
 */
public class AddEndpointFlutterViewActivity extends FlutterViewActivity implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(AddEndpointFlutterViewActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is registered after the base onCreate has run. It is unregistered in
        // onDestroy, so the two calls must stay paired.
        registerScreen(Screen.AddEndpoint);
    }

    @Override
    protected boolean isBackPressHandled() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreen(Screen.AddEndpoint);
    }

    /**
     * AddEndpointFlutterViewActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {
    }

    /**
     * A UCM disconnect is ignored while this screen is shown.
     */
    @Override
    public void onUCMDisconnect(boolean isFwUpdate) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        logger.debug("[{}] KeyCode:{}, KeyEvent:{}", getClass().getSimpleName(), event.getKeyCode(), event);
        // Only the ACTION_DOWN of the back key is taken here. The matching ACTION_UP and all other
        // keys fall through to the default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            // バックキーはここで処理する
            getOnBackPressedDispatcher().onBackPressed();
            // Returning true consumes the event, so the back press is not handled a second time by
            // the default dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
