/*
 * Receives the result of the app's USB permission request broadcast. When permission is granted
 * and the intent carries a device, it connects that device through UsbSupportedCameraManager
 * before reporting the result; a denial is only reported. The static singleton, registered flag
 * and PermissionListener are shared process-wide and set through the nested Registrar, whose
 * register does nothing while already registered.
 */
package app.usb;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UsbPermissionReceiver extends BroadcastReceiver {
    public static final Registrar registrar = new Registrar(null);
    private final Logger logger = LoggerFactory.getLogger(UsbPermissionReceiver.class);
    private static final UsbPermissionReceiver instance = new UsbPermissionReceiver();
    private static boolean registered;
    private static Registrar.PermissionListener permissionListener;

    @NotNull
    public static final UsbPermissionReceiver getInstance() {
        return instance;
    }

    public static final boolean getRegistered() {
        return registered;
    }

    public static final void setPermissionListener(@Nullable Registrar.PermissionListener listener) {
        permissionListener = listener;
    }

    public static final void setRegistered(boolean value) {
        registered = value;
    }

    public static final void register(@NotNull Context context, @Nullable Registrar.PermissionListener listener) {
        registrar.register(context, listener);
    }

    public static final void unregister(@NotNull Context context) {
        registrar.unregister(context);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");

        // Only the app-specific permission action is handled; other actions are ignored.
        if (Intrinsics.areEqual(intent.getAction(), "jp.co.sony.ips.portalapp.USB_PERMISSION")) {
            // A missing permission extra counts as denied.
            if (!intent.getBooleanExtra("permission", false)) {
                logger.debug("EXTENDED_MTP_LOG: EXTRA_PERMISSION_GRANTED is not Granted");
                Registrar.PermissionListener listener = permissionListener;
                if (listener != null) {
                    listener.onPermissionResult(false);
                }

            } else {
                UsbDevice device = (UsbDevice) intent.getParcelableExtra("device");
                // Without a device extra nothing is connected, but the listener is still told the
                // request was granted.
                if (device != null) {
                    // Connect is called before the listener runs, so the listener is notified only
                    // after the connection has been started.
                    UsbSupportedCameraManager.INSTANCE.connect(device);
                }

                Registrar.PermissionListener listener = permissionListener;
                if (listener != null) {
                    listener.onPermissionResult(true);
                }

            }
        }
    }

    public static final class Registrar {
        private Registrar() {
        }

        public final void register(@NotNull Context context, @Nullable UsbPermissionReceiver.Registrar.PermissionListener listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            // A repeat call while registered neither registers again nor replaces the listener. A
            // new listener must come after unregister or through setPermissionListener.
            if (!UsbPermissionReceiver.getRegistered()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("jp.co.sony.ips.portalapp.USB_PERMISSION");
                // From API 33 the receiver is registered as not exported, so broadcasts from other
                // apps are not delivered to it; older versions use the plain overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(UsbPermissionReceiver.getInstance(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(UsbPermissionReceiver.getInstance(), intentFilter);
                }

                UsbPermissionReceiver.setRegistered(true);
                this.setPermissionListener(listener);
            }
        }

        public final void unregister(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Does nothing when not registered; otherwise it unregisters, clears the flag and
            // drops the listener.
            if (UsbPermissionReceiver.getRegistered()) {
                context.unregisterReceiver(UsbPermissionReceiver.getInstance());
                UsbPermissionReceiver.setRegistered(false);
                this.setPermissionListener(null);
            }

        }

        public final void setPermissionListener(@Nullable UsbPermissionReceiver.Registrar.PermissionListener listener) {
            UsbPermissionReceiver.setPermissionListener(listener);
        }

        /**
         * The marker argument is ignored; this is the only constructor callable from outside.
         */
        public Registrar(@Nullable DefaultConstructorMarker marker) {
            this();
        }

        public interface PermissionListener {
            void onPermissionResult(boolean granted);
        }
    }
}
