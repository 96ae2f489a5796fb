/*
 * Maps the integrity and encryption codes 0 to 3 to constants and back through a lookup map. At
 * class load it binds a native type query and registers the enum with NTypeMap.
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
 * Integrity protection of a record.
 */
public enum CBEFFIntegrityOptions implements NEnum {
	NO_INTEGRITY_OR_ENCRYPTION(0),
	INTEGRITY_ONLY(1),
	ENCRYPTION_ONLY(2),
	/**
	 * The codes read as two bits, integrity as 1 and encryption as 2, so 3 is their sum; get still
	 * looks each code up as one whole value.
	 */
	INTEGRITY_AND_ENCRYPTION(3);

	private static final Map<Integer, CBEFFIntegrityOptions> lookup = NTypes.getEnumMap(CBEFFIntegrityOptions.class);

	static {
		Native.register(CBEFFIntegrityOptions.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffIntegrityOptionsTypeOf(pHType);
			}
		}, CBEFFIntegrityOptions.class);
	}

	public static CBEFFIntegrityOptions get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private CBEFFIntegrityOptions(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int CbeffIntegrityOptionsTypeOf(HNObjectByReference phType);
}
