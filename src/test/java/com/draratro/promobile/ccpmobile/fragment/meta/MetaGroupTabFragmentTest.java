package com.draratro.promobile.ccpmobile.fragment.meta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.draratro.promobile.ccpmobile.activity.MetaActivity;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.KeyStoreCipher;

import app.camera.GlobalData;
import app.channel.MethodCall;
import app.channel.MethodCodecs;
import app.resources2.ResourceIds;

import io.flutter.embedding.engine.FlutterEngineCache;

import java.time.Duration;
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
 * Choosing the current story on the Meta screen (job 53): after a C3P sign-in the screen reads
 * the user's groups, lists the stories, and leaving it with another story selected assigns that
 * story to the user on the server and makes it the default.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaGroupTabFragmentTest {

    private static final String GROUPS = "[{\"id\":\"g1\",\"name\":\"News\",\"roles\":{\"cameraOperator\":true}}]";

    private static String story(String id) {
        return "{\"id\":\"" + id + "\",\"gatewayId\":\"gw1\",\"assignedGroup\":\"g1\","
                + "\"assignedUsers\":[{\"userId\":\"u1\",\"assignedOn\":\"2026-01-01\"}],"
                + "\"file\":{\"name\":\"" + id + ".xml\",\"content\":{\"assignId\":\"" + id + "\",\"properties\":[{\"title\":{\"Title\":\"Story " + id + "\"},"
                + "\"metaItems\":{\"storyStatus\":\"new\"}}]}}}";
    }

    private LocalRestServer server;
    private ActivityController<MetaActivity> meta;

    @Before
    public void signedInToC3p() throws Exception {
        ShadowStatFs.registerStats("/", 16 * 1024 * 1024, 8 * 1024 * 1024, 8 * 1024 * 1024);
        server = new LocalRestServer();
        server.on("GET", "/rest/auth/user", 200, "{\"userId\":\"u1\",\"loginId\":\"user@example\",\"name\":\"User\",\"groups\":" + GROUPS + ",\"tenant\":{}}");
        server.on("GET", "/rest/meta/gateways", 200, "{\"total\":2,\"items\":[" + story("s1") + "," + story("s2") + "]}");
        server.on("GET", "/rest/meta/gateways/groups/g1", 200, "{\"total\":2,\"items\":[" + story("s1") + "," + story("s2") + "]}");
        server.on("PUT", "/rest/meta/assignments/s2", 200, story("s2"));
        // what the sign-in leaves: the service, the stored token, the user and groups, the
        // selected group, and the planning managers started by the group screen
        CloudServiceManager.selectC3p(RuntimeEnvironment.getApplication());
        AppConfig.getInstance().setHost(server.baseUrl());
        AppPreferences.setAccessToken(KeyStoreCipher.encryptKeyStoreAes("token-1"));
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-1");
        GlobalData.putData(Key.CCP_USER_ID, "u1");
        GlobalData.putData(Key.CCP_GROUPS, GROUPS);
        AppPreferences.setSelectedGroupId("g1");
        AppPreferences.setSelectedGroupName("News");
        AppPreferences.setMessageFlag(AppPreferences.MessageFlag.MoveMetaGroup, false);
        MetaListManagerImpl.getInstance().setup();
        DefaultMetaManager.getInstance().setup();
    }

    @After
    public void stop() {
        if (meta != null) {
            meta.pause().stop().destroy();
        }
        MetaListManagerImpl.getInstance().tearDown();
        DefaultMetaManager.getInstance().tearDown();
        server.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the shown story list whose text names the story. */
    private View row(String title) {
        RecyclerView list = null;
        for (RecyclerView candidate : lists(meta.get().getWindow().getDecorView())) {
            if (candidate.getAdapter() instanceof com.draratro.promobile.ccpmobile.fragment.meta.adapter.PlanningMetaAdapter
                    && candidate.getAdapter().getItemCount() > 0) {
                list = candidate;
                break;
            }
        }
        if (list == null) {
            return null;
        }
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && contains(holder.itemView, title)) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static java.util.List<RecyclerView> lists(View view) {
        java.util.List<RecyclerView> found = new java.util.ArrayList<>();
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void leavingWithAnotherStoryAssignsItToTheUser() throws Exception {
        await(() -> MetaListManagerImpl.getInstance().getMyStoriesMetaInfo().status == MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS);
        meta = Robolectric.buildActivity(MetaActivity.class).setup().visible();
        await(() -> server.find("GET", "/rest/auth/user") != null && row("Story s2") != null);
        assertEquals("Bearer token-1", server.find("GET", "/rest/auth/user").authorization);
        View s2 = row("Story s2");
        assertNotNull(server.calls.toString(), s2);

        s2.findViewById(ResourceIds.selector).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the user leaves for the clip list through the bottom bar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FlutterEngineCache.getInstance().get("c3p_app_flutter_engine_bottom_nav_meta").getDartExecutor().dispatchMessageFromDart(
                "com.draratro.promobile.ccpmobile/BottomNavigation",
                MethodCodecs.DEFAULT.encodeMethodCall(new MethodCall("navigateScreen", "clip")), reply -> { });
        await(() -> server.find("PUT", "/rest/meta/assignments/s2") != null);
        await(() -> "s2".equals(DefaultMetaManager.getInstance().getDefaultMetaInfo().getAssignmentId()));

        LocalRestServer.Call put = server.find("PUT", "/rest/meta/assignments/s2");
        assertNotNull(server.calls.toString(), put);
        assertEquals("assignedGroup=g1&assignToMe=true", put.query);
        assertEquals("s2", new JSONObject(put.body).getString("id"));
        assertEquals("s2", DefaultMetaManager.getInstance().getDefaultMetaInfo().getAssignmentId());
        assertEquals("g1", AppPreferences.getSelectedGroupId());
    }
}
