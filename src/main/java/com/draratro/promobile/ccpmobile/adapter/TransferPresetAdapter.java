/*
 * Lists transfer presets in an ArrayAdapter, each row showing the preset name, an updated marker
 * and an assigned checkbox. Tapping a row flips its checkbox and writes the new state back into
 * that preset with setAssigned, so the preset objects themselves carry the selection.
 */
package com.draratro.promobile.ccpmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.TransferPreset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * TransferPresetAdapter.
 *
 */
public class TransferPresetAdapter extends ArrayAdapter<TransferPreset> {

    /** logger. */
    private static final Logger logger = LoggerFactory.getLogger(TransferPresetAdapter.class);

    private final LayoutInflater layoutInflater;

    /**
     * Constructor.
     * @param context Context
     * @param textViewResourceId layout
     * @param objects object
     */
    public TransferPresetAdapter(Context context, int textViewResourceId, List<TransferPreset> objects) {
        super(context, textViewResourceId, objects);

        // The inflater is obtained once here and used by getView to build new rows.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransferPreset transferPreset = getItem(position);

        // A recycled row is reused as is, and a new one is inflated only when none is supplied.
        if (convertView == null) {
            convertView = layoutInflater.inflate(LayoutIds.transfer_preset_item, null);
        }
        // For a null item the row keeps whatever text and check state it had, and only the click
        // listener is set.
        if (transferPreset != null) {
            TextView newTextView = (TextView) convertView.findViewById(ResourceIds.preset_updated_text);
            if (transferPreset.isUpdated() == true) {
                newTextView.setVisibility(View.VISIBLE);
            } else {
                newTextView.setVisibility(View.GONE);
            }
            ((TextView) convertView.findViewById(ResourceIds.preset_name_text)).setText(transferPreset.getName());
            ((CheckBox) convertView.findViewById(ResourceIds.preset_check_box)).setChecked(transferPreset.isAssigned());
        }
        ((RelativeLayout) convertView.findViewById(ResourceIds.preset_row_layout)).setOnClickListener((View v) -> onCheckBoxClicked(position, v));
        return convertView;
    }

    /**
     * The listener sits on the row layout, so the view passed in is that layout and the checkbox
     * is looked up inside it. Its state is flipped here in code, for example unchecked to checked,
     * followed by setAssigned(true).
     */
    private void onCheckBoxClicked(int position, View v) {
        CheckBox checkBox = (CheckBox) v.findViewById(ResourceIds.preset_check_box);
        checkBox.setChecked(!checkBox.isChecked());
        TransferPreset transferPreset = getItem(position);
        // With no item at this position, only the checkbox changes.
        if (transferPreset != null) {
            logger.debug("change name:{}, checked:{}", transferPreset.getName(), checkBox.isChecked());
            transferPreset.setAssigned(checkBox.isChecked());
        }
    }


}
