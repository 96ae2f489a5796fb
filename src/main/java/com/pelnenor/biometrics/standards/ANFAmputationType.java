/*
 * Gives each amputation type the integer code the native library uses: getValue returns a
 * constant's code, get turns a code back into a constant through the lookup map, and loading the
 * class registers the enum with the type map.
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
 * Whether a finger is missing or could not be printed.
 */
public enum ANFAmputationType implements NEnum {
	AMPUTATION(0),
	UNABLE_TO_PRINT(1);

	private static final Map<Integer, ANFAmputationType> lookup = NTypes.getEnumMap(ANFAmputationType.class);

	static {
		// Binding comes before registration, so the callback handed to the type map can already
		// reach the native type-of function.
		Native.register(ANFAmputationType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFAmputationTypeTypeOf(pHType);
			}
		}, ANFAmputationType.class);
	}

	public static ANFAmputationType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANFAmputationType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANFAmputationTypeTypeOf(HNObjectByReference phType);
}
