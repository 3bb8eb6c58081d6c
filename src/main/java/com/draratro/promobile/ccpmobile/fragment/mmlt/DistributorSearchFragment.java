/*
 * Lets the user confirm a Wi-Fi connection, then searches for a distributor device and moves to
 * the forwarder screen once one is found. While the screen is resumed, a default-network callback
 * and a Wi-Fi callback share one decision that enables the OK button only when the Wi-Fi
 * supplicant state is COMPLETED. OK shows a progress dialog, starts discovery and posts a
 * 30-second timeout on the main-thread handler. A discovery notification cancels that timeout,
 * stores the first device's address, stops the search and swaps in the forwarder fragment; an
 * empty list or the timeout shows an error dialog instead.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import app.binding.PanelBinding;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.resources2.DimenRes;
import resources.LayoutRes;
import resources.StringRes;

import forwarder.ForwarderController;
import forwarder.ForwarderDevice;

import discovery.DeviceDiscoveryManager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchMode;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class DistributorSearchFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(DistributorSearchFragment.class);

    private PanelBinding binding;

    /**
     * Message resource id of the latest error dialog, kept so updateTexts can put the same message
     * back after a configuration change.
     */
    private int errorCode;
    /**
     * Latest dialog built by showConnectError; updateTexts casts it to ConfirmDialog, so it must
     * stay a confirm dialog.
     */
    private BaseDialogController errorDialog;

    /**
     * Single main-looper handler; removeCallbacks only cancels the timeout if it was posted
     * through this same instance.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Assigned only in startSearch, yet both the timeout and the notification receiver call into
     * it, so OK must have started a search before either of them runs.
     */
    private DeviceDiscoveryManager deviceSearcher;

    ForwarderController distributorRepository;

    /**
     * Posted by startSearch with a 30000 ms delay and cancelled when a discovery notification
     * arrives, so only one of the two outcomes normally reaches the user.
     */
    private final Runnable searchTimeout = new Runnable() {

        private void show_timeout_on_ui() {
            dismissProgress();
            showConnectError(StringRes.CTRL101);
        }

        @Override
        public void run() {

            // エラーダイアログを表示
            logger.error("Distributor searching timeout.");
            // Removes every pending post of this runnable, so if OK was pressed twice and two
            // timeouts were queued, only one error dialog appears.
            handler.removeCallbacks(searchTimeout);
            deviceSearcher.stopSearch();

            // Already on the main looper; the dialog work is deferred to a later message rather
            // than run inside the timeout callback.
            handler.post(this::show_timeout_on_ui);
        }
    };

    /**
     * Registered under two notification names in initActivity; only messages whose keys contain
     * the device-discovery key are acted on, and all others are ignored.
     */
    private NotificationManager2.NotificationReceiver deviceListener = new NotificationManager2.NotificationReceiver() {

        private void show_empty_list_error() {
            logger.error("Device list is empty.");
            dismissProgress();
            showConnectError(StringRes.CTRL101);
        }

        private void dismiss_progress_on_ui() {
            dismissProgress();
        }

        @Override
        public boolean isCallableReceiver() {
            // Deliveries are accepted only while the view binding exists, i.e. from onViewCreated
            // until onDestroy clears it.
            return binding != null;
        }

        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage notification) {

            if (notification.keys().contains("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY")) {

                logger.info("Notification received, update distributor device list.");
                // Cancelled before either branch, so a result, even an empty one, prevents a later
                // timeout dialog.
                handler.removeCallbacks(searchTimeout);

                // The discovery manager's list is cast to ArrayList of ForwarderDevice; the
                // unchecked cast relies on the manager holding only such devices.
                ArrayList<ForwarderDevice> distributors = (ArrayList<ForwarderDevice>) ObjectConverter.cast(deviceSearcher.getDistributorDevices());

                // Only the first device is used: with three distributors found, index 0's address
                // is stored and the other two are ignored.
                if (distributors.size() > 0) {

                    handler.post(this::dismiss_progress_on_ui);
                    logger.info("found distributor");

                    // アドレスを保存しておく
                    GlobalData.putData(Key.MMLT_DST_ADDRESS, distributors.get(0).getAddress());

                    // 検索を停止して転送画面へ遷移する
                    deviceSearcher.stopSearch();
                    // Stopping discovery and the camera FTP server service before navigating frees
                    // them before the forwarder screen starts.
                    TaskManager.getInstance().stopCameraFtpServerService(getContext());
                    Bundle arguments = getArguments();
                    Objects.requireNonNull(arguments);
                    // The same parameter map this fragment received is handed on, so the forwarder
                    // screen starts with identical inputs.
                    Map<String, Serializable> params = (Map<String, Serializable>) arguments.getSerializable("fragment params");
                    MMLTActivity activity = (MMLTActivity) getActivity();
                    Objects.requireNonNull(activity);
                    activity.setFragment(new MmltForwarderFragment(), params, "MMLTForwarderTopFragment");

                } else {
                    // An empty list turns into the same error message used for the timeout, shown
                    // on the main thread.
                    handler.post(this::show_empty_list_error);
                }
            }
        }
    };

    /**
     * Registered as the default-network callback in onResume and also called by
     * wifiNetworkCallback; either way it decides the OK button from the Wi-Fi supplicant state,
     * not from the network that was passed in.
     */
    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {

            super.onAvailable(network);

            // Read through the application context so the check does not depend on the fragment
            // still being attached.
            WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            SupplicantState supplicantState = wifiManager.getConnectionInfo().getSupplicantState();

            // COMPLETED enables OK; SCANNING only shows the searching subtitle and leaves the
            // button as it was; every other state disables it.
            if (SupplicantState.COMPLETED == supplicantState) {
                enableOkButtonOnMainThread(true);

            } else if (SupplicantState.SCANNING == supplicantState) {
                handler.post(() -> binding.subtitleText.setText(getString(StringRes.CTRL100)));

            } else {
                enableOkButtonOnMainThread(false);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Any lost network disables OK until a later onAvailable sees COMPLETED again.
            enableOkButtonOnMainThread(false);
        }
    };

    /**
     * Forwards Wi-Fi transport events into the same logic, so a Wi-Fi network that is not the
     * default still updates the button.
     */
    private final ConnectivityManager.NetworkCallback wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {

        @Override
        public void onAvailable(Network network) {
            networkCallback.onAvailable(network);
        }

        @Override
        public void onLost(Network network) {
            networkCallback.onLost(network);
        }
    };

    @Override
    protected int getLayoutResId() {
        return LayoutRes.fragment_distributor_search;
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] {
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER };
    }

    /**
     * 画面スタート処理.
     */
    @Override
    public void onResume() {

        logger.debug("onResume");

        super.onResume();

        // OK starts disabled; Android calls onAvailable right after registration when a default
        // network exists, which re-enables it if Wi-Fi is already COMPLETED.
        enableOkButtonOnMainThread(false);

        ConnectivityManager manager = getConnectivityManager();
        // Both callbacks registered here are unregistered in onPause; these pairs must stay
        // balanced because ConnectivityManager throws IllegalArgumentException when asked to
        // unregister a callback that is not registered.
        manager.registerDefaultNetworkCallback(networkCallback);

        registerWifiNetworkCallback();
    }

    /**
     * 画面アクティブ解除処理.
     */
    @Override
    public void onPause() {

        logger.debug("onPause");

        super.onPause();

        // Stops the button updates while the screen is not in the foreground, for example while
        // the Wi-Fi settings screen opened by this fragment is on top.
        stopNetworkMonitoring();
    }

    /**
     * 画面停止処理.
     */
    @Override
    public void onStop() {

        logger.debug("onStop");

        super.onStop();
    }

    /**
     * 画面の View 生成・初期化.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        logger.info("onViewCreated");

        // view bindings
        binding = PanelBinding.bind(view);

        // set listener
        bindListeners();

        // 画面初期化
        initActivity();

        // layout
        Context context = getContext();
        Objects.requireNonNull(context);
        // Orientations other than portrait and landscape match neither branch of initLayout and
        // keep the layout as inflated.
        initLayout(context.getResources().getConfiguration().orientation);

        // Disables OK before onResume registers the network callbacks, so the button is never
        // briefly enabled without a Wi-Fi check.
        enableOkButtonOnMainThread(false);
    }

    @Override
    public void onAction(String action) {

        // The header's "back" action leads to the same destination, with the same parameters, as
        // the back key handler in registerBackHandler.
        if ("back".equals(action)) {
            ((MMLTActivity) requireActivity()).setFragment(new MmltNetworkSelectFragment(), (Map<String, Serializable>) requireArguments().getSerializable("fragment params"), "MMLTModeSelectFragment");
        } else {
            super.onAction(action);
        }
    }

    @Override
    public void onDestroy() {

        logger.debug("onDestroy");

        // The notification receiver stays registered until destruction; clearing binding
        // afterwards also makes isCallableReceiver return false for any late delivery.
        super.onDestroy();

        // リスナー解除
        NotificationManager2.getInstance().unregisterAll(deviceListener);

        // view holder 解除
        binding = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        logger.debug("onConfigurationChanged " + newConfig.orientation);

        // Texts are set again because string resources may resolve differently under the new
        // configuration; the layout is then rebuilt for the new orientation.
        updateTexts();

        initLayout(newConfig.orientation);
    }

    /**
     * 画面初期化のヘルパーメソッド.
     */
    private void initActivity() {

        logger.info("onActivityCreated");

        // set header
        dispatchEvent(getString(StringRes.MTLT101));
        // The header back button is hidden; back navigation goes through the dispatcher callback
        // and onAction instead.
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        // set backkey handler
        registerBackHandler();

        distributorRepository = ForwarderController.getInstance();

        NotificationManager2 nc = NotificationManager2.getInstance();

        // One receiver listens to two notification names; a websocket notification without the
        // discovery key is ignored by onReceiveNotifyMessage.
        nc.register("NOTIFICATION_NAME_DEVICE_DISCOVERY", deviceListener);
        nc.register("NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER", deviceListener);
    }

    /**
     * Each call posts another timeout, and repeated presses are tidied by the timeout removing all
     * its own pending posts.
     */
    private void startSearch() {

        // 検索中ダイアログを表示
        showProgressWithMessage("Search Distributor Dialog", getString(StringRes.CTRL100));

        // サービス検索開始
        deviceSearcher = DeviceDiscoveryManager.getInstance();
        // Discovery runs in distributor mode; results come back asynchronously through
        // deviceListener, not as a return value.
        deviceSearcher.startSearch(SearchMode.SEARCH_MODE_DISTRIBUTOR);

        // タイムアウトタイマ起動
        handler.postDelayed(searchTimeout, 30000L);
    }

    /**
     * wireless setting ボタンクリック
     */
    public void onWifiSettingsClick(View view) {
        logger.info("wifiSettingButton");
        // Opens the system Wi-Fi settings; coming back resumes this fragment, which registers the
        // network callbacks again and rechecks the button.
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /**
     * OK ボタンクリック
     */
    @SuppressWarnings("unused")
    public void onOkClick(View view) {
        logger.info("okButton");
        // No Wi-Fi check here: the button can only be clicked once a network callback has enabled
        // it.
        startSearch();
    }

    /**
     * Stacks header and body vertically at full width and hides the landscape divider and spacer;
     * the margins come from portrait dimensions.
     */
    private void layoutPortrait() {

        binding.contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        params.weight = 1;
        binding.contentLayout.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) binding.headerPane.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = 0;
        binding.headerPane.setLayoutParams(params);

        binding.titleText.setHeight(getResources().getDimensionPixelSize(DimenRes.title_text_height));

        MarginLayoutParams marginParams = (MarginLayoutParams) binding.titleText.getLayoutParams();
        marginParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.title_margin_left_portrait);
        binding.titleText.setLayoutParams(marginParams);

        marginParams = (MarginLayoutParams) binding.wifiSettingButton.getLayoutParams();
        marginParams.topMargin = getResources().getDimensionPixelSize(DimenRes.wifi_setting_margin_top_portrait);
        binding.wifiSettingButton.setLayoutParams(marginParams);

        params = (LinearLayout.LayoutParams) binding.bodyPane.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 0;
        binding.bodyPane.setLayoutParams(params);

        binding.landscapeDivider.setVisibility(View.GONE);

        params = (LinearLayout.LayoutParams) binding.imageArea.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(DimenRes.image_area_height_portrait);
        binding.imageArea.setLayoutParams(params);

        binding.landscapeSpacer.setVisibility(View.GONE);

        marginParams = (MarginLayoutParams) binding.subtitleText.getLayoutParams();
        marginParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.subtitle_margin_bottom_portrait);
        binding.subtitleText.setLayoutParams(marginParams);

        marginParams = (MarginLayoutParams) binding.okButton.getLayoutParams();
        marginParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.ok_button_margin_bottom_portrait);
        binding.okButton.setLayoutParams(marginParams);
    }

    /**
     * Places header and body side by side and shows the divider and spacer; every view touched in
     * layoutPortrait is set again, so switching orientation leaves no stale values.
     */
    private void layoutLandscape() {

        binding.contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        params.weight = 1;
        binding.contentLayout.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) binding.headerPane.getLayoutParams();
        // Width 0 with weight 1 on both panes splits the space left after the other children
        // evenly; for example, 1000 px left gives each pane 500 px.
        params.width = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        binding.headerPane.setLayoutParams(params);

        binding.titleText.setHeight(getResources().getDimensionPixelSize(DimenRes.title_text_height));

        MarginLayoutParams marginParams = (MarginLayoutParams) binding.titleText.getLayoutParams();
        marginParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.title_margin_left_landscape);
        binding.titleText.setLayoutParams(marginParams);

        marginParams = (MarginLayoutParams) binding.wifiSettingButton.getLayoutParams();
        marginParams.topMargin = getResources().getDimensionPixelSize(DimenRes.wifi_setting_margin_top_landscape);
        binding.wifiSettingButton.setLayoutParams(marginParams);

        params = (LinearLayout.LayoutParams) binding.bodyPane.getLayoutParams();
        params.width = 0;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 1;
        binding.bodyPane.setLayoutParams(params);

        binding.landscapeDivider.setVisibility(View.VISIBLE);

        params = (LinearLayout.LayoutParams) binding.imageArea.getLayoutParams();
        params.height = getResources().getDimensionPixelSize(DimenRes.image_area_height_landscape);
        binding.imageArea.setLayoutParams(params);

        binding.landscapeSpacer.setVisibility(View.VISIBLE);

        marginParams = (MarginLayoutParams) binding.subtitleText.getLayoutParams();
        marginParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.subtitle_margin_bottom_landscape);
        binding.subtitleText.setLayoutParams(marginParams);

        marginParams = (MarginLayoutParams) binding.okButton.getLayoutParams();
        marginParams.bottomMargin = getResources().getDimensionPixelSize(DimenRes.ok_button_margin_bottom_landscape);
        binding.okButton.setLayoutParams(marginParams);
    }

    /**
     * レイアウト初期化.
     *
     * @param orientation Configuration.orientation
     */
    private void initLayout(int orientation) {

        logger.debug("initLayout orientation = " + orientation);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutPortrait();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscape();
        }
    }

    private void bindListeners() {

        binding.wifiSettingButton.setOnClickListener(this::onWifiSettingsClick);
        binding.okButton.setOnClickListener(this::onOkClick);
    }

    private void registerBackHandler() {

        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {

                logger.info("back key pressed.");

                // Only navigates when hasVisibleChild reports false; otherwise this enabled
                // callback still consumes the press and does nothing.
                if (!getHostActivity().hasVisibleChild()) {

                    // back to mode select layout
                    FragmentActivity hostActivity = getActivity();
                    Objects.requireNonNull(hostActivity);
                    MMLTActivity activity = (MMLTActivity) hostActivity;
                    MmltNetworkSelectFragment nextFragment = new MmltNetworkSelectFragment();
                    Bundle arguments = getArguments();
                    Objects.requireNonNull(arguments);
                    activity.setFragment(nextFragment,
                            (Map<String, Serializable>) arguments.getSerializable("fragment params"),
                            "MMLTModeSelectFragment");
                }
            }
        };

        // Bound to this fragment's lifecycle, so the dispatcher removes the callback when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    private void updateTexts() {

        dispatchEvent(getString(StringRes.MTLT101));

        if (binding != null) {
            binding.titleText.setText(StringRes.CTRP101);
            binding.wifiSettingButton.setText(StringRes.CTRP102);

            // The subtitle is filled in only by the SCANNING branch, so it is localized again only
            // if it already shows text; an empty subtitle stays empty.
            if (!StringUtils.isNullOrEmpty(binding.subtitleText.getText().toString())) {
                binding.subtitleText.setText(getString(StringRes.CTRL100));
            }

            binding.okButton.setText(StringRes.CCPC402);
        }

        // A visible error dialog gets its message and button label from the stored errorCode.
        if (errorDialog != null && errorDialog.isVisible()) {
            ((ConfirmDialog) errorDialog).setIdMessage(errorCode);
            ((ConfirmDialog) errorDialog).setPositiveButtonRes(StringRes.CCPC402);
        }
    }

    private void enableOkButtonOnMainThread(boolean enabled) {

        // Network callbacks run off the main thread, so the view change is posted to the main
        // looper instead of touching the button directly.
        Handler delayRunner = new Handler(Looper.getMainLooper());

        try {
            delayRunner.post(() -> setOkButtonEnabled(enabled));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setOkButtonEnabled(boolean enable) {
        binding.okButton.setEnabled(enable);
    }

    private void registerWifiNetworkCallback() {

        // Limits this request to Wi-Fi transport networks, unlike the default-network callback
        // registered in onResume.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        getConnectivityManager().registerNetworkCallback(request, wifiNetworkCallback);
    }

    private void stopNetworkMonitoring() {
        getConnectivityManager().unregisterNetworkCallback(networkCallback);
        getConnectivityManager().unregisterNetworkCallback(wifiNetworkCallback);
    }

    private void showConnectError(int confirmMessage) {

        logger.info("connectError");

        // Kept before the dialog is built so that updateTexts can later rebuild the same message.
        errorCode = confirmMessage;
        errorDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(confirmMessage)
                .setPositiveButtonRes(StringRes.CCPC402).setNegativeVisibility(4)
                .setControllerListener(new NoOpControllerListener() {

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        // The positive button only dismisses the dialog, leaving the user on this
                        // screen to try the search again.
                        dialog.dismissDialog();
                    }
                });

        errorDialog.showDialog();
    }

    /**
     * Static and based on the application context, so it works even while this fragment is not
     * attached to an activity.
     */
    public static ConnectivityManager getConnectivityManager() {
        Context context = BaseApplication.getInstance();
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
