/*
 * Shows the stored cameras as a selectable list and lets the user delete one, rename one, or edit
 * its transfer settings. The selected cloud service picks the backing list: guest, C3pX and C3p
 * use mtpList, Ci uses qrList. Both come from the cameraInfo table of UnifyDatabase, read on a
 * worker thread and handed to the adapter on the main thread. The adapter's three row actions open
 * a delete confirmation, a rename input, or one of three settings dialogs chosen by dialogNumber.
 * Confirmed choices are parked in fields or GlobalData, then saveCameraToDatabase writes them into
 * the matching CameraInfo on a new thread.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import app.base.BaseActivity;
import app.binding.RecyclerListBinding2;
import app.camera.GlobalData;
import app.dialog.AutoUploadSettingDialogController;
import app.dialog.BaseDialogController;
import app.dialog.BluetoothNotifyDialogController;
import app.dialog.DeleteConfirmDialog;
import app.dialog.InputTextDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.QrNotifyDialog;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.adapter.SelectableListAdapter;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the dialog controllers and the last confirmed settings in fields so listeners and
 * configuration changes can reach them. Every database read and write here runs on a new Thread.
 * View and adapter changes happen on the main thread, posted there through a Handler when they
 * follow a database call.
 */
public class DeviceListFragment extends BaseFragment {
    private static final Logger logger = LoggerFactory.getLogger(DeviceListFragment.class);

    private RecyclerListBinding2 binding;

    private SelectableListAdapter adapter;
    /**
     * CameraInfo rows loaded by loadDevices for guest, C3pX and C3p. It is null until that worker
     * thread assigns it. Row actions index it by adapter position, and saveDeviceSettings searches
     * it.
     */
    private List mtpList;
    /**
     * CameraInfo rows loaded by loadDevices for Ci, used by the same row actions and by
     * saveDeviceSettings when Ci is selected.
     */
    private List qrList;
    /**
     * Set in onViewCreated. The MTP paths use this field, while the Ci paths fetch the database
     * again from the host activity.
     */
    private UnifyDatabase database;

    /**
     * Row background that clearSelection resets when it is non-null.
     */
    private RelativeLayout contentLayout;

    /**
     * Set by buildServerNumberDialog.
     */
    private BaseDialogController qrTransferDialog;
    /**
     * Set by buildQrTransferDialog.
     */
    private BaseDialogController mtpSettingDialog;
    /**
     * Set by buildMtpTransferDialog and set back to null after its positive click.
     */
    private BaseDialogController mtpTransferDialog;
    /**
     * Holds the delete confirmation from onFirstAction; refreshAfterConfigChange casts it to
     * DeleteConfirmDialog while it is visible.
     */
    private BaseDialogController proxyDialog;
    /**
     * Holds the rename dialog opened on the MTP path of onSecondAction; refreshAfterConfigChange
     * casts it to InputTextDialog while it is visible.
     */
    private BaseDialogController hiresDialog;

    /**
     * Last choices confirmed in the MTP auto upload dialog. They are written on the main thread
     * before saveCameraToDatabase starts the thread that reads them for dialogNumber 2.
     */
    private MtpTransferAutoUploadProxySetting mtpProxySetting;
    private MtpTransferAutoUploadHiresSetting mtpHiresSetting;
    /**
     * Last choices confirmed in the QR dialog, read by saveDeviceSettings for dialogNumber 3 as
     * their ids.
     */
    private QrTransferAutoUploadProxySetting qrProxySetting;
    private QrTransferAutoUploadHiresSetting qrHiresSetting;

    /**
     * Returns the two content options this screen uses, CONTENTS_WITHOUT_CONNECT and
     * OPTION_HEADER, for BaseFragment to apply.
     */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{
                ContentOption.CONTENTS_WITHOUT_CONNECT,
                ContentOption.OPTION_HEADER
        };
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragment_device_list;
    }

    /**
     * Binds the view, sets the title and header, and builds the adapter with its row actions. It
     * then starts the device load and registers the back-key callback. loadDevices runs on its own
     * thread, so mtpList and qrList stay null until its post reaches the main looper.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ViewBinding で RecyclerView を取得
        binding = RecyclerListBinding2.bind(view);

        placeholder();

        // Sends the localized device list title through dispatchEvent and shows the header back
        // button; onAction handles the resulting "back" action.
        dispatchEvent(getText(ResourceIds2.device_list_title).toString());
        getScreenController().setButtonVisible("back", true);
        getScreenController().updateHeight();

        // Cached for the MTP delete, rename and save paths that run later on worker threads.
        database = UnifyDatabase.getDatabase(getHostActivity());

        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts with two empty lists. The overrides below read mtpList or qrList at
        // the clicked position, so positions must match the list the adapter was last given.
        adapter = new SelectableListAdapter(getContext(), new ArrayList<>(), new ArrayList<>()) {

            // Delete flow. It builds a confirmation text from the row's display name and serial,
            // for example "Cam A Serial No:123", and deletes only after a positive click.
            @Override
            protected void onFirstAction(int position) {
                String name = "";
                String serialNo = "";

                // When none of the service checks match, name and serialNo stay empty and the
                // dialog still opens with " Serial No:".
                if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {

                    CameraInfo item = (CameraInfo) mtpList.get(position);
                    name = item.displayName;
                    serialNo = item.serialNo;

                } else if (CloudServiceManager.isCiSelected()) {

                    CameraInfo item = (CameraInfo) qrList.get(position);
                    name = item.displayName;
                    serialNo = item.serialNo;

                }

                // Kept in proxyDialog so refreshAfterConfigChange can refresh its texts if the
                // screen rotates while it is open.
                proxyDialog = getDialogBuilder()
                        .createDeleteConfirmDialog(name + " Serial No:" + serialNo)
                        .setControllerListener(new NoOpControllerListener() {

                            @Override
                            public void onPositiveClick(BaseDialogController controller) {

                                if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {

                                    // The row is read before removeItem so the index still points
                                    // at it. The adapter entry disappears at once, while the
                                    // database delete finishes later on a new thread.
                                    CameraInfo cameraInfo = (CameraInfo) mtpList.get(position);
                                    adapter.removeItem(position);

                                    final Thread t = new Thread(() -> {
                                        deleteMtpDevice(cameraInfo);
                                    });

                                    t.start();

                                } else if (CloudServiceManager.isCiSelected()) {

                                    CameraInfo cameraInfo = (CameraInfo) qrList.get(position);
                                    adapter.removeItem(position);

                                    final Thread t = new Thread(() -> {
                                        deleteQrDevice(cameraInfo);
                                    });

                                    t.start();

                                }

                                // True when at least one row remains, which keeps the list
                                // visible; deleting the last row hides the RecyclerView.
                                final boolean isDeviceListEmpty = adapter.getItemCount() > 0;

                                binding.recyclerView.setVisibility(
                                        isDeviceListEmpty ? View.VISIBLE : View.GONE
                                );

                                controller.dismiss();
                            }

                            @Override
                            public void onNegativeClick(BaseDialogController controller) {
                                controller.dismiss();
                            }
                        });

                proxyDialog.showDialog();
            }

            // Rename flow. It opens an input dialog prefilled with the current display name, and
            // the entered text goes to renameMtpDevice or renameQrDevice.
            @Override
            protected void onSecondAction(int position) {

                if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {

                    CameraInfo cameraInfo = (CameraInfo) mtpList.get(position);

                    // Only this MTP-path dialog is kept in hiresDialog. The Ci dialog below is
                    // shown without being stored, so a configuration change does not reset its
                    // message.
                    hiresDialog =
                            getDialogBuilder()
                                    .createInputTextDialog(
                                            getString(ResourceIds2.rename_device),
                                            cameraInfo.displayName
                                    )
                                    .setStringListener((controller, inputString) -> {

                                        renameMtpDevice(cameraInfo, controller, inputString);

                                    });

                    hiresDialog.showDialog();

                } else if (CloudServiceManager.isCiSelected()) {

                    CameraInfo cameraInfo = (CameraInfo) qrList.get(position);

                    getDialogBuilder()
                            .createInputTextDialog(
                                    getString(ResourceIds2.rename_device),
                                    cameraInfo.displayName
                            )
                            .setStringListener((controller, inputString) -> {

                                renameQrDevice(cameraInfo, controller, inputString);

                            })
                            .showDialog();
                }

            }

            // Settings flow. dialogNumber picks the dialog: 1 for server number, 2 for MTP auto
            // upload, 3 for QR auto upload. The row's stored values fill the dialog, with
            // fallbacks when a field is null.
            @Override
            protected void onThirdAction(int position, int dialogNumber) {
                String name = "";
                String modelName = "";
                String serialNo = "";
                int clipAutoTransfer = 0;
                int uploadClipType = 0;
                int serverNumber = 0;
                int autoTransfer = 0;
                int highResAutoTransfer = 0;

                // Both service branches fill the same locals the same way; they differ only in
                // which list supplies the row.
                if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {

                    CameraInfo item = (CameraInfo) mtpList.get(position);
                    name = item.displayName;
                    modelName = item.modelName;
                    serialNo = item.serialNo;

                    // For dialog 1, a null clipAutoTransfer or uploadClipType falls back to
                    // FOLLOW_CAMERA_SETTING, and both enums reach the dialog as their setting
                    // values.
                    if (dialogNumber == 1) {
                        AutoTransferMode autoTransferMode =
                                item.clipAutoTransfer != null
                                        ? item.clipAutoTransfer
                                        : AutoTransferMode.FOLLOW_CAMERA_SETTING;
                        clipAutoTransfer = autoTransferMode.getSettingValue();
                        ProxySettingType uploadClip = item.uploadClipType != null
                                ? item.uploadClipType
                                : ProxySettingType.FOLLOW_CAMERA_SETTING;
                        uploadClipType = uploadClip.getSettingValue();
                        serverNumber = item.serverNumber;
                    } else if (dialogNumber == 3) {
                        // For dialog 3, null means FOLLOW_CAMERA_SETTING, which is the value
                        // saveDeviceSettings turns into null when saving.
                        autoTransfer = item.autoTransfer != null
                                ? item.autoTransfer
                                : QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId();
                        highResAutoTransfer = item.highResAutoTransfer != null
                                ? item.highResAutoTransfer
                                : QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId();
                    } else {
                        // For any other dialogNumber, in practice 2, a null value is shown as ON.
                        autoTransfer = item.autoTransfer != null
                                ? item.autoTransfer
                                : MtpTransferAutoUploadProxySetting.ON.getId();
                        highResAutoTransfer = item.highResAutoTransfer != null
                                ? item.highResAutoTransfer
                                : MtpTransferAutoUploadHiresSetting.ON.getId();
                    }

                } else if (CloudServiceManager.isCiSelected()) {

                    CameraInfo item = (CameraInfo) qrList.get(position);
                    name = item.displayName;
                    modelName = item.modelName;
                    serialNo = item.serialNo;

                    if (dialogNumber == 1) {
                        AutoTransferMode autoTransferMode =
                                item.clipAutoTransfer != null
                                        ? item.clipAutoTransfer
                                        : AutoTransferMode.FOLLOW_CAMERA_SETTING;
                        clipAutoTransfer = autoTransferMode.getSettingValue();
                        ProxySettingType uploadClip = item.uploadClipType != null
                                ? item.uploadClipType
                                : ProxySettingType.FOLLOW_CAMERA_SETTING;
                        uploadClipType = uploadClip.getSettingValue();
                        serverNumber = item.serverNumber;
                    } else if (dialogNumber == 3) {
                        autoTransfer = item.autoTransfer != null
                                ? item.autoTransfer
                                : QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId();
                        highResAutoTransfer = item.highResAutoTransfer != null
                                ? item.highResAutoTransfer
                                : QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId();
                    } else {
                        autoTransfer = item.autoTransfer != null
                                ? item.autoTransfer
                                : MtpTransferAutoUploadProxySetting.ON.getId();
                        highResAutoTransfer = item.highResAutoTransfer != null
                                ? item.highResAutoTransfer
                                : MtpTransferAutoUploadHiresSetting.ON.getId();
                    }

                }

                if (dialogNumber == 1) {
                    // Nine labels built from the server number format with "1" through "9".
                    // Arrays.asList returns a fixed-size list.
                    List items = Arrays.asList(
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "1"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "2"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "3"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "4"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "5"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "6"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "7"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "8"),
                            MessageFormat.format(getString(ResourceIds2.server_number_format), "9")
                    );

                    // Opens the server number dialog with the row's values.
                    buildServerNumberDialog(
                            dialogNumber,
                            name,
                            modelName,
                            serialNo,
                            items,
                            clipAutoTransfer,
                            uploadClipType,
                            serverNumber
                    );
                }

                // A dialogNumber other than 1, 2 or 3 fills the locals but opens no dialog.
                if (dialogNumber == 2) {
                    buildMtpTransferDialog(
                            dialogNumber,
                            name,
                            modelName,
                            serialNo,
                            autoTransfer,
                            highResAutoTransfer
                    );
                }

                if (dialogNumber == 3) {
                    buildQrTransferDialog(
                            dialogNumber,
                            name,
                            modelName,
                            serialNo,
                            autoTransfer,
                            highResAutoTransfer
                    );
                }

            }

            // Clears the selection, starts the save on a new thread and dismisses the dialog
            // without waiting for the save to finish.
            private void renameMtpDevice(CameraInfo cameraInfo, BaseDialogController controller, String inputString) {
                logger.debug("input text: " + inputString);

                clearSelection();

                final Thread saveThread = new Thread(() -> saveMtpDeviceName(cameraInfo, inputString));
                saveThread.start();

                controller.dismiss();
            }

            // Runs off the main thread. It changes the CameraInfo taken from mtpList, the same
            // object the adapter shows, then writes it and publishes the name as
            // DEVICE_DISPLAY_NAME. The adapter refresh is posted back to the main looper.
            private void saveMtpDeviceName(CameraInfo cameraInfo, String inputString) {
                cameraInfo.displayName = inputString;
                database.cameraInfoDao().update(cameraInfo);

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);

                (new Handler(Looper.getMainLooper())).post(() -> refreshMtpAdapter());
            }

            // Hands mtpList to the adapter again with null for the QR list, so the changed display
            // name is redrawn.
            private void refreshMtpAdapter() {
                adapter.updateItems(mtpList, null);
            }

            // QR version of renameMtpDevice, with the same order: clear the selection, start the
            // save thread, dismiss.
            private void renameQrDevice(CameraInfo cameraInfo, BaseDialogController controller, String inputString) {
                logger.debug("input text: " + inputString);

                clearSelection();

                final Thread saveThread = new Thread(() -> saveQrDeviceName(cameraInfo, inputString));
                saveThread.start();

                controller.dismiss();
            }

            // Same steps as saveMtpDeviceName, but it fetches the database from the host activity
            // instead of using the field.
            private void saveQrDeviceName(CameraInfo cameraInfo, String inputString) {
                cameraInfo.displayName = inputString;
                UnifyDatabase.getDatabase(getHostActivity()).cameraInfoDao().update(cameraInfo);

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);

                (new Handler(Looper.getMainLooper())).post(() -> refreshQrAdapter());
            }

            private void refreshQrAdapter() {
                adapter.updateItems(null, qrList);
            }
        };

        // The adapter is attached empty; rows appear only when loadDevices' posted refresh calls
        // updateItems.
        recyclerView.setAdapter(adapter);

        // Keeps the database query off the main thread. Results reach the views through the
        // refresh that loadDevices posts.
        final Thread t = new Thread(() -> {
            loadDevices();
        });
        t.start();

        // The back-key callback is registered after the adapter exists, once per view creation.
        registerBackHandler();
    }

    /**
     * Reapplies visible texts after a configuration change such as rotation; the work is in
     * refreshAfterConfigChange.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        refreshAfterConfigChange();
    }

    /**
     * Handles "back" by replacing this screen with ConnectReadyTabFragment; any other action goes
     * on to BaseFragment.
     */
    @Override
    public void onAction(String action) {
        if ("back".equals(action)) {

            // While a progress dialog is visible, the back action is ignored and the screen stays.
            if (getProgressDialog() != null && getProgressDialog().isVisible()) {
                logger.info("取り込み中は画面遷移させない");
                return;
            }

            // Both host types get the same setFragment call. A host that is neither type would
            // throw ClassCastException at the BaseActivity cast.
            if (getHostActivity() instanceof FlutterViewActivity) {
                ((FlutterViewActivity) getHostActivity()).setFragment(
                        new ConnectReadyTabFragment(),
                        null,
                        "ConnectReadyTabFragment"
                );
            } else {
                ((BaseActivity) getHostActivity()).setFragment(
                        new ConnectReadyTabFragment(),
                        null,
                        "ConnectReadyTabFragment"
                );
            }

            return;
        }
        super.onAction(action);
    }

    /**
     * Once binding is null, refreshes posted by the worker threads return early instead of
     * touching destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View 破棄で binding も無効化
        binding = null;
    }

    /**
     * Runs on a worker thread. It reads every CameraInfo row into mtpList or qrList, depending on
     * the selected service, then posts the matching refresh to the main looper. If no service
     * matches, both lists stay untouched and nothing is posted.
     */
    private void loadDevices() {
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            mtpList = database.cameraInfoDao().getAll();

            (new Handler(Looper.getMainLooper())).post(() -> {
                refreshMtpList();
            });
        } else if (CloudServiceManager.isCiSelected()) {
            qrList = UnifyDatabase.getDatabase(getHostActivity()).cameraInfoDao().getAll();

            (new Handler(Looper.getMainLooper())).post(() -> {
                refreshQrList();
            });
        }
    }

    /**
     * Returns when the view is gone, which happens if the load finishes after onDestroyView. An
     * empty list hides the RecyclerView, and a non-empty one shows it before the items are handed
     * over.
     */
    private void refreshMtpList() {
        if (binding == null) {
            return;
        }

        final boolean isDeviceListEmpty = mtpList.isEmpty();

        binding.recyclerView.setVisibility(
                isDeviceListEmpty ? View.GONE : View.VISIBLE
        );

        adapter.updateItems(mtpList, null);
    }

    /**
     * QR version of refreshMtpList, with the same null-binding guard and visibility rule.
     */
    private void refreshQrList() {
        if (binding == null) {
            return;
        }

        final boolean isDeviceListEmpty = qrList.isEmpty();

        binding.recyclerView.setVisibility(
                isDeviceListEmpty ? View.GONE : View.VISIBLE
        );

        adapter.updateItems(null, qrList);
    }

    /**
     * Hands the save to a new thread and returns at once, so callers dismiss their dialog before
     * the row is written.
     */
    private void saveCameraToDatabase(int dialogNumber, String name, String serialNo) {
        logger.debug(">>saveCameraToDatabase");

        final Thread t = new Thread(() -> saveDeviceSettings(dialogNumber, name, serialNo));
        t.start();
    }

    /**
     * Runs on a worker thread. It gathers the values for the given dialogNumber, then finds the
     * CameraInfo whose modelName and serialNo equal the name and serialNo passed in, and updates
     * it. With no match, nothing is written.
     */
    private void saveDeviceSettings(int dialogNumber, String name, String serialNo) {
        AutoTransferMode autoTransferMode = AutoTransferMode.OFF;
        ProxySettingType proxySettingType = ProxySettingType.ORIGINAL;
        int serverNumber = 0;
        int autoTransfer = 0;
        int highResAutoTransfer = 0;

        if (dialogNumber == 2) {
            // MTP settings are stored as 1 (on) or 0 (off)
            autoTransfer = mtpProxySetting == MtpTransferAutoUploadProxySetting.ON ? 1 : 0;

            // For example, mtpHiresSetting ON gives 1, and any other value, including null when
            // the dialog has never confirmed, gives 0.
            highResAutoTransfer = mtpHiresSetting == MtpTransferAutoUploadHiresSetting.ON ? 1 : 0;
        } else if (dialogNumber == 3) {
            // Dialog 3 stores the ids of the confirmed QR enums unchanged. The fields are set by
            // the QR dialog's positive click before this thread starts.
            autoTransfer = qrProxySetting.getId();
            highResAutoTransfer = qrHiresSetting.getId();
        } else {
            // Dialog 1 reads what the server dialog's positive click just put into GlobalData,
            // with 1, FOLLOW_CAMERA_SETTING and FOLLOW_CAMERA_SETTING passed as fallbacks. The
            // click writes them before starting this thread, so that order of calls is required.
            serverNumber = (int) GlobalData.getData(Key.BLE_FTP_SERVER_NUMBER, 1);
            autoTransferMode = (AutoTransferMode) GlobalData.getData(
                    Key.BLE_FTP_AUTO_TRANSFER,
                    AutoTransferMode.FOLLOW_CAMERA_SETTING
            );
            proxySettingType = (ProxySettingType) GlobalData.getData(
                    Key.BLE_FTP_UPLOAD_CLIP,
                    ProxySettingType.FOLLOW_CAMERA_SETTING
            );
        }

        // The current user id, or "" as the fallback, is written into the matched row.
        String userId = (String) GlobalData.getData(Key.CCP_USER_ID, "");

        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {


            // Searches the list loaded earlier, on this worker thread. Callers pass the modelName
            // as name, so a row matches on modelName plus serialNo, and the first match wins.
            CameraInfo cameraInfo = (CameraInfo) mtpList.stream()
                    .filter(item -> {

                        if (name.equals(((CameraInfo) item).modelName) && serialNo.equals(((CameraInfo) item).serialNo)) {
                            return true;
                        }

                        return false;
                    })
                    .findFirst().orElse(null);

            if (cameraInfo != null) {
                cameraInfo.userId = userId;
                // modelName and serialNo are written back with the same values they matched on.
                cameraInfo.modelName = name;
                cameraInfo.serialNo = serialNo;

                // Dialog 1 updates only the server and clip fields; dialogs 2 and 3 update only
                // the two auto transfer fields.
                if (dialogNumber == 1) {

                    cameraInfo.serverNumber = serverNumber;

                    cameraInfo.clipAutoTransfer = autoTransferMode;
                    cameraInfo.uploadClipType = proxySettingType;

                } else {

                    // A value equal to the QR FOLLOW_CAMERA_SETTING id is stored as null, and any
                    // other value is stored as is. For dialog 2 the 1 or 0 values go through the
                    // same comparison, and a stored null later reads back as ON in onThirdAction.
                    cameraInfo.autoTransfer = autoTransfer == QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId()
                            ? null
                            : autoTransfer;

                    cameraInfo.highResAutoTransfer = highResAutoTransfer == QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId()
                            ? null
                            : highResAutoTransfer;

                }

                // Writes the row, then publishes its current displayName as DEVICE_DISPLAY_NAME.
                database.cameraInfoDao().update(cameraInfo);

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        } else if (CloudServiceManager.isCiSelected()) {

            // The Ci branch repeats the MTP steps against qrList, using a database fetched from
            // the host activity.
            UnifyDatabase ciDatabase = UnifyDatabase.getDatabase(getHostActivity());

            CameraInfo cameraInfo = (CameraInfo) qrList.stream()
                    .filter(item -> {

                        if (name.equals(((CameraInfo) item).modelName) && serialNo.equals(((CameraInfo) item).serialNo)) {
                            return true;
                        }

                        return false;
                    })
                    .findFirst().orElse(null);

            if (cameraInfo != null) {
                cameraInfo.userId = userId;
                cameraInfo.modelName = name;
                cameraInfo.serialNo = serialNo;

                if (dialogNumber == 1) {

                    cameraInfo.serverNumber = serverNumber;

                    cameraInfo.clipAutoTransfer = autoTransferMode;
                    cameraInfo.uploadClipType = proxySettingType;

                } else {

                    cameraInfo.autoTransfer = autoTransfer == QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId()
                            ? null
                            : autoTransfer;

                    cameraInfo.highResAutoTransfer = highResAutoTransfer == QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId()
                            ? null
                            : highResAutoTransfer;
                }

                ciDatabase.cameraInfoDao().update(cameraInfo);

                GlobalData.putData(Key.DEVICE_DISPLAY_NAME, cameraInfo.displayName);
            }
        }
    }

    private void placeholder() {
    }

    /**
     * Redraws every adapter row when the view and adapter exist. It refreshes the texts of a
     * delete confirmation that is still open and resets the rename_device message on an open MTP
     * rename dialog. Dialogs that are not visible are left alone.
     */
    private void refreshAfterConfigChange() {
        if (binding != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (proxyDialog != null && proxyDialog.isVisible()) {
            ((DeleteConfirmDialog) proxyDialog).refreshTexts();
        }

        if (hiresDialog != null && hiresDialog.isVisible()) {
            ((InputTextDialog) hiresDialog).setMessage(getString(ResourceIds2.rename_device));
        }
    }

    /**
     * The callback is tied to this fragment's lifecycle, so the dispatcher drops it when the
     * fragment is destroyed. While enabled, it takes the back key and opens
     * ConnectReadyTabFragment instead of the default back handling.
     */
    private void registerBackHandler() {
        final OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                logger.info("back key pressed.");

                if (getHostActivity() instanceof FlutterViewActivity) {
                    ((FlutterViewActivity) getHostActivity()).setFragment(
                            new ConnectReadyTabFragment(),
                            null,
                            "ConnectReadyTabFragment"
                    );
                } else {
                    ((BaseActivity) getHostActivity()).setFragment(
                            new ConnectReadyTabFragment(),
                            null,
                            "ConnectReadyTabFragment"
                    );
                }

            }

        }
                ;

        this.getHostActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Called on a worker thread after the delete confirmation; removes only the camera row.
     */
    private void deleteMtpDevice(CameraInfo cameraInfo) {
        database.cameraInfoDao().delete(cameraInfo);
    }

    /**
     * Removes the camera row and then the idName rows linked to its id, so the Ci path leaves no
     * names behind for a deleted camera.
     */
    private void deleteQrDevice(CameraInfo cameraInfo) {
        UnifyDatabase db = UnifyDatabase.getDatabase(getHostActivity());
        db.cameraInfoDao().delete(cameraInfo);
        db.idNameDao().deleteByCameraId(cameraInfo.id);
    }

    private void saveAutoTransfer(AutoTransferMode autoTransferMode) {
        GlobalData.putData(Key.BLE_FTP_AUTO_TRANSFER, autoTransferMode);
    }

    /**
     * Maps the selected label back to an AutoTransferMode by comparing it with the localized
     * strings. A label that matches none leaves GlobalData unchanged, so saveDeviceSettings then
     * sees the earlier value or its fallback.
     */
    private void applyAutoTransferOption(String inputString) {
        if (inputString.equals(getString(ResourceIds2.auto_upload_on))) {
            saveAutoTransfer(AutoTransferMode.ON);
        } else if (inputString.equals(getString(ResourceIds2.auto_upload_off))) {
            saveAutoTransfer(AutoTransferMode.OFF);
        } else if (inputString.equals(getString(ResourceIds2.follow_camera_setting))) {
            saveAutoTransfer(AutoTransferMode.FOLLOW_CAMERA_SETTING);
        }
    }

    private void saveServerNumber(int serverNumber) {
        GlobalData.putData(Key.BLE_FTP_SERVER_NUMBER, serverNumber);
    }

    private void saveUploadClip(ProxySettingType proxySettingType) {
        GlobalData.putData(Key.BLE_FTP_UPLOAD_CLIP, proxySettingType);
    }

    /**
     * Maps the selected label to one of four ProxySettingType values the same way. An unmatched
     * label leaves BLE_FTP_UPLOAD_CLIP as it was.
     */
    private void applyUploadClipOption(String inputString) {
        if (inputString.equals(getString(ResourceIds2.upload_clip_proxy))) {
            saveUploadClip(ProxySettingType.PROXY);
        } else if (inputString.equals(getString(ResourceIds2.upload_clip_original))) {
            saveUploadClip(ProxySettingType.ORIGINAL);
        } else if (inputString.equals(getString(ResourceIds2.upload_clip_proxy_original))) {
            saveUploadClip(ProxySettingType.PROXY_ORIGINAL);
        } else if (inputString.equals(getString(ResourceIds2.follow_camera_setting))) {
            saveUploadClip(ProxySettingType.FOLLOW_CAMERA_SETTING);
        }
    }

    /**
     * Does nothing when the binding is null. Otherwise it clears the highlighted background, when
     * contentLayout is set, and the adapter's selection.
     */
    private void clearSelection() {
        // -1 is the value handed to the adapter as the selected position once the selection is
        // cleared.
        int selectPosition = -1;
        if (binding == null) {
            return;
        }

        if (contentLayout != null) {
            contentLayout.setBackgroundResource(0);
        }
        adapter.setSelectedPosition(selectPosition);
        adapter.setSelectedView(null);
    }

    /**
     * Builds the Bluetooth notify dialog from the nine server labels, preselects the row's modes
     * and server number, and lays it out for the current orientation. requireNonNull throws if the
     * fragment has no host activity.
     */
    private void buildServerNumberDialog(
            int dialogNumber,
            String name,
            String modelName,
            String serialNo,
            List items,
            int clipAutoTransfer,
            int uploadClipType,
            int serverNumber
    ) {

        qrTransferDialog =
                getDialogBuilder()
                        .createBluetoothNotifyDialog(
                                name,
                                modelName,
                                serialNo,
                                items
                        )
                        .setModes(
                                clipAutoTransfer,
                                uploadClipType
                        )
                        .setServerNumber(serverNumber)
                        .initLayout(Objects.requireNonNull(getHostActivity()).getResources().getConfiguration().orientation);

        qrTransferDialog
                        .setControllerListener(new NoOpControllerListener() {
                            @Override
                            public void onPositiveClick(BaseDialogController controller) {
                                BluetoothNotifyDialogController dialogController = (BluetoothNotifyDialogController) controller;
                                // The server number goes into GlobalData before the null checks
                                // below, so it stays stored even when the click ends in onCancel.
                                int serverNumber = dialogController.getSelectedServerNumber();
                                saveServerNumber(serverNumber);

                                String autoUploadSelected = dialogController.getSelectedServer();
                                if (autoUploadSelected != null) {
                                    applyAutoTransferOption(autoUploadSelected);
                                } else {
                                    logger.info("autoUploadSelected is null");
                                    // A missing selection cancels through onCancel and skips the
                                    // database save and the dismiss.
                                    this.onCancel(controller);
                                    return;
                                }

                                String uploadClipSelected = dialogController.getSelectedProxy();
                                if (uploadClipSelected != null) {
                                    applyUploadClipOption(uploadClipSelected);
                                } else {
                                    logger.info("uploadClipSelected is null");
                                    this.onCancel(controller);
                                    return;
                                }

                                // All three GlobalData writes above finish on this thread before
                                // the save thread starts; saveDeviceSettings relies on that for
                                // dialog 1.
                                saveCameraToDatabase(dialogNumber, modelName, serialNo);

                                controller.dismiss();
                            }

                            @Override
                            public void onNegativeClick(BaseDialogController controller) {
                                controller.dismiss();
                            }
                        })
                        .showDialog();

    }

    /**
     * Opens the auto upload dialog preselected with the row's values. A positive click stores the
     * choices in mtpProxySetting and mtpHiresSetting before saveCameraToDatabase reads them on
     * another thread.
     */
    private void buildMtpTransferDialog(
            int dialogNumber,
            String name,
            String modelName,
            String serialNo,
            int proxySetting,
            int hiresSetting
    ) {
        mtpTransferDialog = getDialogBuilder()
                .createAutoUploadSettingDialog(
                        name,
                        modelName,
                        serialNo
                )
                .setSelections(proxySetting, hiresSetting)
                .applyOrientation(Objects.requireNonNull(getHostActivity()).getResources().getConfiguration().orientation)
        ;

        mtpTransferDialog
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialogController) {
                        AutoUploadSettingDialogController autoUploadSettingDialog =
                                (AutoUploadSettingDialogController) dialogController;

                        mtpProxySetting = autoUploadSettingDialog.getProxySetting();
                        mtpHiresSetting = autoUploadSettingDialog.getHiresSetting();

                        saveCameraToDatabase(dialogNumber, modelName, serialNo);

                        dialogController.dismiss();

                        // Drops the reference once the confirmed dialog is dismissed; a negative
                        // click keeps it.
                        mtpTransferDialog = null;
                    }

                    @Override
                    public void onNegativeClick(BaseDialogController dialogController) {
                        dialogController.dismiss();
                    }
                })
                .showDialog();
    }

    /**
     * Opens the QR notify dialog preselected with the row's values and with the proxy area and
     * spinner visibility set to 0. It stores the confirmed choices for dialogNumber 3 before
     * starting the save.
     */
    private void buildQrTransferDialog(
            int dialogNumber,
            String name,
            String modelName,
            String serialNo,
            int proxySetting,
            int hiresSetting
    ) {
        mtpSettingDialog =
                getDialogBuilder()
                        .createQrNotifyDialog(
                                name,
                                modelName,
                                serialNo
                        )
                        .setSelections(
                                proxySetting,
                                hiresSetting
                        )
                        .initLayout(Objects.requireNonNull(getHostActivity()).getResources().getConfiguration().orientation)
                        .setProxyAreaVisibility(0)
                        .setSpinnerVisibility(0);

        // Models that the device info list reports as QR BT camera models get an extra notice text
        // in the dialog.
        if (DeviceInfoListGetter.getDeviceInfoList().isQRBTModelNameCameraDevice(modelName)) {
            ((QrNotifyDialog) mtpSettingDialog).setNoticeText(ResourceIds2.qr_bt_camera_notice);
        }

        mtpSettingDialog.setControllerListener(new NoOpControllerListener() {
            @Override
            public void onPositiveClick(BaseDialogController dialogController) {
                QrNotifyDialog qrNotifyDialog = (QrNotifyDialog) dialogController;

                // Both choices are stored before saveCameraToDatabase, which reads them as ids on
                // its worker thread.
                qrProxySetting = qrNotifyDialog.getProxySetting();
                qrHiresSetting = qrNotifyDialog.getHiresSetting();

                saveCameraToDatabase(dialogNumber, modelName, serialNo);

                dialogController.dismiss();
            }

            @Override
            public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismiss();
            }
        }).showDialog();
    }
}
