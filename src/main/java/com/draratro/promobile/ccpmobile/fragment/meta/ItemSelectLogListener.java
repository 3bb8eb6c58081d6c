/*
 * Spinner selection listener that only logs the chosen item and its position through
 * MetaModifyFragment's shared logger. Clearing the selection does nothing.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

class ItemSelectLogListener implements AdapterView.OnItemSelectedListener {

    final MetaModifyFragment fragment;

    ItemSelectLogListener(MetaModifyFragment f) {
        fragment = f;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This assumes the listener is attached to a Spinner; any other AdapterView throws
        // ClassCastException here.
        Spinner spinner = (Spinner) parent;
        MetaModifyFragment.getLogger().debug("select item: {}, position: {}",
                spinner.getSelectedItem(), position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
