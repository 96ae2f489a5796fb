/*
 * Maps the native iris-position codes to Java constants and registers the enum with the type map,
 * so native results can be turned into NEPosition values by number. Class initialization binds the
 * native typeOf function, then registers a callback that calls it.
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
 * Which eye an iris belongs to.
 */
public enum NEPosition implements NEnum {

	UNKNOWN(0),
	RIGHT(1),
	LEFT(2),
	BOTH(3);

	/**
	 * Filled during class initialization after the constants exist; get reads from it.
	 */
	private static final Map<Integer, NEPosition> lookup = NTypes.getEnumMap(NEPosition.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NEPosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NEPositionTypeOf(phType);
			}
		}, NEPosition.class);
	}

	/**
	 * Builds the NType for this enum from a handle the native library hands out; if wrapping
	 * throws, the finally block releases the handle.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NEPositionTypeOf(phType));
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

	public static NEPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NEPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NEPositionTypeOf(HNObjectByReference phType);
}
