package com.draratro.promobile.ccpmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.camera.GlobalData;
import app.channel.MethodCall;
import app.channel.MethodCodecs;
import app.resources2.ResourceIds;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: drives the app as a user does (AppDriver) through the permissions and the country
 * gate to Home as guest, and reads what the app sent to the Flutter UI and what a screen shows.
 */
public final class GuestRun {
    public static final String HOME_ENGINE = "c3p_app_flutter_engine";
    public static final String HOME = "com.draratro.promobile.ccpmobile/Home";
    public static final String HOME_UI = "com.draratro.promobile.ccpmobile/HomeUI";
    public static final String BOTTOM_NAV = "com.draratro.promobile.ccpmobile/BottomNavigation";
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    public final AppDriver driver = new AppDriver(new PrintStream(log, true), null);

    /** Starts the app and reaches guest Home in the given country. */
    public GuestRun home(int country) {
        start();
        driver.step("grant");
        waitFor("CountrySelectFlutterViewActivity");
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        driver.step(channel + "setCountry " + country);
        driver.step(channel + "requestGuest {\"country\": " + country + ", \"permitGps\": false}");
        waitFor("HomeFlutterViewActivity");
        driver.step("wait 250");
        assertEquals(log(), "HomeFlutterViewActivity", topName());
        return this;
    }

    /**
     * Starts the app from its launcher as a new process does (the launch guard is a static field,
     * which a JVM shared with other tests keeps).
     */
    public GuestRun start() {
        BaseApplication.launchType = BaseApplication.LaunchType.NOT_LAUNCHED;
        driver.start();
        return this;
    }

    /** Lets time pass until the activity on top is the named one (6 s at most, more on a slow machine). */
    public GuestRun waitFor(String activity) {
        for (int waited = 0; more(waited, 6000) && !activity.equals(topName()); waited += 250) {
            driver.step("wait 250");
        }
        return this;
    }

    /**
     * For a test's wait loop, counting from 0: true while the count is under the limit, and past it
     * while a minute of real time has not gone by since the count was 0, as a slow or busy machine
     * gives the app's threads less time in each step.
     */
    public static boolean more(int count, int limit) {
        if (count == 0) {
            loopStart = System.nanoTime();
        }
        return count < limit || System.nanoTime() - loopStart < 60_000_000_000L;
    }

    private static long loopStart;

    /**
     * For a test without a driver: idles the main looper while the app's threads work, until the
     * condition holds or a minute of real time has gone by (a slow or busy machine).
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public GuestRun step(String line) {
        driver.step(line);
        return this;
    }

    /**
     * Signed in: once the cloud's destinations are kept and the phone's FTP server has its account,
     * the camera sends FILES (as the camera-ftp step); gives the job id of the one clip received.
     */
    public String receiveClip(String files) {
        for (int waited = 0; more(waited, 10000) && (GlobalData.getData(Key.CCP_FTP_SERVER_SETTINGS, null) == null
                || GlobalData.getData(Key.CCP_OWN_FTP_SERVER_USER, null) == null); waited += 250) {
            step("wait 250");
        }
        step("wait 1000").step("camera-ftp " + files);
        for (int waited = 0; more(waited, 10000) && ClipFileManager.getAllClips().isEmpty(); waited += 250) {
            step("wait 250");
        }
        assertEquals(log(), 1, ClipFileManager.getAllClips().size());
        return ClipFileManager.getAllClips().get(0).getJobId();
    }

    /** What Dart would send: a method call on a channel of the cached engine. */
    public GuestRun dart(String engine, String channel, String method, String json) {
        return step("flutter " + engine + " " + channel + " " + method + (json == null ? "" : " " + json));
    }

    public Activity top() {
        return driver.top();
    }

    /** The simple class name of the top activity, or null when the app has none left. */
    public String topName() {
        return top() == null ? null : top().getClass().getSimpleName();
    }

    public String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** What the driver printed for the last step: the screen, its dialogs, messages and logs. */
    public String screen() {
        String text = log();
        return text.substring(text.lastIndexOf("=== step "));
    }

    /** The last reply the app gave to a call from Dart, as printed by the driver. */
    public String lastReply() {
        String text = log();
        int at = text.lastIndexOf("reply to Dart: ");
        return at < 0 ? null : text.substring(at + 15, text.indexOf('\n', at)).trim();
    }

    /** Arguments of each call of METHOD that the app sent to Dart on CHANNEL of the engine, in order. */
    public static List<Object> sent(String engineId, String channel, String method) {
        List<Object> result = new ArrayList<>();
        DartExecutor executor = FlutterEngineCache.getInstance().get(engineId).getDartExecutor();
        for (DartExecutor.Message message : executor.getMessagesToDart()) {
            if (message.channel.equals(channel)) {
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                if (call.method.equals(method)) {
                    result.add(call.arguments);
                }
            }
        }
        return result;
    }

    /** The camera information Home last sent to its screen, its bytes as text; "" before any. */
    public static String shownCamera() {
        List<Object> cameras = sent(HOME_ENGINE, HOME, "updateCameraInfo");
        return cameras.isEmpty() ? "" : new String(bytes(cameras.get(cameras.size() - 1)), StandardCharsets.ISO_8859_1);
    }

    /** A byte-array argument as sent (the codec may give it back as a list of numbers). */
    public static byte[] bytes(Object argument) {
        if (argument instanceof byte[]) {
            return (byte[]) argument;
        }
        List<?> list = (List<?>) argument;
        byte[] result = new byte[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Number) list.get(i)).byteValue();
        }
        return result;
    }

    /** The cameras the app keeps in its history (Room), read off the main thread as the app does. */
    public static List<CameraInfo> cameras() throws InterruptedException {
        List<CameraInfo> saved = new ArrayList<>();
        Thread read = new Thread(() -> saved.addAll(UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).cameraInfoDao().getAll()));
        read.start();
        read.join();
        return saved;
    }

    /** The texts of the menu list on the top activity (the list view with this id). */
    public List<String> menuTexts(int listId) {
        ListView list = top().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(ResourceIds.menuText)).getText().toString());
        }
        return texts;
    }

    /** Taps the row of the menu list (listId) that shows TEXT, as a user's tap reaches the list. */
    public GuestRun tapMenu(int listId, String text) {
        int position = menuTexts(listId).indexOf(text);
        ListView list = top().findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        return step("wait 300");
    }

    /** The texts of the view and of the views inside it, one a line. */
    public static String texts(View view) {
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

    /** Clicks the clickable view that holds the text (a popup's item, a dialog's button), as a finger does. */
    public static boolean clickText(View view, String text) {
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

    /** The row the list shows for TEXT (a clip's name), bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    public static View rowWith(RecyclerView list, String text) {
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (texts(holder.itemView).contains(text + "\n")) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * A guest's clip as the phone keeps it (type 0 high resolution, 1 proxy): the movie, its
     * non-real-time meta XML and the ingest list with each file's MD5 in DIR, and their clipInfo,
     * movie and nrtMeta rows. Gives the meta XML.
     */
    public static File storeClip(Context context, File dir, String jobId, String name, int type) throws Exception {
        dir.mkdirs();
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
        File ingest = new File(dir, name + ".json");
        Files.write(ingest.toPath(), ("{\"files\":[{\"clip\":\"" + movie.getName() + "\",\"md5\":\"0\"},"
                + "{\"clip\":\"" + meta.getName() + "\",\"md5\":\"0\"}]}").getBytes(StandardCharsets.UTF_8));
        SupportSQLiteDatabase db = UnifyDatabase.getDatabase(context).getOpenHelper().getWritableDatabase();
        db.execSQL("INSERT INTO clipInfo (clipName, clipDataType, connectionType, creationDate, nlftClipFlag, nlftTransferingFlag,"
                + " speechRecognitionStatus, partCount, jobId, userId, fileRequestCode, serviceType, fullPath, ingestJsonPath)"
                + " VALUES (?, ?, 0, '2026/12/01 10:00:00', 0, 0, 0, 0, ?, 'GUEST', 'GUEST', 4, ?, ?)",
                new Object[] {name, type, jobId, movie.getPath(), ingest.getPath()});
        db.execSQL("INSERT INTO movie (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-movie", movie.getPath(), jobId});
        db.execSQL("INSERT INTO nrtMeta (uuid, path, jobId, userId, fileRequestCode, serviceType) VALUES (?, ?, ?, 'GUEST', 'GUEST', 4)",
                new Object[] {jobId + "-meta", meta.getPath(), jobId});
        return meta;
    }
}
