package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 44: the clips a guest selects in the clip list are shared to other apps: the share button
 * opens the system chooser with one content URI of the app's FileProvider per movie and meta file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ShareClipsTest {

    @Test
    public void selectedClipsGoToShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "clips/C0001");
        dir.mkdirs();
        storeClip(app, dir, "job-1", "C0001");
        storeClip(app, dir, "job-2", "C0002");

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        AppDriver driver = new AppDriver(new PrintStream(log, true), null);
        driver.start();
        driver.step("grant");
        driver.step("wait 3000");
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        driver.step(channel + "setCountry 3");
        driver.step(channel + "requestGuest {\"country\": 3, \"permitGps\": false}");
        driver.step("wait 3000");
        driver.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"");
        driver.step("wait 1000");
        assertEquals(log.toString(StandardCharsets.UTF_8), ClipListActivity.class, driver.top().getClass());
        driver.step("tap listScreen_selectAllCheckBox");

        // The finger on the share button; the system's chooser is outside the app.
        driver.top().findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        List<String> names = new ArrayList<>();
        for (Uri uri : streams) {
            assertEquals("com.draratro.promobile.ccpmobile.fileprovider", uri.getAuthority());
            // The provider's "files" root is the app's files folder.
            assertEquals("/files/clips/C0001/" + uri.getLastPathSegment(), uri.getPath());
            names.add(uri.getLastPathSegment());
        }
        names.sort(null);
        assertEquals(List.of("C0001.MP4", "C0001M01.XML", "C0002.MP4", "C0002M01.XML"), names);
        assertEquals(log.toString(StandardCharsets.UTF_8), 0, driver.errors());
        leave(driver);
    }

    /** The user leaves the app: its activities finish and are taken down, as on a device. */
    private static void leave(AppDriver driver) {
        for (int i = 0; i < 20 && driver.top() != null; i++) {
            driver.top().finish();
            driver.step("wait 50");
        }
    }

    /** A guest's clip as the phone keeps it: the files and their clipInfo, movie and nrtMeta rows. */
    private static void storeClip(Application app, File dir, String jobId, String name) throws Exception {
        File movie = new File(dir, name + ".MP4");
        Files.write(movie.toPath(), new byte[1024]);
        File meta = new File(dir, name + "M01.XML");
        Files.write(meta.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"2026-12-01T10:00:00+09:00\">\n"
                + "<TargetMaterial umidRef=\"060A2B340101010501010D43130000000000000000000000000000000000" + name.substring(1) + "\"/>\n"
                + "<Duration value=\"250\"/>\n"
                + "<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "<Device manufacturer=\"Maker\" modelName=\"CAM-1\" serialNo=\"1001\"/>\n"
                + "</NonRealTimeMeta>\n").getBytes(StandardCharsets.UTF_8));
        SupportSQLiteDatabase db = UnifyDatabase.getDatabase(app).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO clipInfo (clipName, clipDataType, connectionType, creationDate, nlftClipFlag, nlftTransferingFlag,"
                + " speechRecognitionStatus, partCount, jobId, userId, fileRequestCode, serviceType, fullPath)"
                + " VALUES (?, 0, 0, '2026/12/01 10:00:00', 0, 0, 0, 0, ?, 'GUEST', 'GUEST', 4, ?)",
                new Object[] {name, jobId, movie.getPath()});
        db.execSQL("INSERT INTO movie (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-movie", movie.getPath(), jobId});
        db.execSQL("INSERT INTO nrtMeta (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-meta", meta.getPath(), jobId});
    }
}
