package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;

import app.camera.Region;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import host.FragmentHost;

/**
 * EULA画面を表示するActivity
 *
 */
public class EulaFlutterViewActivity extends FlutterViewActivity implements FragmentHost {

    private static final Logger logger = LoggerFactory.getLogger(EulaFlutterViewActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // There is no null guard here. A missing extra or missing "EXTRA_COUNTRY" entry throws
        // NullPointerException before the screen is registered.
        Map<String, Object> customFragmentParams = (Map<String, Object>) ObjectUtils.castUnchecked(getIntent().getSerializableExtra("fragment params"));
        Region country = (Region) ObjectUtils.castUnchecked(customFragmentParams.get("EXTRA_COUNTRY"));
        // For example, a region whose id is 5 gives the tag "countryId=5".
        String tag = "countryId=" + country.getId();
        // This happens before the base onCreate runs.
        registerScreen(Screen.Eula, tag);
        super.onCreate(savedInstanceState);
    }

    /**
     * EulaFlutterViewActivityにおける、クリップディレクトリデータ取得通知のコールバック処理を上書きし
     * 何もしないようにした。
     */
    @Override
    public void onGetClipDirData(ClipDirData data) {
    }

    @Override
    protected boolean isBackPressHandled(){
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering passes only the screen, not the tag used when registering.
        unregisterScreen(Screen.Eula);
    }
}
