/*
 * Runs the location-info command over a Bluetooth LE camera link as a chain of asynchronous
 * callbacks. onEnter reads the location setting switches, onAcquisitionReceived locks the setting
 * if any switch is on, onControlReceived writes all three switches on, onConversationReceived
 * reads the support info, and the last acquisition branch stores it and reports the device through
 * onDeviceFound. onLocationChanged builds and delivers a location payload only while state is
 * Communication and support info is stored. Any failed step, or the 30-second timeout, goes
 * through endWithResult, which stops the timeout, finalizes the command and informs the
 * PouringListener. onReset hands the command to SendingLocationUnlockState.
 */
package app.bluetooth.rxtx

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import app.bridge.FeatureProvider
import app.bridge.LocationHandler
import app.bluetooth.camera.CommandManager
import app.bluetooth.camera.CommandType
import app.bluetooth.camera.GattClient
import app.bluetooth.camera.GattHelper
import app.camera2.BleCameraUtils
import app.camera2.CameraErrorCode
import app.camera2.PairingResult
import app.camera2.PouringListener
import app.setting.InfoType
import app.setting.LocationInfoLockResult
import app.setting.LocationInfoLockResultDetail
import app.setting.LocationInfoType
import app.setting.LocationSettingResult
import app.setting.LockControlType
import app.setting.ParameterType
import app.setting.SettingResult
import app.setting.SettingResultDetail
import app.setting.SwitchState
import app.util.HexUtil
import bluetooth.smartphonecontrol.ConnectStep
import bytes.list.ByteChunkList
import com.draratro.promobile.ccpmobile.common.application.BaseApplication
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LocationInfoSendingState(
    stateMachine: CommandManager,
    gattAgent: GattClient,
    command: CommandType,
    private val callback: PouringListener
) : RxTxCommandState(stateMachine, gattAgent, command) {

    private val log: Logger = LoggerFactory.getLogger(LocationInfoSendingState::class.java)

    /**
     * Last location accepted as new, compared only by its time field, so a repeated fix with the
     * same timestamp is not treated as new a second time.
     */
    private var lastLocation: Location? = null

    override fun onEnter(): Boolean {
        log.debug("onEnter SendingLocationInfoLockingDiRxTxState command:{}", command)

        // Requests the location setting switches with an empty payload; the reply arrives in
        // onAcquisitionReceived under the same LOCATION_INFO_SETTING type.
        if (!operateAcquisition(InfoType.LOCATION_INFO_SETTING.bytes, byteArrayOf())) {
            // The outcome is reported through the listener, so onEnter still returns true.
            endWithResult(PairingResult.CommandFailure)
            return true
        }

        // One 30000 ms timeout spans the whole chain of setting read, lock, write and support
        // read; it is stopped in endWithResult or when the support info arrives.
        connection.startCommandTimeout(
            timeoutRunnable, 30000L
        )

        // onLocationChanged ignores updates unless state is Communication, and onReset sets
        // Finished, so this assignment opens location sending.
        state = ConnectStep.Communication
        return true
    }

    override fun onCommandTimeout() {
        log.debug("onCommandTimeout() command:{}, gattPhase:{}", command, state)
        endWithResult(PairingResult.TimeOut)
    }

    override fun onDeliveryFailed(dataType: ByteArray, errorType: CameraErrorCode) {
        log.debug(
            "onDeliveryFailed dataType:{}, errorType:{}",
            HexUtil.toHex(dataType), errorType
        )
        // A failure reported by the link ends the whole command, while a delivery that cannot be
        // started in onLocationChanged is only logged.
        endWithResult(PairingResult.CommandFailure)
    }

    override fun onDeliveryReceived(dataType: ByteArray, receivedData: ByteChunkList) {
        val data = receivedData.joinBytes()
        log.debug(
            "onDeliverySucceeded dataType:{}, receiveData:{}",
            HexUtil.toHex(dataType), HexUtil.toHex(data)
        )
        // Each parsed result is only logged; a failure here does not end the command, so later
        // location updates keep being sent.
        if (dataType.contentEquals(LocationInfoType.LOCATION_INFO.bytes)) {
            // These Java enums name both a field and a nested class Companion; with() reaches the field.
            with(LocationSettingResult.Companion) { parseList(data) }.forEach {
                if (it == LocationSettingResult.Success) {
                    log.debug("send location success")
                } else {
                    log.debug("send location failure {}", it)
                }
            }
        }
    }

    override fun onLocationChanged(location: Location?) {
        log.debug(
            "onLocationUpdated location:{}, gattPhase:{}",
            location, state
        )
        if (state != ConnectStep.Communication) return

        // With no stored support info nothing is sent; the LOCATION_INFO_SUPPORT branch of
        // onAcquisitionReceived stores it.
        val isSupportInfo = connection.storage.getLocationSupportInfo() ?: return
        // True only for a non-null location whose time differs from the last accepted one, and in
        // that case the also block saves it as lastLocation; e.g. times 1000, 1000, 2000 give
        // true, false, true. A null location gives false and leaves lastLocation unchanged.
        val firstLocation = (location != null && (lastLocation == null || lastLocation!!.time != location.time).also {
            if (it) lastLocation = location
        })

        // 位置情報取得可否確認
        val locationManager =
            BaseApplication.getInstance()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val checkPermission = ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            .let { it == PackageManager.PERMISSION_GRANTED }
        log.debug(
            "check location settings. isLocationEnabled:{}, checkPermission:{}",
            locationManager.isLocationEnabled, checkPermission
        )
        // Enabled only when system location is on and fine location permission is granted; either
        // one alone gives false.
        val isGpsEnable = locationManager.isLocationEnabled && checkPermission
        // location may be null here; the payload is still built and sent, with the flags passed
        // alongside it.
        val writingCharaValue = BleCameraUtils.buildLocationPayload(
            location, firstLocation, isGpsEnable, isSupportInfo
        )
        log.debug("writingCharaValue:{}", HexUtil.toHex(writingCharaValue))

        // A failed start is only logged and the command stays active, so the next location update
        // tries again.
        if (!operateDelivery(LocationInfoType.LOCATION_INFO.bytes, createPayload(writingCharaValue))) {
            log.debug("start sending location failed")
        }
        // GPS status goes to the home screen's LocationHandler only when the camera model flag,
        // set from the location switch in onAcquisitionReceived, is true.
        if (BaseApplication.getInstance().getCameraModel().isCameraGpsEnable()) {
            val feature = BaseApplication.getInstance().getFeatureProvider(BaseApplication.ScreenType.HOME)
                .provideFeature(FeatureProvider.Feature.LOCATION) as LocationHandler
            log.debug("onLocationUpdated: accuracy={}", location?.accuracy ?: "null")
            if (location == null) return

            // Accuracy of 100 or more reports lowAccuracy: 100.0 gives lowAccuracy, 99.5 gives
            // send.
            if (location.accuracy >= 100) {
                feature.notifyGpsStatus(LocationHandler.GpsStatus.lowAccuracy)
                return
            } else {
                feature.notifyGpsStatus(LocationHandler.GpsStatus.send)
            }
        }
    }

    override fun onReset() {
        log.debug("onStopLocationTransfer() gattPhase:{}", state)
        state = ConnectStep.Finished
        // The same connection, helper, command and callback pass to the unlock state, so its
        // outcome reaches the same listener.
        connection.replaceState(command, SendingLocationUnlockState(connection, bleHelper, command, callback))
    }

    override fun onAcquisitionReceived(dataType: ByteArray, receivedData: ByteChunkList) {
        val data = receivedData.joinBytes()
        log.debug(
            "onAcquisitionSucceeded dataType:{}, receivedData:{}",
            HexUtil.toHex(dataType), HexUtil.toHex(data)
        )
        when {
            dataType.contentEquals(InfoType.LOCATION_INFO_SETTING.bytes) -> {
                // parseLocations yields the location, area and time switches; only the location
                // switch drives the camera GPS flag below.
                val locationInfo = with(SwitchState.Companion) { parseLocations(data) }

                connection.storage.setLocationStatus(locationInfo)
                // 利用状態をシングルトンに保存
                val cameraModel = BaseApplication.getInstance().getCameraModel()
                cameraModel.setCameraGpsEnable(locationInfo.location == SwitchState.ON)

                // This path is taken only when all three switches are non-ON; a single ON switch
                // falls through to the lock request.
                if (locationInfo.location != SwitchState.ON &&
                    locationInfo.area != SwitchState.ON &&
                    locationInfo.time != SwitchState.ON
                ) {
                    // すべてOFFの場合は位置情報送信を行わずに終了する
                    finalizeCommand()
                    // 位置情報受信可能状態変更通知
                    callback.onDeviceFound(connection.currentDevice)
                    return
                }

                // ひとつでもONの場合は位置情報送信を行う
                if (!operateControl(
                        LockControlType.LOCATION_INFO_SETTING_LOCK_CONTROL.bytes,
                        createPayload(GattHelper.LOCATION_INFO_LOCK_VALUE_LOCKED)
                    )
                ) {
                    // A lock request that cannot be started ends the command at once; otherwise
                    // the reply continues in onControlReceived.
                    endWithResult(PairingResult.CommandFailure)
                    return
                }
            }
            dataType.contentEquals(InfoType.LOCATION_INFO_SUPPORT.bytes) -> {
                log.debug("setLocationSupportInfo")
                connection.storage.setLocationSupportInfo(data)
                // Stops the timeout without finalizing: the command stays in Communication, so
                // onLocationChanged can send from here on.
                connection.stopCommandTimeout(timeoutRunnable)
                // 位置情報受信可能状態変更通知
                callback.onDeviceFound(connection.currentDevice)
            }
        }
    }

    override fun onAcquisitionFailed(dataType: ByteArray, errorType: CameraErrorCode) {
        log.debug(
            "onAcquisitionFailed dataType:{}, errorType:{}",
            HexUtil.toHex(dataType), errorType
        )
        endWithResult(PairingResult.CommandFailure)
    }

    override fun onControlFailed(dataType: ByteArray, errorType: CameraErrorCode) {
        log.debug(
            "onControlFailed dataType:{}, errorType:{}",
            HexUtil.toHex(dataType), errorType
        )
        endWithResult(PairingResult.CommandFailure)
    }

    override fun onControlReceived(dataType: ByteArray, receivedData: ByteChunkList) {
        val data = receivedData.joinBytes()
        log.debug(
            "onControlSucceeded dataType:{}, receivedData:{}",
            HexUtil.toHex(dataType), HexUtil.toHex(data)
        )
        if (dataType.contentEquals(LockControlType.LOCATION_INFO_SETTING_LOCK_CONTROL.bytes)) {
            // Result and detail are both decoded from the same reply bytes; detail is checked only
            // when result is not Success.
            val result = LocationInfoLockResult.companion.fromBytes(data)
            val detail = LocationInfoLockResultDetail.companion.fromBytes(data)
            log.debug(
                "LOCATION_INFO_SETTING_LOCK_CONTROL result:{}, detail:{}",
                result, detail
            )
            if (result == LocationInfoLockResult.Success) {
                // The write payload is three copies of the ON code; its reply continues in
                // onConversationReceived.
                val value = SwitchState.ON
                // LocationInfoSettingDetailそれぞれをONに設定
                if (!operateConversation(
                        ParameterType.LOCATION_INFO_SETTING_WRITE.bytes,
                        createPayload(byteArrayOf(value.code.toByte(), value.code.toByte(), value.code.toByte()))
                    )
                ) {
                    endWithResult(PairingResult.CommandFailure)
                    return
                }
            } else {
                // Only a lock held by another device maps to AlreadyLocked; every other
                // non-success result becomes CommandFailure.
                if (detail == LocationInfoLockResultDetail.LockControlByAnotherDevice) {
                    endWithResult(PairingResult.AlreadyLocked)
                    return
                }
                endWithResult(PairingResult.CommandFailure)
            }
        }
    }

    override fun onConversationFailed(dataType: ByteArray, errorType: CameraErrorCode) {
        log.debug(
            "onConversationFailed dataType:{}, errorType:{}",
            HexUtil.toHex(dataType), errorType
        )
        endWithResult(PairingResult.CommandFailure)
    }

    override fun onConversationReceived(dataType: ByteArray, receivedData: ByteChunkList) {
        val data = receivedData.joinBytes()
        log.debug(
            "onConversationSucceeded dataType:{}, receivedData:{}",
            HexUtil.toHex(dataType), HexUtil.toHex(data)
        )
        if (dataType.contentEquals(ParameterType.LOCATION_INFO_SETTING_WRITE.bytes)) {
            // On Success the chain moves on to reading the support info; any other result ends the
            // command.
            val result = with(SettingResult.Companion) { parse(data) }
            val detail = with(SettingResultDetail.Companion) { parse(data) }
            log.debug(
                "LOCATION_INFO_SETTING_WRITE result:{}, detail:{}",
                result, detail
            )
            if (result == SettingResult.Success) {
                if (!operateAcquisition(
                        InfoType.LOCATION_INFO_SUPPORT.bytes, byteArrayOf()
                    )
                ) {
                    endWithResult(PairingResult.CommandFailure)
                    return
                }
            } else {
                endWithResult(PairingResult.CommandFailure)
            }
        }
    }

    /**
     * The timeout is stopped first, so onCommandTimeout cannot report TimeOut after this result.
     * A null argument means success.
     */
    private fun endWithResult(error: PairingResult?) {

        log.debug("commandEnd error:{}, gattPhase:{}", error, state)

        // タイムアウトスレッド停止
        connection.stopCommandTimeout(timeoutRunnable)
        // finalizeCommand runs before notifyResult, so the command is already closed when the
        // listener is called.
        finalizeCommand()
        notifyResult(error)
    }

    /**
     * A null error calls onComplete; any PairingResult, including TimeOut and AlreadyLocked, goes
     * to onStatus.
     */
    private fun notifyResult(error: PairingResult?) {
        if (error == null) {
            callback.onComplete()
        } else {
            callback.onStatus(error)
        }
    }
}
