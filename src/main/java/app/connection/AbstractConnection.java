package app.connection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the objects that work over one camera connection (PTP/IP or USB). Objects added to
 * tasks follow this one: setUp, tearDown and onDisconnected reach each of them. After tearDown or
 * onDisconnected, terminated stays set until the next setUp, and subclasses drop late callbacks.
 */
public abstract class AbstractConnection {
    protected final List<AbstractConnection> tasks;
    protected volatile boolean terminated;

    public AbstractConnection() {
        tasks = new CopyOnWriteArrayList<>();
    }

    public void setUp() {
        terminated = false;
        for (AbstractConnection task : tasks) {
            task.setUp();
        }
    }

    /**
     * Starts the work; the default has nothing to start.
     */
    public void execute() {
    }

    public void tearDown() {
        terminated = true;
        for (AbstractConnection task : tasks) {
            task.tearDown();
        }
    }

    public void onDisconnected() {
        terminated = true;
        for (AbstractConnection task : tasks) {
            task.onDisconnected();
        }
        tasks.clear();
    }

    public void release() {
        tearDown();
    }
}
