/*
 * Shows nearby Bluetooth camera devices in a RecyclerView list, with one row per DeviceItem.
 * Callers hand in saved and discovered CameraInfo lists through setDeviceLists, then pass each
 * device they see to updateDevice. updateDevice either merges the device into an existing row or
 * appends a new row linked by Bluetooth address to a matching CameraInfo. removeMatchedDevices
 * drops rows missing from a fresh scan, and sortItems orders rows by name. The cloud service mode
 * read from CloudServiceManager decides which CameraInfo list is searched and which fields a row
 * shows. A click on a row's name records the position and calls the subclass hook
 * onSelectionChanged.
 */
package bluetooth.adapter;

import app.binding.ScrollInfoBinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.camera2.BluetoothCameraDevice;
import app.resources2.DrawableIds;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter to load bluetooth items in recyclerView
 */
public abstract class ConnectReadyBluetoothListAdapter extends RecyclerView.Adapter {

    private static final Logger log = LoggerFactory.getLogger(ConnectReadyBluetoothListAdapter.class);
    private final LayoutInflater inflater;
    /**
     * Searched by findSavedDevice when the Guest, C3pX or C3p mode is selected, and replaced as a
     * whole by setDeviceLists.
     */
    private List savedDevices;      //primary devices
    /**
     * Searched by findDiscoveredDevice when the Ci mode is selected.
     */
    private List discoveredDevices; //secondary devices

    Context context;
    /**
     * Rows in display order; it holds DeviceItem objects, which are cast on every read.
     */
    private List items;
    /**
     * Index into items of the last clicked row; stays -1 until a click happens.
     */
    private int selectedPosition = -1;
    private RelativeLayout selectedRow;

    public enum ItemType {
        DATA_DEVICE
    }

    public ConnectReadyBluetoothListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        savedDevices = new ArrayList();
        discoveredDevices = new ArrayList<>();
        items = new ArrayList();
    }

    /**
     * Find saved device in primary device list
     */
    private CameraInfo findSavedDevice(BluetoothCameraDevice deviceLhs) {
        CameraInfo deviceRhs = null;
        // Matches on exact, case-sensitive equality of the Bluetooth address, and the first match
        // wins. An entry or device with a null address never matches, so the result is null when
        // nothing matches.
        for (CameraInfo camera : (List<CameraInfo>) savedDevices) {
            if (camera.btAddress != null && deviceLhs.getAddress() != null && camera.btAddress.equals(deviceLhs.getAddress())) {
                deviceRhs = camera;
                break;
            }
        }
        return deviceRhs;
    }

    /**
     * Find device in secondary device list
     */
    private CameraInfo findDiscoveredDevice(BluetoothCameraDevice deviceLhs) {
        CameraInfo deviceRhs = null;
        // Applies the same address rule as findSavedDevice to the discovered list.
        for (CameraInfo discovered : (List<CameraInfo>) discoveredDevices) {
            if (discovered.btAddress != null && deviceLhs.getAddress() != null && discovered.btAddress.equals(deviceLhs.getAddress())) {
                deviceRhs = discovered;
                break;
            }
        }
        return deviceRhs;
    }

    /**
     *
     * @return Selected device
     */
    public BluetoothCameraDevice getSelectedDevice() {
        // Indexes items directly, so a click must have set a position first; while
        // selectedPosition is still -1, the list lookup throws.
        return ((DeviceItem) items.get(selectedPosition)).device;
    }

    /**
     *
     * @return device name. If device null or device name not available return an empty string
     */
    private String getDeviceName(DeviceItem deviceItem) {
        // Falls back to an empty string when the item, its device or the name is null, so
        // compareByName never compares null.
        String deviceName = "";
        if (deviceItem != null && deviceItem.device != null && deviceItem.device.getDeviceName() != null) {
            deviceName = deviceItem.device.getDeviceName();
        }
        return deviceName;
    }

    /**
     * On click to the items on the list
     * @param index Position of item in arrayList
     * @param itemBinding layout of item
     * @param view Clicked view
     */
    private void onItemClicked(int index, ScrollInfoBinding itemBinding, View view) {
        log.debug("onClick position = " + index);

        // A position of -1 means no row, so the selection is left unchanged.
        if (index == -1) {
            return;
        }
        // The position is stored before the hook runs, so onSelectionChanged can read it through
        // getSelectedPosition or getSelectedDevice.
        selectedPosition = index;
        onSelectionChanged();
        selectedRow = itemBinding.getRoot();
    }

    /**
     * Called when an item is clicked
     */
    protected abstract void onSelectionChanged();

    /**
     * Compare devices names
     * @return Integer to compare names of devices
     */
    private int compareByName(DeviceItem deviceItemLhs, DeviceItem deviceItemRhs) {
        // The comparison ignores case, so "cam" and "Cam" compare equal; a missing name sorts
        // ahead of any non-empty name.
        return getDeviceName(deviceItemLhs).compareToIgnoreCase(getDeviceName(deviceItemRhs));
    }

    /**
     *
     * @return Selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Keeps only the DATA_DEVICE rows whose device isSameDevice as some entry of the argument and
     * removes the rest. The check uses the argument, not the discoveredDevices field it shadows.
     * Rows are gathered first and removed after the loop, because removing inside the for-each
     * would throw ConcurrentModificationException. For example, rows A, B, C checked against [A,
     * C] leave A and C.
     */
    public synchronized void removeMatchedDevices(ArrayList discoveredDevices) {
        List buff = new ArrayList<>();

        boolean isMatched;
        for (DeviceItem deviceItem : (List<DeviceItem>) items) {
            if (deviceItem.type != ConnectReadyBluetoothListAdapter.ItemType.DATA_DEVICE) {
                continue;
            }
            isMatched = false;
            for (BluetoothCameraDevice camera : (ArrayList<BluetoothCameraDevice>) discoveredDevices) {
                if (camera.isSameDevice(deviceItem.device)) {
                    isMatched = true;
                    break;
                }
            }
            if (!isMatched) {
                buff.add(deviceItem);
            }
        }
        this.items.removeAll(buff);
    }

    /**
     * Set the primary and secondary device lists
     */
    public void setDeviceLists(List savedDevices, List discoveredDevices) {
        // Stores the references, not copies, so later changes to the caller's lists show up in
        // lookups.
        this.savedDevices = savedDevices;
        this.discoveredDevices = discoveredDevices;
    }

    /**
     * Sort the items by device name
     */
    public void sortItems() {
        // Collections.sort is stable, so rows with equal names keep their relative order.
        Collections.sort(this.items, new Comparator<DeviceItem>() {
            public int compare(DeviceItem deviceItemLhs, DeviceItem deviceItemRhs) {
                return compareByName(deviceItemLhs, deviceItemRhs);
            }
        });
    }

    /**
     * Update the details of a device already on the list or add it
     * @param device Device to update
     */
    public synchronized void updateDevice(BluetoothCameraDevice device) {
        // index counts the rows passed before the match, so it ends at the matched row's position.
        // With no match it equals the list size and is not used.
        int index = 0;
        DeviceItem findItem = null;
        Iterator iterator = this.items.iterator();

        //Find device on items list
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            DeviceItem item = (DeviceItem) iterator.next();
            // Only DATA_DEVICE rows that hold a device are compared, through isSameDevice.
            if (item.type == ConnectReadyBluetoothListAdapter.ItemType.DATA_DEVICE && item.device != null && device.isSameDevice(item.device)) {
                findItem = item;
                // The old model and serial are read before the device is swapped, because
                // afterward findItem.device is the new object.
                String oldModelName = findItem.device.getCameraModel();
                String oldSerialNo = findItem.device.getCameraId();
                findItem.device = device;
                // If the new device has an empty model or id, the earlier known value is kept, so
                // a partial scan result does not blank a row. The value is written into the
                // passed-in device object itself.
                if (StringUtils.isNullOrEmpty(device.getCameraModel()) && !StringUtils.isNullOrEmpty(oldModelName)) {
                    log.debug("update modelName: " + oldModelName);
                    findItem.device.setCameraModel(oldModelName);
                }
                if (StringUtils.isNullOrEmpty(device.getCameraId()) && !StringUtils.isNullOrEmpty(oldSerialNo)) {
                    log.debug("update serialNumber: " + oldSerialNo);
                    findItem.device.setCameraId(oldSerialNo);
                }
                break;
            }
            index++;
        }

        //Add new device or update it
        if (findItem != null) {
            // Writes the updated item back at the position where it was found.
            this.items.set(index, findItem);
        } else if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                || CloudServiceManager.isC3pSelected()) {
            // A new row in the Guest, C3pX or C3p mode is linked to the saved CameraInfo with the
            // same address, or to null, and gets no pairedInfo.
            this.items.add(new DeviceItem(ConnectReadyBluetoothListAdapter.ItemType.DATA_DEVICE, device, findSavedDevice(device), false));
        } else if (CloudServiceManager.isCiSelected()) {
            // A new row in the Ci mode gets the discovered CameraInfo in both displayInfo and
            // pairedInfo. With no mode selected, the device is not added.
            this.items.add(new DeviceItem(ConnectReadyBluetoothListAdapter.ItemType.DATA_DEVICE, device, findDiscoveredDevice(device), true));
        }
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        log.debug("ConnectReadyBluetoothListAdapter onBindViewHolder() " + position);
        DeviceItem item = (DeviceItem) this.items.get(position);

        // Every holder is an ItemViewHolder, because onCreateViewHolder creates only that type.
        ScrollInfoBinding binding = ((ItemViewHolder) holder).getBinding();
        ConnectReadyBluetoothListAdapter.ItemType displayItemType = item.type;
        switch (displayItemType) {
            case DATA_DEVICE:
                // A row without a device hides its whole content area.
                if (item.device == null) {
                    binding.contentLayout.setVisibility(View.GONE);
                } else {
                    binding.contentLayout.setVisibility(View.VISIBLE);
                    binding.valueThree.setVisibility(View.VISIBLE);
                    binding.avatar.setVisibility(View.VISIBLE);
                    binding.nameText.setVisibility(View.VISIBLE);
                    // Both valueThree and valueOne get the name. In the Guest, C3pX and C3p
                    // branches below, valueOne shows when the second row with model and serial is
                    // visible, and valueThree shows when it is not.
                    binding.valueThree.setText(item.device.getDeviceName());
                    binding.valueOne.setText(item.device.getDeviceName());

                    // The lambda captures the position at bind time, and that is the position the
                    // click reports.
                    binding.nameText.setOnClickListener(v -> onItemClicked(position, binding, v));

                    // Clear the background
                    binding.getRoot().setBackgroundResource(0);
                    // Uses the camera icon when isQRBTModelNameCameraDevice accepts the model, and
                    // the device icon otherwise.
                    if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(item.device.getCameraModel())) {
                        binding.avatar.setImageResource(DrawableIds.ic_camera);
                    } else {
                        binding.avatar.setImageResource(DrawableIds.ic_device);
                    }
                    if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected()
                            || CloudServiceManager.isC3pSelected()) {
                        // With no saved match, the model and serial come from the scanned device
                        // itself and are shown only for camera models.
                        if (item.displayInfo == null) {
                            if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(item.device.getCameraModel())) {
                                binding.secondRow.setVisibility(View.VISIBLE);
                                binding.valueOne.setVisibility(View.VISIBLE);
                                binding.valueThree.setVisibility(View.GONE);
                                binding.valueTwo.setText(item.device.getCameraModel());
                                binding.labelOne.setText(item.device.getCameraId());
                                break;
                            } else {
                                binding.secondRow.setVisibility(View.GONE);
                                binding.valueOne.setVisibility(View.GONE);
                                binding.valueThree.setVisibility(View.VISIBLE);
                                break;
                            }
                        } else {
                            // A saved match supplies the model name and serial number shown in the
                            // second row.
                            binding.secondRow.setVisibility(View.VISIBLE);
                            binding.valueOne.setVisibility(View.VISIBLE);
                            binding.valueThree.setVisibility(View.GONE);
                            binding.valueTwo.setText(item.displayInfo.modelName);
                            binding.labelOne.setText(item.displayInfo.serialNo);
                            break;
                        }
                    } else {
                        if (CloudServiceManager.isCiSelected()) {
                            // The Ci mode follows the same pattern with pairedInfo, but leaves the
                            // visibility of valueOne and valueThree as set above.
                            if (item.pairedInfo == null) {
                                if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(item.device.getCameraModel())) {
                                    binding.secondRow.setVisibility(View.VISIBLE);
                                    binding.valueTwo.setText(item.device.getCameraModel());
                                    binding.labelOne.setText(item.device.getCameraId());
                                    break;
                                } else {
                                    binding.secondRow.setVisibility(View.GONE);
                                    break;
                                }
                            } else {
                                binding.secondRow.setVisibility(View.VISIBLE);
                                binding.valueTwo.setText(item.pairedInfo.modelName);
                                binding.labelOne.setText(item.pairedInfo.serialNo);
                                break;
                            }
                        }
                    }
                }
            // Every branch above ends with break; a DATA_DEVICE row with no mode selected reaches
            // this point and stops here too.
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        log.debug("ConnectReadyBluetoothListAdapter onCreateViewHolder() " + viewType);

        ScrollInfoBinding binding = ScrollInfoBinding.inflate(this.inflater, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(binding);
        itemViewHolder.setIsRecyclable(true);

        return itemViewHolder;
    }

    /**
     * Data for one row: displayInfo always holds the matched CameraInfo or null, while pairedInfo
     * is set only for rows built in the Ci mode.
     */
    private static class DeviceItem {
        CameraInfo displayInfo;
        BluetoothCameraDevice device;
        CameraInfo pairedInfo;
        ConnectReadyBluetoothListAdapter.ItemType type;

        DeviceItem(ConnectReadyBluetoothListAdapter.ItemType type, BluetoothCameraDevice device, CameraInfo info, boolean isDiscoveredDevice) {
            this.type = type;
            this.device = device;
            if (isDiscoveredDevice) {
                this.pairedInfo = info;
            }
            this.displayInfo = info;
        }
    }

    /**
     * Holds the inflated binding, so onBindViewHolder can reach row views without lookups.
     */
    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ScrollInfoBinding binding;

        public ItemViewHolder(ScrollInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ScrollInfoBinding getBinding() {
            return this.binding;
        }
    }
}
