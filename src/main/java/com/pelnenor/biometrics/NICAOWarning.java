/*
 * Maps native face compliance warning flags to constants with distinct bit values, so one native
 * int can carry several warnings. Class initialization builds the lookup map, binds the natives
 * and registers the enum with the type map. After that, get and getSet translate native ints
 * through the map.
 */
package com.pelnenor.biometrics;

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

import java.util.EnumSet;
import java.util.Map;

/**
 * Face image compliance warnings, as distinct bits.
 */
public enum NICAOWarning implements NEnum {

	NONE(0),
	FACE_NOT_DETECTED(1),
	TOO_NEAR(2),
	TOO_FAR(4),
	BLURRED(8),
	TOO_DARK(16),
	TOO_LIGHT(32);

	/**
	 * Built when the class is initialized, before the static block below, because field
	 * initializers run in source order.
	 */
	private static final Map<Integer, NICAOWarning> lookup = NTypes.getEnumMap(NICAOWarning.class);

	static {
		// Must run before addEnum, since the registered callback calls the native
		// NICAOWarningTypeOf.
		Native.register(NICAOWarning.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NICAOWarningTypeOf(phType);
			}
		}, NICAOWarning.class);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NICAOWarningTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			// Still non-null only when fromHandle threw, so the handle is released rather than
			// left behind.
			NObject.unref(hType);
		}
	}

	public static NICAOWarning get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * For example, 10 holds TOO_NEAR (2) and BLURRED (8).
	 */
	public static EnumSet<NICAOWarning> getSet(int value) {
		// The constants are distinct bits; a combined native value maps to the set of its bits.
		return NTypes.getEnumSet(value, lookup, NICAOWarning.class);
	}

	private final int value;

	private NICAOWarning(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	private static native int NICAOWarningTypeOf(HNObjectByReference phType);
}
