/*
 * Runnable that calls connect() on its ApiManager.Connection when run, on whatever thread runs it.
 */
package common.api.internal;

final class ConnectTask implements Runnable {
    private final ApiManager.Connection owner;

    ConnectTask(ApiManager.Connection owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.connect();
    }
}
