/*
 * Maps the three binary image compression codes to Java constants and ties the enum to its native
 * type. Class loading registers the native method and the type map entry. nativeTypeOf wraps the
 * handle the library returns.
 */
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

public enum ANBinaryImageCompressionAlgorithm implements NEnum {
	NONE(0),
	FACSIMILE(1),
	VENDOR(255);

	/**
	 * Keyed by code rather than ordinal because the codes are not contiguous: get(255) gives
	 * VENDOR although its ordinal is 2.
	 */
	private static final Map<Integer, ANBinaryImageCompressionAlgorithm> lookup = NTypes.getEnumMap(ANBinaryImageCompressionAlgorithm.class);
	public static NType nativeTypeOf() {
		HNObjectByReference pHType = new HNObjectByReference();
		NResult.check(ANBinaryImageCompressionAlgorithmTypeOf(pHType));
		HNObject hType = pHType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// The returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Releases the handle only if wrapping it failed; after success hType is null.
			NObject.unref(hType);
		}
	}
	public static ANBinaryImageCompressionAlgorithm get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	static {
		Native.register(ANBinaryImageCompressionAlgorithm.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANBinaryImageCompressionAlgorithmTypeOf(pHType);
			}
		}, ANBinaryImageCompressionAlgorithm.class);
	}

	private ANBinaryImageCompressionAlgorithm(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return this.value;
	}

	private static native int ANBinaryImageCompressionAlgorithmTypeOf(HNObjectByReference phType);
}
