/*
 * Runs the distributor screen: a list of distributor devices, a list of forwarders, a status icon
 * and a stop action. When the view is created, it builds both list adapters and reads the stored
 * FTP settings. If an "mmlt" entry is found, it configures the forwarder connection, registers
 * this device for discovery and starts DistributorOperatingService in the foreground. Discovery
 * and file-list notifications are posted to the main thread to refresh the lists and the icon, and
 * GlobalData changes re-enable the stop button. Stopping asks for confirmation first, is refused
 * while a transfer or ingest is running, and otherwise stops the service and moves to network
 * selection.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import app.binding.ListBinding;

import app.camera.GlobalData;
import app.camera.ScreenId;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;

import app.drawer.NavigationDrawerController;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import resources.StringIds;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;
import com.draratro.promobile.ccpmobile.service.DistributorOperatingService;

import discovery.DeviceDiscoveryManager;

import forwarder.ForwarderController;
import forwarder.ForwarderDevice;

import ui.devicelist.DeviceListAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * MMLT Distributor画面
 */
public class MmltDistributorFragment extends BaseFragment implements GlobalData.GlobalDataListener {
    private static final Logger logger = LoggerFactory.getLogger(MmltDistributorFragment.class);
    private ListBinding binding;
    /**
     * Backs firstList. It is created in onViewCreated, and the connection callback and
     * notification listener use it after that.
     */
    DeviceListAdapter distributorAdapter;
    DeviceListAdapter forwarderAdapter;
    /**
     * Each of these three dialog fields is non-null only while its confirmation is open; the
     * button handlers reset it to null. updateLabels and the back-key handler read them to find
     * out whether a dialog is showing.
     */
    private BaseDialogController transferStatusDialog;
    private BaseDialogController stopServiceDialog;
    private BaseDialogController ingestTypeDialog;
    private NotificationManager2 notificationManager = NotificationManager2.getInstance();
    /**
     * Set only when loadFtpSettings returned a target. It stays null otherwise, so the stop path
     * checks it before clearing and unregistering.
     */
    private DeviceDiscoveryManager distributorManager;
    /**
     * Set true at the end of onViewCreated, so the first onResume does not notify adapters that
     * were just filled. onResume then clears it, so every later resume refreshes.
     */
    private boolean skipRefresh = false;
    /**
     * Callbacks and notifications post their view updates through this handler, so the adapters
     * and views change on the main thread whatever thread the callback ran on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ForwarderController.ConnectingCallback connectionCallback = new ForwarderController.ConnectingCallback() {
        @Override
        public void onConnectingError(ForwarderController.FtpConnectingCallbackErrorType errorType) {
            super.onConnectingError(errorType);
            switch (errorType) {
            case FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK:
                logger.debug("Receiver connect success.");
                return;
            // Unlike the default branch, this one records the status but posts no list refresh.
            case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR:
                logger.error("Receiver connect certification error.");
                DeviceDiscoveryManager.addForwarderFailStatus("127.0.0.1", ServerSettingsUtils.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CERTIFICATION_ERROR);
                break;
            default:
                logger.error("Receiver connect error.");
                DeviceDiscoveryManager.addForwarderFailStatus("127.0.0.1", ServerSettingsUtils.ForwarderFailStatus.FORWARDER_FAIL_STATUS_RCV_CONNECT_ERROR);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshDeviceList();
                    }
                });
                break;
            }
        }

        // Refreshes only the distributor list, where the receiver's connection state is shown.
        private void refreshDeviceList() {
            distributorAdapter.notifyDataSetChanged();
        }
    };
    /**
     * The notification manager calls this listener. It reports itself callable only while the view
     * binding exists, which ends in onDestroyView.
     */
    private NotificationManager2.NotificationReceiver notificationListener = new NotificationManager2.NotificationReceiver() {
        @Override
        public boolean isCallableReceiver() {
            return binding != null;
        }

        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage msg) {
            String filelistControllerMsg;
            String deviceDiscoveryMsg;
            // Only one key is handled per message. If a message carries both, the file-list key
            // wins and the discovery key is ignored.
            Set<String> keys = msg.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER")) {
                filelistControllerMsg = msg.getString("NOTIFICATION_MSGKEY_FILELIST_CONTROLLER");
                if (filelistControllerMsg.equals("NOTIFICATION_MSG_UPDATE_UPLOAD_THROUGHPUT")){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshUploadViews();
                        }
                    });
                }
            } else if (keys.contains("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY")) {
                deviceDiscoveryMsg = msg.getString("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY");
                if (deviceDiscoveryMsg.equals("NOTIFICATION_MSG_UPDATE_FORWARDER_DEVICE_LIST")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshForwarderViews();
                        }
                    });
                } else if (deviceDiscoveryMsg.equals("NOTIFICATION_MSG_UPDATE_FORWARDER_FAIL_STATUS")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshFailViews();
                        }
                    });
                }
            }
        }

        // A throughput change can affect rows in both lists, so both adapters are notified.
        private void refreshUploadViews() {
            distributorAdapter.notifyDataSetChanged();
            forwarderAdapter.notifyDataSetChanged();
        }

        // A new forwarder list changes the row count, so the list height is recalculated before
        // the list views are shown and the icon is updated.
        private void refreshForwarderViews() {
            forwarderAdapter.notifyDataSetChanged();
            updateListHeight();
            showListViews();
            updateImageResource();
        }

        // A fail-status change can mark rows in either list and change the icon, but not the row
        // count, so the height is left alone.
        private void refreshFailViews() {
            distributorAdapter.notifyDataSetChanged();
            forwarderAdapter.notifyDataSetChanged();
            updateImageResource();
        }
    };

    /**
     * The four icon states chosen by updateImageResource. applyImageResource maps each one to a
     * portrait or landscape drawable.
     */
    private enum ImageResourceType {
        IMAGE_RESOURCE_TYPE_DISTRIBUTOR,
        IMAGE_RESOURCE_TYPE_DISTRIBUTOR_WRONG,
        IMAGE_RESOURCE_TYPE_DISTRIBUTOR_CLOUD_WRONG,
        IMAGE_RESOURCE_TYPE_DISTRIBUTOR_FORWARDER_WRONG
    }

    /**
     * Chooses the drawable from the current orientation and then the state. If the orientation is
     * neither portrait nor landscape, the icon is left unchanged. Throws if the fragment has no
     * context.
     */
    private void applyImageResource(ImageResourceType type) {
        int orientation = Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (type) {
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR:
                binding.iconImage.setImageResource(DrawableIds.PORTRAIT_DISTRIBUTOR);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_WRONG:
                binding.iconImage.setImageResource(DrawableIds.PORTRAIT_DISTRIBUTOR_WRONG);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_CLOUD_WRONG:
                binding.iconImage.setImageResource(DrawableIds.PORTRAIT_DISTRIBUTOR_CLOUD_WRONG);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_FORWARDER_WRONG:
                binding.iconImage.setImageResource(DrawableIds.PORTRAIT_DISTRIBUTOR_FORWARDER_WRONG);
                break;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (type) {
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR:
                binding.iconImage.setImageResource(DrawableIds.LANDSCAPE_DISTRIBUTOR);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_WRONG:
                binding.iconImage.setImageResource(DrawableIds.LANDSCAPE_DISTRIBUTOR_WRONG);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_CLOUD_WRONG:
                binding.iconImage.setImageResource(DrawableIds.LANDSCAPE_DISTRIBUTOR_CLOUD_WRONG);
                break;
            case IMAGE_RESOURCE_TYPE_DISTRIBUTOR_FORWARDER_WRONG:
                binding.iconImage.setImageResource(DrawableIds.LANDSCAPE_DISTRIBUTOR_FORWARDER_WRONG);
                break;
            }
        }
    }

    /**
     * Sets secondList tall enough to show every row without scrolling on its own. Example: 3 rows
     * at density 2.0 give 3 × 64 × 2 = 384 px, plus 2 dividers of 2 px, for a height of 388 px.
     */
    private void updateListHeight() {
        if (binding == null) return;
        Adapter listAdapter = binding.secondList.getAdapter();
        int itemSize = 64; // 1行あたり64dpとして計算
        int totalHeight = (int)(listAdapter.getCount() * itemSize * BaseApplication.getInstance().getResources().getDisplayMetrics().density);
        ViewGroup.LayoutParams listLayoutParams = binding.secondList.getLayoutParams();
        // There is one divider fewer than there are rows. The clamp stops an empty list from
        // getting a negative divider term, so an empty list gets height 0.
        listLayoutParams.height = totalHeight + (binding.secondList.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        binding.secondList.setLayoutParams(listLayoutParams);
    }

    /**
     * Landscape arrangement: the footer runs horizontally, and the top and bottom scroll areas get
     * width 0 and weight 1 each, so they split the width evenly. bottomView is shown, and the
     * icon, button and title take the landscape margins.
     */
    private void applyHorizontalLayout() {
        binding.footerLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) binding.footerLayout.getLayoutParams();
        footerLayoutParams.weight = 1;
        binding.footerLayout.setLayoutParams(footerLayoutParams);

        LinearLayout.LayoutParams bottomScrollLayoutParams = (LinearLayout.LayoutParams) binding.bottomScroll.getLayoutParams();
        // A width of 0 together with weight 1 makes LinearLayout size this child from its weight
        // alone.
        bottomScrollLayoutParams.width = 0;
        bottomScrollLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomScrollLayoutParams.weight = 1;
        binding.bottomScroll.setLayoutParams(bottomScrollLayoutParams);

        ViewGroup.MarginLayoutParams iconImageLayoutParams = (ViewGroup.MarginLayoutParams) binding.iconImage.getLayoutParams();
        iconImageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.LANDSCAPE_ICON_LEFT_MARGIN);
        binding.iconImage.setLayoutParams(iconImageLayoutParams);

        ViewGroup.MarginLayoutParams actionButtonLayoutParams = (ViewGroup.MarginLayoutParams) binding.actionButton.getLayoutParams();
        actionButtonLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.LANDSCAPE_BUTTON_TOP_MARGIN);
        binding.actionButton.setLayoutParams(actionButtonLayoutParams);

        binding.bottomView.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams topScrollLayoutParams = (LinearLayout.LayoutParams) binding.topScroll.getLayoutParams();
        topScrollLayoutParams.width = 0;
        topScrollLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        topScrollLayoutParams.weight = 1;
        binding.topScroll.setLayoutParams(topScrollLayoutParams);

        ViewGroup.MarginLayoutParams titleTextLayoutParams = (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
        titleTextLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.LANDSCAPE_TITLE_TOP_MARGIN);
        binding.titleText.setLayoutParams(titleTextLayoutParams);
    }

    /**
     * Portrait arrangement, the reverse of applyHorizontalLayout: both scroll areas become full
     * width with weight 0 and stack vertically. bottomView is set to GONE, so it takes no space,
     * and the portrait margins are applied.
     */
    private void applyVerticalLayout() {
        binding.footerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams footerLayoutParams = (LinearLayout.LayoutParams) binding.footerLayout.getLayoutParams();
        footerLayoutParams.weight = 1;
        binding.footerLayout.setLayoutParams(footerLayoutParams);

        LinearLayout.LayoutParams bottomScrollLayoutParams = (LinearLayout.LayoutParams) binding.bottomScroll.getLayoutParams();
        bottomScrollLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomScrollLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomScrollLayoutParams.weight = 0;
        binding.bottomScroll.setLayoutParams(bottomScrollLayoutParams);

        ViewGroup.MarginLayoutParams iconImageLayoutParams = (ViewGroup.MarginLayoutParams) binding.iconImage.getLayoutParams();
        iconImageLayoutParams.leftMargin = getResources().getDimensionPixelSize(DimenRes.PORTRAIT_ICON_LEFT_MARGIN);
        binding.iconImage.setLayoutParams(iconImageLayoutParams);

        ViewGroup.MarginLayoutParams actionButtonLayoutParams = (ViewGroup.MarginLayoutParams) binding.actionButton.getLayoutParams();
        actionButtonLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.PORTRAIT_BUTTON_TOP_MARGIN);
        binding.actionButton.setLayoutParams(actionButtonLayoutParams);

        binding.bottomView.setVisibility(View.GONE);

        LinearLayout.LayoutParams topScrollLayoutParams = (LinearLayout.LayoutParams) binding.topScroll.getLayoutParams();
        topScrollLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        topScrollLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        topScrollLayoutParams.weight = 0;
        binding.topScroll.setLayoutParams(topScrollLayoutParams);

        ViewGroup.MarginLayoutParams titleTextLayoutParams = (ViewGroup.MarginLayoutParams) binding.titleText.getLayoutParams();
        titleTextLayoutParams.topMargin = getResources().getDimensionPixelSize(DimenRes.PORTRAIT_TITLE_TOP_MARGIN);
        binding.titleText.setLayoutParams(titleTextLayoutParams);
    }

    /**
     * Enables the stop button and sets its enabled text color. With true it adds the "mode_select"
     * text button to the action bar, as initStopButton does once. With false it only makes that
     * existing button visible, which is how restoreModeSelect calls it.
     */
    private void enableStopButton(boolean isNeedUpdateActionBar) {
        binding.actionButton.setEnabled(true);
        binding.actionButton.setTextColor(androidx.core.content.ContextCompat.getColor(Objects.requireNonNull(getContext()), ColorRes.ENABLED_TEXT));

        if (isNeedUpdateActionBar) {
            getScreenController().addRightTextButton("mode_select", StringIds.MODE_SELECT_BUTTON, true);
        } else {
            getScreenController().setButtonVisible("mode_select", true);
        }
    }

    /**
     * Picks the icon from the fail-status map. An empty map gives the normal icon. A map holding
     * only the loopback entry gives WRONG. The loopback entry plus at least one other, size 2 or
     * more, gives CLOUD_WRONG. Any entries without the loopback key give FORWARDER_WRONG.
     */
    private void updateImageResource() {
        if(binding == null) return;
        Map<String, ServerSettingsUtils.ForwarderFailStatus> failMap = DeviceDiscoveryManager.getInstance().getForwarderFailStatus();
        if (failMap.isEmpty()) {
            applyImageResource(ImageResourceType.IMAGE_RESOURCE_TYPE_DISTRIBUTOR);
        } else {
            if (failMap.containsKey("127.0.0.1")) {
                if (failMap.size() >= 2) {
                    applyImageResource(ImageResourceType.IMAGE_RESOURCE_TYPE_DISTRIBUTOR_CLOUD_WRONG);
                } else {
                    applyImageResource(ImageResourceType.IMAGE_RESOURCE_TYPE_DISTRIBUTOR_WRONG);
                }
            } else {
                applyImageResource(ImageResourceType.IMAGE_RESOURCE_TYPE_DISTRIBUTOR_FORWARDER_WRONG);
            }
        }
    }

    /**
     * Shows one of three dialogs, in priority order: an ongoing NLFT transfer, then a non-empty
     * ingest type, then the real stop confirmation. The defaults of false and "" mean missing keys
     * fall through to the stop confirmation.
     */
    private void showStopConfirmation() {
        logger.info("stopConfirmation");
        Boolean nlftStatus = (Boolean) GlobalData.getData(Key.NLFT_TRANSFER_STATUS, false);
        String ingestType = (String) GlobalData.getData(Key.CCP_INGEST_TYPE, "");
        // Example: transfer status true with an ingest type also set shows only the transfer
        // dialog, which can just be acknowledged. The service keeps running.
        if (nlftStatus) {
            // NLFT転送中の場合
            transferStatusDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringIds.NLFT_TRANSFERRING_MESSAGE)
                    .setPositiveButtonRes(StringIds.POSITIVE_BUTTON)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            transferStatusDialog = null;
                        }
                    });
            transferStatusDialog.showDialog();
        } else if (!ingestType.isEmpty()) {
            // 取り込み中の場合
            ingestTypeDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringIds.INGESTING_MESSAGE)
                    .setPositiveButtonRes(StringIds.POSITIVE_BUTTON)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            ingestTypeDialog = null;
                        }
                    });
            ingestTypeDialog.showDialog();
        } else {
            // 通常
            stopServiceDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(StringIds.STOP_CONFIRM_MESSAGE)
                    .setPositiveButtonRes(StringIds.POSITIVE_BUTTON)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeButtonRes(StringIds.NEGATIVE_BUTTON)
                    .setNegativeVisibility(View.VISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialogController) {
                            // Confirmed stop: the service is stopped and forwarder discovery is
                            // cleared and unregistered. The dialog is then dismissed before this
                            // fragment is replaced with network selection.
                            Intent intent = new Intent(getActivity(), DistributorOperatingService.class);
                            Objects.requireNonNull(getActivity()).stopService(intent);
                            // Null when no FTP target was loaded, in which case no discovery was
                            // registered either.
                            if (distributorManager != null) {
                                distributorManager.clearForwarderDevices();
                                distributorManager.unregister();
                            }
                            dialogController.dismissDialog();
                            stopServiceDialog = null;
                            MMLTActivity activity = (MMLTActivity)getActivity();
                            MmltNetworkSelectFragment nextFragment = new MmltNetworkSelectFragment();
                            Bundle arguments = getArguments();
                            // The next fragment is given the "fragment params" map from this
                            // fragment's arguments. If the arguments are missing, this line
                            // throws.
                            Objects.requireNonNull(arguments);
                            activity.setFragment(nextFragment, (Map) arguments.getSerializable("fragment params"), "MMLTModeSelectFragment");
                        }

                        // キャンセル
                        @Override
                        public void onNegativeClick(BaseDialogController dialogController) {
                            dialogController.dismissDialog();
                            stopServiceDialog = null;
                        }
                    });
            stopServiceDialog.showDialog();
        }
    }
    // フォワーダー一覧の表示
    private void showListViews() {
        // Called only from the forwarder-list refresh, so the caption, list and separator become
        // visible once discovery reports a forwarder list update. Nothing here hides them again.
        if(binding == null) return;
        binding.captionText.setVisibility(View.VISIBLE);
        binding.secondList.setVisibility(View.VISIBLE);
        binding.separatorView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null, so that onViewCreated skips connection setup and starting the service, in
     * these cases: distributor mode is already running, no settings are stored, or no usable
     * "mmlt" entry exists. Otherwise returns a "Receiver" device built from that entry, with
     * decrypted credentials.
     */
    private ForwarderDevice loadFtpSettings() {
        ForwarderDevice targetFtp = null;
        if (ServerSettingsUtils.isDistributorMode()) {
            // MMLTモードで起動している場合
            logger.info("MMLT Running");
            return null;
        }
        String settings = (String) GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null);
        // Gson returns null for a null JSON string, so missing stored settings reach the null
        // check below.
        List<Info> ftpSettingsInfoList = new Gson().fromJson(settings, new TypeToken<List<Info>>(){}.getType());
        if (ftpSettingsInfoList == null || ftpSettingsInfoList.isEmpty()) {
            // 設定なし
            logger.error("FTP Settings is none.");
            return null;
        }
        Info mmltInfo = null;
        // The loop does not stop at the first match, so if several entries have type "mmlt" the
        // last one is used.
        for (Info setting : ftpSettingsInfoList) {
            if (setting.getType().equals("mmlt")) {
                mmltInfo = setting;
            }
        }
        try {
            // A missing "mmlt" entry throws here. The catch below logs it, and the method returns
            // null because nothing has been built yet.
            Objects.requireNonNull(mmltInfo);
            String hostname = mmltInfo.getHostname();
            int port = mmltInfo.getPort();
            targetFtp = new ForwarderDevice("Receiver", hostname, port);
            targetFtp.setUserName(KeyStoreCipher.decryptCommon(mmltInfo.getUserName()));
            targetFtp.setPassword(KeyStoreCipher.decryptCommon(mmltInfo.getPassword()));
            targetFtp.setUsePasv(mmltInfo.getUsePasv());
            targetFtp.setUseFtpes(mmltInfo.getUseFtpes());
            targetFtp.setSslCertificate(mmltInfo.getSslCertificate());
            // The empty-certificate flag is derived from the same value, so an empty string sets
            // it to true.
            targetFtp.setSslCertificateEmpty(mmltInfo.getSslCertificate().equals(""));
        } catch (Exception e) {
            logger.error("set ConnectSetting error.");
            e.printStackTrace();
        }
        return targetFtp;
    }

    // 端末の向きに合わせた画面設定
    private void initLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        // Orientations other than portrait and landscape leave the current layout unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyVerticalLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyHorizontalLayout();
        }
    }
    // 停止ボタンの状態を更新
    private void restoreModeSelect() {
        // Runs from a posted data-change callback, which may execute after the fragment has left
        // its activity. In that case the button is left alone.
        if (getActivity() != null) {
            enableStopButton(false);
        }
    }

    // 画面表示文言の更新
    private void updateLabels() {
        getScreenController().setTitle(getString(StringIds.DISTRIBUTOR_TITLE));
        this.getScreenController().setButtonText("mode_select", StringIds.MODE_SELECT_BUTTON);

        if (binding != null) {
            binding.actionButton.setText(StringIds.STOP_BUTTON);
            binding.titleText.setText(StringIds.DISTRIBUTOR_TITLE);
            if (distributorAdapter != null) {
                distributorAdapter.notifyDataSetChanged();
            }
            binding.captionText.setText(StringIds.FORWARDER_LIST_CAPTION);
            if (forwarderAdapter != null) {
                forwarderAdapter.notifyDataSetChanged();
            }
        }
        if (transferStatusDialog != null && transferStatusDialog.isVisible()) {
            ((ConfirmDialog)transferStatusDialog).setIdMessage(StringIds.NLFT_TRANSFERRING_MESSAGE);
            ((ConfirmDialog)transferStatusDialog).setPositiveButtonRes(StringIds.POSITIVE_BUTTON);
        }
        if (ingestTypeDialog != null && ingestTypeDialog.isVisible()) {
            ((ConfirmDialog)ingestTypeDialog).setIdMessage(StringIds.INGESTING_MESSAGE);
            ((ConfirmDialog)ingestTypeDialog).setPositiveButtonRes(StringIds.POSITIVE_BUTTON);
        }
        if (stopServiceDialog != null && stopServiceDialog.isVisible()) {
            ((ConfirmDialog)stopServiceDialog).setIdMessage(StringIds.STOP_CONFIRM_MESSAGE);
            ((ConfirmDialog)stopServiceDialog).setPositiveButtonRes(StringIds.POSITIVE_BUTTON);
            ((ConfirmDialog)stopServiceDialog).setNegativeButtonRes(StringIds.NEGATIVE_BUTTON);
        }
    }

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[] { ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.MMLT_DISTRIBUTOR;
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug("onResume");
        if (!skipRefresh) {
            distributorAdapter.notifyDataSetChanged();
            forwarderAdapter.notifyDataSetChanged();
        }
        skipRefresh = false;
        updateListHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        List<Key> keys = new ArrayList<>();
        keys.add(Key.NLFT_TRANSFER_STATUS);
        keys.add(Key.CCP_INGEST_TYPE);
        GlobalData.registerListener(this, keys);
    }

    @Override
    public void onStop() {
        GlobalData.removeListener(this);
        super.onStop();
    }
    /**
     * 停止ボタン押下時の処理
     */
    public void onStopClicked(View view) {
        logger.info("stopButton");
        showStopConfirmation();
    }

    private void setupBackKeyHandler() {
        // バックキー イベントハンドル制御を登録する
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                // ダイアログ に応じて、処理を分岐する。
                // ダイアログ表示中の場合
                if ((transferStatusDialog != null && transferStatusDialog.isVisible())
                || (ingestTypeDialog != null && ingestTypeDialog.isVisible())
                || (stopServiceDialog != null && stopServiceDialog.isVisible())) {
                    // 何もしない
                } else {
                    // メニュー一覧画面へ遷移させる。
                    navigate(ScreenId.MENU_LIST);
                }
            }

        };
        // OnBackPressedDispatcherにコールバックを登録する。
        requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    /**
     * 停止ボタンの設定
     */
    private void initStopButton() {
        // Also disables the forwarder list, and adds the action bar's mode-select button through
        // enableStopButton(true).
        binding.actionButton.setOnClickListener(this::onStopClicked);
        binding.secondList.setEnabled(false);
        enableStopButton(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");
        // The binding must exist before initStopButton and the adapters use it.
        binding = ListBinding.bind(view);
        // ボトムバー を設定
        this.initStopButton();

        logger.info("onActivityCreated");
        // タイトル設定
        this.getScreenController().setTitle(getString(StringIds.DISTRIBUTOR_TITLE));
        // アクションバーの設定
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();
        // バックキーの制御
        setupBackKeyHandler();

        // 各一覧を作成
        distributorAdapter = new DeviceListAdapter(getContext(), DeviceListAdapter.DeviceListMode.DEVICE_LIST_MODE_DISTRIBUTOR);
        // Both adapters are created before configureConnection, because its callback refreshes
        // distributorAdapter.
        binding.firstList.setAdapter(distributorAdapter);
        distributorAdapter.notifyDataSetChanged();

        forwarderAdapter = new DeviceListAdapter(getContext(), DeviceListAdapter.DeviceListMode.DEVICE_LIST_MODE_FORWARDER);
        binding.secondList.setAdapter(forwarderAdapter);
        forwarderAdapter.notifyDataSetChanged();

        final ForwarderDevice connectionTarget = loadFtpSettings();
        if (connectionTarget != null) {
            // 転送先設定
            ForwarderController.getInstance().configureConnection(null, connectionTarget, connectionCallback);
            distributorManager = DeviceDiscoveryManager.getInstance();
            InetAddress ipAddress = NetworkUtils.getWlanAddress();
            // Without a WLAN address, this device is not registered for discovery, but the service
            // is still started.
            if (ipAddress != null) {
                distributorManager.registerDevice(new ForwarderDevice(Build.BRAND + " " + Build.MODEL, ipAddress.getHostAddress(), 60153));
            }
            Objects.requireNonNull(getContext())
                    .startForegroundService(new Intent(getActivity(), DistributorOperatingService.class));
        }

        // メニュー状態の更新
        setTabState(NavigationDrawerController.MenuId.MMLT,NavigationDrawerController.MenuState.SELECTED);
        setNavigationMode(NavigationDrawerController.RelayMode.DISTRIBUTOR);

        // Stops the onResume that follows from re-notifying the adapters that were just filled
        // above.
        skipRefresh = true;

        // ファイル一覧コントローラなどの通知を受け取る
        notificationManager.register("NOTIFICATION_NAME_FILELIST_CONTROLLER", notificationListener);
        notificationManager.register("NOTIFICATION_NAME_DEVICE_DISCOVERY", notificationListener);

        // 端末回転時の対応
        initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    // 画面回転時の処理
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Labels are re-applied before the layout is rearranged for the new orientation.
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        updateLabels();
        initLayout(newConfig.orientation);
    }


    @Override
    public void onDataChanged(Key key) {
        logger.info("onChangeData");
        if (key == Key.NLFT_TRANSFER_STATUS ||
                key == Key.CCP_INGEST_TYPE) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    restoreModeSelect();
                }
            });
        }
    }

    @Override
    public void onDataRemoved(Key key) {

    }

    /**
     * ActionBarボタン押下時の動作
     */
    @Override
    public void onAction(String actionId) {
        // Any action id other than "mode_select" opens or focuses the menu list.
        if ("mode_select".equals(actionId)) {
            showStopConfirmation();
        } else {
            showMenuList(); // メニュー一覧画面を表示、またはフォーカスする。
        }
    }

    @Override
    public void onDestroyView() {
        // The binding is nulled after unregistering. Late posted updates then stop at the binding
        // checks in updateListHeight, updateImageResource and showListViews, and the listener
        // reports itself no longer callable.
        logger.debug("onDestroyView");
        super.onDestroyView();
        notificationManager.unregisterAll(notificationListener);
        binding = null;
    }
}
