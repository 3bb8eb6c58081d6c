package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * カメラとの接続中を表す回転アニメーション
 */
public class ConnectingAnimationView extends ProgressBar {

    public ConnectingAnimationView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ConnectingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
