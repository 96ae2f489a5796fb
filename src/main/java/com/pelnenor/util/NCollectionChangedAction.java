/*
 * Lists the kinds of collection change with their int codes. get maps a code back to its constant
 * through a lookup built from those codes, not from ordinals.
 */
package com.pelnenor.util;

import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypes;

import java.util.Map;

/**
 * How a collection changed.
 */
public enum NCollectionChangedAction implements NEnum {

	ADD(0),
	REMOVE(1),
	REPLACE(2),
	MOVE(3),
	RESET(4);

	private static final Map<Integer, NCollectionChangedAction> lookup = NTypes.getEnumMap(NCollectionChangedAction.class);

	private final int value;

	private NCollectionChangedAction(int value) {
		this.value = value;
	}

	public static NCollectionChangedAction get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	@Override
	public int getValue() {
		return value;
	}

}
