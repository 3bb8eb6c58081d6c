/*
 * Drives the LUT and ALL-file exchange with the camera on behalf of the shared LutAllTaskManager.
 * A SDIE_ControlReqEvent triggers a control request info fetch, and the header's version and infos
 * are passed to the manager. The manager then calls back through the PtpIpListener methods, and
 * each callback becomes one camera transaction run by a fresh single-use controller. These
 * transactions send list packets as external data, upload downloaded cube or ALL files followed by
 * a control upload dataset, download all-file data into the manager, or report failed requests as
 * control request error data.
 */
package lut;

import app.camera.prop.FileKind;
import app.camera.prop.FileOperationType;
import app.camera.prop.TransactionExecutor;
import app.camera.prop.TransferFileKind;
import app.dataset.AllListItemsPacket;
import app.dataset.ControlUploadDataset;
import app.dataset.LUTListItemsPacket;
import app.dataset.ListItem;
import app.dataset.ListItemsPacket;
import app.dataset.ResponseData;
import app.dataset.ResponseHeader;
import app.dataset.UploadDataset;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Logger2;
import com.draratro.promobile.ccpmobile.common.managers.LutAllTaskManager;
import ptp.EventCode;
import ptp.OperationCode;
import ptp.ResponseCode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class LutAllController extends ActivatableNode implements LutAllControlReqInfoController.ControlReqInfoListener, EventDispatcher.EventCallback, LutAllTaskManager.PtpIpListener {
    private final TransactionExecutor connection;
    private final EventDispatcher eventBus;
    private LutAllControlReqInfoController infoController;
    /**
     * Process-wide singleton, so every controller instance works with the same manager state.
     */
    private final LutAllTaskManager eventManager = LutAllTaskManager.getInstance();

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllController.class);

    public LutAllController(TransactionExecutor connection, EventDispatcher eventBus) {
        Logger2.verboseCaller();
        this.connection = connection;
        this.eventBus = eventBus;
        // Resets the manager and then registers this object as its PtpIpListener, so the manager's
        // callbacks arrive here.
        eventManager.reset();
        eventManager.setPtpIpListener(this);
    }

    /**
     * Downloads the all-file data and stores it in the manager. A null dataset, null data or a
     * failed transaction each store null, so every outcome ends in one setFileBytes call.
     */
    private void requestAllDownloadData() {
        LutAllDownloadController controller =
                new LutAllDownloadController(connection);
        controller.startDownload(new LutAllDownloadController.DownloadListener() {
            @Override
            public void onDownloaded(ResponseData downloadDataset) {
                if (downloadDataset != null && downloadDataset.getData() != null) {
                    logger.debug("getAllDownloadData downloadDataset:" + new String(downloadDataset.getData()));
                    eventManager.setFileBytes(downloadDataset.getData());
                }else {
                    logger.debug("getAllDownloadData downloadDataset is null");
                    eventManager.setFileBytes(null);
                }
            }

            @Override
            public void onDownloadFailed(ResponseCode responseCode) {
                logger.debug("onDownloadDataFailed responseCode:" + responseCode.getCode() + " " + responseCode.name());
                eventManager.setFileBytes(null);
            }
        });
    }

    /**
     * Sends the packet as control request error data; the result is only logged and is not
     * retried.
     */
    private void sendControlRequest(byte[] data) {
        SetExternalDataListErrorController setExternalDataListErrorController;
        setExternalDataListErrorController = new SetExternalDataListErrorController(this.connection);
        setExternalDataListErrorController.sendErrorData(data, new SetExternalDataListErrorController.SetExternalDataErrorListener() {
            @Override
            public void onSent() {
                logger.debug("LUTAllControlReqEventController onControlReqErrorSuccess");
            }

            @Override
            public void onFailed(ResponseCode responseCode) {
                logger.debug("LUTAllControlReqEventController onControlReqErrorFailed responseCode = "+responseCode.getCode()+" / "+responseCode.name());

            }
        });
    }

    /**
     * isAllContorl selects CameraSettingFile when true and CubeFile when false; the outcome is
     * only logged.
     */
    private void sendControlValue(byte[] data, boolean isAllContorl) {
        SetExternalDataListController setExternalDataListController = null;
        FileKind fileKind;
        if (isAllContorl) {
            fileKind = FileKind.CameraSettingFile;
        }else {
            fileKind = FileKind.CubeFile;
        }

        setExternalDataListController = new SetExternalDataListController(this.connection);
        setExternalDataListController.sendExternalData(fileKind, data, new SetExternalDataListController.SetExternalDataListener() {
            @Override
            public void onDataSent(FileKind dataType) {
                logger.debug("LUTAllControlReqEventController onControlValueSucceeded");
            }

            @Override
            public void onDataFailed(FileKind dataType, ResponseCode responseCode) {
                logger.debug("LUTAllControlReqEventController onControlValueFailed responseCode = "+responseCode.getCode()+" / "+responseCode.name());
            }
        });
    }

    /**
     * Uploads in two transactions. First the encoded file data goes as a CameraSettingFile or
     * CubeFile transfer. Only after that succeeds is a control upload dataset built from slotNo
     * and uuid and sent as CameraSetting or BaseLookImport, chosen by the same isAllControl flag.
     * A failed file upload is reported to the camera as an error packet instead.
     */
    private void uploadLutData(final int slotNo, byte[] lutData, long uuid, boolean isAllControl) {
        LutAllUploadDataController controller;
        TransferFileKind transferFileKind = isAllControl ? TransferFileKind.CameraSettingFile: TransferFileKind.CubeFile;

        controller = new LutAllUploadDataController(this.connection);
        controller.startDataUpload(transferFileKind, lutData, new LutAllUploadDataController.UploadDataListener() {
            @Override
            public void onUploadSucceeded() {
                logger.debug("setLUTAllUploadData onUploadData");
                // Encoded only after the file transfer succeeds, so the control upload never
                // precedes the data it refers to.
                byte[] controlUploadDataset = ControlUploadDataset.encode(slotNo, uuid);
                LutAllUploadController controller = new LutAllUploadController(connection);
               controller.startUpload(isAllControl, new LutAllUploadController.UploadListener() {
                   @Override
                   public void onUploadSucceeded(OperationCode operationCode) {
                       logger.debug("LUTAllControlReqEventController onControlUploadData");
                   }

                   @Override
                   public void onUploadFailed(ResponseCode responseCode) {
                       logger.debug("LUTAllControlReqEventController onControlUploadDataFailed responseCode = "+responseCode.getCode()+" / "+responseCode.name());
                   }
               },controlUploadDataset);
            }

            @Override
            public void onUploadFailed(ResponseCode responseCode) {
                logger.debug("LUTAllControlReqEventController onUploadDataFailed responseCode = "+responseCode.getCode()+" / "+responseCode.name());

                // Builds one ListItem whose id is the DownloadCubeFile operation code and whose
                // single entry carries the failing response code. It is then sent for the same
                // slot as control request error data.
                List<ListItem> listItems = new ArrayList<>();
                ListItem listItem = new ListItem();
                listItem.setId(FileOperationType.DownloadCubeFile.getCode());

                List<ListItem.ListItemEntry> entries = new ArrayList<>();
                ListItem.ListItemEntry entry = new ListItem.ListItemEntry();
                entry.setValue(responseCode.getCode());
                entries.add(entry);

                listItem.setEntries(entries);
                listItems.add(listItem);

                onPtpIpRequestFailed(slotNo, listItems);
            }
        });
    }

    /**
     * Subscribe SDIE_ControlReqEvent
     */
    public void subscribeControlReqEvent() {
        Logger2.verboseCaller();
        // Registers for SDIE_ControlReqEvent only; onControlReqInfoFailed can remove this
        // registration again.
        this.eventBus.addListener(EnumSet.of(EventCode.SDIE_ControlReqEvent), this);
    }

    /**
     * Sends the LUTAll list items as CameraSettingFile external data.
     */
    @Override
    public void onPtpIpAllListResponse(int value, int size, List<ListItem> list) {
        // value, size and list come from the manager and are packed unchanged into an
        // AllListItemsPacket.
        byte[] sendData = AllListItemsPacket.create(value, size, list).toBytes();
        sendControlValue(sendData, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onControlReqInfoReceived(final ResponseHeader header) {
        // Passes the version and infos of the received header to the manager, which answers
        // through the PtpIpListener callbacks.
        eventManager.addRequests(header.getVersion(), header.getInfos());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEvent(List<Integer> parmas) {
        logger.debug("LUTAllControlReqEvent  onEventReceived  ");
        // Events arriving while the active flag is set are dropped without sending a request.
        if (active) {
            return;
        }
        logger.debug("LUTAllControlReqEvent  LUTAllGetControlReqInfo start ");
        // Created on the first handled event and reused for later ones, with this object as its
        // listener.
        if (infoController == null) {
            infoController = new LutAllControlReqInfoController(this.connection);
            infoController.setListener(this);
        }
        infoController.requestControlReqInfo();
    }

    /**
     * Sends the LUT list items as CubeFile external data.
     */
    @Override
    public void onLutUploadedList(int slotNo, int version, List<ListItem> listItems) {
        byte[] sendData = LUTListItemsPacket.create(slotNo, version, listItems).toBytes();
        sendControlValue(sendData, false);
    }

    /**
     * Reports the failed requests to the camera as control request error data.
     */
    @Override
    public void onPtpIpRequestFailed(int slotNo, List<ListItem> listItems) {
        // Used both by the manager and by the failure path of uploadLutData to report failed
        // requests for a slot.
        byte[] sendData = ListItemsPacket.create(slotNo, listItems).toBytes();
        sendControlRequest(sendData);
    }

    @Override
    public void onAllUploadResponse() {
        // Each response starts a new download, whose result reaches the manager through
        // setFileBytes.
        requestAllDownloadData();
    }

    @Override
    public void onPtpIpLutFileDownloaded(int slotNo, String filePath, byte[] fileBytes) {
        // Cube files are uploaded with uuid 1 and isAllControl false, so they travel as CubeFile
        // data and a BaseLookImport control upload.
        byte[] lutData = UploadDataset.encode(slotNo, filePath, fileBytes);
        uploadLutData(slotNo, lutData, 1, false);
    }

    @Override
    public void onPtpIpAllFileDownloaded(int slotNo, byte[] bytes) {
        // ALL files use this fixed file name and uuid -1 with isAllControl true, so they travel as
        // CameraSettingFile data and a CameraSetting control upload.
        String filePath = "000.ALL";
        byte[] lutData = UploadDataset.encode(slotNo, filePath, bytes);
        uploadLutData(slotNo, lutData, -1, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onControlReqInfoFailed(ResponseCode responseCode) {
        logger.debug("LUTAllControlReqEventController onGetControlReqInfoFailed responseCode = "+responseCode.getCode()+" / "+responseCode.name());
        // Only DeviceBusy unsubscribes from SDIE_ControlReqEvent, so no further info requests are
        // made until subscribeControlReqEvent is called again. Other failure codes keep the
        // subscription, and the next event retries.
        if (responseCode.getCode() == ResponseCode.DeviceBusy.getCode()) {
            this.eventBus.removeListener(EnumSet.of(EventCode.SDIE_ControlReqEvent), this);
        }
    }
}
