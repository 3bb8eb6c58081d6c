/*
 * Handles USB device-detached broadcasts by clearing shared USB camera state and then telling the
 * registered DetachListener. As with the attach receiver, a static singleton, a static registered
 * flag and a static listener are shared process-wide and managed by the nested Registrar. Each
 * detach clears the permission-requested flag and resets UsbSupportedCameraManager before the
 * listener runs, so the listener sees the cleared state.
 */
package app.usb;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UsbDetachReceiver extends BroadcastReceiver {
    public static final UsbDetachReceiver.Registrar registrar = new UsbDetachReceiver.Registrar(null);
    private final Logger logger = LoggerFactory.getLogger(UsbDetachReceiver.class);
    private static final UsbDetachReceiver instance = new UsbDetachReceiver();
    private static boolean registered;
    private static UsbDetachReceiver.DetachListener detachListener;

    @NotNull
    public static final UsbDetachReceiver getInstance() {
        return instance;
    }

    public static final boolean getRegistered() {
        return registered;
    }

    public static final void setRegistered(boolean value) {
        registered = value;
    }

    public static final void setDetachListener(@Nullable UsbDetachReceiver.DetachListener listener) {
        detachListener = listener;
    }

    /**
     * Empty; called on each detach before the camera manager is reset.
     */
    private final void resetState() {
    }

    public static final boolean isReceiverRegistered() {
        return registrar.isRegistered();
    }

    public static final void register(@NotNull Context context, @Nullable UsbDetachReceiver.DetachListener listener) {
        registrar.register(context, listener);
    }

    public static final void unregister(@NotNull Context context) {
        registrar.unregister(context);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (Intrinsics.areEqual(intent.getAction(), "android.hardware.usb.action.USB_DEVICE_DETACHED")) {
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            this.resetState();
            // Cleared on every detach, even when no listener is registered.
            UsbSupportedCameraManager.setPermissionRequested(false);
            UsbSupportedCameraManager.INSTANCE.reset();
            // Read into a local so a concurrent unregister cannot null it between the check and
            // the call.
            UsbDetachReceiver.DetachListener listener = detachListener;
            if (listener != null) {
                listener.onDetached();
            }

        }
    }

    public static final class Registrar {
        /**
         * The marker argument is ignored; this is the only constructor callable from outside.
         */
        public Registrar(@Nullable DefaultConstructorMarker marker) {
            this();
        }

        private Registrar() {
        }

        public final void setRegistered(boolean registered) {
            UsbDetachReceiver.setRegistered(registered);
        }

        @NotNull
        public final UsbDetachReceiver getReceiver() {
            return UsbDetachReceiver.getInstance();
        }

        public final boolean isRegistered() {
            return UsbDetachReceiver.getRegistered();
        }

        /**
         * Not guarded by the registered flag, and any exception from registerReceiver propagates
         * to the caller. A null listener is allowed and leaves only the state reset on detach.
         */
        public final void register(@NotNull Context context, @Nullable UsbDetachReceiver.DetachListener listener) {
            Intrinsics.checkNotNullParameter(context, "context");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            context.registerReceiver(this.getReceiver(), intentFilter);
            UsbDetachReceiver.setDetachListener(listener);
            this.setRegistered(true);
        }

        public final void unregister(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Does nothing when the flag is clear; otherwise it unregisters, then clears the
            // listener and the flag.
            if (this.isRegistered()) {
                context.unregisterReceiver(this.getReceiver());
                UsbDetachReceiver.setDetachListener(null);
                this.setRegistered(false);
            }

        }

    }

    public interface DetachListener {
        void onDetached();
    }
}
