/*
 * Implements the C3P home screen: it shows and edits the story status of the default metadata
 * assignment, logs metadata fetch failures, saves the auto upload setting and handles logout. A
 * status change starts in updateCurrentStoryStatus, which remembers the chosen value and sends the
 * assignment update. onUpdateStoryStatusCallback then stores the returned assignment in
 * DefaultMetaManager and updates the shown status. onAllAbortCallback stops file transfer and
 * sends a logout DELETE whose reply reaches onLogoutCallback, which revokes the refresh token,
 * clears login state and tears down both meta managers. Story statuses are handed out as
 * serialized protobuf messages, and the transfer preset tile is listed as disabled.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import app.camera.GlobalData;
import app.dialog.ConfirmDialog;
import host.FragmentHost;
import resources.StringIds;

import android.util.Pair;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManagerApi;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.models.api.meta.storystatus.TagSchemaValueString;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto.ServiceType;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto.ProtobufDisableComponent;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto.ProtobufDisableEnableList;
import com.draratro.promobile.ccpmobile.common.protobuf.StoryStatusProto.ProtobufStoryStatus;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.LoggerFactory;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen.
 */
public class C3PHomeViewFragment extends HomeViewFragment {
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(C3PHomeViewFragment.class);

    /**
     * Holds the value chosen in updateCurrentStoryStatus until the reply arrives, so
     * onUpdateStoryStatusCallback can show it. It is written only when a request is actually sent.
     */
    private String selectedTagValue;

    /**
     * Held as a field because the same instance is passed to putAssignmentStatus and later to
     * unregisterTaskCallBack.
     */
    private final ITaskCallback updateMetadataCallback = (IWebApiCallback) (data, cookie) -> C3PHomeViewFragment.this.onUpdateStoryStatusCallback(data, cookie);

    /**
     * Maps the update reply to an outcome. Null means no response, and 200 applies the returned
     * assignment and shows the new status. A 403, or a 400 carrying error code WA17-0039 (compared
     * ignoring case), goes through handleHttpErrorAlways; any other code goes through
     * handleHttpErrorSilent.
     */
    private void onUpdateStoryStatusCallback(HttpResponseData data, Object cookie) {
        LOGGER.debug("updateMetadataStoryStatusCallback");
        try {
            dismissProgress();

            if (data == null) {
                showError(StringIds.update_status_error, StringIds.no_response_error);
            } else {

                if (HttpURLConnection.HTTP_OK == data.getCode()) {
                    LOGGER.debug("updateMetadataStoryStatus success");

                    Gson gson = new Gson();
                    PlanningMetaDataAssignment assignment = gson.fromJson(data.getResponseBody(), PlanningMetaDataAssignment.class);
                    DefaultMetaManagerApi metaManager = DefaultMetaManager.getInstance();
                    // The parsed assignment is handed to DefaultMetaManager before the shown
                    // status is updated.
                    metaManager.updateDefaultMetaIfDefault(assignment);

                    updateStoryStatus(selectedTagValue);

                    // The finally block still runs after this return, so the callback is
                    // unregistered on every path.
                    return;

                } else if (HttpURLConnection.HTTP_FORBIDDEN == data.getCode()) {
                    handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringIds.forbidden_error);

                } else if ((HttpURLConnection.HTTP_BAD_REQUEST == data.getCode())
                        && "WA17-0039".equalsIgnoreCase(data.getErrorCode())) {
                    handleHttpErrorAlways(data.getCode(), data.getErrorCode(), StringIds.request_error);

                } else {
                    handleHttpErrorSilent(data.getCode(), data.getErrorCode(), StringIds.update_status_error);
                }
            }
        } finally {
            TaskManager taskManager = TaskManager.getInstance();
            taskManager.unregisterTaskCallBack(updateMetadataCallback);
        }
    }

    /**
     * Receives the reply to the logout DELETE sent by onAllAbortCallback.
     */
    private final ITaskCallback logoutCallback = (IWebApiCallback) (data, cookie) -> C3PHomeViewFragment.this.onLogoutCallback(data, cookie);

    /**
     * The reply is ignored, so any outcome ends in a local sign-out. Instead of opening a login
     * screen, this path finishes by tearing down both meta managers and calling
     * connectCameraAutomatically with false.
     */
    private void onLogoutCallback(HttpResponseData data, Object cookie) {
        LOGGER.debug("[{}] logoutCallback", "C3PHomeViewFragment");

        LoginManager loginManager = new LoginManager(getActivity(), (FragmentHost) getActivity());
        String token = AppPreferences.getRefreshToken();
        loginManager.logoutToken(KeyStoreCipher.decryptKeyStoreAes(token));
        GlobalData.removeData(Key.TENANT_ALIAS);
        AppPreferences.clearAccessToken();
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        AppPreferences.clearLoginId();
        AppPreferences.clearAutoLogin();
        AppPreferences.clearFilters();
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();

        dismissLogoutProgress();
        DefaultMetaManager.getInstance().tearDown();
        MetaListManagerImpl.getInstance().tearDown();
        connectCameraAutomatically(false);
    }

    @Override
    protected void updateCurrentStoryStatus(String selectedTagValue) {
        DefaultMetaManager.DefaultMetaInfo defaultMetaInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();
        if (defaultMetaInfo.getAssignment() == null
                || defaultMetaInfo.storyStatusValues.isEmpty()
                || StringUtils.isNullOrEmpty(defaultMetaInfo.storyStatusValue)) {
            return;
        }

        for (TagSchemaValueString storyStatus : (List<TagSchemaValueString>) defaultMetaInfo.storyStatusValues) {
            if (selectedTagValue.equals(storyStatus.getValue())) {
                this.selectedTagValue = selectedTagValue;
                showProgress("Progress Dialog");
                putAssignmentStatus(
                        defaultMetaInfo.getAssignment(),
                        selectedTagValue,
                        accessToken,
                        updateMetadataCallback
                );
                // Stops at the first match, so each call sends at most one request.
                break;
            }
        }
    }

    @Override
    public void initHomeParts() {
        DefaultMetaManager.DefaultMetaInfo defaultMetaInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();
        invokeUpdateStoryStatus();
        invokeUpdateMetadata(
                defaultMetaInfo.getAssignmentId(),
                defaultMetaInfo.getDisplayName(getContext()),
                defaultMetaInfo.storyStatusValue
        );
        onEngineReady();
    }

    @Override
    void refreshHomeUi() {
    }

    @Override
    protected void onUploadListChanged() {
        // empty
    }

    @Override
    protected void onClipDone(String info) {
        // empty
    }

    @Override
    void onAllAbortCallback() {
        TaskManager taskManager = TaskManager.getInstance();
        taskManager.stopFileTransferManagerService(requireContext());
        AppConfig config = AppConfig.getInstance();
        String baseUrl = config.getBaseUrl();
        String endPoint = config.getLogoutApi();
        String url = baseUrl + endPoint;
        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(null);
        String accessToken = (String)GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
        params.add(accessToken);
        AsyncHttpRequest.delete(params, logoutCallback);
    }

    @Override
    protected void onUploadStatusChanged(String info) {
        // empty
    }

    @Override
    void changeTransferPreset() {
        // empty
    }

    @Override
    protected void clickCardReaderIcon() {
        super.clickCardReaderIcon();
    }

    @Override
    protected void onOfflineError() {
        // empty for C3P
    }

    @Override
    protected void onRestartFinished() {
        // empty
    }

    @Override
    void configureLanmeLixDialog(ConfirmDialog lanmeLixDialog) {
        lanmeLixDialog.setIdMessage(StringIds.cloud_select_message);
        lanmeLixDialog.setPositiveButtonRes(StringIds.cloud_select_positive);
    }

    @Override
    protected void onUploadEnded(String info) {
        // empty
    }

    @Override
    public void saveToDatabaseInternal(boolean isAutoUpload, AutoSettings as) {
        UnifyDatabase db = UnifyDatabase.getDatabase(requireContext());
        as.enabledFlagOne = isAutoUpload;
        db.autoSettingsDao().update(as);
        GlobalData.putData(Key.CCP_AUTO_UPLOAD_SETTING, as.enabledFlagOne);
        GlobalData.putData(Key.CCP_AUTO_DELETE_SETTING, as.enabledFlagTwo);
    }

    @Override
    protected void onUploadStarted(String info) {
        // empty
    }

    @Override
    protected void refreshTransferPresetUi() {
        if (!isAdded() || isLauncherCounted()) {
            return;
        }

        DefaultMetaManager.DefaultMetaInfo defaultMetaInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();

        if (defaultMetaInfo.status
                == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS) {
            initHomeParts();
        } else if (defaultMetaInfo.status
                == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_ERROR && defaultMetaInfo.hasError) {
            defaultMetaInfo.hasError = false;

            // The pair's second element holds the HttpResponseData; null there means no response
            // arrived.
            Pair responses = defaultMetaInfo.pair;

            if (responses.second == null) {
                LOGGER.warn("getDefaultMeta failed. No response");
                return;
            }

            if (HttpURLConnection.HTTP_FORBIDDEN == ((HttpResponseData) responses.second).getCode()) {
                LOGGER.warn("getDefaultMeta failed. HTTP_FORBIDDEN Code:{}, ErrorCode:{}"
                        , ((HttpResponseData) responses.second).getCode()
                        , ((HttpResponseData) responses.second).getErrorCode());
            } else {
                LOGGER.warn("getDefaultMeta failed. Code:{}, ErrorCode:{}"
                        , ((HttpResponseData) responses.second).getCode()
                        , ((HttpResponseData) responses.second).getErrorCode());
            }
        }
    }

    @Override
    protected void onSelectionStopped() {
        // empty
    }

    @Override
    protected void refreshMyStoriesUi() {
        if (!isAdded() || isLauncherCounted()) {
            return;
        }

        if (MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().status == MetaListManagerImpl.MetaListState.FetchStatus.GOT_ERROR
                && MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().isConfirmedError()) {

            MetaListManagerImpl.getInstance().confirmedError();
            HttpResponseData response = MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().response;

            if (response == null) {
                LOGGER.warn("getMyStoriesMeta failed. No response");
                return;
            }

            if (HttpURLConnection.HTTP_FORBIDDEN == response.getCode()) {
                LOGGER.warn("getMyStoriesMeta failed. HTTP_FORBIDDEN Error Code:{}", (response).getErrorCode());
            } else {
                LOGGER.warn("getMyStoriesMeta failed. Code:{}, ErrorCode:{}"
                        , (response).getCode()
                        , (response).getErrorCode());
            }
        }
    }

    @Override
    protected void onSelectionDone() {
        // empty
    }

    @Override
    public ProtobufDisableEnableList.Builder getDisableComponentList() {
        ProtobufDisableEnableList.Builder disableEnableList = ProtobufDisableEnableList.newBuilder();
        disableEnableList.addComponents(ProtobufDisableComponent.homeTransferPresetTile);

        return disableEnableList;
    }

    @Override
    public ArrayList getStoryStatusList() {
        ArrayList<byte[]> storyStatuses = new ArrayList<byte[]>();

        DefaultMetaManager.DefaultMetaInfo defaultMetaInfo = DefaultMetaManager.getInstance().getDefaultMetaInfo();
        try {
            for (TagSchemaValueString storyStatus : (List<TagSchemaValueString>) defaultMetaInfo.storyStatusValues) {
                ProtobufStoryStatus.Builder builder = ProtobufStoryStatus.newBuilder();
                builder.setIndex(Integer.parseInt(storyStatus.getIndex()));
                builder.setName(storyStatus.getName());
                builder.setValue(storyStatus.getValue());
                LOGGER.debug("index: " + Integer.parseInt(storyStatus.getIndex()) +
                " name: "  + storyStatus.getName() +
                " value: " + storyStatus.getValue());
                ProtobufStoryStatus statusObject = builder.build();
                byte[] statusByteArray = statusObject.toByteArray();
                storyStatuses.add(statusByteArray);
            }
        } catch (NumberFormatException e) {
            LOGGER.error(String.valueOf(e));
        }
        return storyStatuses;
    }

    @Override
    public UserInfo getUserInfo() {
        String name = (String)GlobalData.getData(Key.CCP_USER_NAME, "");
        ServiceType serviceType = ServiceType.C3P;
        boolean isGuest = false;
        return new UserInfo(name, serviceType, isGuest);
    }
}
