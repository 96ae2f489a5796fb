/*
 * Maps native fingerprint pattern-class codes, 0 through 5, to Java constants and registers the
 * enum with the type map. Class initialization binds the native typeOf function before the
 * registered callback can need it.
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
 * Fingerprint pattern classes.
 */
public enum NFPatternClass implements NEnum {

	UNKNOWN(0),
	ARCH(1),
	TENTED_ARCH(2),
	LEFT_LOOP(3),
	RIGHT_LOOP(4),
	WHORL(5);

	/**
	 * Initialized after the six constants, so it can see all of them.
	 */
	private static final Map<Integer, NFPatternClass> lookup = NTypes.getEnumMap(NFPatternClass.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFPatternClassTypeOf(phType);
			}
		}, NFPatternClass.class);
	}

	/**
	 * The handle wrapped here belongs to the returned NType; it is unreferenced only if wrapping
	 * throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFPatternClassTypeOf(phType));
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

	/**
	 * Turns a native code into its constant through lookup; for example the value 4 corresponds to
	 * RIGHT_LOOP.
	 */
	public static NFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NFPatternClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NFPatternClassTypeOf(HNObjectByReference phType);
}
