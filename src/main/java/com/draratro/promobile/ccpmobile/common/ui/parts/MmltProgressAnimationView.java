package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress animation shown on a forwarder device row while it works. The layouts declare it, and the code only shows and hides it.
 */
public class MmltProgressAnimationView extends ProgressBar {

    public MmltProgressAnimationView(Context context) {
        this(context, null);
    }

    public MmltProgressAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
