/*
 * Shows login groups as a collapsible list: the first group is a header row with an expand icon,
 * and the others appear below it only while expanded. Tapping the icon flips expanded and tells
 * RecyclerView that the rows after the header were inserted or removed, while getItemCount reports
 * 1 or the full size to match. Header and item rows use different layouts chosen by view type, and
 * both mark the row whose group ID equals selectedGroupId as selected. groups must hold at least
 * one entry, since the header always binds groups.get(0).
 */
package com.draratro.promobile.ccpmobile.adapter;

import app.binding.TwoTextBinding;
import app.binding.ImageFourTextBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.common.models.api.login.Group;

import java.util.List;

import app.resources2.DrawableIds;

public class GroupListAdapter extends RecyclerView.Adapter {
    private final List groups;
    private final LayoutInflater inflater;
    private View.OnClickListener onItemClickListener;
    /**
     * Starts false, so the list first shows only the header.
     */
    private boolean expanded;
    private String selectedGroupId;

    public GroupListAdapter(Context context, List groups) {
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
    }

    private void onHeaderClicked(View view) {
        this.toggleExpanded();
    }

    // Shows or hides every group after the header row
    private void toggleExpanded() {
        // The flag must flip before the notifications, so getItemCount already reports the new
        // size when RecyclerView asks. The header rebinds, then rows from 1 onward change; with 4
        // groups the count goes from 1 to 4 and rows 1 to 3 are inserted.
        this.expanded = !this.expanded;
        this.notifyItemChanged(0);
        if (this.expanded) {
            this.notifyItemRangeInserted(1, this.groups.size() - 1);
        } else {
            this.notifyItemRangeRemoved(1, this.groups.size() - 1);
        }

    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectedGroupId(String groupId) {
        this.selectedGroupId = groupId;
    }

    @Override
    public int getItemCount() {
        // Collapsed shows only the header, whatever the group count.
        return this.expanded ? this.groups.size() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0, the first row, is the header layout with the icon; every other row uses the
        // two-text layout.
        if (viewType == 0) {
            ImageFourTextBinding binding = ImageFourTextBinding.inflate(this.inflater, parent, false);
            return new HeaderViewHolder(binding);
        } else {
            TwoTextBinding binding = TwoTextBinding.inflate(this.inflater, parent, false);
            return new ItemViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageFourTextBinding headerBinding;
        // The icon has its own listener that toggles the list, while the rest of the header gets
        // the shared item listener, so a tap on the icon toggles without counting as a group tap.
        if (holder instanceof HeaderViewHolder) {
            headerBinding = ((HeaderViewHolder)holder).getBinding();
            headerBinding.titleText.setText(((Group)this.groups.get(0)).getId());
            headerBinding.footerText.setText(((Group)this.groups.get(0)).getName());
            // The same icon is set whether the list is expanded or collapsed.
            headerBinding.logo.setImageResource(DrawableIds.ic_group_expand);
            headerBinding.logo.setOnClickListener((view) -> {
                this.onHeaderClicked(view);
            });
            headerBinding.getRoot().setOnClickListener(this.onItemClickListener);
            if (((Group)this.groups.get(0)).getId().equals(this.selectedGroupId)) {
                headerBinding.getRoot().setSelected(true);
            } else {
                headerBinding.getRoot().setSelected(false);
            }
        } else if (holder instanceof ItemViewHolder) {
            TwoTextBinding itemBinding = ((ItemViewHolder)holder).getBinding();
            // Item rows index groups directly by adapter position, as row 1 is groups.get(1) after
            // the header at 0.
            itemBinding.titleText.setText(((Group)this.groups.get(position)).getId());
            itemBinding.subtitleText.setText(((Group)this.groups.get(position)).getName());
            itemBinding.getRoot().setOnClickListener(this.onItemClickListener);
            // Selection is set both ways because holders are recycled; a null selectedGroupId
            // selects no row.
            if (((Group)this.groups.get(position)).getId().equals(this.selectedGroupId)) {
                itemBinding.getRoot().setSelected(true);
            } else {
                itemBinding.getRoot().setSelected(false);
            }
        }

    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final ImageFourTextBinding binding;

        public HeaderViewHolder(ImageFourTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ImageFourTextBinding getBinding() {
            return this.binding;
        }
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TwoTextBinding binding;

        public ItemViewHolder(TwoTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public TwoTextBinding getBinding() {
            return this.binding;
        }
    }
}
