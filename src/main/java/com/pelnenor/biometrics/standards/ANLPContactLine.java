/*
 * Maps lip contact line codes to Java constants and back: getValue returns a constant's code, get
 * resolves a code through the lookup map, and loading the class binds the native type-of function
 * and registers the enum with the type map.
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
 * Lip contact line codes.
 */
public enum ANLPContactLine implements NEnum {
	UNSPECIFIED(0),
	CLOSED(1),
	OPEN(2),
	OTHER(3);

	private static final Map<Integer, ANLPContactLine> lookup = NTypes.getEnumMap(ANLPContactLine.class);

	static {
		Native.register(ANLPContactLine.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANLPContactLineTypeOf(pHType);
			}
		}, ANLPContactLine.class);
	}

	public static ANLPContactLine get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Set only by the constructor, so each constant keeps the code it was declared with.
	 */
	private int value;

	private ANLPContactLine(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANLPContactLineTypeOf(HNObjectByReference phType);
}
