/*
 * Maps the native biometric template format codes 0 to 2 onto Java constants and registers the
 * enum with the native type map when the class loads. Native type lookup and int-to-constant
 * conversion both rely on tables that are built once, in that static initialization.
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

public enum BiometricTemplateFormat implements NEnum {

	PROPRIETARY(0), MOC_COMPACT(1), MOC_NORMAL(2);

	/**
	 * Built from the constants' values after they exist and before the static block runs, because
	 * static initializers run in textual order; get resolves ints through this map.
	 */
	private static final Map<Integer, BiometricTemplateFormat> lookup = NTypes.<BiometricTemplateFormat>getEnumMap(BiometricTemplateFormat.class);

	static {
		// Binds this class's native methods to the biometrics library, which must happen before
		// BiometricTemplateFormatTypeOf can be called.
		Native.register(BiometricTemplateFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return BiometricTemplateFormatTypeOf(phType);
			}

		}, BiometricTemplateFormat.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(BiometricTemplateFormatTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// Ownership passed to the wrapper; only release the handle on failure
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	public static BiometricTemplateFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private BiometricTemplateFormat(int value) {
		this.value = value;
	}

	private int value;

	@Override
	public int getValue() {
		return this.value;
	}

	private static native int BiometricTemplateFormatTypeOf(HNObjectByReference phType);
}
