/*
 * Ends an upload session for the Ci service and reports which home-screen controls this service
 * switches off. Two methods read the Ci metadata JSON kept in GlobalData under CI_META_DATA and
 * run the same test on it. When metadata parses and hasRequiredMetaData returns true, saving the
 * auto-upload toggle is skipped and the auto-upload tile is added to the disabled list. Otherwise
 * the toggle is written to the database and to GlobalData. Most lifecycle hooks from
 * HomeViewFragment are left empty here.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import app.dialog.ConfirmDialog;

import app.camera.GlobalData;

import app.resources2.ResourceIds2;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

public class CiHomeFragment extends HomeViewFragment {
    private static final Logger log = LoggerFactory.getLogger(CiHomeFragment.class);

    @Override
    protected void updateCurrentStoryStatus(String status) {

    }

    @Override
    public void initHomeParts() {

    }

    @Override
    void refreshHomeUi() {

    }

    @Override
    protected void onUploadListChanged() {

    }

    @Override
    protected void onClipDone(String clipId) {

    }

    /**
     * Shutdown order: the Ci transfer service is stopped first, then preferences are reset and
     * GlobalData is rebuilt. The progress indicator is dismissed only after that, and the camera
     * connection is started last.
     */
    @Override
    void onAllAbortCallback() {
        TaskManager.getInstance().stopCiTransferManagerService(requireContext());
        // Keeps the file request code only if it was auto-selected, and otherwise blanks it. For
        // example, auto-select true with code "A1" stores "A1" again, while auto-select false
        // stores "". The auto-select flag is then cleared, so the next session starts unselected.
        AppPreferences.setFileRequestCode(AppPreferences.isAutoFileRequestCodeSelect() ? AppPreferences.getFileRequestCode() : "");
        AppPreferences.setAutoFileRequestCodeSelect(false);
        AppPreferences.clearFilters();
        GlobalData.initialize(requireContext());
        GlobalData.reloadLoginSetting();
        dismissLogoutProgress();
        connectCameraAutomatically(false);
    }

    @Override
    protected void onUploadStatusChanged(String statusMessage) {

    }

    @Override
    void changeTransferPreset() {

    }

    @Override
    protected void clickCardReaderIcon() {
        super.clickCardReaderIcon();
    }

    @Override
    protected void onOfflineError() {

    }

    @Override
    protected void onRestartFinished() {

    }

    @Override
    void configureLanmeLixDialog(ConfirmDialog dialog) {
        dialog.setIdMessage(ResourceIds2.ciLanmeLixMessage);
        dialog.setPositiveButtonRes(ResourceIds2.lanmeLixButton);
    }

    @Override
    protected void onUploadEnded(String uploadEndedMessage) {

    }

    /**
     * Runs the metadata check before any database write. When the check passes, the toggle is
     * dropped and no row or GlobalData value changes.
     */
    @Override
    public void saveToDatabaseInternal(boolean toggleState, AutoSettings autoSettings) {
        // Gson returns null for an empty string, so a missing CI_META_DATA entry makes metaData
        // null. That sends control to the save branch.
        String metaDataJson = (String) GlobalData.getData(Key.CI_META_DATA, "");
        CiMetaData metaData = new Gson().fromJson(metaDataJson, CiMetaData.class);
        boolean isMetaDataMissing = metaData != null && hasRequiredMetaData(metaData.getMetadata());

        if (isMetaDataMissing) {
            log.debug("AutoUpload switch: Forcibly OFF and Disable");
            // The progress indicator is still dismissed on this path, so the UI does not wait on a
            // save that never happens.
            dismissLogoutProgress();
        } else {
            UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());
            autoSettings.enabledFlagOne = toggleState;
            // The database row is updated before GlobalData, and both auto-upload and auto-delete
            // flags are mirrored from the same AutoSettings object.
            db.autoSettingsDao().update(autoSettings);
            GlobalData.putData(Key.CI_AUTO_UPLOAD_SETTING, autoSettings.enabledFlagOne);
            GlobalData.putData(Key.CI_AUTO_DELETE_SETTING, autoSettings.enabledFlagTwo);
        }
    }

    @Override
    protected void onUploadStarted(String uploadStartedMessage) {

    }

    @Override
    protected void refreshTransferPresetUi() {

    }

    @Override
    protected void onSelectionStopped() {

    }

    @Override
    protected void refreshMyStoriesUi() {

    }

    @Override
    protected void onSelectionDone() {

    }

    @Override
    public DisableComponentProto.ProtobufDisableEnableList.Builder getDisableComponentList() {
        DisableComponentProto.ProtobufDisableEnableList.Builder builder = DisableComponentProto.ProtobufDisableEnableList.newBuilder();
        // Same parse and test as in saveToDatabaseInternal, so the tile is disabled exactly when
        // saving the toggle is skipped.
        String metaDataJson = (String) GlobalData.getData(Key.CI_META_DATA, "");
        CiMetaData metaData = new Gson().fromJson(metaDataJson, CiMetaData.class);
        boolean isMetaDataMissing = metaData != null && hasRequiredMetaData(metaData.getMetadata());

        if (isMetaDataMissing) {
            builder.addComponents(DisableComponentProto.ProtobufDisableComponent.homeAutoUploadTile);
        }
        // The transfer-preset tile is added whatever the metadata holds.
        builder.addComponents(DisableComponentProto.ProtobufDisableComponent.homeTransferPresetTile);
        return builder;
    }

    @Override
    public ArrayList getStoryStatusList() {
        return new ArrayList();
    }

    @Override
    public UserInfo getUserInfo() {
        // The stored file request code is passed where the other home variant passes a user name.
        return new UserInfo(AppPreferences.getFileRequestCode(), AppInfoProto.ServiceType.Ci, false);
    }
}
