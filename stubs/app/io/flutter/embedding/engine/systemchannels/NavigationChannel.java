// Stand-in for Flutter's NavigationChannel (the Flutter engine can't be had here): route calls to
// the Dart side's navigator on "flutter/navigation".
package io.flutter.embedding.engine.systemchannels;

import app.channel.BinaryMessenger;
import app.channel.JsonMethodCodec;
import app.channel.MethodChannel;

public class NavigationChannel {
    private final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation", JsonMethodCodec.INSTANCE);
    }

    public void setInitialRoute(String initialRoute) {
        channel.invokeMethod("setInitialRoute", initialRoute);
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null);
    }
}
