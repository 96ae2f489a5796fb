/*
 * Exposes the native library's three matching speed levels as a Java enum that carries their
 * integer codes. The static block binds this class's native method to the biometrics library and
 * registers the enum with NTypeMap. nativeTypeOf queries that native method for a type handle and
 * wraps it as an NType. get maps an integer code back to a constant through a lookup table built
 * once when the class loads.
 */
package com.pelnenor.biometrics;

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

public enum NMatchingSpeed implements NEnum {

	LOW(0),

	MEDIUM(128),

	HIGH(256);

	static {
		// This binding has to happen before any native method of this class, such as
		// NMatchingSpeedTypeOf, can be called.
		Native.register(NMatchingSpeed.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePtr) {
				return NMatchingSpeedTypeOf(typeHandlePtr);
			}

		}, NMatchingSpeed.class);
	}

	private static native int NMatchingSpeedTypeOf(HNObjectByReference typeHandle);

	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		// The status code is checked before the handle is read, so a failed native call never
		// reaches the wrapping step.
		NResult.check(NMatchingSpeedTypeOf(typeHandle));
		HNObject value = typeHandle.getValue();
		NType type;
		try {
			type = NObject.fromHandle(value, true, true, NType.class);
			// The handle now belongs to the returned type; only release it on failure.
			value = null;
		} finally {
			NObject.unref(value);
		}
		return type;
	}

	/**
	 * Static initializers run in textual order, so this map is built after the constants and the
	 * static block above.
	 */
	private static final Map<Integer, NMatchingSpeed> lookup = NTypes.getEnumMap(NMatchingSpeed.class);

	public static NMatchingSpeed get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private NMatchingSpeed(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
