package com.draratro.linear;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A call that the peer answers with a Response of the same message id.
 */
public class Request extends Message {

	private static final AtomicInteger nextMessageId = new AtomicInteger();

	private final int messageId;

	private final String method;

	private final Value params;

	/**
	 * A new request to send; it takes the next message id.
	 */
	public Request(String method, Value params) {
		this(nextMessageId.getAndIncrement() & Integer.MAX_VALUE, method, params);
	}

	Request(int messageId, String method, Value params) {
		super(Type.REQUEST);
		this.messageId = messageId;
		this.method = method;
		this.params = orNil(params);
	}

	public int getMessageId() {
		return messageId;
	}

	public String getMethod() {
		return method;
	}

	public Value getParams() {
		return params;
	}

	@Override
	protected Value[] getElements() {
		return new Value[] { ValueFactory.newInteger(messageId), ValueFactory.newString(method), params };
	}

	@Override
	public boolean send(Socket socket, int timeout) {
		return super.send(socket, timeout);
	}

}
