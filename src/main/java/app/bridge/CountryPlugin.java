/*
 * Exposes a CountryHandler on its own method channel and passes itself as that handler's host.
 * provideFeature hands out that same instance for COUNTRY and null for anything else.
 */
package app.bridge;

import android.app.Application;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountryPlugin extends BaseHandler implements FeatureProvider {
    private static final Logger log = LoggerFactory.getLogger(CountryPlugin.class);
    private final CountryHandler countryHandler;

    public CountryPlugin(Application application) {
        super(application);
        this.countryHandler = new CountryHandler(this);
    }

    /**
     * サポートしているFeatureを返す.
     */
    @Override
    public Object provideFeature(Feature feature) {
        switch (feature) {
        case COUNTRY:
            return countryHandler;
        }
        return null;
    }

    @Override
    String channelName() {
        return "com.draratro.promobile.ccpmobile/country_platform";
    }

    @Override
    void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if (countryHandler.isSupportedMethod(call.method)) {
            countryHandler.onHandleMethodCall(call, result);
        } else {
            // Calls the country handler does not know are answered with false rather than left
            // pending.
            result.success(false);
        }
    }
}
