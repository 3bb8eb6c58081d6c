/*
 * Tests the planning-metadata managers against a LocalRestServer whose routes each test registers
 * with on(). Before each test, signIn points AppConfig's host at that server and puts the token,
 * user id and group list into GlobalData, which the managers read. Each test then calls setup() on
 * the managers and polls with await until a status settles, and checks both the requests the
 * server recorded and the managers' state. The managers are singletons reached through
 * getInstance, so stop tears both down after every test before the server closes.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.LocalRestServer;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;
import com.draratro.promobile.ccpmobile.common.utilities.AppConfig;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import app.camera.GlobalData;

import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Planning metadata after a C3P sign-in (jobs 53, 54): the story lists come from the cloud REST
 * host, filtered to the user's camera-operator groups, and the default story's gateway, tags and
 * story status follow once My Stories is in.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaListManagerImplTest {

    /**
     * Group g1 (News) has the camera-operator role and g2 (Sports) does not, so stories assigned
     * to g2 are filtered out.
     */
    static final String GROUPS = "[{\"id\":\"g1\",\"name\":\"News\",\"roles\":{\"cameraOperator\":true}},"
            + "{\"id\":\"g2\",\"name\":\"Sports\",\"roles\":{\"cameraOperator\":false}}]";

    /**
     * Builds one assignment whose id also serves as its file name, assignId and title suffix;
     * gatewayId is always gw1 and there is exactly one assigned user. For example, story("s1",
     * "g1", "u1", "inProgress") is assigned to u1 in group g1 with storyStatus inProgress.
     */
    static String story(String id, String group, String user, String status) {
        return "{\"id\":\"" + id + "\",\"gatewayId\":\"gw1\",\"assignedGroup\":\"" + group + "\","
                + "\"assignedUsers\":[{\"userId\":\"" + user + "\",\"assignedOn\":\"2026-01-01\"}],"
                + "\"file\":{\"name\":\"" + id + ".xml\",\"content\":{\"assignId\":\"" + id + "\",\"properties\":[{\"title\":{\"Title\":\"Story " + id + "\"},"
                + "\"metaItems\":{\"storyStatus\":\"" + status + "\"}}]}}}";
    }

    /**
     * Of the three items, only s1 is both in g1 and assigned to u1, so one item should survive the
     * filter even though total says 3.
     */
    static final String MY_STORIES = "{\"total\":3,\"items\":[" + story("s1", "g1", "u1", "inProgress") + ","
            + story("s2", "g2", "u1", "new") + "," + story("s3", "g1", "u9", "new") + "]}";

    private LocalRestServer server;

    @Before
    public void signIn() throws Exception {
        // A new server for each test, closed again in stop.
        server = new LocalRestServer();
        Application app = RuntimeEnvironment.getApplication();
        // what the app holds after a C3P sign-in: the service, the user, its groups and token
        CloudServiceManager.selectC3p(app);
        // Manager requests go to the local server's base URL, which is what lets server.find see
        // them.
        AppConfig.getInstance().setHost(server.baseUrl());
        // The token is expected back as the Bearer header, and the user id as the assignedUserId
        // query parameter.
        GlobalData.putData(Key.CCP_ACCESS_TOKEN, "token-1");
        GlobalData.putData(Key.CCP_USER_ID, "u1");
        GlobalData.putData(Key.CCP_GROUPS, GROUPS);
    }

    @After
    public void stop() {
        MetaListManagerImpl.getInstance().tearDown();
        DefaultMetaManager.getInstance().tearDown();
        server.close();
    }

    /**
     * Idles the main looper on each round so that callbacks posted there run, then sleeps 10 ms,
     * for at most 60 s. On timeout it returns without failing, and the assertions that follow
     * report the failure. The final idle runs anything posted after the condition turned true.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void myStoriesAreFetchedAndFilteredAndGroupErrorsKept() throws Exception {
        server.on("GET", "/rest/meta/gateways", 200, MY_STORIES);
        // The group fetch for g1 answers 401 with an error body, to check that the error response
        // is kept.
        server.on("GET", "/rest/meta/gateways/groups/g1", 401, "{\"error\":{\"code\":\"WA20-2000\",\"statusCode\":401}}");
        MetaListManager manager = MetaListManagerImpl.getInstance();

        manager.setup();
        // GETTING is left on either GOT_SUCCESS or GOT_ERROR, and the assertions decide which one
        // it was.
        await(() -> manager.getMyStoriesMetaInfo().status != MetaListManagerImpl.MetaListState.FetchStatus.GETTING);

        LocalRestServer.Call call = server.find("GET", "/rest/meta/gateways");
        assertNotNull(server.calls.toString(), call);
        // The whole query must match exactly, including its parameter order.
        assertEquals("assignedUserId=u1&linkedBins=true&sort=assignedUsers.assignedOn", call.query);
        assertEquals("Bearer token-1", call.authorization);
        MetaListManagerImpl.MetaListState mine = manager.getMyStoriesMetaInfo();
        assertEquals(MetaListManagerImpl.MetaListState.FetchStatus.GOT_SUCCESS, mine.status);
        // s2 is in a group where the user is no camera operator, s3 is assigned to someone else
        assertEquals(1, mine.items.size());
        // Items are held untyped, so the cast is needed to read the assignment's fields.
        PlanningMetaDataAssignment kept = (PlanningMetaDataAssignment) mine.items.get(0);
        assertEquals("s1", kept.getId());
        // The name comes from matching assignedGroup g1 against the GROUPS list.
        assertEquals("News", kept.getAssignedGroupName());

        manager.startGettingGroupStories("g1", false);
        // Waits first for the fetch to start; without this, the next wait could pass on a status
        // read before the fetch had begun.
        await(() -> manager.getGroupStoriesMetaInfo("g1").status == MetaListManagerImpl.MetaListState.FetchStatus.GETTING);
        await(() -> manager.getGroupStoriesMetaInfo("g1").status != MetaListManagerImpl.MetaListState.FetchStatus.GETTING);
        MetaListManagerImpl.MetaListState group = manager.getGroupStoriesMetaInfo("g1");
        assertEquals(MetaListManagerImpl.MetaListState.FetchStatus.GOT_ERROR, group.status);
        assertTrue(group.isConfirmedError());
        assertEquals(401, group.response.getCode());
        // confirmedError() clears the confirmed-error mark that the failed group fetch left.
        manager.confirmedError();
        assertTrue(!manager.getGroupStoriesMetaInfo("g1").isConfirmedError());
    }

    @Test
    public void defaultStoryLoadsGatewayTagsAndStoryStatus() throws Exception {
        server.on("GET", "/rest/meta/gateways", 200, MY_STORIES);
        // gw1 is the gateway every story names, and its tag list includes storyStatus.
        server.on("GET", "/rest/meta/gateways/gw1", 200, "{\"id\":\"gw1\",\"name\":\"Gateway\",\"tags\":[{\"name\":\"storyStatus\"}]}");
        server.on("GET", "/rest/meta/tags", 200, "{\"total\":1,\"items\":[{\"name\":\"storyStatus\",\"displayName\":\"Status\",\"preset\":true}]}");
        server.on("GET", "/rest/meta/tag-schema-values", 200, "[{\"tag\":\"storyStatus\",\"values\":["
                + "{\"index\":\"0\",\"name\":\"New\",\"value\":\"new\"},{\"index\":\"1\",\"name\":\"In progress\",\"value\":\"inProgress\"}]}]");
        // Stores s1 as the default story before setup, so DefaultMetaManager has a story to
        // resolve.
        AppPreferences.setCcpGrantMeta(new Gson().fromJson(story("s1", "g1", "u1", "inProgress"), PlanningMetaDataAssignment.class));
        DefaultMetaManagerApi defaults = DefaultMetaManager.getInstance();

        defaults.setup();
        MetaListManagerImpl.getInstance().setup();
        // Waits for either end state, so that an error ends the wait early and the next assertion
        // can show the server calls.
        await(() -> defaults.getDefaultMetaInfo().status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS
                || defaults.getDefaultMetaInfo().status == DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_ERROR);

        DefaultMetaManager.DefaultMetaInfo info = defaults.getDefaultMetaInfo();
        assertEquals(server.calls.toString(), DefaultMetaManager.DefaultMetaInfo.GetStatus.GOT_SUCCESS, info.status);
        assertEquals("Bearer token-1", server.find("GET", "/rest/meta/tag-schema-values").authorization);
        // The two values come from the tag-schema-values answer.
        assertEquals(2, info.storyStatusValues.size());
        // The status value is taken from s1's metaItems.
        assertEquals("inProgress", info.storyStatusValue);
        assertEquals("s1", info.getAssignmentId());
    }

    @Test
    public void defaultStoryGoneFromMyStoriesBecomesUnassigned() throws Exception {
        // An empty My Stories list, so the stored default story cannot be found in it.
        server.on("GET", "/rest/meta/gateways", 200, "{\"total\":0,\"items\":[]}");
        AppPreferences.setCcpGrantMeta(new Gson().fromJson(story("s1", "g1", "u1", "new"), PlanningMetaDataAssignment.class));
        DefaultMetaManagerApi defaults = DefaultMetaManager.getInstance();

        defaults.setup();
        MetaListManagerImpl.getInstance().setup();
        await(() -> defaults.getDefaultMetaInfo().unassigned);

        assertTrue(defaults.getDefaultMetaInfo().unassigned);
        // The stored default story is cleared once it is found to be unassigned.
        assertEquals(null, AppPreferences.getCcpGrantMeta());
        // No gateway request is made for a story that was dropped.
        assertEquals(null, server.find("GET", "/rest/meta/gateways/gw1"));
    }
}
