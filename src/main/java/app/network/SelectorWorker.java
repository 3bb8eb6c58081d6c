/*
 * Drives non-blocking socket I/O for registered channels from one background select loop. A caller
 * registers a channel, which starts in connect mode, then queues outgoing buffers and registers a
 * read buffer with a callback. Each change rebuilds the channel's interest ops from the connecting
 * set, the read map and the write queue, and wakes the selector when they change. The selector
 * thread finishes connects, fills read buffers and drains write queues, then reports to the
 * Listener. The selector field is shared with the loop under selectorLock, while the per-channel
 * maps are changed only inside synchronized methods.
 */
package app.network;

import static app.util.Assertions.checkFalse;
import static app.util.Assertions.checkNotNull;
import static app.util.Assertions.checkTrue;
import static app.util.Assertions.logException;

import app.util.ActivatableNode;
import app.util.Logger2;
import app.util.Threads;

import camera.settings.ConnectionError;

import android.util.Log;

import java.io.IOException;
import java.net.ConnectException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps a {@link Selector} and runs its event loop on a background thread.
 *
 * <ul>
 * <li>{@link #activate()} closes the Selector and clears the pending read and write state.</li>
 * <li>{@link #deactivate()} opens a new Selector if none is open and runs its event loop
 *     on a background thread via {@link Threads#runInBackground}.</li>
 * </ul>
 *
 * <p>Each channel registered via {@link #registerChannel} is described by a
 * {@link SelectionKey} stored in {@code selectionKeys}.  Reads are registered
 * via {@link #registerRead} (callback + buffer), and writes via
 * {@link #queueWrite} (buffer added to a per-channel outgoing list).  The
 * select loop processes readable and writable events independently.
 *
 * <h3>Write mechanism</h3>
 * {@link #onWritable} writes the head buffer and drops it once fully written;
 * {@link #updateInterest} sets or clears {@link SelectionKey#OP_WRITE}.
 */
public class SelectorWorker extends ActivatableNode implements Runnable {

    /**
     * Evaluated once when the class loads, so the debug level for this tag must already be set by
     * then to enable the extra logging.
     */
    private static final boolean debugLogging =
            Log.isLoggable(SelectorWorker.class.getSimpleName(), Log.DEBUG);

    /** Callback for connection and transport events. */
    public interface Listener {
        void onConnected();
        void onConnectionFailed();
        /**
         * Called with SocketClosed when a read reaches end of stream, and with Unknown on other
         * I/O or selector failures in the loop.
         */
        void onTransportErrorOccurred(ConnectionError error);
    }

    /** Called by the selector thread when a registered read completes. */
    public interface ReadCallback {
        /**
         * The buffer arrives flipped, so it reads from position zero up to the bytes that were
         * filled.
         */
        void onDataRead(SocketChannel channel, ByteBuffer buffer);
    }

    private final Listener listener;
    /**
     * Guards the selector field and the calls made on it (wakeup, register, close) between the
     * loop thread and callers.
     */
    private final ReentrantLock selectorLock = new ReentrantLock();
    private Selector selector;
    /**
     * Maps each channel to its SelectionKey, kept so updateInterest can rewrite that key's
     * interest set.
     */
    private HashMap selectionKeys      = new HashMap();
    /**
     * Channels whose connect has not finished yet; being in this set adds OP_CONNECT.
     */
    private HashSet connectingChannels = new HashSet();
    /**
     * Maps each channel to its FIFO list of outgoing ByteBuffers; the head is written first.
     */
    private HashMap writeBuffers       = new HashMap();
    /**
     * Maps each channel to the one buffer currently being filled; having an entry adds OP_READ.
     */
    private HashMap readBuffers        = new HashMap();
    /**
     * Maps each channel to the callback paired with its read buffer; the entry is removed when the
     * callback fires.
     */
    private HashMap readCallbacks      = new HashMap();

    public SelectorWorker(Listener listener) {
        if (debugLogging) Logger2.verboseCaller();
        this.listener = listener;
    }

    // ── Channel state helpers ─────────────────────────────────────────────────

    private boolean isConnecting(SocketChannel ch) {
        return connectingChannels.contains(ch);
    }

    private boolean hasReadBuffer(SocketChannel ch) {
        return readBuffers.containsKey(ch);
    }

    /**
     * An empty queue counts as no pending writes, so OP_WRITE is dropped once the last buffer
     * drains.
     */
    private boolean hasPendingWrites(SocketChannel ch) {
        return writeBuffers.containsKey(ch)
                && !((List) writeBuffers.get(ch)).isEmpty();
    }

    // ── Selection event handlers ──────────────────────────────────────────────

    private synchronized void onConnect(SocketChannel ch) throws IOException {
        // Ignores events once the node is active.
        if (active) return;
        if (debugLogging) Logger2.verboseCaller();
        // The channel leaves connectingChannels only after the connect completes, so the following
        // updateInterest clears OP_CONNECT and adds read or write interest if buffers are pending.
        if (!checkFalse(ch.finishConnect(), "socketChannel.finishConnect()")) return;
        listener.onConnected();
        connectingChannels.remove(ch);
        updateInterest(ch);
    }

    private synchronized void onReadable(SocketChannel ch) throws IOException {
        if (active) return;

        if (!checkFalse(readBuffers.containsKey(ch),
                "mReadBuffers .containsKey(socketChannel)")) return;
        ByteBuffer buf = (ByteBuffer) readBuffers.get(ch);

        if (!checkNotNull(buf, "buffer")) {
            if (debugLogging) Logger2.info("NO BUFFER!");
            return;
        }

        // A non-blocking read may fill the buffer only partly; the buffer stays registered and
        // OP_READ stays set until it is full.
        int bytesRead = ch.read(buf);
        if (debugLogging) Logger2.verboseArgs(bytesRead);

        // A negative count means end of stream: the worker is shut down through activate before
        // the listener hears SocketClosed.
        if (bytesRead < 0) {
            if (debugLogging) Logger2.debug("connection closed readBytes=" + bytesRead);
            activate();
            Logger2.debug("### onReaderable readBytes < 0###");
            listener.onTransportErrorOccurred(ConnectionError.SocketClosed);
            return;
        }

        // Once the buffer is full, drop it and hand it to the registered callback.
        if (!buf.hasRemaining()) {
            // Buffer and callback are removed before the callback runs, so the callback can call
            // registerRead again for the next chunk. The updateInterest call below then keeps
            // OP_READ only if it did.
            readBuffers.remove(ch);
            ((Buffer) buf).flip();
            if (checkFalse(readCallbacks.containsKey(ch), "mCallbacks.containsKey(socketChannel)")) {
                ReadCallback cb = (ReadCallback) readCallbacks.remove(ch);
                cb.onDataRead(ch, buf);
            }
        }

        updateInterest(ch);
    }

    private synchronized void onWritable(SocketChannel ch) throws IOException {
        if (active) return;

        if (!checkFalse(writeBuffers.containsKey(ch),
                "mWriteBuffers.containsKey(socketChannel)")) return;

        List buffers = (List) writeBuffers.get(ch);
        if (!checkTrue(buffers.isEmpty(), "buffers.isEmpty()")) return;

        ByteBuffer buf = (ByteBuffer) buffers.get(0);
        // write may take only part of the buffer; the rest stays at the head of the list and is
        // retried on the next writable event.
        int written = ch.write(buf);
        if (debugLogging) Logger2.verboseArgs(written);

        if (!buf.hasRemaining()) {
            // remove(Object) finds the first equal element, which is the head buffer itself.
            buffers.remove(buf);
        }

        updateInterest(ch);
    }

    /**
     * Rebuilds the interest set from its three sources instead of toggling bits, so the result is
     * right whichever event called it. Example: a channel with a read buffer and two queued writes
     * gets OP_READ|OP_WRITE, and once both writes drain it drops to OP_READ.
     */
    private void updateInterest(SocketChannel ch) {
        if (active) return;

        SelectionKey key = (SelectionKey) selectionKeys.get(ch);
        int currentInterest = key.interestOps();
        StringBuffer keys = new StringBuffer();

        int interest = 0;
        if (isConnecting(ch)) {
            keys.append("OP_CONNECT");
            interest |= SelectionKey.OP_CONNECT;
        }

        if (hasReadBuffer(ch)) {
            if (keys.length() != 0) keys.append('|');
            keys.append("OP_READ");
            interest |= SelectionKey.OP_READ;
        }

        if (hasPendingWrites(ch)) {
            if (keys.length() != 0) keys.append('|');
            keys.append("OP_WRITE");
            interest |= SelectionKey.OP_WRITE;
        }

        key.interestOps(interest);

        // The wakeup makes a select() blocked in run return and pick up the new interest set; it
        // is skipped when nothing changed.
        if (interest != currentInterest) {
            if (debugLogging) Logger2.verboseArgs(keys.toString());

            selectorLock.lock();
            try {
                selector.wakeup();
            } finally {
                selectorLock.unlock();
            }
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public synchronized void deactivate() {
        if (debugLogging) Logger2.verboseCaller();
        super.deactivate();

        selectorLock.lock();
        try {
            // Returns early when a selector is already open, so a second deactivate starts no
            // second loop. If Selector.open fails, the loop started below finds a null selector
            // and returns at once.
            if (selector != null) return;
            selector = Selector.open();
        } catch (IOException e) {
            logException(e);
        } finally {
            selectorLock.unlock();
        }

        Threads.runInBackground(this);
    }

    @Override
    public synchronized void activate() {
        if (debugLogging) Logger2.verboseCaller();
        super.activate();

        selectorLock.lock();
        try {
            // Closing the selector wakes a select() blocked in run. When no selector is open, the
            // early return leaves the buffer maps as they are.
            if (selector == null) return;
            selector.close();
            selector = null;
        } catch (IOException e) {
            logException(e);
        } finally {
            selectorLock.unlock();
        }
        // Pending reads, their callbacks and queued writes are dropped, so a later deactivate
        // starts without them.
        readBuffers.clear();
        writeBuffers.clear();
        readCallbacks.clear();
    }

    // ── Registration ────────────────────────────────────────────────────────

    /**
     * Registers a read continuation: the callback is invoked on the selector
     * thread once the buffer has been filled, and fires exactly once.
     */
    public synchronized void registerRead(SocketChannel socketChannel, ByteBuffer buffer,
            ReadCallback callback) {
        if (active) return;
        if (debugLogging) Logger2.verboseCaller();
        // Reads need an open selector, so deactivate must have run before this call.
        if (!checkNotNull(selector, "mSelector")) return;
        if (!checkFalse(buffer.array().length != 0, "buffer.array().length != 0")) return;
        if (!checkTrue(readBuffers.containsKey(socketChannel),
                "mReadBuffers.containsKey(socketChannel)")) return;
        // Both entries are stored before updateInterest, so the rebuilt interest set includes
        // OP_READ.
        readBuffers.put(socketChannel, buffer);
        readCallbacks.put(socketChannel, callback);
        updateInterest(socketChannel);
    }

    /**
     * Registers a channel with the selector for I/O events.
     */
    public synchronized void registerChannel(SocketChannel socketChannel) {
        if (debugLogging) Logger2.verboseCaller();
        if (!checkTrue(socketChannel.isRegistered(), "socketChannel.isRegistered()")) return;
        if (!checkTrue(writeBuffers.containsKey(socketChannel),
                "mWriteBuffers.containsKey(socketChannel)")) return;
        if (!checkTrue(readBuffers.containsKey(socketChannel),
                "mReadBuffers.containsKey(socketChannel)")) return;

        selectorLock.lock();
        try {
            // The selector is woken first because registering a channel can block while another
            // thread is inside select() on the same selector. Adding the channel to
            // connectingChannels keeps OP_CONNECT when the interest is rebuilt.
            SelectionKey selectionKey = socketChannel.register(selector.wakeup(),
                    SelectionKey.OP_CONNECT);
            selectionKeys.put(socketChannel, selectionKey);
            connectingChannels.add(socketChannel);
            updateInterest(socketChannel);
        } catch (ClosedChannelException e) {
            // On a closed channel the whole worker is stopped and the listener is told the
            // connection failed.
            logException(e);
            activate();
            listener.onConnectionFailed();
        } finally {
            selectorLock.unlock();
        }
        // Gives the channel an empty write queue, which queueWrite and onWritable expect to find.
        writeBuffers.put(socketChannel, new LinkedList());
    }

    /** Cancels the channel's selection key and removes its buffers and key. */
    public synchronized void unregister(SocketChannel socketChannel) {
        if (active) return;
        if (debugLogging) Logger2.verboseCaller();

        selectorLock.lock();
        try {
            if (!checkNotNull(selector, "mSelector")) return;
            // Exceptions from the key lookup or cancel, including the null check on a missing key,
            // are only logged, so the map cleanup below still runs.
            SelectionKey key = socketChannel.keyFor(selector);
            Objects.requireNonNull(key);
            key.cancel();
        } catch (Exception e) {
            logException(e);
        } finally {
            selectorLock.unlock();
        }

        if (!checkFalse(writeBuffers.containsKey(socketChannel),
                "mWriteBuffers.containsKey(channel)")) return;
        writeBuffers.remove(socketChannel);
        readBuffers.remove(socketChannel);
        connectingChannels.remove(socketChannel);
        selectionKeys.remove(socketChannel);
    }

    // ── Write ───────────────────────────────────────────────────────────────

    /**
     * Queues a buffer to be written when the selector reports the channel is
     * writable.  Updates the selection interest to include {@code OP_WRITE}.
     */
    public synchronized void queueWrite(SocketChannel ch, ByteBuffer buf) {
        if (active) return;
        if (debugLogging) Logger2.verboseCaller();
        if (!checkFalse(writeBuffers.containsKey(ch),
                "mWriteBuffers.containsKey(socketChannel)")) return;
        ((List) writeBuffers.get(ch)).add(buf);
        // Buffers are appended at the tail, so they go out in the order they were queued.
        updateInterest(ch);
    }

    // ── Event loop ──────────────────────────────────────────────────────────

    @Override
    public void run() {
        try {
            // Each pass reads the selector again under the lock and returns once activate has
            // closed and cleared it.
            while (!active) {
                Selector current;
                selectorLock.lock();
                try {
                    current = selector;
                } finally {
                    selectorLock.unlock();
                }
                if (current == null) return;

                // Blocks until a registered channel is ready or wakeup or close is called.
                current.select();

                Iterator i = current.selectedKeys().iterator();
                while (!active && i.hasNext()) {
                    SelectionKey key = (SelectionKey) i.next();
                    // One key can be connectable, readable and writable in the same pass; each
                    // ready op is handled in turn, connect first.
                    if (key.isConnectable()) onConnect((SocketChannel) key.channel());
                    if (key.isReadable()) onReadable((SocketChannel) key.channel());
                    if (key.isWritable()) onWritable((SocketChannel) key.channel());
                    // The key must be removed from the selected set, or it stays there and is
                    // handled again on the next pass.
                    i.remove();
                }
            }
        } catch (ConnectException e) {
            logException(e);
            activate();
            listener.onConnectionFailed();
        } catch (CancelledKeyException e) {
            logException(e);
        } catch (IOException e) {
            logException(e);
            activate();
            listener.onTransportErrorOccurred(ConnectionError.Unknown);
        } catch (ClosedSelectorException e) {
            logException(e);
            listener.onTransportErrorOccurred(ConnectionError.Unknown);
        }
    }
}
