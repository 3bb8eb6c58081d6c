/*
 * Adds nothing to ViewPager. Both constructors pass straight through, and the AttributeSet one is
 * what layout inflation calls.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The ViewPager of the main activity layout.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
