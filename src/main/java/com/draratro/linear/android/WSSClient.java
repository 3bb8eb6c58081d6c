/*
 * Secure-WebSocket version of the Handler bridge: events from the inner client reach the four on*
 * methods and are queued as Messages. They are then delivered on the Handler's Looper thread to a
 * snapshot of the registered listeners. The listener set is the only mutable state and is guarded
 * by this object's monitor. Socket creation and the SSL context are passed through to the inner
 * client.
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
import com.draratro.linear.SSLContext;
import com.draratro.linear.SocketEventListener;
import com.draratro.linear.WSSSocket;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

public class WSSClient extends Handler implements SocketEventListener {

	private static final SocketEventListener[] EMPTY_LISTENER_SET = new SocketEventListener[0];

	private Set<SocketEventListener> listenerSet;

	/**
	 * Owned by this wrapper and created in the constructor; it is never reassigned.
	 */
	private com.draratro.linear.WSSClient client;

	public WSSClient() {
		listenerSet = new HashSet<SocketEventListener>();
		client = new com.draratro.linear.WSSClient();
		client.addSocketEventListener(this);
	}

	/**
	 * Holding the lock only for the copy keeps listener callbacks, which may call add or remove,
	 * outside the monitor.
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

	/**
	 * Runs on the Looper thread via handleMessage. Null events are skipped; the first failing
	 * listener stops the loop for this event, and the failure is logged as a warning.
	 */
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
	 * Duplicate adds are absorbed by the set, so a listener is called once per event.
	 */
	public synchronized void addSocketEventListener(SocketEventListener listener) {
		listenerSet.add(listener);
	}

	public WSSSocket createSocket(String uri, int flags) {
		return client.createSocket(uri, flags);
	}

	public void handleMessage(Message msg) {
		Event event = (Event)msg.obj;
		// The cast in each case happens before the fire method's try, so an exception there is not
		// caught or logged by this class.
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
		// Queues rather than dispatches, so listeners run later on the Looper thread, in the order
		// events were queued.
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
	 * A listener in a snapshot already taken still gets that event.
	 */
	public synchronized void removeSocketEventListener(SocketEventListener listener) {
		listenerSet.remove(listener);
	}

	/**
	 * Forwarded unchanged to the inner client; this wrapper stores no copy.
	 */
	public void setSSLContext(SSLContext sslContext) {
		client.setSSLContext(sslContext);
	}

}
