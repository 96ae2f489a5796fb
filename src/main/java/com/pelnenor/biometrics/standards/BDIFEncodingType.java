/*
 * Names the two record encodings, traditional at code 0 and XML at 1. Each constant keeps its code
 * in value, and get maps a code back to its constant through a map built once when the class
 * loads.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Encoding of a record: the traditional binary form or XML.
 */
public enum BDIFEncodingType implements NEnum {
	TRADITIONAL(0),
	XML(1);

	private static final Map<Integer, BDIFEncodingType> lookup = NTypes.getEnumMap(BDIFEncodingType.class);

	static {
		Native.register(BDIFEncodingType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				// The callback passes NTypeMap's pointer to the private native query, which fills
				// in the type handle and returns a result code.
				return BdifEncodingTypeTypeOf(pHType);
			}
		}, BDIFEncodingType.class);
	}

	public static BDIFEncodingType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFEncodingType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifEncodingTypeTypeOf(HNObjectByReference phType);
}
