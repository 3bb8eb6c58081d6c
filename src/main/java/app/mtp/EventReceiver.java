/*
 * Receives event blocks from a USB MTP connection and gives each event's parameters to the
 * listeners subscribed for its event code. execute posts the first receive request to a private
 * handler thread. Each received container is parsed, and an event block is handed to
 * ConnectionTasks for dispatch. A new receive request is then posted, so reception continues one
 * block at a time. The listener map is shared by subscribe, unsubscribe and the dispatch task,
 * which all lock on it. tearDown stops the handler thread after the base teardown.
 */
package app.mtp;

import android.os.Handler;
import android.os.HandlerThread;

import ptp.EventCode;

import app.connection.AbstractConnection;
import app.connection.ConnectionTasks;

import app.container.Block;
import app.container.ContainerType;
import app.container.EventBlock;

import app.event.EventSource;

import app.util.Logger2;

import app.usb.mtp.UsbMtpConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.collections.ArraysKt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class EventReceiver extends AbstractConnection implements EventSource, UsbMtpConnection.ReceiveCallback {
    private final UsbMtpConnection usbConnection;
    private final Logger logger;
    private final HandlerThread handlerThread;
    /**
     * EnumMap from event code to an ArrayList of listeners. A code's list is created on its first
     * subscribe and stays in the map even after it becomes empty.
     */
    private final Map listeners;
    private final Handler handler;

    public EventReceiver(UsbMtpConnection usbConnection) {
        super();
        this.usbConnection = usbConnection;
        this.logger = LoggerFactory.getLogger(EventReceiver.class);
        this.handlerThread = new HandlerThread("EventReceiver", 10);
        this.listeners = new EnumMap(EventCode.class);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    private final void notifyEvent(final EventBlock eventContainer) {
        final EventCode eventCode = eventContainer.getEventCode();
        logger.debug("EXTENDED_MTP_LOG: notifyEvent eventContainer:{}, eventCode:{}", eventContainer, eventCode);
        Logger2.traceWithArgs("start", eventCode, eventCode);
        // Dispatch is posted to ConnectionTasks instead of running inside the receive callback.
        ConnectionTasks.post(() -> dispatchEvent(this, eventCode, eventContainer));
        Logger2.traceWithArgs("end", eventCode, eventCode);
    }

    private static final void dispatchEvent(EventReceiver receiver, EventCode eventCode, EventBlock eventContainer) {
        // Checked when the task runs, so events queued before termination are dropped.
        if (receiver.terminated) {
            return;
        }

        // Listeners are copied under the map lock and called after the lock is released. A
        // listener can therefore subscribe or unsubscribe during its callback without affecting
        // this pass.
        List listeners = new ArrayList();
        synchronized (receiver.listeners) {
            List registered = (List) receiver.listeners.get(eventCode);
            if (registered != null) {
                listeners.addAll(registered);
            }
        }

        Logger2.traceWithArgs("start", eventCode, eventCode);
        // Every listener for the code gets the same list, built from the block's parameters.
        List args = ArraysKt.toList(eventContainer.getParams());
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            EventSource.EventListener listener = (EventSource.EventListener)it.next();
            listener.onEvents(args);
        }

        Logger2.traceWithArgs("end", eventCode, eventCode);
    }

    private static final void subscribeBlockEvents(EventReceiver receiver) {
        UsbMtpConnection connection = receiver.usbConnection;
        EnumSet types = EnumSet.of(ContainerType.EVENT_BLOCK);
        connection.receive(receiver, types);
    }

    /**
     * Same request as subscribeBlockEvents; it is posted after each received container.
     */
    private static final void resubscribeBlockEvents(EventReceiver receiver) {
        UsbMtpConnection connection = receiver.usbConnection;
        EnumSet types = EnumSet.of(ContainerType.EVENT_BLOCK);
        connection.receive(receiver, types);
    }

    @Override
    public void onContainerReceived(int containerLength, ContainerType containerType, ByteBuffer data) {
        logger.debug("EXTENDED_MTP_LOG: onReceived length:{}, containerType:{}", Integer.valueOf(containerLength), containerType);
        // Once terminated, no new receive request is posted, which ends the receive cycle.
        if (this.terminated) {
            return;
        } else {
            // Containers shorter than 12 bytes or without data are not parsed, and blocks other
            // than event blocks are ignored. In either case the next receive is still requested.
            if (containerLength >= 12 && data != null) {
                Block container = Block.parser.parse(data);
                if (container instanceof EventBlock) {
                    this.notifyEvent((EventBlock)container);
                }
            }

            // 次のイベントブロックの受信を再登録
            this.handler.post(() -> resubscribeBlockEvents(this));
        }
    }

    @Override
    public void tearDown() {
        super.tearDown();
        // Quitting the looper drops any receive requests still queued on it.
        this.handlerThread.quit();
    }

    @Override
    public void execute() {
        Logger2.trace();
        // Must be called to start reception; nothing is received until this first request runs on
        // the handler thread.
        this.handler.post(() -> subscribeBlockEvents(this));
    }

    @Override
    public void unsubscribe(EnumSet eventCodes, EventSource.EventListener listener) {
        Logger2.traceWithArgs("start", eventCodes);
        synchronized(this.listeners) {
            Iterator iterator = eventCodes.iterator();

            while(iterator.hasNext()) {
                EventCode eventCode = (EventCode)iterator.next();
                if (this.listeners.containsKey(eventCode)) {
                    List registered = (List)this.listeners.get(eventCode);
                    if (registered != null) {
                        // List.remove drops only the first occurrence, so a listener subscribed
                        // twice needs two unsubscribe calls.
                        registered.remove(listener);
                    }

                    List remaining = (List)this.listeners.get(eventCode);
                    Logger2.traceWithArgs(eventCode, remaining != null ? remaining.size() : null);
                }
            }
        }

        Logger2.traceWithArgs("end", eventCodes);
    }

    @Override
    public void subscribe(EnumSet eventCodes, EventSource.EventListener listener) {
        Logger2.traceWithArgs("start", eventCodes);
        synchronized(this.listeners) {
            Iterator iterator = eventCodes.iterator();

            while(iterator.hasNext()) {
                EventCode eventCode = (EventCode)iterator.next();
                if (!this.listeners.containsKey(eventCode)) {
                    this.listeners.put(eventCode, new ArrayList());
                }

                List registered = (List)this.listeners.get(eventCode);
                if (registered != null) {
                    // Duplicates are not checked; a listener added again is called once more per
                    // event.
                    registered.add(listener);
                }

                List updated = (List)this.listeners.get(eventCode);
                Logger2.traceWithArgs(eventCode, updated != null ? updated.size() : null);
            }
        }

        Logger2.traceWithArgs("end", eventCodes);
    }
}
