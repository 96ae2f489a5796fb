/*
 * Maps native finger and palm position codes to Java constants and registers the enum with the
 * type map. Right-hand fingers run 1 to 5 from thumb to little finger, left-hand fingers 6 to 10,
 * and the unknown palm sits apart at 20.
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
 * Finger and palm positions.
 */
public enum NFPosition implements NEnum {

	UNKNOWN(0),
	RIGHT_THUMB(1),
	RIGHT_INDEX(2),
	RIGHT_MIDDLE(3),
	RIGHT_RING(4),
	RIGHT_LITTLE(5),
	LEFT_THUMB(6),
	LEFT_INDEX(7),
	LEFT_MIDDLE(8),
	LEFT_RING(9),
	LEFT_LITTLE(10),
	/**
	 * No constant holds the values 11 through 19.
	 */
	UNKNOWN_PALM(20);

	private static final Map<Integer, NFPosition> lookup = NTypes.getEnumMap(NFPosition.class);

	static {
		// Must precede addEnum, because the callback calls the native method.
		Native.register(NFPosition.class, NBiometrics.NATIVE_LIBRARY);
		// The anonymous NativeTypeOf defers the native call until the type map asks for the type;
		// the register call above must already have bound it.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFPositionTypeOf(phType);
			}
		}, NFPosition.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFPositionTypeOf(phType));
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
	 * For example, 7 corresponds to LEFT_INDEX.
	 */
	public static NFPosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private final int value;

	private NFPosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NFPositionTypeOf(HNObjectByReference phType);
}
