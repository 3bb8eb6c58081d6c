/*
 * Hosts Flutter screens: the launching intent carries a Map under "fragment params" whose
 * "ScreenId" entry picks the screen that startView builds. For each known ID, startView installs a
 * native BaseFragment through setFragmentWithTag and then adds a FlutterFragment bound to a cached
 * Flutter engine by its cache ID, so that engine must already be in FlutterEngineCache when the
 * fragment attaches. Calls to setFragment made while the activity is paused are parked in
 * pendingFragment and replayed by onResume. Subclasses register themselves with the application as
 * a Screen through the registerScreen helpers.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import app.lanmelix.LanmeLixFlutterFragment;
import app.lanmelix.CountrySelectFlutterFragment;
import app.lanmelix.EulaFlutterFragment;
import app.login.AddEndpointFragment;
import app.login.C3pxLoginFragment;
import app.roleview.RoleViewFactory;
import app.resources2.ResourceIds;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFlutterViewFragment;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.fragment.login.LoginSelectFlutterFragment;
import com.draratro.promobile.ccpmobile.fragment.player.PlayerFlutterFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import io.flutter.embedding.android.FlutterFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import host.FragmentHost;

public class FlutterViewActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(FlutterViewActivity.class);
    /**
     * Holds at most one deferred setFragment call; a second call while still paused replaces the
     * first. onResume and onDestroy both clear it.
     */
    private PendingFragment pendingFragment = null;

    protected void registerScreen(Screen screen) {
        registerScreen(screen, null);
    }

    /**
     * Forwards to the application singleton, so the registration outlives this activity instance.
     */
    protected void registerScreen(Screen screen, String keycode) {
        BaseApplication.getInstance().registerScreen(screen, keycode);
    }

    /**
     * Also passes isChangingConfigurations(), which is true when the activity is torn down only to
     * be recreated, for example on rotation.
     */
    protected void unregisterScreen(Screen screen) {
        BaseApplication.getInstance().unregisterScreen(screen, isChangingConfigurations());
    }

    /**
     * While paused, the request is stored rather than committed, and onResume replays it.
     * Otherwise a BaseFlutterViewFragment is not installed as given: the ScreenId from the
     * launching intent goes back through startView, which builds its own fragments, so only params
     * carries over on that path. Any other fragment goes straight to setFragmentWithTag.
     */
    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        if (isPaused()) {
            logger.debug("nextFragment pending move fragment");
            pendingFragment = new PendingFragment(fragment, params, tag);
        } else {
            if (fragment instanceof BaseFlutterViewFragment) {
                // Reads the same extras map as onCreate, which must be a Map holding a String
                // under "ScreenId".
                Map param = (Map) getIntent().getExtras().get("fragment params");
                String screenId = (String) param.get("ScreenId");
                startView(screenId, params);
            } else {
                setFragmentWithTag(fragment, params, tag);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.debug("[{}] onCreate", "FlutterViewActivity");

        // Requires the intent extras to hold a Map under "fragment params"; its "ScreenId" selects
        // the screen.
        Map param = (Map) getIntent().getExtras().get("fragment params");
        String screenId = (String) param.get("ScreenId");
        // Only MSG_REQ_SEND_GPS is copied, and only when present; startView uses these params just
        // for HomeScreen.
        Map params = new HashMap<>();
        if (param.containsKey("MSG_REQ_SEND_GPS")) {
            params.put("MSG_REQ_SEND_GPS",
                       (Serializable) param.get("MSG_REQ_SEND_GPS"));
        }
        // After recreation the FragmentManager restores the fragments it held before, so calling
        // startView again would add a second copy of each.
        if (savedInstanceState == null) {
            startView(screenId, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a request still pending at teardown so that it is not replayed.
        pendingFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFragment != null) {
            BaseFragment fragment = pendingFragment.getFragment();
            Map params = pendingFragment.getParams();
            String tag = pendingFragment.getTag();
            logger.debug("[{}] nextFragment() start into onResume. tag = {}", "FlutterViewActivity", tag);
            // Cleared before the replay, so if the activity is paused again, setFragment stores
            // the request anew instead of leaving a stale copy behind.
            pendingFragment = null;
            setFragment(fragment, params, tag);
        }
    }

    /**
     * Flutter画面を開始
     * 画面IDに応じたFragmentを設定し、FlutterFragmentを表示する
     * @param screenId 画面ID
     * @param params HomeScreen用のFragmentパラメータ
     */
    public void startView(String screenId, Map params) {

        logger.debug("[{}] startView screenId = {}", "FlutterViewActivity", screenId);
        // An empty ID returns before any fragment is added.
        if (screenId.isEmpty()) {
            logger.debug("[{}] startView screenId isEmpty", "FlutterViewActivity");
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Each case adds two fragments. For example, "PlayerScreen" gives a PlayerFlutterFragment
        // tagged "PlayerFlutterFragment", then a FlutterFragment on engine
        // "c3p_app_flutter_engine_player" in flutter_container tagged "PlayerScreenTag". An
        // unknown ID falls to default and adds nothing.
        switch (screenId) {
            case "LoginSelectScreen":
                Map loginParams;
                // Unlike onCreate, this hands the whole "fragment params" map, ScreenId included,
                // to the native fragment, or null when the extra is absent.
                if (getIntent().hasExtra("fragment params")) {
                    Serializable serializer =
                    getIntent().getSerializableExtra("fragment params");
                    loginParams = ObjectUtils.castUnchecked(serializer);
                } else {
                    loginParams = null;
                }
                setFragmentWithTag(new LoginSelectFlutterFragment(), loginParams,
                                   "LoginSelectFlutterFragment");
                // withCachedEngine only records the ID; the engine is looked up in
                // FlutterEngineCache when the fragment attaches.
                FlutterFragment loginfragment = FlutterFragment
                            .withCachedEngine("c3p_app_flutter_engine_login_select").build();
                // add, not replace, layers this Flutter view into flutter_container. commit()
                // schedules the transaction, so it runs after this method returns.
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, loginfragment, "LoginSelectScreenTag").commit();
                logger.debug("[{}] startView LoginSelectViewModel::onViewCreate", "FlutterViewActivity");
                break;
            case "PlayerScreen":
                Map playerParams;
                if (getIntent().hasExtra("fragment params")) {
                    Serializable serializer =
                            getIntent().getSerializableExtra("fragment params");
                    playerParams = ObjectUtils.castUnchecked(serializer);
                } else {
                    playerParams = null;
                }
                setFragmentWithTag(new PlayerFlutterFragment(), playerParams,
                                   "PlayerFlutterFragment");
                FlutterFragment fragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_player").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, fragment, "PlayerScreenTag").commit();
                logger.debug("[{}] startView PlayerViewModel::onViewCreate", "FlutterViewActivity");
                break;
            // EulaScreen and CountrySelectScreen give their native fragments no params.
            case "EulaScreen":
                setFragmentWithTag(new EulaFlutterFragment(), null,
                                   "EulaFlutterFragment");
                FlutterFragment eulaFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_eula").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, eulaFragment, "EulaScreenTag")
                               .commit();
                logger.debug("[{}] startView EulaViewModel::onViewCreate", "FlutterViewActivity");
                break;
            // HomeScreen is the only case that uses the params argument. It also uses its own
            // container, home_flutter_container, and the engine ID without a screen suffix.
            case "HomeScreen":
                setFragmentWithTag(RoleViewFactory.createHomeFragment(), params,
                                   "HomeViewFragment");
                FlutterFragment homeFlutterFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine").build();
                fragmentManager.beginTransaction().add(ResourceIds.home_flutter_container, homeFlutterFragment, "HomeScreenTag")
                               .commit();
                logger.debug("[{}] startView HomeViewModel::onViewCreate", "FlutterViewActivity");
                break;
            case "AddEndpointScreen":
                Map addEndpointParams;
                if (getIntent().hasExtra("fragment params")) {
                    Serializable serializer =
                            getIntent().getSerializableExtra("fragment params");
                    addEndpointParams = ObjectUtils.castUnchecked(serializer);
                } else {
                    addEndpointParams = null;
                }
                setFragmentWithTag(new AddEndpointFragment(), addEndpointParams,
                                   "AddEndpointFlutterFragment");
                FlutterFragment addEndpointFlutterFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_add_endpoint").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, addEndpointFlutterFragment, "AddEndpointScreenTag").commit();
                logger.debug("[{}] start AddEndpointFlutterFragment", "FlutterViewActivity");
                break;
            case "C3PXLoginScreen":
                Map c3pxLoginParams;
                if (getIntent().hasExtra("fragment params")) {
                    Serializable serializer =
                            getIntent().getSerializableExtra("fragment params");
                    c3pxLoginParams = ObjectUtils.castUnchecked(serializer);
                } else {
                    c3pxLoginParams = null;
                }
                setFragmentWithTag(new C3pxLoginFragment(), c3pxLoginParams,
                                   "C3PXLoginFlutterFragment");
                FlutterFragment c3pxLoginFlutterFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_c3px_login").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, c3pxLoginFlutterFragment, "C3PXLoginScreenTag").commit();
                logger.debug("[{}] start C3PXLoginFlutterFragment", "FlutterViewActivity");
                break;
            case "LanmeLixScreen":
                Map lanmeLixParams;
                if (getIntent().hasExtra("fragment params")) {
                    Serializable serializer =
                            getIntent().getSerializableExtra("fragment params");
                    lanmeLixParams = ObjectUtils.castUnchecked(serializer);
                } else {
                    lanmeLixParams = null;
                }
                setFragmentWithTag(new LanmeLixFlutterFragment(), lanmeLixParams,
                                   "LanmeLixFlutterFragment");
                FlutterFragment lanmeLixFlutterFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_cloud_select").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, lanmeLixFlutterFragment, "LanmeLixScreenTag").commit();
                logger.debug("[{}] startView LanmeLixViewModel::onViewCreate", "FlutterViewActivity");
                break;
            case "CountrySelectScreen":
                setFragmentWithTag(new CountrySelectFlutterFragment(), null,
                                   "CountrySelectFlutterFragment");
                FlutterFragment countrySelectFlutterFragment = FlutterFragment
                        .withCachedEngine("c3p_app_flutter_engine_country_select").build();
                fragmentManager.beginTransaction().add(ResourceIds.flutter_container, countrySelectFlutterFragment, "CountrySelectScreenTag").commit();
                logger.debug("[{}] startView CountrySelectViewModel::onViewCreate", "FlutterViewActivity");
                break;
            // Unknown screen IDs leave the activity without any fragment.
            default:
                break;
        }
    }

    /**
     * Only logs here; LoginSelectFlutterViewActivity overrides it to act on sign-in.
     */
    @Override
    public void finishBySignInSucceed() {
        logger.debug("[{}] finishBySignInSucceed", "FlutterViewActivity");
    }

}
