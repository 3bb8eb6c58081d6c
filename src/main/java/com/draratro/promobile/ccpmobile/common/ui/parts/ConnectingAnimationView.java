package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress animation shown while a camera connection is being made. The layouts declare it, and the code only shows and hides it.
 */
public class ConnectingAnimationView extends ProgressBar {

    public ConnectingAnimationView(Context context) {
        this(context, null);
    }

    public ConnectingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
