/*
 * Supplies the C3PX variant of the group selection hooks. Logout in onLoginRestart always stops
 * the file transfer manager service and sends a logout DELETE. onLogoutCallback then clears the
 * C3PX login and endpoint preferences and opens the C3PX login screen with the "need new login"
 * flag. The FTP server list is read from a CcmInfo response, token refresh is never attempted and
 * the MMLT license flag is always stored as false. When FTP setup finishes for a request to add
 * new endpoint settings, the current auth domain and credentials are saved as an endpoint setting
 * row, and its id is kept in preferences.
 */
package com.draratro.promobile.ccpmobile.fragment.group;

import app.camera.GlobalData;
import app.camera.ScreenId;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.FragmentParam;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.CcmInfo;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.Response;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.EndpointSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.ServiceDao;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Group selection screen.
 */
public class C3PXGroupFragment extends GroupSelectFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(C3PXGroupFragment.class);
    private final ITaskCallback logoutCallback = (IWebApiCallback) (data, cookie) -> C3PXGroupFragment.this.onLogoutCallback(data, cookie);

    /**
     * The reply is not read. Unlike the C3P fragment, no refresh token is revoked here; only
     * GlobalData and the saved login, password, endpoint and C3PX preferences are reset.
     */
    private void onLogoutCallback(HttpResponseData data, Object cookie) {
        LOGGER.debug("{} logoutCallback", "C3PXGroupFragment");
        dismissProgress();
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();
        AppPreferences.clearLoginId();
        AppPreferences.clearPassword();
        AppPreferences.clearEndpointSettingsId();
        AppPreferences.clearC3pxAutoLogin();
        AppPreferences.clearC3pxAuthDomain();
        AppPreferences.clearC3pxAccessToken();
        AppPreferences.clearFilters();
        navigate(
          ScreenId.FLUTTER_VIEW,
          new FragmentParam("need new login", true),
          new FragmentParam("ScreenId", "C3PXLoginScreen")
        );
    }

    @Override
    boolean tryRefreshAccessToken() {
        // Token refresh is not supported in this variant, so callers always get false.
        return false;
    }

    @Override
    List parseFtpServerInfo(HttpResponseData data) {
        Gson gson = new Gson();
        // The body is parsed as CcmInfo, and CcmInfoToInfoList turns it into the server info list.
        CcmInfo response = gson.fromJson(data.getResponseBody(), CcmInfo.class);
        return response.CcmInfoToInfoList();
    }

    @Override
    void onFtpRegistered() {
        // empty
    }

    @Override
    void onLoginRestart() {
        LOGGER.debug("{} onLogoutService()", "C3PXGroupFragment");
        TaskManager taskManager = TaskManager.getInstance();
        // There is no local-only path and no camera FTP server to stop here. The DELETE parameters
        // are the logout URL, a null second slot and the access token from GlobalData.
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
    void onSmartphoneResponse(Response response) {
        // The response is ignored; the MMLT license is always recorded as off.
        GlobalData.putData(Key.CCP_MMLT_LICENSE, false);
    }

    @Override
    protected void onFtpSetupComplete() {
        // An endpoint setting is saved only when the ADD_NEW_ENDPOINT_SETTINGS argument is true;
        // otherwise the method returns at once.
        Boolean addNewEndpoint = (Boolean)getSerializableArg("ADD_NEW_ENDPOINT_SETTINGS");
        boolean isAddNewEndpoint = addNewEndpoint;
        LOGGER.debug("saveEndpointSetting() addNewEndpoint:{}", addNewEndpoint);
        if(!isAddNewEndpoint) { return; }
        String name = (String)getSerializableArg("ENDPOINT_SETTINGS_NAME");
        String address = AppPreferences.getC3pxAuthDomain();
        // The auth domain is split at its last colon. "host:8443" gives endpoint "host" and port
        // "8443"; a value with no colon stays whole as the endpoint, with an empty port.
        int colon = address.lastIndexOf(":");
        String endpoint = address;
        String port = "";
        if (colon != -1) {
            endpoint = address.substring(0, colon);
            port = address.substring(colon + 1);
        }
        LOGGER.debug("saveEndpointSetting() index:{}, endpoint:{}, port:{}", colon, endpoint, port);
        ServiceDao db = UnifyDatabase.getDatabase(requireContext()).endpointSettingDao();
        EndpointSettingEntity endpointSetting = new EndpointSettingEntity();
        endpointSetting.name = name;
        endpointSetting.address = endpoint;
        endpointSetting.username = port;
        endpointSetting.password = AppPreferences.getLoginId();
        endpointSetting.token = AppPreferences.getPassword();
        // serviceId is taken from the current time in milliseconds, and serviceType from the
        // currently selected service type.
        endpointSetting.serviceId = System.currentTimeMillis();
        endpointSetting.serviceType = ServiceEntity.currentServiceType().value;
        // The value returned by insert is kept in preferences as the endpoint settings id, which
        // onLogoutCallback clears again.
        AppPreferences.setEndpointSettingsId(db.insert(endpointSetting));
    }
}
