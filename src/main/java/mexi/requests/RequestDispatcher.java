/*
 * Holds JSON-RPC clients keyed by Permission and runs requests against them. startClients opens
 * the clients, waits until each reports opened, then starts this thread, whose run loop takes
 * (request, latch) pairs from the queue and executes them one at a time. When asked to wait,
 * executeRequest runs a request and blocks on a latch that onRequestDone releases after the
 * request calls notifyDone. shutdown clears the queue, interrupts the thread and closes every
 * client.
 */
package mexi.requests;

import android.util.Pair;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;

import app.uri.UriBackedRequest;
import app.command.ApplicationInfoRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import permission.Permission;
import rpc.socket.ConnectionListener;
import rpc.socket.JsonRpcClient;

public class RequestDispatcher extends Thread implements ConnectionListener {
    private final static Logger LOG = LoggerFactory.getLogger(RequestDispatcher.class);
    /**
     * Holds at most 1024 pairs, each a RequestBase and an optional CountDownLatch that run counts
     * down after the request finishes.
     */
    private final BlockingQueue queue;
    private final Map pendingLatches;
    private final Map clients;
    private final Map history;
    private final String modelName;
    private final String serialNumber;

    public RequestDispatcher(String modelName, String serialNumber) {
        this.modelName = modelName;
        this.serialNumber = serialNumber;
        queue = new ArrayBlockingQueue<>(1024);

        // Synchronized because entries are added and removed by the waiting thread, while
        // onRequestDone may read them from another thread.
        pendingLatches = Collections.synchronizedMap(new HashMap<RequestBase, CountDownLatch>());
        clients = new HashMap<Permission, JsonRpcClient>();
        history = new HashMap<RequestBase, RequestResult>();
    }

    static Logger getLogger() {
        return LOG;
    }

    /**
     * Clients built in startClients implement ConnectionListener, so open and close events for a
     * client are passed on to that client's own handler.
     */
    @Override
    public void onClosed(JsonRpcClient client) {
        ((ConnectionListener) client).onClosed(client);
    }

    @Override
    public void onOpened(JsonRpcClient client) {
        ((ConnectionListener) client).onOpened(client);
    }

    void executeRequest(final RequestBase asyncRequest, final boolean waitResult) {
        try {
            // The latch is registered before run so that a request that finishes inside run counts
            // it down at once, and the await below returns instead of waiting for a countdown that
            // already happened.
            if (waitResult) {
                CountDownLatch waitLatch = new CountDownLatch(1);
                pendingLatches.put(asyncRequest, waitLatch);
            }

            asyncRequest.run();
            // Without waitResult no latch exists, so the call returns as soon as run returns,
            // possibly before the request is done.
            if (pendingLatches.containsKey(asyncRequest)) {
                ((CountDownLatch) pendingLatches.get(asyncRequest)).await();

            }
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
            // Restores the interrupt flag that await cleared, so the run loop can see it.
            Thread.currentThread().interrupt();
        } finally {
            pendingLatches.remove(asyncRequest);
        }

    }

    public void onRequestDone(RequestBase request) {
        CountDownLatch latch = (CountDownLatch) pendingLatches.get(request);
        if (latch != null) {
            latch.countDown();
        }
    }

    public ApplicationInfoRequest getCamera() {
        return (ApplicationInfoRequest) clients.get(Permission.CAMERA);
    }

    public String getModelName() {
        return modelName;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void shutdown() {
        // Clearing the queue and then interrupting drops queued work and wakes run from take,
        // ending the loop through its InterruptedException handler.
        synchronized (this) {
            queue.clear();
            interrupt();
        }

        for (Map.Entry bind : (Set<Map.Entry>) clients.entrySet()) {
            ((JsonRpcClient) bind.getValue()).close();
        }

        clients.clear();
    }

    public final void startClients(Pair... connections) {
        // One count per pair, and each client counts down once from its onOpened. With
        // (ACCESS_CONTROL, url1) and (CAMERA, url2) the count is 2, and await returns after both
        // connections open.
        CountDownLatch latch = new CountDownLatch(connections.length);
        try {
            for (Pair client_pair : connections) {
                JsonRpcClient jsonRpcClient = null;
                switch ((Permission) client_pair.first) {
                    case ACCESS_CONTROL:
                        jsonRpcClient = new AccessControlClient((String) client_pair.second, latch);
                        break;
                    case CAMERA:
                        jsonRpcClient = new CameraClient((String) client_pair.second, latch);
                        break;
                }
                if (jsonRpcClient != null) {
                    clients.put((Permission) client_pair.first, jsonRpcClient);
                    jsonRpcClient.subscribe(this);
                }
            }
            latch.await();
        } catch (InterruptedException e) {
            LOG.warn(e.getMessage(), e);
        }
        // Thread.start may run only once, so startClients can be called once per dispatcher; the
        // thread starts even if waiting was interrupted.
        start();

    }

    @Override
    public void run() {
        LOG.debug("Mexi Thread Started.");
        try {
            Pair workPair;

            do {

                workPair = (Pair) queue.take();

                if (workPair != null) {
                    RequestBase workItem = (RequestBase) workPair.first;
                    // Runs with waitResult true, so the next pair is not taken until this request
                    // has called notifyDone.
                    workItem.execute(true);

                    if (workPair.second != null) {
                        ((CountDownLatch) workPair.second).countDown();
                    }
                }
            } while (!isInterrupted());
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e);
        }
        LOG.debug("Mexi Thread Finished.");
    }


    private final static class AccessControlClient extends UriBackedRequest implements ConnectionListener {
        private final String url;
        private final CountDownLatch latch;

        private AccessControlClient(String endPoint, CountDownLatch latch) {
            super(URI.create(endPoint));
            this.url = endPoint;
            this.latch = latch;
        }


        @Override
        public void onClosed(JsonRpcClient client) {
            getLogger().info("Mexi API Closed. URL=" + url);
        }

        @Override

        public void onOpened(JsonRpcClient client) {
            getLogger().info("Mexi API Opened. URL=" + url);
            // Counts down the startClients latch, so startup proceeds once all connections are
            // open.
            latch.countDown();
        }
    }

    private final static class CameraClient extends ApplicationInfoRequest implements ConnectionListener {
        private final String url;
        private final CountDownLatch latch;

        private CameraClient(String endPoint, CountDownLatch latch) {
            super(URI.create(endPoint));
            this.url = endPoint;
            this.latch = latch;
        }


        @Override
        public void onClosed(JsonRpcClient client) {
            getLogger().info("Mexi API Closed. URL=" + url);
        }

        @Override

        public void onOpened(JsonRpcClient client) {
            getLogger().info("Mexi API Opened. URL=" + url);
            latch.countDown();
        }
    }
}
