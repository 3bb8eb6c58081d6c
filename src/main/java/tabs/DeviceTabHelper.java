package tabs;

import android.content.Context;
import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.ui.parts.devicetab.DeviceTab;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import resources.StringRes;
import tabitems.DeviceIcon;

/**
 * The device tabs of the camera browser: All, the main (high resolution) clips and the proxy clips.
 * The two clip tabs carry the camera's card slots A and B. A tab and slot name give the drive key
 * and the clip type that ClipListManager picks the clip list by.
 */
public final class DeviceTabHelper {

    // Slot labels: not given by the code; the letters of the camera's card slots.
    private static final String SLOT_A = "A";
    private static final String SLOT_B = "B";

    // Drive keys of the card slots, as UCMManager names the camera's drives.
    private static final String DRIVE_SLOT_A = "extslota";
    private static final String DRIVE_SLOT_B = "extslotb";

    // Both clip tabs hold the same slot ids, so a slot chosen on one tab is chosen on the other.
    private static final UUID SLOT_A_ID = UUID.randomUUID();
    private static final UUID SLOT_B_ID = UUID.randomUUID();

    private DeviceTabHelper() {
    }

    /**
     * Fills the tab with its devices; the first (All) is selected.
     */
    public static void setup(Context context, DeviceTab deviceTab) {
        deviceTab.clearDevices();
        deviceTab.addDevice(new DeviceIcon(DrawableIds.ic_camera), context.getString(ResourceIds2.tabAll), new LinkedHashMap(), null);
        deviceTab.addDevice(new DeviceIcon(DrawableIds.mainClipIcon), context.getString(StringRes.clip_cardA1_str), slots(), null);
        deviceTab.addDevice(new DeviceIcon(DrawableIds.proxyClipIcon), context.getString(StringRes.clip_pc_xtract_str), slots(), null);
    }

    /**
     * The drive key (first) and clip type (second) of a tab and slot. All gives an empty key; an
     * unknown slot name gives slot A, the slot a tab selects first.
     */
    public static Pair<String, ClipDataType> getStoreInfo(Context context, String deviceName, String slotName) {
        String driveKey = SLOT_B.equals(slotName) ? DRIVE_SLOT_B : DRIVE_SLOT_A;
        if (context.getString(StringRes.clip_cardA1_str).equals(deviceName)) {
            return new Pair<>(driveKey, ClipDataType.STORE_MAIN_CLIP);
        }
        if (context.getString(StringRes.clip_pc_xtract_str).equals(deviceName)) {
            return new Pair<>(driveKey, ClipDataType.STORE_PROXY_CLIP);
        }
        return new Pair<>("", ClipDataType.STORE_ALL_CLIP);
    }

    private static Map<String, UUID> slots() {
        Map<String, UUID> slots = new LinkedHashMap<>();
        slots.put(SLOT_A, SLOT_A_ID);
        slots.put(SLOT_B, SLOT_B_ID);
        return slots;
    }
}
