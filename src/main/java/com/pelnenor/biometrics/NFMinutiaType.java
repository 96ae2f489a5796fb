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

/**
 * Describes type of fingerprint minutia.
 */
public enum NFMinutiaType implements NEnum {

	/** The type is not set. */
	UNKNOWN(0x00000000),
	/** The type is ending. */
	END(0x00000001),
	/** The type is bifurcation. */
	BIFURCATION(0x00000002),
	/** Any other type. */
	OTHER(0x00000003);

	private static native int NFMinutiaTypeTypeOf(HNObjectByReference phType);

	static {
		// Binds NFMinutiaTypeTypeOf before the callback registered next can call it.
		Native.register(NFMinutiaType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NFMinutiaTypeTypeOf(phType);
			}
		}, NFMinutiaType.class);
	}

	/**
	 * Gets native NType corresponding to this class.
	 *
	 * @return Native NType corresponding to this class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NFMinutiaTypeTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Keyed by the int values, so get(2) returns BIFURCATION.
	 */
	private static final java.util.Map<Integer, NFMinutiaType> lookup = NTypes.getEnumMap(NFMinutiaType.class);

	public static NFMinutiaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * UNKNOWN has value 0; NFMinutia's default constructor uses it.
	 */
	private int value;

	private NFMinutiaType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
