/*
 * Spinner selection listener that logs the selected item and its position under a "selectItem"
 * message; clearing the selection does nothing.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class PositionSelectListener implements AdapterView.OnItemSelectedListener {

    PositionSelectListener(MetaModifyFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The cast only succeeds when the listener is attached to a Spinner.
        Spinner spinner = (Spinner) parent;
        MetaModifyFragment.getLogger().debug("selectItem item: {}, position: {}",
                spinner.getSelectedItem(), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    final MetaModifyFragment fragment;
}
