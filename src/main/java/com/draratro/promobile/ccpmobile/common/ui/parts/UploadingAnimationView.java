package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * アップロード中を表す回転アニメーション
 */
public class UploadingAnimationView extends ProgressBar {

    public UploadingAnimationView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public UploadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
