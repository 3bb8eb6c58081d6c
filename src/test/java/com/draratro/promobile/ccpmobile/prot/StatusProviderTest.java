package com.draratro.promobile.ccpmobile.prot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import app.device.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The camera bridge app asks the manifest's provider whether first-time set-up is done (job 75).
 */
@RunWith(RobolectricTestRunner.class)
public class StatusProviderTest {

    private static final String KEY = "jp.co.sony.mc.camerabridge.setup_done_uri";

    @Test
    public void answersSetupStateOnlyToSystemCameraBridge() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        ContentResolver resolver = context.getContentResolver();

        // No bridge app installed: no answer.
        assertNull(resolver.call(StatusProvider.SETUP_DONE_URI, "get_setup_status", null, null));

        PackageInfo bridge = new PackageInfo();
        bridge.packageName = "jp.co.sony.mc.camerabridge";
        bridge.applicationInfo = new ApplicationInfo();
        bridge.applicationInfo.packageName = bridge.packageName;
        shadowOf(context.getPackageManager()).installPackage(bridge);
        // A user-installed copy does not count.
        assertNull(resolver.call(StatusProvider.SETUP_DONE_URI, "get_setup_status", null, null));

        bridge.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).installPackage(bridge);
        Bundle result = resolver.call(StatusProvider.SETUP_DONE_URI, "get_setup_status", null, null);
        assertFalse(result.getBoolean(KEY, true));

        PreferenceStore.getInstance(context).getPreferences().edit().putBoolean("setup_done", true).commit();
        assertTrue(resolver.call(StatusProvider.SETUP_DONE_URI, "get_setup_status", null, null).getBoolean(KEY));
        assertNull(resolver.call(StatusProvider.SETUP_DONE_URI, "other", null, null));
    }
}
