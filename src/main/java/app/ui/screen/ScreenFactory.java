/*
 * Creates the application's dialogs and dialog controllers, each built on one of three parent
 * views held here and given the shared FragmentManager through setFragmentManager before it is
 * returned. Most use rootView, the camera reconnect dialog uses sideView and the progress dialog
 * uses toolbarView. Every call builds a new object, and the result of setFragmentManager is cast
 * back so that callers get the concrete class.
 */
package app.ui.screen;

import app.dialog.AllDeleteConfirmDialog;
import app.dialog.AppFinishNotifyDialog;
import app.dialog.AutoUploadSettingDialogController;
import app.dialog.BluetoothNotifyDialogController;
import app.dialog.CameraReconnectDialogController;
import app.dialog.CardReaderDialogController;
import app.dialog.CheckBoxDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ConfirmDialogWithExtra;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DetectionErrorDialog;
import app.dialog.ErrorDetailDialog;
import app.dialog.FtpChangeConfirmDialog;
import app.dialog.GroupErrorDialog;
import app.dialog.GroupSelectErrorDialog;
import app.dialog.ImageDialog;
import app.dialog.InputTextDialog;
import app.dialog.LoginErrorDialog;
import app.dialog.PresetSelectDialog;
import app.dialog.ProgressDialog;
import app.dialog.QrNotifyDialog;
import app.dialog.RegionSelectDialogController;
import app.dialog.RequireLoginDialogController;
import app.dialog.SelectGroupNotifyDialogController;
import app.dialog.SelectMetaNotifyDialogController;
import app.dialog.StartForwarderNotifyDialog;
import app.dialog.ThreeButtonDialogController;
import app.dialog.TwoButtonDialogController;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import camera.settings.PairingError;

import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;
import java.util.Map;

/**
 * 全Screen生成クラス
 */
public class ScreenFactory {
    /**
     * Passed to every dialog created here; the field is not final, but nothing in this class
     * reassigns it.
     */
    private FragmentManager fragmentManager;

    /**
     * Parent view of most dialogs, and the source of the context in createSelectMetaNotifyDialog.
     */
    private final ViewGroup rootView;

    /**
     * Used only by createProgressDialog.
     */
    private final ViewGroup toolbarView;

    /**
     * Used only by createCameraReconnectDialog.
     */
    private final ViewGroup sideView;

    private static final Logger logger = LoggerFactory.getLogger(ScreenFactory.class);

    /**
     * Everything is stored as given without checks; createSelectMetaNotifyDialog calls
     * rootView.getContext(), so it needs a non-null rootView.
     */
    public ScreenFactory(ViewGroup rootView, ViewGroup toolbarView, ViewGroup sideView, FragmentManager fragmentManager) {
        this.rootView = rootView;
        this.toolbarView = toolbarView;
        this.sideView = sideView;
        this.fragmentManager = fragmentManager;
    }

    public AutoUploadSettingDialogController createAutoUploadSettingDialog(String confirmString, String cancelString, String description) {
        // The cast succeeds only when setFragmentManager returns an
        // AutoUploadSettingDialogController, for example the same dialog; the same condition
        // applies to every create method below.
        return (AutoUploadSettingDialogController) new AutoUploadSettingDialogController(rootView, confirmString, cancelString, description).setFragmentManager(fragmentManager);
    }

    public PresetSelectDialog createPresetSelectDialog(List parcelListForAll) {
        return (PresetSelectDialog) new PresetSelectDialog(rootView, parcelListForAll).setFragmentManager(fragmentManager);
    }

    public StartForwarderNotifyDialog createStartForwarderNotifyDialog() {
        return (StartForwarderNotifyDialog) new StartForwarderNotifyDialog(rootView).setFragmentManager(fragmentManager);
    }

    public GroupSelectErrorDialog createGroupSelectErrorDialog(PairingError error) {
        return (GroupSelectErrorDialog) new GroupSelectErrorDialog(rootView, error).setFragmentManager(fragmentManager);
    }

    public AllDeleteConfirmDialog createAllDeleteConfirmDialog() {
        return (AllDeleteConfirmDialog) new AllDeleteConfirmDialog(rootView).setFragmentManager(fragmentManager);
    }

    public AppFinishNotifyDialog createAppFinishNotifyDialog() {
        return (AppFinishNotifyDialog) new AppFinishNotifyDialog(rootView).setFragmentManager((fragmentManager));
    }

    public BluetoothNotifyDialogController createBluetoothNotifyDialog(CameraInfo cameraInfo, List parcelListItems) {
        // This overload passes the CameraInfo unchanged, while the next one passes user name,
        // preset name and date-time strings; both pass the same list argument last.
        return (BluetoothNotifyDialogController) new BluetoothNotifyDialogController(rootView, cameraInfo, parcelListItems).setFragmentManager(fragmentManager);
    }

    public BluetoothNotifyDialogController createBluetoothNotifyDialog(String userName, String presetName, String dateTime, List parcelListItems) {
        return (BluetoothNotifyDialogController) new BluetoothNotifyDialogController(rootView, userName, presetName, dateTime, parcelListItems).setFragmentManager(fragmentManager);
    }

    public CameraReconnectDialogController createCameraReconnectDialog(CameraInfo info) {
        // Built on sideView, not rootView.
        return (CameraReconnectDialogController) new CameraReconnectDialogController(sideView, info).setFragmentManager(fragmentManager);
    }

    /**
     * Here the caller supplies the context. createSelectMetaNotifyDialog takes its context from rootView instead.
     */
    public CardReaderDialogController createCardReaderDialog(Context context, Map parcelMapItems) {
        return (CardReaderDialogController) new CardReaderDialogController(rootView, context, parcelMapItems).setFragmentManager(fragmentManager);
    }

    public ThreeButtonDialogController createThreeButtonDialog() {
        return (ThreeButtonDialogController) new ThreeButtonDialogController(rootView).setFragmentManager(fragmentManager);
    }

    public TwoButtonDialogController createTwoButtonDialog() {
        return (TwoButtonDialogController) new TwoButtonDialogController(rootView).setFragmentManager(fragmentManager);
    }

    public CheckBoxDialog createCheckBoxDialog() {
        return (CheckBoxDialog) new CheckBoxDialog(rootView).setFragmentManager(fragmentManager);
    }

    public ConfirmDialog createConfirmDialog() {
        return (ConfirmDialog) new ConfirmDialog(rootView).setFragmentManager(fragmentManager);
    }

    public ConfirmDialogWithExtra createConfirmDialogWithExtra() {
        return (ConfirmDialogWithExtra) new ConfirmDialogWithExtra(rootView).setFragmentManager(fragmentManager);
    }

    public DeleteConfirmDialog createDeleteConfirmDialog(String id) {
        return (DeleteConfirmDialog) new DeleteConfirmDialog(rootView, id).setFragmentManager(fragmentManager);
    }

    public DetectionErrorDialog createDetectionErrorDialog() {
        return (DetectionErrorDialog) new DetectionErrorDialog(rootView).setFragmentManager(fragmentManager);
    }

    public ErrorDetailDialog createErrorDetailDialog() {
        return (ErrorDetailDialog) new ErrorDetailDialog(rootView).setFragmentManager(fragmentManager);
    }

    public FtpChangeConfirmDialog createFtpChangeConfirmDialog() {
        return (FtpChangeConfirmDialog) new FtpChangeConfirmDialog(rootView).setFragmentManager(fragmentManager);
    }

    public GroupErrorDialog createGroupErrorDialog() {
        return (GroupErrorDialog) new GroupErrorDialog(rootView).setFragmentManager(fragmentManager);
    }

    public ImageDialog createImageDialog(Uri imageUri) {
        return (ImageDialog) new ImageDialog(rootView, imageUri).setFragmentManager(fragmentManager);
    }

    public InputTextDialog createInputTextDialog(String name, String id) {
        // The name is passed before the id.
        return (InputTextDialog) new InputTextDialog(rootView, name, id).setFragmentManager(fragmentManager);
    }

    public LoginErrorDialog createLoginErrorDialog() {
        return (LoginErrorDialog) new LoginErrorDialog(rootView).setFragmentManager(fragmentManager);
    }

    public ProgressDialog createProgressDialog(String url) {
        // Built on toolbarView; url may be null, which the overload without arguments passes.
        return (ProgressDialog) new ProgressDialog(toolbarView, url).setFragmentManager(fragmentManager);
    }

    /**
     * A progress screen under the class name as its tag.
     */
    public ProgressDialog createProgressDialog() {
        return createProgressDialog(null);
    }

    public QrNotifyDialog createQrNotifyDialog(CameraInfo info) {
        // This overload passes a CameraInfo, while the next one passes three strings.
        return (QrNotifyDialog) new QrNotifyDialog(rootView, info).setFragmentManager(fragmentManager);
    }

    /**
     * The order here is preset, user, group, which differs from createBluetoothNotifyDialog, where the user
     * comes first.
     */
    public QrNotifyDialog createQrNotifyDialog(String presetName, String userName, String groupName) {
        return (QrNotifyDialog) new QrNotifyDialog(rootView, presetName, userName, groupName).setFragmentManager(fragmentManager);
    }

    public RegionSelectDialogController createRegionSelectDialog() {
        return (RegionSelectDialogController) new RegionSelectDialogController(rootView).setFragmentManager(fragmentManager);
    }

    public RequireLoginDialogController createRequireLoginDialog() {
        return (RequireLoginDialogController) new RequireLoginDialogController(rootView).setFragmentManager(fragmentManager);
    }

    public SelectGroupNotifyDialogController createSelectGroupNotifyDialog(List parcelListGroup) {
        // Takes the same list argument as createSelectMetaNotifyDialog but passes no context.
        return (SelectGroupNotifyDialogController) new SelectGroupNotifyDialogController(rootView, parcelListGroup).setFragmentManager(fragmentManager);
    }

    public SelectMetaNotifyDialogController createSelectMetaNotifyDialog(List parcelListGroup) {
        // The context comes from rootView, so this dialog uses the root view's context and not one
        // supplied by the caller.
        return (SelectMetaNotifyDialogController) new SelectMetaNotifyDialogController(rootView, rootView.getContext(), parcelListGroup).setFragmentManager(fragmentManager);
    }
}
