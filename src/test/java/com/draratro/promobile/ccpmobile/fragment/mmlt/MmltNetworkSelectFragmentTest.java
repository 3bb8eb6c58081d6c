package com.draratro.promobile.ccpmobile.fragment.mmlt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.activity.MenuListActivity;
import com.draratro.promobile.ccpmobile.activity.SettingsActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

import app.camera.GlobalData;
import app.resources2.ResourceIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Choosing the MMLT network mode (job 59) starts from the menu's MMLT item, which the MMLT licence
 * of the cloud's smartphone record enables. The cloud stand-in grants no licence, so for a C3P user
 * the item is listed but disabled, in the menu list and in the drawer of the other screens, and a
 * tap on it opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MmltNetworkSelectFragmentTest {
    private static final String MMLT = "Multi-link transfer";

    @Before
    public void signedInWithoutTheLicence() {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        // the tenant's app setting, as the sign-in stores it (the settings screen reads it)
        GlobalData.putData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, "{\"autoErase\":\"smartphone-setting\"}");
    }

    /** The row of the list that shows TEXT, as the list's adapter draws it. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(ResourceIds.menuTitle) != null ? row.findViewById(ResourceIds.menuTitle) : row.findViewById(ResourceIds.menuText);
            if (text.contentEquals(title.getText())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the MMLT row of the list: it is shown disabled, and no screen is started. */
    private static void tapDisabledMmlt(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        int at = position(list, MMLT);
        assertTrue(activity.getClass().getSimpleName(), at >= 0);
        assertFalse(list.getAdapter().getView(at, null, list).isEnabled());
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutTheLicenceTheMmltItemIsDisabledAndOpensNothing() {
        assertFalse((Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, false));
        Activity menu = Robolectric.buildActivity(MenuListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapDisabledMmlt(menu, ResourceIds.menuListView);

        // another screen's drawer, the settings that the menu list opens
        ListView list = menu.findViewById(ResourceIds.menuListView);
        int upload = position(list, "Upload settings");
        list.performItemClick(list.getAdapter().getView(upload, null, list), upload, upload);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tapDisabledMmlt(settings, ResourceIds.menuList);
    }
}
