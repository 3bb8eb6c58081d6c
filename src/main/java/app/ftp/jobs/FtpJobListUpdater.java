/*
 * Keeps a cached copy of the camera's FTP job list and pushes it to registered listeners. execute
 * starts a full fetch through a fresh FtpJobListGetter and subscribes to device property changes.
 * Once a list is cached, each later property change starts another full fetch. A received list
 * either replaces the cache or, when it is a difference list, is merged into it by job id.
 * Listeners are then notified on a background thread from a snapshot of the listener list. The
 * cache and the listener list are changed only in methods synchronized on this object.
 */
package app.ftp.jobs;

import ptp.ResponseCode;

import app.camera.prop.DevicePropCode;
import app.camera.prop.TransactionExecutor;
import app.camera.properties.DevicePropertyManager;
import app.transfer2.FtpJobInfo;
import app.transfer2.JobSyncResponse;
import app.util.ActivatableNode;
import app.util.Threads;
import app.util.Logger2;

import device.prop.DevicePropInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class FtpJobListUpdater extends ActivatableNode implements FtpJobListGetter.FtpJobListCallback, DevicePropertyManager.PropertyListener {
    private static final Logger logger = LoggerFactory.getLogger(FtpJobListUpdater.class);
    private final TransactionExecutor sender;
    private final DevicePropertyManager ptpIpClient;
    /**
     * Copied into a snapshot before each notification, so adding or removing a listener during
     * delivery affects only later rounds.
     */
    private final List<FtpJobListListener> listeners = new LinkedList<>();
    /**
     * Null until the first list arrives. After that, full lists replace it and difference lists
     * are merged into this same object.
     */
    private JobSyncResponse cachedList;

    public FtpJobListUpdater(TransactionExecutor sender, DevicePropertyManager ptpIpClient) {
        Logger2.verboseCaller();
        this.sender = sender;
        this.ptpIpClient = ptpIpClient;
    }

    public interface FtpJobListListener {
        void onGetFtpJobListAcquisitionFailed(ResponseCode responseCode);

        void onGetFtpJobListChanged(JobSyncResponse jobSyncResponse);
    }

    @Override
    public void onDevicePropertyChanged(LinkedHashMap<DevicePropCode, DevicePropInfo> mappedPropertyList) {
        // Returns without work while the inherited active flag is set. Nothing is fetched until a
        // first list is cached.
        if (active) return;
        if (cachedList != null) {
            boolean isNeedUpdate = false;

            DevicePropInfo prop = mappedPropertyList.get(DevicePropCode.SyncIDForFTPJobList);
            if (prop != null) {
                // An update is flagged when the camera's current sync id differs from the one held
                // in the cached list.
                isNeedUpdate = prop.getCurrentValue() != cachedList.getSyncId();
            }

            prop = mappedPropertyList.get(DevicePropCode.NessecityOfAllFTPJobList);
            // Only the low byte counts. A current value of 0x101 gives byteValue 0x01 and flags an
            // update; 0x100 gives 0x00 and does not.
            if (prop != null && (Long.valueOf(prop.getCurrentValue()).byteValue() & 0xFF) == 0x01) {
                isNeedUpdate = true;
            }

            logger.debug("FtpJobListUpdater#onDevicePropertyChanged execute　isNeedUpdate: {}, getOnlyDifference: {}",
                    isNeedUpdate, false);
            // isNeedUpdate feeds only the log. Every property change that reaches this point
            // starts a full fetch, each through a new getter because a getter sends only once.
            new FtpJobListGetter(sender).start(false, this);
        }
    }

    @Override
    public void onDevicePropertyAcquisitionFailed(ResponseCode responseCode) {
        // do nothing
    }

    public void execute() {
        Logger2.verboseCaller();
        logger.debug("FtpJobListUpdater#execute");
        // The fetch is queued before subscribing, so the first list is requested even if no
        // property change ever arrives. Property changes are ignored until that list is cached.
        new FtpJobListGetter(sender).start(false, this);

        ptpIpClient.addListener(this);
    }

    private void notifyListChanged(final JobSyncResponse jobSyncResponse) {
        // Called from onFtpJobListReceived with this object's lock held. The copy lets delivery
        // run off the lock. Delivery stops at the first listener reached while active is set.
        final List<FtpJobListListener> snapshot = new LinkedList<>(listeners);
        Threads.runInBackground(new Runnable() {
            public void run() {
                for (FtpJobListListener listener : snapshot) {
                    if (active) {
                        break;
                    }
                    listener.onGetFtpJobListChanged(jobSyncResponse);
                }
            }
        });
    }

    private synchronized void notifyAcquisitionFailed(final ResponseCode responseCode) {
        final List<FtpJobListListener> snapshot = new LinkedList<>(listeners);
        Threads.runInBackground(new Runnable() {
            public void run() {
                for (FtpJobListListener listener : snapshot) {
                    if (active) {
                        break;
                    }
                    listener.onGetFtpJobListAcquisitionFailed(responseCode);
                }
            }
        });
    }

    /**
     * Returns null before the first list arrives. The returned object is the live cache that later
     * difference lists modify.
     */
    public synchronized JobSyncResponse getCachedList() {
        return cachedList;
    }

    public synchronized void addListener(FtpJobListListener listener) {
        Logger2.verboseCaller();
        listeners.add(listener);
    }

    public synchronized void removeListener(FtpJobListListener listener) {
        Logger2.verboseCaller();
        listeners.remove(listener);
    }

    @Override
    public synchronized void onFtpJobListReceived(boolean onlyDifference, JobSyncResponse jobSyncList) {
        if (active) return;
        // A difference list that arrives with no cache to merge into is stored as the whole cache,
        // just like a full list.
        if (cachedList == null || !onlyDifference) {
            cachedList = jobSyncList;
        } else {
            for (FtpJobInfo info : jobSyncList.getJobs()) {
                // Jobs are matched by id. A known job is updated in place with the response
                // version, and an unknown job is appended. Cached jobs missing from the difference
                // list stay as they are.
                FtpJobInfo cache = cachedList.findJob(info.getJobId());
                if (cache != null) {
                    cache.copyFrom(info, jobSyncList.getVersion());
                } else {
                    cachedList.addJob(info);
                }
            }
        }
        // Listeners receive the cache object itself, not a copy, even after a merge.
        notifyListChanged(cachedList);
    }

    @Override
    public void onGetFtpJobListAcquisitionFailed(ResponseCode responseCode) {
        // A failure leaves the cache untouched and is only forwarded.
        notifyAcquisitionFailed(responseCode);
    }
}
