/*
 * Command state that, on entry, resets the smartphone-control request count and then hands off to
 * the inherited finishAndRetry. This subclass only fixes the command type to
 * SettingSmartPhoneControlOperation and overrides onEnter; everything else comes from
 * SmartPhoneControlSettingState2.
 */
package bluetooth.smartphonecontrol;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;

import app.camera2.OnOffState;
import app.camera2.FtpResultListener;

import app.bluetooth.camera.CommandManager;
import app.bluetooth.camera.CommandType;
import app.bluetooth.camera.GattClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A command state for setting smartphone control operation over Bluetooth.
 */
public final class SmartPhoneControlOperationState extends SmartPhoneControlSettingState2 {

    private final Logger logger = LoggerFactory.getLogger(SmartPhoneControlOperationState.class);

    public SmartPhoneControlOperationState(final @NonNull CommandManager stateMachine,
                                           final @NonNull GattClient gattAgent,
                                           final @NonNull FtpResultListener callback,
                                           final @NonNull OnOffState autoCorrection) {
        super(stateMachine, gattAgent,
                CommandType.SettingSmartPhoneControlOperation,
                callback, autoCorrection);

        // These checks run after super has received the arguments; autoCorrection is reported
        // under the name temp.
        Intrinsics.checkNotNullParameter(stateMachine, "stateMachine");
        Intrinsics.checkNotNullParameter(gattAgent, "gattAgent");
        Intrinsics.checkNotNullParameter(callback, "callback");
        Intrinsics.checkNotNullParameter(autoCorrection, "temp");
    }

    @Override
    public boolean onEnter() {
        logger.info("onEnter: " + command);
        // The count is kept in two places, the inherited counter and GlobalData under
        // BLE_SMART_PHONE_CONTROL_REQUEST_COUNT, and both are zeroed before finishAndRetry runs.
        updateRequestCount(0);
        GlobalData.putData(Key.BLE_SMART_PHONE_CONTROL_REQUEST_COUNT, 0);
        finishAndRetry();
        // Returns true whatever finishAndRetry does.
        return true;
    }
}
