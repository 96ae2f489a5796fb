/*
 * Turns the nine tattoo class codes, 0 to 8, into enum constants and back. Loading the enum binds
 * its private native type query through JNA and registers the enum with NTypeMap, giving it a
 * callback that runs that query.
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
 * General class of a tattoo image.
 */
public enum ANTattooClass implements NEnum {
	/**
	 * Codes run from 0 in declaration order with no gaps, so each code equals the constant's
	 * ordinal; for OBJECT, getValue returns 5.
	 */
	UNSPECIFIED(0),
	HUMAN(1),
	ANIMAL(2),
	PLANT(3),
	FLAG(4),
	OBJECT(5),
	ABSTRACT(6),
	SYMBOL(7),
	OTHER(8);

	private static final Map<Integer, ANTattooClass> lookup = NTypes.getEnumMap(ANTattooClass.class);

	static {
		Native.register(ANTattooClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANTattooClassTypeOf(pHType);
			}
		}, ANTattooClass.class);
	}

	public static ANTattooClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANTattooClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANTattooClassTypeOf(HNObjectByReference phType);
}
