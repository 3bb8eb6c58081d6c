package app.location;

import android.location.Location;

/**
 * Receives each position a LocationReceiver gets; the location may be null when none is known.
 */
public interface LocationCallback {
    void onLocationChanged(Location location);
}
