package rpc.socket;

class OneShotFlag {

    // Returns true only on the first call.
    private boolean available = true;

    /**
     * Across all threads, only the first caller ever gets true.
     */
    boolean tryAcquire() {
        synchronized (this) {
            if (available) {
                available = false;
                return true;
            }
            return false;
        }
    }
}
