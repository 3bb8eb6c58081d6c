/*
 * Keeps a probe cycle running on the transport. startProbing schedules a ProbeTask on the worker
 * after 20000 ms, which sends a ProbeRequest and schedules a TimeoutTask 10000 ms later that calls
 * onProbeTimeout. A ProbeResponse cancels both tasks and starts the next cycle, so with prompt
 * replies a probe goes out about every 20 s, and a missed reply is reported about 30 s after the
 * start. Scheduling and cancelling share the ProbeRequester lock.
 */
package app.probe;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import app.util.Threads;
import ptp.PacketType;
import ptp.ProbeRequest;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProbeRequester extends ActivatableNode implements SocketClient2.ReceiveCallback {
    /**
     * Read once when the class loads, so later changes to the log level do not turn this logging
     * on or off.
     */
    private static final boolean loggable = Log.isLoggable(ProbeRequester.class.getSimpleName(), Log.DEBUG);

    private final SocketClient2 transport;
    private ProbeListener listener;
    private ProbeTask probeTask = null;

    public interface ProbeListener {
        void onProbeTimeout();
    }

    public ProbeRequester(SocketClient2 transport) {
        this.transport = transport;
    }

    @Override
    public synchronized void onPacketReceived(int length, PacketType packetType, ByteBuffer buffer) {
        if (active) return;
        if (loggable)
            Logger2.verboseCaller();
        if (!Assertions.checkFalse(packetType == PacketType.ProbeResponsePacket,
            "packetType == EnumPacketType.ProbeResponsePacket"))
            return;
        // A response arrived in time: schedule the next probe
        stopProbing();
        startProbing();
    }

    public void setListener(ProbeListener listener) {
        this.listener = listener;
    }

    public synchronized void startProbing() {
        if (loggable)
            Logger2.verboseCaller();
        // Only one ProbeTask may be pending, and a second start without stopProbing only warns.
        if (null != probeTask) {
            Assertions.warn("ProbeRequester Already started. Should call stop() before start again.");
            return;
        }
        // Without a listener nothing is scheduled, so setListener must come first, and because
        // each task keeps its own listener, a later setListener takes effect on the next start.
        if (null != listener) {
            probeTask = new ProbeTask(listener);
            Threads.runOnWorkerDelayed(probeTask, 20000);
        }
    }

    public synchronized void stopProbing() {
        if (loggable)
            Logger2.verboseCaller();
        if (null != probeTask) {
            probeTask.cancel();
            probeTask = null;
        }
    }

    private class ProbeTask implements Runnable {
        private TimeoutTask timeoutTask;
        /**
         * Set by cancel so that a run already taken off the worker queue still does nothing, and
         * TimeoutTask uses the same flag.
         */
        private AtomicBoolean cancelled = new AtomicBoolean(false);

        ProbeTask(ProbeListener listener) {
            timeoutTask = new TimeoutTask(listener);
        }

        @Override
        public void run() {
            synchronized (ProbeRequester.this) {
                if (active) return;
                if (cancelled.get()) return;
                sendProbe();
            }
        }

        private void sendProbe() {
            // The send runs on a background thread outside the lock held by run, and waitFor comes
            // before send so the response is not missed.
            Threads.runInBackground(new Runnable() {
                @Override
                public void run() {
                    transport.waitFor(ProbeRequester.this, EnumSet.of(PacketType.ProbeResponsePacket));
                    transport.send(new ProbeRequest());
                    if (loggable)
                        Logger2.verboseArgs("Sending ProbeRequest.");
                    Threads.runOnWorkerDelayed(timeoutTask, 10000);
                }
            });
        }

        public void cancel() {
            cancelled.set(true);
            Threads.cancelOnWorker(this);
            timeoutTask.cancel();
        }
    }

    private class TimeoutTask implements Runnable {
        private ProbeListener listener;
        private AtomicBoolean cancelled = new AtomicBoolean(false);

        TimeoutTask(ProbeListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            if (active) return;
            if (cancelled.get()) return;
            if (loggable)
                Logger2.verboseMessageWithCaller("ProbeResponseTimeoutRunnable");
            listener.onProbeTimeout();
        }

        public void cancel() {
            cancelled.set(true);
            Threads.cancelOnWorker(this);
        }
    }
}
