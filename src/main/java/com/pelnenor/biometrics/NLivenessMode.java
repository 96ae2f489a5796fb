/*
 * Maps the native library's liveness-mode integers to Java constants and back. The static block
 * binds the native method to NBiometrics.NATIVE_LIBRARY and registers the enum with NTypeMap, so
 * get can look up a constant by its integer through lookup and nativeTypeOf can fetch and wrap the
 * native type handle.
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

/**
 * Specifies possible modes for liveness detection.
 */
public enum NLivenessMode implements NEnum {

	NONE(0x0),
	PASSIVE(0x1),
	ACTIVE(0x2),
	/**
	 * Numerically 0x3 equals PASSIVE (0x1) OR ACTIVE (0x2).
	 */
	PASSIVE_AND_ACTIVE(0x3),
	SIMPLE(0x4),
	CUSTOM(0x5);

	private static final Map<Integer, NLivenessMode> lookup = NTypes.getEnumMap(NLivenessMode.class);
	private int value;

	static {
		// Registration must precede any call to NLivenessModeTypeOf.
		Native.register(NLivenessMode.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NLivenessModeTypeOf(typeRef);
			}
		}, NLivenessMode.class);
	}

	private NLivenessMode(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NLivenessModeTypeOf(typeRef));
		HNObject type = typeRef.getValue();
		try {
			NType result = NObject.fromHandle(type, true, true, NType.class);
			// Ownership has passed to the returned object.
			type = null;
			return result;
		} finally {
			// Releases the handle only when fromHandle threw, because success sets type to null
			// first.
			NObject.unref(type);
		}
	}

	public static NLivenessMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	private static native int NLivenessModeTypeOf(HNObjectByReference typeRef);
}
