/*
 * Lists the surfaces a lip print was lifted from with their native integer codes; get and getValue
 * convert between code and constant, and the static block registers the enum with the type map.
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
 * Surface a lip print was lifted from.
 */
public enum ANLPSurface implements NEnum {
	UNSPECIFIED(0),
	FLAT(1),
	CURVED(2),
	OTHER(3);

	/**
	 * Initialized after the four constants, which an enum always creates first, so they all exist
	 * when getEnumMap runs.
	 */
	private static final Map<Integer, ANLPSurface> lookup = NTypes.getEnumMap(ANLPSurface.class);

	static {
		Native.register(ANLPSurface.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANLPSurfaceTypeOf(pHType);
			}
		}, ANLPSurface.class);
	}

	public static ANLPSurface get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANLPSurface(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANLPSurfaceTypeOf(HNObjectByReference phType);
}
