/*
 * One is raised for each message a socket decodes from received data.
 */
package com.draratro.linear;

public class MessageEvent extends Event {

	private final Message message;

	public MessageEvent(Socket socket, Message message) {
		super(Type.MESSAGE, socket);
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

}
