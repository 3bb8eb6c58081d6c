/*
 * Provides a base state for request and response traffic over the device's RxTx GATT
 * characteristics. Each operate method builds packets tagged with the current session id, wraps
 * them in a command object and stores it as the single in-flight operation. GATT read, write and
 * change callbacks are forwarded to that operation, whose response handler clears it and calls a
 * protected hook that subclasses override. Notifications with session id zero bypass operations
 * entirely: their chunks are buffered per data type and, once complete, handed to
 * onNotificationReceived.
 */
package app.bluetooth.rxtx;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import app.callbacks.FileFilter;
import app.camera2.CameraErrorCode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth.camera.GattHelper;
import bytes.list.ByteChunkList;
import bluetooth.smartphonecontrol.ConnectStep;
import app.setting.AcquisitionCommand;
import app.setting.BaseCommand;
import app.setting.OperationCode;
import app.setting.Packet;
import app.setting.RequestData;
import app.setting.ResponseHandler;
import app.setting.SequenceCommand;
import app.util.HexUtil;

import com.draratro.promobile.ccpmobile.bluetooth.btconnection.internal.state.CommandState;

public abstract class RxTxCommandState extends CommandState
        implements FileFilter
{
    private final Logger logger = LoggerFactory.getLogger(RxTxCommandState.class);
    /**
     * Holds the in-flight operation, and null means idle. It is set just before a request starts
     * and cleared by that request's response handler, which is what allows the next operate call
     * to proceed.
     */
    private BaseCommand currentOperation;
    /**
     * Per-data-type accumulator for notification chunks that have not yet reached their last
     * index.
     */
    private PendingDataBuffer dataBuffer = new PendingDataBuffer();

    public RxTxCommandState(CommandManager bluetoothManager, GattClient bluetoothGatt, CommandType mCommandName)
    {
        super(bluetoothManager, bluetoothGatt, mCommandName);
        Intrinsics.checkNotNullParameter(bluetoothManager, "stateMachine");
        Intrinsics.checkNotNullParameter(bluetoothGatt, "gattAgent");
        Intrinsics.checkNotNullParameter(mCommandName, "command");
    }

    /**
     * Returns null to refuse a new operation, either because one is already running or because the
     * stored session is invalid. Otherwise it returns the session id boxed. Every operate method
     * treats null as "return false without sending".
     */
    private Byte resolveSessionId()
    {
        if (currentOperation != null)
        {
            logger.debug("Already started operation.");
            return null;
        }
        if (connection.getStorage().getRxTxInfo().getSession().isInvalid())
        {
            logger.debug("Invalid session id.");
            return null;
        } else
        {
            return Byte.valueOf(connection.getStorage().getRxTxInfo().getSession().getId());
        }
    }

    /**
     * Splits a body into chunks no larger than the MTU-derived body size, further capped by i when
     * i is positive; i is then reused as the loop offset. For example, with a derived size of 20,
     * a cap of 8 and a 20-byte body, the chunks are 8, 8 and 4 bytes.
     */
    protected final LinkedList splitBody(byte[] bodyData, int i)
    {
        Intrinsics.checkNotNullParameter(bodyData, "bodyData");
        int maxBodySize;
        int j;
        LinkedList chunks;
        byte[] data;
        chunks = new LinkedList();
        maxBodySize = Packet.factory.calcBodySize(connection.getMtu());
        if (i > 0)
            maxBodySize = Math.min(maxBodySize, i);

        // The loop runs from offset 0 to the last index, and each copy takes the smaller of the
        // chunk size and the bytes remaining, so only the final chunk can be short.
        j = kotlin.collections.ArraysKt.getLastIndex(bodyData);
        for (i=0; i <= j;)
        {
            data = kotlin.collections.ArraysKt.copyOfRange(bodyData, i, i + Math.min(maxBodySize, bodyData.length - i));
            chunks.add(data);
            i += data.length;
        }
        // An empty body leaves the loop with nothing, because the last index is -1, so one empty
        // chunk is added to keep at least one packet to send.
        if (bodyData.length == 0)
            chunks.add(bodyData);
        return chunks;
    }

    /**
     * Splits a body into chunks sized for the current MTU, with no further cap.
     */
    protected final LinkedList createPayload(byte[] bodyData)
    {
        return splitBody(bodyData, 0);
    }

    @Override
    public boolean requireRead(String uuidPrefix)
    {
        Intrinsics.checkNotNullParameter(uuidPrefix, "uuidPrefix");
        logger.debug("requireRead uuidPrefix:{}", uuidPrefix);
        BluetoothGattCharacteristic bluetoothgattcharacteristic = GattHelper.findCharacteristicBB(bleHelper, uuidPrefix);
        if (bluetoothgattcharacteristic != null)
            return super.bleHelper.readCharacteristic(command, bluetoothgattcharacteristic);
        return false;
    }

    @Override
    public boolean requireWrite(String uuidPrefix, byte[] value)
    {
        Intrinsics.checkNotNullParameter(uuidPrefix, "uuidPrefix");
        Intrinsics.checkNotNullParameter(value, "value");
        logger.debug("requireWrite uuidPrefix:{}, value:{}", uuidPrefix, HexUtil.toHex(value));
        BluetoothGattCharacteristic characteristic = GattHelper.findCharacteristicBB(bleHelper, uuidPrefix);
        if (characteristic != null)
        {
            characteristic.setValue(value);
            return super.bleHelper.writeCharacteristic(super.command, characteristic);
        }
        return false;
    }

    /**
     * These default hooks do nothing beyond null checks; subclasses override the ones for the
     * operation types they start.
     */
    protected void onAcquisitionFailed(byte[] bytes, CameraErrorCode err) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(err, "errorType");
    }

    protected void onAcquisitionReceived(byte[] bytes, ByteChunkList list) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(list, "receivedData");
    }

    @Override
    protected void onCommandTimeout(){
        if (state != ConnectStep.Communication) {
            return;
        }
        logger.debug("onCommandTimeout()");
        finalizeCommand();
    }

    protected void onControlFailed(byte[] bytes, CameraErrorCode err) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(err, "errorType");
    }

    protected void onControlReceived(byte[] bytes, ByteChunkList list) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(list, "receivedData");
    }

    protected void onConversationFailed(byte[] bytes, CameraErrorCode err) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(err, "errorType");
    }

    protected void onConversationReceived(byte[] bytes, ByteChunkList list) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(list, "receivedData");
    }

    @Override
    public void onCharacteristicChanged(byte[] charaValues, UUID uuid)
    {
        Intrinsics.checkNotNullParameter(charaValues, "charaValues");
        Intrinsics.checkNotNullParameter(uuid, "charaUuid");
        logger.debug("onGattCharacteristicChanged charaValues:{}, charaUuid:{}", charaValues, uuid);
        Packet data = Packet.factory.parse(
                charaValues
        );
        if (data == null)
        {
            logger.debug("Failed to parse charaValues. charaUuid:{}", uuid);
            return;
        }
        logger.debug("diRxTxControlData:{}", data);
        if (data.getOpeCode() != OperationCode.NOTIFICATION)
        {
            if (connection.getStorage().getRxTxInfo().getSession().matches(data.getSessionId()))
            {
                BaseCommand baseCommand = currentOperation;
                if (baseCommand != null)
                {
                    baseCommand.onNotify(data);
                    return;
                }
                return;
            }
        } else
        {
            // Notification chunks are buffered per data type until the last index arrives
            String val = GattHelper.shortUuidPrefix(uuid);
            // A notification chunk is buffered only when the characteristic's short UUID prefix
            // equals the notification opcode text and the session id is zero.
            boolean check = val != null && Intrinsics.areEqual(val, OperationCode.NOTIFICATION.getText());
            if (check && data.getSessionId() == 0)
            {
                // Index 1 starts a new message, so any leftover chunks for the same data type are
                // discarded first. For example, with an index maximum of 3, chunk 1 clears the
                // buffer and adds, chunk 2 adds, and chunk 3 adds, removes the whole list and
                // delivers it. A message of a single chunk, with index 1 of 1, is delivered at
                // once.
                if (data.getIndexNo() == 1)
                    dataBuffer.takeReceivedData(data.getDataType());
                dataBuffer.addBodyData(data.getDataType(), data.getData());
                if (data.getIndexNo() == data.getIndexMax())
                {
                    ByteChunkList byteChunkList = dataBuffer.takeReceivedData(data.getDataType());
                    if (byteChunkList != null)
                        onNotificationReceived(data.getDataType(), byteChunkList);
                    return;
                }
            }
        }
    }

    protected void onDeliveryFailed(byte[] bytes, CameraErrorCode err) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(err, "errorType");
    }

    protected void onDeliveryReceived(byte[] bytes, ByteChunkList list) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(list, "receivedData");
    }

    @Override
    public void onGattCharacteristicRead(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        Intrinsics.checkNotNullParameter(command, "command");
        logger.debug("onGattCharacteristicRead command:{}, status:{}", command, Integer.valueOf(status));
        if (state == ConnectStep.Communication)
        {
            if (status != BluetoothGatt.GATT_SUCCESS)
            {
                BaseCommand checkOperation = currentOperation;
                if (checkOperation != null)
                    checkOperation.onError(CameraErrorCode.COMMAND_FAILURE);
            } else {
                Packet diRxTxData;
                BaseCommand baseCommand;
                if (characteristic == null || characteristic.getValue() == null){
                    baseCommand = currentOperation;
                    if (baseCommand != null)
                        baseCommand.onError(CameraErrorCode.COMMAND_FAILURE);
                } else {
                    logger.debug("onGattCharacteristicRead value:{}", characteristic.getValue());
                    diRxTxData = Packet.factory.parse(
                            characteristic.getValue()
                    );
                    if (diRxTxData == null)
                        onUnexpectedCharacteristicRead(command, characteristic, status);
                    else {
                        logger.debug("diRxTxControlData:{}", diRxTxData);
                        baseCommand = currentOperation;
                        if (baseCommand != null)
                            baseCommand.onRead(diRxTxData);
                    }
                }
            }
        }
    }

    @Override
    public void onGattCharacteristicWrite(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        Intrinsics.checkNotNullParameter(command, "command");
        logger.debug("onGattCharacteristicWrite command:{}, status:{}", command, Integer.valueOf(status));
        if (state == ConnectStep.Communication)
        {
            // Write results mirror the read path, except the value is not parsed. A successful
            // write only signals onWrite.
            if (status != BluetoothGatt.GATT_SUCCESS)
            {
                BaseCommand baseCommand = currentOperation;
                if (baseCommand != null)
                    baseCommand.onError(CameraErrorCode.COMMAND_FAILURE);
            }
            else {
                BaseCommand baseCommand;
                if (characteristic == null)
                {
                    baseCommand = currentOperation;
                    if (baseCommand != null)
                        baseCommand.onError(CameraErrorCode.COMMAND_FAILURE);
                } else {
                    logger.debug("onGattCharacteristicRead value:{}", characteristic.getValue());
                    baseCommand = currentOperation;
                    if (baseCommand != null)
                        baseCommand.onWrite();
                }
            }
        }
    }

    @Override
    public void onGattDisconnected() {
        if (state != ConnectStep.Communication) {
            return;
        }
        logger.debug("onGattDisconnected()");
        finalizeCommand();
    }

    /**
     * Receives a fully reassembled notification for one data type; the default does nothing.
     */
    protected void onNotificationReceived(byte[] bytes, ByteChunkList list) {
        Intrinsics.checkNotNullParameter(bytes, "dataType");
        Intrinsics.checkNotNullParameter(list, "receivedData");
    }

    /**
     * By default a read that does not parse as a packet counts as a command failure for the
     * in-flight operation; subclasses may override this to handle other characteristics.
     */
    protected void onUnexpectedCharacteristicRead(CommandType command, BluetoothGattCharacteristic characteristic, int status) {
        Intrinsics.checkNotNullParameter(command, "command");
        logger.debug("doGattCharacteristicReadOtherThanDiRxTx()");
        BaseCommand checkOperation = currentOperation;
        if (checkOperation != null)
            checkOperation.onError(CameraErrorCode.COMMAND_FAILURE);
    }

    /**
     * Sends a single acquisition request addressed to the stored read characteristic. It returns
     * false when busy, when the session is invalid, when no read characteristic id is stored or
     * when the builder yields no packets; otherwise it returns what startRequest reports.
     */
    protected final boolean operateAcquisition(byte[] dataType, byte[] data) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        logger.debug("operateAcquisition dataType:{}", HexUtil.toHex(dataType));
        final Byte sequenceId = resolveSessionId();
        if (sequenceId != null)
        {
            byte sessionId = sequenceId.byteValue();
            if (connection.getStorage().getRxTxInfo().getReadCharacteristic().isMissing()) {
                logger.debug("Not have RxTx Read Characteristic ID.");
                return false;
            }
            LinkedList packets = (new Packet.PacketBuilder(connection.getMtu(), sessionId))
                    .setOpeCode(OperationCode.ACQUISITION)
                    .setDataType(dataType)
                    .setData(data)
                    .build();
            if (packets.isEmpty()) {
                return false;
            }
            RequestData requestData = new RequestData(dataType, packets, connection.getStorage().getRxTxInfo().getReadCharacteristic().getCharacteristicId());
            AcquisitionCommand command = new AcquisitionCommand(requestData, this, new ResponseHandler() {
                @Override
                public void onFailed(byte[] dataType, CameraErrorCode err) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(err, "errorType");
                    currentOperation = null;
                    onAcquisitionFailed(dataType, err);
                }

                @Override
                public void onReceived(byte[] dataType, ByteChunkList data) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(data, "data");
                    currentOperation = null;
                    onAcquisitionReceived(dataType, data);
                }
            });
            // The operation is stored before its request starts so that GATT callbacks caused by
            // the request find it.
            currentOperation = command;
            return command.startRequest();
        }
        return false;
    }

    /**
     * Expects a body already split into chunks, for example by splitBody, which the factory turns
     * into conversation packets. It returns false when busy, when the session is invalid or when
     * no packets result.
     */
    protected final boolean operateConversation(byte[] dataType, LinkedList data) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(data, "bodyList");
        logger.debug("operateConversation dataType:{}", HexUtil.toHex(dataType));
        final Byte sequenceId = resolveSessionId();
        if (sequenceId != null)
        {
            byte sessionId = sequenceId.byteValue();
            LinkedList list = Packet.factory.createPackets(OperationCode.CONVERSATION, dataType, sessionId, data);
            RequestData requestData = new RequestData(dataType, list, null, 4, null);
            if (requestData.getReqData().isEmpty()) {
                return false;
            }
            SequenceCommand command = new SequenceCommand(requestData, this, OperationCode.CONVERSATION, new ResponseHandler() {
                @Override
                public void onFailed(byte[] dataType, CameraErrorCode err) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(err, "errorType");
                    currentOperation = null;
                    onConversationFailed(dataType, err);
                }

                @Override
                public void onReceived(byte[] data, ByteChunkList code) {
                    Intrinsics.checkNotNullParameter(data, "dataType");
                    Intrinsics.checkNotNullParameter(code, "data");
                    currentOperation = null;
                    onConversationReceived(data, code);
                }
            });
            currentOperation = command;
            return command.requestStart();
        }
        return false;
    }

    /**
     * A null body produces a single builder-made packet with no data, addressed to the stored read
     * characteristic id. A non-null body is turned into packets like a conversation request. It
     * returns false when busy, when the session is invalid or when no packets result.
     */
    protected final boolean operateControl(byte[] dataType, LinkedList data) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        logger.debug("operateControl dataType:{}", HexUtil.toHex(dataType));
        final Byte sequenceId = resolveSessionId();
        if (sequenceId != null)
        {
            byte sessionId = sequenceId.byteValue();
            RequestData requestData;
            if (data != null) {
                LinkedList list = Packet.factory.createPackets(OperationCode.CONTROL, dataType, sessionId, data);
                requestData = new RequestData(dataType, list, null, 4, null);
            } else {
                LinkedList packets = (new Packet.PacketBuilder(connection.getMtu(), sessionId))
                        .setOpeCode(OperationCode.CONTROL)
                        .setDataType(dataType)
                        .setData(null)
                        .build();
                requestData = new RequestData(dataType, packets, connection.getStorage().getRxTxInfo().getReadCharacteristic().getCharacteristicId());
            }
            if (requestData.getReqData().isEmpty()) {
                return false;
            }
            SequenceCommand command = new SequenceCommand(requestData, this, OperationCode.CONTROL, new ResponseHandler() {
                @Override
                public void onFailed(byte[] dataType, CameraErrorCode err) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(err, "errorType");
                    currentOperation = null;
                    onControlFailed(dataType, err);
                }
                @Override
                public void onReceived(byte[] dataType, ByteChunkList code) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(code, "data");
                    currentOperation = null;
                    onControlReceived(dataType, code);
                }
            });
            currentOperation = command;
            return command.requestStart();
        }
        return false;
    }

    /**
     * Follows the same path as operateConversation, but tags the packets with the DELIVERY opcode
     * and reports results to the delivery hooks.
     */
    protected final boolean operateDelivery(byte[] dataType, LinkedList list) {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(list, "bodyList");
        logger.debug("operateDelivery dataType:{}", HexUtil.toHex(dataType));
        final Byte sequenceId = resolveSessionId();
        if (sequenceId != null)
        {
            byte sessionId = sequenceId.byteValue();
            LinkedList packets = Packet.factory.createPackets(OperationCode.DELIVERY, dataType, sessionId, list);
            RequestData requestData = new RequestData(dataType, packets, null, 4, null);
            if (requestData.getReqData().isEmpty()) {
                return false;
            }
            SequenceCommand command = new SequenceCommand(requestData, this, OperationCode.DELIVERY, new ResponseHandler() {
                @Override
                public void onFailed(byte[] dataType, CameraErrorCode err) {
                    Intrinsics.checkNotNullParameter(dataType, "dataType");
                    Intrinsics.checkNotNullParameter(err, "errorType");
                    currentOperation = null;
                    onDeliveryFailed(dataType, err);
                }
                @Override
                public void onReceived(byte[] data, ByteChunkList code) {
                    Intrinsics.checkNotNullParameter(data, "dataType");
                    Intrinsics.checkNotNullParameter(code, "data");
                    currentOperation = null;
                    onDeliveryReceived(data, code);
                }
            });
            currentOperation = command;
            return command.requestStart();
        }
        return false;
    }

    /**
     * Maps a data type to its accumulated chunks. The map is concurrent, but adding and taking for
     * one key are separate steps.
     */
    public final class PendingDataBuffer {
        private final ConcurrentHashMap buffers = new ConcurrentHashMap();

        public final void addBodyData(byte[] dataType, byte[] bodyData) {
            Intrinsics.checkNotNullParameter(dataType, "dataType");
            Intrinsics.checkNotNullParameter(bodyData, "bodyData");
            // Adds the body to the existing list for the key, or creates a list holding just this
            // body when none exists yet.
            String key = keyOf(dataType);
            ByteChunkList chunkList = (ByteChunkList)buffers.get(key);
            if (chunkList != null)
            {
                chunkList.add(bodyData);
                buffers.put(key, chunkList);
            } else {
                chunkList = new ByteChunkList();
                chunkList.add(bodyData);
                buffers.put(key, chunkList);
            }
        }

        /**
         * Removes and returns everything buffered for the data type, or null when nothing is
         * buffered.
         */
        public final ByteChunkList takeReceivedData(byte[] dataType){
            Intrinsics.checkNotNullParameter(dataType, "dataType");
            return (ByteChunkList)buffers.remove(keyOf(dataType));
        }

        /**
         * Byte arrays compare by identity, so the key is their content as a string; for example,
         * {1, 2} becomes "[1, 2]".
         */
        private String keyOf(byte[] dataType) {
            return Arrays.toString(dataType);
        }
    }

}
