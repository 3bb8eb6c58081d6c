/*
 * Checks Home's auto-upload switch end to end under Robolectric. The test seeds the C3P service
 * and user-43's FTP and auto settings rows, starts HomeFlutterViewActivity on the Home screen, and
 * injects changeAutoUpload calls through homeSwitch. Switching on is checked in both GlobalData's
 * CCP_AUTO_UPLOAD_SETTING and the stored row's enabledFlagOne. Switching off must first raise a
 * dialog and keep the setting on until the dialog's first button is clicked, and only then store
 * false. waitForSetting and the dialog loop idle the main looper while they poll, so posted work
 * can run.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.camera.GlobalData;
import app.channel.JsonMethodCodec;
import app.channel.MethodCall;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Home's auto-upload switch (job 43): the Flutter Home sends changeAutoUpload, the C3P Home saves
 * the setting and publishes it; the saved value is what the next start reads. Turning it off asks
 * for confirmation first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AutoUploadToggleTest {

    @Test
    public void homeSwitchTurnsAutoUploadOnAndKeepsIt() throws Exception {
        // 16 Mi blocks of Robolectric's 4096 bytes, half free, so storage figures read during
        // start-up are not zero.
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        CloudServiceManager.selectC3p(app);
        GlobalData.putData(Key.CCP_USER_ID, "user-43");
        UnifyDatabase db = UnifyDatabase.getDatabase(app);
        // Both rows carry user-43, the id that loadSettingsFor reads back later. They are inserted
        // off the main thread because Room refuses main-thread queries by default.
        onWorker(() -> {
            FtpSettingEntity ftp = new FtpSettingEntity();
            ftp.userId = "user-43";
            ftp.loginId = "c3papp";
            ftp.port = 60153;
            ftp.saveTo = "INTERNAL_STORAGE";
            ftp.serviceType = 1;
            db.ftpSettingDao().insert(ftp);
            AutoSettings settings = new AutoSettings();
            settings.userId = "user-43";
            db.autoSettingsDao().insert(settings);
            return null;
        });

        HashMap<String, Object> params = new HashMap<>();
        params.put("ScreenId", "HomeScreen");
        Intent intent = new Intent(app, HomeFlutterViewActivity.class)
                .putExtra("current contents", "FLUTTER_VIEW")
                .putExtra("fragment params", params);
        // setup() takes the activity to the resumed, visible state, and the idle that follows runs
        // what it posted.
        ActivityController<HomeFlutterViewActivity> home = Robolectric.buildActivity(HomeFlutterViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        homeSwitch(true);
        // The memory value is awaited first; the database row is checked only after it has
        // changed.
        waitForSetting(Boolean.TRUE);
        assertEquals(Boolean.TRUE, GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, null));
        // The row is read on a worker thread for the same Room reason as the inserts.
        assertEquals(true, onWorker(() -> db.autoSettingsDao().loadSettingsFor("user-43").enabledFlagOne));

        // Turning it off asks first; OK saves it off.
        homeSwitch(false);
        // Polls up to 60 seconds for the newest dialog, idling the looper on each pass. If none
        // appears, caution stays null and the click below fails.
        Dialog caution = null;
        for (long end = System.currentTimeMillis() + 60000; caution == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            caution = ShadowDialog.getLatestDialog();
        }
        // While the dialog is open the published setting is still TRUE, so nothing changes before
        // confirmation.
        assertEquals(Boolean.TRUE, GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, null));
        // twoButtonFirst is the confirming button; after the click the off value is saved.
        caution.findViewById(R.id.twoButtonFirst).performClick();
        waitForSetting(Boolean.FALSE);
        assertEquals(Boolean.FALSE, GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, null));
        assertEquals(false, onWorker(() -> db.autoSettingsDao().loadSettingsFor("user-43").enabledFlagOne));
        // Tears the activity down so it does not outlive the test.
        home.pause().stop().destroy();
    }

    /** What the Flutter Home sends when the user flips its auto-upload switch. */
    private static void homeSwitch(boolean on) {
        // The boolean is encoded as the call's argument with the JSON method codec on the Home
        // channel; the reply is ignored.
        FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor().dispatchMessageFromDart(
                "com.draratro.promobile.ccpmobile/Home",
                JsonMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("changeAutoUpload", on)), reply -> { });
    }

    /**
     * Polls for up to 60 seconds, idling the looper and sleeping 20 ms each pass. A timeout
     * returns quietly and leaves the assertion that follows to report the mismatch.
     */
    private static void waitForSetting(Boolean value) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000;
             !value.equals(GlobalData.getData(Key.CCP_AUTO_UPLOAD_SETTING, null)) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Runs the work on a new thread and waits at most 10 seconds for its result.
     */
    private static <T> T onWorker(java.util.concurrent.Callable<T> work) throws Exception {
        FutureTask<T> future = new FutureTask<>(work);
        new Thread(future).start();
        return future.get(10, TimeUnit.SECONDS);
    }
}
