/*
 * Maps the native fingerprint pattern class codes to Java constants, registers the type with the
 * native library when the class loads, and turns stored codes back into constants through a map
 * keyed by code.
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
 * Fingerprint pattern classes.
 */
public enum BDIFFPatternClass implements NEnum {
	/**
	 * These codes happen to equal the ordinals, but get goes through the code map, so any new
	 * constant must keep the codes the native side uses.
	 */
	UNKNOWN(0),
	PLAIN_ARCH(1),
	TENTED_ARCH(2),
	RADIAL_LOOP(3),
	ULNAR_LOOP(4),
	PLAIN_WHORL(5),
	CENTRAL_POCKET_LOOP(6),
	DOUBLE_LOOP(7),
	ACCIDENTAL_WHORL(8),
	WHORL(9),
	RIGHT_SLANT_LOOP(10),
	LEFT_SLANT_LOOP(11),
	SCAR(12),
	AMPUTATION(13);

	/**
	 * This field is declared before the static block, so the map is built after all constants
	 * exist and before the type is registered.
	 */
	private static final Map<Integer, BDIFFPatternClass> lookup = NTypes.getEnumMap(BDIFFPatternClass.class);

	static {
		// Binds the native method before the enum is mapped to its native type.
		Native.register(BDIFFPatternClass.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifFPatternClassTypeOf(pHType);
			}
		}, BDIFFPatternClass.class);
	}

	/**
	 * Looks up by native code rather than ordinal.
	 */
	public static BDIFFPatternClass get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFFPatternClass(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifFPatternClassTypeOf(HNObjectByReference phType);
}
