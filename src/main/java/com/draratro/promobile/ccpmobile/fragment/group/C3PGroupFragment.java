/*
 * Supplies the C3P hooks of the group selection screen: it parses the FTP server list response,
 * sets up the meta managers once FTP registration is done, stores the MMLT license flag from the
 * smartphone response, refreshes the access token and logs out. Logout takes one of two paths in
 * onLoginRestart. With no file transfer manager service, logoutLocally clears login state at once.
 * Otherwise the camera FTP server and file transfer services are stopped and a logout DELETE is
 * sent, whose reply reaches onLogoutCallback. Both paths revoke the stored refresh token, reset
 * GlobalData, clear saved login preferences and open the Flutter login select screen.
 */
package com.draratro.promobile.ccpmobile.fragment.group;

import app.camera.GlobalData;
import app.camera.ScreenId;
import host.FragmentHost;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment.FragmentParam;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.LoginManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Response;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.TokenRefreshCallback;
import com.draratro.promobile.ccpmobile.task.AsyncHttpRequest;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.task.ITaskCallback;
import com.draratro.promobile.ccpmobile.task.module.task.IWebApiCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class C3PGroupFragment extends GroupSelectFragment {
    private static final Logger LOGGER = LoggerFactory.getLogger(C3PGroupFragment.class);
    /**
     * Kept in a field so that one callback instance is handed to AsyncHttpRequest.delete; it
     * forwards every reply to onLogoutCallback.
     */
    private final ITaskCallback logoutCallback = (IWebApiCallback) (data, cookie) -> C3PGroupFragment.this.onLogoutCallback(data, cookie);

    /**
     * The reply's content is never read, so a failed or empty logout reply still ends in a full
     * local sign-out. Unlike logoutLocally, this path also drops the tenant alias and passes the
     * "need new login" flag to the login screen.
     */
    private void onLogoutCallback(HttpResponseData data, Object cookie) {
        LOGGER.debug("{} logoutCallback", "C3PGroupFragment");
        dismissProgress();
        LoginManager loginManager = new LoginManager(getActivity(), (FragmentHost) getActivity());
        String token = AppPreferences.getRefreshToken();
        // The refresh token is held encrypted in preferences and must be decrypted through the key
        // store before LoginManager can revoke it.
        loginManager.logoutToken(KeyStoreCipher.decryptKeyStoreAes(token));
        GlobalData.removeData(Key.TENANT_ALIAS);
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();
        AppPreferences.clearLoginId();
        AppPreferences.clearAutoLogin();
        AppPreferences.clearAccessToken();
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        AppPreferences.clearFilters();
        navigate(
          ScreenId.FLUTTER_VIEW,
          new FragmentParam("need new login", true),
          new FragmentParam("ScreenId", "LoginSelectScreen")
        );
    }

    /**
     * Signs out without calling the logout API. The refresh token is revoked only when one is
     * stored, so an empty preference skips LoginManager entirely.
     */
    private void logoutLocally() {
        String token = AppPreferences.getRefreshToken();
        if (!token.isEmpty()) {
            token = KeyStoreCipher.decryptKeyStoreAes(token);
            LoginManager loginManager = new LoginManager(getActivity(), (FragmentHost) getActivity());
            loginManager.logoutToken(token);
        }
        GlobalData.initialize(BaseApplication.getAppContext());
        GlobalData.reloadLoginSetting();
        AppPreferences.clearLoginId();
        AppPreferences.clearAutoLogin();
        AppPreferences.clearAccessToken();
        AppPreferences.clearRefreshToken();
        AppPreferences.clearAuthDomain();
        AppPreferences.clearFilters();
        navigate(
          ScreenId.FLUTTER_VIEW,
          new FragmentParam("ScreenId", "LoginSelectScreen")
        );
    }

    @Override
    boolean tryRefreshAccessToken() {
        TaskManager taskManager = TaskManager.getInstance();
        if (taskManager.getFileTransferManagerService() == null) {
            TokenRefreshCallback callback = new TokenRefreshCallback();
            if (callback.refreshAuthToken()) {
                LOGGER.debug("callRefreshToken true");
                return true;
            }
            LOGGER.debug("callRefreshToken false");
        }
        return false;
    }

    @Override
    List parseFtpServerInfo(HttpResponseData data) {
        // The body is deserialized with Gson into the FTP Response model, and its items list is
        // returned as is.
        Response response = new Gson().fromJson(data.getResponseBody(), Response.class);
        return response.getItems();
    }

    @Override
    void onFtpRegistered() {
        // The meta list manager is set up first, then the default meta manager.
        MetaListManagerImpl.getInstance().setup();
        DefaultMetaManager.getInstance().setup();
    }

    @Override
    void onLoginRestart() {
        LOGGER.debug("{} onLogoutService()", "C3PGroupFragment");
        TaskManager taskManager = TaskManager.getInstance();
        // The path is chosen by whether a file transfer manager service exists; without one, no
        // request is sent.
        if (taskManager.getFileTransferManagerService() == null) {
            logoutLocally();
            return;
        }
        // Both services are stopped before the logout request goes out.
        taskManager.stopCameraFtpServerService(requireContext());
        taskManager.stopFileTransferManagerService(requireContext());
        AppConfig config = AppConfig.getInstance();
        String baseUrl = config.getBaseUrl();
        String endPoint = config.getLogoutApi();
        String url = baseUrl + endPoint;
        // The DELETE parameters are positional: the logout URL, a null second slot, then the
        // access token read from GlobalData with null as the fallback.
        List<String> params = new ArrayList<>();
        params.add(url);
        params.add(null);
        String accessToken = (String)GlobalData.getData(Key.CCP_ACCESS_TOKEN, null);
        params.add(accessToken);
        AsyncHttpRequest.delete(params, logoutCallback);
    }

    @Override
    void onSmartphoneResponse(com.draratro.promobile.ccpmobile.common.models.api.smartphone.Response response) {
        // Records whether the MMLT licensed function is enabled, as reported in the smartphone
        // response.
        GlobalData.putData(Key.CCP_MMLT_LICENSE, response.getLicensedFunction().getMmlt().isEnabled());
    }

    @Override
    protected void onFtpSetupComplete() {
        // empty
    }
}
