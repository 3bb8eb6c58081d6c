package app.ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base Binder proxy for a single interface.
 *
 * <p>Subclass this and implement each interface method by calling the protected helpers
 * {@link #newRequestParcel()}, {@link #transactAndRead}, and {@link #transactOneway}.
 */
public abstract class ProxyBase implements IInterface {

    private final IBinder remote;
    private final String descriptor;

    /**
     * @param remote     the remote Binder
     * @param descriptor the interface descriptor written as the interface token
     */
    protected ProxyBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    // ── Protected helpers for subclass method implementations ─────────────────

    /**
     * Create a new {@link Parcel} with the interface token already written as the
     * first field.  The caller appends method arguments after this call.
     *
     * @return data parcel ready to receive method arguments
     */
    protected final Parcel newRequestParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Call {@link IBinder#transact} with the given {@code data} parcel, wait for the
     * reply, call {@link Parcel#readException()}, then recycle both parcels.
     *
     * @param code the transaction code
     * @param data parcel previously returned by {@link #newRequestParcel()}, with arguments written
     * @throws RemoteException if the transaction or the remote exception check fails
     */
    protected final void transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Send a one-way transaction using {@link IBinder#FLAG_ONEWAY}.
     * No reply parcel is passed; the remote side will not send one.
     *
     * @param code the transaction code
     * @param data parcel ready to transact, with arguments written by the caller
     */
    protected final void transactOneway(int code, Parcel data) {
        try {
            try {
                remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
            } finally {
                data.recycle();
            }
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
