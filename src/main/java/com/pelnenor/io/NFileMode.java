/*
 * Enum of the modes for opening and creating files, mapped to the native ints 1 to 6 through a
 * lookup built from the constants.
 */
package com.pelnenor.io;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * How a file is opened or created.
 */
public enum NFileMode implements NEnum {

	CREATE_NEW(1),
	CREATE(2),
	OPEN(3),
	OPEN_OR_CREATE(4),
	TRUNCATE(5),
	APPEND(6);

	private static final Map<Integer, NFileMode> lookup = NTypes.getEnumMap(NFileMode.class);

	private final int value;

	private NFileMode(int value) {
		this.value = value;
	}

	/**
	 * Maps a native int to its constant; for example, 4 gives OPEN_OR_CREATE.
	 */
	public static NFileMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
