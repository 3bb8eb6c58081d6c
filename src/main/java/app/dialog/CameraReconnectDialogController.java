/*
 * Shows a reconnect dialog for the last selected camera, with a countdown that starts the
 * connection when it runs out, and watches for that camera over one link while the dialog is
 * resumed. onCreateDialog sets the countdown length, loads the camera record (the one passed in,
 * or JSON kept in GlobalData), and updateCameraInfo picks the connection mode from that record. It
 * then starts a one-second countdown timer and lays the views out for the stored orientation.
 * onResume and onPause start and stop the monitoring for that mode: a tethering poll for QR, a
 * delayed Bluetooth scan for BT, or a USB attach receiver for MTP. A timeout or a detected camera
 * ends in postCancelled on the main handler, while the negative button stops monitoring and calls
 * dispatchConfirm.
 */
package app.dialog;

import com.draratro.promobile.ccpmobile.R;
import app.bluetooth.BluetoothScanner;
import app.camera.GlobalData;
import app.camera2.BluetoothCameraDevice;
import app.pairing.PairingListCallback;
import remote.RemoteCommand.AutoReconnectTime;
import app.usb.UsbAttachReceiver;
import app.usb.UsbDetachReceiver;
import app.usb.UsbSupportedCameraManager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.widget.Space;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.PresetFtpSettings;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Builds on BaseDialogController with the dialog_h0 layout rooted at h0_root; onCreateDialog,
 * onResume, onPause and onConfigurationChanged override hooks of that base class.
 */
public class CameraReconnectDialogController extends BaseDialogController {
    private static final Logger logger = LoggerFactory.getLogger(CameraReconnectDialogController.class);

    /**
     * updateCameraInfo sets the mode from the camera record: BT when it has a Bluetooth address,
     * MTP when isMtp is 1, and QR otherwise. UNKNOWN remains only when no record was loaded, and
     * then startMonitoring and stopMonitoring do nothing.
     */
    private enum ConnectionMode {
        QR,
        BT,
        MTP,
        UNKNOWN
    }

    /**
     * Assigned in onCreateDialog; updateCameraInfo, both layout methods and onTetheringClicked
     * look up views through it, so they need onCreateDialog to have run first.
     */
    private Dialog dialog;

    // Camera handed in by the caller; when null the saved preference is used instead.
    private CameraInfo initialCamera;

    /**
     * A Configuration orientation value, stored by setOrientation or initLayout and applied only
     * once layoutReady is true.
     */
    private int orientation;

    /**
     * Read only in onCreateDialog, so disableTimer has to be called before the dialog is created
     * to stop the countdown from starting.
     */
    private boolean timerEnabled = true;

    /**
     * The Timer threads and the scanner callback post UI updates and connect attempts through this
     * main-looper handler, and removeCallbacks on it cancels the pending Bluetooth search and
     * connect posts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second while the countdown runs; set to null after cancelling, so a null value
     * means no countdown is active.
     */
    private Timer countdownTimer;
    /**
     * Exists only in QR mode while waiting for USB tethering; stopMonitoring cancels it and sets
     * it to null.
     */
    private Timer tetheringTimer;

    /**
     * Seconds left before connecting. onCreateDialog replaces the default of 15 with 5, 15 or 30
     * from the preset, or with 0 under skipCountdown. The timer thread decrements it and the main
     * thread displays it.
     */
    private int countdown = 15;

    private TextView countdownView;
    private TextView titleView;
    private TextView negativeButton;

    /**
     * Used in the CCP, CCP cloud and CCP basic modes; ciCamera is used in CI mode. loadSavedCamera
     * fills only one of the two.
     */
    private CameraInfo ccpCamera;
    private CameraInfo ciCamera;

    private ConnectionMode connectionMode = ConnectionMode.UNKNOWN;


    /**
     * Set through setSkipCountdown before the dialog is created. It makes the countdown 0 and
     * swaps the negative button row for the take-photo guide.
     */
    private boolean skipCountdown = false;

    /**
     * False until onCreateDialog has found its views; before that, initLayout only records the
     * orientation.
     */
    private boolean layoutReady = false;

    /**
     * Toggled by onPause and onResume. The tethering poll checks it, so a tick that is still
     * running after pause does not probe or connect.
     */
    private boolean paused = false;

    /**
     * savedCamera may be null; loadSavedCamera then falls back to the JSON stored in GlobalData.
     */
    public CameraReconnectDialogController(ViewGroup container, CameraInfo savedCamera) {
        super(container, R.layout.dialog_h0, R.id.h0_root);
        initialCamera = savedCamera;
    }

    /**
     * Kept as a field so that cancelReconnect can remove pending posts of this exact instance from
     * the handler.
     */
    final Runnable connectRunnable = () -> {
        startConnecting();
    };

    /**
     * Passed to BluetoothScanner.startScan. Each list update is handed to the main handler before
     * it is checked against the saved camera.
     */
    private final PairingListCallback btSearchListener = new PairingListCallback() {
        @Override
        public void onUpdatePairingList(ArrayList list) {
            logger.debug("[{}] onUpdatePairingList: {}", simpleName, list);
            handler.post(() -> checkPairingList((ArrayList<BluetoothCameraDevice>) list));
        }

        // Takes the Bluetooth address of ccpCamera or ciCamera according to the cloud mode and
        // compares it with each scanned device. tryConnect is called for every matching entry.
        private void checkPairingList(ArrayList<BluetoothCameraDevice> list) {
            String cameraMacAddress = "";
            if (CloudServiceManager.isCcpMode() || CloudServiceManager.isCcpCloudMode() || CloudServiceManager.isCcpBasicMode()) {
                cameraMacAddress = ccpCamera.btAddress;
            } else if (CloudServiceManager.isCiMode()) {
                cameraMacAddress = ciCamera.btAddress;
            }

            for (BluetoothCameraDevice buf : list) {
                if (buf.getAddress().equals(cameraMacAddress)) {
                    logger.debug("[{}] BT Device hit MacAddress = {}", simpleName, cameraMacAddress);
                    tryConnect();
                }
            }
        }
    };

    /**
     * Held as a single instance so that stopMonitoring can remove the delayed post made by
     * startBtSearchDelayed.
     */
    private final Runnable btSearchRunnable = this::startBtDeviceSearch;

    /**
     * The scan starts 1.5 s later. stopMonitoring removes this pending post.
     */
    private void startBtSearchDelayed() {
        handler.postDelayed(btSearchRunnable, 1500);
    }

    /**
     * Called from onResume and relies on connectionMode having been set in onCreateDialog. In QR
     * mode an active tethering connection leads straight to tryConnect; otherwise tethering is
     * polled. MTP registers for later attach events and also checks for a camera that is already
     * plugged in.
     */
    private void startMonitoring() {
        logger.debug("[{}] startMonitoring: {}", simpleName, ccpCamera);
        switch (connectionMode) {
            case QR:
                if (BaseFragment.isUsbTethering(getContext())) {
                    tryConnect();
                } else {
                    startUsbTetheringMonitoring();
                }
                break;
            case BT:
                startBtSearchDelayed();
                break;
            case MTP:
                // Registered on the application instance; stopMonitoring unregisters it from the
                // same instance.
                UsbAttachReceiver.register(BaseApplication.getInstance(), this::onUsbDeviceDetected);

                UsbDevice connectedCamera = UsbSupportedCameraManager.findSonyUsbDevice();
                // A device that is powered by the USB bus does not start a connection; only a
                // device that is not bus-powered posts connectRunnable.
                if (connectedCamera != null && !UsbSupportedCameraManager.isUsbBusPoweredDevice(connectedCamera)) {
                    handler.post(connectRunnable);
                }
                break;
            case UNKNOWN:
                break;
        }
    }

    /**
     * Runs from onPause, tryConnect and onNegativeClicked, so it can run more than once. Each
     * branch tolerates a repeat: the timer reference is checked for null, removeCallbacks with
     * nothing pending does nothing, and receiver errors are caught or checked first.
     */
    private void stopMonitoring() {
        logger.debug("[{}] stopMonitoring: {}", simpleName, ccpCamera);
        switch (connectionMode) {
            case QR:
                logger.debug("[{}] usb tethering thread stop: {}", simpleName, tetheringTimer);
                if (tetheringTimer != null) {
                    tetheringTimer.cancel();
                    tetheringTimer = null;
                }
                break;
            case BT:
                logger.debug("[{}] bt camera scan stop ", simpleName);
                // Removes the pending delayed search first, so a scan cannot start within the 1.5
                // s delay after monitoring has stopped.
                handler.removeCallbacks(btSearchRunnable);
                try {
                    // Any exception from stopping the scan is swallowed, so the stop carries on.
                    BluetoothScanner.stopScan();
                } catch (Exception e) {
                }
                break;
            case MTP:
                try {
                    UsbAttachReceiver.unregister(BaseApplication.getInstance());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                if (UsbDetachReceiver.isReceiverRegistered()) {
                    UsbDetachReceiver.unregister(BaseApplication.getInstance());
                }
                break;
            case UNKNOWN:
                break;
        }
    }

    /**
     * Also called by onCreateDialog for the no-limit reconnect setting; it has to run before the
     * timer block there to take effect.
     */
    public void disableTimer() {
        logger.debug("disableTimer");
        timerEnabled = false;
    }

    /**
     * Returns this so it can be chained; it takes effect only if called before onCreateDialog.
     */
    public CameraReconnectDialogController setSkipCountdown() {
        skipCountdown = true;
        return this;
    }


    /**
     * Reads the current camera from the database and stores it as JSON under the CI or CCP key,
     * according to the mode, for loadSavedCamera to read later. When no camera is current it
     * returns null and writes nothing.
     */
    public static CameraInfo findAndSaveCamera(Context application) {
        CameraInfo savedCamera = UnifyDatabase.getDatabase(application).cameraInfoDao().getCurrent();

        if (savedCamera == null) {
            return null;
        }

        if (CloudServiceManager.isCiMode()) {
            GlobalData.putData(Key.CI_AUTO_CONNECT_SELECT_CAMERA, new Gson().toJson(savedCamera));
        } else {
            GlobalData.putData(Key.CCP_AUTO_CONNECT_SELECT_CAMERA, new Gson().toJson(savedCamera));
        }

        return savedCamera;

    }

    /**
     * A camera passed to the constructor takes priority over the stored JSON. Gson returns null
     * for a null JSON string, so when nothing was stored the camera stays null and
     * updateCameraInfo leaves the mode UNKNOWN.
     */
    private void loadSavedCamera() {
        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isCcpCloudMode() || CloudServiceManager.isCcpBasicMode()) {
            ccpCamera = initialCamera != null ? initialCamera
                    : new Gson().fromJson((String) GlobalData.getData(Key.CCP_AUTO_CONNECT_SELECT_CAMERA, null), CameraInfo.class);
            updateCameraInfo();
        } else {
            ciCamera = initialCamera != null ? initialCamera
                    : new Gson().fromJson((String) GlobalData.getData(Key.CI_AUTO_CONNECT_SELECT_CAMERA, null), CameraInfo.class);
            updateCameraInfo();
        }
    }

    @Override
    protected void onPrepareContent() {
        logger.debug("Show Camera Reconnect Dialog.");
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        startMonitoring();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        stopMonitoring();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A transparent background and a match-parent window make the dialog layout fill the
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialog = dialog;
        countdownView = dialog.findViewById(R.id.h0_countdown);
        titleView = dialog.findViewById(R.id.h0_title);
        negativeButton = dialog.findViewById(R.id.h0_negative_button);

        // With a countdown of 0, the first timer tick after 1 s goes straight to connecting.
        if (skipCountdown) {
            countdown = 0;
            this.dialog.findViewById(R.id.h0_negative_btn_layout).setVisibility(View.GONE);
            this.dialog.findViewById(R.id.h0_take_photo_guide).setVisibility(View.VISIBLE);
        } else {
            PresetFtpSettings presetFtpSettings = PresetFtpSettings.getInstance();
            // 5, 15 and 30 seconds map to their counts; any other value keeps the current count
            // (15 by default). NO_LIMIT also hides the number and disables the timer.
            if (presetFtpSettings.getAutoReconnectTime().equals(AutoReconnectTime.AUTO_RECONNECT_5SECOND)) {
                countdown = 5;
            } else if (presetFtpSettings.getAutoReconnectTime().equals(AutoReconnectTime.AUTO_RECONNECT_15SECOND)) {
                countdown = 15;
            } else if (presetFtpSettings.getAutoReconnectTime().equals(AutoReconnectTime.AUTO_RECONNECT_30SECOND)) {
                countdown = 30;
            }
            if (presetFtpSettings.getAutoReconnectTime().equals(AutoReconnectTime.AUTO_RECONNECT_NO_LIMIT)) {
                countdownView.setVisibility(View.GONE);
                disableTimer();
            }
            this.dialog.findViewById(R.id.h0_negative_btn_layout).setVisibility(View.VISIBLE);
            this.dialog.findViewById(R.id.h0_take_photo_guide).setVisibility(View.GONE);
        }

        countdownView.setText(String.valueOf(countdown));
        negativeButton.setOnClickListener(this::onNegativeClicked);

        // Has to follow the assignment of this.dialog, because updateCameraInfo reads views
        // through that field.
        loadSavedCamera();

        TextView countdownText = dialog.findViewById(R.id.h0_countdown);
        if (timerEnabled) {
            logger.debug("[{}] timer start", simpleName);
            countdownTimer = new Timer();
            // Runs on the Timer thread once a second. Take a countdown of 5: the ticks at 1–5 s
            // show 4, 3, 2, 1, 0, and the tick at 6 s finds 0 and posts connectRunnable, so the
            // connection starts after countdown + 1 seconds. While a progress indicator is
            // showing, the timer keeps ticking at 0 until it is gone.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    logger.debug("[{}] timer period: {}", simpleName, countdown);
                    // A null activity means the dialog is no longer attached, so the timer stops
                    // without connecting.
                    if (getActivity() == null) {
                        logger.debug("[{}] timer end. activity is null", simpleName);
                        stopCountdownTimer();
                        return;
                    }
                    if (countdown > 0) {
                        countdown--;
                        handler.post(() -> updateCountdownText(countdownText));
                    } else {
                        if (!isShowingProgress()) {
                            handler.post(connectRunnable);
                            stopCountdownTimer();
                        }
                    }
                }

                private void updateCountdownText(TextView countdownText) {
                    countdownText.setText(String.valueOf(countdown));
                }
            };
            countdownTimer.scheduleAtFixedRate(timerTask, 1000, 1000);
        } else {
            logger.debug("[{}] timer is disabled", simpleName);
            // With the timer disabled the display shows 0 and there is no timed connect; only
            // monitoring can then lead to a connection.
            handler.post(() -> {
                countdownText.setText(String.valueOf(0));
            });
        }

        // This is set before initLayout so that the orientation stored earlier by setOrientation
        // or initLayout is applied now.
        layoutReady = true;

        initLayout(orientation);

        TextView tethering_guide = dialog.findViewById(R.id.tethering_guide);
        Button tethering = dialog.findViewById(R.id.tethering);
        LinearLayout tethering_wifi_info = dialog.findViewById(R.id.take_photo_wifi_info);

        // QR shows the tethering guide and a button that opens the tethering settings; MTP shows
        // the Wi-Fi info block instead; BT and UNKNOWN hide all three.
        if (connectionMode == ConnectionMode.QR) {
            tethering.setOnClickListener(this::onTetheringClicked);
            tethering_guide.setVisibility(View.VISIBLE);
            tethering.setVisibility(View.VISIBLE);
            tethering_wifi_info.setVisibility(View.GONE);
        } else if (connectionMode == ConnectionMode.MTP) {
            tethering_guide.setVisibility(View.GONE);
            tethering.setVisibility(View.GONE);
            tethering_wifi_info.setVisibility(View.VISIBLE);
        } else {
            tethering_guide.setVisibility(View.GONE);
            tethering.setVisibility(View.GONE);
            tethering_wifi_info.setVisibility(View.GONE);
        }
        return dialog;
    }

    /**
     * Reached through connectRunnable from the timer and from USB detection. Unlike tryConnect, it
     * does not stop monitoring first.
     */
    private void startConnecting() {
        logger.debug("start camera connecting.");
        handler.post(this::postCancelled);
    }

    /**
     * Called from both the Timer thread and the main thread; the null check makes any later call
     * do nothing.
     */
    private void stopCountdownTimer() {
        if (countdownTimer != null) {
            logger.debug("stop timer");

            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void startBtDeviceSearch() {
        logger.debug("[{}] startBtDeviceSearch start", simpleName);
        BluetoothScanner.startScan(btSearchListener);
    }

    /**
     * Checks for USB tethering every second, starting after 1 s. On the first positive result it
     * posts tryConnect to the main thread, and tryConnect then cancels this timer through
     * stopMonitoring.
     */
    private void startUsbTetheringMonitoring() {
        logger.debug("[{}] usbTetheringMonitoring start", simpleName);
        tetheringTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!paused) {
                    boolean usbTethering = BaseFragment.isUsbTethering(getContext());
                    logger.debug("[{}] checkUsbTethering: {}", simpleName, usbTethering);
                    if (usbTethering) {
                        handler.post(this::onTetheringDetected);
                    }
                }
            }

            private void onTetheringDetected() {
                tryConnect();
            }
        };
        tetheringTimer.schedule(task, 1000, 1000);
    }

    /**
     * Does nothing if the dialog is not showing. It stops monitoring before postCancelled, so no
     * further detection callbacks are started.
     */
    private void tryConnect() {
        if (!isShowing()) {
            return;
        }

        stopMonitoring();
        postCancelled();
    }


    /**
     * Callback from UsbAttachReceiver. As in startMonitoring, bus-powered devices are ignored.
     */
    private void onUsbDeviceDetected(UsbDevice device) {
        if (!UsbSupportedCameraManager.isUsbBusPoweredDevice(device)) {
            handler.post(connectRunnable);
        }
    }

    /**
     * Ignored when the dialog is not showing, or in QR mode while USB tethering is active.
     * Otherwise monitoring stops before dispatchConfirm.
     */
    private void onNegativeClicked(View v) {
        logger.debug("[{}] onClickNegativeButton", simpleName);
        if (!isShowing()) {
            return;
        }
        if (connectionMode == ConnectionMode.QR) {
            if (BaseFragment.isUsbTethering(getContext())) {
                return;
            }
        }
        stopMonitoring();
        dispatchConfirm();
    }

    /**
     * Uses the same guards as the negative button, then opens the system tethering settings in a
     * new task. Any exception from startActivity is only logged.
     */
    private void onTetheringClicked(View v) {
        logger.debug("[{}]onClickTethering start", simpleName);

        if (!isShowing()) {
            return;
        }
        if (connectionMode == ConnectionMode.QR) {
            if (BaseFragment.isUsbTethering(getContext())) {
                return;
            }
        }
        Intent tethering = new Intent(Intent.ACTION_MAIN);
        tethering.setClassName("com.android.settings", "com.android.settings.TetherSettings");
        tethering.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            logger.debug("[{}]onClickTethering startActivity", simpleName);
            dialog.getContext().startActivity(tethering);
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
    }

    /**
     * Without a camera for the current mode, connectionMode and the views are left unchanged. A
     * Bluetooth address is checked before the MTP flag, so a camera with both an address and isMtp
     * 1 becomes BT. In BT mode the icon depends on whether the device list marks the model as a
     * QR/BT model.
     */
    private void updateCameraInfo() {
        ImageView cameraIcon = dialog.findViewById(R.id.camera_icon);
        TextView displayName = dialog.findViewById(R.id.display_name);
        TextView modelName = dialog.findViewById(R.id.camera_modelname);
        TextView serialNo = dialog.findViewById(R.id.camera_serialno);

        boolean hasCamera = false;
        boolean supportsUsbMtp = false;
        String macAddress = "";
        String model = "";
        String camera = "";
        String serialNumber = "";

        if (CloudServiceManager.isCcpMode() || CloudServiceManager.isCcpCloudMode() || CloudServiceManager.isCcpBasicMode()) {
            if (ccpCamera != null) {
                hasCamera = true;
                macAddress = ccpCamera.btAddress;
                model = ccpCamera.modelName;
                camera = ccpCamera.displayName;
                serialNumber = ccpCamera.serialNo;
                if (ccpCamera.isMtp == 1) {
                    supportsUsbMtp = true;
                }
            }
        } else if (CloudServiceManager.isCiMode()) {
            if (ciCamera != null) {
                hasCamera = true;
                macAddress = ciCamera.btAddress;
                model = ciCamera.modelName;
                camera = ciCamera.displayName;
                serialNumber = ciCamera.serialNo;
                if (ciCamera.isMtp == 1) {
                    supportsUsbMtp = true;
                }
            }
        }

        if (hasCamera) {
            if (!StringUtils.isEmpty(macAddress)) {
                connectionMode = ConnectionMode.BT;
                cameraIcon.setImageResource(DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(model) ?
                        R.drawable.ic_qr_supported :
                        R.drawable.ic_qr_supported_2);

            } else if (supportsUsbMtp) {
                connectionMode = ConnectionMode.MTP;
                cameraIcon.setImageResource(R.drawable.ic_qr_supported_2);
                modelName.setText(model);
                serialNo.setText(serialNumber);
            } else {
                connectionMode = ConnectionMode.QR;
                cameraIcon.setImageResource(R.drawable.ic_qr_supported);
            }

            displayName.setText(camera);
            modelName.setText(model);
            serialNo.setText(serialNumber);

            logger.debug("select camera {} displayName:{}, ModelName:{}, SerialNo:{}, BtAddress:{}", connectionMode, camera, model, serialNumber, macAddress);
        }
    }


    /**
     * Places the countdown area and the content area side by side with width 0 and weight 1 each,
     * shows the spacer below the countdown, and lays the buttons out in a row.
     */
    private void setLandscapeLayout() {
        LinearLayout dialogContent = dialog.findViewById(R.id.dialog_content);
        dialogContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout h0CountdownContentsArea = dialog.findViewById(R.id.h0_countdown_contents_area);
        h0CountdownContentsArea.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.MarginLayoutParams haderMLParams = (ViewGroup.MarginLayoutParams) h0CountdownContentsArea.getLayoutParams();
        haderMLParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin1);
        haderMLParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin1);
        h0CountdownContentsArea.setLayoutParams(haderMLParams);

        LinearLayout h0CountdownArea = dialog.findViewById(R.id.h0_countdown_area);
        LinearLayout.LayoutParams h0CALParams = (LinearLayout.LayoutParams) h0CountdownArea.getLayoutParams();
        h0CALParams.width = 0;
        h0CALParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams.weight = 1;
        h0CALParams.gravity = Gravity.CENTER;
        h0CALParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_countdown_below_margin);
        h0CountdownArea.setLayoutParams(h0CALParams);

        Space h0CDAISpaceBelow = dialog.findViewById(R.id.h0_countdown_below_space);
        h0CDAISpaceBelow.setVisibility(View.VISIBLE);

        LinearLayout h0ContentArea = dialog.findViewById(R.id.h0_content_area);
        LinearLayout.LayoutParams h0CALParams2 = (LinearLayout.LayoutParams) h0ContentArea.getLayoutParams();
        h0CALParams2.width = 0;
        h0CALParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams2.weight = 1;
        h0CALParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_countdown_below_margin);
        h0CALParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.h0_inner_margin1);
        h0CALParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.h0_inner_margin1);
        h0ContentArea.setLayoutParams(h0CALParams2);

        LinearLayout h0ButtonArea = dialog.findViewById(R.id.h0_button_area);
        h0ButtonArea.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.MarginLayoutParams h0BAMarginParam = (ViewGroup.MarginLayoutParams) h0ButtonArea.getLayoutParams();
        h0BAMarginParam.topMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin);
        h0BAMarginParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.h0_inner_margin2);
        h0BAMarginParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin1);
        h0BAMarginParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin1);
        h0ButtonArea.setLayoutParams(h0BAMarginParam);
    }


    /**
     * Stacks the countdown above the content, centred horizontally with wrap-content sizes, hides
     * the spacer and stacks the buttons vertically.
     */
    private void setPortraitLayout() {
        LinearLayout dialogContent = dialog.findViewById(R.id.dialog_content);
        dialogContent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout h0CountdownContentsArea = dialog.findViewById(R.id.h0_countdown_contents_area);
        h0CountdownContentsArea.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams haderMLParams = (ViewGroup.MarginLayoutParams) h0CountdownContentsArea.getLayoutParams();
        haderMLParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin);
        haderMLParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin);
        h0CountdownContentsArea.setLayoutParams(haderMLParams);

        LinearLayout h0CountdownArea = dialog.findViewById(R.id.h0_countdown_area);
        LinearLayout.LayoutParams h0CALParams = (LinearLayout.LayoutParams) h0CountdownArea.getLayoutParams();
        h0CALParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams.gravity = Gravity.CENTER_HORIZONTAL;
        h0CALParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_inner_margin1);
        h0CountdownArea.setLayoutParams(h0CALParams);

        Space h0CDAISpaceBelow = dialog.findViewById(R.id.h0_countdown_below_space);
        h0CDAISpaceBelow.setVisibility(View.GONE);

        LinearLayout h0ContentArea = dialog.findViewById(R.id.h0_content_area);
        LinearLayout.LayoutParams h0CALParams2 = (LinearLayout.LayoutParams) h0ContentArea.getLayoutParams();
        h0CALParams2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        h0CALParams2.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_inner_margin1);
        h0CALParams2.topMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin2);
        h0CALParams2.bottomMargin = getResources().getDimensionPixelSize(R.dimen.h0_content_bottom_margin);
        h0ContentArea.setLayoutParams(h0CALParams2);

        LinearLayout h0ButtonArea = dialog.findViewById(R.id.h0_button_area);
        h0ButtonArea.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.MarginLayoutParams h0BAMarginParam = (ViewGroup.MarginLayoutParams) h0ButtonArea.getLayoutParams();
        h0BAMarginParam.topMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin1);
        h0BAMarginParam.bottomMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin3);
        h0BAMarginParam.leftMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin);
        h0BAMarginParam.rightMargin = getResources().getDimensionPixelSize(R.dimen.h0_margin);
        h0ButtonArea.setLayoutParams(h0BAMarginParam);
    }

    /**
     * Clears the auto-connecting flag that checkAutoConnecting sets, stops the countdown and drops
     * any queued connectRunnable. Monitoring keeps running until onPause or tryConnect stops it.
     */
    public void cancelReconnect() {
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, Boolean.FALSE);
        stopCountdownTimer();
        handler.removeCallbacks(connectRunnable);
    }


    /**
     * Always records the orientation, then applies it only after onCreateDialog. Values other than
     * portrait or landscape leave the layout unchanged.
     */
    public void initLayout(int orientation) {
        logger.debug("initLayout orientation = " + orientation);
        this.orientation =  orientation;
        if (!layoutReady) {
            logger.warn("[{}] not done onCreateDialog", simpleName);
            return;
        }
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            setPortraitLayout();
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            setLandscapeLayout();
        }
    }


    public boolean isMtpMode() {
        return connectionMode == ConnectionMode.MTP;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.debug("[{}] onConfigurationChanged(newConfig: {})", "CameraReconnectDialogController", newConfig);
        super.onConfigurationChanged(newConfig);
        if (this.isVisible()) {
            initLayout(newConfig.orientation);
        }
    }


    /**
     * Stores the orientation without applying it; onCreateDialog applies it through initLayout.
     */
    public CameraReconnectDialogController setOrientation(int orientation) {
        logger.debug("[{}] orientation: {}", simpleName, orientation);
        this.orientation = orientation;
        return this;
    }


    /**
     * Each view is checked for null, so a call before onCreateDialog does nothing to that view.
     */
    public void resetTexts() {
        if (countdownView != null) {
            countdownView.setText(String.valueOf(countdown));
        }
        if (titleView != null) {
            titleView.setText(R.string.h0_title);
        }
        if (negativeButton != null) {
            negativeButton.setText(R.string.h0_negative_button);
        }
    }


    /**
     * Always sets the auto-connecting flag first. It returns false only in QR mode without active
     * USB tethering; the MTP, BT and UNKNOWN modes return true.
     */
    public boolean checkAutoConnecting() {
        GlobalData.putData(Key.CAMERA_AUTO_CONNECTING, Boolean.TRUE);
        if (isMtpMode()) {
            return true;
        }

        if(connectionMode ==ConnectionMode.QR) {
            return BaseFragment.isUsbTethering(getContext());
        }
        return true;
    }
}
