package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * アップロード中を表す回転アニメーション（アウトライン表示の項目用）
 */
public class UploadingAnimationOutlineView extends ProgressBar {

    public UploadingAnimationOutlineView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public UploadingAnimationOutlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
