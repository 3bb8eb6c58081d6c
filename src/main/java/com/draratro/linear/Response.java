package com.draratro.linear;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/**
 * The answer to the Request with the same message id: a result, or an error (nil when there is
 * none).
 */
public class Response extends Message {

	private final int messageId;

	private final Value result;

	private final Value error;

	public Response(int messageId, Value result, Value error) {
		super(Type.RESPONSE);
		this.messageId = messageId;
		this.result = orNil(result);
		this.error = orNil(error);
	}

	public int getMessageId() {
		return messageId;
	}

	public Value getResult() {
		return result;
	}

	public Value getError() {
		return error;
	}

	@Override
	protected Value[] getElements() {
		return new Value[] { ValueFactory.newInteger(messageId), error, result };
	}

	public boolean send(Socket socket) {
		return send(socket, 0);
	}

}
