/*
 * Packs as method then params after type code 2; Message.fromValue builds one from a three-element
 * array.
 */
package com.draratro.linear;

import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

/**
 * A one-way message: the peer sends no answer.
 */
public class Notify extends Message {

	private final String method;

	private final Value params;

	public Notify(String method, Value params) {
		super(Type.NOTIFY);
		this.method = method;
		// Null params become nil, so the packed array always has three elements.
		this.params = orNil(params);
	}

	public String getMethod() {
		return method;
	}

	public Value getParams() {
		return params;
	}

	@Override
	protected Value[] getElements() {
		return new Value[] { ValueFactory.newString(method), params };
	}

	public boolean send(Socket socket) {
		// A timeout of 0 waits for the write lock without limit.
		return send(socket, 0);
	}

}
