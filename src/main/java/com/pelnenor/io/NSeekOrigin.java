/*
 * Enum of seek origins mapped to the native ints 0 to 2, with get turning a native value back into
 * its constant.
 */
package com.pelnenor.io;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * The point a stream seek offset counts from.
 */
public enum NSeekOrigin implements NEnum {

	BEGIN(0),
	CURRENT(1),
	END(2);

	private static final Map<Integer, NSeekOrigin> lookup = NTypes.getEnumMap(NSeekOrigin.class);

	private final int value;

	private NSeekOrigin(int value) {
		this.value = value;
	}

	/**
	 * For example, get(2) returns END.
	 */
	public static NSeekOrigin get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
