/*
 * Guest-mode home view that hides the story, job, metadata, upload, delete and transfer-preset
 * tiles and reports a guest user with no story statuses. The service-selection dialog request and
 * the all-transfers-aborted callback both lead to chooseService, which wipes tenant, token and
 * credential state. It then either opens the Flutter service-selection screen or picks a cloud
 * service itself and goes to login. The choice depends on the region's capabilities and the stored
 * default service.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import app.camera.Region;
import app.camera.GlobalData;
import app.camera.ScreenId;
import app.camera.TransferMode;
import app.dialog.ConfirmDialog;
import app.resources2.ResourceIds2;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.AccountState;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.task.TaskManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CloudServiceSelectFragment extends C3PHomeViewFragment {
    private static final Logger logger= LoggerFactory.getLogger(CloudServiceSelectFragment.class);

    @Override
    public void initHomeParts() {
        dispatchEvent(getString(ResourceIds2.cloudServiceSelectTitle));
        // Height is refreshed after the title event so the controller lays out with the new header
        // text.
        getScreenController().updateHeight();
    }

    @Override
    public DisableComponentProto.ProtobufDisableEnableList.Builder getDisableComponentList() {
        DisableComponentProto.ProtobufDisableEnableList.Builder disableEnableList = DisableComponentProto.ProtobufDisableEnableList.newBuilder();
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeStoryStatusDropdown);
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeTotalJobInfoComponent);
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeStoryMetadataTile);
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeAutoUploadTile);
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeAutoDeletedTile);
        disableEnableList.addComponents(DisableComponentProto.ProtobufDisableComponent.homeTransferPresetTile);
        return disableEnableList;
    }

    @Override
    public ArrayList getStoryStatusList() {
        // A guest has no stories, so the status list is always empty.
        return new ArrayList();
    }

    @Override
    public HomeViewFragment.UserInfo getUserInfo() {
        return new HomeViewFragment.UserInfo(requireContext().getString(ResourceIds2.guestUserName),
                AppInfoProto.ServiceType.Guest, true);
    }

    @Override
    protected void updateCurrentStoryStatus(String storyName) {
    }

    @Override
    void onAllAbortCallback() {
        // After all transfers are aborted, service selection proceeds directly instead of
        // returning to the home view.
        chooseService();
    }


    @Override
    protected void clickCardReaderIcon() {
        super.clickCardReaderIcon();
    }

    @Override
    protected void refreshTransferPresetUi() {
    }

    @Override
    protected void refreshMyStoriesUi() {
    }

    @Override
    void configureLanmeLixDialog(ConfirmDialog dialog) {
        // Only the message and positive button are configured, so any other dialog settings keep
        // their defaults.
        dialog.setIdMessage(ResourceIds2.lanmeLixDialogMessage);

        dialog.setPositiveButtonRes(ResourceIds2.positiveButtonText);
    }

    private void openLanmeLixScreen() {
        Map<String, Object> param = new HashMap<>();
        param.put("need new login", true);
        param.put("ScreenId", "LanmeLixScreen");
        // This fragment's class is passed as the back target of the Flutter screen.
        param.put("KEY_BACK_TO", getClass());
        navigateWithArgs(ScreenId.FLUTTER_VIEW,param);
    }



    /**
     * Select cloud service
     */
    private void chooseService() {

        Region country = AppPreferences.getCountry();

        Region.Capabilities service = country.getCapabilities();
        // A region with no capabilities leaves every preference and token untouched and stays on
        // this screen.
        if (service.isNone()) {
                logger.debug("selectCloudService: country({}) no service to select", country.getName());
                return;
        }


        // ログイン中の代読トランスファーを停止
        TaskManager.getInstance().stopGuestTransferManagerService(requireContext());

        // Restore fileRequestCode
        AppPreferences.setFileRequestCode(AppPreferences.isAutoFileRequestCodeSelect() ?
                AppPreferences.getFileRequestCode() : "");

        // Clear auto file request code selection flag
        AppPreferences.setAutoFileRequestCodeSelect(false);

        // TenantId を削除
        GlobalData.removeData(Key.TENANT_ALIAS);

        // 取得しているトークンのリセット
        AppPreferences.clearAccessToken();
        AppPreferences.clearRefreshToken();

        // GlobalData の初期化
        GlobalData.initialize(BaseApplication.getAppContext());

        // GlobalData のログイン設定のリロード
        GlobalData.reloadLoginSetting();

        // ログイン関係の保存情報をクリアする。
        AppPreferences.clearLoginId();
        AppPreferences.clearAuthDomain();
        AppPreferences.clearPassword();
        AppPreferences.clearEndpointSettingsId();
        AppPreferences.clearC3pxAutoLogin();

        TransferMode defaultServiceSetting = AppPreferences.getDefaultService();
        logger.debug("selectCloudService: service={}, defaultServiceSetting:{}", service, defaultServiceSetting);
        // Selection is offered only with ALWAYS_ASK and a region not limited to one service. For
        // example, full capabilities with ALWAYS_ASK open the screen, while primary-only with
        // ALWAYS_ASK falls to the else branch and selects C3P.
        if ((service.isFull() || !(service.isPrimaryOnly() || service.isSecondaryOnly() || service.isTertiaryOnly())) && defaultServiceSetting == TransferMode.ALWAYS_ASK) {
            // サービス選択画面がある場合
            this.openLanmeLixScreen();
        } else {

            // サービス選択項目がない場合や選択項目が状態指定となっている場合
            AppPreferences.setAutoServiceSelect(false);

            // A country limited to a single service selects that service, whatever the default.
            // For example, secondary-only capabilities with a C3P default select CI.
            if (service.isPrimaryOnly() || (!service.isSecondaryOnly() && !service.isTertiaryOnly() && defaultServiceSetting == TransferMode.C3P)) {
                CloudServiceManager.selectC3p(requireActivity());
            } else if (service.isSecondaryOnly() || (!service.isTertiaryOnly() && defaultServiceSetting == TransferMode.CI)) {
                CloudServiceManager.selectCi(requireActivity());
            } else {
                // Reached for tertiary-only regions and for any default other than C3P or CI. For
                // example, full capabilities with default CI reach selectCi, but tertiary-only
                // with any default reaches here.
                CloudServiceManager.selectC3pX(requireActivity());
            }
            // Login opens with empty parameters and this fragment as the return target.
            AccountState.navigateToLogin(this, new HashMap<>(), getClass());
        }
    }

    @Override
    public void showLanmeLixDialog() {
        logger.debug("selectCloudService");

        // The dialog is never shown here; the request goes straight to chooseService.
        chooseService();
    }
}
