/*
 * Gets locations from the platform LocationManager's GPS provider, the branch
 * LocationReceiver.create takes when its Play services check fails. Current-location requests only
 * log their result. Last-location requests read the cached GPS fix synchronously on the calling
 * handler thread and pass it to deliverLocation before the base class reschedules the next poll.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import app.executor.HandlerExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyLocationReceiver extends LocationReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(LegacyLocationReceiver.class);

    @Override
    void requestCurrentLocation() {
        LOG.debug("onGetCurrentLocation");

        LocationManager locationManager = (LocationManager) BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // API level 30 (R) and above offer getCurrentLocation with an executor; it wraps the base
        // class handler thread's looper, so the callback runs on the same thread as the polling
        // messages. The null argument means no cancellation signal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER, null, new HandlerExecutor(handlerThread.getLooper()), location -> {
                LOG.debug("getCurrentLocation success");
                LOG.debug("CurrentLocationResult:{}, time:{}", location, location != null ? location.getTime() : 0L);
            });
        } else {
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LOG.debug("requestSingleUpdate success");
                    LOG.debug("requestSingleUpdate Result:{}, time:{}", location, location.getTime());
                }
            };
            // Older levels use a one-shot update whose listener is called on the handler thread's
            // looper.
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, handlerThread.getLooper());
        }
    }

    @Override
    void requestLastLocation() {
        LOG.debug("onGetLastLocation");

        LocationManager locationManager = (LocationManager) BaseApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        // Returns null when GPS has no cached fix; that null is logged with time 0 and still
        // delivered.
        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        LOG.debug("getLastLocation success");
        LOG.debug("LastLocationResult:{}, time:{}", lastLocation, lastLocation != null ? lastLocation.getTime() : 0L);

        deliverLocation(lastLocation);
    }
}
