/*
 * Maps the ways minutiae were found to the integer codes of the native library, in both directions
 * through get and getValue, and registers the enum with the type map through the native type-of
 * function when the class loads.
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
 * How the minutiae of a record were found.
 */
public enum ANFPMinutiaeMethod implements NEnum {
	/**
	 * Codes here equal declaration order, 0 to 3, but each one is passed to the constructor
	 * explicitly, so reordering the constants would not change what getValue returns.
	 */
	UNSPECIFIED(0),
	AUTOMATIC(1),
	AUTOMATIC_EDITED(2),
	MANUAL(3);

	private static final Map<Integer, ANFPMinutiaeMethod> lookup = NTypes.getEnumMap(ANFPMinutiaeMethod.class);

	static {
		Native.register(ANFPMinutiaeMethod.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFPMinutiaeMethodTypeOf(pHType);
			}
		}, ANFPMinutiaeMethod.class);
	}

	public static ANFPMinutiaeMethod get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANFPMinutiaeMethod(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANFPMinutiaeMethodTypeOf(HNObjectByReference phType);
}
