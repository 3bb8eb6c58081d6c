package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base Binder stub for a single interface.
 *
 * <p>Subclass this and implement {@link #dispatchTransact}
 * with a switch over the transaction codes.  The base class returns {@code this} from
 * {@link #asBinder()}, wires up the interface descriptor, and first offers transaction
 * codes above {@code 0x00FFFFFF} to the superclass; all other codes have the interface
 * descriptor enforced before dispatch.
 */
public abstract class StubBinder extends Binder implements IInterface {

    /**
     * Attaches {@code this} binder to the given interface {@code descriptor}.
     *
     * @param descriptor the interface descriptor
     */
    protected StubBinder(String descriptor) {
        attachInterface(this, descriptor);
    }

    /**
     * Dispatch an incoming transaction.
     *
     * <p>Implementations should switch on {@code code}, read parameters from
     * {@code data}, invoke the service method, and write any return value(s)
     * to {@code reply}.  Return {@code true} if the transaction was handled.
     *
     * @param code  transaction code
     * @param data  incoming parcel carrying the call arguments
     * @param reply outgoing parcel for the return value(s)
     * @param flags transaction flags (0 = normal, {@link IBinder#FLAG_ONEWAY} = one-way)
     * @return {@code true} if the transaction was handled
     */
    protected abstract boolean dispatchTransact(int code, Parcel data, Parcel reply, int flags);

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled;
        if (code > 0x00FFFFFF) {
            handled = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            handled = false;
        }
        if (handled) {
            return true;
        }
        return dispatchTransact(code, data, reply, flags);
    }
}
