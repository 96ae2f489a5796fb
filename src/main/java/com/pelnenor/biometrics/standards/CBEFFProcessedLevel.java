/*
 * Maps processing level codes to constants and back through a lookup map. At class load it binds a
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
 * How far biometric data was processed.
 */
public enum CBEFFProcessedLevel implements NEnum {
	/**
	 * Levels rise with the code, from RAW at 0 through INTERMEDIATE at 1 to PROCESSED at 2, so
	 * order by value matches order by processing.
	 */
	RAW(0),
	INTERMEDIATE(1),
	PROCESSED(2);

	private static final Map<Integer, CBEFFProcessedLevel> lookup = NTypes.getEnumMap(CBEFFProcessedLevel.class);

	static {
		Native.register(CBEFFProcessedLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return CbeffProcessedLevelTypeOf(pHType);
			}
		}, CBEFFProcessedLevel.class);
	}

	public static CBEFFProcessedLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private CBEFFProcessedLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int CbeffProcessedLevelTypeOf(HNObjectByReference phType);
}
