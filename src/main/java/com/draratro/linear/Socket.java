package com.draratro.linear;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One connection to a peer that carries MessagePack-RPC messages. Received messages, the
 * connection's end and its errors go to the listeners of the Client that made it.
 */
public abstract class Socket {

	public enum State {
		DISCONNECTED,
		CONNECTING,
		CONNECTED,
		DISCONNECTING
	}

	private final Client client;

	private final ReentrantLock writeLock = new ReentrantLock();

	private final Object stateLock = new Object();

	private volatile State state = State.DISCONNECTED;

	private volatile Addrinfo selfInfo = new Addrinfo("", 0);

	private volatile Addrinfo peerInfo = new Addrinfo("", 0);

	protected Socket(Client client) {
		this.client = client;
	}

	public State getState() {
		return state;
	}

	protected void setState(State state) {
		this.state = state;
	}

	/**
	 * The local end of the last connection ("" and 0 before the first one).
	 */
	public Addrinfo getSelfInfo() {
		return selfInfo;
	}

	/**
	 * The remote end of the last connection ("" and 0 before the first one).
	 */
	public Addrinfo getPeerInfo() {
		return peerInfo;
	}

	protected void setAddresses(Addrinfo selfInfo, Addrinfo peerInfo) {
		this.selfInfo = selfInfo;
		this.peerInfo = peerInfo;
	}

	/**
	 * Connects, waiting at most timeout milliseconds (0: no limit). Raises a ConnectEvent and gives
	 * true on success, else raises an ErrorEvent and gives false.
	 */
	public synchronized boolean connect(int timeout) {
		if (state == State.CONNECTED) {
			return true;
		}
		state = State.CONNECTING;
		try {
			open(timeout);
		}
		catch (IOException e) {
			state = State.DISCONNECTED;
			fireError(e);
			return false;
		}
		synchronized (stateLock) {
			if (state != State.CONNECTING) {
				// The peer closed the connection while it was being opened.
				fireError(new IOException("connection closed by peer"));
				return false;
			}
			state = State.CONNECTED;
		}
		fire(new ConnectEvent(this));
		opened();
		return true;
	}

	/**
	 * Closes the connection; the receive side then raises the DisconnectEvent.
	 */
	public void disconnect() {
		synchronized (stateLock) {
			if (state != State.CONNECTED && state != State.CONNECTING) {
				return;
			}
			state = State.DISCONNECTING;
		}
		close();
	}

	/**
	 * Lets the system probe an idle connection: the first probe after time seconds without
	 * traffic, then one every interval seconds. Gives false when the socket can't do it.
	 */
	public abstract boolean keepAlive(int time, int interval);

	protected abstract void open(int timeout) throws IOException;

	/**
	 * Called after the ConnectEvent, to start receiving where the socket has to do it itself.
	 */
	protected void opened() {
	}

	protected abstract void close();

	protected abstract void write(byte[] data) throws IOException;

	/**
	 * Writes one packed message, waiting at most timeout milliseconds (0: no limit) for another
	 * writer to finish. A write error raises an ErrorEvent.
	 */
	boolean send(byte[] data, int timeout) {
		if (state != State.CONNECTED) {
			return false;
		}
		try {
			if (timeout > 0) {
				if (!writeLock.tryLock(timeout, TimeUnit.MILLISECONDS)) {
					return false;
				}
			}
			else {
				writeLock.lock();
			}
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
		try {
			write(data);
			return true;
		}
		catch (IOException e) {
			fireError(e);
			return false;
		}
		finally {
			writeLock.unlock();
		}
	}

	/**
	 * Reads every message in the data and raises a MessageEvent for each one. A malformed message
	 * raises an ErrorEvent.
	 */
	protected void received(MessageUnpacker unpacker) throws IOException {
		while (unpacker.hasNext()) {
			Message message;
			try {
				message = Message.fromValue(unpacker.unpackValue());
			}
			catch (IllegalArgumentException | ClassCastException | org.msgpack.core.MessageTypeCastException e) {
				fireError(new IOException(e.getMessage(), e));
				continue;
			}
			fire(new MessageEvent(this, message));
		}
	}

	protected void received(byte[] data, int offset, int length) {
		try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(data, offset, length)) {
			received(unpacker);
		}
		catch (IOException e) {
			fireError(e);
		}
	}

	/**
	 * Called once when the connection has ended, however it ended.
	 */
	protected void closed() {
		State last;
		synchronized (stateLock) {
			last = state;
			state = State.DISCONNECTED;
		}
		if (last == State.CONNECTED || last == State.DISCONNECTING) {
			fire(new DisconnectEvent(this));
		}
	}

	protected void fireError(Exception e) {
		fire(new ErrorEvent(this, e));
	}

	protected void fire(Event e) {
		client.fire(e);
	}

}
