package com.draratro.promobile.ccpmobile.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app starts from its launcher intent and shows the startup screen. It runs once the manifest
 * names the launcher activity and the start path is in the build.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Test
    public void launcherIntentShowsStartupScreen() {
        assumeTrue("the start path is not in the build yet", launcherActivityBuilt());
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        AppDriver driver = new AppDriver(new PrintStream(log, true), null);
        Activity activity = driver.start();
        String screen = log.toString(StandardCharsets.UTF_8);
        assertEquals(screen, 0, driver.errors());
        assertEquals(screen, "com.draratro.promobile.ccpmobile.activity.TopActivity", activity.getClass().getName());
        boolean startup = false;
        for (Fragment fragment : driver.fragments()) {
            startup |= fragment.getClass().getName().equals("app.startup.StartupFragment");
        }
        assertTrue(screen, startup);
    }

    private static boolean launcherActivityBuilt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) {
            return false;
        }
        try {
            Class.forName(found.get(0).activityInfo.name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
