/*
 * Spinner listener that logs the selected story status and its position; clearing the selection
 * does nothing.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class StoryStatusSelectListener implements AdapterView.OnItemSelectedListener {

    StoryStatusSelectListener(MetaModifyFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        // The message is built by string concatenation, so it is assembled before the logger
        // checks the debug level.
        MetaModifyFragment.getLogger().debug("select StoryStatus: " + spinner.getSelectedItem()
                + ", position: " + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    final MetaModifyFragment fragment;
}
