/*
 * Supplies the channel name BaseHandler uses to open its method channel on attach. provideFeature
 * returns null for every feature, so nothing is exposed to other components.
 */
package app.bridge;

import android.app.Application;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddEndpointHandler extends BaseHandler implements FeatureProvider {
    private static final Logger log = LoggerFactory.getLogger(AddEndpointHandler.class);

    public AddEndpointHandler(Application application) {
        super(application);
    }

    /**
     * サポートしているFeatureを返す.
     */
    @Override
    public Object provideFeature(Feature feature) {
        return null;
    }

    @Override
    String channelName() {
        // Flutter must use exactly this name to reach this handler.
        return "com.draratro.promobile.ccpmobile/addEndpoint_platform";
    }

    @Override
    void handleMethodCall(MethodCall call, MethodChannel.Result result) {

    }
}
