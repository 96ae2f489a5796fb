/*
 * Represents conformance test levels as enum constants with codes 0 to 3, where 0 means no level
 * is given. get turns a code into a constant through the lookup map, and getValue hands the code
 * back out.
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
 * Level of a conformance test.
 */
public enum BDIFConformanceTestLevel implements NEnum {
	UNSPECIFIED(0),
	/**
	 * Each level constant carries its own level number as its code, so getValue on LEVEL2 returns
	 * 2, which here is also its ordinal.
	 */
	LEVEL1(1),
	LEVEL2(2),
	LEVEL3(3);

	private static final Map<Integer, BDIFConformanceTestLevel> lookup = NTypes.getEnumMap(BDIFConformanceTestLevel.class);

	static {
		Native.register(BDIFConformanceTestLevel.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifConformanceTestLevelTypeOf(pHType);
			}
		}, BDIFConformanceTestLevel.class);
	}

	public static BDIFConformanceTestLevel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFConformanceTestLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifConformanceTestLevelTypeOf(HNObjectByReference phType);
}
