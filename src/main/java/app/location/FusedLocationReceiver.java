package app.location;

import android.location.Location;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import app.api.ApiStatusException;
import app.fusedlocation.LocationClients;
import app.logging.Logger2;
import app.logging.LoggerProvider;
import app.tasks.CancellationSource;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;

public class FusedLocationReceiver extends LocationReceiver {
    private static final Logger2 LOG3 = LoggerProvider.getLogger(FusedLocationReceiver.class);

    @Override
    void requestCurrentLocation() {
        LOG3.debug("onGetCurrentLocation");

        BaseApplication application = BaseApplication.getInstance();

        CancellationSource cancellationSource = new CancellationSource();

        // 100: location request priority
        LocationClients
                .getClient(application)
                .getCurrentLocation(100, cancellationSource.getToken())
                .addOnSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLocation((Location) result);
                    }

                    private void handleLocation(Location location) {
                        LOG3.debug("getCurrentLocation success");
                        LOG3.debug("CurrentLocationResult:{}, time:{}", location, location != null ? location.getTime() : 0L);
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LOG3.debug("getCurrentLocation failure statusCode " + ((ApiStatusException) e).getStatusCode());
                    }
                });
    }

    @Override
    void requestLastLocation() {
        LOG3.debug("onGetLastLocation");

        LocationClients
                .getClient(BaseApplication.getInstance())
                .getLastLocation()
                .addOnSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleLocation((Location) result);
                    }

                    private void handleLocation(Location location) {
                        LOG3.debug("getLastLocation success");
                        LOG3.debug("LastLocationResult:{}, time:{}", location, location != null ? location.getTime() : 0L);

                        deliverLocation(location);
                    }
                })
                .addOnFailureListener(new FailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LOG3.debug("getLastLocation failure statusCode " + ((ApiStatusException) e).getStatusCode());
                    }
                });
    }
}
