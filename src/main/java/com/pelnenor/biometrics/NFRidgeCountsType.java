/*
 * Maps native codes for which neighbour ridge counts a record holds, none, four or eight, to Java
 * constants, and registers the enum with the type map after binding the native typeOf function.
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
 * Which neighbour ridge counts a record carries.
 */
public enum NFRidgeCountsType implements NEnum {

	NONE(0),
	FOUR_NEIGHBORS(1),
	EIGHT_NEIGHBORS(2);

	/**
	 * Built once during class initialization, after the three constants are created.
	 */
	private static final Map<Integer, NFRidgeCountsType> lookup = NTypes.getEnumMap(NFRidgeCountsType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NFRidgeCountsType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFRidgeCountsTypeTypeOf(phType);
			}
		}, NFRidgeCountsType.class);
	}

	/**
	 * Fetches the type handle from the library and checks the status code before reading it, then
	 * wraps it; the handle is released in finally only if the wrap throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFRidgeCountsTypeTypeOf(phType));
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
	 * A native 2 corresponds to EIGHT_NEIGHBORS.
	 */
	public static NFRidgeCountsType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NFRidgeCountsType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NFRidgeCountsTypeTypeOf(HNObjectByReference phType);
}
