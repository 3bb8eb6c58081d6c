package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress animation shown on an item while its clip is being uploaded. The layouts declare it, and the code only shows and hides it.
 */
public class UploadingAnimationView extends ProgressBar {

    public UploadingAnimationView(Context context) {
        this(context, null);
    }

    public UploadingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
