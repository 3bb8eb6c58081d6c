// Stand-in for Flutter's LifecycleChannel (the Flutter engine can't be had here): tells the Dart
// side the app's lifecycle state as a text message on "flutter/lifecycle".
package io.flutter.embedding.engine.systemchannels;

import app.channel.BasicMessageChannel;
import app.channel.BinaryMessenger;
import app.channel.TextCodec;

public class LifecycleChannel {
    private final BasicMessageChannel channel;

    public LifecycleChannel(BinaryMessenger messenger) {
        channel = new BasicMessageChannel(messenger, "flutter/lifecycle", TextCodec.INSTANCE);
    }

    public void appIsPaused() {
        channel.send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        channel.send("AppLifecycleState.detached");
    }
}
