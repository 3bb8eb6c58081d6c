/*
 * Manages one USB camera session that pulls newly captured files from the camera's card slots into
 * a local folder, and resumes interrupted pulls. connectPtpUsb opens the camera. Once the camera
 * accepts the operation-mode property, each slot whose card reports OK is scanned in 50-item pages
 * to record its newest creation time, and afterConnectCompleted then subscribes to content events
 * and reports success. Later ADDED events request and download only items newer than that stored
 * time. startResume reloads stored per-slot records on a background thread and re-queues matching
 * camera items.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception.mtp;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.FileUtils;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.database.unify.GuestRecord;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import app.control.CameraControlBase;
import app.control.ControlModel;
import app.control.TransferCallback;
import app.control.UsbCameraControl;

import app.media.metadata.ContentInfo;
import app.media.metadata.ContentInfoList;

import task.mtp.contents.ContentsInfoListReceiver;

import app.transfer.InfoHandler;
import app.transfer.UploadHandler;

import ptp.devprop.DevicePropInfo;

import deviceproperty.DevicePropertySetter;

import app.download.DownloadTask;
import app.download.TransferResult;

import app.media.FileNames;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import camera.settings.CardStatus;

import mtp.content.PtpContentBrowser;
import mtpcontent.PtpPullContainer;
import mtp.content.PtpPullItem;

import ptp.protocol.ContentsChangeType;
import ptp.protocol.DevicePropCode;
import ptp.protocol.SlotId;

import ptp.ResponseCode;

import ptp.protocol.OperationMode;
import camera.settings.OnOffToggle;

import imaging.TransferImageSize;

import app.usb.UsbDetachReceiver;
import app.usb.UsbSupportedCameraManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Lazy singleton obtained through getInstance. Callers attach a result listener with setListener
 * to receive the onSuccess or onFailed reported at the end of the connect scan.
 */
public class ExtendedMtpManager {

    /** ログ */
    private static final Logger log = LoggerFactory.getLogger(ExtendedMtpManager.class);

    private final String TAG = "ExtendedMtpManager";

    /**
     * Set only through setMtpConnectCompleted and cleared by disconnectUsbCamera. isConnected
     * requires it together with an initialized camera, while isConnecting ignores it.
     */
    private boolean mIsMtpConnectCompleted = false;

    /**
     * Main-thread handler used only to space out the retries in getContentsInfoListForMediaInsert
     * by 500 ms.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Background thread for the database read in startResume. It is started on the first
     * startResume call and reused afterwards, since a HandlerThread can be started only once.
     */
    private final HandlerThread mHandlerThread = new HandlerThread("extended_mtp_manager");

    /**
     * Browser, pull container and camera control are created together by connectPtpUsb and
     * replaced on each new connection. The callbacks below read whichever instances are current
     * when they run.
     */
    PtpContentBrowser mPtpContentsBrowser = null;
    PtpPullContainer mPtpPullContainer = null;
    UsbCameraControl mUsbCamera = null;

    /**
     * Folder name inserted under the guest files directory by getRemoteClipInternalRootPath.
     */
    public static final String REMOTE_CLIP_DIR = "RemoteClip";

    /**
     * Written by getContentsInfoList before each request and read by
     * mContentsInfoListGetterCallback. True selects the connect-time slot scan; false selects
     * downloading new content. The callback sees the value left by the most recent request.
     */
    private boolean mCheckAllSlot = false;
    /**
     * Pending-transfer records loaded from the database by startResume, one list per slot. The
     * resume handler removes each record once a camera item with the same unique id is found, so
     * an empty list means every record of that slot has been matched.
     */
    private List<RemoteFileTransferInfo> mRemoteFileTransferSlot1List = new ArrayList<>();
    private List<RemoteFileTransferInfo> mRemoteFileTransferSlot2List = new ArrayList<>();
    /**
     * Items gathered for a resumed transfer across all pages and both slots. It is reset only by
     * startResume and is copied before being passed to startCopyingContentsForResume.
     */
    private List<DownloadTask> mResumeTransferList = new ArrayList<>();

    /**
     * Attempt limit for getContentsInfoListForMediaInsert. retryCnt starts at 0 and the check is
     * retryCnt + 1 < 3, so the calls with retryCnt 0, 1 and 2 make three attempts in total.
     */
    private final int GET_DATE_RETRY_MAX = 3;

    /**
     * Result of the connect sequence. onSuccess comes from afterConnectCompleted. onFailed comes
     * when the operation-mode property cannot be set, when the camera is missing at
     * initialization, or when the session is no longer initialized at the end of the scan.
     */
    public interface ExtendedMtpResultListener {
        public void onSuccess();
        public void onFailed(ResponseCode code);
    }

    /**
     * Starts as a no-op so results can be reported without null checks. setListener replaces it
     * and removeListener restores a no-op.
     */
    private ExtendedMtpResultListener mExtendedMtpResultListener = new ExtendedMtpResultListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(ResponseCode code) {
        }
    };

    /**
     * Final step of the connect scan, reached from startNextSlot or directly when neither slot is
     * usable. It subscribes to content-change events only now, so ADDED events are compared
     * against the dates the scan stored; it then pauses the session. If the camera is no longer
     * initialized, the listener gets GeneralError instead.
     */
    private void afterConnectCompleted() {
        log.debug("afterConnectCompleted");
        if (isConnecting()) {
            // 接続中：success
            mUsbCamera.getCamera().addContentsListener(mContentsInfoListChangedListener);

            // Pause session
            mUsbCamera.pauseSession();

            mExtendedMtpResultListener.onSuccess();
        } else {
            mExtendedMtpResultListener.onFailed(ResponseCode.GeneralError);
        }
    }

    /**
     * Receives one slot's captured-date list during the connect scan. On success the newest date
     * is stored for the slot and content info from that date is requested with checkAllSlot true.
     * On failure the scan moves on to the next slot.
     */
    private final UploadHandler.UploadCallback mCapturedDateListGetterCallback =
            new UploadHandler.UploadCallback() {
                @Override
                public void onFailure(SlotId slotId, ResponseCode responseCode) {
                    log.debug("EXTENDED_MTP_LOG: getCapturedDateList onFailure slot:{}, responseCode:{}", slotId, responseCode);
                    startNextSlot(slotId.getCode());
                }

                @Override
                public void onSuccess(SlotId slotId, List<Long> capturedDateList) {
                    log.debug("EXTENDED_MTP_LOG: getCapturedDateList onSuccess slot:{}, capturedDateList:{}", slotId, capturedDateList);
                    // With createTime 0 only the listed dates are compared, e.g. [20, 50, 35]
                    // stores and returns 50 for the slot.
                    long latestDateTime = setLatestDateTime(slotId.getCode(), 0, capturedDateList);
                    // forLatest true keeps the date unchanged, so the first page starts at the
                    // newest captured date itself rather than one past it.
                    getContentsInfoList(latestDateTime, true, slotId.getCode(), mContentsInfoListGetterCallback, true);
                }
            };

    /**
     * Shared by the connect scan and by later ADDED events, told apart by mCheckAllSlot. During
     * the scan it only advances the stored latest date page by page; otherwise it downloads
     * whatever the page contains.
     */
    private final InfoHandler.InfoCallback mContentsInfoListGetterCallback = new InfoHandler.InfoCallback() {
        @Override
        public void onFailure(long createTime, byte slotNumber, ResponseCode responseCode) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList onFailure createTime:{}, slotNumber:{}, responseCode:{}", createTime, slotNumber, responseCode);
            if (mCheckAllSlot) {
                // A failed listing does not stop the scan. The next slot is still checked, and
                // running out of slots leads to afterConnectCompleted.
                startNextSlot(Byte.toUnsignedInt(slotNumber));
            }
        }

        @Override
        public void onSuccess(long createTime, byte slotNumber, ContentInfoList contentsInfoList) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList onSuccess createTime:{}, slotNumber:{}, contentsInfoList:{}", createTime, slotNumber, contentsInfoList);
            List<Long> creationDateTimeList = getCreationDateTimeList(contentsInfoList);
            // The stored date becomes the larger of the requested time and every creation time on
            // the page, e.g. a request at 100 with items [90, 150, 120] stores 150.
            long latestDateTime = setLatestDateTime(Byte.toUnsignedInt(slotNumber), createTime, creationDateTimeList);
            log.debug("EXTENDED_MTP_LOG: latestDateTime:{}", latestDateTime);
            if(mCheckAllSlot) {
                // Pages are requested with a size of 50, so a full page means more items may
                // follow, and the next request starts one past the newest date found. Any shorter
                // page ends this slot.
                if (contentsInfoList.getContents().size() == 50) {
                    getContentsInfoList(latestDateTime, false, Byte.toUnsignedInt(slotNumber), mContentsInfoListGetterCallback, mCheckAllSlot);
                } else {
                    startNextSlot(Byte.toUnsignedInt(slotNumber));
                }
            } else {
                // Outside the scan, each non-empty page is downloaded at once and no further pages
                // are requested here.
                if (contentsInfoList.getContents().size() > 0) {
                    getContentsData(contentsInfoList.getContents(), slotNumber);
                } else {
                    log.debug("EXTENDED_MTP_LOG: contents.size() <= 0");
                }
            }
        }
    };

    /**
     * Registered in afterConnectCompleted. Only ADDED events act: each one fetches the items of
     * that slot that are newer than its stored date. Acquisition failures are only logged.
     */
    private final ContentsInfoListReceiver.ContentsInfoListener mContentsInfoListChangedListener = new ContentsInfoListReceiver.ContentsInfoListener() {
        @Override
        public void onContentsInfoListAcquisitionFailed(ResponseCode responseCode) {
            log.debug("EXTENDED_MTP_LOG: onContentsInfoListAcquisitionFailed:{}", responseCode);
        }

        @Override
        public void onContentsInfoListChanged(ContentsInfoListChangedData data) {
            log.debug("EXTENDED_MTP_LOG: onContentsInfoListChanged:{}", data);
            if (data.getEventType() == ContentsChangeType.ADDED) {
                // getInstance() returns this same singleton, so the call acts on this manager's
                // state.
                getInstance().updateContentsInfoList(data.getSlotInfo());
            }
        }
    };

    /**
     * Shared by every downloadObjects call in this class. Progress posts an uploaded notification
     * when a file is complete, and a failed transfer posts one cancel notification per failed
     * file.
     */
    TransferCallback mCopyMtpObjectListener = new TransferCallback() {
        public void copyObjectsCompleted(int code) {
            log.debug("EXTENDED_MTP_LOG: getContentsData copyObjectsCompleted copied:{}", code);
        }

        @Override
        public void onProgressUpdated(long downloaded, long fileSize, int copied, int total, int id, int errorId, TransferImageSize imageSize, String outputFileName, DownloadTask task) {
            log.debug("EXTENDED_MTP_LOG: getContentsData onProgressUpdated:downloaded:{}, fileSize:{}, copied:{}, total:{}, filePath:{}", downloaded, fileSize, copied, total, outputFileName);
            // Strips the current root path so the notification carries a path relative to the
            // remote clip folder. The root is recomputed from the current camera info on every
            // call.
            String path = outputFileName.replace(getRemoteClipInternalRootPath(), "");
            // Only a completed, non-empty file counts, so a file where downloaded and fileSize are
            // both 0 posts nothing.
            if ((downloaded == fileSize) && (fileSize > 0)) {
                // 画像をアップロードしました。
                NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CCPFTP_SERVER");
                msg.putObject("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED",
                        path
                );
                NotificationManager2.getInstance().send(msg);
            }
        }

        @Override
        public void onTransferCompleted(TransferResult result, Bundle bundle, List<String> failedFileList) {
            if (result == TransferResult.SUCCEEDED) {
                log.debug("EXTENDED_MTP_LOG: getContentsData onTransferCompleted " + "SUCCEEDED code:{}", result);
            } else {
                log.debug("EXTENDED_MTP_LOG: getContentsData onTransferCompleted ERROR code:{}, failedFileList:{}", result, failedFileList);
                for (String failedFile : failedFileList) {
                    // 画像のアップロードに失敗しました。
                    NotificationManager2.NotificationMessage msg = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_CCPFTP_SERVER");
                    msg.putObject("NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL",
                            failedFile
                    );
                    NotificationManager2.getInstance().send(msg);
                }
                // On CONTENT_MODIFIED the item currently being copied is looked up and its slot is
                // listed again. mContentsInfoListGetterCallback_Modify then restarts the copy with
                // updated entries.
                if (result == TransferResult.CONTENT_MODIFIED) {
                    PtpPullItem item = (PtpPullItem) mUsbCamera.getCopiedObject(mUsbCamera.getCopyingItemId());
                    if(item != null) {
                        // The item's getDownloaded() value is used as the listing time and its
                        // getState() value as the slot code.
                        updateContentsInfoList_Modify(item.getDownloaded(), SlotId.Companion.fromCode(item.getState()));
                    } else {
                        log.debug("EXTENDED_MTP_LOG: getCopyMtpObject() is null");
                    }
                }
            }
        }
    };

    /**
     * Wraps each ContentInfo in a PtpPullItem, sets these items on the pull container and starts
     * one download for all their ids, in list order. Without a camera it only logs.
     */
    private void getContentsData(List<ContentInfo> contents, int slotNumber) {
        if ((mUsbCamera != null) && (mUsbCamera.getCamera() != null)) {
            long[] uniqueIds = new long[contents.size()];
            List<DownloadTask> items = new ArrayList<>();
            int i = 0;
            for (ContentInfo content : contents) {
                PtpPullItem file = new PtpPullItem(slotNumber, content, mPtpContentsBrowser);
                uniqueIds[i] = file.getId();
                items.add(file);
                i++;
            }
            mPtpPullContainer.setItems(items);
            log.debug("EXTENDED_MTP_LOG: uniqueIds:{}", uniqueIds);
            log.debug("EXTENDED_MTP_LOG: Start copyMtpObjects");
            mUsbCamera.downloadObjects(mPtpPullContainer, uniqueIds, mCopyMtpObjectListener);
        } else {
            log.debug("EXTENDED_MTP_LOG: usbCamera is null");
        }
    }

    /**
     * Entry point for a newly inserted card: starts a scan of that slot with no retries used yet.
     */
    public void getContentsInfoListForMediaInsert(SlotId slotId) {
        getContentsInfoListForMediaInsert(slotId, 0);
    }

    /**
     * Requests the slot's captured-date list and retries each failure after 500 ms on the main
     * thread, up to GET_DATE_RETRY_MAX attempts. On success the slot's stored date is reset to 0
     * and then set to the newest captured date. The pages are then walked with
     * mContentsInfoListFromDesignatedSlotCallback, which only updates the date and downloads
     * nothing.
     */
    private void getContentsInfoListForMediaInsert(SlotId slotId, int retryCnt) {
        // Computed once and captured by the callback below. A slot other than SLOT1 or SLOT2
        // yields null and is only logged here.
        CameraModel.Slot key = getMTPSlotGlobalKey(slotId.getCode());
        if(key == null) {
            log.debug("EXTENDED_MTP_LOG: key is nul. slotNumber:{}", slotId.getCode());
        }
        mPtpContentsBrowser.startSlotDownload(slotId, new UploadHandler.UploadCallback() {
            @Override
            public void onFailure(SlotId slotId, ResponseCode responseCode) {
                log.debug("EXTENDED_MTP_LOG: getCapturedDateListForMediaInsert onFailure slot:{}, responseCode:{}, retry:{}", slotId, responseCode, retryCnt);
                // Example: failures at retryCnt 0 and 1 schedule another attempt; at retryCnt 2
                // the test is 3 < 3, which is false, so the third failure stops.
                if (retryCnt + 1 < GET_DATE_RETRY_MAX) {
                    mHandler.postDelayed(() -> {
                        getContentsInfoListForMediaInsert(slotId, retryCnt + 1);
                    }, 500);
                } else {
                    log.debug("EXTENDED_MTP_LOG: getCapturedDateList retry max({})", GET_DATE_RETRY_MAX);
                }
            }

            @Override
            public void onSuccess(SlotId slotId, List<Long> capturedDateList) {
                log.debug("EXTENDED_MTP_LOG: getCapturedDateListForMediaInsert onSuccess slot:{}, retry:{}, capturedDateList:{}", slotId, retryCnt, capturedDateList);
                log.debug("EXTENDED_MTP_LOG: getContentsInfoListForMediaInsert: key={}", key);
                // Clears the stored date before it is recomputed from the captured list alone.
                cameraModel().setLatestDate4Remote(key, 0);

                long latestDateTime = setLatestDateTime(slotId.getCode(), 0, capturedDateList);
                getContentsInfoList(latestDateTime, true, slotId.getCode(), mContentsInfoListFromDesignatedSlotCallback, false);
            }
        });
    }

    /**
     * Page walker for the media-insert path. Each page raises the slot's stored date, and a full
     * page of 50 requests the next page starting one past that date. Nothing is downloaded, so
     * later ADDED events on that slot fetch only items newer than those the card already held.
     */
    private final InfoHandler.InfoCallback mContentsInfoListFromDesignatedSlotCallback = new InfoHandler.InfoCallback() {
        @Override
        public void onFailure(long createTime, byte slotNumber, ResponseCode responseCode) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoListFromDesignatedSlot onFailure createTime:{}, slotNumber:{}, responseCode:{}", createTime, slotNumber, responseCode);
        }

        @Override
        public void onSuccess(long createTime, byte slotNumber, ContentInfoList contentsInfoList) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoListFromDesignatedSlot onSuccess createTime:{}, slotNumber:{}, contentsInfoList:{}", createTime, slotNumber, contentsInfoList);
            List<Long> creationDateTimeList = getCreationDateTimeList(contentsInfoList);
            long latestDateTime = setLatestDateTime(Byte.toUnsignedInt(slotNumber), createTime, creationDateTimeList);
            log.debug("EXTENDED_MTP_LOG: latestDateTime:{}", latestDateTime);
            if(contentsInfoList.getContents().size() == 50) {
                getContentsInfoList(latestDateTime, false, Byte.toUnsignedInt(slotNumber), mContentsInfoListFromDesignatedSlotCallback, false);
            } else {
                log.debug("EXTENDED_MTP_LOG: GetContentsInfoList Completed");
            }
        }
    };

    /**
     * Disconnects with ConnectionFailed as the reported reason.
     */
    public void disconnectUsbCamera() {
        disconnectUsbCamera(CameraControlBase.ConnectionError.ConnectionFailed);
    }

    /**
     * The camera is failed, shut down and closed only while it is initialized. The completion
     * flag, USB permission state, supported-camera manager and detach receiver are reset in every
     * case, even when no camera exists. Errors from unregistering the receiver are logged, not
     * thrown.
     */
    public void disconnectUsbCamera(CameraControlBase.ConnectionError connectionError) {
        if (mUsbCamera == null) {
            log.debug("EXTENDED_MTP_LOG: mUsbCamera is null");
        } else {
            if (isConnected() || isConnecting()) {
                mUsbCamera.failWithError(connectionError);
                mUsbCamera.shutdown();
                // The close marker's destroyed callback has no work to do here.
                mUsbCamera.close(new CameraControlBase.ControlMarker(){
                    public void destroyed() {
                        // dummy
                    }
                });
            }
        }
        setMtpConnectCompleted(false);
        UsbSupportedCameraManager.setPermissionRequested(false);
        UsbSupportedCameraManager.INSTANCE.reset();

        try {
            if (UsbDetachReceiver.isReceiverRegistered()) {
                UsbDetachReceiver.unregister(BaseApplication.getInstance());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Handles the re-listing after a CONTENT_MODIFIED transfer. Each returned content is split
     * into its pieces. Any already-copied task with the same id but a different length is replaced
     * by the new piece, and the whole copied list is set on the container and downloaded again
     * with the same progress callback.
     */
    private final InfoHandler.InfoCallback mContentsInfoListGetterCallback_Modify = new InfoHandler.InfoCallback() {
        @Override
        public void onFailure(long createTime, byte slotNumber, ResponseCode responseCode) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Modify onFailure createTime:{}, slotNumber:{}, responseCode:{}", createTime, slotNumber, responseCode);
        }

        @Override
        public void onSuccess(long createTime, byte slotNumber, ContentInfoList contentsInfoList) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Modify onSuccess createTime:{}, slotNumber:{}, contentsInfoList:{}", createTime, slotNumber, contentsInfoList);
            if (contentsInfoList.getContents().size() > 0) {
                List<DownloadTask> copiedObjects = mUsbCamera.getCopiedObjects();
                List<DownloadTask> newItems = new ArrayList<>();
                for (ContentInfo content : contentsInfoList.getContents()) {
                    PtpPullItem file = new PtpPullItem(slotNumber, content, mPtpContentsBrowser);
                    newItems.addAll(file.getPieces());
                }
                ListIterator<DownloadTask> copiedIterator = copiedObjects.listIterator();
                while(copiedIterator.hasNext()) {
                    DownloadTask copied = copiedIterator.next();
                    // Every new piece is compared with each copied task, so a task whose id
                    // matches but whose length is equal stays as it was.
                    for(DownloadTask newItem : newItems) {
                        if(copied.getId() == newItem.getId()) {
                            if(copied.getLength() != newItem.getLength()) {
                                log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Modify updateFileName:{}", copied.getName());
                                // ListIterator.set replaces the item without a structural change,
                                // so the loop over copiedObjects is still valid.
                                copiedIterator.set(newItem);
                            }
                        }
                    }
                }
                mPtpPullContainer.setItems(copiedObjects);
                // Ids follow the iteration order of copiedObjects, the same order passed to
                // setItems.
                long[] uniqueIds = new long[copiedObjects.size()];
                int i = 0;
                Iterator<DownloadTask> itr = copiedObjects.iterator();
                while(itr.hasNext()) {
                    DownloadTask item = itr.next();
                    uniqueIds[i] = item.getId();
                    i = i+1;
                }
                log.debug("EXTENDED_MTP_LOG: uniqueIds:{}", uniqueIds);
                log.debug("EXTENDED_MTP_LOG: Start copyMtpObjects");
                mUsbCamera.downloadObjects(mPtpPullContainer, uniqueIds, mCopyMtpObjectListener);
            } else {
                log.debug("EXTENDED_MTP_LOG: contents.size() <= 0");
            }
        }
    };

    /**
     * Immutable snapshot of one stored pending-transfer record, with the stored int slot converted
     * to a SlotId.
     */
    private static class RemoteFileTransferInfo {
        private final long uniqueId;
        private final long creationDateTimeLocalTime;
        private final SlotId slotNumber;
        private final String modelName;
        private final String serialNo;
        private final long modificationDateTime;

        RemoteFileTransferInfo(long uniqueId, long creationDateTimeLocalTime, int slotNumber, String modelName, String serialNo, long modificationDateTime) {
            this.uniqueId = uniqueId;
            this.creationDateTimeLocalTime = creationDateTimeLocalTime;
            this.slotNumber = SlotId.Companion.fromCode(slotNumber);
            this.modelName = modelName;
            this.serialNo = serialNo;
            this.modificationDateTime = modificationDateTime;
        }

        public long getCreationDateTimeLocalTime() {
            return creationDateTimeLocalTime;
        }

        public String getModelName() {
            return modelName;
        }

        public long getModificationDateTime() {
            return modificationDateTime;
        }

        public String getSerialNo() {
            return serialNo;
        }

        public SlotId getSlotNumber() {
            return slotNumber;
        }

        public long getUniqueId() {
            return uniqueId;
        }

        @Override
        public String toString() {
            return "RemoteFileTransferInfo{" +
                    "uniqueId=" + uniqueId +
                    ", creationDateTimeLocalTime=" + creationDateTimeLocalTime +
                    ", slotNumber=" + slotNumber +
                    ", modelName='" + modelName + '\'' +
                    ", serialNo='" + serialNo + '\'' +
                    ", modificationDateTime='" + modificationDateTime + '\'' +
                    '}';
        }
    }

    /**
     * Resume page handler. Items on the page are matched by unique id against the slot's stored
     * records; each match is re-queued and its record removed. Paging continues while pages are
     * full and records remain. After slot 1, the slot 2 records are scanned the same way, and then
     * all gathered items are downloaded together.
     */
    private final InfoHandler.InfoCallback mContentsInfoListGetterCallback_Resume = new InfoHandler.InfoCallback() {
        @Override
        public void onFailure(long createTime, byte slotNumber, ResponseCode responseCode) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Resume onFailure createTime:{}, slotNumber:{}, responseCode:{}", createTime, slotNumber, responseCode);
        }

        @Override
        public void onSuccess(long createTime, byte slotNumber, ContentInfoList contentsInfoList) {
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Resume onSuccess createTime:{}, slotNumber:{}, contentsInfoList:{}", createTime, slotNumber, contentsInfoList);
            if (contentsInfoList.getContents().size() > 0) {
                List<DownloadTask> newItems = new ArrayList<>();
                for (ContentInfo content : contentsInfoList.getContents()) {
                    PtpPullItem file = new PtpPullItem(slotNumber, content, mPtpContentsBrowser);
                    newItems.addAll(file.getPieces());
                }
                // A slot other than SLOT1 or SLOT2 keeps this empty list, so nothing on that page
                // is matched.
                List<RemoteFileTransferInfo> remoteList = new ArrayList<>();
                if ((int) slotNumber == SlotId.SLOT1.getCode()) {
                    remoteList = mRemoteFileTransferSlot1List;
                } else if ((int) slotNumber == SlotId.SLOT2.getCode()) {
                    remoteList = mRemoteFileTransferSlot2List;
                }
                List<DownloadTask> itemList = new ArrayList<>();
                for (DownloadTask file : newItems) {
                    // The record list is scanned for each piece. remove plus break takes a record
                    // out after its first match, so no record is matched twice and the list
                    // shrinks toward empty.
                    ListIterator<RemoteFileTransferInfo> itr = remoteList.listIterator();
                    while (itr.hasNext()) {
                        RemoteFileTransferInfo info = itr.next();
                        if (info.getUniqueId() == file.getId()) {
                            log.debug("EXTENDED_MTP_LOG: getContentsInfoList_Resume "
                                            + " info.getModificationDateTime():{}, file.getModificationDateTime():{}",
                                    info.getModificationDateTime(), file.getLength());
                            // When the stored modification value differs from the piece's length,
                            // the local file of that name under the remote clip root is deleted.
                            // The piece is re-queued either way.
                            if (info.getModificationDateTime() != file.getLength()) {
                                FileUtils.deleteFile((String) FileNames.resolveFile(getRemoteClipInternalRootPath(), file.getName()).first);
                            }
                            itemList.add(file);
                            itr.remove();
                            break;
                        }
                    }
                }
                mResumeTransferList.addAll(itemList);
                // A short page, or a slot with no remaining records, ends this slot. Example: a
                // page of 50 items with records still left asks for the next page; a page of 12
                // items ends the slot.
                if (contentsInfoList.getContents().size() != 50 || remoteList.isEmpty()) {
                    // Slot 1 hands over to slot 2 only if slot 2 still has records. A page from
                    // slot 2 always ends with the copy.
                    if ((Byte.toUnsignedInt(slotNumber) == SlotId.SLOT1.getCode())
                            && (!mRemoteFileTransferSlot2List.isEmpty())) {
                        updateContentsInfoList_Resume(mRemoteFileTransferSlot2List.get(0).getCreationDateTimeLocalTime(),
                                mRemoteFileTransferSlot2List.get(0).getSlotNumber());
                        return;
                    }
                    // A copy is passed so that later additions to mResumeTransferList do not
                    // appear in the list handed to the transfer.
                    List<DownloadTask> transferList = new ArrayList<>(mResumeTransferList);
                    startCopyingContentsForResume(transferList);
                } else {
                    List<Long> creationDateTimeList = getCreationDateTimeList(contentsInfoList);
                    // Sorted newest first, so index 0 is the latest creation time on the page.
                    // getContentsInfoList adds 1 to it, so the next page starts after that time.
                    creationDateTimeList.sort(Collections.reverseOrder());
                    getContentsInfoList(creationDateTimeList.get(0), false, Byte.toUnsignedInt(slotNumber), mContentsInfoListGetterCallback_Resume, false);
                }
            } else {
                log.debug("EXTENDED_MTP_LOG: contents.size() <= 0");
                // An empty page still moves on to slot 2 or starts the copy, so the resume chain
                // continues either way.
                if ((Byte.toUnsignedInt(slotNumber) == SlotId.SLOT1.getCode())
                        && (!mRemoteFileTransferSlot2List.isEmpty())) {
                    updateContentsInfoList_Resume(mRemoteFileTransferSlot2List.get(0).getCreationDateTimeLocalTime(),
                            mRemoteFileTransferSlot2List.get(0).getSlotNumber());
                } else {
                    List<DownloadTask> transferList = new ArrayList<>(mResumeTransferList);
                    startCopyingContentsForResume(transferList);
                }
            }
        }
    };

    /**
     * Singleton instance, created lazily by getInstance.
     */
    private static ExtendedMtpManager instance;

    private ExtendedMtpManager(){
    }

    /**
     * Fetches the application's camera model on each call rather than keeping a reference.
     */
    private CameraModel cameraModel() {
        return BaseApplication.getInstance().getCameraModel();
    }

    /**
     * Runs only when isConnected() is true. It reads the connected camera's model name and serial
     * and calls the DAO's updateByIdInt for the given slot with owner GUEST.
     */
    private void deleteCurrentRemoteFileTransfer(int slotNum) {
        if(!isConnected()) {
            log.debug("EXTENDED_MTP_LOG: deleteCurrentRemoteFileTransfer() isConnected: false");
            return;
        }
        CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        CameraModel.CameraInfo info = cameraModel.getCameraInfo();
        String modelName = info.modelName;
        String serialNo = info.entity.serialNo;
        if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
            UnifyDatabase database = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
            database.remoteFileTransferDao().updateByIdInt(slotNum, "GUEST", modelName, serialNo);
        } else {
            UnifyDatabase database = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
            database.remoteFileTransferDao().updateByIdInt(slotNum, "GUEST", modelName, serialNo);
        }
    }

    /**
     * Single point for listing requests. It records checkAllSlot into mCheckAllSlot, then asks for
     * up to 50 entries from createTime in the given slot. Without a camera, the callback's
     * onFailure is called at once on the calling thread with GeneralError.
     */
    private void getContentsInfoList(long createTime, boolean forLatest, int slotNumber, InfoHandler.InfoCallback getContentsInfoListener, boolean checkAllSlot) {
        if ((mUsbCamera != null) && (mUsbCamera.getCamera() != null)) {
            mCheckAllSlot = checkAllSlot;
            log.debug("EXTENDED_MTP_LOG: getContentsInfoList createTime:{}, slotNum:{}, checkAllSlot:{}", createTime, slotNumber, checkAllSlot);
            // For follow-up pages the start moves one past the last seen time, e.g. 150 becomes
            // 151. A forLatest request or a time of 0 is sent unchanged.
            if ((!forLatest) && (createTime > 0)) {
                createTime += 1;
            }
            // The slot number is narrowed to a byte for the request, and the callbacks convert it
            // back with Byte.toUnsignedInt.
            mPtpPullContainer.getContentsRequester().requestContentsInfoList(createTime, 50, (byte) slotNumber, true, getContentsInfoListener);
        } else {
            log.debug("EXTENDED_MTP_LOG: usbCamera, ptpIpClient null");
            getContentsInfoListener.onFailure(createTime, (byte) slotNumber, ResponseCode.GeneralError);
        }
    }

    /**
     * Collects the local-time creation value of every entry in page order. An empty page gives an
     * empty list.
     */
    private List<Long> getCreationDateTimeList(ContentInfoList contentsInfoList) {
        List<Long> creationDateTimeList = new ArrayList<>();
        log.debug("EXTENDED_MTP_LOG: contentInfoList.contents.size:{}", contentsInfoList.getContents().size());
        for(ContentInfo info : contentsInfoList.getContents()) {
            log.debug("EXTENDED_MTP_LOG: contentInfo:{}", info);
            creationDateTimeList.add(info.getCreationDateTimeLocalTime());
        }
        return creationDateTimeList;
    }

    /**
     * The list need not be sorted, despite the parameter name: the loop takes the maximum of
     * createTime and all entries. The result is stored as the slot's latest date. Slots other than
     * SLOT1 and SLOT2 store nothing and return 0, which callers then use as the start of their
     * next request.
     */
    private long setLatestDateTime(int slotNumber, long createTime, List<Long> sortedDateTimeList) {
        log.debug("EXTENDED_MTP_LOG: setLatestDateTime");
        long creationDateTime = createTime;
        for (long time :sortedDateTimeList) {
            log.debug("EXTENDED_MTP_LOG: creationDateTime:{}", time);
            if (creationDateTime < time) {
                creationDateTime = time;
            }
        }

        CameraModel.Slot key = getMTPSlotGlobalKey(slotNumber);
        if (key == null) {
            log.debug("EXTENDED_MTP_LOG: key is null. slotNumber:{}", slotNumber);
            return 0;
        }
        CameraModel cameraModel = cameraModel();
        cameraModel.setLatestDate4Remote(key, creationDateTime);
        log.debug("EXTENDED_MTP_LOG: Key:{}, creationDateTime:{}", key.name(), creationDateTime);


        return creationDateTime;
    }

    /**
     * Calls FileUtils.deleteFilesNotIn on the remote clip root with the names of the items in the
     * transfer list. This runs before the emptiness check, so it also runs for an empty list. A
     * non-empty list then updates the stored records of both slots and downloads every listed item
     * with the shared progress callback.
     */
    private void startCopyingContentsForResume(List<DownloadTask> transferList) {
        List<String> localList = new ArrayList<>();
        for (DownloadTask item : transferList) {
            localList.add(item.getName());
        }
        FileUtils.deleteFilesNotIn(getRemoteClipInternalRootPath(), localList);
        if(!transferList.isEmpty()) {
            deleteCurrentRemoteFileTransfer(SlotId.SLOT1.getCode());
            deleteCurrentRemoteFileTransfer(SlotId.SLOT2.getCode());

            mPtpPullContainer.setItems(transferList);
            long[] uniqueIds = new long[transferList.size()];
            int i = 0;
            Iterator<DownloadTask> itr = transferList.iterator();
            while(itr.hasNext()) {
                DownloadTask item = itr.next();
                uniqueIds[i] = item.getId();
                i = i+1;
            }
            log.debug("EXTENDED_MTP_LOG: uniqueIds:{}", uniqueIds);
            log.debug("EXTENDED_MTP_LOG: Start copyMtpObjects");
            mUsbCamera.downloadObjects(mPtpPullContainer, uniqueIds, mCopyMtpObjectListener);
        } else {
            log.debug("EXTENDED_MTP_LOG: TransferList is empty");
        }
    }

    /**
     * Advances the connect scan to slot code slotNum + 1. If that slot's card is OK, its captured
     * dates are requested and the chain continues; otherwise the scan ends with
     * afterConnectCompleted. Each step raises the code by one and only the SLOT1 and SLOT2 codes
     * can pass the status check, so the chain is finite.
     */
    private void startNextSlot(int slotNum) {
        int slot = slotNum+1;
        if(checkMediaSlotStatusOK(slot)) {
            mPtpContentsBrowser.startSlotDownload(SlotId.Companion.fromCode(slot), mCapturedDateListGetterCallback);
        } else {
            log.debug("EXTENDED_MTP_LOG: GetContentsInfoList Completed");
            afterConnectCompleted();
        }
    }

    /**
     * A slot passes only if its number is within SlotId's last index, the camera is present, its
     * MediaSLOT status property exists in the camera's device property datasets, and that value
     * maps to CardStatus.OK. mUsbCamera must already be set, since it is dereferenced without a
     * check.
     */
    private boolean checkMediaSlotStatusOK(int slotNum) {
        log.debug("EXTENDED_MTP_LOG: check SLOT{}", slotNum);
        if (SlotId.Companion.getLastIndex() < slotNum) {
            log.debug("EXTENDED_MTP_LOG: SLOT{} doesn't exist", slotNum);
            return false;
        }

        if (mUsbCamera.getCamera() == null) {
            log.debug("EXTENDED_MTP_LOG: PtpIpClient is null");
            return false;
        }

        DevicePropInfo propInfo = null;
        if (slotNum == SlotId.SLOT1.getCode()) {
            propInfo = (DevicePropInfo) mUsbCamera.getCamera().getDevicePropertyDatasets().get(DevicePropCode.MediaSLOT1Status);
        } else if (slotNum == SlotId.SLOT2.getCode()) {
            propInfo = (DevicePropInfo) mUsbCamera.getCamera().getDevicePropertyDatasets().get(DevicePropCode.MediaSLOT2Status);
        }
        if (propInfo == null) {
            log.debug("EXTENDED_MTP_LOG: getAllDevicePropInfoDatasets().get(EnumDevicePropCode.MediaSLOT{}Status) is null", slotNum);
            return false;
        }

        CardStatus status = CardStatus.fromCode((int) propInfo.getCurrentValue());
        log.debug("EXTENDED_MTP_LOG: MediaSlot{}Status:{}", slotNum, status);

        return status == CardStatus.OK;

    }

    /**
     * Maps the SLOT1 and SLOT2 codes to CameraModel slot keys. Any other code gives null, which
     * callers log.
     */
    private CameraModel.Slot getMTPSlotGlobalKey(int slotNumber) {
        if(slotNumber == SlotId.SLOT1.getCode()) {
            return CameraModel.Slot.Slot1;
        } else if (slotNumber == SlotId.SLOT2.getCode()) {
            return CameraModel.Slot.Slot2;
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static ExtendedMtpManager getInstance() {
        if (instance == null) {
            instance = new ExtendedMtpManager();
        }
        return instance;
    }

    /**
     * Creates a new camera control in SelectFunction mode, registers a listener that removes
     * itself after the first initialized or disconnected event, sets the transfer operation mode,
     * and builds the browser and pull container on that control. On initialization it turns the
     * ControlRequestOperationMode property on. When the camera accepts it, both slot dates are
     * reset to 0 and the connect scan starts at the first slot whose card is OK.
     */
    public void connectPtpUsb(final UsbSupportedCameraManager.CameraInfo cameraInfo, final CameraControlBase.ControlListener camModListener) {
        log.debug("EXTENDED_MTP_LOG: connectPtpUsb info:{}", cameraInfo);
        mUsbCamera = new UsbCameraControl(ControlModel.SelectFunction, cameraInfo);
        mUsbCamera.addListener(new CameraControlBase.ControlListener() {
            @Override
            public void disconnected(CameraControlBase pitaCamera, CameraControlBase.ConnectionError error) {
                log.debug("EXTENDED_MTP_LOG: connectPtpUsb IPtpCameraListener.disconnected:{}", error);
                // The listener removes itself first, then the camera is torn down, and only then
                // is the caller's listener told about the disconnection.
                mUsbCamera.removeListener(this);
                disconnectUsbCamera(error);
                camModListener.disconnected(pitaCamera, error);
            }

            @Override
            public void initialized(CameraControlBase pitaCamera) {
                log.debug("EXTENDED_MTP_LOG: connectPtpUsb IPtpCameraListener.initialized");
                if ((mUsbCamera != null) && (mUsbCamera.getCamera() != null)) {
                    mUsbCamera.getCamera().setDeviceProperty(DevicePropCode.ControlRequestOperationMode, new byte[]{(byte) OnOffToggle.ON.getCode()}, new DevicePropertySetter.SetValueCallback() {
                        @Override
                        public void onSetValueFailed(DevicePropCode propCode, ResponseCode responseCode) {
                            log.debug("EXTENDED_MTP_LOG: onSetValueFailed:{}, {}", propCode, responseCode);
                            mExtendedMtpResultListener.onFailed(responseCode);
                        }

                        @Override
                        public void onSetValueSucceeded(DevicePropCode propCode) {
                            log.debug("EXTENDED_MTP_LOG: onSetValueSucceeded:{}", propCode);
                            log.debug("EXTENDED_MTP_LOG: connectPtpUsb: initialized: date=0L");
                            // Both stored dates are zeroed so that the scan finds each slot's
                            // newest item from scratch.
                            cameraModel().setLatestDate4Remote(CameraModel.Slot.Slot1, 0);
                            cameraModel().setLatestDate4Remote(CameraModel.Slot.Slot2, 0);

                            if(checkMediaSlotStatusOK(SlotId.SLOT1.getCode())) {
                                mPtpContentsBrowser.startSlotDownload(SlotId.SLOT1, mCapturedDateListGetterCallback);
                                return;
                            } else if(checkMediaSlotStatusOK(SlotId.SLOT2.getCode())) {
                                log.debug("EXTENDED_MTP_LOG: SLOT1Status NG, SLOT2Status OK");
                                mPtpContentsBrowser.startSlotDownload(SlotId.SLOT2, mCapturedDateListGetterCallback);
                                return;
                            } else {
                                log.debug("EXTENDED_MTP_LOG: SLOT1Status NG, SLOT2Status NG");
                                afterConnectCompleted();
                            }
                        }
                    });
                    // The caller's initialized callback and the listener removal run after
                    // setDeviceProperty returns, whether or not its result callback has fired yet.
                    camModListener.initialized(pitaCamera);
                    mUsbCamera.removeListener(this);
                } else {
                    log.debug("EXTENDED_MTP_LOG: usbCamera, ptpIpClient null");
                    mExtendedMtpResultListener.onFailed(ResponseCode.GeneralError);
                }
            }
        });
        mUsbCamera.setFunctionMode(OperationMode.REMOTE_CONTROL_WITH_TRANSFER_MODE);
        mPtpContentsBrowser = new PtpContentBrowser(mUsbCamera);
        mPtpPullContainer = new PtpPullContainer(mPtpContentsBrowser);
    }

    /**
     * Builds the path guest files dir / RemoteClip / GUEST, plus / model / serial when both are
     * non-empty. For example, model M1 and serial S9 give <guest dir>/RemoteClip/GUEST/M1/S9,
     * while missing camera info gives a path ending at GUEST.
     */
    public String getRemoteClipInternalRootPath() {
        String modelName = null, serialNo = null;
        CameraModel.CameraInfo cameraInfo = BaseApplication.getInstance().getCameraModel().getCameraInfo();
        if (cameraInfo != null) {
            modelName = cameraInfo.modelName;
            serialNo = cameraInfo.entity.serialNo;
        } else {
            log.debug("getRemoteClipInternalRootPath() cameraInfo is null");
            modelName = "";
            serialNo = "";
        }
        String remoteClipInternalRootPath = StoragePaths.getGuestFilesDir()
                + File.separator
                + REMOTE_CLIP_DIR
                + File.separator + "GUEST";
        if (!StringUtils.isNullOrEmpty(modelName) && !StringUtils.isNullOrEmpty(serialNo)) {
            remoteClipInternalRootPath += File.separator + modelName + File.separator + serialNo;
        }
        log.debug("EXTENDED_MTP_LOG: remoteClipInternalRootPath:{}", remoteClipInternalRootPath);
        return remoteClipInternalRootPath;
    }

    /**
     * True only when the camera is initialized and setMtpConnectCompleted(true) has been called
     * since the last disconnect.
     */
    public boolean isConnected() {
        if (mUsbCamera == null) {
            return false;
        } else {
            return  mUsbCamera.isInitialized() && isMtpConnectCompleted();
        }
    }

    /**
     * True as soon as the camera control is initialized, before the connect scan completes.
     */
    public boolean isConnecting() {
        if (mUsbCamera == null) {
            return false;
        } else {
            return  mUsbCamera.isInitialized();
        }
    }

    public boolean isMtpConnectCompleted() {
        return mIsMtpConnectCompleted;
    }

    /**
     * Replaces the caller's listener with a no-op, so later results are dropped.
     */
    public void removeListener() {
        mExtendedMtpResultListener = new ExtendedMtpResultListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(ResponseCode code) {
            }
        };
    }

    /**
     * Always throws UnsupportedOperationException.
     */
    public void setHistoryMtpCameraInfo(String modelName, String serialNo) {
         throw new UnsupportedOperationException("not support anymore");
    }

    public void setListener(ExtendedMtpResultListener listener) {
        mExtendedMtpResultListener = listener;
    }

    public void setMtpConnectCompleted(boolean completed) {
        mIsMtpConnectCompleted = completed;
    }

    /**
     * Starts a resume. The per-slot record lists and the gathered item list are replaced before
     * the connection check, so a disconnected camera leaves them empty. The database read and the
     * first listing request run on the background thread. Slot 1 records are resumed first; slot 2
     * starts here only when slot 1 has none, and otherwise the slot 1 handler continues to slot 2
     * later.
     */
    public void startResume() {
        log.debug("startResume");

        if (!mHandlerThread.isAlive()) {
            mHandlerThread.start();
        }

        mRemoteFileTransferSlot1List = new ArrayList<>();
        mRemoteFileTransferSlot2List = new ArrayList<>();
        mResumeTransferList = new ArrayList<>();

        CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
        if(!cameraModel.isConnected()) {
            log.debug("startResume: not connected");
            return;
        }

        // A new Handler is created on the shared thread's looper for each call.
        Handler handler = new Handler(mHandlerThread.getLooper());
        handler.post(() -> {
            CameraModel.CameraInfo info = cameraModel.getCameraInfo();
            String modelName = info.modelName;
            String serialNo = info.entity.serialNo;
            // Both branches load the records for owner GUEST and the camera's model and serial,
            // and sort them into the slot 1 and slot 2 lists. Records with any other slot number
            // are only logged.
            if (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pXSelected() || CloudServiceManager.isC3pSelected()) {
                UnifyDatabase database = UnifyDatabase.getDatabase(BaseApplication.getInstance());
                List<GuestRecord> items = database.remoteFileTransferDao().findByParams("GUEST", modelName, serialNo);
                for(GuestRecord record : items) {
                    if(record.slotNumber == SlotId.SLOT1.getCode()) {
                        mRemoteFileTransferSlot1List.add(new RemoteFileTransferInfo(
                                record.uniqueId, record.creationDateTimeLocalTime, record.slotNumber,
                                record.modelName, record.serialNo, record.modificationDateTime)
                        );
                    } else if(record.slotNumber == SlotId.SLOT2.getCode()) {
                        mRemoteFileTransferSlot2List.add(new RemoteFileTransferInfo(
                                record.uniqueId, record.creationDateTimeLocalTime, record.slotNumber,
                                record.modelName, record.serialNo, record.modificationDateTime)
                        );
                    } else {
                        log.debug("EXTENDED_MTP_LOG: undefined slotNumber:{}", record.slotNumber);
                    }
                }
            } else {
                UnifyDatabase database = UnifyDatabase.getDatabase(BaseApplication.getAppContext());
                List<GuestRecord> items = database.remoteFileTransferDao().findByParams("GUEST", modelName, serialNo);
                for(GuestRecord record : items) {
                    if(record.slotNumber == SlotId.SLOT1.getCode()) {
                        mRemoteFileTransferSlot1List.add(new RemoteFileTransferInfo(
                                record.uniqueId, record.creationDateTimeLocalTime, record.slotNumber,
                                record.modelName, record.serialNo, record.modificationDateTime)
                        );
                    } else if(record.slotNumber == SlotId.SLOT2.getCode()) {
                        mRemoteFileTransferSlot2List.add(new RemoteFileTransferInfo(
                                record.uniqueId, record.creationDateTimeLocalTime, record.slotNumber,
                                record.modelName, record.serialNo, record.modificationDateTime)
                        );
                    } else {
                        log.debug("EXTENDED_MTP_LOG: undefined slotNumber:{}", record.slotNumber);
                    }
                }
            }

            // The first record's creation time becomes the listing start.
            // updateContentsInfoList_Resume subtracts 1 and getContentsInfoList adds it back, so
            // the request starts at exactly that time.
            if (!mRemoteFileTransferSlot1List.isEmpty()) {
                updateContentsInfoList_Resume(mRemoteFileTransferSlot1List.get(0).getCreationDateTimeLocalTime(), mRemoteFileTransferSlot1List.get(0).getSlotNumber());
            } else if (!mRemoteFileTransferSlot2List.isEmpty()) {
                updateContentsInfoList_Resume(mRemoteFileTransferSlot2List.get(0).getCreationDateTimeLocalTime(), mRemoteFileTransferSlot2List.get(0).getSlotNumber());
            }
        });
    }

    /**
     * Fetches items newer than the slot's stored latest date. With forLatest false, a stored 150
     * becomes a request from 151, and the page is downloaded by mContentsInfoListGetterCallback
     * with the scan flag cleared. Unknown slots are ignored.
     */
    public void updateContentsInfoList(SlotId slotId) {
        CameraModel.Slot key = getMTPSlotGlobalKey(slotId.getCode());
        if(key == null) {
            log.debug("EXTENDED_MTP_LOG: slotNumber:{} InvalidParameter", slotId);
            return;
        }
        CameraModel cameraModel =  cameraModel();
        long date = cameraModel.getLatestDate4Remote(key);
        log.debug("EXTENDED_MTP_LOG: updateContentsInfoList: date={}", date);
        getContentsInfoList(date, false, slotId.getCode(), mContentsInfoListGetterCallback, false);
    }

    /**
     * Subtracts 1 from a positive time because getContentsInfoList adds 1 back, so the listing
     * starts at the given time itself, e.g. 1000 → 999 → 1000. A time of 0 stays 0 throughout.
     */
    public void updateContentsInfoList_Modify(long modificationDateTime, SlotId slotNumber) {
        log.debug("EXTENDED_MTP_LOG: updateContentsInfoList_Modify createTime:{}, slotNumber:{}", modificationDateTime, slotNumber);
        getContentsInfoList(modificationDateTime > 0 ? modificationDateTime - 1 : modificationDateTime, false, slotNumber.getCode(), mContentsInfoListGetterCallback_Modify, false);
    }

    /**
     * Uses the same offset as the modify path, so the resume listing starts at exactly createTime;
     * the reply goes to mContentsInfoListGetterCallback_Resume.
     */
    private void updateContentsInfoList_Resume(long createTime, SlotId slotNumber) {
        log.debug("EXTENDED_MTP_LOG: updateContentsInfoList_Resume createTime:{}, slotNumber:{}", createTime, slotNumber);
        getContentsInfoList(createTime > 0 ? createTime - 1 : createTime, false, slotNumber.getCode(), mContentsInfoListGetterCallback_Resume, false);
    }
}
