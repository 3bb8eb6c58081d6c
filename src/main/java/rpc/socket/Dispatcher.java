/*
 * Runs result callbacks for JsonRpcClient synchronously on the calling thread; a subclass can
 * override dispatch to run them elsewhere.
 */
package rpc.socket;

public class Dispatcher
{
    private static final String TAG = "r";
    
    protected void dispatch(final Runnable r) {
        if (r != null) {
            r.run();
        } else {
            Log2.error(TAG, "No runnable to run");
        }
    }

    /**
     * Returns a new HashPendingRequests on every call; the class argument is not consulted.
     */
    protected PendingRequests createHandler(Class connectionClass) {
        return new HashPendingRequests();
    }
}
