/*
 * Packs an id, a subtype and a typed value into a fixed 16-byte big-endian record whose bytes
 * getValue returns.
 */
package com.pelnenor.cluster;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Task parameter packed as id, subtype and value into a 16-byte big-endian buffer.
 */
@Deprecated
public final class TaskParameter {

	private ByteBuffer value = ByteBuffer.allocate(16);

	public TaskParameter(int id, int subtype, long value) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(id);
		this.value.putInt(subtype);
		this.value.putLong(value);
	}

	public TaskParameter(int id, int subtype, double value) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(id);
		this.value.putInt(subtype);
		this.value.putDouble(value);
	}

	public TaskParameter(int id, int subtype, int value) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(id);
		this.value.putInt(subtype);
		// Zero padding puts the int in the low half of the 8-byte value slot: value 5 fills bytes
		// 8 to 15 as seven zeros then 05.
		this.value.putInt(0);
		this.value.putInt(value);
	}

	public TaskParameter(int id, int subtype, short value) {
		this.value.order(ByteOrder.BIG_ENDIAN);
		this.value.putInt(id);
		this.value.putInt(subtype);
		this.value.putInt(0);
		this.value.put((byte) 0);
		this.value.put((byte) 0);
		this.value.putShort(value);
	}

	/**
	 * Returns the buffer's backing array itself, so changes to it alter this parameter.
	 */
	public byte[] getValue() {
		return value.array();
	}

}
