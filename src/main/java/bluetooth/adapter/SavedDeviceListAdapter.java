/*
 * Lists stored CameraInfo records in a RecyclerView. It draws from the primary list in the Guest,
 * C3pX or C3p cloud service mode and from the secondary list in the Ci mode. getItemCount,
 * onBindViewHolder and setDevices all check the mode through CloudServiceManager, so the mode must
 * stay the same between a data change and the binds that follow. A click on a row's title stores
 * its position and calls the subclass hook onSelectionChanged.
 */
package bluetooth.adapter;

import app.binding.ItemBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

/**
 * Loads the saved devices in the recyclerView
 */
public abstract class SavedDeviceListAdapter extends RecyclerView.Adapter {
    private static final Logger log = LoggerFactory.getLogger(SavedDeviceListAdapter.class);

    private final LayoutInflater inflater;
    /**
     * Used in the Guest, C3pX and C3p modes; setDevices sets it to null in the Ci mode.
     */
    private List<CameraInfo> primaryDevices;
    /**
     * Used in the Ci mode; setDevices sets it to null in the other modes.
     */
    private List<CameraInfo> secondaryDevices;

    /**
     * Stays -1 until a row is clicked.
     */
    private int selectedPosition = -1;
    private RelativeLayout selectedRow;


    public SavedDeviceListAdapter(Context context, List primaryDevices, List secondaryDevices) {
        this.primaryDevices = primaryDevices;
        this.inflater = LayoutInflater.from(context);
        this.secondaryDevices = secondaryDevices;
    }

    private void onItemClicked(int index, ItemBinding itemBinding, View view) {
        log.debug("position= " + index);

        // A position of -1 means no row, so the selection stays as it was.
        if (index == -1) {
            return;
        }
        selectedPosition = index;
        onSelectionChanged();
        selectedRow = itemBinding.getRoot();
    }

    /**
     * Called when an item is clicked
     */
    protected abstract void onSelectionChanged();

    /**
     *
     * @return Int selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // With no mode selected the list has 0 rows.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            return this.primaryDevices.size();
        } else {
            if (CloudServiceManager.isCiSelected()) {
                return this.secondaryDevices.size();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SavedDeviceViewHolder viewHolder = (SavedDeviceViewHolder) holder;
        final ItemBinding binding = viewHolder.getBinding();
        // Only the list for the current mode is read, and position must fall within the count
        // getItemCount reported for it.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            binding.detailText.setText(primaryDevices.get(position).displayName);
            binding.subtitleText.setText(primaryDevices.get(position).modelName);
            binding.timeText.setText(primaryDevices.get(position).serialNo);
            // A record gets the device icon when it has a Bluetooth address and
            // isQRBTModelNameCameraDevice rejects its model, or when its isMtp equals 1. Any other
            // record gets the camera icon. For example, a record with no address and isMtp 0 shows
            // the camera icon.
            if (primaryDevices.get(position).btAddress != null && !DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(primaryDevices.get(position).modelName)) {
                binding.iconImage.setImageResource(DrawableIds.ic_device);
            } else if (primaryDevices.get(position).isMtp == 1) {
                binding.iconImage.setImageResource(DrawableIds.ic_device);
            } else {
                binding.iconImage.setImageResource(DrawableIds.ic_camera);
            }
        } else if (CloudServiceManager.isCiSelected()) {
            binding.detailText.setText(this.secondaryDevices.get(position).displayName);
            binding.subtitleText.setText(this.secondaryDevices.get(position).modelName);
            binding.timeText.setText(this.secondaryDevices.get(position).serialNo);
            if (this.secondaryDevices.get(position).btAddress != null && !DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(this.secondaryDevices.get(position).modelName)) {
                binding.iconImage.setImageResource(DrawableIds.ic_device);
            } else if (this.secondaryDevices.get(position).isMtp == 1) {
                binding.iconImage.setImageResource(DrawableIds.ic_device);
            } else {
                binding.iconImage.setImageResource(DrawableIds.ic_camera);
            }
        }
        // The position is captured at bind time and reported on click.
        binding.titleText.setOnClickListener(v -> onItemClicked(position, binding, v));

        // Clear the background
        binding.getRoot().setBackgroundResource(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBinding binding = ItemBinding.inflate(this.inflater, parent, false);
        return new SavedDeviceViewHolder(binding);
    }

    /**
     * Set the primary and secondary device lists
     */
    public void setDevices(List smDevices, List secondDevices) {
        // Only the list for the current mode is kept, and the other is set to null. With no mode
        // selected, neither list changes.
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            this.primaryDevices = smDevices;
            this.secondaryDevices = null;
        } else if (CloudServiceManager.isCiSelected()) {
            this.secondaryDevices = secondDevices;
            this.primaryDevices = null;
        }
        // Rebinds every row, since both the item count and the contents may differ.
        super.notifyDataSetChanged();
    }

    public static final class SavedDeviceViewHolder extends RecyclerView.ViewHolder {
        private final ItemBinding binding;

        public SavedDeviceViewHolder(ItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ItemBinding getBinding() {
            return this.binding;
        }

    }
}
