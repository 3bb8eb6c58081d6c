package app.camera2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import app.location.LocationReceiver
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Application-wide access to the Bluetooth system service, and the location feed that sends the
 * phone's position to a camera. init must run first, from the application's onCreate.
 */
object BluetoothHelper {
    private val logger: Logger = LoggerFactory.getLogger(BluetoothHelper::class.java)
    private lateinit var appContext: Context

    /**
     * Created on the first transfer and reused, so its handler thread is started only once.
     */
    private var locationReceiver: LocationReceiver? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext
    }

    @JvmStatic
    fun getContext(): Context = appContext

    /**
     * Null when the device has no Bluetooth.
     */
    @JvmStatic
    fun getBluetoothManager(): BluetoothManager? =
        appContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?

    @JvmStatic
    fun getAdapter(): BluetoothAdapter? = getBluetoothManager()?.adapter

    @JvmStatic
    fun isLeSupported(): Boolean =
        appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)

    /**
     * True when the device has a Bluetooth adapter that supports LE.
     */
    @JvmStatic
    fun isCompatible(): Boolean = getAdapter() != null && isLeSupported()

    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        appContext.registerReceiver(receiver, filter)
    }

    /**
     * Throws IllegalArgumentException for a receiver that is not registered.
     */
    @JvmStatic
    fun unregisterReceiver(receiver: BroadcastReceiver) {
        appContext.unregisterReceiver(receiver)
    }

    /**
     * Starts the location feed; each position is passed to the camera's command session. While a
     * feed is running, the receiver ignores a second start.
     */
    @Synchronized
    fun startTransfer(camera: BluetoothCameraDevice) {
        logger.debug("startTransfer: {}", camera.address)
        val receiver = locationReceiver ?: LocationReceiver.create().also { locationReceiver = it }
        receiver.start { location -> CameraCommandManager.getInstance().updateLocation(camera, location) }
    }

    @Synchronized
    fun stopTransfer() {
        logger.debug("stopTransfer")
        locationReceiver?.stop()
    }
}
