/*
 * A filter sheet for the clip list, built on TransferFilterSheetFragment's format toggles, adding
 * spinners for upload status, essence mark and, in C3P mode, story. Initial choices travel in the
 * argument Bundle built by newInstance and are restored in onCreate. onViewCreated then finds the
 * views, wires the toggles and spinners, and syncs the toggle states. Each toggle click, spinner
 * selection and reset sends the complete current state to the ClipFilterListener.
 * CloudServiceManager decides which controls exist: guest mode hides status, CI mode hides the
 * chunk toggle, and C3P shows the story spinner.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.common.fragment.TransferFilterSheetFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.EssenceMarkFilter;
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog fragment for displaying clip filter options. Extends
 * TransferFilterSheetFragment to reuse toggle logic.
 */
public class ClipFilterDialogFragment extends TransferFilterSheetFragment {

    /**
     * Listener interface for filter selection.
     */
    public interface ClipFilterListener {
        /**
         * Always receives all four values together, with the formats as a new list built from the
         * base class's selectedCategories.
         */
        void onFilterChanged(List<TransferType> selectedFormats,
                             Serializable status, Serializable essenceMark, Serializable story);
    }

    private Spinner statusSpinner;
    private Spinner essenceSpinner;
    private Spinner storySpinner;

    /**
     * The status, essence mark and story fields start at ALL and are replaced in onCreate by any
     * non-null argument values.
     */
    private Serializable status = TransferState.ALL;
    private Serializable essenceMark = EssenceMarkFilter.ALL;
    private LinearLayout statusLayout;
    private LinearLayout filterContainer2;
    private TextView storyLabel;
    private Serializable story = StoryMetaDataFilter.ALL; // C3P-specific
    /**
     * The status and essence maps are LinkedHashMaps, so their insertion order gives the spinner
     * positions that keyAt and indexOfKey translate to and from keys.
     */
    private Map<? extends Serializable, String> statusOptions;
    private Map<? extends Serializable, String> essenceOptions;
    private Map<? extends Serializable, String> storyOptions; // C3P-specific

    private ClipFilterListener listener;

    /**
     * Create a new instance of ClipFilterDialogFragment with current filter
     * state.
     *
     * @param selectedFormats current selected formats
     * @param status          current status selection
     * @param essenceMark     current essence mark selection
     * @param story           current story selection (C3P only)
     * @return new dialog instance
     */
    public static ClipFilterDialogFragment newInstance(List<TransferType> selectedFormats, Serializable status,
                                                       Serializable essenceMark, Serializable story) {
        // Formats are stored by enum name and turned back with valueOf in onCreate. A null or
        // empty list stores nothing, so onCreate keeps the base class's own selection. Null
        // status, mark or story values are left out, so their defaults stay ALL.
        ClipFilterDialogFragment fragment = new ClipFilterDialogFragment();
        Bundle bundle = new Bundle();
        if (selectedFormats != null && !selectedFormats.isEmpty()) {
            ArrayList<String> formatNames = new ArrayList<>();
            for (TransferType format : selectedFormats) {
                formatNames.add(format.name());
            }
            bundle.putStringArrayList("formats", formatNames);
        }
        if (status != null) {
            bundle.putSerializable("status", status);
        }
        if (essenceMark != null) {
            bundle.putSerializable("essenceMark", essenceMark);
        }
        if (story != null) {
            bundle.putSerializable("story", story);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Notify listener with current filter state.
     */
    private void notifyListener() {
        if (listener != null) {
            // A copy is passed, so a listener that changes the list does not change the sheet's
            // selection.
            List<TransferType> selectedFormats = new ArrayList<>(selectedCategories);
            listener.onFilterChanged(selectedFormats, status, essenceMark, story);
        }
    }

    /**
     * Reset all filters to default (ALL) and notify listener.
     */
    private void resetFilters() {
        // Reset format selections through base class
        resetCategories();

        // statusOptions and the status spinner adapter are only set up outside guest mode, so
        // status is only reset there.
        if (!CloudServiceManager.isGuestSelected()) {
            // Reset status to ALL
            status = TransferState.ALL;
            // A negative index means the key is not in the map, and the spinner is left as it is.
            // setSelection can also fire the spinner listener, which then notifies as well.
            int statusIndex = indexOfKey(statusOptions, status);
            if (statusIndex >= 0) {
                statusSpinner.setSelection(statusIndex);
            }
        }

        // Reset essence mark to ALL
        essenceMark = EssenceMarkFilter.ALL;
        int essenceIndex = indexOfKey(essenceOptions, essenceMark);
        if (essenceIndex >= 0) {
            essenceSpinner.setSelection(essenceIndex);
        }

        // The story spinner exists only in C3P mode, so story is only reset there.
        if (CloudServiceManager.isC3pSelected()) {
            // Reset story to ALL (C3P only)
            story = StoryMetaDataFilter.ALL;
            int storyIndex = indexOfKey(storyOptions, story);
            if (storyIndex >= 0) {
                storySpinner.setSelection(storyIndex);
            }
        }

        // Notify listener that filters have been reset
        notifyListener();
    }

    /**
     * Adjust status dropdown list width to match filter container width.
     */
    private void adjustStatusDropdownWidth() {
        // Get filter container width
        int containerWidth = getFilterContainerWidth();

        // Calculate width with padding compensation
        // Spinner has inner padding, so we need to subtract padding to match
        // container width
        int spinnerPaddingStart = statusSpinner.getPaddingStart();
        // For example, a container 600 px wide and a spinner with 16 px padding on each side give
        // a dropdown 568 px wide.
        int spinnerPaddingEnd = statusSpinner.getPaddingEnd();
        int totalSpinnerPadding = spinnerPaddingStart + spinnerPaddingEnd;

        // Target dropdown width = container width - spinner padding
        int targetDropdownWidth = containerWidth - totalSpinnerPadding;

        // Set the exact dropdown width to match container width
        statusSpinner.setDropDownWidth(targetDropdownWidth);
    }

    /**
     * Adjust essence dropdown list position and width to match filter container.
     */
    private void adjustEssenceDropdown() {
        // Calculate width with padding compensation (same logic as status)
        int containerWidth = getFilterContainerWidth();
        int spinnerPaddingStart = essenceSpinner.getPaddingStart();
        int spinnerPaddingEnd = essenceSpinner.getPaddingEnd();
        int totalSpinnerPadding = spinnerPaddingStart + spinnerPaddingEnd;

        // Target dropdown width = container width - spinner padding
        int targetDropdownWidth = containerWidth - totalSpinnerPadding;
        essenceSpinner.setDropDownWidth(targetDropdownWidth);

        // Vertical offset of 58 units per item, scaled by density
        int itemCount = essenceOptions.size();
        // buildEssenceMarkOptions always yields three entries. At a density of 2.0 that gives 3 ×
        // -58 × 2.0 = -348 px, so the popup opens that far above the spinner.
        float verticalOffsetPx = itemCount * -58 * getDensity();

        // Negative offset moves popup upward
        essenceSpinner.setDropDownVerticalOffset(Math.round(verticalOffsetPx));

        // Offset horizontal position to match filter container left edge
        // Negative value means we need to move left to match container's left edge
        int horizontalOffsetPx = -(filterContainer.getWidth() - essenceSpinner.getWidth());
        essenceSpinner.setDropDownHorizontalOffset(horizontalOffsetPx);

    }

    private void adjustStoryDropdown() {
        // A fixed 1 dp downward offset, rounded to whole pixels.
        float px = 1 * getDensity();
        storySpinner.setDropDownVerticalOffset(Math.round(px));
    }

    /**
     * Handle Proxy button click
     */
    private void onProxyClicked(View view) {
        // The base class toggles the format, and the full state is then reported; the same pattern
        // is used for each format button.
        toggleCategory(TransferType.PROXY);
        notifyListener();

    }

    /**
     * Handle Hires button click
     */
    private void onHighResClicked(View view) {
        toggleCategory(TransferType.HIGH_RES);
        notifyListener();

    }

    /**
     * Handle Chunk button click
     */
    private void onChunkClicked(View view) {
        toggleCategory(TransferType.CHUNK);
        notifyListener();

    }

    /**
     * Handle Other button click
     */
    private void onOtherClicked(View view) {
        toggleCategory(TransferType.OTHER);
        notifyListener();

    }

    private Map<Serializable, String> buildStatusOptions() {
        Map<Serializable, String> map = new LinkedHashMap<>();
        map.put(TransferState.ALL, getString(ResourceIds2.filter_all));
        // With the offline service the status list has only ALL, so the spinner offers a single
        // entry.
        if (!CloudServiceManager.isOffLineServiceSelected()) {
            map.put(TransferState.NONE_UPLOAD, getString(ResourceIds2.filter_not_uploaded));
            map.put(TransferState.UPLOADING, getString(ResourceIds2.filter_uploading));
            map.put(TransferState.UPLOADED, getString(ResourceIds2.filter_uploaded));
        }
        return map;
    }

    /**
     * Build essence mark options map
     */
    private Map<Serializable, String> buildEssenceMarkOptions() {
        Map<Serializable, String> map = new LinkedHashMap<>();
        map.put(EssenceMarkFilter.ALL, getString(ResourceIds2.filter_all));
        map.put(EssenceMarkFilter.EXISTS_ESSENCE_MARK, getString(ResourceIds2.filter_essence_mark_exists));
        map.put(EssenceMarkFilter.NO_EXISTS_ESSENCE_MARK, getString(ResourceIds2.filter_essence_mark_none));
        return map;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    private void onCloseClick(View view) {
        // The reset button clears every filter through resetFilters; it does not close the sheet.
        resetFilters();
    }

    /**
     * Set the filter listener.
     *
     * @param listener the listener to notify
     */
    public void setFilterListener(ClipFilterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The sheet is closed rather than rebuilt on rotation or other changes. The listener
        // already holds the latest state, because every change was reported when it happened.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-empty formats list replaces the base selection. Names that valueOf rejects are
        // skipped, so a bad name removes that format without failing the sheet.
        if (getArguments() != null) {
            ArrayList<String> formatNames = getArguments().getStringArrayList("formats");
            if (formatNames != null && !formatNames.isEmpty()) {
                selectedCategories.clear();
                for (String formatName : formatNames) {
                    try {
                        TransferType format = TransferType.valueOf(formatName);
                        selectedCategories.add(format);
                    } catch (IllegalArgumentException e) {
                        // Ignore invalid format names
                    }
                }
            }
            Serializable statusValue = getArguments().getSerializable("status");
            if (statusValue != null) {
                status = statusValue;
            }
            Serializable essenceMarkValue = getArguments().getSerializable("essenceMark");
            if (essenceMarkValue != null) {
                essenceMark = essenceMarkValue;
            }
            Serializable storyValue = getArguments().getSerializable("story");
            if (storyValue != null) {
                story = storyValue;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize spinners and layout containers
        statusLayout = view.findViewById(ResourceIds.status_filter_layout);
        // filterContainer2 is the layout that loses its padding in guest mode; it is separate from
        // the base class's filterContainer used for dropdown sizing.
        filterContainer2 = view.findViewById(ResourceIds.filter_layout);
        storyLabel = view.findViewById(ResourceIds.story_label);
        statusSpinner = view.findViewById(ResourceIds.status_spinner);
        essenceSpinner = view.findViewById(ResourceIds.essence_spinner);
        storySpinner = view.findViewById(ResourceIds.story_spinner);

        // Setup buttons
        view.findViewById(ResourceIds.reset_button).setOnClickListener(this::onCloseClick);

        // updateToggles runs last, so the buttons show the selectedCategories restored in
        // onCreate.
        setupFilterButtons();
        setupSpinners();
        updateToggles();
    }

    private void setupFilterButtons() {
        // Setup category button click listeners
        proxyToggle.setOnClickListener(this::onProxyClicked);
        hiresToggle.setOnClickListener(this::onHighResClicked);
        // In CI mode the chunk toggle is hidden and gets no click listener.
        if (CloudServiceManager.isCiSelected()) {
            chunkToggle.setVisibility(View.GONE);
        } else {
            chunkToggle.setVisibility(View.VISIBLE);
            chunkToggle.setOnClickListener(this::onChunkClicked);
        }
        otherToggle.setOnClickListener(this::onOtherClicked);
    }

    private void setupSpinners() {
        if (!CloudServiceManager.isGuestSelected()) {
            statusLayout.setVisibility(View.VISIBLE);
            statusOptions = buildStatusOptions();
            statusSpinner.setAdapter(createAdapter(statusOptions));
            // Preselects the value restored in onCreate. If the key is not found, the spinner
            // keeps its default position.
            int statusIndex = indexOfKey(statusOptions, status);
            if (statusIndex >= 0) {
                statusSpinner.setSelection(statusIndex);
            }
            statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    status = keyAt(statusOptions, position);
                    notifyListener();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Posted so it runs after layout, when the container and padding sizes are measured;
            // getWidth returns 0 before layout.
            statusSpinner.post(ClipFilterDialogFragment.this::adjustStatusDropdownWidth);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
        if (CloudServiceManager.isGuestSelected()) {
            // Guest mode drops the status row, so the container padding is removed too.
            filterContainer2.setPadding(0, 0, 0, 0);
        }
        // Setup Essence Mark spinner
        essenceOptions = buildEssenceMarkOptions();
        essenceSpinner.setAdapter(createAdapter(essenceOptions));
        int essenceIndex = indexOfKey(essenceOptions, essenceMark);
        if (essenceIndex >= 0) {
            essenceSpinner.setSelection(essenceIndex);
        }
        essenceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                essenceMark = keyAt(essenceOptions, position);
                notifyListener();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Posted for the same reason as the status width: the popup offsets use measured widths.
        essenceSpinner.post(ClipFilterDialogFragment.this::adjustEssenceDropdown);

        // Setup Story spinner (C3P only)
        if (CloudServiceManager.isC3pSelected()) {
            storyLabel.setVisibility(View.VISIBLE);
            storySpinner.setVisibility(View.VISIBLE);
            storyOptions = buildFilterOptions();
            storySpinner.setAdapter(createAdapter(storyOptions));
            int storyIndex = indexOfKey(storyOptions, story);
            if (storyIndex >= 0) {
                storySpinner.setSelection(storyIndex);
            }

            storySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    story = keyAt(storyOptions, position);
                    notifyListener();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            storySpinner.post(ClipFilterDialogFragment.this::adjustStoryDropdown);
        } else {
            // INVISIBLE rather than GONE, so the story row still takes up its space and the layout
            // does not shift.
            storyLabel.setVisibility(View.INVISIBLE);
            storySpinner.setVisibility(View.INVISIBLE);
        }
    }
}
