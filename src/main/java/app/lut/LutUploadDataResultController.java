/*
 * Listens for the Control Upload Data result event and starts an extended device property info
 * request when the event reports OK for a BaseLookImport upload. execute subscribes this object to
 * the event. onEvents skips events after termination, a null parameter list, and any list whose
 * size is not three.
 */
package app.lut;

import app.event.EventSource;
import app.mtp.EventReceiver;
import ptp.EventCode;
import app.camera.prop.DataSetType;
import app.dataset.ResultStatus;
import app.util4.Logger2;
import app.connection.AbstractConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.protocol.OperationListener;

import java.util.EnumSet;
import java.util.List;

/**
 * Control Upload Dataを実行したかどうかのイベント受信アクセッササブモジュール。
 */
public class LutUploadDataResultController extends AbstractConnection implements EventSource.EventListener {
    private static final Logger LOG = LoggerFactory.getLogger(LutUploadDataResultController.class);
    private final OperationListener commandSender;
    private final EventReceiver eventManager;

    public LutUploadDataResultController(final OperationListener commandSender,
                                         final EventReceiver eventManager) {
        Logger2.trace();
        this.commandSender = commandSender;
        this.eventManager = eventManager;
    }

    @Override
    public void onEvents(List params) {
        LOG.debug("LUTAllControlUploadDataResult  onEventReceived  ");
        if (terminated) {
            return;
        }
        if (null == params) {
            return;
        }
        int size = params.size();
        LOG.debug("LUTAllControlUploadDataResult  onEventReceived parameters size:" + size);
        if (size == 3) {
            int result = (Integer) params.get(0);
            LOG.debug("LUTAllControlUploadDataResult  onEventReceived result:" + result);
            int controlType = (Integer) params.get(1);
            LOG.debug("LUTAllControlUploadDataResult  onEventReceived controlType:" + controlType);

            if ((result == ResultStatus.OK.getCode()) && (DataSetType.BaseLookImport.getCode() == controlType)) {
                LOG.debug("LUTAllControlUploadDataResult  LUTAllGetAllExtDevicePropInfo start ");
                // A new info controller is created for each qualifying event, and no reference to
                // it is kept.
                final LutAllExtDevicePropInfoController extDeviceInfoController = new LutAllExtDevicePropInfoController(commandSender);
                extDeviceInfoController.execute();
            }

        }
    }

    /**
     * Starts listening; nothing is requested until a matching event arrives.
     */
    public void execute() {
        Logger2.trace();
        eventManager.subscribe(EnumSet.of(EventCode.SDIE_ControlUploadDataResult), this);
    }
}
