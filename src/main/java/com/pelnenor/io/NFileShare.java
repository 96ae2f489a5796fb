package com.pelnenor.io;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * What other openers of a file may do with it meanwhile.
 */
public enum NFileShare implements NEnum {

	NONE(0),
	READ(1),
	WRITE(2),
	READ_WRITE(3),
	DELETE(4);

	private static final Map<Integer, NFileShare> lookup = NTypes.getEnumMap(NFileShare.class);

	private final int value;

	private NFileShare(int value) {
		this.value = value;
	}

	public static NFileShare get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
