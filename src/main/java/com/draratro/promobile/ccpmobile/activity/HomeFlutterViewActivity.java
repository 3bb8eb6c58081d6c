/*
 * Home variant of FlutterViewActivity that registers itself as Screen.Home before the base
 * onCreate reads the intent and starts the view.
 */
package com.draratro.promobile.ccpmobile.activity;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.utilities.Screen;

public class HomeFlutterViewActivity extends FlutterViewActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerScreen(Screen.Home);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
