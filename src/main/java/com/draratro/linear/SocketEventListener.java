package com.draratro.linear;

/**
 * Receives the events of the sockets made by a Client. The Client calls it on the thread that
 * raised the event: the caller of connect, or the socket's receive thread.
 */
public interface SocketEventListener {

	void onConnect(ConnectEvent e);

	void onDisconnect(DisconnectEvent e);

	void onError(ErrorEvent e);

	void onMessage(MessageEvent e);

}
