/*
 * Runs a region picker dialog made of a title, a spinner filled from the regions string-array
 * resource, and a positive button. onCreateDialog looks up the views, builds the spinner adapter
 * and records every selection change as an index in mSelectedRegion, which getSelectedRegion and
 * getRegionIndex both return. The positive button only posts a cancellation, so callers read the
 * chosen region through those getters. updateViews re-applies the text resources and rebuilds the
 * adapter while keeping the stored index, and it skips any view that onCreateDialog has not yet
 * looked up.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.resources2.ArrayIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public class RegionSelectDialogController extends BaseDialogController {

    private TextView mPositiveButton;

    private Spinner spinner;

    private TextView mTitleRegionSelect;

    AdapterView.OnItemSelectedListener mListener;

    /**
     * Index into the regions array. It stays 0 until the spinner reports a selection, which
     * matches the spinner's first item.
     */
    private int mSelectedRegion = 0;

    public RegionSelectDialogController(ViewGroup platformView) {
        super(platformView, LayoutIds.dialog_region_select, ResourceIds.dialog_container);
    }

    @Override
    protected void onPrepareContent() {
        // Reads the title view assigned in onCreateDialog, so calling this before then throws
        // NullPointerException.
        LOG.debug("Show region_select Dialog. " + mTitleRegionSelect.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);

        mTitleRegionSelect = result.findViewById(ResourceIds.title_region_select);

        View.OnClickListener listener = (l) -> this.onPositiveClick(l);
        mPositiveButton = result.findViewById(ResourceIds.positive_button);
        mPositiveButton.setOnClickListener(listener);

        spinner = result.findViewById(ResourceIds.region_spinner);
        Resources resources = BaseApplication.getContext().getResources();
        String[] regions = resources.getStringArray(ArrayIds.regions);
        // Arrays.asList wraps the resource array in a fixed-size list without copying it.
        List<String> regionList = Arrays.asList(regions);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseApplication.getContext(),
                LayoutIds.spinner_item, regionList);
        adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
        spinner.setAdapter((SpinnerAdapter) ObjectUtils.castUnchecked(adapter));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                LOG.debug("Selected region change :" + position);
                // Only the position is kept; the region string itself is not stored.
                mSelectedRegion = position;
            }

            // Leaves the last recorded index unchanged.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return result;
    }

    private void onPositiveClick(View view) {
        // No value is dispatched; the selection stays in mSelectedRegion for the getters.
        postCancelled();
    }

    @Override
    public String toString() {
        // Prints each field through its getter, so the views appear through their own toString.
        return "RegionSelectDialogController(" + "mTitleRegionSelect="
                + this.getTitleView() + ", " + "mPositiveButton="
                + this.getPositiveButton() + ", spinner=" + this.getRegionSpinner()
                + ", mListener=" + this.getListener() + ", mSelectedRegion="
                + this.getSelectedRegion() + ")";
    }

    private static final Logger LOG
            = LoggerFactory.getLogger(RegionSelectDialogController.class);

    public AdapterView.OnItemSelectedListener getListener() {
        return mListener;
    }

    public TextView getPositiveButton() {
        return mPositiveButton;
    }

    public int getSelectedRegion() {
        return mSelectedRegion;
    }

    public TextView getTitleView() {
        return mTitleRegionSelect;
    }

    /**
     * Returns the same value as getSelectedRegion.
     */
    public int getRegionIndex() {
        return mSelectedRegion;
    }

    public Spinner getRegionSpinner() {
        return spinner;
    }

    public void updateViews() {
        if (mTitleRegionSelect != null) {
            // setText with a resource id resolves the string from the current resources on each
            // call.
            mTitleRegionSelect.setText(ResourceIds2.region_select_title);
        }

        if (spinner != null) {
            Resources resources = BaseApplication.getContext().getResources();
            String[] regions = resources.getStringArray(ArrayIds.regions);
            List<String> regionList = Arrays.asList(regions);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(BaseApplication.getContext(),
                    LayoutIds.spinner_item, regionList);
            adapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
            // A new adapter re-reads the regions array, so the spinner shows the current resource
            // strings.
            spinner.setAdapter((SpinnerAdapter) ObjectUtils.castUnchecked(adapter));
            // Replacing the adapter discards the spinner's selection, so this restores the stored
            // index; for example, index 2 shows the third region again.
            spinner.setSelection(mSelectedRegion);
        }

        if (mPositiveButton != null) {
            mPositiveButton.setText(ResourceIds2.positive_button_label);
        }
    }
}
