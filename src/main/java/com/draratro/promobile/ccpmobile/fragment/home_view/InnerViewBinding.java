/*
 * Home screen variant that manages transfer presets through a web API. Changing presets fetches
 * the preset list and then the receive settings for this phone's smartPhoneId. Each preset is
 * marked as assigned and as changed by comparing it with the rows in the local database, and a
 * selection dialog is shown. Confirming the dialog posts the chosen ids; on a 201 reply the chosen
 * names go to the Flutter home channel and the list is written to the database on a worker thread.
 * Refreshing the home UI only re-reads the assigned names, and the abort path logs out and clears
 * stored account data.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import app.dialog.BaseDialogController;
import app.dialog.ConfirmDialog;
import app.dialog.NoOpControllerListener;
import app.dialog.PresetSelectDialog;

import app.camera.GlobalData;

import app.resources2.ResourceIds2;

import app.ui.screen.ScreenFactory;

import android.content.res.Configuration;
import android.util.Pair;
import android.view.View;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.ReceiveSettings;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.ReceiveSettingsResponse;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.TransferPreset;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.TransferPresetResponse;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.TransferSetting;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.TransferPresetDao;
import com.draratro.promobile.ccpmobile.database.unify.TransferPreset2;
import com.draratro.promobile.ccpmobile.database.unify.TransferSettingDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.database.unify.UnifyRecord;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class InnerViewBinding extends HomeViewFragment {
    private static final Logger log = LoggerFactory.getLogger(InnerViewBinding.class);
    /** AssignedPresetNameList. */
    private List assignedPresetNames = new ArrayList();
    /** presetInfo List. */
    private List presets;

    /**
     * Second step of the change-preset flow, sent only after the preset list came back non-empty.
     * A plain home refresh uses handleReceiveSettingsResponse instead.
     */
    private final IWebApiCallback receiveSettingsCallback = new IWebApiCallback() {
        private void applyPresets(ReceiveSettingsResponse receiveSettingsResponse, final String smartPhoneId) {
            List oldPresetList = presets; // 一時変数に保存
            // The assigned list holds pairs whose first element is a preset id. markUpdatedPresets
            // matches those ids against the sorted presets, sets flags on those same objects and
            // returns them in a new list.
            List newPresetList = receiveSettingsResponse.getAssignedTransferPresetList(smartPhoneId);
            presets = markUpdatedPresets(oldPresetList, newPresetList);

            // The dialog is shown through mainHandler2 because this method runs on the worker thread
            // started below.
            mainHandler2.post(this::showPresetDialog);
        }

        private void showPresetDialog() {
            showTransferPresetDialog(presets);
        }


        @Override
        public void onFinishHttpRequest(final HttpResponseData responseData, final Object handle) {

            log.debug("getReceiveSettingsCallback");

            // Fragment未登録の場合処理しない
            if (!isAdded() || getActivity() == null) {
                log.warn("Fragment is not attached to Activity, skip callback");
                return;
            }

            // The finally block dismisses progress on every path past the attach check. That
            // includes the hand-off below, whose thread keeps running after this method returns.
            try {
                if (responseData == null) {
                    // エラー発生時
                    showError(ResourceIds2.transferPresetErrorTitle, ResourceIds2.noResponseMessage);
                } else {
                    // Code:200 正常応答時
                    if (200 == responseData.getCode()) {
                        // transferPresetのレスポンスを取得
                        ReceiveSettingsResponse receiveSettingsResponse = new Gson().fromJson(responseData.getResponseBody(),
                                ReceiveSettingsResponse.class);

                        // smartPhoneId
                        final String smartPhoneId = (String) GlobalData.getData(Key.CCP_SMART_PHONE_ID, "");
                        log.debug("getReceiveSettings smartPhoneId:{}", smartPhoneId);


                        // markUpdatedPresets queries the database, so it runs on a new thread. The
                        // dialog is then shown through mainHandler2.
                        new Thread(() -> applyPresets(receiveSettingsResponse, smartPhoneId)).start();

                    } else {
                        // Any code other than 200 goes to handleHttpErrorSilent with the
                        // transfer-preset error title.
                        handleHttpErrorSilent(responseData.getCode(), responseData.getErrorCode(),
                                ResourceIds2.transferPresetErrorTitle);
                    }
                }
            } finally {
                dismissProgress();
            }

        }
    };

    /** logout用コールバック. */
    private final ITaskCallback deleteCallback = (IWebApiCallback) this::handleLogoutResponse;

    /**
     * Callback for postReceiveSettings. It is held in a field so every post reuses the same
     * object.
     */
    private final IWebApiCallback postReceiveSettingsCallback = this:: handlePostReceiveSettingsResponse;

    @Override
    protected void updateCurrentStoryStatus(String status) {

    }

    @Override
    void initHomeParts() {

    }

    @Override
    void refreshHomeUi() {
        // A refresh only fetches this phone's assigned preset names. The preset list, the dialog
        // and the database are left alone.
        getReceiveSettings(this::handleReceiveSettingsResponse);
    }

    @Override
    protected void onUploadListChanged() {

    }

    @Override
    protected void onClipDone(String clipId) {

    }

    @Override
    void onAllAbortCallback() {
        // Stops the file transfer service, then sends the logout DELETE. Local account data is
        // cleared only in handleLogoutResponse, once the reply arrives.
        TaskManager.getInstance().stopFileTransferManagerService(requireContext());
        // httpリクエスト準備
        AppConfig appConfig = AppConfig.getInstance();
        final String host = appConfig.getBaseUrl() + appConfig.getLogoutApi();
        // AsyncHttpRequest takes a three-element list: URL, then body, then access token. The body
        // is null for this DELETE and for both GETs; only the POST fills it.
        List<String> requestParams = new ArrayList<>();
        requestParams.add(host);
        requestParams.add(null);
        String accessToken = (String) GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
        requestParams.add(accessToken);
        AsyncHttpRequest.delete(requestParams, deleteCallback);
    }

    /**
     * Clears account data whatever the reply holds, including null or an error code. There is no
     * attach check here, so the application context is used to rebuild GlobalData instead of
     * requireContext().
     */
    private void handleLogoutResponse(final HttpResponseData responseData, Object handle) {
        log.debug("[{}] logoutCallback", "C3PXHomeViewFragment");

        // C3PXアカウント情報を消す
        AppPreferences.clearC3pxAuthDomain();
        AppPreferences.clearC3pxAccessToken();
        AppPreferences.clearLoginId();
        AppPreferences.clearPassword();
        AppPreferences.clearEndpointSettingsId();
        AppPreferences.clearC3pxAutoLogin();
        AppPreferences.clearFilters();

        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();

        dismissLogoutProgress();
        connectCameraAutomatically(false);
    }

    @Override
    protected void onUploadStatusChanged(String statusMessage) {

    }

    @Override
    void changeTransferPreset() {
        // Starts the preset chain: the preset list, then receive settings, then the dialog. The
        // post happens only if the user confirms.
        getTransferPresets(this::handleTransferPresetResponse);
    }

    @Override
    protected void onOfflineError() {

    }

    @Override
    protected void onRestartFinished() {

    }

    @Override
    void configureLanmeLixDialog(ConfirmDialog dialog) {
        dialog.setIdMessage(ResourceIds2.c3pxLanmeLixMessage);
        dialog.setPositiveButtonRes(ResourceIds2.lanmeLixButton);
    }

    @Override
    protected void onUploadEnded(String uploadEndedMessage) {

    }

    @Override
    void saveToDatabaseInternal(boolean toggleState, AutoSettings autoSettings) {
        // Writes the toggle to enabledFlagOne and mirrors both flags under the CCP keys. Unlike
        // the Ci variant, there is no metadata check, so the save always happens.
        UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());
        autoSettings.enabledFlagOne = toggleState;
        db.autoSettingsDao().update(autoSettings);
        GlobalData.putData(Key.CCP_AUTO_UPLOAD_SETTING, autoSettings.enabledFlagOne);
        GlobalData.putData(Key.CCP_AUTO_DELETE_SETTING, autoSettings.enabledFlagTwo);
    }

    @Override
    DisableComponentProto.ProtobufDisableEnableList.Builder getDisableComponentList() {
        // Disables the story status dropdown and story metadata tile on every call.
        DisableComponentProto.ProtobufDisableEnableList.Builder builder = DisableComponentProto.ProtobufDisableEnableList.newBuilder();
        builder.addComponents(DisableComponentProto.ProtobufDisableComponent.homeStoryStatusDropdown);
        builder.addComponents(DisableComponentProto.ProtobufDisableComponent.homeStoryMetadataTile);
        return builder;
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
    ArrayList getStoryStatusList() {
        return new ArrayList();
    }

    @Override
    UserInfo getUserInfo() {
        // Falls back to an empty user name when CCP_USER_NAME is unset.
        return new UserInfo((String) GlobalData.getData(Key.CCP_USER_NAME, ""), AppInfoProto.ServiceType.Ci, false);
    }


    private void getReceiveSettings(IWebApiCallback callback) {
        // Progress is shown here, and each callback that receives this request dismisses it in a
        // finally block.
        showProgress("C3PXHomeViewFragment");

        // httpリクエスト準備
        AppConfig appConfig = AppConfig.getInstance();
        final String host = appConfig.getBaseUrl() + appConfig.getTransferPresetReceiveSettingApi();
        List<String> requestParams = new ArrayList<>();
        requestParams.add(host);
        requestParams.add(null);
        requestParams.add(accessToken);

        AsyncHttpRequest.get(requestParams, callback);
    }

    private void getTransferPresets(IWebApiCallback callback) {
        showProgress("C3PXHomeViewFragment");
        // httpリクエスト準備
        AppConfig appConfig = AppConfig.getInstance();
        // Asks for the preset list with the useAdminRole query set to false.
        final String host = appConfig.getBaseUrl() + appConfig.getTransferPresetApi() + "?useAdminRole=false";
        List<String> requestParams = new ArrayList<>();
        requestParams.add(host);
        requestParams.add(null);
        requestParams.add(accessToken);

        AsyncHttpRequest.get(requestParams, callback);
    }

    private void saveAssignedPresetNames(final List assignedNames) {
        // The names are kept in extraParams and pushed to the Flutter home channel under the same
        // key, updateTransferPreset.
        extraParams.put("updateTransferPreset", assignedNames);
        // Each list is sent to the Flutter home channel as soon as it is stored in extraParams, so
        // both always hold the latest list.
        FlutterViewUtil.Companion.invokeMethodStringList("com.draratro.promobile.ccpmobile/Home", "updateTransferPreset", assignedNames);
    }

    // region HttpCallback
    /**
     * getTransferPresets() レスポンスヘルパー.
     */
    private void handleTransferPresetResponse(final HttpResponseData responseData, final Object handle) {
        // Handles the preset-list reply. A non-empty list is sorted by name and stored in presets
        // before receive settings are requested, because applyPresets reads presets as its base
        // list.
        log.debug("getTransferPresetCallback");

        // Fragment未登録の場合処理しない
        if (!isAdded() || getActivity() == null) {
            log.warn("Fragment is not attached to Activity, skip callback");
            return;
        }

        try {
            if (responseData == null) {
                // エラー発生時
                showError(ResourceIds2.transferPresetErrorTitle, ResourceIds2.noResponseMessage);
            } else {
                // Code:200 正常応答時
                if (200 == responseData.getCode()) {
                    // transferPresetのレスポンスを取得
                    TransferPresetResponse transferPresetResponse = new Gson().fromJson(responseData.getResponseBody(),
                            TransferPresetResponse.class);
                    // presetsがあるか
                    if (transferPresetResponse.getItems().isEmpty()) {
                        // With no presets, presets becomes an empty list and only the empty-preset
                        // notice is shown. Receive settings are not requested and no selection
                        // dialog opens.
                        presets = new ArrayList();
                        showTransferPresetEmptyDialog();
                    } else {
                        // transferPresetレスポンスを取得できれば、receiveSettingも取得
                        presets = transferPresetResponse.getItems().stream()
                                .sorted(Comparator.comparing(TransferPreset::getName))
                                .collect(Collectors.toList());
                        // show TransferPreset Dialog
                        getReceiveSettings(receiveSettingsCallback);
                    }
                } else {
                    handleHttpErrorSilent(responseData.getCode(), responseData.getErrorCode(),
                            ResourceIds2.transferPresetErrorTitle);
                }
            }
        } finally {
            // Runs after getReceiveSettings has already called showProgress for the next request.
            dismissProgress();
        }
    }

    /**
     * Handles the receive-settings reply for a home refresh. Missing or non-200 replies are only
     * logged, with no error dialog, and the stored names are left unchanged.
     */
    private void handleReceiveSettingsResponse(final HttpResponseData responseData, final Object handle) {
        log.debug("invokeUpdateTransferPreset getReceiveSettings");

        // Fragment未登録の場合処理しない
        if (!isAdded() || getActivity() == null) {
            log.warn("Fragment is not attached to Activity, skip callback");
            return;
        }

        List<String> newNameList;
        try {
            if (responseData == null) {
                log.warn("getTransferPreset failed. No response");
                return;
            }
            if (200 != responseData.getCode()) {
                log.warn("getTransferPreset failed. Error Code:{}", responseData.getCode());
                return;
            }
            ReceiveSettingsResponse receiveSettingsResponse = new Gson().fromJson(responseData.getResponseBody(),
                    ReceiveSettingsResponse.class);
            //  smartPhoneId
            final String smartPhoneId = (String) GlobalData.getData(Key.CCP_SMART_PHONE_ID, "");
            log.debug("smartPhoneId:{}", smartPhoneId);

            // Only the assigned names for this smartPhoneId are taken from the reply. An unset id
            // reads as "".
            newNameList = receiveSettingsResponse.getAssignedTransferPresetNameList(smartPhoneId);
        } finally {
            dismissProgress();
        }
        saveAssignedPresetNames(newNameList);
    }

    private void handlePostReceiveSettingsResponse(final HttpResponseData responseData, final Object handle) {

        // Success for this POST is 201, not 200.
        log.debug("postReceiveSettingsCallback");
        try {
            if (responseData == null) {
                // エラー発生時
                showError(ResourceIds2.receiveSettingsErrorTitle, ResourceIds2.noResponseMessage);
            } else {
                // Code:201 正常応答時
                if (201 == responseData.getCode()) {
                    log.debug("postReceiveSettings success");

                    // Names go to Flutter first, then the list in presets is saved on a worker
                    // thread. That list carries the flags set by markUpdatedPresets.
                    saveAssignedPresetNames(assignedPresetNames);
                    saveTransferPresetsInBackground(presets);
                } else {
                    handleHttpErrorSilent(responseData.getCode(), responseData.getErrorCode(),
                            ResourceIds2.receiveSettingsErrorTitle);
                }
            }
        } finally {
            dismissProgress();
        }
    }

    /**
     * Replaces rather than merges. All preset and setting rows for the current login id and auth
     * domain are deleted, then the given list is inserted. An empty list therefore leaves this
     * account with no rows.
     */
    private void saveTransferPresetsToDb(final List presets) {
        // PresetInfo取り出し
        UnifyDatabase unifyDatabase = UnifyDatabase.getDatabase(requireContext());
        TransferPresetDao transferPresetDao = unifyDatabase.transferPresetDao();
        TransferSettingDao transferSettingDao = unifyDatabase.transferSettingDao();

        // delete
        String loginId = AppPreferences.getLoginId();
        String authDomain = AppPreferences.getC3pxAuthDomain();
        transferPresetDao.deletePreset(loginId, authDomain);
        transferSettingDao.deleteSetting(loginId, authDomain);

        // insert
        for (Object o : presets) {
            TransferPreset presetInfo = (TransferPreset) o;

            // transferPreset
            TransferPreset2 transferPresetEntity = new TransferPreset2();
            transferPresetEntity.userId = loginId;
            transferPresetEntity.endpoint = authDomain;
            // The entity's name column receives the preset id and presetId receives the preset
            // name. markUpdatedPresets reads them back the same way, comparing id with name.
            transferPresetEntity.name = presetInfo.getId();
            transferPresetEntity.presetId = presetInfo.getName();
            transferPresetEntity.isAssigned = presetInfo.isAssigned();
            transferPresetEntity.serviceType = ServiceEntity.currentServiceType().value;

            transferPresetDao.insert(transferPresetEntity);

            // transferSettings
            List settingInfos = presetInfo.getTransferSettings();
            // Each transfer setting becomes one row keyed by the preset's id. For example, a
            // preset with three settings inserts one preset row and three setting rows.
            for (Object value : settingInfos) {
                TransferSetting settingInfo = (TransferSetting) value;
                UnifyRecord settingEntity = new UnifyRecord();
                settingEntity.userId = loginId;
                settingEntity.endpoint = authDomain;
                settingEntity.presetId = presetInfo.getId();
                settingEntity.settingId = settingInfo.getId();
                settingEntity.transferType = settingInfo.getTransferType();
                settingEntity.serviceType = ServiceEntity.currentServiceType().value;

                transferSettingDao.insert(settingEntity);
            }
        }
    }
    // endregion

    // region PostAPI
    private void postReceiveSettings(ReceiveSettings receiveSettings) {
        // Posts the selection as the JSON form of ReceiveSettings. The reply is handled by
        // handlePostReceiveSettingsResponse.
        showProgress("C3PXHomeViewFragment");

        // httpリクエスト準備
        AppConfig appConfig = AppConfig.getInstance();
        final String host = appConfig.getBaseUrl() + appConfig.getTransferPresetReceiveSettingApi();
        List<String> requestParams = new ArrayList<>();
        requestParams.add(host);
        Gson gson = new Gson();
        String paramJson = gson.toJson(receiveSettings);
        requestParams.add(paramJson);
        requestParams.add(accessToken);

        AsyncHttpRequest.post(requestParams, postReceiveSettingsCallback);
    }
    // endregion

    private void saveTransferPresetsInBackground(final List presets) {
        new Thread(() -> saveTransferPresetsToDb(presets)).start();
    }

    /**
     * Does nothing when getDialogBuilder returns null, so no selection is posted in that case.
     */
    private void showTransferPresetDialog(final List presets) {
        ScreenFactory screenFactory = getDialogBuilder();
        if (screenFactory != null) {
            PresetSelectDialog dialog = screenFactory.createPresetSelectDialog(presets);
            // Throws if requireContext() returns null. The current orientation chooses the dialog layout.
            Configuration configuration = Objects.requireNonNull(requireContext()).getResources().getConfiguration();
            dialog.initLayout(configuration.orientation)
                    .setControllerListener(new BaseDialogController.ControllerListener() {
                        @Override
                        public void onNegativeClick(BaseDialogController dialog) {
                            dialog.dismissDialog();
                        }

                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            // Order matters here: assignedPresetNames is set before the post,
                            // because the 201 handler reads it. The dialog closes right after the
                            // request is sent, not when it finishes.
                            final String smartPhoneId = (String) GlobalData.getData(Key.CCP_SMART_PHONE_ID, "");
                            log.debug("transferPresetDialog smartPhoneId:{}", smartPhoneId);
                            ReceiveSettings receiveSettings = new ReceiveSettings(smartPhoneId,
                                    "cafe", ((PresetSelectDialog)dialog).getAssignedIds());
                            assignedPresetNames = ((PresetSelectDialog)dialog).getAssignedNames();
                            log.debug("AssignedNameList:{}", assignedPresetNames);
                            postReceiveSettings(receiveSettings);
                            dialog.dismissDialog();
                        }

                        @Override
                        public void onCancel(BaseDialogController dialog) {

                        }
                    })
                    .showDialog();
        }
    }

    /**
     * Notice dialog with only the positive button visible. Pressing it just closes the dialog.
     */
    private void showTransferPresetEmptyDialog() {
        log.debug("showTransferPresetEmptyDialog()");
        ScreenFactory screenFactory = getDialogBuilder();
        if (screenFactory != null) {
            screenFactory.createConfirmDialog()
                    .setIdMessage(ResourceIds2.transferPresetEmptyMessage)
                    .setPositiveVisibility(View.VISIBLE)
                    .setNegativeVisibility(View.INVISIBLE)
                    .setPositiveButtonRes(ResourceIds2.transferPresetEmptyButton)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            dialog.dismissDialog();
                        }
                    })
                    .showDialog();
        }
    }

    /**
     * Returns the retained presets in their original order with two flags set on each. assigned is
     * set to true when its id is the first element of any pair in newPresets, and it is never
     * cleared here. updated is set when the stored preset row or its stored settings differ from
     * the preset. Both flags are written on the objects passed in.
     */
    private List markUpdatedPresets(final List retainedPresets, final List newPresets) {
        List presetEntities;
        boolean isChanged;
        List targetPresets = new ArrayList();

        UnifyDatabase unifyDatabase = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
        TransferPresetDao transferPresetDao = unifyDatabase.transferPresetDao();
        TransferSettingDao transferSettingDao = unifyDatabase.transferSettingDao();

        // トランスファープリセット抽出
        String loginId = AppPreferences.getLoginId();
        String authDomain = AppPreferences.getC3pxAuthDomain();
        // Stored rows are scoped by login id and auth domain, the same keys used when saving.
        presetEntities = transferPresetDao.getPresets(loginId, authDomain);

        for (Object retained : retainedPresets) {
            TransferPreset currentPreset = (TransferPreset) retained;
            // チェックする
            for (Object addNew : newPresets) {
                Pair presetPair = (Pair) addNew;
                if (currentPreset.getId().equals(presetPair.first)) {
                    currentPreset.setAssigned(true);
                    break;
                }
            }

            // Presetに変更があるか判定
            boolean isUpdatedPreset;
            // When a stored row has this id, the preset counts as updated only if the name or the
            // assigned flag differs. For example, stored name "A" unassigned against current "A"
            // assigned gives true.
            if (presetEntities.stream().anyMatch(value -> Objects.equals(currentPreset.getId(),
                    ((TransferPreset2) value).name))) {
                isUpdatedPreset = false;
                for (Object presetValue : presetEntities) {
                    TransferPreset2 presetEntity = (TransferPreset2) presetValue;
                    if (Objects.equals(currentPreset.getId(), presetEntity.name)) {
                        if (!Objects.equals(currentPreset.getName(),
                                presetEntity.presetId) || currentPreset.isAssigned() != presetEntity.isAssigned) {
                            isUpdatedPreset = true;
                            log.debug("presetName is changed. id:{}, {} -> {}", currentPreset.getId(),
                                    presetEntity.isAssigned, currentPreset.isAssigned());
                        }
                        break;
                    }
                }
            } else {
                // A preset with no stored row always counts as updated.
                isUpdatedPreset = true;
            }

            // Settingに変更があるか判定
            List settingEntities = transferSettingDao.getSettings(currentPreset.getId(), loginId, authDomain);
            boolean isUpdatedSetting;
            // Cases in order: both empty is unchanged, and different counts is updated. Equal
            // counts with no shared setting id is updated. Otherwise each setting's transfer type
            // is compared with the stored row that has the same id.
            if (currentPreset.getTransferSettings().isEmpty() && settingEntities.isEmpty()) {
                isUpdatedSetting = false;
                log.debug("transferSetting is empty.");
            } else if (currentPreset.getTransferSettings().size() != settingEntities.size()) {
                isUpdatedSetting = true;
                log.debug("transferSetting size:{}, settingEntities size:{}",
                        currentPreset.getTransferSettings().size(), settingEntities.size());
            } else {
                if (currentPreset.getTransferSettings().stream()
                        .anyMatch(value -> settingEntities.stream()
                                .anyMatch(entities
                                        -> Objects.equals(((TransferSetting)value).getId(),
                                        ((UnifyRecord) entities).settingId)
                                ))
                ) {
                    isUpdatedSetting = false;
                    for (Object transferSetObj : currentPreset.getTransferSettings()) {
                        TransferSetting transferSetting = (TransferSetting) transferSetObj;
                        for (Object setObj : settingEntities) {
                            UnifyRecord settingEntity = (UnifyRecord) setObj;
                            if (Objects.equals(transferSetting.getId(), settingEntity.settingId)) {
                                if (!Objects.equals(transferSetting.getTransferType(),
                                        settingEntity.transferType)) {
                                    isUpdatedSetting = true;
                                    log.debug("transferType is changed. id:{}, {} -> {}", transferSetting.getId(),
                                            settingEntity.transferType, transferSetting.getTransferType());
                                    break;
                                }
                                break;
                            }
                        }
                        // Stops scanning settings as soon as one changed transfer type is found.
                        if (isUpdatedSetting) {
                            break;
                        }
                    }
                } else {
                    isUpdatedSetting = true;
                }
            }
            // Either flag marks the preset. For example, an unchanged preset row with two settings
            // against three stored settings is updated through the count rule.
            isChanged = isUpdatedPreset || isUpdatedSetting;
            log.debug("TransferPresetList isUpdatedPreset:{}, isUpdatedSetting:{}", isUpdatedPreset, isUpdatedSetting);

            currentPreset.setUpdated(isChanged);
            targetPresets.add(currentPreset);
        }

        return targetPresets;
    }

}
