/*
 * Player variant of FlutterViewActivity that owns its Flutter engine. onCreate creates and runs a
 * new engine from the application's FlutterEngineGroup and caches it as
 * "c3p_app_flutter_engine_player". Only then does it call super.onCreate, whose PlayerScreen case
 * builds a FlutterFragment from that cache ID. onDestroy destroys the engine and removes the cache
 * entry if it still holds this engine. The back key goes to the OnBackPressedDispatcher, and the
 * screen may rotate freely.
 */
package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.ui.parts.MovieImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Player画面用Activity
 */
public class PlayerFlutterViewActivity extends FlutterViewActivity {
    private final static Logger logger = LoggerFactory.getLogger(PlayerFlutterViewActivity.class);

    /**
     * Taken from the cache in onCreate and cleared in onDestroy; null means there is no engine
     * left to release.
     */
    FlutterEngine flutterEngine;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        logger.debug("[{}] KeyCode:{}, KeyEvent:{}",
                     this.getClass().getSimpleName(), event.getKeyCode(), event);
        // Only the ACTION_DOWN of BACK is handled and consumed here; the matching ACTION_UP and
        // all other keys go to super.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("[{}] onCreate - Using persistent Player engine from BaseApplication", 
                     this.getClass().getSimpleName());

        MovieImageView.trimThumbnailCache();

        // FlutterEngineGroupを取得
        FlutterEngineGroup engineGroup = BaseApplication.getEngineGroup();
        
        // 新しいFlutterEngineを作成してキャッシュに登録
        DartExecutor.DartEntrypoint dartEntrypoint = new DartExecutor.DartEntrypoint(
            DartExecutor.DartEntrypoint.createDefault().pathToBundle, "launcherC3P");
        // put replaces any engine already cached under this ID. The new engine runs the Dart
        // entrypoint "launcherC3P" from the default bundle, starting at route "/player".
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_player",
            engineGroup.createAndRunEngine(BaseApplication.getContext(), dartEntrypoint, "/player"));

        // キャッシュされたFlutterEngineを取得
        flutterEngine = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_player");
        
        // Must follow the cache put: the base onCreate's startView, and any FlutterFragment
        // restored from saved state, look the engine up by this ID.
        super.onCreate(savedInstanceState);
        
        // 画面回転を自由に設定可能に（縦・横両方対応）
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        logger.debug("[{}] onCreate completed", this.getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        logger.debug("[{}] onDestroy - Destroying FlutterEngine", this.getClass().getSimpleName());

        if (flutterEngine != null) {
            // エンジンを破棄
            flutterEngine.destroy();
            // Removes the entry only if it still holds this engine, so a newer player instance
            // that replaced it keeps its own.
            if (flutterEngine == FlutterEngineCache.getInstance()
                                           .get("c3p_app_flutter_engine_player"))
            {
                FlutterEngineCache.getInstance()
                           .remove("c3p_app_flutter_engine_player");
                logger.debug("remove playerFlutterEngineCache");
            }
            flutterEngine = null;
        }

        super.onDestroy();
        logger.debug("[{}] onDestroy completed", this.getClass().getSimpleName());
    }
    
    @Override
    protected boolean isNotificationRegistered() {
        return true;
    }

}
