package com.draratro.promobile.ccpmobile.task.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draratro.promobile.ccpmobile.common.data.classes.DeviceData;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.utilities.CameraProtocol;
import mexi.LocalMexiCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * LAN discovery (jobs 30, 78): the SSDP M-SEARCH goes to the camera's SSDP side on a local UDP
 * socket (the "ssdp.address" / "ssdp.port" settings), which answers with its LOCATION; the module
 * fetches the device description and the DigitalImaging SCPD over HTTP. A ScalarWebAPI camera is
 * kept only when its JSON-RPC API passes the version check (getVersions holds "1.0",
 * getApplicationInfo major version 2).
 */
@RunWith(RobolectricTestRunner.class)
public class SsdpSearchModuleTest {

    private LocalSsdpCamera camera;
    private LocalMexiCamera api;

    @Before
    public void setUp() throws Exception {
        camera = new LocalSsdpCamera();
        // These properties send the M-SEARCH to the local responder instead of a network address;
        // tearDown clears them so they do not carry over into other tests.
        System.setProperty("ssdp.address", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(camera.port()));
        // The application info version 2.1.0 has major version 2, which passes the check unless
        // getVersions is changed.
        api = new LocalMexiCamera("2.1.0");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("ssdp.address");
        System.clearProperty("ssdp.port");
        camera.close();
        api.stop(1000);
    }

    private List<SearchResultData> search() throws Exception {
        List<SearchResultData> results = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        // The module is given the loopback interface's name, since both local servers listen on
        // loopback.
        String loopback = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()).getName();
        new SsdpSearchModule(RuntimeEnvironment.getApplication(), loopback, results, latch).search(1, 500);
        // The module counts the latch down when it finishes; the test waits up to 60 s for that.
        assertTrue(latch.await(60, TimeUnit.SECONDS));
        return results;
    }

    @Test
    public void ptpIpCameraIsFoundFromItsSsdpAnswer() throws Exception {
        // A null API URL with this service name yields a PTP_IP camera and no JSON-RPC check.
        camera.describe("PXW-Z200", "0012345", "1.10", "Pro Camera Remote Control", null);

        List<SearchResultData> results = search();

        // The responder saw exactly one M-SEARCH.
        assertEquals(camera.searches.toString(), 1, camera.searches.size());
        assertEquals(1, results.size());
        SearchResultData found = results.get(0);
        assertEquals("127.0.0.1", found.getIpAddress());
        DeviceData device = found.getCameraDeviceData();
        assertEquals("PXW-Z200", device.getModelName());
        assertEquals("0012345", device.getSerialNumber());
        assertEquals(CameraProtocol.PTP_IP, device.getProtocol());
        assertTrue(found.isQrSetupSupported());
        // The description URL from the SSDP answer is kept in the wireless module's unique info
        // under KEY_DD_XML_URL.
        assertEquals(camera.location(), found.getWirelessModuleData().getUniqueInfo().get(CameraSearchModule.KEY_DD_XML_URL));
    }

    @Test
    public void scalarWebApiCameraIsKeptOnlyWhenTheVersionCheckPasses() throws Exception {
        // Passing the API's action list URL makes the module run the version check against the
        // local API server.
        camera.describe("PXW-Z200", "0012345", "1.10", "Control with Remote API", api.actionListUrl());

        List<SearchResultData> results = search();
        assertEquals(api.calls.toString(), 1, results.size());
        assertEquals(CameraProtocol.MEXI, results.get(0).getWirelessModuleData().getProtocol());
        // With a passing version check, both calls are made in this order.
        assertEquals("[/sony/camera getVersions, /sony/camera getApplicationInfo]", api.calls.toString());

        api.calls.clear();
        // A version list without "1.0" fails the first check, so the camera is dropped and
        // getApplicationInfo is never called.
        api.versions("1.1");
        assertTrue(search().isEmpty());
        assertEquals("[/sony/camera getVersions]", api.calls.toString());
    }
}
