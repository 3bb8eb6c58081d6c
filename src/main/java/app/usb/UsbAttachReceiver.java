/*
 * Forwards USB device-attached broadcasts to a single AttachListener. One static receiver
 * instance, a static registered flag and the static listener are shared process-wide. The nested
 * Registrar registers the receiver with a Context, installs the listener and sets the flag, and
 * unregister reverses all three. onReceive hands the attached UsbDevice from the intent extra to
 * whichever listener is current.
 */
package app.usb;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;

import app.util4.Assertions;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UsbAttachReceiver extends BroadcastReceiver {
    /**
     * Created eagerly through the marker constructor; the static register and unregister methods
     * delegate to it.
     */
    public static final Registrar registrar = new Registrar(null);
    private static final Logger logger = LoggerFactory.getLogger(UsbAttachReceiver.class);
    private static final UsbAttachReceiver instance = new UsbAttachReceiver();
    /**
     * Set by the Registrar; unregister checks it, while register does not.
     */
    private static boolean registered;
    private static AttachListener attachListener;

    @NotNull
    public static final Logger getLogger() {
        return logger;
    }

    @NotNull
    public static final UsbAttachReceiver getInstance() {
        return instance;
    }

    public static final boolean getRegistered() {
        return registered;
    }

    public static final void setRegistered(boolean value) {
        registered = value;
    }

    public static final void setAttachListener(AttachListener listener) {
        attachListener = listener;
    }

    public static final void register(@NotNull Context context, @NotNull AttachListener attachListener) {
        registrar.register(context, attachListener);
    }

    public static final void unregister(@NotNull Context context) {
        registrar.unregister(context);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        logger.debug("onReceive: action={}", intent.getAction());
        if (Intrinsics.areEqual(intent.getAction(), "android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
            // Copied to a local so a concurrent unregister that clears the field cannot null it
            // between the check and the call.
            AttachListener attachListener = UsbAttachReceiver.attachListener;
            if (attachListener != null) {
                // Throws if the intent carries no device while a listener is set; with no listener
                // the broadcast is only logged.
                Intrinsics.checkNotNull(usbDevice);
                attachListener.onAttached(usbDevice);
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
            UsbAttachReceiver.setRegistered(registered);
        }

        @NotNull
        public final UsbAttachReceiver getReceiver() {
            return UsbAttachReceiver.getInstance();
        }

        public final boolean isRegistered() {
            return UsbAttachReceiver.getRegistered();
        }

        public final void register(@NotNull Context context, @NotNull AttachListener usbUsbAttachedListener) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(usbUsbAttachedListener, "usbUsbAttachedListener");
            UsbAttachReceiver.getLogger().debug("register");

            // A registration failure is logged as a warning and not rethrown.
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                context.registerReceiver(this.getReceiver(), intentFilter);
            } catch (IllegalArgumentException e) {
                Assertions.warnThrowable(e);
            }

            // Runs whether or not the registration above succeeded, so the listener and flag are
            // set in both cases.
            UsbAttachReceiver.setAttachListener(usbUsbAttachedListener);
            this.setRegistered(true);
        }

        public final void unregister(@NotNull Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            UsbAttachReceiver.getLogger().debug("unregister");
            // Returns early when the flag is clear, so a second unregister does nothing.
            if (!this.isRegistered()) {
                return;
            }

            try {
                // Android throws IllegalArgumentException for a receiver that is not registered;
                // that case is only logged, and the cleanup below still runs.
                context.unregisterReceiver(this.getReceiver());
            } catch (IllegalArgumentException e) {
                Assertions.warnThrowable(e);
            }

            UsbAttachReceiver.setAttachListener(null);
            this.setRegistered(false);
        }

    }

    public interface AttachListener {
        void onAttached(@NotNull UsbDevice usbDevice);
    }
}
