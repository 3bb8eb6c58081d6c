/*
 * Chooses a camera to connect to when the screen opens and then shows the connect-ready view. A
 * camera passed in as an argument is used directly; otherwise the latest stored camera is read
 * from the database on a worker thread. Both paths post a message to a main-looper handler, code
 * 200 for the database result and 201 for the argument, and handleMessage2 turns it into a screen
 * update. Cancelling tethering returns home, while setting it reruns the same choice.
 */
package com.draratro.promobile.ccpmobile.fragment.camera_select;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.resources2.LayoutIds;

/**
 * 自動接続Fragment
 */
public class AutoConnectFragment extends CameraSelectBaseFragment {
    private static final Logger LOG = LoggerFactory.getLogger(AutoConnectFragment.class);
    private Handler handler2;
    private CameraInfo designatedEntity = null;

    public AutoConnectFragment() {
        super(true);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.autoConnectFragment;
    }

    @Override
    protected void onTetherCancel() {
        LOG.debug("onTetherCancel");
        navigateToHome();
    }

    @Override
    protected void onTetherSet() {
        LOG.debug("onTetherSet");
        // designatedEntity keeps the value read in onViewCreated, so a rerun takes the same path
        // as the first run.
        doProcess();
    }

    @Override
    protected BaseFragment.ContentOption[] getOptions() {
        return new BaseFragment.ContentOption[]{BaseFragment.ContentOption.CONTENTS_WITH_CONNECT};
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        LOG.debug("onViewCreated");
        super.onViewCreated(v,savedInstanceState);
        // 引数の取得
        designatedEntity = (CameraInfo) getArgOrDefault("MSG_DESIGNATED_ENTITY", null);
        // 処理開始
        doProcess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate");
        // The handler is bound to the main looper so results posted from the worker thread are
        // handled on the UI thread. It is built in onCreate so it exists before onViewCreated
        // calls doProcess.
        handler2 = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessage2(msg);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getDeviceLabel() {
        return "AutoConnectFragment";
    }

    /**
     * 自動接続処理開始
     */
    private void doProcess() {
        LOG.debug("doProcess");
        // Null means no camera argument was given, so the database lookup is needed.
        if (designatedEntity == null) {
            retrieveAutoConnect();
        } else {
            Message msg = handler2.obtainMessage();
            msg.what = 201;
            msg.obj = designatedEntity;
            handler2.sendMessage(msg);
        }
    }

    /**
     * 自動接続先Entity取得
     *
     * @param context {@link Context}
     */
    private void getAutoConnectEntity(Context context) {
        // This runs on the worker thread; getLatest may yield null, which case 200 sends home.
        CameraInfo entity = UnifyDatabase.getDatabase(context).cameraInfoDao().getLatest();
        Message msg = handler2.obtainMessage();
        msg.what = 200;
        msg.obj = entity;
        handler2.sendMessage(msg);
    }

    /**
     * 自動接続先Entity取得スレッド開始
     */
    private void retrieveAutoConnect() {
        LOG.debug("retrieveAutoConnect");
        // This progress indicator is dismissed only in case 200.
        showProgress("AutoConnectFragment");
        // The context is taken on the main thread, where requireContext throws if the fragment is
        // detached, so the worker thread only uses the captured value.
        Context context = requireContext();
        new Thread(() -> getAutoConnectEntity(context)).start();
    }

    @Override
    protected void handleMessage2(Message msg) {
        LOG.debug("doHandleMessage: what={}", msg.what);
        switch (msg.what) {
            case 200:
                dismissProgress();
                CameraInfo entity = (CameraInfo) msg.obj;
                if (entity == null) {
                    LOG.debug("auto connect entity is null");
                    navigateToHome();
                } else {
                    displayConnectReady(entity, true);
                }
                break;
            case 201:
                displayConnectReady((CameraInfo) msg.obj, false);
                break;
            default:
                // Codes other than 200 and 201 are left to the parent class.
                super.handleMessage2(msg);
                break;
        }
    }
}
