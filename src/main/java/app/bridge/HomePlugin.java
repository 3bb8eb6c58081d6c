/*
 * Serves both location and country calls on one home channel. Each incoming method goes to the
 * location handler first, then to the country handler, and anything else is answered with false.
 * Attaching and detaching the channel switch the location handler's notification and broadcast
 * listeners on and off, so its events flow only while the channel exists.
 */
package app.bridge;

import android.app.Application;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomePlugin extends BaseHandler implements FeatureProvider {
    private static final Logger log = LoggerFactory.getLogger(HomePlugin.class);
    private final LocationHandler locationHandler;
    private final CountryHandler countryHandler;

    public HomePlugin(Application application) {
        super(application);
        this.locationHandler = new LocationHandler(this);
        // Both handlers get this plugin as host, so location events are sent through the home
        // channel.
        this.countryHandler = new CountryHandler(this);
    }

    /**
     * サポートしているFeatureを返す.
     */
    @Override
    public Object provideFeature(Feature feature) {
        switch (feature) {
        case LOCATION:
            return locationHandler;
        case COUNTRY:
            return countryHandler;
        }
        return null;
    }

    /**
     * 接続しているチャンネル名.
     */
    @Override
    String channelName() {
        return "com.draratro.promobile.ccpmobile/home_platform";
    }

    @Override
    void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (locationHandler.isKnownMethod(call.method)) {
            locationHandler.handleMethodCall(call, result);
        } else if (countryHandler.isSupportedMethod(call.method)) {
            countryHandler.onHandleMethodCall(call, result);
        } else {
            result.success(false);
        }
    }

    @Override
    void onSupportChanged(boolean success) {
        locationHandler.setListening(success);
    }
}
