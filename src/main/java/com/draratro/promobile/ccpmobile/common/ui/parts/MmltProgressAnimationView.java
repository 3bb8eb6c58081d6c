package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * MMLT の転送中を表す回転アニメーション
 */
public class MmltProgressAnimationView extends ProgressBar {

    public MmltProgressAnimationView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public MmltProgressAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
