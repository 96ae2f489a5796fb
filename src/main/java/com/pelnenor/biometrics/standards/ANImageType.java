package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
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

public enum ANImageType implements NEnum {

	/**
	 * The numbers are the values exchanged with native code. They run 0 to 25 without gaps, plus
	 * -1 for UNSPECIFIED and 255 for OTHER.
	 */
	UNSPECIFIED(-1), FACE(0), SCAR(1), MARK(2), TATTOO(3), FRONTAL_C(4), REAR_C(5), HEAD(6), FRONTAL_N(7), REAR_N(8), TORSO_BACK(9), TORSO_FRONT(10), CONDITION(11), MISSING(12), CHEST(13), FEET(14), EXTRA_ORAL(15), INTRA_ORAL(16), LIP(17), HANDS_PALM(18), HANDS_BACK(19), GENITALS(20), BUTTOCK(21), RIGHT_LEG(22), LEFT_LEG(23), RIGHT_ARM(24), LEFT_ARM(25), OTHER(255);

	/**
	 * Built from the constants, which Java initializes before this field.
	 */
	private static final Map<Integer, ANImageType> lookup = NTypes.getEnumMap(ANImageType.class);

	static {
		Native.register(ANImageType.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference slot) {
				return ANImageTypeTypeOf(slot);
			}
		}, ANImageType.class);
	}

	/**
	 * Returns Java enum constant of type ANImageType with specified int value.
	 *
	 * @param value
	 *            The int value of the ANImageType to return.
	 * @return Java enum constant of type ANImageType with specified int value.
	 */
	public static ANImageType get(int value) {
		// Looks up by the number, not the ordinal; for example, get(255) is OTHER, although its
		// ordinal is 27.
		return NTypes.getEnum(value, lookup);
	}

	private int value;

	private ANImageType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Gets native type.
	 *
	 * @return Native type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference slot = new HNObjectByReference();
		int result = ANImageTypeTypeOf(slot);
		NResult.check(result);
		HNObject handle = slot.getValue();
		try {
			// On success the NType owns the handle, so the finally block releases it only if this
			// call threw.
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned type now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	private static native int ANImageTypeTypeOf(HNObjectByReference slot);
}
