/*
 * Hosts the meta screens and relays WebSocket JSON to whichever fragment was set last. setFragment
 * records the fragment before committing it, and notifyCallback passes each received JSONObject to
 * that fragment's onJsonReceived. onCreate starts with MetaGroupTabFragment, tagged with its class
 * name and given no params.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.os.Bundle;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipDirData;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.fragment.meta.MetaGroupTabFragment;
import com.draratro.promobile.ccpmobile.task.module.websocket.CCPWebSocketClientListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

import org.json.JSONObject;

import host.FragmentHost;

public class MetaActivity extends BaseActivity implements FragmentHost {
    private final static Logger logger = LoggerFactory.getLogger(MetaActivity.class);
    /**
     * Set only through setFragment, which onCreate also uses for the initial
     * MetaGroupTabFragment.
     */
    private BaseFragment currentFragment;

    @Override
    public void setFragment(BaseFragment fragment, Map params, String tag) {
        // Recorded before the commit, which may run later, so forwarding switches to the new
        // fragment as soon as it is set.
        currentFragment = fragment;
        setFragmentWithTag(fragment, params, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFragment(new MetaGroupTabFragment(), null, "MetaGroupTabFragment");
    }

    @Override
    public void finishBySignInSucceed() {
    }

    @Override
    public void onGetClipDirData(ClipDirData response) {
    }

    /** WebSocketメッセージ転送用 */
    public CCPWebSocketClientListener.IWebSocketNotifyCallback notifyCallback =
            jsonObject -> forwardToFragment(jsonObject) ;

    /**
     * WebSocketメッセージを転送
     */
    private void forwardToFragment( JSONObject jsonObject) {
        // Delivers the message unchanged to the most recently set fragment, even while an earlier
        // one may still be on screen.
        currentFragment.onJsonReceived(jsonObject);
    }
}
