/*
 * Plain TCP counterpart of the same pattern: socket events from the inner TCP client are posted to
 * this Handler and delivered to the registered listeners on its Looper thread. Listeners live in a
 * set guarded by this object's monitor, so they can be added or removed from any thread while
 * dispatch reads a copy. createSocket only forwards to the inner client.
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
import com.draratro.linear.TCPSocket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

public class TCPClient extends Handler implements SocketEventListener {

	private static final SocketEventListener[] EMPTY_LISTENER_SET = new SocketEventListener[0];

	/**
	 * HashSet: adding the same listener twice keeps one entry, and the order in which listeners
	 * are called is unspecified.
	 */
	private Set<SocketEventListener> listenerSet;

	private com.draratro.linear.TCPClient client;

	public TCPClient() {
		listenerSet = new HashSet<SocketEventListener>();
		client = new com.draratro.linear.TCPClient();
		client.addSocketEventListener(this);
	}

	/**
	 * Returns a snapshot rather than the live set, so the fire methods loop without holding the
	 * lock and listeners may change registrations from inside a callback.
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
				// Builds the stack trace as text so a single warning call carries it.
				StringWriter witer = new StringWriter();
				PrintWriter writer = new PrintWriter(witer);
				ex.printStackTrace(writer);
				writer.flush();
				Log.w("Linear", "fireOnConnect: " + witer.toString());
			}
		}
	}

	/**
	 * Same delivery rule as the other fire methods: null is skipped, and the first listener
	 * exception aborts the rest of the loop for this event and is logged with its stack trace
	 * under the tag Linear.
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
	 * A listener added now sees only events dispatched after this, since each dispatch copies the
	 * set.
	 */
	public synchronized void addSocketEventListener(SocketEventListener listener) {
		listenerSet.add(listener);
	}

	public TCPSocket createSocket(String address, int port) {
		return client.createSocket(address, port);
	}

	/**
	 * Runs on the Looper thread. msg.obj must be an Event; what is ignored, so the -1 used by the
	 * on* methods carries no meaning here.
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
		// obtainMessage sets what to -1 and obj to the event; sendMessage appends it to the queue,
		// so events are delivered in the order queued.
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

	public synchronized void removeSocketEventListener(SocketEventListener listener) {
		listenerSet.remove(listener);
	}

}
