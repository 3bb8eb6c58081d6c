/*
 * Shows a row of device tabs and, below it, a row of slot tabs for the selected device, and
 * reports the chosen device and slot to a ClipListener. Each addDevice call appends a
 * DeviceItemView to deviceTabLayout and a DeviceEntry to devices at the same position, so a view's
 * index, its child position and its list position stay aligned, and selectedIndex points into all
 * of them. refreshSlots rebuilds the slot row from the selected entry, and updateSlotsForDevice
 * decides whether that row is shown, given the UCMManager connection state. Slot positions are
 * counted in each slots map's iteration order, so that order must stay the same between calls.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts.devicetab;

import tabitems.ClipListener;
import tabitems.DeviceIcon;
import tabitems.DeviceItemView;
import tabitems.SlotItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draratro.promobile.ccpmobile.task.module.UCMManager;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import resources.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DeviceTab extends FrameLayout implements View.OnClickListener {
    private static final Logger logger = LoggerFactory.getLogger(DeviceTab.class);

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param attrs   属性指定
     */
    public DeviceTab(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    /**
     * The select-all checkbox is only looked up here and handed out by getAllSelectCheckBox; this
     * class does not react to it.
     */
    private void initialize(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutIds.fragment_device_tab, this);
        deviceTabLayout = findViewById(ResourceIds.device_tab);
        slotLayout = findViewById(ResourceIds.slot_layout);
        LinearLayout select_all_layout = findViewById(ResourceIds.select_all);
        allSelectCheckBox = select_all_layout.findViewById(ResourceIds.allselect_checkbox);
        selectedIndex = 0;
        devices = new ArrayList<>();
    }

    /**
     * Always clears the slot row, then rebuilds it only when the selected device has more than one
     * slot, so a single-slot device shows no slot tabs.
     */
    private void refreshSlots() {
        slotLayout.removeAllViews();
        if (selectedIndex < devices.size()) {
            DeviceEntry currentDevice = devices.get(selectedIndex);
            if (1 < currentDevice.getSlots().size()) {
                // index counts map entries in iteration order and becomes each SlotItemView's
                // index, which onClick later maps back through slotUuidAt. The initial slot is
                // marked active and the remembered slot is marked selected.
                int index = -1;
                for (Map.Entry entry : (Set<Map.Entry>) currentDevice.getSlots().entrySet()){
                    index++;
                    SlotItemView slotItem = new SlotItemView(getContext());
                    slotItem.setIndex(index);
                    slotItem.setText(DeviceEntry.slotNameAt(currentDevice, index));
                    slotItem.setSlotActive(index == currentDevice.getInitialSlot());
                    slotItem.setSlotSelected(index == currentDevice.getSelectedSlot());
                    slotLayout.addView(slotItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    slotItem.setOnClickListener(this);
                }
            }
        }
    }
    /**
     * With a connected manager, slot tabs are kept only for the A1 card device name, or also for
     * the PC device name when isMIsPtpip() is true and hasPtpip3Slot() is false; any other name
     * clears the row.
     */
    private void updateSlotsForDevice(String device){
        final String a1DeviceName = getContext().getString(StringRes.clip_cardA1_str) ;
        final String pcDeviceName = getContext().getString(StringRes.clip_pc_xtract_str) ;
        final UCMManager ucmManager = UCMManagerGetModule.getManager();
        // With no connected manager the slot row is rebuilt for the current device only.
        if (ucmManager == null || !ucmManager.isConnected()){
            refreshSlots();
            return;
        }

        if(ucmManager.isMIsPtpip() && !ucmManager.hasPtpip3Slot()) {
            if (device.equals(a1DeviceName) || device.equals(pcDeviceName)) {
                refreshSlots();
            } else {
                slotLayout.removeAllViews();
            }
        } else {
            if (device.equals(a1DeviceName)) {
                refreshSlots();
            } else {
                slotLayout.removeAllViews();
            }
        }
    }

    /**
     * デバイスの追加を実施
     * @param deviceIcon icon
     * @param deviceNameText text
     * @param slots slot info
     * @param initialSlotName initial
     */
    public void addDevice(DeviceIcon deviceIcon, String deviceNameText, Map slots, String initialSlotName) {
        DeviceItemView deviceItem = new DeviceItemView(getContext());
        deviceItem.setIcon(deviceIcon);
        deviceItem.setText(deviceNameText);
        deviceItem.setOnClickListener(this);
        // Width 0 with weight 1 shares the row equally among all device tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        deviceTabLayout.addView(deviceItem, params);

        // The index is taken before the entry is added, so it equals the entry's list position and
        // the child position in deviceTabLayout.
        deviceItem.setIndex(devices.size());
        devices.add(new DeviceEntry(deviceNameText, slots, initialSlotName));
        // Only the device at selectedIndex is highlighted and gets slot tabs; after construction
        // or clearDevices, that is the first device added.
        if (selectedIndex == deviceItem.getIndex()) {
            deviceItem.setDeviceSelected(true);
            refreshSlots();
        } else {
            deviceItem.setDeviceSelected(false);
        }
    }

    /**
     * デバイスの全削除を実施
     */
    public void clearDevices() {
        // selectedIndex goes back to 0, so the next addDevice selects its first device again.
        deviceTabLayout.removeAllViews();
        slotLayout.removeAllViews();
        selectedIndex = 0;
        devices.clear();
    }

    /**
     * デバイスの選択操作を実施
     * @param device text
     * @param slot text
     */
    public void selectDevice(String device, String slot) {
        boolean hit = false;
        for (int i = 0; i < devices.size(); i++) {
            DeviceEntry deviceEntry = devices.get(i);
            DeviceItemView deviceItemView = (DeviceItemView) deviceTabLayout.getChildAt(i);
            // Each matching device becomes selected. A non-empty slot name sets its selected slot
            // by name, and an unknown name yields -1, for which the slot name reads as empty.
            if (deviceEntry.getDeviceName().equals(device)) {
                selectedIndex = i;
                deviceItemView.setDeviceSelected(true);
                if (slot!=null&&!slot.isEmpty()) {
                    deviceEntry.setSelectedSlot(DeviceEntry.indexOfSlot(deviceEntry, slot));
                }
                refreshSlots();
                hit = true;
            } else {
                deviceItemView.setDeviceSelected(false);
            }
        }
        // With no match the first device is selected instead, but updateSlotsForDevice below still
        // receives the requested name, not the fallback device's name.
        if ((!hit) && (devices.size() > 0)) {
            selectedIndex = 0;
            ((DeviceItemView) deviceTabLayout.getChildAt(0)).setDeviceSelected(true);
            refreshSlots();
        }

        updateSlotsForDevice(device);
    }

    public CheckBox getAllSelectCheckBox(){
        return this.allSelectCheckBox;
    }

    /**
     * Returns null when no devices have been added; getCurrentSlot likewise returns null, and an
     * empty string when the selected slot position is not in the map.
     */
    public String getCurrentDevice() {
        if (selectedIndex < devices.size()) {
            return devices.get(selectedIndex).getDeviceName();
        }
        return null;
    }

    public String getCurrentSlot() {
        if (selectedIndex < devices.size()) {
            return DeviceEntry.currentSlotName(devices.get(selectedIndex));
        }
        return null;
    }

    /**
     * DeviceItemView, SlotItemView用のクリックイベント
     *
     * @param v view インスタンス
     */
    @Override
    public void onClick(View v) {
        if (v instanceof DeviceItemView) {
            DeviceItemView view = (DeviceItemView) v;
            // Clicking the device that is already selected does nothing. Otherwise every tab's
            // highlight is recomputed from selectedIndex, so only the clicked tab stays marked.
            if (selectedIndex != view.getIndex()) {
                view.setDeviceSelected(!view.isDeviceSelected());
                selectedIndex = view.getIndex();
                for (int i = 0; i < deviceTabLayout.getChildCount(); i++) {
                    DeviceItemView deviceIcon = (DeviceItemView) deviceTabLayout.getChildAt(i);
                    deviceIcon.setDeviceSelected(deviceIcon.getIndex() == selectedIndex);
                }
                DeviceEntry deviceEntry = devices.get(view.getIndex());
                updateSlotsForDevice(deviceEntry.getDeviceName());
                // The callback receives the device name and the slot name that device last had
                // selected.
                selectionCallback.onDeviceSelected(deviceEntry.getDeviceName(), DeviceEntry.currentSlotName(deviceEntry));
            }
        } else if (v instanceof SlotItemView) {
            SlotItemView slotItem = (SlotItemView) v;
            DeviceEntry currentDevice = devices.get(selectedIndex);
            // A slot click is resolved to the slot's UUID and applied to every device, so each
            // device whose map holds the same UUID switches to it, while devices without it keep
            // their current slot.
            if (slotItem.getIndex() != currentDevice.getSelectedSlot()) {
                UUID slotUuid = DeviceEntry.slotUuidAt(currentDevice, slotItem.getIndex());
                for (DeviceEntry d : devices) {
                    d.selectSlotByUuid(slotUuid);
                }
                // Highlights are reapplied by child position, which matches the map order used in
                // refreshSlots.
                for (int i = 0; i < slotLayout.getChildCount(); i++) {
                    ((SlotItemView) slotLayout.getChildAt(i)).setSlotSelected(currentDevice.getSelectedSlot() == i );
                }
                selectionCallback.onDeviceSelected(currentDevice.getDeviceName(), DeviceEntry.currentSlotName(currentDevice));
            }
        }
    }

    /**
     * デバイス選択のコールバックを設定
     * @param callback カスタムコールバック
     */
    public void setCallback(ClipListener callback) {
        selectionCallback = callback;
    }

    private LinearLayout deviceTabLayout;
    private LinearLayout slotLayout;

    private int selectedIndex;
    private List<DeviceEntry> devices;
    private ClipListener selectionCallback;
    private CheckBox allSelectCheckBox;

    /**
     * インナークラス
     */
    private static final class DeviceEntry {
        /**
         * If the initial slot name is not found, selection falls back to position 0, but
         * initialSlot stays -1, so no slot tab is shown as active.
         */
        private DeviceEntry(String deviceName, Map slots, String initialSlotName) {
            this.deviceName = deviceName;
            this.slots = slots;
            selectedSlot = indexOfSlotName(initialSlotName);
            if (selectedSlot < 0) {
                selectedSlot = 0;
            }
            initialSlot = indexOfSlotName(initialSlotName);
        }

        static String currentSlotName(DeviceEntry deviceEntry) {
            return deviceEntry.selectedSlotName();
        }

        static int indexOfSlot(DeviceEntry deviceEntry, String slotName) {
            return deviceEntry.indexOfSlotName(slotName);
        }

        static UUID slotUuidAt(DeviceEntry deviceEntry, int pos) {
            return deviceEntry.uuidAt(pos);
        }

        static String slotNameAt(DeviceEntry deviceEntry, int pos) {
            return deviceEntry.nameAt(pos);
        }

        /**
         * Positions here and in uuidAt, nameAt and selectSlotByUuid are counted in the map's
         * iteration order; -1 is returned for an empty map, a null name or no match.
         */
        private int indexOfSlotName(String slotName) {
            if (slots.size() <= 0 || slotName == null) {
                return -1;
            }
            int i = -1;
            for (Map.Entry entry : (Set<Map.Entry>) slots.entrySet()) {
                ++i;
                if (slotName.equals(entry.getKey())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns null for an empty map or a negative or too-large position. Values are cast to
         * UUID, so the map must hold UUID values.
         */
        private UUID uuidAt(int pos) {
            if (slots.size() <= 0 || pos < 0) {
                return null;
            }
            int i = -1;
            for (Map.Entry entry : (Set<Map.Entry>) slots.entrySet()) {
                ++i;
                if (pos == i) {
                    return (UUID) entry.getValue();
                }
            }
            return null;
        }

        /**
         * Same lookup as uuidAt but returns the key as the slot name, or an empty string when the
         * position is not present; keys are cast to String.
         */
        private String nameAt(int pos) {
            if (slots.size() <= 0 || pos < 0) {
                return "";
            }
            int i = -1;
            for (Map.Entry entry : (Set<Map.Entry>) slots.entrySet()) {
                ++i;
                if (pos == i) {
                    return (String) entry.getKey();
                }
            }
            return "";
        }

        private String selectedSlotName() {
            return nameAt(selectedSlot);
        }

        public String getDeviceName() {
            return deviceName;
        }

        public Map getSlots() { return slots; }

        public int getSelectedSlot() { return selectedSlot; }
        public void setSelectedSlot(int selectedSlot) { this.selectedSlot = selectedSlot; }
        public int getInitialSlot() { return initialSlot; }
        /**
         * Selects the first entry whose value equals the UUID; with a null UUID, an empty map or
         * no match, selectedSlot is left unchanged.
         */
        public void selectSlotByUuid(UUID slotUuid) {
            if (slots.size() <= 0 || slotUuid == null) {
                return;
            }
            int i = -1;
            for (Map.Entry entry : (Set<Map.Entry>) slots.entrySet()) {
                ++i;
                if (slotUuid.equals(entry.getValue())) {
                    selectedSlot = i;
                    break;
                }
            }
        }

        private final String deviceName;
        /**
         * Position in the slots map of the chosen slot, starting at 0.
         */
        private int selectedSlot;
        private final Map slots;
        /**
         * Position of the slot named at construction, or -1 if that name was not found.
         */
        private int initialSlot;
    }
}
