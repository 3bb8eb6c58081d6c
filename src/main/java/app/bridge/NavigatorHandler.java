/*
 * Relays Flutter navigation requests to the Android side as NotificationManager2 navigator
 * messages. Each screen gets its own MethodChannel on the shared navigator channel name, bound to
 * that screen's Flutter engine and kept in a map keyed by screen. A handler built per screen
 * forwards calls into a switch for pushNamed and pop. attach must come before detach for a screen,
 * because detach looks the channel up and removes it.
 */
package app.bridge;

import android.app.Application;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.utilities.Screen;

import app.channel.MethodCall;
import app.channel.MethodChannel;

import io.flutter.embedding.engine.FlutterEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class NavigatorHandler {
    private final Application application;
    private static final Logger log = LoggerFactory.getLogger(NavigatorHandler.class);

    /**
     * A raw map from Screen to MethodChannel. Entries are added only in attach and removed only in
     * detach, and each get is cast back to MethodChannel.
     */
    private final Map pendingChannels;

    public NavigatorHandler(Application application) {
        this.application = application;
        this.pendingChannels = new HashMap<Screen, MethodChannel>();
    }

    private MethodChannel.MethodCallHandler buildHandler(Screen type) {
        // Captures the screen, so calls on each screen's channel are dispatched with that screen.
        return (call, result) -> dispatch(type, call, result);
    }

    // <editor-fold desc = "Flutterからのカスタムイベントの処理">

    private void handleMethodCall(Screen screen, MethodCall call, MethodChannel.Result result) {
        log.debug("doHandleMethodCall: method={}, arg={}", call.method, call.arguments);
        switch (call.method) {
        case "pushNamed":
            pushNamedRoute(call);
            result.success(null);
            break;
        case "pop":
            popRoute(call);
            result.success(null);
            break;
        // Unknown methods get no reply.
        default:
        }
    }

    private void popRoute(MethodCall call) {
        String name = (String) call.arguments;
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_NAVIGATOR");
        message.putObject("NOTIFICATION_VALUE_KEY_ACTION", "NOTIFICATION_ACTION_POP");
        message.putObject("NOTIFICATION_VALUE_KEY_NAME", name);
        NotificationManager2.getInstance().send(message);
    }

    private void pushNamedRoute(MethodCall call) {
        // The argument is the route name as a String, passed on unchanged with the push-named
        // action.
        String name = (String) call.arguments;
        NotificationManager2.NotificationMessage message = new NotificationManager2.NotificationMessage("NOTIFICATION_NAME_NAVIGATOR");
        message.putObject("NOTIFICATION_VALUE_KEY_ACTION", "NOTIFICATION_ACTION_PUSH_NAMED");
        message.putObject("NOTIFICATION_VALUE_KEY_NAME", name);
        NotificationManager2.getInstance().send(message);
    }

    // </editor-fold>

    // <editor-fold desc = "通信処理">
    private void updateChannel(Screen type, boolean enableHandler) {
        MethodChannel channel = (MethodChannel) pendingChannels.get(type);
        if (channel == null) {
            // Thrown when detach is called for a screen that was never attached or is already
            // detached.
            throw new IllegalArgumentException("invalid type=" + type.name());
        }
        if (enableHandler) {
            MethodChannel.MethodCallHandler handler = buildHandler(type);
            channel.setMethodCallHandler(handler);
        } else {
            channel.setMethodCallHandler(null);
            // Because the entry is removed, a second detach for the same screen throws.
            pendingChannels.remove(type);
        }
    }

    private void dispatch(Screen type, MethodCall call, MethodChannel.Result result) {
        handleMethodCall(type, call, result);
    }

    /**
     * Flutterとの接続を設定する.
     *
     * @param screen アクティビティの識別子
     */
    public void attach(Screen screen) {
        MethodChannel oldChannel = (MethodChannel) pendingChannels.get(screen);
        if (oldChannel != null) {
            // Re-attaching the same screen first stops the old channel from dispatching, then
            // replaces it in the map.
            oldChannel.setMethodCallHandler(null);
        }

        FlutterEngine engine = BaseApplication.getFlutterEngine(screen);
        MethodChannel newChannel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), "com.draratro.promobile.ccpmobile/navigator");
        pendingChannels.put(screen, newChannel);
        // Must follow the put, because updateChannel looks the channel up in the map and throws if
        // it is absent.
        updateChannel(screen, true);
    }

    /**
     * Flutterとの接続を解除する.
     *
     * @param screen アクティビティの識別子
     */
    public void detach(Screen screen) {
        updateChannel(screen, false);
    }
    // </editor-fold>
}
