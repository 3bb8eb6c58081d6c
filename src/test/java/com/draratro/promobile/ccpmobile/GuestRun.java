package com.draratro.promobile.ccpmobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.channel.MethodCall;
import app.channel.MethodCodecs;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.launch.AppDriver;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: drives the app as a user does (AppDriver) through the permissions and the country
 * gate to Home as guest, and reads what the app sent to the Flutter UI.
 */
public final class GuestRun {
    public static final String HOME_ENGINE = "c3p_app_flutter_engine";
    public static final String HOME = "com.draratro.promobile.ccpmobile/Home";
    public static final String HOME_UI = "com.draratro.promobile.ccpmobile/HomeUI";
    public static final String BOTTOM_NAV = "com.draratro.promobile.ccpmobile/BottomNavigation";
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    public final AppDriver driver = new AppDriver(new PrintStream(log, true), null);

    /** Starts the app and reaches guest Home in the given country. */
    public GuestRun home(int country) {
        driver.start();
        driver.step("grant");
        driver.step("wait 3000");
        String channel = "flutter country_select com.draratro.promobile.ccpmobile/country_platform ";
        driver.step(channel + "setCountry " + country);
        driver.step(channel + "requestGuest {\"country\": " + country + ", \"permitGps\": false}");
        for (int waited = 0; waited < 6000 && !"HomeFlutterViewActivity".equals(topName()); waited += 250) {
            driver.step("wait 250");
        }
        driver.step("wait 250");
        assertEquals(log(), "HomeFlutterViewActivity", topName());
        return this;
    }

    public GuestRun step(String line) {
        driver.step(line);
        return this;
    }

    /** What Dart would send: a method call on a channel of the cached engine. */
    public GuestRun dart(String engine, String channel, String method, String json) {
        return step("flutter " + engine + " " + channel + " " + method + (json == null ? "" : " " + json));
    }

    public Activity top() {
        return driver.top();
    }

    /** The simple class name of the top activity, or null when the app has none left. */
    public String topName() {
        return top() == null ? null : top().getClass().getSimpleName();
    }

    public String log() {
        return log.toString(StandardCharsets.UTF_8);
    }

    /** What the driver printed for the last step: the screen, its dialogs, messages and logs. */
    public String screen() {
        String text = log();
        return text.substring(text.lastIndexOf("=== step "));
    }

    /** The last reply the app gave to a call from Dart, as printed by the driver. */
    public String lastReply() {
        String text = log();
        int at = text.lastIndexOf("reply to Dart: ");
        return at < 0 ? null : text.substring(at + 15, text.indexOf('\n', at)).trim();
    }

    /** Arguments of each call of METHOD that the app sent to Dart on CHANNEL of the engine, in order. */
    public static List<Object> sent(String engineId, String channel, String method) {
        List<Object> result = new ArrayList<>();
        DartExecutor executor = FlutterEngineCache.getInstance().get(engineId).getDartExecutor();
        for (DartExecutor.Message message : executor.getMessagesToDart()) {
            if (message.channel.equals(channel)) {
                MethodCall call = MethodCodecs.DEFAULT.decodeMethodCall(message.message.duplicate());
                if (call.method.equals(method)) {
                    result.add(call.arguments);
                }
            }
        }
        return result;
    }

    /** A byte-array argument as sent (the codec may give it back as a list of numbers). */
    public static byte[] bytes(Object argument) {
        if (argument instanceof byte[]) {
            return (byte[]) argument;
        }
        List<?> list = (List<?>) argument;
        byte[] result = new byte[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Number) list.get(i)).byteValue();
        }
        return result;
    }

    /** The texts of the menu list on the top activity (the list view with this id). */
    public List<String> menuTexts(int listId) {
        ListView list = top().findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(ResourceIds.menuText)).getText().toString());
        }
        return texts;
    }

    /** Taps the row of the menu list (listId) that shows TEXT, as a user's tap reaches the list. */
    public GuestRun tapMenu(int listId, String text) {
        int position = menuTexts(listId).indexOf(text);
        ListView list = top().findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        return step("wait 300");
    }
}
