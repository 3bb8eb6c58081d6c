/*
 * Shows the stored camera history as a list, keeps the one auto-connect camera in its own section
 * above the rest, and lets the user connect to a camera or delete, rename, duplicate, reconfigure
 * or flag it. List taps, option buttons, popup menu choices and background results become Messages
 * on the inherited handler and are routed through handleMessage2 by their MessageWhat code.
 * Database reads and writes run on new threads and report back with messages such as
 * HISTORY_LOADED or CAMERA_DELETED, most of which end by dismissing progress and reloading the
 * history. Two copies of the layout, a footer panel for portrait and a header panel for other
 * orientations, share one adapter and are always bound together, with only one shown at a time.
 * Choices that involve GPS on a model that supports auto transfer first pass through permission
 * and tether confirmation dialogs whose answers are kept in AppPreferences.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import app.base.BaseActivity;
import app.binding.PanelPairBinding;
import app.camera.ConnectionMethod;
import app.dialog.AutoUploadSettingDialogController;
import app.dialog.BaseDialogController;
import app.dialog.BluetoothNotifyDialogController;
import app.dialog.NoOpControllerListener;
import app.dialog.QrNotifyDialog;
import popup.PopupMenuView;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.OrientationRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.HelpLauncher;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraDao;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class CameraSelectFragment3 extends CameraSelectBaseFragment {
    /**
     * Logs message codes, orientation changes, back presses and the list positions that clicks
     * report.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CameraSelectFragment3.class);

    /**
     * One adapter instance serves both the footer and the header list views, so setting its list
     * refreshes both at once.
     */
    private CameraListAdapter cameraAdapter;
    /**
     * Rebuilt on every history load; positions carried by menu and item messages are resolved
     * against whichever instance is current when the message is handled.
     */
    private CameraList cameraList;
    /**
     * History result that arrived while the fragment was not active, held until onResume applies
     * it; null when nothing is waiting.
     */
    private List pendingList;
    /**
     * Shared popup for both the selected-section and the list-item option buttons; at most one
     * menu is open because showMenu dismisses the previous one first.
     */
    private CameraOptionsMenu optionsMenu;
    /**
     * Bound in onViewCreated; every method that touches views relies on it being set, so none of
     * them may run before the view exists.
     */
    private PanelPairBinding binding;

    /**
     * The no-argument form passes false for noController to the base fragment.
     */
    public CameraSelectFragment3() {
        this(false);
    }

    public CameraSelectFragment3(boolean noController) {
        super(noController);
    }

    /**
     * Central dispatcher on the handler's thread: UI callbacks and worker threads never touch the
     * list directly but send one of the MessageWhat codes, and anything unmatched is passed to the
     * base class.
     */
    @Override
    protected void handleMessage2(Message msg) {
        LOG.debug("doHandleMessage: what={}", msg.what);
        // A MessageWhat value equal to a code the base class handles would be caught here first
        // and never reach super.handleMessage2.
        switch (msg.what) {
            case MessageWhat.ITEM_SELECTED:
                handleItemSelected((CameraList.CameraListItem) msg.obj);
                break;

            case MessageWhat.HISTORY_LOADED:
                // Progress shown by reloadHistory is closed before the result is applied, even
                // when the result is parked in pendingList.
                dismissProgress();
                onHistoryLoaded(ObjectUtils.castUnchecked(msg.obj));
                break;

            case MessageWhat.ITEM_MENU_ACTION:
            case MessageWhat.SELECTED_MENU_ACTION: {
                // The item is whatever CameraOptionsMenu captured when the menu opened: the
                // selected camera for SELECTED_MENU_ACTION or a list row for ITEM_MENU_ACTION.
                CameraList.CameraListItem item = (CameraList.CameraListItem) msg.obj;
                // arg1 holds the resource id chosen in sendMenuAction; any value other than the
                // four checked here, including autoConnectItem, falls to the last branch, where a
                // row's menu passes true to setCameraFlag and the selected section's menu passes
                // false.
                if (msg.arg1 == ResourceIds.deleteItem) {
                    confirmDelete(item.camera);
                } else if (msg.arg1 == ResourceIds.renameItem) {
                    showRenameDialog(item.camera);
                } else if (msg.arg1 == ResourceIds.cameraSettingItem) {
                    handleItemAction(item.camera);
                } else if (msg.arg1 == ResourceIds.duplicateItem) {
                    duplicateCameraInBackground(item.camera);
                } else {
                    // A list item becomes the auto-connect camera; the current auto-connect camera is cleared
                    setCameraFlag(item.camera, msg.what == MessageWhat.ITEM_MENU_ACTION);
                }
                break;
            }

            // Each of these four results comes from a database write that changed the stored list,
            // so the whole history is read again rather than patched in place.
            case MessageWhat.CAMERA_DELETED:
            case MessageWhat.CAMERA_RENAMED:
            case MessageWhat.CAMERA_DUPLICATED:
            case MessageWhat.CAMERA_AUTO_CONNECT_FLAG_SET:
                dismissProgress();
                reloadHistory();
                break;

            // Setting changes carry a Boolean in obj that writeCameraAndNotify copies from its
            // registered flag.
            case MessageWhat.CAMERA_SETTING_CHANGED:
                dismissProgress();
                // Example: the network dialog saves through updateCamera with registered false, so
                // no reload follows; the QR and Bluetooth dialogs pass true and the list is
                // reloaded.
                if ((Boolean) msg.obj) {
                    reloadHistory();
                }
                break;

            case MessageWhat.OPTION_BUTTON_TAPPED:
                // The selected-section button opens the menu for the auto-connect camera, with
                // sectionMenu true so the auto-connect entry shows its active icon.
                optionsMenu.showMenu(MessageWhat.SELECTED_MENU_ACTION, (View) msg.obj, cameraList.getSelected(), true);
                break;

            case MessageWhat.ITEM_OPTION_BUTTON_TAPPED:
                // arg1 is the row position in the list without the selected camera, so getItemAt
                // maps it to the same camera the adapter drew at that row.
                optionsMenu.showMenu(MessageWhat.ITEM_MENU_ACTION, (View) msg.obj, cameraList.getItemAt(msg.arg1), false);
                break;

            default:
                super.handleMessage2(msg);
                break;
        }
    }

    /**
     * The same string is used as the progress tag in every showProgress call in this class.
     */
    @Override
    public String getDeviceLabel() {
        return "CameraHistoryFragment";
    }

    /**
     * Requests the connect content area together with the option header from the base fragment.
     */
    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITH_CONNECT, BaseFragment.ContentOption.OPTION_HEADER};
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.cameraSelectLayout;
    }

    @Override
    public void onResume() {
        // The base class runs first so isActiveState, checked inside onHistoryLoaded, can report
        // true again.
        super.onResume();

        // A history result that arrived while inactive is applied here, after super.onResume().
        if (pendingList != null) {
            // pendingList is cleared only after the call; had the fragment still been inactive,
            // onHistoryLoaded would store the same list again and the null would then drop it.
            onHistoryLoaded(pendingList);
            pendingList = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Sets the header title, hides the base class back button and lets the screen controller
        // recompute its height before this fragment binds its own views.
        super.onViewCreated(view, savedInstanceState);

        dispatchEvent(getString(ResourceIds2.camera_list));
        getScreenController().setButtonVisible("back", false);
        getScreenController().updateHeight();

        // Registered here rather than in onCreate because the callback is tied to the view
        // lifecycle owner, which only exists once the view has been created.
        registerBackPressHandler();

        binding = PanelPairBinding.bind(view);

        // The adapter posts its row clicks to the fragment's handler instead of calling back into
        // the fragment.
        cameraAdapter = new CameraListAdapter(handler);

        // One listener object serves the add buttons of both panels.
        View.OnClickListener addListener = this::onAddCameraClick;

        binding.footerPanel.listView.setAdapter(cameraAdapter);
        binding.footerPanel.addButton.setOnClickListener(addListener);

        binding.headerPanel.listView.setAdapter(cameraAdapter);
        binding.headerPanel.addButton.setOnClickListener(addListener);

        // Puts both panels into a known empty state before the asynchronous history load finishes.
        showEmptyList();
        // showEmptyList has just made both empty hints visible; they are hidden again so the "no
        // cameras" help does not flash while the load is still running.
        binding.footerPanel.emptyHint.setVisibility(View.INVISIBLE);
        binding.headerPanel.emptyHint.setVisibility(View.GONE);
        // Picks which of the two panels is visible for the orientation the view starts in; later
        // changes arrive through onConfigurationChanged.
        updateLayoutForOrientation(getContext().getResources().getConfiguration().orientation);

        // Starts the first background read; its HISTORY_LOADED message replaces the empty state.
        reloadHistory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the orientation is read; other configuration changes leave the layout as it is.
        int orientation = newConfig.orientation;
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        updateLayoutForOrientation(orientation);
    }

    /**
     * The handler is passed in at construction, so it must already exist when this override runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate(); doHandleMessage and updateLayoutForOrientation use optionsMenu
        // without a null check.
        optionsMenu = new CameraOptionsMenu(handler, getContext());

        super.onCreate(savedInstanceState);
    }

    /**
     * Only the "back" item id is handled; any other id is ignored.
     */
    @Override
    public void onAction(String itemId) {
        LOG.info("notifyHeaderEvent");
        switch (itemId) {
            case "back":
                navigateToHome();
                break;
        }
    }

    private void registerBackPressHandler() {
        // Constructed enabled, so it takes every back press while the view is alive instead of the
        // activity's default handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LOG.info("back key pressed");
                // Any open popup is closed before leaving the screen so it is not left anchored to
                // a view that is going away.
                optionsMenu.dismissMenu();
                navigateToHome();
            }
        };
        // Removed automatically when the view is destroyed, so a recreated view registers a fresh
        // callback without stacking duplicates.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), callback);
    }

    /**
     * Shows exactly one of the two panels and carries the scroll position from the panel being
     * hidden to the one being shown.
     */
    private void updateLayoutForOrientation(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        switch (orientation) {
            // Portrait uses the footer panel; its list is scrolled to the first row that the
            // header list was showing.
            case Configuration.ORIENTATION_PORTRAIT:
                binding.footerPanel.getRoot().setVisibility(View.VISIBLE);
                binding.headerPanel.getRoot().setVisibility(View.GONE);
                binding.footerPanel.listView.setSelection(binding.headerPanel.listView.getFirstVisiblePosition());
                // The popup is anchored to a view in the panel that is now hidden, so it is closed
                // on every orientation switch.
                optionsMenu.dismissMenu();
                break;
            // Landscape and any other orientation value use the header panel.
            default:
                binding.footerPanel.getRoot().setVisibility(View.GONE);
                binding.headerPanel.getRoot().setVisibility(View.VISIBLE);
                binding.headerPanel.listView.setSelection(binding.footerPanel.listView.getFirstVisiblePosition());
                optionsMenu.dismissMenu();
                break;
        }
    }

    /**
     * Runs on a worker thread started by reloadHistory; the result reaches the UI only through the
     * HISTORY_LOADED message.
     */
    private void loadCameraHistory(Context context) {
        UnifyDatabase database = UnifyDatabase.getDatabase(context);

        // getAll may return an empty or a null list; onHistoryLoaded treats both as an empty
        // history.
        List list = database.cameraInfoDao().getAll();

        Message msg = handler.obtainMessage();
        msg.what = MessageWhat.HISTORY_LOADED;
        msg.obj = list;

        handler.sendMessage(msg);
    }

    /**
     * Runs on a worker thread; the CAMERA_DELETED message that follows triggers a full reload
     * rather than removing the row locally.
     */
    private void deleteCameraFromDb(Context context, CameraInfo item) {
        UnifyDatabase database = UnifyDatabase.getDatabase(context);
        database.cameraInfoDao().delete(item);

        Message msg = handler.obtainMessage();
        msg.what = MessageWhat.CAMERA_DELETED;

        handler.sendMessage(msg);
    }

    /**
     * Runs on a worker thread and stores a copy of the camera as a new record, leaving the source
     * record unchanged.
     */
    private void duplicateCameraInDb(Context context, CameraInfo item) {
        UnifyDatabase database = UnifyDatabase.getDatabase(context);

        CameraDao cameraDao = database.cameraInfoDao();

        CameraInfo newItem = new CameraInfo(item);
        // The copy does not carry the source record's id into insertCamera.
        newItem.id = 0L;
        cameraDao.insertCamera(newItem);

        Message msg = handler.obtainMessage();
        msg.what = MessageWhat.CAMERA_DUPLICATED;

        handler.sendMessage(msg);
    }

    /**
     * Replaces this screen with the camera selection fragment in whichever host activity is
     * running it.
     */
    private void openCameraSelect() {
        // Any host that is not a FlutterViewActivity must be a BaseActivity, or the cast in the
        // else branch throws.
        if (requireActivity() instanceof FlutterViewActivity) {
            ((FlutterViewActivity) requireActivity()).setFragment(new CameraSelectFragment(), null, "CameraSelectFragment");
        } else {
            ((BaseActivity) requireActivity()).setFragment(new CameraSelectFragment(), null, "CameraSelectFragment");
        }
    }

    /**
     * Both add buttons end here; the view argument is not used.
     */
    private void onAddCameraClick(View view) {
        openCameraSelect();
    }

    /**
     * Connects to the tapped camera, but only after the GPS permission and tether confirmation
     * steps are settled for cameras that use GPS.
     */
    private void handleItemSelected(CameraList.CameraListItem selectedItem) {
        CameraInfo camera = selectedItem.camera;
        // Both gpsAuth and enabled must be true for either confirmation to be asked; otherwise the
        // camera goes straight to displayConnectReady.
        boolean gpsAuth = camera.cameraModel.supportsAutoTransfer();
        boolean enabled = camera.enableGps;
        // Example: permission not yet granted, model supports auto transfer, enableGps true: the
        // permission dialog opens; after a positive answer and, if needed, the tether
        // confirmation, handleItemSelected runs again and now reaches displayConnectReady because
        // both preferences are set.
        if (!AppPreferences.isGpsPermission() && gpsAuth && enabled) {
            showConfirmDialogWithCallback(new NoOpControllerListener() {
                @Override
                public void onNegativeClick(BaseDialogController controller) {
                    // A refusal stores false and ends the flow; the camera is not connected.
                    AppPreferences.setGpsPermission(false);
                }

                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    AppPreferences.setGpsPermission(true);
                    // The tether confirmation is asked only once; after it has been accepted,
                    // later selections skip it.
                    if (!AppPreferences.isGpsConfirm()) {
                        confirmTetherSettings(new NoOpControllerListener() {
                            @Override
                            public void onPositiveClick(BaseDialogController controller) {
                                AppPreferences.setGpsConfirm(true);
                                // Re-entering the method re-checks both preferences, so the
                                // connect step is reached through the same path as an ordinary
                                // tap.
                                handleItemSelected(selectedItem);
                            }

                        });
                    } else {
                        handleItemSelected(selectedItem);
                    }
                }

            });
        } else if (!AppPreferences.isGpsConfirm() && gpsAuth && enabled) {
            // Permission was granted earlier, but the tether confirmation has not yet been
            // accepted; only a positive answer continues to the connect step.
            confirmTetherSettings(new NoOpControllerListener() {
                @Override
                public void onPositiveClick(BaseDialogController controller) {
                    AppPreferences.setGpsConfirm(true);
                    handleItemSelected(selectedItem);
                }
            });
        } else {
            // false is passed as the second argument for every camera reached from this list.
            displayConnectReady(camera, false);
        }
    }

    /**
     * Fills the auto-connect section in both panels from the list's selected camera, or clears it
     * when no camera has the auto-connect flag.
     */
    private void bindSelectedCamera(CameraList list) {
        CameraList.CameraListItem item = list.getSelected();

        // With no selected camera, the row and its click handlers are removed and a placeholder is
        // shown, so stale text or listeners from an earlier list cannot remain.
        if (item == null) {
            // The footer row is GONE while the header row is only INVISIBLE, so the header section
            // keeps its space when empty.
            binding.footerPanel.cameraItem.container.setVisibility(View.GONE);
            binding.footerPanel.itemClick.setOnClickListener(null);
            binding.footerPanel.itemPlaceholder.setVisibility(View.VISIBLE);

            binding.headerPanel.cameraItem.container.setVisibility(View.INVISIBLE);
            binding.headerPanel.itemClick.setOnClickListener(null);
            binding.headerPanel.itemPlaceholder.setVisibility(View.VISIBLE);

            binding.footerPanel.cameraItem.nameText.setText("");
            binding.footerPanel.cameraItem.modelText.setText("");
            binding.footerPanel.cameraItem.serialText.setText("");
            binding.footerPanel.cameraItem.statusIcon.setImageDrawable(null);
            binding.footerPanel.cameraItem.connectionIcon.setImageDrawable(null);
            binding.footerPanel.cameraItem.optionButton.setOnClickListener(null);

            binding.headerPanel.cameraItem.nameText.setText("");
            binding.headerPanel.cameraItem.modelText.setText("");
            binding.headerPanel.cameraItem.serialText.setText("");
            binding.headerPanel.cameraItem.statusIcon.setImageDrawable(null);
            binding.headerPanel.cameraItem.connectionIcon.setImageDrawable(null);
            binding.headerPanel.cameraItem.optionButton.setOnClickListener(null);
            return;
        }

        // Tapping the selected row sends ITEM_SELECTED with the captured item, the same path a
        // list row uses to connect.
        View.OnClickListener clickListener = view -> sendItemSelected(item, view);

        // Both panels are bound on each call even though only one is visible, so an orientation
        // switch shows current data without rebinding.
        binding.footerPanel.cameraItem.container.setVisibility(View.VISIBLE);
        binding.footerPanel.itemClick.setOnClickListener(clickListener);
        binding.footerPanel.itemPlaceholder.setVisibility(View.INVISIBLE);

        binding.headerPanel.cameraItem.container.setVisibility(View.VISIBLE);
        binding.headerPanel.itemClick.setOnClickListener(clickListener);
        binding.headerPanel.itemPlaceholder.setVisibility(View.INVISIBLE);

        binding.footerPanel.cameraItem.nameText.setText(item.camera.displayName);
        binding.footerPanel.cameraItem.modelText.setText(item.camera.modelName);
        binding.footerPanel.cameraItem.serialText.setText(item.camera.serialNo);
        binding.footerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOff);

        binding.headerPanel.cameraItem.nameText.setText(item.camera.displayName);
        binding.headerPanel.cameraItem.modelText.setText(item.camera.modelName);
        binding.headerPanel.cameraItem.serialText.setText(item.camera.serialNo);
        binding.headerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOff);

        // The icon shows whether this stored camera matches, by serial number and model name, the
        // camera currently connected.
        if (isOnline(item.camera)) {
            binding.footerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOn);
            binding.headerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOn);
        } else {
            binding.footerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOff);
            binding.headerPanel.cameraItem.statusIcon.setImageResource(DrawableIds.statusOff);
        }
        // Bluetooth, GPS and Bluetooth_GPS share one icon; any connection type not listed here
        // shows no icon.
        switch (item.camera.cameraConnType) {
            case Qr:
                binding.footerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.qrIcon);
                binding.headerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.qrIcon);
                break;
            case Bluetooth:
            case GPS:
            case Bluetooth_GPS:
                binding.footerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.bluetoothIcon);
                binding.headerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.bluetoothIcon);
                break;
            case Remote:
                binding.footerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.remoteIcon);
                binding.headerPanel.cameraItem.connectionIcon.setImageResource(OrientationRes.remoteIcon);
                break;
            default:
                binding.footerPanel.cameraItem.connectionIcon.setImageDrawable(null);
                binding.headerPanel.cameraItem.connectionIcon.setImageDrawable(null);
                break;
        }

        // This button sends OPTION_BUTTON_TAPPED, which opens the menu for the selected camera.
        View.OnClickListener optionListener = view -> sendOptionClick(view);
        binding.footerPanel.cameraItem.optionButton.setOnClickListener(optionListener);
        binding.headerPanel.cameraItem.optionButton.setOnClickListener(optionListener);
    }

    /**
     * Rebuilds the split list from a fresh result; visibility is updated before binding so the
     * sections are shown before their content is filled.
     */
    private void showCameraList(List list) {
        cameraList = new CameraList(list);
        updateListVisibility(cameraList);
        bindSelectedCamera(cameraList);
        cameraAdapter.setList(cameraList);
    }

    /**
     * Uses a CameraList built from null, which gives an empty item list and no selected camera.
     */
    private void showEmptyList() {
        cameraList = new CameraList(null);
        updateListVisibility(cameraList);
        bindSelectedCamera(cameraList);
        cameraAdapter.setList(cameraList);
    }

    /**
     * Chooses between the normal list layout and the empty-history hint for both panels.
     */
    private void updateListVisibility(CameraList list) {
        CameraList.CameraListItem selected = list.getSelected();
        boolean isEmpty = list.getItems().isEmpty();

        // The hint appears only when there is neither a selected camera nor any other row.
        // Example: a history of one camera flagged auto-connect has a selected camera and zero
        // rows, so the list layout is kept with just the selected section filled.
        if (selected == null && isEmpty) {
            // In the empty state the hint's button opens the help page for the camera list instead
            // of adding a camera.
            View.OnClickListener helpClick = view -> HelpLauncher.openHelpPage(HelpLauncher.HelpPage.SUPPORT_CAMERA_LIST);

            binding.footerPanel.sectionHeader.setVisibility(View.INVISIBLE);
            binding.footerPanel.listSection.setVisibility(View.INVISIBLE);
            binding.footerPanel.emptyHint.setVisibility(View.VISIBLE);
            binding.footerPanel.emptyAddButton.setOnClickListener(helpClick);

            // The header panel also hides its section body in the empty state, while the footer
            // panel only hides its header and list section.
            binding.headerPanel.sectionBody.setVisibility(View.GONE);
            binding.headerPanel.sectionHeader.setVisibility(View.GONE);
            binding.headerPanel.listSection.setVisibility(View.INVISIBLE);
            binding.headerPanel.emptyHint.setVisibility(View.VISIBLE);
            binding.headerPanel.emptyAddButton.setOnClickListener(helpClick);
        } else {
            binding.footerPanel.sectionHeader.setVisibility(View.VISIBLE);
            binding.footerPanel.listSection.setVisibility(View.VISIBLE);
            binding.footerPanel.emptyHint.setVisibility(View.INVISIBLE);
            binding.footerPanel.emptyAddButton.setOnClickListener(null);

            binding.headerPanel.sectionBody.setVisibility(View.VISIBLE);
            binding.headerPanel.sectionHeader.setVisibility(View.VISIBLE);
            binding.headerPanel.listSection.setVisibility(View.VISIBLE);
            binding.headerPanel.emptyHint.setVisibility(View.GONE);
            binding.headerPanel.emptyAddButton.setOnClickListener(null);
        }
    }

    /**
     * The copy is written on a worker thread; progress stays up until the CAMERA_DUPLICATED
     * message is handled.
     */
    private void duplicateCameraInBackground(CameraInfo camera) {
        showProgress("CameraHistoryFragment");
        // The context is read on the UI thread and captured, so the worker does not call into the
        // fragment.
        Context appContext = getContext();
        new Thread(() -> duplicateCameraInDb(appContext, camera)).start();
    }

    /**
     * Writes the auto-connect flag for one camera, first asking for GPS permission when the
     * permission is not yet granted and the camera uses GPS on a model that supports auto
     * transfer.
     */
    private void setCameraFlag(CameraInfo camera, boolean autoConnect) {
        // Unlike handleItemSelected, only the permission preference is checked here; the tether
        // confirmation is not asked.
        if (!AppPreferences.isGpsPermission()) {
            boolean gpsAuth = camera.cameraModel.supportsAutoTransfer();
            boolean enabled = camera.enableGps;
            // Example: permission missing, auto transfer supported, enableGps false: the flag is
            // written straight away without a dialog.
            if (gpsAuth && enabled) {
                showConfirmDialogWithCallback(new NoOpControllerListener() {
                    @Override
                    public void onNegativeClick(BaseDialogController controller) {
                        AppPreferences.setGpsPermission(false);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController controller) {
                        AppPreferences.setGpsPermission(true);
                        // After permission is granted the method is called again, and this time it
                        // takes the outer else branch and saves.
                        setCameraFlag(camera, autoConnect);
                    }
                });
            } else {
                // The flag is set on the CameraInfo object held by the list before saving; the
                // reload after CAMERA_AUTO_CONNECT_FLAG_SET rebuilds the list from the database.
                camera.autoConnect = autoConnect;
                updateCamera(camera, MessageWhat.CAMERA_AUTO_CONNECT_FLAG_SET, null);
            }
        } else {
            camera.autoConnect = autoConnect;
            updateCamera(camera, MessageWhat.CAMERA_AUTO_CONNECT_FLAG_SET, null);
        }
    }

    /**
     * Opens the settings dialog that matches the camera's connection type; types not listed open
     * nothing.
     */
    private void handleItemAction(CameraInfo camera) {
        switch (camera.cameraConnType) {
            case Qr:
                showCameraSettingDialog(camera);
                break;
            case Bluetooth:
            case GPS:
            case Bluetooth_GPS:
                // Bluetooth and GPS cameras whose model has camera settings get the full settings
                // dialog; others get the group number dialog.
                if (camera.cameraModel.hasCameraSettings()) {
                    showCameraSettingDialog(camera);
                } else {
                    showDisplayNumberDialog(camera);
                }
                break;
            case Remote:
                showNetworkSettingDialog(camera);
                break;
        }
    }

    /**
     * The view argument is unused; only the item travels in the message.
     */
    private void sendItemSelected(CameraList.CameraListItem item, View view) {
        Message msg = handler.obtainMessage();
        msg.what = MessageWhat.ITEM_SELECTED;
        msg.obj = item;
        handler.sendMessage(msg);
    }

    /**
     * The tapped button becomes the popup's anchor when the message is handled.
     */
    private void sendOptionClick(View view) {
        Message msg = handler.obtainMessage();
        msg.what = MessageWhat.OPTION_BUTTON_TAPPED;
        msg.obj = view;
        handler.sendMessage(msg);
    }

    private void showRenameDialog(CameraInfo camera) {
        // The rename dialog starts with the current display name; the entered text reaches
        // renameCamera through the string listener.
        getDialogBuilder().createInputTextDialog(getString(ResourceIds2.rename_title), camera.displayName).setStringListener((dialog, name) -> renameCamera(camera, dialog, name)).showDialog();
    }

    /**
     * Renames in place: the name is set on the list's CameraInfo object, saved on a worker thread,
     * and the CAMERA_RENAMED message reloads the list.
     */
    private void renameCamera(CameraInfo camera, BaseDialogController dialog, String name) {
        dialog.dismiss();

        camera.displayName = name;
        // The same dialog is dismissed again in the completion callback, which runs on the handler
        // just before the CAMERA_RENAMED message is sent.
        updateCamera(camera, MessageWhat.CAMERA_RENAMED, () -> dialog.dismiss());
    }

    /**
     * True when this history camera is the one connected now (the camera records are keyed by
     * serial number and model name, CameraDao.findByKeys).
     */
    private static boolean isOnline(CameraInfo camera) {
        // When the application has no connected camera info, every history entry counts as
        // offline.
        CameraModel.CameraInfo connected = BaseApplication.getInstance().getCameraModel().getCameraInfo();
        return connected != null && Objects.equals(connected.serialNo, camera.serialNo)
                && Objects.equals(connected.modelName, camera.modelName);
    }

    // Splits the auto-connect camera off from the rest of the history list
    private static class CameraList {
        /**
         * The loaded records exactly as given; kept unchanged while items holds a working copy.
         */
        private final List source;
        /**
         * Index of the auto-connect camera in source, or -1 when none is flagged.
         */
        private int selectedIndex;
        /**
         * The auto-connect camera taken out of items, or null when none is flagged.
         */
        private CameraInfo selected;
        /**
         * The remaining cameras in their loaded order, minus the selected one; adapter positions
         * refer to this list.
         */
        private List items;

        /**
         * Every instance is fully split as soon as it is built; nothing changes it afterwards.
         */
        private CameraList(List source) {
            this.source = source;
            initItems();
        }

        /**
         * Example: source [A, B, C] with only B flagged gives selected B, selectedIndex 1 and
         * items [A, C]; with two flagged cameras only the first is taken, and the other stays in
         * items.
         */
        private void initItems() {
            // A null source yields an empty list, which is how showEmptyList builds its empty
            // instance.
            items = source != null ? new ArrayList<>(source) : new ArrayList();

            selected = null;
            selectedIndex = -1;

            for (int i = 0; i < items.size(); i++) {
                if (((CameraInfo) items.get(i)).autoConnect) {
                    selectedIndex = i;
                    break;
                }
            }

            // With no flagged camera, items stays a full copy of source and selected stays null.
            if (selectedIndex == -1) {
                return;
            }

            // Removing the camera shifts later rows down by one, so positions in items differ from
            // positions in source.
            selected = (CameraInfo) items.remove(selectedIndex);
        }

        /**
         * Returns a new wrapper on each call; callers compare cameras, not wrapper identity.
         */
        CameraListItem getSelected() {
            if (selected == null) {
                return null;
            }

            // The wrapper's position is the index in source, not in items.
            return new CameraListItem(selected, selectedIndex, true);
        }

        /**
         * Returns the working list itself; changing it would change what the adapter shows.
         */
        List getItems() {
            return items;
        }

        /**
         * position must lie within items; a position outside it throws from List.get.
         */
        CameraListItem getItemAt(int position) {
            return new CameraListItem((CameraInfo) items.get(position), position, false);
        }

        /**
         * Carries a camera together with its position and whether it is the auto-connect camera,
         * so handlers know which menu or row it came from.
         */
        private static class CameraListItem {
            final CameraInfo camera;
            final int position;
            final boolean selected;

            CameraListItem(CameraInfo camera, int position, boolean selected) {
                this.camera = camera;
                this.position = position;
                this.selected = selected;
            }
        }
    }

    /**
     * Feeds the rows below the selected section to both list views and turns row clicks into
     * handler messages.
     */
    private static class CameraListAdapter extends BaseAdapter {
        /**
         * The fragment's handler; the adapter never calls fragment methods directly.
         */
        private final Handler handler;
        /**
         * Null until setList is first called, and getCount reports 0 until then.
         */
        private CameraList list;

        CameraListAdapter(Handler handler) {
            this.handler = handler;
        }

        /**
         * Replacing the list and notifying redraws both list views that share this adapter.
         */
        void setList(CameraList list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }
            return list.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the CameraInfo at this row of the list without the selected camera.
            return list.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change whenever the list is rebuilt.
            return position;
        }

        /**
         * Reuses the recycled row when given and rebinds every field, so no value from a previous
         * camera is left behind.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so layout parameters from the list view are not
                // applied at inflation time.
                convertView = inflater.inflate(LayoutIds.cameraItemLayout, null);
            }

            // An empty list clears the row and removes its listeners instead of binding.
            if (list.getItems().isEmpty()) {
                clearItemView(convertView);
                return convertView;
            }

            bindItemView(convertView, position, (CameraInfo) getItem(position));
            return convertView;
        }

        /**
         * Blanks every text and icon and drops both click listeners.
         */
        private void clearItemView(View view) {
            ((TextView) view.findViewById(ResourceIds.nameText)).setText("");
            ((TextView) view.findViewById(ResourceIds.modelText)).setText("");
            ((TextView) view.findViewById(ResourceIds.serialText)).setText("");
            ((ImageView) view.findViewById(ResourceIds.statusIcon)).setImageDrawable(null);
            ((ImageView) view.findViewById(ResourceIds.connectionIcon)).setImageDrawable(null);
            view.findViewById(ResourceIds.optionButton).setOnClickListener(null);
            view.findViewById(ResourceIds.optionArea).setOnClickListener(null);
        }

        /**
         * Binds one row and wires its two click targets with the row's position, which
         * CameraList.getItemAt later resolves.
         */
        private void bindItemView(View view, int position, CameraInfo item) {
            ((TextView) view.findViewById(ResourceIds.nameText)).setText(item.displayName);
            ((TextView) view.findViewById(ResourceIds.modelText)).setText(item.modelName);
            ((TextView) view.findViewById(ResourceIds.serialText)).setText(item.serialNo);

            // The online check is repeated for each row each time it is drawn, using the app's
            // current connected camera.
            ImageView statusIcon = (ImageView) view.findViewById(ResourceIds.statusIcon);
            if (isOnline(item)) {
                statusIcon.setImageResource(DrawableIds.statusOn);
            } else {
                statusIcon.setImageResource(DrawableIds.statusOff);
            }

            // Same icon mapping as the selected section: Bluetooth, GPS and Bluetooth_GPS share
            // one icon and unknown types show none.
            ImageView connectionIcon = (ImageView) view.findViewById(ResourceIds.connectionIcon);
            switch (item.cameraConnType) {
                case Qr:
                    connectionIcon.setImageResource(OrientationRes.qrIcon);
                    break;
                case Bluetooth:
                case GPS:
                case Bluetooth_GPS:
                    connectionIcon.setImageResource(OrientationRes.bluetoothIcon);
                    break;
                case Remote:
                    connectionIcon.setImageResource(OrientationRes.remoteIcon);
                    break;
                default:
                    connectionIcon.setImageDrawable(null);
                    break;
            }

            // In this row layout the view with the optionButton id sends ITEM_SELECTED, which
            // connects, and the optionLayout view sends ITEM_OPTION_BUTTON_TAPPED, which opens the
            // row menu.
            view.findViewById(ResourceIds.optionButton).setOnClickListener(v -> sendItemClick(position, v));
            ((RelativeLayout) view.findViewById(ResourceIds.optionLayout)).setOnClickListener(v -> sendOptionClickFromItem(position, v));
        }

        /**
         * Sends a fresh CameraListItem for the clicked row to handleItemSelected through the
         * handler.
         */
        private void sendItemClick(int position, View view) {
            LOG.debug("onItemClick: position={}", position);
            Message msg = handler.obtainMessage();
            msg.what = MessageWhat.ITEM_SELECTED;
            // The item is looked up in the list current at click time, not the one current when
            // the row was bound.
            msg.obj = list.getItemAt(position);
            handler.sendMessage(msg);
        }

        /**
         * Sends the row position in arg1 and the clicked view as the popup anchor.
         */
        private void sendOptionClickFromItem(int position, View view) {
            LOG.debug("option click: position={}", position);
            Message msg = handler.obtainMessage();
            msg.what = MessageWhat.ITEM_OPTION_BUTTON_TAPPED;
            msg.arg1 = position;
            msg.obj = view;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds and shows the five-entry action menu and turns the chosen entry into a handler
     * message with the action's resource id in arg1.
     */
    private static class CameraOptionsMenu {
        private final Handler handler;
        private final Context context;
        /**
         * Created on first use and reused for every later menu.
         */
        private PopupMenuView popup;

        CameraOptionsMenu(Handler handler, Context context) {
            this.handler = handler;
            this.context = context;
        }

        /**
         * what chooses the message code for the chosen action, so one menu serves both the
         * selected section and list rows; sectionMenu only changes the auto-connect icon.
         */
        void showMenu(int what, View anchor, CameraList.CameraListItem item, boolean sectionMenu) {
            // Closes any open menu first, so a second tap on another button replaces the menu
            // instead of stacking it.
            dismissMenu();

            if (popup == null) {
                popup = new PopupMenuView(context);
            }

            // The listener is replaced on every show, so it always reports the item and code of
            // the latest menu.
            popup.setOnItemSelectedListener(id -> sendMenuAction(what, item, id));
            // Entries are cleared and added again each time, so the menu never keeps entries from
            // an earlier show.
            popup.clearItems();

            popup.addItem("delete", context.getString(ResourceIds2.camera_delete), DrawableIds.deleteIcon, true);
            popup.addItem("rename", context.getString(ResourceIds2.camera_rename), DrawableIds.renameIcon, true);
            popup.addItem("camera_setting", context.getString(ResourceIds2.camera_config), DrawableIds.settingIcon, true);
            popup.addItem("duplicate_camera_setting", context.getString(ResourceIds2.camera_duplicate), DrawableIds.duplicateIcon, true);
            // For the selected section the auto-connect entry shows the active icon; list rows
            // pass 0 for that icon.
            popup.addCheckableItem("auto_connect", context.getString(ResourceIds2.group_auto_connect), DrawableIds.autoConnectIcon, true, sectionMenu ? DrawableIds.autoConnectActiveIcon : 0);

            // The popup is placed relative to the view that was tapped.
            popup.showAt(anchor);
        }

        /**
         * Safe to call before any menu has been shown because popup stays null until then.
         */
        void dismissMenu() {
            if (popup != null) {
                popup.dismiss();
            }
        }

        /**
         * Maps the entry id string to the resource id handleMessage2 compares against; an id not
         * listed leaves arg1 at its default.
         */
        private void sendMenuAction(int what, CameraList.CameraListItem item, String id) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = item;
            switch (id) {
                case "delete":
                    msg.arg1 = ResourceIds.deleteItem;
                    break;
                case "rename":
                    msg.arg1 = ResourceIds.renameItem;
                    break;
                case "camera_setting":
                    msg.arg1 = ResourceIds.cameraSettingItem;
                    break;
                case "duplicate_camera_setting":
                    msg.arg1 = ResourceIds.duplicateItem;
                    break;
                case "auto_connect":
                    msg.arg1 = ResourceIds.autoConnectItem;
                    break;
            }
            // Sent rather than handled directly, so the action runs on the handler after the
            // popup's own callback returns.
            handler.sendMessage(msg);
        }
    }

    /**
     * Saves with registered false, so a CAMERA_SETTING_CHANGED result sent this way does not
     * trigger a reload.
     */
    private void updateCamera(CameraInfo camera, final int what, final CompletionCallback callback) {
        updateCameraInBackground(camera, what, false, callback);
    }

    /**
     * Shows progress, then saves on a new thread; the result message and the optional callback are
     * delivered back on the handler.
     */
    private void updateCameraInBackground(final CameraInfo camera, final int what, final boolean registered, final CompletionCallback callback) {
        showProgress("CameraHistoryFragment");
        Context appContext = getContext();

        // The camera object is shared with the worker thread while it saves; it is not copied
        // here.
        new Thread(() -> writeCameraAndNotify(appContext, camera, what, registered, callback)).start();
    }

    /**
     * Runs on the worker thread; saveCamera is the only database call, and everything after it is
     * posted to the handler.
     */
    private void writeCameraAndNotify(Context appContext, CameraInfo camera, final int what, final boolean registered, final CompletionCallback callback) {
        UnifyDatabase database = UnifyDatabase.getDatabase(appContext);
        database.cameraInfoDao().saveCamera(camera);

        Message msg = handler.obtainMessage();
        msg.what = what;
        // The registered flag travels as a Boolean in obj, which the CAMERA_SETTING_CHANGED case
        // reads.
        msg.obj = registered;
        postCompletion(callback, msg);
    }

    /**
     * Orders completion work: the callback, usually a dialog dismiss, runs first and the result
     * message is sent only after it, both on the handler.
     */
    private void postCompletion(CompletionCallback callback, Message msg) {
        handler.post(() -> {
            if (callback != null) {
                callback.onComplete();
            }

            // The message joins the handler queue after the posted runnable, so handleMessage2
            // sees it only once the callback has finished.
            handler.sendMessage(msg);
        });
    }

    /**
     * Work to run on the handler when a background save has finished, before its result message is
     * handled.
     */
    interface CompletionCallback {
        void onComplete();
    }

    /**
     * Applies a loaded history to the screen, or parks it until the fragment is active again.
     */
    private void onHistoryLoaded(List result) {
        // While inactive only the latest result is kept; an earlier parked list is overwritten.
        if (!isActiveState()) {
            LOG.debug("history is inactive");
            pendingList = result;
            return;
        }

        // A null result from the DAO is treated the same as an empty history.
        if (result == null) {
            result = new ArrayList();
        }

        // An empty result goes through showEmptyList, which shows the help hint; any other result
        // goes through showCameraList.
        if (result.isEmpty()) {
            showEmptyList();
        } else {
            showCameraList(result);
        }
    }

    /**
     * Every reload shows progress, which is dismissed by the HISTORY_LOADED case in
     * handleMessage2.
     */
    private void reloadHistory() {
        showProgress("CameraHistoryFragment");
        Context appContext = getContext();
        new Thread(() -> loadCameraHistory(appContext)).start();
    }

    /**
     * Asks before deleting, naming the camera by display name and serial number; only the positive
     * answer starts the background delete.
     */
    private void confirmDelete(CameraInfo camera) {
        getDialogBuilder().createDeleteConfirmDialog(camera.displayName + " Serial No:" + camera.serialNo).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismiss();
            }

            @Override
            public void onPositiveClick(BaseDialogController dialogController) {
                dialogController.dismiss();
                // The dialog is dismissed before the delete starts, so the progress indicator is
                // not shown behind an open dialog.
                deleteCameraInBackground(camera);
            }
        }).showDialog();
    }

    /**
     * The delete runs on a worker thread; the CAMERA_DELETED message dismisses progress and
     * reloads.
     */
    private void deleteCameraInBackground(CameraInfo camera) {
        showProgress("CameraHistoryFragment");
        Context appContext = getContext();
        new Thread(() -> deleteCameraFromDb(appContext, camera)).start();
    }

    /**
     * Edits auto-upload, clip type, group number and GPS options for Bluetooth-style cameras whose
     * model has no camera settings.
     */
    private void showDisplayNumberDialog(CameraInfo camera) {
        // Nine group labels, each the group_number pattern formatted with one of the digits 1 to 9
        // in order.
        List<String> autoUploadConfig = Arrays.asList(MessageFormat.format(getString(ResourceIds2.group_number), "1"), MessageFormat.format(getString(ResourceIds2.group_number), "2"), MessageFormat.format(getString(ResourceIds2.group_number), "3"), MessageFormat.format(getString(ResourceIds2.group_number), "4"), MessageFormat.format(getString(ResourceIds2.group_number), "5"), MessageFormat.format(getString(ResourceIds2.group_number), "6"), MessageFormat.format(getString(ResourceIds2.group_number), "7"), MessageFormat.format(getString(ResourceIds2.group_number), "8"), MessageFormat.format(getString(ResourceIds2.group_number), "9"));

        // The dialog is laid out for the current orientation and its override checkbox starts from
        // the camera's useGps value.
        getDialogBuilder().createBluetoothNotifyDialog(camera, autoUploadConfig).setOverrideCheckedValue(camera.useGps).initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismiss();
            }

            // All edits go into a copy, so the list's camera is left unchanged if the dialog is
            // cancelled or a selection is missing.
            @Override
            public void onPositiveClick(BaseDialogController dialogController) {
                BluetoothNotifyDialogController controller = (BluetoothNotifyDialogController) dialogController;

                CameraInfo updated = new CameraInfo(camera);

                // The group number is read before the null checks, but it only reaches the
                // database when the save below runs.
                updated.serverNumber = controller.getSelectedServerNumber();

                String autoUploadSelected = controller.getSelectedServer();

                // A missing auto-upload selection cancels the dialog and nothing is saved.
                if (autoUploadSelected == null) {
                    LOG.info("autoUploadSelected is null");
                    onCancel(dialogController);
                    return;
                }

                // Selections are matched by their displayed text against string resources; a text
                // matching none of the three leaves the copied clipAutoTransfer value.
                if (autoUploadSelected.equals(getString(ResourceIds2.always_upload))) {
                    updated.clipAutoTransfer = AutoTransferMode.ON;
                } else if (autoUploadSelected.equals(getString(ResourceIds2.never_upload))) {
                    updated.clipAutoTransfer = AutoTransferMode.OFF;
                } else if (autoUploadSelected.equals(getString(ResourceIds2.follow_camera_setting))) {
                    updated.clipAutoTransfer = AutoTransferMode.FOLLOW_CAMERA_SETTING;
                }

                // A missing clip type selection also cancels without saving.
                String uploadClipSelected = controller.getSelectedProxy();
                if (uploadClipSelected == null) {
                    LOG.info("uploadClipSelected is null");
                    onCancel(dialogController);
                    return;
                }

                // Same text matching for the clip type; an unmatched text keeps the copied
                // uploadClipType.
                if (uploadClipSelected.equals(getString(ResourceIds2.proxy_only))) {
                    updated.uploadClipType = ProxySettingType.PROXY;
                } else if (uploadClipSelected.equals(getString(ResourceIds2.original_only))) {
                    updated.uploadClipType = ProxySettingType.ORIGINAL;
                } else if (uploadClipSelected.equals(getString(ResourceIds2.proxy_and_original))) {
                    updated.uploadClipType = ProxySettingType.PROXY_ORIGINAL;
                } else if (uploadClipSelected.equals(getString(ResourceIds2.follow_camera_setting))) {
                    updated.uploadClipType = ProxySettingType.FOLLOW_CAMERA_SETTING;
                }

                // enableGps follows the primary checkbox and useGps the auto-upload checkbox; the
                // GPS gates below use the primary checkbox.
                updated.enableGps = controller.isPrimaryChecked();
                updated.useGps = controller.isAutoUploadChecked();
                // Same two-step gate as handleItemSelected: permission first, then tether
                // confirmation, with the save happening only after both allow it.
                if (!AppPreferences.isGpsPermission() && camera.cameraModel.supportsAutoTransfer() && controller.isPrimaryChecked()) {
                    // The listener parameter named controller shadows the outer dialog controller,
                    // so controller inside these callbacks is the permission dialog.
                    showConfirmDialogWithCallback(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController controller) {
                            // Refusing stores false and closes the permission dialog; the settings
                            // dialog stays open and nothing is saved.
                            AppPreferences.setGpsPermission(false);
                            controller.dismissDialog(true);
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            // After permission is granted, the save goes ahead at once if the
                            // tether confirmation was accepted before, or waits for it otherwise.
                            AppPreferences.setGpsPermission(true);
                            if (!AppPreferences.isGpsConfirm()) {
                                // The settings dialog is closed before the tether confirmation is
                                // shown.
                                dialogController.dismissDialog(true);
                                // Posted at the front of the main looper queue, so the tether
                                // dialog is shown ahead of messages already waiting there.
                                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                                    confirmTetherSettings(new NoOpControllerListener() {
                                        @Override
                                        public void onPositiveClick(BaseDialogController controller) {
                                            AppPreferences.setGpsConfirm(true);
                                            updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                                        }

                                    });
                                });
                            } else {
                                // registered true makes the CAMERA_SETTING_CHANGED result reload
                                // the list from the database.
                                updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                            }
                        }

                    });
                } else if (!AppPreferences.isGpsConfirm() && updated.cameraModel.supportsAutoTransfer() && controller.isPrimaryChecked()) {
                    // Permission is already granted, but the tether confirmation is still pending;
                    // only a positive answer saves.
                    confirmTetherSettings(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            AppPreferences.setGpsConfirm(true);
                            updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                        }
                    });
                } else {
                    // With no GPS gate to pass, the copy is saved directly.
                    updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                }
            }
        }).showDialog();
    }

    /**
     * Edits transfer and connection options for QR cameras and for Bluetooth-style cameras whose
     * model has camera settings.
     */
    private void showCameraSettingDialog(final CameraInfo camera) {
        // Models without the feature hide the auto-upload label and spinner.
        boolean autoUploadSupport = camera.cameraModel.features.isEnabled();

        // Orientation is read from the context, which requireNonNull demands be attached at this
        // point.
        QrNotifyDialog qrNotifyDialog = getDialogBuilder().createQrNotifyDialog(camera).initLayout(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation).setLabelVisibility(autoUploadSupport ? View.VISIBLE : View.GONE).setSpinnerVisibility(autoUploadSupport ? View.VISIBLE : View.GONE);
        // Models with camera settings get a different dialog title.
        if (camera.cameraModel.hasCameraSettings()) {
            qrNotifyDialog.setTitleResId(ResourceIds2.camera_setting_dialog);
        }
        qrNotifyDialog.setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismiss();
            }

            // Builds the new settings in a copy and saves them only after the GPS gates allow it.
            @Override
            public void onPositiveClick(BaseDialogController dialogController) {
                QrNotifyDialog controller = (QrNotifyDialog) dialogController;

                // Both ids are compared against the QR FOLLOW_CAMERA_SETTING ids below.
                int selectedProxyId = controller.getProxySetting().getId();
                int selectedHiresId = controller.getHiresSetting().getId();

                final CameraInfo updated = new CameraInfo(camera);

                // The follow-camera choice is stored as null and any other choice as its id;
                // showNetworkSettingDialog treats a null value as ON.
                updated.autoTransfer = selectedProxyId == QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId() ? null : selectedProxyId;

                updated.highResAutoTransfer = selectedHiresId == QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId() ? null : selectedHiresId;

                // Three checkboxes map to useUsb, enableGps and useGps; isEnableChecked also
                // drives the GPS gates below.
                updated.useUsb = controller.isBackgroundChecked();
                updated.enableGps = controller.isEnableChecked();
                updated.useGps = controller.isHiresChecked();
                // QR cameras keep their connection type; others get one derived from the
                // checkboxes.
                if (camera.cameraConnType != ConnectionMethod.Qr) {
                    updated.cameraConnType = ConnectionMethod.Bluetooth;
                    // Example: useUsb true and useGps true gives Bluetooth_GPS; useGps alone gives
                    // GPS; useUsb alone or neither gives Bluetooth.
                    if (updated.useUsb && updated.useGps) {
                        updated.cameraConnType = ConnectionMethod.Bluetooth_GPS;
                    } else if (updated.useGps) {
                        updated.cameraConnType = ConnectionMethod.GPS;
                    }
                }
                // Same permission then tether sequence as the group number dialog, keyed on the
                // enable checkbox.
                if (!AppPreferences.isGpsPermission() && updated.cameraModel.supportsAutoTransfer() && controller.isEnableChecked()) {
                    showConfirmDialogWithCallback(new NoOpControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController controller) {
                            // The refusal closes only the permission dialog; the settings stay
                            // unsaved.
                            AppPreferences.setGpsPermission(false);
                            controller.dismissDialog(true);
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            AppPreferences.setGpsPermission(true);
                            // When tether confirmation is still needed, the settings dialog is
                            // closed and the confirmation is posted to the front of the main
                            // queue.
                            if (!AppPreferences.isGpsConfirm()) {
                                dialogController.dismissDialog(true);
                                // Posted at the front of the main looper queue, ahead of messages
                                // already waiting there.
                                new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                                    confirmTetherSettings(new NoOpControllerListener() {
                                        @Override
                                        public void onPositiveClick(BaseDialogController controller) {
                                            AppPreferences.setGpsConfirm(true);
                                            updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                                        }

                                    });
                                });
                            } else {
                                updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                            }
                        }

                    });
                } else if (!AppPreferences.isGpsConfirm() && updated.cameraModel.supportsAutoTransfer() && controller.isEnableChecked()) {
                    // Permission is present but tether confirmation is not; the save waits for a
                    // positive answer.
                    confirmTetherSettings(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController controller) {
                            AppPreferences.setGpsConfirm(true);
                            updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                        }

                    });
                } else {
                    // Saved with registered true, so the list reloads once the write is done.
                    updateCameraInBackground(updated, MessageWhat.CAMERA_SETTING_CHANGED, true, () -> dialogController.dismiss());
                }
            }
        }).showDialog();
    }

    /**
     * Edits the two auto-transfer switches for remote cameras and writes them straight onto the
     * list's camera object.
     */
    private void showNetworkSettingDialog(CameraInfo camera) {
        Integer proxyVal = camera.autoTransfer;
        // A null stored value preselects the ON option for proxy transfer.
        int selection = proxyVal != null ? proxyVal : MtpTransferAutoUploadProxySetting.ON.getId();

        Integer hiresVal = camera.highResAutoTransfer;
        // A null stored value preselects the ON option for high-resolution transfer.
        int hiresSelection = hiresVal != null ? hiresVal : MtpTransferAutoUploadHiresSetting.ON.getId();

        // The dialog identifies the camera by display name, model name and serial number and is
        // laid out for the current orientation.
        getDialogBuilder().createAutoUploadSettingDialog(camera.displayName, camera.modelName, camera.serialNo).setSelections(selection, hiresSelection).applyOrientation(Objects.requireNonNull(getContext()).getResources().getConfiguration().orientation).setControllerListener(new NoOpControllerListener() {
            @Override
            public void onNegativeClick(BaseDialogController dialogController) {
                dialogController.dismiss();
            }

            @Override
            public void onPositiveClick(BaseDialogController dialogController) {
                AutoUploadSettingDialogController controller = (AutoUploadSettingDialogController) dialogController;

                MtpTransferAutoUploadProxySetting setting1 = controller.getProxySetting();
                MtpTransferAutoUploadHiresSetting setting2 = controller.getHiresSetting();

                // Each switch is stored as 1 for ON and 0 for any other setting, so after a save
                // neither field stays null.
                camera.autoTransfer = setting1 == MtpTransferAutoUploadProxySetting.ON ? 1 : 0;
                camera.highResAutoTransfer = setting2 == MtpTransferAutoUploadHiresSetting.ON ? 1 : 0;

                // Goes through updateCamera with registered false, so CAMERA_SETTING_CHANGED does
                // not reload; the on-screen object already holds the new values.
                updateCamera(camera, MessageWhat.CAMERA_SETTING_CHANGED, () -> dialogController.dismiss());
            }
        }).showDialog();
    }

    /**
     * Message codes shared by the fragment, the adapter, the options menu and the worker threads;
     * each must stay unique within handleMessage2.
     */
    private static final class MessageWhat {
        static final int HISTORY_LOADED = 0x64;
        static final int ITEM_OPTION_BUTTON_TAPPED = 0x65;
        static final int OPTION_BUTTON_TAPPED = 0x66;
        static final int ITEM_MENU_ACTION = 0x67;
        static final int SELECTED_MENU_ACTION = 0x68;
        static final int CAMERA_DELETED = 0x69;
        static final int CAMERA_RENAMED = 0x6A;
        static final int CAMERA_SETTING_CHANGED = 0x6B;
        static final int CAMERA_DUPLICATED = 0x6C;
        static final int CAMERA_AUTO_CONNECT_FLAG_SET = 0x6D;
        static final int ITEM_SELECTED = 0x6E;

        /**
         * Private constructor; the class only holds constants.
         */
        private MessageWhat() {
        }
    }
}
