/*
 * Shows a waiting screen for an extended MTP camera connection over USB and switches the activity
 * to ExtendedMtpConnectFragment once a suitable device is present. On resume it first looks for a
 * camera that is already attached. If that camera is not bus powered, it records the device and
 * posts the switch to the main looper; otherwise it registers a USB attach receiver whose callback
 * applies the same filter while the fragment is resumed. onPause unregisters the receiver and
 * onStop forgets the recorded device, so every resume starts the search again. Back requests go to
 * the host listener when there is one, otherwise to camera history, camera transfer settings or
 * home. Orientation changes re-apply the margins of four text views.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist.tabs;

import app.base.BaseActivity;
import app.binding.TextPanelBinding;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.usb.UsbAttachReceiver;
import app.usb.UsbSupportedCameraManager;

import android.content.res.Configuration;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment2;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ConnectReadyTabFragment;
import com.draratro.promobile.ccpmobile.fragment.cliplist.ExtendedMtpConnectFragment;

import java.util.HashMap;
import java.util.Map;

public class ConnectReadyExtendedMtpFragment extends ConnectionFragment implements ConnectReadyTabFragment.TabLifecycle {

    private static final Logger logger = LoggerFactory.getLogger(ConnectReadyExtendedMtpFragment.class);
    private TextPanelBinding binding;
    /**
     * Null when built with the no-arg constructor. handleBack then chooses the destination itself
     * from the connection mode.
     */
    private final BackListener host;
    /**
     * True from onResume() until onPause(); USB attach events outside that window are ignored.
     */
    private boolean isResumed;
    /**
     * Held from detection until onStop(). While set, registerUsbListener returns early, so a held camera
     * cannot trigger a second open through the listener.
     */
    private UsbDevice attachedUsbDevice;

    /**
     * Android recreates fragments through this no-arg constructor, so a fragment restored that way
     * has no host listener.
     */
    public ConnectReadyExtendedMtpFragment() {
        super();
        backPressEnabled = true;
        host = null;
    }

    public ConnectReadyExtendedMtpFragment(BackListener backListener) {
        super();
        backPressEnabled = true;
        host = backListener;
    }

    /**
     * Returns a fixed false whatever the USB state.
     */
    public boolean isUsbEnabled() {
        return false;
    }

    @Override
    public void activate() {
        // Tab selection does no USB work here; detection is driven by onResume and onPause
        // instead.
        logger.debug(">>onSelected");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before unregistering, so an attach callback that still arrives after this point
        // is dropped by onUsbAttached.
        isResumed = false;
        unregisterUsbListener();
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        // Inside a multi-fragment screen the base options are kept. Standalone use adds the
        // connect content and the header option.
        if (isMultiFragmentUse()) {
            return super.getOptions();
        }
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITH_CONNECT, BaseFragment.ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.connect_ready_extended_mtp;
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug(">>onResume");
        isResumed = true;
        // Checks for an already attached camera, so one plugged in before this screen opened is
        // handled without waiting for an attach broadcast.
        UsbDevice device = UsbSupportedCameraManager.findSonyUsbDevice();
        // A bus-powered device falls through to listener registration. The listener applies the
        // same test, so a bus-powered camera never triggers the open.
        if (device != null && !UsbSupportedCameraManager.isUsbBusPoweredDevice(device)) {
            attachedUsbDevice = device;
            // Posted rather than called directly, so the fragment switch runs after onResume has
            // returned.
            scheduleExtendedMtpOpen();
        } else {
            // Registered on every resume without a matching camera and removed again in onPause.
            registerUsbListener();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared so the next onResume() searches again and may register the listener.
        attachedUsbDevice = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.debug("[{}] onViewCreated", "ConnectReadyExtendedMtpFragment");
        super.onViewCreated(view, savedInstanceState);

        // Only standalone use sets the title and hides the header back button. Inside tabs the
        // header is left untouched.
        if (!isMultiFragmentUse()) {
            dispatchEvent(getString(ResourceIds2.extended_mtp_title));

            // ====================
            // header state
            // ====================
            getScreenController().setButtonVisible("back", false);
            getScreenController().updateHeight();
        }

        // binding
        binding = TextPanelBinding.bind(view);
    }

    @Override
    public void refresh() {
        logger.debug(">>onManualSelected");
    }

    @Override
    protected void onBackPressed() {
        logger.debug(">>notifyHandleOnBackPressed");
        handleBack();
    }

    @Override
    public void onDestroy() {
        logger.debug("[{}] onDestroy", "ConnectReadyExtendedMtpFragment");
        super.onDestroy();
    }

    @Override
    public void deactivate() {
        logger.debug(">>onUnselected");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        // Any other orientation value leaves the margins unchanged. Margins are only rewritten
        // here, so the layout's own values hold until the first orientation change.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitMargins();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeMargins();
        }
    }

    /**
     * Reuses the "fragment params" map this fragment received. Both branches make the same call
     * through different activity types, and requireArguments throws IllegalStateException when the
     * fragment has no arguments.
     */
    private void openCameraTransferSettings() {
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new CameraSelectFragment2(), (Map<String, String>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "CameraTransferSettingFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment2(), (Map<String, String>) ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")),
                    "CameraTransferSettingFragment");
        }
    }

    /**
     * Order of precedence: host listener first, then manual connect (history or transfer
     * settings), otherwise the home screen.
     */
    private void handleBack() {
        if (host != null) {
            host.onBack();
        } else if (isManualConnect()) {
            if (isFromHistory()) {
                openCameraHistory();
            } else {
                openCameraTransferSettings();
            }
        } else {
            displayHomeNoGps();
        }
    }

    @Override
    public void onAction(String action) {
        logger.info("notifyHeaderEvent");
        if (action.equals("back")) {
            handleBack();
        }
    }

    /**
     * Builds the parameters for the next screen. It starts from the incoming "fragment params"
     * map, or an empty one when absent, then putAll lets toArguments() win on shared keys. For
     * example, incoming {"a":"1"} merged with {"a":"2"} gives "a" -> "2".
     */
    private void openExtendedMtp() {
        ExtendedMtpConnectFragment fragment = new ExtendedMtpConnectFragment();
        HashMap<String, String> newParams = (HashMap<String, String>) (ObjectUtils.castUnchecked(requireArguments().getSerializable("fragment params")));
        if (newParams == null) {
            newParams = new HashMap<>();
        }
        newParams.putAll(toArguments());

        Bundle bundle = new Bundle();
        bundle.putSerializable("fragment params", newParams);

        // The merged map itself is what gets handed to setFragment.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(fragment, newParams, "ExtendedMtp2Fragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(fragment, newParams, "ExtendedMtp2Fragment");
        }
    }

    private void onUsbAttached(UsbDevice device) {
        logger.debug("usb attached");
        // Bus-powered devices are ignored here as in onResume(). A matching device is recorded before the
        // open is posted.
        if (isResumed && !UsbSupportedCameraManager.isUsbBusPoweredDevice(device)) {
            attachedUsbDevice = device;
            scheduleExtendedMtpOpen();
        }
    }

    private void scheduleExtendedMtpOpen() {
        // Posts to the main looper, so the switch runs on the UI thread whichever thread calls
        // this. The posted call still needs the fragment attached, since openExtendedMtp calls
        // requireArguments and requireActivity.
        new Handler(Looper.getMainLooper())
                .post(this::openExtendedMtp);
    }

    private void registerUsbListener() {
        logger.debug("registerAttachUsb");
        if (attachedUsbDevice != null) {
            logger.debug("usb already exists");
            return;
        }
        try {
            // The callback filters on isResumed and bus power before scheduling the open.
            UsbAttachReceiver.register(requireContext(), this::onUsbAttached);
        } catch (Exception e) {
            // A failed registration is only printed. The screen then waits with no attach listener
            // until the next resume.
            e.printStackTrace();
        }
    }

    /**
     * Runs from onPause() even when onResume() found a camera and never registered; any exception is swallowed.
     */
    private void unregisterUsbListener() {
        try {
            UsbAttachReceiver.unregister(requireContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyLandscapeMargins() {
        // text1
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.textA.getLayoutParams();
        // In landscape, textA, textB and textD share one top margin and only textC uses its own.
        // All four share the left and right margins.
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text_top_margin_land);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_land);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_land);
        binding.textA.setLayoutParams(params);
        // text2
        params = (RelativeLayout.LayoutParams) binding.textB.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text_top_margin_land);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_land);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_land);
        binding.textB.setLayoutParams(params);
        // text3
        params = (RelativeLayout.LayoutParams) binding.textC.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text3_top_margin_land);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_land);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_land);
        binding.textC.setLayoutParams(params);
        // text4
        params = (RelativeLayout.LayoutParams) binding.textD.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text_top_margin_land);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_land);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_land);
        binding.textD.setLayoutParams(params);
    }

    private void applyPortraitMargins() {
        // text1
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.textA.getLayoutParams();
        // In portrait each text view has its own top margin. Left and right margins are shared.
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text1_top_margin_port);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_port);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_port);
        // Anchors textA below the anchor view. Landscape never removes this rule, so it stays in
        // force after the first portrait change.
        params.addRule(RelativeLayout.BELOW, ResourceIds.text_anchor);
        binding.textA.setLayoutParams(params);
        // text2
        params = (RelativeLayout.LayoutParams) binding.textB.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text2_top_margin_port);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_port);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_port);
        binding.textB.setLayoutParams(params);
        // text3
        params = (RelativeLayout.LayoutParams) binding.textC.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text3_top_margin_port);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_port);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_port);
        binding.textC.setLayoutParams(params);
        // text4
        params = (RelativeLayout.LayoutParams) binding.textD.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(DimenRes.text4_top_margin_port);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.text_left_margin_port);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.text_right_margin_port);
        binding.textD.setLayoutParams(params);
    }
}
