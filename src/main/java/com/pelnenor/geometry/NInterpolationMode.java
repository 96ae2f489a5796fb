/*
 * Enum of interpolation modes whose int values are passed to and from native code.
 */
package com.pelnenor.geometry;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * How image pixels between samples are computed.
 */
public enum NInterpolationMode implements NEnum {

	NEAREST_NEIGHBOR(0),
	BILINEAR(1);

	private static final Map<Integer, NInterpolationMode> lookup = NTypes.getEnumMap(NInterpolationMode.class);

	private final int value;

	private NInterpolationMode(int value) {
		this.value = value;
	}

	/**
	 * Maps a native int back to its constant through the lookup table; for example, 1 gives
	 * BILINEAR.
	 */
	public static NInterpolationMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
