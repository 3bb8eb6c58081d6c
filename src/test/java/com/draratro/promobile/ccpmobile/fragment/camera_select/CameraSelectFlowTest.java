package com.draratro.promobile.ccpmobile.fragment.camera_select;

import static com.draratro.promobile.ccpmobile.GuestRun.cameras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.media.Image;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.fragment.cliplist.tabs.ConnectionFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;
import com.draratro.promobile.ccpmobile.FreshProcess;
import com.draratro.promobile.ccpmobile.GuestRun;
import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.launch.AppDriver;
import com.draratro.promobile.ccpmobile.launch.CameraSteps;
import com.draratro.promobile.ccpmobile.launch.ServiceHost;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.HttpResponseData;
import com.draratro.promobile.ccpmobile.fragment.qr.Camera2QrFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.ConnectingCameraFragment;
import com.draratro.promobile.ccpmobile.fragment.qr.QrScanFragment;
import com.draratro.promobile.ccpmobile.task.SavonaCameraServer;
import com.draratro.promobile.ccpmobile.task.UCMDisconnectTask;
import com.draratro.promobile.ccpmobile.task.module.UCMManagerGetModule;
import app.camera.GlobalData;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;
import app.dialog.ConfirmDialog;
import app.resources2.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import camera.CameraModel;
import app.binding.ExpandableListBinding;
import app.binding.ListPanelBinding;
import app.binding.ListPanelPairBinding;
import app.binding.PanelPairBinding;
import app.camera.ConnectionMethod;

/**
 * From guest Home to the camera screens: the history list shows the cameras stored in Room, "add"
 * opens the model catalog by category, a model opens its connection methods; the QR code method
 * goes through its transfer options to the QR connect-ready screen, and the manual FTP method
 * opens the step-by-step guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ServiceHost.class)
public class CameraSelectFlowTest {

    private GuestRun run;
    private AppDriver driver;

    /** Each run starts the app as a new process does; the tests share one JVM and its statics. */
    @Before
    @After
    public void newProcess() {
        FreshProcess.reset();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        for (Fragment fragment : driver.fragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown:\n" + run.log());
    }

    /** The confirm dialog on screen. */
    private Dialog confirmDialog() {
        return driver.fragments().stream().filter(f -> f instanceof ConfirmDialog).findFirst()
                .map(f -> ((ConfirmDialog) f).getDialog()).orElseThrow(() -> new AssertionError(run.log()));
    }

    private static Object connectType(Fragment fragment) {
        return ((Map<?, ?>) fragment.requireArguments().getSerializable("fragment params")).get("KEY_CONNECT_TYPE");
    }

    /**
     * From the methods of a model: the QR code, its transfer options (with the steps that choose
     * them), then the QR connect-ready screen.
     */
    private ConnectionFragment qrConnectReady(String... choices) {
        ListPanelBinding.bind(shown(ConnectionSelectFragment.class).requireView()).listView.performItemClick(null, 0, 0);
        driver.step("wait 200");
        CameraSelectFragment2 options = shown(CameraSelectFragment2.class);
        for (String choice : choices) {
            driver.step(choice);
        }
        Button connect = ListPanelPairBinding.bind(options.requireView()).actionPanel.connectButton;
        assertTrue(connect.isEnabled());
        connect.performClick();
        driver.step("wait 200");
        ConnectionFragment ready = shown(ConnectionFragment.class);
        assertEquals(ConnectionMethod.Qr, connectType(ready));
        return ready;
    }

    /** From Home, the camera history (the camera connect screen). */
    private CameraSelectFragment3 cameraHistory() {
        driver.step("flutter c3p_app_flutter_engine com.draratro.promobile.ccpmobile/HomeUI navigateToCameraConnectScreen");
        driver.step("wait 1000");
        return shown(CameraSelectFragment3.class);
    }

    /** From Home: add a camera, the catalog's second entry, its QR code method, then the QR screen. */
    private void qrScreen(String... choices) {
        cameraHistory();
        driver.step("tap listForm_addButton");
        driver.step("wait 200");
        ExpandableListView catalog = ExpandableListBinding.bind(shown(CameraSelectFragment.class).requireView()).list;
        catalog.performItemClick(null, 1, catalog.getItemIdAtPosition(1));
        driver.step("wait 200");
        qrConnectReady(choices);
        driver.step("tap primary_button");
        driver.step("wait 500");
        driver.step("grant");
        shown(QrScanFragment.class);
    }

    private static void store(String name) throws InterruptedException {
        store(name, CameraModel.values()[0], ConnectionMethod.Qr);
    }

    /** A camera in the history, as a connect stores it. */
    private static void store(String name, CameraModel model, ConnectionMethod method) throws InterruptedException {
        CameraInfo stored = new CameraInfo();
        stored.displayName = name;
        stored.modelName = "PXW-Z200";
        stored.serialNo = "0012345";
        stored.cameraModel = model;
        stored.cameraConnType = method;
        stored.serviceType = ServiceEntity.currentServiceType().value;
        Thread insert = new Thread(() -> UnifyDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .cameraInfoDao().insertCamera(stored));
        insert.start();
        insert.join();
    }

    /**
     * Jobs 24, 30, 31 and 78: on the QR connect-ready screen (with the tethering address the run
     * names), the connect button opens the QR screen; the camera's QR code is read, the app's own
     * search finds the camera by DNS-SD (the SSDP answer of a Remote API camera on the same network
     * is also read and its JSON-RPC API passes the version check) and the app opens the camera's control session with the QR code's login; the
     * camera checks the network/FTP setting file the app builds for it (encrypted with its public
     * key) and takes it, and the app saves the camera and shows Home with it.
     */
    @Test
    public void qrCodeFindsTheCameraAndOpensItsControlSession() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        try {
            driver.step("tethering 127.0.0.1");
            driver.step("camera PXW-Z200 0012345 cam-admin Pw7x3k9q");
            driver.step("api-camera ILME-FX6 0099999");
            SavonaCameraServer camera = CameraSteps.camera();
            // job 23: on the transfer options, the proxies' automatic transfer chosen Off
            qrScreen("tap form2_qrProxySpinner", "tap-text Off");

            driver.step("qr C:V:\"1\";M:\"PXW-Z200\";S:\"0012345\";U:\"cam-admin\";P:\"Pw7x3k9q\";;");
            for (int i = 0; GuestRun.more(i, 100) && camera.received.stream().noneMatch(s -> s.startsWith("Property.GetValue ")); i++) {
                driver.step("wait 100");
            }
            assertTrue(run.log(), CameraSteps.mdns().queries.contains("_mdc._tcp.local"));
            assertTrue(CameraSteps.ssdp().searches.toString(), CameraSteps.ssdp().searches.get(0).startsWith("M-SEARCH * HTTP/1.1"));
            assertEquals("[/sony/camera getVersions, /sony/camera getApplicationInfo]", CameraSteps.api().calls.toString());
            assertTrue(camera.next("open ").startsWith("open /linear Basic "));
            assertNotNull(camera.next("Alternate.Authentication.Digest "));
            assertNotNull(run.log(), camera.next("Property.GetValue "));
            assertTrue(UCMManagerGetModule.getManager().isConnected());
            assertTrue(GlobalData.getData(Key.LOGIN_SETTING_DATA, "").toString().contains("\"port\":\"" + camera.port() + "\""));

            for (int i = 0; GuestRun.more(i, 150) && driver.fragments().stream().noneMatch(f -> f instanceof CloudServiceSelectFragment); i++) {
                driver.step("wait 100");
            }
            String check = camera.next("check_network_file ");
            assertTrue(run.log(), check != null && check.contains("FILETRANSFER_SERVERSETTINGS_HOST_NAME=127.0.0.1"));
            assertTrue(check, check.contains("FILETRANSFER_AUTO_UPLOAD_PROXY=0"));
            assertNotNull(run.log(), camera.next("set_network_file "));
            shown(CloudServiceSelectFragment.class);
            List<CameraInfo> saved = cameras();
            assertEquals(1, saved.size());
            assertEquals("0012345", saved.get(0).serialNo);
            assertEquals("cam-admin", saved.get(0).loginId);
            assertEquals(Integer.valueOf(0), saved.get(0).autoTransfer);
            // Home shows the camera (its model and serial in the camera information sent to the UI)
            String shownCamera = GuestRun.shownCamera();
            assertTrue(shownCamera, shownCamera.contains("PXW-Z200") && shownCamera.contains("0012345"));
        } finally {
            UCMDisconnectTask.disconnectUsb();
            CameraSteps.closeAll();
        }
    }

    /**
     * Jobs 24 and 30: the QR code of a camera that the search does not find (another one answers)
     * shows the not-found message with its one button.
     */
    @Test
    public void qrCodeOfAnAbsentCameraShowsNotFound() throws Exception {
        try {
            scanBesideACamera("C:V:\"1\";M:\"PXW-Z200\";S:\"0077777\";U:\"cam-admin\";P:\"Pw7x3k9q\";;");
            Dialog dialog = confirmDialog();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.qrbt_camera_not_found),
                    ((TextView) dialog.findViewById(ResourceIds.confirm_message)).getText().toString());
            assertEquals("Close", ((TextView) dialog.findViewById(ResourceIds.positive_button)).getText().toString());
            assertNotEquals(View.VISIBLE, dialog.findViewById(ResourceIds.negative_button).getVisibility());
        } finally {
            CameraSteps.closeAll();
        }
    }

    /**
     * Job 24: a QR code whose last field has no ';' after it is read as without that field, not
     * a crash; the camera it names is looked for.
     */
    @Test
    public void qrCodeWithAnUnendedLastFieldIsRead() throws Exception {
        try {
            scanBesideACamera("C:V:\"1\";M:\"PXW-Z200\";S:\"0077777\";U:\"cam-admin\";P:\"Pw7x3k9q\";F:AAAA");
            assertEquals(run.log(), 0, driver.errors());
            assertTrue(run.log(), driver.fragments().stream().anyMatch(f -> f instanceof ConfirmDialog));
        } finally {
            CameraSteps.closeAll();
        }
    }

    /**
     * Job 24 on the Camera2 QR screen: a 4x2 preview frame whose chroma planes are read-only and
     * interleaved (V U V U, as the camera hands them) is turned into NV21, Y then V U, instead of
     * ending the image thread.
     */
    @Test
    public void camera2QrFrameWithReadOnlyChromaIsConverted() throws Exception {
        byte[] y = {1, 2, 3, 4, 5, 6, 7, 8};
        byte[] vu = {20, 10, 21, 11};
        Image.Plane[] planes = {plane(ByteBuffer.wrap(y), 1), plane(ByteBuffer.wrap(vu, 1, 3).slice(), 2),
                plane(ByteBuffer.wrap(vu, 0, 3).slice(), 2)};
        Image frame = new Image() {
            public int getFormat() { return 35; }
            public int getWidth() { return 4; }
            public int getHeight() { return 2; }
            public long getTimestamp() { return 0; }
            public int getTransform() { return 0; }
            public int getScalingMode() { return 0; }
            public Image.Plane[] getPlanes() { return planes; }
            public void close() { }
        };
        Method yuvToNv21 = Camera2QrFragment.class.getDeclaredMethod("yuvToNv21", Image.class);
        yuvToNv21.setAccessible(true);
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 20, 10, 21, 11]", Arrays.toString((byte[]) yuvToNv21.invoke(null, frame)));
    }

    private static Image.Plane plane(ByteBuffer buffer, int pixelStride) {
        ByteBuffer readOnly = buffer.asReadOnlyBuffer();
        return new Image.Plane() {
            public int getRowStride() { return 4; }
            public int getPixelStride() { return pixelStride; }
            public ByteBuffer getBuffer() { return readOnly; }
        };
    }

    /**
     * From guest Home, with the PXW-Z200 0012345 camera on the network, the QR screen reads TEXT;
     * returns once a confirm dialog shows or the wait runs out.
     */
    private void scanBesideACamera(String text) throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        driver.step("tethering 127.0.0.1");
        driver.step("camera PXW-Z200 0012345 cam-admin Pw7x3k9q");
        qrScreen();
        driver.step("qr " + text);
        for (int i = 0; GuestRun.more(i, 150) && driver.fragments().stream().noneMatch(f -> f instanceof ConfirmDialog); i++) {
            driver.step("wait 100");
        }
    }

    /**
     * Job 22: a history row's menu opens from its options icon (shown in the row); Rename with a
     * new name and OK stores it, Delete confirmed removes the camera.
     */
    @Test
    public void historyRowMenuRenamesAndDeletes() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        store("Studio B camera");
        ListView rows = PanelPairBinding.bind(cameraHistory().requireView()).footerPanel.listView;
        assertTrue(rows.getChildAt(0).findViewById(ResourceIds.optionLayout).getHeight() > 0);

        driver.step("row listView 0 optionLayout");
        driver.step("tap-text Rename");
        driver.step("type inputFieldId Studio A");
        driver.step("tap-text OK");
        driver.step("wait 500");
        assertEquals(run.log(), "Studio A", cameras().get(0).displayName);

        driver.step("row listView 0 optionLayout");
        driver.step("tap-text Delete");
        driver.step("tap-text Delete");
        driver.step("wait 500");
        assertTrue(run.log(), cameras().isEmpty());
        assertEquals(run.log(), 0, driver.errors());
    }

    /**
     * Job 22: a Bluetooth camera's Camera settings from its history row's menu; the automatic
     * transfer and the clips chosen there, with OK, are stored.
     */
    @Test
    public void historyBluetoothCameraSettingsAreStored() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        store("FX3 camera", CameraModel.FX3, ConnectionMethod.Bluetooth);
        cameraHistory();
        driver.step("row listView 0 optionLayout");
        driver.step("tap-text Camera settings");
        driver.step("tap auto_upload_spinner");
        driver.step("tap-text Off");
        driver.step("tap upload_clip_spinner");
        driver.step("tap-text Original");
        driver.step("tap ok_button");
        driver.step("wait 500");
        assertEquals(run.log(), AutoTransferMode.OFF, cameras().get(0).clipAutoTransfer);
        assertEquals(run.log(), ProxySettingType.ORIGINAL, cameras().get(0).uploadClipType);
        assertEquals(run.log(), 0, driver.errors());
    }

    @Test
    public void historyThenModelThenManualFtpGuide() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        store("Studio B camera");

        CameraSelectFragment3 history = cameraHistory();
        assertTrue(run.log(), run.log().contains("Studio B camera"));

        driver.step("tap listForm_addButton");
        driver.step("wait 200");
        CameraSelectFragment models = shown(CameraSelectFragment.class);
        ExpandableListView catalog = ExpandableListBinding.bind(models.requireView()).list;
        assertEquals(4, catalog.getExpandableListAdapter().getGroupCount());
        Object first = catalog.getExpandableListAdapter().getChild(0, 0);
        catalog.performItemClick(null, 1, catalog.getItemIdAtPosition(1));
        driver.step("wait 200");

        // The first method of a wireless model is the QR code: its transfer options, then the
        // QR connect-ready screen with those settings; back leads to the methods again.
        ListView list = ListPanelBinding.bind(shown(ConnectionSelectFragment.class).requireView()).listView;
        assertTrue(first + " methods", list.getCount() >= 2);
        ConnectionFragment ready = qrConnectReady();
        ready.onAction("back");
        driver.step("wait 200");
        shown(CameraSelectFragment2.class).onAction("back");
        driver.step("wait 200");

        // Manual FTP is listed last; it opens the step-by-step guide, and back returns.
        list = ListPanelBinding.bind(shown(ConnectionSelectFragment.class).requireView()).listView;
        int ftp = list.getCount() - 1;
        list.performItemClick(null, ftp, ftp);
        driver.step("wait 200");
        ConnectionFragment guide = shown(ConnectionFragment.class);
        assertEquals(ConnectionMethod.ManualFTP, connectType(guide));
        assertTrue(run.log().contains("#form_text_b \"1. Open the FTP transfer settings on the camera.\""));
        guide.onAction("back");
        driver.step("wait 200");
        shown(ConnectionSelectFragment.class);
        assertEquals(run.log(), 0, driver.errors());
    }

    /**
     * Job 22: the history's takeover of a camera in use elsewhere (its transfer record PATCHed
     * with force) that the cloud refuses with an error body shows the error code, and no connect
     * screen opens.
     */
    @Test
    public void refusedTakeoverShowsItsErrorCode() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        store("Studio B camera");
        CameraSelectFragment3 history = cameraHistory();
        okhttp3.Response refused = new okhttp3.Response.Builder()
                .request(new okhttp3.Request.Builder().url("https://127.0.0.1/rest/transmitters/tx-1?force=true").build())
                .protocol(okhttp3.Protocol.HTTP_1_1).code(403).message("Forbidden")
                .body(okhttp3.ResponseBody.create("{\"error\":{\"statusCode\":403,\"code\":\"WA20-3000\",\"message\":\"WA20-3000\"}}", null))
                .build();
        // the PATCH's HTTP callback, as AsyncHttpRequest calls it
        Method onPatchResponse = CameraSelectBaseFragment.class.getDeclaredMethod("onPatchResponse", CameraInfo.class, boolean.class, HttpResponseData.class, Object.class);
        onPatchResponse.setAccessible(true);
        onPatchResponse.invoke(history, cameras().get(0), false, new HttpResponseData(refused), null);
        driver.step("wait 500");
        assertTrue(run.log(), driver.fragments().stream().noneMatch(f -> f instanceof ConnectingCameraFragment));
        Dialog dialog = confirmDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errorCodeMessage, "403"),
                ((TextView) dialog.findViewById(ResourceIds.confirm_message)).getText().toString());
    }

    /**
     * The camera history left for Home while a camera's transfer lookup is in flight: the lookup's
     * late answer (here none, the cloud unreachable) is dropped, with no error on the main thread.
     */
    @Test
    public void lookupAnsweredAfterLeavingTheHistoryIsDropped() throws Exception {
        run = new GuestRun().home(3);
        driver = run.driver;
        CameraSelectFragment3 history = cameraHistory();
        driver.step("back");
        driver.step("wait 500");
        assertFalse(history.isAdded());
        // the lookup's HTTP callback, as AsyncHttpRequest calls it on the main thread
        Method onTxResponse = CameraSelectBaseFragment.class.getDeclaredMethod("onTxResponse", CameraInfo.class, boolean.class, HttpResponseData.class, Object.class);
        onTxResponse.setAccessible(true);
        onTxResponse.invoke(history, new CameraInfo(), false, null, null);
        driver.step("wait 200");
        assertEquals(run.log(), 0, driver.errors());
    }
}
