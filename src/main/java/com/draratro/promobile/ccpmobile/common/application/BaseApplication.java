/*
 * Application class that starts the app's subsystems in a fixed order in onCreate, then creates a
 * FlutterEngineGroup and pre-warms a set of engines in FlutterEngineCache under fixed string ids.
 * Static fields hold the context, the instance, the engine group, the Dart entry point and the
 * initial display density for the rest of the app. registerScreen and unregisterScreen create and
 * tear down engines for five screens on demand, pairing each with plugin or handler objects
 * through attachPlugin and detachPlugin. getFlutterEngine maps a Screen to its cached engine id.
 */
package com.draratro.promobile.ccpmobile.common.application;

import app.bridge.AddEndpointHandler;
import app.bridge.CountryPlugin;
import app.bridge.FeatureProvider;
import app.bridge.HomePlugin;
import app.bridge.LoginHandler;
import app.bridge.NavigatorHandler;

import app.camera.GlobalData;
import app.camera2.BluetoothHelper;

import android.app.Application;
import android.content.Context;
import android.os.IBinder;
import android.view.Display;

import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig2;
import com.draratro.promobile.ccpmobile.common.utilities.AppInfoUtils;
import com.draratro.promobile.ccpmobile.common.utilities.AppVersionUtil;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;
import com.draratro.promobile.ccpmobile.common.utilities.LoggerSetup;
import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.lib.externalidp.CcpRestUtil;
import com.draratro.promobile.ccpmobile.lib.util.LogSetting;
import com.draratro.promobile.ccpmobile.task.LogDeleteTask;
import com.draratro.promobile.ccpmobile.task.TaskManager;
import com.draratro.promobile.ccpmobile.task.module.device.CameraDataManager;
import com.draratro.promobile.ccpmobile.task.module.location.LocationDataManager;
import com.draratro.promobile.ccpmobile.task.module.network.NetworkInterfaceManager;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterEngineGroup;

import java.lang.reflect.Method;

 public class BaseApplication extends Application {

    /**
     * Mutable from outside; ActivityLifecycleTracker sets it back to NOT_LAUNCHED when its
     * created-activity count reaches 0.
     */
    public static LaunchType launchType = LaunchType.NOT_LAUNCHED;

    public enum LaunchType {
        NOT_LAUNCHED, // アプリ起動前
        LAUNCHED_CAMERA_BRIDGE, // CAMERA BRIDGE起動
        LAUNCHED_OTHER,
    }

    private static final Logger logger = LoggerFactory.getLogger(BaseApplication.class);
    private static Context appContext;
    private static BaseApplication instance;
    private static FlutterEngineGroup engineGroup;
    private HomePlugin homePlugin;
    private CountryPlugin countryPlugin;
    private NavigatorHandler navigatorHandler;
    private AddEndpointHandler addEndpointHandler;
    private LoginHandler loginHandler;
    private CameraModel cameraModel;
    /**
     * Entry point named launcherC3P in the default bundle. It is set in onCreate and reused by
     * registerEngine, and it is null before that.
     */
    private static io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint launchConfig;
    /**
     * Stays 0 until setDefaultDpi runs at the end of onCreate, and is also 0 when the reflective
     * lookup fails.
     */
    private static int defaultDpi = 0;
    private static final String ENGINE_ID = "c3p_app_flutter_engine";
 public enum ScreenType {
        HOME,
        COUNTRY
    }

    /**
     * Creates the engine only if the id is not cached yet, so repeated calls do nothing until
     * shutdownEngine removes it. Requires engineGroup and launchConfig from onCreate.
     */
    private void registerEngine(String engineId, String route) {
        if (!FlutterEngineCache.getInstance().contains(engineId)) {
            FlutterEngineCache.getInstance().put(engineId, engineGroup.createAndRunEngine(appContext, launchConfig, route));
        }
    }

    /**
     * Does nothing when no engine is cached under the id. Otherwise it sends the detached or
     * paused signal, pops the current route, destroys the engine and removes it from the cache, so
     * a later registerEngine builds a fresh one.
     */
    private void shutdownEngine(String engineId, boolean detached) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(engineId);
        if (engine != null) {
            if (detached) {
                engine.getLifecycleChannel().appIsDetached();
            } else {
                engine.getLifecycleChannel().appIsPaused();
            }
            engine.getNavigationChannel().popRoute();
            engine.destroy();
            FlutterEngineCache.getInstance().remove(engineId);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static int getDefaultDensityDpi() {
        return defaultDpi;
    }

    /**
     * Home, the bottom-nav ids, cloud select, login select and player are cached in onCreate.
     * CountrySelect, Eula, C3PXLogin and AddEndpoint exist only after registerScreen, so this
     * returns null before that, after unregisterScreen, or for any Screen not listed.
     */
    public static FlutterEngine getFlutterEngine(Screen screen) {
        switch (screen) {
            case Home:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine");
            case BottomNavHome:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_home");
            case BottomNavClip:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_clip");
            case BottomNavElteVio:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_camera_browser");
            case BottomNavMeta:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_meta");
            case BottomNavMenuList:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_menu_list");
            case LanmeLix:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_cloud_select");
            case LoginSelect:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_login_select");
            case CountrySelect:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_country_select");
            case Eula:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_eula");
            case C3PXLogin:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_c3px_login");
            case Player:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_player");
            case AddEndpoint:
                return FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_add_endpoint");
            default:
                break;
        }
        return null;
    }

    public static FlutterEngineGroup getEngineGroup() {
        return engineGroup;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Each plugin or handler is built once on first use, kept in its field, and attached again on
     * every call. CountrySelect and Eula share one NavigatorHandler, which is attached per screen.
     */
    private void attachPlugin(Screen screen) {
        switch (screen) {
            case Home:
                if (homePlugin == null) {
                    homePlugin = new HomePlugin(this);
                }
                homePlugin.attach(screen);
                break;
            case CountrySelect:
                if (countryPlugin == null) {
                    countryPlugin = new CountryPlugin(this);
                }
                countryPlugin.attach(screen);
                if (navigatorHandler == null) {
                    navigatorHandler = new NavigatorHandler(this);
                }
                navigatorHandler.attach(Screen.CountrySelect);
                break;
            case Eula:
                if (navigatorHandler == null) {
                    navigatorHandler = new NavigatorHandler(this);
                }
                navigatorHandler.attach(Screen.Eula);
                break;
            case C3PXLogin:
                if (loginHandler == null) {
                    loginHandler = new LoginHandler(this);
                }
                loginHandler.attach(screen);
                break;
            case AddEndpoint:
                if (addEndpointHandler == null) {
                    addEndpointHandler = new AddEndpointHandler(this);
                }
                addEndpointHandler.attach(screen);
                break;
            default:
                break;
        }
    }

    private void setDefaultDpi() {
        int crtDefaultDpi = 0;

        // Reads the initial display density through the hidden window manager service
        try {
            Class<?> classWindowManager = Class.forName("android.view.IWindowManager$Stub");

            Method method = classWindowManager.getMethod("asInterface", IBinder.class);
            Object windowManager = method.invoke(null, Class.forName("android.os.ServiceManager").getMethod("getService", String.class).invoke(null, "window"));

            Method getInitialDisplayDensity = windowManager.getClass().getMethod("getInitialDisplayDensity", int.class);
            crtDefaultDpi = (Integer) getInitialDisplayDensity.invoke(windowManager, Display.DEFAULT_DISPLAY);
        } catch (Exception e) {
            logger.error("[{}] setDefaultDpi() ", getClass().getSimpleName(), e);
        }
        logger.debug("[{}] setDefaultDpi() defaultDpi:{}", getClass().getSimpleName(), crtDefaultDpi);
        defaultDpi = crtDefaultDpi;
    }

    /**
     * Detaching keeps the object in its field, so a later attachPlugin reuses it. Null fields mean
     * the screen was never attached and are skipped.
     */
    private void detachPlugin(Screen screen) {
        switch (screen) {
            case Home:
                if (homePlugin != null) {
                    homePlugin.detach();
                }
                break;
            case CountrySelect:
                if (countryPlugin != null) {
                    countryPlugin.detach();
                }
                if (navigatorHandler != null) {
                    navigatorHandler.detach(Screen.CountrySelect);
                }
                break;
            case Eula:
                if (navigatorHandler != null) {
                    navigatorHandler.detach(Screen.Eula);
                }
                break;
            case C3PXLogin:
                if (loginHandler != null) {
                    loginHandler.detach();
                }
                break;
            case AddEndpoint:
                if (addEndpointHandler != null) {
                    addEndpointHandler.detach();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registers the engine before attaching its plugin. Home reuses ENGINE_ID, which onCreate
     * already caches, so for Home a new engine is built only after unregisterScreen(Home) has
     * removed it. Any other screen throws UnsupportedOperationException.
     */
    public void registerScreen(Screen screen, String param) {
        switch (screen) {
            case Home:
                registerEngine(ENGINE_ID, "/home");
                attachPlugin(screen);
                break;
            case AddEndpoint:
                registerEngine("c3p_app_flutter_engine_add_endpoint", "/add_endpoint");
                attachPlugin(screen);
                break;
            case CountrySelect:
                registerEngine("c3p_app_flutter_engine_country_select", "/country_select");
                attachPlugin(screen);
                break;
            case Eula:
                // The parameter is appended as the query string; a null param gives the route
                // /eula?null.
                registerEngine("c3p_app_flutter_engine_eula", "/eula?" + param);
                attachPlugin(screen);
                break;
            case C3PXLogin:
                registerEngine("c3p_app_flutter_engine_c3px_login", "/login_c3px");
                attachPlugin(screen);
                break;
            default:
                throw new UnsupportedOperationException("not supported yet");
        }
    }

    /**
     * Shuts the engine down before detaching the plugin. detached chooses appIsDetached instead of
     * appIsPaused as the last lifecycle signal.
     */
    public void unregisterScreen(Screen screen, boolean detached) {
        switch (screen) {
            case Home:
                shutdownEngine(ENGINE_ID, detached);
                detachPlugin(screen);
                break;
            case AddEndpoint:
                shutdownEngine("c3p_app_flutter_engine_add_endpoint", detached);
                detachPlugin(screen);
                break;
            case CountrySelect:
                shutdownEngine("c3p_app_flutter_engine_country_select", detached);
                detachPlugin(screen);
                break;
            case Eula:
                shutdownEngine("c3p_app_flutter_engine_eula", detached);
                detachPlugin(screen);
                break;
            case C3PXLogin:
                shutdownEngine("c3p_app_flutter_engine_c3px_login", detached);
                detachPlugin(screen);
                break;
            default:
                throw new UnsupportedOperationException("not supported yet");
        }
    }

    public CameraModel getCameraModel() {
        return cameraModel;
    }

    /**
     * countryPlugin stays null until CountrySelect is first attached, so COUNTRY can return null.
     * A null kind or any other value throws IllegalArgumentException.
     */
    public FeatureProvider getFeatureProvider(ScreenType kind) {
        if (kind == ScreenType.HOME) {
            return homePlugin;
        }
        if (kind != ScreenType.COUNTRY) {
            throw new IllegalArgumentException();
        }
        return countryPlugin;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        cameraModel = new CameraModel();
        // The static context and instance are set before the initialisers below run, so getContext
        // and getInstance return them from here on.
        appContext = getApplicationContext();
        instance = this;

        // AppConfig is initialised first; its base URL and log settings are read further down in
        // this method.
        AppConfig.getInstance().initialize(appContext);

        LoggerSetup.initLogging(appContext);

        StorageManager.init(appContext);

        KeyStoreCipher.init(appContext);
        GlobalData.initialize(appContext);

        TaskManager.init(appContext);

        CameraDataManager.init(appContext);

        AppVersionUtil.checkUpgrade(appContext);

        LocationDataManager.init();
        NetworkInterfaceManager.init(appContext);

        // From here on, every activity's lifecycle is counted and forwarded to TaskManager, which
        // was initialised above.
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());

        // ログファイル削除
        TaskManager.getInstance().createTask(LogDeleteTask.class).execute();

        // アプリ情報ログ出力
        logger.info(AppInfoUtils.describeApp(appContext));
        logger.info(CameraDataManager.getModelAndVersion());

        // Url
        AppConfig2 restUrlConfig = AppConfig2.getInstance();
        restUrlConfig.init(appContext);
        restUrlConfig.saveRestUrl();

        // The REST URL is saved through AppConfig2 first; the login base URL is then taken from
        // AppConfig.
        CcpRestUtil.Companion.setLoginUrlBase(AppConfig.getInstance().getBaseUrl());
        logger.info("接続先URL:" + AppConfig.getInstance().getBaseUrl());

        PrivateCaSslUtil.initDefaultSslSettings();

        // log設定
        AppConfig config = AppConfig.getInstance();
        // Logging is enabled only if the level is exactly debug or info and both the logcat-append
        // and log-button flags are set; e.g. level warn, or info with the log button off, gives
        // false.
        LogSetting.setLogEnable(
                (config.getLogLevel().equals("debug") || config.getLogLevel().equals("info"))
                        && config.isLogcatAppend() && config.isDisplayLogButton()
        );

        BluetoothHelper.init(this);

        // Flutter Engine
        engineGroup = new FlutterEngineGroup(appContext);

        // The main engine runs the default Dart entry point with no route. The engines below all
        // use launcherC3P, the bottom-nav ones with the default route and the rest with the routes
        // given.
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine", engineGroup.createAndRunEngine(appContext, io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault()));

        // launchConfig must be set here before registerScreen can call registerEngine.
        launchConfig = new io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint.createDefault().pathToBundle, "launcherC3P");
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_bottom_nav_home", engineGroup.createAndRunEngine(appContext, launchConfig));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_bottom_nav_clip", engineGroup.createAndRunEngine(appContext, launchConfig));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_bottom_nav_camera_browser", engineGroup.createAndRunEngine(appContext, launchConfig));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_bottom_nav_meta", engineGroup.createAndRunEngine(appContext, launchConfig));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_bottom_nav_menu_list", engineGroup.createAndRunEngine(appContext, launchConfig));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_cloud_select", engineGroup.createAndRunEngine(appContext, launchConfig, "/cloud_select"));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_login_select", engineGroup.createAndRunEngine(appContext, launchConfig, "/login_select"));
        FlutterEngineCache.getInstance().put("c3p_app_flutter_engine_player", engineGroup.createAndRunEngine(appContext, launchConfig, "/player"));

        // Only Home gets its plugin attached at startup; the other screens attach through
        // registerScreen.
        attachPlugin(Screen.Home);

        // Runs last, so getDefaultDensityDpi returns 0 while the earlier steps of onCreate run.
        setDefaultDpi();

    }

    @Override
    public void onTerminate() {
        logger.debug("[{}]onTerminate", getClass().getSimpleName());
        super.onTerminate();
    }
}
