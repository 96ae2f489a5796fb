package com.pelnenor.util;

import java.util.Objects;

/**
 * A range of versions, packed in an int: the lowest version in the low 16 bits, the highest in the
 * high 16 bits.
 */
public final class NVersionRange {

	private final NVersion from;
	private final NVersion to;

	public NVersionRange(NVersion from, NVersion to) {
		Objects.requireNonNull(from, "from");
		Objects.requireNonNull(to, "to");
		this.from = from;
		this.to = to;
	}

	public int getValue() {
		return (from.getValue() & 0xFFFF) | ((to.getValue() & 0xFFFF) << 16);
	}

}
