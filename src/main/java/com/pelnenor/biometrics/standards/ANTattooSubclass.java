/*
 * Holds the two tattoo subclass codes, 0 and 1, as enum constants that carry their codes. When the
 * class loads, the native type query is bound and the enum is registered with NTypeMap, whose
 * callback forwards to that query.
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
 * Subclass of a tattoo image. Only the unspecified and other codes are listed.
 */
public enum ANTattooSubclass implements NEnum {
	UNSPECIFIED(0),
	OTHER(1);

	/**
	 * Static initializers run in textual order, so this map is built before the static block runs.
	 * The enum constants already exist at that point, so the map can be filled from them.
	 */
	private static final Map<Integer, ANTattooSubclass> lookup = NTypes.getEnumMap(ANTattooSubclass.class);

	static {
		Native.register(ANTattooSubclass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANTattooSubclassTypeOf(pHType);
			}
		}, ANTattooSubclass.class);
	}

	public static ANTattooSubclass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANTattooSubclass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANTattooSubclassTypeOf(HNObjectByReference phType);
}
