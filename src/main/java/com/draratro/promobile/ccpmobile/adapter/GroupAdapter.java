/*
 * Shows a flat list of login groups, each row giving the group ID as title and its name as
 * subtitle, with the row whose ID equals selectedGroupId marked selected. Every row shares the one
 * click listener set by setOnItemClickListener, which receives only the clicked view, so mapping
 * it back to a group is up to the caller. Both setters take effect only on rows bound after the
 * call, since neither notifies the adapter.
 */
package com.draratro.promobile.ccpmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.models.api.login.Group;

import java.util.List;

import app.binding.TwoTextItemBinding;

public class GroupAdapter extends RecyclerView.Adapter {
    private final List groups;
    private final LayoutInflater inflater;
    private View.OnClickListener onItemClickListener;
    private String selectedGroupId;

    public GroupAdapter(Context context, List groups) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectedGroupId(String groupId) {
        this.selectedGroupId = groupId;
    }

    @Override
    public int getItemCount() {
        return this.groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first row gets type 0 and the rest type 1, yet both inflate the same layout, so the
        // types only keep the first row's holder in its own recycling pool.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TwoTextItemBinding binding = TwoTextItemBinding.inflate(this.inflater, parent, false);
        return new GroupViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TwoTextItemBinding binding = ((GroupViewHolder)holder).getBinding();
        binding.titleText.setText(((Group)this.groups.get(position)).getId());
        binding.subtitleText.setText(((Group)this.groups.get(position)).getName());
        binding.getRoot().setOnClickListener(this.onItemClickListener);
        // Selection is set both ways because holders are recycled; a null selectedGroupId selects
        // no row.
        if (((Group)this.groups.get(position)).getId().equals(this.selectedGroupId)) {
            binding.getRoot().setSelected(true);
        } else {
            binding.getRoot().setSelected(false);
        }

    }

    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        private final TwoTextItemBinding binding;

        public GroupViewHolder(TwoTextItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public TwoTextItemBinding getBinding() {
            return this.binding;
        }
    }
}
