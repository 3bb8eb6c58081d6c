/*
 * Shows a transfer filter sheet where the user picks formats with toggle buttons, a transfer
 * status and, only when the C3P service is selected, a story filter, and reports each change to a
 * registered FilterCallback. The starting state comes from the arguments written by newInstance
 * and read back in onCreate. onViewCreated then finds the views, wires the toggles, fills the
 * spinners from insertion-ordered maps and sizes their dropdowns after layout. Formats live in the
 * inherited selectedCategories collection and status and story live in fields, so every toggle
 * click, spinner pick or close-button reset ends in notifyCallback. CloudServiceManager decides
 * which options exist: CI hides the chunk toggle and drops the content padding, and offline mode
 * limits status to ALL.
 */
package com.draratro.promobile.ccpmobile.fragment.meta;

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
import com.draratro.promobile.ccpmobile.common.utilities.StoryMetaDataFilter;
import com.draratro.promobile.ccpmobile.common.utilities.TransferState;
import com.draratro.promobile.ccpmobile.common.utilities.TransferType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for filtering by format, status and story.
 *
 * <p>This fragment configures the filter widgets and reports changes through a
 * {@link FilterCallback}.</p>
 */
public class FilterDialogFragment extends TransferFilterSheetFragment {

    /**
     * Both filters default to ALL, are overwritten in onCreate when the arguments carry a value,
     * are updated by the spinner listeners and are put back to ALL by resetSelection.
     */
    private Serializable status = TransferState.ALL;
    private Serializable story = StoryMetaDataFilter.ALL;

    private Spinner statusSpinner;
    private TextView storyLabel;
    private Spinner storySpinner;
    private TextView formatLabel;
    private Spinner formatSpinner;
    private LinearLayout contentLayout;
    private LinearLayout storyContainer;
    /**
     * Built in setupSpinners and then read by the status listener, resetSelection and
     * sizeStatusDropdown, so it stays null until the view has been created.
     */
    private Map<Serializable, String> statusOptions;

    /**
     * Callback invoked whenever the filter selection changes.
     */
    public interface FilterCallback {
        /**
         * Notifies about the updated filter state.
         *
         * @param formats list of selected formats
         * @param status  selected status filter
         * @param story   selected story filter
         */
        void onFilterChanged(List<TransferType> formats,
                             Serializable status,
                             Serializable story);
    }

    /**
     * Can stay null, in which case notifyCallback reports nothing.
     */
    private FilterCallback callback;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before bindClickListeners and setupSpinners run, because both
        // use these fields straight away.
        statusSpinner = view.findViewById(ResourceIds.statusSpinner);
        storyLabel = view.findViewById(ResourceIds.storyLabel);
        storySpinner = view.findViewById(ResourceIds.storySpinner);
        formatLabel = view.findViewById(ResourceIds.formatLabel);
        formatSpinner = view.findViewById(ResourceIds.formatSpinner);
        contentLayout = view.findViewById(ResourceIds.contentLayout);
        storyContainer = view.findViewById(ResourceIds.storyContainer);

        // The close button only resets every filter to its default and notifies the callback; it
        // does not call dismiss.
        View closeButton = view.findViewById(ResourceIds.closeButton);
        closeButton.setOnClickListener(this::onCloseClick);

        bindClickListeners();
        setupSpinners();
        // Runs after onCreate has restored the format selection, so the toggles can show the
        // formats passed in.
        updateToggles();
    }

    /**
     * Registers the callback that will receive filter updates.
     *
     * @param callback listener notified about filter changes
     */
    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dialog is dismissed on every configuration change it is told about.
        super.onConfigurationChanged(newConfig);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The keys "formats", "status" and "story" must match the ones written in newInstance.
            ArrayList<String> selected = getArguments().getStringArrayList("formats");
            // A missing or empty list leaves the inherited selection unchanged, while a non-empty
            // list replaces it completely.
            if (selected != null && !selected.isEmpty()) {
                selectedCategories.clear();
                for (String s : selected) {
                    try {
                        // Names that no TransferType constant matches make valueOf throw, and are
                        // skipped one by one. For example, ["PROXY", "BOGUS"] restores only PROXY.
                        selectedCategories.add(TransferType.valueOf(s));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }

            Serializable statusValue = getArguments().getSerializable("status");
            if (statusValue != null) {
                status = statusValue;
            }

            Serializable storyValue = getArguments().getSerializable("story");
            if (storyValue != null) {
                story = storyValue;
            }
        }
    }

    private void bindClickListeners() {
        proxyToggle.setOnClickListener(this::onProxyClicked);
        hiresToggle.setOnClickListener(this::onHighResClicked);
        // When CI is selected the chunk toggle is hidden and gets no listener, so CHUNK can't be
        // toggled from this dialog.
        if (CloudServiceManager.isCiSelected()) {
            chunkToggle.setVisibility(View.GONE);
        } else {
            chunkToggle.setVisibility(View.VISIBLE);
            chunkToggle.setOnClickListener(this::onChunkClicked);
        }
        otherToggle.setOnClickListener(this::onOtherClicked);
    }

    private void onCloseClick(View view) {
        resetSelection();
    }

    private void resetSelection() {
        resetCategories();
        status = TransferState.ALL;
        // The index check guards against a key that is not in the options map. indexOfKey returns
        // a negative value in that case, and no selection is set.
        int statusPos = indexOfKey(statusOptions, status);
        if (statusPos >= 0) {
            statusSpinner.setSelection(statusPos);
        }
        // The story spinner is only filled under C3P, so the story filter is reset only then.
        // Otherwise storySpinner is hidden and filterOptions may not have been built.
        if (CloudServiceManager.isC3pSelected()) {
            story = StoryMetaDataFilter.ALL;
            int storyPos = indexOfKey(filterOptions, story);
            if (storyPos >= 0) {
                storySpinner.setSelection(storyPos);
            }
        }
        // A single notification reports the complete reset state.
        notifyCallback();
    }

    private void setupSpinners() {
        if (CloudServiceManager.isCiSelected()) {
            contentLayout.setPadding(0, 0, 0, 0);
        }

        statusOptions = buildStatusOptions();
        statusSpinner.setAdapter(createAdapter(statusOptions));
        // The saved status is selected before the listener is attached, so restoring it does not
        // go through the listener's code path.
        int statusPos = indexOfKey(statusOptions, status);
        if (statusPos >= 0) {
            statusSpinner.setSelection(statusPos);
        }
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped back to a key through the same insertion-ordered map that
                // built the adapter, so position 0 is always ALL.
                status = keyAt(statusOptions, position);
                notifyCallback();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Posted so sizing runs on a later UI-thread message, once the spinner's width and
        // paddings have been measured.
        statusSpinner.post(this::sizeStatusDropdown);

        // INVISIBLE rather than GONE, so the format row still takes up its layout space.
        formatLabel.setVisibility(View.INVISIBLE);
        formatSpinner.setVisibility(View.INVISIBLE);

        if (CloudServiceManager.isC3pSelected()) {
            storyLabel.setText(ResourceIds2.storyFilterTitle);
            filterOptions = buildFilterOptions();
            storySpinner.setAdapter(createAdapter(filterOptions));
            int storyPos = indexOfKey(filterOptions, story);
            if (storyPos >= 0) {
                storySpinner.setSelection(storyPos);
            }
            storySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    story = keyAt(filterOptions, position);
                    notifyCallback();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            storySpinner.post(this::sizeStoryDropdown);
        } else {
            storyContainer.setVisibility(View.GONE);
        }
    }

    private Map<Serializable, String> buildStatusOptions() {
        // LinkedHashMap keeps insertion order, and that order fixes the spinner positions. The map
        // holds 3 entries online and only ALL when the offline service is selected.
        Map<Serializable, String> options = new LinkedHashMap<>();
        options.put(TransferState.ALL, getString(ResourceIds2.statusAll));
        if (!CloudServiceManager.isOffLineServiceSelected()) {
            options.put(TransferState.NONE_UPLOAD, getString(ResourceIds2.statusNotUploaded));
            options.put(TransferState.UPLOADED, getString(ResourceIds2.statusUploaded));
        }
        return options;
    }

    private void sizeStatusDropdown() {
        int containerWidth = getFilterContainerWidth();
        int paddings = statusSpinner.getPaddingStart() + statusSpinner.getPaddingEnd();
        // Example: a 1000 px container minus 24 + 24 px padding gives a 952 px dropdown.
        int dropWidth = containerWidth - paddings;
        statusSpinner.setDropDownWidth(dropWidth);
        // Shift the dropdown up by 58dp per option
        float adjust = statusOptions.size() * -58 * getDensity();
        statusSpinner.setDropDownVerticalOffset(Math.round(adjust));
    }

    private void sizeStoryDropdown() {
        int containerWidth = getFilterContainerWidth();
        int paddings = storySpinner.getPaddingStart() + storySpinner.getPaddingEnd();
        int dropWidth = containerWidth - paddings;
        storySpinner.setDropDownWidth(dropWidth);
        // Only a two-entry story list is shifted up. For example, at density 3.0 that is 2 × -58 ×
        // 3.0 = -348 px. Any other size is moved down by 1 dp, which is 3 px at density 3.0.
        if (filterOptions.size() == 2) {
            // Shift the dropdown up by 58dp per option
            float adjust = filterOptions.size() * -58 * getDensity();
            storySpinner.setDropDownVerticalOffset(Math.round(adjust));
        } else {
            float adjust = 1 * getDensity();
            storySpinner.setDropDownVerticalOffset(Math.round(adjust));
        }
        // Align the dropdown's left edge with the filter container
        int horizontalOffset = (filterContainer.getWidth() - storySpinner.getWidth()) * -1;
        storySpinner.setDropDownHorizontalOffset(horizontalOffset);
    }

    private void onProxyClicked(View view) {
        // Each toggle flips its format in the inherited collection and reports the change at once;
        // there is no separate apply step.
        toggleCategory(TransferType.PROXY);
        notifyCallback();
    }

    private void onHighResClicked(View view) {
        toggleCategory(TransferType.HIGH_RES);
        notifyCallback();
    }

    private void onChunkClicked(View view) {
        toggleCategory(TransferType.CHUNK);
        notifyCallback();
    }

    private void onOtherClicked(View view) {
        toggleCategory(TransferType.OTHER);
        notifyCallback();
    }

    /**
     * Creates a new instance seeded with the provided format selection and status/story filters.
     *
     * @param selected current format selections
     * @param status   initial status filter or {@code null} to use default
     * @param story    initial story filter or {@code null} to use default
     * @return configured fragment instance
     */
    public static FilterDialogFragment newInstance(List<TransferType> selected,
                                                   Serializable status,
                                                   Serializable story) {
        FilterDialogFragment f = new FilterDialogFragment();
        Bundle b = new Bundle();
        // An empty or null selection writes no "formats" key, so onCreate keeps the inherited
        // default selection. Formats are stored by enum name and parsed back with valueOf.
        if (selected != null && !selected.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            for (TransferType c : selected) {
                list.add(c.name());
            }
            b.putStringArrayList("formats", list);
        }
        // Null status or story values are left out, so onCreate falls back to ALL for them.
        if (status != null) {
            b.putSerializable("status", status);
        }
        if (story != null) {
            b.putSerializable("story", story);
        }
        f.setArguments(b);
        return f;
    }

    private void notifyCallback() {
        if (callback != null) {
            // A copy of the selection is passed, so later toggles don't change a list the callback
            // has already received.
            callback.onFilterChanged(new ArrayList<>(selectedCategories), status, story);
        }
    }
}
