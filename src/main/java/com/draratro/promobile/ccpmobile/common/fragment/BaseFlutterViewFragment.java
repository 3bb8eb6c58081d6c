/*
 * Abstract clip-list fragment base that hosts a Flutter view and its engine. In onViewCreated it
 * records its class name, runs the parent setup, then registers a Flutter engine for the screen
 * from getEngineType, but only for eight listed screens, and then hands off to setupViews and
 * setupListeners. A configuration change calls sendCachedTabs, which posts onEngineReady to the
 * main thread 200 ms later. displayHome swaps in a role-based home fragment when the activity is a
 * HomeFlutterViewActivity. The swipe move and clear callbacks do nothing.
 */
package com.draratro.promobile.ccpmobile.common.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.activity.FlutterViewActivity;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.utilities.FlutterViewUtil;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;
import com.draratro.promobile.ccpmobile.fragment.cliplist.AbstractClipListFragment;

import app.roleview.RoleViewFactory;
import app.swipe.SwipeButtonCallback;
import host.FragmentHost;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFlutterViewFragment extends AbstractClipListFragment implements SwipeButtonCallback.SwipeListener, FragmentHost {
    private static final Logger LOG = LoggerFactory.getLogger(BaseFlutterViewFragment.class);

    /**
     * Main-looper handler, so the delayed onEngineReady runs on the UI thread even when
     * sendCachedTabs is called from another thread.
     */
    protected final android.os.Handler mainHandler2 = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Used only in log lines; stays empty until onViewCreated sets it.
     */
    private String fragmentName = "";
    protected Map extraParams = new HashMap();

    /**
     * attachFlutterEngine registers an engine only for Home, LanmeLix, LoginSelect, CountrySelect,
     * Eula, C3PXLogin, Player and AddEndpoint.
     */
    protected abstract Screen getEngineType();

    protected abstract void onEngineReady();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The parent handles the change first; the Flutter side is then refreshed through the
        // delayed onEngineReady call.
        super.onConfigurationChanged(newConfig);
        sendCachedTabs();
    }

    @Override
    public void onDestroy() {
        LOG.debug("[{}] onDestroy({})", "FlutterViewFragment", this.fragmentName);
        super.onDestroy();
    }

    /**
     * Calls onEngineReady only when isAdded() is true; otherwise the call is dropped and not retried.
     */
    private void invokeCacheIfAttached() {
        if (!isAdded()) {
            return;
        }
        LOG.debug("[{}] invokeCache1", "FlutterViewFragment");
        onEngineReady();
    }

    /**
     * requireActivity and requireArguments throw if the fragment is detached or has no arguments
     * bundle; a missing "fragment params" entry becomes an empty map.
     */
    @Override
    protected void displayHome() {
        LOG.debug("doDisplayHome");
        if (requireActivity() instanceof HomeFlutterViewActivity) {
            HashMap args = (HashMap)ObjectConverter.castUnchecked(requireArguments().getSerializable("fragment params"));
            if (args == null) {
                args = new HashMap();
            }

            ((FlutterViewActivity)getActivity()).setFragment(RoleViewFactory.createHomeFragment(), args, "HomeViewFragment");
        } else {
            super.displayHome();
        }
    }

    protected abstract void setupViews();

    protected abstract void setupListeners();

    protected void attachFlutterEngine() {
        Screen engineType = this.getEngineType();
        if (engineType == Screen.Home || engineType == Screen.LanmeLix || engineType == Screen.LoginSelect || engineType == Screen.CountrySelect || engineType == Screen.Eula || engineType == Screen.C3PXLogin || engineType == Screen.Player || engineType == Screen.AddEndpoint) {
            LOG.debug("[{}] EngineType {}", "FlutterViewFragment", this.getEngineType());
            FlutterViewUtil.Companion.registerEngine(requireContext(), this, this.getEngineType());
        } else {
            // No engine is registered for any other screen type; the call only logs a warning.
            LOG.warn("[{}] EngineType is Failed {}", "FlutterViewFragment", this.getEngineType());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: super.onViewCreated runs first, then the engine attach, and only then
        // setupViews and setupListeners.
        String flutterFragmentName = this.getClass().getSimpleName();
        // Set before anything else, so every later log line, including the one in onDestroy,
        // carries the subclass name.
        this.fragmentName = flutterFragmentName;
        LOG.debug("[{}] onViewCreated({})", "FlutterViewFragment", flutterFragmentName);
        super.onViewCreated(view, savedInstanceState);
        this.attachFlutterEngine();
        this.setupViews();
        this.setupListeners();
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder sourceHolder, RecyclerView.ViewHolder dstHolder) {
        // Returning false rejects every drag, so items keep their order.
        return false;
    }

    @Override
    public void onItemCleared(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Each call queues its own callback, so two calls within 200 ms lead to two onEngineReady runs
     * if the fragment is still added.
     */
    public void sendCachedTabs() {
        mainHandler2.postDelayed(() -> { invokeCacheIfAttached(); }, 200L);
    }

    protected void resetPendingArgs() {
        // A new map replaces the old one, so code still holding the previous map keeps its
        // entries.
        this.extraParams = new HashMap();
    }

    @Override
    public void finishBySignInSucceed() {
    }
}
