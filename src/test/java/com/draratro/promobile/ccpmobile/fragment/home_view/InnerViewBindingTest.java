/*
 * Tests the C3PX Home's transfer preset flow against a LocalRestServer. signInToC3px gives each
 * test a fresh server, 64 GiB storage stats and the C3PX service, auth domain, token and phone id.
 * openHome starts HomeFlutterViewActivity on the Home screen and returns its InnerViewBinding, and
 * stop tears the activity and server down. Each test stubs REST responses and sends
 * changeTransferPreset through fromDart. It then idles the main looper through await while
 * checking the server's recorded calls, the PresetSelectDialog, the messages sent to Dart and the
 * stored presets.
 */
package com.draratro.promobile.ccpmobile.fragment.home_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draratro.promobile.ccpmobile.activity.HomeFlutterViewActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import app.camera.GlobalData;
import app.channel.MethodCall;
import app.channel.MethodCodecs;
import app.dialog.PresetSelectDialog;
import app.resources2.ResourceIds;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Transfer presets on the C3PX Home (job 56): the Dart UI asks to change the presets, the app
 * fetches the presets and this phone's receive settings from the C3PX REST host, shows the preset
 * dialog with the assigned ones ticked, posts the choice and publishes the names to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerViewBindingTest {

    /**
     * The channel that fromDart uses to send calls as if Dart had made them.
     */
    private static final String HOME_UI = "com.draratro.promobile.ccpmobile/HomeUI";

    /**
     * A new server is made before each test and closed after it. home is set only by openHome.
     */
    private LocalRestServer server;
    private ActivityController<HomeFlutterViewActivity> home;

    @Before
    public void signInToC3px() throws Exception {
        server = new LocalRestServer();
        // a phone's storage: 64 GiB, half free
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        Application app = RuntimeEnvironment.getApplication();
        // what a C3PX sign-in leaves: the service, the endpoint entered, the token and this phone's id
        CloudServiceManager.selectC3pX(app);
        AppPreferences.setC3pxAuthDomain(server.baseUrl().replace("https://", "").replace("/rest", ""));
        // The token must come back as the "Bearer x-token" authorization header.
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "x-token");
        // sp1 is the sender id that picks this phone's row from the receive settings and is posted
        // back.
        GlobalData.putData(Key.CCP_SMART_PHONE_ID, "sp1");
    }

    @After
    public void stop() {
        // home is null when openHome never ran or failed before assigning it.
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.close();
    }

    /**
     * Polls for up to 60 seconds, idling the main looper and sleeping 10 ms each pass. It returns
     * quietly on timeout, so callers still assert afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Fails with the list of fragments when none is an InnerViewBinding, which means the C3PX Home
     * did not load.
     */
    private InnerViewBinding openHome() {
        HashMap<String, Serializable> params = new HashMap<>();
        params.put("ScreenId", "HomeScreen");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFlutterViewActivity.class)
                .putExtra("current contents", "FLUTTER_VIEW").putExtra("fragment params", params);
        home = Robolectric.buildActivity(HomeFlutterViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof InnerViewBinding) {
                return (InnerViewBinding) fragment;
            }
        }
        throw new AssertionError("no C3PX home: " + home.get().getSupportFragmentManager().getFragments());
    }

    /**
     * Sends the call with no arguments using the default codec; the reply is ignored.
     */
    private static void fromDart(String method) {
        DartExecutor dart = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor();
        dart.dispatchMessageFromDart(HOME_UI, MethodCodecs.DEFAULT.encodeMethodCall(new MethodCall(method, null)), reply -> { });
    }

    /**
     * Returns the first PresetSelectDialog found among the fragments, or null while none is shown.
     */
    private static PresetSelectDialog presetDialog(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PresetSelectDialog) {
                return (PresetSelectDialog) fragment;
            }
        }
        return null;
    }

    @Test
    public void changePresetsPostsTheChoiceAndPublishesTheNames() throws Exception {
        // The server lists Beta before Alpha. The receive settings assign Beta (p2) to sp1 and
        // Alpha (p1) to another phone, so only p2 belongs to this phone.
        server.on("GET", "/rest/transfer-presets", 200, "{\"total\":2,\"items\":["
                + "{\"id\":\"p2\",\"name\":\"Beta\",\"settings\":[{\"id\":\"t2\",\"transferType\":\"ftp\",\"displayName\":\"FTP\"}]},"
                + "{\"id\":\"p1\",\"name\":\"Alpha\",\"settings\":[]}]}");
        server.on("GET", "/rest/transfer-preset-receive-settings", 200, "{\"total\":2,\"items\":["
                + "{\"senderId\":\"sp1\",\"senderType\":\"cafe\",\"assignedPresets\":[{\"id\":\"p2\",\"name\":\"Beta\"}]},"
                + "{\"senderId\":\"other\",\"senderType\":\"cafe\",\"assignedPresets\":[{\"id\":\"p1\",\"name\":\"Alpha\"}]}]}");
        // The POST is answered with 201 and an empty object.
        server.on("POST", "/rest/transfer-preset-receive-settings", 201, "{}");
        openHome();

        fromDart("changeTransferPreset");
        await(() -> presetDialog(home.get()) != null);
        PresetSelectDialog dialog = presetDialog(home.get());
        assertNotNull(server.calls.toString(), dialog);
        // The preset list is requested with useAdminRole=false as its query.
        assertEquals("useAdminRole=false", server.find("GET", "/rest/transfer-presets").query);
        assertEquals("Bearer x-token", server.find("GET", "/rest/transfer-preset-receive-settings").authorization);
        // only the preset assigned to this phone (sp1) is ticked
        assertEquals(List.of("p2"), dialog.getAssignedIds());
        // a tap on Alpha's row (the list's first) ticks it too
        ListView list = dialog.getDialog().findViewById(ResourceIds.preset_list);
        // getView builds a fresh view for row 0 outside the list's layout, and the click goes to
        // its row layout.
        list.getAdapter().getView(0, null, list).findViewById(ResourceIds.preset_row_layout).performClick();

        // Confirming the dialog sends the POST that is awaited next.
        dialog.getDialog().findViewById(ResourceIds.positive_button).performClick();
        await(() -> server.find("POST", "/rest/transfer-preset-receive-settings") != null);
        // The posted body names this phone and lists p1 before p2.
        JSONObject posted = new JSONObject(server.find("POST", "/rest/transfer-preset-receive-settings").body);
        assertEquals("sp1", posted.getString("senderId"));
        assertEquals("cafe", posted.getString("senderType"));
        assertEquals("p1", posted.getJSONArray("assignedPresets").getJSONObject(0).getString("id"));
        assertEquals("p2", posted.getJSONArray("assignedPresets").getJSONObject(1).getString("id"));
        DartExecutor dart = FlutterEngineCache.getInstance().get("c3p_app_flutter_engine").getDartExecutor();
        // published returns the first updateTransferPreset call on the Home channel, and its
        // arguments must be exactly Beta.
        await(() -> published(dart) != null);
        assertEquals(List.of("Beta"), published(dart).arguments);
        // the presets are kept for this user and endpoint
        await(() -> storedPresets() == 2);
        // Both presets from the list are kept.
        assertEquals(2, storedPresets());
    }

    @Test
    public void noPresetsShowsTheEmptyMessageAndPostsNothing() throws Exception {
        // An empty list; no receive settings or POST route is stubbed.
        server.on("GET", "/rest/transfer-presets", 200, "{\"total\":0,\"items\":[]}");
        openHome();

        fromDart("changeTransferPreset");
        // Waits for the GET, then idles once more so the response's handling runs before the
        // checks.
        await(() -> server.find("GET", "/rest/transfer-presets") != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, presetDialog(home.get()));
        // No POST of any path was recorded.
        assertTrue(server.calls.stream().noneMatch(call -> call.method.equals("POST")));
    }

    /** Rows kept for this user and endpoint (Room is read off the main thread). */
    private static int storedPresets() {
        // A one-element array carries the count out of the reader thread.
        int[] count = new int[1];
        // Counts the rows stored for the current login id and C3PX auth domain.
        Thread reader = new Thread(() -> count[0] = UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .transferPresetDao().getPresets(AppPreferences.getLoginId(), AppPreferences.getC3pxAuthDomain()).size());
        reader.start();
        try {
            // join makes the count visible to this thread; an interruption fails the test as an
            // AssertionError.
            reader.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return count[0];
    }

    /**
     * Scans every message sent to Dart on the Home channel. Each buffer is decoded through
     * duplicate(), so its own position is left unchanged for later scans.
     */
    private static MethodCall published(DartExecutor dart) {
        for (DartExecutor.Message message : dart.getMessagesToDart()) {
            if (message.channel.equals("com.draratro.promobile.ccpmobile/Home")) {
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                if (call.method.equals("updateTransferPreset")) {
                    return call;
                }
            }
        }
        return null;
    }
}
