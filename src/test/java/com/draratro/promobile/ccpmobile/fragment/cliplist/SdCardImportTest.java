/*
 * Drives the SD card import on Home under Robolectric. The first test seeds the C3P service, a
 * user id, and FTP and auto settings rows, then starts HomeFlutterViewActivity on the Flutter Home
 * screen. It sends openSdCard on the HomeUI channel as Dart would and waits for a document-tree
 * chooser to be started while ClipListFragment is added. Cancelling the chooser must bring
 * C3PHomeViewFragment back. The second test writes two clips into a folder under the cache dir,
 * posts the add-clip confirm notification with the card-reader flag set, then checks the copies,
 * their folders and that the flag was cleared.
 */
package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;

import app.camera.GlobalData;
import app.channel.JsonMethodCodec;
import app.channel.MethodCall;

import com.draratro.promobile.ccpmobile.CameraFtpClient;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.data.classes.ClipUriData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.ClipFileManager;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.websocket.CreateNotifyData.ConnectionType;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.FtpSettingEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.fragment.home_view.C3PHomeViewFragment;

import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Job 37: Home's SD card button opens the card reader import, which asks the system's document
 * picker for the card's folder tree; backing out of the picker returns to Home. The clips chosen
 * on the card are copied in. (Walking the card in between needs the storage's documents provider,
 * the device's stand-in.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class SdCardImportTest {

    @Test
    public void sdCardButtonAsksForCardFolderAndCancelReturnsHome() throws Exception {
        // Robolectric's StatFs uses 4096-byte blocks, so 16 Mi blocks with 8 Mi free and available
        // gives 64 GiB in total and half of it free for any storage query made while Home starts.
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        // The service and user id are set before the activity is built; the test later expects
        // C3PHomeViewFragment to be the Home that is shown.
        CloudServiceManager.selectC3p(app);
        GlobalData.putData(Key.CCP_USER_ID, "user-37");
        // The SD card caution was answered "don't show again".
        AppPreferences.setMessageFlag(AppPreferences.MessageFlag.SdCardCaution, false);
        // The rows are inserted through onWorker on a separate thread, since Room refuses queries
        // on the main thread unless main-thread queries were allowed.
        UnifyDatabase db = UnifyDatabase.getDatabase(app);
        onWorker(() -> {
            FtpSettingEntity ftp = new FtpSettingEntity();
            ftp.loginId = "c3papp";
            ftp.port = 60153;
            ftp.saveTo = "INTERNAL_STORAGE";
            db.ftpSettingDao().insert(ftp);
            // The callable must return a value, so it returns the auto settings insert's result,
            // which the test ignores.
            return db.autoSettingsDao().insert(new AutoSettings());
        });
        // The extras ask for the Flutter view content, and the params map's ScreenId names the
        // Home screen.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ScreenId", "HomeScreen");
        // setup() runs the activity through create, start, postCreate, resume and visible before
        // the test goes on.
        ActivityController<HomeFlutterViewActivity> controller = Robolectric.buildActivity(HomeFlutterViewActivity.class,
                new Intent(app, HomeFlutterViewActivity.class).putExtra("current contents", "FLUTTER_VIEW")
                        .putExtra("fragment params", params)).setup();
        HomeFlutterViewActivity home = controller.get();
        // Idling runs the tasks posted during start-up, so the cached engine and fragments exist
        // before the message is injected.
        shadowOf(Looper.getMainLooper()).idle();

        // Injects openSdCard with no arguments on the HomeUI channel of the engine cached as
        // c3p_app_flutter_engine, as if Dart had sent it; the reply is discarded.
        FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor().dispatchMessageFromDart(
                "com.draratro.promobile.ccpmobile/HomeUI",
                JsonMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("openSdCard", null)), reply -> { });
        // A one-element array lets the polling lambda store the intent it finds, because captured
        // locals must be effectively final.
        Intent[] picker = new Intent[1];
        // peekNextStartedActivityForResult leaves the record in place, so it is called once to
        // test for null and once to take its intent; polling stops when an intent is found.
        GuestRun.idleUntil(() -> (picker[0] = shadowOf(home).peekNextStartedActivityForResult() == null
                ? null : shadowOf(home).peekNextStartedActivityForResult().intent) != null);
        // The started intent is a chooser, and the request it wraps in EXTRA_INTENT is
        // ACTION_OPEN_DOCUMENT_TREE.
        assertEquals(Intent.ACTION_CHOOSER, picker[0].getAction());
        Intent tree = picker[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.getAction());
        // The clip list fragment is already added while the picker is open.
        assertTrue(shows(home, ClipListFragment.class));

        // Backing out of the picker is delivered as RESULT_CANCELED with null data for the intent
        // that was started.
        shadowOf(home).receiveResult(picker[0], Activity.RESULT_CANCELED, null);
        // Waits for both conditions at once, so the next assertions run only after Home is back
        // and the clip list is gone.
        GuestRun.idleUntil(() -> shows(home, C3PHomeViewFragment.class) && !shows(home, ClipListFragment.class));
        assertTrue(shows(home, C3PHomeViewFragment.class));
        assertTrue(!shows(home, ClipListFragment.class));
        // Takes the activity through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * Job 37, the import: the clips chosen on the card (here read through the card's files) are
     * copied into the phone, each in a folder of its own, and listed as card-reader clips; the
     * card keeps its files, and the import's flag is cleared when it ends.
     */
    @Test
    public void chosenClipsAreCopiedAndListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The running app, with its log() used as the failure message of the first count
        // assertion.
        GuestRun run = new GuestRun().home(3);
        // The card is a plain folder with the PRIVATE/M4ROOT/CLIP layout. DocumentFile.fromFile
        // wraps it, so the import reads ordinary files.
        File card = new File(app.getCacheDir(), "card/PRIVATE/M4ROOT/CLIP");
        card.mkdirs();
        List<ClipUriData> chosen = new ArrayList<>();
        // Each name gives a movie and its M01.XML metadata, with bodies from
        // CameraFtpClient.content for that file name. Each clip becomes a ClipUriData of folder,
        // movie and meta, so two entries are chosen.
        for (String name : List.of("C0007", "C0008")) {
            File movie = new File(card, name + ".MP4");
            Files.write(movie.toPath(), CameraFtpClient.content(movie.getName()));
            File meta = new File(card, name + "M01.XML");
            Files.write(meta.toPath(), CameraFtpClient.content(meta.getName()));
            chosen.add(new ClipUriData(DocumentFile.fromFile(card), DocumentFile.fromFile(movie), DocumentFile.fromFile(meta)));
        }

        // What the import button sends for the chosen clips (ClipListFragment.onClickConfirmButton).
        GlobalData.putData(Key.CCP_CARD_READER_INGEST, true);
        // The chosen list goes in the confirm message as a Serializable; the cast holds because
        // ArrayList is Serializable.
        NotificationManager2.NotificationMessage confirm = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_ADD_CLIP_CONFIRM");
        confirm.putObject("NOTIFICATION_MSGKEY_ADD_CLIP_CONFIRM", (Serializable) chosen);
        NotificationManager2.getInstance().send(confirm);
        // Polls until two clips are listed and the flag reads false. The TRUE default keeps the
        // wait going while the flag is missing.
        GuestRun.idleUntil(() -> ClipFileManager.getAllClips().size() == 2 && !(Boolean) GlobalData.getData(Key.CCP_CARD_READER_INGEST, Boolean.TRUE));

        assertEquals(run.log(), 2, ClipFileManager.getAllClips().size());
        for (ClipFileData clip : ClipFileManager.getAllClips()) {
            // Each copy's parent folder must be named after its clip's job id, which gives every
            // clip a folder of its own.
            File movie = new File(clip.getMovieFilePath());
            assertEquals(ConnectionType.CONNECTION_CARD_READER, clip.getConnectionType());
            assertEquals(clip.getJobId(), movie.getParentFile().getName());
            // The copy must match, byte for byte, the card file with the same name.
            assertArrayEquals(Files.readAllBytes(new File(card, movie.getName()).toPath()), Files.readAllBytes(movie.toPath()));
            // The metadata copy sits beside the movie and is named after the clip name plus
            // M01.XML.
            assertTrue(new File(movie.getParent(), clip.getClipName() + "M01.XML").exists());
        }
        assertEquals(Boolean.FALSE, GlobalData.getData(Key.CCP_CARD_READER_INGEST, Boolean.TRUE));
        // The card still holds its four files, two movies and two XML files, so the import copied
        // rather than moved them.
        assertEquals(4, card.list().length);
    }

    /**
     * Returns true when a fragment of the given type is currently added. A fragment the manager
     * still lists but that is not added does not count.
     */
    private static boolean shows(HomeFlutterViewActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the callable on a new thread and waits up to 10 seconds. A timeout throws
     * TimeoutException, and a failure inside the work is rethrown wrapped in ExecutionException.
     */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        FutureTask<T> future = new FutureTask<>(work);
        new Thread(future).start();
        return future.get(10, TimeUnit.SECONDS);
    }
}
