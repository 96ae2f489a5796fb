/*
 * Enum of file access modes passed to native code as ints; READ_WRITE is 3, the bits 1 and 2 of
 * READ and WRITE combined.
 */
package com.pelnenor.io;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * How a file is opened: for reading, writing or both.
 */
public enum NFileAccess implements NEnum {

	READ(1),
	WRITE(2),
	READ_WRITE(3);

	private static final Map<Integer, NFileAccess> lookup = NTypes.getEnumMap(NFileAccess.class);

	private final int value;

	private NFileAccess(int value) {
		this.value = value;
	}

	/**
	 * Looks up the constant for a native int; for example, 2 gives WRITE.
	 */
	public static NFileAccess get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
