package com.draratro.linear;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Makes sockets and passes the events of all of them to its listeners.
 */
public abstract class Client {

	private static final Logger log = LoggerFactory.getLogger(Client.class);

	private final CopyOnWriteArraySet<SocketEventListener> listeners = new CopyOnWriteArraySet<SocketEventListener>();

	public void addSocketEventListener(SocketEventListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * A listener that throws is logged and the others still get the event.
	 */
	void fire(Event e) {
		for (SocketEventListener listener : listeners) {
			try {
				switch (e.getType()) {
					case CONNECT:
						listener.onConnect((ConnectEvent)e);
						break;
					case DISCONNECT:
						listener.onDisconnect((DisconnectEvent)e);
						break;
					case MESSAGE:
						listener.onMessage((MessageEvent)e);
						break;
					case ERROR:
						listener.onError((ErrorEvent)e);
						break;
				}
			}
			catch (RuntimeException ex) {
				log.warn("listener failed on " + e.getType(), ex);
			}
		}
	}

}
