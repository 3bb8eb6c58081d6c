/*
 * Lists PlanningMetaDataAssignment items in a RecyclerView, each with a select button, group name
 * and title. When the list is empty, the adapter reports one row that shows an empty placeholder
 * or nothing, depending on showEmptyWhenNone. The chosen assignment is kept as JSON in GlobalData
 * under CCP_META_SELECTING_META_DATA_DIALOG. Each bind reads it to check the row whose id matches
 * and writes that row's data back. Taps on the button, title or group name go to the abstract
 * onItemSelected with the bind-time position.
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.UploadingRowBinding;
import app.camera.GlobalData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Planning Meta Assign Adapter
 */
public abstract class PlanningMetaAssignAdapter extends RecyclerView.Adapter {
    private static final Logger LOG = LoggerFactory.getLogger(PlanningMetaAssignAdapter.class);

    private final Context context;
    private final LayoutInflater inflater;
    private final List items;
    /**
     * When true, the single placeholder row for an empty list shows the empty text and image; when
     * false, that row shows nothing.
     */
    private final boolean showEmptyWhenNone;

    public PlanningMetaAssignAdapter(final Context context, final List items, boolean showEmptyWhenNone) {
        this.items = items;
        this.showEmptyWhenNone = showEmptyWhenNone;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row so the placeholder can be bound. For example, 0
        // items gives 1 and 3 items give 3.
        return this.items.size() == 0 ? 1: this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final UploadingRowBinding binding = ((MetaAssignViewHolder) holder).getBinding();
        LOG.debug("position= " +position);
        // Position -1 returns before any view changes, leaving the row as it was.
        if (position == -1) {
            return;
        }
        // With an empty list only position 0 is bound, and the item views and select button are
        // hidden.
        if (items.size() == 0) {
            binding.emptyText.setVisibility(showEmptyWhenNone ? View.VISIBLE: View.GONE);
            binding.emptyImage.setVisibility(showEmptyWhenNone ? View.VISIBLE: View.GONE);

            binding.itemLayout.setVisibility(View.GONE);
            binding.selectButton.setVisibility(View.GONE);
        }else{
            binding.emptyText.setVisibility(View.GONE);
            binding.emptyImage.setVisibility(View.GONE);

            binding.itemLayout.setVisibility(View.VISIBLE);
            binding.selectButton.setVisibility(View.VISIBLE);

            Gson gson = new Gson();
            // Parsed again on every bind. With nothing stored, assignment is null and the button
            // is left unchecked.
            PlanningMetaDataAssignment assignment = gson.fromJson((String)
                    GlobalData.getData(Key.CCP_META_SELECTING_META_DATA_DIALOG, null), PlanningMetaDataAssignment.class);
            final PlanningMetaDataAssignment data = (PlanningMetaDataAssignment) this.items.get(position);

            binding.groupNameText.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.groupNameText.setText(data.getAssignedGroupName());
            // Needs every step of the file, content, merged-property and title chain to be
            // non-null, or this throws NullPointerException.
            binding.titleText.setText(data.getFile().getContent().getMergedProperty().getTitle().getTitle());

            if(assignment != null){
                // The stored assignment must have a non-null id, since equals is called on it.
                boolean isMatch = assignment.getId().equals(data.getId());
                binding.selectButton.setChecked(isMatch);
                if(isMatch){
                    // The matching row writes its current data back, so the stored value becomes
                    // this row's full assignment rather than the earlier JSON.
                    GlobalData.putData(Key.CCP_META_SELECTING_META_DATA_DIALOG, new Gson().toJson(data));
                }
            }else{
                binding.selectButton.setChecked(false);

            }

            // The three views share one listener holding the bind-time position, so a tap on any
            // of them reports the same index.
            View.OnClickListener assignOnClick = v -> onItemClick(position, v);
            binding.selectButton.setOnClickListener(assignOnClick);
            binding.titleText.setOnClickListener(assignOnClick);
            binding.groupNameText.setOnClickListener(assignOnClick);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final UploadingRowBinding binding = UploadingRowBinding.inflate(inflater, parent, false);
        return new PlanningMetaAssignAdapter.MetaAssignViewHolder(binding);
    }


    private void onItemClick(int position, View view) {
        // The view argument is ignored; only the position goes to the subclass.
        onItemSelected(position);
    }

    protected abstract void onItemSelected(int position);

    public static final class MetaAssignViewHolder extends RecyclerView.ViewHolder {
        private final UploadingRowBinding binding;

        public MetaAssignViewHolder(UploadingRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public UploadingRowBinding getBinding() {
            return binding;
        }
    }
}
