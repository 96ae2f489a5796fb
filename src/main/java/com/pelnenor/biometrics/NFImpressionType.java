/*
 * Maps native codes for how a friction ridge image was captured to Java constants and registers
 * the enum with the type map. The static block first binds the native typeOf function to the
 * library and then hands the type map a callback that calls it.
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
 * How a friction ridge image was taken.
 */
public enum NFImpressionType implements NEnum {

	LIVE_SCAN_PLAIN(0),
	LIVE_SCAN_ROLLED(1),
	NONLIVE_SCAN_PLAIN(2),
	NONLIVE_SCAN_ROLLED(3),
	/**
	 * The palm codes start at 10, so no constant holds the values 4 through 9.
	 */
	LIVE_SCAN_PALM(10),
	NONLIVE_SCAN_PALM(11);

	private static final Map<Integer, NFImpressionType> lookup = NTypes.getEnumMap(NFImpressionType.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NFImpressionType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFImpressionTypeTypeOf(phType);
			}
		}, NFImpressionType.class);
	}

	/**
	 * Wraps the native type handle in an NType; hType is cleared after success, so the finally
	 * block releases it only when wrapping fails.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFImpressionTypeTypeOf(phType));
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

	public static NFImpressionType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NFImpressionType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NFImpressionTypeTypeOf(HNObjectByReference phType);
}
