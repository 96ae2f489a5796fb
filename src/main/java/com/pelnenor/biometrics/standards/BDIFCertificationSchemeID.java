/*
 * Enumerates certification scheme codes and maps between each constant and its native integer
 * code. The lookup map is built from the constants when the class initialises. get resolves a code
 * through that map, and getValue returns the code stored by the constructor. The static block
 * binds the native type query and registers the enum with the type map.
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
 * Certification scheme identifiers.
 */
public enum BDIFCertificationSchemeID implements NEnum {
	/**
	 * Codes 0, 1 and 2 match the ordinals only by order, because get and getValue use the stored
	 * code.
	 */
	UNKNOWN(0),
	IMAGE_QUALITY_SPECIFICATION_FOR_AFIS(1),
	PERSONAL_IDENTITY_VERIFICATION(2);

	/**
	 * Declared before the static block, and static initialisers run in textual order, so the map
	 * exists before registration runs.
	 */
	private static final Map<Integer, BDIFCertificationSchemeID> lookup = NTypes.getEnumMap(BDIFCertificationSchemeID.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFCertificationSchemeID.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifCertificationSchemeIdTypeOf(pHType);
			}
		}, BDIFCertificationSchemeID.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFCertificationSchemeID get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFCertificationSchemeID(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Fills phType with the native type handle and returns a status code that the callback passes
	 * on unchecked.
	 */
	private static native int BdifCertificationSchemeIdTypeOf(HNObjectByReference phType);
}
