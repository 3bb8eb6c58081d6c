/*
 * Entry activity that, on its first creation, shows the startup fragment and records how the app
 * was launched in the static BaseApplication.launchType. Other code can read that value later.
 * Creation ends with finish() when the activity was only brought to front, or when a launch type
 * is already recorded. A launch intent with the camera bridge auto-launch action sets the type to
 * LAUNCHED_CAMERA_BRIDGE; every other launch leaves LAUNCHED_OTHER.
 */
package com.draratro.promobile.ccpmobile.activity;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;

import app.device.DeviceUtils;
import app.startup.StartupFragment;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

public class TopActivity extends BaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(TopActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger.debug("App version: 2026.1");
        super.onCreate(savedInstanceState);
        // When isBroughtToFront() is true, this instance closes without touching launchType or
        // adding a fragment.
        if (isBroughtToFront()) {
            finish();
        } else if (BaseApplication.launchType != BaseApplication.LaunchType.NOT_LAUNCHED) {
            // A launch type other than NOT_LAUNCHED means a launch was already recorded, so this
            // extra instance closes and the recorded type stays as it is.
            logger.warn("[TopActivity] run multiple launch intents");
            finish();
        } else {
            setFragmentWithTag(new StartupFragment(), null, "TopFragment");
            if (DeviceUtils.isDeviceIncluded()) {
                logger.debug("ProtUtills.isPdx238() is true");
            }
            // This is set before the intent is read, so every creation that reaches this point
            // leaves NOT_LAUNCHED behind. A later launch intent then takes the branch above; only
            // the camera bridge action below overrides this value.
            BaseApplication.launchType = BaseApplication.LaunchType.LAUNCHED_OTHER;
            Intent intent = getIntent();
            if (intent != null && intent.getAction() != null) {
                logger.debug("C3P call with intent = {}", intent);
                if (intent.getAction().equals("jp.co.sony.mc.camerabridge.action.AUTO_LAUNCH_ACTIVITY")) {
                    BaseApplication.launchType = BaseApplication.LaunchType.LAUNCHED_CAMERA_BRIDGE;
                    // A missing extra defaults to 0 and is logged as the first mode. Values other
                    // than 0, 1 and 2 log nothing but still keep LAUNCHED_CAMERA_BRIDGE.
                    int connectMode = intent.getIntExtra("jp.co.sony.mc.camerabridge.extra.CONNECTION", 0);
                    if (connectMode == 0) {
                        logger.debug("ProT CONNECTION_ETHERNET_TETHERING");
                    } else if (connectMode == 1) {
                        logger.debug("ProT CONNECTION_USB_TETHERING");
                    } else if (connectMode == 2) {
                        logger.debug("ProT CONNECTION_MTP");
                    }
                }
            }
            logger.debug("[TopActivity] onCreate LaunchType: {}", BaseApplication.launchType);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setFragment(BaseFragment fragment, Map bundle, String key) {
        // Every fragment change requested through setFragment goes to setFragmentWithTag, with the
        // key used as the tag.
        setFragmentWithTag(fragment, bundle, key);
    }

    @Override
    protected boolean isNotificationRegistered() {
        return false;
    }
}
