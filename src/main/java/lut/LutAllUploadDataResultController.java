/*
 * Listens for SDIE_ControlUploadDataResult events. When one reports a successful BaseLookImport
 * control upload, it starts a fresh extended device property request on the same connection.
 * Events are handled only after subscribeUploadDataResult registers this object with the event
 * dispatcher.
 */
package lut;

import app.camera.prop.DataSetType;
import app.camera.prop.TransactionExecutor;
import app.dataset.ResultStatus;
import app.probe.EventDispatcher;
import app.util.ActivatableNode;
import app.util.Logger2;
import ptp.EventCode;

import java.util.EnumSet;
import java.util.List;

public class LutAllUploadDataResultController extends ActivatableNode implements EventDispatcher.EventCallback {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(LutAllUploadDataResultController.class);
    private final TransactionExecutor connection;
    private final EventDispatcher eventBus;


    /**
     * LUTAllControlUploadDataEventController constructor.
     * @param connection SDIConnection
     * @param eventBus EventDispatcher
     */
    public LutAllUploadDataResultController(TransactionExecutor connection, EventDispatcher eventBus) {
        Logger2.verboseCaller();
        this.connection = connection;
        this.eventBus = eventBus;
    }

    /**
     * Subscribe SDIE_ControlUploadDataResult
     */
    public void subscribeUploadDataResult() {
        Logger2.verboseCaller();
        eventBus.addListener(EnumSet.of(EventCode.SDIE_ControlUploadDataResult), this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEvent(List<Integer> parmas) {
        logger.debug("LUTAllControlUploadDataResult  onEventReceived  ");
        // Events arriving while the active flag is set are ignored.
        if (active) {
            return;
        }

        if (parmas == null) {
            return;
        }

        logger.debug("LUTAllControlUploadDataResult  onEventReceived parameters size:" +parmas.size());

        // Only events with exactly three parameters are read. The first is the result code and the
        // second is the control data set type.
        if (parmas.size() != 3) {
            return;
        }

        int result = parmas.get(0);
        logger.debug("LUTAllControlUploadDataResult  onEventReceived result:" + result);

        int controlType = parmas.get(1);

        logger.debug("LUTAllControlUploadDataResult  onEventReceived controlType:" + controlType);

        // Both must match. For example, an OK result for a CameraSetting upload starts nothing,
        // while an OK result for BaseLookImport starts the property request.
        if (result == ResultStatus.OK.getCode() && DataSetType.BaseLookImport.getCode() == controlType) {
            logger.debug("LUTAllControlUploadDataResult  LUTAllGetAllExtDevicePropInfo start ");
            // A new controller for each event, so each request has its own receive buffer.
            LutAllExtDevicePropController lutAllExtDevicePropController = new LutAllExtDevicePropController(this.connection);
            lutAllExtDevicePropController.requestExtDeviceProps();
        }

    }
}
