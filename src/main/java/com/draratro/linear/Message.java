package com.draratro.linear;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.value.ArrayValue;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.io.IOException;

/**
 * A MessagePack-RPC message. On the wire each one is a MessagePack array whose first element is
 * the type code: [0, msgid, method, params] for a request, [1, msgid, error, result] for a
 * response and [2, method, params] for a notify.
 */
public abstract class Message {

	public enum Type {
		REQUEST(0),
		RESPONSE(1),
		NOTIFY(2);

		private final int code;

		Type(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private final Type type;

	protected Message(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/**
	 * The elements of the message after the type code.
	 */
	protected abstract Value[] getElements();

	byte[] pack() throws IOException {
		Value[] elements = getElements();
		Value[] all = new Value[elements.length + 1];
		all[0] = ValueFactory.newInteger(type.getCode());
		System.arraycopy(elements, 0, all, 1, elements.length);
		MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
		packer.packValue(ValueFactory.newArray(all, true));
		packer.close();
		return packer.toByteArray();
	}

	/**
	 * Packs this message and writes it to the socket, waiting at most timeout milliseconds for the
	 * socket's writer (0 waits as long as needed). Gives false when it was not sent.
	 */
	protected boolean send(Socket socket, int timeout) {
		if (socket == null) {
			return false;
		}
		byte[] data;
		try {
			data = pack();
		}
		catch (IOException e) {
			return false;
		}
		return socket.send(data, timeout);
	}

	/**
	 * Reads one received value. Throws IllegalArgumentException when it is no RPC message.
	 */
	static Message fromValue(Value value) {
		if (value == null || !value.isArrayValue()) {
			throw new IllegalArgumentException("not an array: " + value);
		}
		ArrayValue array = value.asArrayValue();
		if (array.size() < 3 || !array.get(0).isIntegerValue()) {
			throw new IllegalArgumentException("not an rpc message: " + value);
		}
		int code = intOf(array.get(0));
		if (code == Type.REQUEST.getCode() && array.size() == 4) {
			return new Request(intOf(array.get(1)), array.get(2).asStringValue().asString(), array.get(3));
		}
		if (code == Type.RESPONSE.getCode() && array.size() == 4) {
			return new Response(intOf(array.get(1)), array.get(3), array.get(2));
		}
		if (code == Type.NOTIFY.getCode() && array.size() == 3) {
			return new Notify(array.get(1).asStringValue().asString(), array.get(2));
		}
		throw new IllegalArgumentException("unknown rpc message: " + value);
	}

	private static int intOf(Value value) {
		if (!value.asIntegerValue().isInIntRange()) {
			throw new IllegalArgumentException("integer out of range: " + value);
		}
		return value.asIntegerValue().toInt();
	}

	static Value orNil(Value value) {
		return value != null ? value : ValueFactory.newNil();
	}

}
