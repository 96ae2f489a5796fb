/*
 * Lists the ways an image's resolution may have been found, each with a native code from 1 to 6,
 * so no constant has code 0. Class loading registers the native library and the type-of callback
 * with NTypeMap, nativeTypeOf builds an NType from the handle the native call returns, and get
 * maps a code back through a map built once from the constants.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * How the resolution of an ANSI/NIST record image was determined.
 */
public enum ANResolutionDetermination implements NEnum {

	FLATBED_SCANNER(1),

	FIXED_RESOLUTION_DEVICE(2),

	RULER(3),

	STANDARD_FORM(4),

	HUMAN(5),

	AUTOMATED_PROCESS(6);

	/**
	 * Built once at class load and shared by every get call.
	 */
	private static final Map<Integer, ANResolutionDetermination> lookup = NTypes.getEnumMap(ANResolutionDetermination.class);

	private int value;

	static {
		Native.register(ANResolutionDetermination.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference pType) {
				return ANResolutionDeterminationTypeOf(pType);
			}
		}, ANResolutionDetermination.class);
	}

	/**
	 * Returns the native type of ANResolutionDetermination
	 * @return The NType of ANResolutionDetermination
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		// A failing native result throws here, so no handle is read and nothing is left to
		// release.
		NResult.check(ANResolutionDeterminationTypeOf(reference));
		HNObject hValue = reference.getValue();
		try {
			// Clearing hValue after success keeps the finally block from releasing the handle the
			// NType now owns; if this call throws, the handle is released instead.
			NType type = NObject.fromHandle(hValue, true, true, NType.class);
			// Ownership passed to the NType; nothing left to release
			hValue = null;
			return type;
		} finally {
			NObject.unref(hValue);
		}
	}

	public static ANResolutionDetermination get(int value) {
		// For example, get(3) returns RULER.
		return NTypes.getEnum(value, lookup);
	}

	private ANResolutionDetermination(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	private static native int ANResolutionDeterminationTypeOf(HNObjectByReference pType);
}
