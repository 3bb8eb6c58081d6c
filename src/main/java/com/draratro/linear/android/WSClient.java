/*
 * Relays events from the inner WebSocket client to listeners on the Looper thread that built this
 * Handler. Each on* callback queues the event. handleMessage picks it up and routes it by type to
 * a fire method. That method calls each listener in a copy of the synchronized set, logging rather
 * than propagating listener exceptions.
 */
package com.draratro.linear.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.draratro.linear.ConnectEvent;
import com.draratro.linear.DisconnectEvent;
import com.draratro.linear.ErrorEvent;
import com.draratro.linear.Event;
import com.draratro.linear.MessageEvent;
import com.draratro.linear.SocketEventListener;
import com.draratro.linear.WSSocket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

public class WSClient extends Handler implements SocketEventListener {

	/**
	 * Identity marker for the empty case; returning it avoids allocating a fresh array per event
	 * when no one listens.
	 */
	private static final SocketEventListener[] EMPTY_LISTENER_SET = new SocketEventListener[0];

	private Set<SocketEventListener> listenerSet;

	private com.draratro.linear.WSClient client;

	/**
	 * Requires a Looper on the constructing thread, since the no-argument Handler constructor uses
	 * it; the inner client is created and subscribed at once.
	 */
	public WSClient() {
		listenerSet = new HashSet<SocketEventListener>();
		client = new com.draratro.linear.WSClient();
		client.addSocketEventListener(this);
	}

	/**
	 * For example, with listeners A and B registered this returns [A, B] or [B, A], in set
	 * iteration order.
	 */
	private SocketEventListener[] copyListeners() {
		synchronized (this) {
			SocketEventListener[] listeners;
			if (listenerSet.isEmpty()) {
				listeners = EMPTY_LISTENER_SET;
			}
			else {
				int size = listenerSet.size();
				listeners = listenerSet.toArray(new SocketEventListener[size]);
			}
			return listeners;
		}
	}

	private void fireOnConnect(ConnectEvent e) {
		if (e != null) {
			try {
				SocketEventListener[] listeners = copyListeners();
				if (listeners != EMPTY_LISTENER_SET) {
					for (SocketEventListener listener : listeners) {
						listener.onConnect(e);
					}
				}
			}
			catch (Exception ex) {
				StringWriter witer = new StringWriter();
				PrintWriter writer = new PrintWriter(witer);
				ex.printStackTrace(writer);
				writer.flush();
				Log.w("Linear", "fireOnConnect: " + witer.toString());
			}
		}
	}

	/**
	 * A caught exception ends the loop, so later listeners miss this disconnect; the handler
	 * itself keeps running and later messages are processed normally.
	 */
	private void fireOnDisconnect(DisconnectEvent e) {
		if (e != null) {
			try {
				SocketEventListener[] listeners = copyListeners();
				if (listeners != EMPTY_LISTENER_SET) {
					for (SocketEventListener listener : listeners) {
						listener.onDisconnect(e);
					}
				}
			}
			catch (Exception ex) {
				StringWriter witer = new StringWriter();
				PrintWriter writer = new PrintWriter(witer);
				ex.printStackTrace(writer);
				writer.flush();
				Log.w("Linear", "fireOnDisconnect: " + witer.toString());
			}
		}
	}

	private void fireOnError(ErrorEvent e) {
		if (e != null) {
			try {
				SocketEventListener[] listeners = copyListeners();
				if (listeners != EMPTY_LISTENER_SET) {
					for (SocketEventListener listener : listeners) {
						listener.onError(e);
					}
				}
			}
			catch (Exception ex) {
				StringWriter witer = new StringWriter();
				PrintWriter writer = new PrintWriter(witer);
				ex.printStackTrace(writer);
				writer.flush();
				Log.w("Linear", "fireOnError: " + witer.toString());
			}
		}
	}

	private void fireOnMessage(MessageEvent e) {
		if (e != null) {
			try {
				SocketEventListener[] listeners = copyListeners();
				if (listeners != EMPTY_LISTENER_SET) {
					for (SocketEventListener listener : listeners) {
						listener.onMessage(e);
					}
				}
			}
			catch (Exception ex) {
				StringWriter witer = new StringWriter();
				PrintWriter writer = new PrintWriter(witer);
				ex.printStackTrace(writer);
				writer.flush();
				Log.w("Linear", "fireOnMessage: " + witer.toString());
			}
		}
	}

	/**
	 * Synchronized like copyListeners and remove, so the set is never read mid-update.
	 */
	public synchronized void addSocketEventListener(SocketEventListener listener) {
		listenerSet.add(listener);
	}

	/**
	 * Returns whatever the inner client creates for this uri and flags; no state is kept here.
	 */
	public WSSocket createSocket(String uri, int flags) {
		return client.createSocket(uri, flags);
	}

	/**
	 * Routes by event type, trusting obj to be an Event of the matching subclass; unmatched types
	 * pass without any call.
	 */
	public void handleMessage(Message msg) {
		Event event = (Event)msg.obj;
		switch (event.getType()) {
			case CONNECT:
				fireOnConnect((ConnectEvent)event);
				break;
			case DISCONNECT:
				fireOnDisconnect((DisconnectEvent)event);
				break;
			case MESSAGE:
				fireOnMessage((MessageEvent)event);
				break;
			case ERROR:
				fireOnError((ErrorEvent)event);
				break;
		}
	}

	@Override
	public void onConnect(ConnectEvent e) {
		sendMessage(obtainMessage(-1, e));
	}

	@Override
	public void onDisconnect(DisconnectEvent e) {
		sendMessage(obtainMessage(-1, e));
	}

	@Override
	public void onError(ErrorEvent e) {
		sendMessage(obtainMessage(-1, e));
	}

	@Override
	public void onMessage(MessageEvent e) {
		sendMessage(obtainMessage(-1, e));
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public synchronized void removeSocketEventListener(SocketEventListener listener) {
		listenerSet.remove(listener);
	}

}
