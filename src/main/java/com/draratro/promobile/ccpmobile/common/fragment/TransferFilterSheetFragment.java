/*
 * Bottom sheet with a close button, four category toggles and a filter container. The view is
 * inflated in onCreateView and its children are looked up in onViewCreated; when the dialog shows,
 * a listener sizes the sheet and collapses it to the sheet layout's height. selectedCategories is
 * the state behind the toggles: resetCategories and toggleCategory change it and then call
 * updateToggles, which needs the views found in onViewCreated. buildFilterOptions produces an
 * ordered key-to-label map, createAdapter lists its labels, and keyAt and indexOfKey convert
 * between list positions and keys.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import resources.StringIds;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;

import com.google.android.material.R.id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TransferFilterSheetFragment extends BottomSheetDialogFragment {

    /**
     * Holds TransferType values. toggleCategory adds a value only when it is absent and
     * resetCategories clears the list before refilling it, so these methods never leave a
     * duplicate.
     */
    protected final List selectedCategories;
    protected Map filterOptions;
    protected TextView chunkToggle;
    protected LinearLayout filterContainer;
    protected TextView hiresToggle;
    protected TextView otherToggle;
    protected TextView proxyToggle;
    protected LinearLayout bottomSheetLayout;

    public TransferFilterSheetFragment() {
        selectedCategories = new ArrayList();
    }

    // Stretches the sheet to full height and collapses it to the height of the sheet layout
    private void setupBottomSheet(DialogInterface dialogInterface) {
        // design_bottom_sheet is the Material container that wraps the content; if it is not
        // found, the sheet keeps its default size.
        FrameLayout frameLayout = (FrameLayout) ((BottomSheetDialog) dialogInterface).findViewById(id.design_bottom_sheet);
        if (frameLayout != null) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so the width fits the content and the
            // height fills the window.
            layoutParams.width = -2;
            layoutParams.height = -1;
            frameLayout.setLayoutParams(layoutParams);
            frameLayout.setBackgroundResource(android.R.color.transparent);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(frameLayout);
            // bottomSheetLayout is assigned in onViewCreated, which runs before the dialog is
            // shown.
            behavior.setPeekHeight(bottomSheetLayout.getHeight());
            // 4 is BottomSheetBehavior.STATE_COLLAPSED, so the sheet opens at the peek height just
            // set.
            behavior.setState(4);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(ResourceIds.closeButton).setOnClickListener(view1 -> onCloseClick(view1));
        bottomSheetLayout = (LinearLayout) view.findViewById(ResourceIds.bottomSheetLayout);
        filterContainer = (LinearLayout) view.findViewById(ResourceIds.filterContainer);
        proxyToggle = (TextView) view.findViewById(ResourceIds.proxyToggle);
        hiresToggle = (TextView) view.findViewById(ResourceIds.hiresToggle);
        chunkToggle = (TextView) view.findViewById(ResourceIds.chunkToggle);
        otherToggle = (TextView) view.findViewById(ResourceIds.otherToggle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // BottomSheetDialogFragment builds a BottomSheetDialog, which setupBottomSheet casts back
        // from the DialogInterface it receives.
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(di -> setupBottomSheet(di));
        return dialog;
    }

    protected ArrayAdapter createAdapter(Map map) {
        // Labels are copied in map iteration order; with the LinkedHashMap from
        // buildFilterOptions, adapter position i holds the label for the key keyAt returns for i.
        ArrayList arrayList = new ArrayList<>(map.values());
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(requireContext(), LayoutIds.spinnerItem, arrayList);
        arrayAdapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        return arrayAdapter;
    }

    protected Map buildFilterOptions() {
        LinkedHashMap options = new LinkedHashMap();
        options.put(StoryMetaDataFilter.ALL, getString(StringIds.filterAll));
        options.put(StoryMetaDataFilter.UNALLOCATED, getString(StringIds.filterUnallocated));
        // Assignment entries follow the two fixed ones in list order. A repeated id replaces the
        // earlier label but keeps its first position, because a LinkedHashMap keeps insertion
        // order when a key is put again.
        if (CloudServiceManager.isC3pSelected()) {
            for (PlanningMetaDataAssignment assignment : (List<PlanningMetaDataAssignment>) MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().items) {
                options.put(assignment.getId(), assignment.getFile().getContent().getMergedProperty().getTitle().getTitle());
            }
        }
        return options;
    }

    protected float getDensity() {
        return getResources().getDisplayMetrics().density;
    }

    protected int getFilterContainerWidth() {
        // Zero until the container has been laid out.
        return filterContainer.getWidth();
    }

    /**
     * Walks the keys in iteration order. With keys ALL, UNALLOCATED and "a1", index 2 gives "a1",
     * while index 3 or any negative index gives null. A key that is not Serializable throws
     * ClassCastException.
     */
    protected Serializable keyAt(Map map, int index) {
        Iterator it = map.keySet().iterator();
        int position = 0;
        while (it.hasNext()) {
            Serializable key = (Serializable) it.next();
            if (position == index) {
                return key;
            }
            position += 1;
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Inverse of keyAt: with the same three keys, "a1" gives 2 and an absent key gives -1. equals
     * is called on each stored key, so a null key in the map throws NullPointerException when it
     * is reached.
     */
    protected int indexOfKey(Map map, Serializable key) {
        Iterator it = map.keySet().iterator();
        int i = 0;
        while (it.hasNext()) {
            if (((Serializable) it.next()).equals(key)) {
                return i;
            }
            i += 1;
        }
        return -1;
    }

    /**
     * Selects all four categories in a fixed order and refreshes the toggles.
     */
    protected void resetCategories() {
        selectedCategories.clear();
        selectedCategories.add(TransferType.PROXY);
        selectedCategories.add(TransferType.HIGH_RES);
        selectedCategories.add(TransferType.CHUNK);
        selectedCategories.add(TransferType.OTHER);
        updateToggles();
    }

    /**
     * remove resolves to remove(Object) because TransferType is not an int, so the matching
     * element is removed rather than the entry at a position.
     */
    protected void toggleCategory(TransferType transferType) {
        if (selectedCategories.contains(transferType)) {
            selectedCategories.remove(transferType);
        } else {
            selectedCategories.add(transferType);
        }
        updateToggles();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(LayoutIds.transferFilterSheet, viewGroup, false);
    }

    /**
     * Each toggle's selected state mirrors list membership; calling this before onViewCreated hits
     * null views and throws NullPointerException.
     */
    protected void updateToggles() {
        proxyToggle.setSelected(selectedCategories.contains(TransferType.PROXY));
        hiresToggle.setSelected(selectedCategories.contains(TransferType.HIGH_RES));
        chunkToggle.setSelected(selectedCategories.contains(TransferType.CHUNK));
        otherToggle.setSelected(selectedCategories.contains(TransferType.OTHER));
    }
}
