/*
 * Runs the LUT control-request exchange with the camera through the PTP command sender. After
 * execute subscribes to the control-request event, each event, unless terminated, fetches
 * control-request info, and the parsed header goes to the shared task manager. The manager reports
 * back through the PtpIpListener methods, and each one starts a short-lived helper controller to
 * upload a file, send a list, send an error list, or download all data. A file upload is chained:
 * the control upload is sent only after the data upload succeeds, and a failed data upload is
 * turned into an error list sent back to the camera.
 */
package app.lut;

import app.event.EventSource;
import app.mtp.EventReceiver;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;
import app.camera.prop.FileKind;
import app.camera.prop.FileOperationType;
import app.dataset.AllListItemsPacket;
import app.dataset.ControlUploadDataset;
import app.dataset.ListItem;
import app.dataset.ListItem.ListItemEntry;
import app.dataset.ListItemsPacket;
import app.dataset.LUTListItemsPacket;
import app.dataset.ResponseData;
import app.dataset.ResponseHeader;
import app.dataset.UploadDataset;
import app.util4.Logger2;
import com.draratro.promobile.ccpmobile.common.managers.LutAllTaskManager;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.ObjectFileType;
import ptp.protocol.OperationListener;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * LUTAll Control Requestアクセッササブモジュール。
 */
public class LutAllControlController extends AbstractConnection
        implements LutAllControlReqInfoController.ControlReqInfoCallback,
        EventSource.EventListener, LutAllTaskManager.PtpIpListener {
    private static final Logger LOG =
            LoggerFactory.getLogger(LutAllControlController.class);
    /**
     * Obtained from LutAllTaskManager.getInstance; the constructor resets it and then installs
     * this object as its PtpIpListener, and file bytes and request infos flow into it from here.
     */
    private final LutAllTaskManager controlManager = LutAllTaskManager.getInstance();
    /**
     * Passed to every helper controller created here; each helper submits its transaction through
     * onOperationDone.
     */
    private final OperationListener commandSender;
    /**
     * Used for the control-request event subscription, both in execute and again when an info
     * request fails with DeviceBusy.
     */
    private final EventReceiver eventManager;
    /**
     * Created on the first event and reused for later ones, with this object as its callback.
     */
    private LutAllControlReqInfoController reqInfoController;

    /**
     * Sends nothing to the camera; the exchange starts only when execute subscribes to the event.
     */
    public LutAllControlController(final OperationListener commandSender,
                                   final EventReceiver eventManager) {
        Logger2.trace();
        this.commandSender = commandSender;
        this.eventManager = eventManager;

        controlManager.reset();
        controlManager.setPtpIpListener(this);
    }

    /**
     * Fetches the whole-file dataset (FileTransferScope.AllFile) and stores its payload in the
     * task manager. A null dataset, a dataset with null data, or a download failure all store
     * null, so either callback ends in a setFileBytes call.
     */
    private void requestAllDownloadData() {
        final LutAllDownloadController downloadController =
                new LutAllDownloadController(commandSender);

        downloadController.startDownload(new LutAllDownloadController.DownloadCallback() {
            @Override
            public void onDownloadData(ResponseData downloadDataset) {
                if ((null != downloadDataset) && (null != downloadDataset.getData())) {
                    // Decodes the payload as text with the platform default charset for logging
                    // only; the raw bytes are what get stored.
                    LOG.debug("getAllDownloadData downloadDataset:"
                            + new String(downloadDataset.getData()));
                    controlManager.setFileBytes(downloadDataset.getData());
                } else {
                    LOG.debug("getAllDownloadData downloadDataset is null");
                    controlManager.setFileBytes(null);
                }
            }

            @Override
            public void onDownloadFailed(ResponseCode response) {
                LOG.debug("onDownloadDataFailed responseCode:" + response.getCode() + " "
                        + response.name());
                controlManager.setFileBytes(null);
            }
        });
    }

    /**
     * Sends an encoded error list in a ControlReqError transaction; the result is only logged,
     * with no retry and no report upward.
     */
    private void sendControlErrorReq(byte[] usbSendData) {

        final SetExternalDataListErrorController setExternalDataController =
                new SetExternalDataListErrorController(commandSender);

        setExternalDataController.setExternalDataError(usbSendData,
                new SetExternalDataListErrorController.SetExternalDataErrorCallback() {
                    @Override
                    public void onSetDataErrorSucceeded() {
                        LOG.debug("LUTAllControlReqEventController onControlReqErrorSuccess");
                    }

                    @Override
                    public void onSetDataErrorFailed(ResponseCode response) {
                        LOG.debug("LUTAllControlReqEventController onControlReqErrorFailed " +
                                "responseCode = " + response.getCode() + " / " + response.name());
                    }
                }
        );
    }

    /**
     * Sends an encoded list in a SetExternalDataList transaction. Callers set allControl to true
     * for AllListItemsPacket bytes and false for LUTListItemsPacket bytes. The outcome is only
     * logged.
     */
    private void sendControlValue(byte[] usbSendData, boolean allControl) {
        // 「全て適用」の場合はCameraSettingFileを送信する。
        final FileKind type = allControl ? FileKind.CameraSettingFile : FileKind.CubeFile;

        final SetExternalDataListController setExternalDataController =
                new SetExternalDataListController(commandSender);

        setExternalDataController.setExternalData(type, usbSendData,
                new SetExternalDataListController.SetExternalDataCallback() {
                    @Override
                    public void onSetDataSucceeded(FileKind dataId) {
                        LOG.debug("LUTAllControlReqEventController onControlValueSucceeded");
                    }

                    @Override
                    public void onSetDataFailed(FileKind dataId, ResponseCode response) {
                        LOG.debug("LUTAllControlReqEventController onControlValueFailed "
                                + "responseCode = " + response.getCode() + " / " + response.name());
                    }
                }
        );
    }

    /**
     * Two-step upload: the encoded file goes up first as the object type chosen by allControl. The
     * control upload follows with a payload encoding availableVersion and pickIndex. Callers pass
     * pickIndex -1 with allControl true for the all-settings file and 1 with allControl false for
     * a single LUT file.
     */
    private void uploadLutData(int availableVersion, final byte[] data, final long pickIndex,
                               boolean allControl) {
        // 「全て適用」の場合はCameraSettingFileとしてアップロードする。
        final ObjectFileType objectFileType =
                allControl ? ObjectFileType.CAMERA_SETTING_FILE : ObjectFileType.CUBE_FILE;

        final LutAllUploadDataController uploadController =
                new LutAllUploadDataController(commandSender);

        uploadController.upload(objectFileType, data,
                new LutAllUploadDataController.UploadDataCallback() {
                    @Override
                    public void onUploadSucceeded() {
                        LOG.debug("setLUTAllUploadData onUploadData");
                        // Runs inside the data upload's success callback, so no control upload is
                        // sent for a data upload that failed.
                        LutAllControlUploadController controlController =
                                new LutAllControlUploadController(commandSender);
                        controlController.upload(allControl,
                                new LutAllControlUploadController.UploadCallback() {
                                    @Override
                                    public void onUploadFailed(ResponseCode response) {
                                        LOG.debug("LUTAllControlReqEventController onControlUploadData" +
                                                "Failed responseCode = " + response.getCode()
                                                + " / " + response.name());
                                    }

                                    @Override
                                    public void onUploadSucceeded(OperationCode operationCode) {
                                        LOG.debug("LUTAllControlReqEventController onControlUploadData");
                                    }
                                },
                                ControlUploadDataset.encode(availableVersion, pickIndex));
                    }

                    @Override
                    public void onUploadFailed(ResponseCode response) {
                        LOG.debug("LUTAllControlReqEventController onUploadDataFailed " +
                                "responseCode = " + response.getCode() + " / " + response.name());
                        // Builds a one-item error list: the item id is the DownloadCubeFile code
                        // and its single entry holds the failing response code. For example, a
                        // DeviceBusy reply becomes [item(id = DownloadCubeFile code, entries =
                        // [DeviceBusy code])]. The list then goes through the same error path the
                        // task manager uses.
                        final List<ListItem> items = new ArrayList<>();
                        final ListItem item = new ListItem();
                        item.setId(FileOperationType.DownloadCubeFile.getCode());
                        final List<ListItemEntry> entries = new ArrayList<>();
                        final ListItemEntry entry = new ListItemEntry();
                        entry.setValue(response.getCode());
                        entries.add(entry);
                        item.setEntries(entries);
                        items.add(item);
                        onPtpIpRequestFailed(availableVersion, items);
                    }
                }
        );
    }

    @Override
    public void onPtpIpRequestFailed(int availableVersion, List<ListItem> items) {
        final ListItemsPacket dataset = ListItemsPacket.create(availableVersion, items);
        sendControlErrorReq(dataset.toBytes());
    }

    @Override
    public void onPtpIpAllFileDownloaded(int availableVersion, byte[] data) {
        uploadLutData(availableVersion, UploadDataset.encode(availableVersion, "000.ALL", data),
                -1L, true);
    }

    @Override
    public void onAllUploadResponse() {
        requestAllDownloadData();
    }

    @Override
    public void onPtpIpLutFileDownloaded(int availableVersion, String lutFileName, byte[] data) {
        LOG.debug("EXTENDED_MTP_LOG: version:{}, fileName:{}, bytes.length:{}",
                availableVersion, lutFileName, data.length);
        uploadLutData(availableVersion, UploadDataset.encode(availableVersion, lutFileName, data), 1L, false);
    }

    @Override
    public void onControlReqInfoFailed(ResponseCode response) {
        LOG.debug("LUTAllControlReqEventController onGetControlReqInfoFailed responseCode = "
                + response.getCode() + " / " + response.name());
        if (response.getCode() == ResponseCode.DeviceBusy.getCode()) {
            eventManager.subscribe(EnumSet.of(EventCode.SDIE_ControlReqEvent), this);
        }
    }

    @Override
    public void onControlReqInfoReceived(ResponseHeader header) {
        controlManager.addRequests(header.getVersion(), header.getInfos());
    }

    @Override
    public void onPtpIpAllListResponse(int availableVersion, int callId, List<ListItem> items) {
        sendControlValue(AllListItemsPacket.create(availableVersion, callId, items).toBytes(), true);
    }

    @Override
    public void onLutUploadedList(int availableVersion, int pickIndex, List<ListItem> items) {
        sendControlValue(LUTListItemsPacket.create(
                availableVersion, pickIndex, items).toBytes(), false);
    }

    @Override
    public void onEvents(List params) {
        LOG.debug("LUTAllControlReqEvent  onEventReceived  ");
        if (terminated) {
            return;
        }
        LOG.debug("LUTAllControlReqEvent  LUTAllGetControlReqInfo start ");
        if (null == reqInfoController) {
            reqInfoController = new LutAllControlReqInfoController(commandSender);
            reqInfoController.setCallback(this);
        }
        reqInfoController.execute();
    }

    /**
     * Entry point: subscribes to the control-request event, and each later event starts an info
     * request.
     */
    public void execute() {
        Logger2.trace();
        eventManager.subscribe(EnumSet.of(EventCode.SDIE_ControlReqEvent), this);
    }
}
