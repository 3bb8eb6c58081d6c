package com.draratro.promobile.ccpmobile.fragment.home_view;

import static com.draratro.promobile.ccpmobile.GuestRun.HOME;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_ENGINE;
import static com.draratro.promobile.ccpmobile.GuestRun.HOME_UI;
import static com.draratro.promobile.ccpmobile.GuestRun.bytes;
import static com.draratro.promobile.ccpmobile.GuestRun.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.common.protobuf.AppInfoProto;
import com.draratro.promobile.ccpmobile.common.protobuf.DisableComponentProto;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 19: the guest Home dashboard, what its native controller sends and how it answers Dart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class HomeViewFragmentTest {

    @Test
    public void guestHomeSendsItsStateAndAnswersDart() throws Exception {
        GuestRun run = new GuestRun().home(3);
        String log = run.log();

        assertEquals(log, Arrays.asList(true), sent(HOME_ENGINE, HOME, "homeNativeReady"));
        // the device has 64 GiB, half of it free (AppDriver's storage)
        List<Object> appInfos = sent(HOME_ENGINE, HOME, "updateAppInfo");
        AppInfoProto.ProtobufAppInfo info = AppInfoProto.ProtobufAppInfo.parseFrom(bytes(appInfos.get(0)));
        assertEquals("Guest", info.getUserName());
        assertEquals(AppInfoProto.ServiceType.Guest, info.getServiceType());
        assertEquals(32.0, info.getUseStorage(), 0.01);
        assertEquals(64.0, info.getSystemStorage(), 0.01);
        // a guest has no stories, jobs, auto upload or presets on its dashboard
        DisableComponentProto.ProtobufDisableEnableList disabled = DisableComponentProto.ProtobufDisableEnableList
                .parseFrom(bytes(sent(HOME_ENGINE, HOME, "disableComponent").get(0)));
        assertEquals(6, disabled.getComponentsCount());
        assertEquals(0, DisableComponentProto.ProtobufDisableEnableList
                .parseFrom(bytes(sent(HOME_ENGINE, HOME, "enableComponent").get(0))).getComponentsCount());
        // no upload target chosen: both proxy and hi-res
        assertEquals(Arrays.asList(2), sent(HOME_ENGINE, HOME, "updateAutoUploadTarget"));

        // Dart asks for the screen again: the cached state is sent once more
        run.dart(HOME_ENGINE, HOME, "requestHomeScreenInfo", null);
        assertEquals(appInfos.size() + 1, sent(HOME_ENGINE, HOME, "updateAppInfo").size());

        // a guest cannot turn on automatic upload: the answer is false and nothing is stored
        run.dart(HOME_ENGINE, HOME, "changeAutoUpload", "true");
        assertEquals("success false", run.lastReply());
        assertFalse(UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication()).autoSettingsDao().loadSettings().enabledFlagOne);

        // the cloud button of a guest in a country with several services opens the service choice
        run.dart(HOME_ENGINE, HOME_UI, "selectCloud", null);
        assertEquals(run.log(), "LanmeLixFlutterViewActivity", run.top().getClass().getSimpleName());
        assertEquals(run.log(), 0, run.driver.errors());
    }
}
