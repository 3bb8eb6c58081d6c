package com.draratro.promobile.ccpmobile.fragment.camera_select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import camera.CameraModel;
import app.binding.ExpandableListBinding;
import app.binding.ListPanelBinding;
import app.camera.ConnectionMethod;

/**
 * From guest Home to the camera screens: the history list shows the cameras stored in Room, "add"
 * opens the model catalog by category, a model opens its connection methods, and the manual FTP
 * method opens the step-by-step guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class CameraSelectFlowTest {

    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private AppDriver driver;

    /** Each run starts the app as a new process does; the tests share one JVM and its statics. */
    @Before
    @After
    public void newProcess() {
        BaseApplication.launchType = BaseApplication.LaunchType.NOT_LAUNCHED;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : driver.fragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown:\n" + log.toString(StandardCharsets.UTF_8));
    }

    @Test
    public void historyThenModelThenManualFtpGuide() throws Exception {
        driver = new AppDriver(new PrintStream(log, true), null);
        driver.start();
        driver.step("grant");
        driver.step("wait 3000");
        String country = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        driver.step(country + "setCountry 3");
        driver.step(country + "requestGuest {\"country\": 3, \"permitGps\": false}");
        driver.step("wait 3000");

        CameraInfo stored = new CameraInfo();
        stored.displayName = "Studio B camera";
        stored.modelName = "PXW-Z200";
        stored.serialNo = "0012345";
        stored.cameraModel = CameraModel.values()[0];
        stored.cameraConnType = ConnectionMethod.Qr;
        stored.serviceType = ServiceEntity.currentServiceType().value;
        Thread insert = new Thread(() -> UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .cameraInfoDao().insertCamera(stored));
        insert.start();
        insert.join();

        driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen");
        driver.step("wait 1000");
        CameraSelectFragment3 history = shown(CameraSelectFragment3.class);
        assertTrue(log.toString(StandardCharsets.UTF_8), log.toString(StandardCharsets.UTF_8).contains("Studio B camera"));

        driver.step("tap listForm_addButton");
        driver.step("wait 500");
        CameraSelectFragment models = shown(CameraSelectFragment.class);
        ExpandableListView catalog = ExpandableListBinding.bind(models.requireView()).list;
        assertEquals(4, catalog.getExpandableListAdapter().getGroupCount());
        Object first = catalog.getExpandableListAdapter().getChild(0, 0);
        catalog.performItemClick(null, 1, catalog.getItemIdAtPosition(1));
        driver.step("wait 500");

        ConnectionSelectFragment methods = shown(ConnectionSelectFragment.class);
        ListView list = ListPanelBinding.bind(methods.requireView()).listView;
        // A wireless model lists manual FTP last, after its QR/Bluetooth methods.
        assertTrue(first + " methods", list.getCount() >= 2);
        int ftp = list.getCount() - 1;
        list.performItemClick(null, ftp, ftp);
        driver.step("wait 500");
        assertNotNull(shown(com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment.class));
        assertEquals(log.toString(StandardCharsets.UTF_8), 0, driver.errors());
    }
}
