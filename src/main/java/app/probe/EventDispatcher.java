/*
 * Receives event packets from the socket transport and passes each one to the callbacks registered
 * for its event code. listen arms a one-shot wait for an event packet, so it must be called once
 * to start the cycle. onPacketReceived then decodes the packet, hands it to notifyEvent and arms
 * the wait again. Callbacks run on a background thread that copies the listener list for that
 * code, while addListener and removeListener change the shared map under its lock.
 */
package app.probe;

import app.network.SocketClient2;
import app.util.ActivatableNode;
import app.util.Assertions;
import app.util.Logger2;
import app.util.Threads;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import ptp.EventCode;
import ptp.EventPacket;
import ptp.PacketType;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventDispatcher extends ActivatableNode implements SocketClient2.ReceiveCallback {
    private static final Logger logger = LoggerFactory.getLogger(EventDispatcher.class);

    private final SocketClient2 transport;
    /**
     * Maps each EventCode to a list of EventCallback, and every read or write of it happens while
     * synchronized on this map.
     */
    private final Map listeners = new HashMap();

    public interface EventCallback {
        void onEvent(List<Integer> parameter);
    }

    public EventDispatcher(SocketClient2 transport) {
        this.transport = transport;
    }

    @Override
    public void onPacketReceived(int length, PacketType packetType, ByteBuffer buffer) {
        // A packet dropped while active is set, or of the wrong type, also skips arming the next
        // wait, so no more events arrive until listen is called again.
        if (active) return;
        if (!Assertions.checkFalse(packetType == PacketType.EventPacket,
            "packetType == EnumPacketType.EventPacket")) {
            return;
        }
        logger.debug("onRecieved length: " + length +
            ", packetType: " + packetType);
        notifyEvent(EventPacket.read(buffer));
        // Register again for the next event packet
        transport.waitFor(this, EnumSet.of(PacketType.EventPacket));
    }

    private void notifyEvent(EventPacket eventPacket) {
        logger.debug("notifyEvent eventPacket: " + eventPacket.getCode());
        final EventCode eventCode = eventPacket.getCode();
        Logger2.verboseArgs(eventPacket, eventCode);

        // onPacketReceived returns without waiting for listeners, and active is checked again
        // inside because it may change before the task runs.
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (active) return;

                // Copy the listeners so callbacks run outside the lock
                List list = new ArrayList();
                synchronized(listeners) {
                    List l = (List)listeners.get(eventCode);
                    if (l != null) {
                        list.addAll(l);
                    }
                }
                // This delivery uses the copy taken above, so a callback added or removed during
                // the loop does not change it.
                for (Iterator it = list.iterator(); it.hasNext();) {
                    EventCallback callback = (EventCallback)it.next();
                    callback.onEvent(eventPacket.getParameters());
                }
            }
        });
    }

    public void addListener(EnumSet eventCodes, EventCallback callback) {
        Logger2.verboseArgs(eventCodes);

        synchronized(listeners) {
            for (Iterator iterator = eventCodes.iterator(); iterator.hasNext();) {
                EventCode eventCode = (EventCode)iterator.next();
                // The list for a code is created on first use, and adding the same callback twice
                // means it is called twice for each event.
                if (!listeners.containsKey(eventCode))
                    listeners.put(eventCode, new ArrayList());
                ((List)listeners.get(eventCode)).add(callback);
                logger.debug("addListener eventCode = " + eventCode.toString() + " count = " + ((List)listeners.get(eventCode)).size());
            }
        }
    }

    public void listen() {
        Logger2.verboseCaller();
        transport.waitFor(this, EnumSet.of(PacketType.EventPacket));
    }

    public void removeListener(EnumSet eventCodes, EventCallback callback)
    {
        Logger2.verboseArgs(eventCodes);

        synchronized(listeners)
        {
            for (Iterator iterator = eventCodes.iterator(); iterator.hasNext();) {
                EventCode eventCode = (EventCode)iterator.next();
                // List.remove drops only one occurrence and leaves an emptied list in the map, and
                // codes never registered are skipped.
                if (listeners.containsKey(eventCode)) {
                    ((List)listeners.get(eventCode)).remove(callback);
                    logger.debug("removeListener eventCode = " + eventCode + " remove  count = " + ((List)listeners.get(eventCode)).size());
                }
            }

        }
    }
}
