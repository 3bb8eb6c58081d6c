/*
 * Shows the options for one camera model and one connection method, both read from fragment
 * arguments, and then starts the matching connection screen with the chosen settings. The layout
 * holds two copies of every control: actionPanel is shown in portrait and toolbarPanel in
 * landscape. onViewCreated fills both copies alike. initLayout copies state from the hidden copy
 * to the shown one whenever orientation is applied, and the read methods take values from the copy
 * that matches the current orientation. The auto-upload checkbox goes through two AppPreferences
 * flags and up to three dialogs before background location is requested. Connect builds
 * ConnectionFragment.Builder arguments and swaps in the next fragment, while the back key and the
 * header back event return to ConnectionSelectFragment.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import app.dialog.BaseDialogController;

import app.dialog.NoOpControllerListener;

import app.base.BaseActivity;

import camera.CameraModel;

import app.camera.ConnectionMethod;

import app.binding.ListPanelPairBinding;

import app.resources2.LayoutIds;

import resources.StringIds;

import app.camera2.AutoTransferMode;

import app.camera2.ProxySettingType;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.activity.OnBackPressedCallback;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyExtendedMtpFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSelectFragment2 extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(CameraSelectFragment2.class);

    /**
     * Bound in onViewCreated from the fragment's view, so every helper that touches a panel may
     * only run after that point.
     */
    private ListPanelPairBinding binding;

    /**
     * Read from the KEY_CONNECT_TYPE argument; it chooses which rows updateVisibility shows and
     * which fragment startConnection opens.
     */
    private ConnectionMethod connectType;

    /**
     * Read from the KEY_CAMERA_MODEL argument; it gates GPS, hires, tether and USB options and is
     * handed back to ConnectionSelectFragment on back.
     */
    private CameraModel cameraModel;

    /**
     * requireActivity throws when the fragment is not attached; that exception and any other from
     * the check are logged and reported as not granted, so requestBackgroundLocation then shows
     * the settings dialog.
     */
    private boolean hasBackgroundLocationPermission() {
        try {
            return ContextCompat.checkSelfPermission(requireActivity(), "android.permission.ACCESS_BACKGROUND_LOCATION") == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            logger.error("Failed to check background location permission", e);
            return false;
        }
    }

    /**
     * Any orientation value other than portrait takes the landscape branch. Values are copied from
     * the panel that was on screen before the change, so a choice made in one orientation survives
     * rotation. Copying usbCheck and gpsCheck with setChecked fires their OnCheckedChangeListeners
     * when the state changes. autoUploadCheck only has an OnClickListener, so copying it never
     * reopens the auto-upload dialogs. The options block is then shown or hidden from the copied
     * checkbox, which overrides the VISIBLE that updateVisibility set for the GPS methods.
     */
    private void initLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            binding.actionPanel.getRoot().setVisibility(View.VISIBLE);
            binding.toolbarPanel.getRoot().setVisibility(View.GONE);
            binding.actionPanel.qrTetherProxySpinner.setSelection(binding.toolbarPanel.qrTetherProxySpinner.getSelectedItemPosition());
            binding.actionPanel.qrProxySpinner.setSelection(binding.toolbarPanel.qrProxySpinner.getSelectedItemPosition());
            binding.actionPanel.qrHiresSpinner.setSelection(binding.toolbarPanel.qrHiresSpinner.getSelectedItemPosition());
            binding.actionPanel.serverNumSpinner.setSelection(binding.toolbarPanel.serverNumSpinner.getSelectedItemPosition());
            binding.actionPanel.btAutoSpinner.setSelection(binding.toolbarPanel.btAutoSpinner.getSelectedItemPosition());
            binding.actionPanel.btProxySpinner.setSelection(binding.toolbarPanel.btProxySpinner.getSelectedItemPosition());
            binding.actionPanel.rtProxySpinner.setSelection(binding.toolbarPanel.rtProxySpinner.getSelectedItemPosition());
            binding.actionPanel.rtHiresSpinner.setSelection(binding.toolbarPanel.rtHiresSpinner.getSelectedItemPosition());
            binding.actionPanel.usbCheck.setChecked(binding.toolbarPanel.usbCheck.isChecked());
            binding.actionPanel.autoUploadCheck.setChecked(binding.toolbarPanel.autoUploadCheck.isChecked());
            binding.actionPanel.gpsCheck.setChecked(binding.toolbarPanel.gpsCheck.isChecked());
            binding.actionPanel.autoUploadOptions.setVisibility(binding.toolbarPanel.autoUploadCheck.isChecked() ? View.VISIBLE : View.INVISIBLE);
        } else {
            binding.actionPanel.getRoot().setVisibility(View.GONE);
            binding.toolbarPanel.getRoot().setVisibility(View.VISIBLE);
            // Only the landscape branch hides the camera options row for models without GPS
            // support; the portrait panel leaves that row as the layout or earlier code left it.
            if (!cameraModel.isGpsSupported()) {
                binding.toolbarPanel.cameraOptionsRow.setVisibility(View.GONE);
            } else {
                binding.toolbarPanel.cameraOptionsRow.setVisibility(View.VISIBLE);
            }
            binding.toolbarPanel.qrTetherProxySpinner.setSelection(binding.actionPanel.qrTetherProxySpinner.getSelectedItemPosition());
            binding.toolbarPanel.qrProxySpinner.setSelection(binding.actionPanel.qrProxySpinner.getSelectedItemPosition());
            binding.toolbarPanel.qrHiresSpinner.setSelection(binding.actionPanel.qrHiresSpinner.getSelectedItemPosition());
            binding.toolbarPanel.serverNumSpinner.setSelection(binding.actionPanel.serverNumSpinner.getSelectedItemPosition());
            binding.toolbarPanel.btAutoSpinner.setSelection(binding.actionPanel.btAutoSpinner.getSelectedItemPosition());
            binding.toolbarPanel.btProxySpinner.setSelection(binding.actionPanel.btProxySpinner.getSelectedItemPosition());
            binding.toolbarPanel.rtProxySpinner.setSelection(binding.actionPanel.rtProxySpinner.getSelectedItemPosition());
            binding.toolbarPanel.rtHiresSpinner.setSelection(binding.actionPanel.rtHiresSpinner.getSelectedItemPosition());
            binding.toolbarPanel.usbCheck.setChecked(binding.actionPanel.usbCheck.isChecked());
            binding.toolbarPanel.autoUploadCheck.setChecked(binding.actionPanel.autoUploadCheck.isChecked());
            binding.toolbarPanel.gpsCheck.setChecked(binding.actionPanel.gpsCheck.isChecked());
            binding.toolbarPanel.autoUploadOptions.setVisibility(binding.actionPanel.autoUploadCheck.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * True when the model lacks tether support or CloudServiceManager reports CI selected.
     * Example: a tether-capable model with CI not selected gives false, so the QR proxy row is
     * shown instead of the tether row. updateVisibility and readQrSettings both use this test, so
     * the spinner that is read is the one that was shown.
     */
    private boolean isFollowCameraAvailable(CameraModel cameraModel) {
        if (!cameraModel.features.isTetherSupported() || CloudServiceManager.isCiSelected()) {
            return true;
        }
        return false;
    }

    /**
     * Reads whichever panel matches the current orientation. This relies on initLayout having
     * copied the other panel's state on the last orientation change. The two methods below follow
     * the same pattern.
     */
    private boolean isGpsOptionChecked() {
        boolean gpsChecked = false;
        int orientation = requireContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            gpsChecked = binding.actionPanel.gpsCheck.isChecked();
        } else {
            gpsChecked = binding.toolbarPanel.gpsCheck.isChecked();
        }
        return gpsChecked;
    }

    private boolean isAutoUploadOptionChecked() {
        boolean autoUploadChecked = false;
        int orientation = requireContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            autoUploadChecked = binding.actionPanel.autoUploadCheck.isChecked();
        } else {
            autoUploadChecked = binding.toolbarPanel.autoUploadCheck.isChecked();
        }
        return autoUploadChecked;
    }

    private boolean isUsbChecked() {
        boolean usbChecked = false;
        int orientation = requireContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            usbChecked = binding.actionPanel.usbCheck.isChecked();
        } else {
            usbChecked = binding.toolbarPanel.usbCheck.isChecked();
        }
        return usbChecked;
    }

    /**
     * INVISIBLE and GONE both count as not visible. Only the view's own flag is checked, so a view
     * in the hidden panel still counts as visible. That is why callers can test
     * actionPanel.usbContainer in either orientation: updateVisibility sets both panels the same
     * way.
     */
    private boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }


    /**
     * Both panels' auto-upload checkboxes funnel into the same handler with the checkbox that was
     * clicked.
     */
    private void onPortraitAutoUploadClick(View v) {
        onAutoUploadChecked(v);
    }

    private void onLandscapeAutoUploadClick(View v) {
        onAutoUploadChecked(v);
    }

    /**
     * One listener instance is shared by both USB checkboxes; the arguments are unused because
     * state is re-read through isUsbChecked.
     */
    private void onUsbToggled(CompoundButton buttonView, boolean isChecked) {
        updateGpsVisibility(cameraModel, connectType);
        updateConnectButtonEnabled();
    }

    /**
     * Updates the label in both panels, not just the one toggled, so the text is already right
     * when rotation reveals the other copy.
     */
    private void onGpsToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.actionPanel.gpsText.setText(StringIds.GPS_ON_LABEL);
            binding.toolbarPanel.gpsText.setText(StringIds.GPS_ON_LABEL);
        } else {
            binding.actionPanel.gpsText.setText(StringIds.GPS_OFF_LABEL);
            binding.toolbarPanel.gpsText.setText(StringIds.GPS_OFF_LABEL);
        }
        updateConnectButtonEnabled();
    }

    /**
     * toProcedureType chooses the help page from the connection method of this screen, not from
     * the link that was clicked.
     */
    private void onConnectionProcedureClick(View v) {
        HelpLauncher.openHelpPage(toProcedureType(connectType));
    }

    /**
     * The view is the checkbox that was clicked, already toggled. If the GPS permission flag and
     * the confirm flag are both set, the options follow the box and checking it requests
     * background location. If only permission is set, checking it opens the one-time confirm
     * dialog. If permission is not set, checking it opens the permission dialog, which chains into
     * the confirm dialog. Unchecking always clears auto upload and GPS on both panels. While a
     * dialog is open, the box stays checked and the options are unchanged until a button is
     * pressed.
     */
    private void onAutoUploadChecked(View view) {
        boolean autoUploadChecked = ((CheckBox) view).isChecked();
        boolean permission = AppPreferences.isGpsPermission();
        if (permission) {
            if (AppPreferences.isGpsConfirm()) {
                binding.actionPanel.autoUploadOptions.setVisibility(autoUploadChecked ? View.VISIBLE : View.INVISIBLE);
                binding.toolbarPanel.autoUploadOptions.setVisibility(autoUploadChecked ? View.VISIBLE : View.INVISIBLE);
                // Turning auto upload off also turns GPS off on both panels. setChecked(false) on
                // gpsCheck fires onGpsToggled, which updates the GPS labels.
                if (!autoUploadChecked) {
                    binding.actionPanel.autoUploadCheck.setChecked(false);
                    binding.toolbarPanel.autoUploadCheck.setChecked(false);
                    binding.actionPanel.gpsCheck.setChecked(false);
                    binding.toolbarPanel.gpsCheck.setChecked(false);
                }
                if (autoUploadChecked) {
                    requestBackgroundLocation();
                }
            } else {
                if (autoUploadChecked) {
                    showAutoUploadConfirmDialog();
                } else {
                    binding.actionPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                    binding.toolbarPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                    binding.actionPanel.autoUploadCheck.setChecked(false);
                    binding.toolbarPanel.autoUploadCheck.setChecked(false);
                    binding.actionPanel.gpsCheck.setChecked(false);
                    binding.toolbarPanel.gpsCheck.setChecked(false);
                }
            }
        } else {
            if (autoUploadChecked) {
                showAutoUploadDialog();
            } else {
                binding.actionPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                binding.toolbarPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                binding.actionPanel.autoUploadCheck.setChecked(false);
                binding.toolbarPanel.autoUploadCheck.setChecked(false);
                binding.actionPanel.gpsCheck.setChecked(false);
                binding.toolbarPanel.gpsCheck.setChecked(false);
            }
        }
        // Runs straight after any dialog is shown, before the user answers; the dialog callbacks
        // call it again once state changes.
        updateConnectButtonEnabled();
    }

    private void onConnectClick(View view) {
        startConnection();
    }

    /**
     * Only the positive button is shown. Both that button and cancelling open the app's details
     * page in system settings, so dismissing still leads there. The permission itself is not
     * requested from this code. The package URI targets this app. The flags start settings as a
     * new task that is kept neither in history nor in recents.
     */
    private void showBackgroundLocationSettings() {
        getDialogBuilder().createConfirmDialog()
                .setTitle(StringIds.BACKGROUND_LOCATION_TITLE)
                .setIdMessage(StringIds.BACKGROUND_LOCATION_MESSAGE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    private void openAppSettings() {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        openAppSettings();
                        controller.dismiss();
                    }

                    @Override
                    public void onCancel(BaseDialogController controller) {
                        openAppSettings();
                        controller.dismiss();
                    }
                }).showDialog();
    }

    /**
     * Arguments decide initial values, and every value is written to both panels so they start
     * identical. Each checkbox is set before its listener is attached, so restoring does not fire
     * onUsbToggled or onGpsToggled. The GPS labels are set directly for that reason, and the two
     * update calls at the end stand in for the skipped callbacks.
     */
    private void restoreSettings() {
        boolean useUsb = true;
        // usbContainer is GONE only for the GPS method after updateVisibility, so updateVisibility
        // must run first. For GPS, KEY_USE_USB is ignored and USB starts checked.
        if (isVisible(binding.actionPanel.usbContainer) && hasFragmentParam("KEY_USE_USB")) {
            useUsb = (boolean) ObjectUtils.castUnchecked(getSerializableArg("KEY_USE_USB"));
        }
        CompoundButton.OnCheckedChangeListener usbListener = (buttonView, isChecked) -> onUsbToggled(buttonView, isChecked);
        binding.actionPanel.usbCheck.setChecked(useUsb);
        binding.actionPanel.usbCheck.setOnCheckedChangeListener(usbListener);
        binding.toolbarPanel.usbCheck.setChecked(useUsb);
        binding.toolbarPanel.usbCheck.setOnCheckedChangeListener(usbListener);
        boolean useGps = false;
        if (hasFragmentParam("KEY_USE_GPS")) {
            useGps = (boolean) ObjectUtils.castUnchecked(getSerializableArg("KEY_USE_GPS"));
        }
        CompoundButton.OnCheckedChangeListener gpsListener = (buttonView, isChecked) -> onGpsToggled(buttonView, isChecked);
        binding.actionPanel.gpsCheck.setChecked(useGps);
        binding.actionPanel.gpsText.setText(useGps ? StringIds.GPS_ON_LABEL : StringIds.GPS_OFF_LABEL);
        binding.actionPanel.gpsCheck.setOnCheckedChangeListener(gpsListener);
        binding.toolbarPanel.gpsCheck.setChecked(useGps);
        binding.toolbarPanel.gpsText.setText(useGps ? StringIds.GPS_ON_LABEL : StringIds.GPS_OFF_LABEL);
        binding.toolbarPanel.gpsCheck.setOnCheckedChangeListener(gpsListener);
        View.OnClickListener procedureListener = v -> {
            onConnectionProcedureClick(v);
        };
        binding.actionPanel.procedureLink.setOnClickListener(procedureListener);
        binding.toolbarPanel.procedureLink.setOnClickListener(procedureListener);
        binding.actionPanel.procedureLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.toolbarPanel.procedureLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Without a QR argument, all three QR spinners start on follow-camera. The same proxy
        // value goes to both proxy spinners because only one of them is shown, as chosen by
        // isFollowCameraAvailable.
        ConnectionFragment.QrSettings qrSettings = (ConnectionFragment.QrSettings) getArgOrDefault("KEY_QR_SETTING", null);
        if (qrSettings == null) {
            binding.actionPanel.qrProxySpinner.setSelection(QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getUiIndex());
            binding.actionPanel.qrTetherProxySpinner.setSelection(QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getUiIndex());
            binding.actionPanel.qrHiresSpinner.setSelection(QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getUiIndex());
            binding.toolbarPanel.qrProxySpinner.setSelection(QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getUiIndex());
            binding.toolbarPanel.qrTetherProxySpinner.setSelection(QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getUiIndex());
            binding.toolbarPanel.qrHiresSpinner.setSelection(QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getUiIndex());
        } else {
            binding.actionPanel.qrProxySpinner.setSelection(qrSettings.getProxySetting().getUiIndex());
            binding.actionPanel.qrTetherProxySpinner.setSelection(qrSettings.getProxySetting().getUiIndex());
            binding.actionPanel.qrHiresSpinner.setSelection(qrSettings.getHiresSetting().getUiIndex());
            binding.toolbarPanel.qrProxySpinner.setSelection(qrSettings.getProxySetting().getUiIndex());
            binding.toolbarPanel.qrTetherProxySpinner.setSelection(qrSettings.getProxySetting().getUiIndex());
            binding.toolbarPanel.qrHiresSpinner.setSelection(qrSettings.getHiresSetting().getUiIndex());
        }
        // Bluetooth spinner positions are camera values, as the readBluetoothSettings note
        // explains. Position 0 of the server spinner is the default entry built in
        // setupSpinnerAdapters, so the adapters must be set before this runs.
        ConnectionFragment.BtSettings btSettings = (ConnectionFragment.BtSettings) getArgOrDefault("KEY_BT_SETTING", null);
        if (btSettings == null) {
            binding.actionPanel.serverNumSpinner.setSelection(0);
            binding.actionPanel.btAutoSpinner.setSelection(AutoTransferMode.FOLLOW_CAMERA_SETTING.getCameraValue());
            binding.actionPanel.btProxySpinner.setSelection(ProxySettingType.FOLLOW_CAMERA_SETTING.getCameraValue());
            binding.toolbarPanel.serverNumSpinner.setSelection(0);
            binding.toolbarPanel.btAutoSpinner.setSelection(AutoTransferMode.FOLLOW_CAMERA_SETTING.getCameraValue());
            binding.toolbarPanel.btProxySpinner.setSelection(ProxySettingType.FOLLOW_CAMERA_SETTING.getCameraValue());
        } else {
            binding.actionPanel.serverNumSpinner.setSelection(btSettings.getServerNum());
            binding.actionPanel.btAutoSpinner.setSelection(btSettings.getAutoSetting().getCameraValue());
            binding.actionPanel.btProxySpinner.setSelection(btSettings.getRecord().getCameraValue());
            binding.toolbarPanel.serverNumSpinner.setSelection(btSettings.getServerNum());
            binding.toolbarPanel.btAutoSpinner.setSelection(btSettings.getAutoSetting().getCameraValue());
            binding.toolbarPanel.btProxySpinner.setSelection(btSettings.getRecord().getCameraValue());
        }
        // Without a remote-transfer argument, both the proxy and hires spinners start at ON.
        ConnectionFragment.RtSettings rtSettings = (ConnectionFragment.RtSettings) getArgOrDefault("KEY_RT_SETTING", null);
        if (rtSettings == null) {
            binding.actionPanel.rtProxySpinner.setSelection(MtpTransferAutoUploadProxySetting.ON.getUiIndex());
            binding.actionPanel.rtHiresSpinner.setSelection(MtpTransferAutoUploadHiresSetting.ON.getUiIndex());
            binding.toolbarPanel.rtProxySpinner.setSelection(MtpTransferAutoUploadProxySetting.ON.getUiIndex());
            binding.toolbarPanel.rtHiresSpinner.setSelection(MtpTransferAutoUploadHiresSetting.ON.getUiIndex());
        } else {
            binding.actionPanel.rtProxySpinner.setSelection(rtSettings.getProxySetting().getUiIndex());
            binding.actionPanel.rtHiresSpinner.setSelection(rtSettings.getHiresSetting().getUiIndex());
            binding.toolbarPanel.rtProxySpinner.setSelection(rtSettings.getProxySetting().getUiIndex());
            binding.toolbarPanel.rtHiresSpinner.setSelection(rtSettings.getHiresSetting().getUiIndex());
        }
        // Reruns the work the USB listener would have done, since the listener was attached after
        // setChecked.
        updateGpsVisibility(cameraModel, connectType);
        updateConnectButtonEnabled();
    }

    /**
     * Builds ten labels: position 0 is the default text, and positions 1 to 9 fill the server
     * format with "1" to "9". Position n above zero therefore stands for server n, and
     * readBluetoothSettings passes the position through unchanged. Both panels share one adapter.
     */
    private void setupSpinnerAdapters() {
        List<String> serverNumList = Arrays.asList(getString(StringIds.SERVER_NUM_DEFAULT),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "1"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "2"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "3"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "4"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "5"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "6"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "7"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "8"),
                MessageFormat.format(getString(StringIds.SERVER_NUM_FORMAT), "9"));
        ArrayAdapter<String> serverNumAdapter = new ArrayAdapter<String>(requireContext(), LayoutIds.SPINNER_ITEM, serverNumList);
        binding.actionPanel.serverNumSpinner.setAdapter(serverNumAdapter);
        binding.toolbarPanel.serverNumSpinner.setAdapter(serverNumAdapter);
    }

    /**
     * The callback starts enabled and is bound to the view lifecycle owner, so it is removed with
     * the view. Back then opens the connection select screen in place of the dispatcher's default
     * handling.
     */
    private void registerBackPressHandler() {
        OnBackPressedCallback callBack = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed");
                showConnectionSelect();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callBack);
    }

    /**
     * Hides every optional row on both panels, then shows the rows for connectType. Qr, and
     * Bluetooth on models with Bluetooth support, show the QR row plus either the tether or the
     * proxy row, and the hires row where supported. Models without Bluetooth support show the
     * pairing row instead. Remote shows the remote row. Every method except GPS shows the USB box.
     * Methods missing from the switch, such as ManualFTP, throw UnsupportedOperationException, and
     * onViewCreated calls this method.
     */
    private void updateVisibility(CameraModel cameraModel,
                                  ConnectionMethod connectType) {
        // Hide all initially
        binding.actionPanel.usbContainer.setVisibility(View.GONE);
        binding.actionPanel.qrRow.setVisibility(View.GONE);
        binding.actionPanel.qrProxyRow.setVisibility(View.GONE);
        binding.actionPanel.qrTetherRow.setVisibility(View.GONE);
        binding.actionPanel.qrHiresRow.setVisibility(View.GONE);
        binding.actionPanel.btPairRow.setVisibility(View.GONE);
        binding.actionPanel.remoteRow.setVisibility(View.GONE);
        binding.actionPanel.autoUploadCheck.setVisibility(View.INVISIBLE);
        binding.actionPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
        binding.toolbarPanel.usbContainer.setVisibility(View.GONE);
        binding.toolbarPanel.qrRow.setVisibility(View.GONE);
        binding.toolbarPanel.qrProxyRow.setVisibility(View.GONE);
        binding.toolbarPanel.qrTetherRow.setVisibility(View.GONE);
        binding.toolbarPanel.qrHiresRow.setVisibility(View.GONE);
        binding.toolbarPanel.btPairRow.setVisibility(View.GONE);
        binding.toolbarPanel.remoteRow.setVisibility(View.GONE);
        binding.toolbarPanel.autoUploadCheck.setVisibility(View.INVISIBLE);
        binding.toolbarPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
        // Every case below writes the same visibility to actionPanel and toolbarPanel, which lets
        // isVisible checks on actionPanel stand for either orientation.
        switch (connectType) {
            case Qr:
                binding.actionPanel.qrRow.setVisibility(View.VISIBLE);
                binding.toolbarPanel.qrRow.setVisibility(View.VISIBLE);
                if (isFollowCameraAvailable(cameraModel)) {
                    binding.actionPanel.qrTetherRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.qrTetherRow.setVisibility(View.VISIBLE);
                } else {
                    binding.actionPanel.qrProxyRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.qrProxyRow.setVisibility(View.VISIBLE);
                }
                if (cameraModel.features.isHiresSupported()) {
                    binding.actionPanel.qrHiresRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.qrHiresRow.setVisibility(View.VISIBLE);
                }
                binding.actionPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.actionPanel.usbCheck.setEnabled(false);
                binding.toolbarPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.toolbarPanel.usbCheck.setEnabled(false);
                break;

            case Bluetooth:
                if (cameraModel.isBluetoothSupported()) {
                    binding.actionPanel.qrRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.qrRow.setVisibility(View.VISIBLE);
                    if (isFollowCameraAvailable(cameraModel)) {
                        binding.actionPanel.qrTetherRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrTetherRow.setVisibility(View.VISIBLE);
                    } else {
                        binding.actionPanel.qrProxyRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrProxyRow.setVisibility(View.VISIBLE);
                    }
                    if (cameraModel.features.isHiresSupported()) {
                        binding.actionPanel.qrHiresRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrHiresRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.actionPanel.btPairRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.btPairRow.setVisibility(View.VISIBLE);
                }
                binding.actionPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.actionPanel.usbCheck.setEnabled(false);
                binding.toolbarPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.toolbarPanel.usbCheck.setEnabled(false);
                break;

            case Bluetooth_GPS:
                if (cameraModel.isBluetoothSupported()) {
                    binding.actionPanel.qrRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.qrRow.setVisibility(View.VISIBLE);
                    if (isFollowCameraAvailable(cameraModel)) {
                        binding.actionPanel.qrTetherRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrTetherRow.setVisibility(View.VISIBLE);
                    } else {
                        binding.actionPanel.qrProxyRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrProxyRow.setVisibility(View.VISIBLE);
                    }
                    if (cameraModel.features.isHiresSupported()) {
                        binding.actionPanel.qrHiresRow.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.qrHiresRow.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.actionPanel.btPairRow.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.btPairRow.setVisibility(View.VISIBLE);
                }
                // Bluetooth_GPS and GPS are the only methods that show the auto-upload checkbox
                // and its options. initLayout later hides the options on the shown panel if the
                // box is unchecked.
                binding.actionPanel.autoUploadCheck.setVisibility(View.VISIBLE);
                binding.actionPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                binding.toolbarPanel.autoUploadCheck.setVisibility(View.VISIBLE);
                binding.toolbarPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                // Only these two models may change USB on Bluetooth_GPS. Other models show the box
                // disabled, locked at the value restoreSettings gave it, which is true unless an
                // argument says otherwise.
                if (cameraModel == CameraModel.Z380 || cameraModel == CameraModel.Z300) {
                    binding.actionPanel.usbContainer.setVisibility(View.VISIBLE);
                    binding.actionPanel.usbCheck.setEnabled(true);
                    binding.toolbarPanel.usbContainer.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.usbCheck.setEnabled(true);
                } else {
                    binding.actionPanel.usbContainer.setVisibility(View.VISIBLE);
                    binding.actionPanel.usbCheck.setEnabled(false);
                    binding.toolbarPanel.usbContainer.setVisibility(View.VISIBLE);
                    binding.toolbarPanel.usbCheck.setEnabled(false);
                }
                break;

            case Remote:
                binding.actionPanel.remoteRow.setVisibility(View.VISIBLE);
                binding.toolbarPanel.remoteRow.setVisibility(View.VISIBLE);
                binding.actionPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.actionPanel.usbCheck.setEnabled(false);
                binding.toolbarPanel.usbContainer.setVisibility(View.VISIBLE);
                binding.toolbarPanel.usbCheck.setEnabled(false);
                break;

            case GPS:
                binding.actionPanel.autoUploadCheck.setVisibility(View.VISIBLE);
                binding.actionPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                binding.toolbarPanel.autoUploadCheck.setVisibility(View.VISIBLE);
                binding.toolbarPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                break;

            default:
                throw new UnsupportedOperationException("not support type");
        }
    }

    /**
     * Has an effect only for Bluetooth_GPS with the USB box shown. A checked USB box shows the QR
     * row on Bluetooth-capable models, or the pairing row otherwise, and an unchecked box hides
     * that row. Example: on a model without Bluetooth support, unchecking USB sets btPairRow to
     * GONE on both panels. The tether, proxy and hires rows are left as they are.
     */
    private void updateGpsVisibility(CameraModel cameraModel,
                                     ConnectionMethod connectType) {
        if (isVisible(binding.actionPanel.usbContainer)) {
            if (connectType == ConnectionMethod.Bluetooth_GPS) {
                boolean isChecked = isUsbChecked();
                if (cameraModel.isBluetoothSupported()) {
                    binding.actionPanel.qrRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    binding.toolbarPanel.qrRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                } else {
                    binding.actionPanel.btPairRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    binding.toolbarPanel.btPairRow.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * The early return makes a repeat call harmless once confirmed, including the one that
     * showAutoUploadDialog posts. Only onPositiveClick is overridden here. Pressing it stores the
     * confirmation, so later checks take the direct path in onAutoUploadChecked. The options are
     * shown, and background location is requested after the dialog is dismissed.
     */
    private void showAutoUploadConfirmDialog() {
        if (AppPreferences.isGpsConfirm()) {
            logger.debug("already confirmed");
            return;
        }
        getDialogBuilder().createConfirmDialog()
                .setTitle(StringIds.AUTO_UPLOAD_CONFIRM_TITLE)
                .setIdMessage(StringIds.AUTO_UPLOAD_MESSAGE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        AppPreferences.setGpsConfirm(true);
                        binding.actionPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                        updateConnectButtonEnabled();
                        controller.dismiss();
                        requestBackgroundLocation();
                    }
                }).showDialog();
    }

    /**
     * The handler runs on the main looper so the follow-up dialog can be queued rather than opened
     * inside this click callback.
     */
    private void showAutoUploadDialog() {
        Handler handler = new Handler(Looper.getMainLooper());
        getDialogBuilder().createConfirmDialog()
                .setHeader(StringIds.AUTO_UPLOAD_PERMISSION_HEADER)
                .setTitle(StringIds.AUTO_UPLOAD_PERMISSION_TITLE)
                .setIdMessage(StringIds.AUTO_UPLOAD_MESSAGE)
                .setNegativeVisibility(View.VISIBLE)
                .setControllerListener(new NoOpControllerListener() {

                    private void reshow() {
                        showAutoUploadConfirmDialog();
                    }

                    // Stores permission as false, so the next check shows this dialog again, then
                    // unchecks auto upload on both panels. GPS is left as it was.
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        AppPreferences.setGpsPermission(false);
                        binding.actionPanel.autoUploadCheck.setChecked(false);
                        binding.toolbarPanel.autoUploadCheck.setChecked(false);
                        binding.actionPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                        binding.toolbarPanel.autoUploadOptions.setVisibility(View.INVISIBLE);
                        updateConnectButtonEnabled();
                        controller.dismiss();
                    }

                    // Stores permission and checks both boxes. setChecked does not fire the
                    // OnClickListener, so this does not re-enter onAutoUploadChecked.
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        AppPreferences.setGpsPermission(true);
                        binding.actionPanel.autoUploadCheck.setChecked(true);
                        binding.toolbarPanel.autoUploadCheck.setChecked(true);
                        binding.actionPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                        binding.toolbarPanel.autoUploadOptions.setVisibility(View.VISIBLE);
                        updateConnectButtonEnabled();
                        controller.dismiss();
                        // Posting runs showAutoUploadConfirmDialog in a later main-thread message,
                        // after this callback and the dismiss have returned.
                        handler.post(this::reshow);
                    }
                }).showDialog();
    }

    /**
     * No runtime permission request is made from here; without the grant, the user is sent to app
     * settings through a dialog.
     */
    private void requestBackgroundLocation() {
        if (!hasBackgroundLocationPermission()) {
            logger.debug("Requesting background location permission");
            showBackgroundLocationSettings();
        } else {
            logger.debug("Background location permission already granted");
        }
    }

    /**
     * Spinner positions are turned back into values with fromCameraValue, as restoreSettings writes
     * getCameraValue() as the position: auto_upload_items and upload_clip_items list the options in
     * camera-value order.
     */
    private ConnectionFragment.BtSettings readBluetoothSettings() {
        // Server number goes through as the raw position, while the other two positions are
        // decoded as camera values.
        int orientation = requireContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new ConnectionFragment.BtSettings(binding.actionPanel.serverNumSpinner.getSelectedItemPosition(),
                    AutoTransferMode.fromCameraValue(binding.actionPanel.btAutoSpinner.getSelectedItemPosition()),
                    ProxySettingType.fromCameraValue(binding.actionPanel.btProxySpinner.getSelectedItemPosition()));
        } else {
            return new ConnectionFragment.BtSettings(binding.toolbarPanel.serverNumSpinner.getSelectedItemPosition(),
                    AutoTransferMode.fromCameraValue(binding.toolbarPanel.btAutoSpinner.getSelectedItemPosition()),
                    ProxySettingType.fromCameraValue(binding.toolbarPanel.btProxySpinner.getSelectedItemPosition()));
        }
    }

    /**
     * The proxy spinner is chosen with the same isFollowCameraAvailable test updateVisibility
     * used, so the value comes from the spinner that was shown. getByUiIndex reverses the
     * getUiIndex that restoreSettings wrote. The hires spinner is read even when its row is
     * hidden, and then returns the restored value.
     */
    private ConnectionFragment.QrSettings readQrSettings(CameraModel cameraModel) {
        int orientation = requireContext().getResources().getConfiguration().orientation;
        boolean isFollowCamera = isFollowCameraAvailable(cameraModel);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isFollowCamera) {
                return new ConnectionFragment.QrSettings(QrTransferAutoUploadProxySetting.getByUiIndex(binding.actionPanel.qrTetherProxySpinner.getSelectedItemPosition()),
                        QrTransferAutoUploadHiresSetting.getByUiIndex(binding.actionPanel.qrHiresSpinner.getSelectedItemPosition()));
            } else {
                return new ConnectionFragment.QrSettings(QrTransferAutoUploadProxySetting.getByUiIndex(binding.actionPanel.qrProxySpinner.getSelectedItemPosition()),
                        QrTransferAutoUploadHiresSetting.getByUiIndex(binding.actionPanel.qrHiresSpinner.getSelectedItemPosition()));
            }
        } else {
            if (isFollowCamera) {
                return new ConnectionFragment.QrSettings(QrTransferAutoUploadProxySetting.getByUiIndex(binding.toolbarPanel.qrTetherProxySpinner.getSelectedItemPosition()),
                        QrTransferAutoUploadHiresSetting.getByUiIndex(binding.toolbarPanel.qrHiresSpinner.getSelectedItemPosition()));
            } else {
                return new ConnectionFragment.QrSettings(QrTransferAutoUploadProxySetting.getByUiIndex(binding.toolbarPanel.qrProxySpinner.getSelectedItemPosition()),
                        QrTransferAutoUploadHiresSetting.getByUiIndex(binding.toolbarPanel.qrHiresSpinner.getSelectedItemPosition()));
            }
        }
    }

    /**
     * Uses UI indices, like the QR settings, rather than the camera values used for Bluetooth.
     */
    private ConnectionFragment.RtSettings readRtSettings() {
        int orientation = requireContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return new ConnectionFragment.RtSettings(MtpTransferAutoUploadProxySetting.getByUiIndex(binding.actionPanel.rtProxySpinner.getSelectedItemPosition()),
                    MtpTransferAutoUploadHiresSetting.getByUiIndex(binding.actionPanel.rtHiresSpinner.getSelectedItemPosition()));
        } else {
            return new ConnectionFragment.RtSettings(MtpTransferAutoUploadProxySetting.getByUiIndex(binding.toolbarPanel.rtProxySpinner.getSelectedItemPosition()),
                    MtpTransferAutoUploadHiresSetting.getByUiIndex(binding.toolbarPanel.rtHiresSpinner.getSelectedItemPosition()));
        }
    }

    /**
     * Defaults suit methods without options: no auto connect, USB on, GPS off, not from history.
     * QR, Bluetooth and remote settings are all read and attached whatever the method, and the
     * switch then overrides fields per method. Bluetooth, Bluetooth_GPS and GPS open the same list
     * fragment under one tag and differ only in their arguments. Methods missing from the switch
     * build the arguments but never navigate.
     */
    private void startConnection() {
        ConnectionFragment.Builder builder = new ConnectionFragment.Builder();
        builder.setMultiFragmentUse(false);
        builder.setCameraModel(cameraModel);
        builder.setConnectType(connectType);
        builder.setAutoConnectEnabled(false);
        builder.setAutoConnect(false);
        builder.setUseUsb(true);
        builder.setGpsEnabled(false);
        builder.setUseGps(false);
        builder.setFromHistory(false);
        builder.setQrSetting(readQrSettings(cameraModel));
        builder.setBtSetting(readBluetoothSettings());
        builder.setRtSetting(readRtSettings());
        builder.setHistoryInfo(null);
        switch (connectType) {
            case Bluetooth: {
                ConnectReadyListFragment2 fragment = new ConnectReadyListFragment2();
                ((BaseActivity) requireActivity()).setFragment(fragment,
                        builder.build(),
                        "ConnectReadyBluetoothListFragment");
                break;
            }

            case Bluetooth_GPS: {
                // USB stays true unless the box is shown; for Bluetooth_GPS, updateVisibility
                // always shows it, so the box decides.
                boolean cameraUsb = true;
                if (isVisible(binding.actionPanel.usbContainer)) {
                    cameraUsb = isUsbChecked();
                }
                // Auto upload sets the GPS-enabled argument, and the separate GPS checkbox sets
                // use-GPS.
                boolean gpsEnabled = isAutoUploadOptionChecked();
                boolean useGps = isGpsOptionChecked();
                builder.setUseUsb(cameraUsb);
                builder.setUseGps(useGps);
                builder.setGpsEnabled(gpsEnabled);
                ConnectReadyListFragment2 fragment = new ConnectReadyListFragment2();
                ((BaseActivity) requireActivity()).setFragment(fragment,
                        builder.build(),
                        "ConnectReadyBluetoothListFragment");
                break;
            }

            case Qr: {
                // Fully qualified because the imported ConnectionFragment, whose Builder and
                // settings types are used above, shares this simple name.
                com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment fragment = new com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment();
                ((BaseActivity) requireActivity()).setFragment(fragment,
                        builder.build(),
                        "ConnectReadyQrFtpFragment");
                break;
            }

            case Remote: {
                ConnectReadyExtendedMtpFragment fragment = new ConnectReadyExtendedMtpFragment();
                ((BaseActivity) requireActivity()).setFragment(fragment,
                        builder.build(),
                        "ConnectReadyExtendedMtpFragment");
                break;
            }

            case GPS: {
                ConnectReadyListFragment2 fragment = new ConnectReadyListFragment2();
                // GPS takes the same two checkboxes as Bluetooth_GPS but always turns USB off,
                // matching the hidden USB box.
                builder.setGpsEnabled(isAutoUploadOptionChecked());
                builder.setUseGps(isGpsOptionChecked());
                builder.setUseUsb(false);
                ((BaseActivity) requireActivity()).setFragment(fragment,
                        builder.build(),
                        "ConnectReadyBluetoothListFragment");
                break;
            }

            default:
                break;
        }
    }

    /**
     * Only the camera model is passed back; the connection method chosen here is not.
     */
    private void showConnectionSelect() {
        Map<String, Object> payload = new HashMap<>();
        payload.put("KEY_CAMERA_MODEL", cameraModel);
        ((BaseActivity) requireActivity()).setFragment(new ConnectionSelectFragment(),
                payload,
                "ConnectionSelectFragment");
    }

    // The connect button needs USB or auto upload when both options are shown
    private void updateConnectButtonEnabled() {
        // Both buttons are first enabled, so when either the USB box or the auto-upload box is
        // hidden, connect stays enabled. Example: Bluetooth_GPS on a Z380 with USB and auto upload
        // both unchecked gives false, which disables both buttons. The test looks at the
        // container's visibility, not whether the checkbox is enabled, so a locked USB box still
        // counts.
        int orientation = requireActivity().getResources().getConfiguration().orientation;
        View usbCheck = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? binding.actionPanel.usbContainer : binding.toolbarPanel.usbContainer;
        CheckBox autoUploadCheck = (orientation == Configuration.ORIENTATION_PORTRAIT)
                ? binding.actionPanel.autoUploadCheck : binding.toolbarPanel.autoUploadCheck;
        binding.actionPanel.connectButton.setEnabled(true);
        binding.toolbarPanel.connectButton.setEnabled(true);
        if (isVisible(usbCheck) && isVisible(autoUploadCheck)) {
            boolean isUsb = isUsbChecked();
            boolean isGps = isAutoUploadOptionChecked();
            boolean enabled = isUsb || isGps;
            binding.actionPanel.connectButton.setEnabled(enabled);
            binding.toolbarPanel.connectButton.setEnabled(enabled);
        }
    }

    /**
     * Bluetooth and Bluetooth_GPS share one help page; methods not listed throw
     * UnsupportedOperationException.
     */
    private HelpLauncher.HelpPage toProcedureType(ConnectionMethod connectType) {
        switch (connectType) {
            case Bluetooth:
            case Bluetooth_GPS:
                return HelpLauncher.HelpPage.BLUETOOTH_CONNECTION_PROCEDURE;
            case Qr:
                return HelpLauncher.HelpPage.QR_CODE_CONNECTION_PROCEDURE;
            case ManualFTP:
                return HelpLauncher.HelpPage.MANUAL_FTP_CONNECTION_PROCEDURE;
            case Remote:
                return HelpLauncher.HelpPage.REMOTE_SHOOTING_FUNCTION_PROCEDURE;
            default:
                throw new UnsupportedOperationException("unsupported type");
        }
    }

    /**
     * The title is sent as an event in onViewCreated; as in toProcedureType, methods not listed
     * throw.
     */
    private String getConnectTypeTitle(ConnectionMethod connectType) {
        switch (connectType) {
            case Bluetooth:
            case Bluetooth_GPS:
                return getString(StringIds.TITLE_BLUETOOTH);
            case Qr:
                return getString(StringIds.TITLE_QR);
            case ManualFTP:
                return getString(StringIds.TITLE_MANUAL_FTP);
            case Remote:
                return getString(StringIds.TITLE_REMOTE);
            default:
                throw new UnsupportedOperationException("unsupported type");
        }
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{
                ContentOption.CONTENTS_WITH_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.CAMERA_SELECT;
    }

    /**
     * The order matters. Arguments are read first, and the binding must exist before any panel
     * work. updateVisibility must precede restoreSettings, whose USB default depends on container
     * visibility. The adapters must be set before the server spinner is selected. initLayout runs
     * last, once both panels hold the same values. The header back button is hidden because back
     * is handled by the dispatcher callback and onAction.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraModel = (CameraModel) getSerializableArg("KEY_CAMERA_MODEL");
        connectType = (ConnectionMethod) getSerializableArg("KEY_CONNECT_TYPE");
        dispatchEvent(getConnectTypeTitle(connectType));
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();
        registerBackPressHandler();
        binding = ListPanelPairBinding.bind(view);
        updateVisibility(cameraModel, connectType);
        setupSpinnerAdapters();
        restoreSettings();
        // Click listeners rather than check listeners, so only a user click starts the dialog
        // flow, and programmatic setChecked calls elsewhere do not.
        binding.actionPanel.autoUploadCheck.setOnClickListener(v -> {
            onPortraitAutoUploadClick(v);
        });
        binding.toolbarPanel.autoUploadCheck.setOnClickListener(v -> {
            onLandscapeAutoUploadClick(v);
        });
        binding.actionPanel.connectButton.setOnClickListener(v -> {
            onConnectClick(v);
        });
        binding.toolbarPanel.connectButton.setOnClickListener(v -> {
            onConnectClick(v);
        });
        // At start-up both panels already match, so initLayout here mainly chooses which panel is
        // shown.
        int orientation = requireContext().getResources().getConfiguration().orientation;
        initLayout(orientation);
    }

    /**
     * Runs when the configuration changes while this view stays in place. initLayout copies state
     * to the newly shown panel first, then the connect button is recomputed from that panel's
     * controls.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        initLayout(newConfig.orientation);
        updateConnectButtonEnabled();
    }

    /**
     * The header's back event leads to the same screen as the back key; other events are ignored.
     */
    @Override
    public void onAction(String event) {
        logger.info("notifyHeaderEvent");
        switch (event) {
            case "back":
                showConnectionSelect();
                break;
            default:
                break;
        }
    }
}
