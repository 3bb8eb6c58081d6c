/*
 * Runs one mDNS discovery for the camera service type on the named interface, on its own thread.
 * run() sets up the discovery client and blocks until the listener hears that discovery stopped or
 * the thread is interrupted. It then turns each found service that has both model and serial TXT
 * entries into a search result. At the end it counts down the shared latch so the caller's wait
 * can finish.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.data.classes.DeviceAuthentication;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

abstract class MDnsSearchModule extends BaseSearchModule {

    private static final Logger log = LoggerFactory.getLogger(MDnsSearchModule.class);

    private static final String MDNS_SERVICE_NAME = "_mdc._tcp";
    private static final String KEY_MODEL = "model";
    private static final String KEY_SERIAL = "serial";

    MDnsSearchModule(Context context, String internetworkName,
            List<SearchResultData> resultList, CountDownLatch latch) {
        super(context, internetworkName, resultList, latch);
    }

    /**
     * Interrupting ends the wait in run() early; the services found so far are still collected.
     */
    @Override
    public void cancel() {
        interrupt();
    }

    protected abstract DeviceAuthentication getAuthInfo(String model, String serial);

    @Override
    public void run() {

        try {
            // getByName returns null when no interface has that name.
            NetworkInterface networkInterface = NetworkInterface.getByName(mNetworkName);

            NsdClient nsdClient = new NsdClient();
            nsdClient.clearInfoList();
            nsdClient.setIfName(networkInterface);
            nsdClient.setRequestSetting(mRequestSendCount, mRequestSendInterval);

            // Separate from mLatch: only onDiscoveryStopped in NsdClientListener releases it.
            CountDownLatch latch = new CountDownLatch(1);
            try {
                nsdClient.discoverServices(
                        MDNS_SERVICE_NAME,
                        new NsdClientListener(latch));
            } catch (IllegalArgumentException e) {
                log.warn(e.getMessage(), e);
            }

            try {
                latch.await();
            } catch (InterruptedException e) {
                log.warn(e.getMessage(), e);
            } finally {
                // Runs whether the wait ended normally or by interrupt.
                nsdClient.stopServiceDiscovery();
            }

            for (NsdServiceInfo entry : nsdClient.getServiceInfoList()) {
                String modelname = entry.getTxtRecord().get(KEY_MODEL);
                String serialnumber = entry.getTxtRecord().get(KEY_SERIAL);
                String address = entry.getHost().getHostAddress();

                SearchResultData data = null;
                // Services lacking either TXT entry are skipped.
                if (modelname != null && serialnumber != null) {
                    data = new SearchResultData(address, modelname, serialnumber, "");
                }

                if (data != null) {
                    data.addCameraDevice(modelname, serialnumber);
                    mSearchResultList.add(data);
                }
            }
        } catch (SocketException e) {
            log.warn(e.getMessage(), e);
        }

        // Reached after a SocketException too, so the waiting searchCamera is still released.
        mLatch.countDown();
    }

    /**
     * Only onDiscoveryStopped affects control flow; the other callbacks just log.
     */
    private static class NsdClientListener implements INsdListener {

        private final CountDownLatch mLatch;

        public NsdClientListener(CountDownLatch latch) {
            mLatch = latch;
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            log.debug("onDiscoveryStarted serviceType=" + serviceType);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            log.debug("onDiscoveryStopped serviceType=" + serviceType);
            mLatch.countDown();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            log.debug("onServiceFound serviceInfo=" + serviceInfo);
        }
    }
}
