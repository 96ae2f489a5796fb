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
 * The NFIQ fingerprint image quality values.
 */
public enum NFIQQuality implements NEnum {

	/** 5 **/
	POOR(5),
	/** 4 **/
	FAIR(4),
	/** 3 **/
	GOOD(3),
	/** 2 **/
	VERY_GOOD(2),
	/** 1 **/
	EXCELLENT(1),
	/** 0 **/
	UNKNOWN(0);

	/**
	 * Static fields initialize after the enum constants, so this map sees every constant. get(int)
	 * resolves through it.
	 */
	private static final Map<Integer, NFIQQuality> lookup = NTypes.getEnumMap(NFIQQuality.class);

	private int value;
	
	private static native boolean NfiqQualityIsValid(int value);
	
    static {
        Native.register(NFIQQuality.class, NBiometrics.NATIVE_LIBRARY);
        NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NfiqQualityTypeOf(reference);
			}
		}, NFIQQuality.class);
    }
    private static native int NfiqQualityTypeOf(HNObjectByReference pType);
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NfiqQualityTypeOf(hType));
		HNObject hTypeHandle = hType.getValue();
		try {
			NType type = NObject.fromHandle(hTypeHandle, true, true, NType.class);
			// the returned type now owns the handle
			hTypeHandle = null;
			return type;
		} finally {
			NObject.unref(hTypeHandle);
		}
	}

	/**
	 * Returns enum for the provided native value.
	 * 
	 * @param value native value of enum
	 * @return enum instance
	 */
	public static NFIQQuality get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NFIQQuality(int value) {
		this.value = value;
	}

	/**
	 * Constants are declared in reverse numeric order, so ordinal() and compareTo run from POOR to
	 * UNKNOWN. Compare qualities by this value instead: 1 is best and 0 is unknown.
	 */
	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns true if this instance represents a valid NFIQ value. Otherwise false.
	 * 
	 * @return the True if this instance represents a valid NFIQ value. Otherwise false.
	 */
	public boolean isValid() {
		// Validity is decided natively from the numeric value, not from membership in this enum.
		return NfiqQualityIsValid(value);
	}
}
