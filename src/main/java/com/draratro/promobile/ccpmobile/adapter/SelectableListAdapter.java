/*
 * Abstract adapter that lists camera entries, each row with three action buttons. The list it
 * reads depends on CloudServiceManager's current selection, which is checked again on every call.
 * Guest or C3p selection uses items, and Ci uses alternateItems. A click records the row's
 * position and root view as the selection and then calls the matching abstract action, which a
 * subclass implements. The menu type passed to the third action is worked out from the entry while
 * the row is bound.
 */
package com.draratro.promobile.ccpmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActionItemBinding;
import app.resources2.DrawableIds;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public abstract class SelectableListAdapter
        extends RecyclerView.Adapter {
    private static final Logger logger = LoggerFactory.getLogger(SelectableListAdapter.class);
    private final LayoutInflater inflater;
    /**
     * Used for the guest and C3p selections.
     */
    private List<CameraInfo> items;
    private RelativeLayout selectedView;
    /**
     * Used for the Ci selection; updateItems sets it to null when another selection is active.
     */
    private List<CameraInfo> alternateItems;
    /**
     * -1 means no row is selected. removeItem sets it back to -1.
     */
    private int selectedPosition = -1;

    public SelectableListAdapter(final Context context, final List<CameraInfo> items,
                                 final List<CameraInfo> listAltItems) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.alternateItems = listAltItems;
    }

    protected abstract void onFirstAction(int position);

    protected abstract void onSecondAction(int position);

    /**
     * type is the menu type from binding: 1, 2 or 3 for an entry, or 0 when no service is
     * selected.
     */
    protected abstract void onThirdAction(int position, int type);

    /**
     * Only the list for the current selection is replaced, and the other list is set to null. When
     * nothing is selected, both lists stay as they were, and the whole list is still redrawn.
     */
    public void updateItems(final List<CameraInfo> items, final List<CameraInfo> listAltItems) {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
            this.items = items;
            this.alternateItems = null;
        } else if (CloudServiceManager.isCiSelected()) {
            this.alternateItems = listAltItems;
            this.items = null;
        }

        notifyDataSetChanged();
    }

    /**
     * The position must be valid in the list that is currently active, or List.remove throws
     * IndexOutOfBoundsException. A null list is skipped, but the removal is still announced and
     * the selection cleared.
     */
    public void removeItem(final int position) {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
            if (this.items != null) {
                items.remove(position);
            }
        } else if (CloudServiceManager.isCiSelected() && this.alternateItems != null) {
            alternateItems.remove(position);
        }
        notifyItemRemoved(position);
        selectedPosition = -1;
        if (selectedView != null) {
            selectedView.setBackgroundResource(0);
            selectedView = null;
        }
        // The full refresh binds every row again, so the positions captured by the click listeners
        // match the shortened list.
        notifyDataSetChanged();
    }

    public void setSelectedView(final RelativeLayout selectedView) {
        this.selectedView = selectedView;
    }

    public void setSelectedPosition(final int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // The list for the current selection must be non-null here. When no service is selected,
        // the list shows no rows.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) {
            return items.size();
        } else if (CloudServiceManager.isCiSelected()) {
            return alternateItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ActionItemBinding binding = ((SelectableViewHolder) holder).getBinding();

        // menu type handed to the third action
        int menuType;
        // Menu type rules: an entry with a Bluetooth address whose model is not a QR BT camera
        // gets 1. Otherwise an entry with isMtp equal to 1 gets 2, and any other entry gets 3.
        // Types 1 and 2 use the alternate icon.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            binding.subtitleText.setText(items.get(position).displayName);
            binding.titleText.setText(items.get(position).modelName);
            binding.valueText.setText(items.get(position).serialNo);

            if (items.get(position).btAddress != null
                    && !DeviceInfoListGetter.getDeviceInfoList()
                        .isQRBTModelNameCameraDevice(items.get(position).modelName)) {
                menuType = 1;
                binding.iconImage.setImageResource(DrawableIds.deviceIconAlternate);
            } else if (items.get(position).isMtp == 1) {
                menuType = 2;
                binding.iconImage.setImageResource(DrawableIds.deviceIconAlternate);
            } else {
                menuType = 3;
                binding.iconImage.setImageResource(DrawableIds.deviceIconDefault);
            }
        } else if (CloudServiceManager.isCiSelected()) {
            binding.subtitleText.setText(alternateItems.get(position).displayName);
            binding.titleText.setText(alternateItems.get(position).modelName);
            binding.valueText.setText(alternateItems.get(position).serialNo);

            if (alternateItems.get(position).btAddress != null
                    && !DeviceInfoListGetter.getDeviceInfoList()
                    .isQRBTModelNameCameraDevice(alternateItems.get(position).modelName)) {
                menuType = 1;
                binding.iconImage.setImageResource(DrawableIds.deviceIconAlternate);
            } else if (alternateItems.get(position).isMtp == 1) {
                menuType = 2;
                binding.iconImage.setImageResource(DrawableIds.deviceIconAlternate);
            } else {
                menuType = 3;
                binding.iconImage.setImageResource(DrawableIds.deviceIconDefault);
            }
        } else {
            menuType = 0;
        }

        // Each listener captures the position and menu type from this bind, so they stay fixed
        // until the row is bound again.
        binding.firstButton.setOnClickListener(
                view -> onFirstButtonClick(position, binding, view));
        binding.secondButton.setOnClickListener(
                view -> onSecondButtonClick(position, binding, view));
        binding.thirdButton.setOnClickListener(
                view -> onThirdButtonClick(position, menuType, binding, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        final ActionItemBinding binding = ActionItemBinding.inflate(inflater, parent, false);
        return new SelectableViewHolder(binding);
    }

    /**
     * A position of -1 is ignored. The action runs before selectedView is updated, so inside
     * onFirstAction selectedView still points to the previously selected row, while
     * selectedPosition is already new. The other two handlers follow the same order.
     */
    private void onFirstButtonClick(final int position, final ActionItemBinding holder,
                                    final View view) {
        logger.debug("position= " + position);
        if (position == -1) {
            return;
        }
        selectedPosition = position;
        onFirstAction(position);
        selectedView = holder.getRoot();
    }

    private void onSecondButtonClick(final int position, final ActionItemBinding holder,
                                     final View view) {
        logger.debug("position= " + position);
        if (position == -1) {
            return;
        }
        selectedPosition = position;
        onSecondAction(position);
        selectedView = holder.getRoot();
    }

    private void onThirdButtonClick(final int position, final int menuType,
                                    final ActionItemBinding holder, final View view) {
        logger.debug("position= " + position);
        if (position == -1) {
            return;
        }
        selectedPosition = position;
        onThirdAction(position, menuType);
        selectedView = holder.getRoot();
    }

    /**
     * Holder for a selectable item in the list.
     */
    public static final class SelectableViewHolder extends RecyclerView.ViewHolder {
        private final ActionItemBinding binding;

        public SelectableViewHolder(final ActionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ActionItemBinding getBinding() {
            return binding;
        }
    }
}
