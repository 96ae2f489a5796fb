/*
 * Ties each major case print code to the integer the native library uses: get looks a code up in
 * the lookup map, getValue returns it, and the static block binds the native type-of function and
 * registers the enum with the type map.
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
 * Major case print codes: the whole joint image, the tip and the finger views and sections.
 */
public enum ANFMajorCase implements NEnum {
	/**
	 * The ten codes run from 0 to 9 with no gaps, in declaration order.
	 */
	UNKNOWN(0),
	ENTIRE_JOINT_IMAGE(1),
	ROLLED_TIP(2),
	FULL_FINGER_ROLLED(3),
	FULL_FINGER_PLAIN_LEFT(4),
	FULL_FINGER_PLAIN_CENTER(5),
	FULL_FINGER_PLAIN_RIGHT(6),
	PROXIMAL(7),
	DISTAL(8),
	MEDIAL(9);

	private static final Map<Integer, ANFMajorCase> lookup = NTypes.getEnumMap(ANFMajorCase.class);

	static {
		Native.register(ANFMajorCase.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pHType) {
				return ANFMajorCaseTypeOf(pHType);
			}
		}, ANFMajorCase.class);
	}

	public static ANFMajorCase get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANFMajorCase(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int ANFMajorCaseTypeOf(HNObjectByReference phType);
}
