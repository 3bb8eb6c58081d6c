/*
 * Gates app startup on runtime permissions, a data migration and a free-space check, then routes
 * the user to country selection, camera connection or login. onStart picks a permission list by
 * API level and requests any missing ones under code 1. When those are all granted, Bluetooth is
 * requested under code 2 on API 31 and later. A denial at either step shows a dialog whose
 * callbacks re-request, open the app settings page or finish the app. displayCountrySelect runs
 * the migration and storage gates in order; each gate that is not yet passed returns early, and
 * its asynchronous step calls displayCountrySelect again when done. The flags dbMigrated,
 * dbMigrating and storageChecked carry gate progress across these re-entries, and the dialog
 * fields let refreshDialogs reapply texts after a configuration change.
 */
package app.startup;

import app.dialog.AppFinishNotifyDialog;
import app.dialog.BaseDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;

import app.camera.GlobalData;
import app.camera.Region;
import app.camera.ScreenId;
import app.camera.TransferMode;

import app.binding.HeaderBinding;

import com.draratro.promobile.ccpmobile.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.managers.StorageMonitor;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.AppVersionUtil;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StartupFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(StartupFragment.class);

    private static final String[] LEGACY_STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE"
    };
    private static final String[] MEDIA_PERMISSIONS = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO"
    };
    /**
     * Requested under code 2 once every code-1 permission is granted on API 31 and later, and
     * again from the cancel and negative paths of the Bluetooth retry and app-finish dialogs.
     */
    private static final String[] BLUETOOTH_PERMISSIONS = {
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT"
    };
    /**
     * Checked in onStart below API 33; below API 31 its Bluetooth entries are skipped there, so
     * only storage and location can be requested.
     */
    public static final String[] LEGACY_STARTUP_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.ACCESS_FINE_LOCATION"
    };
    public static final String[] STORAGE_PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
    };
    /**
     * Checked in onStart from API 33 on; POST_NOTIFICATIONS is the only entry here whose denial
     * gets the notification-specific message.
     */
    public static final String[] STARTUP_PERMISSIONS = {
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.READ_MEDIA_AUDIO",
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.POST_NOTIFICATIONS",
    };

    /**
     * Set when the user confirms the free-space warning; afterwards checkStorage passes even while
     * the limit is still reported as exceeded.
     */
    private boolean storageChecked = false;
    /**
     * Set on the main thread by the migration callback after a successful run, after which
     * checkDbMigration returns true without starting a thread.
     */
    private boolean dbMigrated = false;
    /**
     * Set while a migration thread is running, so re-entering displayCountrySelect waits for it.
     */
    private boolean dbMigrating = false;

    /**
     * Holds the latest denial dialog for a code-1 request; refreshDialogs reapplies its message
     * from permissionDialogMessageId.
     */
    private BaseDialogController permissionDialog;
    /**
     * Updated together with permissionDialog, so after rotation the dialog shows the text chosen
     * for the permission that was denied.
     */
    private int permissionDialogMessageId = R.string.message_permission_setting_failed;
    /**
     * Shown when a code-2 Bluetooth request comes back with any denial.
     */
    private BaseDialogController permissionRetryDialog;
    private BaseDialogController storageDialog;
    /**
     * Shared by checkAppFinish and requestPermissionsAndCheck; it holds whichever of the two
     * notices was created last.
     */
    private BaseDialogController appFinishDialog;
    /**
     * Bound in onViewCreated; the layout methods dereference it, so they must not run before that
     * point.
     */
    HeaderBinding headerBinding;

    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.startup_layout;
    }

    /**
     * Code 1 results come from the startup list or a single-permission retry, and code 2 results
     * come from the Bluetooth request; the two codes differ, so at most one branch runs. Only the
     * first denied permission in result order gets a dialog, and the loop returns there, so later
     * denials wait for a later request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (1 == requestCode) {
            // An empty result array means the system cancelled the request; nothing is shown and
            // startup waits for the next onStart.
            if (grantResults.length == 0) {
                return;
            }
            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[i];
                    // The retry list holds only the denied permission. For example, with
                    // READ_MEDIA_IMAGES granted and BLUETOOTH_SCAN denied, a retry asks for
                    // [BLUETOOTH_SCAN] again, still under code 1.
                    final List<String> permissionList = new ArrayList<>(Collections.singletonList(permission));
                    // The notification, Bluetooth and location permissions get their own messages;
                    // media and storage permissions keep this generic failure text.
                    int stringId = R.string.message_permission_setting_failed;
                    if (Objects.equals(permission, "android.permission.POST_NOTIFICATIONS")) {
                        stringId = R.string.message_permission_setting_failed_notification;
                    } else if (Objects.equals(permission, "android.permission.BLUETOOTH_CONNECT") ||
                            Objects.equals(permission, "android.permission.BLUETOOTH_SCAN")) {
                        stringId = R.string.message_permission_setting_failed_bluetooth;
                    } else if (Objects.equals(permission, "android.permission.ACCESS_FINE_LOCATION")) {
                        stringId = R.string.cc_permission_denied_location;
                    }

                    // Kept so refreshDialogs can put the same message back after a configuration
                    // change.
                    permissionDialogMessageId = stringId;
                    permissionDialog = getDialogBuilder().createConfirmDialog()
                            .setIdMessage(stringId)
                            .setPositiveButtonRes(R.string.text_button_retry)
                            .setNegativeButtonRes(R.string.text_message_setting)
                            .setControllerListener(new NoOpControllerListener() {
                                // Goes through requestPermissionsAndCheck, which may finish the
                                // app at once instead of asking again.
                                @Override
                                public void onNegativeClick(BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    requestPermissionsAndCheck(permissionList);
                                }

                                @Override
                                public void onPositiveClick(BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    openAppSettings();
                                }

                                // Cancelling re-requests the denied permission directly, skipping
                                // the app-finish notice.
                                @Override
                                public void onCancel(BaseDialogController dialog) {
                                    requestPermissions(permissionList);
                                }
                            });
                    permissionDialog.showDialog();
                    return;
                }
            }
            // On API 31 and later a second, Bluetooth-only request follows, and its code-2 result
            // is what reaches displayCountrySelect. Permissions that are already granted come back
            // granted, so this step passes straight through when the user has allowed them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(BLUETOOTH_PERMISSIONS, 2);
            } else {
                displayCountrySelect();
            }
        }
        if (2 == requestCode) {
            if (grantResults.length == 0) {
                return;
            }
            // Any denied Bluetooth entry shows one retry dialog and stops; routing continues only
            // when both entries are granted.
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    permissionRetryDialog = getDialogBuilder().createConfirmDialog()
                            .setIdMessage(R.string.message_permission_setting_failed_bluetooth)
                            .setPositiveButtonRes(R.string.text_button_retry)
                            .setNegativeButtonRes(R.string.text_message_setting)
                            .setControllerListener(new NoOpControllerListener() {
                                // Hands over to checkAppFinish, which either finishes the app or
                                // shows a notice whose other paths ask for Bluetooth again.
                                @Override
                                public void onNegativeClick(BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    checkAppFinish();
                                }

                                @Override
                                public void onPositiveClick(BaseDialogController dialog) {
                                    dialog.dismissDialog();
                                    openAppSettings();
                                }

                                // Cancelling asks for both Bluetooth permissions again under code
                                // 2.
                                @Override
                                public void onCancel(BaseDialogController dialog) {
                                    requestPermissions(BLUETOOTH_PERMISSIONS, 2);
                                }
                            });
                    permissionRetryDialog.showDialog();
                    return;
                }
            }
            displayCountrySelect();
        }
    }

    /**
     * Runs every time the fragment becomes visible, including on return from the settings page
     * opened by openAppSettings, so the permission check repeats then.
     */
    @Override
    public void onStart() {
        super.onStart();
        LOG.info("onStart");
        String[] requestedPermissions = LEGACY_STARTUP_PERMISSIONS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestedPermissions = STARTUP_PERMISSIONS;
        }

        boolean allPermissionsGranted = true;
        List<String> permissionsToCheck = new ArrayList<>();
        for (String requestedPermission : requestedPermissions) {
            // Throws when the fragment is not attached to an activity.
            FragmentActivity activity = Objects.requireNonNull(getActivity());
            if (ContextCompat.checkSelfPermission(activity, requestedPermission) == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // Bluetooth runtime permissions are only requested from API 31 on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && (requestedPermission.equals("android.permission.BLUETOOTH_SCAN") || requestedPermission.equals("android.permission.BLUETOOTH_CONNECT"))) {
                continue;
            }
            // For example, on API 30 with storage granted and location denied, the list becomes
            // [ACCESS_FINE_LOCATION]; the Bluetooth entries were skipped above.
            permissionsToCheck.add(requestedPermission);
            allPermissionsGranted = false;
        }

        if (!allPermissionsGranted) {
            LOG.info("権限の有効化が必要");
            // Sent under request code 1, so the result is handled by the first branch of
            // onRequestPermissionsResult.
            requestPermissions(permissionsToCheck);
        } else {
            LOG.info("権限は揃っている");
            displayCountrySelect();
        }
    }

    /**
     * Binds the header and loads global data and login settings before the first layout pass; in
     * the fragment lifecycle this precedes onStart, where routing can begin.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        LOG.info("onViewCreated");
        headerBinding = HeaderBinding.bind(view);
        GlobalData.initialize(getContext());
        GlobalData.reloadLoginSetting();
        applyLayoutForOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation);
    }

    /**
     * Called from onViewCreated with the current orientation and from onConfigurationChanged with
     * the new one.
     */
    private void applyLayoutForOrientation(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        // Any other value leaves the layout as it is.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }
    }

    // Re-applies the texts of any visible dialog after a configuration change
    private void refreshDialogs() {
        // Only visible dialogs are touched. The casts throw ClassCastException if the stored
        // controller is not the cast type.
        if (permissionDialog != null && permissionDialog.isVisible()) {
            ((ConfirmDialog) permissionDialog).setIdMessage(permissionDialogMessageId);
            ((ConfirmDialog) permissionDialog).setPositiveButtonRes(R.string.text_button_retry);
            ((ConfirmDialog) permissionDialog).setNegativeButtonRes(R.string.text_message_setting);
        }
        if (permissionRetryDialog != null && permissionRetryDialog.isVisible()) {
            ((ConfirmDialog) permissionRetryDialog).setIdMessage(R.string.message_permission_setting_failed_bluetooth);
            ((ConfirmDialog) permissionRetryDialog).setPositiveButtonRes(R.string.text_button_retry);
            ((ConfirmDialog) permissionRetryDialog).setNegativeButtonRes(R.string.text_message_setting);
        }
        if (storageDialog != null && storageDialog.isVisible()) {
            ((ConfirmDialog) storageDialog).setIdMessage(R.string.message_storage_free_space);
            ((ConfirmDialog) storageDialog).setPositiveButtonRes(R.string.text_button_yes);
        }
        // The app-finish notice resets its own texts instead of taking resource ids from here.
        if (appFinishDialog != null && appFinishDialog.isVisible()) {
            ((AppFinishNotifyDialog) appFinishDialog).setTexts();
        }
    }

    /**
     * Dialog texts are set again from their resource ids, so they are read under the new
     * configuration; the header layout then follows the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        refreshDialogs();
        applyLayoutForOrientation(newConfig.orientation);
    }

    private void applyLandscapeLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerBinding.iconImage.getLayoutParams();
        headerBinding.iconImage.setLayoutParams(params);
    }

    private void applyPortraitLayout() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerBinding.iconImage.getLayoutParams();
        headerBinding.iconImage.setLayoutParams(params);
    }

    private void requestPermissions(List<String> permissions) {
        // All list-based requests use code 1, so their results land in the first branch of
        // onRequestPermissionsResult.
        requestPermissions(permissions.toArray(new String[0]), 1);
    }

    /**
     * Opens this app's details page in the system settings through a package URI.
     * FLAG_ACTIVITY_NEW_TASK starts it in its own task, and returning from it triggers onStart and
     * a fresh permission check.
     */
    private void openAppSettings() {
        Uri uri = Uri.parse("package:" + Objects.requireNonNull(getContext()).getPackageName());
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * When the AppFinish message flag is off, the app finishes with no notice. Otherwise a notice
     * is shown: the positive path finishes the app, while the negative and cancel paths request
     * Bluetooth again under code 2.
     */
    private void checkAppFinish() {
        if (!AppPreferences.isMessageShown(AppPreferences.MessageFlag.AppFinish)) {
            getHostActivity().finishApp();
            return;
        }
        appFinishDialog = getDialogBuilder().createAppFinishNotifyDialog().setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialog) {
                dialog.dismissDialog();
                requestPermissions(BLUETOOTH_PERMISSIONS, 2);
            }

            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                // A checked box turns the AppFinish flag off, so the next call finishes the app
                // without showing the notice.
                CheckBoxDialog checkBoxDialog = (AppFinishNotifyDialog) dialog;
                LOG.debug("check " + checkBoxDialog.isCheckBoxChecked());
                if (checkBoxDialog.isCheckBoxChecked()) {
                    AppPreferences.setMessageFlag(AppPreferences.MessageFlag.AppFinish, false);
                }
                getHostActivity().finishApp();
            }

            @Override
            public void onCancel(BaseDialogController dialog) {
                requestPermissions(BLUETOOTH_PERMISSIONS, 2);
            }
        });
        appFinishDialog.showDialog();
    }

    /**
     * Works like checkAppFinish, except that its retry paths re-request the given list under code
     * 1 instead of the Bluetooth pair.
     */
    private void requestPermissionsAndCheck(List<String> permissions) {
        if (!AppPreferences.isMessageShown(AppPreferences.MessageFlag.AppFinish)) {
            getHostActivity().finishApp();
            return;
        }
        appFinishDialog = getDialogBuilder().createAppFinishNotifyDialog().setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialog) {
                dialog.dismissDialog();
                requestPermissions(permissions);
            }

            @Override
            public void onPositiveClick(BaseDialogController dialog) {
                CheckBoxDialog checkBoxDialog = (AppFinishNotifyDialog) dialog;
                LOG.debug("check " + checkBoxDialog.isCheckBoxChecked());
                if (checkBoxDialog.isCheckBoxChecked()) {
                    AppPreferences.setMessageFlag(AppPreferences.MessageFlag.AppFinish, false);
                }
                getHostActivity().finishApp();
            }

            @Override
            public void onCancel(BaseDialogController dialog) {
                requestPermissions(permissions);
            }
        });
        appFinishDialog.showDialog();
    }

    /**
     * Has three outcomes: true once migration has succeeded, false while a run is in progress, and
     * otherwise false after starting a worker thread and showing the progress bar. The callback
     * runs on the main thread. It clears dbMigrating, hides the bar, and either finishes the app
     * on failure or sets dbMigrated and re-enters displayCountrySelect, which then passes this
     * gate.
     */
    private boolean checkDbMigration() {
        if (dbMigrated) {
            return true;
        }
        if (dbMigrating) {
            return false;
        }
        dbMigrating = true;
        findViewByIdSafe(R.id.progressBar).setVisibility(View.VISIBLE);
        startMigrationThread(message -> {
            dbMigrating = false;
            findViewByIdSafe(R.id.progressBar).setVisibility(View.GONE);
            // message.obj is the Boolean that runMigrationCheck sets on every path.
            if (!((Boolean) message.obj)) {
                LOG.error("db migration fail.");
                getHostActivity().finishApp();
                // Returning true from a Handler.Callback marks the message as handled.
                return true;
            }
            dbMigrated = true;
            displayCountrySelect();
            return true;
        });
        return false;
    }

    /**
     * When the free-space limit is reported as exceeded and not yet confirmed, a warning with only
     * a positive button is shown and false is returned. Confirming sets storageChecked and reruns
     * routing, which then gets past this point.
     */
    private boolean checkStorage() {
        boolean limitExceeded = StorageManager.checkStorageFreeSpaceLimit();
        if (limitExceeded && !storageChecked) {
            storageDialog = getDialogBuilder().createConfirmDialog()
                    .setIdMessage(R.string.message_storage_free_space)
                    .setPositiveButtonRes(R.string.text_button_yes)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            dialog.dismissDialog();
                            storageChecked = true;
                            displayCountrySelect();
                        }
                    });
            storageDialog.showDialog();
            return false;
        }
        // Reached on every pass through this gate, so monitoring is started again each time
        // routing runs.
        StorageMonitor.getInstance().startMonitoring();
        return true;
    }

    /**
     * Reached from onStart, the permission results, the migration callback and the storage
     * confirmation. The migration gate must pass before the storage gate, and a gate that is not
     * passed returns here and later calls this method again.
     */
    private void displayCountrySelect() {
        if (!checkDbMigration()) {
            LOG.debug("displayCountrySelect: !checkDbMigration");
            return;
        }
        if (!checkStorage()) {
            LOG.debug("displayCountrySelect: !checkStorage");
            return;
        }
        // Without EULA acceptance the current version is saved, the guest service is selected, and
        // the Flutter view opens with "need new login" set to true and the country selection
        // screen id.
        if (AppPreferences.isEulaNotAccepted()) {
            LOG.debug("displayCountrySelect: requireEulaConfirmation");
            AppVersionUtil.saveCurrentVersion(getContext());
            CloudServiceManager.selectGuest(requireActivity());
            ScreenId screenId = ScreenId.FLUTTER_VIEW;
            FragmentParam param = new FragmentParam("need new login", Boolean.TRUE);
            FragmentParam screenParam = new FragmentParam("ScreenId", "CountrySelectScreen");
            navigate(screenId, new FragmentParam[]{param, screenParam});
        }

        else
        {
            // The stored country's capabilities choose between the camera-connection path and the
            // service and login paths below.
            Region.Capabilities capabilities = AppPreferences.getCountry().getCapabilities();
            if (capabilities.isNone())
            {
                LOG.debug("displayCountrySelect: service none");
                CloudServiceManager.loadSelectedService(requireActivity());
                connectCameraAutomatically(true);
            } else {
                CloudServiceManager.loadSelectedService(requireActivity());

                    boolean c3pAutologin = AppPreferences.isAutoLogin();
                    boolean c3pxAutologin = AppPreferences.isC3pxAutoLogin();
                    boolean ciAutologin = AppPreferences.isAutoFileRequestCodeSelect();
                    AppPreferences.isAutoServiceSelect();
                    AppPreferences.ServiceType savedServiceType = AppPreferences.getSelectedService();
                    TransferMode prefsService = AppPreferences.getDefaultService();
                    // Guest selection triggers the camera connection here and ends the routing.
                    if (CloudServiceManager.isGuestSelected()) {
                        connectCameraAutomatically(true);
                        return;
                    }
                    // The first matching branch wins, and a single capability takes the same
                    // branch as the matching default service. For example, a secondary-only
                    // country whose default service is C3P still takes this first branch. All
                    // three branches call navigateHome(true) and differ only in the flag they log.
                    if (capabilities.isPrimaryOnly() || prefsService == TransferMode.C3P) {
                        LOG.debug("displayCountrySelect: c3pAutologin {}", c3pAutologin);
                        navigateHome(true);
                    } else if (capabilities.isTertiaryOnly() || prefsService == TransferMode.C3PX) {
                        LOG.debug("displayCountrySelect: c3pxAutologin {}", c3pxAutologin);
                        navigateHome(true);
                    } else if (capabilities.isSecondaryOnly() || prefsService == TransferMode.CI) {
                        LOG.debug("displayCountrySelect: ciAutoLogin {}", ciAutologin);
                        navigateHome(true);
                    } else if ((savedServiceType != AppPreferences.ServiceType.C3P || !c3pAutologin) && (savedServiceType != AppPreferences.ServiceType.C3PX || !c3pxAutologin) && (savedServiceType != AppPreferences.ServiceType.Ci || !ciAutologin)) {
                        connectCameraAutomatically(true);
                    } else {
                        LOG.debug("displayCountrySelect: selectedService {} AutoLogin", savedServiceType);
                        autoLogin();
                    }
                }

        }
    }

    /**
     * Differs from the other login routes only in passing false for KEY_BACK_TO_HOME.
     */
    private void autoLogin() {
        navigateHome(false);
    }

    /**
     * Passes this class as the back target, along with the showMessage flag, to
     * AccountState.navigateToLogin.
     */
    private void navigateHome(boolean showMessage) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("KEY_BACK_TO", this.getClass());
        parameters.put("KEY_BACK_TO_HOME", showMessage);
        AccountState.navigateToLogin(this, parameters, this.getClass());
    }

    private void startMigrationThread(Handler.Callback callback) {
        // A main-looper handler makes the callback run on the UI thread, where the flags and the
        // progress bar are updated.
        Handler migrationHandler = new Handler(Looper.getMainLooper(), callback);
        // The worker thread gets the application context rather than the fragment's own context.
        Context relatedContext = requireContext().getApplicationContext();
        Runnable migrationTask = () -> runMigrationCheck(migrationHandler, relatedContext);
        // A new thread starts on every call; the dbMigrating and dbMigrated checks in
        // checkDbMigration keep it from starting while one runs or again after a success.
        new Thread(migrationTask).start();
    }

    // Runs on a worker thread and posts the result to the main-thread handler
    private void runMigrationCheck(Handler handler, Context context) {
        // One message is obtained, and each path sends it exactly once.
        Message message = handler.obtainMessage();
        boolean migrationSuccess = migrateUnifyDatabase(context);
        if (!migrationSuccess) {
            message.obj = false;
            // The result is delivered one second after the worker finishes, so the progress bar
            // stays up at least that long.
            handler.sendMessageDelayed(message, 1000);
            return;
        }
        // Settings are cleared only after the database step has succeeded.
        migrationSuccess = migrateSettings(context);
        if (!migrationSuccess) {
            message.obj = false;
            handler.sendMessageDelayed(message, 1000);
            return;
        }
        message.obj = true;
        handler.sendMessageDelayed(message, 1000);
    }

    // Drops stored settings when the saved data revision differs from the current one
    private void clearLegacyPreferences() {
        int storedVersion = AppPreferences.getGlobalDataVersion();
        // When the stored version already equals the current revision, nothing is removed or
        // written.
        if (GlobalData.revision == storedVersion) {
            return;
        }
        // A stored version of 0 also removes the group and grant keys; any other mismatching
        // version keeps them.
        if (storedVersion == 0) {
            GlobalData.removeData(Key.SELECTED_GROUP_NAME);
            GlobalData.removeData(Key.SELECTED_GROUP_ID);
            GlobalData.removeData(Key.CCP_GRANT_META);
        }
        // The keys from here down are removed on every version mismatch.
        GlobalData.removeData(Key.EULA_AGREED_VERSION);
        GlobalData.removeData(Key.SELECT_AREA_EULA);
        GlobalData.removeData(Key.PRIVACY_POLICY_AGREE_VERSION);
        GlobalData.removeData(Key.LAST_EXECUTED_VERSION);
        GlobalData.removeData(Key.LOGIN_CONNECT_TO);
        GlobalData.removeData(Key.LOGIN_SETTING_DATA_RX);
        GlobalData.removeData(Key.LOGIN_USERNAME);
        GlobalData.removeData(Key.LOGIN_PASSWORD);
        GlobalData.removeData(Key.LOGIN_HOST);
        GlobalData.removeData(Key.DISPLAY_NAME);
        GlobalData.removeData(Key.LOGIN_ALLOWED);
        GlobalData.removeData(Key.CAMERA_ID);
        GlobalData.removeData(Key.DEVICE_ID);
        GlobalData.removeData(Key.ACCESS_TOKEN);
        GlobalData.removeData(Key.REFRESH_TOKEN);
        GlobalData.removeData(Key.UPLOAD_LIST);
        GlobalData.removeData(Key.FRAME_RATE);
        GlobalData.removeData(Key.IMAGE_STABILIZATION);
        GlobalData.removeData(Key.GRID_LINES);
        GlobalData.removeData(Key.MUTING);
        GlobalData.removeData(Key.CAMERA_STATUS);
        GlobalData.removeData(Key.FILE_AUTO_UPLOAD);
        GlobalData.removeData(Key.ENCODER_CHARACTERISTIC_DATA);
        GlobalData.removeData(Key.RECORDING_SIZE);
        GlobalData.removeData(Key.RECORDING_CLIP_NAME_TITLE);
        GlobalData.removeData(Key.RECORDING_CLIP_NAME_NUMBER_SET);
        GlobalData.removeData(Key.CAMERA_MODE);
        GlobalData.removeData(Key.LAST_REC_CLIP);
        GlobalData.removeData(Key.FRONT_CAMERA_CAPABILITY);
        GlobalData.removeData(Key.REAR_CAMERA_CAPABILITY);
        GlobalData.removeData(Key.FRONT_CAMERA_CAPABILITY_IS_CAMERA2);
        GlobalData.removeData(Key.REAR_CAMERA_CAPABILITY_IS_CAMERA2);
        GlobalData.removeData(Key.H265_ENABLE);
        GlobalData.removeData(Key.TERMINAL_CAPABILITY_DATA);
        GlobalData.removeData(Key.HOME_SELECT_TAB);
        GlobalData.removeData(Key.CLIP_SORT);
        GlobalData.removeData(Key.BROWSER_GRID);
        GlobalData.removeData(Key.CLIP_RECORDING_DATA);
        GlobalData.removeData(Key.SEARCHED_NETWORK);
        GlobalData.removeData(Key.CCP_LOGIN_ID);
        GlobalData.removeData(Key.CCP_LOGIN_PASSWORD);
        GlobalData.removeData(Key.CCP_LOGIN_SAVE);
        GlobalData.removeData(Key.CCP_AUTO_LOGIN);
        GlobalData.removeData(Key.CCP_ENDPOINT);
        GlobalData.removeData(Key.CCP_VISIBLE_INFORMATION);
        GlobalData.removeData(Key.CCP_VISIBLE_INFORMATION_ESSENCE_MARK);
        GlobalData.removeData(Key.CCP_VISIBLE_HOME_AUTO_UPLOAD);
        GlobalData.removeData(Key.CCP_VISIBLE_MMLT_FORWARDER);
        GlobalData.removeData(Key.CCP_VISIBLE_SDCARD_CAUTION);
        GlobalData.removeData(Key.CCP_VISIBLE_MOVE_JOBLISTEDIT);
        GlobalData.removeData(Key.CCP_FILTER_PLANNING_META_RADIO);
        GlobalData.removeData(Key.CCP_FILTER_PLANNING_META_CHECKBOX);
        GlobalData.removeData(Key.CCP_FILTER_STATUS);
        GlobalData.removeData(Key.CI_SELECT_SAME_SERVICE_NEXT_TIME_FLAG);
        GlobalData.removeData(Key.CI_FILE_REQUEST_CODE);
        GlobalData.removeData(Key.CI_USED_FILE_REQUEST_CODE_SET);
        GlobalData.removeData(Key.CI_USE_THIS_FILE_REQUEST_CODE_NEXT_TIME_FLAG);
        GlobalData.removeData(Key.CI_EULA_AGREED_VERSION);
        GlobalData.removeData(Key.CI_PRIVACY_POLICY_AGREE_VERSION);
        GlobalData.removeData(Key.PRESET_FTP_SETTINGS);
        GlobalData.removeData(Key.COMMON_CAMERA_BRIDGE_SETUP_DONE);
        GlobalData.removeData(Key.CCP_VISIBLE_MOVE_META_GROUP);
        GlobalData.removeData(Key.CAMERA_AUTO_CONNECTION_SETTING);
        GlobalData.removeData(Key.CCP_VISIBLE_NOT_FOUND_ASSET);
        GlobalData.removeData(Key.QR_TRANSFER_PROXY);
        GlobalData.removeData(Key.QR_TRANSFER_HIRES);
        // Storing the current revision makes the next call return at the first check.
        AppPreferences.setGlobalDataVersion(GlobalData.revision);
    }

    /**
     * Returns true after clearing, so the result seen by runMigrationCheck depends only on the
     * database step.
     */
    private boolean migrateSettings(Context context){
        clearLegacyPreferences();
        return true;
    }

    // Succeeds only when the database already has the expected version; a failing read deletes it
    private boolean migrateUnifyDatabase(Context context) {
        LOG.info("doMigrateUnifyDatabase");
        boolean migrationSuccess = false;
        UnifyDatabase unifyDatabase = UnifyDatabase.getDatabase(context);
        try {
            int previousVersion = unifyDatabase.getDatabaseVersion();
            // Only version 5 counts as success. Any other readable version returns false without
            // deleting anything, and the callback then finishes the app.
            if (previousVersion == 5) {
                migrationSuccess = true;
            }
        } catch (Exception e) {
            LOG.error("failed to read database version", e);
            // After the delete, migrationSuccess is still false, so this path also ends with the
            // app being finished.
            unifyDatabase.deleteDatabase(context);
        }
        return migrationSuccess;
    }
}
