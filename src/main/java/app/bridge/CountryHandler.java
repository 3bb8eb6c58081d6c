/*
 * Answers country-related Flutter calls for a channel host and turns a guest request into a
 * NotificationManager2 country message. getCountry resolves a region from stored preferences, then
 * the device locale, then a default. requestGuest stores the GPS choice and then either notifies
 * at once or first reads the stored camera entity on a worker thread. It may clear that entity's
 * auto-connect flags and save it, and each result is handed back to the main looper before the
 * notification is sent. The host is used only to reach the application for database access.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import app.camera.Region;
import app.channel.MethodCall;
import app.channel.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;
import java.util.Map;

public class CountryHandler {
    private static final Logger log = LoggerFactory.getLogger(CountryHandler.class);

    private final ChannelHost host;

    public CountryHandler(ChannelHost host) {
        this.host = host;
    }

    private void notifyCountry(Region region) {
        // The region object itself travels in the message under the country key, with the
        // request-guest action.
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_COUNTRY");
        message.putObject("NOTIFICATION_VALUE_KEY_ACTION", "NOTIFICATION_ACTION_REQUEST_GUEST");
        message.putObject("NOTIFICATION_VALUE_KEY_COUNTRY", region);
        NotificationManager2.getInstance().send(message);
    }

    private void replyDetectedCountry(MethodCall call, MethodChannel.Result result) {
        Region region = resolveCountry();
        // Replies with the region's id, which is the same id form requestGuest later receives as
        // "country" and turns back into a region.
        result.success(region.getId());
    }

    private interface EntityCallback {
        void accept(CameraInfo info);
    }

    private interface VoidCallback {
        void run();
    }

    private void handleRequestGuest(MethodCall call, MethodChannel.Result result) {
        @SuppressWarnings("unchecked")
        Map<String, Object> arg = (Map<String, Object>) call.arguments;
        // Arguments must be a map holding an integer "country" and a boolean "permitGps". A
        // missing or differently typed entry makes the cast or unboxing throw before anything is
        // stored.
        int countryId = (int) arg.get("country");
        boolean permitGps = (Boolean) arg.get("permitGps");
        // The GPS choice is persisted before either branch, so it is saved even when the
        // notification is deferred.
        AppPreferences.setGpsPermission(permitGps);
        Region region = Region.fromId(countryId);
        if (permitGps) {
            notifyCountry(region);
        } else {
            // Read the stored camera entity first; the country is notified once it has been checked.
            runQueryAsync(info -> this.applyGpsDecision(region, info));
        }
        // Flutter is answered at once. With GPS refused, the notification arrives later, after the
        // database round trip.
        result.success(null);
    }

    /**
     * Detect country based on device locale.
     * @return ISO country code (e.g., "JP", "GB") or null if detection fails
     */
    private String detectDeviceCountry() {
        try {
            // getCountry returns an empty string when the default locale has no region, as for a
            // language-only locale such as "ja", which leads to null here.
            String country = Locale.getDefault().getCountry();
            if (!country.isEmpty()) {
                log.debug("Country from Locale: {}", country);
                return country.toUpperCase();
            }
            log.debug("Could not detect device country");
            return null;
        } catch (Exception e) {
            log.warn("Error detecting device country", e);
            return null;
        }
    }

    /**
     * Resolve country for initial Country Selection screen.
     * Priority: AppPreferences > Device Locale > Default (Other)
     * @return Region
     */
    private Region resolveCountry() {
        // 1. Try AppPreferences
        if (AppPreferences.hasCountry()) {
            return AppPreferences.getCountry();
        }
        // 2. Try device locale
        String deviceCountry = detectDeviceCountry();
        Region fromDevice = Region.fromIsoCode(deviceCountry);
        if (fromDevice != null) {
            log.debug("Device country detected: {} ({})", fromDevice.getName(), deviceCountry);
            return fromDevice;
        }
        // 3. Fallback to default
        log.debug("Using default country: Other");
        return Region.defaultRegion();
    }

    private Looper getMainLooper() {
        return BaseApplication.getInstance().getApplicationContext().getMainLooper();
    }

    private void applyGpsDecision(Region region, CameraInfo info) {
        if (info == null) {
            notifyCountry(region);
        } else {
            // The reset applies only while a camera is connected and its stored entity has GPS
            // enabled. In every other case the country is notified without touching the database.
            boolean isConnected = BaseApplication.getInstance().getCameraModel().isConnected();
            boolean isEnableGPS = info.enableGps;
            if (isConnected && isEnableGPS) {
                // Reset 'autoConnect' and 'enableAutoConnect', save, then notify.
                info.autoConnect = false;
                info.enableAutoConnect = false;
                // The notification is sent only after saveCamera returns, and it runs on the main
                // looper.
                runSaveAsync(info, () -> this.notifyCountryAsync(region));
            } else {
                notifyCountry(region);
            }
        }
    }

    private void notifyCountryAsync(Region region) {
        notifyCountry(region);
    }

    private void queryDatabaseAndReply(Handler handler, EntityCallback callback) {
        // Runs on the worker thread started by runQueryAsync. A null result reaches
        // applyGpsDecision, which treats it as having no stored camera.
        CameraInfo info = UnifyDatabase.getDatabase(host.getBaseApplication()).cameraInfoDao().getCurrent();
        // NOTE: DB擬似スレッド上から UIスレッドに切り替えねばならない.
        handler.postAtFrontOfQueue(() -> callback.accept(info));
    }

    /**
     * Runs on the worker thread started by runSaveAsync. The callback is queued on the main looper
     * only after saveCamera has returned.
     */
    private void saveDatabaseAndRun(CameraInfo info, Handler handler, VoidCallback callback) {
        UnifyDatabase.getDatabase(host.getBaseApplication()).cameraInfoDao().saveCamera(info);
        // NOTE: DB擬似スレッド上から UIスレッドに切り替えねばならない.
        handler.postAtFrontOfQueue(callback::run);
    }

    private void runQueryAsync(EntityCallback callback) {
        // The handler is bound to the main looper, so the callback runs on the main thread, ahead
        // of messages already queued there.
        Handler handler = new Handler(getMainLooper());
        new Thread(() -> this.queryDatabaseAndReply(handler, callback)).start();
    }

    private void runSaveAsync(CameraInfo info, VoidCallback callback) {
        Handler handler = new Handler(getMainLooper());
        new Thread(() -> this.saveDatabaseAndRun(info, handler, callback)).start();
    }


    public boolean isSupportedMethod(String method) {
        switch (method) {
            case "getCountry":
            case "setCountry":
            case "requestGuest":
                return true;
            default:
                return false;
        }
    }

    /**
     * Callers check isSupportedMethod first. A method outside the three cases gets no reply here.
     */
    public void onHandleMethodCall(MethodCall call, MethodChannel.Result result) {

        log.debug("Flutter onHandleMethodCall: method={}, arg={}", call.method, call.arguments);

        switch (call.method) {
            case "getCountry":
                replyDetectedCountry(call, result);
                break;
            // setCountry stores nothing and only sends the acknowledgement.
            case "setCountry":
            // host just acknowledges
            result.success(null);
            break;
        case "requestGuest":
            handleRequestGuest(call, result);
            break;
        }
    }
}
