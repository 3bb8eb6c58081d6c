/*
 * Lists the ways the chosen camera model can connect and opens the next setup screen for the
 * picked method. onViewCreated reads the model from the KEY_CAMERA_MODEL argument and titles the
 * screen with its name. It then builds the adapter from the model's flags and capabilities and
 * underlines a help link that opens the supported-functions page. ManualFTP leads to
 * ConnectionFragment and every other method to CameraSelectFragment2; both back paths return to
 * CameraSelectFragment.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import androidx.activity.OnBackPressedCallback;

import app.base.BaseActivity;

import app.binding.ListPanelBinding;

import camera.CameraModel;
import app.camera.ConnectionMethod;
import app.camera.ExtendedCapability;

import app.resources2.LayoutIds;
import app.resources2.OrientationRes;
import app.resources2.ResourceIds;
import resources.StringIds;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;

import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionSelectFragment extends BaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectionSelectFragment.class);

    private ListPanelBinding binding;

    private ConnectionTypeAdapter adapter;

    /**
     * Set in onViewCreated and read by the click handler and getCameraModelName, which both assume
     * it is non-null.
     */
    private CameraModel cameraModel;

    private TextView helpLink;

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {
                ContentOption.CONTENTS_WITH_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentConnectionSelect;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The argument must be present and be a CameraModel; if it is missing, cameraModel stays
        // null and the next line throws.
        cameraModel = (CameraModel) getSerializableArg("KEY_CAMERA_MODEL");
        dispatchEvent(getResources().getString(cameraModel.nameResId));
        getScreenController().setButtonVisible("back", false);
        getScreenController().showBackButton();
        registerBackHandler();

        binding = ListPanelBinding.bind(view);


        adapter = new ConnectionTypeAdapter(cameraModel);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this::onConnectTypeClick);

        // Help link.
        helpLink = view.findViewById(ResourceIds.helpLink);
        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines the text without
        // clearing flags already set.
        helpLink.setPaintFlags(helpLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helpLink.setOnClickListener(this::onHelpClicked);
    }

    /**
     * Both branches pass the model and the method to the next screen; only ManualFTP adds
     * KEY_MULTI_FRAGMENT_USE set to false and targets ConnectionFragment. Example: for a model
     * with supportsQr true, row 0 is Qr, and tapping it opens CameraSelectFragment2 under the tag
     * "CameraTransferSettingFragment".
     */
    private void onConnectTypeClick(View parent, View v, int position, long id) {
        ConnectionMethod method = adapter.getConnectTypeAt(position);
        LOG.info("doHandleItemClick: model={}, type={}", cameraModel, method);
        if (method == ConnectionMethod.ManualFTP) {
            Map<String, Object> args = new HashMap<>();
            args.put("KEY_CAMERA_MODEL", cameraModel);
            args.put("KEY_CONNECT_TYPE", method);
            args.put("KEY_MULTI_FRAGMENT_USE", false);
            ((BaseActivity) requireActivity()).setFragment(new ConnectionFragment(), args, "ConnectReadyQrFtpFragment");
        } else {
            Map<String, Object> args = new HashMap<>();
            args.put("KEY_CAMERA_MODEL", cameraModel);
            args.put("KEY_CONNECT_TYPE", method);
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment2(), args, "CameraTransferSettingFragment");
        }
    }

    @Override
    public void onAction(String command) {
        LOG.info("notifyHeaderEvent");
        switch (command) {
            // Other commands do nothing.
            case "back":
                openCameraSelect();
                break;
        }
    }

    /**
     * Recreates CameraSelectFragment with no arguments, so the model chosen earlier is not carried
     * back.
     */
    private void openCameraSelect() {
        ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment(), null, "CameraSelectFragment");
    }

    /**
     * Returns the help target's name only when hasName() is true; otherwise the help page gets no
     * model name as its suffix.
     */
    private String getCameraModelName() {
        if (cameraModel.helpTarget.hasName()) {
            return getResources().getString(cameraModel.helpTarget.nameResId);
        }
        return "";
    }

    private void onHelpClicked(View view) {
        HelpLauncher.openHelpPageWithSuffix(HelpLauncher.HelpPage.CAMERA_SUPPORTED_FUNCTIONS, getCameraModelName());
    }

    private void registerBackHandler() {
        // Enabled from the start and bound to the view lifecycle owner, so it stops receiving back
        // presses once this view is destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                getLogger().info("back key pressed");
                closeFragment(ConnectionSelectFragment.this);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Holds the connection methods computed once from the model at construction; rows are drawn
     * from that list and never recomputed.
     */
    private static class ConnectionTypeAdapter extends BaseAdapter {

        private final CameraModel model;

        private final List<ConnectionMethod> connectTypes;

        private ConnectionTypeAdapter(CameraModel model) {
            this.model = model;
            this.connectTypes = buildConnectTypes(this.model);
        }

        /**
         * Adds methods in a fixed order: Qr, then Bluetooth_GPS for combined and again for
         * individual capability, then plain Bluetooth, Remote and ManualFTP. A model with both
         * combined and individual enabled therefore lists Bluetooth_GPS twice, and a model with
         * none of these flags gets an empty list and no rows.
         */
        private List<ConnectionMethod> buildConnectTypes(CameraModel model) {
            List<ConnectionMethod> result = new ArrayList<>();

            ExtendedCapability capabilities = model.capability;
            if (model.supportsQr) {
                result.add(ConnectionMethod.Qr);
            }
            if (capabilities.isCombinedEnabled()) {
                result.add(ConnectionMethod.Bluetooth_GPS);
            }
            if (capabilities.isIndividualEnabled()) {
                result.add(ConnectionMethod.Bluetooth_GPS);
            }
            if (capabilities.isEnabledOnly()) {
                result.add(ConnectionMethod.Bluetooth);
            }
            if (model.supportsRemote) {
                result.add(ConnectionMethod.Remote);
            }
            if (model.supportsManualFtp) {
                result.add(ConnectionMethod.ManualFTP);
            }

            return result;
        }

        /**
         * Used by the click handler to map a row position back to its method.
         */
        public ConnectionMethod getConnectTypeAt(int position) {
            return connectTypes.get(position);
        }

        @Override
        public int getCount() {
            return connectTypes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the method; callers that need the method use
            // getConnectTypeAt.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(LayoutIds.itemConnectionType, null);
            }

            ConnectionMethod type = connectTypes.get(position);
            int iconId = getIconRes(type);
            int labelId = getLabelRes(type);
            View divider = v.findViewById(ResourceIds.divider);
            ImageView iconView = v.findViewById(ResourceIds.connectionTypeIcon);
            TextView labelView = v.findViewById(ResourceIds.connectionTypeLabel);
            iconView.setImageResource(iconId);
            labelView.setText(labelId);
            // The divider is hidden on every row, recycled ones included.
            divider.setVisibility(View.GONE);
            return v;
        }

        /**
         * GPS has an icon here but no case in getLabelRes; buildConnectTypes never adds GPS, so no
         * row reaches that label lookup. Any other unlisted constant throws.
         */
        private int getIconRes(ConnectionMethod type) {
            switch (type) {
                case Bluetooth:
                case Bluetooth_GPS:
                    return OrientationRes.bluetooth;
                case GPS:
                    return OrientationRes.gps;
                case Qr:
                    return OrientationRes.qr;
                case Remote:
                    return OrientationRes.remote;
                case ManualFTP:
                    return OrientationRes.manualFtp;
                default:
                    throw new UnsupportedOperationException("unsupported type");
            }
        }

        /**
         * Bluetooth and Bluetooth_GPS share one label, so repeated Bluetooth_GPS rows look
         * identical.
         */
        private int getLabelRes(ConnectionMethod type) {
            switch (type) {
                case Qr:
                    return StringIds.connectionQr;
                case Bluetooth:
                case Bluetooth_GPS:
                    return StringIds.connectionBluetooth;
                case Remote:
                    return StringIds.connectionRemote;
                case ManualFTP:
                    return StringIds.connectionManualFtp;
                default:
                    throw new UnsupportedOperationException("unsupported type");
            }
        }
    }

    static Logger getLogger()
    {
        return LOG;
    }

    /**
     * Static bridge from the back callback to openCameraSelect, giving the system back key the
     * same target as the header command.
     */
    static void closeFragment(ConnectionSelectFragment $this)
    {
        $this.openCameraSelect();
    }
}
