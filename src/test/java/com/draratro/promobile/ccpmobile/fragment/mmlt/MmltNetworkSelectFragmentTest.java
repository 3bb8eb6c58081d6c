package com.draratro.promobile.ccpmobile.fragment.mmlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.activity.MMLTActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.models.api.smartphone.Response;

import app.camera.GlobalData;
import app.dialog.BaseDialogController;
import app.dialog.StartForwarderNotifyDialog;
import app.resources2.ResourceIds;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Choosing the MMLT network mode (job 59), for a C3P user whose smartphone record carries the
 * MMLT licence: the Wi-Fi search needs the cellular link up and Wi-Fi down, then goes through the
 * forwarder notice to the distributor search.
 */
@RunWith(RobolectricTestRunner.class)
public class MmltNetworkSelectFragmentTest {

    private ActivityController<MMLTActivity> mmlt;

    @Before
    public void signedInWithMmltLicence() {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        // the smartphone record as the server sends it at sign-in, and the flag the group screen takes from it
        Response smartphone = new Gson().fromJson("{\"id\":\"sp1\",\"serialNo\":\"S1\",\"licensedFunction\":{\"mmlt\":{\"enabled\":true}}}", Response.class);
        GlobalData.putData(Key.CCP_MMLT_LICENSE, smartphone.getLicensedFunction().getMmlt().isEnabled());
        mmlt = Robolectric.buildActivity(MMLTActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        mmlt.pause().stop().destroy();
        GlobalData.removeData(Key.CCP_MMLT_LICENSE);
    }

    /** What the system reports to the screen's network callbacks. */
    private void networks(boolean cellular, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            if (callback instanceof MmltNetworkSelectFragment.CellularNetworkCallback && cellular) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else if (callback instanceof MmltNetworkSelectFragment.WifiNetworkCallback && wifi) {
                callback.onAvailable(ShadowNetwork.newInstance(2));
            }
        }
    }

    private Fragment find(Class<?> type) {
        for (Fragment fragment : mmlt.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private void tap(int id) {
        mmlt.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wifiSearchOverCellularGoesThroughTheNoticeToTheDistributorSearch() {
        assertNotNull(find(MmltNetworkSelectFragment.class));
        networks(true, false);

        tap(ResourceIds.descriptionText);
        tap(ResourceIds.actionButton);
        StartForwarderNotifyDialog notice = (StartForwarderNotifyDialog) find(StartForwarderNotifyDialog.class);
        assertNotNull(notice);
        notice.getDialog().findViewById(ResourceIds.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(find(DistributorSearchFragment.class));
        assertTrue((Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, false));
    }

    @Test
    public void wifiStillOnShowsTheNetworkErrorAndStays() {
        networks(true, true);

        tap(ResourceIds.descriptionText);
        tap(ResourceIds.actionButton);

        assertNull(find(StartForwarderNotifyDialog.class));
        assertNull(find(DistributorSearchFragment.class));
        boolean errorShown = false;
        for (Fragment fragment : mmlt.get().getSupportFragmentManager().getFragments()) {
            errorShown |= fragment instanceof BaseDialogController;
        }
        assertTrue(errorShown);
        assertEquals(MmltNetworkSelectFragment.class, find(MmltNetworkSelectFragment.class).getClass());
    }
}
