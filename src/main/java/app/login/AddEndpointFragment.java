/*
 * Hosts the Flutter add-endpoint screen and relays its channel calls to the shared sign-in logic
 * in LoginBaseFragment. setupViews registers methodCallHandler on the AddEndpoint channel.
 * onMethodCall maps each method name to an action: signing in against the entered endpoint, saving
 * the auto-login flag, switching to guest home or returning to the login screen. onViewCreated
 * marks the sign-in as adding a new endpoint and installs a back handler that stores the
 * auto-login flag before returning to the login screen.
 */
package app.login;

import app.camera.GlobalData;
import app.camera.ScreenId;
import app.channel.MethodCall;
import app.channel.MethodChannel;
import app.resources2.LayoutIds;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.MethodChannelStringArg;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class AddEndpointFragment extends LoginBaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(AddEndpointFragment.class);

    /**
     * One handler instance is given to the channel so that its calls arrive at onMethodCall.
     */
    protected MethodChannel.MethodCallHandler methodCallHandler = (methodCall, result) -> onMethodCall(methodCall, result);

    private void openLoginScreen() {
        Map<String, Object> params = getFragmentParams();
        // Opens the generic Flutter view, which receives the login screen id through the ScreenId
        // entry added to this fragment's parameters.
        params.put("ScreenId", "C3PXLoginScreen");
        navigateWithArgs(ScreenId.FLUTTER_VIEW, params);
    }

    private void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        logger.debug("onMethodCall: method={}", methodCall.method);
        // Unknown method names match no case and are ignored. Only the setAutoLogin branch calls
        // result.success.
        switch (methodCall.method) {
            case "signIn":
                String name = methodCall.argument("name");
                String domain = methodCall.argument("endpoint");
                String port = methodCall.argument("port");
                String userId = methodCall.argument("userId");
                String password = methodCall.argument("password");
                // buildEndpointUrl appends the port to the endpoint, so endpoint host and port
                // 8443 give host:8443; an empty or null port leaves the endpoint unchanged.
                signInWithName(name, buildEndpointUrl(domain, port), userId, password);
                break;

            case "setAutoLogin":
                // The raw arguments must be a Boolean; another type throws ClassCastException and
                // null throws on unboxing.
                boolean autoLogin = (boolean) methodCall.arguments;
                logger.debug("SET_AUTO_LOGIN: {}", autoLogin);
                setAutoLogin(autoLogin);
                result.success(null);
                break;

            case "goToGuestHome":
                // The stored service choice is cleared, then GlobalData is reinitialised and its
                // login setting reloaded, all before startLoading runs.
                AppPreferences.clearAutoServiceSelect();
                CloudServiceManager.removeSelectedService(requireActivity());
                GlobalData.initialize(requireContext());
                GlobalData.reloadLoginSetting();
                startLoading();
                break;

            case "backToLogin":
                openLoginScreen();
                break;
        }
    }

    /**
     * バック操作の登録
     */
    private void registerBackHandler() {
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // 押下イベントがあったらログイン画面に遷移するように
                logger.info("back key pressed.");
                // Copies the current auto-login flag from extraParams to preferences so a value
                // toggled on this screen is kept after leaving it.
                AppPreferences.setC3pxAutoLogin(isAutoLogin());
                goBackToLogin(AddEndpointFragment.this);
            }
        };
        // Bound to the view lifecycle owner, so the callback is removed when the view is destroyed
        // and a recreated view registers a fresh one.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), onBackPressedCallback);
    }

    /*
     ***************************************************************
     * Override methods of BaseFlutterViewFragment
     ***************************************************************
     */

    @Override
    protected void setupViews() {
        MethodChannelStringArg methodChannelStringArg = new MethodChannelStringArg("", methodCallHandler);
        // The channel name has to be the one the Flutter side uses for this screen; calls on it go
        // to methodCallHandler.
        FlutterViewUtil.Companion.setMethodChannel("com.draratro.promobile.ccpmobile/AddEndpoint", "", methodChannelStringArg);
    }

    @Override
    protected Screen getEngineType() {
        // Selects the AddEndpoint Flutter engine for this fragment.
        return Screen.AddEndpoint;
    }

    @Override
    protected void setupListeners() {
        // no need
    }

    @Override
    protected void onEngineReady() {
        // no need
    }

    /**
     * These hooks do nothing on this screen.
     */
    protected void loadIntentData() {

    }

    protected void showConnectedDeviceInfo(String deviceName) {
    }

    protected void setLoginPassword(String loginPassword) {
    }

    protected void handleHttpError() {
    }

    protected void handleHttpErrorAlways() {
    }

    protected void assertValue(String value) {
    }

    protected void loadAutoLoginData(String value)  {
    }

    protected void handleRequestError() {

    }

    protected void handleRequestCancel() {

    }

    /*
     ***************************************************************
     * Override methods defined by framework
     ***************************************************************
     */

    @Override
    protected int getLayoutResId() {
        return LayoutIds.fragmentAddEndpoint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        logger.debug("[{}] onViewCreated", "AddEndpointFlutterFragment");
        super.onViewCreated(view, savedInstanceState);

        // Makes showGroupSelection pass true for ADD_NEW_ENDPOINT_SETTINGS after a successful
        // sign-in from this screen.
        useNewEndpoint = true;

        // Registered here because getViewLifecycleOwner is only available once the view exists.
        registerBackHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     ***************************************************************
     * Additional methods for this fragment
     ***************************************************************
     */

    static void goBackToLogin(AddEndpointFragment fragment) {
        // Static entry used by the back callback to reach the private openLoginScreen of the given
        // fragment.
        fragment.openLoginScreen();
    }

    static Logger getLogger() {
        return logger;
    }
}
