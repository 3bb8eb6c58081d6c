/*
 * Fetches device locations through the Google Play services fused location provider for the
 * polling loop in LocationReceiver, which calls these two methods from its handler thread. A
 * current-location request asks for a fresh fix with priority 100 and only logs the outcome. A
 * last-location request reads the provider's cached fix and passes it to deliverLocation, which
 * reaches both the listener and the broadcast. Failures of either request are only logged.
 */
package app.location;

import android.location.Location;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationServices;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class FusedLocationReceiver extends LocationReceiver {
    private static final Logger LOG = LoggerFactory.getLogger(FusedLocationReceiver.class);

    @Override
    void requestCurrentLocation() {
        LOG.debug("onGetCurrentLocation");

        BaseApplication application = BaseApplication.getInstance();

        // A new source is made on every call, so each request gets its own token.
        CancellationTokenSource cancellationSource = new CancellationTokenSource();

        // 100: location request priority
        LocationServices
                .getFusedLocationProviderClient(application)
                .getCurrentLocation(100, cancellationSource.getToken())
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLocation((Location) result);
                    }

                    private void handleLocation(Location location) {
                        LOG.debug("getCurrentLocation success");
                        // A null result is logged with time 0 instead of calling getTime on it;
                        // the fix is not passed to deliverLocation, so current-location results
                        // from this class reach neither the listener nor the broadcast.
                        LOG.debug("CurrentLocationResult:{}, time:{}", location, location != null ? location.getTime() : 0L);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // For an ApiException only its status code is logged; any other exception
                        // is appended through its string form.
                        LOG.debug("getCurrentLocation failure statusCode " + (e instanceof ApiException ? ((ApiException) e).getStatusCode() : e));
                    }
                });
    }

    @Override
    void requestLastLocation() {
        LOG.debug("onGetLastLocation");

        LocationServices
                .getFusedLocationProviderClient(BaseApplication.getInstance())
                .getLastLocation()
                .addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLocation((Location) result);
                    }

                    private void handleLocation(Location location) {
                        LOG.debug("getLastLocation success");
                        LOG.debug("LastLocationResult:{}, time:{}", location, location != null ? location.getTime() : 0L);

                        // Called even when the provider has no cached fix, so the listener and the
                        // broadcast can receive null.
                        deliverLocation(location);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LOG.debug("getLastLocation failure statusCode " + (e instanceof ApiException ? ((ApiException) e).getStatusCode() : e));
                    }
                });
    }
}
