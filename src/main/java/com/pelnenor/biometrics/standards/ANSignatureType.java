package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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
 * Signature types.
 */
public enum ANSignatureType implements NEnum {
	/**
	 * Subject signature
	 */
	SUBJECT(0),
	/**
	 * Official signature
	 */
	OFFICIAL(1);

	/**
	 * Built from the constants before the static block runs. get looks codes up here rather than
	 * by ordinal.
	 */
	private static final Map<Integer, ANSignatureType> lookup = NTypes.getEnumMap(ANSignatureType.class);

	static {
		// Binds ANSignatureTypeTypeOf to the native library. The type map entry below calls it.
		Native.register(ANSignatureType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeHandlePointer) {
				return ANSignatureTypeTypeOf(typeHandlePointer);
			}
		}, ANSignatureType.class);
	}

	/**
	 * This method returns NType object associated with the native part of this class. The NType object is unique and
	 * immutable and so you can use on your own risk the == operator instead of the equals method during comparison
	 * with other objects.
	 * @return The NType object associated with native part of this object.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		NResult.check(ANSignatureTypeTypeOf(pType));
		HNObject hType = pType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the NType object; release only on failure.
			hType = null;
			return type;
		} finally {
			// If fromHandle throws, hType still holds the handle and is released here.
			NObject.unref(hType);
		}
	}

	/**
	 * Gets the {@link ANSignatureType} with the specified value.
	 */
	public static ANSignatureType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * The integer code exchanged with native code, e.g. OFFICIAL is 1. Reordering the constants
	 * does not change it.
	 */
	private int value;

	private ANSignatureType(int value) {
		this.value = value;
	}

	/**
	 * Gets the value of enum.
	 */
	@Override
	public int getValue() {
		return value;
	}

	private static native int ANSignatureTypeTypeOf(HNObjectByReference typeHandlePointer);
}
