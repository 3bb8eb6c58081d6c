package com.draratro.promobile.ccpmobile.fragment.cliplist;

import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 40, 45, 46 signed in to C3P-X, in a process of its own (the phone's FTP server of an earlier
 * sign-in keeps its port): the cloud's websocket session is told of the phone's upload jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class C3pxUploadNoticeTest {

    @After
    public void tearDown() {
        FreshProcess.reset();
    }

    /** Signed in to C3P-X (jobs 40, 45): a clip's upload from the clip list is told to the cloud's websocket. */
    @Test
    public void c3pxUploadIsToldToTheCloud() {
        GuestRun run = new GuestRun().home(3);
        run.step("cloud").step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI selectCloud")
                .step("flutter cloud_select com.draratro.promobile.ccpmobile/LanmeLix login [\"3\", \"false\"]")
                .step("flutter c3px_login com.draratro.promobile.ccpmobile/LoginScreenC3PX addNewEndpoint")
                .step("flutter add_endpoint com.draratro.promobile.ccpmobile/AddEndpoint signIn {\"name\": \"Studio\", \"endpoint\": \"127.0.0.1\","
                        + " \"port\": \"${cloud.port}\", \"userId\": \"alice\", \"password\": \"secret-1\"}");
        String jobId = run.receiveClip("C0001.MP4 C0001M01.XML");

        run.step("flutter bottom_nav_home com.draratro.promobile.ccpmobile/BottomNavigation navigateScreen \"clip\"").step("wait 1000")
                .step("tap listScreen_selectAllCheckBox").step("tap listScreen_uploadButton");
        for (int waited = 0; GuestRun.more(waited, 5000) && !run.log().contains("notifyAddUploadJobs"); waited += 250) {
            run.step("wait 250");
        }
        assertTrue(run.log(), run.log().contains("notifyAddUploadJobs {\"jobItems\":[{\"jobId\":\"" + jobId + "\""));
    }
}
