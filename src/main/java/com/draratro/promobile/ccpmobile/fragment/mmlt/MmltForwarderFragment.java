/*
 * Drives the forwarding screen that moves files between a distributor FTP server and a receiver
 * (cloud) FTP server. onViewCreated() either reuses a distributor address kept in GlobalData or
 * starts discovery with a repeating 10 s timeout. A found address is stored, and a websocket
 * settings request is sent as a NotificationManager2 message. The reply comes back as a
 * notification and is parsed into the dst/rcv fields. Those fields become two ForwarderDevice
 * objects for ForwarderController.configureConnection(), after which ForwarderOperatingService is
 * started in the foreground. Later status notifications drive the image and title through
 * updateScreen(), with forwardingErrorCode and imageResourceType holding the last error until
 * uploading resumes; stopping asks for confirmation, stops the service, starts the camera FTP
 * server on a new thread and moves to MmltNetworkSelectFragment.
 */
package com.draratro.promobile.ccpmobile.fragment.mmlt;

import app.binding.ImageDetailBinding;
import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.ui.screen.ScreenFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import discovery.DeviceDiscoveryManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import forwarder.ForwarderController;
import forwarder.ForwarderController.ForwardingCallbackErrorType;
import forwarder.ForwarderController.FtpConnectingCallbackErrorType;
import forwarder.ForwarderDevice;

import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.activity.RestartActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchMode;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.service.ForwarderOperatingService;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.websocket.SmafitWebSocketClientListener;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

/**
 * Fragment Displayed to Forwarding to Cloud
 */
public class MmltForwarderFragment extends BaseFragment {
    // Logger
    private static final Logger logger = LoggerFactory.getLogger(MmltForwarderFragment.class);

    // Binding
    private ImageDetailBinding binding;

    // Forwarder Controller
    ForwarderController forwarderController;

    // Notification manager
    private NotificationManager2 notificationCenter = NotificationManager2.getInstance();

    // UI handler
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    // Handler for searching distributor
    private Handler searchHandler;

    // Distributor search manager
    private DeviceDiscoveryManager distributorSearcher;

    // Flag to check whether distributor search is performed
    private boolean searchingDistributor = false;

    // Flag to check whether forwarder is stopped
    private boolean forwarderStopped = false;

    // Dialog for connection error
    private ConfirmDialog connectErrorDialog = null;

    // Dialog for confirming stop forwarding
    private BaseDialogController stopConfirmationDialog;

    // Dialog prompting restart
    private BaseDialogController restartDialog;

    // Handler used to show the restart dialog
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    // Current status text resource ID
    private int currentStatus = 0;

    // Error status text resource ID
    private int errorStatus = 0;

    // Error code for forwarding callback
    private int forwardingErrorCode = 0;

    // Forwarder image types
    private enum ImageResourceType {
        /**
         * Default image, selected by the waiting and uploading states and by every reset of the
         * stored error.
         */
        IMAGE_RESOURCE_TYPE_FORWARDER,
        IMAGE_RESOURCE_TYPE_FORWARDER_WRONG,
        // Status: Cloud server setting incorrect
        IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG,
        // Status: Distributor setting incorrect
        IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG,
    }

    // Currently selected forwarder image type
    private ImageResourceType imageResourceType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER;

    // Destination IP address (distributor)
    private String dstIpAddress;

    // Destination Save Store key
    private String dstSaveStoreKey;

    // Destination FTP Server Port Store key (distributor)
    private String dstFtpServerPortStoreKey;

    // Destination FTP Server User Name Store key (distributor)
    private String dstFtpServerUserNameStoreKey;

    // Destination FTP Server Password Store key (distributor)
    private String dstFtpServerPasswordStoreKey;

    // Receiver FTP Server IP address store key (cloud server)
    private String rcvFtpServerIpAddressStoreKey;

    // Receiver FTP Server Port store key (cloud server)
    private String rcvFtpServerPortStoreKey;

    // Receiver FTP Server User Name store key (cloud server)
    private String rcvFtpServerUserNameStoreKey;

    // Receiver FTP Server Password store key (cloud server)
    private String rcvFtpServerPasswordStoreKey;

    // Receiver FTP Server Passive mode store key (cloud server)
    private boolean rcvFtpServerPassiveMode;

    // Receiver FTP Server Secure protocol store key (cloud server)
    private boolean rcvFtpServerSecureProtocol;

    // Receiver FTP Server Certification file store key (cloud server)
    private String rcvFtpServerCertificationFile;

    // Receiver FTP Server Certification file none data flag (cloud server)
    private boolean certificationFileNone;

    // Distributor Server device object
    private ForwarderDevice distributorServer;

    // Connection listener
    private ForwarderController.ConnectionListener deviceParameterListener = new ForwarderController.ConnectionListener() {
        @Override
        public void onConnectionChanged() {
            // Switches to the UI thread so distributorServer is only replaced there.
            // The callback is ignored if no activity is available when it arrives.
            super.onConnectionChanged();
            Activity activity = MmltForwarderFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the ForwarderDevice built in connectFtpServers() with the device
                    // the controller now reports, so later reads of distributorServer see the
                    // controller's view.
                    logger.info("Change Device Parameter CallBackTask.");
                    // Update distributor server
                    distributorServer = forwarderController.getForwarderConnection();
                }
            });
        }
    };

    // Status text resource ID used by the uploading animation
    int uploadStatus = 0;

    // Notification listener
    private NotificationManager2.NotificationReceiver notificationReceiver = new NotificationManager2.NotificationReceiver() {
        @Override
        public boolean isCallableReceiver() {
            // The binding exists only between onViewCreated() and onDestroyView(), so notifications outside the view's
            // lifetime are not delivered.
            return binding != null;
        }

        // Single entry point for all four notification names registered in onViewCreated(). It
        // dispatches on which message key is present, testing the keys in a fixed order, so a
        // message carrying several keys is handled only by the first matching branch. Each error
        // branch both updates the screen and records forwardingErrorCode and imageResourceType, so
        // a later idle DLFILE update keeps showing that error instead of "waiting".
        @Override
        public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
            // Defaults used by the DLFILE branch for the uploading and waiting states; the error
            // branches overwrite both values before calling updateScreen().
            int resId = 0;
            ImageResourceType resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER;
            Set<String> keys = message.keys();
            if (keys.contains("NOTIFICATION_MSGKEY_FORWARDER_UPDATE_DLFILE")) {

                // get transferring file name
                String fileName = message.getString("NOTIFICATION_MSGKEY_FORWARDER_UPDATE_DLFILE");

                // Either a non-empty file name or the FileListController transferring flag counts
                // as uploading. For example, an empty name with isTransferring() true still shows
                // the uploading text. Entering this state clears any stored error.
                if ((fileName != null && !fileName.equals("")) || FileListController.getInstance().isTransferring()) {
                    logger.debug("notification forwarder upload dlfile message. status: uploading");
                    resId = ResourceIds2.mode_mmlt_forwarder_uploading;
                    forwardingErrorCode = 0;
                    imageResourceType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER;
                } else if (forwardingErrorCode != 0) {
                    logger.debug("notification forwarder upload dlfile message. status: error");
                    resId = forwardingErrorCode;
                    resType = imageResourceType;
                } else {
                    logger.debug("notification forwarder upload dlfile message. status: waiting");
                    resId = ResourceIds2.mode_mmlt_forwarder_waiting;
                    forwardingErrorCode = 0;
                    imageResourceType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER;
                }

                // All three outcomes go through updateScreen(), which also starts or stops the dot
                // animation depending on whether resId is the uploading text.
                updateScreen(resType, resId);

            } else if (keys.contains("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS")) {

                // get forwarding status
                int errorType = message.getIntOr("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FORWARDING_STATUS", ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DOWNLOAD_OK.ordinal());

                // The message carries the enum ordinal, and a missing value defaults to
                // DOWNLOAD_OK, which the switch ignores. For example, an ordinal equal to
                // DST_UPLOAD_ERROR.ordinal() selects the cloud-wrong image with the upload error
                // text.
                switch (ForwardingCallbackErrorType.values()[errorType]) {

                    // download error
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_DOWNLOAD_ERROR: {
                        logger.error("File download error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_distributor_wrong_file_error;
                        updateScreen(resType, resId);
                        // Storing the code after updateScreen() makes the next idle DLFILE
                        // notification repeat this error instead of switching to "waiting".
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // ftp data connection error
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_DATA_CONNECTION_ERROR: {
                        logger.error("File upload data connection error.");
                        // Data connection and upload failures are shown with the cloud-wrong
                        // image; download and forward-complete failures use the distributor-wrong
                        // image.
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_cloud_ftp_data_connection_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // upload error
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_UPLOAD_ERROR: {
                        logger.error("File upload error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_cloud_ftp_upload_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // forward complete error
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_FORWARD_COMPLETE_ERROR: {
                        logger.error("File forward complete error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_distributor_wrong_forwarding_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // unknown error
                    // Exceeds the maximum number of times to retry
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_UNKNOWN_ERROR:
                    case FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX: {
                        // Both fatal types end forwarding on this screen. forwarderStopped blocks
                        // the re-search that a later WEBSOCKET_CLOSE would otherwise start, the
                        // service is stopped, and the restart dialog is posted to the main looper
                        // through retryHandler. Unlike the other cases, the screen text and stored
                        // error are left unchanged.
                        logger.error("File forward unknown / retry max error.");
                        forwarderStopped = true;
                        Intent intent = new Intent(MmltForwarderFragment.this.getActivity(), ForwarderOperatingService.class);
                        Context context = MmltForwarderFragment.this.getActivity();
                        // Without an attached activity, this check throws NullPointerException
                        // before stopService() is reached.
                        Objects.requireNonNull(context);
                        context.stopService(intent);

                        // errorType is effectively final, so the lambda captures the same ordinal;
                        // showRestartDialog() then picks its message by whether the type is
                        // RETRY_MAX.
                        retryHandler.post(() -> showRestartDialog(ForwardingCallbackErrorType.values()[errorType]));
                        break;
                    }

                    // DOWNLOAD_OK, which is also the fallback when the key has no int value,
                    // leaves the screen and the stored error untouched.
                    case FORWARDING_CALLBACK_ERROR_TYPE_DOWNLOAD_OK:
                    default:
                        break;
                }

            } else if (keys.contains("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FTP_STATUS")) {

                // get connecting status
                int errorType = message.getIntOr("NOTIFICATION_MSGKEY_FORWARDER_OPERATING_FTP_STATUS", FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK.ordinal());

                // Uses the same ordinal scheme as above, with OK as the fallback. Distributor-side
                // connect and certificate failures share one message. Every non-OK type not listed
                // explicitly falls to default and is reported as a receiver connect error.
                switch (FtpConnectingCallbackErrorType.values()[errorType]) {

                    // distributor connecting error
                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR:
                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR: {
                        logger.error("Distributor FTP connection error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_distributor_ftp_connect_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // receiver connecting error
                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CERTIFICATION_ERROR: {
                        logger.error("Receiver connecting certification error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_cloud_ftp_certification_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }

                    // OK is listed before default so that a successful connect does not land in
                    // the receiver-error branch; it also leaves any stored error in place.
                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK:
                        break;

                    default: {
                        logger.error("Receiver FTP connection error.");
                        resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG;
                        resId = ResourceIds2.mode_mmlt_forwarder_cloud_ftp_connect_error;
                        updateScreen(resType, resId);
                        forwardingErrorCode = resId;
                        imageResourceType = resType;
                        break;
                    }
                }
            } else if (keys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_ERROR")) {

                // Unlike the CLOSE branch below, a websocket error only shows the distributor
                // error and clears the transfer flag; it neither stops the service nor starts a
                // new search.
                logger.error("WebSocket connection error.");

                // Update screen display (distributor connection error)
                resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG;
                resId = ResourceIds2.mode_mmlt_forwarder_distributor_ws_error;
                updateScreen(resType, resId);
                forwardingErrorCode = resId;
                imageResourceType = resType;

                // Reset transfer status
                FileListController.getInstance().setTransferring(Boolean.FALSE);

                return;

            } else if (keys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_CLOSE")) {

                // A closed websocket is handled as losing the distributor: the FTP connect error
                // is shown, the transfer flag is cleared, the service is stopped and discovery may
                // restart.
                logger.error("WebSocket connection close.");

                // Update screen display (distributor connection error)
                resType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG;
                resId = ResourceIds2.mode_mmlt_forwarder_distributor_ftp_connect_error;
                updateScreen(resType, resId);
                forwardingErrorCode = resId;
                imageResourceType = resType;

                // Reset transfer status
                FileListController.getInstance().setTransferring(Boolean.FALSE);

                // Stop forwarder operating service
                Intent intent = new Intent(MmltForwarderFragment.this.getActivity(), ForwarderOperatingService.class);
                Context context = MmltForwarderFragment.this.getActivity();
                Objects.requireNonNull(context);
                context.stopService(intent);

                // Re-search for distributor server
                if (!searchingDistributor && !forwarderStopped) {
                    // Skipped while a search is already running, which avoids a second pending
                    // timeout, and after a fatal forwarding error has set forwarderStopped.
                    startSearchingDistributor();
                }

                return;

            } else if (keys.contains("NOTIFICATION_MSGKEY_DEVICE_DISCOVERY")) {

                logger.info("Notification received, update distributor device list.");

                // The flag is false when no search was started, after onDestroyView(), or once an
                // earlier discovery notification was handled, so such notifications are ignored.
                if (!searchingDistributor) {
                    logger.info("Distributor Searching canceled.");
                    return;
                }

                // Stop distributor search
                searchingDistributor = false;
                logger.debug("stop SearchingDistributor.");
                // Cancels the pending 10 s timeout so it cannot show the search error or restart
                // the search after a result has arrived.
                searchHandler.removeCallbacks(searchTimeoutTask);

                // Only the first device in the list is used, and its address must be non-null for
                // the settings request to be sent.
                ArrayList<ForwarderDevice> distributors = (ArrayList<ForwarderDevice>) ObjectUtils.castUnchecked(distributorSearcher.getDistributorDevices().clone());

                // If distributor servers exist, send websocket request
                // If no servers exist, show search error
                if (distributors.size() > 0 && (distributors.get(0).getInetAddress()) != null) {

                    // Stop distributor search
                    distributorSearcher.stopSearch();

                    // Storing the address lets onViewCreated() send the settings request directly next time and
                    // skip discovery.
                    GlobalData.putData(Key.MMLT_DST_ADDRESS, distributors.get(0).getInetAddress());

                    // Retrieve settings for connection from the distributor server
                    InetAddress address = distributors.get(0).getInetAddress();
                    Objects.requireNonNull(address);
                    // The reply arrives later as a WEBSOCKET_DESTINATION notification addressed to
                    // this class name.
                    sendGetTransferSettingRequest(address);

                } else {

                    logger.error("Device list is empty.");

                    // Display connection error screen
                    errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
                    // An empty list, or a first device without an address, ends in the search
                    // error dialog.
                    showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);
                }

            } else if (keys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION")) {

                // Responses are matched by destination string, which must equal the class name
                // that sendGetTransferSettingRequest() placed in the request; anything else is
                // ignored.
                String destination = message.getString("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION");

                // Return destinations handled by this class only
                if (destination == null || !destination.equals(MmltForwarderFragment.class.getName())) {
                    return;
                }

                logger.info("Receive WebSocketClientListener event.");

                // Retrieve result
                HashMap<String, Object> parameter = (HashMap<String, Object>) ObjectUtils.castUnchecked(message.getValueOrNull("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_DATA"));

                // It is the presence of the TIMEOUT key, not its value, that tells
                // handleTransferSettingResponse() the request timed out.
                if (parameter != null) {

                    // Check WebSocket response status
                    handleTransferSettingResponse(parameter, keys.contains("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_RESPONSE_TIMEOUT"));
                } else {

                    // Display connection error screen
                    logger.error("Distributor setting is empty.");
                    // A response without data is treated the same way as a failed search.
                    errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
                    showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);
                }
            }
        }
    };

    // Timeout task for distributor server search
    private final Runnable searchTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the search HandlerThread 10 s after startSearchingDistributor(); the dialog
            // itself is posted to the UI thread inside showConnectError().
            logger.error("Distributor searching timeout, stop SearchingDistributor.");
            errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
            showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);
            distributorSearcher.stopSearch();
            // Restarting right away keeps searchingDistributor true and re-arms the timeout. The
            // search then repeats every 10 s until a device is found or onDestroyView() cancels it.
            startSearchingDistributor();
        }
    };

    // Connection listener
    private ForwarderController.ConnectingCallback ftpConnectingListener = new ForwarderController.ConnectingCallback() {
        // Callback passed to configureConnection() in connectFtpServers(). The switch only logs.
        // Any non-OK result shows the generic search error dialog, not the specific texts used by
        // the FTP_STATUS notification branch.
        @Override
        public void onConnectingError(FtpConnectingCallbackErrorType errorType) {
            super.onConnectingError(errorType);

            Activity activity = MmltForwarderFragment.this.getActivity();
            // Unlike deviceParameterListener, which returns quietly, this callback throws when no
            // activity is attached.
            Objects.requireNonNull(activity);
            activity.runOnUiThread(() -> {
                switch (errorType) {

                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK:
                        logger.info("FTP Server connecting ok.");
                        break;

                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_RCV_CERTIFICATION_ERROR:
                        logger.error("Receiver connecting certification error.");
                        break;

                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CONNECT_ERROR:
                    case FTP_CONNECTING_CALLBACK_ERROR_TYPE_DST_CERTIFICATION_ERROR:
                        logger.error("Distributor FTP connection error.");
                        break;

                    default:
                        logger.error("Receiver FTP connection error.");
                        break;
                }

                // Display error if the connection fails
                if (FtpConnectingCallbackErrorType.FTP_CONNECTING_CALLBACK_ERROR_TYPE_OK != errorType) {
                    errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
                    showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);
                }
            });
        }
    };

    // Flag indicating if the task is posted.
    boolean uploadingPosted = false;
    /**
     * Dot counter for the uploading animation, cycling 0, 1, 2, 3, 0; reset whenever the animation
     * stops.
     */
    int dotCount = 0;
    /**
     * Each run of onLoadCompleted() re-posts this same Runnable instance, so
     * removeCallbacks(uploadingTask) is enough to stop the loop.
     */
    private final Runnable uploadingTask = () -> onLoadCompleted();

    /**
     * Layout resource of this screen.
     */
    @Override
    protected int getLayoutResId() {
        return LayoutIds.mode_mmlt_forwarder;
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITHOUT_CONNECT,
                BaseFragment.ContentOption.OPTION_HEADER};
    }

    // onResume
    @Override
    public void onResume() {
        super.onResume();

        logger.debug("onResume");
    }

    // onViewCreated
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.info("onViewCreated");

        // binding is the flag checked by isCallableReceiver(), setForwarderTopImageResource() and
        // the text updaters. It must therefore be set before the receiver is registered below.
        binding = ImageDetailBinding.bind(view);

        bindStopButton();

        logger.info("onActivityCreated");
        // Header title
        dispatchEvent(getString(ResourceIds2.mode_select));
        // Hide back button in header
        getScreenController().setButtonVisible("back", false);
        // Do not show setting button
        getScreenController().setButtonVisible("setting", false);
        // Show stop button in header
        getScreenController().addRightImageButton("mode_select", ResourceIds2.common_stop, true);
        // back button handling.
        registerBackKeyHandler();

        // ForwarderController initialization
        forwarderController = ForwarderController.getInstance();
        // Registers deviceParameterListener so that distributorServer follows the controller's
        // connection changes.
        forwarderController.setConnectionListener(deviceParameterListener);

        // Handler that manages distributor server search processing
        HandlerThread handlerThread = new HandlerThread("distributor_searching_handler");
        // Search timeouts run on this dedicated thread, not the UI thread. onDestroyView() quits
        // its looper, so searchHandler cannot post anything after that.
        handlerThread.start();
        searchHandler = new Handler(handlerThread.getLooper());

        // Register to notification center
        notificationCenter.register("NOTIFICATION_NAME_DEVICE_DISCOVERY", notificationReceiver);
        // All four names are handled by the single receiver, and onDestroyView() removes every
        // registration with unregisterAll().
        notificationCenter.register("NOTIFICATION_NAME_FORWARDER_CONTROLLER", notificationReceiver);
        notificationCenter.register("NOTIFICATION_NAME_FORWARDER_OPERATING_SERVICE", notificationReceiver);
        notificationCenter.register("NOTIFICATION_NAME_SMAFIT_WEBSOCKET_CLIENT_LISTENER", notificationReceiver);

        // Distributor search manager initialization
        distributorSearcher = DeviceDiscoveryManager.getInstance();

        // If a distributor server is specified, send socket request
        // If a distributor server is not specified, start searching for the server
        InetAddress dstAddress = (InetAddress) GlobalData.getData(Key.MMLT_DST_ADDRESS, null);
        // A stored address skips discovery and goes straight to the settings request; otherwise
        // the search error dialog is shown at once while discovery starts.
        if (dstAddress != null) {

            // Retrieve settings for connection from the distributor server
            sendGetTransferSettingRequest(dstAddress);
        } else {

            // Display connection error screen
            errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
            showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);

            // Start distributor search
            startSearchingDistributor();
        }

        // initLayout() runs last, once the binding exists, to apply the portrait or landscape
        // arrangement for the current orientation.
        Context context = getContext();
        Objects.requireNonNull(context);
        initLayout(context.getResources().getConfiguration().orientation);
    }

    /**
     * Stop button click
     *
     * @param v View
     */
    public void onStopButtonClicked(View v) {
        logger.info("stopButton");
        showStopConfirmation();
    }

    /**
     * When called, re-applies the header, texts and visible dialog contents through refreshUi(),
     * then switches the layout to the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        refreshUi();

        initLayout(newConfig.orientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param action name of action
     */
    @Override
    public void onAction(String action) {

        // The header "mode_select" button was turned into the stop button in onViewCreated(), so both actions
        // ask for confirmation.
        switch (action) {
            case "back":
            case "mode_select":
                showStopConfirmation();
                break;
            default:
                super.onAction(action);
        }
    }

    // onDestroyView
    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView");

        super.onDestroyView();

        // Un-register from notification center
        notificationCenter.unregisterAll(notificationReceiver);

        // Clearing binding makes isCallableReceiver() false and turns screen updates that were
        // posted earlier into no-ops.
        binding = null;

        // If running distributor server search, stop it
        if (searchingDistributor) {
            logger.info("Distributor Searching cancel, stop SearchingDistributor.");
            // Both the timeout and the discovery search are stopped so that neither calls back
            // into a fragment whose view is gone.
            searchHandler.removeCallbacks(searchTimeoutTask);
            distributorSearcher.stopSearch();
        }
        searchingDistributor = false;
        // quitSafely() lets messages that are already due run but drops later delayed ones; when a
        // search was active, the pending timeout was already removed just above.
        searchHandler.getLooper().quitSafely();

        // Reset transfer status
        FileListController.getInstance().setTransferring(Boolean.FALSE);

        // Stops the dot animation. Together with uploadingPosted = false and dotCount = 0, this
        // lets updateScreen() start the animation again if a new view is created.
        uiHandler.removeCallbacks(uploadingTask);
        uploadingPosted = false;
        dotCount = 0;
    }

    /**
     * Initialize layout
     */
    private void initLayout(int orientation) {

        // Orientations other than portrait and landscape, such as ORIENTATION_UNDEFINED, leave the
        // layout as it is.
        logger.debug("initLayout orientation = " + orientation);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
    }

    /**
     * showConnectError
     */
    private void showConnectError(int errorStatus) {
        // Skips the request while an error dialog is visible, so repeated failures, such as each
        // 10 s search timeout, do not stack dialogs. The dialog shows the id passed in, while
        // refreshUi() later re-applies the errorStatus field, which is why callers set that field
        // first.
        if (connectErrorDialog == null || !connectErrorDialog.isVisible()) {
            logger.info("connectError");
            uiHandler.post(() -> showConnectErrorDialog(errorStatus));
        }
    }

    /**
     * Runs on the UI thread. When getDialogBuilder() returns null, nothing is shown and
     * connectErrorDialog keeps its previous value.
     */
    private void showConnectErrorDialog(int errorStatus) {
        ScreenFactory f = getDialogBuilder();
        if (f != null) {
            connectErrorDialog = f.createConfirmDialog();
            // Only the OK button is visible, and DialogDismissListener just dismisses the dialog,
            // so acknowledging an error never changes the forwarding state.
            connectErrorDialog.setIdMessage(errorStatus);
            connectErrorDialog.setPositiveButtonRes(ResourceIds2.common_ok);
            connectErrorDialog.setPositiveVisibility(View.VISIBLE);
            connectErrorDialog.setNegativeVisibility(View.INVISIBLE);
            connectErrorDialog.setControllerListener(new DialogDismissListener(this));
            connectErrorDialog.showDialog();
        }
    }

    /**
     * update uploading text
     *
     * @param sb StringBuilder
     */
    private void updateUploadingText(StringBuilder sb) {
        // Called from the posted dot animation, which can run after onDestroyView(); in that case
        // the null check makes it a no-op.
        if (binding != null) {
            // Example: with dotCount 2 the text reads "<forwarding title> : <uploading text>..".
            String txt = getString(ResourceIds2.mode_mmlt_forwarding_title) + " : " + sb.toString();
            binding.title.setText(txt);
        }
    }

    /**
     * Start Camera Ftp Server Thread
     */
    private void startCameraFtpServer() {
        // Reads the camera FTP server port, user and password from GlobalData, defaulting to 0 and
        // empty strings, and hands them to TaskManager. It runs on the Thread started after the
        // stop confirmation.
        int port = (int) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PORT, 0);
        String account = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, "");
        String password = (String) GlobalData.getData(Key.CCP_OWN_FTP_SERVER_PASS, "");
        TaskManager.getInstance().startCameraFtpServerService(requireContext(), port, account, password);
    }

    /**
     * update forwarder screen
     *
     * @param resId status text resource id
     */
    private void updateForwarderScreen(ImageResourceType resType, int resId) {
        // The title format is "<forwarding title> : <status text>". It overwrites any dots added
        // by the uploading animation until the next tick.
        setForwarderTopImageResource(resType);
        if (binding != null) {
            String txt = getString(ResourceIds2.mode_mmlt_forwarding_title) + " : " + getString(resId);
            binding.title.setText(txt);
            binding.title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parse the transfer settings received from the distributor server
     *
     * @param parameter transfer settings
     * @return true:parse OK / false:parse error
     */
    private boolean parseTransferSettings(JSONObject parameter) {
        // Every key is required. A missing key, or a value that cannot be read as the requested
        // type, throws JSONException, and a null object throws NullPointerException; both are
        // caught below so the caller shows the search error. Fields assigned before the failure
        // keep their new values.
        try {
            dstSaveStoreKey = parameter.getString("DST_SAVE_STORE_KEY");
            dstFtpServerPortStoreKey = parameter.getString("DST_FTP_SERVER_PORT_STORE_KEY");
            dstFtpServerUserNameStoreKey = parameter.getString("DST_FTP_SERVER_USER_NAME_STORE_KEY");
            dstFtpServerPasswordStoreKey = parameter.getString("DST_FTP_SERVER_PASSWORD_STORE_KEY");
            rcvFtpServerIpAddressStoreKey = parameter.getString("RCV_FTP_SERVER_IP_ADDRESS_STORE_KEY");
            rcvFtpServerPortStoreKey = parameter.getString("RCV_FTP_SERVER_PORT_STORE_KEY");
            rcvFtpServerUserNameStoreKey = parameter.getString("RCV_FTP_SERVER_USER_NAME_STORE_KEY");
            rcvFtpServerPasswordStoreKey = parameter.getString("RCV_FTP_SERVER_PASSWORD_STORE_KEY");
            rcvFtpServerPassiveMode = parameter.getBoolean("RCV_FTP_SERVER_PASSIVE_MODE_STORE_KEY");
            rcvFtpServerSecureProtocol = parameter.getBoolean("RCV_FTP_SERVER_SECURE_PROTOCOL_STORE_KEY");
            // The certificate fields are written only when the secure protocol is on; otherwise
            // they keep the values from any earlier parse, which are initially null and false.
            if (rcvFtpServerSecureProtocol) {
                logger.debug("RcvFtpServer secure protocol ON.");
                String certificationFile = parameter.getString("RCV_FTP_SERVER_CERTIFICATION_FILE_STORE_KEY");
                // An empty string is recorded both as certificationFileNone = true and as an empty
                // file string, and connectFtpServers() passes both values to the receiver device.
                if (certificationFile.isEmpty()) {
                    logger.debug("Certification file data is none.");
                    certificationFileNone = true;
                    rcvFtpServerCertificationFile = "";
                } else {
                    certificationFileNone = false;
                    rcvFtpServerCertificationFile = certificationFile;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Show the restart dialog. The dialog prompts restart.
     */
    private void showRestartDialog(ForwardingCallbackErrorType errorType) {
        // RETRY_MAX gets its own message; UNKNOWN_ERROR, the only other type passed in, gets the
        // generic restart message.
        int messageId = ForwardingCallbackErrorType.FORWARDING_CALLBACK_ERROR_TYPE_DST_ERROR_RETRY_MAX == (errorType) ?
                ResourceIds2.mode_mmlt_forwarder_restart_mmlt_dialog_message :
                ResourceIds2.mode_mmlt_forwarder_restart_dialog_message;

        // Only an OK button is offered, so after a fatal forwarding error the single way forward
        // from this dialog is the restart.
        restartDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(messageId)
                .setPositiveButtonRes(ResourceIds2.common_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.INVISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Start restart screen
                        GlobalData.initialize(BaseApplication.getInstance());
                        // GlobalData is re-initialized and the login settings reloaded before
                        // RestartActivity is started, so the restarted flow reads fresh settings.
                        GlobalData.reloadLoginSetting();
                        Intent intent = RestartActivity.createIntent(MmltForwarderFragment.this.getHostActivity().getApplicationContext());
                        MmltForwarderFragment.this.getHostActivity().getApplicationContext().startActivity(intent);
                        controller.dismissDialog();
                    }
                });
        restartDialog.showDialog();
    }

    /**
     * Update the display of the screen
     */
    private void refreshUi() {
        // Re-applies the header title, stop button text and main button text after a configuration
        // change. The title is rebuilt only when a status has been set, that is, when
        // currentStatus is non-zero.
        dispatchEvent(getString(ResourceIds2.mode_select));
        getScreenController().setButtonText("mode_select", ResourceIds2.common_stop);
        if (binding != null) {
            if (currentStatus != 0) {
                String txt = getString(ResourceIds2.mode_mmlt_forwarding_title) + " : " + getString(currentStatus);
                binding.title.setText(txt);
            }
            binding.button.setText(ResourceIds2.mode_mmlt_stop_forwarding_button);
        }
        // Open dialogs get their message and buttons set again from errorStatus and fixed ids,
        // which is why every showConnectError() caller stores the id in that field first.
        if (connectErrorDialog != null && connectErrorDialog.isVisible()) {
            connectErrorDialog.setIdMessage(errorStatus);
            connectErrorDialog.setPositiveButtonRes(ResourceIds2.common_ok);
        }
        if (stopConfirmationDialog != null && stopConfirmationDialog.isVisible()) {
            ((ConfirmDialog) stopConfirmationDialog).setIdMessage(ResourceIds2.mmlt_stop_forwarding_dialog_message);
            ((ConfirmDialog) stopConfirmationDialog).setPositiveButtonRes(ResourceIds2.common_ok);
            ((ConfirmDialog) stopConfirmationDialog).setNegativeButtonRes(ResourceIds2.common_cancel);
        }
    }

    /**
     * Send the message to acquire the setting information for transfer.
     */
    private void sendGetTransferSettingRequest(InetAddress dstAddress) {

        // dstIpAddress set here is read later by connectFtpServers() as the distributor FTP host,
        // so this request must come before the response is handled.
        logger.debug("Set Get Transfer Setting Information websocket message.");

        // Destination address
        dstIpAddress = dstAddress.getHostAddress();

        // Setting message for Websocket
        HashMap<String, Object> parameter = new HashMap<>();
        parameter.put("dstipaddress", dstIpAddress);
        parameter.put("messagetype", StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS);
        // messagevalue carries StoragePaths.getBluetoothName(). messagetype must come back
        // unchanged for handleTransferSettingResponse() to accept the reply.
        parameter.put("messagevalue", StoragePaths.getBluetoothName());

        logger.debug("Send Get Transfer Setting Information websocket message.");

        // Send web socket message
        SmafitWebSocketClientListener.getInstance();
        // The request goes out as a NOTIFICATION_NAME_FORWARDER_TRANSFERRING notification carrying
        // the parameters, with this class name as the destination. The reply is matched by that
        // destination in onReceiveNotifyMessage().
        NotificationManager2.NotificationMessage sendMsg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_FORWARDER_TRANSFERRING");
        sendMsg.putObject("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_SEND_REQUEST", parameter);
        sendMsg.putObject("NOTIFICATION_MSGKEY_SMAFIT_WEBSOCKET_DESTINATION", MmltForwarderFragment.class.getName());
        NotificationManager2.getInstance().send(sendMsg);
    }

    /**
     * Register Back Key Handler.
     */
    private void registerBackKeyHandler() {
        // The callback is created enabled and tied to this fragment's lifecycle through
        // addCallback(this, ...), so the dispatcher drops it when the fragment is destroyed.
        androidx.activity.OnBackPressedCallback backPressedCallback = new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");
                // If the host activity reports the press as already handled, no dialog is shown;
                // the press is still consumed by this callback.
                if (!MmltForwarderFragment.this.getHostActivity().isBackPressHandled()) {
                    showStopConfirmation();
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
    }

    /**
     * stop button
     */
    private void bindStopButton() {
        // Requires binding to be set; onViewCreated() calls this right after binding.
        binding.button.setOnClickListener(this::onStopButtonClicked);
    }

    /**
     * show stop confirmation dialog
     */
    private void showStopConfirmation() {
        logger.info("stopConfirmation");

        // A new dialog is created on each call, replacing the reference that refreshUi() uses.
        // Cancel only dismisses it.
        stopConfirmationDialog = getDialogBuilder().createConfirmDialog()
                .setIdMessage(ResourceIds2.mmlt_stop_forwarding_dialog_message)
                .setPositiveButtonRes(ResourceIds2.common_ok)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeButtonRes(ResourceIds2.common_cancel)
                .setNegativeVisibility(View.VISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        controller.dismissDialog();
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        // Stop Forwarder Operating service
                        Intent intent = new Intent(MmltForwarderFragment.this.getActivity(), ForwarderOperatingService.class);
                        // On OK the order is: stop ForwarderOperatingService, start the camera FTP
                        // server on a new thread, dismiss the dialog, then replace this fragment.
                        Context context = MmltForwarderFragment.this.getActivity();
                        Objects.requireNonNull(context);
                        context.stopService(intent);

                        // startCameraFtpServer() runs off the UI thread through
                        // startFtpServerTask. Its requireContext() call needs the fragment to
                        // still be attached when the thread runs.
                        new Thread(startFtpServerTask).start();

                        controller.dismissDialog();
                        // transition to MmltNetworkSelectFragment
                        MMLTActivity activity = (MMLTActivity) MmltForwarderFragment.this.getActivity();
                        MmltNetworkSelectFragment nextFragment = new MmltNetworkSelectFragment();
                        // The arguments must contain a Serializable Map under "fragment params".
                        // It is passed on to the next fragment under the tag
                        // "MMLTModeSelectFragment".
                        Bundle arguments = MmltForwarderFragment.this.getArguments();
                        Objects.requireNonNull(arguments);
                        activity.setFragment(nextFragment, (Map) arguments.getSerializable("fragment params"), "MMLTModeSelectFragment");
                    }
                });

        stopConfirmationDialog.showDialog();
    }

    /**
     * Wraps the FTP server start so it can be handed to a plain Thread.
     */
    Runnable startFtpServerTask = () -> startCameraFtpServer();

    /**
     * Set the image resource for the Forwarder top screen.
     */
    private void setForwarderTopImageResource(ImageResourceType resType) {

        // Posted updates can run after onDestroyView() has cleared the binding.
        if (binding == null) {
            logger.debug("setForwarderTopImageResource: binding is null");
            return;
        }

        // Retrieve current orientation
        Context context = getContext();
        Objects.requireNonNull(context);
        // The drawable is chosen from the current configuration, not from initLayout()'s argument,
        // so the next update after a rotation picks the matching _land variant.
        int orientation = context.getResources().getConfiguration().orientation;

        // Set image resource according to the current screen orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Portrait mode
            switch (resType) {
                case IMAGE_RESOURCE_TYPE_FORWARDER: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_wrong);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_cloud_wrong);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_distributor_wrong);
                    break;
                }
                default:
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Landscape mode
            switch (resType) {
                case IMAGE_RESOURCE_TYPE_FORWARDER: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_land);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_wrong_land);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_CLOUD_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_cloud_wrong_land);
                    break;
                }
                case IMAGE_RESOURCE_TYPE_FORWARDER_DISTRIBUTOR_WRONG: {
                    binding.image.setImageResource(DrawableIds.mmlt_forwarder_distributor_wrong_land);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Update screen.
     */
    private void updateScreen(ImageResourceType resType, int resId) {
        // uploadStatus and currentStatus are written immediately on the calling thread, while the
        // visible change is posted to the UI thread. On each tick, onLoadCompleted() reads
        // uploadStatus to decide whether to continue.
        uploadStatus = resId;
        try {
            currentStatus = resId;
            uiHandler.post(() -> updateForwarderScreen(resType, resId));
            // Starts the 1 s dot loop only on the transition into "uploading"; repeated uploading
            // updates leave the running loop alone. Example: the sequence uploading, uploading,
            // waiting posts the task once, then on "waiting" removes it and resets dotCount.
            if (!uploadingPosted && resId == ResourceIds2.mode_mmlt_forwarder_uploading) {
                uploadingPosted = true;
                logger.debug("updateScreen: uploadingListener postDelayed");
                uiHandler.postDelayed(uploadingTask, 1000L);
            } else if (uploadingPosted && resId != ResourceIds2.mode_mmlt_forwarder_uploading) {
                dotCount = 0;
                uploadingPosted = false;
                logger.debug("updateScreen: uploadingListener removeCallbacks");
                uiHandler.removeCallbacks(uploadingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Apply the layout for Portrait mode.
     */
    private void applyPortraitLayout() {
        // Stacks the scroll view above the container: the scroll view wraps its height with weight
        // 0, the container fills the space, and the divider is hidden. Requires a non-null
        // binding.
        binding.linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.linearLayout.getLayoutParams();
        params.weight = 1;
        binding.linearLayout.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = 0;
        binding.scrollView.setLayoutParams(params);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) binding.image.getLayoutParams();
        mlp.leftMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_margin_left_portrait);
        binding.image.setLayoutParams(mlp);
        mlp = (ViewGroup.MarginLayoutParams) binding.title.getLayoutParams();
        mlp.topMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_top_portrait);
        mlp.leftMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_left_portrait);
        mlp.rightMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_right_portrait);
        binding.title.setLayoutParams(mlp);
        mlp = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        mlp.topMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_button_margin_top_portrait);
        binding.button.setLayoutParams(mlp);
        binding.divider.setVisibility(View.GONE);
        params = (LinearLayout.LayoutParams) binding.container.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 0;
        binding.container.setLayoutParams(params);
    }

    /**
     * Apply the layout for Landscape mode.
     */
    private void applyLandscapeLayout() {
        // Places the scroll view and the container side by side. Both get width 0 and weight 1, so
        // they split the row equally, and the divider between them is shown.
        binding.linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.linearLayout.getLayoutParams();
        params.weight = 1;
        binding.linearLayout.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) binding.scrollView.getLayoutParams();
        params.width = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.weight = 1;
        binding.scrollView.setLayoutParams(params);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) binding.image.getLayoutParams();
        mlp.leftMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_margin_left);
        binding.image.setLayoutParams(mlp);
        mlp = (ViewGroup.MarginLayoutParams) binding.title.getLayoutParams();
        mlp.topMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_top_landscape);
        mlp.leftMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_left_landscape);
        mlp.rightMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_title_margin_right_landscape);
        binding.title.setLayoutParams(mlp);
        mlp = (ViewGroup.MarginLayoutParams) binding.button.getLayoutParams();
        mlp.topMargin = getResources().getDimensionPixelSize(DimenRes.mmlt_forwarder_button_margin_top_landscape);
        binding.button.setLayoutParams(mlp);
        binding.divider.setVisibility(View.VISIBLE);
        params = (LinearLayout.LayoutParams) binding.container.getLayoutParams();
        params.width = 0;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.weight = 1;
        binding.container.setLayoutParams(params);
    }

    /**
     * Set up Connect FTP servers
     */
    private void connectFtpServers() {
        try {
            int port = 0;
            // A port string that StringUtils.isInteger() rejects leaves port 0 instead of failing;
            // for example "21" becomes 21 and "abc" becomes 0.
            if (StringUtils.isInteger(dstFtpServerPortStoreKey)) {
                port = Integer.parseInt(dstFtpServerPortStoreKey);
            }
            // distributorServer is rebuilt on every accepted settings response. Its host is
            // dstIpAddress from the settings request, not a value taken from the response.
            distributorServer = new ForwarderDevice("Distributor", dstIpAddress, port);
            distributorServer.setUserName(dstFtpServerUserNameStoreKey);
            distributorServer.setPassword(dstFtpServerPasswordStoreKey);

            port = 0;
            if (StringUtils.isInteger(rcvFtpServerPortStoreKey)) {
                port = Integer.parseInt(rcvFtpServerPortStoreKey);
            }
            // The receiver's certificate fields come from the latest parse that set them; when the
            // secure protocol is off, they hold the defaults or earlier values.
            ForwarderDevice receivedServer = new ForwarderDevice("Receiver", rcvFtpServerIpAddressStoreKey, port);
            receivedServer.setUserName(rcvFtpServerUserNameStoreKey);
            receivedServer.setPassword(rcvFtpServerPasswordStoreKey);
            receivedServer.setPassiveMode(rcvFtpServerPassiveMode);
            receivedServer.setSecureProtocol(rcvFtpServerSecureProtocol);
            receivedServer.setCertificationFile(rcvFtpServerCertificationFile);
            receivedServer.setCertificationFileNone(certificationFileNone);

            logger.info("forwarder receiver setting=" + receivedServer);

            // Call configureConnection method
            forwarderController.configureConnection(distributorServer, receivedServer, ftpConnectingListener);
        } catch (Exception e) {
            // Any exception thrown while building the devices or in configureConnection() ends in
            // the search error dialog. The caller then continues and starts the service.
            logger.error("Connect FTP server error.");
            errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
            showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);
            e.printStackTrace();
        }
    }

    /**
     * Start searching for distributors.
     */
    private void startSearchingDistributor() {
        // Always fetches the manager instance again and arms a fresh 10 s timeout on
        // searchHandler. Callers check searchingDistributor first where a search may already be
        // running, except the timeout task, which restarts after stopSearch().
        logger.debug("start SearchingDistributor.");
        searchingDistributor = true;
        distributorSearcher = DeviceDiscoveryManager.getInstance();
        distributorSearcher.startSearch(SearchMode.SEARCH_MODE_DISTRIBUTOR);
        searchHandler.postDelayed(searchTimeoutTask, 10000);
    }

    /**
     * Handle the transfer setting response of the distributor server.
     */
    private void handleTransferSettingResponse(HashMap<String, Object> parameter, boolean timeout) {

        // Message is empty
        if (parameter == null) {
            // The notification branch calls this method only with a non-null map, so this is a
            // guard for other callers.
            logger.error("result is null.");
            return;
        }

        // Check message type
        StoragePaths.WebSocketMessageType messageType = (StoragePaths.WebSocketMessageType) parameter.get("messagetype");
        // Responses of any other type are ignored without a message, leaving the current screen
        // unchanged.
        if (messageType == null || !messageType.equals(StoragePaths.WebSocketMessageType.WEB_SOCKET_MESSAGE_TYPE_IMPORT_DST_SETTINGS)) {
            logger.error("invalid message type.");
            return;
        }

        // A timed-out request restarts discovery instead of retrying the same address.
        if (timeout) {
            logger.error("WebSocket import dst setting request timeout.");

            // Re-search for distributor server
            if (!searchingDistributor) {
                startSearchingDistributor();
            }

            return;
        }

        logger.info("Receive Get Transfer Setting Information response.");

        // messagevalue must be a JSONObject, since any other type makes this cast throw
        // ClassCastException. A null value reaches parseTransferSettings() and is reported there
        // as a parse error.
        JSONObject jsonData = (JSONObject) parameter.get("messagevalue");

        // Parse retrieved settings
        if (!parseTransferSettings(jsonData)) {

            // Display connection error popup
            logger.error("Distributor FTP Json data error.");
            errorStatus = ResourceIds2.mode_mmlt_forwarder_search_error;
            showConnectError(ResourceIds2.mode_mmlt_forwarder_search_error);

            return;
        }

        // Connect to the FTP servers
        forwardingErrorCode = 0;
        // Clearing the stored error before connecting means the next idle DLFILE update shows
        // "waiting" rather than an old error.
        imageResourceType = ImageResourceType.IMAGE_RESOURCE_TYPE_FORWARDER;

        connectFtpServers();

        // Start the forwarder operating service
        Context context = getContext();
        Objects.requireNonNull(context);
        // startForegroundService() obliges the service to call startForeground() within the
        // platform's time limit.
        context.startForegroundService(new Intent(getActivity(), ForwarderOperatingService.class));
    }

    /**
     * Animate the uploading text with dots.
     */
    private void onLoadCompleted() {
        // Runs on the UI thread through uiHandler about once a second while uploading. Starting
        // from dotCount 0, successive ticks show 1, 2, 3 and then 0 dots. When the status has
        // already left uploading, the loop stops without posting again.
        if (uploadStatus == ResourceIds2.mode_mmlt_forwarder_uploading) {
            StringBuilder sb = new StringBuilder(getString(ResourceIds2.mode_mmlt_forwarder_uploading));
            if (dotCount == 3) {
                dotCount = 0;
            } else {
                dotCount++;
            }
            for (int i = 0; i < dotCount; i++) {
                sb.append(".");
            }
            // The text update is posted again even though this already runs on uiHandler's thread,
            // so the change is applied after this tick returns.
            uiHandler.post(() -> updateUploadingText(sb));
            logger.debug("uploadingListener: postDelayed");
            // Re-arms itself; the loop ends when uploadStatus changes, or when updateScreen() or
            // onDestroyView() removes the callback.
            uiHandler.postDelayed(uploadingTask, 1000L);
        } else {
            logger.debug("uploadingListener: not postDelayed");
        }
    }
}
