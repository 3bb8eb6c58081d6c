/*
 * Shows the step after a Bluetooth camera is picked, where the phone must have a tethering (local
 * network) address before the Bluetooth connecting screen can open. onViewCreated binds the views,
 * fills texts from the current Bluetooth device's model and name, and registers a back callback;
 * in the QR-BT flow it also starts a connection attempt right away. startCameraConnect checks for
 * the tethering address. With an address it goes to startBluetoothConnect, which replaces this
 * fragment when the adapter is on. Without one it either re-posts itself every 2 seconds on the
 * main-thread handler while isRetrying is set, or shows a dialog that points to tethering
 * settings. The back key, the header "back" action and onPrepareExit all go through
 * goBackToPreviousScreen, which picks a destination from the navigation-source flags.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.binding.DetailScreenBinding;
import app.bluetooth.BluetoothConnector;
import app.camera2.BluetoothCameraDevice;
import app.camera2.CameraCommandManager;
import app.camera2.DeviceSession;
import app.camera.GlobalData;
import app.device.DeviceUtils;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.ProgressDialog;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.fragment.ConnectionFragment;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.QRCodeResult;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.fragment.camera_select.CameraSelectFragment3;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectReadyListFragment2;
import com.draratro.promobile.ccpmobile.fragment.qr.ConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class CameraConnectFragment extends ConnectionFragment {

    private static final Logger LOG = LoggerFactory.getLogger(CameraConnectFragment.class);

    private DetailScreenBinding binding;

    private ProgressDialog progressDialog;
    private BaseDialogController retryDialog;
    private BaseDialogController bluetoothDialog;


    /**
     * Main-looper handler shared by the delayed retry and the posted progress dismissal.
     * onDestroyView and both button handlers remove retryRunnable from it, so no queued retry
     * outlives the view or a user choice.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Chooses between polling and asking the user. When true, a missing tethering address re-posts
     * the check instead of showing the retry dialog. Only onViewCreated sets it, for QR-BT on an
     * included device. A successful address check or either button clears it.
     */
    private boolean isRetrying = false;
    /**
     * A single Runnable instance, so removeCallbacks(retryRunnable) cancels exactly the retry that
     * startCameraConnect posted.
     */
    private final Runnable retryRunnable = this::startCameraConnect;


    /**
     * Check if tethering (local address) is available
     *
     * @return true if local address is available, false otherwise
     */
    private boolean hasLocalAddress() {
        // A null address and an address with a null or empty host string both count as "no
        // tethering".
        InetAddress address = NetworkUtils.getTetheringAddress();
        if (address == null) {
            return false;
        }
        return !StringUtils.isNullOrEmpty(address.getHostAddress());
    }
    /**
     * Open camera history tab/screen in fragment.
     */
    private void openCameraHistory2() {
        // The same replacement is made whichever host activity type is showing this fragment; only
        // the cast differs.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new CameraSelectFragment3(), null, "CameraHistoryFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment3(), null, "CameraHistoryFragment");
        }
    }

    /**
     * Open bluetooth list tab/screen in fragment.
     */
    private void openBluetoothList() {
        // The incoming "fragment params" are forwarded as they are, null included, with no
        // "current tab" entry added.
        HashMap<String, Serializable> initializeParameters = ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectReadyListFragment2(), initializeParameters, "ConnectReadyBluetoothListFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectReadyListFragment2(), initializeParameters, "ConnectReadyBluetoothListFragment");
        }
    }

    /**
     * Open connect ready tabs screen (History/Bluetooth) in fragment.
     */
    private void openConnectReadyTabs() {
        // Pass parameters to ConnectReadyTabFragment
        HashMap<String, Serializable> initializeParameters = ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
        // A fresh map is needed here because a tab key is written into it next.
        if (initializeParameters == null) {
            initializeParameters = new HashMap<>();
        }

        // Determine which tab to open
        if ((Boolean) GlobalData.getData(Key.BLE_CAMERA_CONNECT_HISTORY_FLAG, Boolean.FALSE)) {
            // The history flag defaults to FALSE when it is unset, so the Bluetooth tab opens
            // unless the flag was explicitly stored as true.
            initializeParameters.put("current tab", "History");
        } else {
            initializeParameters.put("current tab", "Bluetooth");
        }

        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(), initializeParameters, "ConnectReadyTabFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectReadyTabFragment(), initializeParameters, "ConnectReadyTabFragment");
        }
    }

    /**
     * Finish Bluetooth connection and disconnect from camera.
     */
    private void finishBluetoothConnection() {
        LOG.info("finishBluetoothConnection: Cleaning up Bluetooth connection state");
        // The disconnect task runs first and the connector's own state is cleared afterwards, so
        // later screens find no leftover connection.
        createTask(UCMDisconnectTask.class).execute();

        // Clear BluetoothConnectManager state
        LOG.info("Calling BluetoothConnectManager.finishBluetoothConnect() to clear manager state");
        BluetoothConnector.finishConnect();
    }

    /**
     * Open tethering settings screen.
     */
    private void openTetheringSettings() {
        // An explicit component on the system settings app opens its tether screen in a new task.
        // startActivity throws ActivityNotFoundException when that component is absent; any
        // exception is logged and swallowed, and the user stays on this screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            LOG.warn(e.getMessage(), e);
        }
    }


    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{
                BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER
        };
    }
    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_camera_connect;
    }

    @Override
    public boolean allowBackNavigation() {
        // Back navigation is always allowed; the actual handling is done by the callback and
        // goBackToPreviousScreen.
        return true;
    }

    @Override
    public void onPrepareExit() {
        LOG.debug("onBtDisconnect");
        // Exiting the screen takes the same route as the back key, so every exit path chooses its
        // destination in one place.
        goBackToPreviousScreen();
    }

    /**
     * The checks run in priority order: QR-BT, then auto-connect, then history, then the default.
     * The history branch disconnects and opens the history screen. The default branch disconnects
     * inside navigateToNextScreen. The QR-BT and auto-connect branches leave the Bluetooth
     * connection untouched.
     */
    protected void goBackToPreviousScreen() {
        if (isCameraQrBt()) {
            openFlutterHome();
        } else if (isAutoConnect()) {
            displayHomeNoGps();
        } else if (isFromHistory()) {
            finishBluetoothConnection();
            openCameraHistory();
        } else {
            navigateToNextScreen();
        }
    }

    /**
     * Tears down Bluetooth first and then replaces this fragment. Multi-fragment use opens the tab
     * container, a history origin opens the camera selection screen, and anything else opens the
     * Bluetooth ready list.
     */
    protected void navigateToNextScreen() {
        finishBluetoothConnection();

        // Posted rather than called, so the dismissal runs on the main looper after the current
        // message.
        handler.post(this::dismissProgress);
        if (isMultiFragmentUse()) {
            openConnectReadyTabs();
        } else if (isFromHistory()) {
            openCameraHistory2();
        } else {
            openBluetoothList();
        }
    }

    /**
     * The scanned result is stored as JSON under QR_CODE in GlobalData for the next screen to
     * read. The incoming params plus this fragment's own arguments are then handed to the
     * connecting screen.
     */
    protected void onQrCodeScanned(QRCodeResult qrCodeResult) {
        // Store the parsed QRCodeResult
        GlobalData.putData(Key.QR_CODE, new Gson().toJson(qrCodeResult));

        HashMap<String, Serializable> initializeParameters = ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
        if (initializeParameters == null) {
            initializeParameters = new HashMap<>();
        }
        // Keys from toArguments overwrite same-named keys from the incoming params.
        initializeParameters.putAll(toArguments());
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), initializeParameters, "ConnectingCameraFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new ConnectingCameraFragment(), initializeParameters, "ConnectingCameraFragment");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LOG.info("onViewCreated");

        binding = DetailScreenBinding.bind(view);

        setupButtons();
        // Apply initial layout orientation
        Configuration configuration = getResources().getConfiguration();
        // Only landscape is applied here; in portrait the layout keeps the margins and orientation
        // it was inflated with.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        }
        dispatchEvent(getString(ResourceIds2.camera_connect_title));
        // The header back button is hidden, but back presses still arrive through the callback
        // registered below.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        // Initialize views
        binding.noticeView.setText(CameraCommandManager.getInstance().getDeviceState(BluetoothConnector.instance.getBluetoothDevice()).getModelName());

        // Set device name in title
        binding.headerView.setText(BluetoothConnector.instance.getBluetoothDevice().getDeviceName());

        // Registered after the views are bound, because handleBackKey can reach code that uses the
        // binding.
        registerBackCallback();
        if (isCameraQrBt()) {
            // For QR-BT on an included device, a missing tethering address starts 2-second polling
            // instead of opening the dialog at once.
            if (DeviceUtils.isDeviceIncluded()) {
                isRetrying = true;
            }
            retryCameraConnect();
        }

    }

    /**
     * Order matters here. An open retry dialog is only closed. An open progress dialog blocks
     * navigation, and false is returned without doing anything. Otherwise the screen navigates
     * back. The back callback ignores the return value.
     */
    protected boolean handleBackKey() {
        LOG.info("back key pressed.");
        if (retryDialog != null && retryDialog.isVisible()) {
            retryDialog.dismissDialog();
            return true;
        }
        if (progressDialog != null && progressDialog.isVisible()) {
            return false;
        }
        // Handle back button with different flow based on navigation source
        goBackToPreviousScreen();
        return true;
    }

    protected void startBluetoothConnect(DeviceSession device) {
        LOG.debug("onClickNextButton bt device");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With the adapter on, the params merged with toArguments go to the Bluetooth connecting
        // screen. With it off, the user sees a one-button dialog that backs out of the flow.
        if (adapter.isEnabled()) {
            Map<String, Serializable> initializeParameters = ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
            if (initializeParameters == null) {
                initializeParameters = new HashMap<>();
            }
            initializeParameters.putAll(toArguments());
            if (requireActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) requireActivity()).setFragment(new BluetoothConnectingCameraFragment(), initializeParameters, "BluetoothConnectingCameraFragment");
            } else {
                ((BaseActivity) requireActivity()).setFragment(new BluetoothConnectingCameraFragment(), initializeParameters, "BluetoothConnectingCameraFragment");
            }
        } else {
            showBluetoothDisabledDialog();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Strings are re-read on every configuration change, so a language change updates the
        // visible texts and an open retry dialog.
        refreshTexts();
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        applyOrientation(newConfig.orientation);
    }

    private void refreshTexts() {
        dispatchEvent(getString(ResourceIds2.camera_connect_title));
        // The binding is null after onDestroyView, so the view texts are skipped then.
        if (binding != null) {
            binding.subtitleView.setText(ResourceIds2.camera_connect_subtitle);
            binding.descriptionView.setText(ResourceIds2.camera_connect_description);
            binding.secondaryButton.setText(ResourceIds2.tethering_settings_button);
            binding.primaryButton.setText(ResourceIds2.next_button);
        }
        // The cast holds because retryDialog is only assigned from createConfirmDialog in
        // showRetryDialog.
        if (retryDialog != null && retryDialog.isVisible()) {
            ((ConfirmDialog) retryDialog).setIdMessage(ResourceIds2.tethering_required_message);
            ((ConfirmDialog) retryDialog).setPositiveButtonRes(ResourceIds2.tethering_dialog_positive);
            ((ConfirmDialog) retryDialog).setNegativeButtonRes(ResourceIds2.tethering_dialog_negative);
        }
    }

    /**
     * Apply appropriate layout based on screen orientation.
     */
    private void applyOrientation(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        // Orientation values other than portrait or landscape leave the current layout unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscapeLayout();
        }
    }

    @Override
    public void onAction(String actionId) {
        // The header "back" action takes the same navigation as the back key; any other action
        // goes to the base class.
        if ("back".equals(actionId)) {
            goBackToPreviousScreen();
        } else {
            super.onAction(actionId);
        }
    }

    @Override
    public void onDestroyView() {
        // Clean up binding to prevent memory leaks
        super.onDestroyView();
        // The binding is dropped, and any queued retry is removed so it can't run after the view
        // is gone.
        binding = null;
        // 핸들러 콜백 제거
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * Register back callback for the fragment.
     */
    private void registerBackCallback() {
        OnBackPressedCallback callback =
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        handleBackKey();
                    }
                };
        // Tied to the view lifecycle, so the callback is removed with the view. Because it is
        // created enabled, it takes every back press while the view exists.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Setup button listeners.
     */
    private void setupButtons() {
        binding.primaryButton.setOnClickListener(v -> onRetryClicked(v));
        binding.secondaryButton.setOnClickListener(v -> onTetheringClicked(v));
        // The model name from getModelName() selects between the QR-BT and the default footer and
        // caption texts.
        String modelName = CameraCommandManager.getInstance().getDeviceState(BluetoothConnector.instance.getBluetoothDevice()).getModelName();
        // QR-BT models get their own footer and caption; any other model name gets the default
        // texts.
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            binding.footerText.setText(ResourceIds2.qr_bt_footer_text);
            binding.captionView.setText(ResourceIds2.qr_bt_caption_text);
        } else {
            binding.footerText.setText(ResourceIds2.footer_text);
            binding.captionView.setText(ResourceIds2.caption_text);
        }
    }

    /**
     * Apply landscape layout.
     */
    private void setLandscapeLayout() {
        binding.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        // Margins come from dimension resources and are applied by setting the layout params
        // again.
        params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_landscape_bottom_margin);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_landscape_side_margin);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_landscape_side_margin);
        binding.contentLayout.setLayoutParams(params);
    }

    /**
     * Apply portrait layout.
     */
    private void setPortraitLayout() {
        binding.contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_portrait_bottom_margin);
        params.rightMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_portrait_side_margin);
        params.leftMargin = getResources().getDimensionPixelSize(DimenRes.connect_buttons_portrait_side_margin);
        binding.contentLayout.setLayoutParams(params);
    }

    private void onRetryClicked(View v) {
        // A manual retry clears polling, so if tethering is still missing the user gets the dialog
        // instead of a silent 2-second loop.
        handler.removeCallbacks(retryRunnable);
        isRetrying = false;
        retryCameraConnect();
    }

    private void onTetheringClicked(View v) {
        // Any queued retry is cancelled before leaving for settings, so it cannot fire while the
        // settings screen is showing.
        handler.removeCallbacks(retryRunnable);
        isRetrying = false;
        openTetheringSettings();
    }

    /**
     * Retry camera connection by calling startCameraConnect().
     */
    private void retryCameraConnect() {
        startCameraConnect();
    }

    private void showBluetoothDisabledDialog() {
        // A single-button dialog whose positive action disconnects, closes the dialog and then
        // takes the normal back route.
        bluetoothDialog = getDialogBuilder().createConfirmDialog()
                .setMessage(getString(ResourceIds2.bluetooth_disabled_message))
                .setPositiveButtonRes(ResourceIds2.bluetooth_disabled_positive)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        finishBluetoothConnection();
                        dialog.dismissDialog();
                        goBackToPreviousScreen();
                    }
                });
        bluetoothDialog.showDialog();
    }

    /**
     * A missing tethering address is the only case that can lead to a retry. With an address,
     * polling stops. A null target device falls back to the Bluetooth-disabled dialog instead of
     * connecting.
     */
    private void startCameraConnect() {
        if (hasLocalAddress()) {
            isRetrying = false;
            BluetoothCameraDevice targetDevice = BluetoothConnector.instance.getBluetoothDevice();
            if (targetDevice != null) {
                startBluetoothConnect(CameraCommandManager.getInstance().getDeviceState(targetDevice));
            } else {
                LOG.warn("startCameraConnect: targetDevice is null.");
                showBluetoothDisabledDialog();
            }
            return;
        }
        LOG.debug("onClickNextButton() mIsProTAutoConnectingRetry:{}", isRetrying);
        // For example, QR-BT on an included device with no address posts retryRunnable 2000 ms
        // later, and each run repeats this check until an address appears. When isRetrying is
        // false the retry dialog appears instead.
        if (isRetrying) {
            // Retry later while no local address is available
            handler.postDelayed(retryRunnable, 2000L);
        } else {
            showRetryDialog();
        }
    }
    private void showRetryDialog() {
        // The positive button opens tethering settings and the negative button only closes the
        // dialog. Neither one schedules another attempt, so the user retries with the primary
        // button.
        retryDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.tethering_required_message)
                .setPositiveButtonRes(ResourceIds2.tethering_dialog_positive)
                .setNegativeButtonRes(ResourceIds2.tethering_dialog_negative)
                .setControllerListener(new BaseDialogController.ControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        dialog.dismissDialog();
                        openTetheringSettings();
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                    }
                });
        retryDialog.showDialog();
    }
}
