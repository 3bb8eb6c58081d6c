/*
 * Supplies a login channel name for BaseHandler's attach. It exposes no feature, since
 * provideFeature returns null for every one.
 */
package app.bridge;

import android.app.Application;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginHandler extends BaseHandler implements FeatureProvider {
    private static final Logger log = LoggerFactory.getLogger(LoginHandler.class);

    public LoginHandler(Application application) {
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
        return "com.draratro.promobile.ccpmobile/c3pxLogin_platform";
    }

    @Override
    void handleMethodCall(MethodCall call, MethodChannel.Result result) {

    }
}
