package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.activity.ClipListActivity;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;

import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Job 39: a guest's clips stored on the phone (clipInfo, movie and nrtMeta rows with the movie and
 * its non-real-time meta XML) show in the clip list, grouped by date; select all and the menu's
 * delete remove them from the list and their files from the storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class ClipListTest {

    @Test
    public void guestClipsShowAndDelete() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "clips/C0001");
        dir.mkdirs();
        storeClip(context, dir, "job-1", "C0001");
        storeClip(context, dir, "job-2", "C0002");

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
        RecyclerView list = driver.top().findViewById(R.id.item_list);
        // One date header and the two clips, named from their Room rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("C0001"));
        assertTrue(texts(list).contains("2 clips"));

        driver.step("tap listScreen_selectAllCheckBox");
        assertEquals("2 selected", ((TextView) driver.top().findViewById(R.id.hint_text)).getText().toString());
        driver.step("tap menu_button");
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(clickText(popup.getContentView(), "Delete"));
        driver.step("wait 100");
        driver.step("tap positive_button");
        driver.step("wait 1000");

        String screen = log.toString(StandardCharsets.UTF_8);
        assertEquals(screen, 0, driver.errors());
        assertFalse(screen, dir.exists());
        assertTrue(ClipFileManager.getAllClips().isEmpty());
        assertFalse(texts(list).contains("C0001"));
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Clicks the clickable view that holds the text, as a finger on the popup item does. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void storeClip(Context context, File dir, String jobId, String name) throws Exception {
        File movie = new File(dir, name + ".MP4");
        Files.write(movie.toPath(), new byte[1024]);
        File meta = new File(dir, name + "M01.XML");
        Files.write(meta.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<NonRealTimeMeta xmlns=\"urn:schemas-professionalDisc:nonRealTimeMeta:ver.2.00\" lastUpdate=\"2026-12-01T10:00:00+09:00\">\n"
                + "<TargetMaterial umidRef=\"060A2B340101010501010D43130000000000000000000000000000000000" + name.substring(1) + "\"/>\n"
                + "<Duration value=\"250\"/>\n"
                + "<LtcChangeTable tcFps=\"25\" halfStep=\"false\"><LtcChange frameCount=\"0\" value=\"00000010\" status=\"increment\"/>"
                + "<LtcChange frameCount=\"249\" value=\"24090010\" status=\"end\"/></LtcChangeTable>\n"
                + "<CreationDate value=\"2026-12-01T10:00:00+09:00\"/>\n"
                + "<VideoFormat><VideoRecPort port=\"DIRECT\"/><VideoFrame videoCodec=\"AVC_1920_1080_HP@L42\" captureFps=\"25p\" formatFps=\"25p\"/>"
                + "<VideoLayout pixel=\"1920\" numOfVerticalLine=\"1080\" aspectRatio=\"16:9\"/></VideoFormat>\n"
                + "<AudioFormat numOfChannel=\"2\"/>\n"
                + "<Device manufacturer=\"Maker\" modelName=\"CAM-1\" serialNo=\"1001\"/>\n"
                + "</NonRealTimeMeta>\n").getBytes(StandardCharsets.UTF_8));
        SupportSQLiteDatabase db = UnifyDatabase.getDatabase(context).getOpenHelper().getWritableDatabase();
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
