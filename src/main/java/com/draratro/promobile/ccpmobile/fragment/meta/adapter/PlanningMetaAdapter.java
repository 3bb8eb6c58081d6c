/*
 * Binds a list of planning-meta assignments to RecyclerView rows, each showing the assigned
 * group's name, the file title, a selector and an edit button. The adapter does not keep the
 * selected assignment itself. Each bind reads it as JSON from GlobalData, so any code that writes
 * that key and then calls notifyDataSetChanged changes which row is checked. An empty list is
 * shown as a single placeholder row, whose label and animation appear only if showEmptyState is
 * set. Row clicks go to the abstract onItemSelected and onEditItem, which subclasses implement.
 */
package com.draratro.promobile.ccpmobile.fragment.meta.adapter;

import app.camera.GlobalData;

import app.binding.UploadingItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.login.Group;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * A adapter to handle for data binding on RecycleView.
 */
public abstract class PlanningMetaAdapter extends RecyclerView.Adapter<PlanningMetaAdapter.AssignmentViewHolder> {
    private static final Logger LOG = LoggerFactory.getLogger(PlanningMetaAdapter.class);
    private final LayoutInflater inflater;
    /**
     * The list passed in is kept by reference, not copied, so removeAssignment also removes from
     * the caller's list object.
     */
    private List<PlanningMetaDataAssignment> assignments;

    private final Context context;
    /**
     * When the list is empty, this decides whether the placeholder row shows its label and
     * animation.
     */
    private boolean showEmptyState;

    public PlanningMetaAdapter(Context context, List<PlanningMetaDataAssignment> assignments, boolean showEmptyState) {
        this.assignments = assignments;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.showEmptyState = showEmptyState;
    }

    /**
     * Parses the group list stored under CCP_GROUPS from JSON on every call. It returns the name
     * of the first group whose ID equals the assignment's assigned group, or an empty string when
     * none matches.
     */
    private String getGroupName(PlanningMetaDataAssignment assignment) {
        String strGroups = (String) GlobalData.getData(Key.CCP_GROUPS, null);
        List<Group> groups = new Gson().fromJson(strGroups, new TypeToken<List<Group>>() {
        }.getType());

        String assignedGroupId = assignment.getAssignedGroup();
        for (Group group : groups) {
            if (assignedGroupId.equals(group.getId())) {
                return group.getName();
            }
        }
        return "";
    }

    /**
     * The clicked view is ignored; only the position captured at bind time reaches the subclass.
     */
    private void onSelectClick(int i, View view) {
        onItemSelected(i);
    }

    private void onEditClick(int i, View view) {
        onEditItem(i);
    }

    /**
     * Called when the selector of an item is clicked.
     *
     * @param position An index position of the item.
     */
    protected abstract void onItemSelected(int position);

    /**
     * Called when a row's close button is clicked, with that row's position.
     */
    protected abstract void onEditItem(int position);

    /**
     * Returns the assignment at a index position, or null if there is none.
     *
     * @param index A index of list info.
     */
    public PlanningMetaDataAssignment getAssignment (int index) {
        // -1 is RecyclerView.NO_POSITION; it and any index past the end give null rather than
        // throwing, which also covers the placeholder row at index 0 of an empty list.
        if (index != -1) {
            if (!assignments.isEmpty() && index < assignments.size()) {
                return assignments.get(index);
            }
        }

        return null;
    }

    public List<PlanningMetaDataAssignment> getAssignments () {
        return assignments;
    }

    /**
     * Removes the item of assignments by the assignment ID.
     *
     * @param assignmentId A assignment ID to remove.
     */
    public void removeAssignment(String assignmentId) {
        // Counts rows up to the first assignment whose non-null ID equals assignmentId; for IDs
        // [a, b, c] and "b" the loop stops with index 1.
        int index= 0;
        for (PlanningMetaDataAssignment assignment : assignments) {
            if (assignment.getId() != null
                && assignment.getId().equals(assignmentId)) {
                break;
            }
            index++;
        }

        //Clear Selected meta.
        GlobalData.removeData(Key.CCP_META_SELECTING_META_DATA_SCREEN);
        // The selection is cleared before removal and, if rows remain, reset to the first row
        // below, so it never points at the removed assignment.
        assignments.remove(index);

        // Provide visual feedback on row deletion
        notifyItemRemoved(index);
        // Later rows are rebound because each row's click listeners capture their position at bind
        // time and would otherwise be off by one.
        notifyItemRangeChanged(index, assignments.size());

        // Selected first data.
        if (assignments.size() >= 1) {
            PlanningMetaDataAssignment assignment = assignments.get(0);
            GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_SCREEN, new Gson().toJson(assignment));
        }
    }

    /**
     * Refresh the data of list info display.
     *
     * @param list A list of list info.
     */
    public void setAssignments(List<PlanningMetaDataAssignment> list, boolean showEmptyState) {
        // The new list is kept by reference and every row is redrawn; this is also how the
        // placeholder's visibility is switched.
        this.assignments = list;
        this.showEmptyState = showEmptyState;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so that the placeholder can be bound.
        if (assignments.size() == 0) {
            return 1;
        }
        return assignments.size();
    }

    @Override
    public void onBindViewHolder(AssignmentViewHolder holder, int position) {
        UploadingItemBinding binding = holder.getBinding();
        LOG.debug("position= " + position);

        // Nothing is bound for NO_POSITION.
        if (position == -1) {
            return;
        }

        // Placeholder row: every item view is hidden, and the label and animation show only when
        // showEmptyState is set.
        if (assignments.size() == 0) {
            binding.label.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
            binding.uploadAnimation.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);

            binding.container.setVisibility(View.GONE);
            binding.selector.setVisibility(View.GONE);
            binding.closeButton.setVisibility(View.GONE);
            return;
        }

        // A view recycled from the placeholder can reach this point, so every view hidden above is
        // made visible again.
        binding.label.setVisibility(View.GONE);
        binding.uploadAnimation.setVisibility(View.GONE);
        binding.container.setVisibility(View.VISIBLE);
        binding.selector.setVisibility(View.VISIBLE);
        binding.closeButton.setVisibility(View.VISIBLE);

        final Gson gson = new Gson();
        // Gson returns null for a missing key, and that leaves every row unchecked.
        String selectState = (String) GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_SCREEN, null);
        PlanningMetaDataAssignment selectAssignment = gson.fromJson(selectState, PlanningMetaDataAssignment.class);

        PlanningMetaDataAssignment assignment = assignments.get(position);

        // Tapping the divider forwards a click to the selector, so it selects the row the same
        // way.
        binding.divider.setOnClickListener(v -> {
            boolean status = binding.selector.isChecked();
            binding.selector.performClick();
        });

        String groupName = getGroupName(assignment);
        binding.subtitle.setText(groupName);
        binding.status.setText(assignment.getFile().getContent().getMergedProperty().getTitle().getTitle());

        binding.closeButton.setVisibility(View.VISIBLE);

        if (selectAssignment != null) {
            // Rows are matched by ID because the stored selection is a separate object parsed from
            // JSON.
            boolean isSelected = selectAssignment.getId().equals(assignment.getId());
            binding.selector.setChecked(isSelected);
        } else {
            binding.selector.setChecked(false);
        }

        // These listeners capture the position bound now, which is why removeAssignment notifies
        // the range after a removal.
        binding.selector.setOnClickListener(v -> onSelectClick(position, v));
        binding.closeButton.setOnClickListener(v -> onEditClick(position, v));

    }

    @Override
    public AssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        UploadingItemBinding binding = UploadingItemBinding.inflate(inflater, parent, false);
        return new AssignmentViewHolder(binding);
    }

    /**
     * Keeps the generated binding so that onBindViewHolder reaches the row's views without
     * lookups.
     */
    public static final class AssignmentViewHolder extends RecyclerView.ViewHolder {
        private final UploadingItemBinding binding;

        public AssignmentViewHolder(UploadingItemBinding b) {
            super(b.getRoot());
            binding = b;
        }

        public UploadingItemBinding getBinding() {
            return binding;
        }
    }

}
