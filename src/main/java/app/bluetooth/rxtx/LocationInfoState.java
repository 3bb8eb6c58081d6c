/*
 * Handles location-setting notifications from the connected device. The base class reassembles the
 * notification chunks; this class parses the joined bytes into a location status and stores it in
 * the connection storage. It also copies the location switch into the application's camera model
 * as the GPS flag, and, when the GPS transfer preference is on, resumes or stops location
 * transfer. Entering the state only logs and reports success, and a GATT disconnect finalizes the
 * command in any phase.
 */
package app.bluetooth.rxtx;

import kotlin.jvm.internal.Intrinsics;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;
import app.bluetooth2.BluetoothConnectionManager;
import bytes.list.ByteChunkList;
import app.setting.LocationSettingType;
import app.setting.LocationStatus;
import app.setting.SwitchState;
import app.util.HexUtil;

public final class LocationInfoState extends RxTxCommandState
{
    private final Logger logger = LoggerFactory.getLogger(LocationInfoState.class);

    public LocationInfoState(CommandManager bluetoothManager, GattClient bluetoothGatt, CommandType mCommandName)
    {
        super(bluetoothManager, bluetoothGatt, mCommandName);
        Intrinsics.checkNotNullParameter(bluetoothManager, "stateMachine");
        Intrinsics.checkNotNullParameter(bluetoothGatt, "gattAgent");
        Intrinsics.checkNotNullParameter(mCommandName, "command");
    }

    @Override
    public boolean onEnter()
    {
        logger.debug("onEnter ObservingDiRxTxNotificationState mCommand:{}", command);
        return true;
    }

    @Override
    protected void onNotificationReceived(byte[] dataType, ByteChunkList receivedData)
    {
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        Intrinsics.checkNotNullParameter(receivedData, "receivedData");
        byte[] bytes = receivedData.joinBytes();
        logger.debug("onNotificationReceived(dataType:{}, receivedData:{})", HexUtil.toHex(dataType), HexUtil.toHex(bytes));
        // Only the location-info data type is handled here; notifications of any other data type
        // are logged and dropped.
        if (LocationSettingType.LOCATION_INFO_SETTING.matches(dataType))
        {
            LocationStatus status = SwitchState.Companion.parseLocations(bytes);
            connection.getStorage().setLocationStatus(status);
            // Only the location switch drives the camera model's GPS flag, so the area and time
            // switches have no effect on it.
            BaseApplication.getInstance().getCameraModel().setCameraGpsEnable(status.getLocation() == SwitchState.ON);
            if (AppPreferences.isGpsTransferSetting())
            {
                logger.debug("locationSetting is true");
                // Transfer resumes if any one of the three switches is ON and stops only when all
                // three are OFF; any other mix makes neither call.
                if (status.getLocation() == SwitchState.ON || status.getArea() == SwitchState.ON || status.getTime() == SwitchState.ON)
                    BluetoothConnectionManager.getInstance().resumeLocationTransfer();
                else if (status.getLocation() == SwitchState.OFF && status.getArea() == SwitchState.OFF && status.getTime() == SwitchState.OFF)
                    BluetoothConnectionManager.getInstance().stopLocationTransfer();
            }
        }
    }

    @Override
    public void onGattDisconnected() {
        logger.debug("onGattDisconnected() gattPhase:{}", state);
        finalizeCommand();
    }
}
