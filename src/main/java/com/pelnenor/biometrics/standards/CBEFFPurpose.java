/*
 * Maps purpose codes 1 to 6 to constants and back through a lookup map. At class load it binds a
 * native type query and registers the enum with NTypeMap.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * What biometric data is meant for.
 */
public enum CBEFFPurpose implements NEnum {
	/**
	 * No constant has code 0, so a zeroed purpose field has no constant in the map used by get.
	 */
	VERIFY(1),
	IDENTIFY(2),
	ENROLL(3),
	ENROLL_FOR_VERIFICATION_ONLY(4),
	ENROLL_FOR_IDENTIFICATION_ONLY(5),
	AUDIT(6);

	private static final Map<Integer, CBEFFPurpose> lookup = NTypes.getEnumMap(CBEFFPurpose.class);

	static {
		Native.register(CBEFFPurpose.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffPurposeTypeOf(pHType);
			}
		}, CBEFFPurpose.class);
	}

	public static CBEFFPurpose get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private CBEFFPurpose(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int CbeffPurposeTypeOf(HNObjectByReference phType);
}
