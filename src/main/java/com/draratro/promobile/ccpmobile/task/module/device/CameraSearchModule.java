/*
 * Finds cameras over a USB-tethered network by running an mDNS search and an SSDP search in
 * parallel and waiting until both finish. searchCamera refreshes the network interface state and
 * returns an empty list unless the current interface is in USB tethering. It then starts both
 * modules with one shared result list and a latch of two. The found devices are filtered by
 * connect mode using each device's tclink capability. Subclasses supply getAuthInfo, which is
 * forwarded to the mDNS module, and cancel reaches every module started so far.
 */
package com.draratro.promobile.ccpmobile.task.module.device;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.data.classes.ConnectMode;
import com.draratro.promobile.ccpmobile.common.data.classes.DeviceAuthentication;
import com.draratro.promobile.ccpmobile.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ccpmobile.common.data.classes.SearchResultData;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;
import com.draratro.promobile.ccpmobile.task.module.network.NetworkInterfaceManager;
import com.draratro.promobile.ccpmobile.task.module.network.NetworkInterfaceRefreshData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * CameraSearchModule.
 */
public abstract class CameraSearchModule {

    private static final Logger log = LoggerFactory.getLogger(CameraSearchModule.class);

    /**
     * Compared with the device's unique info under KEY_TCLINK_CAPABILITY; any other value, or no
     * entry, counts as off.
     */
    public static final String VALUE_ON = "value on";
    public static final String VALUE_OFF = "value off";

    public static final String KEY_TCLINK_CAPABILITY = "key tclink capability";
    public static final String KEY_DD_XML_URL = "key dd xml url";

    /**
     * Every module started by searchCamera, kept for cancel; both methods lock this list so cancel
     * never iterates it while a search is adding to it.
     */
    private final List<BaseSearchModule> mCameraSearchModules = new ArrayList<BaseSearchModule>();

    /**
     * Forwards cancel to each registered module; the effect depends on the module, e.g. the mDNS
     * one interrupts its thread.
     */
    public void cancel() {
        synchronized (mCameraSearchModules) {
            for (BaseSearchModule entry : mCameraSearchModules) {
                entry.cancel();
            }
        }
    }

    protected abstract DeviceAuthentication getAuthInfo(String model, String serial);

    public List<SearchResultData> searchCamera(Context context, ConnectMode mode,
            RequestSetting requestSetting) {
        // Shared by both module threads, which add their findings to it.
        List<SearchResultData> resultList = new ArrayList<SearchResultData>();

        // The count of two matches the two modules started below; each must count down once or the
        // wait never ends.
        final CountDownLatch latch = new CountDownLatch(2);

        NetworkUtils.unbindProcessNetwork(context);
        NetworkUtils.logNetworkInterfaces();
        NetworkInterfaceManager manager = NetworkInterfaceManager.getInstance();
        NetworkInterfaceRefreshData navData = manager.refresh();

        if (navData.getCurrentInterface() == null) {
            // USBがとれていない場合はなにもしない。
            return resultList;
        }

        if (!NetworkInterfaceStatus.USB_TETHERING.equals(navData.getCurrentStatus())) {
            // USBテザリング以外では検索しない
            return new ArrayList<SearchResultData>();
        }

        String internetworkName = navData.getCurrentInterface().getName();

        synchronized (mCameraSearchModules) {

            // The anonymous subclass forwards getAuthInfo to this object's implementation;
            // search() has already started the thread when the module is added.
            mCameraSearchModules.add(
                    new MDnsSearchModule(context, internetworkName, resultList, latch) {
                @Override
                protected DeviceAuthentication getAuthInfo(String model, String serial) {
                    return CameraSearchModule.this.getAuthInfo(model, serial);
                }
            }.search(requestSetting.getMdnsRequestSendCount(),
                    requestSetting.getMdnsRequestSendInterval()));

            mCameraSearchModules.add(
                    new SsdpSearchModule(context, internetworkName, resultList, latch)
                    .search(requestSetting.getSsdpRequestSendCount(),
                            requestSetting.getSsdpRequestSendInterval()));
        }
        try {
            // There is no timeout: this returns only after both modules count down. On interrupt,
            // the wait ends early, the interrupt flag is restored, and an empty list is returned.
            latch.await();
        } catch (InterruptedException e) {
            log.warn(e.getMessage(), e);
            Thread.currentThread().interrupt();
            return new ArrayList<SearchResultData>();
        }

        // Keeps a device when its tclink state matches the mode: MULTI keeps devices reporting
        // "value on", and any other mode keeps the rest. For example, in MULTI a device with no
        // tclink entry is dropped.
        List<SearchResultData> result = new ArrayList<>();
        boolean multi = ConnectMode.MULTI.equals(mode);
        for (SearchResultData data : resultList) {
            boolean tcLinkEnabled = VALUE_ON.equals(data.getWirelessModuleData().getUniqueInfo().get(KEY_TCLINK_CAPABILITY));
            log.info("multi=" + multi + " " + data.getWirelessModuleData().getModelName()
                    + " " + data.getWirelessModuleData().getSerialNumber() + " tclink=" + tcLinkEnabled);
            if ((multi && tcLinkEnabled) || (!multi && !tcLinkEnabled)) {
                result.add(data);
            }
        }

        return result;
    }

    /**
     * Immutable send count and interval for each protocol, handed to the modules' search calls;
     * equality compares all four values.
     */
    public static final class RequestSetting {

        private final int mMdnsRequestSendCount;
        private final int mMdnsRequestSendInterval;
        private final int mSsdpRequestSendCount;
        private final int mSsdpRequestSendInterval;

        /**
         * RequestSettingコンストラクター.
         *
         * @param mdnsRequestSendCount mdnsRequestSendCount
         * @param mdnsRequestSendInterval mdnsRequestSendInterval
         * @param ssdpRequestSendCount ssdpRequestSendCount
         * @param ssdpRequestSendInterval ssdpRequestSendInterval
         */
        public RequestSetting(int mdnsRequestSendCount,
                              int mdnsRequestSendInterval,
                              int ssdpRequestSendCount,
                              int ssdpRequestSendInterval) {
            mMdnsRequestSendCount = mdnsRequestSendCount;
            mMdnsRequestSendInterval = mdnsRequestSendInterval;
            mSsdpRequestSendCount = ssdpRequestSendCount;
            mSsdpRequestSendInterval = ssdpRequestSendInterval;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof RequestSetting)) {
                return false;
            }
            RequestSetting other = (RequestSetting) o;
            if (this.getMdnsRequestSendCount() != other.getMdnsRequestSendCount()) {
                return false;
            }
            if (this.getMdnsRequestSendInterval() != other.getMdnsRequestSendInterval()) {
                return false;
            }
            if (this.getSsdpRequestSendCount() != other.getSsdpRequestSendCount()) {
                return false;
            }
            if (this.getSsdpRequestSendInterval() != other.getSsdpRequestSendInterval()) {
                return false;
            }
            return true;
        }

        public int getMdnsRequestSendCount() {
            return mMdnsRequestSendCount;
        }

        public int getMdnsRequestSendInterval() {
            return mMdnsRequestSendInterval;
        }

        public int getSsdpRequestSendCount() {
            return mSsdpRequestSendCount;
        }

        public int getSsdpRequestSendInterval() {
            return mSsdpRequestSendInterval;
        }

        @Override
        public int hashCode() {
            // Folds the four ints with multiplier 59, wrapping on overflow; with all four values
            // equal to 1, the steps give 60, 3541, 208920 and finally 12326281.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getMdnsRequestSendCount();
            result = result * PRIME + this.getMdnsRequestSendInterval();
            result = result * PRIME + this.getSsdpRequestSendCount();
            result = result * PRIME + this.getSsdpRequestSendInterval();
            return result;
        }

        @Override
        public String toString() {
            return "CameraSearchModule.RequestSetting("
                    + "mMdnsRequestSendCount=" + this.getMdnsRequestSendCount()
                    + ", mMdnsRequestSendInterval=" + this.getMdnsRequestSendInterval()
                    + ", mSsdpRequestSendCount=" + this.getSsdpRequestSendCount()
                    + ", mSsdpRequestSendInterval=" + this.getSsdpRequestSendInterval()
                    + ")";
        }
    }
}
