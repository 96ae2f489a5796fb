/*
 * Names the eye an image shows with codes 0 to 2, where 0 means the position is undefined. The
 * static block binds the native type query and registers the enum with NTypeMap, so nothing else
 * needs to be set up before use.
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
 * Which eye an iris image shows.
 */
public enum BDIFEyePosition implements NEnum {
	UNDEFINED(0),
	/**
	 * Right is 1 and left is 2, so a code of zero means neither eye was set.
	 */
	RIGHT(1),
	LEFT(2);

	private static final Map<Integer, BDIFEyePosition> lookup = NTypes.getEnumMap(BDIFEyePosition.class);

	static {
		Native.register(BDIFEyePosition.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return BdifEyePositionTypeOf(pHType);
			}
		}, BDIFEyePosition.class);
	}

	public static BDIFEyePosition get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private BDIFEyePosition(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int BdifEyePositionTypeOf(HNObjectByReference phType);
}
