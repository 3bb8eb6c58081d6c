/*
 * Callback that reports a chosen item by its integer index.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

public interface OnIndexSelectedListener {

    void onIndexSelected(int index);
}
