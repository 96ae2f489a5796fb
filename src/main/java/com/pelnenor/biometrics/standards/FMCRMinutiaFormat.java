/*
 * Maps the two minutia size codes of a compact card record to constants and back. At class load it
 * binds a native type query and registers the enum with NTypeMap.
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
 * Minutia encoding of a compact card record.
 */
public enum FMCRMinutiaFormat implements NEnum {
	/**
	 * COMPACT_SIZE takes 0 and NORMAL_SIZE 1, so a zeroed format field reads as the compact
	 * encoding.
	 */
	COMPACT_SIZE(0),
	NORMAL_SIZE(1);

	private static final Map<Integer, FMCRMinutiaFormat> lookup = NTypes.getEnumMap(FMCRMinutiaFormat.class);

	static {
		Native.register(FMCRMinutiaFormat.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return FmcrMinutiaFormatTypeOf(pHType);
			}
		}, FMCRMinutiaFormat.class);
	}

	public static FMCRMinutiaFormat get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private FMCRMinutiaFormat(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int FmcrMinutiaFormatTypeOf(HNObjectByReference phType);
}
