package ui.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.common.ui.parts.MmltProgressAnimationView;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import discovery.DeviceDiscoveryManager;
import forwarder.ForwarderDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import resources.StringIds;
import app.resources2.ViewIds;

public class DeviceListAdapter extends BaseAdapter {
    private static final Logger log =
            LoggerFactory.getLogger(DeviceListAdapter.class);

    /**
     * Chooses between the single local row and the per-device rows; fixed at construction.
     */
    public enum DeviceListMode {
        DEVICE_LIST_MODE_DISTRIBUTOR,
        DEVICE_LIST_MODE_FORWARDER,
    }

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Snapshot of forwarder devices, replaced on each refresh in forwarder mode; empty until
     * notifyDataSetChanged first runs, so getCount then returns 0.
     */
    private ArrayList devices;
    private DeviceListMode mode;
    private DeviceDiscoveryManager deviceManager;

    /**
     * Address-keyed maps read by getView: throughput as Double, enabled flag as Boolean, and
     * failure status. All start empty and are replaced, not merged, by notifyDataSetChanged.
     */
    private Map powerByAddress = new HashMap();
    private Map enabledByAddress = new HashMap();
    private Map failStatusByAddress = new HashMap();

    public DeviceListAdapter(Context context, DeviceListMode mode) {
        devices = new ArrayList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mode = mode;
        this.deviceManager = DeviceDiscoveryManager.getInstance();
    }

    @Override
    public int getCount() {
        // Distributor mode always has exactly one row, whatever the device list holds.
        if (DeviceListMode.DEVICE_LIST_MODE_FORWARDER == mode) {
            return devices.size();
        }

        return 1;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item in distributor mode, so null is returned.
        if (DeviceListMode.DEVICE_LIST_MODE_FORWARDER == mode) {
            return devices.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String forwarderFailText = "";
        double throughputMbps = 0.0;
        double throughputMbpsSum = 0.0;
        boolean forwardEnabled = false;
        String forwardSumText = "";

        // A new row is inflated on every call; convertView is not reused.
        View viewBuilt = inflater.inflate(LayoutIds.device_list_item, parent, false);

        TextView nameView = (TextView) viewBuilt.findViewById(ViewIds.device_name);
        ImageView imgView = (ImageView) viewBuilt.findViewById(ViewIds.device_fail_icon);
        TextView textView = (TextView) viewBuilt.findViewById(ViewIds.device_fail_text);
        TextView powerView = (TextView) viewBuilt.findViewById(ViewIds.device_throughput);
        TextView totalPowerView = (TextView) viewBuilt.findViewById(ViewIds.device_total_throughput);
        MmltProgressAnimationView progressbar = (MmltProgressAnimationView) viewBuilt.findViewById(ViewIds.device_progress);

        String name;
        String address;

        if (DeviceListMode.DEVICE_LIST_MODE_DISTRIBUTOR == mode) {
            name = ServerSettingsUtils.getBluetoothName();
            // The local device's entries in the maps are keyed by this loopback address.
            address = "127.0.0.1";

            nameView.setText(name);

            throughputMbps = lookupDouble(powerByAddress, address);
            // The total covers every enabled address in the throughput map, the local one
            // included.
            throughputMbpsSum = sumEnabledPower(powerByAddress);

            forwarderFailText = getFailStatusText(failStatusByAddress, address);

            // Converts bits per second to Mbps with one decimal, so 12,345,678 gives 12.3;
            // String.format uses the default locale, so the separator may be a comma.
            forwardSumText = String.format("%.1f", (throughputMbpsSum / 1000 / 1000));
            // The progress bar stays hidden for the distributor row in every state.
            progressbar.setVisibility(View.INVISIBLE);

            forwardEnabled = isEnabled(address);
        } else {
            log.debug("forwarderDeviceList: size=" + devices.size());
            // position is within the snapshot because getCount returns its size.
            ForwarderDevice forwarderDevice = (ForwarderDevice) devices.get(position);
            log.debug("forwarderDeviceList: device name=" + forwarderDevice.getName());

            throughputMbps = lookupDouble(powerByAddress, forwarderDevice.getIpAddress());
            forwarderFailText = getFailStatusText(failStatusByAddress, forwarderDevice.getIpAddress());

            nameView.setText(forwarderDevice.getName());
            totalPowerView.setVisibility(View.INVISIBLE);

            forwardEnabled = isEnabled(forwarderDevice.getIpAddress());
        }

        // An empty failure text means no failure status for the address; a row shows either the
        // throughput or the failure, not both.
        if (forwarderFailText.equals("")) {
            powerView.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);

            showPowerText(powerView, throughputMbps, forwardEnabled);

            if (DeviceListMode.DEVICE_LIST_MODE_DISTRIBUTOR == this.mode) {
                String powerLabel = context.getString(StringIds.smafit_file_forward_sum);

                totalPowerView.setText(powerLabel + ": " + forwardSumText + context.getString(StringIds.mega_bps));
                totalPowerView.setVisibility(View.VISIBLE);
            } else {
                // In forwarder mode the progress bar shows only while forwarding to this device is
                // enabled.
                if (forwardEnabled) {
                    progressbar.setVisibility(View.VISIBLE);
                } else {
                    progressbar.setVisibility(View.INVISIBLE);
                }
            }

            return viewBuilt;
        }

        // Failure rows hide the throughput and the progress bar and show the message with an error
        // icon.
        powerView.setVisibility(View.GONE);
        imgView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);

        textView.setText(forwarderFailText);
        imgView.setImageResource(DrawableIds.forward_error_icon);

        if (DeviceListMode.DEVICE_LIST_MODE_DISTRIBUTOR == this.mode) {
            totalPowerView.setVisibility(View.INVISIBLE);
        }

        progressbar.setVisibility(View.INVISIBLE);
        return viewBuilt;
    }

    /**
     * Takes fresh snapshots before super notifies observers, so the views rebuilt afterwards see
     * the new data.
     */
    @Override
    public void notifyDataSetChanged() {
        if (DeviceListMode.DEVICE_LIST_MODE_FORWARDER == mode) {
            // ArrayList.clone is a shallow copy, so later changes to the manager's list do not
            // shift row positions until the next refresh.
            devices = (ArrayList) deviceManager.getForwarderDevices().clone();
            log.debug("notifyDataSetChanged: forwarderDeviceList: size=" + devices.size());
            for (ForwarderDevice device : (ArrayList<ForwarderDevice>) devices) {
                log.debug("notifyDataSetChanged: forwarderDevice: " + device.getName());
            }
        }

        failStatusByAddress = DeviceDiscoveryManager.getInstance().getForwarderFailStatus();
        powerByAddress = FileListController.getInstance().getForwarderThroughputs();
        enabledByAddress = FileListController.getInstance().getForwarderThroughputFlags();

        super.notifyDataSetChanged();
    }

    /**
     * Returns the value stored under key, or 0.0 when the key is absent or maps to null, by
     * matching keys with equals over a copy of the key set; a stored value must be a Double, since
     * the cast unboxes it.
     */
    private double lookupDouble(Map map, String key) {
        for (Object elem : new HashMap(map).keySet()) {
            String address = (String) elem;

            if (address.equals(key)) {
                Object power = map.get(address);

                if (power != null) {
                    return (double)power;
                }

                break;
            }
        }

        return 0.0;
    }

    /**
     * Turns the failure status stored for an address into a localized message; a missing or null
     * status gives an empty string, which getView reads as no failure.
     */
    private String getFailStatusText(Map fails, String key) {
        Set keySet = new HashMap(fails).keySet();
        ServerSettingsUtils.ForwarderFailStatus failStatus = null;

        for (Object elem : keySet) {
            String address = (String) elem;

            if (address.equals(key)) {
                failStatus = (ServerSettingsUtils.ForwarderFailStatus) fails.get(address);

                break;
            }
        }

        String failText = "";
        if (failStatus != null) {
            switch (failStatus) {
                case FORWARDER_FAIL_STATUS_RCV_TIMEOUT:
                    failText = context.getString(StringIds.error_forward_rcv_timeout);
                    break;
                case FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR:
                    failText = context.getString(StringIds.error_forward_rcv_connect_error);
                    break;
                case FORWARDER_FAIL_STATUS_RCV_CERTIFICATION_ERROR:
                    failText = context.getString(StringIds.error_forward_rcv_certification_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_CONNECT_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_connect_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_CERTIFICATION_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_certification_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_FORWARD_COMPLETE_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_forward_complete_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_TIMEOUT:
                    if (key.equals("127.0.0.1")) {
                        failText = context.getString(StringIds.error_forward_dst_timeout_self);
                    } else {
                        failText = context.getString(StringIds.error_forward_dst_timeout);
                    }
                    break;
                case FORWARDER_FAIL_STATUS_DST_DOWNLOAD_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_download_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_UPLOAD_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_upload_error);
                    break;
                case FORWARDER_FAIL_STATUS_DST_UPLOAD_DATA_CONNECTION_ERROR:
                    failText = context.getString(StringIds.error_forward_dst_upload_data_connection_error);
                    break;
                // Any status without its own case gets the generic unknown-error message.
                default :
                    failText = context.getString(StringIds.error_forward_unknown);
                    break;
            }

            log.debug("getForwardingFailStatus:  failStatus=" + failText);
        }

        return failText;
    }

    /**
     * Adds up the throughput of every address whose enabled flag is true and whose value is
     * non-null; 2,000,000 enabled plus 3,000,000 disabled gives 2,000,000, shown as 2.0.
     */
    private double sumEnabledPower(Map powerByAddress) {
        double power = 0.0;

        for (Object elem : new HashMap(powerByAddress).keySet()) {
            String address = (String) elem;

            Object fwPower = powerByAddress.get(address);

            if (isEnabled(address) && fwPower != null) {
                power += (double) fwPower;
            }
        }

        return power;
    }

    /**
     * Returns the stored flag for the address, or false when it is absent or null.
     */
    private boolean isEnabled(String key) {
        for (Object elem : new HashMap(enabledByAddress).keySet()) {
            String address = (String) elem;

            if (address.equals(key)) {
                Object enabled = enabledByAddress.get(address);

                if (enabled != null) {
                    return (boolean)enabled;
                }

                break;
            }
        }

        return false;
    }

    /**
     * Shows a dash before the unit when forwarding is disabled or the throughput is zero or
     * negative; otherwise it shows the value in Mbps, so 1,500,000 becomes 1.5 followed by the
     * unit string.
     */
    private void showPowerText(TextView view, Double power, boolean forwardEnabled) {
        String powerBps = context.getString(StringIds.mega_bps);
        String powerText;

        if (!(forwardEnabled && power > 0.0)) {
            powerText = "- " + powerBps;
        } else {
            String powerMbps = String.format("%.1f", (power / 1000 / 1000));
            powerText = powerMbps + " " + powerBps;
        }

        view.setText(powerText);
    }
}
