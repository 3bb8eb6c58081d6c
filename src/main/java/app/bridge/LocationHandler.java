/*
 * Answers Flutter queries about location support, permission, coordinates, GPS status and device
 * state, and pushes matching events to Flutter through the host's sendEvent. State is read live
 * from the application's camera model, system services and preferences rather than cached. While
 * setListening(true) is in effect, it receives location fixes from NotificationManager2, stores
 * them in the camera model and forwards them as coordinates. It also forwards Bluetooth and
 * location-mode broadcasts as a full device-state map. Permission and enable requests are not
 * acted on here; they are posted as notifications for another component to handle.
 */
package app.bridge;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import app.broadcast.BluetoothStateReceiver;
import app.broadcast.LocationModeReceiver;
import app.channel.MethodCall;
import app.channel.MethodChannel;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class LocationHandler implements BluetoothStateReceiver.StateListener, LocationModeReceiver.LocationListener2 {
    /**
     * These codes are sent to Flutter as the integer payload of notifyGpsStatus and getGpsStatus,
     * so changing a value changes what Flutter receives.
     */
    public enum GpsStatus {
        /** 位置情報送信中. */
        send(1),
        /** 位置情報捕捉中. */
        scan(2),
        /** 位置情報送信停止中. */
        stop(3),
        /** GPS機能がオフ. */
        camGpsOff(4),
        /** GPS機能が低精度. */
        lowAccuracy(5);

        public final int code;

        GpsStatus(int code) {
            this.code = code;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(LocationHandler.class);

    private final ChannelHost host;
    /**
     * Each name is a private final String with a literal initializer. That makes it a compile-time
     * constant, so it can serve as a case label in isKnownMethod and handleMethodCall.
     */
    private final String methodIsSupportLocation = "isSupportLocation";
    private final String methodIsLocationValid = "isLocationValid";
    private final String methodHasLocationPermission = "hasLocationPermission";
    private final String methodIsLocationEnabled = "isLocationEnabled";
    private final String methodGetCoordinates = "getCoordinates";
    private final String methodGetGpsStatus = "getGpsStatus";
    private final String methodGetDeviceState = "getDeviceState";
    private final String methodRequestLocationPermission = "requestLocationPermission";
    private final String methodRequestLocationEnable = "requestLocationEnable";
    private final String methodRequestLaunchUrl = "requestLaunchUrl";
    private final String eventNotifyEnableLocation = "notifyEnableLocation";
    private final String eventNotifyValidateLocation = "notifyValidateLocation";
    private final String eventNotifySupportLocation = "notifySupportLocation";
    private final String eventNotifyCoordinates = "notifyCoordinates";
    private final String eventNotifyGpsStatus = "notifyGpsStatus";
    private final String eventNotifyDeviceState = "notifyDeviceState";
    /**
     * Keys of the maps sent as event and reply payloads.
     */
    private final String keyLatitude = "latitude";
    private final String keyLongitude = "longitude";
    private final String keyBluetoothEnable = "bluetoothEnable";
    private final String keyLocationEnable = "locationEnable";
    private final String keyLocationPermission = "locationPermission";

    /**
     * Created lazily by getListener and then reused, so setListening unregisters the same receiver
     * object it registered.
     */
    private NotificationManager2.NotificationReceiver listener;

    public LocationHandler(ChannelHost channelHost) {
        this.host = channelHost;
    }

    private void requestEnable(boolean enable) {
        // Posted for another component to act on. enable is the Boolean Flutter passed with
        // requestLocationEnable.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_LOCATION_CHANNEL");
        message.putObject("NOTIFICATION_VALUE_KEY_ACTION", "NOTIFICATION_ACTION_REQUEST_ENABLE");
        message.putObject("NOTIFICATION_VALUE_KEY_ENABLE", enable);
        NotificationManager2.getInstance().send(message);
    }

    private void requestPermission() {
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_LOCATION_CHANNEL");
        message.putObject("NOTIFICATION_VALUE_KEY_ACTION", "NOTIFICATION_ACTION_REQUEST_PERMISSION");
        NotificationManager2.getInstance().send(message);
    }

    private Map coordinatesMap(Location location) {
        // A raw map of latitude and longitude as doubles in degrees, sent unchanged as the
        // coordinates payload.
        Map map = new HashMap<>();
        map.put(keyLatitude, location.getLatitude());
        map.put(keyLongitude, location.getLongitude());
        log.debug("coordinates: value={}", map);
        return map;
    }

    // <editor-fold desc = "Flutterへのメッセージ処理">
    /**
     * 位置情報のチェック.
     *
     * @return trueは位置情報が有効
     */
    private boolean isLocationValid() {
        // This is the same check isSupportLocation uses, so both methods give Flutter the same
        // answer.
        return canSendGps();
    }

    /**
     * NOTIFICATION_NAME_LOCATION の受信リスナー.
     * @return 未生成なら生成して返す.
     */
    private NotificationManager2.NotificationReceiver getListener() {
        if (listener == null) {
            listener = new NotificationManager2.NotificationReceiver() {
                @Override
                public void onReceiveNotifyMessage(NotificationManager2.NotificationMessage message) {
                    handleNotification(message);
                }
            };
        }
        return listener;
    }

    private void handleLocationNotification(NotificationManager2.NotificationMessage message) {
        // GPS情報をカメラのインスタンスにセット.
        String messageId = "NOTIFICATION_KEY_LOCATION";
        // The fix may be null. In that case the camera model receives null as given, and
        // notifyCoordinates sends a null payload.
        Location location = (Location) message.getObject(messageId);
        log.debug("doHandleLocationMessage: location={}", location);
        BaseApplication app = host.getBaseApplication();
        CameraModel model = app.getCameraModel();
        model.setGpsLocation(location);
        // 座標の通知.
        notifyCoordinates(location);
    }

    private void handleNotification(NotificationManager2.NotificationMessage message) {
        String messageId = message.messageId;
        // The receiver is registered only under this name, so this check just drops any other
        // message that reaches it.
        if (!messageId.equals("NOTIFICATION_NAME_LOCATION")) {
            return;
        }
        // GPS情報を受信.
        handleLocationNotification(message);
    }

    private void notifyCoordinates(Location location) {
        // Sends null instead of a map when there is no fix.
        Map map = (location != null) ? coordinatesMap(location) : null;
        host.sendEvent(eventNotifyCoordinates, map);
    }

    private void notifyDeviceState() {
        Map map = deviceStateMap();
        host.sendEvent(eventNotifyDeviceState, map);
    }

    private void notifyLocationEnable(boolean enable) {
        host.sendEvent(eventNotifyEnableLocation, enable);
    }

    private void pushGpsStatus(GpsStatus status) {
        BaseApplication app = host.getBaseApplication();
        CameraModel model = app.getCameraModel();
        // The model is updated only while a camera is connected, but Flutter is told the status
        // either way.
        if (model.isConnected()) {
            model.setGpsStatus(status);
        }
        // Flutter receives the integer code, for example 3 for stop.
        host.sendEvent(eventNotifyGpsStatus, status.code);
    }

    private void notifySupportLocation(boolean support) {
        host.sendEvent(eventNotifySupportLocation, support);
    }

    private void notifyValidateLocation(boolean valid) {
        host.sendEvent(eventNotifyValidateLocation, valid);
    }

    /**
     * Lists exactly the ten methods handled in handleMethodCall. A method added to one must be
     * added to the other, or HomePlugin will pass it on to the country handler or answer it with
     * false.
     */
    public boolean isKnownMethod(String name) {
        switch (name) {
            case methodIsSupportLocation:
            case methodIsLocationValid:
            case methodHasLocationPermission:
            case methodIsLocationEnabled:
            case methodGetCoordinates:
            case methodGetGpsStatus:
            case methodGetDeviceState:
            case methodRequestLocationPermission:
            case methodRequestLocationEnable:
            case methodRequestLaunchUrl:
                return true;
        }
        return false;
    }

    private Map currentCoordinates() {
        BaseApplication app = host.getBaseApplication();
        CameraModel cam = app.getCameraModel();
        // Returns null when no camera is connected or the camera info holds no location; otherwise
        // returns a latitude/longitude map.
        if (!cam.isConnected()) {
            return null;
        } else {
            Location location = cam.getCameraInfo().location();
            return (location == null) ? null : coordinatesMap(location);
        }
    }

    private Map deviceStateMap() {
        // Combines system location mode, Bluetooth adapter state and permission into one snapshot,
        // for example {bluetoothEnable=true, locationEnable=false, locationPermission=true}.
        boolean locEnable = isLocationEnabled();
        boolean btEnable = isBluetoothEnabled();
        log.debug("getDeviceState: locEnable={}, btEnable={}", locEnable, btEnable);
        Map map = new HashMap<>();
        map.put(keyBluetoothEnable, btEnable);
        map.put(keyLocationEnable, locEnable);
        map.put(keyLocationPermission, checkLocationPermission());
        return map;
    }

    private GpsStatus currentGpsStatus() {
        BaseApplication app = host.getBaseApplication();
        CameraModel cam = app.getCameraModel();
        if (cam.isConnected()) {
            return cam.getCameraInfo().gpsStatus();
        } else {
            // With no camera connected, the status is reported as stop, code 3.
            return GpsStatus.stop;
        }
    }

    /**
     * 位置情報の許可チェック.
     *
     * @return trueは位置情報の許可が付与済み
     */
    private boolean checkLocationPermission() {
        BaseApplication app = host.getBaseApplication();
        int fine = androidx.core.content.ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION);
        int back = androidx.core.content.ContextCompat.checkSelfPermission(app, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        log.debug("permission fine:{},back:{}", fine, back);
        // Both fine and background location must be granted. Fine granted with background denied
        // gives false.
        return (fine == PackageManager.PERMISSION_GRANTED && back == PackageManager.PERMISSION_GRANTED);
    }

    private boolean isBluetoothEnabled() {
        BaseApplication app = host.getBaseApplication();
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bm.getAdapter();
        // A device without a Bluetooth adapter reports false.
        return (adapter == null) ? false : adapter.isEnabled();
    }

    /**
     * (アプリ内)位置情報の使用の可否.
     *
     * @return trueは位置情報を使用
     */
    private boolean isGpsAllowed() {
        // This is the app's own GPS transfer setting, which isLocationEnabled reports to Flutter.
        // It is not the system location switch used in the device state.
        return AppPreferences.isGpsTransferSetting();
    }

    private boolean isLocationEnabled() {
        BaseApplication app = host.getBaseApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled requires API level 28 or later.
        return lm.isLocationEnabled();
    }

    private boolean canSendGps() {
        BaseApplication app = host.getBaseApplication();
        CameraModel model = app.getCameraModel();
        // Checks run in order: camera info present (a connection exists), then GPS support on the
        // camera, then the model's own send check. The first failure gives false.
        if (model.getCameraInfo() == null) {
            log.debug("info is null: not connected");
            return false;
        }
        if (!model.cameraSupportGps()) {
            log.debug("camera not support GPS");
            return false;
        }
        return model.canSendGPS();
    }
    // </editor-fold>

    // <editor-fold desc = "カスタムイベントの呼び出し">
    /**
     * 位置情報の有効性をFlutterに通知する.
     *
     * @param valid true/falseの値
     */
    public void notifyValidation(boolean valid) {
        log.debug("notifyValidation: validate={}", valid);
        notifyValidateLocation(valid);
    }

    /**
     * Flutterからのメソッド呼び出しを処理する.
     *
     * @param call メソッド呼び出し
     * @param result 応答
     */
    public void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        log.debug("doHandleMethodCall: method={}, arg={}", call.method, call.arguments);

        try {
            switch (call.method) {
                // Each arm ends the switch without falling through. A method not listed gets no
                // reply, which isKnownMethod prevents for callers that check it first.
                case methodIsSupportLocation -> result.success(canSendGps());              //位置情報対応
                case methodIsLocationValid -> result.success(isLocationValid());                //位置情報OK
                case methodHasLocationPermission -> result.success(checkLocationPermission());    //アプリの権限
                case methodIsLocationEnabled -> result.success(isGpsAllowed());                 //アプリの位置情報の使用に対する許可
                case methodRequestLocationPermission -> {
                    requestPermission();
                    result.success(null);
                }
                case methodRequestLocationEnable -> {
                    // The argument must be a Boolean. Null or another type throws, and the outer
                    // catch answers with channelException.
                    requestEnable((Boolean) call.arguments);
                    result.success(null);
                }
                case methodRequestLaunchUrl -> {
                    String uriString = (String) call.arguments;
                    Uri uri = Uri.parse(uriString);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // This flag is needed because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        BaseApplication app = host.getBaseApplication();
                        app.startActivity(intent);
                        result.success(null);
                    } catch (Exception e) {
                        log.error("open map failed", e);
                        // A launch failure, such as no app able to handle the URI, is reported as
                        // launchUrlFailed instead of the generic channelException.
                        result.error("launchUrlFailed", e.getMessage(), null);
                    }
                }
                case methodGetCoordinates -> result.success(currentCoordinates());
                case methodGetGpsStatus -> result.success(currentGpsStatus().code);
                case methodGetDeviceState -> result.success(deviceStateMap());
            }
        } catch (Exception e) {
            log.error("channel exception", e);
            result.error("channelException", e.getMessage(), null);
        }
    }
    // </editor-fold>

    /**
     * 通知・状態リスナーの登録/解除.
     *
     * @param enable trueは登録
     */
    public void setListening(boolean enable) {
        NotificationManager2 nm = NotificationManager2.getInstance();
        if (enable) {
            // Registration and removal must come in pairs. HomePlugin drives this from attach and
            // detach.
            nm.register("NOTIFICATION_NAME_LOCATION", getListener());
            BluetoothStateReceiver.getInstance().addListener(this);
            LocationModeReceiver.getInstance().addListener(this);
        } else {
            nm.unregister("NOTIFICATION_NAME_LOCATION", getListener());
            BluetoothStateReceiver.getInstance().removeListener(this);
            LocationModeReceiver.getInstance().removeListener(this);
        }
    }

    // <editor-fold desc = "Listener">
    @Override
    public void onStateChanged(int prevState, int newState) {
        log.debug("onBluetoothStateChange: new={}, prev={}", newState, prevState);
        // Either broadcast resends the full device-state map, so Flutter always gets all three
        // values together.
        notifyDeviceStatus();
    }

    @Override
    public void onLocationModeChanged(boolean status) {
        log.debug("onLocationEnable: enabled={}", status);
        notifyDeviceStatus();
    }
    // </editor-fold>

    // <editor-fold desc = "総合状態変化通知">
    /**
     * GPS/Bluetooth 状態変更の通知.
     */
    public void notifyDeviceStatus() {
        log.debug("notifyDeviceStatus");
        notifyDeviceState();
    }

    /**
     * 位置情報の有効状態の通知.
     *
     * @param enable 位置情報のON/OFF
     */
    public void notifyEnable(boolean enable) {
        log.debug("notifyEnable: enable={}", enable);
        // Sends the given value as notifyEnableLocation without checking the actual system state.
        notifyLocationEnable(enable);
    }

    /**
     * GPS付属情報の送信状態をFlutterに通知する.
     *
     * @param status 送信状態
     */
    public void notifyGpsStatus(GpsStatus status) {
        log.debug("notifyGpsStatus: status={}", status);
        // Unlike the other notify methods, this one also writes the status into the camera model
        // when a camera is connected.
        pushGpsStatus(status);
    }

    /**
     * 位置情報の対応可否をFlutterに通知する.
     *
     * @param support 対応・非対応
     */
    public void notifySupport(boolean support) {
        log.debug("notifySupport: support={}", support);
        notifySupportLocation(support);
    }
    // </editor-fold>
}
