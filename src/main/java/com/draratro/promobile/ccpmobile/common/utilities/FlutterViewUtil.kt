/*
 * Routes calls from native code to Flutter engines by channel name, holding one engine reference
 * per screen kind in static fields of a companion object. registerEngine fills those fields from
 * BaseApplication, and every invoke method later picks a field by channel name, wraps its binary
 * messenger in a new MethodChannel and posts the call to the main dispatcher. setMethodChannel
 * does the same routing but sends on the caller's thread and can also install an incoming call
 * handler. A type must be registered before calls for its channel, otherwise invoke methods drop
 * the call with only a debug log line.
 */
package com.draratro.promobile.ccpmobile.common.utilities

import android.content.Context
import com.draratro.promobile.ccpmobile.common.application.BaseApplication
import com.draratro.promobile.ccpmobile.common.fragment.BaseFragment
import io.flutter.embedding.engine.FlutterEngine
import app.channel.MethodChannel
import com.draratro.promobile.ccpmobile.common.utilities.Screen as FlutterViewType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

/**
 * Has no instance members, so all use goes through the companion, and its engine fields are shared
 * by every caller in the process.
 */
abstract class FlutterViewUtil {

    companion object {

        private val logger = LoggerFactory.getLogger(FlutterViewUtil::class.java)

        /**
         * Null until registerEngine runs with FlutterViewType.Home; each invoke method reads a
         * null engine as not ready and sends nothing. Later registrations replace the reference,
         * and nothing here resets it to null.
         */
        private var homeEngine: FlutterEngine? = null
        private var lanmeLixEngine: FlutterEngine? = null
        private var bottomNavigationEngine: FlutterEngine? = null
        /**
         * Written by the else branch of registerEngine, so it holds whichever unmatched screen
         * type registered last. It is also the Log channel's first choice in setMethodChannel.
         */
        private var loginSelectEngine: FlutterEngine? = null
        /**
         * Filled by FlutterViewType.C3PXLogin but reached through the channel name ending in
         * LoginScreenC3PX.
         */
        private var c3pxLoginEngine: FlutterEngine? = null
        private var playerEngine: FlutterEngine? = null
        /**
         * Only setMethodChannel routes to this engine; no invoke method has a branch for
         * AddEndpoint.
         */
        private var addEndpointEngine: FlutterEngine? = null
        /**
         * Holds the fragment passed to the most recent registerEngine call, whatever its type.
         */
        private var currentFragment: BaseFragment? = null

        /**
         * Accepts only the Home channel name, not HomeUI. For example, invokeMethodInt(".../Home",
         * "m", 3) with homeEngine still null only logs and returns.
         */
        fun invokeMethodInt(channelName: String, methodName: String, arg: Int) {
            logger.debug("FlutterViewUtil::invokeMethodInt(${channelName}, ${methodName}, ${arg}) start")
            var methodChannel: MethodChannel? = null
            // Any channel name without a branch leaves methodChannel null, so the call is dropped
            // without an error.
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home" -> {
                    if (homeEngine != null) {
                        // A new MethodChannel is built on every call; no channel object is kept
                        // between calls.
                        methodChannel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (methodChannel != null) {
                // launch returns at once, so the caller does not wait for the send, and no result
                // is read back from the two-argument invokeMethod.
                GlobalScope.launch(Dispatchers.Main) {
                    methodChannel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Home and HomeUI share homeEngine. The nullable arg is passed through unchanged, so a
         * null reaches the Dart side as is.
         */
        fun invokeMethodString(channelName: String, methodName: String, arg: String?) {
            logger.debug("FlutterViewUtil::invokeMethodString(${channelName}, ${methodName}) start")
            var channel: MethodChannel? = null
            // Routes Home, HomeUI, BottomNavigation and Player; LanmeLix and the login names fall
            // through and are dropped.
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/Player" -> {
                    if (playerEngine != null) {
                        channel = MethodChannel(playerEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Accepts only Home, HomeUI and BottomNavigation. LanmeLix, Player and the login names
         * are dropped here, unlike in invokeMethodBoolean.
         */
        fun invokeMethodStringList(channelName: String, methodName: String, arg: List<String>) {
            logger.debug("FlutterViewUtil::invokeMethodStringList(${channelName}, ${methodName}) start")
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Has the widest routing of the invoke methods: seven channel names reaching six engines.
         * Only AddEndpoint and Log are left out.
         */
        fun invokeMethodBoolean(channelName: String, methodName: String, arg: Boolean) {
            logger.debug("FlutterViewUtil::invokeMethodBoolean(${channelName}, ${methodName}, ${arg}) start")
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/LanmeLix" -> {
                    if (lanmeLixEngine != null) {
                        channel = MethodChannel(lanmeLixEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/LoginSelect" -> {
                    if (loginSelectEngine != null) {
                        channel = MethodChannel(loginSelectEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/LoginScreenC3PX" -> {
                    if (c3pxLoginEngine != null) {
                        channel = MethodChannel(c3pxLoginEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/Player" -> {
                    if (playerEngine != null) {
                        channel = MethodChannel(playerEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Routes the same names as invokeMethodString. The byte array is passed as given and is
         * not copied here.
         */
        fun invokeMethodByteArray(channelName: String, methodName: String, arg: ByteArray) {
            logger.debug("FlutterViewUtil::invokeMethodByteArray(${channelName}, ${methodName}) start")
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/Player" -> {
                    if (playerEngine != null) {
                        channel = MethodChannel(playerEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Unlike the other list and byte methods it accepts LoginScreenC3PX, but it drops Player.
         */
        fun invokeMethodListOfByteArray(channelName: String, methodName: String, arg: List<ByteArray>) {
            logger.debug("FlutterViewUtil::invokeMethodListOfByteArray(${channelName}, ${methodName}) start")
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/LoginScreenC3PX" -> {
                    if (c3pxLoginEngine != null) {
                        channel = MethodChannel(c3pxLoginEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Only LanmeLix is routed. The map is logged through slf4j placeholders, so it is
         * formatted only when debug logging is on.
         */
        fun invokeMethodWithMap(channelName: String, methodName: String, arg: Map<String, Boolean>) {
            // The logged name ends in BooleanMap even though the method is invokeMethodWithMap.
            logger.debug("FlutterViewUtil::invokeMethodBooleanMap({}, {}, {}) start", channelName, methodName, arg)
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/LanmeLix" -> {
                    if (lanmeLixEngine != null) {
                        channel = MethodChannel(lanmeLixEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
            }
            if (channel != null) {
                GlobalScope.launch(Dispatchers.Main) {
                    channel.invokeMethod(methodName, arg)
                }
            }
        }

        /**
         * Unlike the invoke methods, this runs on the caller's thread and is not posted to main.
         * Home, HomeUI, LanmeLix, LoginSelect, C3PX and AddEndpoint dereference their engine
         * with !!, so that type must be registered first or this throws NullPointerException.
         * BottomNavigation and Log are skipped quietly when their engine is missing.
         */
        fun setMethodChannel(channelName: String, methodName: String, arg: MethodChannelStringArg) {
            // Routes eight channel names, including Log and AddEndpoint, which no invoke method
            // reaches, but not Player.
            logger.debug("FlutterViewUtil::setMethodChannel(${channelName}, ${methodName}) start")
            var channel: MethodChannel? = null
            when (channelName) {
                "com.draratro.promobile.ccpmobile/Home", "com.draratro.promobile.ccpmobile/HomeUI" -> {
                    channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                }
                "com.draratro.promobile.ccpmobile/LanmeLix" -> {
                    channel = MethodChannel(lanmeLixEngine!!.dartExecutor.binaryMessenger, channelName)
                }
                "com.draratro.promobile.ccpmobile/BottomNavigation" -> {
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/LoginSelect" -> {
                    channel = MethodChannel(loginSelectEngine!!.dartExecutor.binaryMessenger, channelName)
                }
                "com.draratro.promobile.ccpmobile/LoginScreenC3PX" -> {
                    // This is the only branch with its own log line, so the debug output shows
                    // when the C3PX login channel is wired.
                    logger.debug("FlutterViewUtil::setMethodChannel() $channelName")
                    channel = MethodChannel(c3pxLoginEngine!!.dartExecutor.binaryMessenger, channelName)
                }
                "com.draratro.promobile.ccpmobile/Log" -> {
                    // The log channel prefers the bottom navigation engine and falls back to the home engine
                    if (bottomNavigationEngine != null) {
                        channel = MethodChannel(bottomNavigationEngine!!.dartExecutor.binaryMessenger, channelName)
                    } else if (homeEngine != null) {
                        channel = MethodChannel(homeEngine!!.dartExecutor.binaryMessenger, channelName)
                    }
                }
                "com.draratro.promobile.ccpmobile/AddEndpoint" -> {
                    channel = MethodChannel(addEndpointEngine!!.dartExecutor.binaryMessenger, channelName)
                }
            }
            // An unmatched channel name, or BottomNavigation or Log with no engine registered,
            // leaves channel null. In that case neither the outgoing call nor the handler is set
            // up.
            if (channel != null) {
                // Both the method name and the value must be non-empty before anything is sent.
                // For example, methodName "init" with value "" sends nothing, but the callback
                // below is still installed.
                if (methodName != "" && arg.value != "") {
                    channel.invokeMethod(methodName, arg.value)
                }
                // The outgoing call goes first and the handler is attached afterwards on the same
                // channel object. A null callback skips the handler step.
                if (arg.callback != null) {
                    channel.setMethodCallHandler(arg.callback)
                }
            }
        }

        /**
         * Asks BaseApplication for the engine of the given type and stores it in the field that
         * the matching channel names read. For example, registering FlutterViewType.Player fills
         * playerEngine, after which invokeMethodString(".../Player", ...) sends instead of
         * dropping. Calling it again for the same type overwrites the earlier engine.
         */
        fun registerEngine(context: Context, fragment: BaseFragment, type: FlutterViewType) {
            when (type) {

                FlutterViewType.Home -> {
                    homeEngine = BaseApplication.getFlutterEngine(type)
                }
                FlutterViewType.LanmeLix -> {
                    lanmeLixEngine = BaseApplication.getFlutterEngine(type)
                }
                FlutterViewType.LoginSelect -> {
                    loginSelectEngine = BaseApplication.getFlutterEngine(type)
                }
                FlutterViewType.C3PXLogin -> {
                    c3pxLoginEngine = BaseApplication.getFlutterEngine(type)
                }
                FlutterViewType.Player -> {
                    playerEngine = BaseApplication.getFlutterEngine(type)
                }
                FlutterViewType.AddEndpoint -> {
                    addEndpointEngine = BaseApplication.getFlutterEngine(type)
                }
                else -> {
                    // Every other screen runs on the bottom navigation engine
                    bottomNavigationEngine = BaseApplication.getFlutterEngine(type)
                }
            }
            // Set for every type, after the engine field, so it always matches the last
            // registration.
            currentFragment = fragment
        }
    }
}
