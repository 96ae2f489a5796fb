/*
 * Enum of memory pool codes with a lookup map built once, so get turns a native int back into its
 * constant.
 */
package com.pelnenor.lang;

import java.util.Map;

/**
 * The memory pool a native block belongs to.
 */
public enum NMemoryType implements NEnum {

	DEFAULT(0),
	ALIGNED(1);

	private static final Map<Integer, NMemoryType> lookup = NTypes.getEnumMap(NMemoryType.class);

	private final int value;

	private NMemoryType(int value) {
		this.value = value;
	}

	public static NMemoryType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
