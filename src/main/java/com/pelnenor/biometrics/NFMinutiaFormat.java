/*
 * Maps native minutia-format flags to Java constants and registers the enum with the type map,
 * binding the native typeOf function first so the registered callback can call it.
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
 * Optional minutia fields a record carries, as distinct bits.
 */
public enum NFMinutiaFormat implements NEnum {

	NONE(0),
	/**
	 * Each flag is one bit, 1, 2 and 4, with NONE as 0, so a combination such as 1 | 2 = 3 matches
	 * no single constant.
	 */
	HAS_QUALITY(1),
	HAS_CURVATURE(2),
	HAS_G(4);

	private static final Map<Integer, NFMinutiaFormat> lookup = NTypes.getEnumMap(NFMinutiaFormat.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NFMinutiaFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaFormatTypeOf(phType);
			}
		}, NFMinutiaFormat.class);
	}

	/**
	 * Asks the library for this enum's type handle, checks the status, and wraps the handle in an
	 * NType; if fromHandle throws, the handle is still in hType and is unreferenced.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaFormatTypeOf(phType));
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

	public static NFMinutiaFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NFMinutiaFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NFMinutiaFormatTypeOf(HNObjectByReference phType);
}
