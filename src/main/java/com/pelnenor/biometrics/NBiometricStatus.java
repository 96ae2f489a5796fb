/*
 * Maps the native biometric status codes to Java constants. Loading the enum builds a
 * value-to-constant map, binds the native typeOf method and registers the enum with NTypeMap. get
 * turns a native int into its constant through that map.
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
 * The outcome of a biometric operation. NONE means no operation has run yet.
 */
public enum NBiometricStatus implements NEnum {

	/**
	 * Each constant's number is the native code, and get depends on these values staying as they
	 * are.
	 */
	NONE(0),
	OK(1),
	CANCELED(2),
	TIMEOUT(3),
	BAD_OBJECT(4),
	BAD_QUALITY(5),
	MATCH_NOT_FOUND(6),
	ID_NOT_FOUND(7),
	DUPLICATE_ID(8),
	SOURCE_ERROR(9),
	INTERNAL_ERROR(10);

	/**
	 * It is declared before the static block, so the map exists by the time registration runs.
	 */
	private static final Map<Integer, NBiometricStatus> lookup = NTypes.getEnumMap(NBiometricStatus.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NBiometricStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NBiometricStatusTypeOf(phType);
			}
		}, NBiometricStatus.class);
	}

	/**
	 * Wraps the native type handle. hType is cleared after success, so the finally block releases
	 * the handle only when wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NBiometricStatusTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static NBiometricStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NBiometricStatus(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NBiometricStatusTypeOf(HNObjectByReference phType);
}
