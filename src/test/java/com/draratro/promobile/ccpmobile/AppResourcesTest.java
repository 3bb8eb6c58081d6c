package com.draratro.promobile.ccpmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.binding.BluetoothConnectBinding;
import app.resources2.ColorRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's resources as the code reads them: a layout inflated in an activity under the app's
 * theme and bound through its binding class, and numeric ids that keep their values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppResourcesTest {

    @Test
    public void layoutInflatesUnderAppTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View view = activity.getLayoutInflater().inflate(LayoutIds.fragment_bluetooth_connect, null);
        activity.setContentView(view);

        // TextInputLayout refuses to inflate unless the theme is a Material Components one.
        BluetoothConnectBinding binding = BluetoothConnectBinding.bind(view);
        assertSame(binding.deviceNameInput, binding.deviceNameLayout.getEditText());
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(activity.getColor(ColorRes.colorPrimary), primary.data);

        assertEquals(0x7f120001, R.raw.license_info);
        assertEquals(0x7f130069, ResourceIds2.resId2131951721);
        assertEquals("File request code", activity.getString(ResourceIds2.resId2131951721));
    }
}
